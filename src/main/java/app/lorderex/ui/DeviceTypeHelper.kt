/*
 * The constructor copies one cached fix into two public fields and never refreshes it. Without a
 * fix, or without location permission, both stay 0.0, just like a real position at 0, 0.
 */
package app.lorderex.ui

import android.content.Context
import android.location.LocationManager

/**
 * The last known position of the phone, which picks the region of the IR-code library.
 */
class DeviceTypeHelper(context: Context) {
    @JvmField
    var latitude = 0.0

    @JvmField
    var longitude = 0.0

    init {
        try {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Network is tried first; GPS is read only when the network provider has no fix.
            val location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                ?: manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            if (location != null) {
                latitude = location.latitude
                longitude = location.longitude
            }
        } catch (e: SecurityException) {
        }
    }
}
