// Stand-in for the firmware-update (DFU) library, which no registry serves: what ImageLoader is asked
// to load, and which checks it makes.
package firmware.model;

import android.content.Context;

import app.section.DeviceProfile;

public final class ImageRequest {
    public final Context context;
    /** Chip type expected when no device profile is given. */
    public final int icType;
    /** 1: filePath is in the app's assets; anything else: a file path. */
    public final int fileLocation;
    public final String filePath;
    private final String fileSuffix;
    /** Bit mask of the image bit numbers wanted from a pack file (-1: all). */
    public final int fileIndicator;
    public final DeviceProfile deviceProfile;
    public final boolean versionCheckEnabled;
    public final boolean icCheckEnabled;
    public final boolean sectionSizeCheckEnabled;

    public ImageRequest(Context context, int icType, int fileLocation, String filePath, String fileSuffix,
            int fileIndicator, DeviceProfile deviceProfile, boolean versionCheckEnabled, boolean icCheckEnabled,
            boolean sectionSizeCheckEnabled) {
        this.context = context;
        this.icType = icType;
        this.fileLocation = fileLocation;
        this.filePath = filePath;
        this.fileSuffix = fileSuffix;
        this.fileIndicator = fileIndicator;
        this.deviceProfile = deviceProfile;
        this.versionCheckEnabled = versionCheckEnabled;
        this.icCheckEnabled = icCheckEnabled;
        this.sectionSizeCheckEnabled = sectionSizeCheckEnabled;
    }

    /** The suffix the file name must end in. */
    public String getFileSuffix() {
        return fileSuffix;
    }
}
