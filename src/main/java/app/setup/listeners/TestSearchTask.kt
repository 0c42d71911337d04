/*
 * Runs one step of the code test for TestSearchActivity, chosen by `mode`. Mode 0 queries brand
 * detail and appends one DeviceInfo per codeNum entry to activity.devices. It then posts
 * restartSearch and mode 2, which binds those devices to a horizontal list. Mode 3 fetches IR
 * codes for the device at selectedPosition, stores them in pendingDevices, shows an
 * AvControlFragment and posts TestSearchRunnable(2). A failed request in either mode is passed to
 * DispatchRunnable with type 6, but only while the activity is alive. Modes 1, 4 and 5 handle the
 * completion dialog and loading state.
 */
package app.setup.listeners

import androidx.activity.selectedDevice
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aircon.DeviceInfo
import app.api.IrCodeApi
import app.lorderex.tasks.DispatchRunnable
import app.remote.controls.AvControlFragment
import app.ui.dialogs.ImageDialog
import com.app.lorderex.R
import com.app.lorderex.setup.TestSearchActivity
import org.json.JSONObject

class TestSearchTask(val activity: TestSearchActivity, val mode:Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val response =
                    activity.bleHelper.queryBrandDetail(activity.selectedDevice, activity.irDevice.keyId!!, activity.irDevice.stPower!!, activity.irDevice.stFan!!)
                if (!response.isSuccess) {
                    val code = response.code
                    val text = response.text
                    // The error is dropped without a trace when the activity is finishing or
                    // destroyed.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.runOnUiThread(
                            DispatchRunnable(
                                activity,
                                code,
                                text,
                                6
                            )
                        )
                    }
                } else {
                    val json = (response.payload as String)
                    try {
                        val codeNumJson = JSONObject(json).get("codeNum")
                        val codeNum = JSONObject(codeNumJson.toString())
                        // Only codeNum is read. Entries are appended without clearing, so a second
                        // run adds duplicates.
                        for (name in codeNum.keys()) {
                            val device = DeviceInfo()
                            device.deviceId = codeNum.get(name).toString()
                            activity.devices.add(device)
                        }
                        // Both posts go to the UI queue in this order, so restartSearch runs
                        // before the list is bound.
                        activity.runOnUiThread { activity.restartSearch() }
                        activity.runOnUiThread(TestSearchTask(activity, 2))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            1 -> {
                val dialog = ImageDialog(activity)
                dialog.setTitle("Setup Completed")
                dialog.setCancelable(false)
                dialog.image?.setImageResource(R.drawable.ic_download_complete)
                dialog.setPositiveButton("OK", TestSearchDelayedAction(this.activity))
                dialog.show()
            }
            2 -> {
                val rvCodeList = activity.findViewById<RecyclerView>(R.id.rvCodeList)
                rvCodeList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

                val devices = activity.devices
                // Only the first device's id is recorded, once, and a null id is stored as an
                // empty string.
                if(devices.isNotEmpty()){
                    if(!activity.usedCodes.contains(devices[0].deviceId)) {
                        activity.usedCodes.add(devices[0].deviceId ?: "")
                    }
                }

                rvCodeList.adapter = activity.CodesetAdapter(devices)
            }
            3 -> {
                // selectedPosition must be a valid index into devices, or this throws before any
                // fetch.
                activity.irDevice.stSwing = activity.devices[activity.selectedPosition].deviceId
                val response =
                    activity.bleHelper.fetchIrCodes(activity.selectedDevice, activity.irDevice, 0)
                if (!response.isSuccess) {
                    val code = response.status
                    val text = response.text
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.runOnUiThread(
                            DispatchRunnable(
                                activity,
                                code,
                                text,
                                6
                            )
                        )
                    }
                } else {
                    activity.pendingDevices = response.items
                    activity.runOnUiThread { activity.showFragment(AvControlFragment(activity.pendingDevices)) }
                    activity.runOnUiThread(TestSearchRunnable(activity, 2))
                }
            }
            4 -> {
                // Mode 4 only re-posts mode 5 to the UI thread, where the loading view is hidden.
                activity.runOnUiThread(TestSearchTask(activity, 5))
            }
            5 -> TestSearchActivity.showLoading(activity, false)
            else -> activity.runOnUiThread(TestSearchRunnable(activity, 3))
        }
    }
}
