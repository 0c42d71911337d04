package app.window;

import android.text.TextUtils;
import android.view.View;

import com.app.bleextender.R;

/**
 * Tag-backed pane title property. Its values are CharSequence, and it is set and read through the
 * API 28 calls.
 */
public final class PaneTitleProperty extends ViewAccessibility.TagProperty {
   @Override
   public final void applyValue(View view, Object value) {
      ViewAccessibility.Api28Calls.setAccessibilityPaneTitle(view, (CharSequence) value);
   }

   @Override
   public final boolean valuesDiffer(Object oldValue, Object newValue) {
      // TextUtils.equals compares content, so equal text in different CharSequence types, or two
      // nulls, counts as no change.
      return !TextUtils.equals((CharSequence) oldValue, (CharSequence) newValue);
   }

   public PaneTitleProperty() {
      super(R.id.tag_accessibility_pane_title, CharSequence.class, 8, 28);
   }

   @Override
   public final Object readValue(View view) {
      return ViewAccessibility.Api28Calls.getAccessibilityPaneTitle(view);
   }
}
