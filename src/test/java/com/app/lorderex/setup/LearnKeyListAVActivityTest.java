/*
 * Robolectric test of the AV learn-key list. It starts the list with a new TV device from
 * LearnKeys, checks that key names appear, taps the first row, and reads the intent the list
 * started to see that LearnKeyActivity gets that key. AppHost supplies the app and is closed by
 * try-with-resources.
 */
package com.app.lorderex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.app.lorderex.R;
import com.app.lorderex.tools.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import aircon.DeviceCode;

@RunWith(RobolectricTestRunner.class)
public class LearnKeyListAVActivityTest {
    /** The AV keys are listed by name; a tapped key opens the learn screen for it. */
    @Test
    public void aTappedKeyOpensTheLearnScreen() throws Exception {
        try (AppHost host = new AppHost()) {
            // Category "1" makes newDevice name the device TV, since only "0" gives an AC.
            Intent intent = new Intent(host.app, LearnKeyListAVActivity.class).putExtra("device", LearnKeys.newDevice("1"));
            LearnKeyListAVActivity activity = Robolectric.buildActivity(LearnKeyListAVActivity.class, intent).setup().get();
            assertTrue(AppHost.texts(activity).containsAll(List.of("Power", "Vol +", "Mute")));

            LearnKeys.tapRow(activity.findViewById(R.id.lvKeys), 0);
            Intent learn = shadowOf(activity).getNextStartedActivity();
            assertEquals(LearnKeyActivity.class.getName(), learn.getComponent().getClassName());
            // The first row's key has id "1"; the extra is read back as the DeviceCode the list
            // put into the intent.
            assertEquals("1", ((DeviceCode) learn.getSerializableExtra("deviceCode")).keyId);
        }
    }
}
