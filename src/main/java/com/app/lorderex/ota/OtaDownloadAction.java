package com.app.lorderex.ota;

import androidx.activity.i_2;

import com.app.lorderex.connection.DeviceConnectionService;

import kotlin.Unit;

import app.remote.DeviceConnection;

import kotlin.jvm.internal.Intrinsics;

import aircon.DeviceInfo3;

import kotlin.jvm.functions.Function0;

public final class OtaDownloadAction implements Function0 {

    public final OTAActivity activity;

    public OtaDownloadAction(OTAActivity activity_) {
        activity = activity_;
    }

    /**
     * When the service is not bound, otaSession is reset to null, but the connection dialog is
     * still updated.
     */
    @Override
    public Object invoke() {
        DeviceConnection connection = null;
        DeviceConnectionService OTAService = activity.service;
        if(OTAService != null) {
            DeviceInfo3 deviceInfo = i_2.K(activity);
            OTAActivity.UpgradeHandler handler = activity.downloadAllDeviceCodeHandler;
            // Throws if the handler was never assigned, so getConnection never receives null for
            // it.
            if(handler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("downloadAllDeviceCodeHandler");
            }
            connection = OTAService.getConnection(deviceInfo, handler);
        }
        activity.otaSession = connection;
        activity.updateConnectionDialog(true, true);
        return Unit.INSTANCE;
    }

}
