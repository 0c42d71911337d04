/*
 * Runs UI steps of TestSearchActivity chosen by type, so each can be posted to the UI thread as a
 * Runnable. Type 0 builds the non-cancelable download progress dialog and stores its bar, text and
 * dialog on the activity; type 1 reports that no code worked and finishes on OK; type 2 refreshes
 * the code list; any other type opens HardwareDetailsActivity with loadDevice true.
 * ActivityClickListener posts type 1 when the last test code is used up.
 */
package app.setup.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.dialogs.ImageNoticeDialog;

import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.R;
import com.app.lorderex.setup.TestSearchActivity;

import kotlin.jvm.internal.Intrinsics;

// UI actions of TestSearchActivity, selected by type.
public final class TestSearchRunnable implements Runnable {
    /**
     * 0 for progress, 1 for not found, 2 for a list refresh, any other value for navigation.
     */
    public final int type;
    public final TestSearchActivity activity;

    public TestSearchRunnable(TestSearchActivity testSearchActivity, int i) {
        this.type = i;
        this.activity = testSearchActivity;
    }

    @Override
    public final void run() {
        TestSearchActivity testSearchActivity = this.activity;
        switch (this.type) {
            case 0:
                Intrinsics.checkNotNullParameter(testSearchActivity, "this$0");
                // Same layout and ids as the clone download dialog; the activity's progress fields
                // then point into this dialog.
                View inflate = testSearchActivity.getLayoutInflater().inflate(R.layout.dialog_download, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(testSearchActivity);
                builder.setView(inflate);
                testSearchActivity.progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar);
                testSearchActivity.progressText = (TextView) inflate.findViewById(R.id.tvProgress);
                builder.setCancelable(false);
                builder.setTitle("Download Code");
                AlertDialog create = builder.create();
                testSearchActivity.progressDialog = create;
                create.show();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(testSearchActivity, "this$0");
                ImageNoticeDialog imageNoticeDialog = new ImageNoticeDialog(testSearchActivity);
                imageNoticeDialog.setTitle("Device code not found");
                imageNoticeDialog.setMessage("We are sorry the remote did not work exactly as you wish.");
                // Not cancelable: the only way out is OK, which finishes the activity through
                // TestSearchExitAction.
                imageNoticeDialog.setCancelable(false);
                imageNoticeDialog.setPositiveButton(R.string.OK, new TestSearchExitAction(testSearchActivity));
                imageNoticeDialog.show();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(testSearchActivity, "this$0");
                RecyclerView.Adapter adapter = ((RecyclerView) testSearchActivity.findViewById(R.id.rvCodeList)).getAdapter();
                // Does nothing while the list has no adapter.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(testSearchActivity, "this$0");
                // loadDevice is always true here, unlike the clone flow, which passes the inverse
                // of isPreview.
                testSearchActivity.startActivity(new Intent(testSearchActivity, HardwareDetailsActivity.class).putExtra("loadDevice", true));
                return;
        }
    }
}
