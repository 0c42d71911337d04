/*
 * Hands out shared BLE connections keyed by MAC address and tracks which client Handlers use each
 * one, so a connection is closed only when its last client leaves. On create it binds
 * BtSmartService, and ServiceConnectionListener stores the bound instance. getConnection can only
 * open new connections after that asynchronous bind has completed. All bookkeeping lives in the
 * process-wide ConnectionRegistry, so it outlives this service instance. discardConnection defers
 * a close by 3000 ms, and getConnection cancels that deferred close when the same address is
 * requested again.
 */
package com.app.lorderex.connection

import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.util.Log
import app.remote.BleRemoteConnection
import app.remote.ConnectionHandler
import app.remote.DeviceConnection
import app.remote.PendingCommand
import aircon.HardwareInfo
import androidx.activity.ActionRunnable
import com.app.lorderex.connection.bluetoothutil.BtSmartService

class DeviceConnectionService : Service() {
    /**
     * All three accessors return the same enclosing service instance.
     */
    open inner class ServiceBinder : android.os.Binder() {
        val connectionService get() = this@DeviceConnectionService
        @get:JvmName("service") val service get() = this@DeviceConnectionService
        fun getService() = this@DeviceConnectionService
    }

    inner class ConnectionBinder : ServiceBinder()

    val binder = ConnectionBinder()

    /**
     * Stays null until the asynchronous bind from onCreate completes, and is cleared again by
     * onServiceDisconnected.
     */
    var service: BtSmartService? = null

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        Log.d("onCreate", "onCreate")

        val serviceIntent = Intent(applicationContext, BtSmartService::class.java)

        val result = applicationContext.bindService(
            serviceIntent,
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )

        Log.d("onCreate", "bind result:$result")

        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY
    }

    /**
     * Reuses the registered connection for this MAC address or builds a new BleRemoteConnection,
     * then adds the client to the list kept for that connection's handler. It returns null only
     * when BtSmartService is not bound yet, after sending 902 to the client.
     */
    fun getConnection(
        hardwareInfo: HardwareInfo,
        client: Handler
    ): DeviceConnection? {

        Log.d("getConnection", "getConnection")

        val connections = ConnectionRegistry.connections

        // Cancels any close queued by discardConnection for this address, so a request made within
        // the 3 s window keeps the existing connection alive.
        for (p in ConnectionRegistry.pendingDiscards) {
            if (p.connection.address == hardwareInfo.macAddress) {
                ConnectionRegistry.delayHandler.removeCallbacks(p.timeoutTask)
            }
        }
        ConnectionRegistry.pendingDiscards.removeAll { it.connection.address == hardwareInfo.macAddress }

        val connectionHandler =
            ConnectionHandler(this@DeviceConnectionService, hardwareInfo.macAddress)
        val c: DeviceConnection
        val handler: Handler

        if (connections.containsKey(hardwareInfo.macAddress)) {
            c = connections[hardwareInfo.macAddress]!!
            handler = c.handler!!

            // A client joining a reused connection whose state is 901 is sent 901 directly.
            if (c.connectionState == 901)
                client.sendEmptyMessage(901)

        } else {

            handler = connectionHandler

            val s = service
            if (s == null) {
                client.sendEmptyMessage(902)
                return null
            }

            c = BleRemoteConnection(
                this@DeviceConnectionService,
                hardwareInfo,
                connectionHandler,
                s
            )

            // Without an adapter, the connection is still registered, but no device lookup,
            // timeout or GATT connect is started.
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (bluetoothAdapter != null) {
                c.device = bluetoothAdapter.getRemoteDevice(c.address)
                c.timeoutHandler.postDelayed(c.timeoutRunnable, c.timeoutMs)
                c.gatt = c.btSmartService.connect(c.device!!, c.callbackHandler)
            }
        }

        connections[hardwareInfo.macAddress] = c
        val lists = ConnectionRegistry.listsByHandler
        var l = lists[handler]
        if (l == null) l = ArrayList()

        // Removing and then adding keeps each client in the list only once and moves it to the
        // end.
        if (l.contains(client)) l.remove(client)
        l.add(client)
        lists[handler] = l

        return c
    }

    val serviceConnection = ServiceConnectionListener()

    inner class ServiceConnectionListener : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            val binder: BtSmartService.LocalBinder = iBinder as BtSmartService.LocalBinder
            service = binder.getOuter()
        }

        override fun onServiceDisconnected(classname: ComponentName) {
            service = null
        }

    }

    override fun onDestroy() {

        try {
            // The loop iterates over a copy because removeConnection also removes entries from
            // pendingDiscards.
            for (c in ConnectionRegistry.pendingDiscards.toList()) {
                ConnectionRegistry.removeConnection(c.connection)
            }
            ConnectionRegistry.pendingDiscards.clear()
            ConnectionRegistry.delayHandler.removeCallbacksAndMessages(null)
            applicationContext.unbindService(serviceConnection)
        } catch (e: Exception) {

        }

        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun forgetConnection(c: DeviceConnection?, client: Handler) {

            if (c == null) return

            val lists = ConnectionRegistry.listsByHandler
            val handler = c.handler
            var l = lists[handler]

            l?.remove(client)

            Log.d("forgetConnection", l?.size.toString())

            val count = l?.size
            if (count == 0) {
                ConnectionRegistry.removeConnection(c)
            }

        }

        @JvmStatic
        fun discardConnection(c: DeviceConnection?, client: Handler) {
            if (c == null) return

            val lists = ConnectionRegistry.listsByHandler
            val handler = c.handler
            var l = lists[handler]

            l?.remove(client)

            Log.d("discardConnection", l?.size.toString())

            val count = l?.size
            if (count == 0) {

                c.onData(null)
                // Verbindung noch 3 s halten, bevor sie geschlossen wird
                val task = ActionRunnable(8, c)
                ConnectionRegistry.pendingDiscards.add(PendingCommand(task, c))
                ConnectionRegistry.delayHandler.postDelayed(task, 3000L)

            }
        }
    }

    // Interne Registry als object
    object ConnectionRegistry {
        @JvmField
        val connections: HashMap<String, DeviceConnection> = HashMap()
        @JvmField
        val listsByHandler: HashMap<Handler, ArrayList<Handler>> = HashMap()
        val pendingDiscards = mutableListOf<PendingCommand>()
        /**
         * Handler() with no Looper argument binds to the Looper of the thread that first
         * initializes this object.
         */
        val delayHandler = Handler()

        @JvmStatic
        fun removeConnection(c: DeviceConnection) {
            pendingDiscards.removeAll { it.connection == c }
            c.close()
            connections.remove(c.address)
            listsByHandler.remove(c.handler)
        }
    }
}
