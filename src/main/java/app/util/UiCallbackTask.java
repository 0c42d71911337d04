/*
 * Defers one of several UI or connection callbacks to run later, each taking a single int. The
 * mode picks the branch and the type that target is cast to: a font-failure report, a Blufi
 * post-configure result, a BLE characteristic write of a packet buffer, an OTA failure dialog, a
 * search-screen state change, or a bottom-sheet state change. The int is passed through unchanged,
 * and its meaning depends on the branch.
 */
package app.util;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.app.lorderex.R;
import com.app.lorderex.connection.bluetoothutil.BtSmartService;
import com.app.lorderex.ota.OTAActivity;
import com.app.lorderex.ota.OtaFinishAction;
import com.app.lorderex.setup.SmartSearchActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.UUID;

import blufi.espressif.BlufiClientImpl;
import app.packet.PacketBuffer;
import app.remote.BleRemoteConnection;
import app.ui.dialogs.BaseDialog;
import app.ui.dialogs.ImageNoticeDialog;
import kotlin.jvm.internal.Intrinsics;

public final class UiCallbackTask implements Runnable {
    public final int mode;
    public final Object target;
    /**
     * Means, by mode, a font failure reason, a configure result, the first argument to
     * writeCharacteristic, an OTA error number, or a state value.
     */
    public final int code;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrievalFailed(this.code);
                break;
            case 1: {
                BlufiClientImpl client = (BlufiClientImpl) this.target;
                // With no listener set, mode 1 does nothing.
                if (client.listener != null) {
                    client.listener.onPostConfigureParams(this.code);
                }
                break;
            }
            case 2: {
                final BleRemoteConnection parentConnection = (BleRemoteConnection) this.target;
                int serviceConnected = this.code;
                Intrinsics.checkNotNullParameter(parentConnection, "$parentConnection");
                BtSmartService smartService = parentConnection.btSmartService;
                UUID serviceUuid = BtSmartService.SERVICE_UUID;
                UUID characteristicUuid = BtSmartService.CHARACTERISTIC_UUID;
                PacketBuffer packetBuffer = parentConnection.packetBuffer;
                BluetoothGatt gatt = parentConnection.gatt;
                BleRemoteConnection.ConnectionHandler callbackHandler = parentConnection.callbackHandler;

                // Sends the buffer's full byte contents using the connection's gatt and handler,
                // then marks the buffer's stage as 1; the "Head" log records that step.
                smartService.writeCharacteristic(serviceConnected, gatt, callbackHandler, serviceUuid, characteristicUuid, packetBuffer.toByteArray());
                packetBuffer.stage = 1;
                Log.d("status", "Head");
                break;
            }
            case 3: {
                final OTAActivity activity = (OTAActivity) this.target;
                int errorCode = this.code;
                Intrinsics.checkNotNullParameter(activity, "this$0");

                // Clears busy before showing the dialog. An error code of 5, for example, gives
                // the message "OTA update error - 5", and OK runs OtaFinishAction.
                activity.busy = false;
                BaseDialog noticeDialog = new ImageNoticeDialog(activity);
                noticeDialog.setTitle("OTA update fail");
                noticeDialog.setMessage("OTA update error - " + errorCode);
                noticeDialog.setCancelable(true);
                noticeDialog.setPositiveButton(R.string.OK, new OtaFinishAction(activity));
                noticeDialog.show();
                break;
            }
            case 4: {
                final SmartSearchActivity activity = (SmartSearchActivity) this.target;
                int state = this.code;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.applyState(state);
                break;
            }
            // Any mode outside 0–4 lands here, so target must then be a BottomSheetBehavior.
            default: {
                final BottomSheetBehavior behavior = (BottomSheetBehavior) this.target;
                int state = this.code;
                behavior.setState(state);
                break;
            }
        }
    }

    /**
     * Parameters come in a different order from the fields: code first, then mode, then target.
     */
    public UiCallbackTask(int code, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.code = code;
    }
}
