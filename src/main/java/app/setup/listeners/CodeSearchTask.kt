/*
 * Runs one of several jobs for CodeSearchActivity, chosen by `mode`. Mode 0 gets a JSON document
 * from learnResult, or from helper.queryBrandDetail when learnResult is empty. It turns that
 * document into three groups of DeviceInfo lists on the activity: brand codes sorted by retries,
 * device models and remote models. It then posts mode 3 to the UI thread so the list gets its
 * adapter and the progress bar is hidden. Modes 1 and 2 show a failure dialog and a download
 * dialog, and any other mode opens HardwareDetailsActivity. The activity's lists are only appended
 * to here, never cleared.
 */
package app.setup.listeners

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ListView
import android.widget.ProgressBar
import androidx.activity.selectedDevice
import androidx.appcompat.app.AlertDialog
import aircon.DeviceInfo
import app.api.IrCodeApi
import app.ui.dialogs.ImageNoticeDialog
import com.app.lorderex.HardwareDetailsActivity
import com.app.lorderex.R
import com.app.lorderex.setup.CodeSearchActivity
import org.json.JSONObject
import java.util.ArrayList

class CodeSearchTask(val activity:CodeSearchActivity, val mode:Int) : Runnable {

    override fun run() {
        when(mode){
            0 -> {
                // A non-empty learnResult skips the query entirely. keyId, stPower and stFan must
                // be non-null, or the `!!` throws before any request is made.
                var code: String? = if(activity.learnResult.isNullOrEmpty()) {
                    val response = activity.helper.queryBrandDetail(
                        activity.selectedDevice,
                        activity.getDevice?.keyId!!,
                        activity.getDevice?.stPower!!,
                        activity.getDevice?.stFan!!
                    )
                    // On failure, nothing is added and mode 3 is never posted, so the list stays
                    // unbound and the progress bar stays visible.
                    if (!response.isSuccess) {
                        activity.showMessage(response.code,response.text)
                        return
                    }
                    response.payload as String
                }else{
                    activity.learnResult
                }
                // Any parse error in this block is printed and swallowed. Lists keep whatever was
                // added before the throw. For example, if "devModelNum" is missing, the brand list
                // is already filled and mode 3 has already been posted.
                try {
                    var codeNum: JSONObject? = null
                    val rank: JSONObject
                    var fullData = JSONObject()
                    // `run` is inline and calls its lambda exactly once, which is what lets the
                    // `val rank` be assigned inside it. `this` is a scratch list that only feeds
                    // the sort below.
                    ArrayList<DeviceInfo>().run {
                        codeNum = JSONObject(JSONObject(code).get("codeNum").toString())
                        rank = JSONObject(JSONObject(code).get("rank").toString())
                        // "full" is preferred over "FullData". With neither key present, fullData
                        // stays empty and every entry keeps DeviceInfo's default retries.
                        if (JSONObject(code).has("full")) {
                            fullData = JSONObject(JSONObject(code).get("full").toString())
                        } else if (JSONObject(code).has("FullData")) {
                            fullData = JSONObject(JSONObject(code).get("FullData").toString())
                        }
                        // Each codeNum key must also exist in rank, or get() throws. Example:
                        // codeNum {"A":"101"}, rank {"A":"3"} and full {"A":"1"} give deviceId
                        // "101", key "3" and retries 1.
                        for (name in codeNum!!.keys()) {
                            val device = DeviceInfo()
                            device.deviceId = codeNum!!.get(name).toString()
                            device.key = rank.get(name).toString()
                            if (fullData.has(name)) {
                                device.retries = fullData.get(name).toString().toInt()
                            }
                            // For that model only entries with retries == 1 are kept, so an entry
                            // with no full data is kept only if the default happens to be 1.
                            if (activity.selectedDevice.isBw8613Model) {
                                if (device.retries == 1) {
                                    this.add(device)
                                }
                            } else {
                                this.add(device)
                            }

                        }
                        // sortedBy is stable. For example, retries 2, 1, 1 become 1, 1, 2, and the
                        // two 1s keep codeNum key order.
                        activity.nameItems.addAll(this.sortedBy { deviceInfo -> deviceInfo.retries })
                        activity.filteredNameItems.addAll(activity.nameItems)
                        activity.adapter = activity.BrandAdapter(activity.nameItems)
                        // The list is bound before the model sections below are parsed, so it can
                        // appear while those lists are still filling.
                        activity.runOnUiThread(CodeSearchTask(activity,3))
                    }
                    val remoteData = JSONObject(code).get("devModelNum")
                    for (tvVender in JSONObject(remoteData.toString()).keys()) {
                        val deviceData = JSONObject(JSONObject(remoteData.toString()).get(tvVender).toString())
                        for (deviceNo in deviceData.keys()) {
                            val remote = deviceData[deviceNo].toString()
                            Log.d("deviceModel",tvVender+" "+remote)
                            // Model names are de-duplicated through `nameList`. Each
                            // vendor key must also be in codeNum, or get() throws.
                            if (!activity.nameList.contains(remote)) {
                                activity.nameList.add(remote)
                                // The vendor's codeNum value goes first and the model name third.
                                // Two separate instances are built, so the filtered and unfiltered
                                // lists never share an object.
                                activity.categoryItems.add(DeviceInfo(codeNum!!.get(tvVender).toString(),"",remote,"",0))
                                activity.filteredCategoryItems.add(DeviceInfo(codeNum!!.get(tvVender).toString(),"",remote,"",0))
                            }
                        }
                    }
                    val remoteModelNum = JSONObject(code).get("remoteModelNum")
                    for (tvVender in JSONObject(remoteModelNum.toString()).keys()) {
                        val deviceData = JSONObject(JSONObject(remoteModelNum.toString()).get(tvVender).toString())
                        for (deviceNo in deviceData.keys()) {
                            val remote = deviceData.get(deviceNo).toString()
                            Log.d("remoteModel",tvVender+" "+remote)
                            // Same de-duplication as above, using `brandList`.
                            if (!activity.brandList.contains(remote)) {
                                activity.brandList.add(remote)
                                activity.remoteItems.add(DeviceInfo(codeNum!!.get(tvVender).toString(),remote,"","",0))
                                activity.filteredRemoteItems.add(DeviceInfo(codeNum!!.get(tvVender).toString(),remote,"","",0))
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 -> {
                val dialog = ImageNoticeDialog(activity)
                dialog.setTitle("Download Fail")
                dialog.setMessage("Download code failed (-102)")
                dialog.setCancelable(false)
                dialog.setPositiveButton("OK", NoOpAction.INSTANCE)
                dialog.show()
            }
            2 -> {
                // progressBar and progressText are stored on the activity from the dialog's view,
                // so other code can update the dialog's progress. The dialog itself is kept in
                // activity.dialog.
                val view = activity.layoutInflater.inflate(R.layout.dialog_download, null)
                val builder = AlertDialog.Builder(activity)
                builder.setView(view)
                activity.progressBar = view.findViewById(R.id.progressBar)
                activity.progressText = view.findViewById(R.id.tvProgress)
                builder.setCancelable(false)
                builder.setTitle("Download Code")
                activity.dialog = builder.create()
                activity.dialog?.show()
            }
            3 -> {
                // This relies on mode 0 having set activity.adapter. The progress bar hidden here
                // is the one in the activity layout, not the one in mode 2's dialog.
                val listView = activity.findViewById<ListView>(R.id.ivCode)
                listView.adapter = activity.adapter
                activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
            else -> {
                activity.startActivity(Intent(activity, HardwareDetailsActivity::class.java).putExtra("loadDevice", true))
            }
        }
    }
}
