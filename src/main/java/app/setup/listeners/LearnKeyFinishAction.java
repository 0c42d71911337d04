/*
 * Finishes LearnKeyActivity when invoked.
 */
package app.setup.listeners;

import com.app.lorderex.setup.LearnKeyActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LearnKeyFinishAction extends Lambda implements Function0 {
    public final LearnKeyActivity activity;

    public LearnKeyFinishAction(LearnKeyActivity learnKeyActivity) {
        super(0);
        this.activity = learnKeyActivity;
    }

    /**
     * Returns Unit.INSTANCE, the required result of a Kotlin Function0.
     */
    @Override
    public final Object invoke() {
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
