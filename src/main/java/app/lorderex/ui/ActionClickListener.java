/*
 * Handles clicks for several screens with one listener class. The action number picks the handler,
 * target is cast to the screen or fragment that owns the clicked view, and payload is cast to the
 * item the listener was built for. Action 0 saves a typed device name, 1 starts connecting to a
 * scanned Bluetooth device, 2 asks to clone a virtual device, 3 opens brand selection for a
 * category, 4 confirms deleting a learned key, and any other value sends a device code from the AV
 * control fragment.
 */
package app.lorderex.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Intent;
import android.view.View;

import com.app.lorderex.DashboardActivity;
import com.app.lorderex.R;
import com.app.lorderex.RenameActivity;
import com.app.lorderex.ScanActivity;
import com.app.lorderex.connection.DeviceConnectionService;
import com.app.lorderex.control.ControlActivity;
import com.app.lorderex.datastore.AppDatabase;
import com.app.lorderex.setup.BrandActivity;
import com.app.lorderex.setup.CloneDeviceActivity;
import com.app.lorderex.setup.DeviceTypeActivity;
import com.app.lorderex.setup.LearnKeyBrandActivity;
import com.app.lorderex.setup.ManageLearnKeyActivity;
import com.app.lorderex.setup.RemoteLearnKeyAction;
import com.google.android.material.textfield.TextInputEditText;

import androidx.activity.ExtenderPrefs;
import app.control.AvControlFragment;
import hardware.HardwareInfoDao;
import app.ui.dialogs.BaseDialog;
import app.ui.dialogs.ThemeDialog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import aircon.Category;
import aircon.DeviceCode;
import aircon.VirtualDevice;
import aircon.HardwareInfo;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; every value outside 0 to 4 falls to the default branch.
     */
    public final int action;
    public final Object target;
    public final Object payload;

    /**
     * Nothing is checked here. A target or payload whose type does not match the casts in the
     * chosen branch fails with a ClassCastException on click, not at construction.
     */
    public ActionClickListener(int action, Object target, Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                RenameActivity activity = (RenameActivity) this.target;
                Ref.IntRef goControl = (Ref.IntRef) this.payload;
                // The empty check uses the trimmed text, so a name made only of spaces is refused.
                // The name saved below is the untrimmed text, surrounding spaces included.
                if (StringsKt.trim(String.valueOf(((TextInputEditText) activity.findViewById(R.id.etName)).getText()))
                        .toString().length() == 0) {
                    BaseDialog dialog = new ThemeDialog(activity);
                    dialog.setTitle("Change the device name");
                    dialog.setMessage("device name can't be empty");
                    dialog.setCancelable(true);
                    dialog.setPositiveButton(R.string.OK, ByteHexFormatter.INSTANCE);
                    dialog.show();
                } else {
                    AppDatabase appDB = activity.appDB;
                    HardwareInfoDao hardwareInfoDao = appDB.hardwareInfoDao();
                    // The name is written onto the currently selected hardware record, which is
                    // then inserted through the DAO.
                    HardwareInfo info = ExtenderPrefs.currentHardware(activity);
                    info.brandName = String.valueOf(((TextInputEditText) activity.findViewById(R.id.etName)).getText());
                    hardwareInfoDao.insert(info);
                    // With a goControl value of 1 the flow goes on to the dashboard with
                    // loadHardware set. Otherwise the screen returns RESULT_OK to its caller and
                    // closes.
                    if (goControl.element == 1) {
                        activity.startActivity(new Intent(activity, DashboardActivity.class)
                                .putExtra("loadHardware", 1));
                    } else {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }
                break;
            }
            case 1: {
                ScanActivity activity = (ScanActivity) this.target;
                BluetoothDevice device = (BluetoothDevice) this.payload;
                BluetoothLeScanner scanner = activity.getMBluetoothLeScanner();
                if (scanner != null) {
                    // Scanning stops before connecting, so no further scan results arrive while
                    // the connection is being set up.
                    scanner.stopScan(activity.scanCallback);
                }
                // A fresh record replaces any earlier one on the activity, so a second tap starts
                // from empty data. The record takes the device's address and advertised name.
                HardwareInfo info = new HardwareInfo();
                activity.setDeviceInfo(info);
                info.macAddress = device.getAddress();
                HardwareInfo current = activity.getDeviceInfo();
                if (current != null) {
                    current.brandName = device.getName();
                }
                String name = device.getName();
                // Devices other than BLUFI and Roomate connect through the connection service
                if (!StringsKt.contains(name, "BLUFI", false)) {
                    if (!StringsKt.contains(device.getName(), "Roomate", false)) {
                        // The pairing dialog is shown before the service call. The service, the
                        // record and the handler must all be set, or checkNotNull throws.
                        activity.showPairingDialog(true);
                        DeviceConnectionService service = activity.getServiceC();
                        Intrinsics.checkNotNull(service);
                        HardwareInfo extenderInfo = activity.getDeviceInfo();
                        Intrinsics.checkNotNull(extenderInfo);
                        ScanActivity.ActivityHandler handler = activity.getHandlerC();
                        Intrinsics.checkNotNull(handler);
                        activity.setDeviceConnection(service.getConnection(extenderInfo, handler));
                        break;
                    }
                }
                // Devices whose name contains either checked text get fixed code, firmware and
                // model values. They then connect directly by address instead of through the
                // service.
                HardwareInfo blufiInfo = activity.getDeviceInfo();
                if (blufiInfo != null) {
                    blufiInfo.deviceCode = "BW8493 v0.0";
                }
                if (blufiInfo != null) {
                    blufiInfo.firmwareVersion = "v1.0.0.35";
                }
                if (blufiInfo != null) {
                    blufiInfo.deviceName = "BW8493";
                }
                activity.connect(device.getAddress());
                break;
            }
            case 2:
                ((CloneDeviceActivity) this.target).showCloneConfirm((CloneDeviceActivity) this.target, (VirtualDevice) this.payload);
                break;
            case 3: {
                DeviceTypeActivity activity = (DeviceTypeActivity) this.target;
                Category category = (Category) this.payload;
                // Learn-key flows (addType 2) open the learn-key brand list; others open the plain
                // brand list. Category id "0" is the only one sent with region GLOBAL and device
                // type AC. For example, a category with id "5" gets its region from ExtenderPrefs
                // and device type AV.
                Intent intent = new Intent(activity, activity.getAddType() == 2 ? LearnKeyBrandActivity.class : BrandActivity.class).putExtra("categoryId", category.id).putExtra("categoryName", category.name).putExtra("region", Intrinsics.areEqual(category.id, "0") ? "GLOBAL" : ExtenderPrefs.regionOf(activity, null, null)).putExtra("deviceType", Intrinsics.areEqual(category.id, "0") ? "AC" : "AV");
                activity.startActivity(intent);
                break;
            }
            case 4: {
                ManageLearnKeyActivity activity = (ManageLearnKeyActivity) this.target;
                DeviceCode deviceCode = (DeviceCode) this.payload;
                BaseDialog dialog = new ThemeDialog(activity);
                dialog.setTitle("Delete Key");
                dialog.setMessage("Are you sure you would like to delete this key?");
                dialog.setNegativeButton("No");
                // Only the Yes button carries an action, which hands the activity and the pressed
                // code to RemoteLearnKeyAction.
                dialog.setPositiveButton("Yes", new RemoteLearnKeyAction(activity, deviceCode));
                dialog.show();
                break;
            }
            default: {
                // Every action other than 0 to 4 lands here, so this branch needs an
                // AvControlFragment target and a DeviceCode payload. The code is sent through the
                // fragment's ControlActivity.
                AvControlFragment fragment = (AvControlFragment) this.target;
                DeviceCode deviceCode = (DeviceCode) this.payload;
                ControlActivity mainActivity = fragment.mainActivity;
                mainActivity.sendAcCommand(deviceCode);
                break;
            }
        }
    }
}
