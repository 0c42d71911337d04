/*
 * A no-op Function0 shared through one static instance. CodeSearchTask2 attaches it to the Discard
 * button, so pressing that button runs nothing.
 */
package app.setup.listeners;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class EmptyResultAction extends Lambda implements Function0 {
    public static final EmptyResultAction instance = new EmptyResultAction();

    public EmptyResultAction() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
