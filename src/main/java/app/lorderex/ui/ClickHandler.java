/*
 * Routes clicks from many screens through one listener. The constructor stores an integer kind and
 * an untyped target. At click time, onClick casts the target to the screen type that kind needs
 * and runs that screen's action. Branches go back, start an OTA connect, send a fixed command to
 * the connected box, open key lists or search screens, save and send a code set, or swap
 * fragments. The listener keeps nothing between clicks beyond its two final fields, and every
 * branch reads what it needs from the target when the click happens.
 */
package app.lorderex.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import aircon.DeviceCode;
import aircon.VirtualDevice;
import app.control.AvControlFragment;
import app.control.AvMoreFragment;
import app.ui.dialogs.BaseDialog;
import app.ui.dialogs.ThemeDialog;
import app.setup.listeners.LearnKeyListDeviceAction;
import app.remote.DeviceConnection;
import app.remote.controls.NumpadFragment;
import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.R;
import com.app.lorderex.connection.DeviceConnectionService;
import com.app.lorderex.control.ControlActivity;
import com.app.lorderex.ota.OTAActivity;
import com.app.lorderex.setup.CloneDeviceActivity;
import com.app.lorderex.setup.CodeSearchActivity;
import com.app.lorderex.setup.LearnKeyActivity;
import com.app.lorderex.setup.LearnKeyBrandActivity;
import com.app.lorderex.setup.LearnKeyListACActivity;
import com.app.lorderex.setup.LearnKeyListAVActivity;
import com.app.lorderex.setup.LearnSearchActivity;
import com.app.lorderex.setup.TestSearchActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * One listener for many screens: kind selects the branch and fixes the type target must have. A
 * target of another type fails with ClassCastException. Any kind outside 0–8 takes the default
 * branch.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;

    public final Object target;

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            // Kinds 0 and 2 only run the screen's back handling.
            case 0: {
                HardwareDetailsActivity activity = (HardwareDetailsActivity) this.target;
                activity.onBackPressed();
                return;
            }
            case 1: {
                OTAActivity activity = (OTAActivity) this.target;
                // Clears the started flag and unbinds the service, if there is one, before a new
                // connect attempt begins.
                activity.otaStarted = false;
                if (activity.service != null) {
                    activity.unbindService(activity.serviceConnection);
                }
                dfu.ConnectParams params = new dfu.ConnectParams();
                // It connects to the current extender's address, with one more try if that fails.
                params.address = androidx.activity.ExtenderPrefs.currentHardware(activity).macAddress;
                params.reconnectTimes = 1;
                // The screen is marked busy and moved to layout state 2 with a progress message
                // before the connect call is made.
                activity.busy = true;
                activity.setLayoutState(2);
                ((TextView) activity.findViewById(R.id.tvProgress)).setText("Connect to extender......");
                dfu.DeviceController dfuAdapter = activity.bleClient;
                // A connection that cannot start is reported with state 2050.
                if (dfuAdapter != null) {
                    dfuAdapter.connectDevice(params);
                }
                return;
            }
            case 2: {
                CloneDeviceActivity activity = (CloneDeviceActivity) this.target;
                activity.onBackPressed();
                return;
            }
            case 3: {
                LearnKeyActivity activity = (LearnKeyActivity) this.target;
                DeviceConnection connection = activity.getConnectionHandle();
                if (connection != null) {
                    // Under the Kotlin default-argument convention, mask 126 sets bits 1 to 6.
                    // Every argument after command 1016 therefore takes its default value.
                    DeviceConnection.sendCommandDefaults$default(connection, 1016, null, null, null, null, 126);
                }
                return;
            }
            case 4: {
                LearnKeyBrandActivity activity = (LearnKeyBrandActivity) this.target;
                VirtualDevice device = activity.brandRequest;
                if (device != null) {
                    // Copies the search box text into stMode and then sets stFan to "0". Each step
                    // re-reads brandRequest and is skipped if it is null.
                    device.stMode = ((EditText) activity.getCachedView(R.id.etSearch)).getText().toString();
                }
                device = activity.brandRequest;
                if (device != null) {
                    device.stFan = "0";
                }
                device = activity.brandRequest;
                // type "0" opens the air conditioner key list
                Class<?> listActivity = Intrinsics.areEqual(device != null ? device.stPower : null, "0") ? LearnKeyListACActivity.class
                        : LearnKeyListAVActivity.class;
                activity.startActivity(new Intent(activity, listActivity).putExtra("device", activity.brandRequest));
                return;
            }
            case 5: {
                LearnKeyListACActivity activity = (LearnKeyListACActivity) this.target;
                androidx.lifecycle.IrCodeStore store = new androidx.lifecycle.IrCodeStore(activity);
                String address = androidx.activity.ExtenderPrefs.currentHardware(activity).macAddress;
                VirtualDevice device = activity.device;
                // Throws here if the screen has no device yet, before the store is read.
                Intrinsics.checkNotNull(device);
                boolean learned = false;
                // Checks every learned code for this extender and device against the selected
                // keyId. One match marks the key as learned, and the loop does not stop early.
                for (DeviceCode code : (ArrayList<DeviceCode>) store.loadLearnedCodes(address, device.virtualDeviceId)) {
                    if (Intrinsics.areEqual(code.keyId, activity.getDeviceCode().keyId)) {
                        learned = true;
                    }
                }
                if (learned) {
                    BaseDialog dialog = new ThemeDialog(activity);
                    dialog.setTitle("Notice");
                    dialog.setMessage("This key already learned before.\n\nAre you sure you would like to delete this key?");
                    dialog.setNegativeButton("No");
                    // Yes hands off to the screen's LearnKeyListDeviceAction.
                    dialog.setPositiveButton("Yes", new LearnKeyListDeviceAction(activity));
                    dialog.show();
                } else {
                    // An unlearned key goes straight to the learn screen. It carries the device,
                    // the selected code, the edit flag and the origin as extras.
                    activity.startActivity(new Intent(activity, LearnKeyActivity.class)
                            .putExtra("device", activity.device).putExtra("deviceCode", activity.getDeviceCode())
                            .putExtra("isEdit", activity.isEdit).putExtra("from", activity.from));
                }
                return;
            }
            case 6: {
                LearnSearchActivity activity = (LearnSearchActivity) this.target;
                Intent intent = new Intent(activity, CodeSearchActivity.class);
                VirtualDevice device = activity.device;
                // An unset device ends the click with Kotlin's uninitialized-property exception
                // before any screen opens.
                if (device == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("irDevice");
                    throw null;
                }
                intent.putExtra("device", device);
                activity.startActivity(intent);
                return;
            }
            case 7: {
                TestSearchActivity activity = (TestSearchActivity) this.target;
                androidx.lifecycle.IrCodeStore store = new androidx.lifecycle.IrCodeStore(activity);
                VirtualDevice device = activity.irDevice;
                if (device == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("irDevice");
                    throw null;
                }
                // codeSet must be set on the device. The set is stored, then sent to the box's slot
                // (260112); the box's 26015 saves the device.
                String codeSet = device.stSwing;
                // A null stSwing throws here, before anything is stored.
                Intrinsics.checkNotNull(codeSet);
                store.saveAvCodes(codeSet, activity.getPendingDevices());
                DeviceConnection connection = activity.getIrSender();
                if (connection != null) {
                    // Without a connection, the codes are still saved but nothing is sent. The
                    // store's current virtual device id is read twice: once parsed to an int (null
                    // if it is not numeric), and once to load the code set, which is shaped by
                    // whether the current hardware is isBw8613Model.
                    connection.sendCommand(260112, null, kotlin.text.StringsKt.toIntOrNull(store.getCurrentVirtualDeviceId()),
                            store.loadAvCodes(store.getCurrentVirtualDeviceId(), codeSet, androidx.activity.ExtenderPrefs.currentHardware(activity).isBw8613Model()), null);
                }
                return;
            }
            case 8: {
                NumpadFragment fragment = (NumpadFragment) this.target;
                // The fragment must be attached to a TestSearchActivity. requireActivity throws if
                // it has no activity, and the cast fails for any other activity type.
                TestSearchActivity mainActivity = (TestSearchActivity) fragment.requireActivity();
                // The fragment's own list is passed back to the control screen.
                ArrayList<DeviceCode> codes = fragment.getDeviceCodes();
                mainActivity.showFragment(new app.remote.controls.AvControlFragment(codes));
                return;
            }
            default: {
                // This branch builds the app.control AvControlFragment, a different class from the
                // app.remote.controls one built in kind 8.
                AvMoreFragment fragment = (AvMoreFragment) this.target;
                ControlActivity mainActivity = fragment.mainActivity;
                if (mainActivity == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                    throw null;
                }
                mainActivity.replaceBackgroundFragment(new AvControlFragment());
                return;
            }
        }
    }

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
