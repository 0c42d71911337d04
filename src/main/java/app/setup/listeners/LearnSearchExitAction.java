/*
 * Finishes LearnSearchActivity when invoked as a no-argument Kotlin callback.
 */
package app.setup.listeners;

import com.app.lorderex.setup.LearnSearchActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LearnSearchExitAction extends Lambda implements Function0 {
    public final LearnSearchActivity activity;

    public LearnSearchExitAction(LearnSearchActivity learnSearchActivity) {
        super(0);
        this.activity = learnSearchActivity;
    }

    /**
     * Returns Unit.INSTANCE because a Function0 must yield a value.
     */
    @Override
    public final Object invoke() {
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
