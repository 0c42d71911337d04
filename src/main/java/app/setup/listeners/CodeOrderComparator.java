/*
 * Sorts DeviceInfo entries by one number built from each entry's key and deviceId. Entries
 * therefore group by key and rise by deviceId within a key, as long as deviceId stays below
 * 100000.
 */
package app.setup.listeners;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import aircon.DeviceInfo;
import kotlin.jvm.internal.Intrinsics;

/**
 * Orders code entries by key * 100000 + deviceId, with a missing key or deviceId
 * counting as zero.
 */
public final class CodeOrderComparator<T> implements Comparator {
    @Override
    public final int compare(Object t, Object t2) {
        String str;
        Integer keyId;
        Integer codeNum;
        // Both arguments are cast to DeviceInfo, so elements of any other type fail with
        // ClassCastException. A non-numeric key or deviceId makes parseInt throw
        // NumberFormatException.
        DeviceInfo f = (DeviceInfo) t;
        if (f.key != null) {
            str = f.key;
            Intrinsics.checkNotNull(str);
            keyId = Integer.parseInt(str);
        } else {
            keyId = 0;
        }
        if (f.deviceId != null) {
            str = f.deviceId;
            Intrinsics.checkNotNull(str);
            codeNum = Integer.parseInt(str);
        } else {
            codeNum = 0;
        }
        // Example: key "3" with deviceId "42" gives 300042, and no key with deviceId "7" gives 7,
        // so the first entry sorts after the second.
        Integer num = (keyId * 100000 + codeNum);
        DeviceInfo f2 = (DeviceInfo) t2;
        if (f2.key != null) {
            str = f2.key;
            Intrinsics.checkNotNull(str);
            keyId = Integer.parseInt(str);
        } else {
            keyId = 0;
        }
        if (f2.deviceId != null) {
            str = f2.deviceId;
            Intrinsics.checkNotNull(str);
            codeNum = Integer.parseInt(str);
        } else {
            codeNum = 0;
        }
        return ComparisonsKt.compareValues(num, (keyId * 100000 + codeNum));
    }
}
