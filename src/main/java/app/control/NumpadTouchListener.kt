/*
 * Handles touches on AvNumpadFragment's keys. On ACTION_DOWN it calls sendCommand on the host
 * ControlActivity with the bound code, and on ACTION_UP or ACTION_CANCEL it calls requestStatus.
 * The mode passed by bindButton picks between two arms that run identical steps.
 */
package app.control

import android.view.MotionEvent
import android.view.View
import com.app.lorderex.control.ControlActivity
import aircon.DeviceCode

class NumpadTouchListener(private val mActivity: AvNumpadFragment, private val mDeviceCode: DeviceCode, private val mMode: Int) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {

        when (mMode) {
            0 -> {
                // activity is null once the fragment is detached, and the cast then throws.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    (mActivity.activity as ControlActivity).sendCommand( mDeviceCode );
                } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                    (mActivity.activity as ControlActivity).requestStatus();
                }
                // Returning true consumes every event, so the view's own onTouchEvent is skipped
                // and these touches give no click callback or pressed state.
                return true
            }
            else -> {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    (mActivity.activity as ControlActivity).sendCommand( mDeviceCode );
                } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                    (mActivity.activity as ControlActivity).requestStatus();
                }
                return true
            }
        }

    }

}
