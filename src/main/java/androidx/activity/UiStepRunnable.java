/*
 * Runnable that carries one of several small UI follow-ups, chosen by an integer kind, to be run
 * on the main thread after background work finishes. Each case casts target to the screen it
 * expects and touches only that screen's views, adapter, connection or dialog fields.
 */
package androidx.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.lorderex.AboutExtenderActivity;
import com.app.lorderex.R;
import com.app.lorderex.setup.BrandActivity;
import com.app.lorderex.setup.LearnSearchActivity;
import com.app.lorderex.setup.ManageLearnKeyActivity;

/**
 * UI-thread steps that follow background work on several screens. kind picks the case and target
 * is the screen it works on, cast to the type that case expects.
 */
public final class UiStepRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public UiStepRunnable(int type, Object target) {
        this.kind = type;
        this.target = target;
    }

    @Override
    public void run() {
        // Only kinds 5, 8, 10 and 11 do anything; any other value falls through silently. A target
        // of the wrong type for its kind throws ClassCastException.
        switch (kind) {
            case 5: {
                // The cloud version row has been added to the about list: show it and drop the
                // loading dialog.
                AboutExtenderActivity activity = (AboutExtenderActivity) target;
                activity.updateConnectionDialog(false, null);
                activity.getAdapter().notifyDataSetChanged();
                break;
            }
            case 8: {
                // The brand list has arrived: attach its adapter and hide the spinner.
                BrandActivity activity = (BrandActivity) target;
                ((ListView) activity.findViewById(R.id.ivBrand)).setAdapter(activity.brandAdapter);
                activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
                break;
            }
            case 10: {
                // The server found no code set for the learned key: the extender learns again.
                LearnSearchActivity activity = (LearnSearchActivity) target;
                // With a null connection the command is skipped, with no retry and no message.
                if (activity.connection != null) {
                    activity.connection.sendCommand(112301);
                }
                break;
            }
            case 11: {
                // Progress dialog of sending the learned keys to the extender.
                ManageLearnKeyActivity activity = (ManageLearnKeyActivity) target;
                View view = activity.getLayoutInflater().inflate(R.layout.dialog_download, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(view);
                // The activity keeps the inflated progress views and the dialog through its
                // setters; this case only creates and shows them.
                activity.setProgressBar((ProgressBar) view.findViewById(R.id.progressBar));
                activity.setProgressText((TextView) view.findViewById(R.id.tvProgress));
                // Not cancelable, so back presses and outside touches do not dismiss it. It stays
                // up until it is dismissed through the dialog the activity holds.
                builder.setCancelable(false);
                builder.setTitle("Download Code");
                AlertDialog dialog = builder.create();
                activity.setProgressDialog(dialog);
                dialog.show();
                break;
            }
        }
    }
}
