package app.lorderex.ui;

import com.app.lorderex.HardwareDetailsActivity;

/**
 * Reloads the device list of the details screen when invoked.
 */
public final class RefreshHardwareAction extends m4.e_2 implements l4.a_2 {
    public final HardwareDetailsActivity activity;

    public RefreshHardwareAction(HardwareDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final Object a() {
        this.activity.refreshDevices();
        return f4.f_2.a;
    }
}
