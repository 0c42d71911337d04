/*
 * Drives a screen that steps through candidate IR codesets for a virtual device and, once a
 * codeset is accepted, stores it. onCreate reads the VirtualDevice from the launching intent and
 * shows the loading dialog. It then starts a TestSearchTask in the background and binds
 * DeviceConnectionService. When that service connects, a connection for the current hardware is
 * opened with ActivityHandler as its message target. ActivityHandler updates the progress views,
 * and on the completion message it writes codes to IrCodeStore and inserts the device and every
 * pendingDevices entry into AppDatabase. CodesetAdapter draws the devices list as numbered buttons
 * whose look depends on selectedPosition and usedCodes.
 */
package com.app.lorderex.setup

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.ExtenderPrefs
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.IrCodeStore
import androidx.recyclerview.widget.RecyclerView
import app.api.IrCodeApi
import app.lorderex.ui.AcConstants
import app.lorderex.ui.ClickHandler
import app.lorderex.ui.LoadingDialog
import app.remote.DeviceConnection
import app.setup.listeners.ActivityClickListener
import app.setup.listeners.DialogRunnable
import app.setup.listeners.TestCodeClickListener
import app.setup.listeners.TestSearchRunnable
import app.setup.listeners.TestSearchTask
import app.window.VibrationUtil
import aircon.DeviceCode
import aircon.DeviceInfo
import com.app.lorderex.R
import com.app.lorderex.connection.DeviceConnectionService
import com.app.lorderex.datastore.AppDatabase
import aircon.VirtualDevice
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import java.lang.ref.WeakReference

class TestSearchActivity : AppCompatActivity() {

    companion object {
        /**
         * Starting value of selectedPosition, so the first codeset button is drawn as selected
         * before any click.
         */
        const val initialValue = 0

        @JvmStatic
        fun showLoading(activity: TestSearchActivity, show: Boolean) {
            Log.d("jdoedebug", "showLoading:$show")
            activity.runOnUiThread(
                DialogRunnable(
                    show,
                    activity,
                    1
                )
            )
        }
    }


    /**
     * Set from the "device" intent extra in onCreate; an absent or differently typed extra makes
     * that cast throw.
     */
    lateinit var irDevice: VirtualDevice
    lateinit var bleHelper: IrCodeApi
    /**
     * Both stay null until onServiceConnected runs; calls through irSender use ?. and do nothing
     * until then.
     */
    var connectionService: DeviceConnectionService? = null
    var irSender: DeviceConnection? = null
    lateinit var sharedPref: IrCodeStore

    lateinit var appDB: AppDatabase
    @JvmField
    var progressBar: ProgressBar? = null
    @JvmField
    var progressText: TextView? = null
    @JvmField
    var progressDialog: AlertDialog? = null

    @JvmField
    val devices = ArrayList<DeviceInfo>()
    lateinit var handler: ActivityHandler
    var firstConnection = true

    @JvmField
    var selectedPosition = initialValue
    /**
     * Device ids compared against DeviceInfo.deviceId in onBindViewHolder; a matching row is drawn
     * with the grey background at full alpha.
     */
    @JvmField
    val usedCodes = ArrayList<String>()


    lateinit var loadingDialog: LoadingDialog
    /**
     * Filled lazily by findCachedView, keyed by view id.
     */
    val viewCache = LinkedHashMap<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_search)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()

        irDevice = intent.getSerializableExtra("device") as VirtualDevice

        appDB = AppDatabase.getInstance(this)
        sharedPref = IrCodeStore(this)
        loadingDialog = LoadingDialog(this)
        val json = "application/json; charset=utf-8".toMediaTypeOrNull()!!
        val button = AnimationUtils.loadAnimation(this, R.anim.anim_button)
        bleHelper = IrCodeApi(this)
        // The loading dialog is shown before the first background search starts, so it covers that
        // search.
        showLoading(this, true)
        handler = ActivityHandler(this)

        AsyncTask.execute(TestSearchTask(this, 0))

        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later in
        // serviceConnection on the main thread.
        val intent = Intent(applicationContext, DeviceConnectionService::class.java)
        bindService(
            intent,
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )

        findCachedView<Button>(R.id.btnNo).setOnClickListener(
            ActivityClickListener(
                3, this
            )
        )

        findCachedView<Button>(R.id.btnYes).setOnClickListener(ClickHandler(7, this))
    }


    /**
     * Runs on the UI thread; handler is created in onCreate, so this may run before the service
     * has connected.
     */
    fun restartSearch() {
        showLoading(
            this,
            true
        )
        val runnableCode = TestSearchTask(
            this,
            4
        )
        // Handler() binds to the main looper here, so this task runs on the main thread one second
        // later. The task below starts at once on AsyncTask's executor, and neither waits for the
        // other.
        handler.postDelayed(runnableCode, 1000L)
        AsyncTask.execute(
            TestSearchTask(
                this, 3
            )
        )
    }


    val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(
            className: ComponentName?,
            service: IBinder?
        ) {
            val serviceBinder =
                service as DeviceConnectionService.ConnectionBinder
            connectionService = serviceBinder.service
            // A fresh ActivityHandler replaces the one made in onCreate. onDestroy clears
            // callbacks and messages only on whichever instance is current at that time.
            handler = ActivityHandler(this@TestSearchActivity)
            // The connection is chosen by the hardware currently stored in ExtenderPrefs, and its
            // messages go to the new handler.
            irSender = connectionService?.getConnection(
                ExtenderPrefs.currentHardware(this@TestSearchActivity), handler
            )
        }

        // connectionService and irSender keep their last values after a disconnect.
        override fun onServiceDisconnected(arg0: ComponentName?) {
        }
    }


    fun sendStopCommand() {
        irSender?.sendCommand(9909)
    }

    /**
     * DeviceCode entries written to deviceDao when the completion message arrives, each stamped
     * with the current MAC address and virtual device id.
     */
    var pendingDevices = ArrayList<DeviceCode>()

    /**
     * Holds the activity weakly, so messages still queued after the activity finishes neither keep
     * it alive nor touch it. Both construction sites run on the main thread, so handleMessage runs
     * there too.
     */
    class ActivityHandler constructor(
        activity: TestSearchActivity
    ) :
        Handler() {
        private val activityRef: WeakReference<TestSearchActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            // If activity is no longer valid, don't do anything.
            if (activity == null || activity.isFinishing || activity.isDestroyed) return
            val bundle = msg.data
            when (msg.what) {
                901 -> {
                    Log.d("DEVICE_CONNECTED", "DEVICE_CONNECTED")
                    // Only the first connect message changes the flag; later ones leave it false.
                    if (activity.firstConnection) {
                        activity.firstConnection = false
                    }
                }

                26 -> {
                }

                // progress update
                260141 -> {
                    // The progress dialog is opened through TestSearchRunnable only when it is not
                    // already showing, so repeated updates do not reopen it.
                    if (activity.progressDialog == null || activity.progressDialog?.isShowing == false) {
                        activity.runOnUiThread(TestSearchRunnable(activity, 0))
                    }
                    // getInt gives 0 when the key is absent; a value of 42 sets the bar to 42 and
                    // the label to "42%".
                    val progress = bundle?.getInt("progress")!!
                    activity.progressBar?.progress = progress
                    activity.progressText?.text = "$progress%"
                }

                // transfer finished: store the device and its codes
                26015 -> {
                    activity.progressDialog?.dismiss()
                    val irDevice = activity.irDevice
                    // The power code decides which save method is used; stSwing, stMode and
                    // stPower must all be non-null, or !! throws.
                    if (irDevice.stPower in AcConstants.supported) {
                        activity.sharedPref.saveHardwareInfoCode(
                            ExtenderPrefs.currentHardware(activity).macAddress,
                            irDevice.stSwing!!,
                            irDevice.stMode!!,
                            irDevice.stPower!!
                        )
                    } else {
                        activity.sharedPref.saveHardwareInfoCodeAv(
                            ExtenderPrefs.currentHardware(activity).macAddress,
                            irDevice.stSwing!!,
                            irDevice.stMode!!,
                            irDevice.stPower!!
                        )
                    }
                    // The device and all pending codes are inserted synchronously on the main
                    // thread, and all of them are stamped with the same MAC address and virtual
                    // device id.
                    irDevice.macAddress = ExtenderPrefs.currentHardware(activity).macAddress
                    irDevice.virtualDeviceId = activity.sharedPref.getCurrentVirtualDeviceId()
                    activity.appDB.deviceCodeDao().insert(irDevice)
                    for (code in activity.pendingDevices) {
                        code.macAddress = ExtenderPrefs.currentHardware(activity).macAddress
                        code.virtualDeviceId = activity.sharedPref.getCurrentVirtualDeviceId()
                        activity.appDB.deviceDao().insert(code)
                    }
                    // This call already runs on the UI thread, so runOnUiThread runs the task
                    // immediately rather than queuing it.
                    activity.runOnUiThread(
                        TestSearchTask(
                            activity,
                            1
                        )
                    )
                }
            }
        }
    }


    val emptyText: String = ""



    fun sendDeviceCommand(selectedDevice: DeviceCode?) {
        // A null selection returns before the vibration, so no feedback is given.
        if (selectedDevice == null) return
        val vibrator =
            application.getSystemService(VIBRATOR_SERVICE) as Vibrator
        // VibrationEffect needs API 26; older devices use the deprecated 100 ms duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationUtil.createDefaultEffect())
        } else {
            vibrator.vibrate(100L)
        }
        // Skipped when the service has not connected yet, but the vibration above has already
        // happened.
        irSender?.sendCommand(261, selectedDevice.irData)
    }


    /**
     * Inner class that reads the activity's selectedPosition and usedCodes at bind time, so
     * changing either needs a notify call before the buttons redraw.
     */
    inner class CodesetAdapter(private val devices: ArrayList<DeviceInfo>) :
        RecyclerView.Adapter<CodesetAdapter.CodesetViewHolder>() {

        inner class CodesetViewHolder(itemView: View, val codeButton: Button) :
            RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): CodesetViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view: View =
                inflater.inflate(R.layout.item_test_code_number, parent, false)
            val codeButton = view.findViewById<View>(R.id.btnText) as Button
            return CodesetViewHolder(
                view,
                codeButton
            )
        }

        fun release() {}


        override fun onBindViewHolder(
            holder: CodesetViewHolder,
            position: Int
        ) {
            val deviceInfo = devices[holder.adapterPosition]
            // Labels are 1-based: adapter position 0 shows "Codeset - 1".
            val codesetNumber = holder.adapterPosition + 1
            val buttonText = "Codeset - $codesetNumber"
            holder.codeButton.text = buttonText
            val buttonBackground: Int
            // Selection takes priority over usedCodes. A selected row is opaque with the normal
            // background, a used row is opaque and grey, and any other row is faded to 0.3 alpha.
            if (selectedPosition == holder.adapterPosition) {
                buttonBackground = R.drawable.layout_wifi_control_button
                holder.codeButton.alpha = 1f
            } else if (usedCodes.contains(deviceInfo.deviceId)) {
                buttonBackground = R.drawable.layout_wifi_control_button_grey
                holder.codeButton.alpha = 1f
            } else {
                buttonBackground = R.drawable.layout_wifi_control_button
                holder.codeButton.alpha = 0.3f
            }
            holder.codeButton.setBackgroundResource(buttonBackground)
            // The listener gets the holder and this adapter, so it can read the clicked position
            // and refresh the list.
            holder.codeButton.setOnClickListener(TestCodeClickListener(this@TestSearchActivity, holder, deviceInfo, this))
        }

        override fun getItemCount(): Int {
            return devices.size
        }
    }

    fun showFragment(fragment: Fragment?) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // A null fragment throws here through !!; commit schedules the replacement rather than
        // running it at once.
        fragmentTransaction.replace(R.id.container, fragment!!)
        fragmentTransaction.commit()
    }

    override fun onDestroy() {
        try {
            // the handler only exists once the service has connected
            if (::handler.isInitialized) {
                handler.removeCallbacksAndMessages(null)
                DeviceConnectionService.discardConnection(irSender, handler)
            }
            // unbindService throws if the service is not bound; the catch keeps super.onDestroy
            // reachable.
            unbindService(serviceConnection)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun <T : View?> findCachedView(id: Int): T {
        var view = viewCache[id]
        // Missing views are not cached, so a failed lookup is repeated on each call; the null
        // return is allowed because T is nullable.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
                return view as T
            }
        } else {
            return viewCache[id] as T
        }
        return null as T
    }
}
