/*
 * Connects the digit, dash and enter buttons of a numeric keypad to device codes, so pressing a
 * key sends its code through the hosting TestSearchActivity. onStart matches each code's keyId to
 * a fixed button, then binds the enter button to an ENTER code or, if none exists, an OK code;
 * setButtonAction enables each bound button and attaches a type-2 touch listener. Views come from
 * viewCache, which is valid only while the fragment's view exists.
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
import com.app.lorderex.R
import com.app.lorderex.setup.TestSearchActivity
import app.lorderex.ui.AcConstants
import app.lorderex.ui.ClickHandler

class NumpadFragment(val deviceCodes: ArrayList<DeviceCode>) : Fragment() {

    /**
     * Refers to the same list object as deviceCodes once onStart has run; null before that.
     */
    private var deviceCodeArray: ArrayList<DeviceCode>? = null
    private var activity: TestSearchActivity? = null
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Caches a hit; a missing root view or id returns null without caching, and the cast at each
     * call site then throws.
     */
    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) { view?.findViewById<View>(id) ?: return null }
    }

    companion object {
        const val DEFAULT_ID = 0
    }

    override fun onStart() {
        super.onStart()
        activity = getActivity() as TestSearchActivity

        deviceCodeArray = deviceCodes

        // Codes with other keyIds are skipped; when two codes share a keyId the later listener
        // replaces the earlier one.
        deviceCodes.forEach { deviceCode ->
            when (deviceCode.keyId) {
                AcConstants.NUM_0 -> {
                    val button = findViewCached(R.id.btn0) as Button
                    setButtonAction(button, deviceCode)
                }
                AcConstants.NUM_1 -> {
                    val button = findViewCached(R.id.btn1) as Button
                    setButtonAction(button, deviceCode)
                }
                AcConstants.NUM_2 -> {
                    val button = findViewCached(R.id.btn2) as Button
                    setButtonAction(button, deviceCode)
                }
                AcConstants.NUM_3 -> {
                    val button = findViewCached(R.id.btn3) as Button
                    setButtonAction(button, deviceCode)
                }
                AcConstants.NUM_4 -> {
                    val button = findViewCached(R.id.btn4) as Button
                    setButtonAction(button, deviceCode)
                }
                AcConstants.NUM_5 -> {
                    val button = findViewCached(R.id.btn5) as Button
                    setButtonAction(button, deviceCode)
                }
                AcConstants.NUM_6 -> {
                    val button = findViewCached(R.id.btn6) as Button
                    setButtonAction(button, deviceCode)
                }
                AcConstants.NUM_7 -> {
                    val button = findViewCached(R.id.btn7) as Button
                    setButtonAction(button, deviceCode)
                }
                AcConstants.NUM_8 -> {
                    val button = findViewCached(R.id.btn8) as Button
                    setButtonAction(button, deviceCode)
                }
                AcConstants.NUM_9 -> {
                    val button = findViewCached(R.id.btn9) as Button
                    setButtonAction(button, deviceCode)
                }
                AcConstants.DASH -> {
                    val button = findViewCached(R.id.btnDash) as Button
                    setButtonAction(button, deviceCode)
                }
            }
        }
        // the first key found in this order is bound to the enter button
        val keys = listOf(AcConstants.ENTER, AcConstants.OK)
        for (key in keys) {
            // find returns the first code with that keyId. Example: codes holding OK but no ENTER
            // skip the ENTER pass through continue and bind OK; if both exist, break stops after
            // ENTER.
            val deviceCode = deviceCodeArray?.find { it.keyId == key } ?: continue
            val button = findViewCached(R.id.btnEnter) as Button
            setButtonAction(button, deviceCode)
            break
        }

        // close
        (findViewCached(R.id.btnClose) as ImageButton).setOnClickListener(ClickHandler(8, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views of the destroyed hierarchy so a recreated view is searched afresh.
        viewCache.clear()
    }

    /**
     * ImageButtons get RemoteTouchListener; anything else is cast to Button, throwing
     * ClassCastException if it is not one, and gets ButtonTouchListener. Both use type 2 and are
     * made fully opaque and enabled.
     */
    private fun setButtonAction(button: Any, deviceCode: DeviceCode) {
        if (button is ImageButton) {
            button.alpha = 1f
            button.isEnabled = true
            button.setOnTouchListener(RemoteTouchListener(this, deviceCode, 2))
        } else {
            button as Button
            button.alpha = 1f
            button.isEnabled = true
            button.setOnTouchListener(ButtonTouchListener(this, deviceCode, 2))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_control_device_av_numpad, container, false) as ViewGroup
    }
}
