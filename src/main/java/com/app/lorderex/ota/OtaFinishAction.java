/*
 * Closes the OTAActivity it was built with and returns Unit, so it fits any Kotlin callback that
 * takes no arguments.
 */
package com.app.lorderex.ota;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class OtaFinishAction implements Function0 {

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
