package app.remote;

import androidx.activity.e_2;

/**
 * Keeps a runnable together with a device connection; both fields are final.
 */
public final class PendingCommand {
    public final Runnable timeoutTask;

    public final DeviceConnection connection;

    public PendingCommand(e_2 runnable, DeviceConnection deviceConnection) {
        this.timeoutTask = runnable;
        this.connection = deviceConnection;
    }
}
