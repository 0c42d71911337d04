/*
 * Runs one of three actions on a HardwareDetailsActivity by option. Option 0 shows a
 * non-cancelable download-complete dialog whose OK runs RefreshHardwareAction. Option 1 opens
 * RenameActivity for a result. Any other option opens AboutExtenderActivity. The settings list in
 * HardwareOptionsClickListener uses options 1 and 2.
 */
package app.lorderex.ui;

import android.content.Intent;

import com.app.lorderex.AboutExtenderActivity;
import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.RenameActivity;

import app.ui.dialogs.BaseDialog;
import app.ui.dialogs.ImageDialog;
import kotlin.jvm.internal.Intrinsics;

public final class HardwareMenuRunnable implements Runnable {
    @Override
    public final void run() {
        final HardwareDetailsActivity hardwareDetailsActivity = this.activity;
        switch (this.option) {
            case 0:
                Intrinsics.checkNotNullParameter(hardwareDetailsActivity, "this$0");
                BaseDialog imageDialog = new ImageDialog(hardwareDetailsActivity);
                imageDialog.setTitle("Download Completed");
                imageDialog.setCancelable(false);
                imageDialog.setPositiveButton("OK", new RefreshHardwareAction(hardwareDetailsActivity));
                imageDialog.show();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(hardwareDetailsActivity, "this$0");
                // Request code 1002 is handed back to the activity's onActivityResult with the
                // rename result, so it has to match the code checked there.
                hardwareDetailsActivity.startActivityForResult(new Intent(hardwareDetailsActivity, RenameActivity.class), 1002);
                return;
            default:
                Intrinsics.checkNotNullParameter(hardwareDetailsActivity, "this$0");
                hardwareDetailsActivity.startActivity(new Intent(hardwareDetailsActivity, AboutExtenderActivity.class));
                return;
        }
    }

    public HardwareMenuRunnable(HardwareDetailsActivity hardwareDetailsActivity, int i) {
        this.option = i;
        this.activity = hardwareDetailsActivity;
    }

    /**
     * 0, 1, or any other value picks the action in run.
     */
    public final int option;
    public final HardwareDetailsActivity activity;
}
