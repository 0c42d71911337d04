/*
 * Handles a click on the permission screen in one of two ways chosen by kind. Kind 0 asks for the
 * Bluetooth scan and connect permissions. Any other kind opens the system location source settings
 * for a result with request code 0. The permission path reads and then sets the activity's
 * bluetoothAsked flag, so a click with no rationale shows the system prompt the first time and the
 * app's settings page after that.
 */
package app.lorderex.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.lorderex.PermissionActivity;

public final class BluetoothPermissionClickListener implements View.OnClickListener {
    public final int kind;
    public final PermissionActivity activity;

    @Override
    public final void onClick(View view) {
        PermissionActivity activity = this.activity;
        switch (kind) {
            case 0: {
                // This acts while either permission is not granted. Below API 23 no rationale
                // is asked for, so showRationale stays false.
                if (ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                    boolean showRationale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            ? ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.BLUETOOTH_SCAN") : false;
                    // The code the activity receives with its permission result is the activity's
                    // own bluetoothRequestCode.
                    int requestCode = activity.bluetoothRequestCode;
                    if (showRationale) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{"android.permission.BLUETOOTH_SCAN",
                                "android.permission.BLUETOOTH_CONNECT"}, requestCode);
                    } else if (activity.bluetoothAsked) {
                        // asked before and no rationale: only the app settings can grant it now
                        activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                                Uri.parse("package:com.app.lorderex")));
                    } else {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{"android.permission.BLUETOOTH_SCAN",
                                "android.permission.BLUETOOTH_CONNECT"}, requestCode);
                    }
                    // The flag is set after any of the three branches. A later click without a
                    // rationale therefore opens the settings page instead of the prompt.
                    activity.bluetoothAsked = true;
                }
                return;
            }
            default:
                // Every kind other than 0 lands here, and the result returns to the activity with
                // request code 0.
                activity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 0);
                return;
        }
    }

    public BluetoothPermissionClickListener(PermissionActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
