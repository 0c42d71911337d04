/*
 * Lists the hardware devices stored in the Room database as cards, followed by one extra blank
 * entry. onCreate creates the shared AppDatabase instance if it is missing and attaches
 * DashboardDeviceAdapter to the activity's devices list. onResume reloads that list from the DAO
 * each time the screen returns, then notifies the adapter. Each card's click is handled by
 * DashboardClickListener, and launch extras can forward straight to ControlActivity or
 * HardwareDetailsActivity.
 */
package com.app.lorderex

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.lorderex.control.ControlActivity
import com.app.lorderex.datastore.AppDatabase
import aircon.HardwareInfo
import app.lorderex.ui.DashboardClickListener
import androidx.room.Room

class DashboardActivity : AppCompatActivity() {

    private val devices = ArrayList<HardwareInfo>()

    private lateinit var appDB: AppDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)

        // When loadDevice is set, ControlActivity opens on top right away and receives
        // selectedDevice, which defaults to 1 when absent.
        if (intent.getBooleanExtra("loadDevice", false)) {
            startActivity(
                Intent(this, ControlActivity::class.java).putExtra(
                    "selectedDevice",
                    intent.getIntExtra("selectedDevice", 1)
                )
            )
        }

        // Create the shared database instance on first use
        if (AppDatabase.instance == null) {
            // The database is built inside the lock; allowMainThreadQueries lets onResume call the
            // DAO directly on the main thread.
            synchronized(AppDatabase::class) {
                val builder = Room.databaseBuilder(applicationContext, AppDatabase::class.java, AppDatabase.DATABASE_NAME)
                builder.allowMainThreadQueries()
                AppDatabase.instance = builder.build()
            }
        }
        appDB = AppDatabase.instance!!
        findViewById<TextView>(R.id.tvVersion).text = "App version: 4.5.7"

        findViewById<RecyclerView>(R.id.rvDevice).apply {
            layoutManager = LinearLayoutManager(this@DashboardActivity)
            adapter = DashboardDeviceAdapter(devices)
        }
    }

    override fun onResume() {
        super.onResume()

        // The list is cleared and refilled in place because the adapter holds this same list. For
        // example, three stored rows give four items, the last being the appended blank
        // HardwareInfo.
        devices.clear()
        devices.addAll(appDB.hardwareInfoDao().getAll())
        devices.add(HardwareInfo())
        findViewById<RecyclerView>(R.id.rvDevice).adapter?.notifyDataSetChanged()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        val loadHardware = intent?.getIntExtra("loadHardware", 0)
        // getIntExtra returns 0 when the extra is missing, so HardwareDetailsActivity opens only
        // for a non-zero loadHardware or a null intent.
        if (loadHardware == null || loadHardware != 0) {
            startActivity(Intent(this, HardwareDetailsActivity::class.java))
        }
    }

    /**
     * Holds the card's views so binding does not look them up again.
     */
    class DeviceViewHolder(
        view: View,
        val nameView: TextView,
        val addressView: TextView,
        val addLayout: ConstraintLayout,
        val contentLayout: ConstraintLayout,
        val cardView: CardView
    ) : RecyclerView.ViewHolder(view)

    private inner class DashboardDeviceAdapter(private val devices: ArrayList<HardwareInfo>) :
        RecyclerView.Adapter<DeviceViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard, parent, false)
            return DeviceViewHolder(
                view,
                view.findViewById(R.id.tvName),
                view.findViewById(R.id.tvAddress),
                view.findViewById(R.id.layoutAdd),
                view.findViewById(R.id.layoutContent),
                view.findViewById(R.id.cardView)
            )
        }

        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
            // Reads the entry by adapterPosition rather than by the position argument.
            val hardwareInfo = devices[holder.adapterPosition]
            // An empty macAddress marks an entry with no device data, and such a row shows the add
            // layout and hides the content. Both layouts use INVISIBLE rather than GONE, so the
            // hidden one still takes up its space.
            val hardwareInfoSet = hardwareInfo.macAddress.isNotEmpty()

            holder.let { viewHolder ->
                viewHolder.contentLayout.visibility =
                    if (hardwareInfoSet) View.VISIBLE else android.view.View.INVISIBLE
                viewHolder.addLayout.visibility =
                    if (hardwareInfoSet) View.INVISIBLE else android.view.View.VISIBLE
                if (hardwareInfoSet) {
                    viewHolder.nameView.text = hardwareInfo.brandName
                    viewHolder.addressView.text = hardwareInfo.macAddress
                }
            }

            // A new listener is set on every bind, so it always carries the entry this holder
            // currently shows.
            holder.itemView.setOnClickListener(
                DashboardClickListener(
                    hardwareInfo,
                    this@DashboardActivity,
                    holder,
                    2
                )
            )
        }

        override fun getItemCount(): Int = devices.size
    }
}
