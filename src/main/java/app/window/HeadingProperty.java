package app.window;

import android.view.View;

import com.app.bleextender.R;

/**
 * Tag-backed accessibility heading property. Its values are Boolean, and it is set and read
 * through the API 28 calls.
 */
public final class HeadingProperty extends ViewAccessibility.TagProperty {

    public HeadingProperty() {
        super(R.id.tag_accessibility_heading, Boolean.class, 0, 28);
    }

    @Override
    public final void applyValue(View view, Object value) {
        ViewAccessibility.Api28Calls.setAccessibilityHeading(view, (Boolean) value);
    }

    @Override
    public final boolean valuesDiffer(Object oldValue, Object newValue) {
        return !ViewAccessibility.TagProperty.booleansEqual((Boolean) oldValue, (Boolean) newValue);
    }

    @Override
    public final Object readValue(View view) {
        return ViewAccessibility.Api28Calls.isAccessibilityHeading(view);
    }

}
