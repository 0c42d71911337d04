/*
 * Handles taps that act on an AcControlFragment's acStatus. Indexes 0, 1 and 2 hand the mode names
 * "COOL", "DRY" and "FAN" to the fragment's sendCommand. Any other index cycles the fan speed of
 * the current mode and sends the encoded state to the fragment's ControlActivity. The AcSummary is
 * read from the shared holder on every click.
 */
package app.control;

import android.view.View;

import com.app.lorderex.control.ControlActivity;

import aircon.AcStateCodec;
import aircon.AcSummary;
import aircon.ModeFeature;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;

public final class ModeClickListener implements View.OnClickListener {
    public final int index;
    public final AcControlFragment owner;
    /**
     * Holder whose element is cast to AcSummary; it lists the supported modes and is passed on to
     * encoding.
     */
    public final Ref.ObjectRef summary;

    public ModeClickListener(AcControlFragment acControlFragment, Ref.ObjectRef summary, int i) {
        this.index = i;
        this.owner = acControlFragment;
        this.summary = summary;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        Ref.ObjectRef summary = this.summary;
        AcControlFragment fragment = this.owner;
        switch (i) {
            case 0: {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(summary, "$acSummary");
                // Setting and sending the mode is done by the fragment's sendCommand; this branch
                // only supplies the name and the summary.
                fragment.sendCommand("COOL", (AcSummary) summary.element);
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(summary, "$acSummary");
                fragment.sendCommand("DRY", (AcSummary) summary.element);
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(summary, "$acSummary");
                fragment.sendCommand("FAN", (AcSummary) summary.element);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(summary, "$acSummary");
                // Nothing changes or is sent while power is "OFF".
                if (Intrinsics.areEqual(fragment.acStatus.power, "OFF") || Intrinsics.areEqual(fragment.acStatus.power, "OFF")) {
                    return;
                }
                ModeFeature modeEntry = new ModeFeature();
                // The last matching entry wins; if the current mode is not listed, a new
                // ModeFeature is used in its place.
                for (ModeFeature candidate : ((AcSummary) summary.element).supportModes) {
                    if (Intrinsics.areEqual(candidate.name, fragment.acStatus.mode)) {
                        modeEntry = candidate;
                    }
                }
                // Cycle to the next fan speed of the current mode, wrapping around to the first one.
                ArrayList<String> fanSpeeds = modeEntry.fanModes;
                // There is no sorting here, so speeds follow the summary's order: with
                // ["LOW","HIGH"], "LOW" becomes "HIGH", and "HIGH" or an unlisted value wraps to
                // "LOW".
                int indexOf = fanSpeeds.indexOf(fragment.acStatus.fanSpeed);
                AcStateCodec status = fragment.acStatus;
                String fanSpeed;
                if (modeEntry.fanModes.isEmpty()) {
                    // A mode with no fan speeds gets "AUTO" instead of cycling.
                    fanSpeed = "AUTO";
                } else if (indexOf == -1 || indexOf == kotlin.collections.CollectionsKt.getLastIndex(fanSpeeds)) {
                    fanSpeed = fanSpeeds.get(0);
                    Intrinsics.checkNotNullExpressionValue(fanSpeed, "newFanSpeedArray[0]");
                } else {
                    fanSpeed = fanSpeeds.get(indexOf + 1);
                    Intrinsics.checkNotNullExpressionValue(fanSpeed, "newFanSpeedArray[index + 1]");
                }
                status.getClass();
                status.fanSpeed = fanSpeed;
                ControlActivity controlActivity = fragment.mainActivity;
                if (controlActivity != null) {
                    // acStatus is already updated, so the encoded payload carries the new fan
                    // speed; the fragment's codeFour fills both numeric arguments.
                    controlActivity.sendPayload(fragment.acStatus.encodeCommand(fragment.codeFour, (AcSummary) summary.element, false, fragment.codeFour));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                    throw null;
                }
            }
        }
    }
}
