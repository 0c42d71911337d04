package com.app.lorderex.ota;

import androidx.activity.i_2;

import com.app.lorderex.connection.DeviceConnectionService;

import kotlin.casts.Unit;

import app.remote.DeviceConnection;

import m4.Intrinsics;
import m4.e_2;

import aircon.DeviceInfo;

import function.Function0;

public final class OtaDownloadAction extends e_2 implements Function0 {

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
            DeviceInfo deviceInfo = i_2.K(activity);
            OTAActivity.DownloadHandler handler = activity.downloadAllDeviceCodeHandler;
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
