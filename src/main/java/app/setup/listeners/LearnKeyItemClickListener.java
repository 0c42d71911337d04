/*
 * Handles row taps on the two learn-key lists, chosen by type. On the AC list a tap only records
 * the selected DeviceCode and refreshes the list, leaving the next screen to
 * LearnKeyListDeviceAction; on the AV list a tap opens LearnKeyActivity at once with the tapped
 * code.
 */
package app.setup.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import aircon.DeviceCode;

import com.app.lorderex.setup.LearnKeyActivity;
import com.app.lorderex.setup.LearnKeyListACActivity;
import com.app.lorderex.setup.LearnKeyListAVActivity;

import kotlin.jvm.internal.Intrinsics;

// Item click handler of the learn-key lists; type selects the AC or AV list.
public final class LearnKeyItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * 0 for LearnKeyListACActivity; any other value treats activity as LearnKeyListAVActivity.
     */
    public final int type;
    public final Activity activity;

    public LearnKeyItemClickListener(Activity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        switch (this.type) {
            case 0:
                LearnKeyListACActivity acActivity = (LearnKeyListACActivity) this.activity;
                int i2 = LearnKeyListACActivity.ZERO;
                Intrinsics.checkNotNullParameter(acActivity, "this$0");
                Intrinsics.checkNotNullParameter(adapterView, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
                // Position i must index tempList; get throws for an index past its end.
                Object item = acActivity.tempList.get(i);
                Intrinsics.checkNotNullExpressionValue(item, "tempList[position]");
                acActivity.selectedItem = (DeviceCode) item;
                // refreshAdapter runs after selectedItem is set, so it sees the new choice, which
                // LearnKeyListDeviceAction later passes on.
                acActivity.refreshAdapter();
                return;
            default:
                LearnKeyListAVActivity avActivity = (LearnKeyListAVActivity) this.activity;
                int i3 = LearnKeyListAVActivity.ZERO;
                Intrinsics.checkNotNullParameter(avActivity, "this$0");
                Intrinsics.checkNotNullParameter(adapterView, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
                // Reads the code from filteredList, not tempList, and forwards the activity's
                // device, isEdit and from values as extras.
                avActivity.startActivity(new Intent(avActivity, LearnKeyActivity.class).putExtra("device", avActivity.device).putExtra("deviceCode", avActivity.filteredList.get(i)).putExtra("isEdit", avActivity.isEdit).putExtra("from", avActivity.from));
                return;
        }
    }
}
