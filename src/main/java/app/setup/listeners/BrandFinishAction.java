package app.setup.listeners;

import com.app.lorderex.setup.BrandActivity;
import kotlin.casts.Unit;
import function.Action;
import internal.Lambda;

public final class BrandFinishAction extends Lambda implements Action {
    public final BrandActivity activity;

    @Override
    public final Object invoke() {
        // Closes the brand screen and returns Unit to fit Action.
        this.activity.finish();
        return Unit.INSTANCE;
    }

    public BrandFinishAction(BrandActivity brandActivity) {
        super();
        this.activity = brandActivity;
    }
}
