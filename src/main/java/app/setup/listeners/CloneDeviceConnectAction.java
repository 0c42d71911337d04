/*
 * Opens the device session for CloneDeviceActivity when the user confirms cloning, then calls
 * updateConnectionDialog with true and a null result. The connection uses the handler created by
 * the clone click in ActivityClickListener type 0, so this action must run after that click or the
 * non-null check throws.
 */
package app.setup.listeners;

import android.os.Handler;

import app.remote.DeviceConnection;

import aircon.HardwareInfo;

import com.app.lorderex.connection.DeviceConnectionService;
import com.app.lorderex.setup.CloneDeviceActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CloneDeviceConnectAction extends Lambda implements Function0 {
    public final CloneDeviceActivity activity;

    public CloneDeviceConnectAction(CloneDeviceActivity cloneDeviceActivity) {
        super(0);
        this.activity = cloneDeviceActivity;
    }

    @Override
    public final Object invoke() {
        CloneDeviceActivity cloneDeviceActivity = this.activity;
        DeviceConnection deviceConnection = null;
        DeviceConnectionService service = cloneDeviceActivity.service;
        // Without a service the session is set to null, yet the dialog is still updated.
        if (service != null) {
            HardwareInfo connectionInfo = androidx.activity.ExtenderPrefs.currentHardware(cloneDeviceActivity);
            Handler handler = cloneDeviceActivity.handler;
            Intrinsics.checkNotNull(handler);
            deviceConnection = service.getConnection(connectionInfo, handler);
        }
        cloneDeviceActivity.session = deviceConnection;
        cloneDeviceActivity.updateConnectionDialog(true, (Boolean) null);
        return Unit.INSTANCE;
    }
}
