/*
 * Tests the AC key list in edit mode, where a chosen AC state is passed to the learn screen. The
 * device comes from LearnKeys.learnedDevice, so state 12 already has a learned key. Choosing a
 * state and clicking Next starts LearnKeyActivity with that state's key id and the from value. For
 * a state that is already learned, Next first asks and starts nothing until Yes is clicked.
 */
package com.app.lorderex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.app.lorderex.R;
import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.Saved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import aircon.DeviceCode;
import aircon.VirtualDevice;

@RunWith(RobolectricTestRunner.class)
public class LearnKeyListACActivityTest {
    /** The AC states are listed; the chosen one goes to the learn screen, after a question when it is learned already. */
    @Test
    public void nextLearnsTheChosenStateAskingFirstWhenItIsLearned() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.currentSlot(host, "1");
            // State 12 is saved as already learned, which is why choosing it below brings up a
            // question.
            VirtualDevice device = LearnKeys.learnedDevice(host, "0", "1", "0", "12");
            Intent intent = new Intent(host.app, LearnKeyListACActivity.class).putExtra("device", device)
                    .putExtra("isEdit", true).putExtra("from", 1);
            LearnKeyListACActivity activity = Robolectric.buildActivity(LearnKeyListACActivity.class, intent).setup().get();
            assertTrue(AppHost.texts(activity).containsAll(List.of("OFF", "ON")));
            ListView list = activity.findViewById(R.id.lvKeys);

            // Row 5 maps to key id "5", so row position and key id match here.
            LearnKeys.tapRow(list, 5);
            activity.findViewById(R.id.layoutNext).performClick();
            Intent learn = shadowOf(activity).getNextStartedActivity();
            assertEquals(LearnKeyActivity.class.getName(), learn.getComponent().getClassName());
            assertEquals("5", ((DeviceCode) learn.getSerializableExtra("deviceCode")).keyId);
            assertEquals(1, learn.getIntExtra("from", 0));

            LearnKeys.tapRow(list, 12);
            activity.findViewById(R.id.layoutNext).performClick();
            // A learned state starts nothing on Next until the question is answered.
            assertNull(shadowOf(activity).getNextStartedActivity());
            AppHost.click(activity, "Yes");
            // Yes then starts the learn screen for key 12.
            assertEquals("12", ((DeviceCode) shadowOf(activity).getNextStartedActivity().getSerializableExtra("deviceCode")).keyId);
        }
    }
}
