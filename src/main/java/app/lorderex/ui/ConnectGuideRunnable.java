package app.lorderex.ui;

import android.app.Dialog;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows or hides the activity's connection dialog, and visible chooses which.
 */
public final class ConnectGuideRunnable implements Runnable {
    @Override
    public final void run() {
        boolean z;
        BaseDeviceActivity baseDeviceActivity = this.activity;
        Intrinsics.checkNotNullParameter(baseDeviceActivity, "this$0");
        // An explicit showGuide wins. A null one falls back to the stored "showConnectGuide"
        // preference, which is false if it was never written.
        Boolean bool = this.showGuide;
        if (bool != null) {
            z = bool.booleanValue();
        } else {
            z = baseDeviceActivity.getSharedPreferences("localData1", 0).getBoolean("showConnectGuide", false);
        }
        if (this.visible) {
            LoadingDialog loadingDialog = baseDeviceActivity.connectionDialog;
            Boolean bool2 = null;
            if (loadingDialog != null) {
                bool2 = loadingDialog.showing;
                // Nothing happens if the dialog is already shown, if the activity is destroyed, or
                // if it is finishing. A null shown counts as not shown.
                if (!(Intrinsics.areEqual(bool2, Boolean.TRUE) || baseDeviceActivity.isDestroyed() || baseDeviceActivity.isFinishing())) {
                    LoadingDialog loadingDialog2 = baseDeviceActivity.connectionDialog;
                    if (loadingDialog2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dialog");
                        throw null;
                    }
                    // Any existing window is dismissed before show receives the resolved guide
                    // flag.
                    Dialog dialog = loadingDialog2.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    LoadingDialog loadingDialog3 = baseDeviceActivity.connectionDialog;
                    if (loadingDialog3 != null) {
                        loadingDialog3.show(z);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("dialog");
                        throw null;
                    }
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            }
        } else {
            // connectionDialog is dereferenced directly here, so onCreate must have run.
            Dialog dialog2 = baseDeviceActivity.connectionDialog.dialog;
            if (dialog2 != null) {
                dialog2.dismiss();
            }
        }
    }

    public ConnectGuideRunnable(BaseDeviceActivity baseDeviceActivity, Boolean bool, boolean z) {
        this.showGuide = bool;
        this.activity = baseDeviceActivity;
        this.visible = z;
    }

    public final Boolean showGuide;
    public final BaseDeviceActivity activity;
    public final boolean visible;
}
