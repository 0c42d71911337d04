/*
 * Switches the host TestSearchActivity to the numpad panel on a click, giving the panel the device
 * codes of the AV control fragment the key sits on.
 */
package app.remote.controls;

import android.view.View;

import com.app.lorderex.setup.TestSearchActivity;

// NumPad key of the AV test remote (mode 0 image button, 1 text button): opens the numpad panel.
public final class NumPadClickListener implements View.OnClickListener {
    public final AvControlFragment fragment;
    public final int mode;

    public NumPadClickListener(AvControlFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        TestSearchActivity activity = (TestSearchActivity) this.fragment.getActivity();
        // A detached fragment has no activity, so the click is ignored.
        if (activity != null) {
            activity.showFragment(new NumpadFragment(this.fragment.getDeviceCodes()));
        }
    }
}
