/*
 * Drives an air-conditioner remote screen for the device selected in the host ControlActivity.
 * onStart loads that device's AcSummary from an IrCodeStore, attaches click listeners to the mode,
 * fan, swing and power views, builds a starting state from the COOL mode (or the first supported
 * mode), and renders it with updateUi. updateUi enables only the modes the summary supports,
 * colours the screen by mode, dims controls that offer no choice and sets up the temperature
 * slider. User changes flow back through sendCommand or the slider's release listener; both mutate
 * the shared acStatus and hand an encoded payload to mainActivity.sendPayload. onStart must run
 * first, because it assigns mainActivity, and views are looked up through a cache that
 * onDestroyView empties.
 */
package app.control

import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.getStoredConfig
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.IrCodeStore
import aircon.AcStateCodec
import aircon.AcSummary
import aircon.ModeFeature
import com.app.lorderex.R
import com.app.lorderex.control.ControlActivity
import com.ramotion.fluidslider.FluidSlider
import androidx.core.content.ContextCompat
import kotlin.jvm.internal.Ref

class AcControlFragment : Fragment(R.layout.fragment_control_device_ac) {

    companion object {

        // Maps a slider position (0..1) to an index in the temperature list
        @JvmStatic
        fun tempIndex(f: Float, tempList: ArrayList<String>): Int {
            // Rounds to the nearest list index: with 15 temperatures, f = 0.53 gives round(14 ×
            // 0.53) = round(7.42) = 7.
            val idx = Math.round((tempList.size - 1) * f)
            // Clamps positions outside 0..1 to the first or last index.
            val clamped = if (idx < 0) 0 else if (idx > tempList.size - 1) tempList.size - 1 else idx
            // An empty list makes size - 1 equal -1, so the computed index is meaningless and
            // DEFAULT_VALUE (0) is returned instead.
            return if (tempList.isNotEmpty()) clamped else DEFAULT_VALUE
        }

        const val DEFAULT_VALUE = 0
    }

    /**
     * Assigned in onStart; calling updateUi or sendCommand before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainActivity: ControlActivity

    /**
     * Keyed by view id. getOrPut treats a stored null as absent, so ids that were not found are
     * looked up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(@IdRes id: Int): T? {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is used, not here.
        return viewCache.getOrPut(id) { view?.findViewById(id) } as T?
    }

    fun setButtonEnabled(btn: ConstraintLayout, enabled: Boolean) {
        btn.isClickable = enabled
        btn.isFocusable = enabled
        btn.isEnabled = enabled
        // Disabled buttons stay visible but faded to 20% opacity.
        btn.alpha = if (enabled) 1.0f else 0.2f
    }

    fun sendCommand(mode: String, acSummary: AcSummary) {
        // While power is "OFF" nothing is changed or sent; "ON" and "TOG" both pass.
        if (acStatus.power == "OFF") return

        acStatus.mode = mode

        // If several features share the mode name, the last one wins; if none matches, the empty
        // ModeFeature makes every list below empty.
        var selected = ModeFeature()
        for (each in acSummary.supportModes) {
            if (each.name == acStatus.mode) {
                selected = each
            }
        }
        // With no fan speeds for the mode, fanSpeed is left as it was, whereas swing and
        // temperature below are set to "NA" in that case.
        if (selected.fanModes.isNotEmpty()) {
            if (!selected.fanModes.contains(acStatus.fanSpeed)) {
                acStatus.fanSpeed = selected.fanModes.first()
            }
        }
        if (selected.swingModes.isNotEmpty()) {
            if (!selected.swingModes.contains(acStatus.swingSpeed)) {
                acStatus.swingSpeed = selected.swingModes.first()
            }
        } else {
            acStatus.swingSpeed = "NA"
        }

        if (selected.temps.isNotEmpty()) {
            if (!selected.temps.contains(acStatus.temperature)) {
                acStatus.temperature = selected.temps.first()
            }
        } else {
            acStatus.temperature = "NA"
        }
        // Every field has been normalised to a value the chosen mode supports before encoding. For
        // example, switching to DRY with temperature "30" when DRY lists only "24".."26" sends
        // "24".
        val payload: String = acStatus.encodeCommand(codeOne, acSummary, true, codeOne)
        mainActivity.sendPayload(payload)
    }

    fun updateUi(incomeStatus: AcStateCodec, isLongPress: Boolean) {
        // A long press that reports power OFF copies only the power field and keeps the local
        // mode, fan, swing and temperature. Every other case adopts the incoming object itself, so
        // later edits to acStatus also change it.
        if (isLongPress) {
            if (incomeStatus.power == "OFF") {
                acStatus.power = incomeStatus.power
            } else {
                acStatus = incomeStatus
            }
        } else {
            acStatus = incomeStatus
        }
        // All five mode buttons are disabled first and re-enabled in the loop below only for modes
        // the summary lists; the !! requires the layout to contain all five.
        val cachedModeBtns = listOf<ConstraintLayout?>(
            findCachedView(R.id.btnAuto),
            findCachedView(R.id.btnCool),
            findCachedView(R.id.btnDry),
            findCachedView(R.id.btnFan),
            findCachedView(R.id.btnHeat)
        )
        for (btn in cachedModeBtns) {
            setButtonEnabled(btn!!, false)
        }



        // The summary is re-read from the store on every call rather than reused from onStart.
        val comboxStore = IrCodeStore(mainActivity)
        val groupId = getStoredConfig(mainActivity).groupId
        val codeSetId = mainActivity.getSelectedDevice().codeSetId!!
        val acSummary: AcSummary = comboxStore.getAcSummary(groupId, codeSetId)
        Log.d("jdoeinin", acSummary.toJson().toString())

        // Stays an empty feature when acStatus.mode is not supported, which dims fan and swing and
        // hides the slider further down.
        var currentSupportMode = ModeFeature()
        for (each in acSummary.supportModes) {
            if (each.name == acStatus.mode) {
                currentSupportMode = each.copy()
            }
            when (each.name) {
                "DRY" -> setButtonEnabled(findCachedView(R.id.btnDry)!!, true)
                "FAN" -> setButtonEnabled(findCachedView(R.id.btnFan)!!, true)
                "AUTO" -> setButtonEnabled(findCachedView(R.id.btnAuto)!!, true)
                "COOL" -> setButtonEnabled(findCachedView(R.id.btnCool)!!, true)
                "HEAT" -> setButtonEnabled(findCachedView(R.id.btnHeat)!!, true)
            }
        }
        // A summary with powerTog "1" always shows "TOG", whatever acStatus.power holds.
        findCachedView<TextView>(R.id.tvStatus)!!.text =
            if (acSummary.powerTog == "1") "TOG" else if (acStatus.power == "ON") "On" else "Off"


        // Toggle-power devices count as enabled even while acStatus.power is not "ON".
        val enabled = acSummary.powerTog == "1" || acStatus.power == "ON"
        val mode = acStatus.mode

        // An unknown mode falls through to the fan background.
        fun modeBg(): Int = if (!enabled) R.drawable.button_grey else when (mode) {
            "DRY" -> R.drawable.dry_button_on
            "COOL" -> R.drawable.cool_button_on
            "AUTO" -> R.drawable.auto_button_on
            "HEAT" -> R.drawable.heat_button_on
            else -> R.drawable.fan_button_on
        }
        findCachedView<ImageView>(R.id.ivOn)!!.setBackgroundResource(modeBg())
        findCachedView<ImageView>(R.id.ivFanSpeedClick)!!.setBackgroundResource(modeBg())
        findCachedView<ImageView>(R.id.ivSwing)!!.setBackgroundResource(modeBg())

        // Only the button of the active mode gets its coloured background; the other four get the
        // disabled background.
        val bgByMode: (Int, String) -> Int = { enabledBg, type ->
            if (mode == type) enabledBg else R.drawable.disable_button_bg
        }
        findCachedView<ConstraintLayout>(R.id.btnCool)!!.setBackgroundResource(bgByMode(R.drawable.cool_button_bg, "COOL"))
        findCachedView<ConstraintLayout>(R.id.btnHeat)!!.setBackgroundResource(bgByMode(R.drawable.heat_button_bg, "HEAT"))
        findCachedView<ConstraintLayout>(R.id.btnDry)!!.setBackgroundResource(bgByMode(R.drawable.dry_button_bg, "DRY"))
        findCachedView<ConstraintLayout>(R.id.btnAuto)!!.setBackgroundResource(bgByMode(R.drawable.auto_button_bg, "AUTO"))
        findCachedView<ConstraintLayout>(R.id.btnFan)!!.setBackgroundResource(bgByMode(R.drawable.fan_button_bg, "FAN"))
        // Hidden here and shown again at the visibility step below once the temperature list is
        // checked.
        findCachedView<FluidSlider>(R.id.slider)!!.visibility = GONE

        // An unknown mode uses the heat colour here but the fan backgrounds elsewhere.
        val sliderColor = when (mode) {
            "DRY" -> R.color.dryButtonColor
            "COOL" -> R.color.coolButtonColor
            "AUTO" -> R.color.autoButtonColor
            "HEAT" -> R.color.heatButtonColor
            "FAN" -> R.color.fanButtonColor
            else -> R.color.heatButtonColor
        }

        findCachedView<FluidSlider>(R.id.slider)!!.setColorBar(ContextCompat.getColor(mainActivity, sliderColor))
        findCachedView<ConstraintLayout>(R.id.background)!!.setBackgroundResource(
            if (!enabled) {
                R.drawable.transparent
            } else when (mode) {
                "DRY" -> R.drawable.dry_layout_bg
                "COOL" -> R.drawable.cool_layout_bg
                "AUTO" -> R.drawable.auto_layout_bg
                "HEAT" -> R.drawable.heat_layout_bg
                else -> R.drawable.fan_layout_bg
            }
        )
        val fanOn = currentSupportMode.fanModes.isNotEmpty()
        // Normalises fanSpeed locally in the same way sendCommand does, but sends nothing.
        if (currentSupportMode.fanModes.isNotEmpty()) {
            if (!currentSupportMode.fanModes.contains(acStatus.fanSpeed)) {
                acStatus.fanSpeed = currentSupportMode.fanModes.first()
            }
        }
        // The fan control is dimmed when the mode offers zero or one speed or power is "OFF";
        // "TOG" does not dim it.
        if (!fanOn || currentSupportMode.fanModes.size <= 1 || acStatus.power == "OFF") {
            findCachedView<ImageView>(R.id.ivFanSpeedClick)!!.alpha = 0.3f
            findCachedView<TextView>(R.id.tvFanSpeedStatus)!!.alpha = 0.3f
        } else {
            findCachedView<ImageView>(R.id.ivFanSpeedClick)!!.alpha = 1.0f
            findCachedView<TextView>(R.id.tvFanSpeedStatus)!!.alpha = 1.0f
        }
        if (currentSupportMode.swingModes.isEmpty() || acStatus.power == "OFF") {
            findCachedView<ImageView>(R.id.ivSwing)!!.alpha = 0.3f
            findCachedView<TextView>(R.id.tvSwingStatus)!!.alpha = 0.3f
        } else {
            findCachedView<ImageView>(R.id.ivSwing)!!.alpha = 1.0f
            findCachedView<TextView>(R.id.tvSwingStatus)!!.alpha = 1.0f
        }
        // At least two temperatures are needed to form a range. INVISIBLE keeps the slider's
        // layout space, unlike the GONE set earlier.
        findCachedView<FluidSlider>(R.id.slider)!!.visibility = if (acStatus.power == "OFF" || currentSupportMode.temps.size < 2) INVISIBLE else VISIBLE
        // Updates only the bubble while dragging; exceptions, such as indexing an empty list, are
        // swallowed so the drag continues.
        findCachedView<FluidSlider>(R.id.slider)!!.setPositionListener { pos: Float ->
            try {
                Log.d("JDDEBUG", "position change " + currentSupportMode.temps[tempIndex(pos, currentSupportMode.temps)])
                findCachedView<FluidSlider>(R.id.slider)!!.setBubbleText(currentSupportMode.temps[tempIndex(pos, currentSupportMode.temps)])
            } catch (f: Exception) {
            }
        }
        // The position is the temperature's index over the last index: with temperatures
        // "16".."30" and "22" selected, 6 / 14 ≈ 0.43.
        try {
            Log.d("JDDEBUG", "index of = " + currentSupportMode.temps.indexOf(acStatus.temperature))
            Log.d("JDDEBUG", "size = " + (currentSupportMode.temps.size - 1))
            Log.d("JDDEBUG", "temp = " + acStatus.temperature)
            Log.d("JDDEBUG", "position = " + (currentSupportMode.temps.indexOf(acStatus.temperature).toFloat() / (currentSupportMode.temps.size - 1).toFloat()))
            findCachedView<FluidSlider>(R.id.slider)!!.setPosition((currentSupportMode.temps.indexOf(acStatus.temperature).toFloat() / (currentSupportMode.temps.size - 1).toFloat()))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Both end labels fall back to "25" when the mode has no temperatures.
        findCachedView<FluidSlider>(R.id.slider)!!.setStartText(currentSupportMode.temps.firstOrNull () ?: "25")
        findCachedView<FluidSlider>(R.id.slider)!!.setEndText(currentSupportMode.temps.lastOrNull () ?: "25")
        findCachedView<FluidSlider>(R.id.slider)!!.setEnabled(true)
        // Runs when the user releases the slider. It maps the final position to a temperature,
        // picks a code, stores the temperature and sends it.
        findCachedView<FluidSlider>(R.id.slider)!!.setEndTrackingListener {
            var `val` = findCachedView<FluidSlider>(R.id.slider)!!.position.toFloat()
            val temp = currentSupportMode.temps[tempIndex(`val`, currentSupportMode.temps)]
            Log.d("JDDEBUG", "position end $temp")
           val tempOld = (acStatus.temperature)
            findCachedView<FluidSlider>(R.id.slider)!!.setBubbleText(temp)

            // Code two when the temperature is not raised in a mode with at most one fan speed
            val code: Int = when {
                // Any mode with more than one fan speed always uses codeThree, whether the
                // temperature went up or down.
                currentSupportMode.fanModes.size > 1 -> codeThree
                else -> {
                    try {
                        // Compares as integers: "24" to "22" gives codeTwo, "22" to "24" gives
                        // codeThree, and a non-numeric value such as "NA" throws
                        // NumberFormatException, which falls back to codeThree.
                        if (tempOld.toInt() >= temp.toInt()) {
                            codeTwo
                        } else {
                            codeThree
                        }
                    } catch (f: Exception) {
                        codeThree
                    }
                }
            }
            // Assigned only after the comparison, so tempOld still held the previous temperature.
            acStatus.temperature = temp
            val payload = acStatus.encodeCommand(code, acSummary, false, code)
            mainActivity.sendPayload(payload)
        }
        // Any swing value not listed, including "NA", shows the swing-off icon.
        findCachedView<ImageView>(R.id.ivSwing)!!.setImageResource(
            when (acStatus.swingSpeed) {
                "ON" -> R.drawable.icn_angle_swing_on
                "AUTO" -> R.drawable.key_icon_swingv_angle_auto
                "1" -> R.drawable.key_icon_swingv_angle_1
                "2" -> R.drawable.key_icon_swingv_angle_2
                "3" -> R.drawable.key_icon_swingv_angle_3
                "4" -> R.drawable.key_icon_swingv_angle_4
                "5" -> R.drawable.key_icon_swingv_angle_5
                "6" -> R.drawable.key_icon_swingv_angle_6
                "7" -> R.drawable.key_icon_swingv_angle_7
                else -> R.drawable.icn_angle_swing_off
            }
        )
        findCachedView<TextView>(R.id.tvSwingStatus)!!.text = acStatus.swingSpeed
        // "9", "10" and "11" share the icons of FAN LOW, MID and HI; any unlisted value shows the
        // auto icon.
        findCachedView<ImageView>(R.id.ivFanSpeedClick)!!.setImageResource(
            when (acStatus.fanSpeed) {
                "FAN LOW" -> R.drawable.icn_quantity_speed_1
                "FAN MID" -> R.drawable.icn_quantity_speed_2
                "FAN HI" -> R.drawable.icn_quantity_speed_3
                "SLEEP" -> R.drawable.key_icon_fan_speed_sleep
                "9" -> R.drawable.icn_quantity_speed_1
                "10" -> R.drawable.icn_quantity_speed_2
                "11" -> R.drawable.icn_quantity_speed_3
                "FAN 1" -> R.drawable.key_icon_fan_speed_1
                "FAN 2" -> R.drawable.key_icon_fan_speed_2
                "FAN 3" -> R.drawable.key_icon_fan_speed_3
                "FAN 4" -> R.drawable.key_icon_fan_speed_4
                "FAN 5" -> R.drawable.key_icon_fan_speed_5
                "FAN 6" -> R.drawable.key_icon_fan_speed_6
                "FAN 7" -> R.drawable.key_icon_fan_speed_7

                else -> R.drawable.icn_quantity_auto
            }
        )
        findCachedView<TextView>(R.id.tvFanSpeedStatus)!!.text = acStatus.fanSpeed
    }

    @JvmField
    var acStatus = AcStateCodec()
    /**
     * Integer codes passed to encodeCommand: sendCommand uses codeOne, and the slider release uses
     * codeTwo or codeThree.
     */
    private val codeOne = 1
    private val codeTwo = 2
    private val codeThree = 3
    /**
     * Exposed as public fields, unlike the three private codes above.
     */
    @JvmField val codeFour = 4
    @JvmField val codeFive = 5

    override fun onStart() {
        super.onStart()
        // Fails with ClassCastException if the fragment is hosted by any other activity.
        mainActivity = (activity as ControlActivity)
        val comboxStore = IrCodeStore(mainActivity)
        val groupId = getStoredConfig(mainActivity).groupId
        val codeSetId = mainActivity.getSelectedDevice().codeSetId!!
        // The code count is only logged.
        val codeCount = comboxStore.loadAcCodes(groupId, codeSetId).size
        Log.d("jdoeDebug", "arraySize$codeCount")

        val comboxStore1 = IrCodeStore(mainActivity)
        val summaryGroupId = getStoredConfig(mainActivity).groupId
        val summaryCodeSetId = mainActivity.getSelectedDevice().codeSetId!!
        // Wraps the summary in a mutable holder, and every listener below receives this same
        // holder.
        val acSummary = Ref.ObjectRef<AcSummary>().apply { element = comboxStore1.getAcSummary(summaryGroupId, summaryCodeSetId) }

        // Each view gets a listener built from this fragment, the shared summary holder and a
        // small integer from 0 to 3.
        findCachedView<ConstraintLayout>(R.id.btnCool)!!.setOnClickListener(
            ModeClickListener(this, acSummary, 0)
        )
        findCachedView<ConstraintLayout>(R.id.btnHeat)!!.setOnClickListener(
            SwingClickListener(this, acSummary, 0)
        )
        findCachedView<ConstraintLayout>(R.id.btnDry)!!.setOnClickListener(
            ModeClickListener(this, acSummary, 1)
        )
        findCachedView<ConstraintLayout>(R.id.btnAuto)!!.setOnClickListener(
            SwingClickListener(this, acSummary, 1)
        )
        findCachedView<ConstraintLayout>(R.id.btnFan)!!.setOnClickListener(
            ModeClickListener(this, acSummary, 2)
        )
        findCachedView<ImageView>(R.id.ivSwing)!!.setOnClickListener(
            SwingClickListener(this, acSummary, 2)
        )
        findCachedView<ImageView>(R.id.ivFanSpeedClick)!!.setOnClickListener(
            ModeClickListener(this, acSummary, 3)
        )
        findCachedView<ImageView>(R.id.ivOn)!!.setOnClickListener(
            SwingClickListener(this, acSummary, 3)
        )

        val comboxStore2 = IrCodeStore(mainActivity)
        val defaultsGroupId = getStoredConfig(mainActivity).groupId
        val defaultsCodeSetId = mainActivity.getSelectedDevice().codeSetId!!

        val acSummary1 = comboxStore2.getAcSummary(defaultsGroupId, defaultsCodeSetId)

        // The starting state prefers COOL; if the summary has no COOL mode, the first supported
        // mode is used.
        var tagsCoolSet = ModeFeature()
        for (each in acSummary1.supportModes) {
            if (each.name == "COOL") {
                tagsCoolSet = each.copy()
            }
        }
        if (tagsCoolSet.name.isEmpty()) {
            val fallback = acSummary1.supportModes.firstOrNull()
            tagsCoolSet = fallback ?: ModeFeature()
        }
        // With no supported modes at all, acStatus keeps whatever value it already held.
        if (tagsCoolSet.name.isNotEmpty()) {
            val defaultStatus = AcStateCodec()
            defaultStatus.mode = tagsCoolSet.name
            // Missing lists fall back to "FAN AUTO", "AUTO" and "25".
            defaultStatus.fanSpeed = (tagsCoolSet.fanModes.firstOrNull() ?: "FAN AUTO")
            defaultStatus.swingSpeed = (tagsCoolSet.swingModes.firstOrNull() ?: "AUTO")
            tagsCoolSet.swingHModes.firstOrNull()
            defaultStatus.temperature = (tagsCoolSet.temps.firstOrNull() ?: "25")
            // Toggle-power devices start as "TOG", so sendCommand does not ignore them.
            defaultStatus.power = if (acSummary1.powerTog == "1") "TOG" else "ON"
            acStatus = defaultStatus
        }
        // Because onStart runs each time the fragment starts, the screen is reset to these
        // defaults on every return to it.
        updateUi(acStatus, false)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed view hierarchy, so they must be dropped before
        // a new view is created.
        viewCache.clear()
    }
}
