/*
 * Tests the device-type screen, which lists categories and passes the chosen one on to the next
 * setup screen. Without extras it loads the AV categories from the server and opens the brand
 * list. With isAC it shows only the AC tile and opens the learn-key brand screen. When the server
 * is unreachable it shows an error dialog whose Exit finishes the screen. Each test reads the
 * started intent from the application's shadow and checks the category extras it carries.
 */
package com.app.lorderex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.lorderex.tools.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceTypeActivityTest {
    @Test
    public void avCategoriesFromTheServerOpenTheBrandList() throws Exception {
        try (AppHost host = new AppHost()) {
            // As the extender details' "Cloud library" opens it for an AV tile.
            DeviceTypeActivity screen = Robolectric.buildActivity(DeviceTypeActivity.class, new Intent(host.app, DeviceTypeActivity.class)).setup().get();
            // The categories come from the server, so the test waits for the TV tile instead of
            // idling once.
            AppHost.waitFor(() -> AppHost.texts(screen).contains("TV"));

            List<String> texts = AppHost.texts(screen);
            assertTrue(texts.toString(), texts.containsAll(List.of("TV", "Set-top Box", "DVD Player", "Audio System and Home Theater")));
            // Without the isAC extra, the AC tile is not offered among the AV categories.
            assertFalse(texts.contains("AC"));
            AppHost.click(screen, "DVD Player");
            Intent next = shadowOf(host.app).getNextStartedActivity();
            assertEquals(BrandActivity.class.getName(), next.getComponent().getClassName());
            // The category id is the one the server gave DVD Player, passed on as a string.
            assertEquals("5", next.getStringExtra("categoryId"));
            assertEquals("DVD Player", next.getStringExtra("categoryName"));
            assertEquals("AV", next.getStringExtra("deviceType"));
            // Only a non-empty region is required here, while the AC route below passes "GLOBAL".
            assertTrue(next.getStringExtra("region").length() > 0);
        }
    }

    @Test
    public void acShowsOnlyTheAcTileAndLearningOpensTheLearnKeyBrand() throws Exception {
        try (AppHost host = new AppHost()) {
            // As ActivityTaskRunnable 1 ("Learning from Remote") opens it, but for the AC slot.
            Intent intent = new Intent(host.app, DeviceTypeActivity.class).putExtra("isAC", true).putExtra("addType", 2);
            DeviceTypeActivity screen = Robolectric.buildActivity(DeviceTypeActivity.class, intent).setup().get();
            // A single idle is enough here for the AC tile to show.
            AppHost.idle();

            assertTrue(AppHost.texts(screen).contains("AC"));
            assertFalse(AppHost.texts(screen).contains("TV"));
            AppHost.click(screen, "AC");
            Intent next = shadowOf(host.app).getNextStartedActivity();
            assertEquals(LearnKeyBrandActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("0", next.getStringExtra("categoryId"));
            assertEquals("GLOBAL", next.getStringExtra("region"));
            assertEquals("AC", next.getStringExtra("deviceType"));
        }
    }

    @Test
    public void aNetworkErrorOffersExitAndDiscard() throws Exception {
        try (AppHost host = new AppHost()) {
            // Closing the server before the screen starts makes the category fetch fail.
            host.server.close();
            DeviceTypeActivity screen = Robolectric.buildActivity(DeviceTypeActivity.class, new Intent(host.app, DeviceTypeActivity.class)).setup().get();
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Network Error 1002"));

            assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().containsAll(List.of("Exit", "Discard")));
            AppHost.click(screen, "Exit");
            // Exit finishes the screen instead of leaving it open on the error.
            assertTrue(screen.isFinishing());
        }
    }
}
