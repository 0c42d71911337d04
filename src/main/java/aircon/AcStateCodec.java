/*
 * Converts air-conditioner state between byte arrays and hex command strings, keeping the current
 * power, mode, temperature, fan and swing as public string fields. decodeState fills those fields
 * from a received array, using either a byte-per-field layout or a packed layout of hex digits.
 * encodeCommand reads the same fields back into a command: a short digit string, or a full
 * byte-per-field form when AcSummary.full is 1. The two decode layouts write different value sets:
 * codes such as "3"–"7" and "8"–"11" from the packed one, names such as "COOL" and "FAN 2" from
 * the full one. The full command accepts both sets; the short one only understands the codes.
 * AcSummary supplies the temperature unit, toggle flags and per-mode features both methods read.
 */
package aircon;

import android.util.Log;

import app.util.CommandFrame;
import firmware.image.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * All state sits in public mutable fields, so callers may also set them directly before calling
 * encodeCommand.
 */
public final class AcStateCodec implements Serializable {
    /**
     * Defaults are short-form codes: fan "8" and mode "4" become digits 0 and 1 in the short
     * command, and "25" is sent as hex 19.
     */
    public String fanSpeed = "8";
    public String mode = "4";
    /**
     * Empty by default; both command forms treat any value other than "ON" as off.
     */
    public String power = "";
    public String swingSpeed = "0";
    public String temperature = "25";

    /**
     * Returns nothing and only overwrites fields; acSummary is read solely for tempUnit.
     */
    public final void decodeState(byte[] state, AcSummary acSummary) {
        String offValue = "OFF";
        // Ten or more bytes use the full layout, reading bytes 0 to 4. Shorter arrays use the
        // packed layout below, where each field is set only if its byte is present. So an array of
        // 0 or 1 bytes leaves every field unchanged.
        if (state.length >= 10) {
            // Full state: one byte each for power, mode, temperature, fan and swing
            byte powerByte = state[0];
            String powerValue;
            // Byte 0 is 0 for on and 1 for off; any other value, such as 15, becomes TOG.
            if (powerByte == 0) {
                powerValue = "ON";
            } else {
                powerValue = powerByte != 1 ? "TOG" : offValue;
            }
            this.power = powerValue;
            byte modeByte = state[1];
            String modeValue;
            if (modeByte == 0) {
                modeValue = "AUTO";
            } else {
                // 1 is COOL, 2 DRY, 3 FAN and 4 HEAT; any value above 4 or below 0 also gives
                // COOL.
                modeValue = modeByte != 1 ? modeByte != 2 ? modeByte != 3 ? modeByte != 4 ? "COOL" : "HEAT" : "FAN" : "DRY" : "COOL";
            }
            this.mode = modeValue;
            double temp;
            // Celsius is stored in half degrees offset by 19: byte 31 gives 25.0 and byte 32 gives
            // 25.5. Any other unit is Fahrenheit offset by 49: byte 28 gives 77.
            if (Intrinsics.areEqual(acSummary.tempUnit, "C")) {
                temp = (state[2] + 19.0d) / 2.0d;
            } else {
                temp = state[2] + 49.0d;
            }
            // Whole values drop the ".0", so 25.0 becomes "25" while 25.5 stays "25.5". The full
            // command form parses this with parseDouble.
            this.temperature = temp % 1 == 0.0d ? String.valueOf((int) temp) : String.valueOf(temp);
            byte fanByte = state[3];
            String fanValue;
            // 15 is toggle, 1–7 are speeds and 8 is sleep; 0 and every other value fall to auto.
            if (fanByte != 15) {
                switch (fanByte) {
                    case 1:
                        fanValue = "FAN 1";
                        break;
                    case 2:
                        fanValue = "FAN 2";
                        break;
                    case 3:
                        fanValue = "FAN 3";
                        break;
                    case 4:
                        fanValue = "FAN 4";
                        break;
                    case 5:
                        fanValue = "FAN 5";
                        break;
                    case 6:
                        fanValue = "FAN 6";
                        break;
                    case 7:
                        fanValue = "FAN 7";
                        break;
                    case 8:
                        fanValue = "FAN SLEEP";
                        break;
                    default:
                        fanValue = "FAN AUTO";
                        break;
                }
            } else {
                fanValue = "FAN TOG";
            }
            this.fanSpeed = fanValue;
            byte swingByte = state[4];
            String swingValue;
            // Same numbering as the fan byte, without the "FAN " prefix.
            if (swingByte != 15) {
                switch (swingByte) {
                    case 1:
                        swingValue = "1";
                        break;
                    case 2:
                        swingValue = "2";
                        break;
                    case 3:
                        swingValue = "3";
                        break;
                    case 4:
                        swingValue = "4";
                        break;
                    case 5:
                        swingValue = "5";
                        break;
                    case 6:
                        swingValue = "6";
                        break;
                    case 7:
                        swingValue = "7";
                        break;
                    case 8:
                        swingValue = "SLEEP";
                        break;
                    default:
                        swingValue = "AUTO";
                        break;
                }
            } else {
                swingValue = "TOG";
            }
            this.swingSpeed = swingValue;
        } else {
            if (state.length >= 2) {
                // Packed byte 1: a high hex digit of 0 means on and any other means off. The low
                // digit 0–3 gives mode codes "3"–"6", and a higher digit gives "7". For example,
                // 0x12 reads "12", giving OFF and mode "5".
                String hexByte = toHexByte(1, state);
                if (hexByte.length() == 2) {
                    this.power = hexByte.startsWith("0") ? "ON" : "OFF";
                    this.mode = hexByte.endsWith("0") ? "3" : hexByte.endsWith("1") ? "4" : hexByte.endsWith("2") ? "5" : hexByte.endsWith("3") ? "6" : "7";
                }
            }
            if (state.length >= 3) {
                // Unlike the full layout, the value is the signed byte itself with no offset or
                // halving, so 25 reads "25". A zero byte falls back to "25".
                String valueOf = String.valueOf(state[2]);
                this.temperature = valueOf;
                if (Intrinsics.areEqual(valueOf, "0")) {
                    this.temperature = "25";
                }
            }
            if (state.length >= 4) {
                // Byte 3: a low hex digit of 0 sets swing "ON", any other sets "OFF". The high
                // digit 0–3 gives fan codes "8"–"11", and higher digits fall back to "8". For
                // example, 0x20 gives swing ON and fan "10".
                String hexByte2 = toHexByte(3, state);
                if (hexByte2.length() == 2) {
                    this.swingSpeed = hexByte2.endsWith("0") ? "ON" : offValue;
                    String fanValue;
                    if (hexByte2.startsWith("0")) {
                        fanValue = "8";
                    } else if (hexByte2.startsWith("1")) {
                        fanValue = "9";
                    } else {
                        fanValue = hexByte2.startsWith("2") ? "10" : hexByte2.startsWith("3") ? "11" : "8";
                    }
                    this.fanSpeed = fanValue;
                }
            }
        }
    }

    /**
     * Builds the command from the current fields without changing them. keyCode is used only in
     * the short form and suffix only in the full form.
     */
    public final String encodeCommand(int keyCode, AcSummary acSummary, boolean useDefaults, int suffix) {
        int full = acSummary.full;
        String fanBit = "0";
        String modeBit = "4";
        ArrayList<ModeFeature> supportModes = acSummary.supportModes;
        String command;
        if (full != 1) {
            // Short command: key code, power, mode, temperature, fan and swing digits
            String keyHex = Integer.toString(keyCode, 16);
            if (keyHex.length() == 1) {
                keyHex = "0".concat(keyHex);
            }
            // "OFF", "TOG" and the empty default all send "1".
            String powerBit = Intrinsics.areEqual(this.power, "ON") ? "0" : "1";
            // With useDefaults, keys 2 and 12 force mode digit "1". Otherwise codes "3"–"6" map to
            // 0–3, and any other mode, including names such as "COOL", keeps "4".
            if (useDefaults && (keyCode == 2 || acSummary.full != 1 && keyCode == 12)) {
                modeBit = "1";
            } else {
                switch (this.mode) {
                    case "3":
                        modeBit = "0";
                        break;
                    case "4":
                        modeBit = "1";
                        break;
                    case "5":
                        modeBit = "2";
                        break;
                    case "6":
                        modeBit = "3";
                        break;
                    default:
                        break;
                }
            }
            String tempHex;
            // Key 12 or useDefaults sends "19" (hex of 25). Otherwise this.temperature must be an
            // integer string, e.g. "18" gives "12", since parseInt throws NumberFormatException on
            // "25.5".
            if (acSummary.full != 1 && keyCode == 12 || useDefaults) {
                tempHex = "19";
            } else {
                tempHex = Integer.toString(Integer.parseInt(this.temperature), 16);
            }
            if (tempHex.length() == 1) {
                tempHex = "0".concat(tempHex);
            }
            // Debug logging only; nothing logged feeds into the result.
            Log.d("pnDebug", "to send : " + this.mode);
            for (ModeFeature feature : supportModes) {
                Log.d("pnDebug",
                        "to send : mode " + feature.name + " fan" + feature.fanModes + " swing: " + feature.swingModes
                        + " minTemp:" + feature.minTemperature + " maxTemp:" + feature.maxTemperature);
            }
            String speedBit;
            // Here full is never 1, so only key 12 matters, and it forces fan digit "1". Otherwise
            // useDefaults sends "0", fan codes "9"–"11" send 1–3, and any other fan value sends 0.
            if (acSummary.full == 1 || keyCode != 12) {
                if (!useDefaults) {
                    switch (this.fanSpeed) {
                        case "9":
                            speedBit = "1";
                            break;
                        case "10":
                            speedBit = "2";
                            break;
                        case "11":
                            speedBit = "3";
                            break;
                        default:
                            speedBit = "0";
                            break;
                    }
                } else {
                    speedBit = "0";
                }
            } else {
                speedBit = "1";
            }
            String swingBit;
            // Digit "0" when swingSpeed is "ON", or, for any key except 12, when swingTog is "1"
            // or swingTog is "0" with swingKF "2"; otherwise "1".
            if (acSummary.full != 1 && keyCode != 12
                    && (Intrinsics.areEqual(acSummary.swingTog, "1")
                    || Intrinsics.areEqual(acSummary.swingTog, "0") && Intrinsics.areEqual(acSummary.swingKF, "2"))
                    || Intrinsics.areEqual(this.swingSpeed, "ON")) {
                swingBit = "0";
            } else {
                swingBit = "1";
            }
            Log.d("pnDebug", keyHex + powerBit + modeBit + tempHex + speedBit + swingBit);
            if (acSummary.full == 1) {
                ArrayList<ModeFeature> matching = new ArrayList<>();
                for (ModeFeature feature : supportModes) {
                    if (Intrinsics.areEqual(feature.name, this.mode)) {
                        matching.add(feature);
                    }
                }
                ModeFeature feature = CollectionsKt.firstOrNull(matching);
                if (feature != null) {
                    if (feature.swingModes.size() > 1) {
                        swingBit = Intrinsics.areEqual(this.swingSpeed, "ON") ? "0" : "1";
                    }
                    if (useDefaults) {
                        if (!Intrinsics.areEqual(this.power, "OFF")) {
                            int minTemp = feature.minTemperature;
                            if (minTemp >= 25 || feature.maxTemperature <= 25) {
                                tempHex = Integer.toString(minTemp, 16);
                                if (tempHex.length() == 1) {
                                    tempHex = "0".concat(tempHex);
                                }
                            } else {
                                tempHex = "19";
                            }
                        } else {
                            tempHex = "19";
                        }
                        if (!feature.fanModes.contains("8")) {
                            String firstFan = CollectionsKt.firstOrNull(feature.fanModes);
                            if (firstFan == null) {
                                firstFan = "0";
                            }
                            switch (firstFan) {
                                case "9":
                                    fanBit = "1";
                                    break;
                                case "10":
                                    fanBit = "2";
                                    break;
                                case "11":
                                    fanBit = "3";
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        fanBit = speedBit;
                    }
                } else {
                    fanBit = speedBit;
                }
            } else {
                fanBit = speedBit;
            }
            // Example: key 1, power "ON", mode "4", temperature "25", fan "9", swing "ON", no
            // defaults gives "01"+"0"+"1"+"19"+"1"+"0" = "01011910".
            command = keyHex + powerBit + modeBit + tempHex + fanBit + swingBit;
        } else {
            // Full command: power, mode, temperature, fan and swing as hex pairs, padding, then the suffix
            String swingCode = "00";
            // powerTog "1" sends "0F" whatever the power, which decodeState's full layout reads
            // back as TOG. Otherwise ON sends "00" and anything else "01".
            String powerCode = Intrinsics.areEqual(acSummary.powerTog, "1") ? "0F" : Intrinsics.areEqual(this.power, "ON") ? "00" : "01";
            String modeCode;
            // Accepts both the short codes and the names decodeState writes. "3", "AUTO" and
            // unknown values give "00", matching decode byte 0.
            switch (this.mode) {
                case "4":
                case "COOL":
                    modeCode = "01";
                    break;
                case "5":
                case "DRY":
                    modeCode = "02";
                    break;
                case "6":
                case "FAN":
                    modeCode = "03";
                    break;
                case "7":
                case "HEAT":
                    modeCode = "04";
                    break;
                default:
                    modeCode = "00";
                    break;
            }
            // The loop does not stop at a match, so the last feature with this mode's name wins.
            // With no match, a new ModeFeature decides the fallbacks below.
            ModeFeature target = new ModeFeature();
            for (ModeFeature feature : supportModes) {
                if (Intrinsics.areEqual(feature.name, this.mode)) {
                    target = feature;
                }
            }
            String tempCode;
            // A single temps entry other than "0" fixes the temperature for that mode, overriding
            // this.temperature. Otherwise the field is parsed as a double, so "25.5" is accepted
            // here. Empty temps or a minTemperature of 0 send "2C".
            if (!target.temps.isEmpty() && target.minTemperature != 0) {
                double temp;
                if (target.temps.size() == 1 && !Intrinsics.areEqual(target.temps.get(0), "0")) {
                    temp = Double.parseDouble(target.temps.get(0));
                } else {
                    temp = Double.parseDouble(this.temperature);
                }
                int value;
                if (Intrinsics.areEqual(acSummary.tempUnit, "C")) {
                    // Inverse of decodeState's scale: 25°C gives 31, i.e. "1f", and 25.5 gives 32,
                    // i.e. "20"; 77°F gives 28, i.e. "1c". Integer.toString writes lower-case hex.
                    value = (int) (temp * 2 - 19);
                } else {
                    value = (int) (temp - 49);
                }
                tempCode = StringsKt.padStart(Integer.toString(value, 16), 2, '0');
            } else {
                tempCode = "2C";
            }
            // A value below zero, such as 9°C giving -1, contains a minus sign and is replaced by
            // "2C".
            String tempField = StringsKt.contains(tempCode, "-", false) ? "2C" : tempCode;
            String fanCode;
            // Empty fanModes, or a list containing "NA", send "00". Otherwise names from either
            // decode layout and bare digits map to 0–8, and anything else, such as "FAN TOG", maps
            // to 15.
            if (!target.fanModes.isEmpty() && !target.fanModes.contains("NA")) {
                int fanValue;
                switch (this.fanSpeed) {
                    case "1":
                    case "9":
                    case "FAN 1":
                        fanValue = 1;
                        break;
                    case "2":
                    case "10":
                    case "FAN 2":
                        fanValue = 2;
                        break;
                    case "3":
                    case "11":
                    case "FAN 3":
                        fanValue = 3;
                        break;
                    case "4":
                    case "FAN 4":
                        fanValue = 4;
                        break;
                    case "5":
                    case "FAN 5":
                        fanValue = 5;
                        break;
                    case "6":
                    case "FAN 6":
                        fanValue = 6;
                        break;
                    case "7":
                    case "FAN 7":
                        fanValue = 7;
                        break;
                    case "8":
                    case "AUTO":
                    case "FAN AUTO":
                        fanValue = 0;
                        break;
                    case "SLEEP":
                    case "FAN SLEEP":
                        fanValue = 8;
                        break;
                    default:
                        fanValue = 15;
                        break;
                }
                // The value is written in hex, as decodeState reads it: 15 (toggle) gives "0f".
                fanCode = StringsKt.padStart(Integer.toString(fanValue, 16), 2, '0');
            } else {
                fanCode = "00";
            }
            // Empty swingModes, or a list containing "NA", keep "00". "1"–"7" and "SLEEP" map to
            // 1–8, and every other value, such as "AUTO", "ON" or "TOG", maps to 0. All results
            // are below 10, so the decimal string matches its hex form.
            if (!target.swingModes.isEmpty() && !target.swingModes.contains("NA")) {
                int swingValue;
                switch (this.swingSpeed) {
                    case "1":
                        swingValue = 1;
                        break;
                    case "2":
                        swingValue = 2;
                        break;
                    case "3":
                        swingValue = 3;
                        break;
                    case "4":
                        swingValue = 4;
                        break;
                    case "5":
                        swingValue = 5;
                        break;
                    case "6":
                        swingValue = 6;
                        break;
                    case "7":
                        swingValue = 7;
                        break;
                    case "SLEEP":
                        swingValue = 8;
                        break;
                    default:
                        swingValue = 0;
                        break;
                }
                swingCode = StringsKt.padStart(String.valueOf(swingValue), 2, '0');
            }
            // Padded in decimal, not hex: 5 gives "05" and 12 gives "12". Suffixes of three digits
            // are kept whole.
            String suffixCode = StringsKt.padStart(String.valueOf(suffix), 2, '0');
            command = CommandFrame.appendAndBuild(new StringBuilder().append(powerCode).append(modeCode).append(tempField)
                    .append(fanCode).append(swingCode), "00000000000000", suffixCode);
        }
        return command;
    }

    /**
     * Masking with 0xff reads the byte as unsigned 0–255, so byte -1 gives "FF" and 5 gives "05".
     * The result is always two upper-case characters. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String toHexByte(int index, byte[] bytes) {
        String hexString = Integer.toString(bytes[index] & 0xff, 16);
        int length = hexString.length();
        if (length < 2) {
            StringBuilder sb = new StringBuilder(hexString);
            while (length < 2) {
                sb.insert(0, "0");
                length = sb.length();
            }
            hexString = sb.toString();
        }
        return hexString.toUpperCase();
    }
}
