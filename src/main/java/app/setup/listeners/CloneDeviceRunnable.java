/*
 * Runs UI steps of the clone download for CloneDeviceActivity, chosen by type. Type 1 builds the
 * non-cancelable download progress dialog and stores its progress bar, text and dialog on the
 * activity, where the activity's other code can reach them; type 0 announces completion; any other
 * type moves on to the details screen through CloneDeviceDialogRunnable.
 */
package app.setup.listeners;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.dialogs.ImageDialog;

import com.app.lorderex.R;
import com.app.lorderex.setup.CloneDeviceActivity;

import kotlin.jvm.internal.Intrinsics;

// UI actions of CloneDeviceActivity, selected by type.
public final class CloneDeviceRunnable implements Runnable {
    /**
     * 0 for the completion dialog, 1 for the progress dialog, anything else for navigation.
     */
    public final int type;
    public final CloneDeviceActivity activity;

    public CloneDeviceRunnable(CloneDeviceActivity cloneDeviceActivity, int i) {
        this.type = i;
        this.activity = cloneDeviceActivity;
    }

    @Override
    public final void run() {
        CloneDeviceActivity cloneDeviceActivity = this.activity;
        switch (this.type) {
            case 0:
                Intrinsics.checkNotNullParameter(cloneDeviceActivity, "this$0");
                ImageDialog imageDialog = new ImageDialog(cloneDeviceActivity);
                imageDialog.setTitle("Download Completed");
                imageDialog.setCancelable(false);
                // OK hands off to CloneDeviceDelayedAction, which waits 300 ms and then comes back
                // here with type 2.
                imageDialog.setPositiveButton("OK", new CloneDeviceDelayedAction(cloneDeviceActivity));
                imageDialog.show();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(cloneDeviceActivity, "this$0");
                // Inflated with no parent; the AlertDialog hosts the view through setView.
                View inflate = cloneDeviceActivity.getLayoutInflater().inflate(R.layout.dialog_download, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(cloneDeviceActivity);
                builder.setView(inflate);
                cloneDeviceActivity.progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar);
                cloneDeviceActivity.progressText = (TextView) inflate.findViewById(R.id.tvProgress);
                builder.setCancelable(false);
                builder.setTitle("Download Code");
                AlertDialog create = builder.create();
                // Stored on the activity; each type 1 run overwrites the previous reference.
                cloneDeviceActivity.progressDialog = create;
                create.show();
                return;
            default:
                Intrinsics.checkNotNullParameter(cloneDeviceActivity, "this$0");
                // Posts to the UI thread, where CloneDeviceDialogRunnable type 2 starts
                // HardwareDetailsActivity.
                cloneDeviceActivity.runOnUiThread(new CloneDeviceDialogRunnable(cloneDeviceActivity, 2));
                return;
        }
    }
}
