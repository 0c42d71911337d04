/*
 * Callback that updates a SmartSearchActivity's connection dialog, then posts a
 * SmartSearchRunnable of kind 2 to run 300 ms later, so the dialog change comes before that work.
 */
package app.setup.listeners;

import android.os.Handler;

import com.app.lorderex.setup.SmartSearchActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SmartSearchDelayedStart extends Lambda implements Function0 {
    public final SmartSearchActivity activity;

    @Override
    public final Object invoke() {
        SmartSearchActivity smartSearchActivity = this.activity;
        smartSearchActivity.updateConnectionDialog(true, Boolean.FALSE);
        // The new Handler uses the calling thread's Looper, which that thread must have.
        new Handler().postDelayed(new SmartSearchRunnable(smartSearchActivity, 2), 300);
        return Unit.INSTANCE;
    }

    public SmartSearchDelayedStart(SmartSearchActivity smartSearchActivity) {
        super(0);
        this.activity = smartSearchActivity;
    }
}
