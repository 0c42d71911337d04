package app.lorderex.ui;

import com.app.lorderex.HardwareDetailsActivity;

/**
 * Closes the details screen directly with finish(), not through back handling.
 */
public final class FinishActivityAction extends m4.e_2 implements l4.a_2 {
    public final HardwareDetailsActivity activity;

    public FinishActivityAction(HardwareDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final Object a() {
        this.activity.finish();
        return f4.f_2.a;
    }
}
