/*
 * Shows the loading state of TestSearchActivity, then 300 ms later posts TestSearchTask type 6 on
 * a new Handler bound to the calling thread's looper.
 */
package app.setup.listeners;

import android.os.Handler;

import com.app.lorderex.setup.TestSearchActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TestSearchDelayedAction extends Lambda implements Function0 {
    public final TestSearchActivity activity;

    public TestSearchDelayedAction(TestSearchActivity testSearchActivity) {
        super(0);
        this.activity = testSearchActivity;
    }

    @Override
    public final Object invoke() {
        TestSearchActivity testSearchActivity = this.activity;
        TestSearchActivity.showLoading(testSearchActivity, true);
        // The action returns right away; the task runs only after the delay.
        new Handler().postDelayed(new TestSearchTask(testSearchActivity, 6), 300);
        return Unit.INSTANCE;
    }
}
