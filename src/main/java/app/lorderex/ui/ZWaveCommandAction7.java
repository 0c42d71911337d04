/*
 * As a no-argument callback returning Unit, shows the loading dialog and then sends the command
 * that the picker dialog builds with buildCommand(7) over the activity's current connection. If
 * that connection is null, nothing is sent.
 */
package app.lorderex.ui;

import com.app.lorderex.ZWaveConfigActivity;

import app.remote.DeviceConnection;
import app.ui.dialogs.ParameterPickerDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ZWaveCommandAction7 implements Function0 {
    @Override
    public final Object invoke(){
        // Shows the loading dialog with the guide forced off before sending. It appears even when
        // there is no connection to send on.
        this.activity.updateConnectionDialog(true, Boolean.FALSE);
        DeviceConnection deviceConnection = this.activity.connection;
        if (deviceConnection != null) {
            DeviceConnection.sendCommand$default(deviceConnection, 112992, this.commandBuilder.buildCommand(7), null, null, null, 124);
        }
        return Unit.INSTANCE;
    }
    public ZWaveCommandAction7(ZWaveConfigActivity zWaveConfigActivity, ParameterPickerDialog parameterPickerDialog) {
        super();
        this.activity=zWaveConfigActivity;
        this.commandBuilder=parameterPickerDialog;
    }
    public final ZWaveConfigActivity activity;
    public final ParameterPickerDialog commandBuilder;

}
