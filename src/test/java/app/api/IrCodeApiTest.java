package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.activity.i_2;

import com.app.lorderex.R;
import com.app.lorderex.ScanActivity;
import com.app.lorderex.datastore.AppDatabase;
import com.app.lorderex.setup.BrandActivity;
import com.app.lorderex.setup.DeviceTypeActivity;
import com.app.lorderex.setup.SmartSearchActivity;
import com.app.lorderex.tools.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import aircon.DeviceCode;
import aircon.DeviceInfo2;
import aircon.DeviceInfo3;
import aircon.SearchOptions;
import app.lorderex.ui.ConnectionTask;
import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class IrCodeApiTest {
    /** The extender row the pairing saves (region = MAC without colons), made the current one. */
    static DeviceInfo3 pairedExtender(Context context) {
        DeviceInfo3 info = new DeviceInfo3(AppHost.BOX_ADDRESS, "BW8613", "BW8613_0001", "1.2.6.0", "Living room", "", "A4C138F00A01",
                "3F9A2C7E51B04D68");
        AppDatabase.getInstance(context).hardwareInfoDao().insert(info);
        i_2.k0(context, AppHost.BOX_ADDRESS);
        return info;
    }

    /** A device row as the setup screens fill it: category, brand, code number, region. */
    static DeviceInfo2 device(String category, String brand, String codeNum) {
        return new DeviceInfo2(category, "", brand, "", codeNum, "GLOBAL", "Device", AppHost.BOX_ADDRESS, "1");
    }

    /** A setup screen started as the one before it starts it, with the device it fills. */
    static <T extends Activity> T start(Class<T> screen, DeviceInfo2 device) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("device", device)).setup().get();
    }

    static List<String> keyIds(List<DeviceCode> codes) {
        List<String> ids = new ArrayList<>();
        for (DeviceCode code : codes) ids.add(code.keyId);
        return ids;
    }

    @Test
    public void theCodeSetsOfABrandOrOfALearnedStateComeBackUnderCodeNum() throws Exception {
        try (AppHost host = new AppHost()) {
            IrCodeApi api = new IrCodeApi(host.app);
            DeviceInfo3 extender = pairedExtender(host.app);

            CodeResponse brand = api.queryBrandDetail(extender, "GLOBAL", "0", "100", null, null, null, null);
            assertEquals(1, brand.code);
            JSONObject codeNum = new JSONObject((String) brand.payload).getJSONObject("codeNum");
            assertEquals("1001", codeNum.getString("1"));
            assertEquals("1002", codeNum.getString("2"));
            assertEquals(2, codeNum.length());

            CodeResponse learned = api.queryBrandDetail(extender, "GLOBAL", "0", "100", "20", "ON", "HEAT", "FAN AUTO");
            assertEquals("{\"1\":\"1001\"}", new JSONObject((String) learned.payload).getJSONObject("codeNum").toString());

            CodeResponse unknown = api.queryBrandDetail(extender, "GLOBAL", "0", "999", null, null, null, null);
            assertFalse(unknown.isSuccess());
            assertEquals(2, unknown.code);
            assertEquals("unknown brand 999 of device category 0", unknown.text);
        }
    }

    @Test
    public void anAvAndAnAcCodeSetAreParsedIntoDeviceCodesAndAcInfo() throws Exception {
        try (AppHost host = new AppHost()) {
            IrCodeApi api = new IrCodeApi(host.app);
            DeviceInfo3 extender = pairedExtender(host.app);

            ListResult av = api.fetchIrCodes(extender, device("1", "200", "2003"), 0);
            assertTrue(av.isSuccess());
            assertEquals(List.of("1", "25", "6", "5", "4", "3", "2", "13", "14"), keyIds(av.items));
            assertEquals("2003", av.items.get(0).codeNum);
            assertEquals("07D300010000", av.items.get(0).irData);
            assertEquals("Extender4.5.762 (com.app.lorderex)", host.server.lastRequest.getHeader("User-Agent"));
            assertEquals("A4C138F00A01", host.server.lastRequest.getHeader("Authorization"));

            ListResult ac = api.fetchIrCodes(extender, device("0", "100", "1001"), 0);
            assertTrue(ac.isSuccess());
            DeviceCode heat = ac.items.get(ac.items.size() - 1);
            assertEquals(List.of("13", "ON", "HEAT", "26", "FAN AUTO"), List.of(heat.keyId, heat.stPower, heat.stMode, heat.stTemp, heat.stFan));
            SearchOptions cool = ac.header.modeFeatures.get(0);
            assertEquals("COOL", cool.name);
            assertEquals(18, cool.batchLimit);
            assertEquals(28, cool.batchSize);
            assertEquals(List.of("FAN AUTO", "FAN LOW", "FAN MID", "FAN HI"), cool.includedIds);

            ListResult full = api.fetchIrCodes(extender, device("0", "100", "1001"), 1);
            assertEquals(List.of("100001"), keyIds(full.items));
            assertEquals("03E952544143525441435254414352544143", full.items.get(0).irData);
            assertEquals("COOL", full.header.modeFeatures.get(0).name);
            extender.deviceCode = "BW8459_0002";
            assertEquals("03E95254414332525441433252544143325254414332", api.fetchAcInfo(extender, device("0", "100", "1001")).items.get(0).irData);
        }
    }

    @Test
    public void failuresGiveTheHttpStatusTheServersResultCodeOrALocalCode() throws Exception {
        try (AppHost host = new AppHost()) {
            IrCodeApi api = new IrCodeApi(host.app);
            DeviceInfo3 extender = pairedExtender(host.app);

            host.server.nextReply = new MockResponse().setResponseCode(500);
            ListResult httpError = api.fetchIrCodes(extender, device("1", "200", "2003"), 0);
            assertEquals(500, httpError.status);
            assertEquals("Server Error", httpError.text);

            ListResult unknown = api.fetchIrCodes(extender, device("1", "200", "9999"), 0);
            assertEquals(4, unknown.status);
            assertEquals("unknown code set 9999 of device category 1", unknown.text);
            assertTrue(unknown.items.isEmpty());

            host.server.nextReply = new MockResponse().setResponseCode(200);
            assertEquals(100502, api.fetchIrCodes(extender, device("1", "200", "2003"), 0).status);
            host.server.nextReply = new MockResponse().setResponseCode(200);
            assertEquals(1006, api.queryBrandDetail(extender, "GLOBAL", "0", "100", null, null, null, null).code);
        }
    }

    @Test
    public void theDeviceTypesAndTheBrandsOfTheChosenTypeComeFromTheServer() throws Exception {
        try (AppHost host = new AppHost()) {
            pairedExtender(host.app);
            Activity types = Robolectric.buildActivity(DeviceTypeActivity.class,
                    new Intent(host.app, DeviceTypeActivity.class).putExtra("isAC", false).putExtra("addType", 1)).setup().get();
            AppHost.waitFor(() -> AppHost.texts(types).contains("TV"));
            assertTrue(AppHost.texts(types).containsAll(List.of("Set-top Box", "DVD Player", "Audio System and Home Theater")));
            AppHost.click(types, "TV");

            Activity brands = Robolectric.buildActivity(BrandActivity.class, shadowOf(host.app).getNextStartedActivity()).setup().get();
            AppHost.waitFor(() -> AppHost.texts(brands).contains("Vistara"));
            List<String> texts = AppHost.texts(brands);
            assertEquals(List.of("Ébène", "Öland", "Vistara"), texts.subList(texts.indexOf("Ébène"), texts.indexOf("Vistara") + 1));
        }
    }

    @Test
    public void aSmartSearchAsksStepsUntilTheTestedCodeSetIsTheResult() throws Exception {
        try (AppHost host = new AppHost()) {
            pairedExtender(host.app);
            SmartSearchActivity smart = start(SmartSearchActivity.class, device("1", "200", ""));
            View test = smart.findViewById(R.id.btnTest);
            AppHost.waitFor(() -> test.isShown());
            assertEquals(1, smart.getItemList().size());

            smart.sendCommand("NO");
            AppHost.waitFor(() -> test.isShown());
            assertEquals("2002", smart.currentItem.macAddress);
            host.server.nextReply = new MockResponse().setResponseCode(500);
            smart.sendCommand("YES");
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Network Error 500"));
            assertTrue(AppHost.dialogTexts().contains("Server Error"));
            AppHost.click(smart, "Retry");
            AppHost.waitFor(() -> "2002".contentEquals(((TextView) smart.findViewById(R.id.tvCodeNum)).getText()));
            assertEquals("result", smart.lastCode);
            assertEquals(17, smart.entryList.size());
            assertEquals("2002", smart.irDevice.stSwing);

            start(SmartSearchActivity.class, device("1", "201", ""));
            AppHost.waitFor(() -> AppHost.dialogTexts().contains("Network Error 2"));
            assertTrue(AppHost.dialogTexts().contains("no smart search for brand 201 of device category 1"));
        }
    }

    @Test
    public void theExtenderLogsInForAToken() throws Exception {
        try (AppHost host = new AppHost()) {
            ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
            scan.setDeviceInfo(new DeviceInfo3(AppHost.BOX_ADDRESS, "BW8613", "BW8613_0001", "1.2.6.0", "Conexum", "", "A4C138F00A01",
                    "3F9A2C7E51B04D68"));
            AsyncTask.execute(new ConnectionTask(scan, 2));
            AppHost.waitFor(scan::isFinishing);
            String token = AppDatabase.getInstance(host.app).hardwareInfoDao().findByMacAddress(AppHost.BOX_ADDRESS).token;
            assertEquals(32, token.length());

            ScanActivity refused = Robolectric.buildActivity(ScanActivity.class).setup().get();
            refused.setDeviceInfo(new DeviceInfo3(AppHost.BOX_ADDRESS, "BW8613", "BW8613_0001", "1.2.6.0", "Conexum", "", "A4C138F00A01",
                    "0000000000000000"));
            AsyncTask.execute(new ConnectionTask(refused, 2));
            AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Can't get server data, Error 401", ShadowToast.getTextOfLatestToast());
            assertFalse(refused.isFinishing());
        }
    }
}
