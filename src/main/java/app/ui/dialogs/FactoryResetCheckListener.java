/*
 * Keeps the reset dialog's confirm button in step with its checkbox: each change sets both the
 * enabled flag and the matching background, so the button looks disabled whenever it cannot be
 * pressed.
 */
package app.ui.dialogs;

import android.widget.Button;
import android.widget.CompoundButton;

import com.app.lorderex.R;

// Checkbox of the factory-reset guide: the confirm button is enabled only while it is checked.
public final class FactoryResetCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ImageDialog dialog;

    public FactoryResetCheckListener(ImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Button button = this.dialog.getPosButton();
        // With no bound positive button the change is ignored.
        if (button != null) {
            button.setEnabled(isChecked);
            button.setBackgroundResource(isChecked ? R.drawable.button_normal : R.drawable.button_normal_disable);
        }
    }
}
