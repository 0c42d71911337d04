package app.setup.listeners;

import android.os.Handler;

import aircon.HubInfo;
import app.remote.DeviceConnection;
import com.app.lorderex.setup.CodeSearchActivity;
import kotlin.casts.Unit;
import function.Action;
import internal.Intrinsics;
import internal.Lambda;

public final class CodeSearchConnectAction extends Lambda implements Action {
    public final CodeSearchActivity activity;

    @Override
    public final Object invoke() {
        // Shows the connection dialog, then asks the service for a connection. hub and handler are
        // checked first. Without a service, connection becomes null.
        CodeSearchActivity codeSearchActivity = this.activity;
        codeSearchActivity.updateConnectionDialog(true, null);
        DeviceConnection deviceConnection = null;
        if (codeSearchActivity.connectionService != null) {
            HubInfo hub = codeSearchActivity.hub;
            Intrinsics.checkNotNull(hub);
            Handler handler = codeSearchActivity.handler;
            Intrinsics.checkNotNull(handler);
            deviceConnection = codeSearchActivity.connectionService.getConnection(hub, handler);
        }
        codeSearchActivity.connection = deviceConnection;
        return Unit.INSTANCE;
    }

    public CodeSearchConnectAction(CodeSearchActivity codeSearchActivity) {
        super();
        this.activity = codeSearchActivity;
    }
}
