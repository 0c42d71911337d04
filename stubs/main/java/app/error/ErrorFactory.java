// Stand-in for the firmware-update (DFU) library, which no registry serves: logs a load failure and
// builds its exception.
package app.error;

import android.util.Log;

import firmware.error.OtaException;

import java.util.Locale;

public final class ErrorFactory {
    public static OtaException create(String format, Object[] args, int code, String message) {
        Log.w("ImageLoader", String.format(Locale.US, format, args));
        return new OtaException(code, message);
    }
}
