package com.app.lorderex

import aircon.DeviceInfo2
import androidx.activity.i_2

/**
 * "Yes" of "Delete Device": connects to the extender; the details screen's handler then sends 401
 * for the device and deletes its row when the extender answers.
 */
class DeleteDeviceConfirmListener(private val activity: HardwareDetailsActivity, private val device: DeviceInfo2) : () -> Unit {
    override fun invoke() {
        val service = activity.connectionService ?: return
        activity.selectedDevice = device
        activity.updateConnectionDialog(true, null)
        activity.messenger = service.getConnection(i_2.K(activity), activity.handler)
    }
}
