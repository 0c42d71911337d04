/*
 * Shows the selected device's remaining key codes as a grid of buttons. onStart copies every code
 * from ExtenderPrefs.keyCodes into deviceCodeArray and drops those whose keyId is in
 * excludedCodes. It then hands the rest to DeviceCodeAdapter, which the GridView asks for each
 * cell. excludedCodes contains every key that AvMediaFragment and AvNumpadFragment bind to fixed
 * buttons. Each cell's buttons get a DeviceItemClickListener or a ButtonTouchListener, depending
 * on device.isSwingOff().
 */
package app.control

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import com.app.lorderex.R
import com.app.lorderex.control.ControlActivity
import app.lorderex.ui.AcConstants
import app.lorderex.ui.ClickHandler
import aircon.DeviceCode
import aircon.VirtualDevice

class AvMoreFragment : Fragment(R.layout.fragment_control_device_av_more) {

    lateinit var mainActivity: ControlActivity
    private lateinit var deviceCodeArray: ArrayList<DeviceCode>
    private lateinit var device: VirtualDevice

    /**
     * Adapter
     * */
    private inner class DeviceCodeAdapter(deviceCodes: ArrayList<DeviceCode>?) : BaseAdapter() {
        // デバイスコード一覧
        private val deviceCodes: ArrayList<DeviceCode>? = deviceCodes;

        override fun getItem(position: Int): Any {
            return deviceCodes!![position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val holder: ButtonHolder

            // A recycled convertView already carries its ButtonHolder in tag, so only a new view
            // is inflated and searched. Both paths then set the label and listeners again, because
            // a recycled view still holds the previous position's code.
            if (view == null) {
                holder = ButtonHolder()
                view = layoutInflater.inflate(R.layout.item_control_device_button, parent, false)
                holder.textButton = view?.findViewById(R.id.btnText)
                holder.imageButton = view?.findViewById(R.id.btnImage)
                view?.tag = holder
            } else {
                holder = view.tag as ButtonHolder
            }

            // デバイスコード
            val deviceCode: DeviceCode = deviceCodes!![position];

            // テキストボタン
            if(holder.textButton != null) {
                // The label comes from AcConstants.getCode for this cell's keyId. context!! throws
                // if the grid draws while the fragment is detached, and keyId!! throws on a code
                // with no keyId.
                val dCode = AcConstants.getCode(
                    context!!,
                    "1",
                    deviceCode.keyId!!
                )
                holder.textButton!!.text = dCode
            }

            // テキストボタンクリック
            if (device.isSwingOff()) {
                holder.textButton?.setOnClickListener(DeviceItemClickListener(this@AvMoreFragment, deviceCode, 0))
            } else {
                holder.textButton?.setOnTouchListener(ButtonTouchListener(this@AvMoreFragment, deviceCode, 0))
            }

            // 画像ボタンクリック
            if (device.isSwingOff()) {
                holder.imageButton?.setOnClickListener(DeviceItemClickListener(this@AvMoreFragment, deviceCode, 1))
            } else {
                holder.imageButton?.setOnTouchListener(ButtonTouchListener(this@AvMoreFragment, deviceCode, 1))
            }

            return view!!
        }

        override fun getCount(): Int {
            // A null list reports 0, so the grid shows no cells instead of throwing.
            return if (deviceCodes == null) 0 else deviceCodes!!.size
        }

        // ホルダー
        private inner class ButtonHolder {
            var textButton: Button? = null
            var imageButton: ImageButton? = null
        }
    }

    override fun onStart() {
        super.onStart()


        mainActivity = (activity as ControlActivity)
        // A fresh list on each onStart keeps codes from an earlier start from being shown twice.
        deviceCodeArray = arrayListOf<DeviceCode>()
        device = mainActivity.getSelectedDevice()

        // デバイス別ボタン
        val deviceCode = androidx.activity.ExtenderPrefs.keyCodes(
            mainActivity,
            device
        )
        // 除外処理
        val excludeList = arrayListOf<DeviceCode>();
        // Codes go into two lists so the loop below can walk excludeList while removing from
        // deviceCodeArray. Removing from the list being walked would throw
        // ConcurrentModificationException.
        for( target in deviceCode ) {
            excludeList.add(target)
            deviceCodeArray.add(target)
        }
        for( target in excludeList ) {
            val key = target.keyId
            if (excludedCodes.contains(key)) {
                // Example: codes with keyIds cPower, cMenu and one key not in excludedCodes leave
                // only that last code for the grid.
                deviceCodeArray.remove(target)
            }
        }

        // デバイスコードボタン(グリッドビュー)
        val gridview = findCachedView<GridView>(R.id.gvButton)!!
        // アダプタ
        val adapter = DeviceCodeAdapter(deviceCodeArray)
        // Setting a new adapter on each start makes the GridView rebuild all cells from the
        // filtered list.
        gridview.adapter = adapter

        // 戻るボタン
        findCachedView<ImageButton>(R.id.btnClose)!!.setOnClickListener(
            ClickHandler(
                10,
                this
            )
        )
    }

    private val _viewCache = mutableMapOf<Int, View?>()
    private fun <T: View> findCachedView(id: Int): T? {
        // A null result is not kept, since getOrPut recomputes when the stored value is null.
        return _viewCache.getOrPut(id) { view?.findViewById(id) } as T?
    }
    // フラグメントのメモリを消す
    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, a recreated view would be served the old views from the cache.
        _viewCache.clear()
    }


    companion object {
        const val defaultValue = 0
    }

    // 登録除外コード
    private val excludedCodes = arrayListOf(
        AcConstants.cPower,
        AcConstants.cTvInput,
        AcConstants.cChPlus,
        AcConstants.cChMinus,
        AcConstants.cVolPlus,
        AcConstants.cVolMinus,
        AcConstants.cRew,
        AcConstants.cPlay,
        AcConstants.cFf,
        AcConstants.cStop,
        AcConstants.cPause,
        AcConstants.cRecord,
        AcConstants.cNum0,
        AcConstants.cNum1,
        AcConstants.cNum2,
        AcConstants.cNum3,
        AcConstants.cNum4,
        AcConstants.cNum5,
        AcConstants.cNum6,
        AcConstants.cNum7,
        AcConstants.cNum8,
        AcConstants.cNum9,
        AcConstants.cBack,
        AcConstants.cEnter,
        AcConstants.cCancel,
        AcConstants.cInfo,
        AcConstants.cSub,
        AcConstants.cDash,
        AcConstants.cUp,
        AcConstants.cDown,
        AcConstants.cOk,
        AcConstants.cLeft,
        AcConstants.cRight,
        AcConstants.cRed,
        AcConstants.cGuide,
        AcConstants.cBlue,
        AcConstants.cGreen,
        AcConstants.cLight,
        AcConstants.cMenu,
    )
}
