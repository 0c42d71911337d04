/*
 * Reads, writes and compares a view's accessibility heading flag through ViewCompat.
 */
package app.window;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class HeadingProperty {

    public HeadingProperty() {
    }

    public final void applyValue(View view, Object value) {
        ViewCompat.setAccessibilityHeading(view, (Boolean) value);
    }

    public final boolean valuesDiffer(Object oldValue, Object newValue) {
        // Null and false compare equal here, so a change from null to false does not count as a
        // difference.
        return Boolean.TRUE.equals(oldValue) != Boolean.TRUE.equals(newValue);
    }

    public final Object readValue(View view) {
        return ViewCompat.isAccessibilityHeading(view);
    }

}
