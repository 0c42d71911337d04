/*
 * Reads a text appearance style into fields once, then applies it to a TextPaint: typeface, faked
 * bold or skew, size, letter spacing, color and shadow. The typeface is resolved in stages. A
 * cached font resource is used at once. Otherwise a fallback is set right away from the family
 * name or the generic family, and the resource is fetched asynchronously, with PaintFontCallback
 * reapplying it when it arrives. The typeface and fontLoaded fields are shared by these steps, and
 * once fontLoaded is true the current typeface is reused without loading again.
 */
package app.appearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.math.MathUtils;

import com.google.android.material.R;
import com.google.android.material.resources.TextAppearanceFontCallback;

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
	/**
	 * Set once a final answer exists, whether a loaded font, a fallback after a failure, or no
	 * font resource at all; nothing here resets it.
	 */
	public boolean fontLoaded = false;
	public final boolean hasLetterSpacing;

	public TextAppearance(Context context, int styleResId) {
		// Indices read below are positions in R.styleable.TextAppearance; reordering that array
		// changes what each field gets.
		TypedArray array = context.obtainStyledAttributes(styleResId, R.styleable.TextAppearance);
		this.textSize = array.getDimension(0, 0.0f);
		this.textColor = ThemeResources.loadColorStateList(context, array, 3);
		ThemeResources.loadColorStateList(context, array, 4);
		ThemeResources.loadColorStateList(context, array, 5);
		this.textStyle = array.getInt(2, 0);
		// The default 1 selects sans serif in applyFallbackTypeface when no family name resolves.
		this.fontFamily = array.getInt(1, 1);
		// app:fontFamily wins over android:fontFamily (10) when both are set; the font id and name
		// come from the same one.
		int fontFamilyAttr = array.hasValue(R.styleable.TextAppearance_fontFamily) ? R.styleable.TextAppearance_fontFamily : 10;
		this.fontId = array.getResourceId(fontFamilyAttr, 0);
		this.fontFamilyName = array.getString(fontFamilyAttr);
		array.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
		this.shadowColor = ThemeResources.loadColorStateList(context, array, 6);
		this.shadowDx = array.getFloat(7, 0.0f);
		this.shadowDy = array.getFloat(8, 0.0f);
		this.shadowRadius = array.getFloat(9, 0.0f);
		array.recycle();
		TypedArray spacingArray = context.obtainStyledAttributes(styleResId, R.styleable.MaterialTextAppearance);
		// Letter spacing is applied only when the style sets it, so otherwise the paint keeps its
		// own spacing.
		this.hasLetterSpacing = spacingArray.hasValue(0);
		this.letterSpacing = spacingArray.getFloat(0, 0.0f);
		spacingArray.recycle();
	}

	// Reports the typeface through the callback, loading the font resource asynchronously when needed.
	public void loadFont(Context context, TextAppearanceFontCallback callback) {
		if (this.isFontAvailable(context)) {
			this.loadTypeface(context);
		} else {
			this.applyFallbackTypeface();
		}
		int fontId = this.fontId;
		// Without a font resource there is nothing to fetch, so the fallback chosen above is
		// final.
		if (fontId == 0) {
			this.fontLoaded = true;
		}
		// This is true both when the cached font was loaded above and after an earlier load
		// finished, and the typeface is then reported with synchronous set to true.
		if (this.fontLoaded) {
			callback.onFontRetrieved(this.typeface, true);
			return;
		}
		try {
		    ResourcesCompat.FontCallback call = new ResourcesCompat.FontCallback() {
				@Override
				public void onFontRetrievalFailed(int reason) {
					TextAppearance.this.fontLoaded = true;
					callback.onFontRetrievalFailed(reason);
				}

				@Override
				public void onFontRetrieved(Typeface font) {
					// The font is recreated with textStyle, so bold or italic from the style
					// carries over to the loaded family.
					TextAppearance.this.typeface = Typeface.create(font, TextAppearance.this.textStyle);
					TextAppearance.this.fontLoaded = true;
					callback.onFontRetrieved(TextAppearance.this.typeface, false);
				}
			};
            if (!context.isRestricted()) {
			    // With a null handler, ResourcesCompat delivers the result on the main thread.
			    ResourcesCompat.getFont(context, fontId, call, null);
			} else {
			    // A restricted context does not load resources, so failure goes through the same
			    // callback, which also sets fontLoaded.
			    call.callbackFailAsync(-4, null);
			}
		} catch (Resources.NotFoundException e) {
			// Both catch blocks mark loading finished, so later calls reuse the fallback typeface
			// instead of trying again.
			this.fontLoaded = true;
			callback.onFontRetrievalFailed(1);
		} catch (Exception e) {
			Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
			this.fontLoaded = true;
			callback.onFontRetrievalFailed(-3);
		}
	}

	public boolean isFontAvailable(Context context) {
		int fontId = this.fontId;
		Typeface typefaceResult = null;
		if (fontId != 0) {
			if (!context.isRestricted()) {
				// Only an already cached font counts; this never starts a load, and a restricted
				// context always gives false.
				typefaceResult = ResourcesCompat.getCachedFont(context, fontId);
			}
		}
		return typefaceResult != null;
	}

	public void applyFont(Context context, TextPaint paint, TextAppearanceFontCallback callback) {
		if (this.isFontAvailable(context)) {
			// On this path the caller's callback is not invoked, since the font is applied
			// synchronously.
			Typeface loaded = this.loadTypeface(context);
			this.applyToPaint(context, paint, loaded);
		} else {
			// The fallback is drawn now so the text shows at once, and the real font replaces it
			// through PaintFontCallback if it loads.
			this.applyFallbackTypeface();
			this.applyToPaint(context, paint, this.typeface);
			this.loadFont(context, new PaintFontCallback(this, context, paint, callback));
		}
	}

	public void applyToPaint(Context context, TextPaint textPaint, Typeface tf) {
		// A system font weight adjustment (API 31) is applied to a copy of the typeface.
		Configuration config = context.getResources().getConfiguration();
		// Example: a typeface of weight 400 with an adjustment of 300 becomes weight 700. Results
		// are clamped to 1..1000 and italic is kept.
		Typeface typeface = Build.VERSION.SDK_INT >= 31 && config.fontWeightAdjustment != 0 && config.fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED && tf != null
				? Typeface.create(tf, MathUtils.clamp(tf.getWeight() + config.fontWeightAdjustment, 1, 1000), tf.isItalic()) : null;
		if (typeface != null) {
			tf = typeface;
		}
		textPaint.setTypeface(tf);
		// Only the styles the typeface lacks are faked: textStyle 3 (bold italic) on a bold
		// typeface (style 1) gives ~1 & 3 = 2, so only the skew is applied.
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
		// An existing typeface, such as one loaded from the resource, is kept; only a null one is
		// rebuilt.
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
				// This is a synchronous fetch. A thrown error or a null result is covered by the
				// fallback below.
				this.typeface = ResourcesCompat.getFont(context, fontId);
				if (this.typeface != null) {
					this.typeface = Typeface.create(this.typeface, this.textStyle);
				}
			} catch (UnsupportedOperationException e) {
			} catch (Resources.NotFoundException e) {
			} catch (Exception e) {
				Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
			}
		}
		this.applyFallbackTypeface();
		// Marked loaded even after a failure, so a later loadFont reports this typeface
		// synchronously instead of fetching again.
		this.fontLoaded = true;
		return this.typeface;
	}

	public void applyTextAppearance(Context context, TextPaint paint, TextAppearanceFontCallback callback) {
		this.applyFont(context, paint, callback);
		ColorStateList textColor = this.textColor;
		int color;
		if (textColor != null) {
			// The color is chosen for the paint's current drawable state, with the default color
			// used when no state matches.
			color = textColor.getColorForState(paint.drawableState, textColor.getDefaultColor());
		} else {
			// With no text color in the style the paint is set to opaque black.
			color = -16777216;
		}

		paint.setColor(color);
		ColorStateList shadowColor = this.shadowColor;
		int shadowColorValue;
		if (shadowColor != null) {
			shadowColorValue = shadowColor.getColorForState(paint.drawableState, shadowColor.getDefaultColor());
		} else {
			// With no shadow color the shadow layer uses 0, which is fully transparent.
			shadowColorValue = 0;
		}

		float radius = this.shadowRadius;
		float dx = this.shadowDx;
		float dy = this.shadowDy;
		paint.setShadowLayer(radius, dx, dy, shadowColorValue);
	}
}
