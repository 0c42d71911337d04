/*
 * Runs the later steps of pairing a scanned device, chosen by action, against a ScanActivity.
 * Action 0 tears everything down, 1 posts ConnectionTask's timeout step, and 2 hides the pairing
 * dialog, then gives the device a token from local settings and a fixed model before step 3 saves
 * it. Action 5 saves a device that already holds a server token, 4 hides the pairing dialog, and
 * any other value shows the Wi-Fi scan status. The saving steps write the activity's record to the
 * database, remove the Bluetooth bond and move on to RenameActivity.
 */
package app.lorderex.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.app.lorderex.RenameActivity;
import com.app.lorderex.ScanActivity;
import com.app.lorderex.connection.DeviceConnectionService;
import com.app.lorderex.datastore.AppDatabase;

import androidx.activity.ExtenderPrefs;
import androidx.appcompat.app.AlertDialog;
import blufi.espressif.BlufiClient;
import hardware.HardwareInfoDao;
import app.ui.dialogs.BaseDialog;
import kotlin.jvm.internal.Intrinsics;
import aircon.DeviceInfoDao;
import aircon.HardwareInfo;
import app.remote.DeviceConnection;

public final class ScanActivityTask implements Runnable {
    public final int action;
    public final ScanActivity activity;

    public ScanActivityTask(ScanActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ScanActivity activity = this.activity;
        switch (this.action) {
            // The pairing, password and list dialogs are each closed when present.
            case 0: {
                Log.d("PNDIALOG", "dialog off");
                AlertDialog dialog = activity.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
                BaseDialog pairingDialog = activity.getPasswordDialog();
                if (pairingDialog != null) {
                    pairingDialog.dismiss();
                }
                BaseDialog listDialog = activity.listDialog;
                if (listDialog != null) {
                    listDialog.dismiss();
                }
                // Close the client and release the device connection
                try {
                    BlufiClient blufiClient = activity.blufiClient;
                    if (blufiClient != null) {
                        // Closing the client and releasing the connection share one try, so an
                        // exception from close also skips the release.
                        blufiClient.close();
                    }
                    DeviceConnection extenderConfig = activity.getDeviceConnection();
                    if (extenderConfig != null && activity.getServiceC() != null) {
                        ScanActivity.ActivityHandler handler = activity.getHandlerC();
                        Intrinsics.checkNotNull(handler);
                        DeviceConnectionService.forgetConnection(extenderConfig, handler);
                    }
                } catch (Exception e) {
                    // Ignore any errors during cleanup
                }
                break;
            }
            case 1:
                // Posts the timeout step, which also reports the error to the user.
                activity.runOnUiThread(new ConnectionTask(activity, 0));
                break;
            case 2: {
                // Queued handler work is dropped before the pairing dialog is hidden, so nothing
                // posted earlier on that handler runs afterwards.
                activity.getHandler().removeCallbacksAndMessages(null);
                activity.runOnUiThread(new ConnectionTask(activity, 1));
                HardwareInfo extenderInfo = activity.getDeviceInfo();
                if (extenderInfo != null) {
                    // The token comes from the "deviceToken" setting (none ships with the app); a
                    // fixed model and hardware version are set here, before case 3 stores the record.
                    extenderInfo.token = activity.getSharedPreferences("localData1", Context.MODE_PRIVATE).getString("deviceToken", null);
                }
                if (extenderInfo != null) {
                    extenderInfo.deviceName = "BW8459";
                }
                if (extenderInfo != null) {
                    extenderInfo.deviceCode = "BW8459";
                }
                // Storing runs as a separate step posted after these fields are set, so the saved
                // record carries them.
                activity.runOnUiThread(new ScanActivityTask(activity, 3));
                break;
            }
            case 3: {
                HardwareInfo extenderInfo = activity.getDeviceInfo();
                Intrinsics.checkNotNull(extenderInfo);
                // Marks this address as the current device, then inserts the record.
                ExtenderPrefs.setCurrentMacAddress(activity, extenderInfo.macAddress);
                AppDatabase appDB = activity.getDatabase();
                HardwareInfoDao hardwareInfoDao = appDB.hardwareInfoDao();
                HardwareInfo extenderInfo2 = activity.getDeviceInfo();
                Intrinsics.checkNotNull(extenderInfo2);
                hardwareInfoDao.insert(extenderInfo2);
                AppDatabase appDB2 = activity.getDatabase();
                DeviceInfoDao deviceCodeDao = appDB2.deviceCodeDao();
                HardwareInfo extenderInfo3 = activity.getDeviceInfo();
                Intrinsics.checkNotNull(extenderInfo3);
                // Stored device codes for this address are deleted, so a re-paired device starts
                // with none. Step 5 skips this deletion.
                deviceCodeDao.deleteByMacAddress(extenderInfo3.macAddress);
                HardwareInfo extenderInfo4 = activity.getDeviceInfo();
                Intrinsics.checkNotNull(extenderInfo4);
                // The Bluetooth bond is removed after saving, and the rename screen opens with
                // goControl 1. In ActionClickListener's rename branch, a goControl value of 1
                // leads on to the dashboard.
                activity.removeBond(extenderInfo4.macAddress);
                activity.startActivity(new Intent(activity, RenameActivity.class).putExtra("goControl", 1));
                activity.finish();
                break;
            }
            case 4:
                activity.showPairingDialog(false);
                break;
            case 5: {
                HardwareInfo info = activity.getDeviceInfo();
                Intrinsics.checkNotNull(info);
                // Same save as step 3, except that existing device codes for the address are kept.
                // The token here was set by ConnectionTask step 2.
                ExtenderPrefs.setCurrentMacAddress(activity, info.macAddress);
                AppDatabase appDB = activity.getDatabase();
                HardwareInfoDao hardwareInfoDao = appDB.hardwareInfoDao();
                HardwareInfo info2 = activity.getDeviceInfo();
                Intrinsics.checkNotNull(info2);
                hardwareInfoDao.insert(info2);
                HardwareInfo info3 = activity.getDeviceInfo();
                Intrinsics.checkNotNull(info3);
                activity.removeBond(info3.macAddress);
                activity.startActivity(new Intent(activity, RenameActivity.class).putExtra("goControl", 1));
                activity.finish();
                break;
            }
            default: {
                // Sets the status text only; the scan itself is started by ConnectionTask's
                // default step.
                TextView textView = activity.getStatusPN();
                if (textView != null) {
                    textView.setText("Scanning Wi-Fi list");
                }
                break;
            }
        }
    }
}
