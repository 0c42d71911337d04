/*
 * Delivers one int to one of two owners when run. `run` chooses the owner's type from `kind` and
 * casts `owner` without a check, so an owner that does not match its kind throws
 * ClassCastException.
 */
package app.lorderex.tasks;

import blufi.espressif.BlufiClientImpl;

import com.app.lorderex.setup.SmartSearchActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 forwards value as an error code to the provisioning client's listener. Any other kind
 * applies it to a SmartSearchActivity.
 */
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final int value;

    /**
     * The first argument becomes `value`, not `kind`. For example, new CallbackRunnable(-1, 0,
     * client) passes -1 to `onError` when a listener is set.
     */
    public CallbackRunnable(int status, int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.value = status;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                BlufiClientImpl client = (BlufiClientImpl) owner;
                if (client.listener != null) {
                    client.listener.onError(value);
                }
                return;
            }
            default: {
                SmartSearchActivity activity = (SmartSearchActivity) owner;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.applyState(value);
                return;
            }
        }
    }
}
