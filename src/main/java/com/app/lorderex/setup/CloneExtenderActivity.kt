/*
 * Lists every stored extender except the one currently in use, with the title "Select Extender".
 * For each row, onBindViewHolder gathers the codes of that extender's stored device records into a
 * map. It passes the map, inside a Ref.ObjectRef, to a CloneDeviceLauncher that handles clicks on
 * the row. onResume reloads the list from AppDatabase each time the screen comes back. Because the
 * adapter shares the devices list instance, refilling that list and notifying the adapter is
 * enough to refresh the rows.
 */
package com.app.lorderex.setup

import aircon.AcCodeGenerator
import aircon.HardwareInfo
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ExtenderPrefs
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.IrCodeStore
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lorderex.ui.BaseDeviceActivity
import app.setup.listeners.CloneDeviceLauncher
import com.app.lorderex.R
import com.app.lorderex.datastore.AppDatabase
import kotlin.jvm.internal.Ref

class CloneExtenderActivity : BaseDeviceActivity() {
    /**
     * Set in onCreate; onResume runs later in the lifecycle, so its use of the database there is
     * already initialised.
     */
    lateinit var appDB: AppDatabase
    @JvmField
    var deviceId: String? = null
    @JvmField
    var isAc: Boolean? = null

    val devices = ArrayList<HardwareInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()
        getSharedPreferences(
                "localData1",
                Context.MODE_PRIVATE
        )
        deviceId = intent.getStringExtra("deviceId")
        // getBooleanExtra falls back to false, so isAc is non-null after onCreate even when the
        // extra is missing.
        isAc = intent.getBooleanExtra("isAC", false)
        appDB = AppDatabase.getInstance(applicationContext)

        findViewById<TextView>(R.id.tvTitle).text = "Select Extender"
        findViewById<RecyclerView>(R.id.rvDevice).apply {
            layoutManager = LinearLayoutManager(this@CloneExtenderActivity)
            // The adapter receives the activity's devices list object itself rather than a copy
            // made here.
            adapter = DeviceAdapter(devices)
        }
    }

    override fun onResume() {
        super.onResume()

        // Every stored extender except the one currently in use
        val devicesList = appDB.hardwareInfoDao().getAll()
            .filter { it.macAddress != ExtenderPrefs.currentHardware(this).macAddress }

        // The list is cleared and refilled instead of replaced, so the adapter keeps seeing the
        // same instance.
        devices.clear()
        devices.addAll(devicesList)

        // The label is shown only when no other extender is stored.
        findViewById<TextView>(R.id.tvNoExtenderLabel).visibility = if (devices.isEmpty()) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.rvDevice).adapter?.notifyDataSetChanged()

    }

    inner class DeviceAdapter(val devices: ArrayList<HardwareInfo>) :
        RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_dashboard, parent, false)
            val tvDeviceName = view.findViewById<View>(R.id.tvName) as TextView
            val tvDeviceAddress = view.findViewById<View>(R.id.tvAddress) as TextView
            val layoutAdd = view.findViewById<View>(R.id.layoutAdd) as ConstraintLayout
            val layoutContent = view.findViewById<View>(R.id.layoutContent) as ConstraintLayout
            val cardView = view.findViewById<View>(R.id.cardView) as CardView

            return DeviceViewHolder(
                view,
                tvDeviceName,
                tvDeviceAddress,
                layoutAdd,
                layoutContent,
                cardView
            )
        }

        override fun getItemCount(): Int {
            return devices.size
        }

        override fun onBindViewHolder(viewHolder: DeviceViewHolder, i: Int) {

            // The holder's current adapterPosition is used instead of the i argument.
            val device = devices[viewHolder.adapterPosition]
            // The click listener receives this holder object rather than the bare map.
            val nextData = Ref.ObjectRef<HashMap<String, Any>>()

            Log.d("DEVICE_CONNECTED", "DEVICE_CONNECTED")
            // This database read runs again every time a row is bound, on whichever thread binds
            // it.
            val tempDevices = appDB.deviceCodeDao().listByMacAddress(device.macAddress)

            val devicePreferences = HashMap<String, Any>()

            // Records with stPower "0" store a generated code under the fixed key "1", so when two
            // such records are found, the later one overwrites the earlier. Every other record
            // stores its key codes under its own virtualDeviceId.
            for (i in tempDevices.indices) {
                val temp = tempDevices[i]
                if (temp.stPower == "0") {
                    if (!temp.isSwingOff) {
                        // The record is skipped only when its summary is full and the current
                        // extender is a BW8492 (the copy skips it too). Otherwise its code is generated.
                        if (runCatching { IrCodeStore(this@CloneExtenderActivity).getAcSummary(temp.macAddress, temp.stSwing!!) }.getOrNull()?.full == 1
                                && ExtenderPrefs.currentHardware(this@CloneExtenderActivity).isBw8492Model()
                        ) {
                            continue
                        }
                        // buildKeyMap is asked for key "1", and the !! on the next line throws if
                        // the returned map has no entry for it.
                        var code = AcCodeGenerator(
                                temp.stSwing!!,
                            IrCodeStore(this@CloneExtenderActivity).loadAcCodes(
                                    device.macAddress,
                                    temp.stSwing!!
                            )
                        ).buildKeyMap("1")
                        devicePreferences["1"] = code["1"]!!
                        temp.virtualDeviceId.toInt()
                    }
                } else {
                    val buttonCodes = ExtenderPrefs.keyCodesOf(
                            this@CloneExtenderActivity,
                        temp,
                        device
                    )
                    devicePreferences[temp.virtualDeviceId] = buttonCodes
                    temp.virtualDeviceId.toInt()
                }
            }
            nextData.element = devicePreferences

            // A row whose MAC address is empty shows the add layout instead of the name and
            // address.
            val hasExtender = device.macAddress.isNotEmpty()

            val layoutAdd = viewHolder.addLayout
            val layoutContent = viewHolder.contentLayout
            if (hasExtender) {
                layoutContent.visibility = View.VISIBLE
                layoutAdd.visibility = View.INVISIBLE
                viewHolder.nameText.text = device.brandName
                viewHolder.addressText.text = device.macAddress
                // A background of R.color.borderline marks an extender that yielded no codes;
                // R.drawable.listitem_selector is used otherwise.
                layoutContent.setBackgroundResource(
                    if (nextData.element.isEmpty()) R.color.borderline else R.drawable.listitem_selector
                )
            } else {
                layoutContent.visibility = View.INVISIBLE
                layoutAdd.visibility = View.VISIBLE
            }
            // A new listener with this bind's map is attached on every bind, replacing the one
            // left from any earlier binding of this holder.
            viewHolder.root.setOnClickListener(
                CloneDeviceLauncher(
                    this@CloneExtenderActivity,
                    nextData,
                    viewHolder,
                    device
                )
            )
        }

        fun c() {}

        /**
         * Holds the views found once in onCreateViewHolder, so binding never looks them up again.
         */
        inner class DeviceViewHolder(
            val root: View,
            val nameText: TextView,
            val addressText: TextView,
            val addLayout: ConstraintLayout,
            val contentLayout: ConstraintLayout,
            @JvmField
            val cardView: CardView
        ) :
            RecyclerView.ViewHolder(root)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The home (up) arrow enabled in onCreate behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
