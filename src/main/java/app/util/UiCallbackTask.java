package app.util;

import android.bluetooth.BluetoothGatt;
import android.util.Log;
import android.view.View;

import com.app.bleextender.R;
import com.app.bleextender.connection.bluetoothutil.BtSmartService;
import com.app.bleextender.ota.OTAActivity;
import com.app.bleextender.ota.OtaFinishAction;
import com.app.bleextender.setup.SmartSearchActivity;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.UUID;

import app.lorderex.tasks.EmptyList;
import app.packet.PacketBuffer;
import app.remote.BleRemoteConnection;
import app.ui.dialogs.BaseDialog;
import app.ui.dialogs.ImageNoticeDialog;
import m4.d_2;

/**
 * Runs one deferred UI or Bluetooth action chosen by mode. code carries the single int that branch
 * needs: a failure reason, value, state or error code.
 */
public final class UiCallbackTask implements Runnable {
    public final int mode;
    public final Object target;
    public final int code;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((FontCallbacks.TypefaceListener) this.target).onFontRetrievalFailed(this.code);
                break;
            case 1: {
                EmptyList list = (EmptyList) this.target;
                int value = this.code;
                // If no listener is registered, the value is dropped.
                if (list.listener != null) {
                    list.listener.onUpdate(value);
                }
                break;
            }
            case 2: {
                final BleRemoteConnection parentConnection = (BleRemoteConnection) this.target;
                int serviceConnected = this.code;
                int idleState = BleRemoteConnection.ConnectionHandler.IDLE;
                d_2.f(parentConnection, "$parentConnection");
                BtSmartService smartService = parentConnection.btSmartService;
                UUID serviceUuid = BtSmartService.SERVICE_UUID;
                UUID characteristicUuid = BtSmartService.CHARACTERISTIC_UUID;
                PacketBuffer packetBuffer = parentConnection.packetBuffer;
                BluetoothGatt gatt = parentConnection.gatt;
                BleRemoteConnection.ConnectionHandler callbackHandler = parentConnection.callbackHandler;

                // The whole buffer goes out in one write call, and stage is set to 1 only after
                // that call returns.
                smartService.writeCharacteristic(serviceConnected, gatt, callbackHandler, serviceUuid, characteristicUuid, packetBuffer.toByteArray());
                packetBuffer.stage = 1;
                Log.d("status", "Head");
                break;
            }
            case 3: {
                final OTAActivity activity = (OTAActivity) this.target;
                int errorCode = this.code;
                d_2.f(activity, "this$0");

                // busy is cleared before the dialog shows, so it is already false whether the user
                // confirms or cancels.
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
                int defaultProgress = SmartSearchActivity.DEFAULT_PROGRESS;
                d_2.f(activity, "this$0");
                activity.applyState(state);
                break;
            }
            // Any mode outside 0–4 lands here, so target must then be a SideSheetBehavior.
            default: {
                final SideSheetBehavior behavior = (SideSheetBehavior) this.target;
                int state = this.code;
                View view = (View) behavior.o.get();
                // If the view is no longer available, the state change is skipped without notice.
                if (view != null) {
                    behavior.t(view, state, false);
                }
                break;
            }
        }
    }

    /**
     * The parameter order is code, mode, target, unlike the field order. Swapping the first two
     * ints still compiles but runs the wrong branch.
     */
    public UiCallbackTask(int code, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.code = code;
    }
}
