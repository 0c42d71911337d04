/*
 * Stand-in for the Wi-Fi provisioning library's client implementation (no registry serves the library;
 * the tree's library files WifiScanTask, ConnectionCheckTask, GattCharacteristicRunnable and the
 * BlufiClientImpl branches of DispatchRunnable, CallbackRunnable, ErrorRunnable, LearnCodeRequestRunnable
 * and ActivityTaskRunnable run on it).
 *
 * It talks to the box over BLE GATT:
 *   service   SERVICE_UUID 5e7a0001-4f1c-4b8e-9a53-2c6d0b7e1f00
 *   write     WRITE_UUID   5e7a0002-4f1c-4b8e-9a53-2c6d0b7e1f00  (app -> box, write with response)
 *   notify    NOTIFY_UUID  5e7a0003-4f1c-4b8e-9a53-2c6d0b7e1f00  (box -> app; its 0x2902 descriptor is
 *             written when the box has one)
 * Each write and each notification is one whole frame:
 *   [type][n][n data bytes]   type = (subtype << 2) | k, k 0 = request, 1 = data; n = 0..255
 * App -> box:
 *   36 (9 << 2)       Wi-Fi list request, no data
 *   40 (10 << 2)      status request, no data
 *   44 (11 << 2)      set opmode: [opmode] (0 none, 1 station, 2 access point, 3 both)
 *   49 (12 << 2 | 1)  station credentials: [ssid length][ssid UTF-8][password UTF-8]
 *   53 (13 << 2 | 1)  access point credentials: same layout
 * Box -> app (the data frame of the request's subtype):
 *   37 (9 << 2 | 1)   Wi-Fi list: entries [ssid length][rssi, signed][ssid UTF-8], one after another
 *   41 (10 << 2 | 1)  status: [opmode][state, 0 = joined] and, when joined, [6-byte BSSID][SSID UTF-8]
 * The box answers nothing to opmode and credentials: configure reports 0 once each of its writes is
 * confirmed, and the box joins the network it was given. A reply that cannot be read reports -4000
 * through onError.
 */
package blufi.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.lorderex.tasks.CallbackRunnable;
import app.lorderex.tasks.DispatchRunnable;
import app.lorderex.tasks.GattCharacteristicRunnable;

import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.params.BlufiConfigureParams;

public final class BlufiClientImpl {
    /**
     * The box's own service and characteristics; the library's client instead looks for the BluFi
     * service 0000ffff-0000-1000-8000-00805f9b34fb with write characteristic ff01 and notify ff02.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("5e7a0001-4f1c-4b8e-9a53-2c6d0b7e1f00");
    public static final UUID WRITE_UUID = UUID.fromString("5e7a0002-4f1c-4b8e-9a53-2c6d0b7e1f00");
    public static final UUID NOTIFY_UUID = UUID.fromString("5e7a0003-4f1c-4b8e-9a53-2c6d0b7e1f00");
    static final UUID NOTIFY_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final int WIFI_LIST = 9 << 2, STATUS = 10 << 2, OPMODE = 11 << 2, STA = 12 << 2 | 1, SOFTAP = 13 << 2 | 1;

    public final BlufiClient client;
    public final Context context;
    public final BluetoothDevice device;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** One request at a time; tasks submitted after close() are dropped. */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(), task -> { Thread thread = new Thread(task, "provisioning"); thread.setDaemon(true); return thread; },
            new ThreadPoolExecutor.DiscardPolicy());
    /** Statuses of confirmed writes, taken by the request that waits for its write. */
    public final LinkedBlockingQueue<Integer> pending = new LinkedBlockingQueue<>();
    public volatile BlufiCallback listener;
    public volatile BluetoothGattCallback gattCallback;
    final GattCallback callback = new GattCallback(this);
    volatile BluetoothGatt gatt;
    BluetoothGattService service;
    BluetoothGattCharacteristic writeChar;
    BluetoothGattCharacteristic notifyChar;

    public BlufiClientImpl(BlufiClient client, Context context, BluetoothDevice device) {
        this.client = client;
        this.context = context;
        this.device = device;
    }

    public void connect() {
        gatt = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
    }

    public void close() {
        listener = null;
        gattCallback = null;
        executor.shutdownNow();
        BluetoothGatt gatt = this.gatt;
        this.gatt = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    /** Writes one frame of the given type (never encrypted) and waits until the box confirms it. */
    public boolean post(boolean encrypted, int type, byte[] data) throws InterruptedException {
        BluetoothGatt gatt = this.gatt;
        if (gatt == null || writeChar == null) {
            return false;
        }
        byte[] body = data == null ? new byte[0] : data;
        byte[] frame = new byte[body.length + 2];
        frame[0] = (byte) type;
        frame[1] = (byte) body.length;
        System.arraycopy(body, 0, frame, 2, body.length);
        pending.clear();
        writeChar.setValue(frame);
        writeChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if (!gatt.writeCharacteristic(writeChar)) {
            return false;
        }
        Integer status = pending.poll(5, TimeUnit.SECONDS);
        return status != null && status == BluetoothGatt.GATT_SUCCESS;
    }

    private boolean post(int type, byte[] data) {
        try {
            return post(false, type, data);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Posts the opmode. */
    public boolean postDeviceMode(int opmode) {
        return post(OPMODE, new byte[]{(byte) opmode});
    }

    /** Posts the station credentials. */
    public boolean postStaWifiInfo(BlufiConfigureParams params) {
        return post(STA, credentials(params));
    }

    /** Posts the access point credentials. */
    public boolean postSoftAPInfo(BlufiConfigureParams params) {
        return post(SOFTAP, credentials(params));
    }

    /**
     * Station or access point credentials go in one frame here; the library's client sends SSID
     * and password as separate data frames, then a connect command for the station.
     */
    private static byte[] credentials(BlufiConfigureParams params) {
        byte[] ssid = params.ssid.getBytes(StandardCharsets.UTF_8);
        byte[] password = params.password == null ? new byte[0] : params.password.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[1 + ssid.length + password.length];
        data[0] = (byte) ssid.length;
        System.arraycopy(ssid, 0, data, 1, ssid.length);
        System.arraycopy(password, 0, data, 1 + ssid.length, password.length);
        return data;
    }

    /** Reports the configure result to the callback. */
    public void reportResult(int code) {
        handler.post(new app.util.UiCallbackTask(code, 1, this));
    }

    public void requestDeviceStatus() {
        executor.submit(new Task() {
            @Override
            public void execute() {
                if (!post(STATUS, null)) {
                    reportStatus(-1002, new BlufiStatusResponse());
                }
            }
        });
    }

    private void reportStatus(int code, BlufiStatusResponse status) {
        handler.post(new DispatchRunnable(this, code, status, 1));
    }

    /** Reads one frame the box notified. */
    void receive(byte[] frame) {
        List<BlufiScanResult> networks = new ArrayList<>();
        try {
            int end = 2 + (frame[1] & 0xFF);
            if (frame[0] == WIFI_LIST + 1) {
                for (int i = 2; i < end; i += 2 + (frame[i] & 0xFF)) {
                    networks.add(new BlufiScanResult(new String(frame, i + 2, frame[i] & 0xFF, StandardCharsets.UTF_8), frame[i + 1]));
                }
                handler.post(new DispatchRunnable(this, 0, networks, 0));
                return;
            }
            if (frame[0] == STATUS + 1) {
                BlufiStatusResponse status = new BlufiStatusResponse();
                status.opmode = frame[2];
                status.joined = frame[3] == 0;
                if (status.joined) {
                    status.bssid = String.format(Locale.ENGLISH, "%02x:%02x:%02x:%02x:%02x:%02x",
                            frame[4], frame[5], frame[6], frame[7], frame[8], frame[9]);
                    status.ssid = new String(frame, 10, end - 10, StandardCharsets.UTF_8);
                }
                reportStatus(0, status);
                return;
            }
        } catch (RuntimeException e) {
            // falls through to the error below
        }
        handler.post(new CallbackRunnable(-4000, 0, this));
    }

    /** A request run on the executor. */
    public abstract static class Task implements Runnable {
        @Override
        public void run() {
            execute();
        }

        public abstract void execute();
    }

    /** Finds the provisioning service, forwards the GATT events the app's callback handles. */
    public static final class GattCallback extends BluetoothGattCallback {
        public final BlufiClientImpl client;

        GattCallback(BlufiClientImpl client) {
            this.client = client;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothGattCallback user = client.gattCallback;
            if (user != null) user.onConnectionStateChange(gatt, status, newState);
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = client.service = gatt.getService(SERVICE_UUID);
            client.writeChar = service == null ? null : service.getCharacteristic(WRITE_UUID);
            BluetoothGattCharacteristic notify = client.notifyChar = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
            if (notify != null) {
                gatt.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor config = notify.getDescriptor(NOTIFY_CONFIG_UUID);
                if (config != null) {
                    config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (gatt.writeDescriptor(config)) return;
                }
            }
            onDescriptorWrite(gatt, null, status);
        }

        /** The GATT is ready once notifications are on. */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            client.handler.post(new GattCharacteristicRunnable(this, gatt, client.service, client.writeChar, client.notifyChar));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            client.pending.offer(status);
            BluetoothGattCallback user = client.gattCallback;
            if (user != null) user.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            BluetoothGattCallback user = client.gattCallback;
            if (user != null) user.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            client.receive(value);
        }

        /** Before Android 13 notifications arrive here. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            client.receive(characteristic.getValue());
        }
    }
}
