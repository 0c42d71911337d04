/*
 * Holds the code set's mode and power key flags, swing and power toggles, temperature unit and
 * per-mode features in final public fields. The constructor stores six of its eight arguments as
 * given, without checks, so nulls stay null and the list is the caller's own object, not a copy.
 */
package aircon;

import java.util.List;

/**
 * The server's ACInfo of one AC code set: the key flags, the temperature unit and the per-mode
 * features (empty when the server sends none), from which AcCodeGenerator builds the AcSummary.
 */
public final class AcInfo {
    public final String modeKf;
    public final String powerKf;
    public final String swingToggle;
    public final String powerToggle;
    public final String tempUnit;
    public final List<ModeFeature> modeFeatures;

    // PowerKF is passed twice, and the RTACMCU blob travels as the keyId 100001 code instead.
    public AcInfo(String modeKf, String powerKf, String powerOnKf, String swingToggle, String powerToggle, String tempUnit,
                  String rtacmcu, List<ModeFeature> modeFeatures) {
        this.modeKf = modeKf;
        this.powerKf = powerKf;
        this.swingToggle = swingToggle;
        this.powerToggle = powerToggle;
        this.tempUnit = tempUnit;
        this.modeFeatures = modeFeatures;
    }
}
