package com.app.lorderex.setup;

import android.content.Intent;
import android.widget.ListView;

import androidx.activity.i_2;
import androidx.lifecycle.n_2;

import com.app.lorderex.datastore.AppDatabase;
import com.app.lorderex.tools.AppHost;

import org.json.JSONArray;
import org.robolectric.Robolectric;

import aircon.DeviceCode;
import aircon.DeviceInfo2;
import aircon.DeviceInfo3;

/** What the learn-key tests start from: the box as the current extender, one of its slots chosen. */
final class LearnKeys {
    private LearnKeys() {
    }

    /** The box saved and current, virtual device slot vid chosen (as the details screen leaves them). */
    static void useSlot(AppHost host, String vid) {
        DeviceInfo3 box = new DeviceInfo3();
        box.macAddress = AppHost.BOX_ADDRESS;
        AppDatabase.getInstance(host.app).hardwareInfoDao().insert(box);
        i_2.k0(host.app, AppHost.BOX_ADDRESS);
        new n_2(host.app).n(vid);
    }

    /** A device of category categoryId as LearnKeyBrandActivity hands it on (brand typed, brand id "0"). */
    static DeviceInfo2 newDevice(String categoryId) {
        return new DeviceInfo2(categoryId, "0".equals(categoryId) ? "AC" : "TV", "0", "Acme", "", "GLOBAL", "", "", "");
    }

    static DeviceCode key(String keyId) {
        DeviceCode key = new DeviceCode();
        key.keyId = keyId;
        return key;
    }

    /** The device of slot vid on the box, keys stored as LearnKeyTask stores learned keys. */
    static DeviceInfo2 learnedDevice(AppHost host, String categoryId, String vid, String... keyIds) {
        JSONArray keys = new JSONArray();
        for (String keyId : keyIds) {
            DeviceCode key = key(keyId);
            key.irData = "26000C00" + keyId;
            keys.put(key.toJson());
        }
        host.app.getSharedPreferences("localData1", 0).edit()
                .putString("learnIrCodeData-" + AppHost.BOX_ADDRESS + "-" + vid, keys.toString()).apply();
        DeviceInfo2 device = newDevice(categoryId);
        device.macAddress = AppHost.BOX_ADDRESS;
        device.virtualDeviceId = vid;
        device.stSwing = "0";
        return device;
    }

    /** Clicks row position of the list as a tap on it does. */
    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        AppHost.idle();
    }

    /** LearnKeyActivity for one key, connected to the box. */
    static LearnKeyActivity learn(AppHost host, DeviceInfo2 device, DeviceCode key, boolean isEdit) throws InterruptedException {
        Intent intent = new Intent(host.app, LearnKeyActivity.class).putExtra("device", device).putExtra("deviceCode", key)
                .putExtra("isEdit", isEdit).putExtra("from", 0);
        LearnKeyActivity activity = Robolectric.buildActivity(LearnKeyActivity.class, intent).setup().get();
        AppHost.waitFor(() -> activity.getConnectionHandle() != null && activity.getConnectionHandle().connectionState == 901);
        return activity;
    }
}
