package app.lorderex.ui;

import aircon.DeviceInfo3;
import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.datastore.AppDatabase;
import dao.DeviceDao;

/**
 * Deletes the current hardware record, then leaves the details screen.
 */
public final class DeleteHardwareAction extends m4.e_2 implements l4.a_2 {
    public final HardwareDetailsActivity activity;

    public DeleteHardwareAction(HardwareDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final Object a() {
        AppDatabase appDB = this.activity.appDB;
        // A missing appDB or hardwareInfo throws before anything is deleted.
        if (appDB == null) {
            m4.d_2.k("appDB");
            throw null;
        }
        DeviceDao hardwareInfoDao = appDB.hardwareInfoDao();
        DeviceInfo3 hardwareInfo = this.activity.hardwareInfo;
        if (hardwareInfo == null) {
            m4.d_2.k("hardwareInfo");
            throw null;
        }
        hardwareInfoDao.delete(hardwareInfo);
        // The screen closes only after delete returns, so a throwing delete leaves it open.
        this.activity.onBackPressed();
        return f4.f_2.a;
    }
}
