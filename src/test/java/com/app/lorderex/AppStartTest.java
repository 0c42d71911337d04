/*
 * Boots the app the way the launcher would, with one extender already saved. It checks that the
 * permission gate hands off to the dashboard straight away, and that the dashboard lists the saved
 * extender next to the tile for adding one.
 */
package com.app.lorderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.AppLauncher;
import com.app.lorderex.tools.Saved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void theStartReachesTheDashboardWithTheAddTileAndTheSavedExtenders() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host);

            List<Activity> screens = AppLauncher.start(host.app);

            assertEquals(2, screens.size());
            assertTrue(screens.get(0) instanceof PermissionActivity);
            // The two-screen count depends on the gate finishing: it forwarded to the dashboard
            // instead of staying open.
            assertTrue(screens.get(0).isFinishing());
            Activity dashboard = screens.get(1);
            assertTrue(dashboard instanceof DashboardActivity);
            List<String> texts = AppLauncher.texts(dashboard.getWindow().getDecorView(), new ArrayList<>());
            assertTrue(texts.toString(), texts.containsAll(List.of("Living room", AppHost.BOX_ADDRESS, "+ Add extender")));
        }
    }
}
