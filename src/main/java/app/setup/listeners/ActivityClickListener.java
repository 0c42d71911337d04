/*
 * Routes clicks from several setup and remote-control screens to one handler, choosing the action
 * by the integer type fixed at construction and casting target to the class that action expects.
 * Each branch works only on its target: it opens the clone confirmation dialog, sends a command,
 * launches a learn-key list, steps to the next test code, swaps control fragments, runs a
 * callback, clears a text field or toggles password masking. A mismatched type and target pair
 * fails with ClassCastException on the first click, not at construction.
 */
package app.setup.listeners;

import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import aircon.VirtualDevice;
import aircon.DeviceCode;

import com.app.lorderex.control.ControlActivity;
import com.app.lorderex.setup.CloneDeviceActivity;
import com.app.lorderex.setup.LearnKeyListACActivity;
import com.app.lorderex.setup.LearnKeyListAVActivity;
import com.app.lorderex.setup.LearnSearchActivity;
import com.app.lorderex.setup.ManageLearnKeyActivity;
import com.app.lorderex.setup.TestSearchActivity;

import app.control.AvNumpadFragment;
import app.remote.controls.AvControlFragment;
import app.remote.controls.AvMediaFragment;
import app.remote.controls.AvMoreFragment;
import app.ui.dialogs.BaseDialog;
import app.ui.dialogs.ThemeDialog;
import com.google.android.material.textfield.TextInputLayout;
import app.remote.DeviceConnection;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

// Click handler shared by several screens; type selects the action on target.
public final class ActivityClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 0 to 6 and 8 to 10 have their own cases, and every other
     * value, 7 included, falls through to the numpad branch.
     */
    public final int type;
    /**
     * Owner of the action; its required class depends on type, for example CloneDeviceActivity for
     * 0 and TextInputLayout for 8 and 9.
     */
    public final Object target;

    public ActivityClickListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                CloneDeviceActivity cloneDeviceActivity = (CloneDeviceActivity) this.target;
                // Throws if the activity is null, before any of its state is touched.
                Intrinsics.checkNotNullParameter(cloneDeviceActivity, "this$0");
                // The handler must exist before Yes is pressed, since CloneDeviceConnectAction
                // asserts it is non-null when passing it to the connection service; each click
                // replaces the previous handler.
                cloneDeviceActivity.handler = new CloneDeviceActivity.DeviceEventHandler(cloneDeviceActivity);
                ThemeDialog themeDialog = new ThemeDialog(cloneDeviceActivity);
                themeDialog.setTitle("Clone Extender");
                themeDialog.setMessage("Are you sure you want to clone all settings from another device? This action will overwrite all existing settings.");
                themeDialog.setNegativeButton("No");
                // Yes runs CloneDeviceConnectAction, which opens the session; No only closes the
                // dialog.
                themeDialog.setPositiveButton("Yes", new CloneDeviceConnectAction(cloneDeviceActivity));
                themeDialog.show();
                return;
            case 1:
                LearnSearchActivity learnSearchActivity = (LearnSearchActivity) this.target;
                Intrinsics.checkNotNullParameter(learnSearchActivity, "this$0");
                DeviceConnection connection = learnSearchActivity.connection;
                // Without an open connection the click is ignored.
                if (connection != null) {
                    DeviceConnection.sendCommand$default(connection, 1016, null, null, null, null, 126);
                    return;
                }
                return;
            case 2:
                ManageLearnKeyActivity manageLearnKeyActivity = (ManageLearnKeyActivity) this.target;
                Intrinsics.checkNotNullParameter(manageLearnKeyActivity, "this$0");
                VirtualDevice device = manageLearnKeyActivity.getDevice();
                // Throws if the activity has no device, so the list screen is never opened without
                // one.
                Intrinsics.checkNotNull(device);
                // Air conditioners go to the AC learn-key list and all other devices to the AV
                // list; both get the same extras, with isEdit set to true.
                Class<?> cls = device.isAirConditioner() ? LearnKeyListACActivity.class : LearnKeyListAVActivity.class;
                manageLearnKeyActivity.startActivity(new Intent(manageLearnKeyActivity, cls).putExtra("device", manageLearnKeyActivity.getDevice()).putExtra("isEdit", true).putExtra("from", manageLearnKeyActivity.getLaunchMode()));
                return;
            case 3:
                TestSearchActivity testSearchActivity = (TestSearchActivity) this.target;
                Intrinsics.checkNotNullParameter(testSearchActivity, "this$0");
                // Advances only while a next entry exists: with 3 devices, position 1 moves to 2
                // and restarts the search, while position 2 gives 3, not below 3, and ends the
                // test.
                if (testSearchActivity.selectedPosition + 1 < testSearchActivity.devices.size()) {
                    testSearchActivity.selectedPosition++;
                    testSearchActivity.restartSearch();
                    return;
                }
                // The dialog is posted only while the activity is alive, but the toast below is
                // shown in either case.
                if (!testSearchActivity.isFinishing() && !testSearchActivity.isDestroyed()) {
                    // Type 1 shows the Device code not found dialog, whose OK button finishes the
                    // activity.
                    testSearchActivity.runOnUiThread(new TestSearchRunnable(testSearchActivity, 1));
                }
                Toast.makeText(testSearchActivity, "No next testing code", Toast.LENGTH_SHORT).show();
                return;
            case 4:
                AvMediaFragment mediaFragment = (AvMediaFragment) this.target;
                Intrinsics.checkNotNullParameter(mediaFragment, "this$0");
                // The fragment's host activity. Clicking before it is attached throws
                // UninitializedPropertyAccessException instead of doing nothing.
                TestSearchActivity mediaActivity = (TestSearchActivity) mediaFragment.getActivity();
                if (mediaActivity != null) {
                    ArrayList<DeviceCode> arrayList = mediaFragment.deviceCodes;
                    // Replaces the media panel with the control panel, built from the same device
                    // code list.
                    mediaActivity.showFragment(new AvControlFragment(arrayList));
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                throw null;
            case 5:
                AvMoreFragment moreFragment = (AvMoreFragment) this.target;
                Intrinsics.checkNotNullParameter(moreFragment, "this$0");
                // Same as the media branch: returns to the control panel with this fragment's
                // codes, or throws when the fragment has no host activity.
                TestSearchActivity moreActivity = (TestSearchActivity) moreFragment.getActivity();
                if (moreActivity != null) {
                    ArrayList<DeviceCode> arrayList2 = moreFragment.deviceCodes;
                    moreActivity.showFragment(new AvControlFragment(arrayList2));
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                throw null;
            case 6:
                Runnable runnable = (Runnable) this.target;
                Intrinsics.checkNotNullParameter(runnable, "$onClick");
                // Runs the wrapped callback on each click; the listener adds nothing else.
                runnable.run();
                return;
            case 8:
                TextInputLayout searchFieldHolder = (TextInputLayout) this.target;
                // Empties the field's text and then refreshes the end icon's drawable state;
                // nothing happens if the layout has no EditText.
                EditText searchInput = searchFieldHolder.getEditText();
                if (searchInput != null) {
                    Editable text = searchInput.getText();
                    if (text != null) {
                        text.clear();
                    }
                    searchFieldHolder.refreshEndIconDrawableState();
                }
                return;
            case 9:
                TextInputLayout passwordFieldHolder = (TextInputLayout) this.target;
                TextView textView = passwordFieldHolder.getEditText();
                if (textView != null) {
                    // Saved because changing the transformation method moves the cursor; a cursor
                    // at 5 is put back at 5, while -1, meaning no selection, is left alone.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView passwordView = passwordFieldHolder.getEditText();
                    PasswordTransformationMethod passwordTransformationMethod = null;
                    boolean z = false;
                    // Masked text is detected by its transformation method; the flag stays false
                    // when the field shows plain text.
                    if (passwordView != null && passwordView.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        z = true;
                    }
                    TextView toggledView;
                    if (z) {
                        toggledView = passwordFieldHolder.getEditText();
                    } else {
                        toggledView = passwordFieldHolder.getEditText();
                        passwordTransformationMethod = PasswordTransformationMethod.getInstance();
                    }
                    // Null removes the mask and shows the text, while the shared
                    // PasswordTransformationMethod instance masks it again, so each click flips
                    // the state.
                    toggledView.setTransformationMethod(passwordTransformationMethod);
                    if (selectionEnd >= 0) {
                        passwordFieldHolder.getEditText().setSelection(selectionEnd);
                    }
                    // Refreshes the end icon's drawable state after the toggle.
                    passwordFieldHolder.refreshEndIconDrawableState();
                    return;
                }
                return;
            case 10:
                app.control.AvMediaFragment controlMediaFragment = (app.control.AvMediaFragment) this.target;
                Intrinsics.checkNotNullParameter(controlMediaFragment, "this$0");
                // Returns to the AV control fragment through the host ControlActivity, throwing
                // when mainActivity was never set.
                ControlActivity mediaControlActivity = controlMediaFragment.mainActivity;
                if (mediaControlActivity != null) {
                    mediaControlActivity.replaceBackgroundFragment(new app.control.AvControlFragment());
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                throw null;
            default:
                // Every type without its own case, such as 7 or 11, lands here: the numpad panel
                // returns to the control fragment the same way as type 10.
                AvNumpadFragment numpadFragment = (AvNumpadFragment) this.target;
                Intrinsics.checkNotNullParameter(numpadFragment, "this$0");
                ControlActivity numpadControlActivity = numpadFragment.mainActivity;
                if (numpadControlActivity != null) {
                    numpadControlActivity.replaceBackgroundFragment(new app.control.AvControlFragment());
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                throw null;
        }
    }
}
