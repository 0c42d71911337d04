package app.appearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.e1_2;

import colors.ColorStates;
import drawables.DrawableCache;

public final class ThemeResources {
	/**
	 * Tries the resource id through ColorStates.load first, falling back to the array's own value
	 * when there is no id or the load yields null.
	 */
	public static ColorStateList loadColorStateList(Context context, TypedArray attributes, int index) {
		if (attributes.hasValue(index)) {
			int resourceId = attributes.getResourceId(index, 0);
			if (resourceId != 0) {
				ColorStateList colorStateList = ColorStates.load(context, resourceId);
				if (colorStateList != null) {
					return colorStateList;
				}
			}
		}

		return attributes.getColorStateList(index);
	}

	/**
	 * Same lookup order as loadColorStateList, read from an e1_2 array.
	 */
	public static ColorStateList loadColorStateListCompat(Context context, e1_2 tintArray, int index) {
		if (tintArray.l(index)) {
			int resourceId = tintArray.i(index, 0);
			if (resourceId != 0) {
				ColorStateList colorStateList = ColorStates.load(context, resourceId);
				if (colorStateList != null) {
					return colorStateList;
				}
			}
		}

		return tintArray.b(index);
	}

	/**
	 * Same order for drawables, through DrawableCache.load.
	 */
	public static Drawable loadDrawable(Context context, TypedArray attributes, int index) {
		if (attributes.hasValue(index)) {
			int resourceId = attributes.getResourceId(index, 0);
			if (resourceId != 0) {
				Drawable drawable = DrawableCache.load(context, resourceId);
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
		// Inclusive: a scale of 1.3 counts as large, 1.29 does not.
		return configuration.fontScale >= 1.3f;
	}
}
