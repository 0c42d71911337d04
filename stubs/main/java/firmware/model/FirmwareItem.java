// Stand-in for the firmware-update (DFU) library, which no registry serves: one image read from an
// image file (format in firmware.image.ImageUtils).
package firmware.model;

public final class FirmwareItem {
    public int icType;
    public int imageId;
    /** major, minor, patch and build, one byte each from the top: 1.0.0.30 is 0x0100001E. */
    public int imageVersion;
    public int imageSize;
    /** The imageSize bytes of the image, as they are sent to the device. */
    public byte[] data;
}
