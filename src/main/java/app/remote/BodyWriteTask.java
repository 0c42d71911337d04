package app.remote;

import android.util.Log;

import com.app.lorderex.connection.bluetoothutil.BtSmartService;

import kotlin.jvm.internal.Ref;

/**
 * This is the same characteristic write as ConnectionTask kind 0, but with typed fields, so only
 * nextData.element is cast.
 */
public final class BodyWriteTask implements Runnable {
    public final BleRemoteConnection connection;
    public final Ref.ObjectRef nextData;
    public final int command;
    public final BleRemoteConnection.WriteCallback callback;

    public BodyWriteTask(BleRemoteConnection connection, int command, Ref.ObjectRef nextData, BleRemoteConnection.WriteCallback callback) {
        this.connection = connection;
        this.command = command;
        this.nextData = nextData;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int status = command;
        BleRemoteConnection connection = this.connection;
        Ref.ObjectRef nextData = this.nextData;
        BleRemoteConnection.WriteCallback callback = this.callback;

        // command is passed as the status argument, and nextData.element must be a byte array or
        // this throws.
        connection.btSmartService.writeCharacteristic(status, connection.gatt, callback, BtSmartService.USER_SERVICE_UUID, BtSmartService.CHARACTERISTIC_UUID, (byte[])nextData.element);
        Log.d("status", "Body");
    }

}
