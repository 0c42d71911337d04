/*
 * Shows or hides an activity's connection LoadingDialog and is meant to run on the UI thread
 * through updateConnectionDialog. The guide flag comes from the constructor. When that flag is
 * null, it comes from the showConnectGuide preference, which defaults to false.
 */
package app.lorderex.ui;

import android.app.Dialog;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectGuideRunnable implements Runnable {
    @Override
    public final void run() {
        boolean withGuide;
        BaseDeviceActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (this.showGuide != null) {
            withGuide = this.showGuide;
        } else {
            withGuide = activity.getSharedPreferences("localData1", Context.MODE_PRIVATE).getBoolean("showConnectGuide", false);
        }
        // Showing is skipped when the dialog already reports showing as TRUE or the activity is
        // finishing or destroyed. Otherwise any old dialog is dismissed first, so only one stays
        // on screen.
        if (this.visible) {
            LoadingDialog loadingDialog = activity.connectionDialog;
            if (loadingDialog != null) {
                if (!(Intrinsics.areEqual(loadingDialog.showing, Boolean.TRUE) || activity.isDestroyed() || activity.isFinishing())) {
                    Dialog dialog = loadingDialog.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    loadingDialog.show(withGuide);
                }
            } else {
                // Reached only when onCreate has not yet built the dialog.
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            }
        } else {
            Dialog dialog2 = activity.connectionDialog.dialog;
            if (dialog2 != null) {
                dialog2.dismiss();
            }
        }
    }

    public ConnectGuideRunnable(BaseDeviceActivity activity, Boolean showGuide, boolean visible) {
        this.showGuide = showGuide;
        this.activity = activity;
        this.visible = visible;
    }

    public final Boolean showGuide;
    public final BaseDeviceActivity activity;
    public final boolean visible;
}
