/*
 * Reacts to one integer status code, `what`, from the update flow, and `mode` picks the table it
 * is read against: 0 for connection states, any other value for progress states. In mode 0, codes
 * 2050 and 2049 clear every pending callback on activityHandler and send a DeviceSettings message
 * through bleClient, but only while otaStarted is false. Code 1024 schedules a delayed
 * ActionRunnable that those two codes can cancel. In the other mode, a code leads to a dialog, a
 * connection, a progress text or a listener call, and then a label is logged. It builds dialogs
 * and writes views, so it must run on the UI thread.
 */
package app.ota

import android.graphics.drawable.AnimationDrawable
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.ActionRunnable
import androidx.activity.selectedDevice
import app.section.DeviceSettings
import app.ui.dialogs.FactoryResetCheckListener
import app.ui.dialogs.ImageDialog
import com.app.lorderex.R
import com.app.lorderex.ota.OTAActivity
import com.app.lorderex.ota.OtaDownloadAction

class OtaStatusTask(val what: Int, val activity: OTAActivity, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                when (what) {
                    2050 -> {
                        // Once otaStarted is true this branch does nothing, and the handler keeps
                        // its pending callbacks.
                        if (!activity.otaStarted) {
                            // Clearing every pending callback also drops the ActionRunnable(9)
                            // that 1024 may have scheduled, so it cannot fire after this message
                            // is sent.
                            activity.activityHandler?.removeCallbacksAndMessages(null)
                            Log.d("otadebufg", "mDfuHelperCallback STATE_CONNECT_FAILED")
                            // Each field gets a fixed value except firmwareFile, which comes from
                            // hardwareInfo, and macAddress, which comes from the selected device.
                            // If bleClient is null the message is dropped, even though the handler
                            // has already been cleared.
                            val message = DeviceSettings()
                            message.sequence = 0
                            message.enabled = true
                            message.kind = 1
                            message.firmwareFile =
                                activity.hardwareInfo.firmwareFileName()
                            message.fileExtension = "bin"
                            message.level = 1
                            message.macAddress = activity.selectedDevice.macAddress
                            activity.bleClient?.send(message)
                        }
                    }
                    258 -> {
                        Log.d("otadebufg", "mDfuHelperCallback STATE_INIT_OK")
                    }
                    // This branch handles 2049 exactly as 2050 is handled, step for step, so a
                    // change to one branch needs the same change here.
                    2049 -> {
                        if (!activity.otaStarted) {
                            activity.activityHandler?.removeCallbacksAndMessages(null)
                            Log.d("otadebufg", "mDfuHelperCallback STATE_CONNECT_FAILED")
                            val message = DeviceSettings()
                            message.sequence = 0
                            message.enabled = true
                            message.kind = 1
                            message.firmwareFile =
                                activity.hardwareInfo.firmwareFileName()
                            message.fileExtension = "bin"
                            message.level = 1
                            message.macAddress = activity.selectedDevice.macAddress
                            activity.bleClient?.send(message)
                        }
                    }
                    1024 -> {
                        Log.d("otadebufg", "mDfuHelperCallback STATE_PREPARED")
                        // ActionRunnable case 9 runs 4000 ms later unless 2050 or 2049 clears the
                        // handler first.
                        activity.activityHandler?.postDelayed(ActionRunnable(9, activity), 4000)
                    }
                }
            }
            else -> {
                // `name` is only the label logged at the end. A branch that returns from run, as
                // 523 does, skips that log.
                val name = when (what) {
                    258 -> {
                        // When hardwareInfo says this firmwareVersion needs an upgrade, no
                        // connection is opened here. The dialog is shown and its OK button is
                        // wired to OtaDownloadAction. Otherwise the connection starts at once.
                        if (activity.hardwareInfo.needsFirmwareUpgrade(activity.firmwareVersion)) {
                            val dialog = ImageDialog(activity)
                            dialog.setTitle("Factory Reset Guide")
                            dialog.checkBox?.visibility = View.VISIBLE
                            dialog.checkBox?.text = "I've completed factory reset"
                            // The OK button starts disabled and grey, and the check box listener
                            // is given the dialog so it can reach that button.
                            dialog.posButton?.isEnabled = false
                            dialog.posButton?.setBackgroundResource(R.drawable.button_normal_disable)
                            dialog.checkBox?.setOnCheckedChangeListener(FactoryResetCheckListener(dialog))
                            dialog.header?.text ="Press and hold button until saw the purple LED and turn it into blue flashing two times"
                            dialog.image?.setImageResource(R.drawable.anim_extender_reset)
                            (dialog.image?.drawable as AnimationDrawable).start()
                            dialog.setPositiveButton("OK", OtaDownloadAction(activity))
                            dialog.show()
                        } else {
                            // otaSession takes whatever getConnection returns, and it becomes null
                            // when service is null. The connection dialog is shown right after in
                            // both cases.
                            activity.otaSession = activity.service?.getConnection(activity.selectedDevice, activity.downloadAllDeviceCodeHandler)
                            activity.updateConnectionDialog(true,true)
                        }
                        "PROGRESS_IMAGE_ACTIVE_SUCCESS"
                    }
                    521 -> "PROGRESS_START_DFU_PROCESS"
                    514 -> {
                        activity.findViewById<TextView>(R.id.tvProgress).text = "Connect to extender......"
                        "PROGRESS_STARTED"
                    }
                    // Every path here returns from run, so the closing label log never runs for
                    // 523. A null client does nothing, and a callback without a listener does
                    // nothing. A present listener gets onActiveImage(true). Only a client that has
                    // no callback gets initialize().
                    523 -> {
                        Log.d("OTAStatus", "PROGRESS_PENDING_ACTIVE_IMAGE")
                        val client = activity.bleClient
                        if (client != null) {
                            val callback = client.callback
                            if (callback != null) {
                                val listener = callback.listener ?: return
                                try {
                                    Log.d("Realtek", "activeImage")
                                    listener.onActiveImage(true)
                                } catch (e: RemoteException) {
                                    // Priority 5 is Log.WARN. The RemoteException is logged and
                                    // swallowed, and run still returns.
                                    Log.println(5, "Realtek", "Stack:" + Log.getStackTraceString(e))
                                }
                                return
                            }
                            // no callback registered yet
                            client.initialize()
                        }
                        return
                    }
                    else -> what.toString()
                }
                Log.d("OTAStatus", name)
            }
        }
    }
}
