/*
 * Checks the naming screen shown after pairing. It starts with the current extender's name,
 * refuses a name made only of spaces by showing a dialog, and saves a real name. Because goControl
 * is 1, it then opens the dashboard and asks it to load the extender.
 */
package com.app.lorderex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.app.lorderex.datastore.AppDatabase;
import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.Saved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import androidx.activity.ExtenderPrefs;

@RunWith(RobolectricTestRunner.class)
public class RenameActivityTest {
    @Test
    public void anEmptyNameIsRefusedANameIsSavedAndAfterPairingTheDashboardOpensTheDetails() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host);
            Intent intent = new Intent(host.app, RenameActivity.class).putExtra("goControl", 1);
            RenameActivity rename = Robolectric.buildActivity(RenameActivity.class, intent).setup().get();
            EditText name = rename.findViewById(R.id.etName);
            assertEquals("Living room", name.getText().toString());

            // Two spaces count as empty, so the name is trimmed before the check.
            name.setText("  ");
            AppHost.click(rename, "Save");
            assertEquals(List.of("Change the device name", "device name can't be empty", "OK"), AppHost.dialogTexts());
            AppHost.click(rename, "OK");
            // The current extender read back from ExtenderPrefs still carries Living room, so the
            // refusal wrote nothing.
            assertEquals("Living room", ExtenderPrefs.currentHardware(host.app).brandName);

            name.setText("Kitchen");
            AppHost.click(rename, "Save");
            assertEquals("Kitchen", AppDatabase.getInstance(host.app).hardwareInfoDao().findByMacAddress(AppHost.BOX_ADDRESS).brandName);
            Intent next = shadowOf(rename).getNextStartedActivity();
            assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
            // loadHardware 1 is the extra the dashboard handles in onNewIntent to open the
            // extender's details, as DashboardActivityTest shows.
            assertEquals(1, next.getIntExtra("loadHardware", 0));
        }
    }
}
