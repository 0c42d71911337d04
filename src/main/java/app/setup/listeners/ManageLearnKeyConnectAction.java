/*
 * Opens the hub connection for the manage learn key screen when invoked as a no-argument function.
 * It calls updateConnectionDialog(true, null) first. If a connection service exists, it requests a
 * connection for the current hardware with the activity's handler. The result is stored in
 * commandSender and returns Unit.
 */
package app.setup.listeners;

import android.os.Handler;
import aircon.HardwareInfo;

import app.remote.DeviceConnection;

import com.app.lorderex.connection.DeviceConnectionService;
import com.app.lorderex.setup.ManageLearnKeyActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ManageLearnKeyConnectAction extends Lambda implements Function0 {
    public final ManageLearnKeyActivity activity;

    public ManageLearnKeyConnectAction(ManageLearnKeyActivity manageLearnKeyActivity) {
        super(0);
        this.activity = manageLearnKeyActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ManageLearnKeyActivity manageLearnKeyActivity = this.activity;
        DeviceConnection connection = null;
        manageLearnKeyActivity.updateConnectionDialog(true, null);
        DeviceConnectionService deviceConnectionService = manageLearnKeyActivity.connectionService;
        // Without a connection service the step is skipped, and commandSender is set to null.
        if (deviceConnectionService != null) {
            HardwareInfo hardwareInfo = androidx.activity.ExtenderPrefs.currentHardware(manageLearnKeyActivity);
            Handler handler = manageLearnKeyActivity.getHandler();
            // handler must be non-null here. The hardware info from currentHardware is passed on unchecked.
            Intrinsics.checkNotNull(handler);
            connection = deviceConnectionService.getConnection(hardwareInfo, handler);
        }
        // The value returned by getConnection is stored as is, including null.
        manageLearnKeyActivity.commandSender = connection;
        return Unit.INSTANCE;
    }
}
