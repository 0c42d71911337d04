/*
 * Stand-in for the Wi-Fi provisioning library's user callback (no registry serves the library); the app
 * overrides it (ScanActivity.resultCallback). Calls arrive on the main thread.
 */
package blufi.espressif;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;

/**
 * Holds only the events the app uses; the library's callback also reports security negotiation,
 * custom data and version results.
 */
public abstract class BlufiCallback {
    /** The Wi-Fi networks the box sees: status 0, or -1002 with no networks when the request was not sent. */
    public void onDeviceScanResult(int status, List<BlufiScanResult> results) {
    }

    /** The box's status: status 0, or -1002 when the request was not sent. */
    public void onDeviceStatusResponse(int status, BlufiStatusResponse response) {
    }

    /** The configure result: 0, or -3000 (opmode unknown), -3001 (opmode), -3002 (station), -3003 (access point). */
    public void onPostConfigureParams(int status) {
    }

    /** A reply the client could not read (-4000). */
    public void onError(int errorCode) {
    }

    /** The GATT is ready: the provisioning service and its write and notify characteristics, null when missing. */
    public void onGattPrepared(BluetoothGatt gatt, BluetoothGattService service, BluetoothGattCharacteristic writeChar,
                  BluetoothGattCharacteristic notifyChar) {
    }
}
