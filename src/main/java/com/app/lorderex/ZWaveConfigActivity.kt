/*
 * Shows the configuration parameters of the current hardware in a list and opens a dialog to edit
 * the one that is tapped. onCreate binds DeviceConnectionService, and ConnectionCallback gets a
 * DeviceConnection that posts to ActivityHandler. The handler then runs a chain of steps: case 901
 * sends command 11295; case 11295 records whether the power supply is something other than USB and
 * sends 112991; case 112991 rebuilds aboutItems, filtered by model and power state, and refreshes
 * the list. aboutItems is shared by BrandAdapter and the click listener, so a list position means
 * the same item in both.
 */
package com.app.lorderex

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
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
import androidx.activity.ExtenderPrefs
import com.app.lorderex.connection.DeviceConnectionService
import com.app.lorderex.datastore.AppDatabase
import aircon.IntKeyValue as ZWaveConfigInfo
import aircon.KeyValue as ExtenderInfo
import app.ui.dialogs.DialogItem
import app.ui.dialogs.ListDialog
import app.ui.dialogs.ParameterPickerDialog
import app.remote.DeviceConnection
import app.lorderex.ui.BaseDeviceActivity
import app.lorderex.ui.HexByteFormatter
import app.lorderex.ui.HexByteFormatter2
import app.lorderex.ui.HexByteFormatterB
import app.lorderex.ui.HexByteFormatterB2
import app.lorderex.ui.HexByteFormatterC
import app.lorderex.ui.HexByteFormatterE
import app.lorderex.ui.HexByteFormatterF
import app.lorderex.ui.ZWaveCommandAction2
import app.lorderex.ui.ZWaveCommandAction4
import app.lorderex.ui.ZWaveCommandAction5
import app.lorderex.ui.ZWaveCommandAction7
import app.lorderex.ui.ZWaveCommandTask
import app.lorderex.ui.ZWaveConfigAction
import app.lorderex.ui.ZWaveLevelTask
import java.lang.ref.WeakReference
import androidx.room.Room
import app.ui.dialogs.BaseDialog

/**
 * This extension is private to the file and gives the dialogs a title property: the getter reads
 * titleView's text (a null view gives the string "null") and the setter calls setTitle.
 */
private var BaseDialog.title: String get() = titleView?.text.toString(); set(value) = setTitle(value)

class ZWaveConfigActivity : BaseDeviceActivity() {

    private var service: DeviceConnectionService? = null
    private var handler: ActivityHandler? = null
    @JvmField
    var connection: DeviceConnection? = null
    // The same list object is held by BrandAdapter. It is cleared and refilled in place, so
    // notifyDataSetChanged is enough to show new contents.
    private val aboutItems = ArrayList<ZWaveConfigInfo>()
    private var adapter: BrandAdapter? = null

    // Set by the 11295 handler case and read by the 112991 case to hide key 6. It stays false if
    // no "Power supply" entry arrives.
    private var onBattery = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        if (supportActionBar != null) supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        if (supportActionBar != null) supportActionBar!!.setHomeButtonEnabled(true)
        // Here title is the Activity's own title, not the BaseDialog extension, because the
        // receiver is the activity.
        if (ExtenderPrefs.currentHardware(this).isBw8613Model) {
            title = "Configuration"
        } else {
            setTitle(R.string.title_zwaveConfig)
        }
        // The handler must exist before bindService, because onServiceConnected passes handler!!
        // to getConnection.
        handler = ActivityHandler(this)

        adapter = BrandAdapter(aboutItems)

        val listView = findViewById<ListView>(R.id.lvAbout)
        listView.adapter = adapter
        // The branch is chosen by the parameter key, not by the list position. Keys 1, 2, 4 and 5
        // open a ParameterPickerDialog seeded with the current value through populateSpinner(key,
        // value), while keys 3 and 6 offer two fixed choices in a ListDialog.
        listView.setOnItemClickListener { parent, view, position, id ->
            val item = aboutItems[position]
            when (item.key) {
                1 -> {
                    val selected = item.value
                    val pickerDialog = ParameterPickerDialog(this)
                    pickerDialog.title = "Temperature report\n(By value change)"
                    pickerDialog.updateSwitch(true, null)
                    pickerDialog.populateSpinner(1, selected)
                    pickerDialog.setPositiveButton("OK", ZWaveConfigAction(this, pickerDialog))
                    pickerDialog.setNegativeButton("Cancel", HexByteFormatterB2.INSTANCE)
                    pickerDialog.show()
                }
                2 -> {
                    val selected = item.value
                    val pickerDialog = ParameterPickerDialog(this)
                    pickerDialog.title = "Temperature report\n(By time period)"
                    pickerDialog.updateSwitch(true, null)
                    pickerDialog.populateSpinner(2, selected)

                    pickerDialog.setPositiveButton("OK", ZWaveCommandAction2(this, pickerDialog))
                    pickerDialog.setNegativeButton("Cancel", HexByteFormatter2.INSTANCE)
                    pickerDialog.show()
                }
                3 -> {
                    val listDialog = ListDialog(this)
                    val items = ArrayList<DialogItem>()
                    listDialog.title = "IR diode selection"
                    listDialog.setNegativeButton(R.string.Cancel, HexByteFormatterC.INSTANCE)
                    items.add(DialogItem("Local", ZWaveCommandTask(this, 0)))
                    items.add(DialogItem("External", ZWaveLevelTask(this, 0)))
                    listDialog.setItems(items)
                    listDialog.show()
                }
                4 -> {
                    val selected = item.value
                    val pickerDialog = ParameterPickerDialog(this)
                    pickerDialog.title = "Temperature offset"
                    pickerDialog.updateSwitch(false, null)
                    pickerDialog.populateSpinner(4, selected)

                    pickerDialog.setPositiveButton("OK", ZWaveCommandAction4(this, pickerDialog))
                    pickerDialog.setNegativeButton("Cancel", HexByteFormatterF.INSTANCE)
                    pickerDialog.show()
                }
                5 -> {
                    val selected = item.value
                    val pickerDialog = ParameterPickerDialog(this)
                    pickerDialog.title = "Humidity offset"
                    pickerDialog.updateSwitch(false, null)
                    pickerDialog.populateSpinner(5, selected)
                    pickerDialog.setPositiveButton("OK", ZWaveCommandAction5(this, pickerDialog))
                    pickerDialog.setNegativeButton("Cancel", HexByteFormatterB.INSTANCE)
                    pickerDialog.show()
                }
                6 -> {
                    val listDialog = ListDialog(this)
                    val items = ArrayList<DialogItem>()
                    listDialog.title = "BLE Advertising Mode"
                    listDialog.setNegativeButton(R.string.Cancel, HexByteFormatter.INSTANCE)
                    items.add(DialogItem("Power saving", ZWaveCommandTask(this, 1)))
                    items.add(DialogItem("Always keep", ZWaveLevelTask(this, 1)))
                    listDialog.setItems(items)
                    listDialog.show()
                }
                7 -> {
                    val selected = item.value

                    // Lazily create the shared database instance
                    if (AppDatabase.instance == null) {
                        synchronized(AppDatabase::class) {
                            val builder = Room.databaseBuilder(applicationContext, AppDatabase::class.java, AppDatabase.DATABASE_NAME)
                            // listByMacAddress is called synchronously on the UI thread below,
                            // which Room rejects unless main-thread queries are allowed.
                            builder.allowMainThreadQueries()
                            AppDatabase.instance = builder.build()
                        }
                    }

                    var supportBattery = false
                    // supportBattery becomes true if any stored device code for this hardware's
                    // MAC address has isPowerOff set. An empty list leaves it false.
                    val deviceCodeList = AppDatabase.instance!!.deviceCodeDao().listByMacAddress(ExtenderPrefs.currentHardware(this).macAddress)
                    for (i in deviceCodeList.indices) {
                        val deviceCode = deviceCodeList[i]
                        if (deviceCode.isPowerOff) {
                            supportBattery = true
                        }
                    }

                    // The dialog opens if either condition holds: a power-off code exists or the
                    // firmware is the new model. The return leaves only this lambda.
                    if (!supportBattery && !ExtenderPrefs.currentHardware(this).isNewFirmwareModel) return@setOnItemClickListener

                    val pickerDialog = ParameterPickerDialog(this)

                    pickerDialog.title = "Status Sync"
                    pickerDialog.setMessage("Enabling this function will shorten the battery life. It is recommended to use USB power.")
                    // The switch starts on only when the current value string is exactly
                    // "Enabled".
                    pickerDialog.updateSwitch(true, selected == "Enabled")
                    pickerDialog.populateSpinner(7, selected)
                    pickerDialog.setPositiveButton("OK", ZWaveCommandAction7(this, pickerDialog))
                    pickerDialog.setNegativeButton("Cancel", HexByteFormatterE.INSTANCE)
                    pickerDialog.show()
                }
            }
        }


        // The connection dialog stays up until a handler case hides it, starting with case 901.
        updateConnectionDialog(true, null)
        // BIND_AUTO_CREATE starts the service if it is not running. onServiceConnected is called
        // later, on the main thread.
        bindService(Intent(applicationContext, DeviceConnectionService::class.java),
                serviceConnection, Context.BIND_AUTO_CREATE)

    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    // The WeakReference keeps queued messages from holding a destroyed activity. The no-argument
    // Handler uses the looper of the creating thread, which is the main thread since onCreate
    // builds it.
    class ActivityHandler(activity: ZWaveConfigActivity) : Handler() {

        private val activityRef: WeakReference<ZWaveConfigActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get() ?: return
            // Messages that arrive after finish() or destruction are dropped, so no views or
            // dialogs are touched on a dead activity.
            if (activity.isFinishing || activity.isDestroyed) return

            val data = msg.data

            when (msg.what) {
                // Each case number equals a command number sent through the connection, so these
                // cases form the request chain.
                901 -> {
                    activity.updateConnectionDialog(false, null)
                    activity.connection?.sendCommand(11295)
                }
                11295 -> {
                    // If several entries are keyed "Power supply", the last one decides onBattery.
                    // For example, the value "USB" gives false and any other value gives true.
                    val extenderInfo = data.getSerializable("extenderInfo") as ArrayList<ExtenderInfo>

                    for (i in extenderInfo.indices) {
                        val keyValue = extenderInfo[i]
                        if (keyValue.key == "Power supply") {
                            println(keyValue.key)
                            println(keyValue.value)
                            activity.onBattery = keyValue.value != "USB"
                        }

                    }

                    (activity.connection ?: return)
                            .sendCommand(112991)
                }
                112991 -> {
                    // The list is rebuilt from scratch on each 112991 message, so repeated replies
                    // never duplicate rows.
                    val aboutInfo = data.getSerializable("zWaveConfig") as ArrayList<ZWaveConfigInfo>

                    activity.updateConnectionDialog(false, null)
                    activity.aboutItems.clear()
                    for (i in aboutInfo.indices) {
                        val item = aboutInfo[i]
                        // On the Bw8613 model, keys 1, 2, 6 and 7 are never listed.
                        if (ExtenderPrefs.currentHardware(activity).isBw8613Model) {
                            if (item.key == 1
                                    || item.key == 2
                                    || item.key == 6
                                    || item.key == 7) {
                                continue
                            }
                        }
                        // On battery power, key 6 is left out.
                        if (item.key == 6 && activity.onBattery) continue
                        // Key 7 shows its real value only when a power-off device code exists and
                        // the firmware is the new model. Otherwise a placeholder row with the same
                        // key is added, so it still routes to the key-7 click branch. For example,
                        // supportBattery true with old firmware lists "Code Not Support".
                        if (item.key == 7) {
                            if (AppDatabase.instance == null) {
                                synchronized(AppDatabase::class) {
                                    val builder = Room.databaseBuilder(activity.applicationContext, AppDatabase::class.java, AppDatabase.DATABASE_NAME)
                                    builder.allowMainThreadQueries()
                                    AppDatabase.instance = builder.build()
                                }
                            }

                            var supportBattery = false
                            val deviceCodeList = AppDatabase.instance!!.deviceCodeDao().listByMacAddress(ExtenderPrefs.currentHardware(activity).macAddress)
                            for (i in deviceCodeList.indices) {
                                val deviceCode = deviceCodeList[i]
                                if (deviceCode.isPowerOff) {
                                    supportBattery = true
                                }
                            }

                            if (supportBattery && ExtenderPrefs.currentHardware(activity).isNewFirmwareModel) {
                                activity.aboutItems.add(item)
                            }else{
                                activity.aboutItems.add(ZWaveConfigInfo(7,"Code Not Support"))
                            }
                        }else {
                            activity.aboutItems.add(item)
                        }
                    }
                    println(activity.aboutItems.size)

                    activity.adapter?.notifyDataSetChanged()
                }
                112992 -> {
                    val connection = activity.connection ?: return
                    // Sends 112991 again, so the parameter list is read and rebuilt.
                    connection.sendCommand(112991)
                }
                902 -> {
                    // Offer to leave the screen or to reconnect
                    activity.updateConnectionDialog(false, null)
                    // The first callback closes the screen. The second shows the connection dialog
                    // and asks the service for a new connection bound to the same handler, which
                    // restarts the chain from there.
                    BaseDeviceActivity.showDisconnectedDialog(activity, {
                        activity.finish()
                    }, {
                        activity.updateConnectionDialog(true, null)
                        activity.connection = activity.service
                                ?.getConnection(ExtenderPrefs.currentHardware(activity),
                                        activity.handler!!)
                    }, 12)
                }
                903 -> {
                    activity.updateConnectionDialog(true, null)
                }
            }
        }
    }

    private inner class ConnectionCallback : ServiceConnection {

        override fun onServiceConnected(componentName: ComponentName?, service: IBinder?) {
            // The binder is cast straight to ConnectionBinder, so this callback expects a binder
            // from DeviceConnectionService. The connection it returns delivers its messages to
            // handler.
            val connectionService = service as DeviceConnectionService.ConnectionBinder
            val zwaveConfigActivity = this@ZWaveConfigActivity
            zwaveConfigActivity.service = connectionService.service
            zwaveConfigActivity.connection = zwaveConfigActivity
                    .service?.getConnection(ExtenderPrefs.currentHardware(zwaveConfigActivity),
                            zwaveConfigActivity.handler!!)
        }

        /**
         * Nothing is reset here; service and connection keep their last values.
         */
        override fun onServiceDisconnected(componentName: ComponentName?) {

        }
    }

    override fun onDestroy() {
        // Pending messages are removed first, so no handler case runs against a half-torn-down
        // activity.
        handler?.removeCallbacksAndMessages(null)
        // service is set only in onServiceConnected, so the connection is discarded only after a
        // binding has completed.
        if (service != null) {
            DeviceConnectionService.discardConnection(connection, handler!!)
        }
        unbindService(serviceConnection)
        super.onDestroy()
    }

    // Initialized during construction, so it exists before onCreate passes it to bindService.
    private val serviceConnection = ConnectionCallback()

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            // The action bar home arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    // Rows render each item's key as a fixed label and its value as text. getCount treats a null
    // list as empty, but getItem and getView require a non-null list.
    inner class BrandAdapter(
            private val items: ArrayList<ZWaveConfigInfo>?) : BaseAdapter() {
        override fun getCount(): Int {
            return items?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            return items!![position]
        }

        override fun getItemId(position: Int): Long {
            // Every row reports id 0; the click listener relies on position, not id.
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            val view: View

            // A recycled row keeps its ViewHolder in its tag, so the findViewById lookups run only
            // when a row is first inflated.
            if (convertView == null) {
                holder = ViewHolder()
                view = layoutInflater.inflate(R.layout.item_about, parent, false)
                holder.titleView = view.findViewById(R.id.tvTitle)
                holder.contentView = view.findViewById(R.id.tvContent)

                view.tag = holder

            } else {

                holder = (convertView.tag as ViewHolder)

                view = convertView
            }

            val about = items!![position]

            // Any key other than 1, 2, 3, 4, 6 or 7, including 5, is labeled "Humidity offset".
            holder.titleView!!.text = when (about.key) {
                1 -> "Temperature report\n(By value change)"
                2 -> "Temperature report\n(By time period)"
                3 -> "IR diode selection,\n(External IR\n diode power level)"
                6 -> "BLE Advertising Mode"
                4 -> "Temperature offset"
                7 -> "Status Sync"
                else -> "Humidity offset"
            }

            // The value is shown unchanged, including placeholder text such as "Code Not Support".
            holder.contentView!!.text = about.value

            return view
        }

        inner class ViewHolder {
            var titleView: TextView? = null
            var contentView: TextView? = null
        }
    }
}
