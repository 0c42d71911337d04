/*
 * Reloads the device list on the hardware details screen when invoked, acting as a no-argument
 * Kotlin callback that returns Unit.
 */
package app.lorderex.ui;

import com.app.lorderex.HardwareDetailsActivity;

public final class RefreshHardwareAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final HardwareDetailsActivity activity;

    public RefreshHardwareAction(HardwareDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final kotlin.Unit invoke() {
        this.activity.refreshDevices();
        return kotlin.Unit.INSTANCE;
    }
}
