/*
 * Checks how a device screen handles the extender connection. While connecting it shows the
 * connect guide. After the connect timeout it shows a disconnected dialog with Cancel and Retry,
 * and Retry reconnects once the extender answers. A later drop brings the dialog back, where
 * Cancel closes the screen.
 */
package app.lorderex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.lorderex.AboutExtenderActivity;
import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.Saved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import androidx.activity.ExtenderPrefs;
import app.remote.ExtenderBox;

@RunWith(RobolectricTestRunner.class)
public class BaseDeviceActivityTest {
    static final String ADDRESS = "A4:C1:38:F0:0A:02";

    @Test
    public void aDeviceScreenShowsTheConnectGuideWhileConnectingAndOffersCancelOrRetryWhenDisconnected() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.extender(host, ADDRESS, "Bedroom");
            ExtenderPrefs.setCurrentMacAddress(host.app, ADDRESS);
            // The guide shows only when this flag is set in localData1, and commit writes it
            // before the activity is built.
            host.app.getSharedPreferences("localData1", 0).edit().putBoolean("showConnectGuide", true).commit();
            AboutExtenderActivity about = Robolectric.buildActivity(AboutExtenderActivity.class).setup().get();
            AppHost.idle();
            assertEquals(List.of("Connecting to the extender", "Make sure the extender is powered on and close to your phone."), AppHost.dialogTexts());

            // Out of reach: the connection times out after 10 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
            assertEquals("Connecting to the extender", AppHost.dialogTexts().get(0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            List<String> disconnected = List.of("Device disconnected", "Check that you\u2019re close to the device, and press RETRY button to reconnect.", "Cancel", "Retry");
            assertEquals(disconnected, AppHost.dialogTexts());

            // An ExtenderBox answering at the saved address lets Retry succeed.
            ExtenderBox box = new ExtenderBox(ADDRESS);
            box.start();
            AppHost.click(about, "Retry");
            // Connected means the device list has loaded and no dialog remains.
            AppHost.waitFor(() -> !about.getDevices().isEmpty() && AppHost.dialogTexts().isEmpty());

            // drop cuts the link, and the same disconnected dialog returns.
            box.drop();
            AppHost.idle();
            assertEquals(disconnected, AppHost.dialogTexts());
            AppHost.click(about, "Cancel");
            assertTrue(about.isFinishing());
        }
    }
}
