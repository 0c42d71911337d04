/*
 * Packs fifteen unrelated actions, from showing a toolbar menu to fetching brand lists, into one
 * Runnable, so a single class can be posted to handlers, executors or runOnUiThread. Cases 6, 10
 * and 11 make blocking OkHttp calls on the thread that runs them. They read result_code,
 * result_des and result_data from the JSON reply into an ApiResponse or CodeResponse, then post
 * their outcome back with another Runnable through runOnUiThread. Cases such as 1 and 14 touch
 * views directly, so they must run on the main thread. Each case reads its inputs from target and
 * writes its results back into it.
 */
package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.emoji2.text.EmojiCompat;

import com.app.lorderex.AboutExtenderActivity;
import com.app.lorderex.R;
import com.app.lorderex.connection.DeviceConnectionService;
import com.app.lorderex.ota.OTAActivity;
import com.app.lorderex.setup.BrandActivity;
import com.app.lorderex.setup.DeviceTypeActivity;
import com.app.lorderex.setup.LearnKeyActivity;
import com.app.lorderex.setup.LearnSearchActivity;
import com.app.lorderex.setup.ManageLearnKeyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import aircon.Brand;
import aircon.Category;
import aircon.DeviceCode;
import aircon.VirtualDevice;
import aircon.HardwareInfo;
import aircon.KeyValue;

import app.api.ApiResponse;
import app.api.CodeResponse;
import app.api.IrCodeApi;
import app.api.OrderComparator;

import app.setup.listeners.DeviceTypeRunnable;
import app.setup.listeners.DialogRunnable;
import app.lorderex.ui.DeviceTypeHelper;

import app.remote.BleRemoteConnection;
import app.remote.DeviceConnection;
import dfu.DeviceController;
import app.section.DeviceSettings;
import app.lorderex.tasks.DispatchRunnable;
import app.lorderex.tasks.ErrorRunnable;

/**
 * One Runnable shared by several unrelated actions. kind picks the case and target is cast to
 * the type that case expects, so a kind/target pair that doesn't match throws
 * ClassCastException when run.
 */
public final class ActionRunnable implements Runnable {

    /**
     * Fixed at construction, so each run of one instance repeats the same action.
     */
    public final int kind;

    /**
     * Held for the Runnable's lifetime, so a posted instance keeps its activity or connection
     * reachable until it has run.
     */
    public final Object target;

    /**
     * type must be one of the case numbers below. Any other value falls to the default case, which
     * requires target to be a ViewDragHelper.
     */
    public ActionRunnable(int type, Object target) {
        this.kind = type;
        this.target = target;
    }

    // kind selects the action, target is the object it works on.
    @Override
    public void run() {
        // Only one case runs per call and nothing follows the switch, so an early return inside a
        // case ends run outright.
        switch (kind) {
            case 0: {
                // ComponentDialog's back-press fallback, for a caller that posts it as a Runnable.
                ComponentDialog.onBackPressedFallback((ComponentDialog) target);
                break;
            }
            case 1: {
                Toolbar widget = (Toolbar) target;
                // showOverflowMenu reports whether the menu opened; the result is ignored, so a
                // toolbar with no overflow items just does nothing.
                widget.showOverflowMenu();
                break;
            }
            case 2: {
                Activity activity = (Activity) target;
                // A finishing activity is left alone and not recreated.
                if (!activity.isFinishing()) {
                    ActivityCompat.recreate(activity);
                }
                break;
            }
            case 3: {
                EmojiCompat task = (EmojiCompat) target;
                // load throws IllegalStateException unless EmojiCompat was configured with the
                // manual load strategy.
                task.load();
                break;
            }
            // Cases 4 and 5 belonged to a library this app does not ship; nothing builds them.
            case 4:
            case 5: {
                target.getClass();
                throw null;
            }
            case 6: {
                // Reads the cloud database version and appends it to the about list. The list is
                // then refreshed through runOnUiThread.
                AboutExtenderActivity activity = (AboutExtenderActivity) target;
                // Casting null succeeds, so this check is what throws when target is null.
                Intrinsics.checkNotNullParameter(activity, "$activity");
                IrCodeApi api = new IrCodeApi(activity);
                // The extender currently stored in ExtenderPrefs for this activity supplies the
                // HardwareInfo passed to newRequest.
                HardwareInfo hw = ExtenderPrefs.currentHardware(activity);
                Intrinsics.checkNotNullParameter(hw, "hardwareInfo");

                FormBody.Builder b = new FormBody.Builder();
                b.add("function_id", "9");
                // The false flag matches the category request; the brand request passes true only
                // for region GLOBAL.
                Request r = api.newRequest(api.baseUrl + api.servicePath,
                        b, hw, false);
                ApiResponse response = new ApiResponse(1);

                try {
                    // execute blocks until the reply arrives, so this case must run off the main
                    // thread.
                    Response resp = api.getClient().newCall(r).execute();
                    // When the status is not 200, the HTTP status becomes the code and the status
                    // message becomes the text. No JSON is read.
                    if (resp.code() != 200) {
                        // This branch never reads the body, so it is closed here at once.
                        resp.close();
                        response.setCode(resp.code());
                        String str = resp.message();
                        Intrinsics.checkNotNullExpressionValue(str, "response.message()");
                        response.setMessage(str);
                    } else {
                        // A missing body gives null here, which makes the JSON parse throw. The
                        // catch below then records code 1009.
                        String responseText = resp.body() != null ? resp.body().string() : null;
                        // body().string() above reads and closes the body, so this branch needs no
                        // close of its own.
                        JSONObject jsonResponse = new JSONObject(responseText);
                        // getInt and getString throw JSONException when result_code or result_des
                        // is missing, which lands in the catch.
                        int resultCode = jsonResponse.getInt("result_code");
                        response.setCode(resultCode);
                        String resultDes = jsonResponse.getString("result_des");
                        Intrinsics.checkNotNullExpressionValue(resultDes, "jsonResponse.getString(\"result_des\")");
                        response.setMessage(resultDes);

                        // Only result_code 1 counts as success. ver is read only in that case.
                        if (response.getCode() == 1) {
                            // A missing result_data or ver also lands in the catch, turning a
                            // result_code of 1 into 1009.
                            JSONObject result = jsonResponse.getJSONObject("result_data");
                            String tmp = result.getString("ver");
                            Intrinsics.checkNotNullExpressionValue(tmp, "resultData.getString(\"ver\")");
                            // payload holds ver as a String, which the row below casts back.
                            response.payload = tmp;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any exception, from the network, the body or the JSON, is recorded as 1009.
                    response.setCode(1009);
                    response.setMessage(String.valueOf(ex.getMessage()));
                }

                // The row is added whether the request succeeded or not. A null payload shows as
                // "Vnull".
                activity.getDevices().add(new KeyValue("Cloud DB version", "V" + ((String) response.payload)));
                activity.runOnUiThread(new UiStepRunnable(5, activity));
                break;
            }
            case 7: {
                BleRemoteConnection this$0 = (BleRemoteConnection) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Runs when the connection timeout fires. All further timeout handling goes
                // through message 18 on callbackHandler.
                Log.i("BLERemoteConnection", "timeout runnable");
                // sendEmptyMessage queues message 18 on the handler's own looper, so the handling
                // runs on that thread, not on the one that ran this.
                this$0.callbackHandler.sendEmptyMessage(18);
                break;
            }
            case 8: {
                final DeviceConnection deviceConnection = (DeviceConnection) target;
                HashMap<String, DeviceConnection> map = DeviceConnectionService.ConnectionRegistry.connections;
                Intrinsics.checkNotNullParameter(deviceConnection, "$deviceConnection");

                Log.d("DisconnectQueue", "close connection");
                // Closing a connection here means removing it from the service's shared registry.
                DeviceConnectionService.ConnectionRegistry.removeConnection(deviceConnection);
                break;
            }
            case 9: {
                OTAActivity this$0 = (OTAActivity) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // otaStarted is set before the send. It stays true even when bleClient is null and
                // nothing is sent.
                this$0.otaStarted = true;

                DeviceSettings d = new DeviceSettings();
                // Only firmwareFile and macAddress vary between runs; sequence, enabled, kind,
                // level and the bin extension are fixed.
                d.sequence = 0;
                d.enabled = true;
                d.kind = 1;
                // The firmware file name comes from the hardware info. The address is the
                // macAddress of what ExtenderPrefs.currentHardware returns for this activity.
                d.firmwareFile = this$0.getHardwareInfo().firmwareFileName();
                d.fileExtension = "bin";
                d.level = 1;
                d.macAddress = ExtenderPrefs.currentHardware(this$0).macAddress;
                DeviceController deviceSender = this$0.bleClient;
                if (deviceSender != null) {
                    deviceSender.send(d);
                }
                break;
            }
            case 10: {
                BrandActivity this$0 = (BrandActivity) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // presenter serves as the request client for the brand list.
                IrCodeApi remoteble = this$0.presenter;
                // A null presenter throws an uninitialized-property exception instead of skipping
                // the request.
                if (remoteble != null) {
                    // Fetched before the filter checks below, so it is read even when they throw.
                    HardwareInfo hw = ExtenderPrefs.currentHardware(this$0);

                    // getFilterParams is called once per field, and each call's result is checked
                    // for null on its own.
                    VirtualDevice deviceInfo2 = this$0.getFilterParams();
                    String region = deviceInfo2 != null ? deviceInfo2.keyId : null;
                    // deviceInfo and its keyId must both be non-null. Otherwise checkNotNull
                    // throws before any request is built.
                    Intrinsics.checkNotNull(region);

                    VirtualDevice deviceInfo3 = this$0.getFilterParams();
                    // stPower holds the device category id, which the server receives as deviceId.
                    String deviceId = deviceInfo3 != null ? deviceInfo3.stPower : null;
                    Intrinsics.checkNotNull(deviceId);

                    Intrinsics.checkNotNullParameter(hw, "hardwareInfo");

                    FormBody.Builder b = new FormBody.Builder();
                    b.add("function_id", "3");
                    b.add("region", region);
                    b.add("deviceId", deviceId);

                    // The last argument is true only when region is exactly "GLOBAL".
                    Request r = remoteble.newRequest(remoteble.baseUrl + remoteble.servicePath,
                            b, hw, Intrinsics.areEqual(region, "GLOBAL"));
                    CodeResponse response = new CodeResponse(2);

                    try {
                        // As in case 6, execute blocks here, and the status handling follows the
                        // same two branches.
                        Response resp = remoteble.getClient().newCall(r).execute();
                        if (resp.code() != 200) {
                            resp.close();
                            response.setCode(resp.code());
                            String str = resp.message();
                            Intrinsics.checkNotNullExpressionValue(str, "response.message()");
                            response.setText(str);
                        } else {
                            String responseText = resp.body() != null ? resp.body().string() : null;
                            JSONObject jsonResponse = new JSONObject(responseText);
                            int resultCode = jsonResponse.getInt("result_code");
                            response.setCode(resultCode);
                            String resultDes = jsonResponse.getString("result_des");
                            Intrinsics.checkNotNullExpressionValue(resultDes, "jsonResponse.getString(\"result_des\")");
                            response.setText(resultDes);

                            // Only result_code 1 makes the brands get parsed; any other code
                            // leaves payload unset.
                            if (response.getCode() == 1) {
                                // Brands arrive as one object under result_data.brandName, keyed
                                // by brand id with the name as value.
                                JSONObject jsonObject = jsonResponse.getJSONObject("result_data")
                                        .getJSONObject("brandName");
                                // Raw-typed list holding Brand objects, which allBrands later
                                // iterates as Brand.
                                ArrayList brands = new ArrayList();
                                Iterator<String> keys = jsonObject.keys();

                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    String item = jsonObject.getString(key);
                                    Intrinsics.checkNotNullExpressionValue(key, "id");
                                    Intrinsics.checkNotNullExpressionValue(item, "value");

                                    final Brand brand = new Brand(key, item);
                                    // extra is the name with Ö and É swapped for O and E, so
                                    // "Élan" becomes "Elan"; other accented letters stay.
                                    brand.extra = item.replace("Ö", "O")
                                            .replace("É", "E");
                                    brands.add(brand);
                                }

                                // Lists of zero or one brand skip the OrderComparator call.
                                if (brands.size() > 1) {
                                    CollectionsKt.sortWith(brands, new OrderComparator<>());
                                }

                                response.payload = brands;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Every exception here, a missing body or key included, is recorded as
                        // 1003.
                        response.setCode(1003);
                        response.setText(String.valueOf(ex.getMessage()));
                    }

                    // Failure alerts are dropped once the activity is finishing or destroyed.
                    if (!response.isSuccess()) {
                        final int code = response.getCode();
                        final String message = response.getText();
                        if (this$0.isFinishing() ||
                                this$0.isDestroyed()) {
                            return;
                        }

                        // Dialogs are shown only through runOnUiThread because this body does not
                        // itself post to the UI thread.
                        this$0.runOnUiThread(new DispatchRunnable(this$0, code, message, 3));
                    } else {
                        // allBrands is replaced, but filteredBrands is appended to without being
                        // cleared, so it keeps whatever it held before this reply.
                        this$0.allBrands = (ArrayList) response.payload;

                        for (final Brand brand : this$0.allBrands) {
                            this$0.filteredBrands.add(brand);
                        }

                        // BrandAdapter is an inner class, so it is created through this$0 with the
                        // newly set allBrands.
                        this$0.brandAdapter = this$0.new BrandAdapter(this$0.allBrands);
                        // UiStepRunnable kind 8 is the only step of this success path posted to
                        // the main thread.
                        this$0.runOnUiThread(new UiStepRunnable(8, this$0));
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("remoteble");
                }
                break;
            }
            case 11: {
                DeviceTypeActivity this$0 = (DeviceTypeActivity) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // The true/false DialogRunnable pair brackets the request. Request errors are
                // caught, so the false one at the end is always posted once deviceHelper is
                // non-null.
                this$0.runOnUiThread(new DialogRunnable(true, this$0, 0));

                IrCodeApi remoteble = this$0.deviceHelper;
                if (remoteble != null) {
                    HardwareInfo hw = ExtenderPrefs.currentHardware(this$0);

                    // A blank VirtualDevice is used only to carry the region in keyId.
                    VirtualDevice deviceInfo2 = new VirtualDevice();
                    // If locationHelper is null, both coordinates are passed as null.
                    DeviceTypeHelper locationHelper = this$0.getUnusedHelper();
                    Double valueOf = locationHelper != null ? Double.valueOf(locationHelper.latitude) : null;
                    Double valueOf2 = locationHelper != null ? Double.valueOf(locationHelper.longitude) : null;
                    // ExtenderPrefs.regionOf resolves the region from the helper's coordinates.
                    deviceInfo2.keyId = ExtenderPrefs.regionOf(this$0, valueOf, valueOf2);

                    Intrinsics.checkNotNullParameter(hw, "hardwareInfo");

                    FormBody.Builder b = new FormBody.Builder();
                    // function_id 2 and the region are the only form fields, and the flag passed
                    // to newRequest is false.
                    b.add("function_id", "2");
                    String str = deviceInfo2.keyId;
                    // keyId must be non-null here, or checkNotNull throws before the request is
                    // sent.
                    Intrinsics.checkNotNull(str);
                    b.add("region", str);

                    Request r = remoteble.newRequest(remoteble.baseUrl + remoteble.servicePath,
                            b, hw, false);
                    ApiResponse response = new ApiResponse(0);
                    try {
                        // execute blocks here as well, between the two DialogRunnable posts.
                        Response resp = remoteble.getClient().newCall(r).execute();
                        if (resp.code() != 200) {
                            resp.close();
                            response.setCode(resp.code());
                            String str2 = resp.message();
                            Intrinsics.checkNotNullExpressionValue(str2, "response.message()");
                            response.setMessage(str2);
                        } else {
                            // A missing body makes the parse below throw, which records 1002.
                            String responseText = resp.body() != null ? resp.body().string() : null;
                            JSONObject jsonResponse = new JSONObject(responseText);
                            int resultCode = jsonResponse.getInt("result_code");
                            response.setCode(resultCode);
                            String resultDes = jsonResponse.getString("result_des");
                            Intrinsics.checkNotNullExpressionValue(resultDes, "jsonResponse.getString(\"result_des\")");
                            response.setMessage(resultDes);

                            if (response.getCode() == 1) {
                                // result_data must hold both deviceName15 and deviceName30, but
                                // only deviceName30 supplies the names.
                                JSONObject result = jsonResponse.getJSONObject("result_data");
                                // deviceName15 is fetched only so that its absence throws. A
                                // missing key fails the whole request with code 1002.
                                result.getJSONObject("deviceName15");
                                // Categories come from result_data.deviceName30, an object keyed
                                // by category id with the name as value.
                                JSONObject deviceNames = result.getJSONObject("deviceName30");
                                ArrayList categories = new ArrayList();

                                Iterator<String> keys = deviceNames.keys();

                                while (keys.hasNext()) {
                                    String id = keys.next();
                                    String value = deviceNames.getString(id);
                                    Intrinsics.checkNotNullExpressionValue(id, "id");
                                    Intrinsics.checkNotNullExpressionValue(value, "value");
                                    categories.add(new Category(id, value));
                                }

                                // Only these ids are kept. The result follows the server's key
                                // order, not the order of this list.
                                final java.util.List<String> visible = java.util.Arrays.asList(new String[] {
                                        "1", "12", "11", "10", "6", "72", "9", "13", "5", "36", "7", "2"
                                });

                                // dest collects the matches and filtered receives them in one
                                // addAll, which keeps the server's order.
                                ArrayList filtered = new ArrayList();
                                ArrayList dest = new ArrayList();

                                for (final Object element : categories) {
                                    // The match is on the exact string, so an id such as "01" or "
                                    // 1" is dropped even though "1" is listed.
                                    if (visible.contains(((Category) element).id)) {
                                        dest.add(element);
                                    }
                                }

                                // Categories whose id is not listed are dropped silently. If none
                                // match, the payload is an empty list but still counts as success.
                                filtered.addAll((java.util.ArrayList) dest);
                                response.payload = filtered;
                            }

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any exception is recorded as 1002, with the exception message as text.
                        response.setCode(1002);
                        response.setMessage(String.valueOf(ex.getMessage()));
                    }

                    this$0.runOnUiThread(new DialogRunnable(false, this$0, 0));
                    if (!response.isSuccess()) {
                        int code = response.getCode();
                        String text = null;

                        // Both branches read message, so the variant does not change the text
                        // shown.
                        switch (response.variant) {
                            case 0:
                                text = response.message;
                                break;

                            default:
                                text = response.message;
                                break;
                        }

                        // As with brands, no error is shown for a finishing or destroyed activity.
                        if (this$0.isFinishing() || this$0.isDestroyed()) {
                            return;
                        }

                        // ErrorRunnable kind 1 receives the code and text and runs on the main
                        // thread.
                        this$0.runOnUiThread(new ErrorRunnable(this$0, code, text, 1));
                    } else {
                        // setAvList receives the filtered categories before DeviceTypeRunnable
                        // kind 1 is posted, so the list is in place when that runs.
                        this$0.setAvList((ArrayList) response.payload);
                        this$0.runOnUiThread(new DeviceTypeRunnable(this$0, 1));
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("remoteble");
                }
                break;
            }
            case 12: {
                LearnKeyActivity this$02 = (LearnKeyActivity) target;

                Intrinsics.checkNotNullParameter(this$02, "$activity");
                DeviceConnection dc = this$02.getConnectionHandle();
                // With no connection handle, nothing is sent and no error is raised.
                if (dc != null) {
                    // deviceCode is read without a check, so a null one throws when buildCommand
                    // is called.
                    DeviceCode code2 = this$02.deviceCode;
                    VirtualDevice irDevice = this$02.irDevice;
                    if (irDevice != null) {
                        // The command depends on whether the device's stPower is exactly "0", via
                        // isPowerOff.
                        String command = code2.buildCommand(irDevice.isPowerOff());
                        // CurrentVirtualDeviceId must hold a decimal integer. When it is unset,
                        // the default "" reaches parseInt, which throws NumberFormatException.
                        String pref = this$02.getSharedPreferences("localData1", Context.MODE_PRIVATE).
                                getString("CurrentVirtualDeviceId", "");
                        // The pref is parsed as decimal, so "3" is passed as 3.
                        DeviceConnection.sendCommandWithDefaults(dc, 2612, command,
                                Integer.parseInt(pref != null ? pref : ""),
                                null, null, 120);
                    } else {
                        // Unlike a missing connection, a missing irDevice throws instead of being
                        // skipped.
                        Intrinsics.throwUninitializedPropertyAccessException("irDevice");
                    }
                }

                break;
            }
            case 13: {
                LearnSearchActivity activity = (LearnSearchActivity) target;
                Intrinsics.checkNotNullParameter(activity, "$activity");
                // Only the connection dialog is updated. Boolean.FALSE is passed as an object, not
                // a primitive.
                activity.updateConnectionDialog(true, Boolean.FALSE);
                break;
            }
            case 14: {
                ManageLearnKeyActivity this$03 = (ManageLearnKeyActivity) target;
                Intrinsics.checkNotNullParameter(this$03, "this$0");
                // The adapter is attached here, and this case must run on the UI thread because it
                // touches a view.
                ListView brandsList = (ListView) this$03.findViewCached(R.id.ivBrand);
                // brandAdapter is attached as it is, so a null one leaves the list with no
                // adapter.
                brandsList.setAdapter(this$03.brandAdapter);
                break;
            }
            default: {
                // Every kind outside 0–14 ends up here: one settling step of a side sheet's drag
                // helper.
                ViewDragHelper helper = (ViewDragHelper) target;
                // continueSettling(true) defers the drag callbacks and returns whether settling is
                // still under way. The result is dropped, so each run advances the settle by one
                // step only.
                helper.continueSettling(true);
                break;
            }
        }
    }
}
