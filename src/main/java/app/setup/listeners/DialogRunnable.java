/*
 * Runnable that shows or hides an activity's LoadingDialog according to visible, with kind
 * choosing the activity. Kind 0 casts owner to DeviceTypeActivity and uses its categoryHelper. Any
 * other kind casts owner to TestSearchActivity and uses getLoadingDialog. Hiding dismisses the
 * dialog if one exists. Showing calls show(false) only when the helper's showing flag is not TRUE
 * and the activity is neither finishing nor destroyed.
 */
package app.setup.listeners;

import android.app.Dialog;

import app.lorderex.ui.LoadingDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.app.lorderex.setup.DeviceTypeActivity;
import com.app.lorderex.setup.TestSearchActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DialogRunnable implements Runnable {
    public final int kind;
    public final AppCompatActivity owner;
    public final boolean visible;

    @Override
    public final void run() {
        boolean z = this.visible;
        AppCompatActivity obj = this.owner;
        switch (this.kind) {
            case 0:
                {
                    // The cast throws ClassCastException if owner is not a DeviceTypeActivity, so
                    // kind and owner must be passed together consistently.
                    DeviceTypeActivity activity = (DeviceTypeActivity) obj;
                    if (!z) {
                        LoadingDialog loadingDialog = activity.categoryHelper;
                        if (loadingDialog == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("categoryHelper");
                            throw null;
                        }
                        Dialog dialog = loadingDialog.dialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    // The finishing and destroyed checks keep a dialog from being shown on a
                    // window that is going away, which Android rejects.
                    if (!activity.isFinishing() && !activity.isDestroyed() && z) {
                        LoadingDialog loadingDialog = activity.categoryHelper;
                        if (loadingDialog == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("categoryHelper");
                            throw null;
                        }
                        Boolean shown = Boolean.TRUE;
                        // showing is a Boolean that may be null, and areEqual treats null as not
                        // showing, so a null flag still leads to show.
                        if (!Intrinsics.areEqual(loadingDialog.showing, shown)) {
                            LoadingDialog current = activity.categoryHelper;
                            if (current == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("categoryHelper");
                                throw null;
                            }
                            current.show(false);
                        }
                    }
                    return;
                }
            default:
                {
                    TestSearchActivity activity = (TestSearchActivity) obj;
                    LoadingDialog loadingDialog = activity.getLoadingDialog();
                    if (z) {
                        Boolean shown = Boolean.TRUE;
                        if (!Intrinsics.areEqual(loadingDialog.showing, shown) && !activity.isDestroyed() && !activity.isFinishing()) {
                            // Unlike kind 0, this path dismisses any existing dialog before
                            // showing, so show starts from a dismissed dialog.
                            Dialog dialog = activity.getLoadingDialog().dialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            activity.getLoadingDialog().show(false);
                        }
                    } else {
                        Dialog dialog = loadingDialog.dialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    return;
                }
        }
    }

    public DialogRunnable(boolean z, AppCompatActivity obj, int i) {
        this.kind = i;
        this.visible = z;
        this.owner = obj;
    }
}
