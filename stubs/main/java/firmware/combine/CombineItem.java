// Stand-in for the firmware-update (DFU) library, which no registry serves: one earbud's part of a
// combine pack (none is ever made, see CombinePack).
package firmware.combine;

import java.io.FileInputStream;
import java.io.IOException;

public final class CombineItem {
    public String path;
    /** Where this part starts in the file. */
    public long offset;

    public FileInputStream openStream() {
        try {
            return new FileInputStream(path);
        } catch (IOException e) {
            return null;
        }
    }
}
