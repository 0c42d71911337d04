// Stand-in for the firmware-update (DFU) library, which no registry serves: its adapter. It connects
// to the device over GATT, loads the image file that DeviceSettings names through the library's
// loader (firmware.image.ImageLoader; file format in firmware.image.ImageUtils), sends the image in
// chunks and reports through BaseDeviceController.Callback.
//
// GATT: DFU service 4a5b0001-7c1e-4f2a-9d3b-6e8f00a1b2c3 with the characteristics
//   control 4a5b0002-7c1e-4f2a-9d3b-6e8f00a1b2c3 (write) and status 4a5b0003-7c1e-4f2a-9d3b-6e8f00a1b2c3 (notify).
// Frames written to control, each with response; the next one is written from onCharacteristicWrite,
// so a peer takes each frame before it passes that callback on:
//   0x01 START     version (4 bytes: major, minor, patch, build), image length (4 bytes, big-endian)
//   0x02 DATA      the next 1-19 bytes of the image
//   0x03 ACTIVATE
// The peer answers ACTIVATE with a notification (onCharacteristicChanged with the value) on status:
//   0x03, result. Result 0: all announced bytes arrived and the image is active; the peer's firmware
//   version becomes "major.minor.patch.build" in decimal (1.0.0.30, 1.2.6.0). Any other result refuses it.
// Reported: states 258 initialized, 1024 prepared (connected, DFU service found), 2049 connection failed
// or lost before an update, 2050 connection could not start; process states 514 started, 521 transfer
// started, 523 image waits for activeImage (DeviceSettings.enabled false), 258 image active; progress in %;
// errors: ImageLoader's OtaException codes, 4100 no image, 4112 connection failed or lost during an
// update, 4113 write refused, 4114 image refused by the device.
package dfu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import app.section.DeviceSettings;
import app.section.DownloadProgress;
import app.section.ImageInfo;
import firmware.error.OtaException;
import firmware.image.ImageLoader;
import firmware.model.FirmwareItem;
import firmware.model.ImageRequest;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class DeviceController extends BaseDeviceController {
    public static final UUID DFU_SERVICE = UUID.fromString("4a5b0001-7c1e-4f2a-9d3b-6e8f00a1b2c3");
    public static final UUID CONTROL = UUID.fromString("4a5b0002-7c1e-4f2a-9d3b-6e8f00a1b2c3");
    public static final UUID STATUS = UUID.fromString("4a5b0003-7c1e-4f2a-9d3b-6e8f00a1b2c3");
    static final byte START = 1;
    static final byte DATA = 2;
    static final byte ACTIVATE = 3;
    static final int CHUNK = 19;

    private static DeviceController instance;

    /** The callback of the DFU connection; null until initialize. */
    public GattCallback callback;
    private Context context;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic control;
    private boolean prepared;
    private String address;
    private int reconnects;
    private DeviceSettings settings;
    private FirmwareItem image;
    private int sent;

    public static synchronized DeviceController getInstance(Context context) {
        if (instance == null) instance = new DeviceController();
        instance.context = context.getApplicationContext();
        return instance;
    }

    @Override
    public boolean initialize() {
        if (callback == null) callback = new GattCallback();
        notifyStateChanged(258);
        return true;
    }

    /** Connects to params.address, trying params.reconnectTimes more times; 1024 reports it ready, 2049 or 2050 failed. */
    public boolean connectDevice(ConnectParams params) {
        reconnects = params.reconnectTimes;
        if (connect(params.address)) return true;
        notifyStateChanged(2050);
        return false;
    }

    /** Loads the image that settings name and sends it, connecting to settings.macAddress first when needed. */
    public boolean send(DeviceSettings settings) {
        notifyProcessStateChanged(514);
        ImageInfo info;
        try {
            info = ImageLoader.loadImage(new ImageRequest(context, 0, settings.kind, settings.firmwareFile,
                    settings.fileExtension, -1, null, false, false, false));
        } catch (OtaException e) {
            notifyError(e.errorCode);
            return false;
        }
        if (info == null || info.supportedItems.isEmpty()) {
            notifyError(4100);
            return false;
        }
        this.settings = settings;
        image = info.supportedItems.get(0);
        if (prepared && settings.macAddress.equals(address)) {
            startTransfer();
        } else if (!connect(settings.macAddress)) {
            fail(4112);
        }
        return true;
    }

    /** Activates the image that waits after its transfer, or drops it. */
    public void onActiveImage(boolean activate) {
        callback.listener = null;
        if (activate) write(new byte[] {ACTIVATE});
        else abort();
    }

    /** Stops a running update and drops the connection. */
    public void abort() {
        settings = null;
        image = null;
        disconnect();
    }

    /** Aborts and forgets the callbacks; addCallback initializes the adapter again. */
    public void close() {
        abort();
        callbacks.clear();
        callback = null;
    }

    private boolean connect(String address) {
        disconnect();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (callback == null || adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) return false;
        this.address = address;
        gatt = adapter.getRemoteDevice(address).connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
        return gatt != null;
    }

    private void disconnect() {
        BluetoothGatt old = gatt;
        gatt = null;
        prepared = false;
        if (old != null) {
            old.disconnect();
            old.close();
        }
    }

    /** The connection failed or dropped: try again while it never got ready, else report it. */
    private void lost() {
        boolean wasPrepared = prepared;
        disconnect();
        if (!wasPrepared && reconnects-- > 0 && connect(address)) return;
        if (image != null) fail(4112);
        else notifyStateChanged(2049);
    }

    private void fail(int error) {
        abort();
        notifyError(error);
    }

    private void startTransfer() {
        notifyProcessStateChanged(521);
        sent = 0;
        write(ByteBuffer.allocate(9).put(START).putInt(image.imageVersion).putInt(image.imageSize).array());
    }

    private void write(byte[] frame) {
        if (gatt == null) return;
        control.setValue(frame);
        if (!gatt.writeCharacteristic(control)) fail(4113);
    }

    public final class GattCallback extends BluetoothGattCallback {
        /** Set while an image waits for activeImage (process state 523). */
        public DeviceController listener;

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (g != gatt) return;
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) g.discoverServices();
            else lost();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (g != gatt) return;
            BluetoothGattService service = g.getService(DFU_SERVICE);
            if (service == null) {
                lost();
                return;
            }
            control = service.getCharacteristic(CONTROL);
            g.setCharacteristicNotification(service.getCharacteristic(STATUS), true);
            prepared = true;
            if (image != null) startTransfer();
            else notifyStateChanged(1024);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (g != gatt || image == null || c.getValue()[0] == ACTIVATE) return;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(4113);
            } else if (sent < image.imageSize) {
                int n = Math.min(CHUNK, image.imageSize - sent);
                byte[] frame = new byte[n + 1];
                frame[0] = DATA;
                System.arraycopy(image.data, sent, frame, 1, n);
                sent += n;
                notifyProgressChanged(new DownloadProgress(sent * 100 / image.imageSize));
                write(frame);
            } else if (settings.enabled) {
                write(new byte[] {ACTIVATE});
            } else {
                listener = DeviceController.this;
                notifyProcessStateChanged(523);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            if (g != gatt || image == null || value.length < 2 || value[0] != ACTIVATE) return;
            if (value[1] != 0) {
                fail(4114);
                return;
            }
            abort();
            notifyProcessStateChanged(258);
        }
    }
}
