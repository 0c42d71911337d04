package com.app.lorderex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.app.lorderex.R;
import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.Saved;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import aircon.VirtualDevice;

@RunWith(RobolectricTestRunner.class)
public class LearnSearchActivityTest {
    /** An AC brand row opens learn search; "No Remote" opens the code search, a learned key its matching code sets. */
    @Test
    public void anAcBrandLearnsTheRemoteAndOpensTheMatchingCodeSets() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.currentSlot(host, "1");
            Intent brands = new Intent(host.app, BrandActivity.class).putExtra("categoryId", "0").putExtra("categoryName", "AC")
                    .putExtra("region", "GLOBAL");
            BrandActivity brandActivity = Robolectric.buildActivity(BrandActivity.class, brands).setup().get();
            ListView list = brandActivity.findViewById(R.id.ivBrand);
            // The brand rows arrive asynchronously, so the test waits until the adapter holds both
            // brands before tapping row 0.
            AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            LearnKeys.tapRow(list, 0);
            Intent intent = shadowOf(brandActivity).getNextStartedActivity();
            assertEquals(LearnSearchActivity.class.getName(), intent.getComponent().getClassName());
            // The device handed on carries stFan "100"; it is checked again on the code search
            // intent to show it passes through unchanged.
            assertEquals("100", ((VirtualDevice) intent.getSerializableExtra("device")).stFan);

            LearnSearchActivity activity = start(intent);
            // No Remote skips learning, so the code search starts without a learnResult extra.
            AppHost.click(activity, "No Remote");
            Intent codeSearch = shadowOf(activity).getNextStartedActivity();
            assertEquals(CodeSearchActivity.class.getName(), codeSearch.getComponent().getClassName());
            assertFalse(codeSearch.hasExtra("learnResult"));

            AppHost.click(activity, "Learn");
            // Learning talks to the box in the background, so the next started activity is peeked
            // until one appears, then taken.
            AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            codeSearch = shadowOf(activity).getNextStartedActivity();
            assertEquals(CodeSearchActivity.class.getName(), codeSearch.getComponent().getClassName());
            // learnResult is JSON whose codeNum field is itself a JSON object string, here mapping
            // "1" to "1001" and "2" to "1002".
            assertEquals("{\"1\":\"1001\",\"2\":\"1002\"}", new JSONObject(codeSearch.getStringExtra("learnResult")).getString("codeNum"));
            assertEquals("100", ((VirtualDevice) codeSearch.getSerializableExtra("device")).stFan);
            // The box received exactly these two commands, in this order, over the whole test, so
            // No Remote sent nothing to it.
            assertEquals(List.of("1016,", "112301,"), host.box.received);
        }
    }

    /** A learned key no code set holds starts learning again, until one matches. */
    @Test
    public void noMatchLearnsAgain() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.currentSlot(host, "1");
            // The matching reply is kept so it can be put back once the retry has been seen.
            String[] matching = host.box.learnSearch;
            host.box.learnSearch = new String[] {"16", "ON", "COOL", "FAN AUTO"};
            VirtualDevice device = new VirtualDevice("0", "AC", "100", "Coolwind", "", "GLOBAL", "", "", "");
            LearnSearchActivity activity = start(new Intent(host.app, LearnSearchActivity.class).putExtra("device", device));

            AppHost.click(activity, "Learn");
            // A second learn command shows the screen started learning again after the unmatched
            // reply.
            AppHost.waitFor(() -> host.box.received.stream().filter(c -> c.startsWith("112301")).count() >= 2);
            // state stays above 0 while learning repeats and is back at 0 once a match has opened
            // the code search.
            assertTrue(activity.state > 0);
            host.box.learnSearch = matching;
            AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertTrue(shadowOf(activity).getNextStartedActivity().hasExtra("learnResult"));
            assertEquals(0, activity.state);
        }
    }

    private static LearnSearchActivity start(Intent intent) throws InterruptedException {
        LearnSearchActivity activity = Robolectric.buildActivity(LearnSearchActivity.class, intent).setup().get();
        // Returns only once the connection reports 901, so a click on Learn reaches a connected
        // box.
        AppHost.waitFor(() -> activity.connection != null && activity.connection.connectionState == 901);
        return activity;
    }
}
