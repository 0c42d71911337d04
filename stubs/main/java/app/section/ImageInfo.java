// Stand-in for the firmware-update (DFU) library, which no registry serves: what ImageLoader reads
// from an image file.
package app.section;

import firmware.model.FirmwareItem;
import firmware.model.ImageSegment;

import java.util.ArrayList;

public final class ImageInfo {
    public String path;
    public String fileName;
    public long fileSize;
    public int icType;
    public int imageVersion;
    public boolean packFile;
    public ArrayList<ImageSegment> segments;
    public ArrayList<ImageSegment> supportedSegments;
    public ArrayList<FirmwareItem> items;
    public ArrayList<FirmwareItem> supportedItems;
}
