/*
 * Guides learning one key of a virtual AC device over a connection obtained from
 * DeviceConnectionService, which onCreate binds after showing the connection dialog. When the
 * service connects, a LearnKeyHandler is created and passed to getConnection; the handler turns
 * numbered messages into UI changes. These include connection dialog updates, enabling or
 * disabling the Learn and No Remote buttons, a low-battery notice, and a test dialog for the
 * learned key. On message 1016 it sends a command built from the key's id or mode code in hex.
 * onDestroy clears queued messages, discards the connection and unbinds.
 */
package com.app.lorderex.setup

import androidx.core.view.isVisible
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import aircon.DeviceCode
import aircon.VirtualDevice
import androidx.activity.ActionRunnable
import androidx.activity.ExtenderPrefs
import androidx.lifecycle.IrCodeStore
import com.app.lorderex.R
import com.app.lorderex.connection.DeviceConnectionService
import com.app.lorderex.datastore.AppDatabase
import app.ui.dialogs.ImageNoticeDialog
import app.ui.dialogs.TestKeyClickListener
import app.ui.dialogs.TestKeyDialog
import app.setup.listeners.ActivityClickListener
import app.setup.listeners.LearnKeyConnectAction
import app.setup.listeners.LearnKeyFinishAction
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import app.remote.DeviceConnection
import app.remote.TimeoutRunnable
import app.lorderex.ui.BaseDeviceActivity
import app.lorderex.ui.ClickHandler
import app.util.LearnKeyTask
import java.lang.ref.WeakReference

class LearnKeyActivity : BaseDeviceActivity() {

    lateinit var handler: LearnKeyHandler
    @JvmField
    var deviceService: DeviceConnectionService? = null
    lateinit var viewModel: IrCodeStore

    /**
     * Stays null until the service connects, and may still be null afterwards; every send goes
     * through ?.let, so with no connection nothing is sent.
     */
    var connectionHandle: DeviceConnection? = null
    lateinit var irDevice: VirtualDevice
    @JvmField
    var isEdit = false

    @JvmField
    var deviceCode = DeviceCode()
    lateinit var database: AppDatabase

    private var commands = arrayListOf<String>()
    private lateinit var mediaType: MediaType
    @JvmField
    var sourceFlag = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learn_key)

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar!!.show()
        }

        // Both extras are required: casting a missing extra to these non-null types throws, so
        // callers must pass "device" and "deviceCode".
        irDevice = (intent.getSerializableExtra("device") as VirtualDevice)
        deviceCode = (intent.getSerializableExtra("deviceCode") as DeviceCode)
        isEdit = (intent.getBooleanExtra("isEdit", false))
        sourceFlag = (intent.getIntExtra("from", 0))

        database = AppDatabase.getInstance(applicationContext)

        viewModel = run {
            IrCodeStore(this)
        }

        mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()!!

        // The connection dialog is shown before binding, and later messages 901, 26, 902 and 903
        // hide or show it.
        updateConnectionDialog(true, null)
        val intent = Intent(applicationContext, DeviceConnectionService::class.java)
        bindService(intent, serviceConnection, BIND_AUTO_CREATE)

        findViewById<Button>(R.id.btnLearn).setOnClickListener(ClickHandler(3, this))
    }

    override fun onDestroy() {
        try {
            // Removing queued messages first stops any pending message from reaching the handler
            // while the activity is torn down.
            if (::handler.isInitialized) handler.removeCallbacksAndMessages(null)
            if (deviceService != null) {
                DeviceConnectionService.discardConnection(connectionHandle, handler)
            }
            // unbindService throws if the bind never took effect, and the surrounding catch keeps
            // super.onDestroy() reachable.
            unbindService(serviceConnection)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        super.onDestroy()
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
    /**
     * Passing true gives both buttons the disabled background and turns them off; passing false
     * restores the normal background and turns them on.
     */
    private fun setLearnButtonsEnabled(enable: Boolean) {
        if (enable) {
            this.findViewById<Button>(R.id.btnLearn).setBackgroundResource(R.drawable.button_normal_disable)
            this.findViewById<Button>(R.id.btnNoRemote).setBackgroundResource(R.drawable.button_normal_disable)
            findViewById<Button>(R.id.btnLearn).isEnabled = false
            findViewById<Button>(R.id.btnNoRemote).isEnabled = false
        } else {
            findViewById<Button>(R.id.btnLearn).setBackgroundResource(R.drawable.button_normal)
            findViewById<Button>(R.id.btnNoRemote).setBackgroundResource(R.drawable.button_normal)
            findViewById<Button>(R.id.btnLearn).isEnabled = true
            findViewById<Button>(R.id.btnNoRemote).isEnabled = true
        }
    }
    /**
     * The no-argument Handler uses the looper of the creating thread, here the main thread that
     * delivers ServiceConnection callbacks.
     */
    class LearnKeyHandler(activity: LearnKeyActivity) : Handler() {
        /**
         * A weak reference keeps queued messages from holding the activity in memory; messages
         * arriving after collection are dropped.
         */
        private val activityRef: WeakReference<LearnKeyActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get() ?: return
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val bundle = msg.data
            when (msg.what) {
                112301 -> {
                    var commandCode = ""
                    activity.setLearnButtonsEnabled(false)
                    val testDialog = TestKeyDialog(activity)
                    val hwInfo = activity.irDevice
                    val deviceCode = activity.deviceCode
                    testDialog.keyName?.isVisible = true
                    // The mode line is added only when the device reports power off. Key ids "2"
                    // to "15" prefix "COOL MODE" and "16" to "29" prefix "HEAT MODE"; the two
                    // lists do not overlap, so at most one line is added.
                    if (hwInfo.isPowerOff()) {
                        if (listOf("2","3","4","5","6","7","8","9","10", "11","12","13","14","15").contains(deviceCode.keyId)) {
                            commandCode += "COOL MODE\n"
                        }

                        if (listOf("16","17","18","19","20","21","22","23","24", "25","26","27","28","29").contains(deviceCode.keyId)) {
                            commandCode += "HEAT MODE\n"
                        }
                    }

                    // stPower is asserted non-null, so a device without a power state throws here.
                    testDialog.keyName?.text = commandCode.plus(deviceCode.describeState(testDialog.keyName!!.context, hwInfo.stPower!!)
                    )
                    testDialog.fanLabel?.isVisible = false
                    testDialog.modeLabel?.isVisible = false
                    testDialog.tempLabel?.isVisible = false
                    testDialog.fanContent?.isVisible = false
                    testDialog.modeContent?.isVisible = false
                    testDialog.tempContent?.isVisible = false

                    testDialog.setTitle("Test Learned Key")
                    testDialog.setMessage("Current command of testing")
                    // The yes button runs LearnKeyTask with this message's data bundle, so results
                    // arriving in the 112301 message flow on to it.
                    testDialog.yesButton?.setOnClickListener(TestKeyClickListener(LearnKeyTask(1, activity, bundle), testDialog, 0))
                    testDialog.noButton?.setOnClickListener(TestKeyClickListener(TimeoutRunnable(1), testDialog, 1))
                    testDialog.imageButton?.setOnClickListener(
                        ActivityClickListener(6,
                        ActionRunnable(12, activity))
                    )
                    testDialog.show()
                }
                1016 -> {
                    val batteryLevel = bundle?.getString(
                        "battery"
                    )
                    // A missing "battery" entry counts as 100, so no warning is shown.
                    var battery: Int = batteryLevel?.toInt() ?: 100
                    // At 20 or below the notice is shown and the method returns before any command
                    // is sent.
                    if (battery <= 20) {
                        val dialog = ImageNoticeDialog(activity)
                        dialog.setTitle("Notice")
                        dialog.hideImage()
                        dialog.messageView?.let {
                            it.isVisible = true
                            it.text = dialog.context.getString(R.string.alert_msg_batteryWarningLow)
                        }
                        dialog.setPositiveButton("OK")
                        dialog.show()
                        return
                    }
                    if(activity.irDevice.isPowerOff()) {
                        // The key id is rendered as lowercase hex padded to two digits, e.g. keyId
                        // "10" gives "a", then "0a", and the payload "190a".
                        var command = activity.deviceCode.keyId!!.toInt().toString(16)
                        if (command.length <= 1) {
                            command = "0${command}"
                        }
                        activity.connectionHandle?.let {
                            DeviceConnection.sendCommand(
                                it, 112302,
                                "19$command",
                                (activity.getSharedPreferences("localData1", Context.MODE_PRIVATE).
                                getString("CurrentVirtualDeviceId", "") ?: "").toInt(),
                                null, null, 120
                            )
                        }
                    } else {
                        // The same two-digit hex padding applies to the mode code, e.g. mode code
                        // 5 gives "05" and payload "1A05".
                        var command = activity.deviceCode.getModeCode().toInt().toString(16)
                        if (command.length <= 1) {
                            command = "0${command}"
                        }
                        activity.connectionHandle?.let {
                            DeviceConnection.sendCommand(
                                it, 112302,
                                "1A$command",
                                (activity.getSharedPreferences("localData1", Context.MODE_PRIVATE).
                                getString("CurrentVirtualDeviceId", "") ?: "").toInt(),
                                null, null, 120
                            )
                        }
                    }
                }
                // Because of the inverted parameter in setLearnButtonsEnabled, 1123011 disables
                // both buttons and 1123012 enables them.
                1123011 -> {
                    activity.setLearnButtonsEnabled(true)
                }
                1123012 -> {
                    activity.setLearnButtonsEnabled(false)
                }
                901 -> {
                    Log.d("DEVICE_CONNECTED", "DEVICE_CONNECTED")
                    activity.updateConnectionDialog(false, null)
                }
                26 -> {
                    activity.updateConnectionDialog(false, null)
                }
                902 -> {
                    activity.updateConnectionDialog(false, null)
                    activity.updateConnectionDialog(false, null)
                    // The finish and connect actions are handed to the base class's disconnected
                    // dialog for its two choices.
                    activity.showDisconnectedDialog(
                        LearnKeyFinishAction(activity),
                        LearnKeyConnectAction(activity)
                    )
                }
                903 -> {
                    activity.updateConnectionDialog(true, null)
                }
            }
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            val binder = iBinder as DeviceConnectionService.ServiceBinder
            this@LearnKeyActivity.deviceService = binder.getService()
            handler = LearnKeyHandler(this@LearnKeyActivity)
            // The handler is created before getConnection so connection messages have a receiver.
            // The hardware choice comes from ExtenderPrefs.currentHardware.
            this@LearnKeyActivity.connectionHandle = deviceService?.getConnection(ExtenderPrefs.currentHardware(this@LearnKeyActivity), handler)
        }
        // Nothing is reset here, so deviceService keeps its old value after an unexpected
        // disconnect.
        override fun onServiceDisconnected(componentName: ComponentName?) {}
    }
}
