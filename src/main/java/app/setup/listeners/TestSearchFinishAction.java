/*
 * Finishes TestSearchActivity when invoked as a no-argument Kotlin callback.
 */
package app.setup.listeners;

import com.app.lorderex.setup.TestSearchActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TestSearchFinishAction extends Lambda implements Function0 {
    public final TestSearchActivity activity;

    public TestSearchFinishAction(TestSearchActivity testSearchActivity) {
        super(0);
        this.activity = testSearchActivity;
    }

    /**
     * Returns Unit.INSTANCE, as any Kotlin Function0 must.
     */
    @Override
    public final Object invoke() {
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
