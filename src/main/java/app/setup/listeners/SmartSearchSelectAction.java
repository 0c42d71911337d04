/*
 * Function0 that passes the stored text to SmartSearchActivity.sendCommand each time it is
 * invoked. This lets a dialog button send the fixed reply string it was built with.
 */
package app.setup.listeners;

import com.app.lorderex.setup.SmartSearchActivity;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class SmartSearchSelectAction extends Lambda implements Function0 {
    public final SmartSearchActivity activity;
    public final String text;

    @Override
    public final Object invoke() {
        this.activity.sendCommand(this.text);
        return Unit.INSTANCE;
    }

    public SmartSearchSelectAction(SmartSearchActivity smartSearchActivity, String str) {
        super(0);
        this.activity = smartSearchActivity;
        this.text = str;
    }
}
