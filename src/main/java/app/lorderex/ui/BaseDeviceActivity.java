package app.lorderex.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

public abstract class BaseDeviceActivity extends AppCompatActivity {
    public LoadingDialog connectionDialog;

    public static final int DEFAULT_FLAG = 0;

    /**
     * Bit 1 of i drops the cancel callback, and bit 2 drops the retry one.
     */
    public static void showDisconnectedDialog(BaseDeviceActivity baseDeviceActivity, Function0 function0, Function0 function02, int i) {
        Function0 function03;
        if ((i & 1) != 0) {
            function0 = null;
        }
        if ((i & 2) != 0) {
            function03 = null;
        } else {
            function03 = function02;
        }
        SharedPreferences sharedPreferences = baseDeviceActivity.getSharedPreferences("localData1", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Stored as true, so a later ConnectGuideRunnable with a null showGuide reads true.
        edit.putBoolean("showConnectGuide", true);
        edit.apply();
        baseDeviceActivity.updateConnectionDialog(false, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(baseDeviceActivity);
        builder.setCancelable(true);
        builder.setTitle("Device disconnected");
        builder.setMessage("Check that you\u2019re close to the device, and press RETRY button to reconnect.");
        // Option 0 listeners invoke their Function0 only when it is non-null, so both callbacks
        // may be null.
        ChoiceDialogListener cancelListener = new ChoiceDialogListener(0, function0);
        builder.setNegativeButton("Cancel", cancelListener);
        DialogClickListener retryListener = new DialogClickListener(0, function03);
        builder.setPositiveButton("Retry", retryListener);
        builder.create().show();
    }

    public final void showDisconnectedDialog(Function0 cancel, Function0 retry) {
        showDisconnectedDialog(this, cancel, retry, 0);
    }

    public final void showDisconnectedDialog() {
        showDisconnectedDialog(this, null, null, 3);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // ConnectGuideRunnable needs this field, and running it earlier throws.
        this.connectionDialog = new LoadingDialog(this);
    }

    public BaseDeviceActivity() {
        new LinkedHashMap<>();
    }

    public final void setLoading(boolean z, Boolean bool) {
        updateConnectionDialog(z, bool);
    }

    public final void updateConnectionDialog(boolean z, Boolean bool) {
        // runOnUiThread lets callers on any thread use this.
        runOnUiThread(new ConnectGuideRunnable(this, bool, z));
    }
}
