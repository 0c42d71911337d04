/*
 * Robolectric tests for the remote-control screen, run against the fake box that AppHost holds.
 * Each test stores an extender and its devices through Saved and the static helpers here, opens
 * ControlActivity, and then checks two things: the commands recorded in host.box.received and what
 * the screen shows. Every helper records the size of the box's log before an action and reads only
 * what comes after it, so commands from earlier steps never count toward the step under test. open
 * and sent block until the box has answered, while select and assertIgnored only advance or drain
 * the main looper. The stored current slot must be set before the activity is built, because the
 * screen selects that device as it starts.
 */
package com.app.lorderex.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.IrCodeStore;
import androidx.recyclerview.widget.RecyclerView;

import com.app.lorderex.DashboardActivity;
import com.app.lorderex.R;
import com.app.lorderex.datastore.AppDatabase;
import com.app.lorderex.setup.DeviceTypeActivity;
import com.app.lorderex.setup.ManageLearnKeyActivity;
import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.AppLauncher;
import com.app.lorderex.tools.Saved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import aircon.AcSummary;
import aircon.DeviceCode;
import aircon.VirtualDevice;
import aircon.ModeFeature;
import app.control.AcControlFragment;
import app.control.AcControlFragment2;
import app.control.AvControlFragment;
import app.control.ControlFragment;

@RunWith(RobolectricTestRunner.class)
public class ControlActivityTest {
    /** An AC code set's summary: full layout or not, one mode per name with its fans, swings and temperatures 16-30. */
    public static void saveSummary(AppHost host, String codeNum, int full, List<String> modes, List<String> fans, List<String> swings) {
        // Every mode gets the same fan and swing lists and the same 16 to 30 range, so modes ["4",
        // "7"] give two modes that differ only in name.
        AcSummary summary = new AcSummary();
        summary.full = full;
        // modeKF and swingKF are always "1" and "2" here; callers vary only full, the mode names,
        // the fans and the swings.
        summary.modeKF = "1";
        summary.swingKF = "2";
        for (String name : modes) {
            ModeFeature mode = new ModeFeature();
            mode.name = name;
            mode.minTemperature = 16;
            mode.maxTemperature = 30;
            mode.fanModes.addAll(fans);
            mode.swingModes.addAll(swings);
            // Adds fifteen strings, "16" through "30", so the list matches the min and max set
            // just above.
            for (int t = 16; t <= 30; t++) mode.temps.add(String.valueOf(t));
            summary.supportModes.add(mode);
        }
        // Stored under AppHost.BOX_ADDRESS and the code set number, so only device rows on the
        // current extender that name this code set find the summary.
        new IrCodeStore(host.app).saveAcSummary(AppHost.BOX_ADDRESS, codeNum, summary);
    }

    /** A downloaded AV code set, stored as the add-device flow stores it. */
    public static void saveCodeSet(AppHost host, String codeNum, String... keyIds) {
        ArrayList<DeviceCode> codes = new ArrayList<>();
        for (String keyId : keyIds) {
            DeviceCode code = new DeviceCode();
            code.keyId = keyId;
            // The IR data is a fixed prefix followed by the key id, so each key's data differs and
            // ends in its own id.
            code.irData = "0000006D0022" + keyId;
            codes.add(code);
        }
        // Keyed by code set number alone, with no extender address, unlike the AC summary above.
        new IrCodeStore(host.app).saveAvCodes(codeNum, codes);
    }

    /** Opens the remote as the extender details do for a stored device (its slot kept as current), connected. */
    public static ControlActivity open(AppHost host, String slot) throws InterruptedException {
        // This must happen before the activity is built, because the screen reads this id to
        // choose the device it selects on start.
        new IrCodeStore(host.app).setCurrentVirtualDeviceId(slot);
        // Measuring from here means an opening sequence from an earlier open in the same test
        // cannot end this wait early.
        int before = host.box.received.size();
        ControlActivity activity = Robolectric.buildActivity(ControlActivity.class, new Intent(host.app, ControlActivity.class)).setup().get();
        // Waits for "112941,", the last command of the opening sequence in the first test, so that
        // connecting and the start-up queries are done when this returns.
        AppHost.waitFor(() -> host.box.received.subList(before, host.box.received.size()).contains("112941,"));
        return activity;
    }

    /** Does what the user does and returns the commands the box took meanwhile, waiting for the first one. */
    public static List<String> sent(AppHost host, Runnable action) throws InterruptedException {
        // Only commands that arrive after this size are returned.
        int before = host.box.received.size();
        action.run();
        // Blocks until at least one new command arrives; an action that sends nothing never meets
        // this condition, so such taps are checked with assertIgnored instead.
        AppHost.waitFor(() -> host.box.received.size() > before);
        // Lets 20 ms of main-looper time pass, so commands that follow closely after the first one
        // are in the returned list too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Returns a copy, so later traffic on the box does not change the list the caller asserts
        // on.
        return new ArrayList<>(host.box.received.subList(before, host.box.received.size()));
    }

    /** Taps the key and checks that the box took nothing. */
    public static void assertIgnored(AppHost host, View key) {
        int before = host.box.received.size();
        key.performClick();
        // Only drains pending main-thread work and does not wait for the box the way sent does.
        AppHost.idle();
        // The failure message lists any new commands; the check passes only when the log is still
        // as long as it was before the tap.
        assertEquals(host.box.received.subList(before, host.box.received.size()).toString(), before, host.box.received.size());
    }

    /** Taps the device strip's row. */
    public static void select(ControlActivity activity, int row) {
        RecyclerView strip = activity.findViewById(R.id.rvDevice);
        // row is an index among the strip's laid-out children, so it matches device order only
        // while every row is laid out.
        strip.getChildAt(row).findViewById(R.id.layoutContent).performClick();
        // 20 ms of looper time lets the selection reach the fragment and the box before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void openingConnectsQueriesTheBoxAndShowsTheSelectedDevicesPanel() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host);
            // The TV sits in slot 1 and the AC in slot 2; the AC's summary has full 0, with modes
            // "4" and "7" and no swings.
            Saved.device(host, "1", "TV", "Sony", "1001", "1");
            Saved.device(host, "0", "Air Conditioner", "Daikin", "2001", "2");
            saveSummary(host, "2001", 0, List.of("4", "7"), List.of("8", "9"), List.of());

            ControlActivity activity = open(host, "2");

            // The whole opening sequence in order; "402,2" names slot 2, the id open stored as
            // current, just as selecting slot 1 later sends "402,1".
            assertEquals(List.of("11294,", "1016,", "112943,", "402,2", "112941,"), host.box.received);
            List<String> texts = AppHost.texts(activity);
            // The battery and climate readings come from the fake box, and each device tile shows
            // brand and type on two lines.
            assertTrue(texts.toString(), texts.containsAll(List.of("Battery: 80%", "24.5\u2103, 46%", "Sony\nTV", "Daikin\nAir Conditioner")));
            RecyclerView strip = activity.findViewById(R.id.rvDevice);
            // Child 1 is the AC in slot 2, so its highlight confirms that the stored id picked the
            // selection.
            View selected = strip.getChildAt(1).findViewById(R.id.layoutContent);
            assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), ((ColorDrawable) selected.getBackground()).getColor());
            assertTrue(activity.getCurrentFragment() instanceof ControlFragment);
        }
    }

    @Test
    public void theDashboardsLoadDeviceOpensTheSlotItNamesAndAMissingSlotFallsBackToTheFirstDevice() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host);
            // Slots 2 and 3 are stored, the current id says 2, and the dashboard intent asks for
            // 3, so the remote has to follow the extra and not the stored id.
            Saved.device(host, "1", "TV", "Sony", "1001", "2");
            Saved.device(host, "1", "TV", "Philips", "1002", "3");
            new IrCodeStore(host.app).setCurrentVirtualDeviceId("2");
            Intent widget = new Intent(host.app, DashboardActivity.class).putExtra("loadDevice", true).putExtra("selectedDevice", 3);
            Robolectric.buildActivity(DashboardActivity.class, widget).setup();
            // The dashboard only starts the remote, so the test takes the started intent and
            // builds the activity from it.
            Intent remote = shadowOf(host.app).getNextStartedActivity();
            assertEquals(ControlActivity.class.getName(), remote.getComponent().getClassName());
            Robolectric.buildActivity(ControlActivity.class, remote).setup();
            // A selection command for slot 3 shows that the selectedDevice extra reached the
            // remote.
            AppHost.waitFor(() -> host.box.received.contains("402,3"));

            // Slot 5 has no device, so the selection sent just before the final opening query must
            // be slot 2, the first of the stored slots.
            open(host, "5");
            assertEquals("402,2", host.box.received.get(host.box.received.lastIndexOf("112941,") - 1));
        }
    }

    @Test
    public void selectingAnotherDeviceTellsTheBoxAndSwitchesThePanel() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host);
            Saved.device(host, "1", "TV", "Sony", "1001", "1");
            Saved.device(host, "0", "Air Conditioner", "Daikin", "2001", "2");
            saveSummary(host, "2001", 0, List.of("4"), List.of("8"), List.of());
            ControlActivity activity = open(host, "2");

            // sent returns everything the tap caused, but only the first command, the selection of
            // slot 1, is checked.
            assertEquals("402,1", sent(host, () -> select(activity, 0)).get(0));
            assertEquals("1", activity.selectedDeviceId);
            // Slot 1 holds the TV, so the panel switches to the AV fragment.
            assertTrue(activity.getCurrentFragment() instanceof AvControlFragment);
        }
    }

    @Test
    public void thePanelFollowsTheKindOfDevice() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host);
            // The first AC uses code set 3001, which has a summary with full 1; the second uses
            // code set "0" and has no summary.
            Saved.device(host, "0", "Air Conditioner", "Daikin", "3001", "1");
            Saved.device(host, "0", "Air Conditioner", "LG", "0", "2");
            saveSummary(host, "3001", 1, List.of("COOL"), List.of("FAN 1"), List.of("1"));
            ControlActivity activity = open(host, "1");
            // With full 1, the first AC gets AcControlFragment.
            assertTrue(activity.getCurrentFragment() instanceof AcControlFragment);

            select(activity, 1);
            // The AC with code set "0" gets AcControlFragment2 instead.
            assertTrue(activity.getCurrentFragment() instanceof AcControlFragment2);
        }
    }

    private static List<String> help(ControlActivity activity) {
        // Opens the help menu item; the dialog it shows is the list of choices, and its texts are
        // returned.
        shadowOf(activity).clickMenuItem(R.id.action_help);
        AppHost.idle();
        return AppHost.dialogTexts();
    }

    // On the phone as the start shows it, where each dialog row tapped must show whole.
    @Config(qualifiers = AppLauncher.PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void theHelpMenuEditsKeysOrTheDeviceAndDeletesDevicesUntilNoneIsLeft() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host);
            // Slot 1 is an AC with a downloaded code set; slot 2 is a TV with code set "0" and one
            // learned key.
            Saved.device(host, "0", "Air Conditioner", "Daikin", "2001", "1");
            Saved.device(host, "1", "TV", "Philips", "0", "2");
            saveSummary(host, "2001", 0, List.of("4"), List.of("8"), List.of());
            Saved.learnedKeys(host, "2", "1");
            ControlActivity activity = open(host, "1");

            List<String> items = help(activity);
            // While the AC is selected the menu has no Edit Key; that choice appears only once the
            // learned TV is selected.
            assertTrue(items.toString(), items.containsAll(List.of("I would like to", "Edit Device", "Delete Device")) && !items.contains("Edit Key"));
            AppHost.click(activity, "Edit Device");
            Intent edit = shadowOf(host.app).getNextStartedActivity();
            assertEquals(DeviceTypeActivity.class.getName(), edit.getComponent().getClassName());
            // Editing an AC opens the device type screen with isAC set to true.
            assertTrue(edit.getBooleanExtra("isAC", false));

            select(activity, 1);
            help(activity);
            AppHost.click(activity, "Edit Key");
            Intent keys = shadowOf(host.app).getNextStartedActivity();
            assertEquals(ManageLearnKeyActivity.class.getName(), keys.getComponent().getClassName());
            // The key editor gets the whole selected device as a serializable extra, and its slot
            // is 2.
            assertEquals("2", ((VirtualDevice) keys.getSerializableExtra("device")).virtualDeviceId);

            help(activity);
            // Deleting the learned TV removes its database row, its learned codes and its tile,
            // and the selection moves to the AC that remains.
            AppHost.click(activity, "Delete Device");
            AppHost.click(activity, "Yes");
            assertEquals(1, AppDatabase.getInstance(host.app).deviceCodeDao().listByMacAddress(AppHost.BOX_ADDRESS).size());
            assertTrue(new IrCodeStore(host.app).loadLearnedCodes(AppHost.BOX_ADDRESS, "2").isEmpty());
            assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvDevice)).getAdapter().getItemCount());
            assertEquals("1", activity.selectedDeviceId);

            help(activity);
            AppHost.click(activity, "Delete Device");
            AppHost.click(activity, "Yes");
            // Deleting the last device leaves nothing to control, so the screen finishes.
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aDroppedLinkOffersRetryAndTwentyFiveIdleMinutesEndTheConnection() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host);
            Saved.device(host, "1", "TV", "Sony", "1001", "1");
            ControlActivity activity = open(host, "1");
            // connectionDialog exists from the start but stays hidden while the link is up.
            assertFalse(activity.connectionDialog.dialog.isShowing());

            host.box.drop();
            // Idling lets the dropped link reach the screen, which then shows the retry dialog.
            AppHost.idle();
            assertTrue(AppHost.dialogTexts().containsAll(List.of("Device disconnected", "Cancel", "Retry")));
            // Retry reconnects, and the first command of the opening sequence is sent again.
            assertTrue(sent(host, () -> AppHost.click(activity, "Retry")).contains("11294,"));
            assertFalse(activity.connectionDialog.dialog.isShowing());

            // Twenty-four minutes of looper time with no taps show no dialog, so the idle limit
            // has not yet been reached.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(24));
            assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().isEmpty());
            // One more minute, twenty-five in all since the retry, brings up the power-saving
            // message.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains(
                    "You have been disconnected due to the device power saving mode. press retry to reconnect."));
            AppHost.click(activity, "Cancel");
            // Cancelling that dialog closes the screen instead of reconnecting.
            assertTrue(activity.isFinishing());
        }
    }
}
