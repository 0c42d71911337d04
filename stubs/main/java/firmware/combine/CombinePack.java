// Stand-in for the firmware-update (DFU) library, which no registry serves: a combine pack (one image
// per earbud in one file). Combine packs are not part of this stand-in's image format, so load finds
// none and ImageLoader reads the file as a single image.
package firmware.combine;

import firmware.model.ImageRequest;

import java.util.ArrayList;

public final class CombinePack {
    public final ArrayList<CombineItem> items = new ArrayList<>();

    public static CombinePack load(ImageRequest request) {
        return null;
    }

    public CombineItem getItem(int bud) {
        return bud >= 0 && bud < items.size() ? items.get(bud) : null;
    }
}
