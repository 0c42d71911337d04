package app.lorderex.ui;

import android.content.Intent;

import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.ota.OTAActivity;

/**
 * Opens the update screen for a result.
 */
public final class StartOtaAction extends m4.e_2 implements l4.a_2 {
    public final HardwareDetailsActivity activity;

    public StartOtaAction(HardwareDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final Object a() {
        HardwareDetailsActivity activity = this.activity;
        // Request code 2000 must match the code the activity checks when the result comes back.
        activity.startActivityForResult(new Intent(activity, OTAActivity.class), 2000);
        return f4.f_2.a;
    }
}
