// Stand-in for the firmware-update (DFU) library, which no registry serves: its settings store (the
// app's default SharedPreferences); OTAActivity keeps the image file suffix in it.
package ota;

import android.content.Context;

import app.prefs.PreferenceStore;

public final class OtaManager extends PreferenceStore {
    public static volatile OtaManager instance;

    public OtaManager(Context context) {
        super(context);
    }
}
