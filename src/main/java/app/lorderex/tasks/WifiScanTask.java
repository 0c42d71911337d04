/*
 * Asks the device, through the client, for a Wi-Fi scan. When the request cannot be posted, it
 * reports an empty list with status -1002 to the listener through the client's handler.
 */
package app.lorderex.tasks;

import blufi.espressif.BlufiClientImpl;

import android.util.Log;

import java.util.Collections;
import java.util.List;

public final class WifiScanTask extends BlufiClientImpl.Task {
    public final BlufiClientImpl client;

    public WifiScanTask(BlufiClientImpl client) {
        this.client = client;
    }

    @Override
    public final void execute() {
        boolean posted;
        try {
            posted = client.post(false, BlufiClientImpl.WIFI_LIST, null);
        } catch (InterruptedException e) {
            Log.w("BlufiClientImpl", "post requestDeviceWifiScan interrupted");
            // Restores the interrupt flag that catching the exception cleared, so callers further
            // up can still see the interruption.
            Thread.currentThread().interrupt();
            posted = false;
        }

        if (!posted) {
            // Report an empty scan result when the request could not be sent
            List list = Collections.emptyList();
            client.handler.post(new DispatchRunnable(client, -1002, list, 0));
        }
    }
}
