/*
 * Performs one fetch, store and retry step for CodeSearchActivity. It copies the screen's device
 * with codeNum in place of stSwing and asks activity.helper for that code set through the hub. On
 * a failed result it closes the connection dialog and shows the result's status and text. On
 * success the codes are saved before the UI step, so they are stored by the time searchCodes runs
 * again with the same codeNum and primary.
 */
package app.lorderex.ui;

import androidx.lifecycle.IrCodeStore;

import aircon.VirtualDevice;
import aircon.HardwareInfo;
import app.api.ListResult;
import com.app.lorderex.setup.CodeSearchActivity;

/**
 * Power test of an AC code set whose codes are not stored yet: fetches the code set (server
 * function 502), stores it where a download keeps it (IrCodeStore.i, "<mac>-irCodeDataAC-<codeNum>") and
 * runs the test again. Runs off the UI thread; kind 1 is the code-search screen, the only caller.
 */
public final class SearchCodesRunnable implements Runnable {
    public final CodeSearchActivity activity;
    public final String codeNum;
    public final boolean primary;

    public SearchCodesRunnable(CodeSearchActivity activity, String codeNum, boolean primary, int kind) {
        this.activity = activity;
        this.codeNum = codeNum;
        this.primary = primary;
    }

    @Override
    public final void run() {
        VirtualDevice device = activity.getGetDevice();
        HardwareInfo hub = activity.getHub();
        // The code number to fetch travels in stSwing, as on a download; the screen's device keeps its own.
        VirtualDevice request = new VirtualDevice(device.stPower, device.stTemp, device.stFan, device.stMode, codeNum,
                device.keyId, device.irData, device.macAddress, device.virtualDeviceId);
        ListResult result = activity.helper.fetchIrCodes(hub, request, 0);
        if (!result.isSuccess()) {
            activity.updateConnectionDialog(false, null);
            activity.showMessage(result.status, result.text);
            return;
        }
        // Stored under hub.macAddress, not under the device's own macAddress.
        new IrCodeStore(activity).saveAcCodes(hub.macAddress, codeNum, result.items);
        activity.runOnUiThread(() -> {
            // The dialog closes on both paths, before any retry.
            activity.updateConnectionDialog(false, null);
            // Fewer than two codes can't give a power code; testing again would only fetch again.
            if (result.items.size() > 1) {
                activity.searchCodes(codeNum, primary);
            }
        });
    }
}
