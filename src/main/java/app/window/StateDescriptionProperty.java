/*
 * Reads, writes and compares a view's accessibility state description through ViewCompat.
 */
package app.window;

import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;

public final class StateDescriptionProperty {
   public final void applyValue(View view, Object value) {
      ViewCompat.setStateDescription(view, (CharSequence) value);
   }

   public final boolean valuesDiffer(Object oldValue, Object newValue) {
      // TextUtils.equals treats two nulls as equal and compares other text by content, so two
      // separate "on" strings do not differ.
      return !TextUtils.equals((CharSequence) oldValue, (CharSequence) newValue);
   }

   public StateDescriptionProperty() {
   }

   public final Object readValue(View view) {
      return ViewCompat.getStateDescription(view);
   }
}
