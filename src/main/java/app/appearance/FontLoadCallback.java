/*
 * Font callback that hands a typeface to an ApplyFont target: the retrieved font on success, or
 * the typeface supplied at construction on failure.
 */
package app.appearance;

import android.graphics.Typeface;

import com.google.android.material.resources.CancelableFontCallback;
import com.google.android.material.resources.TextAppearanceFontCallback;

public final class FontLoadCallback extends TextAppearanceFontCallback {
    /**
     * Both callbacks deliver only while this is false, so setting it to true stops any later
     * delivery.
     */
    public boolean applied;
    public final CancelableFontCallback.ApplyFont callback;
    public final Typeface typeface;

    public FontLoadCallback(CancelableFontCallback.ApplyFont callback, Typeface typeface) {
        this.typeface = typeface;
        this.callback = callback;
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        if (!this.applied) {
            // On failure the typeface given at construction is applied instead.
            this.callback.apply(this.typeface);
        }
    }

    @Override
    public void onFontRetrieved(Typeface font, boolean synchronous) {
        if (!this.applied) {
            // The synchronous flag is not passed on; the target gets the font either way.
            this.callback.apply(font);
        }
    }
}
