/*
 * Wraps a caller's font callback so that a font that arrives later is first applied to the stored
 * TextPaint through TextAppearance and then reported. TextAppearance.applyFont builds it when the
 * font is not yet cached.
 */
package app.appearance;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class PaintFontCallback extends TextAppearanceFontCallback {
	public final TextAppearanceFontCallback callback;
	public final Context context;
	public final TextPaint textPaint;
	public final TextAppearance owner;

	public PaintFontCallback(TextAppearance owner, Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
		this.owner = owner;
		this.context = context;
		this.textPaint = textPaint;
		this.callback = callback;
	}

	@Override
	public void onFontRetrievalFailed(int reason) {
		// A failure leaves the paint with the fallback typeface it already has and only informs
		// the caller.
		this.callback.onFontRetrievalFailed(reason);
	}

	@Override
	public void onFontRetrieved(Typeface typeface, boolean synchronous) {
		TextPaint paint = this.textPaint;
		// The paint gets the new typeface, style and size before the caller is told, so the
		// caller's callback sees an updated paint.
		this.owner.applyToPaint(this.context, paint, typeface);
		this.callback.onFontRetrieved(typeface, synchronous);
	}
}
