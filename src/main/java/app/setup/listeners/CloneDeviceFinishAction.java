/*
 * Finishes CloneDeviceActivity when invoked; it is the OK button of the Download Fail dialog.
 */
package app.setup.listeners;

import com.app.lorderex.setup.CloneDeviceActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CloneDeviceFinishAction extends Lambda implements Function0 {
    public final CloneDeviceActivity activity;

    public CloneDeviceFinishAction(CloneDeviceActivity cloneDeviceActivity) {
        super(0);
        this.activity = cloneDeviceActivity;
    }

    /**
     * Returns Unit.INSTANCE, since a Kotlin Function0 must yield a value even with no result.
     */
    @Override
    public final Object invoke() {
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
