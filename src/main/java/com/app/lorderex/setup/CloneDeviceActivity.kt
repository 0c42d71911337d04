/*
 * Lists the devices stored for one hardware unit, found by the MAC address passed in the intent,
 * and copies them onto the hardware that ExtenderPrefs.currentHardware returns. onCreate binds
 * DeviceConnectionService. showCloneConfirm installs an ActivityHandler and, when the user
 * confirms, opens a session from the service with that handler. From then on the handler reacts to
 * message codes: on 901 it gathers the device's codes and sends command 260112, on 260141 it
 * updates the progress views, and on 26015 it writes the copy to AppDatabase and IrCodeStore.
 * DeviceEventHandler runs the same sequence for every device of the source hardware. Both handlers
 * share the activity's fields: session, handler, originalDevice, connectedDevices and the progress
 * views.
 */
package com.app.lorderex.setup

import android.app.Activity
import android.content.ComponentName
import android.content.Context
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

import androidx.activity.ExtenderPrefs
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.IrCodeStore
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.lorderex.R
import com.app.lorderex.connection.DeviceConnectionService
import com.app.lorderex.control.ControlActivity
import com.app.lorderex.datastore.AppDatabase

import aircon.AcCodeGenerator
import aircon.DeviceCode
import aircon.VirtualDevice
import aircon.HardwareInfo

import app.remote.DeviceConnection

import app.lorderex.ui.AcConstants
import app.lorderex.ui.ActionClickListener
import app.lorderex.ui.BaseDeviceActivity
import app.lorderex.ui.ClickHandler

import app.setup.listeners.ActivityClickListener
import app.setup.listeners.CloneDeviceDialogRunnable
import app.setup.listeners.CloneDeviceRunnable
import app.setup.listeners.DialogClickListener

import app.ui.dialogs.BaseDialog
import app.ui.dialogs.ImageNoticeDialog
import app.ui.dialogs.ThemeDialog

import java.lang.ref.WeakReference

class CloneDeviceActivity : BaseDeviceActivity() {
    /**
     * Holds the entries whose stPower is not "0" and feeds the three-column rvDevice grid. Its
     * adapter keeps this same instance, so refreshDeviceLists only clears and refills the list,
     * then calls notify.
     */
    private val devices: ArrayList<VirtualDevice> = ArrayList<VirtualDevice>()
    /**
     * Holds the entries whose stPower is "0" and feeds the one-column rvACDevice list. Like
     * devices, it is refilled in place.
     */
    private val acDevices: ArrayList<VirtualDevice> = ArrayList<VirtualDevice>()
    /**
     * ActivityHandler clears this at each 901 and fills it with the selected device's codes,
     * already re-addressed. It stores the list on 26015, so a message of that kind must come after
     * a 901.
     */
    private val connectedDevices: ArrayList<DeviceCode> = ArrayList<DeviceCode>()
    private var isAC: Boolean = false
    /**
     * Comes from the intent extra "deviceId", or is empty when the extra is absent. It becomes the
     * clone's virtualDeviceId and is parsed with toInt() before sending, so an empty or
     * non-numeric value throws NumberFormatException at that point.
     */
    lateinit var deviceId: String
    /**
     * When this is true, showCloneConfirm returns at once, and onCreate shows both lists and
     * layoutDelete.
     */
    @JvmField
    var isPreview: Boolean = false
    /**
     * This field and the next two are only read through safe calls, so the handlers skip progress
     * updates while they are null.
     */
    @JvmField
    var progressText: TextView? = null
    @JvmField
    var progressBar: ProgressBar? = null
    @JvmField
    var progressDialog: AlertDialog? = null
    /**
     * Set in onServiceConnected. Until the bind completes it is null, and confirming a clone then
     * leaves session null.
     */
    @JvmField
    var service: DeviceConnectionService? = null
    lateinit var appDB: AppDatabase
    lateinit var hardwareInfo: HardwareInfo
    lateinit var sharedPref: IrCodeStore
    /**
     * When this is null, the handlers' sendCommand calls do nothing, because they use ?.
     */
    @JvmField
    var session: DeviceConnection? = null
    /**
     * Each call to showCloneConfirm that gets past the preview check replaces this with a new
     * ActivityHandler. onDestroy passes it to discardConnection.
     */
    @JvmField
    var handler: Handler? = null
    /**
     * Set by the Yes button in showCloneConfirm before the session opens, so ActivityHandler can
     * read it on 901 and 26015. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var originalDevice: VirtualDevice

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Casts the binder to DeviceConnectionService.ConnectionBinder. A service that returns
            // another binder type makes this throw ClassCastException.
            this@CloneDeviceActivity.service = (service as DeviceConnectionService.ConnectionBinder).getService()
        }
        // The disconnect callback leaves the service field as it is.
        override fun onServiceDisconnected(name: ComponentName?) { }
    }

    /**
     * Binds one list of VirtualDevice. isAc hides the location label.
     */
    inner class DeviceAdapter(private val devices: ArrayList<VirtualDevice>, private val isAc: Boolean) :
        RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {

        /**
         * Caches the five child views looked up in onCreateViewHolder, so binding a row needs no
         * findViewById.
         */
        inner class DeviceViewHolder(
            itemView: View,
            val nameView: TextView,
            val addLayout: LinearLayout,
            val contentLayout: LinearLayout,
            val iconView: ImageView,
            val locationView: TextView
        ) : RecyclerView.ViewHolder(itemView)

        override fun getItemCount(): Int = devices.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_remote_device, parent, false)
            return DeviceViewHolder(
                itemView,
                itemView.findViewById<View>(R.id.tvName) as TextView,
                itemView.findViewById<View>(R.id.layoutAdd) as LinearLayout,
                itemView.findViewById<View>(R.id.layoutContent) as LinearLayout,
                itemView.findViewById<View>(R.id.ivIcon) as ImageView,
                itemView.findViewById<View>(R.id.tvDeviceLocation) as TextView
            )
        }

        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
            // Reads the item through holder.adapterPosition rather than the position parameter.
            val device: VirtualDevice = this.devices.get(holder.adapterPosition)

            // An incomplete device shows only the add layout. Its name text is not reset, so a
            // recycled holder keeps whatever it showed before.
            if (device.isIncomplete()) {
                holder.contentLayout.visibility = View.GONE
                holder.addLayout.visibility = View.VISIBLE
            }
            else {
                holder.contentLayout.visibility = View.VISIBLE
                holder.addLayout.visibility = View.GONE
                holder.nameView.text = device.stMode + "\n" + device.stTemp
            }

            // The location label appears only in the list built with isAc false.
            holder.locationView.visibility = if(!isAc) View.VISIBLE else View.GONE

            // A device that is not power-off gets the selector. A power-off device that is not
            // swing-off gets the borderline colour only when its AC summary has full == 1. A
            // device that is both power-off and swing-off gets the borderline colour. If the
            // summary lookup throws, or stSwing is null, getOrNull gives null, null != 1, and the
            // row keeps the selector.
            val backgroundResId: Int = if(!device.isPowerOff()) R.drawable.listitem_selector else if(!device.isSwingOff()) {
                    if(runCatching { sharedPref.getAcSummary(device.macAddress, device.stSwing!!) }.getOrNull()?.full != 1) R.drawable.listitem_selector else R.color.borderline
                } else R.color.borderline

            holder.contentLayout.setBackgroundResource(backgroundResId)

            // Shows virtualDeviceId minus one: "3" displays as "Device 2". A non-numeric id prints
            // a stack trace and is shown unchanged. An empty id shows "Device ".
            var virtualId: String = device.virtualDeviceId
            if (virtualId.isNotEmpty()) {
                try {
                    virtualId = (virtualId.toInt() - 1).toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            holder.locationView.text = "Device " + virtualId

            // A null stPower is looked up as "0".
            val iconResId: Int = AcConstants.getIcon(device.stPower ?: "0")
            holder.iconView.setImageResource(iconResId)

            // The add layout and the content layout get different listeners, and both carry the
            // bound device.
            holder.addLayout.setOnClickListener(DialogClickListener(0,this@CloneDeviceActivity,device))
            holder.contentLayout.setOnClickListener(ActionClickListener(2,this@CloneDeviceActivity,device))
        }

    }

    /**
     * Works on the activity passed in, not on this. The steps run in order: the preview check,
     * installing the handler, two refusal notices, and then the confirm dialog.
     */
    fun showCloneConfirm(activity: CloneDeviceActivity, device: VirtualDevice) {
        if (activity.isPreview) return

        // The handler is replaced even when one of the notices below ends the call.
        activity.handler = ActivityHandler(activity)

        // A device that is both power-off and swing-off is refused here, and no session is opened.
        if(device.isPowerOff() && device.isSwingOff()) {
            val dialog: BaseDialog = ImageNoticeDialog(activity)
            dialog.setTitle("Notice")
            dialog.setMessage("Can't clone AC learn device")
            dialog.setCancelable(true)
            dialog.setPositiveButton(R.string.OK) { }
            dialog.show()
            return
        } 
        
        // Applies only when the current hardware's isBw8492Model() is true and the device is
        // power-off. If the summary cannot be read, summary is null and the clone goes ahead.
        if (ExtenderPrefs.currentHardware(activity).isBw8492Model() && device.isPowerOff()) {
            val summary = runCatching { activity.sharedPref.getAcSummary(device.macAddress, device.stSwing!!) }.getOrNull()
            if(summary?.full == 1) {
                val dialog: BaseDialog = ImageNoticeDialog(activity)
                dialog.setTitle("Notice")
                dialog.setMessage("The current extender does not support AC3.1 devices")
                dialog.setCancelable(true)
                dialog.setPositiveButton(R.string.OK) { }
                dialog.show()
                return
            }
        }

        val dialog: BaseDialog = ThemeDialog(activity)
        dialog.setTitle("Clone Device")
        dialog.setMessage("Are you sure you would like to clone this device?")
        dialog.setNegativeButton("No")
        // originalDevice is stored before the session is requested, so the 901 that follows finds
        // it set. handler!! cannot fail, because it was assigned above.
        dialog.setPositiveButton("Yes", {
            activity.originalDevice = device
            val conn: DeviceConnectionService? = activity.service
            activity.session = if (conn != null)
                conn.getConnection(ExtenderPrefs.currentHardware(activity), activity.handler!!) 
            else 
                null
            // Runs whether or not a session was obtained.
            activity.updateConnectionDialog(true, null)
        })
        dialog.show()
    }

    /**
     * Hides the detail views before super, which ends the activity.
     */
    override fun onBackPressed() {
        val removeView = findViewById<ConstraintLayout>(R.id.layoutDelete)
        removeView.visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvDevice).visibility = View.GONE
        findViewById<TextView>(R.id.tvACLabel).visibility = View.GONE
        findViewById<TextView>(R.id.tvAVLabel).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvACDevice).visibility = View.GONE
        findViewById<TextView>(R.id.tvDeviceName).visibility = View.GONE
        findViewById<TextView>(R.id.tvDeviceMacAddress).visibility = View.GONE
        findViewById<ImageView>(R.id.ivBack).visibility = View.GONE
        super.onBackPressed();
    }

    /**
     * Reads the intent extras, sets which list is visible, loads the source hardware, attaches the
     * adapters and binds the service. The lists stay empty until onResume calls
     * refreshDeviceLists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hardware_details)

        /* Intent Extra Values */
        deviceId = getIntent().getStringExtra("deviceId") ?: "";
        isAC = getIntent().getBooleanExtra("isAC",false);
        this.isPreview = getIntent().getBooleanExtra("isPreview",false);
        // Dereferenced with !! at the lookup below, so a missing "macAddress" extra makes onCreate
        // throw.
        val macAddress: String? = getIntent().getStringExtra("macAddress")

        // Preview shows both lists. Otherwise isAC hides the AV list, and its absence hides the AC
        // list.
        if(isPreview) {
            findViewById<TextView>(R.id.tvAVLabel).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvDevice).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvACLabel).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvACDevice).visibility = View.VISIBLE
        }
        else  {
            if(isAC) {
                findViewById<TextView>(R.id.tvAVLabel).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvDevice).visibility = View.GONE
            }
            else {
                findViewById<TextView>(R.id.tvACLabel).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvACDevice).visibility = View.GONE
            }
        }

        findViewById<ImageView>(R.id.ivSetting).visibility = View.GONE
        // appDB is fetched here, and the provider is fetched again for the lookup below.
        this.appDB = AppDatabase.Provider.getInstance(this)!!
        this.sharedPref = IrCodeStore(this)

        val appDatabase: AppDatabase = AppDatabase.Provider.getInstance(this)!!
        // The result goes into a lateinit non-null field, and onActivityResult and both handlers
        // read it later.
        this.hardwareInfo = appDatabase.hardwareInfoDao().findByMacAddress(macAddress!!)
        findViewById<TextView>(R.id.tvDeviceName).setText(hardwareInfo.brandName)
        findViewById<TextView>(R.id.tvDeviceMacAddress).setText(hardwareInfo.macAddress)

        // Posts CloneDeviceDialogRunnable with type 0 when hardwareInfo reports that its firmware
        // needs an upgrade.
        if(hardwareInfo.isFirmwareUpgradeNeeded(hardwareInfo.firmwareVersion)) {
            runOnUiThread(CloneDeviceDialogRunnable(this,0))
        }

        // The adapters wrap the field lists themselves, not copies of them.
        findViewById<RecyclerView>(R.id.rvACDevice).apply {
            layoutManager = GridLayoutManager(this@CloneDeviceActivity, 1)
            adapter = DeviceAdapter(this@CloneDeviceActivity.acDevices,true)
        }
        findViewById<RecyclerView>(R.id.rvDevice).apply {
            layoutManager = GridLayoutManager(this@CloneDeviceActivity, 3)
            adapter = DeviceAdapter(this@CloneDeviceActivity.devices,false)
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(ClickHandler(2, this))

        val removeView = findViewById<ConstraintLayout>(R.id.layoutDelete)
        // layoutDelete is visible only in preview. Here it is relabelled "Clone Device", and its
        // clicks go to ActivityClickListener type 0.
        removeView.visibility = if (isPreview) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvUpdate).text = "Clone Device"
        findViewById<ConstraintLayout>(R.id.layoutDelete).setBackgroundResource(R.drawable.button_normal)
        findViewById<ConstraintLayout>(R.id.layoutDelete).setOnClickListener(ActivityClickListener(0,this@CloneDeviceActivity))

        val intent = Intent(applicationContext, DeviceConnectionService::class.java)
        // BIND_AUTO_CREATE starts the service if needed. onDestroy unbinds it.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onNewIntent(intent: Intent?) {
        // Only an intent with loadDevice set to true opens ControlActivity. This activity stays on
        // the stack.
        if(intent?.getBooleanExtra("loadDevice",false) == true) {
            val gotoControl = Intent(this, ControlActivity::class.java)
            startActivity(gotoControl)
        }
        super.onNewIntent(intent)
    }

    private fun refreshDeviceLists() {
        // Splits the devices of the source hardware by stPower. Example: entries with stPower "0",
        // "5" and null put one entry in acDevices and two in devices.
        val hardwareDevices = appDB.deviceCodeDao().listByMacAddress(hardwareInfo.macAddress)

        devices.clear()
        devices.addAll(hardwareDevices.filter { `it`.stPower != "0" })

        acDevices.clear()
        acDevices.addAll(hardwareDevices.filter { `it`.stPower == "0" })

        findViewById<RecyclerView>(R.id.rvDevice).getAdapter()?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.rvACDevice).getAdapter()?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request 2000 that is not OK ends the activity. Any OK result, whatever the
        // request, updates the name and reloads the lists. Any other result does nothing.
        if (requestCode == 2000 && resultCode != Activity.RESULT_OK) {
            finish()
        } else if (resultCode == Activity.RESULT_OK) {
            findViewById<TextView>(R.id.tvDeviceName).setText(hardwareInfo.brandName)
            refreshDeviceLists()
        }
    }


    override fun onDestroy() {
        // Discards the session only when a handler exists and the service is bound. Unbinding
        // happens either way.
        if (handler != null && service != null) {
            DeviceConnectionService.discardConnection(session, handler!!)
        }
        unbindService(serviceConnection)

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate, so the lists are filled before they are first shown, and they are
        // filled again after each return to this screen.
        refreshDeviceLists();
    }

    // Handles connection events while copying every device of the selected hardware.
    class DeviceEventHandler(activity: CloneDeviceActivity) : Handler() {
        /**
         * The weak reference keeps a message still in the queue from holding the activity. A
         * collected, finishing or destroyed activity makes the message a no-op.
         */
        private val activityRef: WeakReference<CloneDeviceActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get() ?: return

            if(!activity.isFinishing() && !activity.isDestroyed()) {
                val data: Bundle? = msg.getData()

                // On 903, the connection dialog is updated with true as its second argument, where
                // ActivityHandler passes null.
                if (msg.what == 903) {
                    activity.updateConnectionDialog(true, true)
                }
                else if (msg.what == 260141) {
                    // Opens the progress dialog with runnable type 1 if none is showing. Then it
                    // reads "progress" from the data Bundle, where a missing key reads as 0.
                    if (activity.progressDialog == null || !activity.progressDialog!!.isShowing) {
                        activity.runOnUiThread(CloneDeviceRunnable(activity, 1))
                    }

                    val progressValue: Int = data?.getInt("progress")!!
                    activity.progressBar?.progress = progressValue
                    activity.progressText?.text = progressValue.toString() + "%"
                }
                else if (msg.what == 902) {
                    activity.updateConnectionDialog(false, null)
                    activity.showDisconnectedDialog()
                }
                else if (msg.what == 901) {
                    activity.updateConnectionDialog(false, null)
                    Log.d("DEVICE_CONNECTED", "DEVICE_CONNECTED")

                    val controlDevices = activity.appDB.deviceCodeDao().listByMacAddress(activity.hardwareInfo.macAddress)
                    val allCodes = HashMap<String, ArrayList<DeviceCode>>()
                    // lastId keeps the id of the last device the loop visits, and that includes AC
                    // devices. With no devices it stays 0.
                    var lastId = 0

                    for (controlDevice in controlDevices) {
                        // AC devices are skipped when they are swing-off, or when their summary
                        // has full == 1 on a Bw8492 current hardware. Other AC devices contribute
                        // the key map built by AcCodeGenerator, and non-AC devices are keyed by
                        // their virtualDeviceId.
                        if (controlDevice.stPower == "0") {
                            if(controlDevice.isSwingOff() || (runCatching { IrCodeStore(activity).getAcSummary(controlDevice.macAddress, controlDevice.stSwing!!) }.getOrNull()?.full == 1 && ExtenderPrefs.currentHardware(activity).isBw8492Model())) continue
                            val learnedCodes = IrCodeStore(activity).loadAcCodes(activity.hardwareInfo.macAddress, controlDevice.stSwing!!)
                            val generator = AcCodeGenerator(controlDevice.stSwing!!, learnedCodes)
                            allCodes[1.toString()] = generator.buildKeyMap("1").get(1.toString())!!
                        } else {
                            val codes = ExtenderPrefs.keyCodesOf(activity, controlDevice, activity.hardwareInfo)
                            allCodes[controlDevice.virtualDeviceId] = codes
                        }
                        // Throws on a non-numeric device id. The last id goes with the command, as on
                        // the details and OTA screens.
                        lastId = controlDevice.virtualDeviceId.toInt()
                    }

                    // With codes present, sends 260112 and shows the progress dialog at 0%. With
                    // none, it posts 26015 to itself and goes straight to the copy step.
                    if(allCodes.isNotEmpty()) {
                        activity.session?.sendCommand(260112, null, lastId, allCodes, null)
                        activity.runOnUiThread(CloneDeviceRunnable(activity, 1))
                        activity.progressText?.setText("0%")
                        activity.progressBar?.setProgress(0)
                    }
                    else sendEmptyMessage(26015)
                }
                else if (msg.what == 26015) {
                    // The first pass updates every device of the current hardware in the database
                    // and clears the learned codes of each swing-off one. The second pass copies
                    // the devices of the source hardware.
                    activity.progressDialog?.dismiss()
                    // This pass lists devices by ExtenderPrefs.currentHardware(activity).macAddress. The copy pass below
                    // lists them by hardwareInfo.macAddress, the source hardware.
                    val deviceList = activity.appDB.deviceCodeDao().listByMacAddress(ExtenderPrefs.currentHardware(activity).macAddress)
                    for (i in 0..<deviceList.size) {
                        val newDevice: VirtualDevice = deviceList.get(i)
                        activity.appDB.deviceCodeDao().update(newDevice)
                        if(newDevice.isSwingOff()) {
                            activity.sharedPref.clearLearnedCodes(newDevice.macAddress,newDevice.virtualDeviceId)
                        }
                    }
                    Log.d("DEVICE_CONNECTED", "DEVICE_CONNECTED")
                    val cloneDevices = activity.appDB.deviceCodeDao().listByMacAddress(activity.hardwareInfo.macAddress)
                    // The local originalDevice here is each source device in turn, not the
                    // activity field.
                    for (i3 in 0..<cloneDevices.size) {
                        val originalDevice = cloneDevices[i3]
                        val cloneCodes = ArrayList<DeviceCode>()
                        if (originalDevice.stPower == "0") {
                            // Uses the same skip rule as on 901, so the devices copied match the
                            // ones whose codes were sent.
                            if(originalDevice.isSwingOff() || (runCatching { IrCodeStore(activity).getAcSummary(originalDevice.macAddress, originalDevice.stSwing!!) }.getOrNull()?.full == 1 && ExtenderPrefs.currentHardware(activity).isBw8492Model())) continue
                            // For AC, it saves the hardware code, re-addresses the loaded AC codes
                            // to the current MAC while keeping the source virtualDeviceId, saves
                            // them, and copies the summary only when it can be read.
                            activity.sharedPref.saveHardwareInfoCode(ExtenderPrefs.currentHardware(activity).macAddress,originalDevice.stSwing!!,originalDevice.stMode!!,originalDevice.stPower!!)
                            val codes = IrCodeStore(activity).loadAcCodes(originalDevice.macAddress, originalDevice.stSwing!!)
                            for (c in codes) {
                                c.macAddress = ExtenderPrefs.currentHardware(activity).macAddress
                                c.virtualDeviceId = originalDevice.virtualDeviceId
                                cloneCodes.add(c)
                            }
                            activity.sharedPref.saveAcCodes(ExtenderPrefs.currentHardware(activity).macAddress, originalDevice.stSwing!!, cloneCodes)

                            val summary = runCatching { activity.sharedPref.getAcSummary(originalDevice.macAddress, originalDevice.stSwing!!) }.getOrNull()
                            if (summary != null) activity.sharedPref.saveAcSummary(ExtenderPrefs.currentHardware(activity).macAddress, originalDevice.stSwing!!, summary)

                        } else {
                            // For AV, it takes the loadAvCodes entry for the device's id, and a
                            // missing entry copies nothing. It saves the codes and copies the
                            // learned codes to the same virtualDeviceId on the current hardware.
                            val codes = activity.sharedPref.loadAvCodes(originalDevice.virtualDeviceId, originalDevice.stSwing!!, false)[originalDevice.virtualDeviceId]
                            for (oldCode in codes ?: ArrayList()) {
                                oldCode.macAddress = ExtenderPrefs.currentHardware(activity).macAddress
                                oldCode.virtualDeviceId = originalDevice.virtualDeviceId
                                cloneCodes.add(oldCode)
                            }
                            activity.sharedPref.saveHardwareInfoCodeAv(ExtenderPrefs.currentHardware(activity).macAddress,originalDevice.stSwing!!,originalDevice.stMode!!,originalDevice.stPower!!)
                            activity.sharedPref.saveAvCodes(originalDevice.stSwing!!, cloneCodes)

                            activity.sharedPref.copyLearnedCodes(originalDevice.macAddress,originalDevice.virtualDeviceId!!,ExtenderPrefs.currentHardware(activity).macAddress,originalDevice.virtualDeviceId!!)
                        }
                        // The source entry itself is moved to the current MAC and inserted,
                        // keeping its own virtualDeviceId, unlike ActivityHandler, which assigns
                        // deviceId. Its codes are inserted through deviceDao.
                        originalDevice.macAddress = ExtenderPrefs.currentHardware(activity).macAddress
                        activity.appDB.deviceCodeDao().insert(originalDevice)
                        for (i5 in 0..<cloneCodes.size) {
                            val cloneCode = cloneCodes[i5]
                            cloneCode.macAddress = ExtenderPrefs.currentHardware(activity).macAddress
                            activity.appDB.deviceDao().insert(cloneCode)
                        }
                    }
                    // Discards the session only when the service is bound. Runnable type 0 then
                    // runs whether or not that happened.
                    if (activity.service != null) {
                        DeviceConnectionService.discardConnection(activity.session, activity.handler!!)
                    }
                    activity.runOnUiThread(CloneDeviceRunnable(activity, 0))
                }
            }
        }
    }

    // Handles connection events while cloning the selected device.
    class ActivityHandler(activity: CloneDeviceActivity) : Handler() {
        private val activityRef: WeakReference<CloneDeviceActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get() ?: return

            // Uses the same guard as DeviceEventHandler: a finishing or destroyed activity ignores
            // every message.
            if(!activity.isFinishing() && !activity.isDestroyed()) {
                val data: Bundle? = msg.getData()
                val codeList = activity.connectedDevices

                // On 902, closes the connection dialog and shows the disconnected notice.
                if (msg.what == 902) {
                    activity.updateConnectionDialog(false, null)
                    activity.showDisconnectedDialog()
                }
                else if (msg.what == 903) {
                    activity.updateConnectionDialog(true, null)
                }
                else if (msg.what == 26) {
                    // Message 26 only closes the connection dialog.
                    activity.updateConnectionDialog(false, null)
                }
                else if (msg.what == 901) {
                    val device: VirtualDevice = activity.originalDevice
                    activity.originalDevice = device
                    // The list holds the codes of this clone only, not those of one before it.
                    codeList.clear()

                    val codes: HashMap<String, ArrayList<DeviceCode>>

                    if (`device`.stPower == "0") {
                        // For AC, loads the codes stored under the source MAC, re-addresses them
                        // to the current MAC and deviceId, and builds the map for key "1" from
                        // them. That map, not codeList, is what gets sent.
                        val irCodes = IrCodeStore(activity).loadAcCodes(activity.hardwareInfo.macAddress, `device`.stSwing!!)
                        for (oldCode in irCodes) {
                            oldCode.macAddress = ExtenderPrefs.currentHardware(activity).macAddress
                            oldCode.virtualDeviceId = activity.deviceId
                            codeList.add(oldCode)
                        }
                        val generator = AcCodeGenerator(`device`.stSwing ?: "", codeList)
                        codes = generator.buildKeyMap("1")

                        // The progress dialog is opened at 0% before the command is sent, and this
                        // happens in both branches.
                        activity.runOnUiThread(CloneDeviceRunnable(activity, 1))
                        activity.progressText?.setText("0%")
                        activity.progressBar?.setProgress(0)
                        activity.session?.sendCommand(260112, null, activity.deviceId.toInt(), codes, null)
                    } else {
                        // A missing entry gives an empty list. Nothing is then added to codeList,
                        // but the command is still sent with the codes from ExtenderPrefs.keyCodesOf.
                        val irCodes = IrCodeStore(activity).loadAvCodes(`device`.virtualDeviceId, `device`.stSwing!!, false)[`device`.virtualDeviceId]
                        for (c in irCodes ?: ArrayList<DeviceCode>()) {
                            c.macAddress = ExtenderPrefs.currentHardware(activity).macAddress
                            c.virtualDeviceId = activity.deviceId
                            codeList.add(c)
                        }
                        codes = HashMap()
                        codes[activity.deviceId] = ExtenderPrefs.keyCodesOf(activity, `device`, activity.hardwareInfo)

                        activity.runOnUiThread(CloneDeviceRunnable(activity, 1))
                        activity.progressText?.setText("0%")
                        activity.progressBar?.setProgress(0)
                        activity.session?.sendCommand(260112, null, activity.deviceId.toInt(), codes, null)
                    }
                }
                else if (msg.what == 260141) {
                    if (activity.progressDialog == null || !activity.progressDialog!!.isShowing) {
                        activity.runOnUiThread(CloneDeviceRunnable(activity, 1))
                    }

                    // The progress value from the data Bundle is shown on the bar and as a
                    // percent: 42 shows "42%".
                    val progressValue: Int = data?.getInt("progress")!!
                    activity.progressBar?.setProgress(progressValue)
                    activity.progressText?.setText(progressValue.toString() + "%")
                }
                else if (msg.what == 260151) {
                    // Exceptions from dismiss are discarded, so the notice from
                    // CloneDeviceDialogRunnable type 1 is still shown.
                    try {
                        activity.progressDialog?.dismiss()
                    } catch (exception: Exception) {
                    }
                    activity.runOnUiThread(CloneDeviceDialogRunnable(activity, 1))
                }
                else if (msg.what == 26015) {
                    // Reads originalDevice.macAddress, which is still the source MAC, for the
                    // summary and the learned codes before the field is overwritten below.
                    // Reordering these steps would read the current hardware instead.
                    activity.progressDialog?.dismiss()
                    // Storage is chosen by AcConstants.supported membership, not by the stPower ==
                    // "0" test used when the codes were collected on 901.
                    if (AcConstants.supported.contains(activity.originalDevice.stPower)) {
                        activity.sharedPref.saveHardwareInfoCode(ExtenderPrefs.currentHardware(activity).macAddress,activity.originalDevice.stSwing!!,activity.originalDevice.stMode!!,activity.originalDevice.stPower!!)
                        activity.sharedPref.saveAcCodes(ExtenderPrefs.currentHardware(activity).macAddress, activity.originalDevice.stSwing!!, codeList)
                        runCatching { activity.sharedPref.saveAcSummary(ExtenderPrefs.currentHardware(activity).macAddress, activity.originalDevice.stSwing!!, activity.sharedPref.getAcSummary(activity.originalDevice.macAddress,activity.originalDevice.stSwing!!)) }
                    } else {
                        activity.sharedPref.saveHardwareInfoCodeAv(ExtenderPrefs.currentHardware(activity).macAddress,activity.originalDevice.stSwing!!,activity.originalDevice.stMode!!,activity.originalDevice.stPower!!)
                        activity.sharedPref.saveAvCodes(activity.originalDevice.stSwing!!, codeList)
                        activity.sharedPref.copyLearnedCodes(activity.originalDevice.macAddress,activity.originalDevice.virtualDeviceId!!,ExtenderPrefs.currentHardware(activity).macAddress,activity.deviceId)
                    }
                    // The shared originalDevice object is changed in place and then inserted, so
                    // later reads of the field see the current MAC and deviceId.
                    activity.originalDevice.macAddress = ExtenderPrefs.currentHardware(activity).macAddress
                    activity.originalDevice.virtualDeviceId = activity.deviceId
                    activity.appDB.deviceCodeDao().insert(activity.originalDevice)
                    // Each collected code is re-addressed again, with the same values it got on
                    // 901, and inserted through deviceDao. Runnable type 0 then runs.
                    for (i3 in 0..<codeList.size) {
                        val cloneCode = codeList[i3]
                        cloneCode.macAddress = ExtenderPrefs.currentHardware(activity).macAddress
                        cloneCode.virtualDeviceId = activity.deviceId
                        activity.appDB.deviceDao().insert(cloneCode)
                    }
                    activity.runOnUiThread(CloneDeviceRunnable(activity, 0))
                }
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
