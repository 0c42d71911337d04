/*
 * Opens the device clone screen from a card in the clone list, animating the tapped card into the
 * new screen as a shared element. The click reads three things: the activity's selected device id,
 * the download map held in the shared Ref, and the row's hardware info. It then starts
 * CloneDeviceActivity with the device id, the AC flag and the hardware MAC address as extras. When
 * no device is selected, the screen opens in preview mode, and only if the download map has
 * entries; otherwise the click does nothing.
 */
package app.setup.listeners;

import android.content.Intent;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import aircon.HardwareInfo;

import com.app.lorderex.setup.CloneDeviceActivity;
import com.app.lorderex.setup.CloneExtenderActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class CloneDeviceLauncher implements View.OnClickListener {
    public final CloneExtenderActivity activity;
    /**
     * The map is read through the holder's element when the card is tapped, not captured here.
     * Whatever map the holder refers to at that moment decides whether the preview opens.
     */
    public final Ref.ObjectRef downloadMap;
    public final HardwareInfo hardwareInfo;
    public final CloneExtenderActivity.DeviceAdapter.DeviceViewHolder holder;

    public CloneDeviceLauncher(CloneExtenderActivity cloneExtenderActivity, Ref.ObjectRef downloadMap, CloneExtenderActivity.DeviceAdapter.DeviceViewHolder holder, HardwareInfo deviceInfo) {
        this.activity = cloneExtenderActivity;
        this.downloadMap = downloadMap;
        this.holder = holder;
        this.hardwareInfo = deviceInfo;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CloneExtenderActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Ref.ObjectRef downloadMap = this.downloadMap;
        Intrinsics.checkNotNullParameter(downloadMap, "$downloadMap");
        CloneExtenderActivity.DeviceAdapter.DeviceViewHolder holder = this.holder;
        Intrinsics.checkNotNullParameter(holder, "$holder");
        HardwareInfo hardwareInfo = this.hardwareInfo;
        Intrinsics.checkNotNullParameter(hardwareInfo, "$hardwareInfo");
        String deviceId = activity.deviceId;
        CardView cardView = holder.cardView;
        if (deviceId == null) {
            // Without a selected device, only a non-empty download list opens the preview.
            if (((HashMap) downloadMap.element).isEmpty()) {
                return;
            }
            // The string is the shared element name; the started screen needs a view with the same
            // transition name for the card animation to link the two views.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, new Pair<>(cardView, "cardView"));
            activity.startActivity(new Intent(activity, CloneDeviceActivity.class).putExtra("deviceId", activity.deviceId).putExtra("isAC", activity.isAc).putExtra("macAddress", hardwareInfo.macAddress).putExtra("isPreview", true), options.toBundle());
            return;
        }
        // This is the same launch as the preview branch but without the isPreview extra, so the
        // started screen gets no preview flag.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, new Pair<>(cardView, "cardView"));
        activity.startActivity(new Intent(activity, CloneDeviceActivity.class).putExtra("deviceId", activity.deviceId).putExtra("isAC", activity.isAc).putExtra("macAddress", hardwareInfo.macAddress), options.toBundle());
    }
}
