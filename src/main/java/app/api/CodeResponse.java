/*
 * Serializable reply with a code, a text message and a payload tagged by variant, where 1 marks a
 * string and 2 a list. The constructors fill the tag and payload, callers set code and text, and
 * isSuccess reads the code.
 */
package app.api;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public final class CodeResponse implements Serializable {
    public int variant;
    public int code = 0;
    public String text = "";
    public Serializable payload;

    public CodeResponse(String payload, int variant) {
        // The variant is stored as given, so a string payload can carry any tag the caller passes.
        this.variant = variant;
        this.payload = payload;
    }

    public CodeResponse(ArrayList payload) {
        this.variant = 2;
        this.payload = payload;
    }

    public CodeResponse() {
        this("", 1);
    }

    // Variant 1 starts like the no-arg constructor, 2 with an empty list, any other as variant 0 with an empty string.
    public CodeResponse(int variant) {
        if (variant == 1) {
            this.variant = 1;
            this.payload = "";
        } else if (variant == 2) {
            this.variant = 2;
            this.payload = new ArrayList();
        } else {
            this.variant = 0;
            this.payload = "";
        }
    }

    public final boolean isSuccess() {
        // Same rule as ApiResponse: code 1 or 200 counts as success, the default 0 does not.
        return code == 1 || code == HttpURLConnection.HTTP_OK;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getText() {
        return this.text;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
