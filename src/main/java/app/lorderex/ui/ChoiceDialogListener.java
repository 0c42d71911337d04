/*
 * Dispatches a dialog button click by option code to one of three actions on its target. Option 0
 * runs an optional Kotlin callback, option 1 closes a ScanActivity's Blufi client and forgets its
 * device connection, and any other option finishes a ControlActivity. Each branch casts the
 * target, so its type must match the option or a ClassCastException is thrown.
 */
package app.lorderex.ui;

import android.content.DialogInterface;

import com.app.lorderex.ScanActivity;
import com.app.lorderex.connection.DeviceConnectionService;
import com.app.lorderex.control.ControlActivity;

import blufi.espressif.BlufiClient;
import app.remote.DeviceConnection;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ChoiceDialogListener implements DialogInterface.OnClickListener {
       @Override
       public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.option) {
            case 0:
                Intrinsics.checkNotNullParameter(dialogInterface, "dialogInterface");
                Function0 function0 = (Function0) this.target;
                if (function0 != null) {
                    function0.invoke();
                }
                return;
            case 1:
                ScanActivity scanActivity = (ScanActivity) this.target;
                Intrinsics.checkNotNullParameter(scanActivity, "this$0");
                BlufiClient blufiClient = scanActivity.blufiClient;
                // A null client is skipped, and the connection step still runs.
                if (blufiClient != null) {
                    blufiClient.close();
                }
                DeviceConnection deviceConnection = scanActivity.getDeviceConnection();
                // Forgetting needs both a connection and getServiceC; if either is null the step
                // is skipped. When both are present, getHandlerC must be non-null or checkNotNull
                // throws.
                if (!(deviceConnection == null || scanActivity.getServiceC() == null)) {
                    Intrinsics.checkNotNull(scanActivity.getHandlerC());
                    DeviceConnectionService.forgetConnection(deviceConnection, scanActivity.getHandlerC());
                }

                return;
            default:
                ControlActivity controlActivity = (ControlActivity) this.target;
                Intrinsics.checkNotNullParameter(controlActivity, "this$0");
                Intrinsics.checkNotNullParameter(dialogInterface, "dialogInterface");
                controlActivity.finish();
                return;
        }
    }

    public ChoiceDialogListener(int option, Object target) {
        this.option = option;
        this.target = target;
    }

    /**
     * Selects the branch in onClick: 0, 1, or any other value.
     */
    public final int option;
    public final Object target;
}
