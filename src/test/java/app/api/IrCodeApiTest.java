/*
 * Drives IrCodeApi against the HTTP server that AppHost runs, using the extender that
 * Saved.current stores. A successful fetch returns a ListResult whose items are DeviceCode rows
 * and whose header holds the AC mode features. A failure leaves the items empty and reports the
 * HTTP status, a code from the reply, or a numeric status with readable text. queryBrandDetail
 * reports in the same way through CodeResponse.code.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.Saved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import aircon.DeviceCode;
import aircon.VirtualDevice;
import aircon.HardwareInfo;
import aircon.ModeFeature;
import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class IrCodeApiTest {
    /** A device row as the setup screens fill it: category, brand, code number, region. */
    static VirtualDevice device(String category, String brand, String codeNum) {
        // The varying arguments are category, brand and code number; as the tests below use them,
        // category "0" is an AC and "1" an AV device.
        return new VirtualDevice(category, "", brand, "", codeNum, "GLOBAL", "Device", AppHost.BOX_ADDRESS, "1");
    }

    static List<String> keyIds(List<DeviceCode> codes) {
        List<String> ids = new ArrayList<>();
        for (DeviceCode code : codes) ids.add(code.keyId);
        return ids;
    }

    @Test
    public void anAvAndAnAcCodeSetAreParsedIntoDeviceCodesAndAcInfo() throws Exception {
        try (AppHost host = new AppHost()) {
            IrCodeApi api = new IrCodeApi(host.app);
            HardwareInfo extender = Saved.current(host);

            ListResult av = api.fetchIrCodes(extender, device("1", "200", "2003"), 0);
            assertTrue(av.isSuccess());
            // Key ids come back in the server's order, not sorted, and every AV item carries the
            // set's code number.
            assertEquals(List.of("1", "25", "6", "5", "4", "3", "2", "13", "14"), keyIds(av.items));
            assertEquals("2003", av.items.get(0).codeNum);
            assertEquals("07D300010000", av.items.get(0).irData);
            // The headers are read from the last request the server received.
            assertEquals("Extender4.5.762 (com.app.lorderex)", host.server.lastRequest.getHeader("User-Agent"));
            assertEquals("A4C138F00A01", host.server.lastRequest.getHeader("Authorization"));

            ListResult ac = api.fetchIrCodes(extender, device("0", "100", "1001"), 0);
            assertTrue(ac.isSuccess());
            DeviceCode heat = ac.items.get(ac.items.size() - 1);
            // For an AC set, each row also carries power, mode, temperature and fan as strings.
            assertEquals(List.of("13", "ON", "HEAT", "26", "FAN AUTO"), List.of(heat.keyId, heat.stPower, heat.stMode, heat.stTemp, heat.stFan));
            ModeFeature cool = ac.header.modeFeatures.get(0);
            assertEquals("COOL", cool.name);
            assertEquals(18, cool.minTemperature);
            assertEquals(28, cool.maxTemperature);
            assertEquals(List.of("FAN AUTO", "FAN 1", "FAN 2", "FAN 3"), cool.fanModes);

            // Passing 1 as the last argument asks for the full layout: a single row with key
            // 100001, while the header still carries the mode features.
            ListResult full = api.fetchIrCodes(extender, device("0", "100", "1001"), 1);
            assertEquals(List.of("100001"), keyIds(full.items));
            assertEquals("03E952544143525441435254414352544143", full.items.get(0).irData);
            assertEquals("COOL", full.header.modeFeatures.get(0).name);
            // Only the extender's deviceCode changes, and fetchAcInfo then returns a longer
            // payload than the full fetch above for the same set, so the extender's model decides
            // which data is served.
            extender.deviceCode = "BW8459_0002";
            assertEquals("03E95254414332525441433252544143325254414332", api.fetchAcInfo(extender, device("0", "100", "1001")).items.get(0).irData);
        }
    }

    @Test
    public void failuresGiveTheHttpStatusTheServersResultCodeOrALocalCode() throws Exception {
        try (AppHost host = new AppHost()) {
            IrCodeApi api = new IrCodeApi(host.app);
            HardwareInfo extender = Saved.current(host);

            // nextReply answers only the next request; a 500 reply gives status 500 with the HTTP
            // reason phrase as text.
            host.server.nextReply = new MockResponse().setResponseCode(500);
            ListResult httpError = api.fetchIrCodes(extender, device("1", "200", "2003"), 0);
            assertEquals(500, httpError.status);
            assertEquals("Server Error", httpError.text);

            // An unknown code set gives status 4, and the text names both the set and the
            // category.
            ListResult unknown = api.fetchIrCodes(extender, device("1", "200", "9999"), 0);
            assertEquals(4, unknown.status);
            assertEquals("unknown code set 9999 of device category 1", unknown.text);
            assertTrue(unknown.items.isEmpty());

            host.server.nextReply = new MockResponse().setResponseCode(200);
            // A 200 reply with no body still fails, with status 100502 for the code fetch.
            assertEquals(100502, api.fetchIrCodes(extender, device("1", "200", "2003"), 0).status);
            CodeResponse unknownBrand = api.queryBrandDetail(extender, "GLOBAL", "0", "999", null, null, null, null);
            assertFalse(unknownBrand.isSuccess());
            // An unknown brand gives code 2 and isSuccess false.
            assertEquals(2, unknownBrand.code);
            assertEquals("unknown brand 999 of device category 0", unknownBrand.text);
            host.server.nextReply = new MockResponse().setResponseCode(200);
            // The same bodiless 200 reply gives 1006 from queryBrandDetail, a different code from
            // the code fetch's 100502.
            assertEquals(1006, api.queryBrandDetail(extender, "GLOBAL", "0", "100", null, null, null, null).code);
        }
    }
}
