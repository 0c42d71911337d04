/*
 * Closes the hardware details screen when invoked and returns Unit, so it fits wherever a
 * no-argument Kotlin callback is expected.
 */
package app.lorderex.ui;

import com.app.lorderex.HardwareDetailsActivity;

public final class FinishActivityAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final HardwareDetailsActivity activity;

    public FinishActivityAction(HardwareDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final kotlin.Unit invoke() {
        this.activity.finish();
        return kotlin.Unit.INSTANCE;
    }
}
