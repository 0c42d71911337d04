/*
 * Shows the audio-video remote screen and wires each button to the key codes stored for the
 * selected device. On every start all buttons are first dimmed and disabled. Then the device's
 * codes are read, and each matching button is re-enabled and given a listener, so a button with no
 * code stays dimmed. Command buttons send either on click or on touch depending on the device's
 * swing state, while the numpad, media and more buttons open other screens. Views are found
 * through a cache keyed by id, which is emptied when the view is destroyed.
 */
package app.control

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import aircon.DeviceCode
import aircon.VirtualDevice
import app.setup.listeners.ButtonClickHandler
import app.setup.listeners.DialogClickListener
import app.remote.controls.ButtonTouchListener
import app.remote.controls.RemoteTouchListener as ImageButtonTouchListener
import com.app.lorderex.R
import com.app.lorderex.control.ControlActivity
import app.lorderex.ui.AcConstants
import app.lorderex.ui.ActionClickListener
import java.util.ArrayList

/**
 * The layout is inflated from the constructor argument, so getView() is already set when onStart
 * runs and the lookups there can resolve.
 */
class AvControlFragment : Fragment(R.layout.fragment_control_device_av_new) {
    companion object {
        const val MARKER = 0
        const val DEFAULT_KIND = 0
    }

    /**
     * Assigned in onStart; because it is lateinit, reading it before that throws.
     */
    lateinit var mainActivity: ControlActivity
    /**
     * Set in onStart before any bindButtonCommand call; the non-navigation branches read its swing
     * state, so binding before that assignment would throw.
     */
    private lateinit var device: VirtualDevice

    /**
     * Keyed by resource id only, not by the view searched, so every lookup in this fragment shares
     * one entry per id.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Returns the cached view for the id or searches this view's tree; a miss is not cached, so a
     * missing id is searched again on each call.
     */
    private fun View.cachedFindViewById(id: Int): View? =
        viewCache[id] ?: run {
            val found = this.findViewById<View>(id)
            if (found != null) viewCache[id] = found
            found
        }

    /**
     * Enables the button and attaches its handler. The three navigation buttons get listeners that
     * open another screen and ignore command; for example btnMedia gets NavClickListener kind 0,
     * which opens the media screen. Any other button must get a non-null command unless the device
     * reports swing off, because the touch path asserts it with !!.
     */
    private fun View.bindButtonCommand(command: DeviceCode?) {
        if (this is ImageButton) {
            this.alpha = 1.0F
            this.isEnabled = true
            if (this == view?.cachedFindViewById(R.id.btnMedia)) {
                (view?.cachedFindViewById(R.id.btnMedia) as ImageButton).setOnClickListener(
                    NavClickListener(this@AvControlFragment, 0)
                )
            } else if (this == view?.cachedFindViewById(R.id.btnNumPad)) {
                (view?.cachedFindViewById(R.id.btnNumPad) as ImageButton).setOnClickListener(
                    AltNavClickListener(this@AvControlFragment, 0)
                )
            } else if (this == view?.cachedFindViewById(R.id.btnMore)) {
                (view?.cachedFindViewById(R.id.btnMore) as ImageButton).setOnClickListener(
                    NavClickListener(this@AvControlFragment, 1)
                )
            } else {
                // With swing off the code goes through a click listener; otherwise a touch
                // listener handles the press, and the click listener set by dim stays attached.
                if (device.isSwingOff()) {
                    // A touch listener from a device bound before would run ahead of the click.
                    this.setOnTouchListener(null)
                    this.setOnClickListener(
                        DialogClickListener(
                            3,
                            this@AvControlFragment,
                            command
                        )
                    )
                } else {
                    this.setOnTouchListener(
                        ImageButtonTouchListener(
                            this@AvControlFragment,
                            command!!,
                            3
                        )
                    )
                }
            }
        } else if (this is Button) {
            // In onStart only btnOk arrives here, since ImageButton is not a Button subclass; it
            // never equals the three navigation views and so always reaches the final branch.
            this.alpha = 1.0F
            this.isEnabled = true
            if (this == view?.cachedFindViewById(R.id.btnMedia)) {
                (view?.cachedFindViewById(R.id.btnMedia) as ImageButton).setOnClickListener(
                    AltNavClickListener(this@AvControlFragment, 1)
                )
            } else if (this == view?.cachedFindViewById(R.id.btnNumPad)) {
                (view?.cachedFindViewById(R.id.btnNumPad) as ImageButton).setOnClickListener(
                    NavClickListener(this@AvControlFragment, 2)
                )
            } else if (this == view?.cachedFindViewById(R.id.btnMore)) {
                (view?.cachedFindViewById(R.id.btnMore) as ImageButton).setOnClickListener(
                    AltNavClickListener(this@AvControlFragment, 2)
                )
            } else {
                // Same split as the image-button path, but with the click and touch handlers built
                // for plain buttons and click kind 5.
                if (device.isSwingOff()) {
                    // A touch listener from a device bound before would run ahead of the click.
                    this.setOnTouchListener(null)
                    this.setOnClickListener(
                        ActionClickListener(
                            5,
                            this@AvControlFragment,
                            command
                        )
                    )
                } else {
                    this.setOnTouchListener(
                        ButtonTouchListener(
                            owner = this@AvControlFragment,
                            deviceCode = command!!,
                            mode = 3
                        )
                    )
                }
            }
        }
    }

    /**
     * Dimming every button before binding means a button whose key is absent stays disabled, even
     * when the screen restarts for a device with fewer codes. Each lookup below throws if the view
     * is null or the id is missing, since null cannot be cast to ImageButton.
     */
    override fun onStart() {
        super.onStart()

        // The cast throws if the host activity is not a ControlActivity.
        mainActivity = (activity as ControlActivity)

        (view?.cachedFindViewById(R.id.btnPower) as ImageButton).dim()
        (view?.cachedFindViewById(R.id.btnInput) as ImageButton).dim()
        (view?.cachedFindViewById(R.id.btnHome) as ImageButton).dim()
        (view?.cachedFindViewById(R.id.btnRew) as ImageButton).dim()
        (view?.cachedFindViewById(R.id.btnBack) as ImageButton).dim()
        (view?.cachedFindViewById(R.id.btnNumPad) as ImageButton).dim()
        (view?.cachedFindViewById(R.id.btnMedia) as ImageButton).dim()
        (view?.cachedFindViewById(R.id.btnVolUp) as ImageButton).dim()
        (view?.cachedFindViewById(R.id.btnVolDown) as ImageButton).dim()
        (view?.cachedFindViewById(R.id.btnChUp) as ImageButton).dim()
        (view?.cachedFindViewById(R.id.btnChDown) as ImageButton).dim()
        (view?.cachedFindViewById(R.id.btnMute) as ImageButton).dim()
        (view?.cachedFindViewById(R.id.btnUp) as ImageButton).dim()
        (view?.cachedFindViewById(R.id.btnDown) as ImageButton).dim()
        (view?.cachedFindViewById(R.id.btnLeft) as ImageButton).dim()
        (view?.cachedFindViewById(R.id.btnRight) as ImageButton).dim()
        (view?.cachedFindViewById(R.id.btnOk) as Button).dim()
        (view?.cachedFindViewById(R.id.btnMore) as ImageButton).dim()

        // The device and its stored key codes are read only after all buttons are dimmed; an empty
        // list leaves the whole screen disabled.
        device = mainActivity.getSelectedDevice()
        val deviceCodes: ArrayList<DeviceCode> = androidx.activity.ExtenderPrefs.keyCodes(requireActivity(), device)

        // Each code enables the button for its key id, and a duplicate id just rebinds the same
        // button. For example, codes for KEY_POWER and KEY_VOL_UP alone enable btnPower and
        // btnVolUp and leave the other sixteen buttons dimmed.
        deviceCodes.forEach { deviceCode ->
            when (deviceCode.keyId) {
                AcConstants.KEY_POWER -> {
                    (view?.cachedFindViewById(R.id.btnPower) as ImageButton).bindButtonCommand(
                        deviceCode
                    )
                }

                AcConstants.KEY_INPUT -> {
                    (view?.cachedFindViewById(R.id.btnInput) as ImageButton).bindButtonCommand(
                        deviceCode
                    )
                }

                AcConstants.KEY_HOME -> {
                    (view?.cachedFindViewById(R.id.btnHome) as ImageButton).bindButtonCommand(
                        deviceCode
                    )
                }

                AcConstants.KEY_REW -> {
                    (view?.cachedFindViewById(R.id.btnRew) as ImageButton).bindButtonCommand(
                        deviceCode
                    )
                }

                AcConstants.KEY_BACK -> {
                    (view?.cachedFindViewById(R.id.btnBack) as ImageButton).bindButtonCommand(
                        deviceCode
                    )
                }

                // Any one of the twelve numpad codes is enough to enable the numpad button; null
                // is passed because the navigation branch never sends a command.
                AcConstants.NUMPAD_KEY_1, AcConstants.NUMPAD_KEY_2,
                AcConstants.NUMPAD_KEY_3, AcConstants.NUMPAD_KEY_4,
                AcConstants.NUMPAD_KEY_5, AcConstants.NUMPAD_KEY_6,
                AcConstants.NUMPAD_KEY_7, AcConstants.NUMPAD_KEY_8,
                AcConstants.NUMPAD_KEY_9, AcConstants.NUMPAD_KEY_10,
                AcConstants.NUMPAD_KEY_11, AcConstants.NUMPAD_KEY_12 -> {
                    (view?.cachedFindViewById(R.id.btnNumPad) as ImageButton).bindButtonCommand(
                        null
                    )
                }

                // Likewise, any media code enables the media button, which then opens the media
                // screen.
                AcConstants.MEDIA_KEY_1, AcConstants.MEDIA_KEY_2,
                AcConstants.MEDIA_KEY_3, AcConstants.MEDIA_KEY_4,
                AcConstants.MEDIA_KEY_5, AcConstants.MEDIA_KEY_6,
                AcConstants.MEDIA_KEY_7, AcConstants.MEDIA_KEY_8,
                AcConstants.MEDIA_KEY_9, AcConstants.MEDIA_KEY_10,
                AcConstants.MEDIA_KEY_11, AcConstants.MEDIA_KEY_12 -> {
                    (view?.cachedFindViewById(R.id.btnMedia) as ImageButton).bindButtonCommand(
                        null
                    )
                }

                AcConstants.KEY_VOL_UP -> {
                    (view?.cachedFindViewById(R.id.btnVolUp) as ImageButton).bindButtonCommand(
                        deviceCode
                    )
                }

                AcConstants.KEY_VOL_DOWN -> {
                    (view?.cachedFindViewById(R.id.btnVolDown) as ImageButton).bindButtonCommand(
                        deviceCode
                    )
                }

                AcConstants.KEY_CH_UP -> {
                    (view?.cachedFindViewById(R.id.btnChUp) as ImageButton).bindButtonCommand(
                        deviceCode
                    )
                }

                AcConstants.KEY_CH_DOWN -> {
                    (view?.cachedFindViewById(R.id.btnChDown) as ImageButton).bindButtonCommand(
                        deviceCode
                    )
                }

                AcConstants.KEY_MUTE -> {
                    (view?.cachedFindViewById(R.id.btnMute) as ImageButton).bindButtonCommand(
                        deviceCode
                    )
                }

                // Matched here so that it does not fall into the else branch and enable the more
                // button.
                AcConstants.KEY_WITHOUT_BUTTON -> {
                    // this key has no button on this screen
                }

                AcConstants.KEY_UP -> {
                    (view?.cachedFindViewById(R.id.btnUp) as ImageButton).bindButtonCommand(
                        deviceCode
                    )
                }

                AcConstants.KEY_DOWN -> {
                    (view?.cachedFindViewById(R.id.btnDown) as ImageButton).bindButtonCommand(
                        deviceCode
                    )
                }

                AcConstants.KEY_LEFT -> {
                    (view?.cachedFindViewById(R.id.btnLeft) as ImageButton).bindButtonCommand(
                        deviceCode
                    )
                }

                AcConstants.KEY_RIGHT -> {
                    (view?.cachedFindViewById(R.id.btnRight) as ImageButton).bindButtonCommand(
                        deviceCode
                    )
                }

                // The only plain Button on this screen. Any key id not matched by the cases above,
                // including this one, enables the more button instead of a command button.
                AcConstants.KEY_OK -> {
                    (view?.cachedFindViewById(R.id.btnOk) as Button).bindButtonCommand(
                        deviceCode
                    )
                }

                else -> {
                    (view?.cachedFindViewById(R.id.btnMore) as ImageButton).bindButtonCommand(
                        null
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache holds views of the destroyed hierarchy; without clearing it, a recreated view
        // would resolve ids to detached views, and listeners would be set on those.
        viewCache.clear()
    }

    /**
     * Greys out and disables a button and replaces its click listener, dropping any navigation or
     * send listener from an earlier bind; touch listeners are left in place.
     */
    private fun View.dim() {
        if (this is ImageButton) {
            this.alpha = 0.5F
            this.isEnabled = false
            // The numpad and media buttons share handler kind 5, while the more button and every
            // other image button get kind 6.
            if (this == view?.cachedFindViewById(R.id.btnMedia)) {
                (view?.cachedFindViewById(R.id.btnMedia) as ImageButton).setOnClickListener(
                    ButtonClickHandler(5)
                )
            } else if (this == view?.cachedFindViewById(R.id.btnNumPad)) {
                (view?.cachedFindViewById(R.id.btnNumPad) as ImageButton).setOnClickListener(
                    ButtonClickHandler(5)
                )
            } else if (this == view?.cachedFindViewById(R.id.btnMore)) {
                (view?.cachedFindViewById(R.id.btnMore) as ImageButton).setOnClickListener(
                    ButtonClickHandler(6)
                )
            } else {
                this.setOnClickListener(ButtonClickHandler(6))
            }
        } else if (this is Button) {
            // Same as above for plain buttons, with kinds 7 and 8.
            this.alpha = 0.5F
            this.isEnabled = false
            if (this == view?.cachedFindViewById(R.id.btnMedia)) {
                (view?.cachedFindViewById(R.id.btnMedia) as ImageButton).setOnClickListener(
                    ButtonClickHandler(7)
                )
            } else if (this == view?.cachedFindViewById(R.id.btnNumPad)) {
                (view?.cachedFindViewById(R.id.btnNumPad) as ImageButton).setOnClickListener(
                    ButtonClickHandler(7)
                )
            } else if (this == view?.cachedFindViewById(R.id.btnMore)) {
                (view?.cachedFindViewById(R.id.btnMore) as ImageButton).setOnClickListener(
                    ButtonClickHandler(8)
                )
            } else {
                this.setOnClickListener(ButtonClickHandler(8))
            }
        }
    }
}
