/*
 * Checks AcStateCodec in both directions: encodeCommand builds a hex command from the string
 * fields and the summary, and decodeState turns status bytes back into those fields. The short
 * layout is four bytes. When summary.full is 1 the command becomes five state bytes, seven zero
 * bytes and then the suffix argument as the last byte. The same nibble values appear in both
 * directions, so the tests pin them against each other: power ON is 0 and OFF is 1 in the high
 * nibble of the second byte, swing ON is 0 and OFF is 1, and fan "10" is 2.
 */
package aircon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AcStateCodecTest {

    @Test
    public void encodesTheShortAndTheFullLayout() {
        AcStateCodec state = new AcStateCodec();
        state.power = "ON";
        state.swingSpeed = "ON";
        AcSummary learned = new AcSummary();
        // key, power|mode, temperature, fan|swing
        assertEquals("02011900", state.encodeCommand(2, learned, false, 0));
        state.power = "OFF";
        state.mode = "6";
        state.temperature = "26";
        state.fanSpeed = "10";
        state.swingSpeed = "OFF";
        // key 12 always sends 25 degrees and fan 1
        assertEquals("0c131911", state.encodeCommand(12, learned, false, 0));
        // Key 5 keeps the set temperature, so 26 goes out as 0x1a, unlike key 12 just above.
        assertEquals("0513" + "1a" + "21", state.encodeCommand(5, learned, false, 0));

        AcSummary full = new AcSummary();
        full.full = 1;
        ModeFeature cool = new ModeFeature();
        cool.name = "COOL";
        cool.minTemperature = 16;
        cool.maxTemperature = 30;
        cool.fanModes.add("FAN 1");
        cool.swingModes.add("1");
        cool.temps.add("0");
        full.supportModes.add(cool);
        state.power = "ON";
        state.mode = "COOL";
        state.temperature = "25";
        state.fanSpeed = "FAN 2";
        state.swingSpeed = "3";
        // power, mode, (25 * 2 - 19) in hex, fan and swing, padding, suffix
        assertEquals("00011f0203" + "00000000000000" + "07", state.encodeCommand(0, full, false, 7));
        // the fan toggle goes out as 15, which decodeState reads back as FAN TOG
        state.fanSpeed = "FAN TOG";
        assertEquals("00011f0f03" + "00000000000000" + "07", state.encodeCommand(0, full, false, 7));
        state.fanSpeed = "FAN 2";
        full.tempUnit = "F";
        full.powerTog = "1";
        state.temperature = "77";
        // With tempUnit F, the 77 degree setting encodes as 0x1c (28), the same byte the
        // Fahrenheit status below decodes back to 77; with powerTog "1" the power byte reads 0F.
        assertEquals("0F011c0203" + "00000000000000" + "07", state.encodeCommand(0, full, false, 7));
    }

    @Test
    public void decodesShortAndFullStatus() {
        AcStateCodec state = new AcStateCodec();
        AcSummary summary = new AcSummary();
        state.decodeState(new byte[]{0, 0x12, 26, 0x20}, summary);
        assertEquals("OFF", state.power);
        assertEquals("5", state.mode);
        assertEquals("26", state.temperature);
        assertEquals("ON", state.swingSpeed);
        assertEquals("10", state.fanSpeed);

        // summary.full is never set in this test, yet this ten-byte array decodes as the full
        // layout.
        state.decodeState(new byte[]{0, 4, 32, 15, 8, 0, 0, 0, 0, 0}, summary);
        assertEquals("ON", state.power);
        assertEquals("HEAT", state.mode);
        // Full-layout temperature reverses the encoding: (32 + 19) / 2 = 25.5, so the half degree
        // survives.
        assertEquals("25.5", state.temperature);
        assertEquals("FAN TOG", state.fanSpeed);
        assertEquals("SLEEP", state.swingSpeed);
        summary.tempUnit = "F";
        state.decodeState(new byte[]{1, 0, 28, 3, 0, 0, 0, 0, 0, 0}, summary);
        assertEquals("OFF", state.power);
        assertEquals("AUTO", state.mode);
        assertEquals("77", state.temperature);
        assertEquals("FAN 3", state.fanSpeed);
        assertEquals("AUTO", state.swingSpeed);
    }
}
