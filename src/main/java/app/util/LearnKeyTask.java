/*
 * Runs one of two jobs chosen by mode. Mode 0 hands a typeface to a font callback. Any other mode
 * treats target as a LearnKeyActivity and arg as a Bundle and saves a newly learned IR key. When
 * not editing, that branch first stores the activity's virtual device in the database, stamped
 * with the current hardware MAC and virtual device id. It then sets the key's IR data from the
 * bundle, calls deleteLearnedCode, appends the key to the learned-code JSON list in shared
 * preferences, and opens ManageLearnKeyActivity.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.activity.ExtenderPrefs;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.IrCodeStore;

import com.app.lorderex.datastore.AppDatabase;
import com.app.lorderex.setup.LearnKeyActivity;
import com.app.lorderex.setup.ManageLearnKeyActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

import aircon.DeviceCode;
import aircon.VirtualDevice;
import kotlin.jvm.internal.Intrinsics;

public final class LearnKeyTask implements Runnable {
    /**
     * Selects the branch in run: 0 for the font callback, any other value for the learn-key flow;
     * target and arg are cast to match, so a mismatched pair throws ClassCastException.
     */
    public final int mode;
    public final Object target;
    public final Object arg;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ResourcesCompat.FontCallback typefaceListener = (ResourcesCompat.FontCallback) target;
                Typeface typeface = (Typeface) arg;

                typefaceListener.onFontRetrieved(typeface);
                break;
            default:
                LearnKeyActivity activity = (LearnKeyActivity) target;
                Bundle bundle = (Bundle) arg;
                Intrinsics.checkNotNullParameter(activity, "$activity");
                // The database insert happens only when isEdit is false; in edit mode this block
                // is skipped and only the stored key list changes.
                if (!activity.isEdit) {
                    VirtualDevice device = activity.irDevice;
                    if (device == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("irDevice");
                        // throwUninitializedPropertyAccessException always throws, so this throw
                        // null only ends the branch and is never reached.
                        throw null;
                    }

                    device.setMacAddress(ExtenderPrefs.currentHardware(activity).macAddress);
                    IrCodeStore sharedPref = activity.viewModel;
                    if (sharedPref == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("sharedPref");
                        throw null;
                    }

                    // The device id comes from the viewModel store, and stSwing is fixed to "0"
                    // before the row is inserted.
                    device.virtualDeviceId = sharedPref.getCurrentVirtualDeviceId();
                    device.stSwing = "0";
                    AppDatabase database = activity.database;
                    if (database == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("appDB");
                        throw null;
                    }

                    database.deviceCodeDao().insert(device);
                }

                String searchData = null;
                // A null bundle or a missing "learnSearchData" entry leaves irData null.
                if (bundle != null) {
                    searchData = bundle.getString("learnSearchData");
                }

                activity.deviceCode.irData = searchData;
                IrCodeStore codeStore = new IrCodeStore(activity);
                String macAddress = ExtenderPrefs.currentHardware(activity).macAddress;
                SharedPreferences preferences = activity.getSharedPreferences("localData1", Context.MODE_PRIVATE);
                String virtualDeviceId = preferences.getString("CurrentVirtualDeviceId", "");
                String currentDeviceId = "";
                // Falls back to an empty string so the id passed to deleteLearnedCode is never
                // null.
                if (virtualDeviceId == null) {
                    virtualDeviceId = "";
                }

                // Called before loadLearnedCodes below, with the same MAC and device id, so the
                // list is read back only after this deletion.
                codeStore.deleteLearnedCode(macAddress, virtualDeviceId, activity.deviceCode);
                // A fresh store is built, and the MAC and device id are read again for the append
                // step.
                codeStore = new IrCodeStore(activity);
                macAddress = ExtenderPrefs.currentHardware(activity).macAddress;
                preferences = activity.getSharedPreferences("localData1", Context.MODE_PRIVATE);
                String storedDeviceId = preferences.getString("CurrentVirtualDeviceId", "");
                if (storedDeviceId != null) {
                    currentDeviceId = storedDeviceId;
                }

                DeviceCode newCode = activity.deviceCode;
                Intrinsics.checkNotNullParameter(macAddress, "macAddress");
                Intrinsics.checkNotNullParameter(newCode, "newCode");
                // Existing codes are copied in their stored order and the new one is put last, so
                // the saved array always ends with this key.
                ArrayList learnedCodes = codeStore.loadLearnedCodes(macAddress, currentDeviceId);
                JSONArray newArray = new JSONArray();
                Iterator iterator = learnedCodes.iterator();

                while (iterator.hasNext()) {
                    DeviceCode code = (DeviceCode) iterator.next();
                    newArray.put(code.toJson());
                }

                newArray.put(newCode.toJson());
                SharedPreferences.Editor editor = codeStore.prefs.edit();
                // The preference key joins prefix, MAC and device id, e.g. MAC "m1" and id "5"
                // give "learnIrCodeData-m1-5"; the whole list is rewritten as one JSON string.
                editor.putString("learnIrCodeData-" + macAddress + '-' + currentDeviceId, newArray.toString());
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the next screen can read the new list.
                editor.apply();
                Intent intent = new Intent(activity, ManageLearnKeyActivity.class);
                VirtualDevice addedDevice = activity.irDevice;
                if (addedDevice == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("irDevice");
                    throw null;
                }

                // isAddingKey is the inverse of isEdit (XOR with true), while addedKey is always
                // true.
                intent.putExtra("device", addedDevice).putExtra("isAddingKey", activity.isEdit ^ true).putExtra("from", activity.sourceFlag).putExtra("addedKey", true);
                Intrinsics.checkNotNullExpressionValue(intent, "Intent(\n                \u2026putExtra(\"addedKey\",true)");
                activity.startActivity(intent);
                break;
        }
    }

    public LearnKeyTask(int mode, Object target, Object arg) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }
}
