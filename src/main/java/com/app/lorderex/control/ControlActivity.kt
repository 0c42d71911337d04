/*
 * Drives a remote-control screen for one hardware unit, identified by its MAC address. It lists
 * that unit's virtual devices, binds to DeviceConnectionService and sends commands through the
 * DeviceConnection it returns. onCreate loads the selected slot, the device list and the shared
 * database, then creates uiHandler and binds the service. onServiceConnected passes uiHandler into
 * getConnection, so uiHandler must exist before binding. Replies come back as ActivityHandler
 * messages: 901 starts the command sequence, 402 asks for status, and 112941 decodes status into
 * whichever fragment replaceBackgroundFragment last installed. Every send method restarts a
 * 25-minute inactivity task on timeoutHandler, and coolSent links sendPayload to status handling.
 */
package com.app.lorderex.control

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.IrCodeStore
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.lorderex.ui.AcConstants
import app.lorderex.ui.BaseDeviceActivity
import app.control.AcControlFragment
import app.control.ControlFragment
import app.control.actions.ControlActivityTask
import app.control.actions.ControlNavigationTask
import app.control.actions.ConnectDeviceAction
import app.control.actions.DeviceClickListener
import app.control.actions.FinishActivityAction
import app.control.actions.HexFormatter
import app.remote.DeviceConnection
import app.ui.dialogs.DialogItem
import app.ui.dialogs.ListDialog
import aircon.AcStateCodec
import aircon.DeviceCode
import aircon.VirtualDevice
import aircon.HardwareInfo
import app.window.VibrationUtil
import com.app.lorderex.R
import com.app.lorderex.connection.DeviceConnectionService
import com.app.lorderex.datastore.AppDatabase
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.LinkedHashMap

class ControlActivity : BaseDeviceActivity() {

    /**
     * Assigned in onCreate from the process-wide AppDatabase.instance, which is built there only
     * if no instance exists yet.
     */
    lateinit var database: AppDatabase

    /**
     * Clears every pending callback on timeoutHandler, then posts ControlNavigationTask(this, 2)
     * to run timeoutMs later. Each send calls this, so the task runs only after 25 minutes with no
     * command. Messages 903 and 902 cancel it outright.
     */
    fun resetTimeout() {
        timeoutHandler.removeCallbacksAndMessages(null)
        timeoutHandler.postDelayed(ControlNavigationTask(this, 2), timeoutMs)
    }

    /**
     * 1000 * 25 * 60 = 1,500,000 ms, which is 25 minutes.
     */
    val timeoutMs = 1000 * 25 * 60L

    /**
     * Set by sendPayload for payloads starting with "0c". It is cleared only in the fallback
     * branch of message 112941.
     */
    var coolSent = false

    /**
     * Created during field initialisation on the main thread, so its callbacks run on the main
     * looper.
     */
    val timeoutHandler = Handler()

    /**
     * Written only by replaceBackgroundFragment. ActivityHandler checks its type to choose how a
     * status byte array is decoded.
     */
    var currentFragment: Fragment? = null

    lateinit var hardwareInfo: HardwareInfo

    @JvmField
    var connectionService: DeviceConnectionService? = null

    lateinit var sharedPref: IrCodeStore
    @JvmField
    var remoteSender: DeviceConnection? = null

    @JvmField
    var selectedDeviceId = "1"

    @JvmField
    val devices = ArrayList<VirtualDevice>()

    // Handles messages coming from the device connection
    @JvmField
    var uiHandler: ActivityHandler? = null

    /**
     * Holds the views found once in onCreateViewHolder, so binding does not repeat findViewById.
     */
    inner class DeviceViewHolder(
        view: View,
        val nameText: TextView,
        val addLayout: LinearLayout,
        val contentLayout: LinearLayout,
        val iconView: ImageView,
        val locationText: TextView
    ) : RecyclerView.ViewHolder(view)

    @JvmField
    var deviceAdapter: DeviceAdapter? = null

    /**
     * Shows each VirtualDevice as a tile in the horizontal list. The tile matching
     * selectedDeviceId is drawn white on colorPrimary.
     */
    inner class DeviceAdapter constructor(val devices: ArrayList<VirtualDevice>) :
        RecyclerView.Adapter<DeviceViewHolder>() {

        /**
         * Always false, so the location label is always visible.
         */
        val hideLabel = false

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_remote_device, parent, false)
            val text = view.findViewById<TextView>(R.id.tvName)
            val add = view.findViewById<LinearLayout>(R.id.layoutAdd)
            val content = view.findViewById<LinearLayout>(R.id.layoutContent)
            val icon = view.findViewById<ImageView>(R.id.ivIcon)
            val location = view.findViewById<TextView>(R.id.tvDeviceLocation)
            return DeviceViewHolder(view, text, add, content, icon, location)
        }

        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
            // Reads the holder's current adapter position instead of the position parameter.
            val device = devices[holder.adapterPosition]
            val isSelected = selectedDeviceId == device.virtualDeviceId
            val text = holder.nameText
            val icon = holder.iconView
            val content = holder.contentLayout

            if (isSelected) {
                icon.setColorFilter(ContextCompat.getColor(this@ControlActivity, android.R.color.white), PorterDuff.Mode.SRC_ATOP)
                text.setTextColor(ContextCompat.getColor(this@ControlActivity, android.R.color.white))
                content.setBackgroundColor(ContextCompat.getColor(this@ControlActivity, R.color.colorPrimary))
            } else {
                icon.colorFilter = null
                content.setBackgroundResource(R.drawable.listitem_selector)
                text.setTextColor(ContextCompat.getColor(this@ControlActivity, android.R.color.black))
            }

            val add = holder.addLayout

            // An incomplete device shows only the add layout and hides its mode and temperature
            // text.
            if (device.isIncomplete()) {
                add.visibility = View.VISIBLE
                content.visibility = View.GONE
            } else {
                content.visibility = View.VISIBLE
                add.visibility = View.GONE
                text.text = "${device.stMode}\n${device.stTemp}"
            }

            val visibility = if (this.hideLabel) View.GONE else View.VISIBLE
            val location = holder.locationText
            location.visibility = visibility
            // The label shows the slot number minus one. For example, "3" becomes "Device 2" and
            // "1" becomes "Device " with an empty number. A non-numeric id prints a stack trace
            // and is shown unchanged.
            var deviceId = device.virtualDeviceId
            if (deviceId.isNotEmpty())
            {
                try {
                    val intValue = Integer.parseInt(device.virtualDeviceId)

                    if (intValue-1==0){
                        deviceId = ""
                    }else
                    {
                        deviceId = ( intValue-1).toString()
                    }
                }catch (ex : Exception)
                {
                    ex.printStackTrace()
                }


            }
            location.text = "Device ${deviceId}\n" + device.stSwing
            // A null stPower is treated as "0" when choosing the icon.
            icon.setImageResource(AcConstants.getIconRes(device.stPower ?: "0"))

            // The listener receives the activity, the bound device and this adapter.
            content.setOnClickListener(
                DeviceClickListener(
                    this@ControlActivity, device,this
                ))
        }

        override fun getItemCount(): Int = this.devices.size

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {

        }
    }


    val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            connectionService = (service as DeviceConnectionService.ConnectionBinder).service
            // The !! requires uiHandler to be set already. onCreate assigns it before calling
            // bindService, so this order must be kept.
            remoteSender = connectionService?.getConnection(androidx.activity.ExtenderPrefs.currentHardware(this@ControlActivity), uiHandler!!)
        }

        override fun onServiceDisconnected(arg0: ComponentName) {

        }
    }

    /**
     * currentFragment is recorded before the commit. commit() is asynchronous, so a status message
     * may see the new fragment before it is attached.
     */
    fun replaceBackgroundFragment(toFragment: Fragment) {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        currentFragment = toFragment
        transaction.replace(R.id.backgroundAV, toFragment, null)
        transaction.commit()
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control)
        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()?.show()


            sharedPref = IrCodeStore(this)

        // Builds the shared Room instance only when none exists. allowMainThreadQueries lets the
        // listByMacAddress call below run on the main thread.
        if (AppDatabase.instance == null) {
            synchronized(AppDatabase::class) {
                AppDatabase.instance = Room.databaseBuilder(
                    applicationContext,
                    AppDatabase::class.java, AppDatabase.DATABASE_NAME
                )
                    .allowMainThreadQueries()
                    .build()
            }
        }
        database = AppDatabase.instance!!


        // Get last selected device id
        hardwareInfo = androidx.activity.ExtenderPrefs.currentHardware(this)
        // The stored slot is read first, so an intent extra, when present, takes precedence.
        selectedDeviceId = sharedPref.getCurrentVirtualDeviceId()
        // The Dashboard and a widget launch name the slot in the "selectedDevice" extra.
        if (intent.hasExtra("selectedDevice")) selectedDeviceId = intent.getIntExtra("selectedDevice", 1).toString()

        // Load devices directly from database containing hardware ID
        devices.addAll(database.deviceCodeDao().listByMacAddress(hardwareInfo.macAddress))

        // Setup uiHandler
        uiHandler = ActivityHandler(this)

        var ar = getSharedPreferences("localData1", MODE_PRIVATE)
        var deviceId = androidx.activity.ExtenderPrefs.currentHardware(this).macAddress

        // Two lookups in "localData1": the MAC address finds a code key, and that key finds a JSON
        // record. If the record exists, it must contain every key read below, because org.json
        // getString and getInt throw JSONException when a key is absent.
        var ss=  getSharedPreferences("localData1", MODE_PRIVATE).getString("hardwareInfoCode-$deviceId","")
        var result = ar.getString("irCodeData-${ss ?: ""}","")
        if (result.isNullOrEmpty()==false){
            var jsonObject = JSONObject(result)
            var getErCodeData = jsonObject.getString("codeNum")
            var onData = jsonObject.getString("onData")
            var offData = jsonObject.getString("offData")

            var temp16 = jsonObject.getString("temp16")
            var temp17 = jsonObject.getString("temp17")
            var temp18 = jsonObject.getString("temp18")
            var temp19 = jsonObject.getString("temp19")
            var temp20 = jsonObject.getString("temp20")
            var temp21 = jsonObject.getString("temp21")
            var temp22 = jsonObject.getString("temp22")

            var temp23 = jsonObject.getString("temp23")
            var temp24 = jsonObject.getString("temp24")
            var temp25 = jsonObject.getString("temp25")
            var temp26 = jsonObject.getString("temp26")
            var temp27 = jsonObject.getString("temp27")
            var temp28 = jsonObject.getString("temp28")
            var temp29 = jsonObject.getString("temp29")
            var temp30 = jsonObject.getString("temp30")
            var temp31 = jsonObject.getString("temp31")

            var cool = jsonObject.getInt("cool")
            var heat = jsonObject.getInt("heat")
            var fan = jsonObject.getInt("fan")
            var dry = jsonObject.getInt("dry")
            var auto = jsonObject.getInt("auto")

        }
        // Update dialog view
        updateConnectionDialog(true, null)

        // Setup devices
        deviceAdapter = DeviceAdapter(devices)
        (findCachedView(R.id.rvDevice) as RecyclerView).let {
            // Horizontal, non-reversed layout: the devices scroll sideways.
            val layout = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            it.layoutManager = layout
            it.adapter = deviceAdapter
        }

        // Enqueue initialization tasks
        uiHandler?.postDelayed(ControlActivityTask(this, 2), 10L)


        for (i in 0 until devices.size) {
            val d = devices[i]
            if (d.virtualDeviceId == selectedDeviceId) {

            }
        }

        // Start service
        bindService(
            Intent(applicationContext, DeviceConnectionService::class.java),
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
    }


    /**
     * Holds the activity only weakly, so queued messages do not keep it alive. Messages that
     * arrive after it is finishing or destroyed are dropped.
     */
    class ActivityHandler constructor(activity: ControlActivity) : Handler() {
        val activityRef = WeakReference<ControlActivity>(activity)
        override fun handleMessage(msg: Message) {
            val activity = activityRef.get() ?: return
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }

            val args = msg.data

            // On connect it restarts the inactivity timer, sends three queries, then sends 402 for
            // the resolved slot. The reply to 402 triggers the status request below.
            if (msg.what == 901) { // Connected
                activity.resetTimeout()
                activity.updateConnectionDialog(false, null)

                // On connect, send messages
                activity.remoteSender?.sendCommand(11294)
                activity.remoteSender?.sendCommand(1016)
                activity.remoteSender?.sendCommand(112943)
                // selectedDeviceId must parse as Int here and in sendCommand/sendAcCommand, or
                // toInt() throws. A slot that is not listed falls back to the first device first.
                activity.getSelectedDevice()
                activity.remoteSender?.sendCommand(402, null, activity.selectedDeviceId.toInt())
            } else if (msg.what == 402) {


                // Answering 402 with 112941 asks for the status bytes, which are handled in the
                // 112941 branch.
                activity.remoteSender?.sendCommand(112941)
            } else if (msg.what == 112943) {
                // Formats with the default locale to one decimal, for example 23.46 gives "23.5".
                // Humidity is rounded up, so 45.2 gives 46, and a missing value gives 0.
                val tempValue = String.format("%.1f", args?.getDouble("acTemp"))
                val humidity = Math.ceil(args?.getDouble("acHum") ?: 0.0).toInt()
                val tvTempHum = activity.findCachedView(R.id.tvTempHum) as TextView
                tvTempHum.text = "$tempValue\u2103, $humidity%"
            } else if (msg.what == 1016) { // Battery status
                // The !! throws if the layout has no tvBattery view.
                activity.findCachedView(R.id.tvBattery)!!.let {
                    val str = args?.getString("battery")
                    (it as TextView).text = "Battery: " + str + "%"
                }
            } else if (msg.what == 112941) {
                // The acStatus extra must be present and must be a ByteArray, otherwise this line
                // throws.
                val state = args?.getSerializable("acStatus")!! as ByteArray
                if (activity.currentFragment is ControlFragment && !activity.coolSent) {
                    val acFrag = activity.currentFragment as ControlFragment?
                    val acState = AcStateCodec()
                    // ControlFragment handles only states of at most 4 bytes, and
                    // AcControlFragment only states longer than 4 bytes. A state of any other size
                    // is ignored.
                    if (state.size <= 4) {
                        val temp1 = acFrag!!.mainActivity
                        val sharedPref = IrCodeStore(temp1)
                        val hardwareID = androidx.activity.ExtenderPrefs.currentHardware(temp1).macAddress
                        // getSelectedDevice may rewrite selectedDeviceId. stSwing must be non-null
                        // here or !! throws.
                        val swing = temp1.getSelectedDevice().stSwing!!
                        acState.decodeState(state, sharedPref.getAcSummary(hardwareID, swing))
                        acFrag.applyStatus(acState, true)
                    }
                } else if (activity.currentFragment is AcControlFragment) {
                    val acFrag = activity.currentFragment as AcControlFragment?
                    val acState = AcStateCodec()
                    if (state.size > 4) {
                        val temp1 = acFrag!!.mainActivity
                        val sharedPref = IrCodeStore(temp1)
                        val hardwareID = androidx.activity.ExtenderPrefs.currentHardware(temp1).macAddress
                        val swing = temp1.getSelectedDevice().stSwing!!
                        acState.decodeState(state, sharedPref.getAcSummary(hardwareID, swing))
                        Log.d("PNDEBUG", "income temp " + acState.temperature)
                        acFrag.updateUi(acState, true)
                    }
                } else {
                    // With ControlFragment current and coolSent set, this skips the one status
                    // that follows a swing payload ("0c") and clears the flag.
                    activity.coolSent = false
                }
            } else {
                // 903 and 902 both cancel the inactivity task and update the dialog. Only 902 also
                // shows the disconnected dialog with finish and reconnect actions.
                val timeout = activity.timeoutHandler
                if (msg.what == 903) {
                    timeout.removeCallbacksAndMessages(null)
                    activity.updateConnectionDialog(true, null)

                } else if (msg.what == 902) { // OnDisconnected
                    timeout.removeCallbacksAndMessages(null)
                    activity.updateConnectionDialog(false, null)

                    activity.showDisconnectedDialog(FinishActivityAction(activity), ConnectDeviceAction(activity))
                }
            }
        }
    }

    /**
     * The loop continues after a match, so the last device with a matching id wins. With ids "1"
     * and "2" and a selection of "2", the second device is returned. With a selection of "5", the
     * placeholder is incomplete, so devices.first() is returned and selectedDeviceId becomes "1".
     */
    fun getSelectedDevice(): VirtualDevice {
        var selected = VirtualDevice()
        var result: VirtualDevice = selected
        for (d in devices) {
            if (d.virtualDeviceId == selectedDeviceId) {

                result =  d
                selected = result
                continue
            }
        }
        // A matched but incomplete device also falls back here. When nothing matched, the check
        // runs on the fresh VirtualDevice() placeholder. devices.first() throws on an empty list,
        // and selectedDeviceId is overwritten to keep later lookups consistent.
        if (selected.isIncomplete()) { // Default to first device
            result = devices.first()
            selectedDeviceId = result.virtualDeviceId
        }
        return result
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button acts as back. The help item opens a list of device actions.
        when (item!!.getItemId()) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_help -> {
                var ide = ListDialog(this)
                var items = ArrayList<DialogItem>()
                ide.setTitle("I would like to")
                ide.setNegativeButton(R.string.Cancel, HexFormatter.INSTANCE)
                // Each call to getSelectedDevice can change selectedDeviceId. "Edit Key" is left
                // out only when the device is powered off and its swing is not off.
                if (getSelectedDevice().isPowerOff() && !getSelectedDevice().isSwingOff()){

                }
                else
                {
                    items.add(DialogItem("Edit Key",ControlActivityTask(this,0)))

                }
                items.add(DialogItem("Edit Device", ControlNavigationTask(this,0)))
                items.add(DialogItem("Delete Device", ControlActivityTask(this,1)))
                ide.setItems(items)
                ide.show()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_faq, menu)
        return true
    }

    /**
     * Pending handler tasks are removed first so none run during teardown. The connection is
     * discarded only if the service connected, and then the service is unbound.
     */
    public override fun onDestroy() {
        uiHandler?.removeCallbacksAndMessages(null)
        timeoutHandler.removeCallbacksAndMessages(null)
        if (connectionService != null) {
            DeviceConnectionService.discardConnection(remoteSender, uiHandler!!)
        }
        unbindService(serviceConnection)
        super.onDestroy()
    }

    /**
     * The new intent is not stored or read here, so a "selectedDevice" extra in it does not change
     * selectedDeviceId.
     */
    override fun onNewIntent(intent: Intent) {
        showBackgroundView()
        invalidateOptionsMenu()
        super.onNewIntent(intent)
    }

    /**
     * Caches only successful lookups and is never cleared. The cached views therefore belong to
     * the layout set in onCreate.
     */
    val viewCache = LinkedHashMap<Int, View>()
    fun findCachedView(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Shows the fragment container and then posts ControlNavigationTask(this, 1) to run 10 ms
     * later.
     */
    fun showBackgroundView() {
        (findCachedView(R.id.backgroundAV) as ConstraintLayout).visibility = View.VISIBLE
        uiHandler?.postDelayed(ControlNavigationTask(this,1), 10L)
    }

    /**
     * Counts as activity, restarting the 25-minute timer, then sends 9909.
     */
    fun requestStatus() {
        resetTimeout()
        remoteSender?.sendCommand(9909)
    }

    fun sendPayload(payload: String) {
        // A payload starting with "0c" marks coolSent, so ActivityHandler skips the next
        // ControlFragment status.
        if (payload.startsWith("0c") && !coolSent) {
            // The flag is not set again while it is already set, so several "0c" payloads still
            // skip only one status.
            coolSent = true
        }
        Log.d("pnDebug", "to send: " + payload)
        resetTimeout()

        // Vibrates using VibrationUtil's effect on API 26 and later, and for 100 ms on older
        // versions.
        val v = application.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationUtil.createDefaultEffect())
        } else {
            v.vibrate(100)
        }

        // Sends the raw payload string under 112942. It is dropped if the connection is not ready
        // yet.
        remoteSender?.sendCommand(112942, payload)
    }

    /**
     * A null code still restarts the timer but sends nothing.
     */
    fun sendCommand(deviceCode: DeviceCode?) {
        resetTimeout()
        if (deviceCode == null) {
            return
        }
        resetTimeout()
        val v = application.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationUtil.createDefaultEffect())
        } else {
            v.vibrate(100)
        }

        // Sends 1301 with the numeric slot and the code's keyId. A non-numeric selectedDeviceId
        // makes toInt() throw.
        remoteSender?.sendCommand(1301, null, selectedDeviceId.toInt(), null, deviceCode.keyId)

    }

    fun sendAcCommand(code: DeviceCode?) {
        val v = application.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationUtil.createDefaultEffect())
        } else {
            v.vibrate(100)
        }

        // A learned key counts as activity too. A null code sends a null payload.
        resetTimeout()
        // buildCommand receives the selected device's power-off state. getSelectedDevice runs
        // before toInt(), so its fallback can change the slot that is sent.
        remoteSender?.sendCommand(2612, code?.buildCommand(getSelectedDevice().isPowerOff()), selectedDeviceId.toInt())
    }

    companion object {

        const val NONE = 0
    }
}
