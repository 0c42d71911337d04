/*
 * Serves four SmartSearchActivity buttons, picked by mode. Mode 0 shows progress and the
 * connection dialog and sends command 26 with the current item's brandId. Mode 1 answers NO, opens
 * TestSearchActivity or closes the screen, depending on lastCode, and mode 2 restarts the search.
 * Any other mode saves the found entryList under irDevice.stSwing as AC or AV codes and then sends
 * them through connectionHandle. A device whose stPower is "0" gets the whole key map; every other
 * device gets only its first stored code.
 */
package app.setup.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ExtenderPrefs;
import androidx.lifecycle.IrCodeStore;

import app.remote.DeviceConnection;
import app.lorderex.ui.AcConstants;
import aircon.AcCodeGenerator;
import aircon.AcInfo;
import aircon.AcSummary;
import aircon.DeviceCode;
import aircon.DeviceFilter;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.app.lorderex.setup.SmartSearchActivity;
import com.app.lorderex.setup.TestSearchActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class SmartSearchClickListener implements View.OnClickListener {
    /**
     * 0, 1 and 2 select the fixed actions below; any other value runs the save-and-send path.
     */
    public final int mode;
    public final SmartSearchActivity activity;

    @Override
    public final void onClick(View view) {
        int number = this.mode;
        SmartSearchActivity smartSearchActivity = this.activity;
        switch (number) {
            case 0:
                Intrinsics.checkNotNullParameter(smartSearchActivity, "this$0");
                smartSearchActivity.showProgress(2, false);
                // The connection dialog is shown before the request is sent. With no
                // connectionHandle, nothing is sent and the dialog stays open.
                smartSearchActivity.updateConnectionDialog(true, (Boolean) false);
                DeviceConnection connectionHandle = smartSearchActivity.connectionHandle;
                if (connectionHandle != null) {
                    DeviceFilter item =
                            smartSearchActivity.currentItem;
                    // A null currentItem sends a null brand id; the command is still sent.
                    DeviceConnection.sendCommand(connectionHandle, 26, (String) (item != null ? item.brandId : null),
                            (Integer) null, (HashMap) null, (String) null, 124);
                    return;
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(smartSearchActivity, "this$0");
                // lastCode picks the action: "continue" replies NO, "end" opens TestSearchActivity
                // with irDevice, and anything else, including null, finishes the activity.
                if (Intrinsics.areEqual(smartSearchActivity.lastCode, "continue")) {
                    smartSearchActivity.sendCommand("NO");
                } else if (Intrinsics.areEqual(smartSearchActivity.lastCode, "end")) {
                    // After "Code not found" it opens the test of the brand's code sets one by one.
                    smartSearchActivity.startActivity(new Intent(smartSearchActivity, TestSearchActivity.class).putExtra("device", smartSearchActivity.irDevice));
                } else {
                    smartSearchActivity.finish();
                }
                return;
            case 2:
                Intrinsics.checkNotNullParameter(smartSearchActivity, "this$0");
                smartSearchActivity.startSearch();
                return;
            default:
                Intrinsics.checkNotNullParameter(smartSearchActivity, "this$0");
                // AC save: the codes are stored under the current hardware's MAC address and
                // stSwing, and a control-state summary built from remoteProfile is saved alongside
                // them.
                if (AcConstants.supported.contains(smartSearchActivity.irDevice.stPower)) {
                    IrCodeStore irCodeStore = new IrCodeStore(smartSearchActivity);
                    String m = ExtenderPrefs.currentHardware(
                            smartSearchActivity).macAddress;
                    String str = smartSearchActivity.irDevice.stSwing;
                    Intrinsics.checkNotNull(str);
                    irCodeStore.saveAcCodes(m, str, smartSearchActivity.entryList);
                    AcInfo profile = smartSearchActivity.remoteProfile;
                    Log.d("pn", "" + (profile != null ? profile.toString() : null));
                    Object dataCodes = AcCodeGenerator.acStatus483;
                    String str2 = smartSearchActivity.irDevice.stSwing;
                    Intrinsics.checkNotNull(str2);
                    SmartSearchActivity smartSearchActivity2 = smartSearchActivity;
                    AcInfo acInfo = smartSearchActivity.remoteProfile;
                    // remoteProfile has to be set by this point. If it is null, this throws after
                    // the codes have already been saved.
                    Intrinsics.checkNotNull(acInfo);
                    AcSummary buildControlState = new AcCodeGenerator(str2, smartSearchActivity.entryList).buildControlState(acInfo);
                    SharedPreferences.Editor edit2 = smartSearchActivity2.getSharedPreferences("localData1", Context.MODE_PRIVATE).edit();
                    StringBuilder sb2 = new StringBuilder();
                    String m3 = ExtenderPrefs.currentHardware(smartSearchActivity2).macAddress;
                    String str3 = smartSearchActivity2.irDevice.stSwing;
                    Intrinsics.checkNotNull(str3);
                    Intrinsics.checkNotNullParameter(m3, "macAddress");
                    // Same key format as CodeSearchTask2: "<mac>-irCodeDataACSummary-<stSwing>".
                    sb2.append(m3 + "-irCodeDataACSummary-" + str3);
                    edit2.putString(sb2.toString(), buildControlState.toJson().toString());
                    edit2.apply();
                } else {
                    // AV save: the codes are stored by stSwing only, without the MAC address.
                    IrCodeStore irCodeStore2 = new IrCodeStore(smartSearchActivity);
                    String str4 = smartSearchActivity.irDevice.stSwing;
                    Intrinsics.checkNotNull(str4);
                    irCodeStore2.saveAvCodes(str4, smartSearchActivity.entryList);
                }
                String str5 = smartSearchActivity.irDevice.stSwing;
                Intrinsics.checkNotNull(str5);
                // The send route depends on whether stPower equals "0". This is a separate check
                // from the AcConstants.supported test used for saving above.
                if (Intrinsics.areEqual((Object) smartSearchActivity.irDevice.stPower, (Object) "0")) {
                    // The key map is built with the fixed id "1"; the current virtual device id is
                    // passed separately to sendCommand.
                    HashMap<String, ArrayList<DeviceCode>> buildKeyMap = new AcCodeGenerator(str5, smartSearchActivity.entryList).buildKeyMap("1");
                    // On both send routes, deviceKey is set to the code number before sending.
                    smartSearchActivity.deviceKey = str5;
                    // onClick already runs on the UI thread, so runOnUiThread executes
                    // SmartSearchTask mode 1 at once, before the progress views are reset below.
                    smartSearchActivity.runOnUiThread(new SmartSearchTask(smartSearchActivity, 1));

                    TextView textView = smartSearchActivity.progressText;
                    if (textView != null) {
                        textView.setText("0%");
                    }
                    ProgressBar progressBar = smartSearchActivity.progressBar;
                    if (progressBar != null) {
                        progressBar.setProgress(0);
                    }
                    DeviceConnection deviceConnection = smartSearchActivity.connectionHandle;
                    if (deviceConnection != null) {
                        HashMap hashMap = buildKeyMap;
                        DeviceConnection.sendCommand(deviceConnection, 260112,
                                null,
                                StringsKt.toIntOrNull(smartSearchActivity.sharedPref.getCurrentVirtualDeviceId()),
                                hashMap, null, 96);
                    }
                } else {
                    HashMap<String, ArrayList<DeviceCode>> tempdata2 =
                            new IrCodeStore(smartSearchActivity).loadAvCodes(smartSearchActivity.sharedPref.getCurrentVirtualDeviceId(),
                            str5, ExtenderPrefs.currentHardware(smartSearchActivity).isBw8613Model());
                    smartSearchActivity.deviceKey = str5;
                    // Codes are looked up using the current virtual device id as the map key. A
                    // missing entry throws at checkNotNull, and an empty list throws
                    // IndexOutOfBoundsException at get(0).
                    ArrayList<DeviceCode> storedCodes = tempdata2.get(smartSearchActivity.sharedPref.getCurrentVirtualDeviceId());
                    Intrinsics.checkNotNull(storedCodes);
                    // Only the first stored code is sent, wrapped in a one-element list.
                    ArrayList tempdata3 = CollectionsKt.arrayListOf(new DeviceCode[]{storedCodes.get(0)});

                    TextView textView2 = smartSearchActivity.progressText;
                    if (textView2 != null) {
                        textView2.setText("0%");
                    }
                    ProgressBar progressBar2 = smartSearchActivity.progressBar;
                    if (progressBar2 != null) {
                        progressBar2.setProgress(0);
                    }
                    // pendingSave is set even when connectionHandle is null and nothing is sent.
                    smartSearchActivity.setPendingSave(true);
                    DeviceConnection deviceConnection2 = smartSearchActivity.connectionHandle;
                    if (deviceConnection2 != null) {
                        Integer currentVid = StringsKt.toIntOrNull(smartSearchActivity.sharedPref.getCurrentVirtualDeviceId());
                        // The key is the parsed id turned back into text: for example, "07"
                        // becomes "7", and a non-numeric id becomes "null".
                        String vidKey = String.valueOf(StringsKt.toIntOrNull(smartSearchActivity.sharedPref.getCurrentVirtualDeviceId()));
                        HashMap hashMap2 = MapsKt.hashMapOf(new Pair[]{new Pair(vidKey, tempdata3)});
                        DeviceConnection.sendCommand(deviceConnection2,
                                260112, null, currentVid, hashMap2, null,
                                96);
                    }
                }
                return;
        }
    }

    public SmartSearchClickListener(SmartSearchActivity smartSearchActivity, int number) {
        this.mode = number;
        this.activity = smartSearchActivity;
    }
}
