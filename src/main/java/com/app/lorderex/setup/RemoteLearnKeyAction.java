package com.app.lorderex.setup;

import androidx.lifecycle.n_2;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import aircon.DeviceInfo2;
import aircon.DeviceCode;

import kotlin.jvm.functions.Function0;

public final class RemoteLearnKeyAction extends Lambda implements Function0 {

    public final ManageLearnKeyActivity activity;
    public final DeviceCode learnKeyCode;

    public RemoteLearnKeyAction(ManageLearnKeyActivity activity_, DeviceCode learnKeyCode_) {
        super(0);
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

        DeviceInfo2 device = activity.getDevice();
        Intrinsics.checkNotNull(device);
        String macAddress = device.macAddress;

        DeviceInfo2 device2 = activity.getDevice();
        Intrinsics.checkNotNull(device2);
        String id = device2.virtualDeviceId;

        codeStore.c(macAddress, id, learnKeyCode);
        activity.reloadKeys();

        return Unit.INSTANCE;
    }

}
