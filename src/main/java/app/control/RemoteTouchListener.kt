/*
 * Touch handler for a remote key. A press sends the device code through the control activity, and
 * a release or cancel asks it for status, so a held key spans both calls.
 */
package app.control

import android.view.MotionEvent
import android.view.View
import aircon.DeviceCode
import com.app.lorderex.control.ControlActivity

class RemoteTouchListener constructor(
    private val fragment: AvMediaFragment,
    private val deviceCode: DeviceCode,
    private val kind: Int
) : View.OnTouchListener {

    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        when (kind) {
            else -> {
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    (fragment.activity as ControlActivity).sendCommand(deviceCode)
                } else if (motionEvent.action == MotionEvent.ACTION_CANCEL
                    || motionEvent.action == MotionEvent.ACTION_UP
                ) {
                    (fragment.activity as ControlActivity).requestStatus()
                }
                // Returning true consumes every event, which keeps the view's own click handling
                // from running; kind is ignored.
                return true
            }
        }
    }
}
