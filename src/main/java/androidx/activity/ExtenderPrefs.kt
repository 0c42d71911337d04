/*
 * Finds the extender in use by reading its MAC from shared preferences and looking its row up in
 * the app database. It also works out a region code from coordinates or the locale, and loads a
 * virtual device's IR key codes from IrCodeStore. The top-level helpers at the end are thin
 * aliases of currentHardware. Each call repeats the preference read and the database lookup.
 */
package androidx.activity

import aircon.DeviceCode
import aircon.VirtualDevice
import aircon.HardwareInfo
import android.content.Context
import android.location.Geocoder
import androidx.lifecycle.IrCodeStore
import com.app.lorderex.datastore.AppDatabase
import java.util.Locale

/**
 * The app's own "current extender" helpers (the MAC of the extender in use is kept in the
 * "localData1" preferences) and the IR code lists of its virtual devices.
 */
object ExtenderPrefs {

    /** The current extender's row; an empty row when none is stored or it was deleted. */
    @JvmStatic
    fun currentHardware(context: Context): HardwareInfo {
        val mac = context.getSharedPreferences("localData1", Context.MODE_PRIVATE).getString("CurrentMacAddress", "")
        // When the lookup returns null, the result is a freshly built HardwareInfo, so callers
        // never get null but may receive a row that was never stored.
        return AppDatabase.getInstance(context).hardwareInfoDao().findByMacAddress(mac) ?: HardwareInfo()
    }

    /** Stores the MAC address of the extender in use. */
    @JvmStatic
    fun setCurrentMacAddress(context: Context, macAddress: String?) {
        context.getSharedPreferences("localData1", Context.MODE_PRIVATE).edit().putString("CurrentMacAddress", macAddress).apply()
    }

    /** Region sent to the IR-code server: the country of the location, else of the locale, else "GLOBAL". */
    @JvmStatic
    fun regionOf(context: Context, latitude: Double?, longitude: Double?): String {
        var country: String? = null
        if (latitude != null && longitude != null) {
            try {
                // Any exception from Geocoder is swallowed and leaves country null, so the locale
                // fallback below applies. Only one result is requested.
                country = Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1)?.firstOrNull()?.countryCode
            } catch (e: Exception) {
            }
        }
        if (country.isNullOrEmpty()) country = Locale.getDefault().country
        // Example: null coordinates and a locale with an empty country give "GLOBAL".
        return if (country.isNullOrEmpty()) "GLOBAL" else country
    }

    /** Key codes of a virtual device of the current extender. */
    @JvmStatic
    fun keyCodes(context: Context, device: VirtualDevice): ArrayList<DeviceCode> = keyCodesOf(context, device, currentHardware(context))

    /** Key codes of a virtual device of the given extender: learned keys, else its downloaded code set. */
    @JvmStatic
    fun keyCodesOf(context: Context, device: VirtualDevice, hardwareInfo: HardwareInfo): ArrayList<DeviceCode> {
        val store = IrCodeStore(context)
        // When isSwingOff is set, the learned codes stored for this extender's MAC are used.
        // Otherwise the AV set stored under stSwing is read without the known-key filter, and a
        // missing entry in the returned map gives an empty list.
        if (device.isSwingOff) return store.loadLearnedCodes(hardwareInfo.macAddress, device.virtualDeviceId)
        return store.loadAvCodes(device.virtualDeviceId, device.stSwing ?: "", false)[device.virtualDeviceId] ?: ArrayList()
    }
}

val Context.selectedDevice: HardwareInfo
    get() = ExtenderPrefs.currentHardware(this)

fun getHardwareInfo(context: Context): HardwareInfo = ExtenderPrefs.currentHardware(context)

fun getStoredConfig(context: Context): HardwareInfo = ExtenderPrefs.currentHardware(context)
