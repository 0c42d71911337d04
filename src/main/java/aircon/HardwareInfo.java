/*
 * Holds one paired extender's identity and pairing data in mutable public string fields, and
 * derives model, upgrade and firmware-file answers from deviceCode and firmwareVersion. Each model
 * test is a prefix check on deviceCode that returns true when the code is null. The two upgrade
 * checks and firmwareFileName try the models in one fixed order, BW8492, BW8493_0002, BW8493,
 * BW8613, so the first match decides. Both upgrade checks strip every non-digit from the installed
 * version and from the chosen threshold, then compare the results as ints.
 */
package aircon;

import android.util.Log;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * The HardwareInfo row of one paired extender. Columns: macAddress, deviceName = modelNumber,
 * deviceCode = hardwareNumber, firmwareVersion = version, brandName = remoteName (the name the
 * user gives it), token, region = remoteId (the MAC without colons, or the BSSID, sent as the
 * server's Authorization header) and masterKey.
 */
public final class HardwareInfo implements Serializable {
    public String macAddress;
    public String deviceName;
    public String deviceCode;
    public String firmwareVersion;
    public String brandName;
    public String token;
    public String region;
    public String masterKey;

    /**
     * Every field starts as "", so an empty deviceCode fails all the model prefix tests, unlike a
     * null one, which passes them all.
     */
    public HardwareInfo() {
        this("", "", "", "", "", "", "", "");
    }

    /**
     * Arguments are stored in the column order given above, without checks, so nulls can enter
     * here.
     */
    public HardwareInfo(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        this.macAddress = str;
        this.deviceName = str2;
        this.deviceCode = str3;
        this.firmwareVersion = str4;
        this.brandName = str5;
        this.token = str6;
        this.region = str7;
        this.masterKey = str8;
    }

    public final String getMacAddress() {
        return this.macAddress;
    }
    /**
     * The group id is the MAC address itself, not a separate value.
     */
    public final String getGroupId() { return this.macAddress; }

    public final void setDeviceName(String model) {
        this.deviceName = model;
    }

    public final void setDeviceCode(String hardwareVersion) {
        this.deviceCode = hardwareVersion;
    }

    public final void setFirmwareVersion(String version) {
        this.firmwareVersion = version;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    // The pairing stores the extender's master key (or, over Wi-Fi, its SSID) as its code number.
    public final void setCodeNum(String masterKey) {
        this.masterKey = masterKey;
    }

    // a missing device code counts as a match
    public final boolean isBw8459Model() {
        String str = this.deviceCode;
        return str != null ? str.startsWith("BW8459") : true;
    }

    public final boolean isBw8492Model() {
        String str = this.deviceCode;
        return str != null ? str.startsWith("BW8492") : true;
    }

    public final boolean isBw8493Model() {
        String str = this.deviceCode;
        return str != null ? str.startsWith("BW8493") : true;
    }

    public final boolean isBw8493_0002Model() {
        String str = this.deviceCode;
        // Tested before isBw8493Model wherever both are used, because "BW8493_0002" also starts
        // with "BW8493".
        return str != null ? str.startsWith("BW8493_0002") : true;
    }

    public final boolean isBw8613Model() {
        String str = this.deviceCode;
        return str != null ? str.startsWith("BW8613") : true;
    }

    public final boolean needsFirmwareUpgrade(String str) {
        String str2;
        boolean z = true;
        if (str == null) {
            str = this.firmwareVersion;
        }
        Integer str3 = null;
        if (str != null) {
            str2 = Pattern.compile("\\D+").matcher(str).replaceAll("");
        } else {
            str2 = null;
        }
        String str4 = "0";
        // With a null device code every model test is true, so the BW8492 value wins. BW8613 and
        // unmatched codes get 0, which no digit string is below.
        String str5 = isBw8492Model() ? "10026" : isBw8493_0002Model() ? "10033" : isBw8493Model() ? "10031" : isBw8613Model() ? str4 : str4;
        // The thresholds are digit strings already, so this pass leaves them as they are.
        String replaceAll = Pattern.compile("\\D+").matcher(str5).replaceAll("");
        // A null version, one with no digits, or one too long for an int ends in an exception here
        // and returns false.
        try {
            Log.d("fetchNeedUpgradeVersion", str2 + ' ' + replaceAll);
            if (str2 != null) {
                str3 = Integer.valueOf(Integer.parseInt(str2));
            }
            if (str3.intValue() < Integer.parseInt(replaceAll)) {
                return z;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean isFirmwareUpgradeNeeded(String str) {
        String str2;
        boolean z = true;
        if (str == null) {
            str = this.firmwareVersion;
        }
        Integer str3 = null;
        if (str != null) {
            str2 = Pattern.compile("\\D+").matcher(str).replaceAll("");
        } else {
            str2 = null;
        }
        String str4 = "0";
        String str5 = isBw8492Model() ? "10030" : isBw8493_0002Model() ? "10045" : isBw8493Model() ? "10036" : isBw8613Model() ? "1260" : str4;
        String replaceAll = Pattern.compile("\\D+").matcher(str5).replaceAll("");
        try {
            Log.d("fetchNeedUpgradeVersion", str2 + ' ' + replaceAll);
            if (str2 != null) {
                str3 = Integer.valueOf(Integer.parseInt(str2));
            }
            if (str3.intValue() < Integer.parseInt(replaceAll)) {
                return z;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final String firmwareFileName() {
        // Same test order as the thresholds, so a BW8493_0002 code gets its own file. Unmatched
        // codes fall back to the bw8493 file.
        return isBw8492Model() ? "bw8492_1.0.0.30.bin" : isBw8493_0002Model() ? "bw8493_0002_1.0.0.45.bin" : isBw8493Model() ? "bw8493_1.0.0.36.bin" : isBw8613Model() ? "bw8613_1.2.6.bin" : "bw8493_1.0.0.36.bin";
    }

    public final boolean isNewFirmwareModel() {
        // A null device code makes this true.
        return isBw8493_0002Model() || isBw8613Model() || isBw8459Model();
    }
}
