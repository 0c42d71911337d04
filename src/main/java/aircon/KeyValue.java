/*
 * A serializable pair of two Strings, both final. The no-argument constructor sets key and value
 * to empty strings.
 */
package aircon;

import java.io.Serializable;

public final class KeyValue implements Serializable {
    public final String key;
    public final String value;

    public KeyValue() {
        this("", "");
    }

    public KeyValue(String str, String str2) {
        this.key = str;
        this.value = str2;
    }
}
