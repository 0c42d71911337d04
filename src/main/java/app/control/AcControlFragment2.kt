/*
 * Drives an air-conditioner remote screen whose options come from the infrared codes learned for
 * the selected device. onStart loads those codes, enables a mode button for each kind of code
 * found, picks a starting mode, wires the button listeners and then calls updateUi. updateUi
 * repaints the buttons, background, power icon and status text from mode and isPowerOn, and bounds
 * the temperature slider by the lowest and highest learned temperatures for the mode. Releasing
 * the slider turns the chosen temperature back into a key id and sends it through the activity.
 * Key ids "2".."15" are cool temperatures at key plus 15 and "16".."29" are heat temperatures at
 * key plus 1, so both cover 17..30.
 */
package app.control

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.IrCodeStore
import aircon.DeviceCode
import com.app.lorderex.R
import com.app.lorderex.control.ControlActivity
import com.ramotion.fluidslider.FluidSlider

/**
 * Fragment inflating fragment_control_device_ac; its views exist only once that layout is created,
 * so all setup starts in onStart.
 */
class AcControlFragment2 : Fragment(R.layout.fragment_control_device_ac) {

    /**
     * Assigned in onStart; getMinTemp, getMaxTemp, isTempAvailable and updateUi all read it, so
     * calling any of them before onStart throws an uninitialized-property exception.
     */
    lateinit var mainActivity: ControlActivity

    /**
     * None of this class's methods writes it; updateUi reads it to choose the power-on drawables,
     * the status text and whether the slider is shown.
     */
    var isPowerOn: Boolean = false

    /**
     * Set to true in onStart when a learned code has key "1" (this flag) or "0" (the next);
     * neither is reset to false, so repeated onStart calls can only turn them on.
     */
    var hasStatusOne = false
    var hasStatusZero = false

    /**
     * Holds only views that were found; a miss returns null without being stored, so a later
     * lookup tries findViewById again.
     */
    val viewCache = mutableMapOf<Int, View?>()
    /**
     * Returns null when the fragment has no view yet or the id is absent; callers cast the result
     * with as, so a null result throws at the call site.
     */
    fun findCachedView(id: Int): View? {
        val cachedView = viewCache[id]
        if (cachedView != null) {
            return cachedView
        }
        val view = this.view?.findViewById<View>(id) ?: return null
        viewCache[id] = view
        return view
    }

    /**
     * One of COOL, HEAT, DRY, AUTO or FAN; onStart overwrites it, and getMinTemp, getMaxTemp,
     * isTempAvailable and updateUi all branch on it.
     */
    var mode = "COOL"
    /**
     * Temperature updateUi tries to show first, clamped into the learned range before use.
     */
    val defaultTemp: Int = 25
    /**
     * Returns the highest learned temperature for the current mode. Keys are scanned upward and
     * every hit overwrites temp, so the last hit is the largest. Example in COOL with keys "4" and
     * "9" learned: temp ends as "9", giving 24. With nothing learned COOL falls back to "15" and
     * HEAT to "29", both giving 30; other modes return 30.
     */
    fun getMaxTemp(): Int {
        // TIM NHIET DO CAC NUT NHAN DA HOC
        val irCodeStore = IrCodeStore(mainActivity)
        val learnedCodeList = irCodeStore.loadLearnedCodes(mainActivity.getSelectedDevice().macAddress, mainActivity.getSelectedDevice().virtualDeviceId)

        if (mode == "COOL") {
            val listCodeTemp = arrayOf(
                "2",
                "3",
                "4",
                "5",
                "6",
                "7",
                "8",
                "9",
                "10",
                "11",
                "12",
                "13",
                "14",
                "15"
            ).toList()

            var temp: String = "15"

            listCodeTemp.forEachIndexed { i, _ ->
                val findCodeTemp = learnedCodeList.find { it.keyId == listCodeTemp[i] }
                if (findCodeTemp != null) {
                    temp = listCodeTemp[i]
                }
            }
            return temp.toInt() + 15
        } else if (mode == "HEAT") {
            val listCodeTemp = arrayOf(
                "16",
                "17",
                "18",
                "19",
                "20",
                "21",
                "22",
                "23",
                "24",
                "25",
                "26",
                "27",
                "28",
                "29"
            ).toList()

            var temp: String = "29"
            listCodeTemp.forEachIndexed { i, _ ->
                val findCodeTemp = learnedCodeList.find { it.keyId == listCodeTemp[i] }
                if (findCodeTemp != null) {
                    temp = listCodeTemp[i]
                }
            }
            return temp.toInt() + 1
        } else {
            return 30
        }
    }

    /**
     * Mirror of getMaxTemp: the key list is reversed, so the last hit is the smallest key. COOL
     * with "4" and "9" learned ends on "4", giving 19. With nothing learned COOL ("2") and HEAT
     * ("16") both give 17, and other modes return 17.
     */
    fun getMinTemp(): Int {
        // TIM NHIET DO CAC NUT NHAN DA HOC
        val irCodeStore = IrCodeStore(mainActivity)
        val learnedCodeList = irCodeStore.loadLearnedCodes(mainActivity.getSelectedDevice().macAddress, mainActivity.getSelectedDevice().virtualDeviceId)

        if (mode == "COOL") {
            val listCodeTemp = arrayOf(
                "2",
                "3",
                "4",
                "5",
                "6",
                "7",
                "8",
                "9",
                "10",
                "11",
                "12",
                "13",
                "14",
                "15"
            ).reversed()

            var temp: String = "2"
            listCodeTemp.forEachIndexed { i, _ ->
                val findCodeTemp = learnedCodeList.find { it.keyId == listCodeTemp[i] }

                if (findCodeTemp != null) {
                    temp = listCodeTemp[i]
                }
            }
            return temp.toInt() + 15
        } else if (mode == "HEAT") {
            val listCodeTemp = arrayOf(
                "16",
                "17",
                "18",
                "19",
                "20",
                "21",
                "22",
                "23",
                "24",
                "25",
                "26",
                "27",
                "28",
                "29"
            ).reversed()

            var temp: String = "16"
            listCodeTemp.forEachIndexed { i, _ ->
                val findCodeTemp = learnedCodeList.find { it.keyId == listCodeTemp[i] }
                if (findCodeTemp != null) {
                    temp = listCodeTemp[i]
                }
            }
            return temp.toInt() + 1
        } else {
            return 17
        }
    }

    /**
     * Turns a temperature back into its key with the same offsets, e.g. 23 checks "8" in COOL and
     * "22" in HEAT; DRY, AUTO and FAN always give false.
     */
    fun isTempAvailable(temp: Int): Boolean {
        // TIM NHIET DO CAC NUT NHAN DA HOC
        val irCodeStore = IrCodeStore(mainActivity)
        val learnedCodeList = irCodeStore.loadLearnedCodes(mainActivity.getSelectedDevice().macAddress, mainActivity.getSelectedDevice().virtualDeviceId)

        if (mode == "COOL") {
            val findCodeTemp = learnedCodeList.find { it.keyId == (temp - 15).toString() }
            return findCodeTemp != null

        } else if (mode == "HEAT") {
            val findCodeTemp = learnedCodeList.find { it.keyId == (temp - 1).toString() }
            return findCodeTemp != null
        }

        return false
    }

    override fun onStart() {
        super.onStart()
        // The host must be a ControlActivity; any other host makes this cast throw.
        mainActivity = (activity as ControlActivity)

        // TIM NHIET DO CAC NUT NHAN DA HOC
        val irCodeStore = IrCodeStore(mainActivity)
        // Learned codes belong to the device currently selected in the activity, identified by its
        // mac address and virtual device id.
        val learnedCodeList = irCodeStore.loadLearnedCodes(mainActivity.getSelectedDevice().macAddress, mainActivity.getSelectedDevice().virtualDeviceId)
        // All five mode buttons are disabled first, so only modes that have a learned code end up
        // enabled by the loop below.
        val layoutBtn = arrayOf(
            findCachedView(R.id.btnAuto) as ConstraintLayout,
            findCachedView(R.id.btnCool) as ConstraintLayout,
            findCachedView(R.id.btnDry) as ConstraintLayout,
            findCachedView(R.id.btnFan) as ConstraintLayout,
            findCachedView(R.id.btnHeat) as ConstraintLayout
        )

        layoutBtn.forEachIndexed { i, _ ->
            setButtonEnabled(layoutBtn[i], false)
        }

        // Kept only when no learned code matches a mode key; otherwise the last matching code in
        // list order decides the starting mode.
        mode = "COOL"
        var totalTempCool = arrayOf(
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "10",
            "11",
            "12",
            "13",
            "14",
            "15"
        ).toList()

        var totalTempHeat = arrayOf(
            "16",
            "17",
            "18",
            "19",
            "20",
            "21",
            "22",
            "23",
            "24",
            "25",
            "26",
            "27",
            "28",
            "29"
        ).toList()

        // Keys "0" and "1" only set flags and leave mode alone; a key matching no branch, such as
        // "33", is ignored.
        learnedCodeList.forEachIndexed { _, deviceCode ->
            val key = deviceCode.keyId

            when {
                key == "0" -> {
                    hasStatusZero = true
                }
                key == "1" -> {
                    hasStatusOne = true
                }
                totalTempCool.contains(key) -> {
                    mode = "COOL"
                    setButtonEnabled(findCachedView(R.id.btnCool) as ConstraintLayout, true)
                }
                totalTempHeat.contains(key) -> {
                    mode = "HEAT"
                    setButtonEnabled(findCachedView(R.id.btnHeat) as ConstraintLayout, true)
                }
                key == "30" -> {
                    mode = "DRY"
                    setButtonEnabled(findCachedView(R.id.btnDry) as ConstraintLayout, true)
                }
                key == "31" -> {
                    mode = "AUTO"
                    setButtonEnabled(findCachedView(R.id.btnAuto) as ConstraintLayout, true)
                }
                key == "32" -> {
                    mode = "FAN"
                    setButtonEnabled(findCachedView(R.id.btnFan) as ConstraintLayout, true)
                }
            }
        }

        (findCachedView(R.id.ivFanSpeedClick) as ImageView).visibility = View.INVISIBLE
        (findCachedView(R.id.tvFanSpeedStatus) as TextView).visibility = View.INVISIBLE

        (findCachedView(R.id.ivSwing) as ImageView).visibility = View.INVISIBLE
        (findCachedView(R.id.tvSwingStatus) as TextView).visibility = View.INVISIBLE

        (findCachedView(R.id.ivOn) as ImageView).setOnClickListener(ButtonClickListener(aircon2Fragment = this, type = 0))

        (findCachedView(R.id.btnCool) as ConstraintLayout).setOnClickListener(ButtonClickListener(aircon2Fragment = this, type = 3))
        (findCachedView(R.id.btnHeat) as ConstraintLayout).setOnClickListener(ButtonClickListener(aircon2Fragment = this, type = 1))

        (findCachedView(R.id.btnDry) as ConstraintLayout).setOnClickListener(ButtonClickListener(aircon2Fragment = this, type = 4))
        (findCachedView(R.id.btnFan) as ConstraintLayout).setOnClickListener(ButtonClickListener(aircon2Fragment = this, type = 2))
        (findCachedView(R.id.btnAuto) as ConstraintLayout).setOnClickListener(ButtonClickListener(aircon2Fragment = this, type = 5))

        // Runs after the loop so the first paint uses the mode the learned codes selected.
        updateUi()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy; without clearing, lookups after the
        // view is recreated would return the old views.
        viewCache.clear()
    }

    /**
     * Trang thai enable cac button
     */
    fun setButtonEnabled(layout: ConstraintLayout, isEnabled: Boolean) {
        // A disabled button stays visible at 20% opacity but takes no clicks or focus.
        with(layout) {
            isClickable = isEnabled
            isFocusable = isEnabled
            this.isEnabled = isEnabled
            alpha = if (isEnabled) 1f else 0.2f
        }
    }

    /**
     * Last command sent from the slider; it starts with key "0" and each send replaces it with a
     * fresh DeviceCode instead of changing the old one.
     */
    var currentCommand: DeviceCode = DeviceCode().apply { keyId = "0" }

    /**
     * Update toan bo trang thai Ui
     */
    fun updateUi() {
        // Only the current mode's button gets its coloured background; the rest get
        // disable_button_bg whether or not setButtonEnabled disabled them.
        with(findCachedView(R.id.btnCool) as ConstraintLayout) {
            setBackgroundResource(if (mode == "COOL") R.drawable.cool_button_bg else R.drawable.disable_button_bg)
        }

        with(findCachedView(R.id.btnHeat) as ConstraintLayout) {
            setBackgroundResource(if (mode == "HEAT") R.drawable.heat_button_bg else R.drawable.disable_button_bg)
        }

        with(findCachedView(R.id.btnDry) as ConstraintLayout) {
            setBackgroundResource(if (mode == "DRY") R.drawable.dry_button_bg else R.drawable.disable_button_bg)
        }

        with(findCachedView(R.id.btnAuto) as ConstraintLayout) {
            setBackgroundResource(if (mode == "AUTO") R.drawable.auto_button_bg else R.drawable.disable_button_bg)
        }

        with(findCachedView(R.id.btnFan) as ConstraintLayout) {
            setBackgroundResource(if (mode == "FAN") R.drawable.fan_button_bg else R.drawable.disable_button_bg)
        }

        // The panel is coloured only while power is on; power off or an unknown mode gives a
        // transparent background.
        with(findCachedView(R.id.background) as ConstraintLayout) {
            if (isPowerOn) {
                when (mode) {
                    "COOL" -> {
                        setBackgroundResource(R.drawable.cool_layout_bg)
                    }
                    "HEAT" -> {
                        setBackgroundResource(R.drawable.heat_layout_bg)
                    }
                    "DRY" -> {
                        setBackgroundResource(R.drawable.dry_layout_bg)
                    }
                    "AUTO" -> {
                        setBackgroundResource(R.drawable.auto_layout_bg)
                    }
                    "FAN" -> {
                        setBackgroundResource(R.drawable.fan_layout_bg)
                    }
                    else -> {
                        setBackgroundResource(R.drawable.transparent)
                    }
                }
            } else {
                setBackgroundResource(R.drawable.transparent)
            }
        }

        with(findCachedView(R.id.tvStatus) as TextView) {
            if (isPowerOn) this.text = "On" else this.text = "Off"
        }

        with(findCachedView(R.id.ivOn) as ImageView) {
            if (isPowerOn) {
                when (mode) {
                    "COOL" -> {
                        setBackgroundResource(R.drawable.cool_button_on)
                    }
                    "HEAT" -> {
                        setBackgroundResource(R.drawable.heat_button_on)
                    }
                    "DRY" -> {
                        setBackgroundResource(R.drawable.dry_button_on)
                    }
                    "AUTO" -> {
                        setBackgroundResource(R.drawable.auto_button_on)
                    }
                    else -> {
                        // FAN and any other mode land here, so an unexpected mode shows the fan
                        // drawable.
                        setBackgroundResource(R.drawable.fan_button_on)
                    }
                }
            } else {
                setBackgroundResource(R.drawable.button_grey)
            }
        }

        /**
         * Hien thi thanh Duration chinh nhiet do
         */
        with(findCachedView(R.id.slider) as FluidSlider) {
            // The slider is shown only for COOL and HEAT, the two modes that have temperature
            // keys.
            if (isPowerOn && (mode == "COOL" || mode == "HEAT")) {
                visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the slider's space in the layout.
                visibility = View.INVISIBLE
            }
        }

        (findCachedView(R.id.slider) as FluidSlider).startText = "17"
        (findCachedView(R.id.slider) as FluidSlider).endText = "30"

        // minTemp, maxTemp and delta are captured by the listeners set below, so they keep this
        // call's range until updateUi runs again and replaces the listeners.
        var minTemp: Int
        var maxTemp: Int

        // Each of these calls reloads the learned codes from IrCodeStore; the logged values come
        // from separate calls from the ones stored next.
        Log.d("PNDEBUG", "MINTEMP =${getMinTemp()}")
        Log.d("PNDEBUG", "MAXTEMP =${getMaxTemp()}")
        minTemp = getMinTemp()
        maxTemp = getMaxTemp()

        // Slider position is a 0..1 fraction of min..max. With min 17 and max 30, delta is 13 and
        // the default 25 sits at (25 - 17) / 13 ≈ 0.615. Mapping back truncates: position 0.5
        // gives 17 + (6.5).toInt() = 23. A default outside the learned range shows its nearest
        // end, and a single learned temperature (delta 0) sits at 0.
        val delta = (maxTemp - minTemp)
        val shownTemp = defaultTemp.coerceIn(minTemp, maxTemp)
        (findCachedView(R.id.slider) as FluidSlider).position = if (delta == 0) 0f else (shownTemp.toFloat() - minTemp) / delta
        (findCachedView(R.id.slider) as FluidSlider).startText = minTemp.toString()
        (findCachedView(R.id.slider) as FluidSlider).endText = maxTemp.toString()
        (findCachedView(R.id.slider) as FluidSlider).bubbleText = shownTemp.toString()
        (findCachedView(R.id.slider) as FluidSlider).isEnabled = true
        (findCachedView(R.id.slider) as FluidSlider).colorBar = ContextCompat.getColor(mainActivity, if (mode == "COOL") R.color.coolButtonColor else R.color.heatButtonColor)

        /**
         * Thay doi nhiet do
         */
        (findCachedView(R.id.slider) as FluidSlider).positionListener = {
            val temp = minTemp + (delta * it).toInt()
            (findCachedView(R.id.slider) as FluidSlider).bubbleText = temp.toString()
            (findCachedView(R.id.slider) as FluidSlider).colorBubble = ContextCompat.getColor(mainActivity, if (isTempAvailable(temp)) R.color.colorWhite else R.color.divider)
        }

        /**
         * Ket thuc thay doi nhiet do thi gui lenh dieu khien
         */
        (findCachedView(R.id.slider) as FluidSlider).endTrackingListener = {
            val temp = minTemp + (delta * (findCachedView(R.id.slider) as FluidSlider).position).toInt()
            (findCachedView(R.id.slider) as FluidSlider).colorBubble = ContextCompat.getColor(mainActivity, if (isTempAvailable(temp)) R.color.colorWhite else R.color.divider)

            if (mode == "HEAT") {
                // HEAT sends key temperature minus 1, e.g. 23 sends "22"; it sends even when
                // isTempAvailable is false, which only greys the bubble.
                currentCommand = DeviceCode()
                currentCommand.keyId = (temp - 1).toString()
                mainActivity.sendAcCommand(currentCommand)
            } else if (mode == "COOL") {
                // COOL sends key temperature minus 15, e.g. 23 sends "8"; in DRY, AUTO and FAN
                // releasing the slider sends nothing.
                currentCommand = DeviceCode()
                currentCommand.keyId = (temp - 15).toString()
                mainActivity.sendAcCommand(currentCommand)
            }
        }
    }
}
