/*
 * Describes what one AC mode allows: a temperature range, the fan, swing and horizontal swing
 * settings and the temperature values, all as public mutable fields. Both temperatures start at 25
 * and every list starts empty, so an unset instance offers a single setpoint and no options. copy
 * duplicates every field one by one.
 */
package aircon;

import java.util.ArrayList;

/**
 * One mode of an AC's capability summary (AcSummary.supportModes), stored under the JSON keys
 * mode, maxTemp, minTemp, fan, swing, swingH and temps.
 */
public final class ModeFeature {
    public int minTemperature = 25;
    public int maxTemperature = 25;
    public String name = "";
    public ArrayList<String> swingModes = new ArrayList<>();
    public ArrayList<String> temps = new ArrayList<>();
    public ArrayList<String> fanModes = new ArrayList<>();
    public ArrayList<String> swingHModes = new ArrayList<>();

    public final ModeFeature copy() {
        ModeFeature c = new ModeFeature();
        c.name = this.name;
        c.maxTemperature = this.maxTemperature;
        c.minTemperature = this.minTemperature;
        // Copies go into fresh lists, so adding to or removing from the copy's lists leaves this
        // instance's lists unchanged.
        c.fanModes.addAll(this.fanModes);
        c.swingModes.addAll(this.swingModes);
        c.swingHModes.addAll(this.swingHModes);
        c.temps.addAll(this.temps);
        return c;
    }
}
