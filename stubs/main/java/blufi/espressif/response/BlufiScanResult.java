/*
 * Stand-in for the Wi-Fi provisioning library's scan result (no registry serves the library): one Wi-Fi
 * network the box sees. The app reads the SSID from toString().
 */
package blufi.espressif.response;

public final class BlufiScanResult {
    public final String ssid;
    public final int rssi;

    public BlufiScanResult(String ssid, int rssi) {
        this.ssid = ssid;
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return "ssid:" + ssid + ", rssi:" + rssi;
    }
}
