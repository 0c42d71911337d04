/*
 * Captures a GATT connection, a service and two characteristics at construction. When run, it
 * hands them to the listener of the client reached through the given GATT callback. The listener
 * is read at run time, not at construction, so a listener set or cleared in between is the one
 * that counts. With no listener, the objects are dropped.
 */
package app.lorderex.tasks;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClientImpl;

/**
 * Passes a GATT service and two characteristics to the provisioning client's listener, with the same
 * effect as LearnCodeRequestRunnable kind 0.
 */
public final class GattCharacteristicRunnable implements Runnable {
    public final BluetoothGatt gatt;
    public final BluetoothGattService service;
    public final BluetoothGattCharacteristic characteristic;
    public final BluetoothGattCharacteristic secondCharacteristic;
    /**
     * `callback` supplies the client whose listener receives the objects. It and its client must
     * be non-null, or `run` throws NullPointerException.
     */
    public final BlufiClientImpl.GattCallback callback;

    public GattCharacteristicRunnable(BlufiClientImpl.GattCallback callback,
                                      BluetoothGatt gatt,
                                      BluetoothGattService service,
                                      BluetoothGattCharacteristic characteristic,
                                      BluetoothGattCharacteristic secondCharacteristic) {
        this.callback = callback;
        this.gatt = gatt;
        this.service = service;
        this.characteristic = characteristic;
        this.secondCharacteristic = secondCharacteristic;
    }

    @Override
    public final void run() {
        if (callback.client.listener != null) {
            BlufiCallback listener = callback.client.listener;
            listener.onGattPrepared(gatt, service, characteristic, secondCharacteristic);
        }

    }
}
