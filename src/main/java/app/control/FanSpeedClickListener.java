/*
 * Handles taps on the ControlFragment's controls that change its shared currentStatus and send the
 * re-encoded state to the fragment's ControlActivity. The index picks the action: 0, 1 and 2 each
 * set a constant mode string and send it through the fragment's encodeState, and any other index
 * cycles the fan speed through the list the current mode allows. The AcSummary comes from a shared
 * Ref.ObjectRef that is read on every click, so a summary replaced after construction is used.
 * currentStatus is changed in place before sending, so the fragment keeps the new value even if
 * sending then throws.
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

public final class FanSpeedClickListener implements View.OnClickListener {
    public final int index;
    public final ControlFragment owner;
    /**
     * Holder whose element is cast to AcSummary on each click; it supplies the supported modes and
     * is passed to every encoder call.
     */
    public final Ref.ObjectRef summary;

    public FanSpeedClickListener(ControlFragment controlFragment, Ref.ObjectRef summary, int i) {
        this.index = i;
        this.owner = controlFragment;
        this.summary = summary;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        Ref.ObjectRef summary = this.summary;
        ControlFragment fragment = this.owner;
        switch (i) {
            case 0: {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(summary, "$acSummary");
                // Mode changes are ignored while power is "OFF": nothing is changed or sent.
                if (Intrinsics.areEqual(fragment.currentStatus.power, "OFF")) {
                    return;
                }
                AcStateCodec status = fragment.currentStatus;
                status.getClass();
                // The mode is written to the shared status before encoding, so encodeState sees
                // the new mode; cases 1 and 2 differ only in this value.
                status.mode = "4";
                String encodeState = fragment.encodeState(fragment.currentStatus, (AcSummary) summary.element);
                ControlActivity controlActivity = fragment.mainActivity;
                if (controlActivity != null) {
                    controlActivity.sendPayload(encodeState);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                    throw null;
                }
            }
            case 1: {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(summary, "$acSummary");
                if (Intrinsics.areEqual(fragment.currentStatus.power, "OFF")) {
                    return;
                }
                AcStateCodec status = fragment.currentStatus;
                status.getClass();
                status.mode = "5";
                String encodeState = fragment.encodeState(fragment.currentStatus, (AcSummary) summary.element);
                ControlActivity controlActivity = fragment.mainActivity;
                if (controlActivity != null) {
                    controlActivity.sendPayload(encodeState);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                    throw null;
                }
            }
            case 2: {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(summary, "$acSummary");
                if (Intrinsics.areEqual(fragment.currentStatus.power, "OFF")) {
                    return;
                }
                AcStateCodec status = fragment.currentStatus;
                status.getClass();
                status.mode = "6";
                String encodeState = fragment.encodeState(fragment.currentStatus, (AcSummary) summary.element);
                ControlActivity controlActivity = fragment.mainActivity;
                if (controlActivity != null) {
                    controlActivity.sendPayload(encodeState);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                    throw null;
                }
            }
            // Reached for any index other than 0, 1 or 2, including the one set by the
            // two-argument constructor; unlike the mode cases, it runs whatever the power state.
            default: {
                Intrinsics.checkNotNullParameter(summary, "$acSummary");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ModeFeature modeEntry = new ModeFeature();
                // Keeps the last supported mode whose name matches the current mode; with no
                // match, the new ModeFeature is used instead.
                for (ModeFeature candidate : ((AcSummary) summary.element).supportModes) {
                    if (Intrinsics.areEqual(candidate.name, fragment.currentStatus.mode)) {
                        modeEntry = candidate;
                    }
                }
                // Fan speeds are numeric strings; sort them so cycling goes in ascending order.
                ArrayList<String> fanSpeeds = modeEntry.fanModes;
                // The list being sorted is the matched mode entry's own fanModes, so any
                // reordering shows up in the summary too.
                if (fanSpeeds.size() > 1) {
                    // Sorting parses every entry with Integer.parseInt, so a non-numeric fan value
                    // throws NumberFormatException here.
                    kotlin.collections.CollectionsKt.sortWith(fanSpeeds, new ValueComparator());
                }
                // Looked up after sorting, so the next speed is the next higher value. For
                // example, ["3","1","2"] becomes ["1","2","3"]: "2" moves to "3", while "3" (the
                // last) or an unlisted "5" (index -1) wraps to "1".
                int indexOf = fanSpeeds.indexOf(fragment.currentStatus.fanSpeed);
                AcStateCodec status = fragment.currentStatus;
                String fanSpeed;
                if (modeEntry.fanModes.isEmpty()) {
                    // With no fan speeds for this mode, the constant "8" is used, so parseInt
                    // below still gets a number.
                    fanSpeed = "8";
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
                    // The chosen speed, parsed as an int, is the first encodeCommand argument; the
                    // fragment's codeFour is passed as the last.
                    controlActivity.sendPayload(fragment.currentStatus.encodeCommand(Integer.parseInt(fragment.currentStatus.fanSpeed), (AcSummary) summary.element, false, fragment.codeFour));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                    throw null;
                }
            }
        }
    }

    /**
     * Sets index to 3, so every click takes the fan-speed branch.
     */
    public FanSpeedClickListener(Ref.ObjectRef summary, ControlFragment controlFragment) {
        this.index = 3;
        this.summary = summary;
        this.owner = controlFragment;
    }
}
