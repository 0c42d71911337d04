/*
 * Robolectric tests of the screen that manages an AC's learned keys. Keys are saved for slot 1
 * through LearnKeys.learnedDevice, and the screen is started with a from value and an addedKey
 * flag. Each test drives it through search, row taps, delete and back presses. Results are read
 * from the started intents, the local IrCodeStore, the dialog texts and the code sets the box
 * received.
 */
package com.app.lorderex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.lifecycle.IrCodeStore;

import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.R;
import com.app.lorderex.control.ControlActivity;
import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.Saved;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import aircon.DeviceCode;
import aircon.VirtualDevice;

@RunWith(RobolectricTestRunner.class)
public class ManageLearnKeyActivityTest {
    /** Keys listed and searched, a row edits, Next adds, delete removes; leaving sends each key once, then the details. */
    @Test
    public void theLearnedKeysAreEditedThenSentToTheBoxOnLeaving() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.currentSlot(host, "1");
            // An AC device (category "0") in slot "1" with four stored keys: 0, 1, 12 and 30.
            VirtualDevice device = LearnKeys.learnedDevice(host, "0", "1", "0", "1", "12", "30");
            ManageLearnKeyActivity activity = start(host, device, 0, true);
            assertTrue(AppHost.texts(activity).containsAll(List.of("OFF", "ON", "DRY MODE")));
            ((EditText) activity.findViewById(R.id.etSearch)).setText("o");
            // The search "o" keeps OFF and ON and drops DRY MODE; labels() reads them from the
            // screen's filtered keys in list order.
            assertEquals(List.of("OFF", "ON"), labels(activity));

            ListView list = activity.findViewById(R.id.ivBrand);
            // Row 1 of the filtered list holds key "1", and tapping it opens LearnKeyActivity in
            // edit mode.
            LearnKeys.tapRow(list, 1);
            Intent edit = shadowOf(activity).getNextStartedActivity();
            assertEquals(LearnKeyActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals("1", ((DeviceCode) edit.getSerializableExtra("deviceCode")).keyId);
            assertTrue(edit.getBooleanExtra("isEdit", false));
            activity.findViewById(R.id.layoutNext).performClick();
            // Next opens the AC key list, where another key can be added.
            assertEquals(LearnKeyListACActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            // Deleting row 0 and confirming with Yes leaves 3 of the 4 keys in the local store.
            list.getAdapter().getView(0, null, list).findViewById(R.id.ivDelete).performClick();
            AppHost.click(activity, "Yes");
            assertEquals(3, new IrCodeStore(host.app).loadLearnedCodes(AppHost.BOX_ADDRESS, "1").size());

            // Back after a change runs asynchronously. When the screen finishes, slot "1" on the
            // box holds one entry per remaining key (3), and HardwareDetailsActivity opens.
            activity.getOnBackPressedDispatcher().onBackPressed();
            AppHost.waitFor(activity::isFinishing);
            assertEquals(3, new JSONArray(host.box.codeSets.get("1")).length());
            assertEquals(HardwareDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Leaving an AC without changes needs power off and on and one mode key; then it goes back to the remote. */
    @Test
    public void anAcWithoutPowerAndModeKeysGetsItsNoticeOnLeaving() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.currentSlot(host, "1");
            // With from 1 and addedKey false nothing changed. Keys 1 and 10 alone bring up the
            // power notice.
            ManageLearnKeyActivity activity = start(host, LearnKeys.learnedDevice(host, "0", "1", "1", "10"), 1, false);
            activity.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(AppHost.dialogTexts().contains("Required to learn power key with ON and OFF"));
            // Keys 0, 1 and 12 pass the power check but bring up the mode notice. Compared with
            // the first case, key 0 completes the power pair.
            activity = start(host, LearnKeys.learnedDevice(host, "0", "1", "0", "1", "12"), 1, false);
            activity.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(AppHost.dialogTexts().contains("Required to learn at least one supported mode"));

            // Keys 0, 1 and 10 pass both checks. Compared with the second case, key 10 counts as a
            // supported mode where 12 does not.
            activity = start(host, LearnKeys.learnedDevice(host, "0", "1", "0", "1", "10"), 1, false);
            activity.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(activity.isFinishing());
            assertEquals(ControlActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Leaving without changes sends nothing to the box and goes to ControlActivity.
            assertTrue(host.box.received.isEmpty());
        }
    }

    private static ManageLearnKeyActivity start(AppHost host, VirtualDevice device, int from, boolean addedKey) {
        Intent intent = new Intent(host.app, ManageLearnKeyActivity.class).putExtra("device", device).putExtra("from", from)
                .putExtra("addedKey", addedKey);
        // setup() takes the activity through create, start and resume, so it is ready for clicks
        // when returned.
        return Robolectric.buildActivity(ManageLearnKeyActivity.class, intent).setup().get();
    }

    private static List<String> labels(ManageLearnKeyActivity activity) {
        List<String> labels = new ArrayList<>();
        // Labels come from the filtered keys rather than from row views, so the search result is
        // checked whatever rows are drawn.
        for (DeviceCode key : activity.getFilteredKeys()) {
            labels.add(key.describeState(activity, "0"));
        }
        return labels;
    }
}
