/*
 * Runnable that does one of two jobs on a DeviceTypeActivity, chosen by kind. Kind 0 gives the
 * activity a new DeviceTypeHelper. Any other kind builds a DeviceAdapter and attaches it, together
 * with the activity's grid layout manager, to the rvAv RecyclerView. The second job touches views,
 * so it must run on the UI thread.
 */
package app.setup.listeners;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lorderex.ui.DeviceTypeHelper;
import com.app.lorderex.R;
import com.app.lorderex.setup.DeviceTypeActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceTypeRunnable implements Runnable {
    public final int kind;
    public final DeviceTypeActivity activity;

    @Override
    public final void run() {
        DeviceTypeActivity deviceTypeActivity = this.activity;
        switch (this.kind) {
            case 0:
                {
                    // Kind 0 only replaces the helper and touches no views.
                    deviceTypeActivity.setUnusedHelper(new DeviceTypeHelper(deviceTypeActivity));
                    return;
                }
            default:
                {
                    // The adapter is built from avList at run time, so it shows the list as it is
                    // when this runs.
                    deviceTypeActivity.avAdapter = deviceTypeActivity.new DeviceAdapter(deviceTypeActivity.getAvList());
                    // findViewById returns null if the current layout has no rvAv view, and
                    // setLayoutManager below would then fail, so the content view must be set
                    // before this runs.
                    RecyclerView recyclerView = (RecyclerView) deviceTypeActivity.findViewById(R.id.rvAv);
                    GridLayoutManager manager = deviceTypeActivity.avLayoutManager;
                    // avLayoutManager must be assigned before this runs. Otherwise an
                    // uninitialized-property error names it.
                    if (manager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("avLayoutManager");
                        throw null;
                    }
                    recyclerView.setLayoutManager(manager);
                    DeviceTypeActivity.DeviceAdapter adapter = deviceTypeActivity.avAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("avAdapter");
                        throw null;
                    }
                    recyclerView.setAdapter(adapter);
                    return;
                }
        }
    }

    public DeviceTypeRunnable(DeviceTypeActivity deviceTypeActivity, int i) {
        this.kind = i;
        this.activity = deviceTypeActivity;
    }
}
