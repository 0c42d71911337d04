package app.remote

import android.content.Context

import aircon.DeviceInfo3

abstract class DeviceConnection(ctx: Context, hardwareInfo: DeviceInfo3,
                                @JvmField val handler: ConnectionHandler)
{
    // The registry in ConnectionHandler removes a connection by this address.
    @JvmField val address: String = hardwareInfo.macAddress

    // New connections start in state 902, the same value ConnectionHandler treats as
    // close-and-remove.
    @JvmField var connectionState = 902

    abstract fun close()

    /**
     * Sends command to the extender: data is the hex payload, deviceId the target virtual device,
     * codes the code map of 260112 ({virtual device id: list of DeviceCode}), keyId the key of a
     * stored device (1301). The reply comes back to the client handler with what = command.
     */
    abstract fun sendCommand(command: Int, data: String? = null, deviceId: Int? = null, codes: Map<*, *>? = null, keyId: String? = null)

    abstract fun onData(dataObj: Any?)

    companion object {
        /**
         * Calls sendCommand, passing null for every argument whose bit is set in flags
         * (2: data, 4: deviceId, 8: codes, 16: keyId). For example, flags 6 nulls data and deviceId.
         */
        @JvmStatic
        fun sendCommandWithDefaults(connection: DeviceConnection, command: Int, data: String?, deviceId: Int?, codes: Map<*, *>?, keyId: String?, flags: Int) =
            connection.sendCommand(command, data.takeIf { flags and 2 == 0 }, deviceId.takeIf { flags and 4 == 0 },
                codes.takeIf { flags and 8 == 0 }, keyId.takeIf { flags and 16 == 0 })
    }
}
