/*
 * Function0 that restarts the smart search by calling startSearch on the SmartSearchActivity it
 * holds, each time it is invoked.
 */
package app.setup.listeners;

import com.app.lorderex.setup.SmartSearchActivity;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class SmartSearchAction extends Lambda implements Function0 {
    public final SmartSearchActivity activity;

    @Override
    public final Object invoke() {
        this.activity.startSearch();
        return Unit.INSTANCE;
    }

    public SmartSearchAction(SmartSearchActivity smartSearchActivity) {
        super(0);
        this.activity = smartSearchActivity;
    }
}
