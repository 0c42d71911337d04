/*
 * Defers one of several callbacks until run. It can forward scan or status results to the
 * provisioning client's listener, write a buffered packet to a BLE characteristic, or show a
 * non-cancelable network error dialog on one of four setup screens. `owner`, `code` and `payload`
 * are untyped slots whose meaning depends on `kind`. `run` casts them without checks, so whoever
 * creates the runnable must pair each kind with matching types. Kinds 0 and 1 do nothing when no
 * listener is registered. WifiScanTask creates kind 0 with code -1002 and an empty list when a
 * scan request cannot be posted.
 */
package app.lorderex.tasks;

import android.util.Log;
import android.view.View;

import app.remote.BleRemoteConnection;
import app.setup.listeners.BrandFinishAction;
import app.setup.listeners.LearnSearchFinishAction;
import app.setup.listeners.NoOpAlternateAction;
import app.setup.listeners.NoOpResultAction;
import app.setup.listeners.SmartSearchAction;
import app.setup.listeners.SmartSearchExitAction;
import app.setup.listeners.TestSearchFinishAction;
import app.setup.listeners.NoOpUnitAction;

import com.app.lorderex.R;
import com.app.lorderex.connection.bluetoothutil.BtSmartService;
import com.app.lorderex.setup.BrandActivity;
import com.app.lorderex.setup.LearnSearchActivity;
import com.app.lorderex.setup.SmartSearchActivity;
import com.app.lorderex.setup.TestSearchActivity;

import java.util.List;
import java.util.UUID;

import app.ui.dialogs.BaseDialog;
import app.ui.dialogs.ThemeDialog;

import blufi.espressif.BlufiClientImpl;
import blufi.espressif.response.BlufiStatusResponse;
import kotlin.jvm.internal.Intrinsics;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final int code;
    public final Object payload;

    /**
     * The argument order differs from CallbackRunnable: `owner` comes first and `kind` comes last.
     */
    public DispatchRunnable(Object owner, int code, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // kind selects how owner and payload are interpreted
        switch (kind) {
            // Scan result: `payload` must be a List, and `code` is passed through unchanged as the
            // listener's first argument.
            case 0: {
                BlufiClientImpl client = (BlufiClientImpl) owner;
                if (client.listener != null) {
                    client.listener.onDeviceScanResult(code, (List) payload);
                }
                return;
            }
            // Status result: `payload` must be a BlufiStatusResponse, or the cast throws before
            // the listener is checked.
            case 1: {
                BlufiClientImpl client = (BlufiClientImpl) owner;
                if (client.listener != null) {
                    client.listener.onDeviceStatusResponse(code, (BlufiStatusResponse) payload);
                }
                return;
            }
            // Here `code` is reused as a size argument and `payload` as the write handler. The
            // bytes are taken from `packetBuffer` at run time, so anything appended before `run`
            // is included in the write.
            case 2: {
                BleRemoteConnection connection = (BleRemoteConnection) owner;
                int payloadSize = code;
                BleRemoteConnection.ConnectionHandler handler = (BleRemoteConnection.ConnectionHandler) payload;
                // These checks throw if either object is null, before any write starts.
                Intrinsics.checkNotNullParameter(connection, "$parentConnection");
                Intrinsics.checkNotNullParameter(handler, "this$0");
                BtSmartService smartService = connection.btSmartService;
                UUID serviceUuid = BtSmartService.SERVICE_UUID;
                UUID characteristicUuid = BtSmartService.CHARACTERISTIC_UUID;
                byte[] data = connection.packetBuffer.toByteArray();
                smartService.writeCharacteristic(payloadSize, connection.gatt, handler, serviceUuid, characteristicUuid, data);
                Log.d("status", "Body");
                return;
            }
            // Brand screen: the progress bar is hidden first. The dialog then offers Exit through
            // BrandFinishAction and Discard through a shared no-op action.
            case 3: {
                BrandActivity activity = (BrandActivity) owner;
                String message = (String) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(message, "$message");
                activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
                BaseDialog builder = new ThemeDialog(activity);
                // `code` goes into the title; for example, code 500 gives "Network Error 500".
                // Kinds 4 and 5 and the default branch use the same format.
                builder.setTitle("Network Error " + code);
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setExitButton("Exit", new BrandFinishAction(activity));
                builder.setOptionButton(R.string.Discard, NoOpAlternateAction.INSTANCE);
                builder.show();
                return;
            }
            // Unlike kind 3, this first calls updateConnectionDialog(false, null) and finds the
            // progress bar through `getCachedView`.
            case 4: {
                LearnSearchActivity activity = (LearnSearchActivity) owner;
                String message = (String) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(message, "$message");
                activity.updateConnectionDialog(false, null);
                activity.getCachedView(R.id.progressBar).setVisibility(View.GONE);
                BaseDialog builder = new ThemeDialog(activity);
                builder.setTitle("Network Error " + code);
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setExitButton("Exit", new LearnSearchFinishAction(activity));
                builder.setOptionButton(R.string.Discard, NoOpResultAction.INSTANCE);
                builder.show();
                return;
            }
            // SmartSearchActivity gets Cancel and Retry buttons instead of Exit and Discard, and
            // no progress bar is touched.
            case 5: {
                SmartSearchActivity activity = (SmartSearchActivity) owner;
                String message = (String) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(message, "$message");
                BaseDialog builder = new ThemeDialog(activity);
                builder.setTitle("Network Error " + code);
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setCancelButton(R.string.Cancel, new SmartSearchExitAction(activity));
                builder.setOptionButton(R.string.Retry, new SmartSearchAction(activity));
                builder.show();
                return;
            }
            // Any kind outside 0 to 5 lands here, so an unexpected kind throws ClassCastException
            // unless `owner` is a TestSearchActivity.
            default: {
                TestSearchActivity activity = (TestSearchActivity) owner;
                String message = (String) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(message, "$message");
                BaseDialog builder = new ThemeDialog(activity);
                builder.setTitle("Network Error " + code);
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setExitButton("Exit", new TestSearchFinishAction(activity));
                builder.setOptionButton(R.string.Discard, NoOpUnitAction.INSTANCE);
                builder.show();
                return;
            }
        }
    }
}
