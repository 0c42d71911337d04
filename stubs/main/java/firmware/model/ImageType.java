// Stand-in for the firmware-update (DFU) library, which no registry serves: the image types that have
// a section-size limit. This stand-in knows none, so no image is refused for its size.
package firmware.model;

import java.util.ArrayList;
import java.util.List;

public final class ImageType {
    public static final List<ImageType> TYPES = new ArrayList<>();

    public int imageId;
    public boolean enabled;
    public int bitNumber;

    /** Whether the indicator mask selects the image with this bit number. */
    public static boolean isSelected(int indicator, int bitNumber) {
        return (indicator >> bitNumber & 1) != 0;
    }
}
