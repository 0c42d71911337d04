/*
 * Turns per-activity resume counts into process-wide lifecycle events on one LifecycleRegistry.
 * activityResumed raises resumedCounter. On the step from zero to one it either dispatches
 * ON_RESUME or, when the previous pause never went out, removes the pending DelayedPauseRunnable
 * from handler. That runnable re-reads the counters when it runs, so it acts on the state at that
 * moment. pauseSent links the two: the runnable sets it before ON_PAUSE, and activityResumed
 * clears it after ON_RESUME.
 */
package androidx.lifecycle;

import android.os.Handler;

public final class ProcessLifecycleOwner implements LifecycleOwner {
    /**
     * This is a shared single instance whose lifecycle follows the counters below.
     */
    public static final ProcessLifecycleOwner sInstance = new ProcessLifecycleOwner();

    // 已启动计数
    public int startedCounter = 0;

    // 已恢复计数
    public int resumedCounter = 0;

    /**
     * Starts true, so the very first resume dispatches ON_RESUME instead of trying to cancel a
     * pause that was never pending.
     */
    public boolean pauseSent = true;

    public boolean stopSent = true;

    public final LifecycleRegistry registry = new LifecycleRegistry(this);

    public final DelayedPauseRunnable delayedPauseRunnable = new DelayedPauseRunnable();

    public final InitializationListener initializationListener = new InitializationListener();

    public Handler handler;

    // 恢复计数加一；首次恢复时派发 ON_RESUME，否则取消待执行的暂停检查
    public final void activityResumed() {
        // Only the transition from zero to one matters. Later increments while already resumed do
        // nothing else.
        int resumedCount = this.resumedCounter + 1;
        this.resumedCounter = resumedCount;
        if (resumedCount == 1) {
            if (this.pauseSent) {
                this.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                this.pauseSent = false;
            } else {
                // If the pause was never dispatched, the pending check is cancelled instead, so
                // handler must already be assigned here.
                this.handler.removeCallbacks(this.delayedPauseRunnable);
            }
        }
    }

    @Override
    public final LifecycleRegistry getLifecycle() {
        return registry;
    }

    public static final class InitializationListener {
    }

    // 延迟检查：计数归零时依次派发 ON_PAUSE 和 ON_STOP
    public final class DelayedPauseRunnable implements Runnable {
        public DelayedPauseRunnable() {
        }

        @Override // java.lang.Runnable
        public final void run() {
            ProcessLifecycleOwner tracker = ProcessLifecycleOwner.this;
            // With resumedCounter at 1 here, pauseSent is still false from the last resume, so
            // neither ON_PAUSE nor ON_STOP fires.
            if (tracker.resumedCounter == 0) {
                tracker.pauseSent = true;
                tracker.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            }
            ProcessLifecycleOwner tracker2 = ProcessLifecycleOwner.this;
            // ON_STOP fires only once paused and no start remains.
            if (tracker2.startedCounter == 0 && tracker2.pauseSent) {
                tracker2.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                tracker2.stopSent = true;
            }
        }
    }
}
