/*
 * Handles taps on a ControlFragment that change its shared currentStatus and send the encoded
 * result to the fragment's ControlActivity. Index 0 and index 1 set a constant mode string when
 * power is not "OFF". Index 2, which the two-argument constructor also sets, changes the swing
 * setting, and any other index toggles power. The swing and power branches call the fragment's
 * applyStatus after sending, while the mode branches do not. Which encodeCommand arguments are
 * used depends on flags in the AcSummary, read from the shared holder on each click.
 */
package app.control;

import android.view.View;

import com.app.lorderex.control.ControlActivity;

import aircon.AcStateCodec;
import aircon.AcSummary;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PowerClickListener implements View.OnClickListener {
    public final int index;
    public final ControlFragment owner;
    /**
     * Holder whose element is cast to AcSummary; its full, swingTog, swingKF and powerKF fields
     * steer the swing and power branches.
     */
    public final Ref.ObjectRef summary;

    public PowerClickListener(ControlFragment controlFragment, Ref.ObjectRef summary, int i) {
        this.index = i;
        this.owner = controlFragment;
        this.summary = summary;
    }

    /**
     * Sets index to 2, so every click takes the swing branch.
     */
    public PowerClickListener(Ref.ObjectRef summary, ControlFragment controlFragment) {
        this.index = 2;
        this.summary = summary;
        this.owner = controlFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        Ref.ObjectRef summary = this.summary;
        ControlFragment fragment = this.owner;
        // Shared literals for the swing and power toggles below.
        String on = "ON";
        String off = "OFF";
        switch (i) {
            case 0: {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(summary, "$acSummary");
                // A mode change is dropped entirely while power is "OFF".
                if (Intrinsics.areEqual(fragment.currentStatus.power, "OFF")) {
                    return;
                }
                // The status is changed before mainActivity is checked, so a missing activity
                // still leaves the new mode in currentStatus.
                AcStateCodec status = fragment.currentStatus;
                status.getClass();
                // Written before encodeState runs, so the payload carries the new mode; case 1
                // differs only in the value "3".
                status.mode = "7";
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
                status.mode = "3";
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
            // There is no power check here: the swing setting changes whatever the power state.
            case 2: {
                Intrinsics.checkNotNullParameter(summary, "$acSummary");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Four paths follow from full and swingTog. With swingTog "1", swing is set to
                // "ON" rather than toggled; otherwise it flips, and any value other than "ON"
                // becomes "ON". When full is 1, the flag is false and the last encodeCommand
                // argument is codeOne for swingTog "1" and codeFive otherwise. When full is not 1,
                // codeFive is the last argument and the flag is true, except on the swingKF path
                // below.
                if (((AcSummary) summary.element).full == 1) {
                    if (Intrinsics.areEqual(((AcSummary) summary.element).swingTog, "1")) {
                        AcStateCodec status = fragment.currentStatus;
                        status.getClass();
                        status.swingSpeed = on;
                        ControlActivity controlActivity = fragment.mainActivity;
                        if (controlActivity != null) {
                            controlActivity.sendPayload(fragment.currentStatus.encodeCommand(12, (AcSummary) summary.element, false, fragment.codeOne));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                            throw null;
                        }
                    } else {
                        AcStateCodec status = fragment.currentStatus;
                        status.swingSpeed = Intrinsics.areEqual(status.swingSpeed, "ON") ? off : on;
                        ControlActivity controlActivity = fragment.mainActivity;
                        if (controlActivity == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                            throw null;
                        }
                        controlActivity.sendPayload(fragment.currentStatus.encodeCommand(12, (AcSummary) summary.element, false, fragment.codeFive));
                    }
                } else if (Intrinsics.areEqual(((AcSummary) summary.element).swingTog, "1")) {
                    AcStateCodec status = fragment.currentStatus;
                    status.getClass();
                    status.swingSpeed = on;
                    ControlActivity controlActivity = fragment.mainActivity;
                    if (controlActivity == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                        throw null;
                    }
                    controlActivity.sendPayload(fragment.currentStatus.encodeCommand(12, (AcSummary) summary.element, true, fragment.codeFive));
                } else {
                    AcStateCodec status = fragment.currentStatus;
                    status.swingSpeed = Intrinsics.areEqual(status.swingSpeed, "ON") ? off : on;
                    // With swingKF "1", the current fan speed, parsed as an int, replaces 12 as
                    // the first argument and the flag is false; a non-numeric fanSpeed throws
                    // NumberFormatException.
                    if (Intrinsics.areEqual(((AcSummary) summary.element).swingKF, "1")) {
                        ControlActivity controlActivity = fragment.mainActivity;
                        if (controlActivity != null) {
                            controlActivity.sendPayload(fragment.currentStatus.encodeCommand(Integer.parseInt(fragment.currentStatus.fanSpeed), (AcSummary) summary.element, false, fragment.codeFive));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                            throw null;
                        }
                    } else {
                        ControlActivity controlActivity = fragment.mainActivity;
                        if (controlActivity == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                            throw null;
                        }
                        controlActivity.sendPayload(fragment.currentStatus.encodeCommand(12, (AcSummary) summary.element, true, fragment.codeFive));
                    }
                }
                // Reached only after a payload was sent; a missing mainActivity throws first,
                // leaving the swing value changed but applyStatus not called.
                fragment.applyStatus(fragment.currentStatus, false);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(summary, "$acSummary");
                AcStateCodec status = fragment.currentStatus;
                // Toggle: only "ON" becomes "OFF"; "OFF" or any other value becomes "ON".
                status.power = !Intrinsics.areEqual(status.power, "ON") ? on : off;
                // In modes "4" and "7" with powerKF "0", switching on sends the fan speed command.
                if (kotlin.collections.CollectionsKt.arrayListOf("4", "7").contains(fragment.currentStatus.mode) && Intrinsics.areEqual(((AcSummary) summary.element).powerKF, "0") && Intrinsics.areEqual(fragment.currentStatus.power, "ON")) {
                    AcStateCodec codec = fragment.currentStatus;
                    // Example: with mode "4", powerKF "0", power formerly "OFF" and fanSpeed "2",
                    // power becomes "ON" and the payload is encodeCommand(2, summary, false, 0).
                    // fanSpeed must be numeric, or parseInt throws.
                    int parseInt = Integer.parseInt(codec.fanSpeed);
                    String encodeCommand = codec.encodeCommand(parseInt, (AcSummary) summary.element, false, 0);
                    ControlActivity controlActivity = fragment.mainActivity;
                    if (controlActivity == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                        throw null;
                    }
                    controlActivity.sendPayload(encodeCommand);
                } else {
                    // Every other case sends 1 for "ON" or 2 for "OFF" with the flag true; for
                    // example, mode "4" turning off goes here with 2.
                    String encodeCommand = fragment.currentStatus.encodeCommand(Intrinsics.areEqual(fragment.currentStatus.power, "ON") ? 1 : 2, (AcSummary) summary.element, true, 0);
                    ControlActivity controlActivity = fragment.mainActivity;
                    if (controlActivity == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                        throw null;
                    }
                    controlActivity.sendPayload(encodeCommand);
                }
                // Hands the toggled status to applyStatus after the payload is sent.
                fragment.applyStatus(fragment.currentStatus, false);
                return;
            }
        }
    }
}
