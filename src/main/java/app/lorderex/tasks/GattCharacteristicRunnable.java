package app.lorderex.tasks;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import d.s_2;

/**
 * Passes a GATT service and two characteristics to the fragment listener, with the same effect as
 * LearnCodeRequestRunnable kind 0.
 */
public final class GattCharacteristicRunnable implements Runnable {
    public final BluetoothGatt gatt;
    public final BluetoothGattService service;
    public final BluetoothGattCharacteristic characteristic;
    public final BluetoothGattCharacteristic secondCharacteristic;
    public final ConnectFragment.GattCallback callback;

    public GattCharacteristicRunnable(ConnectFragment.GattCallback callback,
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
        ConnectFragment.GattCallback cb = callback;
        BluetoothGatt gatt = this.gatt;
        BluetoothGattService service = this.service;
        BluetoothGattCharacteristic characteristic = this.characteristic;
        BluetoothGattCharacteristic secondCharacteristic = this.secondCharacteristic;
        // The listener is read when the runnable runs, not when it is created. If it is null by
        // then, the event is dropped.
        if (cb.fragment.listener != null) {
            androidx.activity.result.c listener = cb.fragment.listener;
            s_2 tracker = cb.fragment.tracker;
            listener.s(gatt, service, characteristic, secondCharacteristic);
        }

    }
}
