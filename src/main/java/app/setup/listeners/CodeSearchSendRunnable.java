/*
 * Downloads the IR codes for an air conditioner code number and pushes them to the connected hub;
 * any other action value only shows a power toast. Action 0 fetches codes through the activity's
 * IrCodeApi and builds a key map and a control summary from the result. It saves the codes and the
 * summary locally and resets the progress views. Finally it sends a command through the activity's
 * DeviceConnection, with the hex of the current mode and swing as the payload. The fetch returns
 * its result directly on the calling thread; only the progress reset is posted to the UI thread.
 */
package app.setup.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import aircon.AcCodeGenerator;
import aircon.AcSummary;
import aircon.DeviceCode;
import aircon.VirtualDevice;
import aircon.HardwareInfo;

import app.api.IrCodeApi;
import app.api.ListResult;
import app.lorderex.ui.ByteHexFormatter;
import app.remote.DeviceConnection;

import com.app.lorderex.setup.CodeSearchActivity;
import firmware.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class CodeSearchSendRunnable implements Runnable {
    public final int action;
    public final CodeSearchActivity activity;
    /**
     * For action 0 this is the code number; for any other action it is the key id, and "1" selects
     * the power-on toast.
     */
    public final String key;

    public CodeSearchSendRunnable(int i, CodeSearchActivity codeSearchActivity, String str) {
        this.action = i;
        this.activity = codeSearchActivity;
        this.key = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        CodeSearchActivity activity = this.activity;
        String key = this.key;
        switch (i) {
            case 0: {
                int flag = CodeSearchActivity.defaultFlag;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(key, "$codeNum");
                IrCodeApi irCodeApi = activity.helper;
                if (irCodeApi == null) {
                    // A helper that was never set throws an exception naming the property, instead
                    // of failing later with a null pointer.
                    Intrinsics.throwUninitializedPropertyAccessException("remoteble");
                    throw null;
                }
                HardwareInfo hub = activity.getHub();
                Intrinsics.checkNotNull(hub);
                VirtualDevice device = activity.getGetDevice();
                Intrinsics.checkNotNull(device);
                // The code number is written into stSwing before the fetch, so the payload built
                // below from stMode and stSwing ends in this code. For example, mode "1" with code
                // "0123" gives "1_0123".
                device.stSwing = key;
                Unit unit = Unit.INSTANCE;
                ListResult result = irCodeApi.fetchIrCodes(hub, device, 0);
                // On failure the result's status and text are shown, and nothing is saved or sent.
                if (!result.isSuccess()) {
                    activity.showMessage(result.status, result.text);
                    return;
                }
                activity.updateConnectionDialog(false, null);
                AcCodeGenerator acCodeGenerator = new AcCodeGenerator(key, result.items);
                String virtualDeviceId = activity.getSharedPreferences("localData1", Context.MODE_PRIVATE).getString("CurrentVirtualDeviceId", "");
                // The stored id defaults to an empty string, and a null value is mapped to "" as
                // well, so buildKeyMap always gets a string.
                if (virtualDeviceId == null) {
                    virtualDeviceId = "";
                }
                HashMap keyMap = acCodeGenerator.buildKeyMap(virtualDeviceId);
                // The summary comes from a second generator built over the same key and items; the
                // key map above came from the first.
                AcSummary acSummary = new AcCodeGenerator(key, result.items).buildControlState(result.header);
                // The codes are saved under the current hardware's MAC and the code number. The
                // summary is saved below in localData1 under "<mac>-irCodeDataACSummary-<code>".
                new androidx.lifecycle.IrCodeStore(activity).saveAcCodes(androidx.activity.ExtenderPrefs.currentHardware(activity).macAddress, key, result.items);
                SharedPreferences sharedPreferences = activity.getSharedPreferences("localData1", Context.MODE_PRIVATE);
                String macAddress = androidx.activity.ExtenderPrefs.currentHardware(activity).macAddress;
                Intrinsics.checkNotNullParameter(macAddress, "macAddress");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // apply writes the summary in the background and does not report failure.
                editor.putString(macAddress + "-irCodeDataACSummary-" + key, acSummary.toJson().toString());
                editor.apply();
                Log.d("pndebug", "data size: " + keyMap.size());
                // Only the entry under key "1" is logged, one line per code; if that entry is
                // missing, nothing is logged.
                ArrayList codes = (ArrayList) keyMap.get("1");
                if (codes != null) {
                    for (DeviceCode deviceCode : (Iterable<DeviceCode>) codes) {
                        Log.d("pndebug", "out " + deviceCode.keyId + " " + deviceCode.irData);
                    }
                }
                activity.showProgressDialog();
                // This runs off the main thread, so the progress views are reset on it, after
                // the dialog that showProgressDialog posts.
                activity.runOnUiThread(() -> {
                    TextView textView = activity.progressText;
                    if (textView != null) {
                        textView.setText("0%");
                    }
                    ProgressBar progressBar = activity.progressBar;
                    if (progressBar != null) {
                        progressBar.setProgress(0);
                    }
                });
                VirtualDevice modeDevice = activity.getGetDevice();
                Intrinsics.checkNotNull(modeDevice);
                String stMode = modeDevice.stMode;
                VirtualDevice swingDevice = activity.getGetDevice();
                Intrinsics.checkNotNull(swingDevice);
                String codeKey = stMode + "_" + swingDevice.stSwing;
                // The mode and swing string is turned into bytes and then into a hex string with
                // no separator for the payload. The space-separated form is only printed.
                byte[] bytes = CodeSearchActivity.toBytes(codeKey);
                String payload = ImageLoader.joinBytesToString(bytes, "", ByteHexFormatter.INSTANCE);
                System.out.println((Object) Intrinsics.stringPlus("String: ", codeKey));
                System.out.println((Object) Intrinsics.stringPlus("Hex: ", ImageLoader.joinBytesToString(bytes, " ", ByteHexFormatter.INSTANCE)));
                DeviceConnection deviceConnection = activity.connection;
                // Without a connection the codes stay saved, but no command is sent.
                if (deviceConnection == null) {
                    return;
                }
                androidx.lifecycle.IrCodeStore prefs = activity.sharedPref;
                if (prefs != null) {
                    // The value from prefs.getCurrentVirtualDeviceId() must parse as an int, or NumberFormatException is
                    // thrown.
                    DeviceConnection.sendCommandWithDefaults(deviceConnection, 260112, payload, Integer.parseInt(prefs.getCurrentVirtualDeviceId()), keyMap, null, 96);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPref");
                    throw null;
                }
            }
            default: {
                int flag = CodeSearchActivity.defaultFlag;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // checkNotNullParameter throws on a null key, so this branch needs one.
                Intrinsics.checkNotNullParameter(key, "$keyId");
                // Key "1" shows "Power ON emitted"; any other key shows "Power Off emitted".
                Toast.makeText(activity, Intrinsics.stringPlus(Intrinsics.areEqual(key, "1") ? "Power ON" : "Power Off", " emitted"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
