/*
 * Drives the dashboard through its lifecycle with Robolectric's controller. An extender saved
 * after setup only shows up once the screen pauses and resumes, which proves the tiles are rebuilt
 * on resume. The test then taps a saved tile and the add tile, and delivers a loadHardware intent.
 * After each step it pops the launched screen from the shadow's started-activity queue.
 */
package com.app.lorderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.Saved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import androidx.activity.ExtenderPrefs;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    @Test
    public void tilesAreRebuiltOnResumeASavedTileOpensItsDetailsTheBlankTileTheScanAndLoadHardwareTheDetails() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host);
            ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
            DashboardActivity dashboard = controller.get();
            // This extender is saved after setup(), so the first build cannot have seen it; only
            // the pause and resume below can add its tile.
            Saved.extender(host, "A4:C1:38:F0:0A:02", "Bedroom");
            controller.pause().resume();
            AppHost.idle();
            assertTrue(AppHost.texts(dashboard).containsAll(List.of("Living room", AppHost.BOX_ADDRESS, "Bedroom", "+ Add extender")));

            AppHost.click(dashboard, "Bedroom");
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // launch caused by the step just before it.
            assertEquals(HardwareDetailsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
            assertEquals("A4:C1:38:F0:0A:02", ExtenderPrefs.currentHardware(host.app).macAddress);
            // The flag is read with a default of true, so the check fails if the tap never wrote
            // showConnectGuide into localData1.
            assertFalse(host.app.getSharedPreferences("localData1", 0).getBoolean("showConnectGuide", true));

            AppHost.click(dashboard, "+ Add extender");
            assertEquals(ScanActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

            // loadHardware comes through onNewIntent (loadDevice: ControlActivityTest follows it into the remote).
            controller.newIntent(new Intent(host.app, DashboardActivity.class).putExtra("loadHardware", 1));
            assertEquals(HardwareDetailsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
