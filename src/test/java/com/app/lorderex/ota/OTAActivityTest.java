/*
 * Robolectric tests of the firmware upgrade screen against the fake box. saveBox sets the box's
 * model and firmware and stores it as the current extender; open waits until the screen has read
 * the box's version; update starts the upgrade and lets the library's delay pass until a dialog
 * shows. The tests then check the progress text, the box's new firmware, the stored record, and
 * which dialogs and results close the screen. saveBox has to run before the screen is built,
 * because open waits on the version the screen reads from the box.
 */
package com.app.lorderex.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;


import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.R;
import com.app.lorderex.datastore.AppDatabase;
import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.Saved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class OTAActivityTest {
    /** The box is the current extender: a model with this firmware, stored with the same version. */
    private static AppDatabase saveBox(AppHost host, String model, String firmware) {
        host.box.model = model;
        // hardwareVersion is the model followed by a fixed suffix.
        host.box.hardwareVersion = model + "_0001";
        host.box.firmwareVersion = firmware;
        Saved.current(host);
        return AppDatabase.getInstance(host.app);
    }

    /** The screen as the details' "Firmware upgrade" prompt opens it, once the box has told its version. */
    private static OTAActivity open(AppHost host) throws Exception {
        OTAActivity screen = Robolectric.buildActivity(OTAActivity.class, new Intent(host.app, OTAActivity.class)).setup().get();
        // The version starts empty and is filled once the box answers, so a non-empty value means
        // the query is done.
        AppHost.waitFor(() -> screen.firmwareVersion.length() > 0);
        return screen;
    }

    /** Start, the library's 4 s after it is prepared, the image sent and active. */
    private static void update(OTAActivity screen) throws Exception {
        screen.findViewById(R.id.layoutStartOta).performClick();
        AppHost.idle();
        // Four seconds of looper time cover the library's delay after it is prepared, so the image
        // is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Waits for any dialog at all, whatever the outcome, so callers inspect which one
        // appeared.
        AppHost.waitFor(() -> !AppHost.dialogTexts().isEmpty());
    }

    private static String progress(OTAActivity screen) {
        return ((TextView) screen.findViewById(R.id.tvProgress)).getText().toString();
    }

    @Test
    public void anUpToDateExtenderIsStoredAndClosesWithOk() throws Exception {
        try (AppHost host = new AppHost()) {
            AppDatabase db = saveBox(host, "BW8613", "1.2.6.0");
            Saved.current(host, "BW8613_0001", "1.2.5.0");
            HardwareDetailsActivity details = Robolectric.buildActivity(HardwareDetailsActivity.class, new Intent(host.app, HardwareDetailsActivity.class)).setup().get();
            AppHost.click(details, "OK");
            // OK on the details prompt starts the upgrade screen for a result, and the test builds
            // that screen from the intent.
            ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();

            ActivityController<OTAActivity> controller = Robolectric.buildActivity(OTAActivity.class, started.intent).setup();
            OTAActivity screen = controller.get();
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("The firmware of your extender is up to date."));
            // The version the box reports replaces the stale one in the stored record.
            assertEquals("1.2.6.0", db.hardwareInfoDao().findByMacAddress(AppHost.BOX_ADDRESS).firmwareVersion);
            AppHost.click(screen, "OK");
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertTrue(screen.isFinishing());
            controller.destroy();
            // Destroying the screen unbinds the service connection it bound.
            assertTrue(shadowOf(host.app).getUnboundServiceConnections().contains(screen.serviceConnection));
        }
    }

    @Test
    public void startSendsTheModelsImageAndTheExtenderRunsIt() throws Exception {
        try (AppHost host = new AppHost()) {
            AppDatabase db = saveBox(host, "BW8613", "1.2.5.0");
            OTAActivity screen = open(host);
            assertTrue(AppHost.texts(screen).contains("Latest version: V1.2.6"));

            screen.findViewById(R.id.layoutStartOta).performClick();
            AppHost.idle();
            // Until the library's four seconds pass, the screen only reports that it is
            // connecting.
            assertEquals("Connect to extender......", progress(screen));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals("Upgrading......100%", progress(screen));
            // The fake box now runs the new image.
            assertEquals("1.2.6.0", host.box.firmwareVersion);

            // BW8613 keeps its codes: the box's details are read again and nothing is restored.
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Upgrade Completed"));
            assertEquals("1.2.6.0", db.hardwareInfoDao().findByMacAddress(AppHost.BOX_ADDRESS).firmwareVersion);
            assertFalse(host.box.received.stream().anyMatch(c -> c.startsWith("260112,")));
        }
    }

    @Test
    public void anOldFirmwareAsksForTheFactoryResetThenRestoresTheStoredCodeSetsAndClosesWithOk() throws Exception {
        try (AppHost host = new AppHost()) {
            // An old firmware on this model leads to the factory reset guide once the image is
            // sent.
            saveBox(host, "BW8492", "1.0.0.20");
            // The AC and TV stored for the box are what the screen must restore after the reset.
            Saved.acAndTv(host, AppHost.BOX_ADDRESS);
            OTAActivity screen = open(host);
            update(screen);

            assertTrue(AppHost.dialogTexts().containsAll(Arrays.asList("Factory Reset Guide", "I've completed factory reset")));
            Dialog guide = ShadowDialog.getLatestDialog();
            Button ok = guide.findViewById(R.id.btnNag);
            // OK stays disabled until the checkbox confirms the reset.
            assertFalse(ok.isEnabled());
            ((CheckBox) guide.findViewById(R.id.checkBox)).setChecked(true);
            assertTrue(ok.isEnabled());
            // Records the log size so the first command sent after OK can be read.
            int sent = host.box.received.size();
            AppHost.click(screen, "OK");
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Upgrade Completed"));

            // The first command after OK starts with "10261,".
            assertTrue(host.box.received.get(sent).startsWith("10261,"));
            assertTrue(progress(screen), progress(screen).startsWith("Restoring data: "));
            // Code sets arrive for slots 1 and 2, in that order.
            assertEquals(Arrays.asList("1", "2"), new ArrayList<>(host.box.codeSets.keySet()));
            assertTrue(host.box.codeSets.get("1").contains("02000001011900AA"));
            assertTrue(host.box.codeSets.get("2").contains("P1"));
            AppHost.click(screen, "OK");
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void failuresShowTheirDialogs() throws Exception {
        try (AppHost host = new AppHost()) {
            saveBox(host, "BW8613", "1.2.5.0");
            OTAActivity screen = open(host);
            // Dropping the link while the screen is open brings up the disconnect dialog.
            host.box.drop();
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Device disconnected"));
            int sent = host.box.received.size();
            AppHost.click(screen, "Retry");
            AppHost.waitFor(() -> host.box.received.size() > sent);
            // The first command after Retry starts with "1131,".
            assertTrue(host.box.received.get(sent).startsWith("1131,"));

            // The fake box will reject the image, so the upgrade fails.
            host.box.refusesImage = true;
            screen.findViewById(R.id.layoutStartOta).performClick();
            AppHost.idle();
            // Back during the upgrade only shows a toast and leaves the screen open.
            screen.onBackPressed();
            assertEquals("Please wait...", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // Once the delay passes, the failure dialog shows its error code.
            assertTrue(AppHost.dialogTexts().containsAll(Arrays.asList("OTA update fail", "OTA update error - 4114")));
            AppHost.click(screen, "OK");
            assertTrue(screen.isFinishing());
        }
    }
}
