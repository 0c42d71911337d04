/*
 * Callback that opens a device connection for a SmartSearchActivity. It updates the connection
 * dialog. Then, if the activity has a connection service, it requests a connection for the current
 * hardware through the activity's handler and stores the result in connectionHandle.
 */
package app.setup.listeners;

import aircon.HardwareInfo;
import app.remote.DeviceConnection;
import com.app.lorderex.setup.SmartSearchActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SmartSearchConnectAction extends Lambda implements Function0 {
    public final SmartSearchActivity activity;

    @Override
    public final Object invoke() {
        SmartSearchActivity smartSearchActivity = this.activity;
        // The dialog is updated first, so it changes even when no service is bound and no
        // connection is made.
        smartSearchActivity.updateConnectionDialog(true, null);
        DeviceConnection deviceConnection = null;
        if (smartSearchActivity.connectionService != null) {
            // The hub comes from ExtenderPrefs.currentHardware. A missing handler throws an uninitialized-property error
            // naming "handler". Without a service, connectionHandle becomes null.
            HardwareInfo hub = androidx.activity.ExtenderPrefs.currentHardware(smartSearchActivity);
            // A null current hardware throws a NullPointerException here, before the handler is
            // checked.
            Intrinsics.checkNotNull(hub);
            SmartSearchActivity.ActivityHandler activityHandler = smartSearchActivity.handler;
            if (activityHandler != null) {
                deviceConnection = smartSearchActivity.connectionService.getConnection(hub, activityHandler);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("handler");
                throw null;
            }
        }
        smartSearchActivity.connectionHandle = deviceConnection;
        return Unit.INSTANCE;
    }

    public SmartSearchConnectAction(SmartSearchActivity smartSearchActivity) {
        super(0);
        this.activity = smartSearchActivity;
    }
}
