/*
 * Robolectric tests of copying devices from another stored extender to the current box.
 * saveExtenders stores a source extender with an AC, a TV and a learned TV, plus the AC's summary
 * and the learned codes, and makes the box the current extender. open builds CloneDeviceActivity
 * and waits for its service to bind, and tap presses a device tile by its location label. The
 * tests check the code sets the box received, the rows and codes stored for the box, and the
 * dialogs for refusals, failures and an outdated source firmware.
 */
package com.app.lorderex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.IrCodeStore;
import androidx.recyclerview.widget.RecyclerView;

import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.R;
import com.app.lorderex.datastore.AppDatabase;
import com.app.lorderex.ota.OTAActivity;
import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.Saved;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import aircon.AcSummary;
import aircon.VirtualDevice;

@RunWith(RobolectricTestRunner.class)
public class CloneDeviceActivityTest {
    static final String SOURCE = "A4:C1:38:F0:0A:02";

    /**
     * The current extender (the box) and a source extender with an AC (code set 1234, summary), a TV (code
     * set 555) and a learned TV in slots 1-3, stored as the app stores them.
     */
    static AppDatabase saveExtenders(AppHost host, String currentModel, String sourceFirmware) {
        // The source runs sourceFirmware, so a test can pass an older version to make the screen
        // ask for an upgrade.
        Saved.extender(host, SOURCE, "Bedroom", "BW8613_0001", sourceFirmware);
        Saved.current(host, currentModel + "_0001", "1.2.6.0");
        AppDatabase db = Saved.acAndTv(host, SOURCE);
        // A fourth device, a TV in slot 3 with code set "0"; its codes live in shared preferences
        // and not in the database.
        db.deviceCodeDao().insert(new VirtualDevice("2", "TV", "0", "Sony", "0", "GLOBAL", "", SOURCE, "3"));
        AcSummary summary = new AcSummary();
        summary.full = 1;
        // A summary with full 1 stored for code set 1234 under the source, which a full clone
        // copies and the BW8492 target refuses.
        new IrCodeStore(host.app).saveAcSummary(SOURCE, "1234", summary);
        // Learned codes are a JSON array stored in shared preferences under a key built from the
        // source address and slot 3; here it holds one code whose IR data is L1.
        host.app.getSharedPreferences("localData1", Context.MODE_PRIVATE).edit()
                .putString("learnIrCodeData-" + SOURCE + "-3", new JSONArray().put(Saved.code(1, "L1").toJson()).toString()).apply();
        return db;
    }

    /**
     * Static so a test can destroy the screen after open returns; each open replaces it.
     */
    static ActivityController<CloneDeviceActivity> controller;

    static CloneDeviceActivity open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(CloneDeviceActivity.class, intent).setup();
        CloneDeviceActivity screen = controller.get();
        // The screen binds a service on start, and nothing is tapped until the binding has
        // arrived.
        AppHost.waitFor(() -> screen.service != null);
        return screen;
    }

    /** Taps the tile of slot vdev in the given list. */
    static void tap(Activity screen, int list, String slotLabel) {
        RecyclerView rv = screen.findViewById(list);
        // Looks for the tile by its location label rather than its index, so the screen's list
        // order does not matter.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View tile = rv.getChildAt(i);
            if (slotLabel.contentEquals(((TextView) tile.findViewById(R.id.tvDeviceLocation)).getText())) {
                tile.findViewById(R.id.layoutContent).performClick();
                AppHost.idle();
                return;
            }
        }
        // No tile had that label, so the test fails at once.
        throw new AssertionError("no tile " + slotLabel);
    }

    @Test
    public void cloneAllCopiesEveryDeviceWithItsCodesToTheCurrentExtender() throws Exception {
        try (AppHost host = new AppHost()) {
            AppDatabase db = saveExtenders(host, "BW8613", "1.2.6.0");
            // With no deviceId and isPreview true, the screen shows the whole source extender, and
            // Clone Device copies all of it.
            CloneDeviceActivity screen = open(new Intent(host.app, CloneDeviceActivity.class)
                    .putExtra("isAC", false).putExtra("macAddress", SOURCE).putExtra("isPreview", true));

            AppHost.click(screen, "Clone Device");
            assertTrue(AppHost.dialogTexts().contains("Clone Extender"));
            AppHost.click(screen, "Yes");
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Download Completed"));

            // Exactly one command starting "260112," is sent for the whole clone.
            assertEquals(1, host.box.received.stream().filter(c -> c.startsWith("260112,")).count());
            // All three slots receive code sets, in slot order.
            assertEquals(Arrays.asList("1", "2", "3"), new ArrayList<>(host.box.codeSets.keySet()));
            assertEquals(3, db.deviceCodeDao().listByMacAddress(AppHost.BOX_ADDRESS).size());
            IrCodeStore store = new IrCodeStore(host.app);
            // The AC's downloaded codes, its summary and the learned TV's codes are stored under
            // the box's address as well.
            assertEquals("AA", store.loadAcCodes(AppHost.BOX_ADDRESS, "1234").get(0).irData);
            assertEquals(1, store.getAcSummary(AppHost.BOX_ADDRESS, "1234").full);
            assertEquals("L1", store.loadLearnedCodes(AppHost.BOX_ADDRESS, "3").get(0).irData);

            AppHost.click(screen, "OK");
            // 300 ms of looper time let the delayed start of the details screen run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(HardwareDetailsActivity.class.getName(), next.getComponent().getClassName());
            // The details screen is started with loadDevice false.
            assertFalse(next.getBooleanExtra("loadDevice", true));
        }
    }

    @Test
    public void cloneOneSendsTheDeviceToTheTargetSlotAndCopiesItThere() throws Exception {
        try (AppHost host = new AppHost()) {
            AppDatabase db = saveExtenders(host, "BW8613", "1.2.6.0");
            // deviceId 4 names the slot on the box that receives the copy.
            CloneDeviceActivity screen = open(new Intent(host.app, CloneDeviceActivity.class)
                    .putExtra("deviceId", "4").putExtra("isAC", false).putExtra("macAddress", SOURCE));

            tap(screen, R.id.rvDevice, "Device 1");
            assertTrue(AppHost.dialogTexts().contains("Are you sure you would like to clone this device?"));
            AppHost.click(screen, "Yes");
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Download Completed"));

            assertEquals(Arrays.asList("4"), new ArrayList<>(host.box.codeSets.keySet()));
            assertTrue(host.box.codeSets.get("4").contains("P1"));
            VirtualDevice copy = db.deviceCodeDao().findByDevice(AppHost.BOX_ADDRESS, "4");
            // The copy keeps stMode and stSwing from the source device.
            assertEquals("LG", copy.stMode);
            assertEquals("555", copy.stSwing);

            // a second clone in the same screen, the learned TV, keeps no codes of the first
            AppHost.click(screen, "OK");
            tap(screen, R.id.rvDevice, "Device 2");
            AppHost.click(screen, "Yes");
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Download Completed"));
            // The second clone leaves none of the first clone's downloaded codes in slot 4 and
            // stores its learned code there instead.
            assertTrue(db.deviceDao().findByDevice(AppHost.BOX_ADDRESS, "4").isEmpty());
            assertEquals("L1", new IrCodeStore(host.app).loadLearnedCodes(AppHost.BOX_ADDRESS, "4").get(0).irData);

            controller.destroy();
            // Destroying the screen unbinds its service connection.
            assertFalse(shadowOf(host.app).getUnboundServiceConnections().isEmpty());
        }
    }

    @Test
    public void aCodeSetTheExtenderRefusesShowsDownloadFailAndCloses() throws Exception {
        try (AppHost host = new AppHost()) {
            host.box.memory = 100;
            saveExtenders(host, "BW8613", "1.2.6.0");
            CloneDeviceActivity screen = open(new Intent(host.app, CloneDeviceActivity.class)
                    .putExtra("deviceId", "1").putExtra("isAC", true).putExtra("macAddress", SOURCE));

            // The AC tile on the source, with code set 1234.
            tap(screen, R.id.rvACDevice, "Device 0");
            AppHost.click(screen, "Yes");
            // The AC's full key table (~88 KB) passes the box's 64 KB.
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Download Fail"));
            // A refused code set leaves nothing stored on the box.
            assertTrue(host.box.codeSets.isEmpty());
            AppHost.click(screen, "OK");
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void learnedAcAndFullSummaryAcOnBw8492AreRefused() throws Exception {
        try (AppHost host = new AppHost()) {
            AppDatabase db = saveExtenders(host, "BW8492", "1.2.6.0");
            // A learned AC, with code set "0", in slot 5 of the source.
            db.deviceCodeDao().insert(new VirtualDevice("0", "AC", "0", "Learned", "0", "GLOBAL", "", SOURCE, "5"));
            CloneDeviceActivity screen = open(new Intent(host.app, CloneDeviceActivity.class)
                    .putExtra("deviceId", "1").putExtra("isAC", true).putExtra("macAddress", SOURCE));

            tap(screen, R.id.rvACDevice, "Device 4");
            assertTrue(AppHost.dialogTexts().contains("Can't clone AC learn device"));
            AppHost.click(screen, "OK");
            tap(screen, R.id.rvACDevice, "Device 0");
            // The AC with a full summary is refused on this target as well.
            assertTrue(AppHost.dialogTexts().contains("The current extender does not support AC3.1 devices"));
            // Both refusals come before any command reaches the box.
            assertTrue(host.box.received.isEmpty());
        }
    }

    @Test
    public void aSourceNeedingNewFirmwareAsksForTheUpdateAndCloses() throws Exception {
        try (AppHost host = new AppHost()) {
            saveExtenders(host, "BW8613", "1.2.5.0");
            CloneDeviceActivity screen = open(new Intent(host.app, CloneDeviceActivity.class)
                    .putExtra("isAC", false).putExtra("macAddress", SOURCE).putExtra("isPreview", true));

            assertTrue(AppHost.dialogTexts().contains("Firmware upgrade"));
            AppHost.click(screen, "OK");
            ShadowActivity.IntentForResult ota = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(OTAActivity.class.getName(), ota.intent.getComponent().getClassName());
            // The upgrade screen is started with request code 2000.
            assertEquals(2000, ota.requestCode);
            // A cancelled upgrade ends the clone screen.
            shadowOf(screen).receiveResult(ota.intent, Activity.RESULT_CANCELED, null);
            assertTrue(screen.isFinishing());
        }
    }
}
