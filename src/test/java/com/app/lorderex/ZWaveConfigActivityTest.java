/*
 * Tests the configuration list of an extender: which numbered keys it shows for a given model and
 * power supply, and how editing a key sends a payload to the box and then rereads the list. open()
 * waits until the adapter holds the expected count because the rows fill in asynchronously. rows()
 * maps each IntKeyValue key to its shown text, and tap() clicks a row by key, so positions are
 * never hard-coded.
 */
package com.app.lorderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.Saved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import aircon.IntKeyValue;

@RunWith(RobolectricTestRunner.class)
public class ZWaveConfigActivityTest {
    static ZWaveConfigActivity open(AppHost host, int rows) throws InterruptedException {
        ZWaveConfigActivity zwave = Robolectric.buildActivity(ZWaveConfigActivity.class).setup().get();
        // The expected count doubles as the check that the model and power supply gave the right
        // set of rows.
        AppHost.waitFor(() -> list(zwave).getAdapter().getCount() == rows);
        return zwave;
    }

    static ListView list(ZWaveConfigActivity zwave) {
        return zwave.findViewById(R.id.lvAbout);
    }

    /** The listed keys, each with the value it shows. */
    static Map<Integer, String> rows(ZWaveConfigActivity zwave) {
        Map<Integer, String> rows = new LinkedHashMap<>();
        for (int i = 0; i < list(zwave).getAdapter().getCount(); i++) {
            IntKeyValue row = (IntKeyValue) list(zwave).getAdapter().getItem(i);
            rows.put(row.key, row.value);
        }
        return rows;
    }

    static void tap(ZWaveConfigActivity zwave, int key) {
        // The position comes from the key order in rows(), and indexOf gives -1 for a key that is
        // not listed, so callers must tap only keys that are present.
        list(zwave).performItemClick(null, new ArrayList<>(rows(zwave).keySet()).indexOf(key), 0);
        AppHost.idle();
    }

    @Test
    public void eachRowSendsItsPayloadAndTheListIsReadAgainWithNoDialogLeftOpen() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host, "BW8493_0002", "1.0.4.5");
            Saved.device(host, "0", "AC", "Daikin", "1203", "1");
            host.box.parameters.put(0x20, 0);
            ZWaveConfigActivity zwave = open(host, 7);
            // Opening the list sends two reads and nothing else.
            assertEquals(List.of("11295,", "112991,"), host.box.received);
            assertEquals("External (Normal)", rows(zwave).get(3));

            tap(zwave, 3);
            AppHost.click(zwave, "Local");
            AppHost.waitFor(() -> rows(zwave).get(3).equals("Local"));
            // Each write is followed by a fresh read, so entries 2 and 3 of the log are the write
            // and its reread.
            assertEquals(List.of("112992,,,20FF", "112991,"), host.box.received.subList(2, 4));
            tap(zwave, 3);
            AppHost.click(zwave, "External");
            AppHost.click(zwave, "High");
            AppHost.waitFor(() -> rows(zwave).get(3).equals("External (High)"));
            // External asks a second question for the level, and this combined choice sends two
            // writes; containsAll checks both without fixing their order.
            assertTrue(host.box.received.containsAll(List.of("112992,,,2000", "112992,,,1CFF")));

            tap(zwave, 4);
            Spinner picker = ShadowDialog.getLatestDialog().findViewById(R.id.picker);
            // The spinner position is set directly, and idling lets its listener record the choice
            // before OK.
            picker.setSelection(12);
            AppHost.idle();
            AppHost.click(zwave, "OK");
            AppHost.waitFor(() -> rows(zwave).get(4).equals("1°C (2°F)"));
            assertTrue(host.box.received.contains("112992,,,2502"));

            // Keys 1 and 2: the switch gates the value, off sends 00.
            tap(zwave, 1);
            ((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.switch1)).setChecked(false);
            AppHost.click(zwave, "OK");
            AppHost.waitFor(() -> rows(zwave).get(1).equals("Disabled"));
            assertTrue(host.box.received.contains("112992,,,1E00"));

            tap(zwave, 6);
            AppHost.click(zwave, "Always keep");
            AppHost.waitFor(() -> rows(zwave).get(6).equals("Always keep"));
            assertTrue(host.box.received.contains("112992,,,3D01"));

            tap(zwave, 7);
            CompoundButton sync = ShadowDialog.getLatestDialog().findViewById(R.id.switch1);
            // Key 7's switch starts on, matching the value read on open, so unchecking it is a
            // real change that must be sent.
            assertTrue(sync.isChecked());
            sync.setChecked(false);
            AppHost.click(zwave, "OK");
            AppHost.waitFor(() -> rows(zwave).get(7).equals("Disabled"));
            assertTrue(host.box.received.contains("112992,,,3E00"));
            assertEquals(List.of(), AppHost.dialogTexts());
        }
    }

    @Test
    public void theRowsFollowTheModelAndThePowerSupply() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host, "BW8492_0001", "1.0.3.5");
            // The power supply comes from the box, so setting it before open changes which rows
            // appear: on battery, key 6 is gone.
            host.box.powerSupply = "Battery";
            ZWaveConfigActivity battery = open(host, 6);
            assertEquals(List.of(1, 2, 3, 4, 5, 7), new ArrayList<>(rows(battery).keySet()));
            assertEquals("Code Not Support", rows(battery).get(7));

            // Saving another extender as current makes the next open read the other model; its
            // screen is titled Configuration and shows only keys 3 to 5.
            Saved.current(host, "BW8613_0001", "1.2.6.0");
            ZWaveConfigActivity configuration = open(host, 3);
            assertEquals("Configuration", configuration.getTitle());
            assertEquals(List.of(3, 4, 5), new ArrayList<>(rows(configuration).keySet()));
        }
    }
}
