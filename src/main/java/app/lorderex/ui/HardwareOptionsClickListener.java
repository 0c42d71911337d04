/*
 * Handles two buttons on a HardwareDetailsActivity, chosen by option. Option 0 opens a Setting
 * list with rename, configuration, about and clone entries, and each entry is a Runnable run when
 * its item is picked. Any other option asks the user to confirm deleting the extender and runs
 * DeleteHardwareAction on Yes. The settings branch needs the activity's appDB and hardwareInfo to
 * be set. Otherwise it throws an uninitialized property exception naming the missing one.
 */
package app.lorderex.ui;

import android.view.View;

import android.content.Intent;

import com.app.lorderex.HardwareDetailsActivity;
import com.app.lorderex.setup.CloneExtenderActivity;
import com.app.lorderex.R;
import com.app.lorderex.datastore.AppDatabase;

import java.util.ArrayList;

import aircon.HardwareInfo;
import aircon.DeviceInfoDao;
import app.ui.dialogs.BaseDialog;
import app.ui.dialogs.DialogItem;
import app.ui.dialogs.ListDialog;
import app.ui.dialogs.ThemeDialog;
import kotlin.jvm.internal.Intrinsics;

public final class HardwareOptionsClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        final HardwareDetailsActivity hardwareDetailsActivity = this.activity;
        switch (this.option) {
            case 0:
                Intrinsics.checkNotNullParameter(hardwareDetailsActivity, "this$0");
                AppDatabase appDatabase = hardwareDetailsActivity.appDB;
                if (appDatabase != null) {
                    DeviceInfoDao dao = appDatabase.deviceCodeDao();
                    HardwareInfo deviceInfo = hardwareDetailsActivity.hardwareInfo;
                    if (deviceInfo != null) {
                        dao.listByMacAddress(deviceInfo.macAddress);
                        ListDialog listDialog = new ListDialog(hardwareDetailsActivity);
                        ArrayList<DialogItem> arrayList = new ArrayList<>();
                        listDialog.setTitle("Setting");
                        listDialog.setNegativeButton(R.string.Cancel, ByteHexFormatter.INSTANCE);
                        // HardwareMenuRunnable option 1 opens RenameActivity for a result.
                        HardwareMenuRunnable renameTask = new HardwareMenuRunnable(hardwareDetailsActivity, 1);
                        arrayList.add(new DialogItem("Change The Device Name", renameTask));
                        // Read a second time; a null here throws the same way as the first check.
                        HardwareInfo deviceInfo2 = hardwareDetailsActivity.hardwareInfo;
                        if (deviceInfo2 != null) {
                            // When isBw8613Model is true the label is just "Configuration". Either
                            // way the item runs HardwareDetailsRunnable option 1, which opens
                            // ZWaveConfigActivity.
                            String str2 = "Z-Wave Configuration";
                            if (deviceInfo2.isBw8613Model()) {
                                str2 = "Configuration";
                            }
                            HardwareDetailsRunnable configTask = new HardwareDetailsRunnable(hardwareDetailsActivity, 1);
                            arrayList.add(new DialogItem(str2, configTask));
                            // Option 2 falls to HardwareMenuRunnable's default branch, which opens
                            // AboutExtenderActivity.
                            HardwareMenuRunnable aboutTask = new HardwareMenuRunnable(hardwareDetailsActivity, 2);
                            arrayList.add(new DialogItem("About Extender", aboutTask));
                            // The clone item is an inline lambda rather than a runnable class, and
                            // it opens CloneExtenderActivity.
                            arrayList.add(new DialogItem("Clone Extender", () -> hardwareDetailsActivity.startActivity(new Intent(hardwareDetailsActivity, CloneExtenderActivity.class))));
                            // Items appear in the order added: rename, configuration, about,
                            // clone.
                            listDialog.setItems(arrayList);
                            listDialog.show();
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("hardwareInfo");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("hardwareInfo");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("appDB");
                throw null;
            default:
                Intrinsics.checkNotNullParameter(hardwareDetailsActivity, "this$0");
                BaseDialog baseDialog = new ThemeDialog(hardwareDetailsActivity);
                baseDialog.setTitle("Delete Extender");
                baseDialog.setMessage("Are you sure you would like to delete this extender?");
                // No is given only a label, with no action attached.
                baseDialog.setNegativeButton("No");
                baseDialog.setPositiveButton("Yes", new DeleteHardwareAction(hardwareDetailsActivity));
                baseDialog.show();
                return;
        }
    }

    public HardwareOptionsClickListener(HardwareDetailsActivity hardwareDetailsActivity, int i) {
        this.option = i;
        this.activity = hardwareDetailsActivity;
    }

    /**
     * 0 picks the settings list; any other value picks the delete prompt.
     */
    public final int option;
    public final HardwareDetailsActivity activity;
}
