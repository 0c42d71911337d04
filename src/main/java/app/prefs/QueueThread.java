/*
 * Thread base class that carries an unbounded deque of work items and a running flag visible
 * across threads.
 */
package app.prefs;

import java.util.concurrent.LinkedBlockingDeque;

public abstract class QueueThread<T> extends Thread {
    public volatile boolean running = false;
    public final LinkedBlockingDeque<T> queue = new LinkedBlockingDeque<>();

    public final void enqueue(T item) {
        synchronized (queue) {
            queue.add(item);
        }
    }

    public final void push(T item) {
        synchronized (queue) {
            // push inserts at the head, so a consumer taking from the head gets this item before
            // items that enqueue added at the tail.
            queue.push(item);
        }
    }
}
