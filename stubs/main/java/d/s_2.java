/*
 * Stand-in for the Wi-Fi provisioning library's client (no registry serves the library). Callers also
 * name it common.ProvisionClient and tracking.Tracker. The work, the GATT service and the frames are in
 * app.lorderex.tasks.ConnectFragment (its top comment documents them).
 */
package d;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import app.lorderex.tasks.ConnectFragment;
import app.lorderex.tasks.ConnectionCheckTask;
import params.ConnectionParams;

public class s_2 {
    public final ConnectFragment impl;

    public s_2(Context context, BluetoothDevice device) {
        impl = new ConnectFragment(this, context, device);
    }

    /** Receives the connection, write and MTU events of the GATT. */
    public void setGattCallback(BluetoothGattCallback callback) {
        impl.gattCallback = callback;
    }

    public void setBlufiCallback(androidx.activity.result.c callback) {
        impl.listener = callback;
    }

    /** Connects; the callback's s() gets the provisioning service once it is found. */
    public void connect() {
        impl.connect();
    }

    /** Sends opmode and credentials; the callback's v() gets 0 or an error code. */
    public void configure(ConnectionParams params) {
        impl.executor.submit(new ConnectionCheckTask(impl, params));
    }

    /** Asks the box for its status; the callback's m() gets it. */
    public void requestDeviceStatus() {
        impl.requestDeviceStatus();
    }

    public void close() {
        impl.close();
    }

    /** close() under the name ScanActivity and ChoiceDialogListener call. */
    public void a() {
        close();
    }
}
