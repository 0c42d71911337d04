package app.lorderex.tasks;

import android.util.Log;

import java.util.Collections;
import java.util.List;

public final class WifiScanTask extends ConnectFragment.Task {
    public final ConnectFragment owner;

    public WifiScanTask(ConnectFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        ConnectFragment fragment = owner;

        boolean posted;
        try {
            posted = fragment.startScan(false, 36, null);
        } catch (InterruptedException e) {
            Log.w("BlufiClientImpl", "post requestDeviceWifiScan interrupted");
            // Restores the interrupt flag so code further up the stack still sees the
            // interruption.
            Thread.currentThread().interrupt();
            posted = false;
        }

        if (!posted) {
            // Report an empty scan result when the request could not be sent
            List list = Collections.emptyList();
            // Code -1002 with an empty list goes through DispatchRunnable kind 0 and reaches the
            // listener like a normal scan result.
            fragment.handler.post(new DispatchRunnable(fragment, -1002, list, 0));
        }
    }
}
