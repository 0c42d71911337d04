/*
 * A no-argument function, so it can serve as a dialog action; it starts the extender connection
 * that a device deletion needs.
 */
package com.app.lorderex

import aircon.VirtualDevice
import androidx.activity.ExtenderPrefs

/**
 * "Yes" of "Delete Device": connects to the extender; the details screen's handler then sends 401
 * for the device and deletes its row when the extender answers.
 */
class DeleteDeviceConfirmListener(private val activity: HardwareDetailsActivity, private val device: VirtualDevice) : () -> Unit {
    override fun invoke() {
        // With no bound connection service nothing is changed or sent.
        val service = activity.connectionService ?: return
        // Stored before connecting, so the handler knows which device the reply concerns.
        activity.selectedDevice = device
        activity.updateConnectionDialog(true, null)
        activity.messenger = service.getConnection(ExtenderPrefs.currentHardware(activity), activity.handler)
    }
}
