/*
 * Shows a dialog where the user picks a parameter value from a spinner or toggles a switch, then
 * turns that choice into a command string. The init block loads the layout and finds its views.
 * populateSpinner fills the spinner for a parameter type and restores a previous label.
 * updateSwitch chooses whether the switch or the spinner is visible. buildCommand maps the type to
 * a hex prefix and the chosen option to two hex digits, then passes both to CommandFrame.create.
 * The spinner listener and buildCommand share selectedIndex, so the spinner should be filled for
 * the same type before a command is built.
 */
package app.ui.dialogs

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.util.CommandFrame
import com.app.lorderex.R
import com.app.lorderex.ZWaveConfigActivity

class ParameterPickerDialog(activity: ZWaveConfigActivity) : BaseDialog(activity) {

    /**
     * These lists are shared by every dialog instance. Their order is the order shown in the
     * spinner, and selectedIndex points into it, so reordering entries changes which value a
     * stored position sends.
     */
    companion object {
        val temperatureOptions = arrayListOf(
            SpinnerOption(1,"0.5°C (1°F)"), SpinnerOption(2,"1°C (2°F)"),
            SpinnerOption(3,"1.5°C (3°F)"), SpinnerOption(4,"2°C (4°F)"),
            SpinnerOption(5,"2.5°C (5°F)"), SpinnerOption(6,"3°C (6°F)"),
            SpinnerOption(7,"3.5°C (7°F)"), SpinnerOption(8,"4°C (8°F)"))

        val durationOptions = arrayListOf(
            SpinnerOption(1,"15 minutes"), SpinnerOption(2,"30 minutes"),
            SpinnerOption(3,"1 hours"), SpinnerOption(4,"2 hours"),
            SpinnerOption(5,"3 hours"), SpinnerOption(6,"4 hours"))

        /**
         * Negative labels carry values from 246 to 255, so every value fits in one unsigned byte;
         * buildCommand turns 246 into "f6".
         */
        val signedTemperatureOptions = arrayListOf(
            SpinnerOption(246,"-5°C (-10°F)"), SpinnerOption(247,"-4.5°C (-9°F)"),
            SpinnerOption(248,"-4°C (-8°F)"), SpinnerOption(249,"-3.5°C (-7°F)"),
            SpinnerOption(250,"-3°C (-6°F)"), SpinnerOption(251,"-2.5°C (-5°F)"),
            SpinnerOption(252,"-2°C (-4°F)"), SpinnerOption(253,"-1.5°C (-3°F)"),
            SpinnerOption(254,"-1°C (-2°F)"), SpinnerOption(255,"-0.5°C (-1°F)"),
            SpinnerOption(0,"0°C (0°F)"),
            SpinnerOption(1,"0.5°C (1°F)"), SpinnerOption(2,"1°C (2°F)"),
            SpinnerOption(3,"1.5°C (3°F)"), SpinnerOption(4,"2°C (4°F)"),
            SpinnerOption(5,"2.5°C (5°F)"), SpinnerOption(6,"3°C (6°F)"),
            SpinnerOption(7,"3.5°C (7°F)"), SpinnerOption(8,"4°C (8°F)"),
            SpinnerOption(9,"4.5°C (9°F)"), SpinnerOption(10,"5°C (10°F)"))

        val percentOptions = arrayListOf(
            SpinnerOption(226,"-30%"), SpinnerOption(227,"-29%"), SpinnerOption(228,"-28%"),
            SpinnerOption(229,"-27%"), SpinnerOption(230,"-26%"), SpinnerOption(231,"-25%"),
            SpinnerOption(232,"-24%"), SpinnerOption(233,"-23%"), SpinnerOption(234,"-22%"),
            SpinnerOption(235,"-21%"), SpinnerOption(236,"-20%"), SpinnerOption(237,"-19%"),
            SpinnerOption(238,"-18%"), SpinnerOption(239,"-17%"), SpinnerOption(240,"-16%"),
            SpinnerOption(241,"-15%"), SpinnerOption(242,"-14%"), SpinnerOption(243,"-13%"),
            SpinnerOption(244,"-12%"), SpinnerOption(245,"-11%"), SpinnerOption(246,"-10%"),
            SpinnerOption(247,"-9%"),  SpinnerOption(248,"-8%"),  SpinnerOption(249,"-7%"),
            SpinnerOption(250,"-6%"),  SpinnerOption(251,"-5%"),  SpinnerOption(252,"-4%"),
            SpinnerOption(253,"-3%"),  SpinnerOption(254,"-2%"),  SpinnerOption(255,"-1%"),
            SpinnerOption(0,"0%"),
            SpinnerOption(1,"1%"),  SpinnerOption(2,"2%"),  SpinnerOption(3,"3%"),
            SpinnerOption(4,"4%"),  SpinnerOption(5,"5%"),  SpinnerOption(6,"6%"),
            SpinnerOption(7,"7%"),  SpinnerOption(8,"8%"),  SpinnerOption(9,"9%"),
            SpinnerOption(10,"10%"), SpinnerOption(11,"11%"), SpinnerOption(12,"12%"),
            SpinnerOption(13,"13%"), SpinnerOption(14,"14%"), SpinnerOption(15,"15%"),
            SpinnerOption(16,"16%"), SpinnerOption(17,"17%"), SpinnerOption(18,"18%"),
            SpinnerOption(19,"19%"), SpinnerOption(20,"20%"), SpinnerOption(21,"21%"),
            SpinnerOption(22,"22%"), SpinnerOption(23,"23%"), SpinnerOption(24,"24%"),
            SpinnerOption(25,"25%"), SpinnerOption(26,"26%"), SpinnerOption(27,"27%"),
            SpinnerOption(28,"28%"), SpinnerOption(29,"29%"), SpinnerOption(30,"30%"))
    }

    /**
     * Position in whichever option list populateSpinner last loaded. buildCommand reads it against
     * the list for its own type, so it must be in range for that list or get throws.
     */
    var selectedIndex = 0
    val picker: Spinner
    val modeSwitch: SwitchCompat

    /**
     * The casts throw during construction if the layout lacks any of these ids. picker and
     * modeSwitch must be assigned here because they are non-null vals.
     */
    init {
        dialog = Dialog(ownerContext)
        dialog?.setContentView(R.layout.dialog_theme_picker)
        titleView   = dialog?.findViewById<View>(R.id.tvTitle) as TextView
        messageView = dialog?.findViewById<View>(R.id.tvMessage) as TextView
        nagButton   = dialog?.findViewById<View>(R.id.btnNag) as Button
        positiveButton  = dialog?.findViewById<View>(R.id.btnPos) as Button
        picker = dialog?.findViewById<View>(R.id.picker) as Spinner
        modeSwitch = dialog?.findViewById<View>(R.id.switch1) as SwitchCompat
        setupViews()
    }

    fun buildCommand(parameterType: Int): String {
        val dataPrefix = when (parameterType) {
            1 -> "1E"
            2 -> "22"
            4 -> "25"
            5 -> "35"
            7 -> "3E"
            else -> ""
        }

        // Type 7 and unknown types give null, so value falls back to "0" and is padded to "00".
        val options = when (parameterType) {
            1 -> temperatureOptions
            2 -> durationOptions
            4 -> signedTemperatureOptions
            5 -> percentOptions
            else -> null  // 7 or unknown → no spinner data
        }
        // For example, temperature index 2 holds 3, which gives "3" and then "03"; percent index 0
        // holds 226, which gives "e2".
        var value = options?.get(selectedIndex)?.value?.toString(16) ?: "0"
        if (value.length == 1) value = "0$value"
        Log.d("pndebug", "data: $dataPrefix$value")

        // Types 1 and 2 send "00" whenever the switch is off, whatever the spinner shows. Type 7
        // sends "FF" or "00" from the switch alone. Every other type sends the spinner byte.
        val finalValue = when {
            parameterType == 1 || parameterType == 2 -> {
                if (!modeSwitch.isChecked) "00" else value
            }
            parameterType == 7 -> {
                if (modeSwitch.isChecked) "FF" else "00"
            }
            else -> value
        }
        return CommandFrame.create(dataPrefix, finalValue)
    }

    /**
     * Any type other than 2, 4, 5 and 7, including 1, shows temperature labels. Type 7 leaves the
     * spinner empty, so labels.indexOf always misses.
     */
    fun populateSpinner(parameterType: Int, lastValue: String?) {
        val options = when (parameterType) {
            2    -> durationOptions
            4    -> signedTemperatureOptions
            5    -> percentOptions
            7    -> emptyList()   // ← no options for switch-only params
            else -> temperatureOptions
        }

        val labels = options.map { it.label }.toTypedArray()
        val adapter = ArrayAdapter(context, R.layout.support_simple_spinner_dropdown_item, labels)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        picker.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedIndex = position
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })

        picker.setAdapter(adapter)
        // lastValue is matched by label text; for type 1, "2°C (4°F)" gives index 3. A match turns
        // the switch on and selects that row. A null or unmatched value leaves the switch
        // unchanged and resets the index to 0.
        selectedIndex = labels.indexOf(lastValue)
        if (selectedIndex != -1) {
            modeSwitch.isChecked = true
            picker.setSelection(selectedIndex)
        } else selectedIndex = 0
    }

    /**
     * When setSwitch is true the switch is shown and the spinner hidden; when false, the reverse.
     * A null mode unchecks the switch. The checked state is set before the new listener is
     * attached, so this call does not reach that listener.
     */
    fun updateSwitch(setSwitch: Boolean, mode: Boolean?) {
        modeSwitch.isChecked = mode ?: false
        modeSwitch.visibility = if (setSwitch) View.VISIBLE else View.GONE
        picker.visibility = if (setSwitch) View.GONE else View.VISIBLE
        modeSwitch.setOnCheckedChangeListener(SwitchCheckListener(this, mode))
    }
}
