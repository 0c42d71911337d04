/*
 * Carries one device's state codes and two identifiers; DeviceDaoImpl builds it column by column
 * from a Device row, and the control screens read it back. The boolean helpers compare a field
 * with the exact string "0" through Intrinsics.areEqual, which handles null without throwing.
 * isIrDevice and isAirConditioner reuse isSwingOff and isPowerOff, and the three code-number
 * getters all return stSwing.
 */
package aircon;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.Serializable;

/**
 * Serializable state record for one device. macAddress and virtualDeviceId are never null; the st*
 * fields hold string codes or null.
 * As the Device row: stPower = deviceCategoryId ("0" is an AC), stTemp = deviceCategoryName,
 * stFan = deviceBrandId, stMode = deviceBrandName, stSwing = deviceCodeNum ("0" for learned keys),
 * keyId = deviceRegion, irData = deviceName.
 */
public final class VirtualDevice implements Serializable {
    @NotNull
    public String macAddress;
    @NotNull
    public String virtualDeviceId;

    /**
     * The only state field that is final, so it cannot change after construction.
     */
    @Nullable
    public final String irData;
    @Nullable
    public String stFan;
    @Nullable
    public String stMode;
    @Nullable
    public String stPower;
    @Nullable
    public String stSwing;
    @Nullable
    public String stTemp;
    /**
     * Read as the region form field of the brand and category requests.
     */
    @Nullable
    public String keyId;


    /**
     * Every field starts as "", so isIncomplete() stays true until both identifiers are set.
     */
    public VirtualDevice() {
        this("", "", "", "", "", "", "", "", "");
    }

    public VirtualDevice(@Nullable String stPower, @Nullable String stTemp, @Nullable String stFan, @Nullable String stMode,
                       @Nullable String stSwing, @Nullable String keyId, @Nullable String irData, @NotNull String mac,
                       @NotNull String vdev) {
        // These checks throw before any field is set when mac or vdev is null, which is what keeps
        // the two identifiers non-null.
        Intrinsics.checkNotNullParameter(mac, "macAddress");
        Intrinsics.checkNotNullParameter(vdev, "virtualDeviceId");
        this.stPower = stPower;
        this.stTemp = stTemp;
        this.stFan = stFan;
        this.stMode = stMode;
        this.stSwing = stSwing;
        this.keyId = keyId;
        this.irData = irData;
        this.macAddress = mac;
        this.virtualDeviceId = vdev;
    }

    /**
     * Only the exact string "0" means off; null or "" does not.
     */
    public final boolean isPowerOff() {
        return Intrinsics.areEqual(this.stPower, "0");
    }

    /**
     * The constructor and setter reject null, so only an empty string counts as missing here.
     */
    public final boolean isIncomplete() {
        return this.macAddress.length() == 0 || this.virtualDeviceId.length() == 0;
    }

    public final boolean isSwingOff() {
        return Intrinsics.areEqual(this.stSwing, "0");
    }

    public final boolean isIrDevice() {
        return isSwingOff();
    }

    public final boolean isAirConditioner() {
        return isPowerOff();
    }

    // The code number under the names the control screens read it by.
    public final String getId() {
        return this.stSwing;
    }

    public final String getCodeSetId() {
        return this.stSwing;
    }

    public final String getCodeNum() {
        return this.stSwing;
    }

    /**
     * macAddress is the only identifier with a setter, and it rejects null the same way as the
     * constructor.
     */
    public final void setMacAddress(@NotNull String macAddress) {
        Intrinsics.checkNotNullParameter(macAddress, "<set-?>");
        this.macAddress = macAddress;
    }
}
