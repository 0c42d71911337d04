/*
 * Turns a key click on the AV control fragment into a panel switch on its TestSearchActivity,
 * passing the fragment's device codes to the new panel.
 */
package app.remote.controls;

import android.view.View;

import com.app.lorderex.setup.TestSearchActivity;

// Media (modes 0 and 2) and More (modes 1 and 3) keys of the AV test remote: open the sub-panel
// with the same code set.
public final class ControlClickListener implements View.OnClickListener {
    public final AvControlFragment fragment;
    public final int mode;

    public ControlClickListener(AvControlFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // The fragment must be hosted by a TestSearchActivity; any other host makes this cast
        // throw.
        TestSearchActivity activity = (TestSearchActivity) this.fragment.getActivity();
        // getActivity gives null once the fragment is detached, and the click then does nothing.
        if (activity == null) {
            return;
        }
        // Every mode other than 0 and 2 opens the More panel, so 1, 3 or any other value lands
        // there.
        if (this.mode == 0 || this.mode == 2) {
            activity.showFragment(new AvMediaFragment(this.fragment.getDeviceCodes()));
        } else {
            activity.showFragment(new AvMoreFragment(this.fragment.getDeviceCodes()));
        }
    }
}
