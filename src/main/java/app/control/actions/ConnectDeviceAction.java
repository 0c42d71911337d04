/*
 * Connects the control screen to its current hardware when it is called as a no-argument Kotlin
 * function. It shows the connection dialog, then asks the activity's connection service for a
 * connection tied to the current hardware and the activity's UI handler. The result becomes the
 * activity's remote sender.
 */
package app.control.actions;

import androidx.activity.ExtenderPrefs;

import com.app.lorderex.connection.DeviceConnectionService;
import com.app.lorderex.control.ControlActivity;

import aircon.HardwareInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.remote.DeviceConnection;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectDeviceAction implements Function0 {
	public final ControlActivity activity;
	
	@Override
	public final Object invoke() {
		ControlActivity activity = this.activity;
		activity.updateConnectionDialog(true, null);
		DeviceConnectionService service = activity.connectionService;
		DeviceConnection connection = null;
		if(service != null) {
			HardwareInfo info = ExtenderPrefs.currentHardware(activity);
			ControlActivity.ActivityHandler handler = activity.uiHandler;
			Intrinsics.checkNotNull(handler);
			connection = service.getConnection(info, handler);
		}
		// The assignment also runs when no service is bound, so an earlier sender is replaced by
		// null rather than kept.
		activity.remoteSender = connection;
		return Unit.INSTANCE;
	}
	
	public ConnectDeviceAction(ControlActivity activity) {
		super();
		this.activity = activity;
	}
}
