package app.setup.listeners;

import com.app.lorderex.setup.CodeSearchActivity;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

/**
 * Function0 that finishes the CodeSearchActivity; used by the "Exit" button of the
 * "Network Error" dialog.
 */
public final class CodeSearchFinishAction extends Lambda implements Function0 {
    public final CodeSearchActivity activity;

    @Override
    public final Object invoke() {
        // The returned Unit is the required result of Function0 and carries no data.
        this.activity.finish();
        return Unit.INSTANCE;
    }

    public CodeSearchFinishAction(CodeSearchActivity codeSearchActivity) {
        super(0);
        this.activity = codeSearchActivity;
    }
}
