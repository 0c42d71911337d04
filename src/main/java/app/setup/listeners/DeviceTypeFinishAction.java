/*
 * Finishes DeviceTypeActivity when invoked as a no-argument Kotlin callback.
 */
package app.setup.listeners;

import com.app.lorderex.setup.DeviceTypeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DeviceTypeFinishAction extends Lambda implements Function0 {
    public final DeviceTypeActivity activity;

    public DeviceTypeFinishAction(DeviceTypeActivity deviceTypeActivity) {
        super(0);
        this.activity = deviceTypeActivity;
    }

    /**
     * Returns Unit.INSTANCE because a Function0 must yield a value even when there is nothing to
     * report.
     */
    @Override
    public final Object invoke() {
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
