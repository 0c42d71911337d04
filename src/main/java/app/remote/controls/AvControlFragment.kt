/*
 * Builds an AV remote screen where a button is switched on only when the device supplies a code
 * for it. onStart first dims and disables every button through disableButton. It then walks
 * deviceCodes and calls enableButton on the button each key_id maps to, so any button with no
 * matching code stays disabled. Single keys get a KeyTouchListener that carries their DeviceCode.
 * The number pad, media and More buttons are grouped: any of their codes enables them with a null
 * code and a click listener instead. The host must be a TestSearchActivity, whose showLoading is
 * called with false once the buttons are set.
 */
package app.remote.controls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import aircon.DeviceCode
import androidx.fragment.app.Fragment
import app.lorderex.ui.AcConstants
import app.setup.listeners.ButtonClickHandler
import com.app.lorderex.R
import com.app.lorderex.setup.TestSearchActivity

/**
 * deviceCodes is read only in onStart. Each entry's key_id picks a button, and for single keys the
 * entry itself becomes that button's code. An empty list leaves every button disabled.
 */
class AvControlFragment(val deviceCodes: ArrayList<DeviceCode>) : Fragment() {

    /**
     * Set at the start of onStart and used only for showLoading. Being lateinit, reading it before
     * the first onStart throws UninitializedPropertyAccessException.
     */
    private lateinit var mainActivity: TestSearchActivity


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_control_device_av_new, container, false) as ViewGroup
    }

    override fun onStart() {
        super.onStart()
        // The cast throws ClassCastException if any other activity hosts the fragment. onStart
        // runs on every start, so the whole button state below is rebuilt each time.
        mainActivity = (activity as TestSearchActivity)
        // Every button is reset to disabled before the scan, so only buttons matched by a code end
        // up enabled. This order matters because enableButton overrides what disableButton set.
        disableButton(requireView().findViewById<View>(R.id.btnPower) as ImageButton)
        disableButton(requireView().findViewById<View>(R.id.btnInput) as ImageButton)
        disableButton(requireView().findViewById<View>(R.id.btnHome) as ImageButton)
        disableButton(requireView().findViewById<View>(R.id.btnRew) as ImageButton)
        disableButton(requireView().findViewById<View>(R.id.btnBack) as ImageButton)
        disableButton(requireView().findViewById<View>(R.id.btnNumPad) as ImageButton)
        disableButton(requireView().findViewById<View>(R.id.btnMedia) as ImageButton)
        disableButton(requireView().findViewById<View>(R.id.btnVolUp) as ImageButton)
        disableButton(requireView().findViewById<View>(R.id.btnVolDown) as ImageButton)
        disableButton(requireView().findViewById<View>(R.id.btnChUp) as ImageButton)
        disableButton(requireView().findViewById<View>(R.id.btnChDown) as ImageButton)
        disableButton(requireView().findViewById<View>(R.id.btnMute) as ImageButton)
        disableButton(requireView().findViewById<View>(R.id.btnUp) as ImageButton)
        disableButton(requireView().findViewById<View>(R.id.btnDown) as ImageButton)
        disableButton(requireView().findViewById<View>(R.id.btnLeft) as ImageButton)
        disableButton(requireView().findViewById<View>(R.id.btnRight) as ImageButton)
        // btnOk is cast to a plain Button, unlike the rest, so it takes the Button branch of
        // disableButton and enableButton.
        disableButton(requireView().findViewById<View>(R.id.btnOk) as Button)
        disableButton(requireView().findViewById<View>(R.id.btnMore) as ImageButton)

        // Each code is tested against the key ids in turn, and the first match wins. Several codes
        // can land on the same button; enabling it again just replaces its listener. Example: the
        // codes POWER, NUM_1, NUM_2 and an id listed nowhere below enable btnPower with the POWER
        // code, btnNumPad twice with null, and btnMore once.
        for (deviceCode in deviceCodes) {
            if (deviceCode.key_id == AcConstants.POWER) {
                enableButton(
                    requireView().findViewById<View>(R.id.btnPower) as ImageButton,
                    deviceCode
                )
            } else if (deviceCode.key_id == AcConstants.INPUT) {
                enableButton(
                    requireView().findViewById<View>(R.id.btnInput) as ImageButton,
                    deviceCode
                )
            } else if (deviceCode.key_id == AcConstants.HOME) {
                enableButton(
                    requireView().findViewById<View>(R.id.btnHome) as ImageButton,
                    deviceCode
                )
            } else if (deviceCode.key_id == AcConstants.REW) {
                enableButton(requireView().findViewById<View>(R.id.btnRew) as ImageButton, deviceCode)
            } else if (deviceCode.key_id == AcConstants.BACK) {
                enableButton(
                    requireView().findViewById<View>(R.id.btnBack) as ImageButton,
                    deviceCode
                )
            } else if (listOf(
                    AcConstants.NUM_0, AcConstants.NUM_1, AcConstants.NUM_2, AcConstants.NUM_3,
                    AcConstants.NUM_4, AcConstants.NUM_5, AcConstants.NUM_6, AcConstants.NUM_7,
                    AcConstants.NUM_8, AcConstants.NUM_9, AcConstants.NUM_DASH, AcConstants.NUM_ENTER

                ).contains(deviceCode.key_id)
            ) {
                // Any one digit, dash or enter code is enough to enable the pad. No code is
                // attached because the pad button gets a click listener, not a per-key touch
                // listener.
                enableButton(
                    requireView().findViewById<View>(R.id.btnNumPad) as ImageButton,
                    null
                )
            } else if (listOf(
                    AcConstants.MEDIA_1, AcConstants.MEDIA_2, AcConstants.MEDIA_3, AcConstants.MEDIA_4,
                    AcConstants.MEDIA_5, AcConstants.MEDIA_6, AcConstants.MEDIA_7, AcConstants.MEDIA_8,
                    AcConstants.MEDIA_9, AcConstants.MEDIA_10, AcConstants.MEDIA_11, AcConstants.MEDIA_12
                ).contains(deviceCode.key_id)
            ) {
                // As with the number pad, any media code enables btnMedia without attaching a
                // code.
                enableButton(
                    requireView().findViewById<View>(R.id.btnMedia) as ImageButton,
                    null
                )
            } else if (deviceCode.key_id == AcConstants.VOL_UP) {
                enableButton(
                    requireView().findViewById<View>(R.id.btnVolUp) as ImageButton,
                    deviceCode
                )
            } else if (deviceCode.key_id == AcConstants.VOL_DOWN) {
                enableButton(
                    requireView().findViewById<View>(R.id.btnVolDown) as ImageButton,
                    deviceCode
                )
            } else if (deviceCode.key_id == AcConstants.CH_UP) {
                enableButton(
                    requireView().findViewById<View>(R.id.btnChUp) as ImageButton,
                    deviceCode
                )
            } else if (deviceCode.key_id == AcConstants.CH_DOWN) {
                enableButton(
                    requireView().findViewById<View>(R.id.btnChDown) as ImageButton,
                    deviceCode
                )
            } else if (deviceCode.key_id == AcConstants.MUTE) {
                enableButton(
                    requireView().findViewById<View>(R.id.btnMute) as ImageButton,
                    deviceCode
                )
            } else if (deviceCode.key_id == AcConstants.SKIP) {
                //Do nothing
            } else if (deviceCode.key_id == AcConstants.UP) {
                enableButton(requireView().findViewById<View>(R.id.btnUp) as ImageButton, deviceCode)
            } else if (deviceCode.key_id == AcConstants.DOWN) {
                enableButton(
                    requireView().findViewById<View>(R.id.btnDown) as ImageButton,
                    deviceCode
                )
            } else if (deviceCode.key_id == AcConstants.LEFT) {
                enableButton(
                    requireView().findViewById<View>(R.id.btnLeft) as ImageButton,
                    deviceCode
                )
            } else if (deviceCode.key_id == AcConstants.RIGHT) {
                enableButton(
                    requireView().findViewById<View>(R.id.btnRight) as ImageButton,
                    deviceCode
                )
            } else if (deviceCode.key_id == AcConstants.OK) {
                // Because btnOk is a Button, enableButton gives it KEY_ONCE mode rather than
                // KEY_REPEAT.
                enableButton(requireView().findViewById<View>(R.id.btnOk) as Button, deviceCode)
            } else {
                // Every key id not matched above, except SKIP, enables btnMore. It therefore
                // becomes active as soon as the device has at least one such extra key.
                enableButton(
                    requireView().findViewById<View>(R.id.btnMore) as ImageButton,
                    null
                )
            }
        }
        // Called with false only after every button has been configured.
        TestSearchActivity.showLoading(mainActivity,false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sets the view to half opacity, disables it and gives it a ButtonClickHandler. The
     * ImageButton branch passes 1 for btnMedia and btnNumPad and 2 for every other button. The
     * Button branch passes 3 and 4 in the same pattern. Buttons are matched by comparing the view
     * with the one found by id.
     */
    private fun disableButton(o: View) {
        if (o is ImageButton) {
            o.alpha = .5f
            o.isEnabled = false
            if (o == requireView().findViewById<View>(R.id.btnMedia)) {
                requireView().findViewById<View>(R.id.btnMedia)
                    .setOnClickListener(ButtonClickHandler(1))
            } else if (o == requireView().findViewById<View>(R.id.btnNumPad)) {
                requireView().findViewById<View>(R.id.btnNumPad)
                    .setOnClickListener(ButtonClickHandler(1))
            } else if (o == requireView().findViewById<View>(R.id.btnMore)) {
                requireView().findViewById<View>(R.id.btnMore)
                    .setOnClickListener(ButtonClickHandler(2))
            } else {
                o.setOnClickListener(ButtonClickHandler(2))
            }
        } else if (o is Button) {
            o.alpha = .5f
            o.isEnabled = false
            if (o == requireView().findViewById<View>(R.id.btnMedia)) {
                requireView().findViewById<View>(R.id.btnMedia)
                    .setOnClickListener(ButtonClickHandler(3))
            } else if (o == requireView().findViewById<View>(R.id.btnNumPad)) {
                requireView().findViewById<View>(R.id.btnNumPad)
                    .setOnClickListener(ButtonClickHandler(3))
            } else if (o == requireView().findViewById<View>(R.id.btnMore)) {
                requireView().findViewById<View>(R.id.btnMore)
                    .setOnClickListener(ButtonClickHandler(4))
            } else {
                o.setOnClickListener(ButtonClickHandler(4))
            }
        }
    }

    /**
     * Restores full opacity, enables the view and attaches the listener that acts on it. btnMedia
     * and btnMore get a ControlClickListener and btnNumPad a NumPadClickListener, each built with
     * this fragment and a mode number that differs between the two branches; deviceCode is not
     * used for these three. Every other button gets a KeyTouchListener holding deviceCode.
     */
    private fun enableButton(o: View, deviceCode: DeviceCode?) {
        if (o is ImageButton) {
            o.alpha = 1f
            o.isEnabled = true
            if (o == requireView().findViewById<View>(R.id.btnMedia)) {
                requireView().findViewById<View>(R.id.btnMedia)
                    .setOnClickListener(ControlClickListener(this, 0))
            } else if (o == requireView().findViewById<View>(R.id.btnNumPad)) {
                requireView().findViewById<View>(R.id.btnNumPad)
                    .setOnClickListener(NumPadClickListener(this, 0))
            } else if (o == requireView().findViewById<View>(R.id.btnMore)) {
                requireView().findViewById<View>(R.id.btnMore)
                    .setOnClickListener(ControlClickListener(this, 1))
            } else {
                // Single-key ImageButtons use KEY_REPEAT mode with the code they were matched to.
                o.setOnTouchListener(KeyTouchListener(this, deviceCode, KeyTouchListener.KEY_REPEAT))
            }

        } else if (o is Button) {
            o.alpha = 1f
            o.isEnabled = true
            if (o == requireView().findViewById<View>(R.id.btnMedia)) {
                requireView().findViewById<View>(R.id.btnMedia)
                    .setOnClickListener(ControlClickListener(this, 2))
            } else if (o == requireView().findViewById<View>(R.id.btnNumPad)) {
                requireView().findViewById<View>(R.id.btnNumPad)
                    .setOnClickListener(NumPadClickListener(this, 1))
            } else if (o == requireView().findViewById<View>(R.id.btnMore)) {
                requireView().findViewById<View>(R.id.btnMore)
                    .setOnClickListener(ControlClickListener(this, 3))
            } else {
                // In the Button branch, reached only by btnOk, the KeyTouchListener is built in
                // KEY_ONCE mode.
                o.setOnTouchListener(
                    KeyTouchListener(
                        this,
                        deviceCode,
                        KeyTouchListener.KEY_ONCE
                    )
                )
            }
        }
    }
}
