// Stand-in for the firmware-update (DFU) library, which no registry serves: the parser of pack files
// (several images in one file). Pack files are not part of this stand-in's image format (see
// firmware.image.ImageUtils), so no parser is made and ImageLoader reads every file as one image.
package firmware.parser;

import android.content.Context;

import firmware.model.ImageSegment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class ImageParser {
    public int icType;
    public ArrayList<ImageSegment> segments = new ArrayList<>();

    public ImageParser(String path, long offset, InputStream stream) throws IOException {
        stream.close();
        throw new IOException(path + " is not a pack file");
    }

    /** Null: the asset is not a pack file. Closes stream. */
    public static ImageParser openAsset(Context context, String path, InputStream stream) {
        try {
            stream.close();
        } catch (IOException ignored) {
        }
        return null;
    }

    /** Null: the file is not a pack file. */
    public static ImageParser openFile(String path) {
        return null;
    }

    public ImageSegment getSegment(int bitNumber) {
        for (ImageSegment segment : segments) {
            if (segment.bitNumber == bitNumber) return segment;
        }
        return null;
    }

    public void close() throws IOException {
    }
}
