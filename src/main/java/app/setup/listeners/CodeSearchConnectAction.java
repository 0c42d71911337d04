/*
 * Callback that opens a device connection for a CodeSearchActivity. It updates the activity's
 * connection dialog first. If the activity has a connection service, it asks that service for a
 * connection to the activity's hub through the activity's handler, then stores the result in the
 * activity's connection field.
 */
package app.setup.listeners;

import android.os.Handler;

import aircon.HardwareInfo;
import app.remote.DeviceConnection;
import com.app.lorderex.setup.CodeSearchActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CodeSearchConnectAction extends Lambda implements Function0 {
    public final CodeSearchActivity activity;

    @Override
    public final Object invoke() {
        CodeSearchActivity codeSearchActivity = this.activity;
        codeSearchActivity.updateConnectionDialog(true, null);
        DeviceConnection deviceConnection = null;
        if (codeSearchActivity.connectionService != null) {
            HardwareInfo hub = codeSearchActivity.getHub();
            // A null hub or handler throws here, before any connection is requested.
            Intrinsics.checkNotNull(hub);
            Handler handler = codeSearchActivity.handler;
            Intrinsics.checkNotNull(handler);
            deviceConnection = codeSearchActivity.connectionService.getConnection(hub, handler);
        }
        // Without a service this stores null, replacing any earlier connection.
        codeSearchActivity.connection = deviceConnection;
        return Unit.INSTANCE;
    }

    public CodeSearchConnectAction(CodeSearchActivity codeSearchActivity) {
        super(0);
        this.activity = codeSearchActivity;
    }
}
