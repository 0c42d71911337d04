package app.appearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import androidx.activity.result.c;

import attrs.TextAttrs;
import util.FontLoader;

public final class TextAppearance {
	public final int fontFamily;
	public final String fontFamilyName;
	public float textSize;
	public ColorStateList textColor;
	public final int textStyle;
	public final ColorStateList shadowColor;
	public final float shadowDx;
	public final float shadowDy;
	public final float shadowRadius;
	public final float letterSpacing;
	public final int fontId;
	public Typeface typeface;
	public boolean fontLoaded = false;
	public final boolean hasLetterSpacing;

	public TextAppearance(Context context, int styleResId) {
		// Indices read below are positions in TextAttrs.TEXT_APPEARANCE; reordering that array
		// changes what each field gets.
		TypedArray array = context.obtainStyledAttributes(styleResId, TextAttrs.TEXT_APPEARANCE);
		this.textSize = array.getDimension(0, 0.0f);
		this.textColor = ThemeResources.loadColorStateList(context, array, 3);
		ThemeResources.loadColorStateList(context, array, 4);
		ThemeResources.loadColorStateList(context, array, 5);
		this.textStyle = array.getInt(2, 0);
		this.fontFamily = array.getInt(1, 1);
		// Attribute 12 wins over 10 when both are set; the font id and name come from the same
		// one.
		int fontFamilyAttr = array.hasValue(12) ? 12 : 10;
		this.fontId = array.getResourceId(fontFamilyAttr, 0);
		this.fontFamilyName = array.getString(fontFamilyAttr);
		array.getBoolean(14, false);
		this.shadowColor = ThemeResources.loadColorStateList(context, array, 6);
		this.shadowDx = array.getFloat(7, 0.0f);
		this.shadowDy = array.getFloat(8, 0.0f);
		this.shadowRadius = array.getFloat(9, 0.0f);
		array.recycle();
		TypedArray spacingArray = context.obtainStyledAttributes(styleResId, TextAttrs.LETTER_SPACING);
		// Kept separate so an absent value leaves the paint's spacing alone while an explicit 0
		// still applies.
		this.hasLetterSpacing = spacingArray.hasValue(0);
		this.letterSpacing = spacingArray.getFloat(0, 0.0f);
		spacingArray.recycle();
	}

	// Reports the typeface through the callback, loading the font resource asynchronously when needed.
	public void loadFont(Context context, c callback) {
		// A typeface is set before any callback fires: the loaded font or the fallback.
		if (this.isFontAvailable(context)) {
			this.loadTypeface(context);
		} else {
			this.applyFallbackTypeface();
		}
		int fontId = this.fontId;
		// No font resource, so the current typeface is reported at once with synchronous true.
		if (fontId == 0) {
			this.fontLoaded = true;
		}
		if (this.fontLoaded) {
			callback.r(this.typeface, true);
			return;
		}
		try {
		    FontLoader.Callback call = new FontLoader.Callback() {
				@Override
				public void onFailed(int reason) {
					TextAppearance.this.fontLoaded = true;
					callback.q(reason);
				}

				@Override
				public void onFontRetrieved(Typeface font) {
					TextAppearance.this.typeface = Typeface.create(font, TextAppearance.this.textStyle);
					TextAppearance.this.fontLoaded = true;
					callback.r(TextAppearance.this.typeface, false);
				}
			};
            // A restricted context reports failure -4 without requesting the font.
            if (!context.isRestricted()) {
			    FontLoader.request(context, fontId, new TypedValue(), 0, call, false, false);
			} else {
			    call.fail(-4);
			}
		} catch (Resources.NotFoundException e) {
			this.fontLoaded = true;
			callback.q(1);
		} catch (Exception e) {
			Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
			this.fontLoaded = true;
			callback.q(-3);
		}
	}

	public boolean isFontAvailable(Context context) {
		int fontId = this.fontId;
		Typeface typefaceResult = null;
		if (fontId != 0) {
			if (!context.isRestricted()) {
				// True only when this call returns a typeface directly; fontId 0 or a restricted
				// context gives false.
				typefaceResult = FontLoader.request(context, fontId, new TypedValue(), 0, null, false, true);
			}
		}
		return typefaceResult != null;
	}

	public void applyFont(Context context, TextPaint paint, c callback) {
		if (this.isFontAvailable(context)) {
			Typeface loaded = this.loadTypeface(context);
			this.applyToPaint(context, paint, loaded);
		} else {
			this.applyFallbackTypeface();
			// The paint gets the fallback now; PaintFontCallback reapplies once the real font
			// arrives.
			this.applyToPaint(context, paint, this.typeface);
			this.loadFont(context, new PaintFontCallback(this, context, paint, callback));
		}
	}

	public void applyToPaint(Context context, TextPaint textPaint, Typeface tf) {
		Typeface typeface = FontConfig.matchConfiguration(context.getResources().getConfiguration(), tf);
		if (typeface != null) {
			tf = typeface;
		}
		textPaint.setTypeface(tf);
		// Only style bits the typeface lacks are faked: textStyle 3 with a bold typeface (style 1)
		// gives 3 & ~1 = 2, so just the -0.25 skew. tf must be non-null.
		int styleToApply = ~tf.getStyle() & this.textStyle;
		textPaint.setFakeBoldText((styleToApply & 1) != 0);
		textPaint.setTextSkewX((styleToApply & 2) != 0 ? -0.25f : 0.0f);
		textPaint.setTextSize(this.textSize);
		if (this.hasLetterSpacing) {
			textPaint.setLetterSpacing(this.letterSpacing);
		}
	}

	public void applyFallbackTypeface() {
		Typeface createdTypeface = this.typeface;
		int style = this.textStyle;
		// An existing typeface is kept; otherwise the family name, then fontFamily 1 to 3, then
		// DEFAULT.
		if (createdTypeface == null) {
			String fontFamilyName = this.fontFamilyName;
			if (fontFamilyName != null) {
				createdTypeface = Typeface.create(fontFamilyName, style);
			}
		}
		if (createdTypeface == null) {
			switch (this.fontFamily) {
				case 1:
					createdTypeface = Typeface.SANS_SERIF;
					break;
				case 2:
					createdTypeface = Typeface.SERIF;
					break;
				case 3:
					createdTypeface = Typeface.MONOSPACE;
					break;
				default:
					createdTypeface = Typeface.DEFAULT;
					break;
			}
			createdTypeface = Typeface.create(createdTypeface, style);
		}
		this.typeface = createdTypeface;
	}

	public Typeface loadTypeface(Context context) {
		if (this.fontLoaded) {
			return this.typeface;
		}
		if (!context.isRestricted()) {
			try {
				this.typeface = FontLoader.fetch(context, fontId);
				if (this.typeface != null) {
					this.typeface = Typeface.create(this.typeface, this.textStyle);
				}
			} catch (UnsupportedOperationException e) {
			} catch (Resources.NotFoundException e) {
			} catch (Exception e) {
				Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
			}
		}
		// A fetched typeface is kept; otherwise applyFallbackTypeface supplies one. fontLoaded is
		// set even on failure, so no retry follows.
		this.applyFallbackTypeface();
		this.fontLoaded = true;
		return this.typeface;
	}

	public void applyTextAppearance(Context context, TextPaint paint, c callback) {
		this.applyFont(context, paint, callback);
		ColorStateList textColor = this.textColor;
		int color;
		if (textColor != null) {
			color = textColor.getColorForState(paint.drawableState, textColor.getDefaultColor());
		} else {
			// Opaque black, 0xFF000000, when no text color is set.
			color = -16777216;
		}

		paint.setColor(color);
		ColorStateList shadowColor = this.shadowColor;
		int shadowColorValue;
		if (shadowColor != null) {
			shadowColorValue = shadowColor.getColorForState(paint.drawableState, shadowColor.getDefaultColor());
		} else {
			shadowColorValue = 0;
		}

		float radius = this.shadowRadius;
		float dx = this.shadowDx;
		float dy = this.shadowDy;
		paint.setShadowLayer(radius, dx, dy, shadowColorValue);
	}
}
