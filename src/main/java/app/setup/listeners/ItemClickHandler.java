package app.setup.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import aircon.Brand;
import aircon.DeviceInfo;
import base.BaseActivity;
import com.app.lorderex.setup.BrandActivity;
import com.app.lorderex.setup.CodeSearchActivity;
import com.app.lorderex.setup.LearnKeyActivity;
import com.app.lorderex.setup.ManageLearnKeyActivity;
import com.app.lorderex.setup.SmartSearchActivity;
import internal.Intrinsics;

import java.util.ArrayList;

/**
 * Kind 0 requires a BrandActivity owner, and any other kind a ManageLearnKeyActivity. Any other
 * owner makes the cast throw.
 */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final int kind;
    public final BaseActivity activity;

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        BaseActivity owner = this.activity;
        switch (this.kind) {
            case 0:
                {
                    BrandActivity brandActivity = (BrandActivity) owner;
                    int marker = BrandActivity.MARKER;
                    DeviceInfo device = brandActivity.device;
                    Intrinsics.checkNotNull(device);
                    // Device type "0" opens code search, and any other type opens smart search.
                    // The device must be non-null.
                    boolean codeSearch = Intrinsics.areEqual(device.type, "0");
                    ArrayList<Brand> brands = brandActivity.brands;
                    Intent intent;
                    DeviceInfo target;
                    if (codeSearch) {
                        intent = new Intent(brandActivity, CodeSearchActivity.class);
                        DeviceInfo current = brandActivity.device;
                        if (current != null) {
                            // Position i picks the brand. Its code and name are copied onto the
                            // device before the device goes into the intent, so the next screen
                            // gets the chosen brand.
                            current.brandCode = brands.get(i).code;
                        }
                        target = brandActivity.device;
                        if (target != null) {
                            target.brandName = brands.get(i).name;
                        }
                    } else {
                        intent = new Intent(brandActivity, SmartSearchActivity.class);
                        DeviceInfo current = brandActivity.device;
                        if (current != null) {
                            current.brandCode = brands.get(i).code;
                        }
                        target = brandActivity.device;
                        if (target != null) {
                            target.brandName = brands.get(i).name;
                        }
                    }
                    intent.putExtra("device", brandActivity.device);
                    brandActivity.startActivity(intent);
                    return;
                }
            default:
                {
                    ManageLearnKeyActivity learnActivity = (ManageLearnKeyActivity) owner;
                    int marker = ManageLearnKeyActivity.MARKER;
                    // Opens the learn-key screen in edit mode for the code at position i. It
                    // carries the device and the origin value "from".
                    learnActivity.startActivity(new Intent(learnActivity, LearnKeyActivity.class).putExtra("device", learnActivity.device)
                            .putExtra("deviceCode", learnActivity.deviceCodes.get(i)).putExtra("isEdit", true)
                            .putExtra("from", learnActivity.from));
                    return;
                }
        }
    }

    public ItemClickHandler(BaseActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }
}
