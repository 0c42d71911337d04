/*
 * Checks the About screen, which lists title and value rows for the current extender along with
 * the cloud database version; the rows shown depend on the extender model.
 */
package com.app.lorderex;

import static org.junit.Assert.assertEquals;

import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.Saved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutExtenderActivityTest {
    /** The rows shown from the first title on, once the loading dialog is gone. */
    static List<String> rows(String first, int rows) throws InterruptedException {
        AboutExtenderActivity about = Robolectric.buildActivity(AboutExtenderActivity.class).setup().get();
        AppHost.waitFor(() -> about.getDevices().size() == rows && AppHost.dialogTexts().isEmpty());
        List<String> texts = AppHost.texts(about);
        // Each row is a title followed by a value, hence 2 * rows texts; if first is missing,
        // indexOf gives -1 and subList throws.
        return texts.subList(texts.indexOf(first), texts.indexOf(first) + 2 * rows);
    }

    @Test
    public void aboutListsTheExtenderInfoAndTheCloudVersionAndTheBw8613HidesItsPowerAndZWaveRows() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host, "BW8492_0001", "1.0.3.5");
            assertEquals(List.of("Power supply", "USB", "Z-Wave frequency", "EU", "Z-Wave F/W version", "7.18", "Firmware version", "1.2.6.0",
                    "Cloud DB version", "V2.1.7"), rows("Power supply", 5));
            // The box receives a single query, 11295, for the whole screen.
            assertEquals(List.of("11295,"), host.box.received);

            Saved.current(host, "BW8613_0001", "1.2.6.0");
            // For BW8613 the power and Z-Wave rows are absent, which leaves two rows.
            assertEquals(List.of("Firmware version", "1.2.6.0", "Cloud DB version", "V2.1.7"), rows("Firmware version", 2));
        }
    }
}
