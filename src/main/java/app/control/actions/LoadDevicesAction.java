package app.control.actions;

import androidx.activity.i_2;
import androidx.lifecycle.n_2;
import androidx.recyclerview.widget.RecyclerView;

import com.app.lorderex.control.ControlActivity;
import com.app.lorderex.datastore.AppDatabase;

import aircon.DeviceInfoDao;
import aircon.HardwareInfo;
import aircon.SavedDevice;
import kotlin.casts.Unit;
import function.Function0;
import runtime.Checks;
import runtime.LambdaBase;

import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * Runs once deletion is confirmed. It removes the selected device, reloads this hardware's devices
 * and picks a new selection, or closes the activity when none remain.
 */
public final class LoadDevicesAction extends LambdaBase implements Function0 {
	public final ControlActivity activity;
	
	@Override
	public final Object invoke() {
		ControlActivity activity = this.activity;
		AppDatabase database = activity.database;
		// database, sharedPref and hardwareInfo must all be initialized; an unset one throws here.
		if(database == null) {
			Checks.throwUninitializedPropertyAccessException("appDB");
			throw null;
		}
		// getSelectedDevice still returns the deleted device until selectedDeviceId is reassigned
		// below. The IR cleanup therefore has to run before that point.
		database.deviceCodeDao().delete(activity.getSelectedDevice());
		if(activity.getSelectedDevice().isIrDevice()) {
			n_2 store = activity.sharedPref;
			if(store == null) {
				Checks.throwUninitializedPropertyAccessException("sharedPref");
				throw null;
			}
			store.a(activity.getSelectedDevice().macAddress, activity.getSelectedDevice().virtualDeviceId);
		}
		ArrayList devices = activity.devices;
		devices.clear();
		AppDatabase appDatabase = activity.database;
		if(appDatabase == null) {
			Checks.throwUninitializedPropertyAccessException("appDB");
			throw null;
		}
		DeviceInfoDao dao = appDatabase.deviceCodeDao();
		HardwareInfo info = activity.hardwareInfo;
		if(info == null) {
			Checks.throwUninitializedPropertyAccessException("hardwareInfo");
			throw null;
		}
		// The list is rebuilt from the database by MAC address, so the deleted row is gone.
		devices.addAll(dao.listByMacAddress(info.macAddress));
		// With no devices left for this hardware, the screen closes.
		if(devices.isEmpty()) {
			activity.finish();
		}
		else {
			if(devices.isEmpty()) {
				throw new NoSuchElementException("List is empty.");
			}
			// select the most recently listed device
			String virtualDeviceId = ((SavedDevice) devices.get(i_2.N(devices))).virtualDeviceId;
			Checks.checkNotNullParameter(virtualDeviceId, "<set-?>");
			activity.selectedDeviceId = virtualDeviceId;
			RecyclerView.Adapter adapter = activity.deviceAdapter;
			// deviceAdapter may not exist yet; the background view is shown either way.
			if(adapter != null)
			adapter.notifyDataSetChanged();
			activity.showBackgroundView();
		}
		return Unit.INSTANCE;
	}
	
	public LoadDevicesAction(ControlActivity activity) {
		super();
		this.activity = activity;
	}
}
