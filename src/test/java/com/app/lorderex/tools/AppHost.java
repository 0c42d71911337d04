package com.app.lorderex.tools;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.lorderex.connection.DeviceConnectionService;
import com.app.lorderex.datastore.AppDatabase;
import com.app.lorderex.connection.bluetoothutil.BtSmartService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.api.IrCodeApi;
import app.api.IrCodeServer;
import app.remote.ExtenderBox;

/**
 * The host's part of a start or a test (Robolectric plays the phone): the permissions the app checks are
 * granted, location services and Bluetooth are on, the app's two services answer bindService, the
 * extender stand-in advertises and the IR-code server stand-in listens, with the app pointed at it. Each
 * host starts a fresh process: the app's static state of an earlier run is cleared.
 */
public final class AppHost implements Closeable {
    /**
     * The box address under which tests look up stored data, together with a slot, in IrCodeStore
     * and deviceCodeDao.
     */
    public static final String BOX_ADDRESS = "A4:C1:38:F0:0A:01";

    /**
     * Robolectric's application for the current test.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests assert on the box's received commands and on its codeSets, which are kept per
     * slot.
     */
    public final ExtenderBox box = new ExtenderBox(BOX_ADDRESS);
    public final IrCodeServer server;

    public AppHost() throws IOException {
        // A fresh process: nothing of an earlier run's app stays behind.
        AppDatabase.instance = null;
        IrCodeApi.Companion.setHttpClient(null);
        DeviceConnectionService.ConnectionRegistry.connections.clear();
        DeviceConnectionService.ConnectionRegistry.listsByHandler.clear();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // State and enabled are set separately, since the shadow adapter reports them separately.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        // BtSmartService first: DeviceConnectionService binds it when it is created.
        serve(BtSmartService.class);
        serve(DeviceConnectionService.class);
        // The box is started inside the constructor, so it is running before any test builds an
        // activity.
        box.start();
        server = new IrCodeServer();
        server.pointAppAt(app);
    }

    /** Creates the service and hands its binder to every bindService for it, as the system does. */
    private <T extends Service> void serve(Class<T> type) {
        Intent intent = new Intent(app, type);
        // setupService runs the service's creation; its binder is taken once and handed to every
        // bind.
        T service = Robolectric.setupService(type);
        // Registered by intent and component name, so a bindService with this intent receives that
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                service.onBind(intent));
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds, giving the app's background threads (HTTP, BLE) up to 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s of wall time, and the condition is always checked at least once.
        long end = System.currentTimeMillis() + 10_000;
        // idle runs before the first check and after each 10 ms sleep, so work that background
        // threads posted to the main looper runs before the next check.
        for (idle(); !condition.getAsBoolean(); idle()) {
            if (System.currentTimeMillis() > end) {
                // The latest dialog's texts go into the message, such as a Network Error the
                // screen showed.
                throw new AssertionError("timed out; latest dialog: " + dialogTexts());
            }
            Thread.sleep(10); // real time for the background threads; the looper's clock stands still
        }
    }

    /** The visible texts of the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        // The walk starts at the activity's decor view, so dialogs, which have their own windows,
        // are not included.
        return AppLauncher.texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    /** The visible texts of the latest dialog still showing, or an empty list. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog counts as none, so a wait for an empty list ends once the
        // dialog closes.
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : AppLauncher.texts(dialog.getWindow().getDecorView(), new ArrayList<>());
    }

    /** Clicks the visible view showing text (or its clickable ancestor), in the latest dialog if it shows one (where it must show whole), else in the activity. */
    public static void click(Activity activity, String text) {
        idle(); // the finger taps what is drawn
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean inDialog = dialog != null && dialog.isShowing();
        // A showing dialog is searched instead of the activity, as it covers the screen.
        View root = inDialog ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        View view = find(root, text);
        if (view == null) {
            // The failure lists every visible text in the searched root.
            throw new AssertionError("no \"" + text + "\" in " + AppLauncher.texts(root, new ArrayList<>()));
        }
        // A finger reaches only what the dialog's window shows whole.
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when no part is visible, and a smaller visible rect
        // means the window clips the view.
        if (inDialog && (!view.getGlobalVisibleRect(shown) || shown.width() < view.getWidth() || shown.height() < view.getHeight())) {
            throw new AssertionError("\"" + text + "\" is cut to " + shown + " in its window");
        }
        // The tap lands on the nearest view that listens, as a finger on a row's text does.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Presses and lets go of a key, as a finger does. */
    public static void press(View key) {
        // Down at time 0 and up at 50 ms, both at (1, 1) inside the key. A key that listens for
        // touches rather than clicks reacts as it would to a short tap.
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static View find(View view, String text) {
        // contentEquals compares characters, so styled text matches its plain string; views not
        // shown never match.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order, so when a text appears twice the first in
            // layout order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
