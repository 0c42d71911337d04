/*
 * Dispatches a dialog button click by option code to one of three actions. Option 0 runs an
 * optional callback. Option 1 reconnects a ControlActivity. Any other option finishes an
 * OTAActivity. Each branch casts the target to the type it needs.
 */
package app.lorderex.ui;

import android.content.DialogInterface;

import com.app.lorderex.connection.DeviceConnectionService;
import com.app.lorderex.control.ControlActivity;
import com.app.lorderex.ota.OTAActivity;

import aircon.HardwareInfo;
import app.remote.DeviceConnection;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements DialogInterface.OnClickListener {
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
                ControlActivity controlActivity = (ControlActivity) this.target;
                Intrinsics.checkNotNullParameter(controlActivity, "this$0");
                Intrinsics.checkNotNullParameter(dialogInterface, "dialogInterface");
                // Shows the loading dialog with the guide flag left null, so the stored
                // showConnectGuide preference decides whether the guide appears.
                controlActivity.updateConnectionDialog(true, null);
                DeviceConnectionService deviceConnectionService = controlActivity.connectionService;
                // Stays null when the activity has no connection service, and remoteSender is then
                // set to null.
                DeviceConnection deviceConnection = null;
                if (deviceConnectionService != null) {
                    HardwareInfo deviceInfo = androidx.activity.ExtenderPrefs.currentHardware(controlActivity);
                    ControlActivity.ActivityHandler activityHandler = controlActivity.uiHandler;
                    // uiHandler must be set by now or checkNotNull throws.
                    Intrinsics.checkNotNull(activityHandler);
                    deviceConnection = deviceConnectionService.getConnection(deviceInfo, activityHandler);
                }
                controlActivity.remoteSender = deviceConnection;
                return;
            default:
                OTAActivity otaActivity = (OTAActivity) this.target;
                Intrinsics.checkNotNullParameter(otaActivity, "this$0");
                Intrinsics.checkNotNullParameter(dialogInterface, "dialogInterface");
                otaActivity.finish();
                return;
        }
    }

    public DialogClickListener(int option, Object target) {
        this.option = option;
        this.target = target;
    }

    /**
     * 0, 1, or any other value picks the branch in onClick.
     */
    public final int option;
    public final Object target;
}
