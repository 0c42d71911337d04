package com.app.lorderex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.R;
import com.app.lorderex.datastore.AppDatabase;
import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.Saved;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import aircon.VirtualDevice;
import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class SmartSearchActivityTest {
    /** Started as the brand list starts it for an AV brand (Vistara TVs), on the box's free slot 2; waits for the first step. */
    static SmartSearchActivity smartSearch(AppHost host) throws InterruptedException {
        // The saved current slot decides where the result goes; the code sets and the saved device
        // checked below are under "2".
        Saved.currentSlot(host, "2");
        Intent intent = new Intent(host.app, SmartSearchActivity.class).putExtra("device", CodeSearchActivityTest.device("1", "TV", "200", "Vistara", "GB"));
        SmartSearchActivity screen = Robolectric.buildActivity(SmartSearchActivity.class, intent).setup().get();
        // Skip shows once the first step has arrived from the server.
        AppHost.waitFor(() -> AppHost.texts(screen).contains("Skip"));
        return screen;
    }

    /** Sends the step's key to the box: Yes and No show once the box has emitted it. */
    static void test(SmartSearchActivity screen) throws InterruptedException {
        AppHost.click(screen, "Test");
        // The dialog must be gone before Yes is clicked, because AppHost.click targets a showing
        // dialog instead of the screen.
        AppHost.waitFor(() -> AppHost.dialogTexts().isEmpty() && AppHost.texts(screen).contains("Yes"));
    }

    /** Answers the step shown and waits for the next step or the end. */
    static void answer(SmartSearchActivity screen, String button) throws InterruptedException {
        // The step count before the click shows when a new step has been added.
        int before = screen.getItemList().size();
        AppHost.click(screen, button);
        // At the end no step is added but lastCode leaves "continue", so either change ends the
        // wait.
        AppHost.waitFor(() -> screen.getItemList().size() != before || !"continue".equals(screen.lastCode));
    }

    @Test
    public void testedKeysLeadToTheCodeSetWhichIsDownloadedWhole() throws Exception {
        try (AppHost host = new AppHost()) {
            SmartSearchActivity screen = smartSearch(host);

            test(screen);
            // The first Test click made the box receive this command.
            assertTrue(host.box.received.contains("26,,,07D100010000"));
            answer(screen, "Yes");
            test(screen);
            answer(screen, "Yes");
            // Two Yes answers settle on one code set, which is then downloaded.
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Download Completed"));

            assertEquals("2001", ((TextView) screen.findViewById(R.id.tvCodeNum)).getText().toString());
            // Slot "2" holds more than the single tested key, so the whole set was sent to the
            // box.
            assertTrue(new JSONArray(host.box.codeSets.get("2")).length() > 1);
            VirtualDevice saved = AppDatabase.getInstance(host.app).deviceCodeDao().findByDevice(AppHost.BOX_ADDRESS, "2");
            // The saved device keeps 2001 in stSwing, the brand name in stMode and 1 in stPower.
            assertEquals(List.of("2001", "Vistara", "1"), List.of(saved.stSwing, saved.stMode, saved.stPower));
        }
    }

    @Test
    public void noAndSkipEndInCodeNotFoundWhoseNoOpensTheCodeSetTestAndRetryStartsAgain() throws Exception {
        try (AppHost host = new AppHost()) {
            SmartSearchActivity screen = smartSearch(host);

            test(screen);
            answer(screen, "No");
            // Skip moves to the next step without testing the current one.
            answer(screen, "Skip");
            test(screen);
            answer(screen, "No");
            // The last No ends the search; idle lets the Code not found view settle before it is
            // read.
            AppHost.idle();
            assertEquals("end", screen.lastCode);
            assertTrue(AppHost.texts(screen).contains("Code not found"));
            AppHost.click(screen, "No");
            // The TestSearchActivity intent is read from the application's shadow, and it carries
            // the same brand.
            Intent next = shadowOf(host.app).getNextStartedActivity();
            assertEquals(TestSearchActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("Vistara", ((VirtualDevice) next.getSerializableExtra("device")).stMode);

            screen.findViewById(R.id.ivRetry).performClick();
            // Retry starts over: lastCode is "continue" again and the first step shows Skip.
            AppHost.waitFor(() -> "continue".equals(screen.lastCode) && AppHost.texts(screen).contains("Skip"));
            screen.findViewById(R.id.ivHome).performClick();
            assertEquals(HardwareDetailsActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aFailedAnswerIsSentAgainByRetryAndARefusedStartShowsTheServersReason() throws Exception {
        try (AppHost host = new AppHost()) {
            SmartSearchActivity screen = smartSearch(host);

            test(screen);
            // Only the next server reply is a 500, so the Yes answer fails and the Retry below
            // succeeds.
            host.server.nextReply = new MockResponse().setResponseCode(500);
            AppHost.click(screen, "Yes");
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Network Error 500"));
            assertTrue(AppHost.dialogTexts().contains("Server Error"));
            AppHost.click(screen, "Retry");
            // Yes leads to the step testing key 5 of code set 2001 (No would test 2002).
            AppHost.waitFor(() -> "5".equals(screen.currentItem.deviceName));
            assertEquals("2001", screen.currentItem.macAddress);

            // Brand 201 has no smart search, so the server refuses as soon as the screen starts.
            Intent unknown = new Intent(host.app, SmartSearchActivity.class).putExtra("device", CodeSearchActivityTest.device("1", "TV", "201", "\u00d6land", "GB"));
            Robolectric.buildActivity(SmartSearchActivity.class, unknown).setup();
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Network Error 2"));
            // The dialog shows both the error code and the server's reason text.
            assertTrue(AppHost.dialogTexts().contains("no smart search for brand 201 of device category 1"));
        }
    }
}
