/*
 * Shows one IR extender's details and its stored virtual devices in two grids: air conditioners
 * (power code "0") and other remotes. onCreate binds DeviceConnectionService, and onResume and
 * successful activity results reload both lists from the Room database through refreshDevices.
 * DeviceAdapter renders each list and routes taps either to setup flows that pick a free slot or
 * to ControlActivity. The two Handler classes react to service messages. ConnectionHandler deletes
 * or updates the selected device after the extender replies. DownloadHandler shows download
 * progress and, on connect, pushes every stored device's key codes to the extender.
 */
package com.app.lorderex

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.activity.ExtenderPrefs
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.IrCodeStore
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lorderex.ui.AcConstants
import app.lorderex.ui.BaseDeviceActivity
import app.lorderex.ui.ClickHandler
import app.lorderex.ui.DashboardClickListener
import app.lorderex.ui.DeleteDeviceLongClickListener
import app.lorderex.ui.HardwareDetailsRunnable
import app.lorderex.ui.HardwareMenuRunnable
import app.lorderex.ui.HardwareOptionsClickListener
import app.remote.DeviceConnection
import aircon.AcCodeGenerator
import aircon.Category
import aircon.VirtualDevice
import aircon.HardwareInfo
import app.ui.dialogs.DialogItem
import app.ui.dialogs.ListDialog
import com.app.lorderex.connection.DeviceConnectionService
import com.app.lorderex.control.ControlActivity
import com.app.lorderex.datastore.AppDatabase
import androidx.room.Room
import aircon.DeviceCode
import app.lorderex.tasks.ActivityTaskRunnable
import com.app.lorderex.setup.BrandActivity
import com.app.lorderex.setup.CloneExtenderActivity
import com.app.lorderex.setup.DeviceTypeActivity
import java.lang.ref.WeakReference

class HardwareDetailsActivity : BaseDeviceActivity() {
    lateinit var hardwareInfo: HardwareInfo
    lateinit var appDB: AppDatabase
    /**
     * Device that ConnectionHandler acts on: its virtual id is sent on connect, and it is updated
     * or deleted when the extender replies.
     */
    var selectedDevice: VirtualDevice? = null
    /**
     * Channel used by both handlers to send commands; when it is null, the sendCommand calls are
     * skipped.
     */
    var messenger: DeviceConnection? = null
    /**
     * Assigned only in DeviceServiceConnection.onServiceConnected, so it is unset until the
     * service binds.
     */
    lateinit var handler: ConnectionHandler
    private lateinit var downloadAllDeviceCodeHandler: DownloadHandler
    /**
     * Progress widgets read by DownloadHandler; they stay null until a progress dialog is built,
     * hence the safe calls there.
     */
    @JvmField
    var progressBar: ProgressBar? = null
    @JvmField
    var progressDialog: AlertDialog? = null
    @JvmField
    var progressText: TextView? = null
    private lateinit var sharedPref: IrCodeStore
    var connectionService: DeviceConnectionService? = null
    private val remoteDevices = ArrayList<VirtualDevice>()
    private val acDevices = ArrayList<VirtualDevice>()
    private val serviceConnection: DeviceServiceConnection = DeviceServiceConnection()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hardware_details)
        // A widget launch forwards to ControlActivity, passing the widget's device id and
        // defaulting to 1, while this screen still opens underneath.
        val fromWidget: Boolean = intent.getBooleanExtra("loadDevice", false)

        if (fromWidget) {
            startActivity(
                Intent(this, ControlActivity::class.java)
                    .putExtra("selectedDevice", intent.getIntExtra("selectedDevice", 1))
            )
        }

        // Database singleton, built on first use with main-thread queries allowed
        if (AppDatabase.instance == null) {
            synchronized(AppDatabase::class) {
                val builder = Room.databaseBuilder(applicationContext, AppDatabase::class.java, AppDatabase.DATABASE_NAME)
                builder.allowMainThreadQueries()
                AppDatabase.instance = builder.build()
            }
        }
        // Main-thread queries are allowed, so the DAO calls in refreshDevices and the handlers run
        // synchronously on the UI thread.
        val database = AppDatabase.instance
        appDB = database!!
        sharedPref = IrCodeStore(this)
        hardwareInfo = ExtenderPrefs.currentHardware(this)
        findViewById<TextView>(R.id.tvDeviceName)
            .setText(hardwareInfo.brandName)
        findViewById<TextView>(R.id.tvDeviceMacAddress)
            .setText(hardwareInfo.macAddress)

        // The stored firmware version is checked against the hardware itself, and a runnable is
        // posted only when an upgrade is reported.
        val isUpgradeNeeded =
            hardwareInfo.isFirmwareUpgradeNeeded(hardwareInfo.firmwareVersion)
        if (isUpgradeNeeded) {
            runOnUiThread(
                HardwareDetailsRunnable(
                    this@HardwareDetailsActivity,
                    2
                )
            )
        }

        findViewById<ImageView>(R.id.ivSetting).setOnClickListener(
            HardwareOptionsClickListener(
                this@HardwareDetailsActivity,
                0
            )
        )
        findViewById<ImageView>(R.id.ivSetting).setColorFilter(resources.getColor(R.color.colorPrimary))
        val rvAc = findViewById<RecyclerView>(R.id.rvACDevice)
        // A Bw8459 model gets two AC columns, matching the two AC slots refreshDevices keeps for
        // it. Every other model gets one column.
        val size: Int = (if (hardwareInfo.isBw8459Model) 2 else 1)
        rvAc.setLayoutManager(GridLayoutManager(this, size))
        rvAc.setAdapter(DeviceAdapter(acDevices, true))
        val rvDevice = findViewById<RecyclerView>(R.id.rvDevice)

        // Remote devices always use three columns, matching the three-tile minimum in
        // refreshDevices.
        rvDevice.setLayoutManager(GridLayoutManager(this, 3))
        rvDevice.setAdapter(DeviceAdapter(remoteDevices, false))
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(
            ClickHandler(0, this@HardwareDetailsActivity)
        )
        findViewById<ConstraintLayout>(R.id.layoutDelete).setOnClickListener(
            HardwareOptionsClickListener(
                this@HardwareDetailsActivity,
                1
            )
        )
        // Binding is asynchronous, so the handlers do not exist until onServiceConnected runs.
        var intent: Intent = Intent(applicationContext, DeviceConnectionService::class.java)
        bindService(intent, serviceConnection, BIND_AUTO_CREATE)
    }

    /**
     * Splits the extender's stored devices by power code and pads each grid with a blank
     * VirtualDevice. onBindViewHolder then shows the add or content layout for that entry based on
     * its isIncomplete flag.
     */
    fun refreshDevices() {
        val devices: MutableList<VirtualDevice> =
            appDB.deviceCodeDao().listByMacAddress(hardwareInfo.macAddress)


        remoteDevices.clear()
        // Anything whose power code is not "0" is a remote device, including a null code.
        remoteDevices.addAll(devices.filter { it.stPower != "0" })


        // Only one blank entry is added. For example, 2 remotes give 3 tiles, while 3 or more get
        // no blank tile.
        if (remoteDevices.size < 3) {
            remoteDevices.add(VirtualDevice())
        }

        acDevices.clear()

        acDevices.addAll(devices.filter { it.stPower == "0" })

        // On a Bw8459 model, 0 or 1 AC devices get a blank entry, so 1 stored AC gives 2 tiles. On
        // other models a blank entry is added only when no AC is stored.
        if ((hardwareInfo.isBw8459Model && (acDevices.size <= 1)) || acDevices.size == 0) {
            acDevices.add(VirtualDevice())
        }
        // Both adapters hold references to these same lists, so clearing and refilling them in
        // place followed by a full notify is enough to redraw.
        findViewById<RecyclerView>(R.id.rvDevice).adapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.rvACDevice).adapter?.notifyDataSetChanged()
    }


    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A non-OK result for request 2000 closes this screen. Any OK result reloads the hardware
        // name, since it may have changed, and refreshes the lists. Other non-OK results are
        // ignored.
        if ((requestCode == 2000) && (resultCode != RESULT_OK)) {
            finish()
        } else if (resultCode == RESULT_OK) {
            findViewById<TextView>(R.id.tvDeviceName)
                .setText(ExtenderPrefs.currentHardware(this).brandName)
            refreshDevices()
        }
    }

    override fun onBackPressed() {
        // Hides the main views before the default back handling runs.
        findViewById<ConstraintLayout>(R.id.layoutDelete).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvDevice).visibility = View.GONE
        findViewById<TextView>(R.id.tvACLabel).visibility = View.GONE
        findViewById<TextView>(R.id.tvAVLabel).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvACDevice).visibility = View.GONE
        findViewById<TextView>(R.id.tvDeviceName).visibility = View.GONE
        findViewById<TextView>(R.id.tvDeviceMacAddress).visibility = View.GONE
        findViewById<ImageView>(R.id.ivBack).visibility = View.GONE
        super.onBackPressed()
    }

    override fun onDestroy() {
        if (connectionService != null) {
            DeviceConnectionService.discardConnection(messenger, handler)
        }

        if (connectionService != null) {
            DeviceConnectionService.discardConnection(messenger, downloadAllDeviceCodeHandler)
        }
        unbindService(serviceConnection)
        super.onDestroy()
    }

    public override fun onNewIntent(intent: Intent?) {
        // Unlike onCreate, a widget intent here opens ControlActivity with no selectedDevice
        // extra.
        val fromWidget: Boolean = intent?.getBooleanExtra("loadDevice", false) == true
        if (fromWidget) {
            startActivity(Intent(this, ControlActivity::class.java))
        }

        super.onNewIntent(intent)
    }

    public override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so devices added or removed in other activities
        // show up.
        refreshDevices()
    }

    /**
     * One adapter serves both grids. acMode hides the location label, selects the slot search
     * start and picks the setup flow in DownloadCodes.
     */
    inner class DeviceAdapter(
        private val devices: ArrayList<VirtualDevice>,
        val acMode: Boolean
    ) : RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {
        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            val v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_remote_device, parent, false)
            val tvName = v.findViewById<View>(R.id.tvName) as TextView
            val layoutAdd = v.findViewById<View>(R.id.layoutAdd) as LinearLayout
            val layoutContent = v.findViewById<View>(R.id.layoutContent) as LinearLayout
            val ivIcon = v.findViewById<View>(R.id.ivIcon) as ImageView
            val tvDeviceLocation = v.findViewById<View>(R.id.tvDeviceLocation) as TextView
            return DeviceViewHolder(v, tvName, layoutAdd, layoutContent, ivIcon, tvDeviceLocation)
        }


        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
            // Reads the holder's current adapter position rather than the bound position argument.
            val device: VirtualDevice = devices[holder.getAdapterPosition()]
            val layoutAdd: LinearLayout = holder.addLayout
            val layoutContent: LinearLayout = holder.contentLayout
            var slotLabel: String

            if (device.isIncomplete) {
                layoutContent.setVisibility(View.GONE)
                layoutAdd.setVisibility(View.VISIBLE)
            } else {
                layoutContent.setVisibility(View.VISIBLE)
                layoutAdd.setVisibility(View.GONE)
                // Complete devices show their mode and temperature as two lines in the name text.
                val deviceStatus: String = device.stMode + "\n" + device.stTemp
                holder.nameText.setText(deviceStatus)
            }
            holder.locationText.visibility = (if (acMode) View.GONE else View.VISIBLE)
            // A numeric id is shown minus one, so id "3" shows as "Device 2". A non-numeric id
            // stays as it is after its parse error is printed. An empty id shows as "Device ".
            slotLabel = device.virtualDeviceId
            if (slotLabel.length > 0) {
                try {
                    slotLabel =
                        (device.virtualDeviceId.toInt() - 1).toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            holder.locationText.setText("Device " + slotLabel)
            // A null power code falls back to "0" for the icon lookup.
            val iconRes: Int = AcConstants.getIcon((device.stPower) ?: "0")
            holder.iconView.setImageResource(iconRes)
            // The add and content layouts get separate click listeners (modes 0 and 1). Only the
            // content layout gets the long-press delete listener.
            layoutAdd.setOnClickListener(
                DashboardClickListener(device, this, this@HardwareDetailsActivity, 0)
            )
            layoutContent.setOnLongClickListener(
                DeleteDeviceLongClickListener(this@HardwareDetailsActivity, device)
            )
            layoutContent.setOnClickListener(
                DashboardClickListener(device, this, this@HardwareDetailsActivity, 1)
            )
        }

        override fun getItemCount(): Int {
            return devices.size
        }

        inner class DeviceViewHolder(
            itemView: View,
            val nameText: TextView,
            val addLayout: LinearLayout,
            val contentLayout: LinearLayout,
            val iconView: ImageView,
            val locationText: TextView
        ) : RecyclerView.ViewHolder(itemView)

        /**
         * A blank device opens a dialog listing code sources after reserving a slot. A complete
         * device stores its own virtual id as current and opens ControlActivity.
         */
        fun handleDeviceClick(device: VirtualDevice, adapter: DeviceAdapter, activity: HardwareDetailsActivity) {
            if (device.isIncomplete) {
                var devicePlaceHolderId: Int
                val vcCategory = Category(
                    "0",
                    "AC"
                )

                // First free virtual device slot below 12
                devicePlaceHolderId = if (acMode) 1 else if (activity.hardwareInfo.isBw8459Model) 3 else  2
                // Probes the database one id at a time for this extender. For example, on a
                // non-Bw8459 remote grid with ids 2 and 3 taken, the search stops at 4.
                while (devicePlaceHolderId < 12) {
                    val device: VirtualDevice? = activity.appDB.deviceCodeDao().findByDevice(
                        activity.hardwareInfo.macAddress,
                        devicePlaceHolderId.toString()
                    )
                    if (device == null) {
                        break
                    }
                    devicePlaceHolderId++
                }

                // If ids up to 11 are all taken, the current virtual id is left unchanged, and the
                // dialog still opens.
                if (devicePlaceHolderId < 12) {
                    activity.sharedPref.setCurrentVirtualDeviceId(devicePlaceHolderId.toString())
                }

                val dialog = ListDialog(activity)

                dialog.setTitle("Select the source of IR code")
                dialog.setNegativeButton(R.string.Cancel) { }

                val dialogItems = ArrayList<DialogItem>()

                // The callback redraws the clicked blank device's row; indexOf finds it in this
                // adapter's list.
                dialogItems.add(
                    DialogItem(
                        "Cloud library",
                        DownloadCodes(
                            vcCategory,
                            Runnable {
                                adapter.notifyItemChanged(
                                    devices.indexOf(device)
                                )
                            })
                    )
                )

                // Learning and cloning are offered only on non-Bw8459 hardware, so a Bw8459 model
                // sees just the cloud option.
                if(!activity.hardwareInfo.isBw8459Model)
                dialogItems.add(
                    DialogItem(
                        "Learning from Remote",
                        ActivityTaskRunnable(1, adapter, activity))
                )
                if(!activity.hardwareInfo.isBw8459Model)
                dialogItems.add(DialogItem("Clone from other extender", Runnable {
                    // The clone flow receives the slot found above and whether it is for the AC
                    // grid.
                    activity.startActivity(Intent(activity, CloneExtenderActivity::class.java).putExtra("deviceId", devicePlaceHolderId.toString()).putExtra("isAC", acMode))
                }))

                dialog.setItems(dialogItems)

                dialog.show()
            } else {
                activity.sharedPref.setCurrentVirtualDeviceId(device.virtualDeviceId)
                activity.startActivity(Intent(activity, ControlActivity::class.java))
            }
        }

        // A cloud code set: the AC brand list for the AC grid, the device type list for the AV grid.
        inner class DownloadCodes(private val category: Category, private val done: Runnable) : Runnable {
            override fun run() {
                if (acMode) {
                    // The category passed in supplies the id and name extras, with a fixed global
                    // region and AC type.
                    startActivity(Intent(this@HardwareDetailsActivity, BrandActivity::class.java)
                        .putExtra("categoryId", category.id).putExtra("categoryName", category.name)
                        .putExtra("region", "GLOBAL").putExtra("deviceType", "AC"))
                } else {
                    startActivity(Intent(this@HardwareDetailsActivity, DeviceTypeActivity::class.java))
                }
                done.run()
            }
        }
    }

    /**
     * Holds the activity weakly so queued messages neither keep it alive nor reach it after it is
     * finishing or destroyed.
     */
    class DownloadHandler(activity: HardwareDetailsActivity) : Handler() {
        private val activityRef: WeakReference<HardwareDetailsActivity>

        init {
            this.activityRef = WeakReference<HardwareDetailsActivity>(activity)
        }

        public override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            if ((activity == null) || activity!!.isFinishing || activity.isDestroyed) {
                return
            }

            val data: Bundle? = msg.data

            // Dismisses the progress dialog and unregisters this handler from the connection
            // before posting the follow-up menu runnable.
            if (msg.what == 26015) {
                activity.progressDialog?.dismiss()
                if (activity.connectionService != null) {
                    DeviceConnectionService.discardConnection(activity.messenger, activity.downloadAllDeviceCodeHandler)
                }
                activity.runOnUiThread(
                    HardwareMenuRunnable(
                        activity,
                        0
                    )
                )
                return
            } else if (msg.what == 260141) {
                // The progress dialog is created lazily by the first progress message. The
                // runnable is posted, so the progress widgets may still be null for this message
                // and are updated through safe calls.
                if (activity.progressDialog == null || !activity.progressDialog!!.isShowing) {
                    activity.runOnUiThread(HardwareDetailsRunnable(activity, 0))
                }

                // Progress is expected in the message bundle under "progress". For example, 40
                // sets the bar to 40 and the text to "40%".
                val progress: Int = data!!.getInt("progress")

                activity.progressBar?.setProgress(progress)
                activity.progressText?.setText("$progress%")
            } else if (msg.what == 901) {
                Log.d("DEVICE_CONNECTED", "DEVICE_CONNECTED")
                // Collects key codes for every device stored for this extender into one map, then
                // sends it in a single command.
                val devices: MutableList<VirtualDevice> = activity.appDB.deviceCodeDao().listByMacAddress(activity.hardwareInfo.macAddress)
                var i = 0
                var virtualId = 0
                val codeMap = HashMap<String, ArrayList<DeviceCode>>()
                while (i < devices.size) {
                    val entry: VirtualDevice = devices[i]
                    if (entry.stPower == "0") {
                        // AC entries flagged swing-off are only written back to the database and
                        // add nothing to the map.
                        if (entry.isSwingOff) {
                            activity.appDB.deviceCodeDao().update(entry)
                        } else {
                            val prefs = IrCodeStore(activity)
                            // Other AC entries rebuild their codes from the AC codes saved for
                            // this extender and the entry's stSwing. The result is stored under
                            // key "1".
                            val savedCodes = prefs.loadAcCodes(activity.hardwareInfo.macAddress, entry.stSwing!!)
                            val accGenerator = AcCodeGenerator(entry.stSwing!!, savedCodes)
                            val acDeviceRes = accGenerator.buildKeyMap("1")
                            codeMap.put("1", acDeviceRes["1"]!!)
                        }
                    } else {
                        // Non-AC entries are keyed by their own virtual id.
                        val items = ExtenderPrefs.keyCodes(activity, entry)
                        codeMap.put(
                            entry.virtualDeviceId,
                            items
                        )
                    }
                    // After the loop, virtualId holds the id of the last listed device, or 0 when
                    // the list is empty.
                    virtualId = entry.virtualDeviceId.toInt()
                    i++
                }
                activity.updateConnectionDialog(false, null)
                activity.messenger?.sendCommand(
                    260112,
                    null, virtualId, codeMap, null)

            } else if (msg.what == 902) {
                activity.updateConnectionDialog(false, null)
            } else if (msg.what == 903) {
                activity.updateConnectionDialog(true, null)
            }

        }
    }

    /**
     * Handles replies for the selected device. Every branch ends in a refresh except 903 and 901,
     * which return early, and unknown codes, which return without one.
     */
    class ConnectionHandler(activity: HardwareDetailsActivity) : Handler() {
        private val activityRef: WeakReference<HardwareDetailsActivity>

        init {
            this.activityRef = WeakReference<HardwareDetailsActivity>(activity)
        }

        public override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                return
            }

            val data: Bundle? = msg.data

            if (msg.what == 903) {
                activity.updateConnectionDialog(true, null)

                return
            } else if (msg.what == 901) {
                Log.d("DEVICE_CONNECTED", "DEVICE_CONNECTED")
                // A swing-off device with virtual id "1" sends id 241 instead of its own id. Any
                // other selection sends its parsed virtual id, which is null when no device is
                // selected.
                if (activity.selectedDevice?.isSwingOff == true && activity.selectedDevice?.virtualDeviceId == "1") {
                    activity.messenger?.sendCommand(
                        401, null, 241)
                    Log.d("DEVICE_CONNECTED", "DELETE LEARN AC")
                }
                else
                activity.messenger?.sendCommand(
                    401, null, activity.selectedDevice?.virtualDeviceId?.toInt())
                return
            } else if (msg.what == 902) {
                activity.updateConnectionDialog(false, null)
                // With no device selected, a blank VirtualDevice is written instead.
                activity.appDB.deviceCodeDao().update(activity.selectedDevice ?: VirtualDevice())
            } else if (msg.what == 401) {
                activity.updateConnectionDialog(false, null)
                // Falls back to a blank VirtualDevice when nothing is selected, as in the update
                // branch above.
                activity.appDB.deviceCodeDao().delete(activity.selectedDevice ?: VirtualDevice())

                // Learned codes are cleared by mac address and virtual id, and only for swing-off
                // devices.
                if (activity.selectedDevice?.isSwingOff == true) {
                    activity.sharedPref.clearLearnedCodes(
                        activity.selectedDevice!!.macAddress,
                        activity.selectedDevice!!.virtualDeviceId
                    )
                }
            } else {
                return
            }

            activity.refreshDevices()
        }
    }

    private inner class DeviceServiceConnection : ServiceConnection {
        public override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            // Assumes the service returns its own ConnectionBinder type; any other binder throws
            // here.
            val binder = service as DeviceConnectionService.ConnectionBinder
            connectionService = binder.getService()
            // New handlers are created on every connect. connectionService is set in the same
            // callback, so onDestroy's null check implies both handlers exist.
            handler = ConnectionHandler(this@HardwareDetailsActivity)
            downloadAllDeviceCodeHandler = DownloadHandler(this@HardwareDetailsActivity)
        }

        public override fun onServiceDisconnected(arg0: ComponentName?) {
        }
    }
}
