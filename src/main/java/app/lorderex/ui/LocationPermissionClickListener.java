/*
 * Handles a click on the permission screen by kind. Kind 0 asks for fine location. Any other kind
 * asks the system to turn Bluetooth on, with request code 0. The permission path follows the
 * activity's locationAsked flag. A rationale or a first request shows the system prompt, and a
 * repeat without a rationale opens the app's settings page.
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

public final class LocationPermissionClickListener implements View.OnClickListener {
    public final int kind;
    public final PermissionActivity activity;

    @Override
    public final void onClick(View view) {
        PermissionActivity activity = this.activity;
        switch (kind) {
            case 0: {
                // This acts only while the permission is not granted. Below API 23 no rationale
                // is asked for.
                if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    boolean showRationale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            ? ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_FINE_LOCATION") : false;
                    // The activity's locationRequestCode identifies this request when the
                    // permission result comes back.
                    int requestCode = activity.locationRequestCode;
                    if (showRationale) {
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, requestCode);
                    } else if (activity.locationAsked) {
                        // asked before and no rationale: only the app settings can grant it now
                        activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                                Uri.parse("package:com.app.lorderex")));
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, requestCode);
                    }
                    // The flag is set after any branch. Once the permission is granted the whole
                    // block is skipped, and a kind 0 click then does nothing.
                    activity.locationAsked = true;
                }
                return;
            }
            default:
                // The enable-Bluetooth result returns to the activity with request code 0, the
                // same code the Bluetooth listener uses for location settings.
                activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 0);
                return;
        }
    }

    public LocationPermissionClickListener(PermissionActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
