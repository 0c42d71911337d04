/*
 * Walks the gate screen through its three checks in order: Bluetooth permissions, location
 * services and the Bluetooth radio, all failing at the start. After each step the test fixes that
 * condition through the shadows and then reports a result or resumes the screen. The screen then
 * swaps to the next check's text and button. Once all three hold, a resume starts the dashboard
 * and finishes the gate.
 */
package com.app.lorderex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.location.LocationManager;
import android.provider.Settings;

import com.app.lorderex.tools.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    @Test
    public void eachUnmetStepShowsItsTextAndButtonUntilAllHoldThenTheDashboardOpens() throws Exception {
        try (AppHost host = new AppHost()) {
            // Denying just one of the pair fails the permission step, because the request below
            // asks for both.
            shadowOf(host.app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
            LocationManager location = host.app.getSystemService(LocationManager.class);
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            // Both location providers are turned off, so no provider counts as on.
            shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            BluetoothAdapter adapter = host.app.getSystemService(BluetoothManager.class).getAdapter();
            shadowOf(adapter).setEnabled(false);
            ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
            PermissionActivity gate = controller.get();
            ShadowActivity shadow = shadowOf(gate);

            // Android 12+: both Bluetooth permissions, asked once, then only the app settings can grant them.
            assertTrue(AppHost.texts(gate).containsAll(List.of(gate.getString(R.string.locate_permission_desc), "Request permission")));
            AppHost.click(gate, "Request permission");
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            assertEquals(11, request.requestCode);
            assertArrayEquals(new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, request.requestedPermissions);
            AppHost.click(gate, "Request permission");
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivity().getAction());

            shadowOf(host.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
            // Robolectric records permission requests without answering them, so the callback is
            // invoked by hand. Granting first makes the recheck see both permissions held.
            gate.onRequestPermissionsResult(11, request.requestedPermissions, new int[] {0, 0});
            assertTrue(AppHost.texts(gate).containsAll(List.of("Location", gate.getString(R.string.turn_on_location), "Go to settings")));
            AppHost.click(gate, "Go to settings");
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadow.getNextStartedActivity().getAction());

            // Only the network provider is turned back on, showing that one provider is enough;
            // the pause and resume make the screen check again.
            shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            controller.pause().resume();
            assertTrue(AppHost.texts(gate).containsAll(List.of("Bluetooth", "Turn on Bluetooth")));
            AppHost.click(gate, "Turn on Bluetooth");
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadow.getNextStartedActivity().getAction());

            shadowOf(adapter).setEnabled(true);
            controller.pause().resume();
            // With the radio on, the last check passes during resume and the dashboard starts
            // without any further tap.
            assertEquals(DashboardActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            assertTrue(gate.isFinishing());
        }
    }
}
