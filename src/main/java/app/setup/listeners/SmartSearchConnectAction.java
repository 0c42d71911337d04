package app.setup.listeners;

import aircon.HubInfo;
import app.remote.DeviceConnection;
import com.app.lorderex.setup.SmartSearchActivity;
import kotlin.casts.Unit;
import function.Action;
import internal.Intrinsics;
import internal.Lambda;

public final class SmartSearchConnectAction extends Lambda implements Action {
    public final SmartSearchActivity activity;

    @Override
    public final Object invoke() {
        SmartSearchActivity smartSearchActivity = this.activity;
        smartSearchActivity.updateConnectionDialog(true, null);
        DeviceConnection deviceConnection = null;
        if (smartSearchActivity.connectionService != null) {
            // The hub comes from i_2.K. A missing handler throws an uninitialized-property error
            // naming "handler". Without a service, connectionHandle becomes null.
            HubInfo hub = androidx.activity.i_2.K(smartSearchActivity);
            Intrinsics.checkNotNull(hub);
            SmartSearchActivity.ActivityHandler activityHandler = smartSearchActivity.handler;
            if (activityHandler != null) {
                deviceConnection = smartSearchActivity.connectionService.getConnection(hub, activityHandler);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("handler");
                throw null;
            }
        }
        smartSearchActivity.connectionHandle = deviceConnection;
        return Unit.INSTANCE;
    }

    public SmartSearchConnectAction(SmartSearchActivity smartSearchActivity) {
        super();
        this.activity = smartSearchActivity;
    }
}
