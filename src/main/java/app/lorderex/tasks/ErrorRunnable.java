/*
 * Defers work chosen by `kind` in `run`. Kind 0 touches the provisioning client's listener; any
 * other kind shows a network error dialog on the device type screen. The fields are untyped and
 * cast without checks, so `owner` and `payload` must match the kind.
 */
package app.lorderex.tasks;

import com.app.lorderex.R;
import com.app.lorderex.setup.DeviceTypeActivity;

import app.setup.listeners.DeviceTypeFinishAction;
import app.setup.listeners.DialogRunnable;
import app.setup.listeners.NoOpAction;

import app.ui.dialogs.BaseDialog;
import app.ui.dialogs.ThemeDialog;

import blufi.espressif.BlufiClientImpl;

import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 expects a BlufiClientImpl owner. Any other kind expects a DeviceTypeActivity owner with a
 * String message and shows a non-cancelable error dialog.
 */
public final class ErrorRunnable implements Runnable {

    public final int kind;
    public final Object owner;
    public final int code;
    public final Object payload;

    public ErrorRunnable(Object owner, int code, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                BlufiClientImpl client = (BlufiClientImpl) owner;
                if (client.listener != null) {
                    client.listener.getClass();
                }
                return;
            }
            default: {
                DeviceTypeActivity activity = (DeviceTypeActivity) owner;
                String message = (String) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(message, "$message");
                // `runOnUiThread` executes DialogRunnable at once when already on the UI thread
                // and otherwise posts it. Its order relative to the dialog built below therefore
                // depends on the calling thread.
                activity.runOnUiThread(new DialogRunnable(false, activity, 0));
                BaseDialog builder = new ThemeDialog(activity);
                // `code` is appended to the title; for example, code 404 gives "Network Error
                // 404".
                builder.setTitle("Network Error " + code);
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setExitButton("Exit", new DeviceTypeFinishAction(activity));
                builder.setOptionButton(R.string.Discard, NoOpAction.INSTANCE);
                builder.show();
                return;
            }
        }
    }
}
