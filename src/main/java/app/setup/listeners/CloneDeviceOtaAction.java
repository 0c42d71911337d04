/*
 * Opens OTAActivity from CloneDeviceActivity for a result; it is the OK button of the firmware
 * upgrade dialog.
 */
package app.setup.listeners;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import com.app.lorderex.ota.OTAActivity;
import com.app.lorderex.setup.CloneDeviceActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CloneDeviceOtaAction extends Lambda implements Function0 {
    public final CloneDeviceActivity activity;

    public CloneDeviceOtaAction(CloneDeviceActivity cloneDeviceActivity) {
        super(0);
        this.activity = cloneDeviceActivity;
    }

    @Override
    public final Object invoke() {
        ComponentActivity componentActivity = this.activity;
        // Request code 2000 identifies this launch when the result comes back to the activity's
        // onActivityResult.
        componentActivity.startActivityForResult(new Intent(componentActivity, OTAActivity.class), 2000);
        return Unit.INSTANCE;
    }
}
