/*
 * Holds a device's id, address, token, key and retry count; only deviceId, key and retries can
 * change after construction.
 */
package aircon;

public final class DeviceInfo {
    public final String address;
    public String deviceId;
    public String key;
    public Integer retries;
    public final String token;

    public DeviceInfo() {
        // Every string starts empty and retries at 0.
        this("", "", "", "", Integer.valueOf(0));
    }

    // Each set bit of defaults replaces the matching argument with null
    public DeviceInfo(String deviceId, String address, String token, int defaults) {
        // For example, defaults 5 nulls deviceId and token but keeps address. key and retries are
        // always null through this constructor.
        this((defaults & 1) != 0 ? null : deviceId, (defaults & 2) != 0 ? null : address,
                (defaults & 4) != 0 ? null : token, null, null);
    }

    public DeviceInfo(String deviceId, String address, String token, String key, Integer retries) {
        this.deviceId = deviceId;
        this.address = address;
        this.token = token;
        this.key = key;
        this.retries = retries;
    }
}
