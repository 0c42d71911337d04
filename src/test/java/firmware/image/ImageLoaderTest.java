/*
 * Loads the firmware images shipped in the app's assets through ImageLoader, using the same
 * request OTAActivity builds, and checks the version each image reports and that a file not ending
 * in the requested suffix is refused.
 */
package firmware.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.section.ImageInfo;
import firmware.error.OtaException;
import firmware.model.ImageRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    /** OTAActivity's request: chip type 3, from the assets, every image, no device profile. */
    private static ImageInfo load(String fileName, String suffix) throws OtaException {
        return ImageLoader.loadImage(new ImageRequest(RuntimeEnvironment.getApplication(), 3, 1, fileName, suffix, -1,
                null, false, true, true));
    }

    @Test
    public void shippedImagesCarryTheVersionsTheExtenderWillReport() throws OtaException {
        assertEquals(0x0100001E, load("bw8492_1.0.0.30.bin", "bin").imageVersion);
        assertEquals(0x0100002D, load("bw8493_0002_1.0.0.45.bin", "bin").imageVersion);
        assertEquals(0x01000024, load("bw8493_1.0.0.36.bin", "bin").imageVersion);
        // 1.2.6.0: its digits (1260) reach the BW8613 threshold of isFirmwareUpgradeNeeded
        ImageInfo image = load("bw8613_1.2.6.bin", "bin");
        assertEquals(0x01020600, image.imageVersion);
        assertEquals(1, image.supportedItems.size());
    }

    @Test
    public void fileWithoutTheRequestedSuffixIsRefused() {
        // The file exists and ends in .bin, so only the requested suffix "hex" makes the load
        // fail.
        OtaException e = assertThrows(OtaException.class, () -> load("bw8492_1.0.0.30.bin", "hex"));
        assertEquals(4099, e.errorCode);
    }
}
