package app.remote;

import android.content.Context;

import aircon.DeviceCode;
import aircon.DeviceInfo3;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DeviceConnection {

    public final String address;

    public final ConnectionHandler handler;
    public int connectionState;


    public DeviceConnection(Context ctx, DeviceInfo3 hardwareInfo,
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

        // The encoded command map and the raw bytes are always null here, and flag bits 1 and 8
        // have no effect. For example, flags 6 nulls direction and timeout.
        connection.sendCommand(command, direction, timeout, null, headers, base64Sample, null);
    }


}
