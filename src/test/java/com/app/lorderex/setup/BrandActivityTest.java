/*
 * Robolectric tests of the brand list for one device category. brandsOf builds the intent with
 * category, region GB and type AV. The screen loads brands from the fake service, sorts them with
 * accents folded, filters them by the typed prefix, and opens SmartSearchActivity with a
 * VirtualDevice built from the category and the tapped brand. An unknown category shows the
 * service's error instead.
 */
package com.app.lorderex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.app.lorderex.R;
import com.app.lorderex.tools.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import aircon.VirtualDevice;

@RunWith(RobolectricTestRunner.class)
public class BrandActivityTest {
    /** The intent a DeviceType tile builds (ActionClickListener 3). */
    static Intent brandsOf(AppHost host, String categoryId, String categoryName) {
        // Region and device type are fixed, so only the category varies between tests.
        return new Intent(host.app, BrandActivity.class).putExtra("categoryId", categoryId).putExtra("categoryName", categoryName)
                .putExtra("region", "GB").putExtra("deviceType", "AV");
    }

    @Test
    public void brandsAreSortedByFoldedNameFilteredByPrefixAndTheRowClickedIsOpened() throws Exception {
        try (AppHost host = new AppHost()) {
            BrandActivity screen = Robolectric.buildActivity(BrandActivity.class, brandsOf(host, "1", "TV")).setup().get();
            // Waits until the last brand in sort order appears, which means the list has loaded.
            AppHost.waitFor(() -> AppHost.texts(screen).contains("Vistara"));

            List<String> texts = AppHost.texts(screen);
            // Folding accents sorts the brand starting with É as E and the one starting with Ö as
            // O, so the three run É, Ö, V, ahead of any other order.
            int first = texts.indexOf("\u00c9b\u00e8ne");
            assertEquals(texts.toString(), List.of("\u00c9b\u00e8ne", "\u00d6land", "Vistara"), texts.subList(first, first + 3));
            ((EditText) screen.findViewById(R.id.etSearch)).setText("v");
            AppHost.idle();
            texts = AppHost.texts(screen);
            assertTrue(texts.toString(), texts.contains("Vistara") && !texts.contains("\u00d6land") && !texts.contains("\u00c9b\u00e8ne"));
            // Row 0 of the filtered list is the V brand.
            shadowOf((ListView) screen.findViewById(R.id.ivBrand)).performItemClick(0);

            Intent next = shadowOf(host.app).getNextStartedActivity();
            assertEquals(SmartSearchActivity.class.getName(), next.getComponent().getClassName());
            VirtualDevice device = (VirtualDevice) next.getSerializableExtra("device");
            // Category id, category name, brand id 200, brand name and region end up in these
            // fields of the device.
            assertEquals(List.of("1", "TV", "200", "Vistara", "GB"), List.of(device.stPower, device.stTemp, device.stFan, device.stMode, device.keyId));
        }
    }

    @Test
    public void anUnknownCategoryShowsTheServersErrorAndExitFinishes() throws Exception {
        try (AppHost host = new AppHost()) {
            BrandActivity screen = Robolectric.buildActivity(BrandActivity.class, brandsOf(host, "77", "Fan")).setup().get();
            // The fake service knows no category 77, so it answers with error 3 and its message,
            // shown in a dialog.
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Network Error 3"));

            assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().containsAll(List.of("unknown device category 77", "Exit", "Discard")));
            AppHost.click(screen, "Exit");
            // Exit closes the screen.
            assertTrue(screen.isFinishing());
        }
    }
}
