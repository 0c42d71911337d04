/*
 * Handles a tap on one device row. It makes that device the activity's selection and, when a
 * connection exists, sends the new selection to the remote side. It then refreshes the list, the
 * background view and the options menu. Each listener holds its row's device and the adapter that
 * owns the row.
 */
package app.control.actions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.lorderex.control.ControlActivity;

import aircon.VirtualDevice;
import app.remote.DeviceConnection;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceClickListener implements View.OnClickListener {
	public final ControlActivity activity;
	public final VirtualDevice device;
	public final ControlActivity.DeviceAdapter item;
	
	@Override
	public final void onClick(View view) {
		ControlActivity activity = this.activity;
		Intrinsics.checkNotNullParameter(activity, "this$0");
		VirtualDevice device = this.device;
		Intrinsics.checkNotNullParameter(device, "$device");
		RecyclerView.Adapter item = this.item;
		Intrinsics.checkNotNullParameter(item, "this$1");
		String virtualDeviceId = device.virtualDeviceId;
		Intrinsics.checkNotNullParameter(virtualDeviceId, "<set-?>");
		activity.selectedDeviceId = virtualDeviceId;
		DeviceConnection remoteSender = activity.remoteSender;
		if(remoteSender != null) {
			// The id string is parsed as an int, so a non-numeric virtualDeviceId throws
			// NumberFormatException before any of the refresh steps below run.
			DeviceConnection.sendCommandWithDefaults(remoteSender, 402, null, Integer.parseInt(virtualDeviceId), null, null, 122);
		}
		// Rebinds every row, so any row that depends on selectedDeviceId is drawn again.
		item.notifyDataSetChanged();
		activity.showBackgroundView();
		activity.invalidateOptionsMenu();
	}
	
	public DeviceClickListener(ControlActivity activity, VirtualDevice device, ControlActivity.DeviceAdapter item) {
		this.activity = activity;
		this.device = device;
		this.item = item;
	}
}
