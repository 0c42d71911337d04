/*
 * Item-click listener for two list screens, chosen by kind. Kind 0 uses the clicked position as an
 * index into BrandActivity's filteredBrands. It writes that brand's id and name into the
 * activity's filter device, then opens LearnSearchActivity or SmartSearchActivity with the device
 * as the "device" extra. Any other kind opens LearnKeyActivity in edit mode for the clicked entry
 * of ManageLearnKeyActivity's filtered keys.
 */
package app.setup.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import aircon.Brand;
import aircon.VirtualDevice;
import androidx.appcompat.app.AppCompatActivity;
import com.app.lorderex.setup.BrandActivity;
import com.app.lorderex.setup.LearnSearchActivity;
import com.app.lorderex.setup.LearnKeyActivity;
import com.app.lorderex.setup.ManageLearnKeyActivity;
import com.app.lorderex.setup.SmartSearchActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final int kind;
    public final AppCompatActivity activity;

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        AppCompatActivity owner = this.activity;
        switch (this.kind) {
            case 0:
                {
                    BrandActivity brandActivity = (BrandActivity) owner;
                    VirtualDevice device = brandActivity.getFilterParams();
                    Intrinsics.checkNotNull(device);
                    // Device type "0" opens learn search, and any other type opens smart search.
                    // The device must be non-null.
                    boolean codeSearch = Intrinsics.areEqual(device.stPower, "0");
                    // Position i must be a valid index into filteredBrands, so the displayed list
                    // has to match this one, or get throws or picks the wrong brand.
                    ArrayList<Brand> brands = brandActivity.filteredBrands;
                    Intent intent;
                    VirtualDevice target;
                    if (codeSearch) {
                        intent = new Intent(brandActivity, LearnSearchActivity.class);
                        VirtualDevice current = brandActivity.getFilterParams();
                        if (current != null) {
                            // Both branches store the same fields, the brand id in stFan and the
                            // name in stMode. Only the target screen differs.
                            current.stFan = brands.get(i).id;
                        }
                        target = brandActivity.getFilterParams();
                        if (target != null) {
                            target.stMode = brands.get(i).name;
                        }
                    } else {
                        intent = new Intent(brandActivity, SmartSearchActivity.class);
                        VirtualDevice current = brandActivity.getFilterParams();
                        if (current != null) {
                            current.stFan = brands.get(i).id;
                        }
                        target = brandActivity.getFilterParams();
                        if (target != null) {
                            target.stMode = brands.get(i).name;
                        }
                    }
                    // The extra is read after the updates above, so it carries the brand id and
                    // name if getFilterParams returns the object just updated.
                    intent.putExtra("device", brandActivity.getFilterParams());
                    brandActivity.startActivity(intent);
                    return;
                }
            default:
                {
                    ManageLearnKeyActivity learnActivity = (ManageLearnKeyActivity) owner;
                    // The key is picked by clicked position from getFilteredKeys, so that list
                    // must match what is displayed. isEdit is always true from here.
                    learnActivity.startActivity(new Intent(learnActivity, LearnKeyActivity.class).putExtra("device", learnActivity.getDevice())
                            .putExtra("deviceCode", learnActivity.getFilteredKeys().get(i)).putExtra("isEdit", true)
                            .putExtra("from", learnActivity.getLaunchMode()));
                    return;
                }
        }
    }

    public ItemClickHandler(AppCompatActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }
}
