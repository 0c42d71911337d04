/*
 * A Kotlin Function0 that does nothing and returns Unit.INSTANCE; the static INSTANCE lets callers
 * share one object instead of allocating.
 */
package app.setup.listeners;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpResultAction extends Lambda implements Function0 {
    public static final NoOpResultAction INSTANCE = new NoOpResultAction();

    public NoOpResultAction() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
