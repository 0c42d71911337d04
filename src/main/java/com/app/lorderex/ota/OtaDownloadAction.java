/*
 * Opens the OTA connection for an OTAActivity. It asks the activity's DeviceConnectionService for
 * a connection to the current hardware, with downloadAllDeviceCodeHandler as the callback, stores
 * the result as otaSession and shows the connection dialog.
 */
package com.app.lorderex.ota;

import androidx.activity.ExtenderPrefs;

import com.app.lorderex.connection.DeviceConnectionService;

import kotlin.Unit;

import app.remote.DeviceConnection;

import kotlin.jvm.internal.Intrinsics;

import aircon.HardwareInfo;

import kotlin.jvm.functions.Function0;

public final class OtaDownloadAction implements Function0 {

    public final OTAActivity activity;

    public OtaDownloadAction(OTAActivity activity_) {
        activity = activity_;
    }

    @Override
    public Object invoke() {
        DeviceConnection connection = null;
        DeviceConnectionService OTAService = activity.service;
        // If no service is bound, otaSession is set to null and the dialog is still shown.
        if(OTAService != null) {
            HardwareInfo deviceInfo = ExtenderPrefs.currentHardware(activity);
            OTAActivity.UpgradeHandler handler = activity.downloadAllDeviceCodeHandler;
            if(handler == null) {
                // Throws if the handler was never set, before any connection is requested.
                Intrinsics.throwUninitializedPropertyAccessException("downloadAllDeviceCodeHandler");
            }
            connection = OTAService.getConnection(deviceInfo, handler);
        }
        activity.otaSession = connection;
        activity.updateConnectionDialog(true, true);
        return Unit.INSTANCE;
    }

}
