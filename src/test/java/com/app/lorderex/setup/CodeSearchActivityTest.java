/*
 * Tests the code-set search screen for an AC brand: listing the brand's code sets, downloading one
 * into slot 1 of the box, and the power test. It also covers switching the list to device and
 * remote models with the search field, and a download that fails for lack of box memory.
 * codeSearch builds the screen with a device filled by device() and waits until the list shows the
 * wanted code number and the connection is up. download is public so other tests can put a code
 * set into slot 1 the way the user would. Results are read back from the fake box in AppHost, the
 * Room DAO, IrCodeStore and shared preferences.
 */
package com.app.lorderex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.IrCodeStore;

import com.app.lorderex.R;
import com.app.lorderex.datastore.AppDatabase;
import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.Saved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import aircon.VirtualDevice;

@RunWith(RobolectricTestRunner.class)
public class CodeSearchActivityTest {
    /** The device as the brand list fills it: category, brand and region. */
    static VirtualDevice device(String categoryId, String categoryName, String brandId, String brandName, String region) {
        // The brand list's fields are stored in VirtualDevice slots with unrelated names: stPower
        // holds the category id, stTemp the category name, stFan the brand id, stMode the brand
        // name and keyId the region.
        VirtualDevice device = new VirtualDevice();
        device.stPower = categoryId;
        device.stTemp = categoryName;
        device.stFan = brandId;
        device.stMode = brandName;
        device.keyId = region;
        return device;
    }

    /** Started as LearnSearch's "No Remote" starts it for an AC brand (slot 1 of the box chosen), once it lists codeNum and is connected. */
    private static CodeSearchActivity codeSearch(AppHost host, String brandId, String brandName, String codeNum) throws InterruptedException {
        // The chosen slot is saved first, because the screen reads it when it saves the downloaded
        // set; every check below looks in slot "1".
        Saved.currentSlot(host, "1");
        Intent intent = new Intent(host.app, CodeSearchActivity.class).putExtra("device", device("0", "AC", brandId, brandName, "GLOBAL"));
        CodeSearchActivity screen = Robolectric.buildActivity(CodeSearchActivity.class, intent).setup().get();
        // Both the server's list and the box connection arrive asynchronously, so the test waits
        // until the code number is shown and connectionState reaches 901.
        AppHost.waitFor(() -> AppHost.texts(screen).contains(codeNum) && screen.connection != null && screen.connection.connectionState == 901);
        return screen;
    }

    private static CodeSearchActivity codeSearch(AppHost host) throws InterruptedException {
        return codeSearch(host, "100", "Coolwind", "1002");
    }

    /** The AC code set codeNum of the brand downloaded into slot 1 by its row's Download, as the user does. */
    public static void download(AppHost host, String brandId, String brandName, String codeNum) throws InterruptedException {
        CodeSearchActivity screen = codeSearch(host, brandId, brandName, codeNum);
        ListView list = screen.findViewById(R.id.ivCode);
        // Every visible row whose code number matches is clicked. If none matches, nothing is
        // clicked and the wait below is never met.
        for (int row = 0; row < list.getChildCount(); row++) {
            if (codeNum.contentEquals(((TextView) list.getChildAt(row).findViewById(R.id.tvCodeNum)).getText())) {
                clickRow(screen, row, R.id.ivDownload);
            }
        }
        AppHost.waitFor(() -> AppHost.dialogTexts().contains("Download Completed"));
    }

    private static void clickRow(CodeSearchActivity screen, int row, int id) {
        ((ListView) screen.findViewById(R.id.ivCode)).getChildAt(row).findViewById(id).performClick();
        AppHost.idle();
    }

    @Test
    public void aDownloadedCodeSetIsSentToTheBoxAndTheDeviceSaved() throws Exception {
        try (AppHost host = new AppHost()) {
            CodeSearchActivity screen = codeSearch(host);
            assertTrue(AppHost.texts(screen).containsAll(List.of("Coolwind", "1001", "1002")));

            // Row 0 is code set 1001, as the stored swing value and preference below show.
            clickRow(screen, 0, R.id.ivDownload);
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Download Completed"));

            assertTrue(host.box.codeSets.containsKey("1"));
            VirtualDevice saved = AppDatabase.getInstance(host.app).deviceCodeDao().findByDevice(AppHost.BOX_ADDRESS, "1");
            // After a download, stSwing holds the code number, stMode the brand name and stPower
            // the category id "0".
            assertEquals(List.of("1001", "Coolwind", "0"), List.of(saved.stSwing, saved.stMode, saved.stPower));
            // The downloaded code number is also kept in shared preferences under a key built from
            // the box address.
            assertEquals("1001", host.app.getSharedPreferences("localData1", 0).getString("hardwareInfoCode-" + AppHost.BOX_ADDRESS, ""));
        }
    }

    @Test
    public void anOlderBoxGetsTheCodeSetAsStoredKeys() throws Exception {
        try (AppHost host = new AppHost()) {
            // An older hardware version makes the screen store each AC state as a separate key on
            // the box instead of sending the whole set.
            host.box.hardwareVersion = "BW8492_0001";
            host.box.memory = 256 * 1024; // every AC state as its own key: about 90 KB
            CodeSearchActivity screen = codeSearch(host);

            clickRow(screen, 1, R.id.ivDownload);
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Download Completed"));

            // Code set 1002 yields 22 stored AC codes, against 30 for 1001 in the power test.
            assertEquals(22, new IrCodeStore(host.app).loadAcCodes(AppHost.BOX_ADDRESS, "1002").size());
            // The list of received commands is given as the failure message, so a mismatch shows
            // everything the box got.
            assertTrue(host.box.received.toString(), host.box.received.stream().anyMatch(c -> c.startsWith("260112,1,,436F6F6C77696E645F31303032,")));
            assertEquals("1002", AppDatabase.getInstance(host.app).deviceCodeDao().findByDevice(AppHost.BOX_ADDRESS, "1").stSwing);
        }
    }

    @Test
    public void theListSwitchesToDeviceAndRemoteModelsAndIsSearched() throws Exception {
        try (AppHost host = new AppHost()) {
            CodeSearchActivity screen = codeSearch(host);

            ((RadioButton) screen.findViewById(R.id.rb_device)).performClick();
            AppHost.idle();
            assertTrue(AppHost.texts(screen).containsAll(List.of("CW-09", "CW-12")));
            ((EditText) screen.findViewById(R.id.etSearch)).setText("12");
            AppHost.idle();
            assertTrue(AppHost.texts(screen).contains("CW-12") && !AppHost.texts(screen).contains("CW-09"));
            ((RadioButton) screen.findViewById(R.id.rb_remote)).performClick();
            AppHost.idle();
            assertTrue(AppHost.texts(screen).containsAll(List.of("AR-1", "AR-2")));
        }
    }

    @Test
    public void thePowerTestFetchesTheCodeSetStoresItAndSendsThePowerCode() throws Exception {
        try (AppHost host = new AppHost()) {
            CodeSearchActivity screen = codeSearch(host);

            clickRow(screen, 0, R.id.ivOn);
            // Waits for any command starting "26," before checking which exact power command was
            // sent.
            AppHost.waitFor(() -> host.box.received.stream().anyMatch(c -> c.startsWith("26,")));

            assertTrue(host.box.received.toString(), host.box.received.contains("26,,,03E900010001"));
            assertEquals(30, new IrCodeStore(host.app).loadAcCodes(AppHost.BOX_ADDRESS, "1001").size());
        }
    }

    @Test
    public void aCodeSetTheBoxCannotHoldFailsTheDownload() throws Exception {
        try (AppHost host = new AppHost()) {
            // A box memory of 10 is far below any code set, so the download must fail.
            host.box.memory = 10;
            CodeSearchActivity screen = codeSearch(host);

            clickRow(screen, 1, R.id.ivDownload);
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Download Fail"));

            // A failed download saves no device for slot 1.
            assertEquals(null, AppDatabase.getInstance(host.app).deviceCodeDao().findByDevice(AppHost.BOX_ADDRESS, "1"));
        }
    }
}
