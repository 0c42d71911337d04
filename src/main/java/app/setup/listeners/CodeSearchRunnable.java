/*
 * Runs one of two UI steps of the code search screen, chosen by the action number given at
 * construction. Action 0 shows a "Download Completed" dialog that cannot be cancelled, and its OK
 * button runs CodeSearchDelayedStart. Any other value hands CodeSearchTask with action 4 to the UI
 * thread.
 */
package app.setup.listeners;

import com.app.lorderex.setup.CodeSearchActivity;

import app.ui.dialogs.BaseDialog;
import app.ui.dialogs.ImageDialog;

import kotlin.jvm.internal.Intrinsics;

public final class CodeSearchRunnable implements Runnable {
    public final int action;
    public final CodeSearchActivity activity;

    public CodeSearchRunnable(CodeSearchActivity codeSearchActivity, int i) {
        this.action = i;
        this.activity = codeSearchActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        CodeSearchActivity activity = this.activity;
        switch (i) {
            case 0:
                int flag = CodeSearchActivity.defaultFlag;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                final BaseDialog imageDialog = new ImageDialog(activity);
                imageDialog.setTitle("Download Completed");
                // The dialog is not cancelable, so the user leaves it through OK, which runs
                // CodeSearchDelayedStart.
                imageDialog.setCancelable(false);
                imageDialog.setPositiveButton("OK", new CodeSearchDelayedStart(activity));
                imageDialog.show();
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // runOnUiThread runs the task at once when called on the UI thread and posts it
                // otherwise, so this branch works from any calling thread.
                activity.runOnUiThread(new CodeSearchTask(activity, 4));
                return;
        }
    }
}
