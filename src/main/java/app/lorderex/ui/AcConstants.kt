package app.lorderex.ui

import android.content.Context

/**
 * Key names of the remotes. So far only the label of a learned AV key, which DeviceCode shows.
 */
class AcConstants {
    companion object {
        // No AV key names ship with the app, so a key is labelled by its key id.
        fun describe(context: Context, category: String?, keyId: String): String = keyId
    }
}
