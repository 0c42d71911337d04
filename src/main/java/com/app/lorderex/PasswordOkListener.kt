/*
 * Dialog action that reads the typed password only at click time and hands it, with the chosen
 * network name, to the provisioning client.
 */
package com.app.lorderex

import app.ui.dialogs.PasswordDialog
import blufi.espressif.params.BlufiConfigureParams

/**
 * "OK" of the Wi-Fi password dialog: sends the chosen network and its password to the extender
 * (station mode); the provisioning callback's v() then reports the result.
 */
class PasswordOkListener(private val activity: ScanActivity, private val ssid: String, private val dialog: PasswordDialog) : () -> Unit {
    override fun invoke() {
        activity.deviceAddressPN = ssid
        // A null blufiClient sends nothing, though deviceAddressPN has already been set.
        activity.blufiClient?.configure(BlufiConfigureParams(1, ssid, dialog.passwordInput.text.toString()))
    }
}
