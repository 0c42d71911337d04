/*
 * Stand-in for the Wi-Fi provisioning library's status response (no registry serves the library). The
 * app reads the BSSID and SSID from generateValidInfo().
 */
package blufi.espressif.response;

public final class BlufiStatusResponse {
    public int opmode;
    public boolean joined;
    public String bssid;
    public String ssid;

    /** The status as text: "opmode: 1, sta joined: true, sta bssid: aa:bb:.., sta ssid: Home" (no BSSID/SSID unless joined). */
    public String generateValidInfo() {
        return "opmode: " + opmode + ", sta joined: " + joined + (joined ? ", sta bssid: " + bssid + ", sta ssid: " + ssid : "");
    }
}
