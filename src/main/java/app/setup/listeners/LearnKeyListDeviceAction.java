/*
 * Opens LearnKeyActivity from the AC learn-key list with the code chosen earlier by a row tap.
 */
package app.setup.listeners;

import android.content.Intent;

import com.app.lorderex.setup.LearnKeyActivity;
import com.app.lorderex.setup.LearnKeyListACActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LearnKeyListDeviceAction extends Lambda implements Function0 {
    public final LearnKeyListACActivity activity;

    public LearnKeyListDeviceAction(LearnKeyListACActivity learnKeyListACActivity) {
        super(0);
        this.activity = learnKeyListACActivity;
    }

    @Override
    public final Object invoke() {
        LearnKeyListACActivity learnKeyListACActivity = this.activity;
        // selectedItem is set by LearnKeyItemClickListener type 0; device, isEdit and from are
        // copied from the list activity.
        learnKeyListACActivity.startActivity(new Intent(learnKeyListACActivity, LearnKeyActivity.class).putExtra("device", learnKeyListACActivity.device).putExtra("deviceCode", learnKeyListACActivity.selectedItem).putExtra("isEdit", learnKeyListACActivity.isEdit).putExtra("from", learnKeyListACActivity.from));
        return Unit.INSTANCE;
    }
}
