/*
 * Runs when Download Completed is confirmed: updates the connection dialog with true and false,
 * then after 300 ms posts CloneDeviceRunnable type 2, which opens HardwareDetailsActivity on the
 * UI thread.
 */
package app.setup.listeners;

import android.os.Handler;

import com.app.lorderex.setup.CloneDeviceActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CloneDeviceDelayedAction extends Lambda implements Function0 {
    public final CloneDeviceActivity activity;

    public CloneDeviceDelayedAction(CloneDeviceActivity cloneDeviceActivity) {
        super(0);
        this.activity = cloneDeviceActivity;
    }

    @Override
    public final Object invoke() {
        CloneDeviceActivity cloneDeviceActivity = this.activity;
        cloneDeviceActivity.updateConnectionDialog(true, (Boolean) false);
        // The no-argument Handler binds to the calling thread's looper.
        new Handler().postDelayed(new CloneDeviceRunnable(cloneDeviceActivity, 2), 300);
        return Unit.INSTANCE;
    }
}
