/*
 * One listener class serves three buttons, chosen by the mode given at construction. Modes 0 and 1
 * check the activity's lastCode at click time and send a reply to the search only when it equals
 * "continue". Otherwise mode 0 restarts the search and mode 1 does nothing. Every other mode opens
 * HardwareDetailsActivity.
 */
package app.setup.listeners;

import android.content.Intent;
import android.view.View;

import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.setup.SmartSearchActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click listener for the SmartSearchActivity buttons: answers "YES" or "SKIP" while the
 * search waits to continue, or opens HardwareDetailsActivity.
 */
public final class SmartSearchButtonListener implements View.OnClickListener {
    /**
     * 0 and 1 select the two reply actions; any other value opens the details screen.
     */
    public final int mode;
    public final SmartSearchActivity activity;

    @Override
    public final void onClick(View view) {
        int m = this.mode;
        SmartSearchActivity activity = this.activity;
        switch (m) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (Intrinsics.areEqual(activity.lastCode, "continue")) {
                    activity.sendCommand("YES");
                } else {
                    // Any other lastCode, including null, restarts the search instead of sending a
                    // reply.
                    activity.startSearch();
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (Intrinsics.areEqual(activity.lastCode, "continue")) {
                    activity.sendCommand("SKIP");
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.startActivity(new Intent(activity, HardwareDetailsActivity.class));
                return;
        }
    }

    public SmartSearchButtonListener(SmartSearchActivity smartSearchActivity, int number) {
        this.mode = number;
        this.activity = smartSearchActivity;
    }
}
