/*
 * Deletes one learned code of the device shown in a ManageLearnKeyActivity, then reloads that
 * screen's key list.
 */
package com.app.lorderex.setup;

import androidx.lifecycle.IrCodeStore;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import aircon.VirtualDevice;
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

    @Override
    public Object invoke() {
        IrCodeStore codeStore = new IrCodeStore(activity);

        // The device is read twice and checked each time; a null device throws
        // NullPointerException before anything is deleted.
        VirtualDevice device = activity.getDevice();
        Intrinsics.checkNotNull(device);
        String macAddress = device.macAddress;

        VirtualDevice device2 = activity.getDevice();
        Intrinsics.checkNotNull(device2);
        String id = device2.virtualDeviceId;

        // The code is identified by the device's macAddress and virtualDeviceId together with the
        // DeviceCode itself.
        codeStore.deleteLearnedCode(macAddress, id, learnKeyCode);
        activity.reloadKeys();

        return Unit.INSTANCE;
    }

}
