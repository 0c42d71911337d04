package app.appearance;

import android.graphics.Typeface;

import androidx.activity.result.c;

import fonts.FontHolder;
import fonts.FontState;

public final class FontLoadCallback extends c {
    public boolean applied;
    public final Listener callback;
    public final Typeface typeface;

    public FontLoadCallback(FontHolder callback, Typeface typeface) {
        this.typeface = typeface;
        this.callback = callback;
    }

    @Override
    public void q(int reason) {
        if (!this.applied) {
            // The constructor only accepts a FontHolder, so this cast holds.
            FontState state = ((FontHolder) this.callback).state;
            // On failure the typeface given at construction is applied instead; the state
            // refreshes only when apply returns true.
            if (state.apply(this.typeface)) {
                state.refresh(false);
            }
        }
    }

    @Override
    public void r(Typeface font, boolean synchronous) {
        if (!this.applied) {
            FontState state = ((FontHolder) this.callback).state;
            if (state.apply(font)) {
                state.refresh(false);
            }
        }
    }

    public interface Listener {}
}
