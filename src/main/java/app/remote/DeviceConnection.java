package app.remote;

import android.content.Context;

import aircon.DeviceCode;
import aircon.HardwareInfo;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DeviceConnection {

    public final String address;

    public final ConnectionHandler handler;
    public int connectionState;


    public DeviceConnection(Context ctx, HardwareInfo hardwareInfo,
                            ConnectionHandler handler)
    {
        this.handler = handler;
        // The registry in ConnectionHandler removes a connection by this address.
        this.address = hardwareInfo.macAddress;
        // New connections start in state 902, the same value ConnectionHandler treats as
        // close-and-remove.
        this.connectionState = 902;
    }

    public abstract void close();

    public abstract void sendCommand(int command, String direction, Integer timeout, HashMap<String, String> headers, HashMap<String, ArrayList<DeviceCode>> encodedCommand64base, String b64sample, byte[] rawCmdByte);

    /**
     * The forms the callers use: data (the hex payload) goes in as direction, deviceId (the target
     * virtual device) as timeout, codes (the code map of 260112, {virtual device id: list of
     * DeviceCode}) as encodedCommand64base and keyId (the key of a stored device, 1301) as
     * b64sample; headers and rawCmdByte stay null. The reply comes back to the client handler with
     * what = command.
     */
    public final void sendCommand(int command) {
        sendCommand(command, null, null, null, null);
    }

    public final void sendCommand(int command, String data) {
        sendCommand(command, data, null, null, null);
    }

    public final void sendCommand(int command, String data, Integer deviceId) {
        sendCommand(command, data, deviceId, null, null);
    }

    public final void sendCommand(int command, String data, Integer deviceId, HashMap codes, String keyId) {
        sendCommand(command, data, deviceId, null, codes, keyId, null);
    }

    public abstract void onData(Object dataObj);

    /**
     * Calls sendCommand, passing null for every argument whose bit is set in flags
     * (2: direction, 4: timeout, 16: headers, 32: base64Sample).
     */

    public static void sendCommandWithDefaults(DeviceConnection connection, int command, String direction, Integer timeout, HashMap headers, String base64Sample, int flags) {
        if ((flags & 2) != 0) {
            direction = null;
        }

        if((flags & 4) !=0){
            timeout = null;
        }

        if((flags & 16)!=0){
            headers = null;
        }

        if((flags & 32) != 0){
            base64Sample = null;
        }

        // The callers' "headers" are the code map of 260112, so they go in as encodedCommand64base;
        // the headers slot and the raw bytes are always null here, and flag bits 1 and 8 have no
        // effect. For example, flags 6 nulls direction and timeout.
        connection.sendCommand(command, direction, timeout, null, headers, base64Sample, null);
    }

    // The same call under the names other callers use.
    public static void sendCommand(DeviceConnection connection, int command, String direction, Integer timeout, HashMap headers, String base64Sample, int flags) {
        sendCommandWithDefaults(connection, command, direction, timeout, headers, base64Sample, flags);
    }

    public static void sendCommand$default(DeviceConnection connection, int command, String direction, Integer timeout, HashMap headers, String base64Sample, int flags) {
        sendCommandWithDefaults(connection, command, direction, timeout, headers, base64Sample, flags);
    }

    public static void sendCommandDefaults$default(DeviceConnection connection, int command, String direction, Integer timeout, HashMap headers, String base64Sample, int flags) {
        sendCommandWithDefaults(connection, command, direction, timeout, headers, base64Sample, flags);
    }


}
