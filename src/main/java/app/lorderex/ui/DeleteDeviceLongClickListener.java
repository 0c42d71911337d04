/*
 * Opens a confirmation dialog when a device row is long-pressed. Its Yes button passes the same
 * activity and device on to DeleteDeviceConfirmListener.
 */
package app.lorderex.ui;

import android.view.View;

import aircon.VirtualDevice;
import app.ui.dialogs.BaseDialog;
import app.ui.dialogs.ThemeDialog;
import com.app.lorderex.DeleteDeviceConfirmListener;
import com.app.lorderex.HardwareDetailsActivity;

public final class DeleteDeviceLongClickListener implements View.OnLongClickListener {
    public final HardwareDetailsActivity activity;

    public final VirtualDevice device;

    public DeleteDeviceLongClickListener(HardwareDetailsActivity activity, VirtualDevice device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public final boolean onLongClick(View view) {
        BaseDialog dialog = new ThemeDialog(this.activity);
        dialog.setTitle("Delete Device");
        dialog.setMessage("Are you sure you would like to delete this device?");
        dialog.setNegativeButton("No");
        dialog.setPositiveButton("Yes", new DeleteDeviceConfirmListener(this.activity, this.device));
        dialog.show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
