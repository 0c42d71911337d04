/*
 * Handles a tap on a code row in TestSearchActivity: it selects that row, records the row's device
 * id as used, refreshes the list and restarts the search with the new selection. The holder, code
 * set and adapter are all captured at construction and checked for null on each click.
 */
package app.setup.listeners;

import android.view.View;

import aircon.DeviceInfo;

import com.app.lorderex.setup.TestSearchActivity;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class TestCodeClickListener implements View.OnClickListener {
    public final TestSearchActivity activity;
    public final TestSearchActivity.CodesetAdapter.CodesetViewHolder holder;
    public final DeviceInfo codeSet;
    public final TestSearchActivity.CodesetAdapter adapter;

    public TestCodeClickListener(TestSearchActivity testSearchActivity, TestSearchActivity.CodesetAdapter.CodesetViewHolder codesetViewHolder, DeviceInfo deviceInfo, TestSearchActivity.CodesetAdapter codesetAdapter) {
        this.activity = testSearchActivity;
        this.holder = codesetViewHolder;
        this.codeSet = deviceInfo;
        this.adapter = codesetAdapter;
    }

    @Override
    public final void onClick(View view) {
        TestSearchActivity testSearchActivity = this.activity;
        Intrinsics.checkNotNullParameter(testSearchActivity, "this$0");
        TestSearchActivity.CodesetAdapter.CodesetViewHolder codesetViewHolder = this.holder;
        Intrinsics.checkNotNullParameter(codesetViewHolder, "$holder");
        DeviceInfo deviceInfo = this.codeSet;
        Intrinsics.checkNotNullParameter(deviceInfo, "$codeSet");
        TestSearchActivity.CodesetAdapter codesetAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(codesetAdapter, "this$1");
        // The holder's adapter position, read at click time, becomes the selection that
        // restartSearch uses.
        testSearchActivity.selectedPosition = codesetViewHolder.getAdapterPosition();
        ArrayList<String> arrayList = testSearchActivity.usedCodes;
        // A non-null id already in usedCodes is not added again; a null id is stored as an empty
        // string.
        if (!CollectionsKt.contains(arrayList, deviceInfo.deviceId)) {
            String deviceId = deviceInfo.deviceId;
            arrayList.add(deviceId == null ? "" : deviceId);
        }
        // The whole list is refreshed before the search restarts.
        codesetAdapter.notifyDataSetChanged();
        testSearchActivity.restartSearch();
    }
}
