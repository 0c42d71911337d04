/*
 * Stand-in for the Wi-Fi provisioning library's configure parameters (no registry serves the library):
 * the opmode (0 none, 1 station, 2 access point, 3 both) and the network's SSID and password, used for
 * the station and for the access point.
 */
package blufi.espressif.params;

/**
 * One SSID and password serve both modes here; the library keeps separate station and access point
 * values.
 */
public final class BlufiConfigureParams {
    public final int opMode;
    public final String ssid;
    public final String password;

    public BlufiConfigureParams(int opMode, String ssid, String password) {
        this.opMode = opMode;
        this.ssid = ssid;
        this.password = password;
    }
}
