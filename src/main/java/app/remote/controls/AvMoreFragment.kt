/*
 * Shows, in a grid, the device codes whose keyId is not in buttonNames, each as a button that
 * sends its code while pressed. onStart copies the supplied codes, drops those with a listed
 * keyId, and hands the rest to DeviceButtonAdapter, which builds or recycles one cell per code and
 * attaches touch listeners of type 1. Views come from viewCache, filled on demand and emptied in
 * onDestroyView.
 */
package app.remote.controls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import aircon.DeviceCode
import com.app.lorderex.R
import com.app.lorderex.setup.TestSearchActivity
import app.lorderex.ui.AcConstants
import app.setup.listeners.ActivityClickListener

class AvMoreFragment(@JvmField val deviceCodes: ArrayList<DeviceCode>) : Fragment() {

    /**
     * Rebuilt from scratch on each onStart so repeated starts do not add the same codes twice; the
     * adapter made in that onStart holds this exact list.
     */
    private var deviceCodeArray = arrayListOf<DeviceCode>()
    private var activity: TestSearchActivity? = null
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Key ids kept out of the grid; only membership is checked, so their order has no effect.
     */
    private val buttonNames = arrayListOf(
        AcConstants.POWER,
        AcConstants.INPUT,
        AcConstants.VOLUME_UP,
        AcConstants.VOLUME_DOWN,
        AcConstants.CHANNEL_UP,
        AcConstants.CHANNEL_DOWN,
        AcConstants.REWIND,
        AcConstants.PLAY,
        AcConstants.FAST_FORWARD,
        AcConstants.STOP,
        AcConstants.PAUSE,
        AcConstants.RECORD,
        AcConstants.NUM_0,
        AcConstants.NUM_1,
        AcConstants.NUM_2,
        AcConstants.NUM_3,
        AcConstants.NUM_4,
        AcConstants.NUM_5,
        AcConstants.NUM_6,
        AcConstants.NUM_7,
        AcConstants.NUM_8,
        AcConstants.NUM_9,
        AcConstants.MUTE,
        AcConstants.ENTER,
        AcConstants.MENU,
        AcConstants.INFO,
        AcConstants.SUB,
        AcConstants.DASH,
        AcConstants.UP,
        AcConstants.LEFT,
        AcConstants.OK,
        AcConstants.RIGHT,
        AcConstants.DOWN,
        AcConstants.RED,
        AcConstants.GUIDE,
        AcConstants.BLUE,
        AcConstants.GREEN,
        AcConstants.YELLOW,
        AcConstants.BACK
    )

    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) { view?.findViewById<View>(id) ?: return null }
    }

    companion object {
        const val DEFAULT_ID = 0
    }

    override fun onStart() {
        super.onStart()
        activity = getActivity() as TestSearchActivity
        deviceCodeArray = arrayListOf()
        // Removal iterates this separate copy because removing from deviceCodeArray while
        // iterating it would throw ConcurrentModificationException. Example: codes with keyIds
        // POWER, X, MUTE leave only the X code, in its original order.
        val tempCodes = arrayListOf<DeviceCode>()
        deviceCodes.forEach {
            tempCodes.add(it)
            deviceCodeArray.add(it)
        }
        tempCodes.forEach {
            if (buttonNames.contains(it.keyId)) {
                deviceCodeArray.remove(it)
            }
        }
        // The cast requires gvButton to be a GridView; a new adapter is set on every start.
        findViewCached(R.id.gvButton).apply {
            val myAdapter = DeviceButtonAdapter(this@AvMoreFragment, deviceCodeArray)
            (this as GridView).adapter = myAdapter
        }
        (findViewCached(R.id.btnClose) as ImageButton).setOnClickListener(ActivityClickListener(5, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    /**
     * Adapter over the filtered codes; a null list reports zero items.
     */
    private class DeviceButtonAdapter(private val fragment: AvMoreFragment, private val deviceCodes: ArrayList<DeviceCode>?) : BaseAdapter() {

        override fun getCount(): Int {
            return deviceCodes?.size ?: 0
        }

        /**
         * Every item reports DEFAULT_ID, so ids do not tell items apart.
         */
        override fun getItemId(position: Int): Long {
            return DEFAULT_ID.toLong()
        }

        override fun getItem(position: Int): DeviceCode? {
            return deviceCodes!![position]
        }

        /**
         * Inflates a cell on first use and stores a ViewHolder in its tag; a recycled cell reuses
         * that holder, and its text and listeners are overwritten for the new position rather than
         * kept from the old one.
         */
        override fun getView(position: Int, view: View?, parent: ViewGroup): View? {
            val holder: ViewHolder
            val returnView: View
            if (view == null) {
                // 最初の表示時
                holder = ViewHolder()
                returnView = fragment.layoutInflater.inflate(R.layout.item_control_device_button, parent, false)
                holder.textButton = returnView.findViewById<Button>(R.id.btnText)
                holder.imageButton = returnView.findViewById<ImageButton>(R.id.btnImage)
                returnView.tag = holder
            } else {
                // すでに作ったことがある場合
                returnView = view
                holder = view.tag as ViewHolder
            }

            val deviceCode = deviceCodes!![position]

            // ボタン名
            holder.textButton?.apply {
                // Requires the fragment to be attached and the code's keyId to be non-null, or the
                // !! throws.
                text = AcConstants.getKeyName(fragment.context!!, "1", deviceCode.keyId!!)
            }
            // The text button gets ButtonTouchListener and the image button RemoteTouchListener,
            // both with type 1, which makes RemoteTouchListener cast the fragment as
            // AvMoreFragment.
            holder.textButton?.setOnTouchListener(ButtonTouchListener(fragment, deviceCode, 1))
            holder.imageButton?.setOnTouchListener(RemoteTouchListener(fragment, deviceCode, 1))
            return returnView
        }

        internal class ViewHolder {
            var textButton: Button? = null
            var imageButton: ImageButton? = null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_control_device_av_more, container, false) as ViewGroup
    }
}
