/*
 * Deletes the extender shown on the hardware details screen from the app database, then leaves the
 * screen through its back handling.
 */
package app.lorderex.ui;

import aircon.HardwareInfo;
import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.datastore.AppDatabase;
import hardware.HardwareInfoDao;

public final class DeleteHardwareAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final HardwareDetailsActivity activity;

    public DeleteHardwareAction(HardwareDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final kotlin.Unit invoke() {
        AppDatabase appDB = this.activity.appDB;
        // Either unset lateinit field throws Kotlin's uninitialized-property exception, so nothing
        // is deleted unless both appDB and hardwareInfo are set.
        if (appDB == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("appDB");
            throw null;
        }
        HardwareInfoDao hardwareInfoDao = appDB.hardwareInfoDao();
        HardwareInfo hardwareInfo = this.activity.hardwareInfo;
        if (hardwareInfo == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("hardwareInfo");
            throw null;
        }
        // The delete runs on whichever thread calls invoke, before the screen goes back.
        hardwareInfoDao.delete(hardwareInfo);
        this.activity.onBackPressed();
        return kotlin.Unit.INSTANCE;
    }
}
