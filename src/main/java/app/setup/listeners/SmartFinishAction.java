/*
 * Zero-argument callback that finishes the SmartSearchActivity it holds when invoked and returns
 * Unit, letting a Kotlin Function0 close that screen.
 */
package app.setup.listeners;

import com.app.lorderex.setup.SmartSearchActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SmartFinishAction extends Lambda implements Function0 {
    public final SmartSearchActivity activity;

    @Override
    public final Object invoke() {
        this.activity.finish();
        return Unit.INSTANCE;
    }

    public SmartFinishAction(SmartSearchActivity smartSearchActivity) {
        super(0);
        this.activity = smartSearchActivity;
    }
}
