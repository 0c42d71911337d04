/*
 * Turns one button press into a power or mode change on AcControlFragment2, sends at most one key
 * through its mainActivity, and redraws on every path.
 */
package app.control

import android.view.View
import aircon.DeviceCode

/**
 * Buttons of AcControlFragment2 (an AC driven by learned keys). type 0 toggles power and sends the
 * learned OFF ("0") or ON ("1") key when there is one; 1 and 3 pick HEAT and COOL, whose keys the
 * temperature slider sends; 2, 4 and 5 pick FAN, DRY and AUTO and send their single key ("32",
 * "30", "31"). The panel is redrawn after each click.
 */
class ButtonClickListener(private val aircon2Fragment: AcControlFragment2, private val type: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        val fragment = aircon2Fragment
        // Any type outside 0–4 takes the AUTO branch, not only 5.
        when (type) {
            0 -> {
                // Flipped first, so the checks below read the new state. With no stored key for
                // that state, power still toggles and the panel redraws, but nothing is sent.
                fragment.isPowerOn = !fragment.isPowerOn
                if (fragment.isPowerOn && fragment.hasStatusOne) send("1")
                if (!fragment.isPowerOn && fragment.hasStatusZero) send("0")
            }
            1 -> fragment.mode = "HEAT"
            3 -> fragment.mode = "COOL"
            2 -> { fragment.mode = "FAN"; send("32") }
            4 -> { fragment.mode = "DRY"; send("30") }
            else -> { fragment.mode = "AUTO"; send("31") }
        }
        fragment.updateUi()
    }

    private fun send(keyId: String) {
        // Each send wraps the id in a new DeviceCode with only keyId set.
        aircon2Fragment.mainActivity.sendAcCommand(DeviceCode().apply { this.keyId = keyId })
    }
}
