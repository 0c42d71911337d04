package app.setup.listeners;

import kotlin.casts.Unit;
import function.Action;
import internal.Lambda;

public final class NoOpAction extends Lambda implements Action {
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public final Object invoke() {
        // A shared stateless instance. Invoking it does nothing and returns Unit.
        return Unit.INSTANCE;
    }
}
