// Stand-in for the firmware-update (DFU) library, which no registry serves: one image inside a pack
// file. This stand-in's image format has no pack files (see ImageParser), so none is ever made.
package firmware.model;

import android.content.Context;

import firmware.image.ImageUtils;

import java.io.IOException;

public final class ImageSegment {
    public int bitNumber;
    public String path;
    public long offset;

    public FirmwareItem readFileItem(int icType) {
        try {
            return ImageUtils.loadFileItem(icType, path, offset, false);
        } catch (IOException e) {
            return null;
        }
    }

    public FirmwareItem readAssetItem(Context context, int icType) {
        try {
            return ImageUtils.loadAssetItem(context, icType, path, offset, false);
        } catch (IOException e) {
            return null;
        }
    }
}
