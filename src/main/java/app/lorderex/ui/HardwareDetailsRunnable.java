/*
 * Runs one of three UI actions on a HardwareDetailsActivity, chosen by option. Option 0 builds a
 * non-cancelable download progress dialog and stores it, with its bar and text views, on the
 * activity. Option 1 opens ZWaveConfigActivity. Any other option shows a non-cancelable firmware
 * prompt. In that prompt, OK runs StartOtaAction and Exit runs FinishActivityAction.
 */
package app.lorderex.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.R;
import com.app.lorderex.ZWaveConfigActivity;

import app.ui.dialogs.BaseDialog;
import app.ui.dialogs.ThemeDialog;
import kotlin.jvm.internal.Intrinsics;

public final class HardwareDetailsRunnable implements Runnable {
    @Override
    public final void run() {
        final HardwareDetailsActivity hardwareDetailsActivity = this.activity;
        switch (this.option) {
            case 0:
                Intrinsics.checkNotNullParameter(hardwareDetailsActivity, "this$0");
                View dialogView = hardwareDetailsActivity.getLayoutInflater().inflate(R.layout.dialog_download, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(hardwareDetailsActivity);
                builder.setView(dialogView);
                // These views come from the inflated layout and stay on the activity after this
                // runnable returns, so other code can update the bar and text while the dialog is
                // open.
                hardwareDetailsActivity.progressBar = dialogView.findViewById(R.id.progressBar);
                hardwareDetailsActivity.progressText = dialogView.findViewById(R.id.tvProgress);
                // Not cancelable, so back or an outside tap cannot close it; closing is left to
                // code holding progressDialog.
                builder.setCancelable(false);
                builder.setTitle("Download Code");
                hardwareDetailsActivity.progressDialog = builder.create();
                hardwareDetailsActivity.progressDialog.show();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(hardwareDetailsActivity, "this$0");
                hardwareDetailsActivity.startActivity(new Intent(hardwareDetailsActivity, ZWaveConfigActivity.class));
                return;
            default:
                Intrinsics.checkNotNullParameter(hardwareDetailsActivity, "this$0");
                BaseDialog baseDialog = new ThemeDialog(hardwareDetailsActivity);
                // Made non-cancelable, which leaves the two buttons as the way to leave it.
                baseDialog.setCancelable(false);
                baseDialog.setTitle("Firmware upgrade");
                baseDialog.setMessage("The extender is not the latest version of firmware. Please update it before you use it.");
                baseDialog.setPositiveButton("OK", new StartOtaAction(hardwareDetailsActivity));
                baseDialog.setNegativeButton("Exit", new FinishActivityAction(hardwareDetailsActivity));
                baseDialog.show();
                return;
        }
    }

    public HardwareDetailsRunnable(HardwareDetailsActivity hardwareDetailsActivity, int i) {
        this.option = i;
        this.activity = hardwareDetailsActivity;
    }

    /**
     * 0, 1, or any other value picks the action in run.
     */
    public final int option;
    public final HardwareDetailsActivity activity;
}
