/*
 * Opens OTAActivity from the hardware details screen as a Kotlin callback. The details activity
 * gets that screen's result back with request code 2000.
 */
package app.lorderex.ui;

import android.content.Intent;

import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.ota.OTAActivity;

public final class StartOtaAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final HardwareDetailsActivity activity;

    public StartOtaAction(HardwareDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final kotlin.Unit invoke() {
        HardwareDetailsActivity activity = this.activity;
        activity.startActivityForResult(new Intent(activity, OTAActivity.class), 2000);
        return kotlin.Unit.INSTANCE;
    }
}
