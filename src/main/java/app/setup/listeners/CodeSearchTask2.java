/*
 * Runnable whose mode selects one of two jobs for CodeSearchActivity. In mode 0, which
 * CodeSetClickListener starts with AsyncTask.execute off the UI thread, it fetches the code set
 * named by text through the activity's IrCodeApi. It then stores the codes and a control-state
 * summary, opens the progress dialog and sends a key map over the activity's connection. Any other
 * mode shows a "Network Error" dialog built from number and text. That mode touches views
 * directly, so it has to run on the UI thread.
 */
package app.setup.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ExtenderPrefs;
import androidx.lifecycle.IrCodeStore;

import app.api.IrCodeApi;
import app.api.ListResult;
import app.remote.DeviceConnection;
import app.lorderex.ui.HexByteFormatter;
import app.lorderex.ui.ByteHexFormatter;
import app.ui.dialogs.BaseDialog;
import app.ui.dialogs.ThemeDialog;
import aircon.AcCodeGenerator;
import aircon.AcSummary;
import aircon.DeviceCode;
import aircon.VirtualDevice;
import aircon.HardwareInfo;
import firmware.image.ImageLoader;
import kotlin.jvm.internal.Intrinsics;

import com.app.lorderex.R;
import com.app.lorderex.setup.CodeSearchActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class CodeSearchTask2 implements Runnable {
    /**
     * 0 selects the fetch-and-send job; any other value selects the error dialog.
     */
    public final int mode;
    public final CodeSearchActivity activity;
    /**
     * In mode 0 this is the retries count passed to fetchIrCodes; in the other mode it is the
     * error number shown in the dialog title.
     */
    public final int number;
    /**
     * In mode 0 this is the code number to fetch; in the other mode it is the dialog message.
     */
    public final String text;

    @Override
    public final void run() {
        int number = this.number;
        String text = this.text;
        CodeSearchActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(text, "$codeNum");
                IrCodeApi api2 = activity.helper;
                HardwareInfo hub = activity.getHub();
                Intrinsics.checkNotNull(hub);
                VirtualDevice device = activity.getGetDevice();
                Intrinsics.checkNotNull(device);
                // The code number is written into the shared device's stSwing before the fetch, so
                // the mode and swing string built further down ends with this code number.
                device.stSwing = text;
                ListResult codeNfo = api2.fetchIrCodes(hub, device, number);
                // If the fetch fails, the status and text go to showMessage and nothing is stored
                // or sent.
                if (!codeNfo.isSuccess()) {
                    activity.showMessage(codeNfo.status, codeNfo.text);
                    return;
                }
                activity.updateConnectionDialog(false, null);
                String string = activity.getSharedPreferences("localData1", Context.MODE_PRIVATE).getString("CurrentVirtualDeviceId", "");
                // A null stored id is replaced by an empty string, so buildKeyMap never receives
                // null.
                if (string == null) {
                    string = "";
                }
                // Two generators are built from the same code number and fetched items: one
                // produces the key map that is sent, the other produces the summary saved below.
                HashMap<String, ArrayList<DeviceCode>> buildKeyMap = new AcCodeGenerator(text, codeNfo.items).buildKeyMap(string);
                AcSummary buildControlState = new AcCodeGenerator(text, codeNfo.items).buildControlState(codeNfo.header);
                // Codes are stored under the current hardware's MAC address and the code number
                // before any send is attempted.
                new IrCodeStore(activity).saveAcCodes(ExtenderPrefs.currentHardware(activity).macAddress, text, codeNfo.items);
                SharedPreferences.Editor edit = activity.getSharedPreferences("localData1", Context.MODE_PRIVATE).edit();
                // Key format is "<mac>-irCodeDataACSummary-<code number>"; text "12" gives
                // "...-irCodeDataACSummary-12".
                edit.putString(ExtenderPrefs.currentHardware(activity).macAddress + "-irCodeDataACSummary-" + text, buildControlState.toJson().toString());
                edit.apply();
                Log.d("pndebug", "data size: " + buildKeyMap.size());
                // Only the entries under key "1" are logged, and only for debugging.
                ArrayList<DeviceCode> arrayList = buildKeyMap.get("1");
                if (arrayList != null) {
                    for (DeviceCode next : arrayList) {
                        Log.d("pndebug", "out " + next.keyId + " " + next.irData);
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
                VirtualDevice deviceInfo2 = activity.getGetDevice();
                Intrinsics.checkNotNull(deviceInfo2);
                String str2 = deviceInfo2.stMode;
                VirtualDevice deviceInfo22 = activity.getGetDevice();
                Intrinsics.checkNotNull(deviceInfo22);
                // Example: stMode "2" and code number "12" give "2_12". toBytes turns this into
                // bytes, and HexByteFormatter joins them with no separator.
                String str = str2 + "_" + deviceInfo22.stSwing;
                byte[] bytes = CodeSearchActivity.toBytes(str);
                String str3 = ImageLoader.joinBytesToString(bytes,
                        "",
                        HexByteFormatter.INSTANCE);
                System.out.println((Object) ("String: " + str));
                System.out.println((Object) ("Hex: " + ImageLoader.joinBytesToString(bytes, " ",
                        ByteHexFormatter.INSTANCE)));
                // With no connection the send is skipped, and the progress dialog opened above is
                // not closed here.
                DeviceConnection deviceConnection = activity.connection;
                if (deviceConnection != null) {
                    // The hex data and the "1" argument are sent only to a BW8459 (MCU v2) extender; otherwise
                    // both are null.
                    String data = ExtenderPrefs.currentHardware(activity).isBw8459Model() ? str3 : null;
                    // The current virtual device id has to parse as an int; otherwise parseInt
                    // throws NumberFormatException on this background thread.
                    DeviceConnection.sendCommand(deviceConnection, 260112,
                            data,
                            Integer.parseInt(activity.sharedPref.getCurrentVirtualDeviceId()),
                            buildKeyMap,
                            ExtenderPrefs.currentHardware(activity).isBw8459Model() ? "1" : null,
                            64);
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(text, "$message");
                // The connection dialog and the layout's progress bar are hidden first, so neither
                // stays on screen over the error dialog.
                activity.updateConnectionDialog(false, null);
                activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
                BaseDialog dialog = new ThemeDialog(activity);
                dialog.setTitle("Network Error " + number);
                dialog.setMessage(text);
                // The dialog cannot be cancelled, so the user has to press a button. Exit finishes
                // the activity through CodeSearchFinishAction, and Discard runs EmptyResultAction,
                // which returns without doing anything.
                dialog.setCancelable(false);
                dialog.setNegativeButton("Exit", new CodeSearchFinishAction(activity));
                dialog.setPositiveButton(R.string.Discard, EmptyResultAction.instance);
                dialog.show();
                break;
        }
    }

    public CodeSearchTask2(CodeSearchActivity activity, int number, String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.number = number;
        this.text = text;
    }
}
