/*
 * An activity that binds to DeviceConnectionService, gets a DeviceConnection for the current
 * hardware and reacts to the numbered messages that connection posts to its MessageHandler.
 * onCreate reads the VirtualDevice from the intent, calls updateConnectionDialog with true, binds
 * the service and wires the two buttons. When the bind completes, serviceConnection creates the
 * handler first and then the connection, so every later message reaches a live handler. The
 * handler toggles the dialog and buttons, checks the battery level before sending command 112301,
 * and hands the four strings of the 112301 reply to LearnCodeRequestRunnable off the main thread.
 * onDestroy clears queued messages, discards the connection and unbinds.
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
import android.widget.Button
import android.widget.TextView
import androidx.activity.ExtenderPrefs
import com.app.lorderex.R
import com.app.lorderex.connection.DeviceConnectionService
import com.app.lorderex.datastore.AppDatabase
import aircon.VirtualDevice
import app.lorderex.tasks.LearnCodeRequestRunnable
import app.lorderex.ui.BaseDeviceActivity
import app.lorderex.ui.ClickHandler
import app.remote.DeviceConnection
import app.setup.listeners.ActivityClickListener
import app.setup.listeners.LearnSearchConnectAction
import app.setup.listeners.LearnSearchExitAction
import app.ui.dialogs.ImageNoticeDialog
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import java.lang.ref.WeakReference

class LearnSearchActivity : BaseDeviceActivity() {
    /**
     * Filled lazily by getCachedView, so each id is looked up with findViewById once at most after
     * it has been found.
     */
    private val viewCache = LinkedHashMap<Int, View>()
    private val linkedList = ArrayList<Any>()

    /**
     * Set only in onServiceConnected, so any read before the service connects throws, which is why
     * onDestroy checks isInitialized.
     */
    lateinit var handler: MessageHandler
    /**
     * Set in onCreate from the "device" extra, and the cast throws if that extra is absent or is
     * not a VirtualDevice.
     */
    lateinit var device: VirtualDevice
    @JvmField
    var connection: DeviceConnection? = null

    /**
     * The weak reference keeps a queued message from holding a finished activity in memory.
     */
    class MessageHandler(activity: LearnSearchActivity) : Handler() {
        private val activityRef: WeakReference<LearnSearchActivity> = WeakReference(activity)
        companion object {
            const val DEFAULT_WHAT: Int = 0
        }

        override fun handleMessage(msg: Message) {
            val activity: LearnSearchActivity? = this.activityRef.get()
            // Messages that arrive after the activity is gone, finishing or destroyed are ignored,
            // so no dialog or view call touches a dead window.
            if ((activity != null) && !activity.isFinishing() && !activity.isDestroyed) {
                val data = msg.data
                when (msg.what) {
                    901 -> {
                        Log.d("DEVICE_CONNECTED", "DEVICE_CONNECTED")
                        activity.updateConnectionDialog(false, null)
                    }
                    903 -> {
                        activity.updateConnectionDialog(true, null)
                    }
                    // Calls updateConnectionDialog with false, then shows the disconnected dialog
                    // with LearnSearchExitAction and LearnSearchConnectAction as its two actions.
                    902 -> {
                        activity.updateConnectionDialog(false, null)
                        activity.updateConnectionDialog(false, null)

                        activity.showDisconnectedDialog(LearnSearchExitAction(activity), LearnSearchConnectAction(activity))
                    }
                    // A missing bundle or "battery" key defaults to 100, so the check passes, and
                    // a non-numeric value makes toInt throw. For example, "15" gives 15, which is
                    // at most 20, so a notice is shown and nothing is sent. "50" passes and sends
                    // 112301. Exactly 20 still counts as low.
                    1016 -> {
                        val s: String? = data?.getString("battery")
                        val i = s?.toInt() ?: 100
                        if (i <= 20) {
                            val imageNoticeDialog2 = ImageNoticeDialog(activity)
                            imageNoticeDialog2.setTitle("Notice")
                            imageNoticeDialog2.hideImage()

                            val tvMessage: TextView? = imageNoticeDialog2.messageView
                            if (tvMessage != null) {
                                tvMessage.setVisibility(View.VISIBLE)
                                tvMessage.text = imageNoticeDialog2.context.getString(R.string.alert_msg_batteryWarningLow)
                            }

                            imageNoticeDialog2.setPositiveButton("OK")
                            imageNoticeDialog2.show()
                            return
                        }
                        // Reached only when the level is above 20, and the reply comes back to
                        // this handler as message 112301.
                        activity.connection?.sendCommand(112301)
                    }
                    // Re-enables the buttons, then reads the four learnSearch keys and runs
                    // LearnCodeRequestRunnable on AsyncTask's serial background executor, keeping
                    // network or database work off the main thread.
                    112301 -> {
                        activity.setButtonsDisabled(false)
                        val s2: String? = data?.getString("learnSearchS0")
                        val s3: String? = data.getString("learnSearchS1")
                        val s4: String? = data.getString("learnSearchS2")
                        val s5: String? = data.getString("learnSearchS3")
                        Log.d("pnDebug", s2 + "\n" + s3 + "\n" + s4 + "\n" + s5)
                        AsyncTask.execute(LearnCodeRequestRunnable(activity, s2, s3, s4, s5, 1))
                    }
                    26 -> activity.updateConnectionDialog(false, null)
                    // Buttons stay locked between 1123011 and either 1123012 or a 112301 reply.
                    1123011 -> activity.setButtonsDisabled(true)
                    1123012 -> activity.setButtonsDisabled(false)
                    else -> return
                }
            }
        }
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            // The cast works only with this app's in-process binder and throws for any other
            // binder.
            val serviceBinder = service as DeviceConnectionService.ConnectionBinder
            connectionService = serviceBinder.service
            // The handler is built before getConnection so the connection has a target for its
            // first messages.
            handler = MessageHandler(this@LearnSearchActivity)
            connection = connectionService?.getConnection(ExtenderPrefs.currentHardware(this@LearnSearchActivity), handler)
        }

        // Nothing is reset here, so connection and connectionService keep their last values.
        override fun onServiceDisconnected(arg0: ComponentName?) {}
    }

    @JvmField
    var connectionService: DeviceConnectionService? = null
    @JvmField
    var state = 0
    public override fun onCreate(savedInstanceData: Bundle?) {
        super.onCreate(savedInstanceData)
        setContentView(R.layout.activity_learn_search)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        if (getSupportActionBar() != null) {
            supportActionBar!!.show()
        }
        device = getIntent().getSerializableExtra("device") as VirtualDevice
        AppDatabase.getInstance(applicationContext)
        getSharedPreferences("localData1", DEFAULT_FLAGS)
        "application/json; charset=utf-8".toMediaTypeOrNull()!!
        // Called before binding, and the 901, 903 and 26 messages later switch it with true or
        // false.
        updateConnectionDialog(true, null)
        // BIND_AUTO_CREATE starts the service if it isn't running.
        bindService(Intent(applicationContext, DeviceConnectionService::class.java), serviceConnection, BIND_AUTO_CREATE)
        (getCachedView(R.id.btnLearn) as Button).setOnClickListener(ActivityClickListener(1, this))
        (getCachedView(R.id.btnNoRemote) as Button).setOnClickListener(ClickHandler(6, this))
    }

    override fun onDestroy() {
        // A handler never set (the service never connected) is skipped, so the service is still
        // unbound. The try lets super.onDestroy() still run if unbinding throws.
        try {

            if (::handler.isInitialized) handler.removeCallbacksAndMessages(null)

            // discardConnection runs only when the bind had completed and connectionService was
            // set.
            if (connectionService != null) DeviceConnectionService.discardConnection(connection, handler)
            unbindService(serviceConnection)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar up arrow behaves like the back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only found views are cached, so a missing id is searched again on every call. Callers cast
     * the result with as Button, which throws when it is null.
     */
    fun getCachedView(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }

    // Greys out and locks both buttons while disabled is true
    fun setButtonsDisabled(disabled: Boolean) {
        // Swaps between button_normal_disable and button_normal and sets enabled on both buttons.
        // Messages 1123011, 1123012 and 112301 call it.
        if (disabled) {
            (getCachedView(R.id.btnLearn) as Button).setBackgroundResource(R.drawable.button_normal_disable)
            (getCachedView(R.id.btnNoRemote) as Button).setBackgroundResource(R.drawable.button_normal_disable)
            (getCachedView(R.id.btnLearn) as Button).setEnabled(false)
            (getCachedView(R.id.btnNoRemote) as Button).setEnabled(false)
        } else {
            (getCachedView(R.id.btnLearn) as Button).setBackgroundResource(R.drawable.button_normal)
            (getCachedView(R.id.btnNoRemote) as Button).setBackgroundResource(R.drawable.button_normal)
            (getCachedView(R.id.btnLearn) as Button).setEnabled(true)
            (getCachedView(R.id.btnNoRemote) as Button).setEnabled(true)
        }
    }

    companion object {
        /**
         * Used as the getSharedPreferences mode, and 0 is the value of Context.MODE_PRIVATE.
         */
        const val DEFAULT_FLAGS = 0
    }
}
