/*
 * Gives device activities a shared connection loading dialog and a disconnected alert. onCreate
 * builds the LoadingDialog, so updateConnectionDialog and showDisconnectedDialog should be called
 * only after it. updateConnectionDialog hands the work to ConnectGuideRunnable on the UI thread.
 * showDisconnectedDialog sets a preference, hides the loading dialog, then offers Cancel and Retry
 * buttons that each run an optional callback through listener option 0.
 */
package app.lorderex.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.functions.Function0;

public abstract class BaseDeviceActivity extends AppCompatActivity {
    /**
     * Created in onCreate and null before that; ConnectGuideRunnable reads it.
     */
    public LoadingDialog connectionDialog;

    /**
     * Bit 1 of mask drops the cancel callback, and bit 2 drops the retry one.
     */
    public static void showDisconnectedDialog(BaseDeviceActivity activity, Function0 cancel, Function0 retry, int mask) {
        if ((mask & 1) != 0) {
            cancel = null;
        }
        if ((mask & 2) != 0) {
            retry = null;
        }
        // Storing true here means the next updateConnectionDialog call with a null guide flag
        // shows the loading dialog with its guide.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("localData1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("showConnectGuide", true);
        edit.apply();
        // Hides the loading dialog before the alert appears.
        activity.updateConnectionDialog(false, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle("Device disconnected");
        builder.setMessage("Check that you\u2019re close to the device, and press RETRY button to reconnect.");
        ChoiceDialogListener cancelListener = new ChoiceDialogListener(0, cancel);
        builder.setNegativeButton("Cancel", cancelListener);
        DialogClickListener retryListener = new DialogClickListener(0, retry);
        builder.setPositiveButton("Retry", retryListener);
        builder.create().show();
    }

    public final void showDisconnectedDialog(Function0 cancel, Function0 retry) {
        showDisconnectedDialog(this, cancel, retry, 0);
    }

    public final void showDisconnectedDialog() {
        // Mask 3 sets both bits, so neither button runs a callback.
        showDisconnectedDialog(this, null, null, 3);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.connectionDialog = new LoadingDialog(this);
    }

    public final void updateConnectionDialog(boolean visible, Boolean showGuide) {
        runOnUiThread(new ConnectGuideRunnable(this, showGuide, visible));
    }
}
