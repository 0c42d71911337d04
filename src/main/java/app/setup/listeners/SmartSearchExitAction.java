/*
 * Function0 that ends the SmartSearchActivity it was built with by calling finish and then returns
 * Unit. Its action is the same as SmartSearchDismissAction's.
 */
package app.setup.listeners;

import com.app.lorderex.setup.SmartSearchActivity;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class SmartSearchExitAction extends Lambda implements Function0 {
    public final SmartSearchActivity activity;

    @Override
    public final Object invoke() {
        this.activity.finish();
        return Unit.INSTANCE;
    }

    public SmartSearchExitAction(SmartSearchActivity smartSearchActivity) {
        super(0);
        this.activity = smartSearchActivity;
    }
}
