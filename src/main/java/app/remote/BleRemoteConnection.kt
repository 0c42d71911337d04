/*
 * Turns sendCommand calls into an ordered stream of GATT writes, and notifications back into
 * Messages for the caller. Writes are paced by confirmations. A command is queued on the main
 * thread and its head goes out. Each confirmation (IDLE on callbackHandler for the head,
 * WriteCallback for a body chunk) calls written, which moves to the next chunk or the next queued
 * command. callbackHandler receives service events, while handler receives the results sent up to
 * the caller.
 */
package app.remote

import aircon.DeviceCode
import aircon.HardwareInfo
import aircon.IntKeyValue
import aircon.KeyValue
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.activity.ActionRunnable
import app.packet.PacketBuffer
import app.util.UiCallbackTask
import com.app.lorderex.connection.bluetoothutil.BtSmartService
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import java.nio.ByteBuffer

/**
 * The extender's command channel over BtSmartService. The extender stand-in speaks the same:
 * - A command is a head frame, 8 bytes: the command id and the body length, 4 bytes big-endian
 *   each, written to SERVICE_UUID/CHARACTERISTIC_UUID; then the body, UTF-8 text
 *   "deviceId,keyId,data" (empty for null, trailing commas dropped), for a code map (260112)
 *   followed by "," and the map as JSON {"<virtual device id>": [DeviceCode.toJson(), ...]},
 *   written to USER_SERVICE_UUID/CHARACTERISTIC_UUID in chunks of PacketBuffer.CHUNK bytes.
 *   Each write waits for the one before; commands go out in the order they were sent.
 * - A reply is a notification on SERVICE_UUID/CHARACTERISTIC_UUID, UTF-8 text "what,field,...".
 *   onData hands it on as a Message with that what and a Bundle (see onData).
 */
class BleRemoteConnection(
    ctx: Context, hardwareInfo: HardwareInfo, handler: app.remote.ConnectionHandler,
    @JvmField val btSmartService: BtSmartService
) : DeviceConnection(ctx, hardwareInfo, handler) {
    @JvmField var device: BluetoothDevice? = null
    @JvmField var gatt: BluetoothGatt? = null
    /**
     * The command in flight, or null when idle. Null is what makes sendCommand start the chain,
     * and written clears it when a write fails.
     */
    @JvmField var packetBuffer: PacketBuffer? = null
    @JvmField val callbackHandler = ConnectionHandler(this)
    @JvmField val timeoutHandler = Handler(Looper.getMainLooper())
    @JvmField val timeoutRunnable = ActionRunnable(7, this)
    @JvmField val timeoutMs = 10000L
    private val writeCallback = WriteCallback(this)
    private val queue = ArrayDeque<PacketBuffer>()
    private var closed = false

    init {
        // Sent to the caller's handler once, from the constructor, before any command can be
        // queued.
        handler.sendEmptyMessage(903)
    }

    override fun sendCommand(
        command: Int, data: String?, deviceId: Int?, headers: HashMap<String, String>?,
        codes: HashMap<String, ArrayList<DeviceCode>>?, keyId: String?, rawCmdByte: ByteArray?
    ) {
        // Example: deviceId 3, keyId "1" and data null give "3,1,", which becomes "3,1" after
        // trimming. All three null give an empty body, so the head carries length 0.
        var text = "${deviceId ?: ""},${keyId ?: ""},${data ?: ""}"
        if (codes != null) {
            val json = JSONObject()
            for ((id, list) in codes as Map<*, *>) json.put(id.toString(), JSONArray((list as List<*>).map { (it as DeviceCode).toJson() }))
            text += ",$json"
        }
        // trimEnd drops only trailing commas, so an empty middle field before the JSON stays. size
        // counts UTF-8 bytes, so a two-byte character counts twice in the head.
        val body = text.trimEnd(',').toByteArray()
        // ByteBuffer writes big-endian: command 260112 with a 7-byte body gives 00 03 F8 10 00 00
        // 00 07.
        val packet = PacketBuffer(command, ByteBuffer.allocate(8).putInt(command).putInt(body.size).array(), body)
        // In this class, queue and packetBuffer change only inside callbackHandler's main-thread
        // work, so sendCommand may be called from any thread.
        callbackHandler.post {
            queue.add(packet)
            if (packetBuffer == null) writeNext()
        }
    }

    /** Writes the next body chunk of the current command, else the head of the next one. */
    fun writeNext() {
        if (closed) return
        val chunk = packetBuffer?.nextChunk()
        if (chunk != null) {
            val next = Ref.ObjectRef<ByteArray>()
            next.element = chunk
            callbackHandler.post(BodyWriteTask(this, packetBuffer!!.command, next, writeCallback))
            return
        }
        // Body finished: take the next command, or go idle with packetBuffer null when the queue
        // is empty. The head write is posted rather than made inline.
        packetBuffer = queue.removeFirstOrNull()
        if (packetBuffer != null) callbackHandler.post(UiCallbackTask(ConnectionHandler.IDLE, 2, this))
    }

    fun written(status: Int) {
        // A failed write abandons the rest of the current command: with packetBuffer null,
        // writeNext skips to the next queued one.
        if (status != BluetoothGatt.GATT_SUCCESS) packetBuffer = null
        writeNext()
    }

    override fun close() {
        // Set first, so a write or message already under way stops at its closed check.
        closed = true
        connectionState = 902
        timeoutHandler.removeCallbacks(timeoutRunnable)
        queue.clear()
        packetBuffer = null
        // This also discards sendCommand posts that have not run yet, so a command sent just
        // before close is never queued.
        callbackHandler.removeCallbacksAndMessages(null)
        writeCallback.removeCallbacksAndMessages(null)
        gatt?.disconnect()
        gatt?.close()
    }

    /**
     * A reply of the extender: Bundle keys by what: 10261 remoteModel, 10262 hardwareVersion,
     * 198 masterKey, 1131 firewareVersion, 1016 battery (strings); 112943 acTemp, acHum (doubles);
     * 112941 acStatus (bytes, sent as hex); 11295 extenderInfo (ArrayList<KeyValue>, fields
     * "key=value"); 112991 zWaveConfig (ArrayList<IntKeyValue>, fields "key=value"); 112301
     * learnSearchS0..S3, learnSearchData; 260141 progress (int, %). Other replies carry no data.
     */
    override fun onData(dataObj: Any?) {
        // Anything but a byte array, or a first field that is not an integer, is dropped without a
        // message. Unknown whats still go out, with an empty Bundle.
        val fields = String(dataObj as? ByteArray ?: return, Charsets.UTF_8).split(",")
        val what = fields[0].toIntOrNull() ?: return
        val f = fields.drop(1)
        val b = Bundle()
        when (what) {
            10261 -> b.putString("remoteModel", f[0])
            10262 -> b.putString("hardwareVersion", f[0])
            198 -> b.putString("masterKey", f[0])
            1131 -> b.putString("firewareVersion", f[0])
            1016 -> b.putString("battery", f[0])
            112943 -> {
                b.putDouble("acTemp", f[0].toDouble())
                b.putDouble("acHum", f[1].toDouble())
            }
            // Two hex digits per byte: "0AFF" gives 10 and -1, because 0xFF wraps in a signed
            // byte.
            112941 -> b.putSerializable("acStatus", f[0].chunked(2).map { it.toInt(16).toByte() }.toByteArray())
            // Each field is split at its first '=': "a=b=c" gives key "a" and value "b=c". A field
            // without '=' gives the whole field as both key and value.
            11295 -> b.putSerializable("extenderInfo", f.mapTo(ArrayList()) { KeyValue(it.substringBefore('='), it.substringAfter('=')) })
            112991 -> b.putSerializable("zWaveConfig", f.mapTo(ArrayList()) { IntKeyValue(it.substringBefore('=').toInt(), it.substringAfter('=')) })
            112301 -> {
                for (i in 0..3) b.putString("learnSearchS$i", f[i])
                b.putString("learnSearchData", f[4])
            }
            260141 -> b.putInt("progress", f[0].toInt())
        }
        val m = handler.obtainMessage(what)
        m.data = b
        handler.sendMessage(m)
    }

    /** Events of BtSmartService and of this connection's timeout, on the main thread. */
    class ConnectionHandler(private val parentConnection: BleRemoteConnection) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val c = parentConnection
            // close clears pending messages, but a service event that arrives afterwards still
            // lands here and is ignored.
            if (c.closed) return
            when (msg.what) {
                IDLE -> c.written(msg.arg1)
                BtSmartService.NOTIFICATION -> c.onData(msg.obj)
                // 901 and 902 both stop the timeout, store the code as connectionState and pass it
                // unchanged to the caller's handler.
                901 -> {
                    c.timeoutHandler.removeCallbacks(c.timeoutRunnable)
                    c.connectionState = 901
                    c.handler.sendEmptyMessage(901)
                }
                // 18: the connection timed out before the extender was ready.
                902, 18 -> {
                    c.timeoutHandler.removeCallbacks(c.timeoutRunnable)
                    c.connectionState = 902
                    c.handler.sendEmptyMessage(902)
                }
            }
        }

        companion object {
            /** what of a confirmed head write: the link is free for the next frame. */
            const val IDLE = 0
        }
    }

    /** Confirms body chunk writes. */
    class WriteCallback(private val parentConnection: BleRemoteConnection) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // There is no closed check here; writeNext stops the chain itself after close.
            parentConnection.written(msg.arg1)
        }
    }
}
