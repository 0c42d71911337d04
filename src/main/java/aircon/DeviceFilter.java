/*
 * Holds seven device string fields, and after construction only macAddress and codeNum can be
 * reassigned. The eight-argument constructor can set any field to null through its int bitmask, so
 * callers must be ready for null fields as well as empty ones.
 */
package aircon;

public final class DeviceFilter {
    public final String brandId;
    public final String categoryId;
    public String codeNum;
    public final String deviceName;
    public String macAddress;
    public final String region;
    public final String virtualDeviceId;

    public DeviceFilter() {
        // 16384 sets none of the bits tested below (2, 8, 16, 32, 128, 256, 2048), so every field
        // starts as an empty string.
        this("", "", "", "", "", "", "", 16384);
    }

    public DeviceFilter(String str, String str2, String str3, String str4, String str5, String str6, String str7, int i) {
        // each set bit in i replaces its argument with null
        str = (i & 2) != 0 ? null : str;
        str2 = (i & 8) != 0 ? null : str2;
        str3 = (i & 16) != 0 ? null : str3;
        str4 = (i & 32) != 0 ? null : str4;
        str5 = (i & 128) != 0 ? null : str5;
        str6 = (i & 256) != 0 ? null : str6;
        str7 = (i & 2048) != 0 ? null : str7;
        this.macAddress = str;
        this.deviceName = str2;
        this.categoryId = str3;
        this.brandId = str4;
        this.codeNum = str5;
        this.region = str6;
        this.virtualDeviceId = str7;
    }
}
