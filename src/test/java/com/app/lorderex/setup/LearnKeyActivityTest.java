/*
 * Tests the screen that learns one IR key from the user's remote through the box. The first test
 * covers the full flow for an AC device, from the battery check through learning and testing the
 * key to saving it with Yes. The second covers an AV device, where No saves nothing and a second
 * learn replaces the stored key. The third checks that a low battery stops learning.
 * LearnKeys.learn builds the screen for a new device and a key. The commands the fake box
 * receives, and what the DAO and IrCodeStore hold afterwards, show what happened.
 */
package com.app.lorderex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.lifecycle.IrCodeStore;

import com.app.lorderex.datastore.AppDatabase;
import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.Saved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import aircon.DeviceCode;
import aircon.VirtualDevice;

@RunWith(RobolectricTestRunner.class)
public class LearnKeyActivityTest {
    /** Learn -> battery -> the box learns the AC key -> test it -> Yes saves the new device and its key. */
    @Test
    public void aLearnedKeyIsTestedThenSavedWithTheNewDevice() throws Exception {
        try (AppHost host = new AppHost()) {
            // Slot 1 is the slot the learned device and key are saved under.
            Saved.currentSlot(host, "1");
            // The last argument is false for this AC device and true for the AV device in the next
            // test.
            LearnKeyActivity activity = LearnKeys.learn(host, LearnKeys.newDevice("0"), LearnKeys.key("12"), false);

            AppHost.click(activity, "Learn");
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Test Learned Key"));
            AppHost.click(activity, "Test");
            // The test waits for exactly three commands: the check sent before learning, the learn
            // command, and the test send of the learned key.
            AppHost.waitFor(() -> host.box.received.size() == 3);
            assertEquals(List.of("1016,", "112302,1,,190c", "2612,1,,A50c"), host.box.received);
            AppHost.click(activity, "Yes");

            VirtualDevice saved = AppDatabase.getInstance(host.app).deviceCodeDao().findByDevice(AppHost.BOX_ADDRESS, "1");
            // The new device is saved with category "0" in stPower, the brand in stMode and "0" in
            // stSwing.
            assertEquals("0/Acme/0", saved.stPower + "/" + saved.stMode + "/" + saved.stSwing);
            List<DeviceCode> keys = new IrCodeStore(host.app).loadLearnedCodes(AppHost.BOX_ADDRESS, "1");
            assertEquals(1, keys.size());
            // The stored key keeps the key id it was learned for and the IR data the fake box
            // returned.
            assertEquals("12/" + host.box.learnedData, keys.get(0).keyId + "/" + keys.get(0).irData);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ManageLearnKeyActivity.class.getName(), next.getComponent().getClassName());
            // The fallback is false, so the next screen must receive addedKey set to true.
            assertTrue(next.getBooleanExtra("addedKey", false));
        }
    }

    /** An AV key is learned as "1A" + its mode code; No saves nothing; learning it again replaces it. */
    @Test
    public void anAvKeyLearnedAgainReplacesTheStoredOneAndNoSavesNothing() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.currentSlot(host, "2");
            IrCodeStore store = new IrCodeStore(host.app);
            LearnKeyActivity activity = LearnKeys.learn(host, LearnKeys.newDevice("1"), LearnKeys.key("10"), true);
            learnAndAnswer(activity, "No");
            // After No, slot 2 holds no learned key.
            assertTrue(store.loadLearnedCodes(AppHost.BOX_ADDRESS, "2").isEmpty());
            learnAndAnswer(activity, "Yes");
            // Changing the box's learned data before the third round makes the stored value show
            // which learn won.
            host.box.learnedData = "26000C0040001A0019001A0033001A00";
            learnAndAnswer(activity, "Yes");

            // Index 1 is the first round's learn command, addressed to slot 2.
            assertEquals("112302,2,,1A12", host.box.received.get(1));
            List<DeviceCode> keys = store.loadLearnedCodes(AppHost.BOX_ADDRESS, "2");
            // Learning the same key again leaves one entry, not two, and it holds the newer data.
            assertEquals(1, keys.size());
            assertEquals(host.box.learnedData, keys.get(0).irData);
        }
    }

    private static void learnAndAnswer(LearnKeyActivity activity, String answer) throws InterruptedException {
        AppHost.click(activity, "Learn");
        AppHost.waitFor(() -> AppHost.dialogTexts().contains("Test Learned Key"));
        AppHost.click(activity, answer);
        // The test dialog must close after the answer, so the next round's wait sees a new dialog.
        assertFalse(AppHost.dialogTexts().contains("Test Learned Key"));
    }

    /** At 20 % battery or less the notice shows and nothing is learned. */
    @Test
    public void aLowBatteryWarnsAndLearnsNothing() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.currentSlot(host, "1");
            // A battery of 20 is the highest value that still counts as low.
            host.box.battery = "20";
            LearnKeyActivity activity = LearnKeys.learn(host, LearnKeys.newDevice("0"), LearnKeys.key("1"), false);
            AppHost.click(activity, "Learn");
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Notice"));
            // Only the check command goes out, with no learn command after it.
            assertEquals(List.of("1016,"), host.box.received);
        }
    }
}
