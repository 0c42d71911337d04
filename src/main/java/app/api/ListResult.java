/*
 * Result of a list request: a status, a message, device codes and an AcInfo header, both non-null
 * at construction.
 */
package app.api;

import java.io.Serializable;
import java.util.ArrayList;

import aircon.AcInfo;
import aircon.DeviceCode;

public final class ListResult implements Serializable {
    public int status = 0;
    public String text = "";
	public ArrayList<DeviceCode> items;
	public AcInfo header;

    public ListResult() {
        this.items = new ArrayList<>();
        this.header = new AcInfo("", "", "", "", "", "", "", new ArrayList<>());
    }

    public final boolean isSuccess() {
        // Status 1 or 200 means success; the default 0 does not.
        return this.status == 1 || this.status == 200;
    }
}
