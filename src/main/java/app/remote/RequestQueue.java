/*
 * Runs queued requests one at a time on shared static state. processNextRequest takes the head
 * request, turns its bytes into a hex string and sends it through its connection; finishRequest
 * cancels the pending timeout and moves on to the next request. refreshTimeout arms a 3000 ms
 * timer whose TimeoutRunnable calls finishRequest, so a request with no reply still frees the
 * queue.
 */
package app.remote;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

import request.QueueRequest;

public final class RequestQueue {
    public static boolean busy = false;
    public static final QueueManager manager = new QueueManager();
    public static final String logTag = "queue debug";
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final TimeoutRunnable timeoutTask = new TimeoutRunnable(0);
    public static final ArrayList<QueueRequest> requestQueue = new ArrayList<>();

    public static final class QueueManager {

        public final void processNextRequest() {
            synchronized(this) {
                Log.d(RequestQueue.logTag, "processNextRequest not processing");
                ArrayList<QueueRequest> queue = RequestQueue.requestQueue;
                synchronized(queue) {
                    // On an empty queue, only a log line is written and busy keeps its value.
                    if(!RequestQueue.requestQueue.isEmpty()) {
                        Log.d(RequestQueue.logTag, "request queue size: " + RequestQueue.requestQueue.size());
                        QueueRequest request = RequestQueue.requestQueue.remove(0);
                        String b64Value = "";

                        // Hex string of the request bytes
                        if (request.value != null) {
                            // Each byte becomes two uppercase hex digits, so {10, -1} gives
                            // "0AFF"; a null value sends "".
                            int len = request.value.length;
                            for(int i = 0; i<len; i++) {
                                b64Value = b64Value + RequestQueue.manager.formatByte(i, request.value);
                            }
                        }

                        // A request with no connection is skipped at once, and finishRequest calls
                        // back in here for the next one; the locks are reentrant, so this chain
                        // does not deadlock.
                        if (request.connection == null) {
                            RequestQueue.manager.finishRequest();
                        } else {
                            DeviceConnection c = request.connection;
                            c.sendCommand(request.command, b64Value, request.number, request.codeMap, request.extra);
                        }
                    } else {
                        Log.d(RequestQueue.logTag, "requeue empty");
                    }
                }
            }

        }

        public final void finishRequest() {
            synchronized(this) {
                Log.d(RequestQueue.logTag, "finishRequest");
                RequestQueue.handler.removeCallbacks(RequestQueue.timeoutTask);
                RequestQueue.busy = false;
                processNextRequest();
            }
        }

        /**
         * processNextRequest never calls this itself, so the timeout runs only after a caller arms
         * it.
         */
        public final synchronized void refreshTimeout() {
            RequestQueue.handler.removeCallbacks(RequestQueue.timeoutTask);
            Log.d(RequestQueue.logTag, "refreshTimeout");
            RequestQueue.handler.postDelayed(RequestQueue.timeoutTask, 3000L);
        }

        public final synchronized String formatByte(int index, byte[] data) {
            byte aByte = data[index];
            // The mask turns a negative byte into 0..255, so -1 gives "ff" rather than "-1".
            String hexString = Integer.toString(aByte & 255, 16);
            // A single digit gets one leading zero, so 10 gives "a", then "0a", and after
            // upper-casing "0A".
            for (int i = hexString.length(); i < 2; i++) {
                StringBuilder sb = new StringBuilder(hexString);
                sb.insert(0, "0");
                hexString = sb.toString();
            }

            hexString = hexString.toUpperCase();
            return hexString;
        }
    }
}
