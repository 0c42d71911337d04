// Stand-in for the firmware-update (DFU) library, which no registry serves: the image-file helpers
// that its loader (firmware.image.ImageLoader, kept in the app) inherits.
// Image file, one image, numbers big-endian:
//   "FW" (2 bytes), chip type (1 byte), image id (1 byte), version (4 bytes: major, minor, patch,
//   build; 1.0.0.30 is 01 00 00 1E), length n (4 bytes), then the n bytes of the image.
// Pack files and combine packs (several images in one file) are not part of this format.
package firmware.image;

import android.content.Context;

import app.section.DeviceProfile;
import app.section.SectionHeader;
import firmware.error.OtaException;
import firmware.model.FirmwareItem;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    static final int MAGIC = 0x4657;

    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Refuses an image made for another chip type than the device's. */
    public static void checkIcType(int imageIcType, int deviceIcType) throws OtaException {
        if (imageIcType != deviceIcType) {
            throw new OtaException(4101, "image is for chip type " + imageIcType + ", the device is " + deviceIcType);
        }
    }

    /** 1 unless the device reports a newer version for the section with this bit number; then 0. */
    public static int checkImageVersion(int bitNumber, FirmwareItem item, DeviceProfile device) {
        if (device != null && device.sections != null) {
            for (SectionHeader section : device.sections) {
                if (section.bitNumber == bitNumber) return item.imageVersion >= section.version ? 1 : 0;
            }
        }
        return 1;
    }

    /** checkImageVersion for a single image, whose image id is its bit number. */
    public static int checkVersion(FirmwareItem item, DeviceProfile device) {
        return checkImageVersion(item.imageId, item, device);
    }

    public static FirmwareItem loadAssetItem(Context context, int icType, String path, long offset, boolean icCheckEnabled) throws IOException {
        try (InputStream stream = context.getAssets().open(path)) {
            return readItem(stream, offset, icType, icCheckEnabled);
        }
    }

    public static FirmwareItem loadFileItem(int icType, String path, long offset, boolean icCheckEnabled) throws IOException {
        try (InputStream stream = new FileInputStream(path)) {
            return readItem(stream, offset, icType, icCheckEnabled);
        }
    }

    /** Reads the image that starts offset bytes into stream; with icCheckEnabled it must be for chip type icType. */
    static FirmwareItem readItem(InputStream stream, long offset, int icType, boolean icCheckEnabled) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        in.skip(offset);
        if (in.readUnsignedShort() != MAGIC) throw new IOException("not a firmware image");
        FirmwareItem item = new FirmwareItem();
        item.icType = in.readUnsignedByte();
        if (icCheckEnabled && item.icType != icType) throw new IOException("image is for chip type " + item.icType);
        item.imageId = in.readUnsignedByte();
        item.imageVersion = in.readInt();
        item.imageSize = in.readInt();
        item.data = new byte[item.imageSize];
        in.readFully(item.data);
        return item;
    }
}
