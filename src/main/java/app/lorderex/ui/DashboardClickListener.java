/*
 * Handles taps on device cards in the dashboard and hardware details lists, using three loosely
 * typed fields whose meaning depends on kind. Kinds 0 and 1 run the same code and pass the virtual
 * device, its adapter and the details activity to the adapter's click handler. Any other kind
 * treats the first field as a saved extender. An empty MAC address opens the scan screen. A
 * non-empty one turns off the connect guide, makes that extender current and opens its details
 * screen with a card transition.
 */
package app.lorderex.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import aircon.VirtualDevice;
import aircon.HardwareInfo;
import com.app.lorderex.DashboardActivity;
import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.ScanActivity;

import java.io.Serializable;

public final class DashboardClickListener implements View.OnClickListener {
    public final int kind;

    /**
     * Declared Serializable so it can hold a VirtualDevice for kinds 0 and 1 or a HardwareInfo
     * otherwise.
     */
    public final Serializable device;

    /**
     * Holds the DeviceAdapter for kinds 0 and 1 and the DashboardActivity otherwise.
     */
    public final Object activity;

    /**
     * Holds the HardwareDetailsActivity for kinds 0 and 1 and the card's DeviceViewHolder
     * otherwise.
     */
    public final Object holder;

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                VirtualDevice device = (VirtualDevice) this.device;
                HardwareDetailsActivity.DeviceAdapter adapter = (HardwareDetailsActivity.DeviceAdapter) this.activity;
                HardwareDetailsActivity activity = (HardwareDetailsActivity) this.holder;
                adapter.handleDeviceClick(device, adapter, activity);
                return;
            }
            case 1: {
                VirtualDevice device = (VirtualDevice) this.device;
                HardwareDetailsActivity.DeviceAdapter adapter = (HardwareDetailsActivity.DeviceAdapter) this.activity;
                HardwareDetailsActivity activity = (HardwareDetailsActivity) this.holder;
                adapter.handleDeviceClick(device, adapter, activity);
                return;
            }
            default: {
                HardwareInfo hardwareInfo = (HardwareInfo) this.device;
                DashboardActivity activity = (DashboardActivity) this.activity;
                DashboardActivity.DeviceViewHolder holder = (DashboardActivity.DeviceViewHolder) this.holder;
                // Only a zero-length address counts as no extender, and that case opens scanning
                // instead of details.
                if (hardwareInfo.macAddress.length() == 0) {
                    activity.startActivity(new Intent(activity, ScanActivity.class));
                } else {
                    // The guide flag is written with apply, which returns before the change
                    // reaches disk.
                    SharedPreferences.Editor editor = activity.getSharedPreferences("localData1", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("showConnectGuide", false);
                    editor.apply();
                    // The current MAC is stored before the details screen starts.
                    androidx.activity.ExtenderPrefs.setCurrentMacAddress(activity, hardwareInfo.macAddress);
                    // shared-element transition on the card view
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, holder.getCardView(), "cardView");
                    activity.startActivity(new Intent(activity, HardwareDetailsActivity.class), options.toBundle());
                }
                return;
            }
        }
    }

    public DashboardClickListener(Serializable device, Object activity, Object holder, int kind) {
        this.kind = kind;
        this.device = device;
        this.activity = activity;
        this.holder = holder;
    }
}
