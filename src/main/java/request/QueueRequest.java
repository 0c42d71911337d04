/*
 * Mutable holder that a caller fills field by field before queuing; unset fields stay null and
 * command stays 0.
 */
package request;

import java.util.ArrayList;
import java.util.HashMap;

import aircon.DeviceCode;
import app.remote.DeviceConnection;

/** A command waiting in app.remote.RequestQueue: value goes out as the hex payload. */
public final class QueueRequest {
    public int command;
    public byte[] value;
    public DeviceConnection connection;
    public Integer number;
    public HashMap<String, ArrayList<DeviceCode>> codeMap;
    public String extra;
}
