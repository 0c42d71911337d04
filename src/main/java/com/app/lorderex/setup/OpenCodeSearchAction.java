package com.app.lorderex.setup;

import android.content.Intent;

import kotlin.casts.Unit;

import m4.Intrinsics;
import m4.e_2;

import aircon.IrDevice;

import function.Function0;

public final class OpenCodeSearchAction extends e_2 implements Function0 {

    public final LearnSearchActivity activity;

    public OpenCodeSearchAction(LearnSearchActivity activity_) {
        activity = activity_;
    }

    /**
     * Opens CodeSearchActivity with the activity's irDevice under the "device" extra. Throws if
     * irDevice was never assigned.
     */
    @Override
    public Object invoke() {
        Intent intent = new Intent(activity, CodeSearchActivity.class);
        IrDevice virtualRemote = activity.irDevice;
        if(virtualRemote == null) {
            Intrinsics.throwUninitializedPropertyAccessException("irDevice");
        }
        intent.putExtra("device", virtualRemote);
        activity.startActivity(intent);
        return Unit.INSTANCE;
    }

}
