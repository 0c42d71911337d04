package androidx.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import aircon.AcSummary;
import aircon.DeviceCode;
import aircon.SearchOptions;
import android.content.Context;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** n_2, the IR-code store in the "localData1" preferences. */
@RunWith(RobolectricTestRunner.class)
public class IrCodeStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final n_2 store = new n_2(context);

    private static DeviceCode code(String keyId, String irData) {
        DeviceCode code = DeviceCode.DeviceCodeFactory.create(Integer.parseInt(keyId), "ON", "COOL", "25", "FAN AUTO", "ON");
        code.irData = irData;
        code.stSwingH = "OFF";
        return code;
    }

    @Test
    public void acCodesAndSummaryRoundTripPerExtender() {
        store.i("MAC1", "1234", new ArrayList<>(Arrays.asList(code("1", "AA"), code("13", "BB"))));
        ArrayList<DeviceCode> codes = store.e("MAC1", "1234");
        assertEquals(2, codes.size());
        assertEquals("BB", codes.get(1).irData);
        assertEquals("13", codes.get(1).keyId);
        assertEquals("OFF", codes.get(1).stSwingH);
        assertTrue(store.e("MAC2", "1234").isEmpty());

        AcSummary summary = new AcSummary();
        summary.full = 1;
        summary.swingKF = "2";
        SearchOptions cool = new SearchOptions();
        cool.name = "COOL";
        cool.batchLimit = 16;
        cool.batchSize = 30;
        cool.includedIds.add("FAN 1");
        cool.excludedIds.add("AUTO");
        cool.tags.add("1");
        cool.filters.add("0");
        summary.supportModes.add(cool);
        store.j("MAC1", "1234", summary);
        AcSummary read = store.f("MAC1", "1234");
        assertEquals(1, read.full);
        assertEquals("2", read.swingKF);
        SearchOptions mode = read.supportModes.get(0);
        assertEquals("COOL", mode.name);
        assertEquals(16, mode.batchLimit);
        assertEquals(30, mode.batchSize);
        assertEquals(Arrays.asList("FAN 1"), mode.includedIds);
        assertEquals(Arrays.asList("AUTO"), mode.excludedIds);
        assertEquals(Arrays.asList("1"), mode.tags);
        assertEquals(Arrays.asList("0"), mode.filters);
        // an extender with no summary saved for the set reads the defaults
        assertEquals(0, store.f("MAC2", "1234").full);
    }

    @Test
    public void avCodesAreSharedByCodeNumberAndFilteredToKnownKeys() {
        store.k("555", new ArrayList<>(Arrays.asList(code("1", "P"), code("99", "X"))));
        HashMap<String, ArrayList<DeviceCode>> all = store.g("3", "555", false);
        assertEquals(2, all.get("3").size());
        ArrayList<DeviceCode> known = store.g("4", "555", true).get("4");
        assertEquals(1, known.size());
        assertEquals("P", known.get(0).irData);
        assertEquals("555", known.get(0).codeNum);
        assertTrue(store.g("3", "556", true).isEmpty());
    }

    @Test
    public void learnedCodesAreReplacedCopiedAndCleared() {
        JSONArray learned = new JSONArray();
        learned.put(code("1", "A").toJson()).put(code("2", "B").toJson()).put(code("1", "C").toJson());
        context.getSharedPreferences("localData1", Context.MODE_PRIVATE).edit()
                .putString("learnIrCodeData-MAC1-1", learned.toString()).apply();
        store.c("MAC1", "1", code("1", ""));
        ArrayList<DeviceCode> left = store.h("MAC1", "1");
        assertEquals(1, left.size());
        assertEquals("B", left.get(0).irData);
        store.b("MAC1", "1", "MAC2", "4");
        assertEquals("B", store.h("MAC2", "4").get(0).irData);
        store.a("MAC1", "1");
        assertTrue(store.h("MAC1", "1").isEmpty());

        store.n("7");
        assertEquals("7", new n_2(context).d());
    }
}
