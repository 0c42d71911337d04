package app.window;

import android.view.View;

import com.app.bleextender.R;

/**
 * Tag-backed accessibility property for screen reader focusability. Its values are Boolean, and it
 * is set and read through the API 28 calls.
 */
public final class ScreenReaderFocusableProperty extends ViewAccessibility.TagProperty {
   public ScreenReaderFocusableProperty() {
      super(R.id.tag_screen_reader_focusable, Boolean.class, 0, 28);
   }

   @Override
   public final void applyValue(View view, Object value) {
      ViewAccessibility.Api28Calls.setScreenReaderFocusable(view, (Boolean) value);
   }

   @Override
   public final boolean valuesDiffer(Object oldValue, Object newValue) {
      return !ViewAccessibility.TagProperty.booleansEqual((Boolean) oldValue, (Boolean) newValue);
   }

   @Override
   public final Object readValue(View view) {
      return ViewAccessibility.Api28Calls.isScreenReaderFocusable(view);
   }
}
