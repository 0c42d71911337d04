/*
 * Runs four steps of the smart search screen, chosen by the action number. Action 0 posts a code
 * search request (function_id 504) to the IrCodeApi endpoint, and adds a JSON signature body when
 * all four signature parts are set. On success it stores the returned id in statusText and sends
 * "STAND"; on failure it reports through DispatchRunnable on the UI thread. Action 1 builds and
 * shows the download progress dialog, which cannot be cancelled. Action 2 fills the result labels,
 * and any other action opens the hardware details screen. Checked exceptions from any branch leave
 * through sneakyThrow unwrapped.
 */
package app.setup.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import aircon.DeviceFilter;
import aircon.VirtualDevice;
import aircon.HardwareInfo;

import app.api.CodeResponse;
import app.api.IrCodeApi;
import app.lorderex.tasks.DispatchRunnable;
import app.lorderex.ui.AcConstants;

import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.R;
import com.app.lorderex.setup.SmartSearchActivity;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class SmartSearchTask implements Runnable {
    /**
     * Values 0 to 2 select a step; every other value opens the hardware details screen.
     */
    public final int action;
    public final SmartSearchActivity activity;

    public SmartSearchTask(SmartSearchActivity smartSearchActivity, int i) {
        this.action = i;
        this.activity = smartSearchActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            int i = this.action;
            SmartSearchActivity activity = this.activity;
            switch (i) {
                case 0: {
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    IrCodeApi irCodeApi = activity.commandSender;
                    // With no IrCodeApi set, the step returns without a request or any message.
                    if (irCodeApi != null) {
                        // The region, device id and brand id come from the irDevice fields keyId,
                        // stPower and stFan. Each must be non-null, and an unset irDevice throws
                        // an exception naming "irDevice".
                        VirtualDevice regionDevice = activity.irDevice;
                        if (regionDevice == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("irDevice");
                            throw null;
                        }
                        String region = regionDevice.keyId;
                        Intrinsics.checkNotNull(region);
                        VirtualDevice idDevice = activity.irDevice;
                        if (idDevice == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("irDevice");
                            throw null;
                        }
                        String deviceId = idDevice.stPower;
                        Intrinsics.checkNotNull(deviceId);
                        VirtualDevice brandDevice = activity.irDevice;
                        if (brandDevice == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("irDevice");
                            throw null;
                        }
                        String brandId = brandDevice.stFan;
                        Intrinsics.checkNotNull(brandId);
                        // checkNotNullParameter below throws if there is no current hardware.
                        HardwareInfo hardwareInfo = androidx.activity.ExtenderPrefs.currentHardware(activity);
                        String signature0 = activity.extraParam0;
                        String signature1 = activity.extraParam1;
                        String signature2 = activity.extraParam2;
                        String signature3 = activity.extraParam3;
                        Intrinsics.checkNotNullParameter(hardwareInfo, "hardwareInfo");
                        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                        clientBuilder.addInterceptor(new StethoInterceptor());
                        OkHttpClient client = clientBuilder.build();
                        FormBody.Builder formBuilder = new FormBody.Builder();
                        formBuilder.add("function_id", "504");
                        formBuilder.add("region", region);
                        formBuilder.add("deviceId", deviceId);
                        formBuilder.add("brandId", brandId);
                        // If isBw8492Model is true, the request sends AC20 with format DEFAULT.
                        // Otherwise it sends AC30, with format RTACMCU2 when isBw8459Model is true
                        // and RTACMCU when it is not.
                        formBuilder.add("ACSchema", !hardwareInfo.isBw8492Model() ? "AC30" : "AC20");
                        formBuilder.add("format", !hardwareInfo.isBw8492Model() ? hardwareInfo.isBw8459Model() ? "RTACMCU2" : "RTACMCU" : "DEFAULT");
                        RequestBody body;
                        // A JSON body is only sent when all four signature parts are known.
                        if (signature0 != null && signature1 != null && signature2 != null && signature3 != null) {
                            // The JSON body carries its own copy of function_id, region, deviceId
                            // and brandId, together with the nested signature.
                            JSONObject request = new JSONObject();
                            JSONObject signature = new JSONObject();
                            signature.put("keyId", "1");
                            signature.put("s0", signature0);
                            signature.put("s1", signature1);
                            signature.put("s2", signature2);
                            signature.put("s3", signature3);
                            signature.put("searchModel", "0");
                            request.put("function_id", "504");
                            request.put("region", region);
                            request.put("deviceId", deviceId);
                            request.put("brandId", brandId);
                            request.put("full", "0");
                            request.put("regionPreference", "GENERAL");
                            request.put("signature", signature);
                            request.put("customer_code", "YOUR_CUSTOMER_CODE");
                            String json = request.toString();
                            Intrinsics.checkNotNullExpressionValue(json, "JSONObject().apply {\n   \u2026\n            }.toString()");
                            // The body charset starts as UTF-8 and is replaced only when the JSON
                            // media type declares a valid charset.
                            Charset charset = StandardCharsets.UTF_8;
                            MediaType mediaType = irCodeApi.jsonMediaType;
                            if (mediaType != null) {
                                Charset declaredCharset;
                                try {
                                    // An illegal or unsupported charset name throws an
                                    // IllegalArgumentException subtype, and is then treated like a
                                    // missing one.
                                    String charsetName = mediaType.parameter("charset");
                                    if (charsetName != null) {
                                        declaredCharset = Charset.forName(charsetName);
                                    } else {
                                        declaredCharset = null;
                                    }
                                } catch (IllegalArgumentException e) {
                                    declaredCharset = null;
                                }
                                if (declaredCharset == null) {
                                    // When no usable charset is declared, "; charset=utf-8" is
                                    // appended, so "application/json" becomes "application/json;
                                    // charset=utf-8" to match the UTF-8 bytes.
                                    mediaType = MediaType.parse(mediaType + "; charset=utf-8");
                                } else {
                                    charset = declaredCharset;
                                }
                            }
                            // If jsonMediaType is null, the body is sent with no content type and
                            // UTF-8 bytes.
                            body = RequestBody.create(mediaType, json.getBytes(charset));
                        } else {
                            body = null;
                        }
                        Request request = IrCodeApi.buildRequest(irCodeApi.baseUrl + irCodeApi.servicePath, formBuilder, hardwareInfo, body);
                        // The code in this holder is set in one of three ways below: the HTTP
                        // status, the server's result_code, or 100504 on any exception.
                        CodeResponse codeResponse = new CodeResponse(1);
                        try {
                            // execute blocks until the reply arrives, so this branch must not run
                            // on the main thread, where Android rejects network calls.
                            Response response = client.newCall(request).execute();
                            int code = response.code();
                            if (code != 200) {
                                // For a non-200 reply the body is not read. The response is
                                // closed, and the HTTP status and message are stored; for example,
                                // a 500 reply gives code 500.
                                response.close();
                                codeResponse.setCode(code);
                                String message = response.message();
                                Intrinsics.checkNotNullExpressionValue(message, "response.message()");
                                codeResponse.setText(message);
                            } else {
                                ResponseBody responseBody;
                                // A null body passes null to JSONObject, and a body that is not
                                // JSON fails to parse. Both throw, and both land in the catch
                                // below.
                                JSONObject jsonResponse = new JSONObject((responseBody = response.body()) != null ? responseBody.string() : null);
                                codeResponse.setCode(jsonResponse.getInt("result_code"));
                                String resultDes = jsonResponse.getString("result_des");
                                Intrinsics.checkNotNullExpressionValue(resultDes, "jsonResponse.getString(\"result_des\")");
                                codeResponse.setText(resultDes);
                                // Only a result_code of 1 reads the conversation id. result_data
                                // is a JSON string and is parsed a second time for it.
                                if (codeResponse.getCode() == 1) {
                                    String conversationId = new JSONObject(jsonResponse.getString("result_data"))
                                            .getString("conversation_id");
                                    Intrinsics.checkNotNullExpressionValue(conversationId, "resultData.getString(\"conversation_id\")");
                                    codeResponse.payload = conversationId;
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in the call or the parsing becomes code 100504,
                            // including a missing result_code, result_des or result_data key.
                            // String.valueOf turns a null exception message into "null".
                            e.printStackTrace();
                            codeResponse.setCode(100504);
                            codeResponse.setText(String.valueOf(e.getMessage()));
                        }
                        // On success, statusText is set from the payload before
                        // sendCommand("STAND") runs.
                        if (codeResponse.isSuccess()) {
                            activity.statusText = (String) codeResponse.payload;
                            activity.sendCommand("STAND");
                        } else {
                            // Failures go to the UI thread through DispatchRunnable with the code,
                            // the text and action 5.
                            activity.runOnUiThread(new DispatchRunnable(activity, codeResponse.getCode(), codeResponse.getText(), 5));
                        }
                    }
                    return;
                }
                case 1: {
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // The layout is inflated without a parent. Its progress bar and text view are
                    // stored on the activity so code outside this dialog can update them.
                    View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_download, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setView(dialogView);
                    activity.progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar);
                    activity.progressText = (TextView) dialogView.findViewById(R.id.tvProgress);
                    builder.setCancelable(false);
                    builder.setTitle("Download Code");
                    AlertDialog dialog = builder.create();
                    activity.progressDialog = dialog;
                    dialog.show();
                    return;
                }
                case 2: {
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    DeviceFilter deviceFilter = activity.currentItem;
                    // currentItem must be set before this step, or the check throws.
                    Intrinsics.checkNotNull(deviceFilter);
                    View hiddenView;
                    // For "AC", the three label and content pairs are shown.
                    // For example, virtualDeviceId "24" displays "24℃".
                    if (Intrinsics.areEqual(deviceFilter.categoryId, "AC")) {
                        activity.findViewById(R.id.tvFanLabel).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.tvModeLabel).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.tvTempLabel).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.tvFanContent).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.tvModeContent).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.tvTempContent).setVisibility(View.VISIBLE);
                        ((TextView) activity.findViewById(R.id.tvFanContent)).setText(deviceFilter.codeNum);
                        ((TextView) activity.findViewById(R.id.tvModeContent)).setText(deviceFilter.region);
                        ((TextView) activity.findViewById(R.id.tvTempContent)).setText(deviceFilter.virtualDeviceId + "℃");
                        // tvKeyName is the one view hidden in the AC case, through the shared GONE
                        // call after the branch.
                        hiddenView = activity.findViewById(R.id.tvKeyName);
                    } else {
                        // Other categories show only tvKeyName, whose text AcConstants.describe
                        // builds from stPower and the current item's device name. The six AC views
                        // are hidden, the last one through hiddenView.
                        TextView tvKeyName = (TextView) activity.findViewById(R.id.tvKeyName);
                        tvKeyName.setVisibility(View.VISIBLE);
                        VirtualDevice irDevice = activity.irDevice;
                        if (irDevice == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("irDevice");
                            throw null;
                        }
                        String stPower = irDevice.stPower;
                        DeviceFilter currentItem = activity.currentItem;
                        tvKeyName.setText(AcConstants.Companion.describe(activity, stPower, currentItem != null ? currentItem.deviceName : null));
                        activity.findViewById(R.id.tvFanLabel).setVisibility(View.GONE);
                        activity.findViewById(R.id.tvModeLabel).setVisibility(View.GONE);
                        activity.findViewById(R.id.tvTempLabel).setVisibility(View.GONE);
                        activity.findViewById(R.id.tvFanContent).setVisibility(View.GONE);
                        activity.findViewById(R.id.tvModeContent).setVisibility(View.GONE);
                        hiddenView = activity.findViewById(R.id.tvTempContent);
                    }
                    hiddenView.setVisibility(View.GONE);
                    return;
                }
                default:
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // The started screen receives loadDevice set to true.
                    activity.startActivity(new Intent(activity, HardwareDetailsActivity.class).putExtra("loadDevice", true));
                    return;
            }
        } catch (Throwable thrown) {
            // Every Throwable from the branches is rethrown as is. This includes a JSONException
            // from put or getInt outside the inner try in action 0.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSON errors) without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable leaves unchanged. The declared
        // RuntimeException is never returned; the return type lets the caller write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
