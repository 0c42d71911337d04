package app.appearance;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.activity.result.c;

public final class PaintFontCallback extends c {
	public final c callback;
	public final Context context;
	public final TextPaint textPaint;
	public final TextAppearance owner;

	public PaintFontCallback(TextAppearance owner, Context context, TextPaint textPaint, c callback) {
		this.owner = owner;
		this.context = context;
		this.textPaint = textPaint;
		this.callback = callback;
	}

	@Override
	public void q(int reason) {
		// Failure is forwarded unchanged; the paint is left as it is.
		this.callback.q(reason);
	}

	@Override
	public void r(Typeface typeface, boolean synchronous) {
		TextPaint paint = this.textPaint;
		// The paint is updated before forwarding, so the outer callback sees it with the new
		// typeface.
		this.owner.applyToPaint(this.context, paint, typeface);
		this.callback.r(typeface, synchronous);
	}
}
