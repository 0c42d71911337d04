package app.setup.listeners;

import android.view.View;

import app.control.AvControlFragment;
import com.app.lorderex.setup.BrandActivity;

/**
 * One listener shared by several screens. Kind 0 reads BrandActivity, 1–4 are the test remote's,
 * and 5 and above, including any kind past 7, read AvControlFragment.
 */
public final class ButtonClickHandler implements View.OnClickListener {
    public final int kind;

    // A click only swallows the tap (at most a static field of the owning screen is read).
    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                {
                    return;
                }
            case 1:
                {
                    return;
                }
            case 2:
                {
                    return;
                }
            case 3:
                {
                    return;
                }
            case 4:
                {
                    return;
                }
            case 5:
                {
                    int marker = AvControlFragment.MARKER;
                    return;
                }
            case 6:
                {
                    int marker = AvControlFragment.MARKER;
                    return;
                }
            case 7:
                {
                    int marker = AvControlFragment.MARKER;
                    return;
                }
            default:
                {
                    int marker = AvControlFragment.MARKER;
                    return;
                }
        }
    }

    public ButtonClickHandler(int i) {
        this.kind = i;
    }
}
