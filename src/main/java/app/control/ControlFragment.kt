/*
 * Shows and drives an air-conditioner remote screen: it reads the selected device's AcSummary from
 * IrCodeStore, renders the current AcStateCodec onto mode buttons, status icons, a temperature
 * slider and swing and fan indicators, and sends encoded commands through the host
 * ControlActivity. onStart must run first, because it sets mainActivity, which applyStatus and
 * every listener use, and it installs a default state before wiring the listeners. The click
 * listeners change the shared currentStatus object in place and send resolveCommand's output
 * without calling applyStatus. The slider's end-tracking callback stores the new temperature and
 * sends its own command. Views are looked up once and kept in viewCache until onDestroy.
 */
package app.control

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ExtenderPrefs
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.IrCodeStore
import aircon.AcStateCodec
import aircon.AcSummary
import aircon.ModeFeature
import com.app.lorderex.R
import com.app.lorderex.control.ControlActivity
import com.ramotion.fluidslider.FluidSlider
import kotlin.jvm.internal.Ref

class ControlFragment : Fragment(R.layout.fragment_control_device_ac) {
    companion object {
        /**
         * Base for codeOne to codeFive, which therefore hold 1 to 5.
         */
        const val DEFAULT_CODE = 0
    }

    /**
     * Assigned in onStart, so calling applyStatus or a listener before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainActivity: ControlActivity
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Shared state: applyStatus may replace the whole object, while the listeners, resolveCommand
     * and the slider callback change its fields in place.
     */
    @JvmField var currentStatus =AcStateCodec()

    /**
     * resolveCommand always passes codeOne; the slider callback passes codeThree, or codeTwo when
     * the temperature does not rise.
     */
    @JvmField val codeOne = DEFAULT_CODE + 1
    @JvmField val codeTwo = DEFAULT_CODE + 2
    @JvmField val codeThree = DEFAULT_CODE + 3
    @JvmField val codeFour = DEFAULT_CODE + 4
    @JvmField val codeFive = DEFAULT_CODE + 5


    /**
     * Returns the cached view if present, otherwise looks it up in the fragment's view and caches
     * it; a null result (no view yet, or no such id) is not cached, so a later call retries the
     * lookup.
     */
    fun findCachedView(id: Int): View? = viewCache[id] ?: view?.findViewById<View>(id)
        ?.also { viewCache[id] = it }

    override fun onStart() {
        super.onStart()
        // Throws ClassCastException if the host activity is not a ControlActivity.
        mainActivity = activity as ControlActivity
        val deviceType = ExtenderPrefs.currentHardware(mainActivity).macAddress
        val deviceId = mainActivity.getSelectedDevice().id!!
        // The loaded codes are only used for the size log below.
        val codes = IrCodeStore(mainActivity).loadAcCodes(deviceType, deviceId)
        Log.d("devtagDebug", "arraySize" + codes.size)

        // Default state shown on every start; applyStatus with false replaces currentStatus with
        // it outright.
        val initAcState = AcStateCodec().apply {
            mode = "4"
            temperature = "18"
            power = "ON"
            fanSpeed = "8"
            swingSpeed = "ON"
        }
        applyStatus(initAcState,false)
        // The summary is read once here and kept by every listener, while applyStatus reads it
        // again from the store on each call.
        val acSummary = Ref.ObjectRef<AcSummary>().apply { element = IrCodeStore(mainActivity).getAcSummary(deviceType, deviceId) }

        (findCachedView(R.id.btnCool) as ConstraintLayout).setOnClickListener(
            FanSpeedClickListener(this, acSummary, 0)
        )
        (findCachedView(R.id.btnHeat) as ConstraintLayout).setOnClickListener(
            PowerClickListener(this, acSummary, 0)
        )
        (findCachedView(R.id.btnDry) as ConstraintLayout).setOnClickListener(
            FanSpeedClickListener(this, acSummary, 1)
        )
        (findCachedView(R.id.btnAuto) as ConstraintLayout).setOnClickListener(
            PowerClickListener(this, acSummary, 1)
        )
        (findCachedView(R.id.btnFan) as ConstraintLayout).setOnClickListener(
            FanSpeedClickListener(this, acSummary, 2)
        )
        (findCachedView(R.id.ivSwing) as ImageView).setOnClickListener(
            PowerClickListener(this, acSummary, 2)
        )
        (findCachedView(R.id.ivFanSpeedClick) as ImageView).setOnClickListener(
            FanSpeedClickListener(this, acSummary, 3)
        )
        (findCachedView(R.id.ivOn) as ImageView).setOnClickListener(
            PowerClickListener(this, acSummary, 3)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops cached views so no lookup from an earlier view survives the fragment.
        viewCache.clear()
    }

    /**
     * Java callers see this method as encodeState.
     */
    @JvmName("encodeState")
    fun resolveCommand(status: AcStateCodec, acSummary: AcSummary): String {
        var supportMode = ModeFeature()
        for (mode in acSummary.supportModes) {
            if (mode.name == status.mode) {
                supportMode = mode
            }
        }
        // A fan speed the selected mode does not list is replaced in place with its first listed
        // id. If no mode name matches, the default ModeFeature is checked, and the last match
        // wins.
        if (supportMode.fanModes.isNotEmpty() && !supportMode.fanModes.contains(status.fanSpeed)) {
            status.fanSpeed = supportMode.fanModes.first()
        }
        // For mode "4" or "7" with modeKF "0" and full not 1, the fan speed is the first argument;
        // e.g. fanSpeed "10" gives encodeCommand(10, summary, false, 1). Other cases pass the mode
        // number with true. toInt throws on a non-numeric fan speed or mode.
        return if (((status.mode == "4") || (status.mode == "7")) && (acSummary.modeKF == "0") && (acSummary.full != 1))
            status.encodeCommand(status.fanSpeed.toInt(), acSummary, false, codeOne)
        else
            status.encodeCommand(status.mode.toInt(), acSummary, true, codeOne)
    }

    /**
     * With isNeedReturn false, incomeStatus always becomes currentStatus; with true, an "OFF"
     * state only copies power onto the existing state, keeping its mode, temperature and speeds.
     * The rest redraws every control from currentStatus and a fresh AcSummary.
     */
    fun applyStatus(incomeStatus: AcStateCodec,isNeedReturn:Boolean) {
        if(!isNeedReturn){
             currentStatus = incomeStatus
        }else{
            if (incomeStatus.power == "OFF")
                currentStatus.power = incomeStatus.power
            else
                currentStatus = incomeStatus
        }


        // All five mode buttons are disabled first, so only modes listed in supportModes end up
        // enabled by the loop below.
        listOf(
            findCachedView(R.id.btnAuto) as ConstraintLayout,
            findCachedView(R.id.btnCool) as ConstraintLayout,
            findCachedView(R.id.btnDry) as ConstraintLayout,
            findCachedView(R.id.btnFan) as ConstraintLayout,
            findCachedView(R.id.btnHeat) as ConstraintLayout
        ).forEach { setButtonEnabled(it, false) }

        val deviceType = ExtenderPrefs.currentHardware(mainActivity).macAddress
        val deviceId = mainActivity.getSelectedDevice().id!!
        val acSummary = IrCodeStore(mainActivity).getAcSummary(deviceType, deviceId)
        Log.d("devtaginin", acSummary.toJson().toString())

        var supportMode = ModeFeature()
        for (mode in acSummary.supportModes) {
            if (mode.name == currentStatus.mode) {
                // A copy of the matching mode is kept, and the last match wins; with no match, the
                // default ModeFeature supplies the temperature range and fan and swing lists used
                // below.
                supportMode = mode.copy()
            }
            // Mode names map to buttons as "4" cool, "7" heat, "5" dry, "3" auto and "6" fan;
            // other names enable nothing.
            when (mode.name) {
                "4" -> {
                    setButtonEnabled(findCachedView(R.id.btnCool) as ConstraintLayout, true)
                }

                "7" -> {
                    setButtonEnabled(findCachedView(R.id.btnHeat) as ConstraintLayout, true)
                }

                "5" -> {
                    setButtonEnabled(findCachedView(R.id.btnDry) as ConstraintLayout, true)
                }

                "3" -> {
                    setButtonEnabled(findCachedView(R.id.btnAuto) as ConstraintLayout, true)
                }

                "6" -> {
                    setButtonEnabled(findCachedView(R.id.btnFan) as ConstraintLayout, true)
                }
            }
        }
            (findCachedView(R.id.tvStatus) as TextView).text =
                if (currentStatus.power == "ON") "On" else "Off"
            (findCachedView(R.id.ivOn) as ImageView).let { ivOn ->
                val resId = when {
                    // When power is on, any mode other than "4", "7", "5" or "3" uses the fan
                    // drawable; when it is off, the button is grey.
                    currentStatus.power == "ON" -> when (currentStatus.mode) {
                        "4" -> R.drawable.cool_button_on
                        "7" -> R.drawable.heat_button_on
                        "5" -> R.drawable.dry_button_on
                        "3" -> R.drawable.auto_button_on
                        else -> R.drawable.fan_button_on
                    }

                    else -> R.drawable.button_grey
                }
                ivOn.setBackgroundResource(resId)
            }
            (findCachedView(R.id.ivFanSpeedClick) as ImageView).let { ivOn ->
                val resId = when {
                    currentStatus.power == "ON" -> when (currentStatus.mode) {
                        "4" -> R.drawable.cool_button_on
                        "7" -> R.drawable.heat_button_on
                        "5" -> R.drawable.dry_button_on
                        "3" -> R.drawable.auto_button_on
                        else -> R.drawable.fan_button_on
                    }

                    else -> R.drawable.button_grey
                }
                ivOn.setBackgroundResource(resId)
            }
            (findCachedView(R.id.ivSwing) as ImageView).let { ivOn ->
                val resId = when {
                    currentStatus.power == "ON" -> when (currentStatus.mode) {
                        "4" -> R.drawable.cool_button_on
                        "7" -> R.drawable.heat_button_on
                        "5" -> R.drawable.dry_button_on
                        "3" -> R.drawable.auto_button_on
                        else -> R.drawable.fan_button_on
                    }

                    else -> R.drawable.button_grey
                }
                ivOn.setBackgroundResource(resId)
            }
            (findCachedView(R.id.btnCool) as ConstraintLayout).setBackgroundResource(if (currentStatus.mode == "4") R.drawable.cool_button_bg else R.drawable.disable_button_bg)
            (findCachedView(R.id.btnHeat) as ConstraintLayout).setBackgroundResource(if (currentStatus.mode == "7") R.drawable.heat_button_bg else R.drawable.disable_button_bg)
            (findCachedView(R.id.btnDry) as ConstraintLayout).setBackgroundResource(if (currentStatus.mode == "5") R.drawable.dry_button_bg else R.drawable.disable_button_bg)
            (findCachedView(R.id.btnAuto) as ConstraintLayout).setBackgroundResource(if (currentStatus.mode == "3") R.drawable.auto_button_bg else R.drawable.disable_button_bg)
            (findCachedView(R.id.btnFan) as ConstraintLayout).setBackgroundResource(if (currentStatus.mode == "6") R.drawable.fan_button_bg else R.drawable.disable_button_bg)

        (findCachedView(R.id.slider) as FluidSlider).setVisibility(View.GONE)
        val slider: FluidSlider = findCachedView(R.id.slider) as FluidSlider
        // Unknown modes fall back to the heat color.
        val color = ContextCompat.getColor(
            mainActivity, when (currentStatus.mode) {
                "4" -> R.color.coolButtonColor
                "7" -> R.color.heatButtonColor
                "5" -> R.color.dryButtonColor
                "6" -> R.color.fanButtonColor
                "3" -> R.color.autoButtonColor
                else -> R.color.heatButtonColor
            }
        )
        slider.colorBar = color
        val background: ConstraintLayout = findCachedView(R.id.background) as ConstraintLayout
        // Any power value other than "ON" gives a transparent background.
        val bg = when {
            currentStatus.power == "ON" -> when (currentStatus.mode) {
                "4" -> R.drawable.cool_layout_bg
                "7" -> R.drawable.heat_layout_bg
                "5" -> R.drawable.dry_layout_bg
                "3" -> R.drawable.auto_layout_bg
                else -> R.drawable.fan_layout_bg
            }

            else -> R.drawable.transparent
        }
        background.setBackgroundResource(bg)
        val min = supportMode.minTemperature
        val max = supportMode.maxTemperature
        // Zero when the mode's min and max are equal, so the slider then always maps to min.
        val range = max - min

        // Maps the slider fraction to a whole degree, truncating: min 16, max 30, position 0.5
        // gives 16 + 7 = 23 in the bubble.
        slider.positionListener = { pos ->
            val value = min + (range * pos).toInt()
            (findCachedView(R.id.slider) as FluidSlider).bubbleText = value.toString()
        }
        // Same fallback as in resolveCommand, applied before the fan icon and label below are
        // chosen, so they show the substituted speed.
        if (supportMode.fanModes.isNotEmpty() && !supportMode.fanModes.contains(currentStatus.fanSpeed)) {
            currentStatus.fanSpeed = supportMode.fanModes.first()
        }
        // Fan speed is shown active only for modes "4" and "7" with a non-empty fan list and power
        // not "OFF"; otherwise it is dimmed to 0.3.
        if (!(listOf("4", "7").contains(currentStatus.mode)) || supportMode.fanModes.isEmpty() || (currentStatus.power == "OFF")
        ) {
            ((findCachedView(R.id.ivFanSpeedClick) as ImageView).setAlpha(0.3f))
            ((findCachedView(R.id.tvFanSpeedStatus) as TextView).setAlpha(0.3f))

        } else {
            ((findCachedView(R.id.ivFanSpeedClick) as ImageView).setAlpha(1f))
            ((findCachedView(R.id.tvFanSpeedStatus) as TextView).setAlpha(1f))
        }
        // Swing is dimmed outside modes "4" and "7", when swingKF is "0" and the mode lists no
        // swing modes, or when power is "OFF".
        if (!(listOf("4", "7").contains(currentStatus.mode))) {
            ((findCachedView(R.id.ivSwing) as ImageView).setAlpha(0.3f))
            ((findCachedView(R.id.tvSwingStatus) as TextView).setAlpha(0.3f))
        } else if (((acSummary.swingKF == "0") && (supportMode.swingModes.isEmpty())) || (currentStatus.power == "OFF")) {
            ((findCachedView(R.id.ivSwing) as ImageView).setAlpha(0.3f))
            ((findCachedView(R.id.tvSwingStatus) as TextView).setAlpha(0.3f))
        } else {
            ((findCachedView(R.id.ivSwing) as ImageView).setAlpha(1f))
            ((findCachedView(R.id.tvSwingStatus) as TextView).setAlpha(1f))
        }
        (findCachedView(R.id.slider) as FluidSlider).run {
            // Visible only for modes "4" and "7" with power not "OFF" and a non-zero temperature
            // range.
            setVisibility(
            if (listOf("4", "7").contains(currentStatus.mode) && (currentStatus.power != "OFF")) {
                    if (supportMode.maxTemperature == supportMode.minTemperature)
                        View.INVISIBLE
                    else
                        View.VISIBLE
                }
                else
                    View.INVISIBLE
            )
        }
        // temperature.toFloat() throws on non-numeric text; with range 0 this float division gives
        // NaN or infinity rather than throwing, and the slider is then invisible.
        slider.position = (currentStatus.temperature.toFloat() - min) / range
        slider.startText = min.toString()
        slider.endText = max.toString()
        slider.setEnabled(true)
        // On release, the temperature is derived from the slider position the same way as the
        // bubble text, stored in currentStatus and sent, without calling applyStatus.
        slider.endTrackingListener = {
            val percent = (findCachedView(R.id.slider) as FluidSlider).position
            val temperature = min + (range * percent).toInt()

            var fanSpeed = currentStatus.fanSpeed.toInt()
            var status = codeThree
            val end = currentStatus.temperature
            try {

                // Only for modes with at most one fan speed is the fan argument replaced: from 20
                // to 22 sends 13 with codeThree; a lower or equal target sends 14 with codeTwo.
                // Otherwise the current fan speed goes with codeThree.
                if (supportMode.fanModes.size <= 1) {
                    // The else-if always holds when this test fails, so an unchanged temperature
                    // counts as a decrease.
                    if (end.toInt() < temperature) {
                        fanSpeed = 13
                        //increase
                    } else if (end.toInt() >= temperature) {
                        //decrease
                        status = codeTwo
                        fanSpeed = 14
                    }
                }

            } catch (e: Exception) {
                // a non-numeric temperature keeps the current fan speed
            }


            currentStatus.temperature = temperature.toString()
            mainActivity.sendPayload(currentStatus.encodeCommand(fanSpeed, acSummary, false, status))
        }
        // With swingTog "1", the swing icon and label are fixed and ignore swingSpeed.
        if (acSummary.swingTog == "1") {

            (findCachedView(R.id.ivSwing) as ImageView).setImageResource(R.drawable.icn_angle_swing_on)
            (findCachedView(R.id.tvSwingStatus) as TextView).setText("SWING TOG")
        } else {
            if (currentStatus.swingSpeed == "ON") {
                (findCachedView(R.id.ivSwing) as ImageView).setImageResource(R.drawable.icn_angle_swing_on)
                (findCachedView(R.id.tvSwingStatus) as TextView).setText("ON")
            } else {
                (findCachedView(R.id.ivSwing) as ImageView).setImageResource(R.drawable.icn_angle_swing_off)
                (findCachedView(R.id.tvSwingStatus) as TextView).setText("OFF")
            }
        }


        (findCachedView(R.id.ivFanSpeedClick) as ImageView).setImageResource(
            when (currentStatus.fanSpeed) {
                "9" -> {
                    R.drawable.icn_quantity_speed_1
                }

                "10" -> {
                    R.drawable.icn_quantity_speed_2

                }

                "11" -> {
                    R.drawable.icn_quantity_speed_3

                }

                else -> {
                    R.drawable.icn_quantity_auto

                }
            }
        )

        // Speeds "9", "10" and "11" map to low, mid and high; any other value, including "8",
        // shows as auto, matching the icon chosen above.
        val fanSpeed = when (currentStatus.fanSpeed) {
            "9" -> {
                "FAN LOW"
            }

            "10" -> {
                "FAN MID"

            }

            "11" -> {
                "FAN HIGH"

            }

            else -> {
                "FAN AUTO"

            }
        }
        (findCachedView(R.id.tvFanSpeedStatus) as TextView).setText("${fanSpeed}")
    }

    /**
     * Disabled buttons ignore clicks and focus and are faded to alpha 0.2.
     */
    fun setButtonEnabled(layout: ConstraintLayout, enabled: Boolean) {
        layout.setClickable(enabled)
        layout.setFocusable(enabled)
        layout.setEnabled(enabled)
        layout.setAlpha(if (enabled) 1.0f else 0.2f)
    }


    /**
     * acState selects the action: 0 sets mode "7", 1 sets mode "3", 2 toggles swingSpeed and 3
     * toggles power; other values change nothing but still send.
     */
    inner class PowerClickListener(
        private var device: ControlFragment,
        private var acSummary: AcSummary,
        private var acState: Int
    ) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            // A reference, not a copy, so these changes alter the fragment's currentStatus
            // directly.
            var currentStatus = device.currentStatus
            when (acState) {
                1 -> {
                    currentStatus.mode = "3"
                }
                0 -> {
                    currentStatus.mode = "7"
                }
                2 -> {
                    if (currentStatus.swingSpeed == "ON") {
                        currentStatus.swingSpeed = "OFF"
                    } else {
                        currentStatus.swingSpeed = "ON"
                    }
                }

                3 -> if (currentStatus.power == "ON") {
                    currentStatus.power = "OFF"
                } else {
                    currentStatus.power = "ON"
                }
            }
            // The screen is not redrawn here; only the command is sent.
            mainActivity.sendPayload(device.resolveCommand(currentStatus, acSummary))
        }
    }

    /**
     * acState selects the action: 0 sets mode "4", 1 sets mode "5", 2 sets mode "6" and 3 cycles
     * the fan speed.
     */
    inner class FanSpeedClickListener(
        private var device: ControlFragment,
        private var acSummary: AcSummary,
        private var acState: Int
    ) :
        View.OnClickListener {


        override fun onClick(view: View?) {
            var currentStatus = device.currentStatus
            when (acState) {
                2 -> {
                    currentStatus.mode = "6"
                }

                1 -> {
                    currentStatus.mode = "5"
                }

                0 -> {
                        currentStatus.mode = "4"
                }

                3 -> {
                    // Cycles 9 to 10 to 11 to 8, and any other value, such as "8", becomes "9".
                    currentStatus.fanSpeed = when (currentStatus.fanSpeed) {
                        "9" -> {
                            "10"

                        }

                        "10" -> {
                            "11"

                        }

                        "11" -> {
                            "8"

                        }

                        else -> {
                            "9"

                        }
                    }
                }
            }
            // resolveCommand may also replace currentStatus.fanSpeed with the mode's first listed
            // speed before encoding.
            val command = device.resolveCommand(currentStatus, acSummary)
            mainActivity.sendPayload(command)
        }
    }
}
