/*
 * Function0 that closes the smart search screen by calling finish on the SmartSearchActivity it
 * holds, each time it is invoked. It behaves the same as SmartSearchExitAction.
 */
package app.setup.listeners;

import com.app.lorderex.setup.SmartSearchActivity;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class SmartSearchDismissAction extends Lambda implements Function0 {
    public final SmartSearchActivity activity;

    @Override
    public final Object invoke() {
        this.activity.finish();
        return Unit.INSTANCE;
    }

    public SmartSearchDismissAction(SmartSearchActivity smartSearchActivity) {
        super(0);
        this.activity = smartSearchActivity;
    }
}
