/*
 * Describes an air conditioner's capabilities for AcStateCodec: supported modes with their
 * temperature, fan and swing options, toggle flags, temperature unit and the full-format flag.
 * toJson writes all of it, including each mode's lists, into a new JSONObject.
 */
package aircon;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AcSummary implements Serializable {
    public final ArrayList<ModeFeature> supportModes = new ArrayList<>();
    public String modeKF = "";
    public String powerKF = "";
    public String powerTog = "";
    public String swingTog = "";
    public String swingKF = "";
    /**
     * "C" selects the Celsius conversions in AcStateCodec; any other value is treated as
     * Fahrenheit.
     */
    public String tempUnit = "C";
    /**
     * AcStateCodec uses the byte-per-field command form only when this is 1; any other value gives
     * the short form.
     */
    public int full = 0;

    /**
     * Each call builds a fresh object. Modes go under "supportMode" in list order, each with keys
     * "mode", "maxTemp", "minTemp", "fan", "swing", "swingH" and "temps".
     */
    public final JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("modeKF", this.modeKF);
            json.put("powerKF", this.powerKF);
            json.put("powerTog", this.powerTog);
            json.put("swingTog", this.swingTog);
            json.put("swingKF", this.swingKF);
            json.put("tempUnit", this.tempUnit);
            json.put("full", this.full);
            JSONArray modes = new JSONArray();
            for (ModeFeature modeFeature : this.supportModes) {
                JSONObject item = new JSONObject();
                item.put("mode", modeFeature.name);
                item.put("maxTemp", modeFeature.maxTemperature);
                item.put("minTemp", modeFeature.minTemperature);
                JSONArray fans = new JSONArray();
                for (String value : modeFeature.fanModes) {
                    fans.put(value);
                }
                item.put("fan", fans);
                JSONArray swings = new JSONArray();
                for (String value : modeFeature.swingModes) {
                    swings.put(value);
                }
                item.put("swing", swings);
                JSONArray horizontalSwings = new JSONArray();
                for (String value : modeFeature.swingHModes) {
                    horizontalSwings.put(value);
                }
                item.put("swingH", horizontalSwings);
                JSONArray temps = new JSONArray();
                for (String value : modeFeature.temps) {
                    temps.put(value);
                }
                item.put("temps", temps);
                modes.put(item);
            }
            json.put("supportMode", modes);
            return json;
        } catch (Throwable thrown) {
            // sneakyThrow never returns, because it throws the original throwable itself. The
            // throw keyword here only lets the method compile without a return.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the checked JSONException unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the same throwable propagates unwrapped.
        throw (T) thrown;
    }
}
