package app.setup.listeners;

import android.os.Handler;

import com.app.lorderex.setup.SmartSearchActivity;
import kotlin.casts.Unit;
import function.Action;
import internal.Lambda;

public final class SmartSearchDelayedStart extends Lambda implements Action {
    public final SmartSearchActivity activity;

    @Override
    public final Object invoke() {
        SmartSearchActivity smartSearchActivity = this.activity;
        smartSearchActivity.updateConnectionDialog(true, Boolean.FALSE);
        // The dialog shows at once. Search runnable kind 2 runs 300 ms later on the calling
        // thread's looper.
        new Handler().postDelayed(new SmartSearchRunnable(smartSearchActivity, 2), 300);
        return Unit.INSTANCE;
    }

    public SmartSearchDelayedStart(SmartSearchActivity smartSearchActivity) {
        super();
        this.activity = smartSearchActivity;
    }
}
