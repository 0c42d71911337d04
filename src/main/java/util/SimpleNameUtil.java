package util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Utility methods for extracting simple, human-readable names from
 * package-based names and other similar strings.
 *
 */

public final class SimpleNameUtil {

    /**
     * Get the last segment of the name, in lower case. If the name is empty,
     * ends with a period or does not contain a period, null is returned.
     *
     * @param name The name to process.
     * @return The lower-cased text after the last period, or null.
     */
    public static String lastSegment(String name) {
        // Empty or null input has no segment, so it returns null before any index lookup.
        if(TextUtils.isEmpty(name)) {
            return null;
        }

        if(name.endsWith(".")) {
            return null;
        }

        int lastSegment = name.lastIndexOf(".");
        if(lastSegment == -1) {
            return null;
        } else {
            // Locale.US keeps lowercasing the same on every device locale; "com.Example.MyApp"
            // gives "myapp".
            return name.substring(lastSegment + 1).toLowerCase(Locale.US);
        }
    }
}
