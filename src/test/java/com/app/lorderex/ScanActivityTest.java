/*
 * Covers the scan and pairing screen: which advertisers it lists, the two pairing routes (a
 * command channel and Wi-Fi provisioning), and how failures, timeouts and cancels end a pairing.
 * Advertisers are queued on the shadow LE scanner before scan() builds the screen. The fake box
 * and server in AppHost answer each pairing and record what it sent. Success is judged by the
 * saved HardwareInfo row, the current extender in ExtenderPrefs and the rename screen being
 * started.
 */
package com.app.lorderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.app.lorderex.datastore.AppDatabase;
import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import aircon.HardwareInfo;
import app.ui.dialogs.PasswordDialog;
import androidx.activity.ExtenderPrefs;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    /** Another advertiser: flags and its name, no service list. */
    static void advertise(String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // The name is also set on the shadow device, because the test reads names back through
        // BluetoothDevice.getName.
        shadowOf(device).setName(name);
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        // Builds the record by hand: a five-byte header whose fourth byte is the name length plus
        // one, followed by the UTF-8 name copied from offset 5. For Speaker (7 bytes) that byte is
        // 8 and the record is 12 bytes long.
        byte[] record = Arrays.copyOf(new byte[] {2, 1, 6, (byte) (text.length + 1), 9}, text.length + 5);
        System.arraycopy(text, 0, record, 5, text.length);
        // The result is queued on the shadow scanner, so this must run before the screen starts
        // scanning.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(record), -60, 0L));
    }

    static ScanActivity scan() {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        AppHost.idle();
        return scan;
    }

    @Test
    public void theScanListsBlufiRoomateAndConexumOnlyWithItsSignature() throws Exception {
        try (AppHost host = new AppHost()) {
            advertise("A4:C1:38:F0:0B:01", "BLUFI_7A");
            advertise("A4:C1:38:F0:0B:02", "Roomate 2");
            advertise("A4:C1:38:F0:0B:03", "Conexum X");
            advertise("A4:C1:38:F0:0B:04", "Speaker");

            List<String> names = new ArrayList<>();
            // Joining each name with its address lets the set compare both at once, and using a
            // set makes the listing order irrelevant.
            for (BluetoothDevice device : scan().getDevices()) names.add(device.getName() + " " + device.getAddress());

            // The box at BOX_ADDRESS is listed even though it is not advertised here, so AppHost
            // supplies it. The fourth advertiser, Speaker, must be left out.
            assertEquals(Set.of("Conexum " + AppHost.BOX_ADDRESS, "BLUFI_7A A4:C1:38:F0:0B:01", "Roomate 2 A4:C1:38:F0:0B:02"), new HashSet<>(names));
        }
    }

    @Test
    public void pairingOverTheCommandChannelSavesTheExtenderWithItsServerTokenAndOpensRename() throws Exception {
        try (AppHost host = new AppHost()) {
            ScanActivity scan = scan();
            AppHost.click(scan, AppHost.BOX_ADDRESS);
            // Pairing ends with the scan screen finishing, so the test waits for that rather than
            // for a fixed idle.
            AppHost.waitFor(scan::isFinishing);

            // The box must have received exactly these four commands, in this order; they are
            // compared as plain strings.
            assertEquals(List.of("10261,", "10262,", "198,", "1131,"), host.box.received);
            HardwareInfo saved = AppDatabase.getInstance(host.app).hardwareInfoDao().findByMacAddress(AppHost.BOX_ADDRESS);
            assertEquals(List.of("BW8613", "BW8613_0001", "1.2.6.0", "3F9A2C7E51B04D68", "A4C138F00A01", "Conexum"),
                    List.of(saved.deviceName, saved.deviceCode, saved.firmwareVersion, saved.masterKey, saved.region, saved.brandName));
            // Only the token's length is fixed, at 32 characters; its content comes from the
            // server.
            assertEquals(32, saved.token.length());
            assertEquals(AppHost.BOX_ADDRESS, ExtenderPrefs.currentHardware(host.app).macAddress);
            Intent rename = shadowOf(scan).getNextStartedActivity();
            assertEquals(RenameActivity.class.getName(), rename.getComponent().getClassName());
            assertEquals(1, rename.getIntExtra("goControl", 0));
        }
    }

    // On the phone as the start shows it, where each dialog row tapped must show whole.
    @Config(qualifiers = AppLauncher.PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void pairingOverWifiProvisioningJoinsTheChosenNetworkSavesTheExtenderAndOpensRename() throws Exception {
        try (AppHost host = new AppHost()) {
            // Giving the box a different advertised name makes the screen take the Wi-Fi
            // provisioning route instead of the command channel used above.
            shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(AppHost.BOX_ADDRESS)).setName("BLUFI_A01");
            // A second network is added to the box's list at signal -80, so the list shown holds
            // both it and Office.
            host.box.networks.put("Garden 2.4", -80);
            // On this route the stored deviceToken is what ends up as the saved row's token, as
            // the last check shows.
            host.app.getSharedPreferences("localData1", 0).edit().putString("deviceToken", "token 1").commit();
            ScanActivity scan = scan();
            AppHost.click(scan, "BLUFI_A01");
            AppHost.idle();
            assertEquals(List.of("Connected to the Device please long press the extender's button within 10 seconds"), AppHost.dialogTexts().subList(0, 1));
            // The main-looper clock has to advance 2.5 seconds past the long-press prompt before
            // the network list can appear, and the test then polls for it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Office"));

            AppHost.click(scan, "Garden 2.4");
            ((PasswordDialog) scan.getPasswordDialog()).getPasswordInput().setText("secret 1");
            AppHost.click(scan, "OK");
            AppHost.waitFor(scan::isFinishing);

            assertEquals(List.of("Garden 2.4", "secret 1"), List.of(host.box.joinedSsid, host.box.joinedPassword));
            HardwareInfo saved = AppDatabase.getInstance(host.app).hardwareInfoDao().findByMacAddress(AppHost.BOX_ADDRESS);
            assertEquals(List.of("BW8459", "BW8459", "v1.0.0.35", "24:0a:c4:12:34:56", "Garden 2.4", "token 1"),
                    List.of(saved.deviceName, saved.deviceCode, saved.firmwareVersion, saved.region, saved.masterKey, saved.token));
            assertEquals(AppHost.BOX_ADDRESS, ExtenderPrefs.currentHardware(host.app).macAddress);
            assertEquals(RenameActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aServerRefusalOrNoAnswerShowsItsNoticeAndSavesNothing() throws Exception {
        try (AppHost host = new AppHost()) {
            host.box.masterKey = "0000000000000000";
            ScanActivity scan = scan();
            AppHost.click(scan, AppHost.BOX_ADDRESS);
            AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

            // The refusal's code appears in the toast text. No dialog is left, nothing is saved
            // and the screen stays open for another try.
            assertEquals("Can't get server data, Error 401", ShadowToast.getTextOfLatestToast());
            assertEquals(List.of(), AppHost.dialogTexts());
            assertEquals(null, AppDatabase.getInstance(host.app).hardwareInfoDao().findByMacAddress(AppHost.BOX_ADDRESS));
            assertFalse(scan.isFinishing());

            // No answer at all: the same notice without a code, and a new try pairs again.
            host.server.close();
            AppHost.click(scan, AppHost.BOX_ADDRESS);
            // The exact text is compared because the earlier toast carrying the code stays the
            // latest until the new one arrives.
            AppHost.waitFor(() -> "Can't get server data".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void noAnswerTimesOutAfter15SecondsWhileCancelAndAGattErrorEndThePairingQuietly() throws Exception {
        try (AppHost host = new AppHost()) {
            advertise("A4:C1:38:F0:0B:01", "BLUFI_7A");
            BluetoothDevice box = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(AppHost.BOX_ADDRESS);
            shadowOf(box).setName("BLUFI_A01");
            ScanActivity scan = scan();
            AppHost.click(scan, "BLUFI_7A");
            // No box answers the first tap, so advancing the clock 15 seconds raises the timeout
            // dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertEquals(List.of("Error", "Connection timeout", "Cancel"), AppHost.dialogTexts());
            AppHost.click(scan, "Cancel");

            AppHost.click(scan, "BLUFI_7A");
            AppHost.click(scan, "Cancel");
            // Cancelling right away must also drop the pending timeout, so 15 more seconds bring
            // up no dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertEquals(List.of(), AppHost.dialogTexts());

            AppHost.click(scan, "BLUFI_A01");
            AppHost.idle();
            assertFalse(AppHost.dialogTexts().isEmpty());
            // Status 133 together with a disconnected state simulates a GATT failure while
            // connecting. The pairing dialog must close, and no timeout dialog may follow later.
            shadowOf(box).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
            AppHost.idle();
            assertEquals(List.of(), AppHost.dialogTexts());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertEquals(List.of(), AppHost.dialogTexts());
        }
    }
}
