/*
 * Kind 0 ends the current queued request when its timeout fires, letting RequestQueue start the
 * next; any other kind does nothing.
 */
package app.remote;

import android.util.Log;

public final class TimeoutRunnable implements Runnable {
    public TimeoutRunnable(int i) {
        this.kind = i;
    }

    public final int kind;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Log.d("sendCommandTimeout", "sendCommandTimeoutRunnable");
                RequestQueue.manager.finishRequest();
                break;
            default:
                break;
        }
    }
}
