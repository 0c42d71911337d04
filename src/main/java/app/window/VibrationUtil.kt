/*
 * Builds a new one-shot VibrationEffect on each call; VibrationEffect exists only from API 26, so
 * callers check the SDK level first.
 */
package app.window

import android.os.Build
import android.os.VibrationEffect
import androidx.annotation.RequiresApi

/** The key-press vibration: one 100 ms pulse at the default strength (the pre-O fallback is vibrate(100)). */
object VibrationUtil {
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun createDefaultEffect(): VibrationEffect = VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE)
}
