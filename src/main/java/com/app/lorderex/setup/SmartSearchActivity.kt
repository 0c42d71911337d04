/*
 * Runs a step-by-step search for a matching infrared code set for the VirtualDevice passed in the
 * launching intent. onCreate reads the extras, wires the buttons to listener objects, shows a
 * connection dialog and binds DeviceConnectionService. Once bound, the service hands back a
 * DeviceConnection tied to an ActivityHandler, and that handler's messages drive everything after:
 * the first connected message starts the search off the UI thread, and later messages update a
 * progress bar, save the found device to AppDatabase and IrCodeStore, or switch the screen through
 * the states drawn by applyState. Most fields are @JvmField, so other classes that receive this
 * activity see them as plain Java fields.
 */
package com.app.lorderex.setup

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.ExtenderPrefs
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.IrCodeStore

import com.app.lorderex.R
import com.app.lorderex.connection.DeviceConnectionService
import com.app.lorderex.datastore.AppDatabase

import app.lorderex.ui.BaseDeviceActivity
import app.lorderex.ui.AcConstants

import app.remote.DeviceConnection
import app.api.IrCodeApi

import aircon.AcInfo
import aircon.DeviceCode
import aircon.DeviceFilter
import aircon.VirtualDevice

import app.setup.listeners.SmartSearchConnectAction
import app.setup.listeners.SmartSearchExitAction
import app.setup.listeners.SmartSearchRunnable
import app.setup.listeners.SmartSearchTask
import app.setup.listeners.SmartSearchClickListener
import app.setup.listeners.SmartSearchButtonListener

import app.lorderex.tasks.ActivityTaskRunnable
import app.lorderex.tasks.CallbackRunnable
import app.util.UiCallbackTask

import java.lang.ref.WeakReference

class SmartSearchActivity : BaseDeviceActivity() {
    @JvmField
    var remoteProfile: AcInfo? = null
    /**
     * Set from the "device" intent extra in onCreate. applyState and the 26015 branch read its
     * stSwing, stMode and stPower.
     */
    lateinit var irDevice: VirtualDevice
    /**
     * Bound in onCreate and unbound in onDestroy. onServiceConnected creates the handler before
     * calling getConnection because that handler is passed in, and onDestroy later passes the same
     * handler to discardConnection.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            // This cast needs the binder to be a DeviceConnectionService.ServiceBinder; any other
            // binder type throws ClassCastException here.
            connectionService = (iBinder as DeviceConnectionService.ServiceBinder).connectionService
            handler = ActivityHandler(this@SmartSearchActivity)
            val deviceConnectionService = connectionService
            connectionHandle = deviceConnectionService?.getConnection(
                ExtenderPrefs.currentHardware(
                    this@SmartSearchActivity
                ), handler
            )
        }

        // Nothing is reset on disconnect, so connectionService and connectionHandle keep their
        // last values.
        override fun onServiceDisconnected(componentName: ComponentName?) {}
    }
    @JvmField
    var commandSender: IrCodeApi? = null
    @JvmField
    var connectionHandle: DeviceConnection? = null
    lateinit var handler: ActivityHandler
    @JvmField
    var connectionService: DeviceConnectionService? = null
    /**
     * Starts true and is cleared on the first 901 message, so startSearch runs at most once for
     * each activity even if 901 arrives again.
     */
    private var searchPending = true
    val itemList = ArrayList<DeviceFilter?>()
    @JvmField
    var currentItem: DeviceFilter? = null
    @JvmField
    var statusText: String? = null
    @JvmField
    var lastCode: String? = null
    lateinit var appDB: AppDatabase
    /**
     * DeviceCode rows that the 26015 branch writes through deviceDao when pendingSave is false.
     * Each row gets the current hardware MAC address and virtual device id first.
     */
    @JvmField
    val entryList = ArrayList<DeviceCode>()
    /**
     * When true, the next 26015 message sends the stored AV codes instead of saving, and 260141
     * progress messages are ignored. The 26015 branch clears it before sending.
     */
    var pendingSave = false
    lateinit var sharedPref: IrCodeStore
    private lateinit var btnAnimation: Animation
    @JvmField
    var progressBar: ProgressBar? = null
    @JvmField
    var progressDialog: AlertDialog? = null
    @JvmField
    var progressText: TextView? = null
    @JvmField
    var deviceKey: String = ""
    /**
     * extraParam0 to extraParam3 hold the raw "s0" to "s3" intent extras and are null when an
     * extra is absent.
     */
    @JvmField
    var extraParam0: String? = null
    @JvmField
    var extraParam1: String? = null
    @JvmField
    var extraParam2: String? = null
    @JvmField
    var extraParam3: String? = null

    /**
     * appDB, sharedPref and commandSender are all set before bindService, so they exist before any
     * handler message can reach the 26015 branch that uses them.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_smart_search)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()
        // Precondition: the launching intent must carry a VirtualDevice under "device", or this
        // non-null cast throws.
        irDevice = intent.getSerializableExtra("device") as VirtualDevice
        extraParam0 = intent.getStringExtra("s0")
        extraParam1 = intent.getStringExtra("s1")
        extraParam2 = intent.getStringExtra("s2")
        extraParam3 = intent.getStringExtra("s3")
        this.appDB = AppDatabase.getInstance(this)
        this.sharedPref = IrCodeStore(this)
        this.commandSender = IrCodeApi(this)
        btnAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_button)
        showProgress(0, true)
        // Two listener classes are shared across the buttons, and the second argument picks the
        // action. btnTest, btnNo, ivRetry and ivDownload get SmartSearchClickListener 0 to 3;
        // btnYes, btnSkip and ivHome get SmartSearchButtonListener 0 to 2.
        findViewById<Button>(R.id.btnTest).setOnClickListener(SmartSearchClickListener(this, 0))
        findViewById<Button>(R.id.btnYes).setOnClickListener(SmartSearchButtonListener(this,0))
        findViewById<Button>(R.id.btnNo).setOnClickListener(SmartSearchClickListener(this, 1))
        findViewById<Button>(R.id.btnSkip).setOnClickListener(SmartSearchButtonListener(this,1))
        findViewById<ImageView>(R.id.ivRetry).setOnClickListener(SmartSearchClickListener(this, 2))
        findViewById<ImageView>(R.id.ivHome).setOnClickListener(SmartSearchButtonListener(this,2))
        findViewById<ImageView>(R.id.ivDownload).setOnClickListener(SmartSearchClickListener(this, 3))
        // The connection dialog stays up until a handler message hides it.
        updateConnectionDialog(true, null)
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(
            Intent(applicationContext, DeviceConnectionService::class.java),
            this.serviceConnection,
            BIND_AUTO_CREATE
        )
    }

    /**
     * Runs ActivityTaskRunnable with code 6 on AsyncTask's shared executor, so the work leaves the
     * UI thread. s is passed through unchanged and may be null.
     */
    fun sendCommand(s: String?) {
        showProgress(0, true)
        AsyncTask.execute(ActivityTaskRunnable(6, this, s))
    }

    /**
     * Called from the first 901 message. SmartSearchTask mode 0 runs on a background thread here,
     * while mode 1 of the same class is posted to the UI thread by the handler.
     */
    fun startSearch() {
        showProgress(0, true)
        AsyncTask.execute(SmartSearchTask(this, 0))
    }

    /**
     * Switches the screen by i. 0 hides everything and calls updateConnectionDialog(true, false);
     * 1 shows the intro and test controls without yes/no; 2 also shows yes and no; 3 shows only
     * the fail title with yes/no; 4 shows only layoutResult. Any other i only clears the btnTest
     * animation, which is cleared first in every case. Exceptions are printed and swallowed, so a
     * missing view leaves the screen partly updated.
     */
    fun applyState(i: Int) {
        try {
            findViewById<View>(R.id.btnTest).clearAnimation()
            if (i == 0) {
                findViewById<View>(R.id.btnYes).visibility = View.INVISIBLE
                findViewById<View>(R.id.btnNo).visibility = View.INVISIBLE
                findViewById<View>(R.id.btnSkip).visibility = View.INVISIBLE
                findViewById<View>(R.id.btnTest).visibility = View.INVISIBLE
                findViewById<View>(R.id.tvTitle).visibility = View.INVISIBLE
                findViewById<View>(R.id.tvIntro).visibility = View.INVISIBLE
                findViewById<View>(R.id.textView19).visibility = View.INVISIBLE
                findViewById<View>(R.id.layoutStatus).visibility = View.INVISIBLE
                findViewById<View>(R.id.layoutResult).visibility = View.INVISIBLE
                updateConnectionDialog(true, false)
            } else if (i == 1) {
                findViewById<View>(R.id.btnYes).visibility = View.INVISIBLE
                findViewById<View>(R.id.btnNo).visibility = View.INVISIBLE
                findViewById<View>(R.id.btnSkip).visibility = View.VISIBLE
                findViewById<View>(R.id.btnTest).visibility = View.VISIBLE
                findViewById<View>(R.id.tvIntro).visibility = View.VISIBLE
                findViewById<View>(R.id.textView19).visibility = View.VISIBLE
                findViewById<View>(R.id.layoutStatus).visibility = View.VISIBLE
                findViewById<View>(R.id.tvTitle).visibility = View.VISIBLE
                findViewById<View>(R.id.layoutResult).visibility = View.INVISIBLE
                updateConnectionDialog(false, null)
                // The animation restarts each time state 1 or 2 is applied, because it was cleared
                // at the top.
                findViewById<Button>(R.id.btnTest).startAnimation(btnAnimation)
            } else if (i == 2) {
                findViewById<View>(R.id.btnYes).visibility = View.VISIBLE
                findViewById<View>(R.id.btnNo).visibility = View.VISIBLE
                findViewById<View>(R.id.btnSkip).visibility = View.VISIBLE
                findViewById<View>(R.id.btnTest).visibility = View.VISIBLE
                findViewById<View>(R.id.tvTitle).visibility = View.VISIBLE
                findViewById<View>(R.id.tvIntro).visibility = View.VISIBLE
                findViewById<View>(R.id.layoutStatus).visibility = View.VISIBLE
                findViewById<View>(R.id.textView19).visibility = View.VISIBLE
                findViewById<View>(R.id.layoutResult).visibility = View.INVISIBLE
                findViewById<View>(R.id.layoutResult).visibility = View.INVISIBLE
                findViewById<Button>(R.id.btnTest).startAnimation(btnAnimation)
            } else if (i == 3) {
                findViewById<TextView>(R.id.tvTitle).text = getString(R.string.smart_search_fail)
                findViewById<View>(R.id.btnYes).visibility = View.VISIBLE
                findViewById<View>(R.id.btnNo).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvIntro).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.textView19).visibility = View.INVISIBLE
                findViewById<Button>(R.id.btnSkip).visibility = View.INVISIBLE
                findViewById<Button>(R.id.btnTest).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.layoutStatus).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.layoutResult).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                updateConnectionDialog(false, null)
            } else if (i == 4) {
                findViewById<Button>(R.id.btnYes).visibility = View.INVISIBLE
                findViewById<Button>(R.id.btnNo).visibility = View.INVISIBLE
                findViewById<Button>(R.id.btnSkip).visibility = View.INVISIBLE
                findViewById<Button>(R.id.btnTest).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tvIntro).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.textView19).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.layoutStatus).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.layoutResult).visibility = View.VISIBLE

                // Download is offered only when the found code matches neither stored hardware code
                val mEmail = ExtenderPrefs.currentHardware(this).macAddress
                // A missing key reads as an empty string. Example: with MAC address AA, if
                // hardwareInfoCode-AA equals irDevice.stSwing the grey export icon is shown;
                // otherwise hardwareInfoCodeAV-AA is compared the same way.
                val savedSwing =
                    sharedPref.prefs.getString("hardwareInfoCode-$mEmail", "") ?: ""
                if (!savedSwing.equals(irDevice.stSwing)) {
                    val mEmail2 = ExtenderPrefs.currentHardware(this).macAddress
                    val savedAvSwing =
                        sharedPref.prefs.getString("hardwareInfoCodeAV-$mEmail2", "") ?: ""
                    // The green download icon appears only when neither stored value equals
                    // stSwing.
                    if (!savedAvSwing.equals(irDevice.stSwing)) {
                        findViewById<ImageView>(R.id.ivDownload).setBackgroundResource(R.drawable.button_green)
                        findViewById<ImageView>(R.id.ivDownload).setImageResource(R.drawable.ic_download)
                    } else {
                        findViewById<ImageView>(R.id.ivDownload).setBackgroundResource(R.drawable.button_grey)
                        findViewById<ImageView>(R.id.ivDownload).setImageResource(R.drawable.ic_export)
                    }
                } else {
                    findViewById<ImageView>(R.id.ivDownload).setBackgroundResource(R.drawable.button_grey)
                    findViewById<ImageView>(R.id.ivDownload).setImageResource(R.drawable.ic_export)
                }
                updateConnectionDialog(false, null)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep it alive, and
     * drops every message once the activity is gone, finishing or destroyed. Handler() binds to
     * the looper of the thread that creates it. It is created in onServiceConnected, which runs on
     * the main thread, so handleMessage runs there too.
     */
    class ActivityHandler(activity: SmartSearchActivity) : Handler() {
        private val activityRef: WeakReference<SmartSearchActivity> =
            WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                val bundle = msg.data
                when (msg.what) {
                    // 903 shows the connection dialog again.
                    903 -> {
                        activity.updateConnectionDialog(true, null)
                    }
                    // 901 is logged as DEVICE_CONNECTED, hides the dialog, and starts the search
                    // only if searchPending is still set.
                    901 -> {
                        Log.d("DEVICE_CONNECTED", "DEVICE_CONNECTED")
                        activity.updateConnectionDialog(false, null)
                        if (activity.searchPending) {
                            activity.searchPending = false
                            activity.startSearch()
                        }
                    }
                    902 -> {
                        activity.updateConnectionDialog(false, null)
                        activity.updateConnectionDialog(false, null)
                        // Passes SmartSearchExitAction and SmartSearchConnectAction as the two
                        // actions of the disconnected dialog.
                        activity.showDisconnectedDialog(SmartSearchExitAction(activity), SmartSearchConnectAction(activity))
                    }
                    26 -> {
                        activity.updateConnectionDialog(false, null)
                    }
                    // 26015 has two outcomes. With pendingSave set, it clears the flag, shows the
                    // progress dialog reset to 0%, sends command 260112 with the stored AV codes
                    // and returns. Without pendingSave, it saves the found device.
                    26015 -> {
                        if (activity.pendingSave) {
                            activity.pendingSave = false
                            // Reads the AV codes stored under the current virtual device id and
                            // deviceKey, using the hardware's isBw8613Model flag.
                            var codeList = activity.sharedPref.loadAvCodes(activity.sharedPref.getCurrentVirtualDeviceId(), activity.deviceKey, ExtenderPrefs.currentHardware(activity).isBw8613Model)

                            activity.runOnUiThread(SmartSearchTask(activity, 1))
                            activity.progressText?.text = "0%"
                            activity.progressBar?.setProgress(0)

                            // toIntOrNull gives null when the current virtual device id is not
                            // numeric.
                            activity.connectionHandle?.sendCommand(260112, null,
                                activity.sharedPref.getCurrentVirtualDeviceId().toIntOrNull(), codeList, null)

                            return
                        }
                        // Save path: preferences first, then the database rows, then
                        // SmartSearchRunnable mode 1.
                        activity.progressDialog?.dismiss()
                        val list: List<String?> = AcConstants.supported
                        val device: VirtualDevice = activity.irDevice
                        val mEmail = ExtenderPrefs.currentHardware(activity).macAddress
                        val stSwing = device.stSwing
                        val stMode = device.stMode

                        val stPower = device.stPower

                        // Which preference writer runs depends only on whether stPower is one of
                        // AcConstants.supported.
                        if (list.contains(device.stPower)) {
                            activity.sharedPref.saveHardwareInfoCode(mEmail, stSwing!!, stMode!!, stPower!!)

                        }else {
                            activity.sharedPref.saveHardwareInfoCodeAv(mEmail, stSwing!!, stMode!!, stPower!!)
                        }

                        // Only when the current virtual device id is "1" are the learned codes
                        // stored for this MAC address cleared before the new device is saved.
                        if (activity.sharedPref.getCurrentVirtualDeviceId() == "1") {
                            activity.sharedPref.clearLearnedCodes(ExtenderPrefs.currentHardware(activity)!!.macAddress, activity.sharedPref.getCurrentVirtualDeviceId())
                        }
                        activity.irDevice.setMacAddress(ExtenderPrefs.currentHardware(activity).macAddress)
                        activity.irDevice.virtualDeviceId = activity.sharedPref.getCurrentVirtualDeviceId()
                        activity.irDevice.stSwing = activity.deviceKey
                        // irDevice goes through deviceCodeDao, while each DeviceCode in entryList
                        // goes through deviceDao.
                        activity.appDB.deviceCodeDao().insert(activity.irDevice)
                        for (deviceCode in activity.entryList) {
                            deviceCode.setMacAddress(ExtenderPrefs.currentHardware(activity).macAddress)
                            deviceCode.virtualDeviceId = activity.sharedPref.getCurrentVirtualDeviceId()
                            activity.appDB.deviceDao().insert(deviceCode)
                        }
                        // Posted only after all database inserts in this branch have been issued.
                        activity.runOnUiThread(SmartSearchRunnable(activity,1))
                    }
                    // 260141 is ignored while pendingSave is still set. Otherwise it opens the
                    // progress dialog through SmartSearchTask mode 1 if the dialog is not showing,
                    // then reads "progress" from the bundle, which is 0 when the key is missing.
                    // Example: progress 40 sets the bar to 40 and the text to "40%".
                    260141 -> {
                        if (activity.pendingSave) {
                            return
                        }
                        if (activity.progressDialog == null || !activity.progressDialog!!.isShowing) {
                            activity.runOnUiThread(SmartSearchTask(activity,1))
                        }
                        val progress = bundle.getInt("progress")
                        activity.progressBar?.setProgress(progress)
                        activity.progressText?.text = progress.toString() + "%"
                    }
                    // 260151 dismisses the progress dialog, ignoring any exception from dismiss,
                    // then posts SmartSearchRunnable mode 0.
                    260151 -> {
                        try {
                            activity.progressDialog?.dismiss()
                        } catch (_: java.lang.Exception) {
                        }

                        activity.runOnUiThread(SmartSearchRunnable(activity,0))
                    }
                }
            }
        }
    }

    /**
     * Queued messages are removed first so none reach the handler during teardown.
     * discardConnection runs only if the service connected. Any exception is printed so that
     * super.onDestroy still runs.
     */
    protected override fun onDestroy() {
        try {
            if (::handler.isInitialized) handler.removeCallbacksAndMessages(null)
            connectionService?.let { DeviceConnectionService.discardConnection(connectionHandle, handler) }
            unbindService(serviceConnection)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's up arrow behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * With show true this posts CallbackRunnable(i, 1, this); with false it posts
     * UiCallbackTask(i, 4, this). Both go through runOnUiThread, so this can be called from any
     * thread.
     */
    fun showProgress(i: Int, show: Boolean) {
        if (show) {
            runOnUiThread(CallbackRunnable(i,1,this))
        } else {
            runOnUiThread(UiCallbackTask(i,4,this))
        }
    }

    companion object {
        const val DEFAULT_PROGRESS = 0
    }
}
