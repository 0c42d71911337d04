package app.lorderex.ui;

import app.ui.dialogs.ParameterPickerDialog;
import app.remote.DeviceConnection;
import com.app.lorderex.ZWaveConfigActivity;

/**
 * Runs when the parameter dialog is confirmed. Without a connection, nothing is sent, and
 * buildCommand is not called.
 */
public final class ZWaveConfigAction extends m4.e_2 implements l4.a_2 {
    public final ZWaveConfigActivity activity;

    public final ParameterPickerDialog config;

    @Override
    public final Object a() {
        DeviceConnection connection = this.activity.connection;
        if (connection != null) {
            // Command 112992 carries the dialog's payload built with argument 1.
            DeviceConnection.sendCommandDefaults$default(connection, 112992, this.config.buildCommand(1), null, null, null, 124);
        }
        return f4.f_2.a;
    }

    public ZWaveConfigAction(ZWaveConfigActivity activity, ParameterPickerDialog config) {
        super();
        this.activity = activity;
        this.config = config;
    }
}
