/*
 * Relays a tap to the ControlActivity held by an AvNumpadFragment, which sends the DeviceCode set
 * at construction through sendAcCommand. Nothing is sent until the click, and the activity is
 * looked up only then.
 */
package app.control;

import android.view.View;

import com.app.lorderex.control.ControlActivity;

import aircon.DeviceCode;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceActionClickListener implements View.OnClickListener {
    /**
     * Branch chosen in onClick; case 0 and the default branch perform identical steps.
     */
    public final int index;
    public final DeviceCode deviceCode;
    public final AvNumpadFragment owner;

    public DeviceActionClickListener(AvNumpadFragment avNumpadFragment, DeviceCode deviceCode, int i) {
        this.index = i;
        this.owner = avNumpadFragment;
        this.deviceCode = deviceCode;
    }

    /**
     * Throws when the fragment, its code or its mainActivity is null, rather than sending nothing.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        DeviceCode deviceCode = this.deviceCode;
        AvNumpadFragment fragment = this.owner;
        switch (i) {
            case 0: {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(deviceCode, "$deviceCode");
                // Read on each click, so an activity assigned after this listener was created is
                // still used.
                ControlActivity controlActivity = fragment.mainActivity;
                if (controlActivity != null) {
                    controlActivity.sendAcCommand(deviceCode);
                    return;
                } else {
                    // Always throws for an unset mainActivity, so the following throw null is
                    // never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                    throw null;
                }
            }
            default: {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(deviceCode, "$deviceCode");
                ControlActivity controlActivity = fragment.mainActivity;
                if (controlActivity != null) {
                    controlActivity.sendAcCommand(deviceCode);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                    throw null;
                }
            }
        }
    }
}
