/*
 * Checks the AV panel for two TVs: device 1 uses a saved cloud code set and device 2 uses learned
 * keys. Buttons and page openers are enabled only when some key behind them has a code, and
 * disabled ones are drawn at half alpha. Cloud keys and learned keys go out as different messages.
 */
package app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.lorderex.R;
import com.app.lorderex.control.ControlActivity;
import com.app.lorderex.control.ControlActivityTest;
import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.Saved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AvControlFragmentTest {
    @Test
    public void keysWithACodeAreEnabledAndSentByKindOfDevice() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host);
            Saved.device(host, "1", "TV", "Sony", "1001", "1");
            Saved.device(host, "1", "TV", "Philips", "0", "2");
            // power, play (media page), yellow (more page)
            ControlActivityTest.saveCodeSet(host, "1001", "1", "7", "53");
            // volume up, OK
            Saved.learnedKeys(host, "2", "5", "45");
            ControlActivity activity = ControlActivityTest.open(host, "1");

            assertTrue(activity.findViewById(R.id.btnPower).isEnabled());
            assertTrue(activity.findViewById(R.id.btnMedia).isEnabled());
            assertTrue(activity.findViewById(R.id.btnMore).isEnabled());
            assertFalse(activity.findViewById(R.id.btnInput).isEnabled());
            assertFalse(activity.findViewById(R.id.btnNumPad).isEnabled());
            assertEquals(0.5f, activity.findViewById(R.id.btnInput).getAlpha(), 0f);
            // A cloud key sends 1301 with the device id and the key id, followed by 9909 with an
            // empty field.
            assertEquals(List.of("1301,1,1", "9909,"), ControlActivityTest.sent(host, () -> AppHost.press(activity.findViewById(R.id.btnPower))));

            ControlActivityTest.select(activity, 1);
            // After selecting the learned device, keys go out as 2612 for device 2 with an A6
            // payload instead.
            assertEquals(List.of("2612,2,,A60b"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.btnVolUp).performClick()));
            assertEquals(List.of("2612,2,,A608"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.btnOk).performClick()));
        }
    }
}
