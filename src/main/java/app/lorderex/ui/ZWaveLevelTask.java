/*
 * Handles the power-level setting of the ZWaveConfigActivity, chosen by action. Action 0 opens a
 * list dialog offering Normal and High, 1 sends a single command, and any other value sends the
 * High pair of commands. Each send is skipped when the activity has no open connection.
 */
package app.lorderex.ui;

import com.app.lorderex.R;
import com.app.lorderex.ZWaveConfigActivity;

import java.util.ArrayList;

import app.ui.dialogs.DialogItem;
import app.ui.dialogs.ListDialog;
import app.remote.DeviceConnection;

public final class ZWaveLevelTask implements Runnable {
    public final int action;
    public final ZWaveConfigActivity activity;

    public ZWaveLevelTask(ZWaveConfigActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ZWaveConfigActivity activity = this.activity;
                ListDialog listDialog = new ListDialog(activity);
                ArrayList<DialogItem> items = new ArrayList<>();
                listDialog.setTitle("External IR diode power level");
                // Cancel is given the shared HexByteFormatterD instance. Each item is paired with
                // a Runnable: Normal with ZWaveCommandTask step 2, and High with this class's step
                // 2.
                listDialog.setNegativeButton(R.string.Cancel, HexByteFormatterD.INSTANCE);
                items.add(new DialogItem("Normal", new ZWaveCommandTask(activity, 2)));
                items.add(new DialogItem("High", new ZWaveLevelTask(activity, 2)));
                listDialog.setItems(items);
                listDialog.show();
                break;
            case 1:
                ZWaveConfigActivity activity3 = this.activity;
                DeviceConnection connection3 = activity3.connection;
                if (connection3 != null) {
                    // Uses the same command number as ZWaveCommandTask's sends; only the data
                    // string differs.
                    DeviceConnection.sendCommand$default(connection3, 112992, "3D01", null, null, null, 124);
                    break;
                } else {
                    break;
                }
            default:
                ZWaveConfigActivity activity2 = this.activity;
                DeviceConnection connection = activity2.connection;
                if (connection != null) {
                    // The first command matches the Normal path and only the second differs, so
                    // both choices begin with the same send.
                    DeviceConnection.sendCommand$default(connection, 112992, "2000", null, null, null, 124);
                }
                DeviceConnection connection2 = activity2.connection;
                if (connection2 != null) {
                    DeviceConnection.sendCommand$default(connection2, 112992, "1CFF", null, null, null, 124);
                    break;
                } else {
                    break;
                }
        }
    }
}
