/*
 * Closes the manage learn key screen when invoked as a no-argument function, by calling finish on
 * the activity and returning Unit.
 */
package app.setup.listeners;

import com.app.lorderex.setup.ManageLearnKeyActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ManageLearnKeyFinishAction extends Lambda implements Function0 {
    public final ManageLearnKeyActivity activity;

    public ManageLearnKeyFinishAction(ManageLearnKeyActivity manageLearnKeyActivity) {
        super(0);
        this.activity = manageLearnKeyActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
