/*
 * Stand-in for the IR extender box (a device: not rebuilt). Under Robolectric it plays the box as the
 * app's GATT peer, for the start and the tests: it advertises as an extender, accepts every connection
 * and offers on each three services, answering from the state it keeps (the public fields):
 * - the command channel of app.remote.BleRemoteConnection (frames documented there; UUIDs in BtSmartService),
 * - the firmware update service of the DFU stand-in (dfu.DeviceController documents its frames),
 * - the Wi-Fi provisioning service of blufi.espressif.BlufiClientImpl (frames documented there).
 * The shadow reports a write only through onCharacteristicWrite, so the box wraps the app's callback and
 * takes each frame before it passes that callback on. Start it once Bluetooth is on:
 * new ExtenderBox("A4:C1:38:F0:0A:01").start() (the IR-code server stand-in knows this box).
 */
package app.remote;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.app.lorderex.connection.bluetoothutil.BtSmartService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import blufi.espressif.BlufiClientImpl;
import dfu.DeviceController;

/**
 * Plays the extender box as a BLE peer under Robolectric. start names the device, hooks GATT
 * connections and adds a scan result, and accept wraps each new GATT's callback in a Link that
 * serves three services from the box's public fields. A Link sees each app write through
 * onCharacteristicWrite and hands it to the command, firmware or Wi-Fi handler by characteristic.
 * It answers by calling the app's onCharacteristicChanged directly, then passes the write callback
 * on. A command is a head frame of two big-endian ints (command and body length), followed by body
 * chunks on the data characteristic until that length is met. drop disconnects every link.
 */
public final class ExtenderBox {
    /** The scan keeps names with this word when the record carries SIGNATURE. */
    public static final String NAME = "Conexum";
    /** Advertising element: complete list of 128-bit service UUIDs (type 7) naming the box's service. */
    static final byte[] SIGNATURE = {17, 7, 1, 109, 117, 120, 101, 110, 111, 67, 32, 99, 101, 116, 111, 109, 101, 82};
    static final byte DFU_START = 1, DFU_DATA = 2, DFU_ACTIVATE = 3;

    public final String address;
    public String model = "BW8613";
    public String hardwareVersion = "BW8613_0001";
    public String firmwareVersion = "1.2.6.0";
    public String masterKey = "3FAEA269C0B62C3B";
    public String powerSupply = "USB";
    public String zWaveFrequency = "EU";
    public String zWaveVersion = "7.18";
    public String battery = "80";
    public double temperature = 24.5;
    public double humidity = 45.2;
    /** AC status, hex: the payload of the last AC command (112942, answered with it as 112941). Power on, cool, 25 °C, fan auto. */
    public String acStatus = "00011F000000000000000000";
    public int selectedDevice;
    /** Code sets the app stored (260112): virtual device id -> its DeviceCode JSON array. */
    public final Map<String, String> codeSets = new TreeMap<>();
    /** Bytes of code data the box holds; a code set that would pass it is refused (260151). */
    public int memory = 1 << 20;
    /** Set, the box refuses every firmware image it is sent. */
    public boolean refusesImage;
    /** What learning reports (112301/112302): temperature, power, mode and fan of the remote's key, its IR data. */
    public String[] learnSearch = {"25", "ON", "COOL", "FAN AUTO"};
    public String learnedData = "26000C0040001A0019001A0032001A00";
    /** Z-Wave / configuration parameters by their byte (112992 sets, 112991 lists them). */
    public final Map<Integer, Integer> parameters = new TreeMap<>();
    /** Wi-Fi networks in reach (SSID -> RSSI), the opmode and the network the box joined. */
    public final Map<String, Integer> networks = new LinkedHashMap<>();
    public int opmode;
    public String joinedSsid;
    public String joinedPassword;
    public final byte[] bssid = {0x24, 0x0a, (byte) 0xc4, 0x12, 0x34, 0x56};
    /** Commands taken on the command channel, "command,body" each. */
    public final List<String> received = new ArrayList<>();
    final List<Link> links = new ArrayList<>();

    public ExtenderBox(String address) {
        this.address = address;
        parameters.put(0x1E, 2);
        parameters.put(0x22, 3);
        parameters.put(0x20, 0xFF);
        parameters.put(0x1C, 0x00);
        parameters.put(0x25, 0);
        parameters.put(0x35, 0);
        parameters.put(0x3D, 0);
        parameters.put(0x3E, 0xFF);
        networks.put("Home", -48);
        networks.put("Office", -71);
    }

    /** Advertises and accepts connections; the scan reports the box from now on. */
    public BluetoothDevice start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        ByteBuffer record = ByteBuffer.allocate(31);
        record.put(new byte[] {2, 1, 6}).put(SIGNATURE).put((byte) (NAME.length() + 1)).put((byte) 9)
                .put(NAME.getBytes(StandardCharsets.UTF_8));
        byte[] bytes = Arrays.copyOf(record.array(), record.position());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(bytes), -52, 0L));
        return device;
    }

    /** The link drops: every connected GATT of the box reports the disconnection. */
    public void drop() {
        for (Link link : new ArrayList<>(links)) {
            shadowOf(link.gatt).notifyDisconnection(address);
        }
        links.clear();
    }

    void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt peer = shadowOf(gatt);
        Link link = new Link(gatt, peer.getGattCallback());
        peer.setGattCallback(link);
        for (BluetoothGattService service : link.services) {
            peer.addDiscoverableService(service);
        }
        peer.allowCharacteristicNotification(link.command);
        peer.allowCharacteristicNotification(link.dfuStatus);
        peer.allowCharacteristicNotification(link.wifiNotify);
        links.add(link);
        new Handler(Looper.getMainLooper()).post(() -> peer.notifyConnection(address));
    }

    static BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(BtSmartService.CLIENT_CONFIG_UUID,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        service.addCharacteristic(c);
        return c;
    }

    /** Replies of the command channel: "what,field,...". */
    static String reply(Object... fields) {
        StringBuilder text = new StringBuilder();
        for (Object field : fields) {
            text.append(text.length() == 0 ? "" : ",").append(field);
        }
        return text.toString();
    }

    /** One connection: its GATT table, the frames it is taking, the app's callback behind it. */
    final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final List<BluetoothGattService> services = new ArrayList<>();
        final BluetoothGattCharacteristic command, data, dfuControl, dfuStatus, wifiWrite, wifiNotify;
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        int pendingCommand, pendingLength, lastProgress;
        int dfuVersion, dfuLength, dfuReceived;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
            int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
            int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
            BluetoothGattService commands = service(BtSmartService.SERVICE_UUID);
            command = characteristic(commands, BtSmartService.CHARACTERISTIC_UUID, write | notify);
            data = characteristic(service(BtSmartService.USER_SERVICE_UUID), BtSmartService.CHARACTERISTIC_UUID, write);
            BluetoothGattService dfu = service(DeviceController.DFU_SERVICE);
            dfuControl = characteristic(dfu, DeviceController.CONTROL, write);
            dfuStatus = characteristic(dfu, DeviceController.STATUS, notify);
            BluetoothGattService wifi = service(BlufiClientImpl.SERVICE_UUID);
            wifiWrite = characteristic(wifi, BlufiClientImpl.WRITE_UUID, write);
            wifiNotify = characteristic(wifi, BlufiClientImpl.NOTIFY_UUID, notify);
        }

        BluetoothGattService service(UUID uuid) {
            BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            services.add(service);
            return service;
        }

        void send(BluetoothGattCharacteristic c, byte[] value) {
            c.setValue(value);
            app.onCharacteristicChanged(gatt, c, value);
        }

        void reply(String text) {
            send(command, text.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] frame = c.getValue();
            if (status == BluetoothGatt.GATT_SUCCESS && frame != null) {
                if (c == command) head(frame);
                else if (c == data) body(frame);
                else if (c == dfuControl) dfu(frame);
                else if (c == wifiWrite) wifi(frame);
            }
            app.onCharacteristicWrite(g, c, status);
        }

        void head(byte[] frame) {
            ByteBuffer b = ByteBuffer.wrap(frame);
            pendingCommand = b.getInt();
            pendingLength = b.getInt();
            body.reset();
            lastProgress = 0;
            if (pendingLength == 0) answer(pendingCommand, "");
        }

        void body(byte[] chunk) {
            body.write(chunk, 0, chunk.length);
            int progress = body.size() * 100 / Math.max(pendingLength, 1);
            if (pendingCommand == 260112 && body.size() < pendingLength && progress != lastProgress) {
                lastProgress = progress;
                reply(ExtenderBox.reply(260141, progress));
            }
            if (body.size() == pendingLength) answer(pendingCommand, new String(body.toByteArray(), StandardCharsets.UTF_8));
        }

        /** Runs one command: fields deviceId, keyId, data, code map JSON. */
        void answer(int what, String text) {
            received.add(what + "," + text);
            String[] f = Arrays.copyOf(text.split(",", 4), 4);
            for (int i = 0; i < f.length; i++) if (f[i] == null) f[i] = "";
            switch (what) {
                case 10261: reply(ExtenderBox.reply(what, model)); break;
                case 10262: reply(ExtenderBox.reply(what, hardwareVersion)); break;
                case 198: reply(ExtenderBox.reply(what, masterKey)); break;
                case 1131: reply(ExtenderBox.reply(what, firmwareVersion)); break;
                case 1016: reply(ExtenderBox.reply(what, battery)); break;
                case 112943: reply(ExtenderBox.reply(what, temperature, humidity)); break;
                case 112941: reply(ExtenderBox.reply(what, acStatus)); break;
                case 112942:
                    acStatus = f[2];
                    reply(ExtenderBox.reply(112941, acStatus));
                    break;
                case 402:
                    selectedDevice = Integer.parseInt(f[0]);
                    reply(ExtenderBox.reply(what));
                    break;
                case 401:
                    codeSets.remove(f[0]);
                    reply(ExtenderBox.reply(what));
                    break;
                case 11295:
                    reply(ExtenderBox.reply(what, "Power supply=" + powerSupply, "Z-Wave frequency=" + zWaveFrequency,
                            "Z-Wave F/W version=" + zWaveVersion, "Firmware version=" + firmwareVersion));
                    break;
                case 112991: reply(configuration()); break;
                case 112992:
                    for (int i = 0; i + 4 <= f[2].length(); i += 4) {
                        parameters.put(Integer.parseInt(f[2].substring(i, i + 2), 16), Integer.parseInt(f[2].substring(i + 2, i + 4), 16));
                    }
                    reply(ExtenderBox.reply(what));
                    break;
                case 112301:
                case 112302:
                    reply(ExtenderBox.reply(1123011));
                    reply(ExtenderBox.reply(112301, learnSearch[0], learnSearch[1], learnSearch[2], learnSearch[3], learnedData));
                    reply(ExtenderBox.reply(1123012));
                    break;
                case 260112: reply(ExtenderBox.reply(store(f[3]))); break;
                // Key press (1301 stored key, 261 and 26 IR data, 2612 AC code), release (9909) and the rest.
                default: reply(ExtenderBox.reply(what)); break;
            }
        }

        /** Keeps the code sets of a 260112 map: 26015, or 260151 when unreadable or past the memory. */
        int store(String json) {
            try {
                JSONObject map = new JSONObject(json);
                Map<String, String> sets = new HashMap<>(codeSets);
                for (Iterator<String> ids = map.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    sets.put(id, map.getJSONArray(id).toString());
                }
                int size = 0;
                for (String set : sets.values()) size += set.length();
                if (size > memory) return 260151;
                codeSets.putAll(sets);
                return 26015;
            } catch (JSONException e) {
                return 260151;
            }
        }

        /** 112991: "key=label" for keys 1-7, as the configuration screen shows them. */
        String configuration() {
            DecimalFormat half = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
            int step = parameters.get(0x1E), period = parameters.get(0x22);
            byte offset = (byte) (int) parameters.get(0x25), percent = (byte) (int) parameters.get(0x35);
            String[] periods = {"Disabled", "15 minutes", "30 minutes", "1 hours", "2 hours", "3 hours", "4 hours"};
            return ExtenderBox.reply(112991,
                    "1=" + (step == 0 ? "Disabled" : half.format(step / 2.0) + "°C (" + step + "°F)"),
                    "2=" + (period < periods.length ? periods[period] : "Disabled"),
                    "3=" + (parameters.get(0x20) == 0xFF ? "Local" : parameters.get(0x1C) == 0xFF ? "External (High)" : "External (Normal)"),
                    "4=" + half.format(offset / 2.0) + "°C (" + offset + "°F)",
                    "5=" + percent + "%",
                    "6=" + (parameters.get(0x3D) == 0 ? "Power saving" : "Always keep"),
                    "7=" + (parameters.get(0x3E) == 0xFF ? "Enabled" : "Disabled"));
        }

        /** DFU frames: START version/length, DATA bytes, ACTIVATE -> status {3, result}. */
        void dfu(byte[] frame) {
            if (frame[0] == DFU_START) {
                ByteBuffer b = ByteBuffer.wrap(frame, 1, 8);
                dfuVersion = b.getInt();
                dfuLength = b.getInt();
                dfuReceived = 0;
            } else if (frame[0] == DFU_DATA) {
                dfuReceived += frame.length - 1;
            } else if (frame[0] == DFU_ACTIVATE) {
                boolean complete = dfuLength > 0 && dfuReceived == dfuLength && !refusesImage;
                if (complete) {
                    firmwareVersion = (dfuVersion >>> 24) + "." + ((dfuVersion >> 16) & 0xFF) + "." + ((dfuVersion >> 8) & 0xFF) + "." + (dfuVersion & 0xFF);
                }
                send(dfuStatus, new byte[] {DFU_ACTIVATE, (byte) (complete ? 0 : 1)});
            }
        }

        /** Provisioning frames [type][n][data]: 36 list, 40 status, 44 opmode, 49/53 credentials. */
        void wifi(byte[] frame) {
            int type = frame[0] & 0xFF;
            if (type == BlufiClientImpl.WIFI_LIST) {
                ByteArrayOutputStream list = new ByteArrayOutputStream();
                for (Map.Entry<String, Integer> network : networks.entrySet()) {
                    byte[] ssid = network.getKey().getBytes(StandardCharsets.UTF_8);
                    list.write(ssid.length);
                    list.write(network.getValue());
                    list.write(ssid, 0, ssid.length);
                }
                wifiReply(type + 1, list.toByteArray());
            } else if (type == BlufiClientImpl.STATUS) {
                ByteArrayOutputStream status = new ByteArrayOutputStream();
                status.write(opmode);
                status.write(joinedSsid == null ? 1 : 0);
                if (joinedSsid != null) {
                    byte[] ssid = joinedSsid.getBytes(StandardCharsets.UTF_8);
                    status.write(bssid, 0, bssid.length);
                    status.write(ssid, 0, ssid.length);
                }
                wifiReply(type + 1, status.toByteArray());
            } else if (type == BlufiClientImpl.OPMODE) {
                opmode = frame[2];
            } else if (type == BlufiClientImpl.STA && networks.containsKey(ssid(frame))) {
                joinedSsid = ssid(frame);
                int start = 3 + (frame[2] & 0xFF);
                joinedPassword = new String(frame, start, 2 + (frame[1] & 0xFF) - start, StandardCharsets.UTF_8);
            }
        }

        String ssid(byte[] frame) {
            return new String(frame, 3, frame[2] & 0xFF, StandardCharsets.UTF_8);
        }

        void wifiReply(int type, byte[] payload) {
            byte[] frame = new byte[payload.length + 2];
            frame[0] = (byte) type;
            frame[1] = (byte) payload.length;
            System.arraycopy(payload, 0, frame, 2, payload.length);
            send(wifiNotify, frame);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) links.remove(this);
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }
}
