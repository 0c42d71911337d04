/*
 * Routes touch events on remote buttons to the host activity according to a mode number. Modes 0,
 * 1 and 2 cast the owner to AvMediaFragment, AvMoreFragment or NumpadFragment. For these modes, it
 * calls sendDeviceCommand on TestSearchActivity when the finger goes down, calls sendStopCommand
 * when it lifts or the gesture is cancelled, and consumes the event. Any other mode treats the
 * owner as the AvControlFragment from app.control and calls a ControlActivity instead.
 */
package app.remote.controls

import android.util.Log
import android.view.MotionEvent
import android.view.View
import aircon.DeviceCode
import androidx.fragment.app.Fragment
import app.control.AvControlFragment
import com.app.lorderex.control.ControlActivity
import com.app.lorderex.setup.TestSearchActivity

/**
 * deviceCode may be null; it is passed to the activity unchanged.
 */
class ButtonTouchListener(
    private val owner: Fragment,
    private val deviceCode: DeviceCode?,
    private val mode: Int
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {

        when (mode) {
            BUTTON_MEDIA -> {
                // The owner must match the mode: a mismatched fragment makes this cast throw
                // ClassCastException.
                val fragment: AvMediaFragment = owner as AvMediaFragment
                if (event.action == MotionEvent.ACTION_DOWN) {
                    Log.d("action", "action down")
                    (fragment.activity as TestSearchActivity).sendDeviceCommand(deviceCode)
                } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                    Log.d("action", "action up")
                    (fragment.activity as TestSearchActivity).sendStopCommand()
                }
                // Returns true for every action, including moves, so the view does not process the
                // event further.
                return true
            }
            BUTTON_MORE -> {
                val fragment: AvMoreFragment = owner as AvMoreFragment
                Log.d(
                    "motionEvent",
                    event.action.toString()
                )
                if (event.action == MotionEvent.ACTION_DOWN) {
                    (fragment.activity as TestSearchActivity).sendDeviceCommand(deviceCode)
                } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                    (fragment.activity as TestSearchActivity).sendStopCommand()
                }
                return true
            }
            BUTTON_NUMPAD -> {
                val fragment: NumpadFragment = owner as NumpadFragment
                if (event.action == MotionEvent.ACTION_DOWN) {
                    Log.d("action", "action down")
                    (fragment.activity as TestSearchActivity).sendDeviceCommand(deviceCode)
                } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                    Log.d("action", "up down")
                    (fragment.activity as TestSearchActivity).sendStopCommand()
                }
                return true
            }
            else -> {
                // On press, sendCommand receives the code; on release or cancel, requestStatus is
                // called.
                val av: AvControlFragment = owner as AvControlFragment
                if (event.action == MotionEvent.ACTION_DOWN) {
                    (av.activity as ControlActivity).sendCommand(deviceCode)
                } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                    (av.activity as ControlActivity).requestStatus()
                }
            }
        }

        // Only the last branch reaches this line, so its events are not consumed and the view
        // continues its own handling.
        return false
    }

    companion object {
        /**
         * Mode values given by callers. Any other value selects the app.control.AvControlFragment branch.
         */
        private const val BUTTON_MEDIA = 0
        private const val BUTTON_MORE = 1
        private const val BUTTON_NUMPAD = 2
    }
}
