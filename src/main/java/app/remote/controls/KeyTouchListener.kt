/*
 * While a button is held, sends its key code through the TestSearchActivity that hosts an
 * AvControlFragment: a press calls sendDeviceCommand, and a release or cancel calls
 * sendStopCommand.
 */
package app.remote.controls

import android.view.MotionEvent
import android.view.View
import aircon.DeviceCode
import com.app.lorderex.setup.TestSearchActivity

class KeyTouchListener(
    private val owner: AvControlFragment,
    private val deviceCode: DeviceCode?,
    private val mode: Int
) : View.OnTouchListener {
    /**
     * The owner's activity is cast on every event, so the cast fails if the fragment is not hosted
     * by a TestSearchActivity.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {

        when (mode) {
            KEY_REPEAT -> {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    (owner.activity as TestSearchActivity).sendDeviceCommand(deviceCode)
                } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                    (owner.activity as TestSearchActivity).sendStopCommand()
                }
                // Returning false leaves the event to the view, so its normal press and click
                // handling still runs.
                return false
            }
            else -> {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    (owner.activity as TestSearchActivity).sendDeviceCommand(deviceCode)
                } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                    (owner.activity as TestSearchActivity).sendStopCommand()
                }
                return false
            }
        }
    }

    companion object {
        /**
         * AvControlFragment passes KEY_REPEAT for its image buttons and KEY_ONCE for btnOk. Any
         * value other than KEY_REPEAT takes the else branch.
         */
        const val KEY_REPEAT = 0
        const val KEY_ONCE = 1
    }
}
