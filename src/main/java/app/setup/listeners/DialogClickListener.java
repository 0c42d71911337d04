/*
 * Click handler holding a receiver and an argument, whose action and classes depend on type. Type
 * 0 opens the clone confirmation for a chosen device, type 1 runs a dialog button callback then
 * closes the dialog, type 2 runs a list item's action then closes the list, and any other type
 * sends an AC command through the control activity. Both values are cast on each click, so a wrong
 * pair fails only when clicked.
 */
package app.setup.listeners;

import android.app.Dialog;
import android.view.View;

import aircon.VirtualDevice;
import aircon.DeviceCode;

import com.app.lorderex.control.ControlActivity;
import com.app.lorderex.setup.CloneDeviceActivity;

import app.control.AvControlFragment;
import app.ui.dialogs.BaseDialog;
import app.ui.dialogs.DialogItem;
import app.ui.dialogs.ListDialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

// Click handler with two captured values; type selects the action.
public final class DialogClickListener implements View.OnClickListener {
    /**
     * 0 to 2 have their own cases; every other value takes the AC command branch.
     */
    public final int type;
    public final Object receiver;
    public final Object argument;

    public DialogClickListener(int i, Object obj, Object obj2) {
        this.type = i;
        this.receiver = obj;
        this.argument = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                CloneDeviceActivity cloneDeviceActivity = (CloneDeviceActivity) this.receiver;
                VirtualDevice device = (VirtualDevice) this.argument;
                Intrinsics.checkNotNullParameter(cloneDeviceActivity, "this$0");
                Intrinsics.checkNotNullParameter(device, "$device");
                // The activity is both the receiver and the first argument of showCloneConfirm.
                cloneDeviceActivity.showCloneConfirm(cloneDeviceActivity, device);
                return;
            case 1:
                Function0 runnable = (Function0) this.receiver;
                BaseDialog baseDialog = (BaseDialog) this.argument;
                Intrinsics.checkNotNullParameter(runnable, "$runnable");
                Intrinsics.checkNotNullParameter(baseDialog, "this$0");
                // The callback runs before the dismiss; if it throws, the dialog stays open and
                // the exception leaves the click.
                runnable.invoke();
                // Only the dismiss is guarded: a failure there, or a null dialog, ends the click
                // silently.
                try {
                    Dialog dialog = baseDialog.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 2:
                DialogItem listItem = (DialogItem) this.receiver;
                ListDialog listDialog = (ListDialog) this.argument;
                Intrinsics.checkNotNullParameter(listItem, "$listItem");
                Intrinsics.checkNotNullParameter(listDialog, "this$0");
                // The item's action runs first and the list closes afterwards.
                listItem.action.run();
                listDialog.dismiss();
                return;
            default:
                AvControlFragment controlFragment = (AvControlFragment) this.receiver;
                DeviceCode deviceCode = (DeviceCode) this.argument;
                Intrinsics.checkNotNullParameter(controlFragment, "this$0");
                ControlActivity mainActivity = controlFragment.mainActivity;
                if (mainActivity != null) {
                    // Sends the captured code; throws when the fragment's mainActivity was never
                    // set.
                    mainActivity.sendAcCommand(deviceCode);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                throw null;
        }
    }
}
