// Stand-in for the firmware-update (DFU) library, which no registry serves: its connect parameters,
// as ClickHandler case 1 fills them for DeviceController.connectDevice.
package dfu;

public final class ConnectParams {
    /** Address of the device to connect to. */
    public String address;
    /** How many more times a connection that fails before it is ready is tried. */
    public int reconnectTimes;
}
