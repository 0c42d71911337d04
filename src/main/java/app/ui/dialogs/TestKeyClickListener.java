/*
 * Click handler that ties one answer button of the test-key dialog to the task its caller
 * supplied.
 */
package app.ui.dialogs;

import android.view.View;

// Yes (kind 0) and No (kind 1) of the test-learned-key dialog: runs the task, then closes the dialog.
public final class TestKeyClickListener implements View.OnClickListener {
    public final Runnable task;
    public final TestKeyDialog dialog;
    public final int kind;

    public TestKeyClickListener(Runnable task, TestKeyDialog dialog, int kind) {
        this.task = task;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The task runs first; if it throws, dismiss is never reached and the dialog stays open.
        this.task.run();
        this.dialog.dismiss();
    }
}
