/*
 * Seeds the stored state a test starts from: extender rows and virtual devices through
 * AppDatabase's DAOs, the current extender and slot through ExtenderPrefs and IrCodeStore, and
 * learned or downloaded IR codes in preferences and IrCodeStore. The overloads chain: current()
 * saves the box at AppHost.BOX_ADDRESS through extender() and then marks that address current, and
 * currentSlot() builds on current(), so a test calls only the most specific one it needs.
 */
package com.app.lorderex.tools;

import androidx.activity.ExtenderPrefs;
import androidx.lifecycle.IrCodeStore;

import com.app.lorderex.datastore.AppDatabase;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import aircon.DeviceCode;
import aircon.VirtualDevice;
import aircon.HardwareInfo;

/** What a test starts from, stored through the app's own DAOs and preferences as its screens store it. */
public final class Saved {
    private Saved() {
    }

    /** An extender row as pairing saves it (the box's model and master key, the MAC without colons as region). */
    public static HardwareInfo extender(AppHost host, String mac, String name, String hardwareVersion, String firmware) {
        // region gets the MAC with its colons removed, so "AA:BB:CC:DD:EE:FF" becomes
        // "AABBCCDDEEFF"; the model and master key always come from host.box, whatever versions
        // are passed.
        HardwareInfo row = new HardwareInfo(mac, host.box.model, hardwareVersion, firmware, name, "", mac.replace(":", ""), host.box.masterKey);
        AppDatabase.getInstance(host.app).hardwareInfoDao().insert(row);
        return row;
    }

    /** An extender row under this MAC and name, with the box's versions. */
    public static HardwareInfo extender(AppHost host, String mac, String name) {
        return extender(host, mac, name, host.box.hardwareVersion, host.box.firmwareVersion);
    }

    /** The box saved as "Living room" with this hardware version and firmware, made the current extender. */
    public static HardwareInfo current(AppHost host, String hardwareVersion, String firmware) {
        HardwareInfo row = extender(host, AppHost.BOX_ADDRESS, "Living room", hardwareVersion, firmware);
        // Runs after the insert, so the address marked current always has a stored row.
        ExtenderPrefs.setCurrentMacAddress(host.app, AppHost.BOX_ADDRESS);
        return row;
    }

    /** The box saved as it answers, made the current extender. */
    public static HardwareInfo current(AppHost host) {
        return current(host, host.box.hardwareVersion, host.box.firmwareVersion);
    }

    /** The box current, with the slot its details picked for a new device. */
    public static void currentSlot(AppHost host, String slot) {
        current(host);
        // Called after current(), so the slot is stored once the box is already the current
        // extender.
        new IrCodeStore(host.app).setCurrentVirtualDeviceId(slot);
    }

    /** A virtual device row of the box: category id and name, brand name, code number ("0": learned keys), slot. */
    public static VirtualDevice device(AppHost host, String category, String categoryName, String brand, String codeNum, String slot) {
        // The third and sixth fields are fixed at "7" and "GLOBAL", brand fills its own field and
        // the seventh, and the extender is always AppHost.BOX_ADDRESS, unlike acAndTv, which takes
        // a MAC.
        VirtualDevice device = new VirtualDevice(category, categoryName, "7", brand, codeNum, "GLOBAL", brand, AppHost.BOX_ADDRESS, slot);
        AppDatabase.getInstance(host.app).deviceCodeDao().insert(device);
        return device;
    }

    /** Learned keys of the box's slot, kept as LearnKeyTask keeps them. */
    public static void learnedKeys(AppHost host, String slot, String... keyIds) {
        JSONArray codes = new JSONArray();
        for (String keyId : keyIds) {
            DeviceCode code = new DeviceCode();
            code.keyId = keyId;
            // Each key's data is one fixed prefix followed by the key id, so ids "K1" and "K2"
            // give two different payloads ending in "K1" and "K2".
            code.irData = "26000C0040001A00" + keyId;
            codes.put(code.toJson());
        }
        // Stored under "learnIrCodeData-" + box address + "-" + slot, replacing any list already
        // there; apply() writes to disk in the background.
        host.app.getSharedPreferences("localData1", 0).edit()
                .putString("learnIrCodeData-" + AppHost.BOX_ADDRESS + "-" + slot, codes.toString()).apply();
    }

    /** A code of a downloaded set: key keyId in the state ON, COOL, 25, FAN AUTO, swing ON. */
    public static DeviceCode code(int keyId, String irData) {
        DeviceCode code = DeviceCode.DeviceCodeFactory.create(keyId, "ON", "COOL", "25", "FAN AUTO", "ON");
        code.irData = irData;
        return code;
    }

    /** An AC (code set 1234: key 1 "AA") in slot 1 and a TV (code set 555: "P1", "P2") in slot 2 of extender mac, as downloads store them. */
    public static AppDatabase acAndTv(AppHost host, String mac) {
        AppDatabase db = AppDatabase.getInstance(host.app);
        // The AC row takes category "0" and the TV "2", each with an empty seventh field, where
        // device() repeats the brand there.
        db.deviceCodeDao().insert(new VirtualDevice("0", "AC", "12", "Daikin", "1234", "GLOBAL", "", mac, "1"),
                new VirtualDevice("2", "TV", "7", "LG", "555", "GLOBAL", "", mac, "2"));
        // AC codes are saved under the MAC and code set, AV codes under the code set with no MAC;
        // List.of is copied into a mutable ArrayList.
        new IrCodeStore(host.app).saveAcCodes(mac, "1234", new ArrayList<>(List.of(code(1, "AA"))));
        new IrCodeStore(host.app).saveAvCodes("555", new ArrayList<>(List.of(code(1, "P1"), code(2, "P2"))));
        return db;
    }
}
