/*
 * Shows the end-of-download dialogs of the smart search screen, chosen by the action number.
 * Action 0 shows a failure notice that cannot be cancelled, and its OK button runs
 * SmartFinishAction. Action 1 shows a "Download Completed" dialog that cannot be cancelled, and
 * its OK button runs SmartSearchDelayedStart. Any other value passes SmartSearchTask with action 3
 * to the UI thread.
 */
package app.setup.listeners;

import com.app.lorderex.setup.SmartSearchActivity;

import app.ui.dialogs.BaseDialog;
import app.ui.dialogs.ImageDialog;
import app.ui.dialogs.ImageNoticeDialog;

import kotlin.jvm.internal.Intrinsics;

public final class SmartSearchRunnable implements Runnable {
    public final int action;
    public final SmartSearchActivity activity;

    public SmartSearchRunnable(SmartSearchActivity smartSearchActivity, int i) {
        this.action = i;
        this.activity = smartSearchActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        SmartSearchActivity activity = this.activity;
        switch (i) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                final BaseDialog imageNoticeDialog = new ImageNoticeDialog(activity);
                imageNoticeDialog.setTitle("Download Fail");
                imageNoticeDialog.setMessage("Download code failed (-102)");
                // Cancel is turned off, so the notice offers OK as its exit, which runs
                // SmartFinishAction.
                imageNoticeDialog.setCancelable(false);
                imageNoticeDialog.setPositiveButton("OK", new SmartFinishAction(activity));
                imageNoticeDialog.show();
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                final BaseDialog imageDialog = new ImageDialog(activity);
                imageDialog.setTitle("Download Completed");
                imageDialog.setCancelable(false);
                imageDialog.setPositiveButton("OK", new SmartSearchDelayedStart(activity));
                imageDialog.show();
                return;
            }
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Action 3 reaches SmartSearchTask's default branch, which starts
                // HardwareDetailsActivity with loadDevice set to true.
                activity.runOnUiThread(new SmartSearchTask(activity, 3));
                return;
        }
    }
}
