// Stand-in for the firmware-update (DFU) library, which no registry serves: the settings of one
// update, handed to DeviceController.send.
package app.section;

public final class DeviceSettings {
    /** The library's work mode; not read by this stand-in. */
    public int sequence;
    /** True: the image is activated right after the transfer; false: process state 523 reports it waiting for activeImage. */
    public boolean enabled;
    /** Where firmwareFile is: 1 in the app's assets, anything else a file path. */
    public int kind;
    public String firmwareFile;
    /** The suffix firmwareFile must end in. */
    public String fileExtension;
    /** Not read by this stand-in. */
    public int level;
    /** Address of the device to update. */
    public String macAddress;
}
