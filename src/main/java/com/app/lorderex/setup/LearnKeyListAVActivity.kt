/*
 * Fills filteredList once in onCreate from key ids 1 to 76, keeping power and every key with a
 * mode code, and labels each row through describeState with the device's stPower. The tap listener
 * handles selection, so the Next bar shared with the AC layout is hidden.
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
import app.setup.listeners.LearnKeyItemClickListener
import com.app.lorderex.R

/**
 * Key list of an AV device for learning: the keys of the AV key table (those DeviceCode.getModeCode
 * maps, key 1 being power), labelled by DeviceCode.describeState. A tap opens LearnKeyActivity
 * for that key.
 */
class LearnKeyListAVActivity : AppCompatActivity() {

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
    val filteredList = ArrayList<DeviceCode>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learn_key_list)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()
        // Requires the "device" extra; without it the cast to VirtualDevice throws.
        device = intent.getSerializableExtra("device") as VirtualDevice
        isEdit = intent.getBooleanExtra("isEdit", false)
        from = intent.getIntExtra("from", 0)
        // Example: key 1 is always kept; key 5 is kept only if its modeCode is not "0"; ids above
        // 76 are never offered.
        for (keyId in 1..76) {
            val key = DeviceCode().apply { this.keyId = keyId.toString() }
            if (keyId == 1 || key.modeCode != "0") filteredList.add(key)
        }
        findViewById<View>(R.id.layoutNext).visibility = View.GONE
        findViewById<ListView>(R.id.lvKeys).adapter = KeyAdapter()
        findViewById<ListView>(R.id.lvKeys).onItemClickListener = LearnKeyItemClickListener(this, 1)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    inner class KeyAdapter : BaseAdapter() {
        override fun getCount(): Int = filteredList.size
        override fun getItem(position: Int): Any = filteredList[position]
        /**
         * Ids are all 0; listeners use the position in filteredList.
         */
        override fun getItemId(position: Int): Long = 0
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Only the label changes between keys, so a recycled row needs just its text reset.
            val row = convertView ?: layoutInflater.inflate(R.layout.item_brand, parent, false)
            row.findViewById<TextView>(R.id.tvRegion).text = filteredList[position].describeState(this@LearnKeyListAVActivity, device.stPower)
            return row
        }
    }
}
