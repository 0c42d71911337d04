package com.app.lorderex.setup;

import androidx.lifecycle.n_2;

import kotlin.casts.Unit;

import m4.Intrinsics;
import m4.e_2;

import aircon.IrDevice;
import aircon.LearnedCode;

import function.Function0;

public final class RemoteLearnKeyAction extends e_2 implements Function0 {

    public final ManageLearnKeyActivity activity;
    public final LearnedCode learnKeyCode;

    public RemoteLearnKeyAction(ManageLearnKeyActivity activity_, LearnedCode learnKeyCode_) {
        activity = activity_;
        learnKeyCode = learnKeyCode_;
    }

    /**
     * Both reads require activity.device to be non-null, otherwise this throws before codeStore is
     * called. reloadKeys runs afterwards so the key list refreshes.
     */
    @Override
    public Object invoke() {
        n_2 codeStore = new n_2(activity);

        IrDevice device = activity.device;
        Intrinsics.checkNotNull(device);
        String macAddress = device.macAddress;

        IrDevice device2 = activity.device;
        Intrinsics.checkNotNull(device2);
        String id = device2.virtualDeviceId;

        codeStore.c(macAddress, id, learnKeyCode);
        activity.reloadKeys();

        return Unit.INSTANCE;
    }

}
