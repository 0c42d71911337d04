package androidx.lifecycle;

import android.os.Handler;

public final class r_2 implements LifecycleOwner {
    /**
     * This is a shared single instance whose lifecycle follows the counters below.
     */
    public static final r_2 o = new r_2();

    // 已启动计数
    public int g = 0;

    // 已恢复计数
    public int h = 0;

    public boolean i = true;

    public boolean j = true;

    public final LifecycleRegistry l = new LifecycleRegistry(this);

    public final a m = new a();

    public final b n = new b();

    public Handler k;

    // 恢复计数加一；首次恢复时派发 ON_RESUME，否则取消待执行的暂停检查
    public final void d() {
        // Only the transition from zero to one matters. Later increments while already resumed do
        // nothing else.
        int resumedCount = this.h + 1;
        this.h = resumedCount;
        if (resumedCount == 1) {
            if (this.i) {
                this.l.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                this.i = false;
            } else {
                // If the pause was never dispatched, the pending check is cancelled instead, so k
                // must already be assigned here.
                this.k.removeCallbacks(this.m);
            }
        }
    }

    @Override
    public final LifecycleRegistry getLifecycle() {
        return l;
    }

    public static final class b {
    }

    // 延迟检查：计数归零时依次派发 ON_PAUSE 和 ON_STOP
    public final class a implements Runnable {
        public a() {
        }

        @Override // java.lang.Runnable
        public final void run() {
            r_2 tracker = r_2.this;
            if (tracker.h == 0) {
                tracker.i = true;
                tracker.l.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            }
            r_2 tracker2 = r_2.this;
            // ON_STOP fires only once paused and no start remains.
            if (tracker2.g == 0 && tracker2.i) {
                tracker2.l.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                tracker2.j = true;
            }
        }
    }
}
