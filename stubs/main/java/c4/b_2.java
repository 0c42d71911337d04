// Stand-in for the firmware-update (DFU) library, which no registry serves: its connect parameters,
// as ClickHandler case 1 fills them for DeviceController.connectDevice.
package c4;

public final class b_2 {
    /** Address of the device to connect to. */
    public String a;
    /** How many more times a connection that fails before it is ready is tried. */
    public int b;
}
