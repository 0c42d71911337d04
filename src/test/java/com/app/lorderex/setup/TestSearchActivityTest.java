/*
 * Robolectric tests of the test remote that tries code sets one by one. Each set is loaded onto an
 * AvControlFragment, and a key press is sent to the box. Yes saves the set, while No loads the
 * next one. remoteOf is the sync point after every start or No, because the set loads and the box
 * connects asynchronously. The tests check the saved set in the database, IrCodeStore and box, the
 * end after the last set, and the panels that replace the remote and close back to it.
 */
package com.app.lorderex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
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
import app.remote.controls.AvControlFragment;
import app.remote.controls.AvMediaFragment;
import app.remote.controls.AvMoreFragment;
import app.remote.controls.NumpadFragment;

@RunWith(RobolectricTestRunner.class)
public class TestSearchActivityTest {
    /** Started as SmartSearch's No starts it after "Code not found" (Vistara TVs, the box's free slot 2). */
    private static TestSearchActivity testSearch(AppHost host) throws InterruptedException {
        Saved.currentSlot(host, "2");
        Intent intent = new Intent(host.app, TestSearchActivity.class).putExtra("device", CodeSearchActivityTest.device("1", "TV", "200", "Vistara", "GB"));
        TestSearchActivity screen = Robolectric.buildActivity(TestSearchActivity.class, intent).setup().get();
        // The first code set, 2001, is loaded when the screen starts.
        remoteOf(screen, "2001");
        return screen;
    }

    /** Waits for the test remote of the code set (the loading dialog gone) and for the connection to the box. */
    private static void remoteOf(TestSearchActivity screen, String codeNum) throws InterruptedException {
        // The fragment's codes are compared by identity with the pending list, so it must show the
        // current set's list and not the previous set's. Power must also be enabled and the sender
        // must be at 901 before a press can reach the box.
        AppHost.waitFor(() -> codeNum.equals(screen.irDevice.stSwing) && AppHost.dialogTexts().isEmpty() && shown(screen) instanceof AvControlFragment
                && ((AvControlFragment) shown(screen)).getDeviceCodes() == screen.getPendingDevices() && screen.findViewById(R.id.btnPower).isEnabled()
                && screen.getIrSender() != null && screen.getIrSender().connectionState == 901);
    }

    private static Fragment shown(TestSearchActivity screen) {
        // The fragment in R.id.container is the panel on screen.
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void codeSetsAreTriedOnTheTestRemoteAndTheOneThatWorksIsSaved() throws Exception {
        try (AppHost host = new AppHost()) {
            TestSearchActivity screen = testSearch(host);
            // The brand has three code sets, listed as Codeset - 1 to 3.
            assertTrue(AppHost.texts(screen).containsAll(List.of("Codeset - 1", "Codeset - 2", "Codeset - 3")));

            AppHost.press(screen.findViewById(R.id.btnPower));
            // A press sends more than one message to the box, so the wait lasts until the latest
            // one starts with 9909,.
            AppHost.waitFor(() -> host.box.received.size() > 1 && host.box.received.get(host.box.received.size() - 1).startsWith("9909,"));
            // received.toString() is the failure message, listing everything the box got.
            assertTrue(host.box.received.toString(), host.box.received.contains("261,,,07D100010000"));
            // No moves from 2001 to 2002, and Yes then saves 2002.
            AppHost.click(screen, "No");
            remoteOf(screen, "2002");
            AppHost.click(screen, "Yes");
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Setup Completed"));

            VirtualDevice saved = AppDatabase.getInstance(host.app).deviceCodeDao().findByDevice(AppHost.BOX_ADDRESS, "2");
            assertEquals(List.of("2002", "Vistara", "1"), List.of(saved.stSwing, saved.stMode, saved.stPower));
            // Every pending key of 2002 is stored locally under slot "2".
            assertEquals(screen.getPendingDevices().size(), new IrCodeStore(host.app).loadAvCodes("2", "2002", false).get("2").size());
            // The box holds the chosen set in the device's slot.
            assertEquals(List.of("2"), List.copyOf(host.box.codeSets.keySet()));
            // The first pending key's irData shows that the box's entry is 2002's data.
            assertTrue(host.box.codeSets.get("2").contains(screen.getPendingDevices().get(0).irData));
        }
    }

    @Test
    public void noOnTheLastCodeSetEndsInDeviceCodeNotFound() throws Exception {
        try (AppHost host = new AppHost()) {
            TestSearchActivity screen = testSearch(host);

            // Sets 2001, 2002 and 2003 are refused in turn; the No on the last set ends the
            // search.
            AppHost.click(screen, "No");
            remoteOf(screen, "2002");
            AppHost.click(screen, "No");
            remoteOf(screen, "2003");
            AppHost.click(screen, "No");

            assertTrue(AppHost.dialogTexts().contains("Device code not found"));
            AppHost.click(screen, "OK");
            // OK on the not-found dialog closes the screen.
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void mediaNumpadAndMorePanelsCloseBackToTheTestRemote() throws Exception {
        try (AppHost host = new AppHost()) {
            TestSearchActivity screen = testSearch(host);

            // Each pair holds a button id and the index of the panel class that button should
            // show.
            for (int[] panel : new int[][]{{R.id.btnMedia, 0}, {R.id.btnNumPad, 1}, {R.id.btnMore, 2}}) {
                screen.findViewById(panel[0]).performClick();
                AppHost.idle();
                Class<?> type = List.of(AvMediaFragment.class, NumpadFragment.class, AvMoreFragment.class).get(panel[1]);
                // On failure, the message names the fragment actually shown.
                assertTrue(String.valueOf(shown(screen)), type.isInstance(shown(screen)));
                // requireView throws when the panel has no view, which the idle above prevents.
                shown(screen).requireView().findViewById(R.id.btnClose).performClick();
                AppHost.idle();
                assertTrue(shown(screen) instanceof AvControlFragment);
            }
        }
    }
}
