package app.lorderex.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import aircon.DeviceCode;
import aircon.DeviceInfo2;
import controls.AvControlFragment;
import app.control.AvMoreFragment;
import app.ui.dialogs.BaseDialog;
import app.ui.dialogs.ThemeDialog;
import app.setup.listeners.LearnKeyListDeviceAction;
import app.remote.DeviceConnection;
import search.CodeListFragment;
import app.remote.controls.NumpadFragment;
import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.R;
import com.app.lorderex.connection.DeviceConnectionService;
import com.app.lorderex.control.ControlActivity;
import com.app.lorderex.ota.OTAActivity;
import com.app.lorderex.setup.CloneDeviceActivity;
import com.app.lorderex.setup.CodeSearchActivity;
import com.app.lorderex.setup.LearnKeyActivity;
import com.app.lorderex.setup.LearnKeyBrandActivity;
import com.app.lorderex.setup.LearnKeyListACActivity;
import com.app.lorderex.setup.LearnKeyListAVActivity;
import com.app.lorderex.setup.LearnSearchActivity;
import com.app.lorderex.setup.TestSearchActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One listener for many screens: kind selects the branch and fixes the type target must have. A
 * target of another type fails with ClassCastException. Any kind outside 0–9 takes the default
 * branch.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;

    public final Object target;

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                HardwareDetailsActivity activity = (HardwareDetailsActivity) this.target;
                activity.onBackPressed();
                return;
            }
            case 1: {
                OTAActivity activity = (OTAActivity) this.target;
                // Reset the finished flag and drop any bound connection service before a new
                // upgrade run starts.
                activity.completed = false;
                if (activity.connectionService != null) {
                    DeviceConnectionService.unbind(activity.serviceHost, activity.serviceConnection);
                }
                c4.b_2 params = new c4.b_2();
                // The update runs with mode 1 against the address held in the g field.
                params.a = androidx.activity.i_2.K(activity).g;
                params.b = 1;
                activity.upgrading = true;
                activity.setState(2);
                ((TextView) activity.findCachedView(R.id.tvProgress)).setText("Connect to extender......");
                c4.d_2 dfuAdapter = activity.dfuAdapter;
                if (dfuAdapter != null) {
                    boolean ready;
                    // Without i set, the run is reported and ended through h(l), and nothing below
                    // runs.
                    if (dfuAdapter.i == null) {
                        androidx.activity.i_2.y0("dfu has not been initialized", dfuAdapter.g);
                        dfuAdapter.h(dfuAdapter.l);
                        ready = false;
                    } else {
                        dfuAdapter.j = params;
                        dfuAdapter.k = params.b;
                        params.toString();
                        ready = true;
                    }
                    if (ready && dfuAdapter.j.a != null) {
                        // Read the previous address first, because the line that sets t and u
                        // below overwrites u.
                        String previous = dfuAdapter.u;
                        // When the address changes, the y calls run on the old address before u
                        // moves to the new one. The same address, or none before, skips them.
                        if (previous != null && !previous.equals(dfuAdapter.j.a)) {
                            dfuAdapter.y.h(dfuAdapter.u, dfuAdapter.J);
                            dfuAdapter.y.a(dfuAdapter.u);
                        }
                        dfuAdapter.t = dfuAdapter.g(dfuAdapter.j.a);
                        String address = dfuAdapter.u = dfuAdapter.j.a;
                        BluetoothAdapter bluetoothAdapter = dfuAdapter.q;
                        // 10 is BluetoothDevice.BOND_NONE
                        int bondState = 10;
                        // Without an adapter or a device for the address, the bond state stays at
                        // BOND_NONE. It is only logged here.
                        if (bluetoothAdapter != null) {
                            BluetoothDevice device = dfuAdapter.g(address);
                            if (device != null) {
                                bondState = device.getBondState();
                            }
                        }
                        boolean debug = dfuAdapter.g;
                        androidx.activity.i_2.x0(String.format(Locale.US, ">> mBondState: %d", Integer.valueOf(bondState)),
                                debug);
                        // A false result from k on the new address ends in a(2050).
                        if (!dfuAdapter.k(dfuAdapter.u)) {
                            dfuAdapter.a(2050);
                        }
                    }
                }
                return;
            }
            case 2: {
                CloneDeviceActivity activity = (CloneDeviceActivity) this.target;
                activity.onBackPressed();
                return;
            }
            case 3: {
                LearnKeyActivity activity = (LearnKeyActivity) this.target;
                // With no connection, the click does nothing.
                DeviceConnection connection = activity.connection;
                if (connection != null) {
                    DeviceConnection.sendCommandDefaults$default(connection, 1016, null, null, null, null, 126);
                }
                return;
            }
            case 4: {
                LearnKeyBrandActivity activity = (LearnKeyBrandActivity) this.target;
                DeviceInfo2 device = activity.device;
                // The search text becomes the brand name, and the brand id is reset to "0". A null
                // device skips both, and the null device is still put into the intent.
                if (device != null) {
                    device.brandName = ((EditText) activity.findCachedView(R.id.etSearch)).getText().toString();
                }
                device = activity.device;
                if (device != null) {
                    device.brandId = "0";
                }
                device = activity.device;
                // type "0" opens the air conditioner key list
                Class<?> listActivity = m4.d_2.a(device != null ? device.type : null, "0") ? LearnKeyListACActivity.class
                        : LearnKeyListAVActivity.class;
                activity.startActivity(new Intent(activity, listActivity).putExtra("device", activity.device));
                return;
            }
            case 5: {
                LearnKeyListACActivity activity = (LearnKeyListACActivity) this.target;
                androidx.lifecycle.n_2 store = new androidx.lifecycle.n_2(activity);
                String address = androidx.activity.i_2.K(activity).g;
                DeviceInfo2 device = activity.device;
                m4.d_2.c(device);
                boolean learned = false;
                // Every stored code for this address and deviceId is checked, with no early exit,
                // so one match is enough. device is read directly and must not be null here.
                for (DeviceCode code : (ArrayList<DeviceCode>) store.h(address, device.deviceId)) {
                    if (m4.d_2.a(code.keyName, activity.deviceCode.keyName)) {
                        learned = true;
                    }
                }
                // A key that is already learned asks first. Only "Yes" goes on to
                // LearnKeyListDeviceAction. A new key opens the learn screen with the same extras.
                if (learned) {
                    BaseDialog dialog = new ThemeDialog(activity);
                    dialog.setTitle("Notice");
                    dialog.setMessage("This key already learned before.\n\nAre you sure you would like to delete this key?");
                    BaseDialog.setNegativeButton$default(dialog, "No");
                    dialog.setPositiveButton("Yes", new LearnKeyListDeviceAction(activity));
                    dialog.show();
                } else {
                    activity.startActivity(new Intent(activity, LearnKeyActivity.class)
                            .putExtra("device", activity.device).putExtra("deviceCode", activity.deviceCode)
                            .putExtra("isEdit", activity.isEdit).putExtra("from", activity.from));
                }
                return;
            }
            case 6: {
                LearnSearchActivity activity = (LearnSearchActivity) this.target;
                Intent intent = new Intent(activity, CodeSearchActivity.class);
                DeviceInfo2 device = activity.irDevice;
                // throw null raises a NullPointerException if k returns, so a missing irDevice
                // never starts the search.
                if (device == null) {
                    m4.d_2.k("irDevice");
                    throw null;
                }
                intent.putExtra("device", device);
                activity.startActivity(intent);
                return;
            }
            case 7: {
                TestSearchActivity activity = (TestSearchActivity) this.target;
                androidx.lifecycle.n_2 store = new androidx.lifecycle.n_2(activity);
                DeviceInfo2 device = activity.irDevice;
                if (device == null) {
                    m4.d_2.k("irDevice");
                    throw null;
                }
                // codeSet must be set on the device. The index is stored before message 26015 is
                // posted to the handler, so whatever handles that message runs after the store.
                String codeSet = device.codeSet;
                m4.d_2.c(codeSet);
                store.k(codeSet, activity.codeIndex);
                Handler handler = activity.handler;
                if (handler == null) {
                    m4.d_2.k("handler");
                    throw null;
                }
                handler.sendEmptyMessage(26015);
                return;
            }
            case 8: {
                NumpadFragment fragment = (NumpadFragment) this.target;
                TestSearchActivity mainActivity = fragment.mainActivity;
                if (mainActivity == null) {
                    m4.d_2.k("mainActivity");
                    throw null;
                }
                // The fragment's own list is passed to the code list screen.
                ArrayList<DeviceCode> codes = fragment.codes;
                mainActivity.showFragment(new CodeListFragment(codes));
                return;
            }
            case 9:
                ((y2.m) this.target).u();
                return;
            default: {
                // Every kind that no case names lands here and shows the AV control fragment.
                AvMoreFragment fragment = (AvMoreFragment) this.target;
                ControlActivity mainActivity = fragment.mainActivity;
                if (mainActivity == null) {
                    m4.d_2.k("mainActivity");
                    throw null;
                }
                mainActivity.showFragment(new AvControlFragment());
                return;
            }
        }
    }

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
