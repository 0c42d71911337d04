/*
 * Scans for Bluetooth LE devices whose names contain one of three substrings, lists them in a
 * RecyclerView, and runs a BluFi pairing session with a chosen device. connect opens a BlufiClient
 * and wires in gattCallback and resultCallback, which move the session through numbered
 * PairingStep and PairingAction tasks, a Wi-Fi list dialog and a status request. The field handler
 * holds a single pairing timeout and connectHandler holds one delayed step after the GATT link
 * comes up. showPairingDialog(false) cancels both of these before it runs its closing action.
 * ActivityHandler reacts to messages by reply code and sends the next device command for each one,
 * ending in a server step. onPause and onDestroy stop the scan, and onDestroy also releases the
 * dialogs, the service binding and the client.
 */
package com.app.lorderex

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.drawable.AnimationDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.lorderex.connection.DeviceConnectionService
import com.app.lorderex.datastore.AppDatabase

import java.lang.ref.WeakReference
import java.util.Locale

import blufi.espressif.BlufiCallback
import blufi.espressif.BlufiClient
import blufi.espressif.response.BlufiScanResult
import blufi.espressif.response.BlufiStatusResponse

import app.ui.dialogs.BaseDialog
import app.ui.dialogs.ListDialog
import app.ui.dialogs.DialogItem as ListDialogItem
import app.ui.dialogs.ThemeDialog as MessageDialog
import aircon.HardwareInfo
import app.remote.DeviceConnection
import app.lorderex.tasks.ActivityTaskRunnable as SsidSelectAction
import app.lorderex.ui.ActionClickListener as DeviceClickListener
import app.lorderex.ui.ChoiceDialogListener
import app.lorderex.ui.ScanActivityTask as PairingAction
import app.lorderex.ui.ConnectionTask as PairingStep

/**
 * The annotation turns off lint's missing-permission check for all Bluetooth calls in the class.
 * The fields below are shared by the scan callback, the two BluFi callbacks, ActivityHandler and
 * the dialogs.
 */
@SuppressLint("MissingPermission")
class ScanActivity : AppCompatActivity() {
    companion object {
        // Decimal byte values separated by spaces
        @JvmStatic
        fun bytesToString(bytes: ByteArray): String {
            // The capacity is only a starting size. Each byte is written as a signed decimal
            // followed by a space, so 0xC8 becomes "-56 " and the array [17, 7] becomes "17 7 ",
            // which keeps a trailing space.
            val hex = StringBuilder(bytes.size * 2)
            for (b in bytes) {
                hex.append("$b ")
            }
            return hex.toString()
        }
    }
    /**
     * The same list instance is passed to DeviceAdapter in onCreate, so clearing it or adding to
     * it here changes what the list shows once notifyDataSetChanged runs.
     */
    val devices = ArrayList<BluetoothDevice>()
    /**
     * Holds only the pairing timeout posted by startPairingTimeout. The timeout is cleared
     * together with everything else on this handler through removeCallbacksAndMessages(null).
     */
    val handler = Handler()
    /**
     * Holds the delayed step posted 2.5 s after the GATT connection. Cancel and
     * showPairingDialog(false) clear it, so the step never fires after a session is closed.
     */
    val connectHandler = Handler()
    /**
     * Used only as the delay in startPairingTimeout. It does not stop the BLE scan.
     */
    val scanTimeoutMillis: Long = 15000
    /**
     * Filled by findViewCached, keyed by view id.
     */
    val viewCache = mutableMapOf<Int, View>()
    lateinit var viewAdapter: DeviceAdapter
    lateinit var viewManager: LinearLayoutManager
    var deviceConnection: DeviceConnection? = null
    var deviceInfo: HardwareInfo? = null
    /**
     * Created in onCreate and passed to DeviceConnectionService.forgetConnection along with
     * deviceConnection.
     */
    var handlerC: ActivityHandler? = null
    /**
     * Stays null until onServiceConnected runs, so the forgetConnection calls guarded by it are
     * skipped before binding finishes.
     */
    var serviceC: DeviceConnectionService? = null
    var dialog: AlertDialog? = null
    @JvmField
    var blufiClient: BlufiClient? = null
    var deviceAddressPN: String?=null
    /**
     * Points at the message TextView of the pairing dialog shown most recently. Each
     * showPairingDialog(true) rebinds it, so progress text always goes to the current dialog.
     */
    var statusPN:  TextView? = null
    var database: AppDatabase? = null
    var device: BluetoothDevice? = null
    @JvmField
    var listDialog: BaseDialog? = null
    var passwordDialog: BaseDialog? = null
    var errorDialog: MessageDialog? = null
    var mBluetoothLeScanner: BluetoothLeScanner? = null
    var mBluetoothAdapter: BluetoothAdapter? = null
    @JvmField
    val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            val device = result.device ?: return
            if (device.name == null) { return }
            // BluetoothDevice equality compares addresses, so a device that advertises over and
            // over appears only once until startScan clears the list.
            if (devices.contains(device)) {
                return
            }
            // The check is case-sensitive and matches a substring anywhere in the advertised name.
            if (!device.name.contains("BLUFI") && !device.name.contains("Conexum") && !device.name.contains("Roomate")) { return }
            // The whole raw scan record is rendered with bytesToString, so the matching below
            // compares decimal text and not bytes.
            val x = bytesToString(result.scanRecord!!.bytes)
            Log.d("pndebug", bytesToString(result.scanRecord!!.bytes))
            if (device.name.contains("Conexum")) { // 17 7 1 109 117 120 101 110 111 67 32 99 101 116 111 109 101 82
                // The added leading space lets a run at the very start of the record match. The
                // spaces around the pattern make it match only on whole values, so a record
                // holding "117 7 1 ..." does not match on the 17 inside 117.
                if (!" $x".contains(" 17 7 1 109 117 120 101 110 111 67 32 99 101 116 111 109 101 82 ")) {
                    return
                }
            }
            Log.e("Main: LeScanCallback()", "rssi ${result.rssi} device ${device.name}  ${device.address}")
            // The progress bar is hidden on the first accepted device and is shown again only by
            // startScan.
            findViewCached(R.id.progressBar)!!.visibility = View.GONE
            devices.add(device)
            viewAdapter.notifyDataSetChanged()
        }
        // Scan failures are ignored, so the progress bar stays visible and the list stays empty.
        override fun onScanFailed(errorCode: Int) { }
    }
    val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // ovo se poziva kada se servis bindaje
            serviceC = (service as DeviceConnectionService.ConnectionBinder).getService()
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            // ovo se poziva kada se servis unbindaje
        }
    }

    /**
     * The order matters. The previous client is released first, then the timeout and the dialog
     * start, and both callbacks are attached before connect() so that early events reach them.
     */
    fun connect(address: String) {
        Log.d("PNDEBUG", "config address"+address)
        device = mBluetoothAdapter?.getRemoteDevice(address)
        blufiClient?.let {
            // Close errors are swallowed so that the old client is dropped in every case.
            try {
                it.close()
            } catch (e: Exception) {
            }
            blufiClient = null
        }
        startPairingTimeout()
        showPairingDialog(true);
        blufiClient = BlufiClient(this, device)
        blufiClient!!.setGattCallback(gattCallback)
        blufiClient?.setBlufiCallback(resultCallback)
        blufiClient?.connect()
    }

    val gattCallback = object : BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            // Only a successful status branches on the new state. Any other status closes the GATT
            // and hides the dialog, whatever the state is.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                when (newState) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        Log.d("PNDEBUG", "onConnectionStateChange connected")
                        // GATT callbacks do not arrive on the main thread, so the dialog text is
                        // changed through runOnUiThread.
                        runOnUiThread {
                            statusPN!!.text = "Connected to the Device please long press the extender's button within 10 seconds";
                        }
                        // After 2.5 s the status text changes and PairingStep 6 runs on the UI
                        // thread. If Cancel or a disconnect clears connectHandler first, neither
                        // happens.
                        this@ScanActivity.connectHandler.postDelayed(Runnable {
                            this@ScanActivity.runOnUiThread {
                                statusPN?.text = "Reading Extender WiFi Network"
                            }
                            this@ScanActivity.runOnUiThread(PairingStep(this@ScanActivity, 6))
                        }, 2500)
                        return
                    }

                    BluetoothProfile.STATE_DISCONNECTED -> {
                        Log.d("PNDEBUG", "onConnectionStateChange disconnected")
                        // Closing releases the GATT. showPairingDialog(false) then clears both
                        // handlers and runs PairingAction 0.
                        gatt.close()
                        showPairingDialog(false)
                        return
                    }

                }
            } else {
                Log.d("PNDEBUG", "onConnectionStateChange gatterror")
                gatt.close()
                showPairingDialog(false)
            }
        }


        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            // Any failed write drops the link, and the result comes back through
            // onConnectionStateChange.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect()
            }
        }

        // The MTU result requested in onGattPrepared is only logged here. No later step waits for
        // it.
        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            val msg =
                String.format(Locale.ENGLISH, "onMtuChanged status=%d, mtu=%d", status, mtu)
            Log.d("PNDEBUG", msg)
        }
    }

    val resultCallback: BlufiCallback = object : BlufiCallback() {
        // A status of 0 counts as success. It cancels the pending timeout and dismisses the
        // pairing dialog before the Wi-Fi choice list replaces it. Any other status does nothing.
        override fun onDeviceScanResult(status: Int, blufiScanResults: List<BlufiScanResult>) {
            if (status == 0) {
                handler.removeCallbacksAndMessages(null)
                dialog?.dismiss()
                val stringBuilder = StringBuilder("Receive device scan result:\n")
                val ssids = ArrayList<ListDialogItem>()
                // Only the first nine results are kept, in the order received. With 14 results,
                // entries 0 to 8 are shown. subList is a view of the original list.
                val subList = if (blufiScanResults.size > 9) {
                    blufiScanResults.subList(0, 9)
                } else {
                    blufiScanResults
                }
                for (scanResult in subList) {
                    stringBuilder.append(scanResult.toString()).append("\n")
                    // For text like "ssid:My Home, rssi:-40" this captures "My Home".
                    val match = Regex("ssid:\\s*(.+), rssi:").find(scanResult.toString())
                    // The greedy group runs to the last ", rssi:", so "ssid:A, B, rssi:-50" yields
                    // "A, B". Results that do not match are left out of the dialog.
                    val ssid = match?.groupValues?.get(1)
                    if (ssid != null) {
                        val extDevice =
                            ListDialogItem(ssid, SsidSelectAction(3, this@ScanActivity, ssid))
                        ssids.add(extDevice)
                    }
                }
                val ssidDialog = ListDialog(this@ScanActivity)
                ssidDialog.setItems(ssids)
                // Cancel runs ChoiceDialogListener code 1 with a null dialog and index 0.
                ssidDialog.setNegativeButton("Cancel") { ChoiceDialogListener(1, this@ScanActivity).onClick(null, 0) }
                // The dialog is kept in listDialog so that onDestroy can dismiss it.
                listDialog = ssidDialog
                ssidDialog.show()

                Log.d("PNDEBUG", stringBuilder.toString())
            }

        }

        override fun onDeviceStatusResponse(status: Int, response: BlufiStatusResponse) {
            if (status == 0) {
                Log.d("PNDEBUG", String.format("Receive device status response:\n%s", response.generateValidInfo()))
                // The local named ssid holds the BSSID capture and goes to setRegion. extWifi
                // holds the SSID capture and goes to setCodeNum. If deviceInfo is null, both are
                // dropped.
                val ssid = Regex(" bssid:\\s*([^,\\s]+)").find(response.generateValidInfo())?.groupValues?.get(1)
                // The leading space stops " ssid:" from matching inside "bssid:". The BSSID runs up
                // to the next comma or whitespace, the SSID (which may hold spaces) up to the next
                // comma. Either value is null when its key is absent.
                val extWifi = Regex(" ssid:\\s*([^,]+)").find(response.generateValidInfo())?.groupValues?.get(1)
                deviceInfo?.setRegion(ssid)
                deviceInfo?.setCodeNum(extWifi)
                // The BluFi client is closed before the connection is forgotten and before
                // PairingAction 2 starts on AsyncTask's background executor.
                try {
                    blufiClient?.close()
                } catch (e: Exception) {}
                // handlerC!! assumes onCreate has run. forgetConnection is skipped unless both the
                // connection and the bound service exist.
                if (deviceConnection !=null && serviceC!=null){
                    DeviceConnectionService.forgetConnection(
                        deviceConnection!!, handlerC!!)
                }
                AsyncTask.execute(PairingAction(this@ScanActivity, 2))
            } else {
                Log.d("PNDEBUG", "Device status response error code=$status")
            }
        }


        // After the parameters are posted, the timeout restarts and a new dialog gives statusPN a
        // fresh TextView. PairingStep 5 is handed to the UI thread, and then the device status is
        // requested, which answers in onDeviceStatusResponse.
        override fun onPostConfigureParams(status: Int) {
            if (status == 0) {
                Log.d("PNDEBUG", "Post configure params complete")
                startPairingTimeout();
                showPairingDialog(true);
                runOnUiThread(PairingStep(this@ScanActivity,5));
                blufiClient?.requestDeviceStatus()
            } else {
                Log.d("PNDEBUG", "Post configure params failed, code=$status")
            }
        }

        // Errors are only logged. The dialog stays open and any posted timeout stays pending.
        override fun onError(reason: Int) {
            val msg = String.format(Locale.ENGLISH, "Receive error code %d", reason)
            Log.d("PNDEBUG", msg)
        }

        // The service, the write characteristic and the notify characteristic are checked in that
        // order. Each failure disconnects and hides the dialog, but only a missing service also
        // shows an error message.
        override fun onGattPrepared(
            gatt: BluetoothGatt,
            primaryService: BluetoothGattService?,
            writeChar: BluetoothGattCharacteristic?,
            notifyChar: BluetoothGattCharacteristic?
        ) {
            if (primaryService == null) {
                Log.d("PNDEBUG", "Discover service failed")
                gatt.disconnect()
                showPairingDialog(false);
                showError("setup fail, long press button to reset device")
                return
            }
            if (writeChar == null) {
                Log.d("PNDEBUG", "Get write characteristic failed")
                gatt.disconnect()
                showPairingDialog(false);
                return
            }
            if (notifyChar == null) {
                Log.d("PNDEBUG", "Get notification characteristic failed")
                gatt.disconnect()
                showPairingDialog(false);
                return
            }
            Log.d("PNDEBUG", "Request MTU " + "512")
            // The result arrives in onMtuChanged. A false return is only logged, and setup goes
            // on.
            val requestMtu = gatt.requestMtu(512)
            if (!requestMtu) {
                Log.d("PNDEBUG", "Request mtu failed")
            }
        }
    }

    /**
     * The list and adapter must exist before startScan, because startScan calls
     * viewAdapter.notifyDataSetChanged. BIND_AUTO_CREATE creates the service if it is not running.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        database = AppDatabase.getInstance(this)
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        mBluetoothLeScanner = mBluetoothAdapter?.bluetoothLeScanner
        handlerC = ActivityHandler(this)
        viewManager = LinearLayoutManager(this)
        viewAdapter = DeviceAdapter(devices)
        // The image resource has to be set before start(), so that the drawable is the animation
        // list that gets cast and started.
        val imgExtender = findViewCached(R.id.imageView6) as ImageView?
        imgExtender?.setImageResource(R.drawable.anim_extender_setup)
        ((findViewCached(R.id.imageView6) as ImageView?)?.drawable as AnimationDrawable).start()

        getSharedPreferences("localData1", Context.MODE_PRIVATE)
        val serviceIntent = Intent(getApplicationContext(), DeviceConnectionService::class.java )
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE)

        (findViewCached(R.id.rvDevice) as RecyclerView).apply {
            layoutManager = viewManager
            adapter = viewAdapter
        }
        // onResume calls startScan again right after this. startScan stops the callback before
        // starting it, so the second call does not register it twice.
        startScan()
    }

    /**
     * With false, both handlers are cleared and PairingAction 0 runs on the UI thread. With true,
     * any earlier dialog is replaced and statusPN is rebound.
     */
    fun showPairingDialog(show: Boolean) {
        if (!show) {
            connectHandler.removeCallbacksAndMessages(null)
            handler.removeCallbacksAndMessages(null)
            runOnUiThread(PairingAction(this,0))
        } else {
            Log.d("PNDIALOG", "dialog on");
            dialog?.dismiss()

            val dialogView = layoutInflater.inflate(R.layout.dialog_pairing, null)
            val dialogBuilder = AlertDialog.Builder(this)
                .apply {
                    setView(dialogView)
                    statusPN = dialogView.findViewById<View>(R.id.tvMessage) as TextView
                    setCancelable(false) // this can ensure the user must click the Cancel button
                    // Cancel clears pending callbacks and drops the client so a later connect
                    // starts fresh.
                    setNegativeButton("Cancel", DialogInterface.OnClickListener { it, _ ->
                        it.dismiss()
                        connectHandler.removeCallbacksAndMessages(null)
                        handler.removeCallbacksAndMessages(null)
                        if (blufiClient != null) {
                            blufiClient?.close()
                            blufiClient = null
                        }
                        // Clearing the field makes later dismiss calls from showPairingDialog or
                        // onDestroy do nothing.
                        dialog = null
                    })
                }
            // The dialog is stored so that the next showPairingDialog(true) or onDestroy can
            // dismiss it.
            dialog = dialogBuilder.create()
            dialog?.show()
        }
        return
    }

    /**
     * Only found views are stored. A null lookup is not cached, so a later call searches again.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Clearing first means only one timeout is pending at a time. Each call restarts the 15 s
     * count before PairingAction 1 runs.
     */
    fun startPairingTimeout(){
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(PairingAction(this,1),
            scanTimeoutMillis
        )
    }

    /**
     * The list is cleared before the restart, so devices found earlier appear again. The callback
     * is stopped before it is started again, because starting a callback that is already
     * registered fails. No filters or settings are passed, and scanning goes on until onPause or
     * onDestroy.
     */
    fun startScan(){
        devices.clear()
        mBluetoothLeScanner?.stopScan(scanCallback)
        mBluetoothLeScanner?.startScan(scanCallback)
        findViewCached(R.id.progressBar)!!.visibility = View.VISIBLE

        viewAdapter.notifyDataSetChanged()
    }

    /**
     * A weak reference lets queued messages outlive the activity without holding it, and messages
     * are ignored once it is finishing or destroyed. Each reply code stores one field and sends
     * the next command: 901 sends 10261, and 10261, 10262, 198 and 1131 follow in turn. 1131 ends
     * in PairingStep 2, and 902 closes the dialog.
     */
    class ActivityHandler(activity: ScanActivity) : Handler() {
        val activityRef: WeakReference<ScanActivity> = WeakReference<ScanActivity>(activity)
        override fun handleMessage(msg: Message) {
            val activityRefer: ScanActivity = activityRef.get() ?: return
            if (activityRefer.isFinishing || activityRefer.isDestroyed) return
            val bundle: Bundle? = msg.data
            when (msg.what) {
                    901-> {activityRefer.statusPN?.text = "Reading Extender Data";
                        activityRefer.deviceInfo?.let {
                            // The region becomes the MAC address with its colons removed, so
                            // 01:02:03 becomes 010203. It is null when no MAC is known.
                            it.setRegion(if (it.getMacAddress() != null) it.getMacAddress()!!.replace(":", "") else null)
                        }
                        activityRefer.deviceConnection?.sendCommand(10261);
                    }
                    10261-> {
                        // A missing bundle or key leaves the field null, and the next command is
                        // sent anyway.
                        activityRefer.deviceInfo?.setDeviceName(if (bundle != null) bundle.getString("remoteModel") else null);
                        activityRefer.deviceConnection?.sendCommand(10262);
                    }
                    10262-> {
                        activityRefer.deviceInfo?.setDeviceCode(if (bundle != null) bundle.getString("hardwareVersion") else null);
                        activityRefer.deviceConnection?.sendCommand(198);
                    }
                    198-> {
                        activityRefer.deviceInfo?.setCodeNum(if (bundle != null) bundle.getString("masterKey") else null);
                        activityRefer.deviceConnection?.sendCommand(1131);
                    }
                    1131-> {activityRefer.deviceInfo?.setFirmwareVersion(if (bundle != null) bundle.getString("firewareVersion") else null);
                        // The reference is read again, and the method returns if the activity has
                        // already been collected.
                        val ac = activityRef.get() ?: return
                        try {
                            ac.blufiClient?.close()
                        } catch (e: Exception) {
                        }
                        if (ac.serviceC!=null) {
                            DeviceConnectionService.forgetConnection(ac.deviceConnection!!, ac.handlerC!!) }
                        ac.statusPN?.text = "Getting Server Data";
                        // The timeout restarts before PairingStep 2 runs on AsyncTask's background
                        // executor, so a server step that stalls still ends through PairingAction
                        // 1.
                        ac.startPairingTimeout();
                        AsyncTask.execute(PairingStep(ac, 2))
                    }
                    902-> { activityRefer.showPairingDialog(false) }
                }
        }
    }

    /**
     * The adapter is an inner class so that each row's click listener can receive the activity. It
     * reads the same devices list that scanCallback fills.
     */
    inner class DeviceAdapter(val devices: ArrayList<BluetoothDevice>) :
        RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            // create a new view
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_scan, parent, false)

            val nameView = view.findViewById(R.id.tvName) as TextView
            val addressView = view.findViewById(R.id.tvAddress) as TextView
            val layoutClick = view.findViewById(R.id.layoutClick) as ConstraintLayout

            return DeviceViewHolder(view, nameView, addressView, layoutClick)
        }

        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
            val device = devices[holder.adapterPosition]

            holder.nameView.text = device.name
            holder.addressView.text = device.address

            // A new listener is set on every bind, so a recycled row always points at the device
            // it currently shows.
            holder.itemView.setOnClickListener(
                DeviceClickListener(1, this@ScanActivity, device)
            )
        }

        override fun getItemCount() = devices.size

        inner class DeviceViewHolder(
            itemView: View,
            val nameView: TextView,
            val addressView: TextView,
            layoutClick: ConstraintLayout
        ) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * An earlier error dialog is dismissed first, so only the newest one is kept in errorDialog.
     */
    fun showError(message: String){
        errorDialog?.dismiss()
        val errDialog = MessageDialog(this)
        errDialog.setTitle("Error")
        errDialog.setErrorStyle()
        errDialog.setMessage(message)
        errDialog.setNegativeButton("Cancel")
        errorDialog = errDialog
        errDialog.show()
    }


    /**
     * removeBond is called through reflection on BluetoothDevice. A null or empty address does
     * nothing, and any reflection or Bluetooth exception is only printed.
     */
    fun removeBond(address: String?) { // REMOVE BOUND
        val manager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager? ?: return
        if (address != null && address != "") {
            try {
                val device = manager.adapter.getRemoteDevice(address)
                val method = device.javaClass.getMethod("removeBond")
                method.invoke(device)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * The action-bar home button, enabled in onCreate, acts like Back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        Log.d("BLEDeviceScanActivity", "onDestroy")
        // Steps run in order: cancel callbacks, stop the scan, close the dialogs, unbind, hand the
        // connection to the service, release the client. An exception skips the remaining steps,
        // but super.onDestroy always runs.
        try {
            handler.removeCallbacksAndMessages(null)
            connectHandler.removeCallbacksAndMessages(null)
            handlerC?.removeCallbacksAndMessages(null)
            mBluetoothLeScanner?.stopScan(scanCallback)
            dialog?.dismiss()
            passwordDialog?.dismiss()
            listDialog?.dismiss()
            unbindService(serviceConnection)
        if (deviceConnection != null && serviceC!=null){
            DeviceConnectionService.forgetConnection(deviceConnection!!,handlerC!!) }
        blufiClient?.let {
            try {
                it.close()
            } catch (e: Exception) {
            }
        }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Scanning runs only while the activity is in the foreground. onResume restarts it with an
     * empty list.
     */
    override fun onPause() {
        super.onPause()
        mBluetoothLeScanner?.stopScan(scanCallback)
    }

    override fun onResume() {
        super.onResume()
        startScan()
        viewAdapter.notifyDataSetChanged()
    }
}
