/*
 * Opens the hub connection for the learn search screen when invoked as a no-argument function. It
 * first calls updateConnectionDialog(true, null). Then, if the activity has a connection service,
 * it asks that service for a connection to the current hardware, passing the activity's message
 * handler. The result is stored as the activity's connection, and that connection is set to null
 * when there is no service.
 */
package app.setup.listeners;

import aircon.HardwareInfo;

import app.remote.DeviceConnection;

import com.app.lorderex.connection.DeviceConnectionService;
import com.app.lorderex.setup.LearnSearchActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LearnSearchConnectAction extends Lambda implements Function0 {
    public final LearnSearchActivity activity;

    public LearnSearchConnectAction(LearnSearchActivity learnSearchActivity) {
        super(0);
        this.activity = learnSearchActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        LearnSearchActivity learnSearchActivity = this.activity;
        DeviceConnection connection = null;
        learnSearchActivity.updateConnectionDialog(true, null);
        DeviceConnectionService deviceConnectionService = learnSearchActivity.connectionService;
        // Without a connection service no connection is requested, and the null below replaces any
        // earlier connection.
        if (deviceConnectionService != null) {
            HardwareInfo hardwareInfo = androidx.activity.ExtenderPrefs.currentHardware(learnSearchActivity);
            // The current hardware must be non-null, and a handler that was never set throws an
            // exception naming "handler". Both checks run before getConnection.
            Intrinsics.checkNotNull(hardwareInfo);
            LearnSearchActivity.MessageHandler handler = learnSearchActivity.handler;
            if (handler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("handler");
                throw null;
            }
            connection = deviceConnectionService.getConnection(hardwareInfo, handler);
        }
        // This is stored even when getConnection returns null.
        learnSearchActivity.connection = connection;
        return Unit.INSTANCE;
    }
}
