/*
 * Shows a list of key/value details read from the connected extender. onCreate builds the list
 * adapter over the shared devices list, shows the connecting dialog and binds
 * DeviceConnectionService. Once the service is bound, a DeviceConnection is requested for the
 * current hardware, with ActivityHandler as its callback. After that, everything arrives as
 * messages on that handler: one message sends a command, the reply refills devices, and other
 * messages drive the connection dialogs. onDestroy clears pending messages before it discards the
 * session and unbinds.
 */
package com.app.lorderex

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.activity.ActionRunnable
import androidx.activity.ExtenderPrefs
import com.app.lorderex.connection.DeviceConnectionService
import aircon.KeyValue as ExtenderInfo
import app.remote.DeviceConnection
import app.lorderex.ui.BaseDeviceActivity
import java.lang.ref.WeakReference

class AboutExtenderActivity : BaseDeviceActivity() {

    /**
     * The list is shared by reference with BrandAdapter; the handler clears and refills it in
     * place, so the adapter sees new entries without being rebuilt.
     */
    val devices = ArrayList<ExtenderInfo>()

    private var handler: ActivityHandler? = null
    private var connectionService: DeviceConnectionService? = null
    private var deviceSession: DeviceConnection? = null

    var adapter: BrandAdapter? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            connectionService = (service as DeviceConnectionService.ConnectionBinder).service
            // handler is assigned in onCreate before bindService is called, so it is already set
            // when this callback runs.
            deviceSession = connectionService?.getConnection(ExtenderPrefs.currentHardware(this@AboutExtenderActivity), handler!!)
        }

        override fun onServiceDisconnected(arg0: ComponentName?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(true)

        handler = ActivityHandler(this)

        adapter = BrandAdapter(devices)
        findViewById<ListView>(R.id.lvAbout).adapter = adapter

        updateConnectionDialog(true, null)

        bindService(
            Intent(applicationContext, DeviceConnectionService::class.java),
            serviceConnection, Context.BIND_AUTO_CREATE
        )
    }

    override fun onDestroy() {
        // Pending messages are dropped first, so a message already queued is not handled while the
        // session is being torn down.
        handler?.removeCallbacksAndMessages(null)

        // The session is only discarded if the service was bound, because connectionService is set
        // only in onServiceConnected.
        connectionService?.let { DeviceConnectionService.discardConnection(deviceSession, handler!!) }
        unbindService(serviceConnection)

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Holds the activity only weakly, so a message still queued after the activity is gone does
     * not keep it in memory. Each message is ignored once the activity is finishing or destroyed.
     */
    private class ActivityHandler(activity: AboutExtenderActivity) : Handler() {
        private val activityRef: WeakReference<AboutExtenderActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()

            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                return
            }

            val data = msg.data

            when (msg.what) {
                901 -> {
                    // The reply to this command comes back as a message whose what equals the same
                    // command code, which the next branch handles.
                    activity.deviceSession?.sendCommand(11295)
                }
                11295 -> {
                    // The reply carries the entry list as a serializable extra under
                    // "extenderInfo".
                    var extenderInfo = data.getSerializable("extenderInfo") as ArrayList<ExtenderInfo>
                    activity.devices.clear()

                    // These entries are not shown for this model
                    if (ExtenderPrefs.currentHardware(activity).isBw8613Model()) {
                        // filterTo builds a new list and leaves the received one unchanged; for
                        // example, five entries that include "Power supply" yield four.
                        extenderInfo = extenderInfo.filterTo(ArrayList()) { it.key != "Power supply" && it.key != "Z-Wave frequency" && it.key != "Z-Wave F/W version" }
                    }

                    activity.devices.addAll(extenderInfo)
                    // devices now holds the new entries, and ActionRunnable is run off the main
                    // thread through AsyncTask.execute.
                    AsyncTask.execute(ActionRunnable(6, activity))
                }
                903 -> {
                    // Puts the dialog back into the same state that onCreate sets before binding.
                    activity.updateConnectionDialog(true, null)
                }
                902 -> {
                    activity.updateConnectionDialog(false, null)
                    // The first lambda finishes the activity. The second shows the dialog again
                    // and requests a fresh connection with the same handler, replacing
                    // deviceSession.
                    activity.showDisconnectedDialog({ activity.finish() }, {
                        activity.updateConnectionDialog(true, null)
                        activity.deviceSession = activity.connectionService?.getConnection(ExtenderPrefs.currentHardware(activity), activity.handler!!)
                    })
                }
            }
        }
    }

    /**
     * Reads items straight from the list it is given, so a null list gives a count of zero.
     */
    inner class BrandAdapter(private val devices: ArrayList<ExtenderInfo>?) : BaseAdapter() {

        override fun getItem(position: Int): Any {
            return devices!![position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getCount(): Int {
            return devices?.size ?: 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val successHolder: ViewHolder
            val view: View

            // New rows inflate item_about and cache their two text views in a ViewHolder stored as
            // the view's tag. Recycled rows reuse that tag, so every row view has to come from
            // this branch.
            if (convertView == null) {
                successHolder = ViewHolder()
                view = layoutInflater.inflate(R.layout.item_about, parent, false)

                successHolder.title = view.findViewById(R.id.tvTitle)
                successHolder.content = view.findViewById(R.id.tvContent)

                view.tag = successHolder
            } else {
                view = convertView
                successHolder = convertView.tag as ViewHolder
            }

            val keyValue = devices!![position]
            successHolder.title!!.text = keyValue.key
            successHolder.content!!.text = keyValue.value

            return view
        }

        inner class ViewHolder {
            var title: TextView? = null
            var content: TextView? = null
        }
    }
}
