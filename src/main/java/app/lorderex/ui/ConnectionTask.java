/*
 * Runs one step of the scan screen's connection flow, chosen by action, against the ScanActivity
 * it holds. Action 0 handles a connection timeout, 1 hides the pairing dialog, 2 fetches a login
 * token from the server and schedules the next step, and 3 reports that the server could not be
 * reached. Action 4 connects by the saved address, 5 shows the connecting status, and any other
 * value starts a Wi-Fi scan on the client. Steps pass control to each other and to
 * ScanActivityTask by posting new instances with runOnUiThread, and all of them read the device
 * record kept on the activity.
 */
package app.lorderex.ui;

import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.app.lorderex.ScanActivity;
import com.app.lorderex.connection.DeviceConnectionService;

import app.api.IrCodeApi;
import app.api.TokenResponse;
import blufi.espressif.BlufiClient;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import aircon.HardwareInfo;
import app.lorderex.tasks.ActivityTaskRunnable;
import blufi.espressif.BlufiClientImpl;
import app.lorderex.tasks.WifiScanTask;
import app.remote.DeviceConnection;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class ConnectionTask implements Runnable {
    public final int action;
    public final ScanActivity activity;

    public ConnectionTask(ScanActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ScanActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                // Pending handler callbacks and messages are cleared first, so nothing queued
                // earlier on that handler runs after the timeout is reported.
                activity.getHandler().removeCallbacksAndMessages(null);
                activity.showPairingDialog(false);
                activity.showError("Connection timeout");
                try {
                    BlufiClient blufiClient = activity.blufiClient;
                    if (blufiClient != null) {
                        blufiClient.close();
                    }
                    // The field is cleared even when close was skipped, so later steps see no
                    // client.
                    activity.blufiClient = null;
                } catch (Exception e) {
                    // Ignore any errors during cleanup
                }
                // Release the device connection
                DeviceConnection extenderConfig = activity.getDeviceConnection();
                // The connection is released only when both it and the service exist, and the
                // handler passed must be non-null.
                if (extenderConfig != null && activity.getServiceC() != null) {
                    ScanActivity.ActivityHandler handler = activity.getHandlerC();
                    Intrinsics.checkNotNull(handler);
                    DeviceConnectionService.forgetConnection(extenderConfig, handler);
                }
                break;
            }
            case 1:
                activity.showPairingDialog(false);
                break;
            case 2: {
                IrCodeApi irCodeApi = new IrCodeApi(activity);
                HardwareInfo extenderInfo = activity.getDeviceInfo();
                // Both the master key and the region, which is sent as serialNo, must already be
                // on the device record; checkNotNull throws if either is missing.
                String masterKey = extenderInfo != null ? extenderInfo.masterKey : null;
                Intrinsics.checkNotNull(masterKey);
                HardwareInfo info = activity.getDeviceInfo();
                String serialNo = info != null ? info.region : null;
                Intrinsics.checkNotNull(serialNo);
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("masterKey", masterKey);
                builder.add("serialNo", serialNo);
                // The request is sent synchronously with execute, so this step blocks its thread
                // until the server answers.
                Request request = IrCodeApi.buildRequest(irCodeApi.baseUrl + irCodeApi.deviceLoginPath, builder, null, null);
                // Request a token for the extender from the server
                TokenResponse response;
                try {
                    ResponseBody body = irCodeApi.getClient().newCall(request).execute().body();
                    String json = body != null ? body.string() : null;
                    // A missing body gives a null string, which the JSONObject constructor
                    // rejects. That failure, and any network or parse failure, ends in the catch
                    // with a null response.
                    JSONObject object = new JSONObject(json);
                    response = new TokenResponse();
                    // The token is read only for code 200, so any other code leaves it unset.
                    if ((response.code = object.getInt("code")) == 200) {
                        response.token = object.getString("token");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    response = null;
                }
                activity.getHandler().removeCallbacksAndMessages(null);
                // The pairing dialog is hidden through ScanActivityTask step 4, whatever the
                // outcome.
                activity.runOnUiThread(new ScanActivityTask(activity, 4));
                Runnable next;
                // No response leads to step 3, a toast. A non-200 code is passed to
                // ActivityTaskRunnable and ends this step without posting a next one.
                if (response == null) {
                    next = new ConnectionTask(activity, 3);
                } else {
                    if (response.code != 200) {
                        activity.runOnUiThread(new ActivityTaskRunnable(2, activity, response));
                        break;
                    }
                    HardwareInfo extenderInfo2 = activity.getDeviceInfo();
                    if (extenderInfo2 != null) {
                        extenderInfo2.token = response.token;
                    }
                    Intrinsics.checkNotNull(extenderInfo2);
                    String name = extenderInfo2.brandName;
                    Intrinsics.checkNotNull(name);
                    // With the token stored, a record whose name contains the checked text
                    // reconnects through step 4, and any other record is saved through
                    // ScanActivityTask step 5. For example, code 200 with a name lacking that text
                    // goes to step 5.
                    next = StringsKt.contains(name, "Roomate", false) ? new ConnectionTask(activity, 4) : new ScanActivityTask(activity, 5);
                }
                activity.runOnUiThread(next);
                break;
            }
            case 3:
                Toast.makeText(activity, "Can't get server data", Toast.LENGTH_SHORT).show();
                break;
            case 4: {
                HardwareInfo extenderInfo3 = activity.getDeviceInfo();
                Intrinsics.checkNotNull(extenderInfo3);
                // Connects to the address that was saved when the scan result was tapped.
                activity.connect(extenderInfo3.macAddress);
                break;
            }
            case 5: {
                TextView textView = activity.getStatusPN();
                if (textView != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("extender connecting to ");
                    // Builds text such as "extender connecting to " followed by the activity's
                    // address value.
                    sb.append(activity.getDeviceAddressPN());
                    textView.setText(sb.toString());
                }
                break;
            }
            default: {
                Log.d("", "");
                // The Wi-Fi scan is submitted to the client's own executor, so it runs off this
                // thread. Nothing happens when no client is open.
                BlufiClient blufiClient = activity.blufiClient;
                if (blufiClient != null) {
                    BlufiClientImpl impl = blufiClient.impl;
                    impl.executor.submit(new WifiScanTask(impl));
                }
                break;
            }
        }
    }
}
