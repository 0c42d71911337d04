/*
 * Keeps no link state beyond the last write on each link: connect returns the BluetoothGatt that
 * callers keep and pass to writeCharacteristic. Each connection gets its own GattCallback, which
 * runs discovery, notification setup and the MTU request in turn before reporting ready to that
 * connection's Handler. Write confirmations go through writeHandlers and writeTags, filled when a
 * write is issued and read back in the callback.
 */
package com.app.lorderex.connection.bluetoothutil;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

/**
 * Bound service that connects an extender over GATT and writes its characteristics. Events go to the
 * Handler given to connect: 901 once the command service is ready (notifications on, MTU asked),
 * 902 when the link drops or the service is missing, NOTIFICATION (obj = the bytes) for each
 * notification of CHARACTERISTIC_UUID. A write is confirmed to the Handler given with it: what = the
 * tag it was written with, arg1 = the GATT status.
 */
public class BtSmartService extends Service {
    /** Command service: head frames are written to, and replies notified on, its CHARACTERISTIC_UUID. */
    public static final UUID SERVICE_UUID = UUID.fromString("3c9a0001-5b2d-4e8f-a1c7-0d6e2f4b8a19");
    /** Data service: body chunks are written to its CHARACTERISTIC_UUID. */
    public static final UUID USER_SERVICE_UUID = UUID.fromString("3c9a0002-5b2d-4e8f-a1c7-0d6e2f4b8a19");
    /**
     * The same UUID names the characteristic in both services; the service UUID passed to
     * writeCharacteristic picks head or body.
     */
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("3c9a0003-5b2d-4e8f-a1c7-0d6e2f4b8a19");
    /**
     * The standard client configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it asks
     * the extender to send notifications.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final int NOTIFICATION = 1;

    public class LocalBinder extends Binder {
        /**
         * Lets a client bound in the same process call the service directly.
         */
        public BtSmartService getOuter() {
            return BtSmartService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * Keyed by connection and overwritten by each write, so only the latest write's Handler and
     * tag are kept; a caller waits for one confirmation before the next write on that link.
     */
    private final HashMap<BluetoothGatt, Handler> writeHandlers = new HashMap<>();
    private final HashMap<BluetoothGatt, Integer> writeTags = new HashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public BluetoothGatt connect(BluetoothDevice device, Handler handler) {
        // autoConnect false connects directly now, over LE only.
        return device.connectGatt(this, false, new GattCallback(handler), BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Writes value with response. A missing characteristic or a refused write is confirmed at once
     * with GATT_FAILURE.
     */
    public void writeCharacteristic(int tag, BluetoothGatt gatt, Handler handler, UUID service, UUID characteristic, byte[] value) {
        BluetoothGattService s = gatt == null ? null : gatt.getService(service);
        BluetoothGattCharacteristic c = s == null ? null : s.getCharacteristic(characteristic);
        if (c != null) {
            writeHandlers.put(gatt, handler);
            writeTags.put(gatt, tag);
            c.setValue(value);
            c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
        // The short-circuit keeps gatt unused when no characteristic was found, which also covers
        // a null gatt. The failure message needs a non-null handler.
        if (c == null || !gatt.writeCharacteristic(c)) {
            Log.w("BtSmartService", "write refused: " + characteristic + " in " + service);
            handler.obtainMessage(tag, BluetoothGatt.GATT_FAILURE, 0).sendToTarget();
        }
    }

    final class GattCallback extends BluetoothGattCallback {
        final Handler handler;

        GattCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Example: success with STATE_DISCONNECTED gives 902; any non-success status gives 902
            // whatever the state; success with a state in between sends nothing.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                handler.sendEmptyMessage(902);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The discovery status is not checked; only a missing service or characteristic
            // reports 902.
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(CHARACTERISTIC_UUID);
            if (c == null || !gatt.setCharacteristicNotification(c, true)) {
                handler.sendEmptyMessage(902);
                return;
            }
            BluetoothGattDescriptor config = c.getDescriptor(CLIENT_CONFIG_UUID);
            // Without the descriptor no enabling write happens, so onDescriptorWrite will not fire
            // and the MTU request is made here.
            if (config == null) {
                gatt.requestMtu(512);
            } else {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(config);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            gatt.requestMtu(512);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // 901 is sent whatever status or MTU came back; this follows the descriptor write,
            // whose status is not checked either.
            handler.sendEmptyMessage(901);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A write not issued through writeCharacteristic has no entry and is ignored; the tag
            // is stored together with the handler, so it is set whenever h is.
            Handler h = writeHandlers.get(gatt);
            Integer tag = writeTags.get(gatt);
            if (h != null) {
                h.obtainMessage(tag, status, 0).sendToTarget();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Notifications from any other characteristic are dropped.
            if (CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
                handler.obtainMessage(NOTIFICATION, value).sendToTarget();
            }
        }
    }
}
