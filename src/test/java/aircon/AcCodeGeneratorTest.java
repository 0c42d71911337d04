/*
 * Checks AcCodeGenerator on small lists of learned records built by learned(): how codes are
 * placed into the rows of the acStatus483 template, how a record with irData "RTACMCU" replaces
 * the whole output, and how the AC summary is either inferred from learned keys or copied from
 * server modes.
 */
package aircon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android framework on the JVM for these tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AcCodeGeneratorTest {

    private static DeviceCode learned(int keyId, String power, String mode, String temp, String fan, String swing, String irData) {
        // The factory builds the record from its key id and state texts; irData is the payload the
        // generator places into rows.
        DeviceCode code = DeviceCode.DeviceCodeFactory.create(keyId, power, mode, temp, fan, swing);
        code.irData = irData;
        return code;
    }

    @Test
    public void placesLearnedCodesInTheTemplateRows() {
        ArrayList<DeviceCode> codes = new ArrayList<>(Arrays.asList(
                learned(1, "ON", "COOL", "22", "FAN HI", "ON", "AA"),
                learned(13, "ON", "COOL", "17", "FAN AUTO", "ON", "BB"),
                learned(2, "OFF", "COOL", "25", "FAN AUTO", "ON", "CC")));
        AcCodeGenerator generator = new AcCodeGenerator("1234", codes);
        // The key-1 ON record gives the power-on code, the key-2 OFF record the power-off code.
        assertEquals("AA", generator.findPowerOnCode());
        assertEquals("CC", generator.findPowerOffCode());

        ArrayList<DeviceCode> table = generator.buildKeyMap("1").get("1");
        // Every template row is present, filled or not.
        assertEquals(AcCodeGenerator.acStatus483.size(), table.size());
        // row 2 is (1, ON, COOL, 25, FAN AUTO, ON): the key-1 COOL code fits it whatever its fan and
        // temperature; the header is key 0x0002, 00, learned key 01, ON|COOL, 25, AUTO|swing ON
        assertEquals("02000001011900AA", table.get(1).irData);
        // A placed row takes the template row's key id and the generator's code number, not those
        // of the learned record.
        assertEquals("2", table.get(1).keyId);
        assertEquals("1234", table.get(1).codeNum);
        // row 12 is (13, ON, COOL, 17, FAN AUTO, ON): a key-13 code fits only its own temperature
        assertEquals("0C00000D011100BB", table.get(11).irData);
        // The next template row, also key 13, gets no learned code: its irData stays empty while
        // its keyId is kept.
        assertEquals("", table.get(12).irData);
        assertEquals("13", table.get(12).keyId);
    }

    @Test
    public void anRtacmcuRecordIsSentAlone() {
        DeviceCode record = learned(100001, null, null, null, null, null, "RTACMCU");
        ArrayList<DeviceCode> codes = new ArrayList<>(Arrays.asList(learned(1, "ON", "COOL", "25", "FAN AUTO", "ON", "AA"), record));
        List<DeviceCode> sent = new AcCodeGenerator("1234", codes).buildKeyMap("1").get("1");
        assertEquals(1, sent.size());
        // The very same object, not a copy, and the key-1 code is left out.
        assertSame(record, sent.get(0));
    }

    @Test
    public void infersTheSummaryFromLearnedCodesOrCopiesTheServerModes() {
        ArrayList<DeviceCode> codes = new ArrayList<>(Arrays.asList(
                learned(4, "ON", "COOL", "25", "FAN AUTO", "ON", "M"),
                learned(13, "ON", "COOL", "22", "FAN AUTO", "ON", "T1"),
                learned(13, "ON", "COOL", "30", "FAN AUTO", "ON", "T2"),
                learned(13, "ON", "COOL", "17", "FAN AUTO", "ON", "T3"),
                learned(11, "ON", "COOL", "25", "FAN HI", "ON", "F1"),
                learned(9, "ON", "COOL", "25", "FAN LOW", "ON", "F2"),
                learned(11, "ON", "COOL", "25", "FAN HI", "ON", "F3"),
                learned(39, "ON", "COOL", "25", "FAN AUTO", "ON", "S")));
        AcCodeGenerator generator = new AcCodeGenerator("1234", codes);
        // With an empty mode list the summary is inferred, which full 0 marks.
        AcSummary inferred = generator.buildControlState(new AcInfo("1", "2", "2", "1", "0", "C", "", new ArrayList<>()));
        assertEquals(0, inferred.full);
        assertEquals("2", inferred.swingKF);
        ModeFeature cool = inferred.supportModes.get(0);
        // The mode is named by its learned key id, not by the text COOL.
        assertEquals("4", cool.name);
        // The range spans the key-13 temperatures 22, 30 and 17.
        assertEquals(17, cool.minTemperature);
        assertEquals(30, cool.maxTemperature);
        // Fan keys come in first-seen order; the second key-11 record adds no duplicate.
        assertEquals(Arrays.asList("11", "9"), cool.fanModes);
        assertEquals(Arrays.asList("ON", "OFF"), cool.swingModes);

        ModeFeature heat = new ModeFeature();
        heat.name = "HEAT";
        heat.fanModes.addAll(Arrays.asList("", "FAN 1"));
        heat.swingModes.add("AUTO");
        AcSummary copied = generator.buildControlState(new AcInfo("1", "2", "2", "1", "0", "F", "", Collections.singletonList(heat)));
        // A non-empty server mode list is copied instead: full 1, and the unit comes from AcInfo.
        assertEquals(1, copied.full);
        assertEquals("F", copied.tempUnit);
        // The same AcInfo gives swingKF "0" here against "2" when inferred.
        assertEquals("0", copied.swingKF);
        assertEquals("HEAT", copied.supportModes.get(0).name);
        // An empty fan name is dropped while copying.
        assertEquals(Arrays.asList("FAN 1"), copied.supportModes.get(0).fanModes);
    }
}
