/*
 * Sends fixed commands over the ZWaveConfigActivity's device connection, picked by action, and
 * skips each send when no connection is open. Actions 0 and 1 send one command each. Any other
 * value sends two commands in order, re-reading the connection before the second.
 */
package app.lorderex.ui;

import com.app.lorderex.ZWaveConfigActivity;

import app.remote.DeviceConnection;

public final class ZWaveCommandTask implements Runnable {
    public final int action;
    public final ZWaveConfigActivity activity;

    public ZWaveCommandTask(ZWaveConfigActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ZWaveConfigActivity activity = this.activity;
                DeviceConnection connection = activity.connection;
                if (connection != null) {
                    // All sends use the same command number and default-argument mask; only the
                    // hex data string differs per action.
                    DeviceConnection.sendCommand$default(connection, 112992, "20FF", null, null, null, 124);
                    break;
                } else {
                    break;
                }
            case 1:
                ZWaveConfigActivity activity2 = this.activity;
                DeviceConnection connection2 = activity2.connection;
                if (connection2 != null) {
                    DeviceConnection.sendCommand$default(connection2, 112992, "3D00", null, null, null, 124);
                    break;
                } else {
                    break;
                }
            default:
                ZWaveConfigActivity activity3 = this.activity;
                DeviceConnection connection3 = activity3.connection;
                if (connection3 != null) {
                    // This pair is the Normal choice in ZWaveLevelTask's power-level list. The
                    // High choice there sends the same first command followed by a different
                    // second one.
                    DeviceConnection.sendCommand$default(connection3, 112992, "2000", null, null, null, 124);
                }
                DeviceConnection connection4 = activity3.connection;
                if (connection4 != null) {
                    DeviceConnection.sendCommand$default(connection4, 112992, "1C00", null, null, null, 124);
                    break;
                } else {
                    break;
                }
        }
    }
}
