/*
 * Tests of AppDatabase and its three DAOs. hardwareInfoDao keeps extenders by MAC address,
 * deviceCodeDao keeps VirtualDevice rows per extender and slot, and deviceDao keeps DeviceCode
 * rows per extender and slot. Each test opens the shared instance through AppDatabase.Provider
 * before it runs, then closes it and clears AppDatabase.instance afterwards so the next test
 * starts from a new instance.
 */
package com.app.lorderex.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aircon.DeviceCode;
import aircon.VirtualDevice;
import aircon.HardwareInfo;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private AppDatabase db;

    @Before
    public void open() {
        db = AppDatabase.Provider.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db.close();
        // Clears the cached singleton after closing it, so the next test's open builds a new
        // database instead of being handed this closed one.
        AppDatabase.instance = null;
    }

    private static VirtualDevice device(String mac, String vdev) {
        // Only the MAC and the slot vary; the other arguments are fixed, and the fifth one,
        // "1234", is read back as stSwing in the first test.
        return new VirtualDevice("0", "AC", "12", "Brand", "1234", "GLOBAL", "", mac, vdev);
    }

    private static DeviceCode code(String mac, String vdev, String keyId) {
        DeviceCode code = new DeviceCode();
        code.macAddress = mac;
        code.virtualDeviceId = vdev;
        code.keyId = keyId;
        // irData is "IR" plus the key id, so key "2" stores "IR2"; stSwingH is set so a test can
        // check that it survives the round trip.
        code.irData = "IR" + keyId;
        code.stSwingH = "ON";
        return code;
    }

    @Test
    public void storesExtendersAndListsTheirDevicesInSlotOrder() {
        HardwareInfo extender = new HardwareInfo(MAC, "BW8493", "BW8493 v0.1", "v1.0.0.35", "BLE Extender", "token", "AABBCCDDEE01", "key");
        db.hardwareInfoDao().insert(extender);
        extender.brandName = "Living room";
        // Inserting the same MAC a second time leaves one row holding the second brand name, as
        // the count of 1 below shows.
        db.hardwareInfoDao().insert(extender);
        extender.firmwareVersion = "v1.0.0.36";
        db.hardwareInfoDao().update(extender);
        assertEquals(1, db.hardwareInfoDao().getAll().size());
        HardwareInfo stored = db.hardwareInfoDao().findByMacAddress(MAC);
        assertEquals("Living room", stored.brandName);
        assertEquals("v1.0.0.36", stored.firmwareVersion);
        // The seventh constructor argument comes back as region.
        assertEquals("AABBCCDDEE01", stored.region);

        // Slots are inserted out of order, and the last device belongs to a different extender,
        // which the listing must leave out.
        db.deviceCodeDao().insert(device(MAC, "10"), device(MAC, "2"), device(MAC, "1"), device("AA:BB:CC:DD:EE:02", "3"));
        VirtualDevice renamed = device(MAC, "2");
        renamed.stMode = "Other brand";
        // Update finds the row by MAC and slot, because renamed is a new object built with the
        // same pair.
        db.deviceCodeDao().update(renamed);
        ArrayList<VirtualDevice> devices = db.deviceCodeDao().listByMacAddress(MAC);
        assertEquals(3, devices.size());
        // Rows come back ordered by slot as a number: "10" follows "2", which a text sort would
        // not do.
        assertEquals("1", devices.get(0).virtualDeviceId);
        assertEquals("2", devices.get(1).virtualDeviceId);
        assertEquals("10", devices.get(2).virtualDeviceId);
        assertEquals("Other brand", db.deviceCodeDao().findByDevice(MAC, "2").stMode);
        assertEquals("1234", devices.get(0).stSwing);

        db.hardwareInfoDao().delete(stored);
        assertNull(db.hardwareInfoDao().findByMacAddress(MAC));
    }

    @Test
    public void storesAndReadsCodeSetsPerDevice() {
        db.deviceCodeDao().insert(device(MAC, "1"), device(MAC, "2"));
        db.deviceDao().insert(code(MAC, "1", "1"), code(MAC, "1", "2"), code(MAC, "2", "5"));
        // Only the two codes of slot 1 on this MAC come back; slot 2's code is left out.
        ArrayList<DeviceCode> codes = db.deviceDao().findByDevice(MAC, "1");
        assertEquals(2, codes.size());
        assertEquals("IR2", codes.get(1).irData);
        assertEquals("ON", codes.get(1).stSwingH);
        // code() never sets isPrimary, yet the first stored code reads back as primary.
        assertTrue(codes.get(0).isPrimary);
        // Each stored code gets its own codeId.
        assertTrue(codes.get(0).codeId != codes.get(1).codeId);
    }

    @Test
    public void deletingADeviceDeletesItsCodes() {
        db.deviceCodeDao().insert(device(MAC, "1"), device(MAC, "2"), device("AA:BB:CC:DD:EE:02", "1"));
        db.deviceDao().insert(code(MAC, "1", "1"), code(MAC, "2", "1"), code("AA:BB:CC:DD:EE:02", "1", "1"));
        // Deleting one device removes only the codes of that extender and slot.
        db.deviceCodeDao().delete(device(MAC, "1"));
        assertTrue(db.deviceDao().findByDevice(MAC, "1").isEmpty());
        assertEquals(1, db.deviceDao().findByDevice(MAC, "2").size());
        // Clearing an extender removes its devices and their codes, while the same slot on the
        // other extender keeps its code.
        db.deviceCodeDao().deleteByMacAddress(MAC);
        assertTrue(db.deviceCodeDao().listByMacAddress(MAC).isEmpty());
        assertTrue(db.deviceDao().findByDevice(MAC, "2").isEmpty());
        assertEquals(1, db.deviceDao().findByDevice("AA:BB:CC:DD:EE:02", "1").size());
    }
}
