/*
 * Dialog button handler that asks the connection service for a new link to the current extender
 * and stores it as the activity's otaSession, replacing the one before.
 */
package ota;

import android.content.DialogInterface;
import android.os.Handler;

import com.app.lorderex.connection.DeviceConnectionService;
import com.app.lorderex.ota.OTAActivity;

/**
 * "Retry" of OTAActivity's disconnected dialog: reconnects to the current extender. Once the
 * upgrade has started the replies go to the restore handler, before it to the version check.
 */
public final class OtaRetryListener implements DialogInterface.OnClickListener {

    public final OTAActivity activity;

    public final boolean upgradeWasStarted;

    public OtaRetryListener(OTAActivity activity_, boolean upgradeWasStarted_) {
        activity = activity_;
        upgradeWasStarted = upgradeWasStarted_;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Runs even when the service is not bound, in which case no connection is requested.
        activity.updateConnectionDialog(true, null);
        DeviceConnectionService service = activity.service;
        if (service != null) {
            // The choice rests on the flag given at construction, not on the activity's state at
            // click time.
            Handler handler = upgradeWasStarted ? activity.downloadAllDeviceCodeHandler : activity.activityHandler;
            activity.otaSession = service.getConnection(androidx.activity.ExtenderPrefs.currentHardware(activity), handler);
        }
    }
}
