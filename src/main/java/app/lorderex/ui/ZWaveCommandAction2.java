/*
 * As a no-argument callback returning Unit, sends the command that the picker dialog builds with
 * buildCommand(2) over the activity's current connection. If the activity has no connection,
 * nothing is sent.
 */
package app.lorderex.ui;

import com.app.lorderex.ZWaveConfigActivity;

import app.remote.DeviceConnection;
import app.ui.dialogs.ParameterPickerDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ZWaveCommandAction2 implements Function0 {
    @Override
    public final Object invoke(){
        // The connection is read when invoke runs, not at construction, so the latest one is used.
        DeviceConnection deviceConnection = this.activity.connection;
        if (deviceConnection != null) {
            DeviceConnection.sendCommand$default(deviceConnection, 112992, this.commandBuilder.buildCommand(2), null, null, null, 124);
        }
        return Unit.INSTANCE;
    }
    public ZWaveCommandAction2(ZWaveConfigActivity zWaveConfigActivity, ParameterPickerDialog parameterPickerDialog) {
        super();
        this.activity=zWaveConfigActivity;
        this.commandBuilder=parameterPickerDialog;
    }
    public final ZWaveConfigActivity activity;
    public final ParameterPickerDialog commandBuilder;

}
