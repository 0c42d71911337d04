package app.remote;

import android.util.Log;

import com.app.lorderex.R;
import com.app.lorderex.connection.bluetoothutil.BtSmartService;
import com.app.lorderex.setup.SmartSearchActivity;

import java.io.Serializable;

import app.ui.dialogs.BaseDialog;
import app.ui.dialogs.ThemeDialog;
import app.setup.listeners.SmartSearchDismissAction;
import app.setup.listeners.SmartSearchSelectAction;
import kotlin.jvm.internal.Ref;

/**
 * kind picks the branch and fixes the field types. For 0, target is a BleRemoteConnection, payload
 * a Ref.ObjectRef and extra a WriteCallback. Any other kind expects a SmartSearchActivity, a String
 * message and a String answer. Mismatched values throw ClassCastException in run.
 */
public final class ConnectionTask implements Runnable {
    public final Object target;
    public final int status;
    public final Serializable payload;
    public final Object extra;

    public ConnectionTask(Object target, int status, Serializable payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.status = status;
        this.payload = payload;
        this.extra = extra;
    }

    public final int kind;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                BleRemoteConnection connection = (BleRemoteConnection)this.target;
                Ref.ObjectRef nextData = (Ref.ObjectRef)this.payload;
                BleRemoteConnection.WriteCallback callback = (BleRemoteConnection.WriteCallback)this.extra;
                // status is sent as the first argument, and nextData.element must hold a byte array.
                connection.btSmartService.writeCharacteristic(this.status, connection.gatt, callback, BtSmartService.USER_SERVICE_UUID, BtSmartService.CHARACTERISTIC_UUID, (byte[])nextData.element);
                Log.d("status", "Body");
                return;
            }

            default: {
                SmartSearchActivity activity = (SmartSearchActivity)this.target;
                String message = (String)this.payload;
                String answer = (String)this.extra;
                BaseDialog dialog = new ThemeDialog(activity);
                dialog.setTitle("Network Error " + this.status);
                dialog.setMessage(message);
                // The dialog cannot be dismissed by back or outside touch, so the user must pick
                // Cancel or Retry.
                dialog.setCancelable(false);
                dialog.setNegativeButton(R.string.Cancel, new SmartSearchDismissAction(activity));
                // Retry passes the answer string to the select action.
                dialog.setPositiveButton(R.string.Retry, new SmartSearchSelectAction(activity, answer));
                dialog.show();
                return;
            }
        }
    }
}
