/*
 * Holds one stored remote-code entry for an air-conditioner, keyed by MAC address and virtual
 * device id, with a key id, optional IR data and text state values. It turns the key id into a hex
 * command string or a display label. buildCommand chooses between two forms: the swing form
 * hex-encodes the key id itself behind "A5", and the mode form hex-encodes getModeCode()'s lookup
 * behind "A6". describeState labels a state either through AcConstants or, when the state is "0",
 * through a fixed key-id table. toJson and the nested factory's fromJson carry all fourteen fields
 * through JSON, while DeviceCodeDaoImpl and DeviceCodeInsertAdapter carry the same fields through
 * the DeviceCode table.
 */
package aircon;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import app.lorderex.ui.AcConstants;

/**
 * Fields are public and mutable, so the factory, fromJson and the DAO fill them directly instead
 * of going through setters.
 */
public final class DeviceCode implements Serializable {

    /**
     * Together with virtualDeviceId it forms the lookup pair that findByDevice matches on, and the
     * full constructor checks both for null.
     */
    @NotNull
    public String macAddress;
    @NotNull
    public String virtualDeviceId;

    /**
     * Boxed so it can be null. The database stores it as 1, 0 or NULL, the no-arg constructor
     * starts it at true, and fromJson falls back to false when the key is absent.
     */
    @Nullable
    public Boolean isPrimary;

    @Nullable
    public String codeNum;
    @Nullable
    public String codeType;
    /**
     * Primitive, so it is never null. The insert query's nullif writes a value of 0 as NULL, and
     * fromJson defaults it to 0 when the key is missing.
     */
    public long codeId;


    @Nullable
    public String irData;
    /**
     * Expected to hold decimal integer text. buildCommand parses it with Integer.parseInt, so a
     * null or non-numeric value makes that call throw. getModeCode and the state-"0" table in
     * describeState fall back instead for unknown values.
     */
    @Nullable
    public String keyId;


    /**
     * The st* strings hold state values as text; no method here interprets them, and they only
     * pass through copy, toJson, fromJson and the DAO classes.
     */
    @Nullable
    public String stPower;
    @Nullable
    public String stMode;
    @Nullable
    public String stFan;
    @Nullable
    public String stTemp;
    @Nullable
    public String stSwing;
    @Nullable
    public String stSwingH;

    static {
        new DeviceCodeFactory();
    }

    /**
     * Every string starts empty and codeId starts at 0, so the no-arg instance passes the
     * constructor's non-null checks; isPrimary starts true.
     */
    public DeviceCode() {
        this("", "", 0L, "", "", "", "", "", "", "", "", "", "", true);
    }

    /**
     * Assigns all fourteen fields exactly as given. Only macAddress and virtualDeviceId are
     * checked, and a null for either throws before any field is set.
     */
    public DeviceCode(@NotNull String macAddress, @NotNull String virtualDeviceId, long codeId, @Nullable String codeNum,
                      @Nullable String codeType, @Nullable String keyId, @Nullable String irData, @Nullable String stPower,
                      @Nullable String stMode, @Nullable String stFan, @Nullable String stTemp, @Nullable String stSwing,
                      @Nullable String stSwingH, @Nullable Boolean isPrimary) {
        Intrinsics.checkNotNullParameter(macAddress, "macAddress");
        Intrinsics.checkNotNullParameter(virtualDeviceId, "virtualDeviceId");
        this.macAddress = macAddress;
        this.virtualDeviceId = virtualDeviceId;
        this.codeId = codeId;
        this.codeNum = codeNum;
        this.codeType = codeType;
        this.keyId = keyId;
        this.irData = irData;
        this.stPower = stPower;
        this.stMode = stMode;
        this.stFan = stFan;
        this.stTemp = stTemp;
        this.stSwing = stSwing;
        this.stSwingH = stSwingH;
        this.isPrimary = isPrimary;
    }

    /**
     * A null argument throws before the field changes, which keeps macAddress non-null for the
     * lookup pair.
     */
    public final void setMacAddress(@NotNull String macAddress) {
        Intrinsics.checkNotNullParameter(macAddress, "<set-?>");
        this.macAddress = macAddress;
    }

    // The key id under the name the AV remote screen reads it by.
    @Nullable
    public final String getKey_id() {
        return this.keyId;
    }

    /**
     * Builds a new instance from the same field values, so reassigning a field on the copy leaves
     * this object unchanged.
     */
    @NotNull
    public final DeviceCode copy() {
        return new DeviceCode(
                this.macAddress, this.virtualDeviceId, this.codeId, this.codeNum, this.codeType, this.keyId, this.irData,
                this.stPower, this.stMode, this.stFan, this.stTemp, this.stSwing, this.stSwingH, this.isPrimary
        );
    }

    // Maps the key id to the mode code sent with the "A6" command; unknown keys give "0".
    @NotNull
    public final String getModeCode() {
        // Worked example: keyId "2" hashes to 50, case 50 matches, equals confirms the string, and
        // "16" is returned. A different string that happens to share a hash fails equals and gets
        // "0".
        String keyId = this.keyId;
        if (keyId != null) {
            // Switching on hashCode and then confirming with equals matches strings by number
            // first. A two-character id such as "10" hashes to 49*31+48 = 1567.
            switch (keyId.hashCode()) {
                case 49:
                    keyId.equals("1");
                    return "0";
                case 50:
                    return !keyId.equals("2") ? "0" : "16";
                case 51:
                    return !keyId.equals("3") ? "0" : "15";
                case 52:
                    return !keyId.equals("4") ? "0" : "12";
                case 53:
                    return !keyId.equals("5") ? "0" : "11";
                case 54:
                    return !keyId.equals("6") ? "0" : "13";
                case 55:
                    return !keyId.equals("7") ? "0" : "22";
                case 56:
                    return !keyId.equals("8") ? "0" : "20";
                case 57:
                    return !keyId.equals("9") ? "0" : "24";
                case 1567:
                    return !keyId.equals("10") ? "0" : "18";
                case 1568:
                    return !keyId.equals("11") ? "0" : "21";
                case 1569:
                    return !keyId.equals("12") ? "0" : "23";
                case 1570:
                    return !keyId.equals("13") ? "0" : "29";
                case 1571:
                    return !keyId.equals("14") ? "0" : "30";
                case 1572:
                    return !keyId.equals("15") ? "0" : "31";
                case 1573:
                    return !keyId.equals("16") ? "0" : "32";
                case 1574:
                    return !keyId.equals("17") ? "0" : "33";
                case 1575:
                    return !keyId.equals("18") ? "0" : "34";
                case 1576:
                    return !keyId.equals("19") ? "0" : "35";
                case 1598:
                    return !keyId.equals("20") ? "0" : "36";
                case 1599:
                    return !keyId.equals("21") ? "0" : "37";
                case 1600:
                    return !keyId.equals("22") ? "0" : "38";
                case 1601:
                    return !keyId.equals("23") ? "0" : "2";
                case 1603:
                    return !keyId.equals("25") ? "0" : "1";
                case 1604:
                    return !keyId.equals("26") ? "0" : "3";
                case 1606:
                    return !keyId.equals("28") ? "0" : "17";
                case 1607:
                    return !keyId.equals("29") ? "0" : "19";
                case 1629:
                    return !keyId.equals("30") ? "0" : "4";
                case 1632:
                    return !keyId.equals("33") ? "0" : "39";
                case 1662:
                    return !keyId.equals("42") ? "0" : "9";
                case 1663:
                    return !keyId.equals("43") ? "0" : "6";
                case 1664:
                    return !keyId.equals("44") ? "0" : "10";
                case 1665:
                    return !keyId.equals("45") ? "0" : "8";
                case 1666:
                    return !keyId.equals("46") ? "0" : "7";
                case 1692:
                    return !keyId.equals("51") ? "0" : "25";
                case 1693:
                    return !keyId.equals("52") ? "0" : "27";
                case 1694:
                    return !keyId.equals("53") ? "0" : "28";
                case 1695:
                    return !keyId.equals("54") ? "0" : "26";
                case 1696:
                    return !keyId.equals("55") ? "0" : "5";
                case 1729:
                    return !keyId.equals("67") ? "0" : "40";
                case 1759:
                    return !keyId.equals("76") ? "0" : "14";
                // Ids with no case, such as "0", "24" or "27", land here and yield "0".
                default:
                    return "0";
            }
        }
        // A null keyId also yields "0", so buildCommand(false) then produces "A600": parseInt
        // gives 0, toString gives "0", and padding gives "00".
        return "0";
    }

    /**
     * Returns a display label for the given state. Any state other than "0", null included, is
     * passed to AcConstants.Companion.describe along with keyId. State "0" is labeled from this
     * object's keyId alone.
     */
    @NotNull
    public final String describeState(@NotNull Context context, @Nullable String state) {
        // Starts empty, so state "0" with a null keyId, or with an id outside "0" to "32", returns
        // an empty label.
        String label = "";
        Intrinsics.checkNotNullParameter(context, "ctx");
        if (!Intrinsics.areEqual(state, "0")) {
            String keyId = this.keyId;
            // keyId must be non-null on this path; a null here throws before AcConstants is
            // reached.
            Intrinsics.checkNotNull(keyId);
            label = AcConstants.Companion.describe(context, state, keyId);
        } else {
            String keyId = this.keyId;
            if (keyId != null) {
                // Worked example: keyId "16" hashes to 1573 and gives "17°C HEAT (63°F)", while
                // "2" gives "17°C (63°F)" with no mode word.
                switch (keyId.hashCode()) {
                    case 48:
                        if (keyId.equals("0")) {
                            label = "OFF";
                            break;
                        }
                        break;
                    case 49:
                        if (keyId.equals("1")) {
                            label = "ON";
                            break;
                        }
                        break;
                    case 50:
                        if (keyId.equals("2")) {
                            label = "17°C (63°F)";
                            break;
                        }
                        break;
                    case 51:
                        if (keyId.equals("3")) {
                            label = "18°C (64°F)";
                            break;
                        }
                        break;
                    case 52:
                        if (keyId.equals("4")) {
                            label = "19°C COOL (66°F/67°F)";
                            break;
                        }
                        break;
                    case 53:
                        if (keyId.equals("5")) {
                            label = "20°C COOL (68°F / 69°F)";
                            break;
                        }
                        break;
                    case 54:
                        if (keyId.equals("6")) {
                            label = "21°C COOL (70°F / 71°F)";
                            break;
                        }
                        break;
                    case 55:
                        if (keyId.equals("7")) {
                            label = "22°C COOL (72°F / 73°F)";
                            break;
                        }
                        break;
                    case 56:
                        if (keyId.equals("8")) {
                            label = "23°C COOL (74°F / 75°F)";
                            break;
                        }
                        break;
                    case 57:
                        if (keyId.equals("9")) {
                            label = "24°C COOL (76°F)";
                            break;
                        }
                        break;
                    case 1567:
                        if (keyId.equals("10")) {
                            label = "25°C COOL (77°F / 78°F)";
                            break;
                        }
                        break;
                    case 1568:
                        if (keyId.equals("11")) {
                            label = "26°C COOL (79°F / 80°F)";
                            break;
                        }
                        break;
                    case 1569:
                        if (keyId.equals("12")) {
                            label = "27°C COOL (81°F / 82°F)";
                            break;
                        }
                        break;
                    case 1570:
                        if (keyId.equals("13")) {
                            label = "28°C COOL (83°F / 84°F)";
                            break;
                        }
                        break;
                    case 1571:
                        if (keyId.equals("14")) {
                            label = "29°C COOL (85°F)";
                            break;
                        }
                        break;
                    case 1572:
                        if (keyId.equals("15")) {
                            label = "30°C COOL (86°F)";
                            break;
                        }
                        break;
                    case 1573:
                        if (keyId.equals("16")) {
                            label = "17°C HEAT (63°F)";
                            break;
                        }
                        break;
                    case 1574:
                        if (keyId.equals("17")) {
                            label = "18°C HEAT (64°F)";
                            break;
                        }
                        break;
                    case 1575:
                        if (keyId.equals("18")) {
                            label = "19°C HEAT (66°F / 67°F)";
                            break;
                        }
                        break;
                    case 1576:
                        if (keyId.equals("19")) {
                            label = "20°C HEAT (68°F / 69°F)";
                            break;
                        }
                        break;
                    case 1598:
                        if (keyId.equals("20")) {
                            label = "21°C HEAT (70°F / 71°F)";
                            break;
                        }
                        break;
                    case 1599:
                        if (keyId.equals("21")) {
                            label = "22°C HEAT (72°F / 73°F)";
                            break;
                        }
                        break;
                    case 1600:
                        if (keyId.equals("22")) {
                            label = "23°C HEAT (74°F / 75°F)";
                            break;
                        }
                        break;
                    case 1601:
                        if (keyId.equals("23")) {
                            label = "24°C HEAT (76°F)";
                            break;
                        }
                        break;
                    case 1602:
                        if (keyId.equals("24")) {
                            label = "25°C HEAT (77°F / 78°F)";
                            break;
                        }
                        break;
                    case 1603:
                        if (keyId.equals("25")) {
                            label = "26°C HEAT (79°F / 80°F)";
                            break;
                        }
                        break;
                    case 1604:
                        if (keyId.equals("26")) {
                            label = "27°C HEAT (81°F / 82°F)";
                            break;
                        }
                        break;
                    case 1605:
                        if (keyId.equals("27")) {
                            label = "28°C HEAT (83°F / 84°F)";
                            break;
                        }
                        break;
                    case 1606:
                        if (keyId.equals("28")) {
                            label = "29°C HEAT (85°F)";
                            break;
                        }
                        break;
                    case 1607:
                        if (keyId.equals("29")) {
                            label = "30°C HEAT (86°F)";
                            break;
                        }
                        break;
                    case 1629:
                        if (keyId.equals("30")) {
                            label = "DRY MODE";
                            break;
                        }
                        break;
                    case 1630:
                        if (keyId.equals("31")) {
                            label = "AUTO MODE";
                            break;
                        }
                        break;
                    case 1631:
                        if (keyId.equals("32")) {
                            label = "FAN MODE";
                            break;
                        }
                        break;
                }
            }
        }
        return label;
    }

    /**
     * Writes every field under its own name, matching the keys fromJson reads. With the platform's
     * org.json, putting a null value removes the key, so null fields are absent from the output
     * and come back from fromJson as "" (or false for isPrimary).
     */
    @NotNull
    public final JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("keyId", this.keyId);
            json.put("irData", this.irData);
            json.put("macAddress", this.macAddress);
            json.put("virtualDeviceId", this.virtualDeviceId);
            // Written as a JSON number, which fromJson reads back with getLong.
            json.put("codeId", this.codeId);
            json.put("codeNum", this.codeNum);
            json.put("codeType", this.codeType);
            json.put("stPower", this.stPower);
            json.put("stTemp", this.stTemp);
            json.put("stFan", this.stFan);
            json.put("stMode", this.stMode);
            json.put("stSwing", this.stSwing);
            json.put("stSwingH", this.stSwingH);
            // When isPrimary is null the key is dropped, so a round trip through fromJson turns it
            // into false.
            json.put("isPrimary", this.isPrimary);
            return json;
        } catch (Throwable thrown) {
            // Any exception from put is rethrown unchanged through sneakyThrow, so callers see it
            // without a declared checked JSONException. The throw keyword is only there because
            // the helper has a return type; the helper itself never returns.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * With isSwing true, the key id itself is hex-encoded behind "A5"; otherwise getModeCode's
     * result is hex-encoded behind "A6". Hex digits come out lowercase and padded to at least two
     * characters. For example, keyId "10" with swing gives "a", then "0a", then "A50a", and keyId
     * "2" without swing maps to "16", then "10", then "A610".
     */
    @NotNull
    public final String buildCommand(boolean isSwing) {
        String hex;
        String command;
        if (isSwing) {
            String keyId = this.keyId;
            // A null keyId becomes null here and the next check throws; a non-numeric keyId throws
            // NumberFormatException from parseInt.
            Integer keyValue = keyId != null ? Integer.valueOf(Integer.parseInt(keyId)) : null;
            Intrinsics.checkNotNull(keyValue);
            int intValue = keyValue.intValue();
            kotlin.text.CharsKt.checkRadix(16);
            hex = Integer.toString(intValue, 16);
            Intrinsics.checkNotNullExpressionValue(hex, "toString(this, checkRadix(radix))");
            // Only single digits are padded, so a key value of 256 or more gives three or more hex
            // digits and a longer command.
            if (hex.length() <= 1) {
                hex = "0".concat(hex);
            }
            command = "A5" + hex;
        } else {
            // getModeCode only ever returns decimal text from its table, so this parse does not
            // fail.
            int parseInt = Integer.parseInt(getModeCode());
            kotlin.text.CharsKt.checkRadix(16);
            hex = Integer.toString(parseInt, 16);
            Intrinsics.checkNotNullExpressionValue(hex, "toString(this, checkRadix(radix))");
            if (hex.length() <= 1) {
                hex = "0".concat(hex);
            }
            command = "A6" + hex;
        }
        return command;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable leave as it is; no RuntimeException is
        // ever built.
        throw (T) thrown;
    }

    /**
     * Static helpers that start from the no-arg constructor and overwrite fields, so any field
     * they leave alone keeps the constructor default.
     */
    public static final class DeviceCodeFactory {

        /**
         * Sets keyId to the int's decimal text and stores the five given state strings.
         * macAddress, virtualDeviceId, codeNum, codeType and irData stay "", codeId stays 0 and
         * isPrimary stays true.
         */
        @NotNull
        public static DeviceCode create(int keyId, @Nullable String power, @Nullable String mode, @Nullable String temp, @Nullable String fan, @Nullable String swing) {
            DeviceCode deviceCode = new DeviceCode();
            deviceCode.keyId = String.valueOf(keyId);
            deviceCode.stPower = power;
            deviceCode.stMode = mode;
            deviceCode.stTemp = temp;
            deviceCode.stFan = fan;
            deviceCode.stSwing = swing;
            // stSwingH is set to null rather than left as "", so toJson omits it.
            deviceCode.stSwingH = null;
            return deviceCode;
        }

        /**
         * Each key is read only if present. An absent string key becomes "", an absent codeId
         * becomes 0 and an absent isPrimary becomes false, unlike the no-arg constructor's true. A
         * present codeId or isPrimary that cannot be read as a long or a boolean throws
         * JSONException.
         */
        @NotNull
        public static DeviceCode fromJson(@NotNull JSONObject json) throws JSONException {
            DeviceCode deviceCode = new DeviceCode();
            // Shared fallback for every absent string key.
            String empty = "";
            deviceCode.macAddress = json.has("macAddress") ? json.getString("macAddress") : empty;
            deviceCode.virtualDeviceId = json.has("virtualDeviceId") ? json.getString("virtualDeviceId") : empty;
            deviceCode.codeId = json.has("codeId") ? json.getLong("codeId") : 0L;
            deviceCode.codeNum = json.has("codeNum") ? json.getString("codeNum") : empty;
            deviceCode.codeType = json.has("codeType") ? json.getString("codeType") : empty;
            deviceCode.keyId = json.has("keyId") ? json.getString("keyId") : empty;
            deviceCode.irData = json.has("irData") ? json.getString("irData") : empty;
            deviceCode.stPower = json.has("stPower") ? json.getString("stPower") : empty;
            deviceCode.stMode = json.has("stMode") ? json.getString("stMode") : empty;
            deviceCode.stFan = json.has("stFan") ? json.getString("stFan") : empty;
            deviceCode.stTemp = json.has("stTemp") ? json.getString("stTemp") : empty;
            deviceCode.stSwing = json.has("stSwing") ? json.getString("stSwing") : empty;
            deviceCode.stSwingH = json.has("stSwingH") ? json.getString("stSwingH") : empty;
            deviceCode.isPrimary = json.has("isPrimary") ? Boolean.valueOf(json.getBoolean("isPrimary")) : Boolean.FALSE;
            return deviceCode;
        }
    }
}
