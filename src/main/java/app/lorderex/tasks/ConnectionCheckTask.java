package app.lorderex.tasks;

import blufi.espressif.BlufiClientImpl;
import blufi.espressif.params.BlufiConfigureParams;

/**
 * Posts the configure parameters for their opmode and reports exactly one result code to the
 * client.
 */
public final class ConnectionCheckTask extends BlufiClientImpl.Task {
    public final BlufiClientImpl client;
    public final BlufiConfigureParams params;

    public ConnectionCheckTask(BlufiClientImpl client, BlufiConfigureParams params) {
        this.client = client;
        this.params = params;
    }

    @Override
    public final void execute() {
        int opMode = params.opMode;

        // Each opmode needs its own credentials posted; 0 reports success
        int result;
        // Codes are -3000 for an unknown opmode, -3001 for a rejected opmode, -3002 for refused
        // station credentials and -3003 for refused access point credentials. Opmode 1 needs the
        // station, 2 the access point and 3 both.
        if (opMode != 0) {
            if (opMode != 1) {
                if (opMode != 2) {
                    if (opMode != 3) {
                        result = -3000;
                    } else if (!client.postDeviceMode(opMode)) {
                        result = -3001;
                    } else if (!client.postStaWifiInfo(params)) {
                        result = -3002;
                    } else if (client.postSoftAPInfo(params)) {
                        result = 0;
                    } else {
                        result = -3003;
                    }
                } else if (!client.postDeviceMode(opMode)) {
                    result = -3001;
                } else if (client.postSoftAPInfo(params)) {
                    result = 0;
                } else {
                    result = -3003;
                }
            } else if (!client.postDeviceMode(opMode)) {
                result = -3001;
            } else if (client.postStaWifiInfo(params)) {
                result = 0;
            } else {
                result = -3002;
            }
        } else if (client.postDeviceMode(opMode)) {
            result = 0;
        } else {
            result = -3001;
        }

        client.reportResult(result);
    }
}
