/*
 * Tests that the learn-key brand screen passes the typed brand, together with the category and
 * region it was started with, on to the key list. Category "0" goes to the AC key list and any
 * other category to the AV key list. next starts the screen with those extras, types "Acme" into
 * the search field and clicks Next. It returns the intent that was started, or null if none was.
 */
package com.app.lorderex.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.app.lorderex.R;
import com.app.lorderex.tools.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import aircon.VirtualDevice;

@RunWith(RobolectricTestRunner.class)
public class LearnKeyBrandActivityTest {
    /** The typed brand goes on with the device to the AC key list (category "0") or the AV key list. */
    @Test
    public void nextOpensTheKeyListOfTheCategoryWithTheTypedBrand() throws Exception {
        try (AppHost host = new AppHost()) {
            // As the details screen's "Learning from Remote" (AC) and the device-type tile (AV) start it.
            assertEquals(LearnKeyListACActivity.class.getName(), next(host, "0", "AC", "GLOBAL").getComponent().getClassName());
            Intent av = next(host, "1", "TV", "DE");
            assertEquals(LearnKeyListAVActivity.class.getName(), av.getComponent().getClassName());
            VirtualDevice device = (VirtualDevice) av.getSerializableExtra("device");
            // In the device, stPower holds the category id, stTemp the category name, keyId the
            // region, stMode the typed brand and stFan "0".
            assertEquals("1/TV/DE/Acme/0", device.stPower + "/" + device.stTemp + "/" + device.keyId + "/" + device.stMode + "/" + device.stFan);
        }
    }

    private static Intent next(AppHost host, String categoryId, String categoryName, String region) {
        Intent intent = new Intent(host.app, LearnKeyBrandActivity.class).putExtra("categoryId", categoryId)
                .putExtra("categoryName", categoryName).putExtra("region", region);
        LearnKeyBrandActivity activity = Robolectric.buildActivity(LearnKeyBrandActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etSearch)).setText("Acme");
        activity.findViewById(R.id.layoutNext).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
