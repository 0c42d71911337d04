/*
 * Stand-in for the Wi-Fi provisioning library's configure parameters (no registry serves the library):
 * the opmode (0 none, 1 station, 2 access point, 3 both) and the network's SSID and password, used for
 * the station and for the access point.
 */
package params;

public final class ConnectionParams {
    public final int kind;
    public final String ssid;
    public final String password;

    public ConnectionParams(int kind, String ssid, String password) {
        this.kind = kind;
        this.ssid = ssid;
        this.password = password;
    }
}
