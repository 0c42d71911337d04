/*
 * When invoked, builds a command body from the parameter dialog with argument 1 and sends it as
 * command 112992 over the activity's connection.
 */
package app.lorderex.ui;

import app.ui.dialogs.ParameterPickerDialog;
import app.remote.DeviceConnection;
import com.app.lorderex.ZWaveConfigActivity;

public final class ZWaveConfigAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final ZWaveConfigActivity activity;

    public final ParameterPickerDialog config;

    @Override
    public final kotlin.Unit invoke() {
        DeviceConnection connection = this.activity.connection;
        // With no connection nothing is sent. Mask 124 sets bits 2 to 6, so every argument after
        // the built command keeps its default.
        if (connection != null) {
            DeviceConnection.sendCommandDefaults$default(connection, 112992, this.config.buildCommand(1), null, null, null, 124);
        }
        return kotlin.Unit.INSTANCE;
    }

    public ZWaveConfigAction(ZWaveConfigActivity activity, ParameterPickerDialog config) {
        super();
        this.activity = activity;
        this.config = config;
    }
}
