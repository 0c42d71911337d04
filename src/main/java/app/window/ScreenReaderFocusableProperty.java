/*
 * Reads, writes and compares whether a view is screen-reader focusable, through ViewCompat.
 */
package app.window;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ScreenReaderFocusableProperty {
   public ScreenReaderFocusableProperty() {
   }

   public final void applyValue(View view, Object value) {
      ViewCompat.setScreenReaderFocusable(view, (Boolean) value);
   }

   public final boolean valuesDiffer(Object oldValue, Object newValue) {
      // Null and false compare equal here, so a change from null to false does not count as a
      // difference.
      return Boolean.TRUE.equals(oldValue) != Boolean.TRUE.equals(newValue);
   }

   public final Object readValue(View view) {
      return ViewCompat.isScreenReaderFocusable(view);
   }
}
