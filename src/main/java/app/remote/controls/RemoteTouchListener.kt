/*
 * Turns touches on a remote button into commands: a press sends the bound device code and a
 * release or cancel ends it. type picks which fragment class the stored fragment must be and which
 * activity API is called; types 0, 1 and 2 go to TestSearchActivity, any other value to
 * ControlActivity.
 */
package app.remote.controls

import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import aircon.DeviceCode
import com.app.lorderex.control.ControlActivity
import com.app.lorderex.setup.TestSearchActivity
import app.control.AvControlFragment

class RemoteTouchListener(private val fragment: Fragment, private val deviceCode: DeviceCode, private val type: Int) :
    View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Each branch casts fragment to the class its type names, so a listener built with a
        // mismatched type throws ClassCastException on the first touch.
        when (type) {
            0 -> {
                val fragment = this.fragment as AvMediaFragment
                when {
                    event.action == MotionEvent.ACTION_DOWN -> {
                        Log.d("action", "action down")
                        (fragment.getActivity() as TestSearchActivity).sendDeviceCommand(this.deviceCode)
                    }
                    // CANCEL is treated like UP so a gesture taken over by a parent still stops
                    // the command; other actions such as MOVE do nothing.
                    event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP -> {
                        Log.d("action", "action up")
                        (fragment.getActivity() as TestSearchActivity).sendStopCommand()
                    }
                }
            }
            1 -> {
                val fragment = this.fragment as AvMoreFragment
                Log.d("motionEvent", event.action.toString())
                when {
                    event.action == MotionEvent.ACTION_DOWN -> {
                        (fragment.getActivity() as TestSearchActivity).sendDeviceCommand(this.deviceCode)
                    }
                    event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP -> {
                        (fragment.getActivity() as TestSearchActivity).sendStopCommand()
                    }
                }
            }
            2 -> {
                val fragment = this.fragment as NumpadFragment
                when {
                    event.action == MotionEvent.ACTION_DOWN -> {
                        Log.d("action", "action down")
                        (fragment.getActivity() as TestSearchActivity).sendDeviceCommand(this.deviceCode)
                    }
                    event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP -> {
                        Log.d("action", "action up")
                        (fragment.getActivity() as TestSearchActivity).sendStopCommand()
                    }
                }
            }
            else -> {
                val fragment = this.fragment as AvControlFragment
                when {
                    event.action == MotionEvent.ACTION_DOWN -> {
                        (fragment.getActivity() as ControlActivity).sendCommand(this.deviceCode)
                    }
                    // Release asks for device status instead of sending a stop.
                    event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP -> {
                        (fragment.getActivity() as ControlActivity).requestStatus()
                    }
                }
                // Returning false lets the view's own touch handling run too; the other types
                // return true below, consuming every event so the view's onTouchEvent never sees
                // it.
                return false
            }
        }
        return true
    }


}
