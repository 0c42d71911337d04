/*
 * Tests the extender picker used for cloning, on a phone-sized screen, reached two ways: from the
 * details screen's settings menu and from a blank remote tile. Each test saves extenders in the
 * AppHost and builds HardwareDetailsActivity. It then clicks through to the picker and uses follow
 * to build CloneExtenderActivity from the intent that was started. Rows are found by the MAC text
 * each row shows, and the intent a row tap starts is checked for its target screen and its extras.
 */
package com.app.lorderex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.R;
import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.AppLauncher;
import com.app.lorderex.tools.Saved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

// On the phone as the start shows it, where each dialog row tapped must show whole.
@Config(qualifiers = AppLauncher.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CloneExtenderActivityTest {
    /** Follows the started intent to the screen it opens. */
    private static CloneExtenderActivity follow(android.app.Activity from) {
        // Taking the next started intent removes it from the shadow's queue, so each call sees a
        // later start. If nothing was started, the null fails on the next line.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(CloneExtenderActivity.class.getName(), next.getComponent().getClassName());
        // The picker is built from that exact intent, so whatever extras the calling screen added
        // reach it.
        return Robolectric.buildActivity(CloneExtenderActivity.class, next).setup().get();
    }

    /** The row of the extender with this MAC address; its background tells whether it has codes to give. */
    private static View row(CloneExtenderActivity screen, String mac) {
        RecyclerView list = screen.findViewById(R.id.rvDevice);
        // Only rows the RecyclerView has laid out are its children, so an extender outside the
        // drawn area is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (mac.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tvAddress)).getText())) {
                return list.getChildAt(i);
            }
        }
        // Null comes back when no shown row carries the MAC, and the caller's performClick then
        // throws.
        return null;
    }

    @Test
    public void settingsCloneExtenderListsTheOtherExtendersAndOpensThePreview() throws Exception {
        try (AppHost host = new AppHost()) {
            CloneDeviceActivityTest.saveExtenders(host, "BW8613", "1.2.6.0");
            // A second extender, saved under the name Empty, which the test below expects to have
            // nothing to give.
            Saved.extender(host, "A4:C1:38:F0:0A:03", "Empty");
            HardwareDetailsActivity details = Robolectric.buildActivity(HardwareDetailsActivity.class, new Intent(host.app, HardwareDetailsActivity.class)).setup().get();
            // The settings icon opens a menu, and idling lets it show before its "Clone Extender"
            // entry is clicked.
            details.findViewById(R.id.ivSetting).performClick();
            AppHost.idle();
            AppHost.click(details, "Clone Extender");

            CloneExtenderActivity screen = follow(details);
            List<String> texts = AppHost.texts(screen);
            assertTrue(texts.toString(), texts.containsAll(List.of("Select Extender", "Bedroom", "Empty")));
            // The host's own box address must not be listed, since only the other extenders are
            // offered.
            assertFalse(texts.contains(AppHost.BOX_ADDRESS));
            // An extender with nothing to give opens nothing.
            row(screen, "A4:C1:38:F0:0A:03").performClick();
            // Tapping the empty row must start nothing, which also leaves the queue clear for the
            // source row's check.
            assertNull(shadowOf(screen).getNextStartedActivity());
            row(screen, CloneDeviceActivityTest.SOURCE).performClick();
            Intent preview = shadowOf(screen).getNextStartedActivity();
            assertEquals(CloneDeviceActivity.class.getName(), preview.getComponent().getClassName());
            assertEquals(CloneDeviceActivityTest.SOURCE, preview.getStringExtra("macAddress"));
            // getBooleanExtra falls back to false, so this passes only if isPreview was put and
            // set to true.
            assertTrue(preview.getBooleanExtra("isPreview", false));
        }
    }

    @Test
    public void aBlankTileClonesOneDeviceIntoItsSlot() throws Exception {
        try (AppHost host = new AppHost()) {
            CloneDeviceActivityTest.saveExtenders(host, "BW8613", "1.2.6.0");
            HardwareDetailsActivity details = Robolectric.buildActivity(HardwareDetailsActivity.class, new Intent(host.app, HardwareDetailsActivity.class)).setup().get();
            RecyclerView remotes = details.findViewById(R.id.rvDevice);
            // Child 0 is the first remote tile, and its add area opens the menu that holds the
            // clone entry.
            remotes.getChildAt(0).findViewById(R.id.layoutAdd).performClick();
            AppHost.idle();
            AppHost.click(details, "Clone from other extender");

            CloneExtenderActivity screen = follow(details);
            row(screen, CloneDeviceActivityTest.SOURCE).performClick();
            Intent clone = shadowOf(screen).getNextStartedActivity();
            assertEquals("2", clone.getStringExtra("deviceId"));
            // The fallback here is true, so the assertion passes only if isAC was put explicitly
            // as false, not merely left out.
            assertFalse(clone.getBooleanExtra("isAC", true));
            assertEquals(CloneDeviceActivityTest.SOURCE, clone.getStringExtra("macAddress"));
            // Coming from a blank tile, the clone intent carries no preview flag at all, unlike
            // the settings route.
            assertFalse(clone.hasExtra("isPreview"));
        }
    }
}
