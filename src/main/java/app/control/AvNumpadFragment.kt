/*
 * Shows a numeric keypad for the device selected in ControlActivity. onStart reads the device's
 * key codes from ExtenderPrefs.keyCodes and binds btn0 to btn9 and btnDash to the codes with
 * matching keyIds. It then binds btnEnter to at most one code: the first cEnter code if there is
 * one, otherwise the first cOk code. bindButton attaches a DeviceActionClickListener or a
 * NumpadTouchListener, depending on device.isSwingOff(). Views come from findCachedView, whose
 * cache onDestroyView empties.
 */
package app.control

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import com.app.lorderex.R
import com.app.lorderex.control.ControlActivity
import com.app.lorderex.datastore.AppDatabase
import app.lorderex.ui.AcConstants
import app.setup.listeners.ActivityClickListener
import aircon.DeviceCode
import aircon.VirtualDevice

class AvNumpadFragment : Fragment(R.layout.fragment_control_device_av_numpad) {

    lateinit var mainActivity: ControlActivity
    private lateinit var device: VirtualDevice

    override fun onStart() {
        super.onStart()

        // The cast throws ClassCastException if any other activity hosts this fragment.
        mainActivity = (activity as ControlActivity)
        val deviceCodeArray = arrayListOf<DeviceCode>()

        val appDatabaseDeviceCode = AppDatabase.getInstance(mainActivity).deviceDao().findByDevice(
            androidx.activity.ExtenderPrefs.currentHardware(mainActivity).macAddress,
            mainActivity.selectedDeviceId
        )
        deviceCodeArray.addAll(appDatabaseDeviceCode)
        // This must run before any bindButton call, which reads device; an unset lateinit property
        // throws.
        device = mainActivity.getSelectedDevice()

        // デバイス別ボタン
        val deviceCode = androidx.activity.ExtenderPrefs.keyCodes(
            requireActivity(),
            device
        )

        // Codes outside these eleven keys leave their buttons untouched. If a keyId repeats, the
        // later code rebinds the button and wins.
        for (deviceCodeKey in deviceCode) {

            when (deviceCodeKey.keyId) {
                // 1ボタン
                AcConstants.cNum1 -> {
                    bindButton(findCachedView<Button>(R.id.btn1)!!, deviceCodeKey );
                }
                // 2ボタン
                AcConstants.cNum2 -> {
                    bindButton(findCachedView<Button>(R.id.btn2)!!, deviceCodeKey );
                }
                // 3ボタン
                AcConstants.cNum3 -> {
                    bindButton(findCachedView<Button>(R.id.btn3)!!, deviceCodeKey );
                }
                // 4ボタン
                AcConstants.cNum4 -> {
                    bindButton(findCachedView<Button>(R.id.btn4)!!, deviceCodeKey );
                }
                // 5ボタン
                AcConstants.cNum5 -> {
                    bindButton(findCachedView<Button>(R.id.btn5)!!, deviceCodeKey );
                }
                // 6ボタン
                AcConstants.cNum6 -> {
                    bindButton(findCachedView<Button>(R.id.btn6)!!, deviceCodeKey );
                }
                // 7ボタン
                AcConstants.cNum7 -> {
                    bindButton(findCachedView<Button>(R.id.btn7)!!, deviceCodeKey );
                }
                // 8ボタン
                AcConstants.cNum8 -> {
                    bindButton(findCachedView<Button>(R.id.btn8)!!, deviceCodeKey );
                }
                // 9ボタン
                AcConstants.cNum9 -> {
                    bindButton(findCachedView<Button>(R.id.btn9)!!, deviceCodeKey );
                }
                // 0ボタン
                AcConstants.cNum0 -> {
                    bindButton(findCachedView<Button>(R.id.btn0)!!, deviceCodeKey );
                }
                // -ボタン
                AcConstants.cDash -> {
                    bindButton(findCachedView<Button>(R.id.btnDash)!!, deviceCodeKey );
                }
            }
        }

        // エンター(最初に見つかったコードのみ割り当てる)
        val enCodes = arrayListOf<String>(
            AcConstants.cEnter,
            AcConstants.cOk
        )
        // The outer loop follows the order of enCodes, not the device's order: every code is
        // checked for cEnter before cOk is tried. break@outer ends both loops after the first
        // binding. Example: codes [cOk, cEnter] bind the cEnter code.
        outer@ for (target in enCodes) {
            for (deviceCodeKey in deviceCode) {
                if (deviceCodeKey.keyId.equals(target)) {
                    bindButton(findCachedView<Button>(R.id.btnEnter)!!, deviceCodeKey );
                    break@outer
                }
            }
        }

        // 戻るボタン
        findCachedView<ImageButton>(R.id.btnClose)!!.setOnClickListener(ActivityClickListener(11, this))

    }

    private val _viewCache = mutableMapOf<Int, View?>()
    private fun <T: View> findCachedView(id: Int): T? {
        // getOrPut recomputes when the stored value is null, so a lookup that found nothing is
        // retried next time.
        return _viewCache.getOrPut(id) { view?.findViewById(id) } as T?
    }
    // フラグメントのメモリを消す
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here stops a recreated view from being served the old views from the cache.
        _viewCache.clear()
    }

    // ボタンとコールバックの紐づけ
    private fun bindButton(b: Any, d: DeviceCode) {
        // スワイプOFFは1回押下
        if (b is ImageButton) {
            b.alpha = 1.0f
            b.isEnabled = true
            // Mode 0 is passed for ImageButton and 1 for Button, in both the click and the touch
            // case.
            if (device.isSwingOff()) {
                b.setOnClickListener(DeviceActionClickListener(this, d, 0))
            } else {
                b.setOnTouchListener(NumpadTouchListener(this, d, 0))
            }
        } else {
            // Anything that is not an ImageButton is cast to Button, so another view type throws
            // ClassCastException here instead of being ignored.
            b as Button
            b.alpha = 1.0f
            b.isEnabled = true
            if (device.isSwingOff()) {
                b.setOnClickListener(DeviceActionClickListener(this, d, 1))
            } else {
                b.setOnTouchListener(NumpadTouchListener(this, d, 1))
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
