/*
 * Runs one of three control-screen steps, picked by the integer given at construction. 0 stores
 * the selected device's id in the activity's IrCodeStore and opens DeviceTypeActivity, flagging an
 * air-conditioner setup when that id is "1". 1 picks the control fragment for the selected device
 * and puts it in the background container. Any other value forgets the current connection, then
 * queues ControlActivityTask job 3 on the UI thread to offer a reconnect.
 */
package app.control.actions;

import android.content.Intent;

import androidx.activity.ExtenderPrefs;
import androidx.lifecycle.IrCodeStore;

import com.app.lorderex.connection.DeviceConnectionService;
import com.app.lorderex.control.ControlActivity;
import com.app.lorderex.setup.DeviceTypeActivity;

import app.control.AcControlFragment;
import app.control.AvControlFragment;
import app.control.ControlFragment;
import app.control.AcControlFragment2;
import app.remote.DeviceConnection;
import kotlin.jvm.internal.Intrinsics;

public final class ControlNavigationTask implements Runnable {
	public final int action;
	public final ControlActivity activity;
	
	@Override
	public final void run() {
		int action = this.action;
		ControlActivity activity = this.activity;
		switch (action) {
			case 0: {
				Intrinsics.checkNotNullParameter(activity, "this$0");
				IrCodeStore store = activity.sharedPref;
				// sharedPref must be set before this step runs; if it is still null, the task
				// throws instead of opening the next screen.
				if(store == null) {
					Intrinsics.throwUninitializedPropertyAccessException("sharedPref");
					throw null;
				}
				store.setCurrentVirtualDeviceId(activity.getSelectedDevice().virtualDeviceId);
				activity.startActivity(new Intent(activity, DeviceTypeActivity.class).putExtra("isAC", Intrinsics.areEqual(activity.getSelectedDevice().virtualDeviceId, "1")));
				return;
			}
			case 1: {
				Intrinsics.checkNotNullParameter(activity, "this$0");
				String deviceType = activity.getSelectedDevice().stPower;
				androidx.fragment.app.Fragment fragment;
				// For deviceType "0", an IR device gets AcControlFragment2. Other "0" devices
				// get AcControlFragment when the entry for this MAC and model has type 1, else
				// ControlFragment. Every other deviceType gets AvControlFragment.
				if(Intrinsics.areEqual(deviceType, "0")) {
					if(activity.getSelectedDevice().isIrDevice()) {
						fragment = new AcControlFragment2();
					} else {
						// A new IrCodeStore over the activity is built here; the activity's
						// sharedPref field is not used for this step.
						IrCodeStore store = new IrCodeStore(activity);
						String macAddress = ExtenderPrefs.currentHardware(activity).macAddress;
						String model = activity.getSelectedDevice().stSwing;
						// A null stSwing fails this check and throws before any fragment is
						// created.
						Intrinsics.checkNotNull(model);
						fragment = (store.getAcSummary(macAddress, model).full == 1) ? new AcControlFragment() : new ControlFragment();
					}
				} else {
					fragment = new AvControlFragment();
				}
				activity.replaceBackgroundFragment(fragment);
				return;
			}
			default: {
				Intrinsics.checkNotNullParameter(activity, "this$0");
				// With no bound service there is nothing to forget, but the reconnect prompt below
				// is still posted.
				if(activity.connectionService != null) {
					DeviceConnection connection = activity.remoteSender;
					// When a service exists, remoteSender and uiHandler must both be non-null
					// here, or these checks throw.
					Intrinsics.checkNotNull(connection);
					ControlActivity.ActivityHandler handler = activity.uiHandler;
					Intrinsics.checkNotNull(handler);
					DeviceConnectionService.forgetConnection(connection, handler);
				}
				// Posted through runOnUiThread because that job builds and shows dialogs, which
				// Android requires on the main thread.
				activity.runOnUiThread(new ControlActivityTask(activity, 3));
				return;
			}
		}
	}
	
	public ControlNavigationTask(ControlActivity activity, int i) {
		this.action = i;
		this.activity = activity;
	}
}
