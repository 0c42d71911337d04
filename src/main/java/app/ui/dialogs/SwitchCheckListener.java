/*
 * Reacts to the parameter dialog's switch by showing or hiding the dialog's spinner, and does so
 * only when no fixed mode was given.
 */
package app.ui.dialogs;

import android.view.View;
import android.widget.CompoundButton;

// Switch of a ParameterPickerDialog. With no fixed mode (null) the switch gates the spinner value,
// so the spinner shows while the switch is on; a switch-only parameter leaves the spinner alone.
public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ParameterPickerDialog dialog;
    public final Boolean mode;

    public SwitchCheckListener(ParameterPickerDialog dialog, Boolean mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any non-null mode, true or false, skips the toggle, so the spinner keeps the visibility
        // the dialog gave it.
        if (this.mode == null) {
            this.dialog.getPicker().setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }
}
