/*
 * Shows dialogs and opens the next screen for CloneDeviceActivity, choosing by type. Type 0 blocks
 * use until the firmware is updated, sending OK to the OTA screen and Exit to finish; type 1
 * reports a failed download and finishes on OK; any other type opens HardwareDetailsActivity.
 * CloneDeviceRunnable posts type 2 to reach that last branch.
 */
package app.setup.listeners;

import android.content.Intent;

import app.ui.dialogs.ImageNoticeDialog;
import app.ui.dialogs.ThemeDialog;

import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.setup.CloneDeviceActivity;

import kotlin.jvm.internal.Intrinsics;

// Dialogs and navigation of CloneDeviceActivity, selected by type.
public final class CloneDeviceDialogRunnable implements Runnable {
    /**
     * 0 for the firmware dialog, 1 for the download failure; any other value, such as 2,
     * navigates.
     */
    public final int type;
    public final CloneDeviceActivity activity;

    public CloneDeviceDialogRunnable(CloneDeviceActivity cloneDeviceActivity, int i) {
        this.type = i;
        this.activity = cloneDeviceActivity;
    }

    @Override
    public final void run() {
        CloneDeviceActivity cloneDeviceActivity = this.activity;
        switch (this.type) {
            case 0:
                Intrinsics.checkNotNullParameter(cloneDeviceActivity, "this$0");
                ThemeDialog themeDialog = new ThemeDialog(cloneDeviceActivity);
                // Not cancelable, so the user must pick OK or Exit; back cannot dismiss it.
                themeDialog.setCancelable(false);
                themeDialog.setTitle("Firmware upgrade");
                themeDialog.setMessage("The extender is not the latest version of firmware. Please update it before you use it.");
                themeDialog.setPositiveButton("OK", new CloneDeviceOtaAction(cloneDeviceActivity));
                themeDialog.setNegativeButton("Exit", new CloneDeviceExitAction(cloneDeviceActivity));
                themeDialog.show();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(cloneDeviceActivity, "this$0");
                ImageNoticeDialog imageNoticeDialog = new ImageNoticeDialog(cloneDeviceActivity);
                imageNoticeDialog.setTitle("Download Fail");
                imageNoticeDialog.setMessage("Download code failed (-102)");
                // Not cancelable, so only OK, which finishes the activity, closes it.
                imageNoticeDialog.setCancelable(false);
                imageNoticeDialog.setNegativeButton("OK", new CloneDeviceFinishAction(cloneDeviceActivity));
                imageNoticeDialog.show();
                return;
            default:
                Intrinsics.checkNotNullParameter(cloneDeviceActivity, "this$0");
                // loadDevice is the inverse of isPreview: a preview clone opens the details screen
                // without loading the device.
                cloneDeviceActivity.startActivity(new Intent(cloneDeviceActivity, HardwareDetailsActivity.class).putExtra("loadDevice", !cloneDeviceActivity.isPreview));
                return;
        }
    }
}
