/*
 * Reconnects LearnKeyActivity to the extender: it first updates the connection dialog, then asks
 * the service for a connection using the current hardware and the activity's handler, and stores
 * the result, which is null when there is no service.
 */
package app.setup.listeners;

import app.remote.DeviceConnection;

import aircon.HardwareInfo;

import com.app.lorderex.connection.DeviceConnectionService;
import com.app.lorderex.setup.LearnKeyActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LearnKeyConnectAction extends Lambda implements Function0 {
    public final LearnKeyActivity activity;

    public LearnKeyConnectAction(LearnKeyActivity learnKeyActivity) {
        super(0);
        this.activity = learnKeyActivity;
    }

    @Override
    public final Object invoke() {
        LearnKeyActivity learnKeyActivity = this.activity;
        DeviceConnection deviceConnection = null;
        // The dialog update comes before any connection call, so it happens even when the lookups
        // below throw.
        learnKeyActivity.updateConnectionDialog(true, null);
        DeviceConnectionService deviceService = learnKeyActivity.deviceService;
        if (deviceService != null) {
            HardwareInfo connectionInfo = androidx.activity.ExtenderPrefs.currentHardware(learnKeyActivity);
            // Throws if no current hardware is returned; the handler is checked separately below
            // and throws if unset.
            Intrinsics.checkNotNull(connectionInfo);
            LearnKeyActivity.LearnKeyHandler handler = learnKeyActivity.handler;
            if (handler != null) {
                deviceConnection = deviceService.getConnection(connectionInfo, handler);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("handler");
                throw null;
            }
        }
        learnKeyActivity.setConnectionHandle(deviceConnection);
        return Unit.INSTANCE;
    }
}
