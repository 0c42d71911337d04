/*
 * Exercises IrCodeStore, which keeps IR codes in the app's SharedPreferences. AC code sets and
 * summaries are keyed by extender MAC and code number, AV code sets by code number alone, and
 * learned codes by MAC and device id; the current virtual device id is kept as well. Each test
 * writes through one method and reads back through another, so what is written and what is parsed
 * must agree field for field.
 */
package androidx.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import aircon.AcSummary;
import aircon.DeviceCode;
import aircon.ModeFeature;
import android.content.Context;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** IrCodeStore, the IR-code store in the "localData1" preferences. */
@RunWith(RobolectricTestRunner.class)
public class IrCodeStoreTest {
    /**
     * Robolectric's application context; its preferences last for the whole test, which lets a
     * second IrCodeStore read what the first one wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final IrCodeStore store = new IrCodeStore(context);

    /**
     * Builds a code through the factory with keyId parsed to an int, then sets irData and
     * stSwingH, which the factory is not given, so the round trip also covers those fields.
     */
    private static DeviceCode code(String keyId, String irData) {
        DeviceCode code = DeviceCode.DeviceCodeFactory.create(Integer.parseInt(keyId), "ON", "COOL", "25", "FAN AUTO", "ON");
        code.irData = irData;
        code.stSwingH = "OFF";
        return code;
    }

    @Test
    public void acCodesAndSummaryRoundTripPerExtender() {
        store.saveAcCodes("MAC1", "1234", new ArrayList<>(Arrays.asList(code("1", "AA"), code("13", "BB"))));
        ArrayList<DeviceCode> codes = store.loadAcCodes("MAC1", "1234");
        assertEquals(2, codes.size());
        assertEquals("BB", codes.get(1).irData);
        // keyId was passed to the factory as the int 13 and reads back as the string "13".
        assertEquals("13", codes.get(1).keyId);
        assertEquals("OFF", codes.get(1).stSwingH);
        // The same code number on another extender has nothing stored, and the result is an empty
        // list rather than null.
        assertTrue(store.loadAcCodes("MAC2", "1234").isEmpty());

        AcSummary summary = new AcSummary();
        summary.full = 1;
        summary.swingKF = "2";
        ModeFeature cool = new ModeFeature();
        cool.name = "COOL";
        cool.minTemperature = 16;
        cool.maxTemperature = 30;
        cool.fanModes.add("FAN 1");
        cool.swingModes.add("AUTO");
        cool.swingHModes.add("1");
        cool.temps.add("0");
        summary.supportModes.add(cool);
        store.saveAcSummary("MAC1", "1234", summary);
        AcSummary read = store.getAcSummary("MAC1", "1234");
        assertEquals(1, read.full);
        assertEquals("2", read.swingKF);
        ModeFeature mode = read.supportModes.get(0);
        assertEquals("COOL", mode.name);
        assertEquals(16, mode.minTemperature);
        assertEquals(30, mode.maxTemperature);
        assertEquals(Arrays.asList("FAN 1"), mode.fanModes);
        assertEquals(Arrays.asList("AUTO"), mode.swingModes);
        assertEquals(Arrays.asList("1"), mode.swingHModes);
        assertEquals(Arrays.asList("0"), mode.temps);
        // an extender with no summary saved for the set reads the defaults
        assertEquals(0, store.getAcSummary("MAC2", "1234").full);
    }

    @Test
    public void avCodesAreSharedByCodeNumberAndFilteredToKnownKeys() {
        store.saveAvCodes("555", new ArrayList<>(Arrays.asList(code("1", "P"), code("99", "X"))));
        // AV codes ignore the extender: the map is keyed by the first argument, and false keeps
        // every code, key 99 included.
        HashMap<String, ArrayList<DeviceCode>> all = store.loadAvCodes("3", "555", false);
        assertEquals(2, all.get("3").size());
        // Passing true drops key 99, and each remaining code gets codeNum filled in from the set
        // it was loaded from.
        ArrayList<DeviceCode> known = store.loadAvCodes("4", "555", true).get("4");
        assertEquals(1, known.size());
        assertEquals("P", known.get(0).irData);
        assertEquals("555", known.get(0).codeNum);
        // A code number with nothing saved gives an empty map, not a map holding an empty list.
        assertTrue(store.loadAvCodes("3", "556", true).isEmpty());
    }

    @Test
    public void learnedCodesAreReplacedCopiedAndCleared() {
        JSONArray learned = new JSONArray();
        learned.put(code("1", "A").toJson()).put(code("2", "B").toJson()).put(code("1", "C").toJson());
        // Seeded directly into the preferences under the learned-code key for MAC1 and device 1,
        // with key 1 stored twice.
        context.getSharedPreferences("localData1", Context.MODE_PRIVATE).edit()
                .putString("learnIrCodeData-MAC1-1", learned.toString()).apply();
        // The code passed in has empty irData, yet both key-1 entries are removed, so deletion
        // matches on keyId alone.
        store.deleteLearnedCode("MAC1", "1", code("1", ""));
        ArrayList<DeviceCode> left = store.loadLearnedCodes("MAC1", "1");
        assertEquals(1, left.size());
        assertEquals("B", left.get(0).irData);
        store.copyLearnedCodes("MAC1", "1", "MAC2", "4");
        assertEquals("B", store.loadLearnedCodes("MAC2", "4").get(0).irData);
        store.clearLearnedCodes("MAC1", "1");
        assertTrue(store.loadLearnedCodes("MAC1", "1").isEmpty());

        store.setCurrentVirtualDeviceId("7");
        // A fresh store reads the id back, so it is persisted rather than held in the instance.
        assertEquals("7", new IrCodeStore(context).getCurrentVirtualDeviceId());
    }
}
