/*
 * Shared helpers for the learn-key tests. They build the VirtualDevice a screen receives,
 * optionally backed by keys saved through Saved for one slot of the box. They also tap list rows
 * through their adapter and open LearnKeyActivity, waiting until its box connection is ready.
 * Helpers that touch the box need a live AppHost. Each tap drains the main looper, so the activity
 * it started can be read right after.
 */
package com.app.lorderex.setup;

import android.content.Intent;
import android.widget.ListView;

import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.Saved;

import org.robolectric.Robolectric;

import aircon.DeviceCode;
import aircon.VirtualDevice;

/** What the learn-key tests share: the device handed on, its learned keys, a row tap and the learn screen. */
final class LearnKeys {
    private LearnKeys() {
    }

    /** A device of category categoryId as LearnKeyBrandActivity hands it on (brand typed, brand id "0"). */
    static VirtualDevice newDevice(String categoryId) {
        // Category "0" is named AC and every other category TV; for example, newDevice("1") gives
        // a TV.
        return new VirtualDevice(categoryId, "0".equals(categoryId) ? "AC" : "TV", "0", "Acme", "", "GLOBAL", "", "", "");
    }

    static DeviceCode key(String keyId) {
        // Only keyId is set; every other field keeps DeviceCode's defaults.
        DeviceCode key = new DeviceCode();
        key.keyId = keyId;
        return key;
    }

    /** The device of slot vid on the box, keys stored as LearnKeyTask stores learned keys. */
    static VirtualDevice learnedDevice(AppHost host, String categoryId, String vid, String... keyIds) {
        // The keys are saved before the device is built, so a screen started with it finds them
        // already stored for slot vid.
        Saved.learnedKeys(host, vid, keyIds);
        VirtualDevice device = newDevice(categoryId);
        // The box address and slot tie this device to the keys just saved for BOX_ADDRESS and vid.
        device.macAddress = AppHost.BOX_ADDRESS;
        device.virtualDeviceId = vid;
        device.stSwing = "0";
        return device;
    }

    /** Clicks row position of the list as a tap on it does. */
    static void tapRow(ListView list, int position) {
        // getView builds a fresh row view for position rather than the one on screen;
        // performItemClick then runs the list's item-click listener with id 0.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        AppHost.idle();
    }

    /** LearnKeyActivity for one key, connected to the box. */
    static LearnKeyActivity learn(AppHost host, VirtualDevice device, DeviceCode key, boolean isEdit) throws InterruptedException {
        Intent intent = new Intent(host.app, LearnKeyActivity.class).putExtra("device", device).putExtra("deviceCode", key)
                .putExtra("isEdit", isEdit).putExtra("from", 0);
        LearnKeyActivity activity = Robolectric.buildActivity(LearnKeyActivity.class, intent).setup().get();
        // Waits until the handle exists and reports state 901, so a caller can act on the screen
        // at once.
        AppHost.waitFor(() -> activity.getConnectionHandle() != null && activity.getConnectionHandle().connectionState == 901);
        return activity;
    }
}
