/*
 * Runs one of four control-screen jobs, picked by the integer given at construction, so one
 * Runnable type can be posted for several jobs. 0 opens the learn-key manager for the selected
 * device and saves that device's id in local preferences. 1 asks for confirmation before deleting
 * the device. 2 shows the background view. Any other value closes the connection dialog and offers
 * to reconnect after a power-saving disconnect.
 */
package app.control.actions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.app.lorderex.control.ControlActivity;
import com.app.lorderex.setup.ManageLearnKeyActivity;

import app.ui.dialogs.BaseDialog;
import app.ui.dialogs.ThemeDialog;
import kotlin.jvm.internal.Intrinsics;
import app.lorderex.ui.ChoiceDialogListener;
import app.lorderex.ui.DialogClickListener;

public final class ControlActivityTask implements Runnable {
	public final int action;
	public final ControlActivity activity;
	
	@Override
	public final void run() {
		int action = this.action;
		ControlActivity activity = this.activity;
		switch (action) {
			case 0: {
				Intrinsics.checkNotNullParameter(activity, "this$0");
				activity.startActivity(new Intent(activity, ManageLearnKeyActivity.class).putExtra("device", activity.getSelectedDevice()).putExtra("from", 1));
				// The id is written with apply(), so it is saved asynchronously after the new
				// screen has already been requested.
				SharedPreferences sharedPreferences = activity.getSharedPreferences("localData1", Context.MODE_PRIVATE);
				String virtualDeviceId = activity.selectedDeviceId;
				Intrinsics.checkNotNullParameter(virtualDeviceId, "virtualDeviceId");
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("CurrentVirtualDeviceId", virtualDeviceId);
				editor.apply(); return;
			}
			case 1: {
				Intrinsics.checkNotNullParameter(activity, "this$0");
				BaseDialog dialog = new ThemeDialog(activity);
				dialog.setTitle("Delete Device");
				dialog.setMessage("Are you sure you would like to delete this device?");
				dialog.setNegativeButton("No");
				// Only Yes does any work: LoadDevicesAction deletes the selected device and
				// reloads the list. No only closes the dialog.
				dialog.setPositiveButton("Yes", new LoadDevicesAction(activity));
				dialog.show(); return;
			}
			case 2: {
				Intrinsics.checkNotNullParameter(activity, "this$0");
				activity.showBackgroundView(); return;
			}
			// This branch handles every value other than 0, 1 and 2. ControlNavigationTask posts
			// it with 3 after dropping a connection.
			default: {
				Intrinsics.checkNotNullParameter(activity, "this$0");
				// Passes false, the opposite of the true that ConnectDeviceAction passes when a
				// connection attempt starts.
				activity.updateConnectionDialog(false, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setCancelable(true);
				builder.setTitle("Device disconnected");
				builder.setMessage("You have been disconnected due to the device power saving mode. press retry to reconnect.");
				ChoiceDialogListener cancelListener = new ChoiceDialogListener(2, activity);
				builder.setNegativeButton("Cancel", cancelListener);
				DialogClickListener retryListener = new DialogClickListener(1, activity);
				builder.setPositiveButton("Retry", retryListener);
				builder.create().show();
				return;
			}
		}
	}
	
	/**
	 * The selector is fixed here and run() reads it on each call, so the same instance always
	 * repeats the same job.
	 */
	public ControlActivityTask(ControlActivity activity, int i) {
		this.action = i;
		this.activity = activity;
	}
}
