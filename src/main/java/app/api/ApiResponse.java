/*
 * Holds one serializable API reply: a numeric code, a message, and a payload whose kind is tagged
 * by variant. The constructors pick the tag and an initial payload, callers then set code and
 * message, and isSuccess reads the code.
 */
package app.api;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

public final class ApiResponse implements Serializable {
    /**
     * Tells readers how to cast payload: every constructor pairs 0 with an ArrayList, 1 with a
     * String and 2 with a JSONObject.
     */
    public int variant;
    public int code = 0;
    public String message = "";
    public Object payload;

    // The argument is not kept; the payload starts out empty.
    public ApiResponse(Object ignored) {
        this.variant = 1;
        this.payload = "";
    }

    public ApiResponse(ArrayList payload) {
        this.variant = 0;
        this.payload = payload;
    }

    public ApiResponse(JSONObject payload) {
        this.variant = 2;
        this.payload = payload;
    }

    public ApiResponse() {
        this(new JSONObject());
    }

    // Variant 1 starts like the Object constructor, 2 like the no-arg one, any other like the ArrayList one.
    public ApiResponse(int variant) {
        if (variant == 1) {
            this.variant = 1;
            this.payload = "";
        } else if (variant == 2) {
            this.variant = 2;
            this.payload = new JSONObject();
        } else {
            this.variant = 0;
            this.payload = new ArrayList();
        }
    }

    public final boolean isSuccess() {
        // Two success codes are accepted, 1 and HTTP 200, while the default 0 fails.
        return code == 1 || code == HttpURLConnection.HTTP_OK;
    }

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMessage(String message) {
        this.message = message;
    }
}
