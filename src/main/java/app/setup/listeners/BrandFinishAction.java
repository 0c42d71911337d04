/*
 * Zero-argument Kotlin Function0 callback that finishes the BrandActivity it was built with when
 * invoked, then returns Unit.
 */
package app.setup.listeners;

import com.app.lorderex.setup.BrandActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BrandFinishAction extends Lambda implements Function0 {
    public final BrandActivity activity;

    @Override
    public final Object invoke() {
        this.activity.finish();
        return Unit.INSTANCE;
    }

    public BrandFinishAction(BrandActivity brandActivity) {
        super(0);
        this.activity = brandActivity;
    }
}
