/*
 * Drives a firmware-upgrade screen for the current extender hardware. It binds
 * DeviceConnectionService and opens a connection whose replies come back as Handler messages,
 * while the screen switches between a start layout and a progress layout. ActivityHandler takes
 * the first connection's replies: it asks for the firmware version, stores it in hardwareInfo and
 * the database, and offers to close the screen when no upgrade is needed. UpgradeHandler runs a
 * chain of commands in which each reply triggers the next, then restores stored device codes and
 * reports completion. DeviceController callbacks are moved onto the UI thread through task
 * objects, and the busy flag holds back navigation and ActivityHandler's disconnect dialog.
 */
package com.app.lorderex.ota

import aircon.AcCodeGenerator
import aircon.HardwareInfo
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ExtenderPrefs
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.IrCodeStore
import com.app.lorderex.R
import com.app.lorderex.connection.DeviceConnectionService
import com.app.lorderex.datastore.AppDatabase
import dfu.BaseDeviceController
import dfu.DeviceController
import app.ui.dialogs.ImageDialog
import firmware.image.ImageLoader
import firmware.model.ImageRequest
import ota.OtaManager
import ota.OtaRetryListener
import app.ota.OtaStatusTask
import app.prefs.PreferenceStore
import app.remote.DeviceConnection
import app.section.DownloadProgress
import app.lorderex.tasks.ActivityTaskRunnable
import app.lorderex.ui.BaseDeviceActivity
import app.lorderex.ui.ClickHandler
import app.lorderex.ui.DialogClickListener
import app.util.UiCallbackTask
import java.lang.ref.WeakReference
import java.util.HashMap

class OTAActivity : BaseDeviceActivity() {
    /**
     * Registered with connectionListener in onCreate; onDestroy aborts and closes it.
     */
    @JvmField
    var bleClient: DeviceController? = null
    @JvmField
    var service: DeviceConnectionService? = null
    /**
     * Connection returned by the bound service for activityHandler; both handlers send their
     * commands through it, so it is null and those calls do nothing until onServiceConnected has
     * run.
     */
    @JvmField
    var otaSession: DeviceConnection? = null

    @JvmField
    var activityHandler: ActivityHandler? = null
    lateinit var downloadAllDeviceCodeHandler: UpgradeHandler
    lateinit var appDB: AppDatabase
    /**
     * Filled from the 1131 reply in ActivityHandler and passed to needsFirmwareUpgrade in
     * UpgradeHandler's 198 step; it stays empty when no version has arrived.
     */
    @JvmField
    var firmwareVersion = ""

    lateinit var hardwareInfo: HardwareInfo
    @JvmField
    var otaStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ota)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()
        setLayoutState(1)
        intent.getStringExtra("macAddress")
        hardwareInfo = ExtenderPrefs.currentHardware(this)

        appDB = AppDatabase.getInstance(applicationContext)!!
        activityHandler = ActivityHandler(this)
        downloadAllDeviceCodeHandler = UpgradeHandler(this)

        // Double-checked creation: the outer test skips the lock once the singleton exists, and
        // the inner test stops two threads that both passed the first test from each creating one.
        // It must run before the preference read below, which dereferences the instance with !!.
        if (OtaManager.instance == null) {
            synchronized(OtaManager::class.java) {
                if (OtaManager.instance == null) {
                    OtaManager.instance = OtaManager(applicationContext)
                }
            }
        }
        bleClient = DeviceController.getInstance(this)
        bleClient?.addCallback(connectionListener)
        // Branches are tried in order and the first true flag wins, so hardware where both
        // isBw8493_0002Model and isBw8493Model are true shows "Latest version: V0.45"; when no
        // flag matches, "0" is shown.
        findViewById<TextView>(R.id.tvVersion).text = "Latest version: " +
                if (hardwareInfo.isBw8492Model) "V30"
                else if (hardwareInfo.isBw8493_0002Model) "V0.45"
                else if (hardwareInfo.isBw8493Model) "V0.36"
                else if (hardwareInfo.isBw8613Model) "V1.2.6"
                else "0"

        val fileName = hardwareInfo.firmwareFileName()
        val preferences: PreferenceStore = OtaManager.instance!!
        // A missing or empty suffix is replaced by "bin" and written back, so later reads return
        // the same value.
        var fileSuffix = preferences.getString("rtk_dfu_file_suffix", null)
        if (TextUtils.isEmpty(fileSuffix)) {
            fileSuffix = "bin"
            preferences.putString("rtk_dfu_file_suffix", "bin")
        }
        // The image is loaded only to log its content; any exception is printed and swallowed, so
        // the screen still opens.
        try {
            val request = ImageRequest(this, 3, 1, fileName, fileSuffix, -1, null, false, true, true)
            Log.d("alexDebug", "bin file content: " + ImageLoader.loadImage(request))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<ConstraintLayout>(R.id.layoutStartOta).setOnClickListener(ClickHandler(1, this))
        val serviceIntent = Intent(applicationContext, DeviceConnectionService::class.java)
        // Binding is asynchronous: service and otaSession stay null until onServiceConnected runs,
        // and BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(serviceIntent, this.serviceConnection, BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both handlers are detached from the connection before the controller is shut down; the
        // service check skips this when binding never completed.
        if (service != null) DeviceConnectionService.discardConnection(otaSession, activityHandler!!)
        if (service != null) DeviceConnectionService.discardConnection(otaSession, downloadAllDeviceCodeHandler)
        bleClient?.abort()
        bleClient?.close()
        unbindService(serviceConnection)
    }

    override fun onBackPressed() {
        // While busy, a back press only shows a toast; the toolbar home button routes here too, so
        // it is blocked in the same way.
        if (busy) {
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show()
            return
        }
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * runOnUiThread runs each task at once when already on the UI thread and posts it otherwise.
     * State changes and process-state changes share OtaStatusTask and differ only in its last
     * argument.
     */
    val connectionListener: BaseDeviceController.Callback =
        object : BaseDeviceController.Callback {
            override fun onStateChanged(i: Int) {
                runOnUiThread(OtaStatusTask(i, this@OTAActivity, 0))
            }

            override fun onError(i: Int) {
                runOnUiThread(UiCallbackTask(i, 3, this@OTAActivity))
            }

            override fun onProgressChanged(progress: DownloadProgress) {
                runOnUiThread(ActivityTaskRunnable(4, this@OTAActivity, progress))
            }

            override fun onProcessStateChanged(i: Int) {
                runOnUiThread(OtaStatusTask(i, this@OTAActivity, 1))
            }

        }
    @JvmField
    val serviceConnection = object : ServiceConnection {
        // The binder is cast to ConnectionBinder, and a binder of any other type throws
        // ClassCastException. The connection is opened with activityHandler, so its replies reach
        // ActivityHandler.
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            service =
                (iBinder as DeviceConnectionService.ConnectionBinder).service
            updateConnectionDialog(true, null)
            otaSession = service?.getConnection(ExtenderPrefs.currentHardware(this@OTAActivity), activityHandler!!)
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {}
    }

    // State 2 shows the progress layout, anything else the start layout
    fun setLayoutState(state: Int) {
        if (state == 2) {
            findViewById<ConstraintLayout>(R.id.layoutStart).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.layoutProgress).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.layoutStart).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.layoutProgress).visibility = View.INVISIBLE
        }
    }


    /**
     * upgradeWasStarted decides the buttons: when false a Cancel button is added, and when true
     * only Retry is offered. Because the dialog is not cancelable, back presses and outside taps
     * do not dismiss it.
     */
    fun showDisconnectedDialog(upgradeWasStarted: Boolean) {
        updateConnectionDialog(false, null)
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setTitle("Device disconnected")
        builder.setMessage("Check that you’re close to the device, and press RETRY button to reconnect.")
        builder.setPositiveButton("Retry", OtaRetryListener(this, upgradeWasStarted))
        if (!upgradeWasStarted) builder.setNegativeButton("Cancel", DialogClickListener(2, this))
        builder.create().show()
    }


    /**
     * Read by onBackPressed and by ActivityHandler's 902 branch; while it is true, back is refused
     * and ActivityHandler ignores a disconnect.
     */
    @JvmField
    var busy = false

    /**
     * Handler() binds to the Looper of the thread that constructs it, which is the main thread in
     * onCreate. The activity is held through a WeakReference, so queued messages do not keep it
     * alive.
     */
    class ActivityHandler(activity: OTAActivity) : Handler() {
        val activityRef: WeakReference<OTAActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity: OTAActivity = activityRef.get()
                ?: // Activity for this handler is gone. Discard remaining messages.
                return
            if (activity.isFinishing || activity.isDestroyed) {
                // Activity is going to or already gone. Discard remaining messages.
                return
            }
            val response = msg.data
            val what = msg.what

            // 901 starts the version query, and the reply to command 1131 lands in the next
            // branch.
            if (what == 901) {
                activity.updateConnectionDialog(false, null)
                activity.otaSession?.sendCommand(1131)
            } else if (what == 1131) {
                val fwVersion = response?.getString("firewareVersion")
                activity.hardwareInfo.firmwareVersion = fwVersion
                // A fresh getInstance lookup is used, and the safe calls skip the update if the
                // lookup or the dao yields null.
                AppDatabase.getInstance(activity.applicationContext)?.hardwareInfoDao()
                    ?.update(activity.hardwareInfo)
                activity.firmwareVersion = fwVersion ?: ""
                // When no upgrade is needed, the dialog's OK sets RESULT_OK and finishes. When an
                // upgrade is needed nothing is shown, and the start layout stays up.
                if (!activity.hardwareInfo.isFirmwareUpgradeNeeded(null)) {
                    val dialog = ImageDialog(activity)
                    dialog.setTitle("OTA update")
                    dialog.setMessage("The firmware of your extender is up to date.")
                    dialog.setPositiveButton("OK") {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                    dialog.show()
                }
            } else if (what == 902) {
                // Disconnects are ignored while busy; otherwise the disconnect dialog opens with
                // Cancel available.
                if (activity.busy) {
                    return
                }
                activity.updateConnectionDialog(false, null)
                activity.showDisconnectedDialog(false)
            }
        }
    }

    /**
     * Runs the upgrade sequence as a chain in which each reply's what equals the command just
     * sent, and its branch stores the value and sends the next command, in the order 901, 10261,
     * 10262, 1131, 198. Unlike ActivityHandler, a 902 here is never ignored, and the disconnect
     * dialog opens without Cancel.
     */
    class UpgradeHandler(activity: OTAActivity) : Handler() {
        val activityRef: WeakReference<OTAActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity: OTAActivity = activityRef.get()
                ?: // Activity for this handler is gone. Discard remaining messages.
                return
            if (activity.isFinishing
                || activity.isDestroyed
            ) {
                // Activity is going to or already gone. Discard remaining messages.
                return
            }
            val response = msg.data
            val what = msg.what

            if (what == 901) {
                activity.otaSession?.sendCommand(10261)
            } else if (what == 902) {
                activity.updateConnectionDialog(false, null)
                activity.showDisconnectedDialog(true)
            } else if (what == 10261) {
                val remoteModel = response?.getString("remoteModel")
                activity.hardwareInfo.deviceName = remoteModel
                activity.otaSession?.sendCommand(10262)
            } else if (what == 10262) {
                val hardwareVersion = response?.getString("hardwareVersion")
                activity.hardwareInfo.deviceCode = hardwareVersion
                activity.otaSession?.sendCommand(1131)
            } else if (what == 1131) {
                val fwVersion = response?.getString("firewareVersion")
                activity.hardwareInfo.firmwareVersion = fwVersion
                // Unlike ActivityHandler, this uses appDB, which onCreate assigns before this
                // handler is constructed.
                activity.appDB.hardwareInfoDao().update(activity.hardwareInfo)
                activity.otaSession?.sendCommand(198)
            } else if (what == 198) {
                Log.d("DEVICE_CONNECTED", "DEVICE_CONNECTED")
                // The restore map is built from every code stored for this hardware's MAC address.
                val deviceCodes = activity.appDB.deviceCodeDao()
                    .listByMacAddress(activity.hardwareInfo.macAddress)
                val deviceCodesMap = HashMap<String, Any?>()
                var lastId = 0
                for (deviceCode in deviceCodes) {
                    // Codes with stPower "0" are split: swing-off ones are deleted from the
                    // database and left out, and the rest are rebuilt through AcCodeGenerator and
                    // stored under key "1". With two such codes, the later one replaces the
                    // earlier. The !! calls throw if stSwing is null or the generated map has no
                    // "1" entry.
                    if ("0" == deviceCode.stPower) {
                        if (deviceCode.isSwingOff) {
                            activity.appDB.deviceCodeDao().delete(deviceCode)
                        } else {
                            val keyList = IrCodeStore(activity).loadAcCodes(
                                activity.hardwareInfo.macAddress, deviceCode.stSwing!!
                            )
                            val keyCode =
                                AcCodeGenerator(deviceCode.stSwing!!, keyList).buildKeyMap("1")
                            deviceCodesMap["1"] = keyCode["1"]!!
                        }
                    } else {
                        // All other codes are keyed by their virtualDeviceId.
                        deviceCodesMap[deviceCode.virtualDeviceId] = ExtenderPrefs.keyCodes(
                            activity, deviceCode
                        )
                    }
                    // Set on every pass, deleted codes included, so it ends as the last row's id;
                    // for ids "3" then "7", lastId is 7. toInt throws NumberFormatException for a
                    // non-numeric id.
                    lastId = deviceCode.virtualDeviceId.toInt()
                }
                activity.updateConnectionDialog(false, null)
                // Restore the stored codes only when an upgrade applies and there is something to restore
                if (activity.hardwareInfo.needsFirmwareUpgrade(activity.firmwareVersion)
                    && !deviceCodesMap.isEmpty()
                ) {
                    // The restore command carries lastId and the map, and its progress replies
                    // arrive as 260141. In the other case, posting 26015 to this handler goes
                    // straight to the completion dialog.
                    activity.otaSession?.sendCommand(
                        260112,
                        null, lastId, deviceCodesMap, null
                    )
                } else sendEmptyMessage(26015)
            } else if (what == 903) {
                activity.updateConnectionDialog(true, true)
            } else if (what == 260141) {
                // Message.getData never returns null and getInt returns 0 for a missing key; a
                // reply without progress therefore shows 0 on the bar and "Restoring data: 0%".
                val progress = response?.getInt("progress")!!

                // The views are looked up as nullable, so an update is skipped when a view is not
                // in the current layout.
                activity.findViewById<ProgressBar?>(R.id.progressBar10)?.progress = progress
                activity.findViewById<TextView?>(R.id.tvProgress)?.text =
                    "Restoring data: $progress%"
            } else if (what == 26015) {
                // Detaches this handler from the connection once the upgrade flow ends; the check
                // skips this when the service was never bound.
                if (activity.service != null) {
                    DeviceConnectionService.discardConnection(activity.otaSession, activity.downloadAllDeviceCodeHandler)
                }
                // The completion dialog is not cancelable, so OK is the only way out, and it
                // returns RESULT_OK.
                val dialog = ImageDialog(activity)
                dialog.setTitle("Upgrade Completed")
                dialog.setCancelable(false)
                dialog.setPositiveButton("OK") {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
                dialog.show()
            }
        }
    }

    companion object {
        const val REQUEST_CODE: Int = 0
    }
}
