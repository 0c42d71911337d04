package app.setup.listeners;

import com.app.lorderex.setup.SmartSearchActivity;
import kotlin.casts.Unit;
import function.Action;
import internal.Lambda;

public final class SmartFinishAction extends Lambda implements Action {
    public final SmartSearchActivity activity;

    @Override
    public final Object invoke() {
        // Closes the smart search screen and returns Unit to fit Action.
        this.activity.finish();
        return Unit.INSTANCE;
    }

    public SmartFinishAction(SmartSearchActivity smartSearchActivity) {
        super();
        this.activity = smartSearchActivity;
    }
}
