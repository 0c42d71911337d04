package androidx.activity

import aircon.DeviceCode
import aircon.DeviceInfo2
import aircon.DeviceInfo3
import android.content.Context
import android.location.Geocoder
import androidx.lifecycle.n_2
import com.app.lorderex.datastore.AppDatabase
import java.util.Locale

/**
 * The app's own "current extender" helpers (the MAC of the extender in use is kept in the
 * "localData1" preferences) and the IR code lists of its virtual devices.
 */
object i_2 {

    /** The current extender's row; an empty row when none is stored or it was deleted. */
    @JvmStatic
    fun K(context: Context): DeviceInfo3 {
        val mac = context.getSharedPreferences("localData1", Context.MODE_PRIVATE).getString("CurrentMacAddress", "")
        return AppDatabase.getInstance(context).hardwareInfoDao().findByMacAddress(mac) ?: DeviceInfo3()
    }

    /** Stores the MAC address of the extender in use. */
    @JvmStatic
    fun k0(context: Context, macAddress: String?) {
        context.getSharedPreferences("localData1", Context.MODE_PRIVATE).edit().putString("CurrentMacAddress", macAddress).apply()
    }

    /** Region sent to the IR-code server: the country of the location, else of the locale, else "GLOBAL". */
    @JvmStatic
    fun J(context: Context, latitude: Double?, longitude: Double?): String {
        var country: String? = null
        if (latitude != null && longitude != null) {
            try {
                country = Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1)?.firstOrNull()?.countryCode
            } catch (e: Exception) {
            }
        }
        if (country.isNullOrEmpty()) country = Locale.getDefault().country
        return if (country.isNullOrEmpty()) "GLOBAL" else country
    }

    /** Key codes of a virtual device of the current extender. */
    @JvmStatic
    fun P(context: Context, device: DeviceInfo2): ArrayList<DeviceCode> = O(context, device, K(context))

    /** Key codes of a virtual device of the given extender: learned keys, else its downloaded code set. */
    @JvmStatic
    fun O(context: Context, device: DeviceInfo2, hardwareInfo: DeviceInfo3): ArrayList<DeviceCode> {
        val store = n_2(context)
        if (device.isSwingOff) return store.h(hardwareInfo.macAddress, device.virtualDeviceId)
        return store.g(device.virtualDeviceId, device.stSwing ?: "", false)[device.virtualDeviceId] ?: ArrayList()
    }
}

val Context.selectedDevice: DeviceInfo3
    get() = i_2.K(this)

fun getHardwareInfo(context: Context): DeviceInfo3 = i_2.K(context)

fun getStoredConfig(context: Context): DeviceInfo3 = i_2.K(context)
