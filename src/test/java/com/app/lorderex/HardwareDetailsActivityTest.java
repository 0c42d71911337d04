/*
 * Exercises the screen for one extender: its two grids of air-conditioner and other device tiles,
 * the blank tiles that begin adding a device, the long-press delete, the settings menu and the
 * firmware gate. Each test seeds the database through Saved, builds the screen with details() and
 * taps views by their text or by grid position. The shadow's started-activity queue and the
 * current virtual device id in IrCodeStore show where each tap led.
 */
package com.app.lorderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.lorderex.control.ControlActivity;
import com.app.lorderex.datastore.AppDatabase;
import com.app.lorderex.ota.OTAActivity;
import com.app.lorderex.setup.BrandActivity;
import com.app.lorderex.setup.DeviceTypeActivity;
import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.AppLauncher;
import com.app.lorderex.tools.Saved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import aircon.HardwareInfo;
import androidx.lifecycle.IrCodeStore;

@RunWith(RobolectricTestRunner.class)
public class HardwareDetailsActivityTest {
    /**
     * Builds, starts and resumes a fresh screen, then idles so the grids are filled before the
     * caller reads them. Each call makes a new instance, which is how a changed model is picked up
     * later.
     */
    static HardwareDetailsActivity details() {
        HardwareDetailsActivity details = Robolectric.buildActivity(HardwareDetailsActivity.class).setup().get();
        AppHost.idle();
        return details;
    }

    /** The tile at position in the AC (or AV) grid. */
    static View tile(HardwareDetailsActivity details, boolean ac, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be one that is bound; reading itemView would otherwise throw.
        RecyclerView grid = details.findViewById(ac ? R.id.rvACDevice : R.id.rvDevice);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Counts adapter items rather than laid-out views, so blank tiles are included in the number.
     */
    static int tiles(HardwareDetailsActivity details, boolean ac) {
        return ((RecyclerView) details.findViewById(ac ? R.id.rvACDevice : R.id.rvDevice)).getAdapter().getItemCount();
    }

    @Test
    public void theDetailsShowTheExtenderAndItsDevicesWithBlankTilesByModelAndATapOpensTheRemote() throws Exception {
        try (AppHost host = new AppHost()) {
            // The returned record is kept so that its deviceCode can be changed and written back
            // later in this test.
            HardwareInfo extender = Saved.current(host, "BW8613_0001", "1.2.6.0");
            Saved.device(host, "0", "AC", "Daikin", "1203", "1");
            Saved.device(host, "2", "TV", "Sony", "2001", "2");
            HardwareDetailsActivity details = details();

            // Tile labels join brand and type with a newline, so the tap below has to use exactly
            // the same text.
            assertTrue(AppHost.texts(details).toString(), AppHost.texts(details).containsAll(List.of("Living room", AppHost.BOX_ADDRESS, "Daikin\nAC", "Sony\nTV", "Device 1", "+ Add")));
            // With the model used here, the one saved AC fills its grid with no blank tile added.
            // The other grid holds the TV plus one blank tile, giving 1 and 2.
            assertEquals(List.of(1, 2), List.of(tiles(details, true), tiles(details, false)));
            AppHost.click(details, "Sony\nTV");
            // Opening a tile sets the current virtual device to "2", the id the TV was saved with,
            // before the remote is started.
            assertEquals("2", new IrCodeStore(host.app).getCurrentVirtualDeviceId());
            assertEquals(ControlActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

            // The BW8459 keeps a blank AC tile until it has two air conditioners.
            extender.deviceCode = "BW8459";
            AppDatabase.getInstance(host.app).hardwareInfoDao().insert(extender);
            // A second screen is built so that the count reflects the changed model; with the same
            // single AC, the AC grid grows from 1 to 2 because a blank tile is added.
            assertEquals(2, tiles(details(), true));
        }
    }

    @Test
    public void aBlankTileOffersTheCodeSourcesForTheFirstFreeSlot() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host, "BW8613_0001", "1.2.6.0");
            Saved.device(host, "2", "TV", "Sony", "2001", "2");
            HardwareDetailsActivity details = details();
            ShadowActivity shadow = shadowOf(details);

            // Only a TV is saved here, so position 0 of the AC grid is blank and its layoutAdd
            // area starts the add flow.
            tile(details, true, 0).findViewById(R.id.layoutAdd).performClick();
            AppHost.idle();
            assertEquals("Select the source of IR code", AppHost.dialogTexts().get(0));
            AppHost.click(details, "Cloud library");
            Intent brands = shadow.getNextStartedActivity();
            assertEquals(BrandActivity.class.getName(), brands.getComponent().getClassName());
            assertEquals(List.of("0", "AC", "GLOBAL", "AC"), List.of(brands.getStringExtra("categoryId"), brands.getStringExtra("categoryName"),
                    brands.getStringExtra("region"), brands.getStringExtra("deviceType")));
            // No AC is saved, so the first free slot is 1, and it becomes the current virtual
            // device id before the brand list opens.
            assertEquals("1", new IrCodeStore(host.app).getCurrentVirtualDeviceId());

            tile(details, false, 1).findViewById(R.id.layoutAdd).performClick();
            AppHost.idle();
            AppHost.click(details, "Learning from Remote");
            Intent types = shadow.getNextStartedActivity();
            assertEquals(DeviceTypeActivity.class.getName(), types.getComponent().getClassName());
            // The learning route passes its choice as the int extra addType, whereas the cloud
            // route above passed string extras.
            assertEquals(2, types.getIntExtra("addType", 0));
            // Here the expected id is 3, passing over the 2 that the saved TV holds.
            assertEquals("3", new IrCodeStore(host.app).getCurrentVirtualDeviceId());
        }
    }

    @Test
    public void deletingADeviceSends401ThenRemovesItsRowAndLearnedKeys() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host, "BW8613_0001", "1.2.6.0");
            Saved.device(host, "0", "AC", "Learned AC", "0", "1");
            Saved.learnedKeys(host, "1", "1");
            HardwareDetailsActivity details = details();

            // A long press on the content area, not a tap on the add area, is what opens the
            // delete confirmation.
            tile(details, true, 0).findViewById(R.id.layoutContent).performLongClick();
            AppHost.idle();
            assertEquals(List.of("Delete Device", "Are you sure you would like to delete this device?", "No", "Yes"), AppHost.dialogTexts());
            AppHost.click(details, "Yes");
            // Waiting on the row itself lets the deletion finish before the box log and the stored
            // learned keys are checked.
            AppHost.waitFor(() -> AppDatabase.getInstance(host.app).deviceCodeDao().findByDevice(AppHost.BOX_ADDRESS, "1") == null);

            // A learned AC in slot 1 is deleted on the box as 241.
            assertEquals(List.of("401,241"), host.box.received);
            assertEquals(0, new IrCodeStore(host.app).loadLearnedCodes(AppHost.BOX_ADDRESS, "1").size());
            // The label after the Air conditioner heading must be + Add again, meaning the freed
            // slot is drawn as a blank tile; the empty dialog list shows the confirmation closed.
            assertEquals("+ Add", AppHost.texts(details).get(AppHost.texts(details).indexOf("Air conditioner") + 1));
            assertEquals(List.of(), AppHost.dialogTexts());
        }
    }

    // On the phone as the start shows it, where each dialog row tapped must show whole.
    @Config(qualifiers = AppLauncher.PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void theSettingsRenameConfigureShowAboutAndDeleteTheExtender() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host, "BW8613_0001", "1.2.6.0");
            HardwareDetailsActivity details = details();
            ShadowActivity shadow = shadowOf(details);

            details.findViewById(R.id.ivSetting).performClick();
            AppHost.idle();
            // Only the first four texts are compared, so the menu may list further entries after
            // them.
            assertEquals(List.of("Setting", "Change The Device Name", "Configuration", "About Extender"), AppHost.dialogTexts().subList(0, 4));
            AppHost.click(details, "About Extender");
            assertEquals(AboutExtenderActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            details.findViewById(R.id.ivSetting).performClick();
            AppHost.idle();
            AppHost.click(details, "Configuration");
            assertEquals(ZWaveConfigActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

            details.findViewById(R.id.ivSetting).performClick();
            AppHost.idle();
            AppHost.click(details, "Change The Device Name");
            ShadowActivity.IntentForResult renaming = shadow.getNextStartedActivityForResult();
            // The rename result must come back under request code 1002 for the details screen to
            // take it.
            assertEquals(1002, renaming.requestCode);
            // The rename screen is built from the very intent the details screen sent, so it edits
            // that same extender.
            RenameActivity rename = Robolectric.buildActivity(RenameActivity.class, renaming.intent).setup().get();
            ((android.widget.EditText) rename.findViewById(R.id.etName)).setText("Kitchen");
            AppHost.click(rename, "Save");
            // Robolectric does not pass results between activities, so the test hands the rename
            // screen's result code back to the details screen by hand.
            shadow.receiveResult(renaming.intent, shadowOf(rename).getResultCode(), null);
            assertTrue(AppHost.texts(details).contains("Kitchen"));

            AppHost.click(details, "Delete Extender");
            AppHost.click(details, "Yes");
            assertNull(AppDatabase.getInstance(host.app).hardwareInfoDao().findByMacAddress(AppHost.BOX_ADDRESS));
            assertTrue(details.isFinishing());
        }
    }

    @Test
    public void anOutdatedFirmwareMustBeUpdatedOrTheScreenCloses() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host, "BW8613_0001", "1.2.5.9");
            HardwareDetailsActivity details = details();
            assertEquals("Firmware upgrade", AppHost.dialogTexts().get(0));
            AppHost.click(details, "OK");
            ShadowActivity.IntentForResult ota = shadowOf(details).getNextStartedActivityForResult();
            assertEquals(OTAActivity.class.getName(), ota.intent.getComponent().getClassName());
            assertEquals(2000, ota.requestCode);
            // Declining the update, a canceled result under request 2000, must close the details
            // screen.
            shadowOf(details).receiveResult(ota.intent, Activity.RESULT_CANCELED, null);
            assertTrue(details.isFinishing());

            // A second screen shows the prompt again, and choosing Exit there closes it directly.
            HardwareDetailsActivity again = details();
            AppHost.click(again, "Exit");
            assertTrue(again.isFinishing());
        }
    }
}
