/*
 * Builds 33 placeholder DeviceCode rows, one per key id, and keeps one of them as selectedItem,
 * which the tap listener changes and the Next handler reads through deviceCode. The list is
 * redrawn through refreshAdapter, and the highlight follows selectedItem by object identity.
 */
package com.app.lorderex.setup

import aircon.DeviceCode
import aircon.VirtualDevice
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.lorderex.ui.ClickHandler
import app.setup.listeners.LearnKeyItemClickListener
import com.app.lorderex.R

/**
 * Key list of an air conditioner for learning: the AC states (keys 0-32, labelled by
 * DeviceCode.describeState). A tap selects a key; Next (ClickHandler 5) opens LearnKeyActivity for
 * it, asking first when that key is already learned.
 */
class LearnKeyListACActivity : AppCompatActivity() {

    companion object {
        const val ZERO = 0
    }

    @JvmField
    var device: VirtualDevice = VirtualDevice()
    @JvmField
    var isEdit = false
    @JvmField
    var from = 0
    @JvmField
    val tempList = ArrayList<DeviceCode>()
    @JvmField
    var selectedItem = DeviceCode()
    val deviceCode: DeviceCode
        get() = selectedItem
    private val adapter = KeyAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learn_key_list)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()
        // The "device" extra must be present: a missing one is null, and the cast to non-null
        // VirtualDevice throws.
        device = intent.getSerializableExtra("device") as VirtualDevice
        isEdit = intent.getBooleanExtra("isEdit", false)
        from = intent.getIntExtra("from", 0)
        // The range is inclusive: key ids "0" to "32", 33 rows.
        for (keyId in 0..32) {
            tempList.add(DeviceCode().apply { this.keyId = keyId.toString() })
        }
        // Key 0 is selected from the start, so Next has a key before any tap.
        selectedItem = tempList[0]
        findViewById<ListView>(R.id.lvKeys).adapter = adapter
        findViewById<ListView>(R.id.lvKeys).onItemClickListener = LearnKeyItemClickListener(this, 0)
        findViewById<View>(R.id.layoutNext).setOnClickListener(ClickHandler(5, this))
    }

    /**
     * Call after changing selectedItem so the rows rebind and the highlight moves.
     */
    fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    inner class KeyAdapter : BaseAdapter() {
        override fun getCount(): Int = tempList.size
        override fun getItem(position: Int): Any = tempList[position]
        /**
         * Every row reports id 0, so click listeners go by position.
         */
        override fun getItemId(position: Int): Long = 0
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row keeps whatever it showed before, so each property is set again on
            // every call.
            val row = convertView ?: layoutInflater.inflate(R.layout.item_brand, parent, false)
            // Compared below by identity, so selectedItem must be one of tempList's own objects;
            // an equal copy would not be highlighted.
            val key = tempList[position]
            row.findViewById<TextView>(R.id.tvRegion).text = key.describeState(this@LearnKeyListACActivity, "0")
            // The selected key is the one Next learns.
            row.setBackgroundResource(if (key === selectedItem) R.color.dialogItemBackground else android.R.color.transparent)
            return row
        }
    }
}
