/*
 * Lists the IR codes learned for one virtual device, filters them by a typed prefix, and on
 * leaving either uploads the key set to the hardware or moves to the next screen. reloadKeys fills
 * learnedKeys from IrCodeStore, and BrandAdapter draws one row per key. SearchTextWatcher rebuilds
 * filteredKeys and puts a new adapter on the ListView. A signature of the merged key list is taken
 * in onCreate; on back or help it is compared with a fresh one, and if they differ a connection is
 * requested from the bound DeviceConnectionService. ActivityHandler then drives the upload, its
 * progress display and the final navigation from the messages that connection posts.
 */
package com.app.lorderex.setup

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.ExtenderPrefs
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.IrCodeStore
import com.app.lorderex.HardwareDetailsActivity
import com.app.lorderex.R
import com.app.lorderex.connection.DeviceConnectionService
import com.app.lorderex.control.ControlActivity
import com.app.lorderex.datastore.AppDatabase
import androidx.room.Room
import aircon.DeviceCode
import aircon.VirtualDevice
import app.ui.dialogs.BaseDialog
import app.ui.dialogs.ImageNoticeDialog
import java.lang.ref.WeakReference
import java.util.Locale
import app.setup.listeners.ActivityClickListener
import app.setup.listeners.ItemClickHandler
import app.setup.listeners.ManageLearnKeyConnectAction
import app.setup.listeners.ManageLearnKeyFinishAction
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import app.remote.DeviceConnection
import app.lorderex.ui.ActionClickListener
import app.lorderex.ui.BaseDeviceActivity

class ManageLearnKeyActivity : BaseDeviceActivity() {
    /**
     * learnedKeys holds the sorted code-store keys and filteredKeys holds the search subset; both
     * are cleared and refilled in place, never replaced.
     */
    private val learnedKeys = ArrayList<DeviceCode>()
    val filteredKeys = ArrayList<DeviceCode>()
    @JvmField
    var brandAdapter: BrandAdapter? = null

    private val searchWatcher = SearchTextWatcher()
    /**
     * Taken from the "from" extra: DEFAULT_POSITION (0) sends every exit to
     * HardwareDetailsActivity, and any other value sends it to ControlActivity.
     */
    var launchMode = DEFAULT_POSITION
    private val serviceConnection = DeviceServiceConnection()

    @JvmField
    var connectionService: DeviceConnectionService? = null
    var device: VirtualDevice? = null
    var handler: Handler? = null
    @JvmField
    var commandSender: DeviceConnection? = null
    var progressBar: ProgressBar? = null
    var progressText: TextView? = null
    var progressDialog: androidx.appcompat.app.AlertDialog? = null
    /**
     * Set once in onCreate and compared on exit; addedKey, taken from the intent, counts as a
     * change even when the signature has not moved.
     */
    private var initialKeySignature = ""
    private var addedKey = false



    /**
     * Concatenates keyId then irData for each merged key in order, so keys ("0","AB") and
     * ("1","CD") give "0AB1CD"; reordering, adding or editing a key changes the result. Each call
     * reads both the database and the code store again.
     */
    private fun buildKeySignature(): String {
        var signature = ""
        val keys = loadLearnedKeys()
        for (i in 0 until keys.size) {
            signature += keys[i].keyId
            signature += keys[i].irData
        }
        return signature
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_learn_key)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()
        "application/json; charset=utf-8".toMediaTypeOrNull()!!
        handler = ActivityHandler(this)
        // The cast throws if the "device" extra is missing or of another type, and everything
        // below uses device, so the caller must supply it.
        device = intent.getSerializableExtra("device") as VirtualDevice
        launchMode = intent.getIntExtra("from", 0)
        val isAddingKey = intent.getBooleanExtra("isAddingKey", false)
        addedKey = intent.getBooleanExtra("addedKey", false)
        reloadKeys()
        // this is for searching keys by keyword
        (findViewCached(R.id.etSearch) as EditText).addTextChangedListener(searchWatcher)
        (findViewCached(R.id.ivBrand) as ListView).onItemClickListener =
            ItemClickHandler(this, 1)
        (findViewCached(R.id.layoutNext) as ConstraintLayout).setOnClickListener(
            ActivityClickListener(2, this)
        )

        // Taken after reloadKeys so device is set; this is also the first call that may build the
        // Room instance.
        initialKeySignature = buildKeySignature()
        // Bind to the connection service
        this.bindService(
            Intent(this.applicationContext, DeviceConnectionService::class.java),
            serviceConnection as ServiceConnection,
            Context.BIND_AUTO_CREATE
        )
        // Register the back press callback
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // With unsaved changes, back does not leave: it shows the connection dialog and asks
            // for a connection, and the upload starts when the handler gets 901. commandSender
            // becomes null if the service has not bound yet.
            override fun handleOnBackPressed() {
                val deviceContext = this@ManageLearnKeyActivity
                val nextPageIntent: Intent

                if (deviceContext.hasUnsavedChanges()) {
                    deviceContext.updateConnectionDialog(true, null)
                    val curConnectionService = deviceContext.connectionService
                    val curConnection: DeviceConnection? = if (curConnectionService != null) {
                        val clientInfo = ExtenderPrefs.currentHardware(deviceContext)
                        curConnectionService.getConnection(clientInfo, (deviceContext.handler)!!)
                    } else null
                    deviceContext.commandSender = curConnection
                } else {
                    // A power-off device may leave only with keys "0" and "1" and at least one of
                    // ids 10, 24, 30, 31 or 32; each missing case shows a notice and stays on
                    // screen.
                    if (deviceContext.device?.isPowerOff() == true) {
                        if (findKeyById("0", deviceContext.loadLearnedKeys()) == null) {
                            Log.d("PNDEBUG", "no OFF key learned")
                            val learnMsgDialog = ImageNoticeDialog(deviceContext)
                            learnMsgDialog.setTitle("Notice")
                            learnMsgDialog.hideImage()
                            learnMsgDialog.setMessage("Required to learn power key with ON and OFF")
                            learnMsgDialog.setPositiveButton("OK")
                            learnMsgDialog.show()
                        } else if (findKeyById("1", deviceContext.loadLearnedKeys()) == null) {
                            Log.d("PNDEBUG", "no ON key learned")
                            val learnMsgDialog = ImageNoticeDialog(deviceContext)
                            learnMsgDialog.setTitle("Notice")
                            learnMsgDialog.hideImage()
                            learnMsgDialog.setMessage("Required to learn power key with ON and OFF")
                            learnMsgDialog.setPositiveButton("OK")
                            learnMsgDialog.show()
                        } else {
                            var hasModeKey = false
                            // There is no break, so every id is checked and the keys are loaded
                            // once per id, five loads in all.
                            for (mode in arrayListOf(10, 24, 30, 31, 32)) {
                                if (findKeyById(mode.toString(), deviceContext.loadLearnedKeys()) != null) {
                                    hasModeKey = true
                                }
                            }
                            if (!hasModeKey) {
                                Log.d("PNDEBUG", "no atLeastOneModeKey key learned")
                                val learnMsgDialog = ImageNoticeDialog(deviceContext)
                                learnMsgDialog.setTitle("Notice")
                                learnMsgDialog.hideImage()
                                learnMsgDialog.setMessage("Required to learn at least one supported mode")
                                learnMsgDialog.setPositiveButton("OK")
                                learnMsgDialog.show()
                            } else {
                                if (deviceContext.launchMode == DEFAULT_POSITION) {
                                    nextPageIntent =
                                        Intent(deviceContext, HardwareDetailsActivity::class.java)
                                    deviceContext.startActivity(nextPageIntent)
                                    deviceContext.finish()
                                } else {
                                    nextPageIntent = Intent(deviceContext, ControlActivity::class.java)
                                    deviceContext.startActivity(nextPageIntent)
                                    deviceContext.finish()
                                }
                            }
                        }
                    } else {
                        // Devices that are not power-off skip the key checks and leave at once.
                        if (deviceContext.launchMode == DEFAULT_POSITION) {
                            nextPageIntent =
                                Intent(deviceContext, HardwareDetailsActivity::class.java)
                            deviceContext.startActivity(nextPageIntent)
                            deviceContext.finish()
                        } else {
                            nextPageIntent = Intent(deviceContext, ControlActivity::class.java)
                            deviceContext.startActivity(nextPageIntent)
                            deviceContext.finish()
                        }
                    }
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_manage_key, menu)
        return true
    }

    /**
     * Home acts as back. Help starts the same upload as back when there are unsaved changes,
     * otherwise it also acts as back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }

        if (id == R.id.action_help) {
            if (hasUnsavedChanges()) {
                updateConnectionDialog(true, null)
                val connection = if (connectionService != null) connectionService!!
                    .getConnection(
                        ExtenderPrefs.currentHardware(this),
                        handler!!
                    ) else null
                commandSender = connection
            } else {
                onBackPressed()
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Only found views are cached, so an id that is absent now is looked up again on the next
     * call.
     */
    fun findViewCached(id: Int): View? {
        val view = viewCache[id]
        if (view != null) {
            return view
        }
        val viewById = findViewById<View>(id)
        if (viewById != null) {
            viewCache[id] = viewById
        }
        return viewById
    }

    /**
     * Filled lazily by findViewCached; being an initializer, it exists before onCreate makes the
     * first call.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Reloads so keys changed on another screen appear; on first start this follows the load
     * already done in onCreate.
     */
    override fun onResume() {
        reloadKeys()
        super.onResume()
    }


    /**
     * Pending messages are removed first so the handler cannot act on a dying activity. The catch
     * also absorbs the IllegalArgumentException that unbindService throws when the service was
     * never bound.
     */
    override fun onDestroy() {
        try {
            handler?.removeCallbacksAndMessages(null)
            if (connectionService != null) {
                DeviceConnectionService.discardConnection(commandSender, handler!!)
            }
            unbindService(serviceConnection)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        super.onDestroy()
    }

    private fun hasUnsavedChanges(): Boolean {
        // A device whose macAddress is "0" never counts as changed, whatever keys were added.
        return (device!!.macAddress != "0") && (addedKey || buildKeySignature() != initialKeySignature)
    }

    /**
     * Power-off devices sort by numeric keyId, others by numeric getModeCode, so ids "10","2","0"
     * order as 0, 2, 10, not by string order. A key id that does not parse as an integer throws
     * NumberFormatException from toInt.
     */
    fun reloadKeys() {
        learnedKeys.clear()
        clearFilteredKeys()
        brandAdapter?.notifyDataSetChanged()
        val irCodeStore = IrCodeStore(this)
        learnedKeys.addAll(
            irCodeStore.loadLearnedCodes(
                ExtenderPrefs.currentHardware(this).macAddress,
                device!!.virtualDeviceId
            ).sortedWith(
                Comparator { o1: DeviceCode, o2: DeviceCode ->
                    compareValues(
                        if (device!!.isPowerOff()) o1.keyId!!.toInt() else o1.getModeCode().toInt(),
                        if (device!!.isPowerOff()) o2.keyId!!.toInt() else o2.getModeCode().toInt()
                    )
                })
        )
        // An empty search shows every key, so filteredKeys starts as a full copy.
        for (code in learnedKeys) {
            filteredKeys.add(code)
        }
        // Built on learnedKeys itself, so later in-place changes to that list reach this adapter.
        brandAdapter = BrandAdapter(learnedKeys)
        runOnUiThread(
            androidx.activity.ActionRunnable(
                14, this
            )
        )
    }

    /**
     * Wraps the list it is given; a null list reports zero rows, and getItemId is always 0.
     */
    inner class BrandAdapter(private val deviceItems: ArrayList<DeviceCode>?) : BaseAdapter() {
        override fun getCount(): Int = if (deviceItems == null) 0 else deviceItems.size
        override fun getItem(i: Int): Any = deviceItems!![i]
        override fun getItemId(i: Int): Long = 0L
        override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
            val viewHolder: ViewHolder
            val row: View
            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // views are kept in the tag so they are not searched again.
            if (convertView == null) {
                viewHolder = ViewHolder()
                row = layoutInflater.inflate(R.layout.item_learn_key, parent, false)
                viewHolder.nameView = row.findViewById(R.id.tvRegion)
                viewHolder.deleteButton = row.findViewById(R.id.ivDelete)
                row.tag = viewHolder
            } else {
                row = convertView
                viewHolder = row.tag as ViewHolder
            }
            val deviceItem = deviceItems!![i]
            // This text is also what SearchTextWatcher matches against.
            viewHolder.nameView!!.text =
                deviceItem.describeState(this@ManageLearnKeyActivity, device?.stPower)

            val deletebutton = viewHolder.deleteButton
            // The listener is reset on every bind because a recycled row may now show a different
            // key.
            deletebutton?.setOnClickListener(ActionClickListener(4, this@ManageLearnKeyActivity, deviceItem))
            return row
        }

        inner class ViewHolder {
            var nameView: TextView? = null
            var deleteButton: ImageView? = null
        }
    }


    private fun clearFilteredKeys() {
        filteredKeys.clear()
    }

    /**
     * Matching is case-insensitive by prefix in the default locale, so a description "POWER ON" is
     * kept for "po" but not for "on"; an empty query keeps every key. It filters learnedKeys, the
     * code-store list, not the merged list.
     */
    private inner class SearchTextWatcher : TextWatcher {
        override fun onTextChanged(s: CharSequence, i: Int, i2: Int, i3: Int) {
            (findViewCached(R.id.etSearch) as EditText).isCursorVisible = true
            clearFilteredKeys()
            for (irCode in learnedKeys) {
                if (irCode.describeState(this@ManageLearnKeyActivity, device?.stPower)
                        .uppercase(Locale.getDefault())
                        .startsWith(
                            s.toString().uppercase(Locale.getDefault())
                        )
                ) {
                    filteredKeys.add(irCode)
                }
            }
            // A new adapter is set on each keystroke, replacing the one reloadKeys built.
            brandAdapter =
                BrandAdapter(
                    filteredKeys
                )
            (findViewCached(R.id.ivBrand) as ListView).adapter = brandAdapter
        }

        override fun beforeTextChanged(s: CharSequence, i: Int, i2: Int, i3: Int) {}
        /**
         * The cursor is hidden only once the field is empty again; onTextChanged turns it back on.
         */
        override fun afterTextChanged(arg0: Editable) {
            if (TextUtils.isEmpty(arg0.toString())) (findViewCached(R.id.etSearch) as EditText).isCursorVisible =
                false
        }
    }

    /**
     * Only stores the bound service; onServiceDisconnected leaves connectionService as it was.
     */
    private inner class DeviceServiceConnection : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            connectionService = (iBinder as DeviceConnectionService.ServiceBinder).service
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {}
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive, and drops messages once
     * it is finishing or destroyed. The no-argument Handler uses the looper of the creating
     * thread, which is the main thread in onCreate.
     */
    private class ActivityHandler(activity: ManageLearnKeyActivity) :
        Handler() {
        val activityRef: WeakReference<ManageLearnKeyActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            if (activity == null || activity.isFinishing || activity.isDestroyed) return
            val messageData = msg.data
            when (msg.what) {
                902 -> {
                    activity.updateConnectionDialog(false, null)
                    activity.updateConnectionDialog(false, null)
                    activity.showDisconnectedDialog(
                        ManageLearnKeyFinishAction(activity),
                        ManageLearnKeyConnectAction(activity)
                    )
                }

                // 903 shows the connection dialog again.
                903 -> activity.updateConnectionDialog(true, null)
                // 901 hides the dialog, shows the progress UI at 0%, and sends command 260112. It
                // passes the device id parsed as an Int (null if not numeric) and a map from that
                // id to the merged key list. If commandSender is null, only the UI is reset.
                901 -> {
                    activity.updateConnectionDialog(false, null)
                    // send the learned keys to the connected device
                    val commandPairs: ArrayList<DeviceCode> = activity.loadLearnedKeys()
                    activity.loadLearnedKeys()
                    activity.runOnUiThread(androidx.activity.UiStepRunnable(11, activity))
                    activity.progressText?.text = "0%"
                    activity.progressBar?.progress = 0
                    if (activity.commandSender != null) {
                        val commandData = activity.device!!.virtualDeviceId.toIntOrNull()
                        activity.commandSender!!.sendCommand(
                            260112,
                            null,
                            commandData,
                            hashMapOf<String?, Any?>(
                                Pair(activity.device!!.virtualDeviceId, commandPairs)
                            ), null
                        )
                    }
                }

                // Shows the progress UI if no dialog is showing, then displays the "progress"
                // value; 45 sets the bar to 45 and the text to "45%".
                260141 -> {
                    if ((activity.progressDialog == null) || (!activity.progressDialog!!.isShowing))
                        activity.runOnUiThread(androidx.activity.UiStepRunnable(11, activity))
                    val progress = messageData!!.getInt("progress")
                    activity.progressBar?.progress = progress
                    activity.progressText?.text = "$progress%"
                }

                // 26015 leaves by the same launchMode rule as back.
                26015 -> {
                    val nextIntent: Intent
                    if (activity.launchMode == DEFAULT_POSITION) {
                        nextIntent = Intent(activity, HardwareDetailsActivity::class.java)
                        activity.startActivity(nextIntent)
                        activity.finish()
                    } else {
                        nextIntent = Intent(activity, ControlActivity::class.java)
                        activity.startActivity(nextIntent)
                        activity.finish()
                    }
                }
            }
        }

    }

    companion object {
        const val DEFAULT_POSITION = 0
        /**
         * Linear scan that returns the first key whose keyId equals keyId, or null for no match or
         * an empty list.
         */
        fun findKeyById(keyId: String, learnedKeys: ArrayList<DeviceCode>): DeviceCode? {
            val itr = learnedKeys.iterator()
            var keyFound: DeviceCode? = null
            while (itr.hasNext()) {
                val dc = itr.next()
                if (dc.keyId == keyId) {
                    keyFound = dc
                    break
                }
            }
            return keyFound
        }
    }

    private fun loadLearnedKeys(): ArrayList<DeviceCode> {
        val learnedKeys = ArrayList<DeviceCode>()
        // Builds the shared Room instance on first use under a lock on the class; main-thread
        // queries are allowed because this runs from UI callbacks such as back press.
        if (AppDatabase.instance == null) {
            synchronized(
                AppDatabase::class
            ) {
                val builder = Room.databaseBuilder(applicationContext, AppDatabase::class.java, AppDatabase.DATABASE_NAME)
                builder.allowMainThreadQueries()
                AppDatabase.instance = builder.build() as AppDatabase?
            }
        }
        // Load learned keys from the database
        val keydatabaselist = AppDatabase.instance!!.deviceDao().findByDevice(
            ExtenderPrefs.currentHardware(this).macAddress,
            device!!.virtualDeviceId
        )
        learnedKeys.addAll(
            keydatabaselist
        )

        // Load learned keys from the code store too
        val irCodeStore = IrCodeStore(this)
        val sharedprefkeycodelist = irCodeStore.loadLearnedCodes(
            ExtenderPrefs.currentHardware(this).macAddress,
            device!!.virtualDeviceId
        )
        // Code-store entries are added in store order, then database entries whose keyId is not
        // yet present, so the store wins on clashes. For example, store "0","1" plus database
        // "1","10" gives "0","1" from the store and "10" from the database.
        val mytempkeycodelist = ArrayList<DeviceCode>()

        val codeNum = device!!.codeNum
        // Every merged key gets the device's codeNum, or "0" when it is null or empty; this
        // changes the returned objects themselves.
        val keyCode = if (codeNum == null || codeNum.isEmpty()) "0" else codeNum
        // Code store entries come first, each once
        for (learnedkeyitem in sharedprefkeycodelist) {
            Log.d(
                "pndebug",
                "KEYID: ${learnedkeyitem.keyId} Irdata: ${learnedkeyitem.irData}"
            )

            learnedkeyitem.codeNum = keyCode
            mytempkeycodelist.add(learnedkeyitem)
        }

        // Add keys from the database only if their key id is not already in the merged list
        for (codeinrom in learnedKeys) {
            // A database entry with a null keyId makes the !! throw here.
            if (findKeyById(codeinrom.keyId!!, mytempkeycodelist) == null) {
                codeinrom.codeNum = keyCode
                mytempkeycodelist.add(codeinrom)
            }
        }

        return mytempkeycodelist
    }

}
