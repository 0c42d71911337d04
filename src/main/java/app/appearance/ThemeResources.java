/*
 * Static helpers that read colors and drawables from style attributes, preferring
 * AppCompatResources for referenced resources and otherwise taking the array's own value. One more
 * helper checks for a large system font scale.
 */
package app.appearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

public final class ThemeResources {
	/**
	 * Tries the resource id through AppCompatResources first, falling back to the array's own value
	 * when there is no id or the load yields null.
	 */
	public static ColorStateList loadColorStateList(Context context, TypedArray attributes, int index) {
		if (attributes.hasValue(index)) {
			int resourceId = attributes.getResourceId(index, 0);
			// A literal color or drawable value has no resource id, so getResourceId returns 0 and
			// the direct read below handles it.
			if (resourceId != 0) {
				ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
				if (colorStateList != null) {
					return colorStateList;
				}
			}
		}

		// For an attribute that is absent this returns null, so callers must accept a null list.
		return attributes.getColorStateList(index);
	}

	/**
	 * Same lookup order as loadColorStateList, read from a TintTypedArray.
	 */
	public static ColorStateList loadColorStateListCompat(Context context, TintTypedArray tintArray, int index) {
		if (tintArray.hasValue(index)) {
			int resourceId = tintArray.getResourceId(index, 0);
			if (resourceId != 0) {
				ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
				if (colorStateList != null) {
					return colorStateList;
				}
			}
		}

		return tintArray.getColorStateList(index);
	}

	/**
	 * Same order for drawables, through AppCompatResources.
	 */
	public static Drawable loadDrawable(Context context, TypedArray attributes, int index) {
		if (attributes.hasValue(index)) {
			int resourceId = attributes.getResourceId(index, 0);
			if (resourceId != 0) {
				Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
				if (drawable != null) {
					return drawable;
				}
			}
		}

		return attributes.getDrawable(index);
	}

	public static boolean isLargeFontScale(Context context) {
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		// The threshold is inclusive: a font scale of 1.3 counts as large, 1.15 does not.
		return configuration.fontScale >= 1.3f;
	}
}
