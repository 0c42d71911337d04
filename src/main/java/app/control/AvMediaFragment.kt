/*
 * Shows a panel of media keys for the device selected in ControlActivity and wires each on-screen
 * key to one of that device's key codes. On every onStart it gets the device's codes from
 * ExtenderPrefs.keyCodes. For each code whose keyId matches one of the twelve cases in the when,
 * it fetches the matching button through findCachedView and passes both to bindButton. bindButton
 * enables the button and attaches a DeviceClickListener or a RemoteTouchListener, chosen by
 * device.isSwingOff(). Views cached during onStart stay cached until onDestroyView clears them.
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

class AvMediaFragment : Fragment(R.layout.fragment_control_device_av_media) {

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
        // device must be set before the loop below, because bindButton reads it and an unset
        // lateinit property throws UninitializedPropertyAccessException.
        device = mainActivity.getSelectedDevice()

        // デバイス別ボタン
        val deviceCode = androidx.activity.ExtenderPrefs.keyCodes(
            requireActivity(),
            device
        )
        // Codes whose keyId is not one of the twelve cases are skipped. Buttons with no matching
        // code are left as they are, so they keep whatever alpha and enabled state they already
        // had. If two codes share a keyId, the later one rebinds the same button and wins.
        for (deviceCodeKey in deviceCode) {
            // ボタン押下処理
            when (deviceCodeKey.keyId) {
                // 再生ボタン
                AcConstants.cPlay -> {
                    // The !! throws NullPointerException when the id is not in this layout or the
                    // fragment has no view.
                    bindButton(findCachedView<ImageButton>(R.id.btnPlay)!!, deviceCodeKey );
                }
                // ガイドボタン
                AcConstants.cGuide -> {
                    bindButton(findCachedView<Button>(R.id.btnGuide)!!, deviceCodeKey );
                }
                // レッドボタン
                AcConstants.cRed -> {
                    bindButton(findCachedView<Button>(R.id.btnRed)!!, deviceCodeKey );
                }
                // ブルーボタン
                AcConstants.cBlue -> {
                    bindButton(findCachedView<Button>(R.id.btnBlue)!!, deviceCodeKey );
                }
                // グリーンボタン
                AcConstants.cGreen -> {
                    bindButton(findCachedView<Button>(R.id.btnGreen)!!, deviceCodeKey );
                }
                // 録画ボタン
                AcConstants.cRecord -> {
                    bindButton(findCachedView<ImageButton>(R.id.btnRecord)!!, deviceCodeKey );
                }
                // 早送りボタン
                AcConstants.cFf -> {
                    bindButton(findCachedView<ImageButton>(R.id.btnFF)!!, deviceCodeKey );
                }
                // 巻戻しボタン
                AcConstants.cRew -> {
                    bindButton(findCachedView<ImageButton>(R.id.btnRew)!!, deviceCodeKey );
                }
                // sub
                AcConstants.cSub -> {
                    bindButton(findCachedView<Button>(R.id.btnSub)!!, deviceCodeKey );
                }
                // more information
                AcConstants.cInfo -> {
                    bindButton(findCachedView<Button>(R.id.btnInfo)!!, deviceCodeKey );
                }
                // pause
                AcConstants.cPause -> {
                    bindButton(findCachedView<ImageButton>(R.id.btnPause)!!, deviceCodeKey );
                }
                // stop
                AcConstants.cStop -> {
                    bindButton(findCachedView<ImageButton>(R.id.btnStop)!!, deviceCodeKey );
                }
            }
        }

        // 戻るボタン
        findCachedView<ImageButton>(R.id.btnClose)!!.setOnClickListener(ActivityClickListener(10, this))

    }

    private val _viewCache = mutableMapOf<Int, View?>()
    private fun <T: View> findCachedView(id: Int): T? {
        // getOrPut treats a stored null like a missing key, so an id that found nothing is looked
        // up again on the next call.
        return _viewCache.getOrPut(id) { view?.findViewById(id) } as T?
    }
    // フラグメントのメモリを消す
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here drops the destroyed views; otherwise a recreated view would get the old,
        // detached buttons back from the cache.
        _viewCache.clear()
    }


    // ボタンとコールバックの紐づけ
    private fun bindButton(b: Any, d: DeviceCode) {
        // スワイプOFFは1回押下
        if (b is ImageButton) {
            // ImageButton does not extend Button, so the two branches never overlap. A view of any
            // other type falls through with nothing bound. The third listener argument is 0 for
            // ImageButton and 1 for Button.
            b.alpha = 1.0f
            b.isEnabled = true
            if (device.isSwingOff()) {
                b.setOnClickListener(DeviceClickListener(this, d, 0))
            } else {
                b.setOnTouchListener(RemoteTouchListener(this, d, 0))
            }
        } else if (b is Button) {
            b.alpha = 1.0f
            b.isEnabled = true
            if (device.isSwingOff()) {
                b.setOnClickListener(DeviceClickListener(this, d, 1))
            } else {
                b.setOnTouchListener(RemoteTouchListener(this, d, 1))
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
