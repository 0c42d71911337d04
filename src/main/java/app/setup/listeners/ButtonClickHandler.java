package app.setup.listeners;

import android.view.View;

import app.control.AvControlFragment;
import com.app.lorderex.setup.BrandActivity;
import panels.AvPanelFragment;

/**
 * One listener shared by several screens. Kind 0 reads BrandActivity, 1–4 read AvPanelFragment,
 * and 5 and above, including any kind past 7, read AvControlFragment.
 */
public final class ButtonClickHandler implements View.OnClickListener {
    public final int kind;

    // Each click only reads a static field of the owning screen; nothing else happens.
    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                {
                    int marker = BrandActivity.MARKER;
                    return;
                }
            case 1:
                {
                    int marker = AvPanelFragment.MARKER;
                    return;
                }
            case 2:
                {
                    int marker = AvPanelFragment.MARKER;
                    return;
                }
            case 3:
                {
                    int marker = AvPanelFragment.MARKER;
                    return;
                }
            case 4:
                {
                    int marker = AvPanelFragment.MARKER;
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
