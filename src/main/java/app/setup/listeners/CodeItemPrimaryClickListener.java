/*
 * Handles a tap on a code list row. It reads the deviceId of the entry at the stored position from
 * the adapter's device list and passes it to CodeSearchActivity.searchCodes with true.
 * CodeItemSecondaryClickListener does the same with false.
 */
package app.setup.listeners;

import android.view.View;

import aircon.DeviceInfo;
import kotlin.jvm.internal.Intrinsics;

import com.app.lorderex.setup.CodeSearchActivity;

import java.util.ArrayList;

public final class CodeItemPrimaryClickListener implements View.OnClickListener {
    public final CodeSearchActivity activity;
    public final CodeSearchActivity.BrandAdapter adapter;
    /**
     * This index is applied to adapter.getDevices() when the click happens, not when the listener
     * is built. If the list has changed since then, it can select another row or throw
     * IndexOutOfBoundsException.
     */
    public final int position;
    public final DeviceInfo codeSet;

    @Override
    public final void onClick(View view) {
        CodeSearchActivity codeSearchActivity = this.activity;
        Intrinsics.checkNotNullParameter(codeSearchActivity, "this$0");
        CodeSearchActivity.BrandAdapter codeListAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(codeListAdapter, "this$1");
        DeviceInfo codeSet = this.codeSet;

        Intrinsics.checkNotNullParameter(codeSet, "$codeSet");
        ArrayList<DeviceInfo> arrayList = codeListAdapter.getDevices();
        // A null list or a null deviceId ends the click with an exception, before searchCodes is
        // reached.
        Intrinsics.checkNotNull(arrayList);
        String str = arrayList.get(position).deviceId;
        Intrinsics.checkNotNull(str);

        Integer num = codeSet.retries;
        if (num != null) {
            num.intValue();
        }

        codeSearchActivity.searchCodes(str, true);
    }

    public CodeItemPrimaryClickListener(CodeSearchActivity codeSearchActivity, CodeSearchActivity.BrandAdapter adapter, int position, DeviceInfo codeSet) {
        this.activity = codeSearchActivity;
        this.adapter = adapter;
        this.position = position;
        this.codeSet = codeSet;
    }
}
