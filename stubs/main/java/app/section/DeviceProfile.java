// Stand-in for the firmware-update (DFU) library, which no registry serves: what a device reports of
// itself, against which ImageLoader filters an image's items. The app passes none.
package app.section;

import java.util.List;

public final class DeviceProfile {
    public int protocolType;
    public int icType;
    public int otaVersion;
    public int bankIndicator;
    public int bankMode;
    public int activeBank;
    public boolean combineSupported;
    public int budMode;
    public int budIndex;
    public List<SectionHeader> sections;
}
