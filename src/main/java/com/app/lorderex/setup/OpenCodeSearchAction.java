/*
 * Kotlin callback bound to a LearnSearchActivity that moves to the code search screen and passes
 * along the VirtualDevice that the activity holds.
 */
package com.app.lorderex.setup;

import android.content.Intent;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import aircon.VirtualDevice;

import kotlin.jvm.functions.Function0;

public final class OpenCodeSearchAction extends Lambda implements Function0 {

    public final LearnSearchActivity activity;

    public OpenCodeSearchAction(LearnSearchActivity activity_) {
        super(0);
        activity = activity_;
    }

    /**
     * Opens CodeSearchActivity with the activity's device under the "device" extra. Throws if
     * device was never assigned.
     */
    @Override
    public Object invoke() {
        // An explicit intent, so the target is always CodeSearchActivity.
        Intent intent = new Intent(activity, CodeSearchActivity.class);
        VirtualDevice virtualRemote = activity.device;
        if(virtualRemote == null) {
            Intrinsics.throwUninitializedPropertyAccessException("device");
        }
        intent.putExtra("device", virtualRemote);
        // Started from the activity itself, so the search screen opens on top of it in the back
        // stack.
        activity.startActivity(intent);
        return Unit.INSTANCE;
    }

}
