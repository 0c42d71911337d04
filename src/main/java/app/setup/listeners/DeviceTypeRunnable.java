package app.setup.listeners;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lorderex.ui.DeviceTypeHelper;
import com.app.lorderex.R;
import com.app.lorderex.setup.DeviceTypeActivity;
import internal.Intrinsics;

public final class DeviceTypeRunnable implements Runnable {
    public final int kind;
    public final DeviceTypeActivity activity;

    @Override
    public final void run() {
        DeviceTypeActivity deviceTypeActivity = this.activity;
        // Kind 0 creates the helper. Every other kind builds the AV adapter and attaches it to
        // rvAv.
        switch (this.kind) {
            case 0:
                {
                    int marker = DeviceTypeActivity.MARKER;
                    deviceTypeActivity.helper = new DeviceTypeHelper(deviceTypeActivity);
                    return;
                }
            default:
                {
                    int marker = DeviceTypeActivity.MARKER;
                    // The adapter is built from avItems at run time, so it shows the list as it is
                    // when this runs.
                    deviceTypeActivity.AvViewAdapter = deviceTypeActivity.new AvAdapter(deviceTypeActivity.avItems);
                    RecyclerView recyclerView = (RecyclerView) deviceTypeActivity.findCachedView(R.id.rvAv);
                    GridLayoutManager manager = deviceTypeActivity.AvViewManager;
                    // AvViewManager must be assigned before this runs. Otherwise an
                    // uninitialized-property error names it.
                    if (manager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("AvViewManager");
                        throw null;
                    }
                    recyclerView.setLayoutManager(manager);
                    DeviceTypeActivity.AvAdapter adapter = deviceTypeActivity.AvViewAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("AvViewAdapter");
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
