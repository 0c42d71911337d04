/*
 * Either forwards GATT objects to the provisioning listener or, for a learn search, queries an IR
 * code service and routes the screen by the answer. The learn path first dispatches an
 * ActionRunnable to the UI thread. It then sends the current hardware info, the device's key id,
 * power and fan state, and the four strings to `queryBrandDetail`, and clears the connection
 * dialog. A failure becomes a DispatchRunnable kind 4 error dialog. A result with codes opens
 * CodeSearchActivity, and an empty result bumps the activity's `state` and dispatches the next
 * step.
 */
package app.lorderex.tasks;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;

import com.app.lorderex.setup.CodeSearchActivity;
import com.app.lorderex.setup.LearnSearchActivity;

import aircon.VirtualDevice;
import aircon.HardwareInfo;

import app.api.CodeResponse;
import app.api.IrCodeApi;

import org.json.JSONObject;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClientImpl;

import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 forwards GATT objects to the provisioning client's listener. Any other kind reuses the four
 * slots as String arguments for a learn-code query made for a LearnSearchActivity.
 */
public final class LearnCodeRequestRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object gatt;
    public final Object service;
    public final Object characteristic;
    public final Object secondCharacteristic;

    /**
     * For non-zero kinds, the four slots are passed to `queryBrandDetail` after the power and fan
     * strings, in field order.
     */
    public LearnCodeRequestRunnable(Object target,
                                    Object gatt,
                                    Object service,
                                    Object characteristic,
                                    Object secondCharacteristic,
                                    int kind) {
        this.kind = kind;
        this.target = target;
        this.gatt = gatt;
        this.service = service;
        this.characteristic = characteristic;
        this.secondCharacteristic = secondCharacteristic;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                BlufiClientImpl.GattCallback callback = (BlufiClientImpl.GattCallback) target;
                BluetoothGatt gatt = (BluetoothGatt) this.gatt;
                BluetoothGattService service = (BluetoothGattService) this.service;
                BluetoothGattCharacteristic ch1 = (BluetoothGattCharacteristic) this.characteristic;
                BluetoothGattCharacteristic ch2 = (BluetoothGattCharacteristic) this.secondCharacteristic;
                if (callback.client.listener != null) {
                    BlufiCallback listener = callback.client.listener;
                    listener.onGattPrepared(gatt, service, ch1, ch2);
                }
                return;
            }
            default: {
                LearnSearchActivity activity = (LearnSearchActivity) target;
                String gattStr = (String) gatt;
                String serviceStr = (String) service;
                String charStr = (String) characteristic;
                String secondStr = (String) secondCharacteristic;
                Intrinsics.checkNotNullParameter(activity, "$activity");
                // This is dispatched before the query, which runs inline on the current thread and
                // returns its CodeResponse directly.
                activity.runOnUiThread(new androidx.activity.ActionRunnable(13, activity));
                IrCodeApi api = new IrCodeApi(activity);
                HardwareInfo deviceInfo = androidx.activity.ExtenderPrefs.currentHardware(activity);
                VirtualDevice irRuntime = activity.device;
                // `activity.device` is re-read and checked before each field read. An unset device
                // throws UninitializedPropertyAccessException naming irDevice, so the following
                // throw is never reached.
                if (irRuntime == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("irDevice");
                    throw null;
                }
                String keyIdField = irRuntime.keyId;
                // `keyId`, `stPower` and `stFan` must each be non-null; `checkNotNull` throws
                // before any request is made.
                Intrinsics.checkNotNull(keyIdField);
                VirtualDevice irRuntime2 = activity.device;
                if (irRuntime2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("irDevice");
                    throw null;
                }
                String stateA = irRuntime2.stPower;
                Intrinsics.checkNotNull(stateA);
                VirtualDevice irRuntime3 = activity.device;
                if (irRuntime3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("irDevice");
                    throw null;
                }
                String stateB = irRuntime3.stFan;
                Intrinsics.checkNotNull(stateB);
                CodeResponse result = api.queryBrandDetail(deviceInfo, keyIdField, stateA, stateB, gattStr, serviceStr, charStr, secondStr);
                // The connection dialog is cleared whether or not the query succeeded.
                activity.updateConnectionDialog(false, Boolean.FALSE);
                if (!result.isSuccess()) {
                    int code = result.getCode();
                    String error = result.getText();
                    // No dialog is shown once the screen is finishing or destroyed, so the failure
                    // then passes without notice.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.runOnUiThread(new DispatchRunnable(activity, code, error, 4));
                    }
                } else {
                    // `payload` is cast before the try block, so a non-String payload throws
                    // ClassCastException that is not caught below.
                    String payload = (String) result.payload;
                    try {
                        // A usable learn result carries a non-empty "codeNum" entry
                        if (new JSONObject(payload).has("codeNum") && !Intrinsics.areEqual(new JSONObject(payload).getString("codeNum"), "{}")) {
                            // A hit resets `state` to 0; for example, after two empty results
                            // `state` goes from 2 to 0. CodeSearchActivity then receives the
                            // device and the raw JSON text as learnResult.
                            activity.state = 0;
                            Intent intent = new Intent(activity, CodeSearchActivity.class);
                            VirtualDevice device = activity.device;
                            if (device == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("irDevice");
                                throw null;
                            }
                            intent.putExtra("device", device);
                            intent.putExtra("learnResult", payload);
                            activity.startActivity(intent);
                        } else {
                            // `state` rises by one for each result whose codeNum is missing or
                            // "{}", and this happens before UiStepRunnable 10 is dispatched.
                            activity.state++;
                            activity.runOnUiThread(new androidx.activity.UiStepRunnable(10, activity));
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }
    }
}
