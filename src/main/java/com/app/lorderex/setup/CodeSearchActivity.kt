/*
 * Shows the IR code sets available for the VirtualDevice passed in the intent, lets the user
 * filter them, test power codes and save one as the hardware's code. onCreate binds
 * DeviceConnectionService, and onServiceConnected then sets connectionService, a CodeHandler and
 * the DeviceConnection for the current hub, so these stay null until the bind completes. Messages
 * from that connection reach CodeHandler, which drives the progress and disconnect dialogs. On
 * message 26015 it writes codeNum to shared preferences and the database. BrandAdapter reads those
 * same two stores to mark the saved row. searchCodes either builds AC codes locally and sends them
 * through sendCodeResult, or hands the work to IrCodeStore.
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
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.IrCodeStore
import app.api.IrCodeApi
import app.lorderex.ui.BaseDeviceActivity
import app.lorderex.ui.SearchCodesRunnable
import app.remote.DeviceConnection
import app.setup.listeners.CodeSearchFinishAction
import app.setup.listeners.CodeItemPrimaryClickListener
import app.setup.listeners.CodeItemSecondaryClickListener
import app.setup.listeners.CodeSearchConnectAction
import app.setup.listeners.CodeSearchModeListener
import app.setup.listeners.CodeSearchRunnable
import app.setup.listeners.CodeSearchSendRunnable
import app.setup.listeners.CodeSearchTask
import app.setup.listeners.CodeSearchTask2
import app.setup.listeners.CodeSetClickListener
import app.ui.dialogs.ThemeDialog
import app.window.VibrationUtil
import aircon.AcCodeGenerator
import aircon.VirtualDevice
import aircon.DeviceCode
import aircon.DeviceInfo
import aircon.HardwareInfo
import com.app.lorderex.R
import com.app.lorderex.connection.DeviceConnectionService
import com.app.lorderex.datastore.AppDatabase
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import java.lang.ref.WeakReference
import java.util.Locale

class CodeSearchActivity : BaseDeviceActivity() {
    lateinit var helper: IrCodeApi
    lateinit var appDB: AppDatabase
    lateinit var sharedPref: IrCodeStore
    /**
     * Deserialized from the "device" extra in onCreate: stMode is shown as the brand and stPower
     * chooses the AC path in searchCodes. The handler fills in its mac, virtual id and stSwing and
     * then inserts it as the saved code.
     */
    var getDevice: VirtualDevice? = null
    /**
     * Current hardware, set once in onCreate. Its macAddress is part of every shared-preference
     * key used here, and many paths dereference it with !!.
     */
    var hub: HardwareInfo? = null
    /**
     * Radio button id that getView uses to choose each row's label; it is compared against
     * R.id.rb_device and R.id.rb_remote.
     */
    @JvmField
    var checkedMode = 0
    @JvmField
    var connection: DeviceConnection? = null
    @JvmField
    var progressBar: ProgressBar? = null
    @JvmField
    var progressText: TextView? = null
    /**
     * Progress dialog; message 260141 checks whether it exists and is showing before asking for a
     * new one.
     */
    var dialog: AlertDialog? = null

    /**
     * Source list for the default search mode, matched by deviceId prefix; categoryItems and
     * remoteItems serve the device and remote modes.
     */
    @JvmField
    val nameItems = ArrayList<DeviceInfo>()
    /**
     * The filtered lists are cleared and refilled on every text change and are shown through a
     * newly created BrandAdapter.
     */
    val filteredNameItems = ArrayList<DeviceInfo>()
    val nameList = ArrayList<String>()
    val brandList = ArrayList<String>()
    @JvmField
    val categoryItems = ArrayList<DeviceInfo>()
    @JvmField
    val remoteItems = ArrayList<DeviceInfo>()
    val filteredCategoryItems = ArrayList<DeviceInfo>()
    val filteredRemoteItems = ArrayList<DeviceInfo>()
    @JvmField
    var adapter: BrandAdapter? = null

    @JvmField
    var handler: Handler? = null
    var learnResult: String? = null
    @JvmField
    var connectionService: DeviceConnectionService? = null
    /**
     * Code set chosen by the user; message 26015 persists it as both the preference value and the
     * device's stSwing.
     */
    @JvmField
    var codeNum = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_code)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()

        helper = IrCodeApi(this)
        sharedPref = IrCodeStore(this)


        appDB = AppDatabase.getInstance(applicationContext)
        findViewById<View>(R.id.progressBar).visibility = View.VISIBLE

        // A missing extra makes this non-null cast throw, so the activity needs a "device" extra
        // to start.
        getDevice = intent.getSerializableExtra("device") as VirtualDevice
        hub = androidx.activity.ExtenderPrefs.currentHardware(this)

        val tvBrand = findViewById<TextView>(R.id.tvBrand)
        tvBrand.text = getDevice?.stMode


        val v = application.getSystemService(VIBRATOR_SERVICE) as Vibrator
        // The connection dialog is shown before binding because the connection only exists once
        // onServiceConnected runs.
        updateConnectionDialog(true, null)
        bindService(
            Intent(applicationContext, DeviceConnectionService::class.java),
            serviceConnection, Context.BIND_AUTO_CREATE
        )


        findViewById<EditText>(R.id.etSearch).addTextChangedListener(searchWatcher)

        learnResult = intent.getStringExtra("learnResult")

        // Starts CodeSearchTask in mode 0 on a background thread; the handler later reruns it in
        // mode 1 after message 260151.
        AsyncTask.execute(CodeSearchTask(this, 0))

        findViewById<RadioGroup>(R.id.layout_mode).setOnCheckedChangeListener(
            CodeSearchModeListener(
                this
            )
        )
    }


    val searchWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            findViewById<EditText>(R.id.etSearch).isCursorVisible = true
            val mode = findViewById<RadioGroup>(R.id.layout_mode).checkedRadioButtonId
            // Matching depends on the checked radio button and ignores case under the default
            // locale. Device mode checks whether token contains the text and remote mode checks
            // address. Any other mode needs deviceId to start with the text, so "sa" matches
            // "SA12" but not "X-SA". A null token, address or deviceId throws here.
            if (mode == R.id.rb_device) {
                filteredCategoryItems.clear()
                for (item in categoryItems) {
                    if (item.token!!.uppercase(Locale.getDefault()).contains(
                            s.toString().uppercase(
                                Locale.getDefault()
                            )
                        )
                    ) {
                        filteredCategoryItems.add(item)
                    }
                }
                // Each keystroke replaces the adapter field, so a later notifyDataSetChanged in
                // CodeHandler refreshes whichever list was built most recently.
                adapter = BrandAdapter(filteredCategoryItems)
            } else if (mode == R.id.rb_remote) {
                filteredRemoteItems.clear()
                for (item in remoteItems) {
                    if (item.address!!.uppercase(Locale.getDefault()).contains(
                            s.toString().uppercase(
                                Locale.getDefault()
                            )
                        )
                    ) {
                        filteredRemoteItems.add(item)
                    }
                }
                adapter = BrandAdapter(filteredRemoteItems)
            } else {
                filteredNameItems.clear()
                for (item in nameItems) {
                    if (item.deviceId!!.uppercase(Locale.getDefault())
                            .startsWith(s.toString().uppercase(Locale.getDefault()))
                    ) {
                        filteredNameItems.add(item)
                    }
                }
                adapter = BrandAdapter(filteredNameItems)
            }
            findViewById<ListView>(R.id.ivCode).adapter = adapter
        }

        override fun afterTextChanged(s: Editable) {
            // The cursor is hidden again only once the field is empty; onTextChanged turns it back
            // on with the next edit.
            if (TextUtils.isEmpty(s.toString())) {
                findViewById<EditText>(R.id.etSearch).isCursorVisible = false
            }
        }
    }

    /**
     * Shows one row per DeviceInfo with on, off and download buttons. A null list shows as empty,
     * but getItem and getView dereference it with !!.
     */
    inner class BrandAdapter(val devices: ArrayList<DeviceInfo>?) :
        BaseAdapter() {
        override fun getCount(): Int {
            return devices?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            return devices!![position]
        }

        override fun getItemId(position: Int): Long {
            // Every row reports id 0, so the list cannot tell rows apart by id.
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            val vh: ViewHolder
            var itemView = convertView
            // New rows are inflated and their views cached in a ViewHolder tag; recycled rows
            // reuse that holder, so every field set below has to be reset on each call.
            if (convertView == null) {
                vh = ViewHolder()
                itemView =
                    layoutInflater.inflate(R.layout.item_code_search, parent, false)
                vh.nameView = itemView.findViewById<View>(R.id.tvName) as TextView
                vh.codeView = itemView.findViewById<View>(R.id.tvCodeNum) as TextView
                vh.onView = itemView.findViewById<View>(R.id.ivOn) as ImageView
                vh.offView = itemView.findViewById<View>(R.id.ivOff) as ImageView
                vh.downloadView =
                    itemView.findViewById<View>(R.id.ivDownload) as ImageView
                itemView.tag = vh
            } else {
                vh = itemView!!.tag as ViewHolder
            }
            val currentItem = devices!![position]
            // Runs a database lookup for each row as it is bound, using the current hardware's mac
            // and the current virtual device id.
            val deviceCode = appDB.deviceCodeDao().findByDevice(androidx.activity.ExtenderPrefs.currentHardware(this@CodeSearchActivity).macAddress, sharedPref.getCurrentVirtualDeviceId())
            val addedItem = Ref.BooleanRef()
            // A row counts as saved only when two stores agree: the database record's stSwing and
            // the "hardwareInfoCode-<mac>" preference must both equal this row's deviceId. The
            // BooleanRef is handed to CodeSetClickListener so it sees the same flag.
            addedItem.element =
                deviceCode != null && deviceCode.stSwing == currentItem.deviceId && (getSharedPreferences(
                    "localData1",
                    MODE_PRIVATE
                ).getString("hardwareInfoCode-" + hub!!.macAddress, "") ?: "") == devices[position].deviceId
            if (addedItem.element) {
                vh.downloadView?.setBackgroundResource(R.drawable.button_control)
                vh.downloadView?.setImageResource(R.drawable.ic_export)
            } else {
                vh.downloadView?.setBackgroundResource(R.drawable.button_theme)
                vh.downloadView?.setImageResource(R.drawable.ic_download)
            }
            var code = ""
            // Rows whose retries equal 1 get a " *" suffix after their label.
            if (currentItem.retries == 1) {
                code = " *"
            }
            if (vh.nameView != null) {
                // Uses checkedMode, not the radio group. The label is token in device mode,
                // address in remote mode, and otherwise the position in the shown list, so the
                // third row reads "CodeSet - 2".
                val mode = checkedMode
                var name: StringBuilder? = null
                if (mode == R.id.rb_device) {
                    name = StringBuilder().append(currentItem.token)
                } else if (mode == R.id.rb_remote) {
                    name = StringBuilder().append(currentItem.address)
                } else {
                    name = StringBuilder().append("CodeSet - ").append(position)
                }
                vh.nameView?.text = name.append(code).toString()
            }
            vh.onView?.setOnClickListener(
                CodeItemPrimaryClickListener(
                    this@CodeSearchActivity,
                    this,
                    position,
                    currentItem
                )
            )
            vh.offView?.setOnClickListener(
                CodeItemSecondaryClickListener(
                    this@CodeSearchActivity,
                    this,
                    position,
                    currentItem
                )
            )
            vh.downloadView?.setOnClickListener(
                CodeSetClickListener(
                    addedItem,
                    this@CodeSearchActivity,
                    this,
                    position,
                    currentItem
                )
            )
            vh.codeView?.text = currentItem.deviceId
            return itemView
        }

        inner class ViewHolder {
            var nameView: TextView? = null
            var codeView: TextView? = null
            var onView: ImageView? = null
            var offView: ImageView? = null
            var downloadView: ImageView? = null
        }
    }

    fun sendCodeResult(mode: String, powerCode: String) {
        // An empty code sends nothing and only closes the connection dialog. Otherwise the phone
        // vibrates, the UI runnable gets the mode and the code goes out as command 26.
        if (powerCode.isNotEmpty()) {
            val v = application.getSystemService(VIBRATOR_SERVICE) as Vibrator
            // The effect-based vibrate call is used from API 26 (O) up; older versions fall back
            // to a fixed 100 ms pulse.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationUtil.createDefaultEffect())
            } else {
                v.vibrate(100)
            }
            runOnUiThread(CodeSearchSendRunnable(1, this@CodeSearchActivity, mode))
            connection?.sendCommand(26, powerCode)
        } else {
            updateConnectionDialog(false, null)
        }
    }





    /**
     * For stPower "0", codes are built from the downloaded AC codes stored as a JSON array under
     * "<mac>-irCodeDataAC-<model>" (IrCodeStore.i). Parsing stops at the first bad entry and keeps the codes read
     * so far.
     */
    fun searchCodes(modelName: String, primary: Boolean) {
        if (getDevice?.stPower == "0") {
            val learnedCodes = ArrayList<DeviceCode>()
            val result = this.getSharedPreferences("localData1", Context.MODE_PRIVATE).getString("${hub!!.macAddress}-irCodeDataAC-$modelName", "")
            if (result != null && result.isNotEmpty()) {
                try {
                    val jower = JSONArray(result)
                    for (i in 0 until jower.length()) {
                        learnedCodes.add(DeviceCode.DeviceCodeFactory.fromJson(jower.getJSONObject(i)))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            Log.d("pnDebug", learnedCodes.toString())
            Log.d("pnDebug", learnedCodes.size.toString())
            // Local generation needs more than one stored code. With zero or one, the connection
            // dialog is shown and SearchCodesRunnable takes over on a background thread.
            if (learnedCodes.size > 1) {
                val generator = AcCodeGenerator(modelName, learnedCodes)
                // primary picks the power-on code and is reported as mode "1"; otherwise the
                // power-off code is used with mode "2". An empty result sends nothing and leaves
                // any dialog as it was.
                val code = if (primary) generator.findPowerOnCode() else generator.findPowerOffCode()
                if (code.isNotEmpty()) {
                    sendCodeResult(if (primary) "1" else "2", code)
                }
            } else {
                updateConnectionDialog(true, false)
                AsyncTask.execute(SearchCodesRunnable(this, modelName, primary, 1))
            }
        } else {
            val prefs = IrCodeStore(this)
            // Devices whose stPower is not "0" are handled entirely by IrCodeStore.loadAvCodes.
            prefs.loadAvCodes(getDevice!!.virtualDeviceId, modelName, false)
        }
    }

    /**
     * The connection, even a null one, is released only when the service was bound. That requires it
     * and handler to have been set in onServiceConnected.
     */
    public override fun onDestroy() {
        if (connectionService != null) {
            DeviceConnectionService.discardConnection(connection, handler!!)
        }
        unbindService(serviceConnection)
        super.onDestroy()
    }

    val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A new CodeHandler is created on each connect, and the connection is registered with
            // it so replies arrive in handleMessage. hub must already be set, which onCreate does
            // before binding.
            connectionService = (service as DeviceConnectionService.ConnectionBinder).service
            handler = CodeHandler(this@CodeSearchActivity)
            connection = if (connectionService != null) {
                connectionService!!.getConnection(hub!!, handler!!)
            } else {
                null
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    class CodeHandler(activity: CodeSearchActivity) : Handler() {
        /**
         * The weak reference keeps a queued message from holding on to a closed activity; messages
         * that arrive after it is finishing or destroyed are dropped.
         */
        private val activityRef: WeakReference<CodeSearchActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                val data = msg.data
                when (msg.what) {
                    // Messages 901 and 26 just close the connection dialog.
                    901, 26 -> {
                        activity.updateConnectionDialog(false, null)
                    }

                    // 902 closes both dialogs and offers Cancel, which runs
                    // CodeSearchFinishAction, or Retry, which runs CodeSearchConnectAction.
                    902 -> {
                        activity.updateConnectionDialog(false, null)
                        activity.dialog?.dismiss()
                        activity.updateConnectionDialog(false, null)
                        val dialog = ThemeDialog(activity)
                        dialog.setTitle("Bluetooth Connection")
                        dialog.setMessage("Bluetooth disconnected")
                        dialog.setNegativeButton("Cancel", CodeSearchFinishAction(activity))
                        dialog.setPositiveButton("Retry", CodeSearchConnectAction(activity))
                        dialog.show()
                    }

                    903 -> {
                        activity.updateConnectionDialog(true, null)
                    }

                    // The progress dialog is shown only when none exists or it is hidden, so
                    // repeated updates reuse it. A progress of 40 sets the bar to 40 and the text
                    // to "40%".
                    260141 -> {
                        if (activity.dialog != null) {
                            if (!activity.dialog!!.isShowing) {
                                activity.showProgressDialog()
                            }
                        } else {
                            activity.showProgressDialog()
                        }
                        // getInt returns 0 when the key is absent; the !! throws only when the
                        // message has no data bundle.
                        val progress = data?.getInt("progress")!!
                        activity.progressBar?.progress = progress
                        activity.progressText?.text = progress.toString() + "%"
                    }

                    // Closes the progress dialog, ignoring any error from dismiss, and then reruns
                    // CodeSearchTask in mode 1.
                    260151 -> {
                        try {
                            activity.dialog?.dismiss()
                        } catch (e: Exception) {

                        }
                        activity.runOnUiThread(CodeSearchTask(activity, 1))
                    }

                    // For virtual device ids "1" and "2" on new-firmware hardware, command 112992
                    // is sent when the AC summary for codeNum has full equal to 1. Any exception
                    // in this block is swallowed, which also skips the dismiss, but saving still
                    // continues below.
                    26015 -> {
                        try {
                            if (activity.sharedPref.getCurrentVirtualDeviceId() == "1" ||
                                activity.sharedPref.getCurrentVirtualDeviceId() == "2"
                            ) {
                                if (androidx.activity.ExtenderPrefs.currentHardware(activity).isNewFirmwareModel()) {
                                    val currentValue =
                                        activity.sharedPref.getAcSummary(androidx.activity.ExtenderPrefs.currentHardware(activity).macAddress, activity.codeNum).full
                                    if (currentValue == 1) {
                                        activity.connection?.sendCommand(112992, "3EFF")
                                    }
                                }
                            }

                            activity.dialog?.dismiss()
                        } catch (e: Exception) {
                        }

                        if (activity.sharedPref.getCurrentVirtualDeviceId() == "1" ||
                            activity.sharedPref.getCurrentVirtualDeviceId() == "2"
                        ) {
                            // Learned codes for the mac and virtual device id are cleared only for
                            // virtual device ids "1" and "2".
                            activity.sharedPref.clearLearnedCodes(activity.hub!!.macAddress, activity.sharedPref.getCurrentVirtualDeviceId())
                        }

                        // store Code Packet
                        activity.getSharedPreferences("localData1", Context.MODE_PRIVATE).edit().apply {
                            // This key is what getView compares with the row's deviceId, so
                            // writing it, together with the database insert below, makes the row
                            // show as saved. The !! on stMode and stPower throws if either is
                            // null.
                            putString("hardwareInfoCode-" + activity.hub!!.macAddress, activity.codeNum)
                            putString("hardwareInfoCodeBrand-" + activity.hub!!.macAddress, activity.getDevice?.stMode!!)
                            putString("hardwareInfoCodeCategory-" + activity.hub!!.macAddress, activity.getDevice?.stPower!!)
                            apply()
                        }

                        // save code to database
                        if (activity.getDevice != null) {
                            // The intent's device object is changed in place to carry the mac, the
                            // virtual id and the chosen codeNum before it is inserted.
                            activity.getDevice!!.apply {
                                this.macAddress = activity.hub!!.macAddress
                                this.virtualDeviceId = activity.sharedPref.getCurrentVirtualDeviceId()
                                this.stSwing = activity.codeNum
                            }
                            activity.appDB.deviceCodeDao().insert(activity.getDevice!!)
                        }


                        // Redraws the rows so the download and export icons reflect the newly
                        // saved code.
                        activity.adapter?.notifyDataSetChanged()
                        activity.runOnUiThread(CodeSearchRunnable(activity, 0))
                    }
                }
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    fun showMessage(flag: Int, title: String) {
        // Messages for a finishing or destroyed activity are dropped; otherwise CodeSearchTask2
        // runs on the UI thread.
        if (!isFinishing && !isDestroyed) {
            runOnUiThread(CodeSearchTask2(this, flag, title, 1))
        }
    }




    fun showProgressDialog() {
        // Mode 2 of CodeSearchTask is run on the UI thread, so this can be called from the
        // handler.
        runOnUiThread(CodeSearchTask(this, 2))
    }

    companion object {
        const val defaultFlag = 0
        @JvmStatic
        fun toBytes(input: String): ByteArray {
            return input.map { it.toByte() }.toByteArray()
        }
    }
}
