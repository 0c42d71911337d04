/*
 * Walks through the media, numpad and more pages of the AV panel, checking that each sends its key
 * and that its close button leads back to the main page. Keys of the cloud set go out as 1301
 * followed by 9909, and learned keys of the second device as 2612.
 */
package app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.app.lorderex.R;
import com.app.lorderex.control.ControlActivity;
import com.app.lorderex.control.ControlActivityTest;
import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.Saved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AvPagesTest {
    /**
     * Clicks the button, lets the main looper run for 20 ms so the page change takes effect, then
     * checks which fragment is shown.
     */
    private static void open(ControlActivity activity, int button, Class<?> page) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(page.isInstance(activity.getCurrentFragment()));
    }

    @Test
    public void mediaNumpadAndMorePagesSendTheirKeysAndCloseToTheMainPage() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host);
            Saved.device(host, "1", "TV", "Sony", "1001", "1");
            Saved.device(host, "1", "TV", "Philips", "0", "2");
            // play, 1, a key with no button of its own
            ControlActivityTest.saveCodeSet(host, "1001", "7", "14", "60");
            Saved.learnedKeys(host, "2", "14");
            ControlActivity activity = ControlActivityTest.open(host, "1");

            open(activity, R.id.btnMedia, AvMediaFragment.class);
            assertEquals(List.of("1301,1,7", "9909,"), ControlActivityTest.sent(host, () -> AppHost.press(activity.findViewById(R.id.btnPlay))));
            open(activity, R.id.btnClose, AvControlFragment.class);
            open(activity, R.id.btnNumPad, AvNumpadFragment.class);
            assertEquals(List.of("1301,1,14", "9909,"), ControlActivityTest.sent(host, () -> AppHost.press(activity.findViewById(R.id.btn1))));
            open(activity, R.id.btnClose, AvControlFragment.class);
            open(activity, R.id.btnMore, AvMoreFragment.class);
            GridView grid = activity.findViewById(R.id.gvButton);
            // The grid holds a single entry, key 60, which no fixed button shows.
            assertEquals(1, grid.getCount());
            assertEquals(List.of("1301,1,60", "9909,"), ControlActivityTest.sent(host, () -> AppHost.press(grid.getChildAt(0).findViewById(R.id.btnText))));
            open(activity, R.id.btnClose, AvControlFragment.class);

            ControlActivityTest.select(activity, 1);
            open(activity, R.id.btnNumPad, AvNumpadFragment.class);
            // The learned numpad 1 of device 2 goes out as A61e, whereas the cloud device sent key
            // 14 as 1301.
            assertEquals(List.of("2612,2,,A61e"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.btn1).performClick()));
        }
    }
}
