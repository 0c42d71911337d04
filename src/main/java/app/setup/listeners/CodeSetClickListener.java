/*
 * Applies a tapped code set row to the device held by CodeSearchActivity. The Ref.BooleanRef flag
 * is read at click time, so changes made to it after construction take effect. A device whose
 * stPower is "0" stores a statusSync flag and then takes one of three routes: hand the work to
 * CodeSearchTask2, send the codes from sharedPref.loadAcCodes, or fetch them with
 * CodeSearchSendRunnable. Every other device sends the codes from loadAvCodes or falls back to
 * ActivityTaskRunnable. Each direct send resets the progress views to 0% and passes a key map to
 * DeviceConnection.sendCommand.
 */
package app.setup.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ExtenderPrefs;
import androidx.lifecycle.IrCodeStore;

import app.lorderex.tasks.ActivityTaskRunnable;
import app.remote.DeviceConnection;
import app.lorderex.ui.ByteHexFormatter;
import app.lorderex.ui.HexByteFormatterB2;
import app.lorderex.ui.HexByteFormatterE;
import app.control.actions.HexFormatter;
import aircon.AcCodeGenerator;
import aircon.DeviceCode;
import aircon.DeviceInfo;
import aircon.VirtualDevice;
import firmware.image.ImageLoader;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import com.app.lorderex.control.ControlActivity;
import com.app.lorderex.setup.CodeSearchActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Click listener for a single code set row in the list.
 *
 * For the current code row it opens ControlActivity. For any other row it takes the
 * row's code number and either sends its stored codes to the connected device or
 * fetches them first.
 */
public final class CodeSetClickListener implements View.OnClickListener {
    public final Ref.BooleanRef currentCodeFlag;
    public final CodeSearchActivity activity;
    public final CodeSearchActivity.BrandAdapter adapter;
    /**
     * This index is applied to adapter.getDevices() when the click happens, so a list that has
     * changed since binding can select another row or throw IndexOutOfBoundsException.
     */
    public final int position;
    public final DeviceInfo codeSet;

    @Override
    public final void onClick(View view) {
        if (currentCodeFlag.element) {
            activity.startActivity(new Intent(activity, ControlActivity.class));
        } else {
            ArrayList<DeviceInfo> arrayList = adapter.getDevices();
            Intrinsics.checkNotNull(arrayList);
            String str = arrayList.get(position).deviceId;
            Intrinsics.checkNotNull(str);

            // When retries is null, i stays 0. Only the value 1 changes which route is taken
            // below.
            Integer num = codeSet.retries;
            int i = 0;
            if (num != null) {
                i = num.intValue();
            }
            VirtualDevice device = activity.getGetDevice();
            // A null device does not equal "0", so it goes to the else branch, where checkNotNull
            // on its virtualDeviceId throws.
            if (Intrinsics.areEqual(device != null ? device.stPower : null, "0")) {
                // The codes are loaded before branching so that the empty check further down can
                // use them.
                ArrayList<DeviceCode> codes = activity.sharedPref.loadAcCodes(ExtenderPrefs.currentHardware(activity).macAddress, str);
                // codeNum is set on the activity before any fetch or send, so from here on the
                // activity holds the selected code number.
                activity.codeNum = str;
                IrCodeStore sharedPref = activity.sharedPref;
                String macAddress = ExtenderPrefs.currentHardware(activity).macAddress;
                // statusSync is stored as true only when retries is 1.
                boolean statusSync = i == 1;
                Intrinsics.checkNotNullParameter(macAddress, "macAddress");
                SharedPreferences.Editor editor = sharedPref.prefs.edit();
                // The key is the MAC address with "-statusSync" appended; for example, MAC m gives
                // "m-statusSync".
                editor.putBoolean(macAddress.concat("-statusSync"), statusSync);
                editor.apply();
                // When the extender takes full AC code sets (not BW8492) and retries is 1, the fetch and send run in
                // CodeSearchTask2 mode 0 off the UI thread, with retries passed in as number.
                if ((ExtenderPrefs.currentHardware(activity).isNewFirmwareModel() || ExtenderPrefs.currentHardware(activity).isBw8493Model()) && i == 1) {
                    // The connection dialog is shown before the background work starts.
                    // CodeSearchTask2 hides it again after a successful fetch.
                    activity.updateConnectionDialog(true, Boolean.FALSE);
                    String codeNum = str;
                    AsyncTask.execute(new CodeSearchTask2(activity, i, codeNum, 0));
                } else {
                    // codes already stored for this code set are sent at once; otherwise they are fetched first
                    if (!codes.isEmpty()) {
                        AcCodeGenerator codeGenerator = new AcCodeGenerator(str, codes);
                        SharedPreferences pref = activity.getSharedPreferences("localData1", Context.MODE_PRIVATE);
                        String virtualDeviceId = pref.getString("CurrentVirtualDeviceId", "");
                        HashMap<String, ArrayList<DeviceCode>> tempdata2 =
                                codeGenerator.buildKeyMap(virtualDeviceId == null ? "" : virtualDeviceId);
                        Log.d("pndebug", "data size: " + tempdata2.size());
                        ArrayList<DeviceCode> arrayList2 = tempdata2.get("1");
                        if (arrayList2 != null) {
                            for (DeviceCode next : arrayList2) {
                                Log.d("pndebug", "out " + next.keyId + " " + next.irData);
                            }
                        }
                        // onClick runs on the UI thread, so the progress views are reset directly
                        // here, without the runOnUiThread that CodeSearchTask2 needs.
                        activity.showProgressDialog();
                        TextView textView = activity.progressText;
                        if (textView != null) {
                            textView.setText("0%");
                        }
                        ProgressBar progressBar = activity.progressBar;
                        if (progressBar != null) {
                            progressBar.setProgress(0);
                        }
                        VirtualDevice modeDevice = activity.getGetDevice();
                        Intrinsics.checkNotNull(modeDevice);
                        String str2 = modeDevice.stMode;
                        VirtualDevice swingDevice = activity.getGetDevice();
                        Intrinsics.checkNotNull(swingDevice);
                        // Example: stMode "2" and stSwing "5" give "2_5". Here stSwing is used as
                        // it stands, not overwritten with the code number.
                        String str3 = str2 + "_" + swingDevice.stSwing;
                        byte[] commandBytes = CodeSearchActivity.toBytes(str3);
                        // This route joins the bytes with HexByteFormatterE, the AV route uses
                        // HexFormatter.SECOND_INSTANCE, and CodeSearchTask2 uses HexByteFormatter.
                        String ir = ImageLoader.joinBytesToString(
                                commandBytes,
                                "",
                                HexByteFormatterE.INSTANCE);
                        System.out.println((Object) ("String: " + str3));
                        System.out.println((Object) ("Hex: " + ImageLoader.joinBytesToString(commandBytes, " ",
                                ByteHexFormatter.INSTANCE)));
                        DeviceConnection deviceConnection = activity.connection;
                        if (deviceConnection != null) {
                            // On this route the formatted string is always sent, with no model
                            // check and a null string argument, unlike CodeSearchTask2.
                            DeviceConnection.sendCommand(deviceConnection,
                                    260112,
                                    ir,
                                    Integer.parseInt(activity.sharedPref.getCurrentVirtualDeviceId()), tempdata2,
                                    null, 96);
                        }
                    } else {
                        // Nothing is stored for this code number yet, so the dialog is shown and
                        // CodeSearchSendRunnable in mode 0 fetches the codes off the UI thread.
                        activity.updateConnectionDialog(true, Boolean.FALSE);
                        String codeNum = str;
                        AsyncTask.execute(new CodeSearchSendRunnable(0, activity, codeNum));
                    }
                }
            } else {
                IrCodeStore sharedDatas = new IrCodeStore(this.activity);
                String virtualDeviceId = device != null ? device.virtualDeviceId : null;
                Intrinsics.checkNotNull(virtualDeviceId);

                // For a non-AC device, codes are looked up by the device's virtualDeviceId and the
                // code number, with false as the third argument.
                HashMap<String, ArrayList<DeviceCode>> tempdata = sharedDatas.loadAvCodes(
                        virtualDeviceId, str, false);
                activity.codeNum = str;
                // An empty map means nothing is stored yet, so ActivityTaskRunnable runs in the
                // background with mode 5 instead of a send.
                if (tempdata.isEmpty()) {
                    activity.updateConnectionDialog(true, Boolean.FALSE);
                    String codeNum = str;
                    AsyncTask.execute(new ActivityTaskRunnable(5, activity,
                            codeNum));
                } else {
                    activity.showProgressDialog();
                    TextView textView = activity.progressText;
                    if (textView != null) {
                        textView.setText("0%");
                    }
                    ProgressBar progressBar = activity.progressBar;
                    if (progressBar != null) {
                        progressBar.setProgress(0);
                    }
                    VirtualDevice modeDevice = activity.getGetDevice();
                    Intrinsics.checkNotNull(modeDevice);
                    String stMode = modeDevice.stMode;
                    VirtualDevice swingDevice = activity.getGetDevice();
                    Intrinsics.checkNotNull(swingDevice);
                    String swing = stMode + "_" + swingDevice.stSwing;
                    byte[] codeSend = CodeSearchActivity.toBytes(swing);
                    String hexCode = ImageLoader.joinBytesToString(
                            codeSend, "", HexFormatter.SECOND_INSTANCE);
                    System.out.println((Object) ("String: " + swing));
                    String hexString = ImageLoader.joinBytesToString(
                            codeSend, " ", HexByteFormatterB2.INSTANCE);
                    System.out.println((Object) ("Hex: " + hexString));

                    DeviceConnection handle = activity.connection;
                    if (handle != null) {
                        // The loaded map is sent unchanged. The activity's current virtual device
                        // id has to parse as an int, or parseInt throws.
                        DeviceConnection.sendCommand(handle, 260112, hexCode, Integer.parseInt(activity.sharedPref.getCurrentVirtualDeviceId()), tempdata,
                                null, 96);
                    }
                }
            }
        }
    }

    public CodeSetClickListener(Ref.BooleanRef isCurrentCode, CodeSearchActivity codeSearchActivity,
                                CodeSearchActivity.BrandAdapter adapter, int position, DeviceInfo codeSet) {
        this.currentCodeFlag = isCurrentCode;
        this.activity = codeSearchActivity;
        this.adapter = adapter;
        this.position = position;
        this.codeSet = codeSet;
    }
}
