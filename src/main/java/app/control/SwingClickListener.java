/*
 * Handles taps on an AcControlFragment that act on its shared acStatus. Indexes 0 and 1 pass
 * "HEAT" and "AUTO" to the fragment's sendCommand. Index 2 cycles the swing setting of the current
 * mode when power is not "OFF". Any other index toggles power, keeps the mode within the supported
 * list, sends the state and then calls updateUi. Each branch reads the AcSummary from the shared
 * holder at click time.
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

public final class SwingClickListener implements View.OnClickListener {
    public final int index;
    public final AcControlFragment owner;
    /**
     * Holder whose element is cast to AcSummary; its supportModes and powerTog drive the swing and
     * power branches.
     */
    public final Ref.ObjectRef summary;

    public SwingClickListener(AcControlFragment acControlFragment, Ref.ObjectRef summary, int i) {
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
                // The fragment's sendCommand does the mode change and the sending; this branch
                // only names the mode.
                fragment.sendCommand("HEAT", (AcSummary) summary.element);
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(summary, "$acSummary");
                fragment.sendCommand("AUTO", (AcSummary) summary.element);
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(summary, "$acSummary");
                if (Intrinsics.areEqual(fragment.acStatus.power, "OFF")) {
                    return;
                }
                ModeFeature modeEntry = new ModeFeature();
                // The last matching mode wins; with no match, a new ModeFeature is used instead.
                for (ModeFeature candidate : ((AcSummary) summary.element).supportModes) {
                    if (Intrinsics.areEqual(candidate.name, fragment.acStatus.mode)) {
                        modeEntry = candidate;
                    }
                }
                // Cycle to the next swing setting of the current mode, wrapping around to the first one.
                ArrayList<String> swingSpeeds = modeEntry.swingModes;
                // The list is unsorted, so order follows the summary: with ["A","B","C"], "B" goes
                // to "C", while "C" or an unlisted value wraps to "A".
                int indexOf = swingSpeeds.indexOf(fragment.acStatus.swingSpeed);
                AcStateCodec status = fragment.acStatus;
                String swingSpeed;
                if (modeEntry.swingModes.isEmpty()) {
                    // A mode without swing settings gets "AUTO".
                    swingSpeed = "AUTO";
                } else if (indexOf == -1 || indexOf == kotlin.collections.CollectionsKt.getLastIndex(swingSpeeds)) {
                    swingSpeed = swingSpeeds.get(0);
                    Intrinsics.checkNotNullExpressionValue(swingSpeed, "newSwingArray[0]");
                } else {
                    swingSpeed = swingSpeeds.get(indexOf + 1);
                    Intrinsics.checkNotNullExpressionValue(swingSpeed, "newSwingArray[index + 1]");
                }
                status.getClass();
                status.swingSpeed = swingSpeed;
                ControlActivity controlActivity = fragment.mainActivity;
                if (controlActivity != null) {
                    // The fragment's codeFive is passed as both the first and the last
                    // encodeCommand argument for this swing payload.
                    controlActivity.sendPayload(fragment.acStatus.encodeCommand(fragment.codeFive, (AcSummary) summary.element, false, fragment.codeFive));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                    throw null;
                }
            }
            default: {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(summary, "$acSummary");
                AcStateCodec status = fragment.acStatus;
                // With powerTog "1", power is set to "TOG" on every click; otherwise "ON" becomes
                // "OFF" and anything else becomes "ON".
                status.power = Intrinsics.areEqual(((AcSummary) summary.element).powerTog, "1") ? "TOG" : Intrinsics.areEqual(fragment.acStatus.power, "ON") ? "OFF" : "ON";
                // Only "ON" maps to 1, so both "OFF" and "TOG" send 2.
                int powerCode = Intrinsics.areEqual(fragment.acStatus.power, "ON") ? 1 : 2;
                ModeFeature firstMode = null;
                boolean modeSupported = false;
                // Scans the whole list: firstMode keeps the first entry, and modeSupported records
                // whether any name equals the current mode.
                for (ModeFeature candidate : ((AcSummary) summary.element).supportModes) {
                    if (!modeSupported && Intrinsics.areEqual(candidate.name, fragment.acStatus.mode)) {
                        modeSupported = true;
                    }
                    if (firstMode == null) {
                        firstMode = candidate;
                    }
                }
                // Fall back to the first supported mode when the current one is not supported.
                if (!modeSupported) {
                    AcStateCodec modeStatus = fragment.acStatus;
                    // If supportModes is empty, firstMode is still null here, and this check
                    // throws before anything is sent.
                    Intrinsics.checkNotNull(firstMode);
                    String firstModeName = firstMode.name;
                    modeStatus.getClass();
                    Intrinsics.checkNotNullParameter(firstModeName, "<set-?>");
                    // Example: supportModes [COOL, HEAT] with mode "DRY" switches the mode to
                    // "COOL" before encoding.
                    modeStatus.mode = firstModeName;
                }
                String payload = fragment.acStatus.encodeCommand(powerCode, (AcSummary) summary.element, true, 0);
                ControlActivity controlActivity = fragment.mainActivity;
                if (controlActivity != null) {
                    controlActivity.sendPayload(payload);
                    // updateUi runs only after the payload is sent; a missing mainActivity throws
                    // first and leaves acStatus changed.
                    fragment.updateUi(fragment.acStatus, false);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                    throw null;
                }
            }
        }
    }
}
