/*
 * A second stateless singleton Function0 that does nothing and returns Unit. Pass its INSTANCE
 * wherever a no-effect callback is needed.
 */
package app.setup.listeners;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpAlternateAction extends Lambda implements Function0 {
    public static final NoOpAlternateAction INSTANCE = new NoOpAlternateAction();

    public NoOpAlternateAction() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
