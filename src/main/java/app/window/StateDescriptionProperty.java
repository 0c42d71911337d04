package app.window;

import android.text.TextUtils;
import android.view.View;

import com.app.bleextender.R;

/**
 * Tag-backed state description property. Its values are CharSequence, and it is set and read
 * through the API 30 calls.
 */
public final class StateDescriptionProperty extends ViewAccessibility.TagProperty {
   @Override
   public final void applyValue(View view, Object value) {
      ViewAccessibility.Api30Calls.setStateDescription(view, (CharSequence) value);
   }

   @Override
   public final boolean valuesDiffer(Object oldValue, Object newValue) {
      // TextUtils.equals compares content, so equal text in different CharSequence types, or two
      // nulls, counts as no change.
      return !TextUtils.equals((CharSequence) oldValue, (CharSequence) newValue);
   }

   public StateDescriptionProperty() {
      super(R.id.tag_state_description, CharSequence.class, 64, 30);
   }

   @Override
   public final Object readValue(View view) {
      return ViewAccessibility.Api30Calls.getStateDescription(view);
   }
}
