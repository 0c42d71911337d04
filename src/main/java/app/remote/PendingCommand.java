/*
 * Pairs a timeout task with the connection it belongs to; both fields are set once.
 */
package app.remote;

import androidx.activity.ActionRunnable;

public final class PendingCommand {
    public final Runnable timeoutTask;

    public final DeviceConnection connection;

    public PendingCommand(ActionRunnable runnable, DeviceConnection deviceConnection) {
        this.timeoutTask = runnable;
        this.connection = deviceConnection;
    }
}
