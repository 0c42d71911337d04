/*
 * Stand-in for the Wi-Fi provisioning library's client (no registry serves the library). The work,
 * the GATT service and the frames are in BlufiClientImpl (its top comment documents them).
 */
package blufi.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import app.lorderex.tasks.ConnectionCheckTask;
import blufi.espressif.params.BlufiConfigureParams;

/**
 * Lacks the security negotiation and custom data calls that the library's client offers.
 */
public class BlufiClient {
    public final BlufiClientImpl impl;

    public BlufiClient(Context context, BluetoothDevice device) {
        impl = new BlufiClientImpl(this, context, device);
    }

    /** Receives the connection, write and MTU events of the GATT. */
    public void setGattCallback(BluetoothGattCallback callback) {
        impl.gattCallback = callback;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        impl.listener = callback;
    }

    /** Connects; the callback's onGattPrepared() gets the provisioning service once it is found. */
    public void connect() {
        impl.connect();
    }

    /** Sends opmode and credentials; the callback's onPostConfigureParams() gets 0 or an error code. */
    public void configure(BlufiConfigureParams params) {
        impl.executor.submit(new ConnectionCheckTask(impl, params));
    }

    /** Asks the box for its status; the callback's onDeviceStatusResponse() gets it. */
    public void requestDeviceStatus() {
        impl.requestDeviceStatus();
    }

    public void close() {
        impl.close();
    }
}
