/*
 * A serializable pair of an int and a String, both final. The no-argument constructor gives key 0
 * and an empty value.
 */
package aircon;

import java.io.Serializable;

public final class IntKeyValue implements Serializable {
    public final int key;
    public final String value;

    public IntKeyValue() {
        this(0, "");
    }

    public IntKeyValue(int i, String str) {
        this.key = i;
        this.value = str;
    }
}
