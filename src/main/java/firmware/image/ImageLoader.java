/*
 * Turns a firmware update request into an ImageInfo describing which images in a file or app asset
 * can be sent to a device, and also holds a few small map, collection and string helpers.
 * loadImage first splits on where the file lives (app assets when fileLocation is 1, otherwise the
 * file system) and then on the device profile's protocol type (16, 17 or anything else). It hands
 * two of the asset cases to loadAssetImage and loadCombinedAssetImage. Every path checks the path
 * and suffix, may switch to one slice of a combined pack, and opens an ImageParser; when a parser
 * results it walks segments by bit number, otherwise it reads the data as one item. Read items
 * land in items, those passing the optional version and section-size checks in supportedItems, and
 * the four section-size checks return 1 to accept and 2 to reject.
 */
package firmware.image;

import android.content.Context;
import android.text.TextUtils;

import app.error.ErrorFactory;
import app.section.DeviceProfile;
import app.section.ImageInfo;
import app.section.SectionHeader;
import kotlin.jvm.internal.Intrinsics;
import firmware.model.FirmwareItem;
import firmware.model.ImageRequest;
import firmware.model.ImageSegment;
import firmware.model.ImageType;
import firmware.combine.CombineItem;
import firmware.combine.CombinePack;
import firmware.parser.ImageParser;
import firmware.error.OtaException;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import util.SimpleNameUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ImageLoader extends ImageUtils {
    /**
     * Copies each pair's first and second into a new HashMap; a key that appears again overwrites
     * the earlier value, and an empty argument list gives an empty map.
     */
    public static final HashMap pairsToHashMap(Pair... pairs) {
        // MapsKt.mapCapacity turns the pair count into an initial capacity large enough that
        // filling the map does not make it resize.
        HashMap hashMap = new HashMap(MapsKt.mapCapacity(pairs.length));
        for (Pair pair : pairs) {
            hashMap.put(pair.getFirst(), pair.getSecond());
        }
        return hashMap;
    }

    /**
     * An empty list gives MapsKt.emptyMap() and one pair gives Collections.singletonMap, which cannot be
     * modified. Two or more pairs give a LinkedHashMap in list order. Callers should not rely on
     * being able to modify the result.
     */
    public static final Map pairListToMap(ArrayList arrayList) {
        Map emptyMap = MapsKt.emptyMap();
        int size = arrayList.size();
        if (size != 0) {
            if (size != 1) {
                // With duplicate keys the LinkedHashMap keeps the position of the first occurrence
                // and the value of the last, because putting an existing key again does not change
                // insertion order.
                LinkedHashMap linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(arrayList.size()));
                putPairsIntoMap(arrayList, linkedHashMap);
                return linkedHashMap;
            }
            // The element is cast without a check, so a list holding anything other than a Pair
            // fails here with ClassCastException.
            Pair pair = (Pair) arrayList.get(0);
            // A null first element is rejected here under the name "pair" before singletonMap is
            // built.
            Intrinsics.checkNotNullParameter(pair, "pair");
            Map singletonMap = Collections.singletonMap(pair.getFirst(), pair.getSecond());
            Intrinsics.checkNotNullExpressionValue(singletonMap, "singletonMap(pair.first, pair.second)");
            return singletonMap;
        }
        return emptyMap;
    }

    /**
     * Writes every Pair from the list into the caller's map in list order, adding to whatever the
     * map already holds; the map is changed in place and nothing is returned.
     */
    public static final void putPairsIntoMap(ArrayList arrayList, LinkedHashMap linkedHashMap) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            // Each element must be a Pair; anything else throws ClassCastException partway
            // through, leaving the pairs before it already in the map.
            Pair pair = (Pair) it.next();
            linkedHashMap.put(pair.getFirst(), pair.getSecond());
        }
    }

    /**
     * A null collection is rejected by Intrinsics under the parameter name "<this>".
     */
    public static final int collectionSize(Collection<?> collection) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        return collection.size();
    }

    // Returns 1 when the image fits its section or no check applies, 2 when it exceeds the section size.
    public static int checkBankSectionSize(FirmwareItem itemDesc, DeviceProfile device) {
        // Without a device profile there are no section headers to compare against, so the image
        // is accepted.
        if (device == null) {
            return 1;
        }
        int imageId = itemDesc.imageId;
        int size = itemDesc.imageSize;
        int chipType = device.icType;
        // Only chip types 4, 6, 7 and 8 take part in the section-size rule; any other chip type of
        // the device is accepted unchecked.
        if (!(chipType == 4 || chipType == 6 || chipType == 7 || chipType == 8)) {
            return 1;
        }
        ImageType imageType = null;
        Iterator<ImageType> it = ImageType.TYPES.iterator();
        // the first type with this id decides; it only counts when enabled
        while (it.hasNext()) {
            ImageType candidate = it.next();
            if (candidate.imageId == imageId) {
                if (candidate.enabled) {
                    imageType = candidate;
                }
                break;
            }
        }
        // No enabled ImageType for this image id means there is no bit number to look up, so the
        // item passes.
        if (imageType == null) {
            return 1;
        }
        imageType.toString();
        List<SectionHeader> sectionHeaders = device.sections;
        // An absent or empty section table also lets the item pass.
        if (sectionHeaders == null || sectionHeaders.size() <= 0) {
            return 1;
        }
        // The type's bitNumber is the key that ties the image to a section header in the device
        // profile.
        int sectionBitNumber = imageType.bitNumber;
        // Only the first header with a matching bit number is compared; any later header with the
        // same number is never reached.
        for (SectionHeader sectionHeader : sectionHeaders) {
            if (sectionHeader.bitNumber == sectionBitNumber) {
                int i = sectionHeader.sectionSize;
                // A section size of zero or less means no limit, and an image that exactly fills
                // its section passes: size 4096 against a section of 4096 returns 1, while 4097
                // falls through and returns 2.
                if (i <= 0 || size <= i) {
                    return 1;
                }
                String.format(Locale.US, "image size is %d exceed the limit of the section size %d", Integer.valueOf(size), Integer.valueOf(i));
                return 2;
            }
        }
        // No header carries this bit number, so nothing limits the image.
        return 1;
    }

    /**
     * Applies the same rule as checkBankSectionSize: it resolves the image id to an enabled
     * ImageType and compares imageSize with the section header of that type's bit number,
     * returning 1 to accept and 2 to reject. The protocol 16 file branch calls it for single
     * images, while the protocol 17 file branch calls checkBankSectionSize.
     */
    public static int checkBankSectionSizeForItem(FirmwareItem itemDesc, DeviceProfile device) {
        if (device == null) {
            return 1;
        }
        int imageId = itemDesc.imageId;
        int size = itemDesc.imageSize;
        int chipType = device.icType;
        // Chip types other than 4, 6, 7 and 8 skip the check and are accepted.
        if (!(chipType == 4 || chipType == 6 || chipType == 7 || chipType == 8)) {
            return 1;
        }
        ImageType imageType = null;
        Iterator<ImageType> it = ImageType.TYPES.iterator();
        // the first type with this id decides; it only counts when enabled
        while (it.hasNext()) {
            ImageType candidate = it.next();
            if (candidate.imageId == imageId) {
                if (candidate.enabled) {
                    imageType = candidate;
                }
                break;
            }
        }
        // When the id has no type, or the first type with that id is disabled, the item is
        // accepted.
        if (imageType == null) {
            return 1;
        }
        imageType.toString();
        List<SectionHeader> sectionHeaders = device.sections;
        if (sectionHeaders == null || sectionHeaders.size() <= 0) {
            return 1;
        }
        int typeBitNumber = imageType.bitNumber;
        for (SectionHeader sectionHeader : sectionHeaders) {
            if (sectionHeader.bitNumber == typeBitNumber) {
                int i = sectionHeader.sectionSize;
                // Non-positive section sizes count as unlimited; otherwise imageSize must not
                // exceed sectionSize, so 8192 in a 4096 section returns 2 and 100 in a section of
                // 0 returns 1.
                if (i <= 0 || size <= i) {
                    return 1;
                }
                String.format(Locale.US, "image size is %d exceed the limit of the section size %d", Integer.valueOf(size), Integer.valueOf(i));
                return 2;
            }
        }
        return 1;
    }

    /**
     * Compares an item's imageSize with the section header whose bitNumber equals the given bit
     * number, with no ImageType lookup, so it applies even to ids that have no enabled type. It
     * returns 1 to accept and 2 when the size exceeds a positive section size. The protocol 16
     * file branch calls it with bit number 2 for its up-front check and with each chosen type code
     * afterwards.
     */
    public static int checkSectionSizeForIndex(int bitNumber, FirmwareItem itemDesc, DeviceProfile device) {
        if (device == null) {
            return 1;
        }
        int size = itemDesc.imageSize;
        // The chip type tested here is the device profile's, not the one read from the image.
        int chipType = device.icType;
        if (!(chipType == 4 || chipType == 6 || chipType == 7 || chipType == 8)) {
            return 1;
        }
        List<SectionHeader> sectionHeaders = device.sections;
        if (sectionHeaders == null || sectionHeaders.size() <= 0) {
            return 1;
        }
        // The first header with the bit number decides; a bit number with no header accepts the
        // item.
        for (SectionHeader sectionHeader : sectionHeaders) {
            if (sectionHeader.bitNumber == bitNumber) {
                int i = sectionHeader.sectionSize;
                if (i <= 0 || size <= i) {
                    return 1;
                }
                String.format(Locale.US, "image size is %d exceed the limit of the section size %d", Integer.valueOf(size), Integer.valueOf(i));
                return 2;
            }
        }
        return 1;
    }

    /**
     * Same rule as checkSectionSizeForIndex, taking the bit number directly and returning 1 or 2;
     * the protocol 17 file branch calls it for the up-front check at bit number 2 and for each
     * chosen type code.
     */
    public static int checkSectionSizeForIndexAt(int bitNumber, FirmwareItem itemDesc, DeviceProfile device) {
        if (device == null) {
            return 1;
        }
        int size = itemDesc.imageSize;
        int chipType = device.icType;
        // As in the other checks, the gate is the device's chip type being 4, 6, 7 or 8.
        if (!(chipType == 4 || chipType == 6 || chipType == 7 || chipType == 8)) {
            return 1;
        }
        List<SectionHeader> sectionHeaders = device.sections;
        if (sectionHeaders == null || sectionHeaders.size() <= 0) {
            return 1;
        }
        for (SectionHeader sectionHeader : sectionHeaders) {
            if (sectionHeader.bitNumber == bitNumber) {
                int i = sectionHeader.sectionSize;
                // An image of 3000 bytes passes a 4096 section and one of 5000 fails it, returning
                // 2.
                if (i <= 0 || size <= i) {
                    return 1;
                }
                String.format(Locale.US, "image size is %d exceed the limit of the section size %d", Integer.valueOf(size), Integer.valueOf(i));
                return 2;
            }
        }
        return 1;
    }

    /**
     * Loads an image description for the request, throwing OtaException for bad input: 4097 for a
     * missing context or an unreadable single image, 4098 for an empty path, 4099 for a wrong
     * suffix, 4100 for a missing file, 4104 for combined-pack problems and 278 when version checks
     * leave nothing supported. It returns null only when an asset cannot be opened. items holds
     * every image read, supportedItems those that passed the enabled checks, and supportedSegments
     * the parser segments of the supported items, which stays empty for single-image data.
     */
    public static ImageInfo loadImage(ImageRequest imageRequest) throws OtaException {
        imageRequest.toString();
        DeviceProfile device = imageRequest.deviceProfile;
        // Without a device profile the protocol type is 0, so such requests always take the
        // generic branch for their location.
        int protocolType = device != null ? device.protocolType : 0;
        // fileLocation 1 selects the app's assets; every other value treats filePath as a
        // file-system path.
        boolean fromAssets = imageRequest.fileLocation == 1;
        // The request's chip type is only a fallback; each branch replaces it with the device
        // profile's icType when a profile exists.
        int chipTypeHint = imageRequest.icType;
        boolean versionCheckEnabled = imageRequest.versionCheckEnabled;
        int fileIndicator = imageRequest.fileIndicator;
        String filePath = imageRequest.filePath;
        if (fromAssets) {
            // Protocol 16 asset images are handled inline here; protocol 17 and every other
            // protocol go to the asset loaders further down.
            if (protocolType == 16) {
                Context context = imageRequest.context;
                if (context == null) {
                    // The context supplies the AssetManager, so without one nothing can be read.
                    throw new OtaException(4097, "invalid context");
                }
                if (TextUtils.isEmpty(filePath)) {
                    throw new OtaException(4098, "invalid path");
                }
                String suffix = imageRequest.getFileSuffix();
                // The text SimpleNameUtil.lastSegment extracts from the path must equal
                // getFileSuffix() ignoring case; a null result also fails with 4099.
                String pathSuffix = SimpleNameUtil.lastSegment(filePath);
                if (pathSuffix == null || !pathSuffix.equalsIgnoreCase(suffix)) {
                    throw new OtaException(4099, "invalid suffix");
                }
                InputStream inputStream;
                try {
                    // AssetManager.open throws IOException when the path is not among the app's
                    // assets; that case returns null instead of raising OtaException.
                    inputStream = context.getAssets().open(filePath);
                } catch (IOException e) {
                    e.toString();
                    e.printStackTrace();
                    return null;
                }
                boolean icCheckEnabled = imageRequest.icCheckEnabled;
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.path = filePath;
                imageInfo.fileName = getFileName(filePath);
                ArrayList segmentList = new ArrayList();
                ArrayList itemList = new ArrayList();
                ArrayList supportedItemList = new ArrayList();
                boolean versionMismatch = false;
                int versionCode;
                if (device != null) {
                    versionCode = device.otaVersion;
                    // chipTypeHint is switched to the device's chip type so that checkIcType later
                    // compares the image with the device rather than with the request.
                    chipTypeHint = imageInfo.icType = device.icType;
                } else {
                    imageInfo.icType = chipTypeHint;
                    versionCode = 1;
                }
                String.format(Locale.US, "device >> otaVersion=%d, icType=0x%02X", Integer.valueOf(versionCode), Integer.valueOf(chipTypeHint));
                String.format(Locale.US, "fileIndicator=0x%08X, filePath=%s, versionCheckEnabled=%b", Integer.valueOf(fileIndicator), filePath, Boolean.valueOf(versionCheckEnabled));
                // CombinePack.load decides from the request whether the file bundles images for
                // several buds; null means the asset is parsed as it is.
                CombinePack combinePack = CombinePack.load(imageRequest);
                ImageParser imageParser;
                if (combinePack == null) {
                    imageParser = ImageParser.openAsset(context, filePath, inputStream);
                } else {
                    combinePack.toString();
                    // In the combined case the stream opened above is closed and the selected bud
                    // item's own stream is parsed instead.
                    try { inputStream.close(); } catch (IOException e) { }
                    int budIndex;
                    if (device != null) {
                        // A device that neither supports combine packs nor has budMode 1 cannot
                        // take a combined file, so the request fails with 4104.
                        if (!device.combineSupported && device.budMode != 1) {
                            throw new OtaException(4104, "single device not support combine pack file.");
                        }
                        budIndex = device.budIndex;
                    } else {
                        // Without a profile the bud item with index 1 is used.
                        budIndex = 1;
                    }
                    CombineItem combineItem = combinePack.getItem(budIndex);
                    if (combineItem == null) {
                        // When the pack has no item for that bud index, the exception thrown comes
                        // from ErrorFactory.create, given code 4104.
                        throw ErrorFactory.create("no bud item exist", new Object[0], 4104, "no combine bud item exist.");
                    }
                    imageParser = ImageParser.openAsset(context, filePath, combineItem.openStream());
                }
                // A non-null parser means the data is a multi-image pack; otherwise the whole
                // asset is read as a single image.
                if (imageParser != null) {
                    imageInfo.packFile = true;
                    // From here imageInfo.icType holds the pack's chip type, and segment items are
                    // read with it.
                    int imageIcType = imageInfo.icType = imageParser.icType;
                    imageInfo.segments = imageParser.segments;
                    // The chip check needs both the flag and a device profile, since without a
                    // profile there is nothing to compare against.
                    if (icCheckEnabled && device != null) {
                        checkIcType(imageIcType, chipTypeHint);
                    }
                    // Each of the 16 indices resolves to one bit number, so only one of the two
                    // bank copies of a type is read per index. Without a device profile every
                    // index reads its own bit number.
                    for (int index = 0; index < 16; index++) {
                        // two indicator bits per index decide between bit number index and index + 16
                        int prefStamp = device != null ? device.bankIndicator >> index * 2 & 3 : 0;
                        int typeCode;
                        // Stamp 1 picks bit number index + 16, stamps 2 and 3 pick index, and
                        // stamp 0 defers to bankMode, where 2 means index + 16. With bankIndicator
                        // 4, index 1 has stamp (4 >> 2) & 3 = 1 and reads type code 17, while
                        // index 0 has stamp 0 and depends on bankMode.
                        if (prefStamp == 0 ? device != null && device.bankMode == 2 : prefStamp == 1) {
                            typeCode = index + 16;
                        } else {
                            typeCode = index;
                        }
                        // ImageType.isSelected filters the chosen type code against the request's
                        // fileIndicator, so unselected types are never read.
                        if (ImageType.isSelected(fileIndicator, typeCode)) {
                            ImageSegment segment = imageParser.getSegment(typeCode);
                            // A type code without a segment, or a segment that yields no item, is
                            // skipped without error.
                            FirmwareItem itemDesc = segment != null ? segment.readAssetItem(context, imageInfo.icType) : null;
                            if (itemDesc != null) {
                                // items records every image read, including ones the version check
                                // rejects next.
                                itemList.add(itemDesc);
                                // A failed version check only flags the mismatch; the loop goes on
                                // so other images can still be supported.
                                if (versionCheckEnabled && 1 != checkImageVersion(typeCode, itemDesc, device)) {
                                    versionMismatch = true;
                                } else {
                                    supportedItemList.add(itemDesc);
                                    segmentList.add(segment);
                                }
                            }
                        }
                    }
                    try {
                        // A failure while closing is printed and otherwise ignored; the items have
                        // already been read by then.
                        imageParser.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        e.toString();
                    }
                } else {
                    try {
                        // The asset is read as one item starting at offset 0.
                        FirmwareItem itemDesc = loadAssetItem(context, imageInfo.icType, filePath, 0L, icCheckEnabled);
                        if (itemDesc != null) {
                            itemList.add(itemDesc);
                            // The item's chip type replaces imageInfo.icType, and the same value,
                            // cast to byte, is what checkIcType receives.
                            byte itemIcType = (byte) (imageInfo.icType = itemDesc.icType);
                            imageInfo.imageVersion = itemDesc.imageVersion;
                            if (icCheckEnabled && device != null) {
                                checkIcType(itemIcType, chipTypeHint);
                            }
                            // Single images use checkVersion, which takes no type code, instead of
                            // checkImageVersion.
                            if (versionCheckEnabled && 1 != checkVersion(itemDesc, device)) {
                                versionMismatch = true;
                            } else {
                                supportedItemList.add(itemDesc);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Read failures in the single-image path become OtaException 4097 carrying
                        // the IOException's message.
                        throw new OtaException(4097, e.getMessage());
                    }
                }
                // The low-version error needs all three: checking on, at least one rejection, and
                // nothing supported. Three images with one too old return normally with two
                // supported, while a lone image that is too old throws 278.
                if (versionCheckEnabled && versionMismatch && supportedItemList.size() < 1) {
                    throw new OtaException(278, "LOW IMAGE VERSION");
                }
                // In the pack case supportedSegments lines up index for index with supportedItems;
                // in the single-image case it stays empty.
                imageInfo.items = itemList;
                imageInfo.supportedItems = supportedItemList;
                imageInfo.supportedSegments = segmentList;
                return imageInfo;
            }
            if (protocolType == 17) {
                return loadCombinedAssetImage(imageRequest);
            }
            return loadAssetImage(imageRequest);
        }
        // From here filePath is a file-system path; the section-size flag is only read by the
        // protocol 16 and 17 branches.
        boolean sectionSizeCheckEnabled = imageRequest.sectionSizeCheckEnabled;
        boolean icCheckEnabled = imageRequest.icCheckEnabled;
        if (protocolType == 16) {
            String suffix = imageRequest.getFileSuffix();
            if (TextUtils.isEmpty(filePath)) {
                throw new OtaException(4098, "invalid path");
            }
            String pathSuffix = SimpleNameUtil.lastSegment(filePath);
            if (pathSuffix == null || !pathSuffix.equalsIgnoreCase(suffix)) {
                throw new OtaException(4099, "invalid suffix");
            }
            File imageFile = new File(filePath);
            // Unlike the asset branches, file paths are checked for existence and fail with 4100.
            if (!imageFile.exists()) {
                throw new OtaException(4100, "image file not exist");
            }
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.path = imageFile.getPath();
            imageInfo.fileName = imageFile.getName();
            // fileSize is recorded only for file-system images; the asset branches leave it unset.
            imageInfo.fileSize = imageFile.length();
            String.format(Locale.US, "fileIndicator=0x%08X, filePath=%s, versionCheckEnabled=%b, bankCheckEnabled=%b， isSectionSizeCheckEnabled=%b", Integer.valueOf(fileIndicator), filePath, Boolean.valueOf(versionCheckEnabled), Boolean.TRUE, Boolean.valueOf(sectionSizeCheckEnabled));
            ArrayList segmentList = new ArrayList();
            ArrayList itemList = new ArrayList();
            ArrayList supportedItemList = new ArrayList();
            boolean versionMismatch = false;
            int otaVersion;
            if (device != null) {
                otaVersion = device.otaVersion;
                chipTypeHint = device.icType;
            } else {
                otaVersion = 1;
            }
            // imageInfo.icType starts as the device's chip type, or the request's without a
            // profile, until the parser or the single item supplies the image's own.
            imageInfo.icType = chipTypeHint;
            String.format(Locale.US, "device >> otaVersion=%d, icType=0x%02X", Integer.valueOf(otaVersion), Integer.valueOf(chipTypeHint));
            CombinePack combinePack = CombinePack.load(imageRequest);
            ImageParser imageParser;
            long objectAddress;
            if (combinePack == null) {
                // A plain file is parsed from its start, so objectAddress is 0.
                imageParser = ImageParser.openFile(filePath);
                objectAddress = 0L;
            } else {
                combinePack.toString();
                int budIndex;
                if (device != null) {
                    // Combined files are refused with 4104 for a device that neither supports
                    // combine packs nor has budMode 1.
                    if (!device.combineSupported && device.budMode != 1) {
                        throw new OtaException(4104, "single device not support combine pack file.");
                    }
                    budIndex = device.budIndex;
                } else {
                    budIndex = 1;
                }
                CombineItem parseResult = combinePack.getItem(budIndex);
                if (parseResult == null) {
                    throw ErrorFactory.create("no bud item exist", new Object[0], 4104, "no combine bud item exist.");
                }
                parseResult.toString();
                FileInputStream stream = parseResult.openStream();
                // The bud item's offset locates its data within the file; it goes to the parser
                // and, if parsing fails, to the single-image loader.
                objectAddress = parseResult.offset;
                try {
                    // If the parser cannot be built, imageParser stays null and the bud's slice is
                    // loaded as one item at objectAddress.
                    imageParser = new ImageParser(filePath, objectAddress, stream);
                } catch (IOException e) {
                    e.toString();
                    imageParser = null;
                }
            }
            if (imageParser != null) {
                imageInfo.packFile = true;
                int imageIcType = imageInfo.icType = imageParser.icType;
                imageInfo.segments = imageParser.segments;
                if (icCheckEnabled && device != null) {
                    checkIcType(imageIcType, chipTypeHint);
                }
                boolean canLoadItems;
                boolean sectionSizeCheckApplied;
                // The up-front check reads the item at bit number 2 and tests it with
                // checkSectionSizeForIndex; it runs only when the flag is on, the image's chip
                // type is 4, 6, 7 or 8 and the pack has a segment for bit number 2.
                if (sectionSizeCheckEnabled) {
                    int chipType = imageInfo.icType;
                    ImageSegment applicationSegment;
                    if ((chipType == 4 || chipType == 6 || chipType == 7 || chipType == 8) && (applicationSegment = imageParser.getSegment(2)) != null) {
                        FirmwareItem applicationItem = applicationSegment.readFileItem(imageInfo.icType);
                        // A missing item at bit number 2 lets loading go on and an oversized one
                        // blocks every item; either way sectionSizeCheckApplied becomes true,
                        // which turns off the per-item size checks below.
                        canLoadItems = applicationItem == null || 1 == checkSectionSizeForIndex(2, applicationItem, device);
                        sectionSizeCheckApplied = true;
                    } else {
                        sectionSizeCheckApplied = false;
                        canLoadItems = true;
                    }
                } else {
                    sectionSizeCheckApplied = false;
                    canLoadItems = true;
                }
                // When the up-front check fails no item is read, so the result carries the pack's
                // segments with empty item lists and no version error.
                if (canLoadItems) {
                    for (int index = 0; index < 16; index++) {
                        int prefStamp = device != null ? device.bankIndicator >> index * 2 & 3 : 0;
                        int typeCode;
                        if (prefStamp == 0 ? device != null && device.bankMode == 2 : prefStamp == 1) {
                            typeCode = index + 16;
                        } else {
                            typeCode = index;
                        }
                        if (ImageType.isSelected(fileIndicator, typeCode)) {
                            ImageSegment segment = imageParser.getSegment(typeCode);
                            FirmwareItem itemDesc = segment != null ? segment.readFileItem(imageInfo.icType) : null;
                            if (itemDesc != null) {
                                itemList.add(itemDesc);
                                if (versionCheckEnabled && 1 != checkImageVersion(typeCode, itemDesc, device)) {
                                    versionMismatch = true;
                                    // A version failure skips the size check for that image, which
                                    // then stays only in items.
                                    continue;
                                }
                                // Per-item size checks run only when the flag is on and the
                                // up-front check did not run. They test the device's chip type
                                // inside checkSectionSizeForIndex, while the up-front gate tested
                                // the image's, so an image of chip type 5 sent to a device of chip
                                // type 4 is checked item by item.
                                if (!sectionSizeCheckEnabled || sectionSizeCheckApplied || 1 == checkSectionSizeForIndex(typeCode, itemDesc, device)) {
                                    supportedItemList.add(itemDesc);
                                    segmentList.add(segment);
                                }
                            }
                        }
                    }
                }
                try {
                    imageParser.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    e.toString();
                }
            } else {
                try {
                    // The single-image load starts at objectAddress, which is the bud item's
                    // offset for a combined pack or 0 otherwise.
                    FirmwareItem itemDesc = loadFileItem(imageInfo.icType, filePath, objectAddress, icCheckEnabled);
                    if (itemDesc != null) {
                        itemList.add(itemDesc);
                        byte itemIcType = (byte) (imageInfo.icType = itemDesc.icType);
                        imageInfo.imageVersion = itemDesc.imageVersion;
                        if (icCheckEnabled && device != null) {
                            checkIcType(itemIcType, chipTypeHint);
                        }
                        if (versionCheckEnabled && 1 != checkVersion(itemDesc, device)) {
                            versionMismatch = true;
                        } else {
                            // Single images are size-checked through their image id and its
                            // enabled ImageType by checkBankSectionSizeForItem.
                            if (!sectionSizeCheckEnabled || 1 == checkBankSectionSizeForItem(itemDesc, device)) {
                                supportedItemList.add(itemDesc);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new OtaException(4097, e.getMessage());
                }
            }
            if (versionCheckEnabled && versionMismatch && supportedItemList.size() < 1) {
                throw new OtaException(278, "LOW IMAGE VERSION");
            }
            imageInfo.items = itemList;
            imageInfo.supportedItems = supportedItemList;
            imageInfo.supportedSegments = segmentList;
            return imageInfo;
        }
        // Protocol 17 files follow the protocol 16 file path except for the multi-pack limit below
        // and the use of checkSectionSizeForIndexAt and checkBankSectionSize.
        if (protocolType == 17) {
            String suffix = imageRequest.getFileSuffix();
            if (TextUtils.isEmpty(filePath)) {
                throw new OtaException(4098, "invalid path");
            }
            String pathSuffix = SimpleNameUtil.lastSegment(filePath);
            if (pathSuffix == null || !pathSuffix.equalsIgnoreCase(suffix)) {
                throw new OtaException(4099, "invalid suffix");
            }
            File imageFile = new File(filePath);
            if (!imageFile.exists()) {
                throw new OtaException(4100, "image file not exist");
            }
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.path = imageFile.getPath();
            imageInfo.fileName = imageFile.getName();
            imageInfo.fileSize = imageFile.length();
            String.format(Locale.US, "fileIndicator=0x%08X, filePath=%s, versionCheckEnabled=%b, bankCheckEnabled=%b， isSectionSizeCheckEnabled=%b", Integer.valueOf(fileIndicator), filePath, Boolean.valueOf(versionCheckEnabled), Boolean.TRUE, Boolean.valueOf(sectionSizeCheckEnabled));
            ArrayList segmentList = new ArrayList();
            ArrayList itemList = new ArrayList();
            ArrayList supportedItemList = new ArrayList();
            boolean versionMismatch = false;
            int otaVersion;
            if (device != null) {
                otaVersion = device.otaVersion;
                chipTypeHint = device.icType;
            } else {
                // Without a profile this branch assumes otaVersion 1, which makes the multi-pack
                // limit below apply.
                otaVersion = 1;
            }
            imageInfo.icType = chipTypeHint;
            String.format(Locale.US, "device >> otaVersion=%d, icType=0x%02X", Integer.valueOf(otaVersion), Integer.valueOf(chipTypeHint));
            CombinePack combinePack = CombinePack.load(imageRequest);
            ImageParser imageParser;
            long objectAddress;
            if (combinePack == null) {
                imageParser = ImageParser.openFile(filePath);
                objectAddress = 0L;
            } else {
                combinePack.toString();
                int budIndex;
                if (device != null) {
                    if (!device.combineSupported && device.budMode != 1) {
                        throw new OtaException(4104, "single device not support combine pack file.");
                    }
                    budIndex = device.budIndex;
                } else {
                    budIndex = 1;
                }
                CombineItem parseResult = combinePack.getItem(budIndex);
                if (parseResult == null) {
                    // A missing bud item is reported here with OtaException directly, code 4104.
                    throw new OtaException(4104, "no combine bud item exist.");
                }
                parseResult.toString();
                FileInputStream stream = parseResult.openStream();
                // As in the protocol 16 branch, the offset feeds both the parser and the
                // single-image fallback.
                objectAddress = parseResult.offset;
                try {
                    imageParser = new ImageParser(filePath, objectAddress, stream);
                } catch (IOException e) {
                    e.toString();
                    imageParser = null;
                }
            }
            if (imageParser != null) {
                imageInfo.packFile = true;
                int imageIcType = imageInfo.icType = imageParser.icType;
                imageInfo.segments = imageParser.segments;
                if (icCheckEnabled && device != null) {
                    checkIcType(imageIcType, chipTypeHint);
                }
                // With otaVersion 1 or lower, a pack with more than one segment is refused: the
                // parser is closed first and 4104 is thrown. A pack with one segment, or none,
                // goes on.
                if (otaVersion <= 1) {
                    ArrayList segments = imageInfo.segments;
                    if (segments != null && segments.size() > 1) {
                        try { imageParser.close(); } catch (IOException e) { }
                        throw new OtaException(4104, "multiPack not supported");
                    }
                }
                boolean canLoadItems;
                boolean sectionSizeCheckApplied;
                if (sectionSizeCheckEnabled) {
                    int chipType = imageInfo.icType;
                    ImageSegment applicationSegment;
                    if ((chipType == 4 || chipType == 6 || chipType == 7 || chipType == 8) && (applicationSegment = imageParser.getSegment(2)) != null) {
                        FirmwareItem applicationItem = applicationSegment.readFileItem(imageInfo.icType);
                        // The gate at bit number 2 works as in the protocol 16 branch: a failing
                        // size blocks every item, and either outcome turns off the per-item
                        // checks.
                        canLoadItems = applicationItem == null || 1 == checkSectionSizeForIndexAt(2, applicationItem, device);
                        sectionSizeCheckApplied = true;
                    } else {
                        sectionSizeCheckApplied = false;
                        canLoadItems = true;
                    }
                } else {
                    sectionSizeCheckApplied = false;
                    canLoadItems = true;
                }
                if (canLoadItems) {
                    for (int index = 0; index < 16; index++) {
                        // Bank choice per index matches the other 16-index loops: two indicator
                        // bits per index, with bankMode 2 deciding a zero stamp.
                        int prefStamp = device != null ? device.bankIndicator >> index * 2 & 3 : 0;
                        int typeCode;
                        if (prefStamp == 0 ? device != null && device.bankMode == 2 : prefStamp == 1) {
                            typeCode = index + 16;
                        } else {
                            typeCode = index;
                        }
                        if (ImageType.isSelected(fileIndicator, typeCode)) {
                            ImageSegment segment = imageParser.getSegment(typeCode);
                            FirmwareItem itemDesc = segment != null ? segment.readFileItem(imageInfo.icType) : null;
                            if (itemDesc != null) {
                                itemList.add(itemDesc);
                                if (versionCheckEnabled && 1 != checkImageVersion(typeCode, itemDesc, device)) {
                                    versionMismatch = true;
                                    continue;
                                }
                                // The per-item test uses checkSectionSizeForIndexAt and the
                                // device's chip type, and runs only when the flag is on and the
                                // gate did not run.
                                if (!sectionSizeCheckEnabled || sectionSizeCheckApplied || 1 == checkSectionSizeForIndexAt(typeCode, itemDesc, device)) {
                                    supportedItemList.add(itemDesc);
                                    segmentList.add(segment);
                                }
                            }
                        }
                    }
                }
                try {
                    imageParser.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    e.toString();
                }
            } else {
                try {
                    FirmwareItem itemDesc = loadFileItem(imageInfo.icType, filePath, objectAddress, icCheckEnabled);
                    if (itemDesc != null) {
                        itemList.add(itemDesc);
                        byte itemIcType = (byte) (imageInfo.icType = itemDesc.icType);
                        imageInfo.imageVersion = itemDesc.imageVersion;
                        if (icCheckEnabled && device != null) {
                            checkIcType(itemIcType, chipTypeHint);
                        }
                        if (versionCheckEnabled && 1 != checkVersion(itemDesc, device)) {
                            versionMismatch = true;
                        } else {
                            // Single images here are size-checked through checkBankSectionSize and
                            // the item's enabled ImageType.
                            if (!sectionSizeCheckEnabled || 1 == checkBankSectionSize(itemDesc, device)) {
                                supportedItemList.add(itemDesc);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new OtaException(4097, e.getMessage());
                }
            }
            if (versionCheckEnabled && versionMismatch && supportedItemList.size() < 1) {
                throw new OtaException(278, "LOW IMAGE VERSION");
            }
            imageInfo.items = itemList;
            imageInfo.supportedItems = supportedItemList;
            imageInfo.supportedSegments = segmentList;
            return imageInfo;
        }
        // Generic file branch, taken for every other protocol type and for requests without a
        // device profile.
        String suffix = imageRequest.getFileSuffix();
        if (TextUtils.isEmpty(filePath)) {
            throw new OtaException(4098, "invalid path");
        }
        String pathSuffix = SimpleNameUtil.lastSegment(filePath);
        if (pathSuffix == null || !pathSuffix.equalsIgnoreCase(suffix)) {
            throw new OtaException(4099, "invalid suffix");
        }
        File imageFile = new File(filePath);
        if (!imageFile.exists()) {
            throw new OtaException(4100, "image file not exist");
        }
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.path = imageFile.getPath();
        imageInfo.fileName = imageFile.getName();
        imageInfo.fileSize = imageFile.length();
        String.format(Locale.US, "fileIndicator=0x%08X, filePath=%s, versionCheckEnabled=%b, icCheckEnabled=%b, bankCheckEnabled=%b", Integer.valueOf(fileIndicator), filePath, Boolean.valueOf(versionCheckEnabled), Boolean.valueOf(icCheckEnabled), Boolean.TRUE);
        ArrayList segmentList = new ArrayList();
        ArrayList itemList = new ArrayList();
        ArrayList supportedItemList = new ArrayList();
        boolean versionMismatch = false;
        int otaVersion;
        if (device != null) {
            otaVersion = device.otaVersion;
            chipTypeHint = device.icType;
        } else {
            // Without a profile otaVersion is 0, which selects the segment-order walk with bank
            // filter below.
            otaVersion = 0;
        }
        imageInfo.icType = chipTypeHint;
        String.format(Locale.US, "device >> otaVersion=%d, icType=0x%02X", Integer.valueOf(otaVersion), Integer.valueOf(chipTypeHint));
        CombinePack combinePack = CombinePack.load(imageRequest);
        ImageParser imageParser;
        // A combined pack here always uses its first item, with none of the bud index or
        // combine-support checks of the protocol 16 and 17 branches; a pack with no items is
        // parsed as a whole file.
        if (combinePack != null) {
            combinePack.toString();
            ArrayList<CombineItem> combineItems = combinePack.items;
            if (combineItems != null && combineItems.size() > 0) {
                CombineItem combineItem = combineItems.get(0);
                long objectAddress = combineItem.offset;
                FileInputStream stream = combineItem.openStream();
                try {
                    imageParser = new ImageParser(filePath, objectAddress, stream);
                } catch (IOException e) {
                    e.toString();
                    imageParser = null;
                }
            } else {
                imageParser = ImageParser.openFile(filePath);
            }
        } else {
            imageParser = ImageParser.openFile(filePath);
        }
        if (imageParser != null) {
            imageInfo.packFile = true;
            int imageIcType = imageInfo.icType = imageParser.icType;
            imageInfo.segments = imageParser.segments;
            if (icCheckEnabled && device != null) {
                checkIcType(imageIcType, chipTypeHint);
            }
            // otaVersion picks how segments are chosen: 0 walks the pack's segments in order with
            // a bank filter, 1 uses the 16-index bank loop, 2 walks every segment unfiltered. Any
            // other value reads nothing and returns the segments with empty item lists.
            if (otaVersion == 0) {
                ArrayList<ImageSegment> segments = imageParser.segments;
                if (segments != null && segments.size() > 0) {
                    for (int index = 0; index < segments.size(); index++) {
                        ImageSegment segment = segments.get(index);
                        // Each segment's own bitNumber is its type code here, so both bank copies
                        // of a type can be selected.
                        int typeCode = segment.bitNumber;
                        if (ImageType.isSelected(fileIndicator, typeCode)) {
                            FirmwareItem itemDesc = segment.readFileItem(imageInfo.icType);
                            if (itemDesc != null) {
                                itemList.add(itemDesc);
                                // For image chip types 3 or lower, bit number 1 is supported only
                                // with no device or activeBank 0, bit number 2 only with no device
                                // or activeBank 1, other bit numbers always; higher chip types
                                // skip the filter. Chip type 3 with activeBank 1 leaves a bit-1
                                // item in items only, and filtered items never count as version
                                // mismatches.
                                if (imageInfo.icType > 3 || (typeCode == 1 ? device == null || device.activeBank == 0 : typeCode != 2 || device == null || device.activeBank == 1)) {
                                    if (versionCheckEnabled && 1 != checkImageVersion(typeCode, itemDesc, device)) {
                                        versionMismatch = true;
                                    } else {
                                        supportedItemList.add(itemDesc);
                                        segmentList.add(segment);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (otaVersion == 1) {
                for (int index = 0; index < 16; index++) {
                    // Same two-bit bank choice as the protocol 16 loop, so only one copy of each
                    // type is read per index.
                    int prefStamp = device != null ? device.bankIndicator >> index * 2 & 3 : 0;
                    int typeCode;
                    if (prefStamp == 0 ? device != null && device.bankMode == 2 : prefStamp == 1) {
                        typeCode = index + 16;
                    } else {
                        typeCode = index;
                    }
                    if (ImageType.isSelected(fileIndicator, typeCode)) {
                        ImageSegment segment = imageParser.getSegment(typeCode);
                        FirmwareItem itemDesc = segment != null ? segment.readFileItem(imageInfo.icType) : null;
                        if (itemDesc != null) {
                            itemList.add(itemDesc);
                            if (versionCheckEnabled && 1 != checkImageVersion(typeCode, itemDesc, device)) {
                                versionMismatch = true;
                            } else {
                                supportedItemList.add(itemDesc);
                                segmentList.add(segment);
                            }
                        }
                    }
                }
            } else if (otaVersion == 2) {
                // otaVersion 2 takes every selected segment in file order, with no bank filtering.
                ArrayList<ImageSegment> segments = imageParser.segments;
                if (segments != null && segments.size() > 0) {
                    for (int index = 0; index < segments.size(); index++) {
                        ImageSegment segment = segments.get(index);
                        int typeCode = segment.bitNumber;
                        if (ImageType.isSelected(fileIndicator, typeCode)) {
                            FirmwareItem itemDesc = segment.readFileItem(imageInfo.icType);
                            if (itemDesc != null) {
                                itemList.add(itemDesc);
                                if (versionCheckEnabled && 1 != checkImageVersion(typeCode, itemDesc, device)) {
                                    versionMismatch = true;
                                } else {
                                    supportedItemList.add(itemDesc);
                                    segmentList.add(segment);
                                }
                            }
                        }
                    }
                }
            }
            try {
                imageParser.close();
            } catch (IOException e) {
                e.printStackTrace();
                e.toString();
            }
        } else {
            try {
                // The single-image fallback reads the file from offset 0.
                FirmwareItem itemDesc = loadFileItem(imageInfo.icType, filePath, 0L, icCheckEnabled);
                if (itemDesc != null) {
                    itemList.add(itemDesc);
                    byte itemIcType = (byte) (imageInfo.icType = itemDesc.icType);
                    imageInfo.imageVersion = itemDesc.imageVersion;
                    if (icCheckEnabled && device != null) {
                        checkIcType(itemIcType, chipTypeHint);
                    }
                    if (versionCheckEnabled && 1 != checkVersion(itemDesc, device)) {
                        versionMismatch = true;
                    } else {
                        supportedItemList.add(itemDesc);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new OtaException(4097, e.getMessage());
            }
        }
        // The same low-version rule applies: 278 only when every read image that reached the
        // version check failed it.
        if (versionCheckEnabled && versionMismatch && supportedItemList.size() < 1) {
            throw new OtaException(278, "LOW IMAGE VERSION");
        }
        imageInfo.items = itemList;
        imageInfo.supportedItems = supportedItemList;
        imageInfo.supportedSegments = segmentList;
        return imageInfo;
    }

    /**
     * Returns only the supported items from loadImage, or null when loadImage returns null because
     * an asset could not be opened; OtaException passes through unchanged.
     */
    public static ArrayList loadImageItems(ImageRequest imageRequest) throws OtaException {
        ImageInfo imageInfo = loadImage(imageRequest);
        if (imageInfo != null) {
            return imageInfo.supportedItems;
        }
        return null;
    }

    /**
     * Loads an asset image for protocol types other than 16 and 17. It checks context, path and
     * suffix like loadImage, never looks for a combined pack, and chooses segments by otaVersion
     * as the generic file branch does. It returns null when the asset cannot be opened.
     */
    public static ImageInfo loadAssetImage(ImageRequest imageRequest) throws OtaException {
        String suffix = imageRequest.getFileSuffix();
        boolean icCheckEnabled = imageRequest.icCheckEnabled;
        Context context = imageRequest.context;
        // A missing context fails with 4097 before the path is looked at.
        if (context == null) {
            throw new OtaException(4097, "invalid context");
        }
        String filePath = imageRequest.filePath;
        if (TextUtils.isEmpty(filePath)) {
            throw new OtaException(4098, "invalid path");
        }
        String pathSuffix = SimpleNameUtil.lastSegment(filePath);
        if (pathSuffix == null || !pathSuffix.equalsIgnoreCase(suffix)) {
            throw new OtaException(4099, "invalid suffix");
        }
        InputStream inputStream;
        try {
            inputStream = context.getAssets().open(filePath);
        } catch (IOException e) {
            e.toString();
            e.printStackTrace();
            // An asset that cannot be opened yields null, which loadImage passes on to its own
            // caller.
            return null;
        }
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.path = filePath;
        imageInfo.fileName = getFileName(filePath);
        ArrayList segmentList = new ArrayList();
        ArrayList itemList = new ArrayList();
        ArrayList supportedItemList = new ArrayList();
        DeviceProfile device = imageRequest.deviceProfile;
        boolean versionMismatch = false;
        int otaVersion;
        int chipTypeOfDevice;
        if (device != null) {
            otaVersion = device.otaVersion;
            chipTypeOfDevice = imageInfo.icType = device.icType;
        } else {
            chipTypeOfDevice = imageInfo.icType = imageRequest.icType;
            // Without a profile otaVersion is 0, the segment-order walk with bank filter.
            otaVersion = 0;
        }
        String.format(Locale.US, "device >> otaVersion=%d, icType=0x%02X", Integer.valueOf(otaVersion), Integer.valueOf(chipTypeOfDevice));
        int fileIndicator = imageRequest.fileIndicator;
        boolean versionCheckEnabled = imageRequest.versionCheckEnabled;
        String.format(Locale.US, "fileIndicator=0x%08X, filePath=%s, versionCheckEnabled=%b", Integer.valueOf(fileIndicator), filePath, Boolean.valueOf(versionCheckEnabled));
        // The parser reads straight from the asset stream opened above.
        ImageParser imageParser = ImageParser.openAsset(context, filePath, inputStream);
        if (imageParser != null) {
            imageInfo.packFile = true;
            int imageIcType = imageInfo.icType = imageParser.icType;
            imageInfo.segments = imageParser.segments;
            if (icCheckEnabled && device != null) {
                // With a device present, chipTypeOfDevice is the profile's chip type, so the image
                // is compared with the device.
                checkIcType(imageIcType, chipTypeOfDevice);
            }
            // Same three otaVersion cases as the generic file branch; any other value leaves the
            // item lists empty.
            if (otaVersion == 0) {
                ArrayList<ImageSegment> segments = imageParser.segments;
                if (segments != null && segments.size() > 0) {
                    for (int index = 0; index < segments.size(); index++) {
                        ImageSegment segment = segments.get(index);
                        int typeCode = segment.bitNumber;
                        if (ImageType.isSelected(fileIndicator, typeCode)) {
                            FirmwareItem itemDesc = segment.readAssetItem(context, imageInfo.icType);
                            if (itemDesc != null) {
                                itemList.add(itemDesc);
                                // For chip types up to 3 with a device, bit 1 needs activeBank 0
                                // and bit 2 needs activeBank 1. With activeBank 0 and chip type 2,
                                // a bit-1 image can be supported while a bit-2 image is only
                                // listed in items.
                                if (imageInfo.icType > 3 || (typeCode == 1 ? device == null || device.activeBank == 0 : typeCode != 2 || device == null || device.activeBank == 1)) {
                                    if (versionCheckEnabled && 1 != checkImageVersion(typeCode, itemDesc, device)) {
                                        versionMismatch = true;
                                    } else {
                                        supportedItemList.add(itemDesc);
                                        segmentList.add(segment);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (otaVersion == 1) {
                for (int index = 0; index < 16; index++) {
                    // two indicator bits per index decide between bit number index and index + 16
                    int prefStamp = device != null ? device.bankIndicator >> index * 2 & 3 : 0;
                    int typeCode;
                    if (prefStamp == 0 ? device != null && device.bankMode == 2 : prefStamp == 1) {
                        typeCode = index + 16;
                    } else {
                        typeCode = index;
                    }
                    if (ImageType.isSelected(fileIndicator, typeCode)) {
                        ImageSegment segment = imageParser.getSegment(typeCode);
                        // Items are read through the context because the segment data lives in the
                        // asset, not in a file.
                        FirmwareItem itemDesc = segment != null ? segment.readAssetItem(context, imageInfo.icType) : null;
                        if (itemDesc != null) {
                            itemList.add(itemDesc);
                            if (versionCheckEnabled && 1 != checkImageVersion(typeCode, itemDesc, device)) {
                                versionMismatch = true;
                            } else {
                                supportedItemList.add(itemDesc);
                                segmentList.add(segment);
                            }
                        }
                    }
                }
            } else if (otaVersion == 2) {
                ArrayList<ImageSegment> segments = imageParser.segments;
                if (segments != null && segments.size() > 0) {
                    for (int index = 0; index < segments.size(); index++) {
                        ImageSegment segment = segments.get(index);
                        // The segment's own bit number is both the selection key and the type code
                        // for the version check.
                        int originalTypeCode = segment.bitNumber;
                        if (ImageType.isSelected(fileIndicator, originalTypeCode)) {
                            FirmwareItem itemDesc = segment.readAssetItem(context, imageInfo.icType);
                            if (itemDesc != null) {
                                itemList.add(itemDesc);
                                if (versionCheckEnabled && 1 != checkImageVersion(originalTypeCode, itemDesc, device)) {
                                    versionMismatch = true;
                                } else {
                                    supportedItemList.add(itemDesc);
                                    segmentList.add(segment);
                                }
                            }
                        }
                    }
                }
            }
            try {
                imageParser.close();
            } catch (IOException e) {
                e.printStackTrace();
                e.toString();
            }
        } else {
            try {
                // The whole asset is read as one item starting at offset 0.
                FirmwareItem itemDesc = loadAssetItem(context, imageInfo.icType, filePath, 0L, icCheckEnabled);
                if (itemDesc != null) {
                    itemList.add(itemDesc);
                    byte itemIcType = (byte) (imageInfo.icType = itemDesc.icType);
                    imageInfo.imageVersion = itemDesc.imageVersion;
                    if (icCheckEnabled && device != null) {
                        checkIcType(itemIcType, chipTypeOfDevice);
                    }
                    if (versionCheckEnabled && 1 != checkVersion(itemDesc, device)) {
                        versionMismatch = true;
                    } else {
                        supportedItemList.add(itemDesc);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Read failures of the single image surface as 4097 with the IOException's
                // message.
                throw new OtaException(4097, e.getMessage());
            }
        }
        // Throws 278 only when version checking rejected something and left no supported image.
        if (versionCheckEnabled && versionMismatch && supportedItemList.size() < 1) {
            throw new OtaException(278, "LOW IMAGE VERSION");
        }
        imageInfo.items = itemList;
        imageInfo.supportedItems = supportedItemList;
        imageInfo.supportedSegments = segmentList;
        return imageInfo;
    }

    /**
     * Loads an asset image for protocol type 17: the bud selection of the protocol 16 asset branch
     * plus the multi-pack limit of the protocol 17 file branch, with no section-size checks.
     * Without a profile it assumes otaVersion 1 and bud index 1. It returns null when the asset
     * cannot be opened.
     */
    public static ImageInfo loadCombinedAssetImage(ImageRequest imageRequest) throws OtaException {
        String suffix = imageRequest.getFileSuffix();
        boolean icCheckEnabled = imageRequest.icCheckEnabled;
        Context context = imageRequest.context;
        if (context == null) {
            throw new OtaException(4097, "invalid context");
        }
        String filePath = imageRequest.filePath;
        if (TextUtils.isEmpty(filePath)) {
            throw new OtaException(4098, "invalid path");
        }
        String pathSuffix = SimpleNameUtil.lastSegment(filePath);
        if (pathSuffix == null || !pathSuffix.equalsIgnoreCase(suffix)) {
            throw new OtaException(4099, "invalid suffix");
        }
        InputStream inputStream;
        try {
            inputStream = context.getAssets().open(filePath);
        } catch (IOException e) {
            e.toString();
            e.printStackTrace();
            return null;
        }
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.path = filePath;
        imageInfo.fileName = getFileName(filePath);
        ArrayList segmentList = new ArrayList();
        ArrayList itemList = new ArrayList();
        ArrayList supportedItemList = new ArrayList();
        DeviceProfile device = imageRequest.deviceProfile;
        boolean versionMismatch = false;
        int otaVersion;
        int chipTypeOfDevice;
        if (device != null) {
            otaVersion = device.otaVersion;
            chipTypeOfDevice = device.icType;
            imageInfo.icType = chipTypeOfDevice;
        } else {
            chipTypeOfDevice = imageRequest.icType;
            imageInfo.icType = chipTypeOfDevice;
            // Defaulting otaVersion to 1 makes the single-segment limit below apply to requests
            // without a profile.
            otaVersion = 1;
        }
        String.format(Locale.US, "device >> otaVersion=%d, icType=0x%02X", Integer.valueOf(otaVersion), Integer.valueOf(chipTypeOfDevice));
        int fileIndicator = imageRequest.fileIndicator;
        boolean versionCheckEnabled = imageRequest.versionCheckEnabled;
        String.format(Locale.US, "fileIndicator=0x%08X, filePath=%s, versionCheckEnabled=%b", Integer.valueOf(fileIndicator), filePath, Boolean.valueOf(versionCheckEnabled));
        CombinePack combinePack = CombinePack.load(imageRequest);
        ImageParser imageParser;
        if (combinePack == null) {
            imageParser = ImageParser.openAsset(context, filePath, inputStream);
        } else {
            combinePack.toString();
            // The first asset stream is closed and the selected bud item's stream is parsed
            // instead.
            try { inputStream.close(); } catch (IOException e) { }
            int desireBud;
            if (device != null) {
                // Combined assets need a device that supports combine packs or has budMode 1;
                // otherwise 4104.
                if (!device.combineSupported && device.budMode != 1) {
                    throw new OtaException(4104, "single device not support combine pack file.");
                }
                desireBud = device.budIndex;
            } else {
                desireBud = 1;
            }
            CombineItem parseResult = combinePack.getItem(desireBud);
            if (parseResult == null) {
                throw ErrorFactory.create("no bud item exist", new Object[0], 4104, "no combine bud item exist.");
            }
            imageParser = ImageParser.openAsset(context, filePath, parseResult.openStream());
        }
        if (imageParser != null) {
            imageInfo.packFile = true;
            int imageIcType = imageInfo.icType = imageParser.icType;
            imageInfo.segments = imageParser.segments;
            if (icCheckEnabled && device != null) {
                checkIcType(imageIcType, chipTypeOfDevice);
            }
            // Packs with more than one segment are refused for otaVersion 1 or lower, with the
            // parser closed before 4104 is thrown.
            if (otaVersion <= 1) {
                ArrayList segments = imageInfo.segments;
                if (segments != null && segments.size() > 1) {
                    try { imageParser.close(); } catch (IOException e) { }
                    throw new OtaException(4104, "multiPack not supported");
                }
            }
            // Without a device profile every index reads its own bit number.
            for (int index = 0; index < 16; index++) {
                // two indicator bits per index decide between bit number index and index + 16
                int prefStamp = device != null ? device.bankIndicator >> index * 2 & 3 : 0;
                int typeCode;
                if (prefStamp == 0 ? device != null && device.bankMode == 2 : prefStamp == 1) {
                    typeCode = index + 16;
                } else {
                    typeCode = index;
                }
                if (ImageType.isSelected(fileIndicator, typeCode)) {
                    ImageSegment segment = imageParser.getSegment(typeCode);
                    FirmwareItem itemDesc = segment != null ? segment.readAssetItem(context, imageInfo.icType) : null;
                    if (itemDesc != null) {
                        itemList.add(itemDesc);
                        // A version failure only flags the mismatch; the image stays in items but
                        // not in supportedItems.
                        if (versionCheckEnabled && 1 != checkImageVersion(typeCode, itemDesc, device)) {
                            versionMismatch = true;
                        } else {
                            supportedItemList.add(itemDesc);
                            segmentList.add(segment);
                        }
                    }
                }
            }
            try {
                imageParser.close();
            } catch (IOException e) {
                e.printStackTrace();
                e.toString();
            }
        } else {
            try {
                // Without a parser the asset is read as a single item from offset 0.
                FirmwareItem itemDesc = loadAssetItem(context, imageInfo.icType, filePath, 0L, icCheckEnabled);
                if (itemDesc != null) {
                    itemList.add(itemDesc);
                    byte itemIcType = (byte) (imageInfo.icType = itemDesc.icType);
                    imageInfo.imageVersion = itemDesc.imageVersion;
                    if (icCheckEnabled && device != null) {
                        checkIcType(itemIcType, chipTypeOfDevice);
                    }
                    if (versionCheckEnabled && 1 != checkVersion(itemDesc, device)) {
                        versionMismatch = true;
                    } else {
                        supportedItemList.add(itemDesc);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new OtaException(4097, e.getMessage());
            }
        }
        // 278 is thrown only when versions were checked, one failed and nothing was supported.
        if (versionCheckEnabled && versionMismatch && supportedItemList.size() < 1) {
            throw new OtaException(278, "LOW IMAGE VERSION");
        }
        imageInfo.items = itemList;
        imageInfo.supportedItems = supportedItemList;
        imageInfo.supportedSegments = segmentList;
        return imageInfo;
    }

    /**
     * Joins the transformed bytes with the separator between neighbours and nothing at the ends,
     * so an empty array gives "". With a transform that returns a byte's decimal text, {1, 2, 3}
     * and ", " give "1, 2, 3".
     */
    public static String joinBytesToString(byte[] bytes, String separator, Function1 byteTransform) {
        StringBuilder sb = new StringBuilder();
        sb.append((CharSequence) "");
        int count = 0;
        for (byte b : bytes) {
            // count rises before the test, so the separator goes in front of every byte except the
            // first.
            if (++count > 1) {
                sb.append((CharSequence) separator);
            }
            // Whatever the transform returns is cast to CharSequence; any other result throws
            // ClassCastException.
            sb.append((CharSequence) byteTransform.invoke(Byte.valueOf(b)));
        }
        sb.append((CharSequence) "");
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "joinTo(StringBuilder(), \u2026ed, transform).toString()");
        return result;
    }

    /**
     * Returns the first index that matches, or -1 when nothing matches or the array is empty. A
     * null obj matches only null slots, compared with ==. Other values are compared through
     * Intrinsics.areEqual.
     */
    public static final int indexOfElement(Object obj, Object[] array) {
        int index = 0;
        // A null target is matched with ==, so equals is never called on null.
        if (obj == null) {
            Object[] objArr = array;
            int length = objArr.length;
            for (int i = 0; i < length; i++) {
                if (objArr[i] == null) {
                    return i;
                }
            }
        } else {
            Object[] objArr2 = array;
            int length2 = objArr2.length;
            while (true) {
                int i2 = index;
                if (i2 >= length2) {
                    break;
                }
                // Intrinsics.areEqual calls obj.equals on each slot, so obj's equals decides the
                // match and null slots never match here.
                if (Intrinsics.areEqual(obj, objArr2[i2])) {
                    return i2;
                }
                index = i2 + 1;
            }
        }
        return -1;
    }
}
