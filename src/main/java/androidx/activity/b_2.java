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
 * UI-thread steps that follow background work on several screens. g picks the case and h is the
 * screen it works on, cast to the type that case expects.
 */
public final class b_2 implements Runnable {

    public final int g;

    public final Object h;

    public b_2(int type, Object target) {
        this.g = type;
        this.h = target;
    }

    @Override
    public void run() {
        switch (g) {
            case 5: {
                // The cloud version row has been added to the about list: show it and drop the
                // loading dialog.
                AboutExtenderActivity activity = (AboutExtenderActivity) h;
                activity.updateConnectionDialog(false, null);
                activity.getAdapter().notifyDataSetChanged();
                break;
            }
            case 8: {
                // The brand list has arrived: attach its adapter and hide the spinner.
                BrandActivity activity = (BrandActivity) h;
                ((ListView) activity.findViewById(R.id.ivBrand)).setAdapter(activity.brandAdapter);
                activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
                break;
            }
            case 10: {
                // The server found no code set for the learned key: the extender learns again.
                LearnSearchActivity activity = (LearnSearchActivity) h;
                if (activity.connection != null) {
                    activity.connection.sendCommand(112301);
                }
                break;
            }
            case 11: {
                // Progress dialog of sending the learned keys to the extender.
                ManageLearnKeyActivity activity = (ManageLearnKeyActivity) h;
                View view = activity.getLayoutInflater().inflate(R.layout.dialog_download, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(view);
                activity.setProgressBar((ProgressBar) view.findViewById(R.id.progressBar));
                activity.setProgressText((TextView) view.findViewById(R.id.tvProgress));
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
