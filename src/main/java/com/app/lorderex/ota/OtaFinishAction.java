package com.app.lorderex.ota;

import kotlin.casts.Unit;

import function.Function0;

import m4.e_2;

/**
 * Function0 callback that finishes the OTA activity and returns Unit.
 */
public final class OtaFinishAction extends e_2 implements Function0 {

    public final OTAActivity activity;

    public OtaFinishAction(OTAActivity activity_) {
        activity = activity_;
    }

    @Override
    public Object invoke() {
        activity.finish();
        return Unit.INSTANCE;
    }

}
