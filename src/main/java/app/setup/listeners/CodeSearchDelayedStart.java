/*
 * Callback that updates a CodeSearchActivity's connection dialog, then schedules a
 * CodeSearchRunnable of kind 1 to run 300 ms later.
 */
package app.setup.listeners;

import android.os.Handler;

import com.app.lorderex.setup.CodeSearchActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CodeSearchDelayedStart extends Lambda implements Function0 {
    public final CodeSearchActivity activity;

    @Override
    public final Object invoke() {
        CodeSearchActivity codeSearchActivity = this.activity;
        codeSearchActivity.updateConnectionDialog(true, Boolean.FALSE);
        // The no-argument Handler binds to the calling thread's Looper, so invoke needs a thread
        // that has one.
        new Handler().postDelayed(new CodeSearchRunnable(codeSearchActivity, 1), 300);
        return Unit.INSTANCE;
    }

    public CodeSearchDelayedStart(CodeSearchActivity codeSearchActivity) {
        super(0);
        this.activity = codeSearchActivity;
    }
}
