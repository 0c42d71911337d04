/*
 * Deletes the selected device and rebuilds the activity's device list from the database. For an IR
 * device, its learned codes are also cleared by MAC address and virtual id. The list is then
 * refilled with every device stored under the current hardware's MAC address. If none remain, the
 * activity finishes; otherwise the last device becomes the selection, and the adapter and
 * background view are refreshed. ControlActivityTask runs this as the Yes action of its delete
 * dialog.
 */
package app.control.actions;

import androidx.lifecycle.IrCodeStore;
import androidx.recyclerview.widget.RecyclerView;

import com.app.lorderex.control.ControlActivity;
import com.app.lorderex.datastore.AppDatabase;

import aircon.DeviceInfoDao;
import aircon.VirtualDevice;
import aircon.HardwareInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.NoSuchElementException;

public final class LoadDevicesAction implements Function0 {
	public final ControlActivity activity;
	
	@Override
	public final Object invoke() {
		ControlActivity activity = this.activity;
		AppDatabase database = activity.database;
		if(database == null) {
			Intrinsics.throwUninitializedPropertyAccessException("database");
			throw null;
		}
		database.deviceCodeDao().delete(activity.getSelectedDevice());
		if(activity.getSelectedDevice().isIrDevice()) {
			IrCodeStore store = activity.sharedPref;
			if(store == null) {
				Intrinsics.throwUninitializedPropertyAccessException("sharedPref");
				throw null;
			}
			store.clearLearnedCodes(activity.getSelectedDevice().macAddress, activity.getSelectedDevice().virtualDeviceId);
		}
		ArrayList devices = activity.devices;
		// The same list object is cleared and refilled in place, so anything holding a reference
		// to activity.devices sees the new contents.
		devices.clear();
		AppDatabase appDatabase = activity.database;
		if(appDatabase == null) {
			Intrinsics.throwUninitializedPropertyAccessException("database");
			throw null;
		}
		DeviceInfoDao dao = appDatabase.deviceCodeDao();
		HardwareInfo info = activity.hardwareInfo;
		if(info == null) {
			Intrinsics.throwUninitializedPropertyAccessException("hardwareInfo");
			throw null;
		}
		devices.addAll(dao.listByMacAddress(info.macAddress));
		// With no devices left for this hardware there is nothing to control, so the screen
		// closes.
		if(devices.isEmpty()) {
			activity.finish();
		}
		else {
			if(devices.isEmpty()) {
				throw new NoSuchElementException("List is empty.");
			}
			// select the most recently listed device
			String virtualDeviceId = ((VirtualDevice) devices.get(CollectionsKt.getLastIndex(devices))).virtualDeviceId;
			Intrinsics.checkNotNullParameter(virtualDeviceId, "<set-?>");
			activity.selectedDeviceId = virtualDeviceId;
			RecyclerView.Adapter adapter = activity.deviceAdapter;
			// The adapter may not exist yet; in that case only the selection and the background
			// view change.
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
