/*
 * Runs one of several UI or network jobs chosen by taskType, casting primary and secondary to
 * whatever types that case needs, so each caller must pass the matching pair. Several cases act on
 * an activity directly: they start screens, show toasts or dialogs, or update OTA progress. Case 5
 * fetches IR codes, stores them through IrCodeStore, reads them back and sends them to the hub
 * connection. Case 6 posts a smart-search answer over HTTP and parses the JSON reply into the
 * activity's item and entry lists. For a found code it posts a new runnable with taskType 7, which
 * the else branch turns into a download click.
 */
package app.lorderex.tasks

import android.content.Intent
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.getHardwareInfo
import androidx.lifecycle.IrCodeStore

import com.app.lorderex.HardwareDetailsActivity
import com.app.lorderex.PasswordOkListener
import com.app.lorderex.R
import com.app.lorderex.ScanActivity
import com.app.lorderex.ota.OTAActivity
import com.app.lorderex.setup.CodeSearchActivity
import com.app.lorderex.setup.DeviceTypeActivity
import com.app.lorderex.setup.LearnKeyBrandActivity
import com.app.lorderex.setup.SmartSearchActivity
import com.facebook.stetho.okhttp3.StethoInterceptor

import app.lorderex.ui.AcConstants

import okhttp3.FormBody
import okhttp3.OkHttpClient

import org.json.JSONArray
import org.json.JSONObject

import aircon.AcInfo
import aircon.DeviceCode
import aircon.DeviceFilter
import aircon.ModeFeature

import app.api.ApiResponse
import app.api.TokenResponse

import app.remote.ConnectionTask

import app.setup.listeners.SmartSearchTask

import app.ui.dialogs.PasswordDialog

import app.section.DownloadProgress

import blufi.espressif.BlufiClientImpl

/**
 * Holds a task code and two untyped arguments; nothing is checked up front, so a wrong type for
 * the chosen taskType fails with ClassCastException only when run() reaches the cast. Pairs by
 * case: 1 DeviceAdapter and HardwareDetailsActivity, 2 ScanActivity and TokenResponse, 3
 * ScanActivity and a String, 4 OTAActivity and DownloadProgress or null, 5 CodeSearchActivity and
 * a code String, 6 SmartSearchActivity and an answer String, anything else SmartSearchActivity and
 * DeviceFilter.
 */
class ActivityTaskRunnable(
    val taskType: Int,
    val primary: Any?,
    val secondary: Any?
) : Runnable {

    override fun run() {
        // Any taskType outside 0 to 6 falls to the else branch, and that is where the value 7
        // posted by case 6 ends up.
        when (taskType) {
            0 -> {
                /* Only reads the provisioning client's pending value; nothing else is done. */
                (primary as BlufiClientImpl).pending
            }
            1 -> {
                /* Opens the AC brand list when the adapter is in AC mode,
                   otherwise the device type list. */
                primary as HardwareDetailsActivity.DeviceAdapter
                // The bare cast above smart-casts primary to DeviceAdapter, so acMode can be read
                // without a second cast.
                val context = secondary as HardwareDetailsActivity
                if (primary.acMode) {
                    // Inside this branch acMode is true, so the region and deviceType extras
                    // resolve to GLOBAL and AC.
                    context.startActivity(
                        Intent(
                            context,
                            LearnKeyBrandActivity::class.java
                        ).putExtra("categoryId", "0").putExtra("categoryName", "AC")
                            .putExtra("region", if (primary.acMode) "GLOBAL" else "ASIA")
                            .putExtra("deviceType", if (primary.acMode) "AC" else "AV")
                    )
                } else {
                    // The non-AC path passes the flag itself as isAC, which is false here, and a
                    // fixed addType of 2.
                    context.startActivity(
                        Intent(
                            context,
                            DeviceTypeActivity::class.java
                        ).putExtra("isAC", primary.acMode).putExtra(
                            "addType",
                            2
                        )
                    )
                }
            }
            2 -> {
                /* Tells the user that the server data could not be fetched. */
                val cause = secondary as TokenResponse
                // The login code is shown as the error number.
                Toast.makeText(
                    primary as ScanActivity,
                    "Can't get server data, Error " + cause.code,
                    Toast.LENGTH_SHORT
                ).show()
            }
            3 -> {
                /* Asks for the device password; the entered value is handled by
                   PasswordOkListener.  The dialog is kept in passwordDialog. */
                val scanner = primary as ScanActivity
                // The dialog is created against the scan activity, and the String passed on to the
                // listener comes from secondary, so a non-String secondary throws at the cast
                // below.
                val passDialog = PasswordDialog(scanner)
                passDialog.setTitle("Input Password")
                // The hint is set only when the dialog exposes a non-null input field.
                passDialog.passwordInput?.hint = "Password"
                // The listener is handed the activity, the String from secondary and this same
                // dialog instance.
                passDialog.setPositiveButton(
                    "OK",
                    PasswordOkListener(
                        scanner,
                        secondary as String,
                        passDialog
                    )
                )
                // The dialog is stored on the activity before show(), so the activity already
                // holds the reference by the time the dialog is visible.
                scanner.passwordDialog = passDialog
                passDialog.show()
            }
            // With a percent of 42 the label reads Upgrading......42%; a null progress appends the
            // text null in place of a number.
            4 -> {
                /* Shows the OTA upgrade progress as text and on the progress bar. */
                val otaVal = secondary as DownloadProgress?
                (primary as OTAActivity).findViewById<TextView>(R.id.tvProgress).text =
                    StringBuilder().append(
                        "Upgrading......"
                    ).append(if (otaVal != null) otaVal.percent else null).append('%')
                        .toString()
                // The cast on the line above already smart-casts primary to OTAActivity, so the
                // bar lookup needs no second cast.
                primary.findViewById<ProgressBar>(R.id.progressBar10)
                    .setProgress(if (otaVal != null) otaVal.percent else null!!)
            }
            5 -> {
                /* Fetches the IR codes for the chosen code number, stores them and
                   sends them with the device's mode/swing values to the hub. */
                val searcher = primary as CodeSearchActivity
                // secondary is the code number picked by the user, and it keys both the save and
                // the reload below.
                val selectedCode = secondary as String
                val api = searcher.helper
                val hub = searcher.hub
                val ac = searcher.getDevice
                // hub and getDevice are asserted non-null, so running this case before the
                // activity has both throws NullPointerException; the third argument is passed as
                // 0.
                val fetchResult = api.fetchIrCodes(hub!!, ac!!, 0)
                // On failure the status and text are shown, and the task stops before the
                // connection dialog is touched or anything is stored.
                if (!fetchResult.isSuccess) {
                    searcher.showMessage(fetchResult.status, fetchResult.text)
                    return
                }
                searcher.updateConnectionDialog(false, null)
                // Codes are saved under selectedCode and then read back for the current virtual
                // device id, so storedCodes holds what the store returns rather than the fetch
                // items themselves.
                IrCodeStore(searcher).saveAvCodes(selectedCode, fetchResult.items)
                val storedCodes = IrCodeStore(searcher).loadAvCodes(
                    searcher.sharedPref.getCurrentVirtualDeviceId(),
                    selectedCode,
                    false
                )
                // The reset of text and bar to 0% is posted with runOnUiThread, so those view
                // changes happen on the main thread whatever thread runs this task.
                searcher.showProgressDialog()
                searcher.runOnUiThread {
                    searcher.progressText?.text = "0%"
                    searcher.progressBar?.progress = 0
                }
                // Mode and swing are joined with an underscore before conversion to bytes; for
                // example, COOL and AUTO give COOL_AUTO.
                val modeSwingCombined = ac.stMode + "_" + ac.stSwing
                val rawMode = CodeSearchActivity.toBytes(modeSwingCombined)
                // Each byte becomes two uppercase hex digits with no separator, and a byte of -1
                // formats as FF, so bytes 0x0A and -1 give 0AFF.
                val hexString = rawMode.joinToString("") { String.format("%02X", it) }
                // Both println calls only write to standard output; the space-separated hex form
                // is for reading and is not sent.
                println("String: $modeSwingCombined")
                println("Hex: " + rawMode.joinToString(" ") { String.format("%02X", it) })
                // sendCommand is skipped when the activity has no connection; the virtual device
                // id must parse as an Int, or parseInt throws NumberFormatException before
                // anything is sent.
                val client = searcher.connection
                client?.sendCommand(
                    260112,
                    hexString,
                    Integer.parseInt(searcher.sharedPref.getCurrentVirtualDeviceId()),
                    storedCodes,
                    null
                )
            }
            6 -> {
                /* Posts the user's answer for the current smart search step
                   (function_id 505) and handles the returned action:
                   "continue" (next steps), "result" (code found) or "end". */
                val smart = primary as SmartSearchActivity
                val userChoice = secondary as String
                val sender = smart.commandSender
                // With no commandSender the whole case does nothing: no request is made and the UI
                // does not change.
                if (sender != null) {
                    // statusText supplies the conversation_id and is asserted non-null.
                    val resultEucId = smart.statusText!!
                    val hardwareInfo = getHardwareInfo(smart)
                    val reqBuilder = OkHttpClient.Builder()
                    reqBuilder.addInterceptor(StethoInterceptor())
                    val httpClient = reqBuilder.build()
                    val formBodyBuilder = FormBody.Builder()
                    formBodyBuilder.add("function_id", "505")
                    formBodyBuilder.add("conversation_id", resultEucId)
                    formBodyBuilder.add("answer", userChoice)
                    // The sender builds the request from its base URL plus service path, the form
                    // fields and the hardware info, with false as the final flag.
                    val httpRequest =
                        sender.newRequest(sender.baseUrl + sender.servicePath, formBodyBuilder, hardwareInfo, false)
                    // apiResult starts with code 2, and every path below overwrites it: the HTTP
                    // status on a non-200 reply, result_code on 200, or 100505 on any exception.
                    val apiResult = ApiResponse(2)
                    try {
                        // execute() blocks until the reply arrives, so this case must run off the
                        // main thread; later UI work is posted with runOnUiThread.
                        val httpResponse =
                            httpClient.newCall(httpRequest).execute()
                        val responseCode = httpResponse.code
                        // A non-200 reply records the HTTP status code and reason phrase, and the
                        // body is never parsed.
                        if (responseCode != 200) {
                            httpResponse.close()
                            apiResult.setCode(responseCode)
                            val responseText = httpResponse.message
                            apiResult.setMessage(responseText)
                        } else {
                            val responseBody = httpResponse.body
                            var result: String? = null
                            // A null body leaves result null, so JSONObject cannot parse it, and
                            // the exception lands in the catch below with code 100505.
                            if (responseBody != null) result = responseBody.string()
                            val rawJson: JSONObject =
                                JSONObject(result)
                            apiResult.setCode(rawJson.getInt("result_code"))
                            val code = rawJson.getString("result_des")
                            apiResult.setMessage(code)
                            // payload is set only when result_code is 1.
                            if (apiResult.getCode() == 1) {
                                val dataString = rawJson.getString("result_data")
                                apiResult.payload = JSONObject(dataString)
                            }
                        }
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                        // Any exception is reduced to code 100505 plus its message, whether it
                        // comes from the network call, a missing JSON field or a bad parse; a null
                        // message becomes the text null through toString().
                        apiResult.setCode(100505)
                        val desc = e2.message
                        apiResult.setMessage(desc.toString())
                    }
                    // On failure ConnectionTask is posted to the UI thread with the code, the
                    // message, the user's answer and 1, so the failure is reported there and not
                    // here.
                    if (!apiResult.isSuccess()) {
                        val ec = apiResult.getCode()
                        val des = apiResult.message
                        smart.runOnUiThread(ConnectionTask(smart, ec, des, userChoice, 1))
                    } else {
                        // The cast needs a JSONObject payload, which is only filled on the
                        // result_code 1 path above.
                        val payload = apiResult.payload as JSONObject
                        val nextAction = payload.get("action").toString()
                        // lastCode records the action string; an action other than continue,
                        // result or end is stored but changes nothing else.
                        smart.lastCode = nextAction

                        val itemList = smart.itemList

                        when (nextAction) {
                            /* -------- continue ---------------------------------
                                       replace the item list with the returned
                                       steps; the last one becomes current. */
                            "continue" -> {
                                // The list is cleared first, so after this branch it holds exactly
                                // the returned steps in server order.
                                itemList.clear()
                                val stepsString = payload.get("steps").toString()
                                val stepsArray = JSONArray(stepsString)
                                for (i in 0 until stepsArray.length()) {
                                    val stepJsonObj = stepsArray.getJSONObject(i)
                                    // Without a status object, mode is null, and the fan, mode,
                                    // power, swing and temperature values below all become null.
                                    val mode: JSONObject? = if (stepJsonObj.has("status"))
                                        JSONObject(stepJsonObj.get("status").toString())
                                    else
                                        null
                                    val codes = stepJsonObj.getString("codes")
                                    // codes must be numeric text; this parsing sits outside the
                                    // earlier try, so a NumberFormatException here leaves run().
                                    Integer.parseInt(codes)
                                    val codeNums =
                                        stepJsonObj.getString("codeNums").toString()
                                    val keyName = stepJsonObj.getString("keyName")
                                    val keyId = stepJsonObj.getString("keyId").toString()
                                    val layoutType =
                                        stepJsonObj.getString("layoutType").toString()
                                    val irData = stepJsonObj.getString("irData").toString()
                                    val answer = stepJsonObj.getString("answer")
                                    val stFan = mode?.getString("stFan")
                                    val stMode = mode?.getString("stMode")
                                    val stPower = mode?.getString("stPower")
                                    val stSwing = mode?.getString("stSwing")
                                    val stTemp = mode?.getString("stTemp")
                                    val region = stepJsonObj.getString("region")
                                    val isLast = stepJsonObj.getBoolean("isLast")
                                    // Each step becomes a DeviceFilter built from codeNums, keyId,
                                    // layoutType, irData, stFan, stMode and stTemp, with 0 as the
                                    // last argument.
                                    val deviceFilter = DeviceFilter(
                                        codeNums,
                                        keyId,
                                        layoutType,
                                        irData,
                                        stFan,
                                        stMode,
                                        stTemp,
                                        0
                                    )
                                    itemList.add(deviceFilter)
                                }
                                // The last step becomes current; an empty steps array makes
                                // lastIndex -1, and get(-1) throws IndexOutOfBoundsException.
                                smart.currentItem = itemList.get(itemList.lastIndex)
                                val stBrand = HashMap<String, String>()
                                // brandId is asserted non-null, so a current item without a brand
                                // throws here.
                                stBrand.put("1", smart.currentItem?.brandId!!)
                                AcConstants.send(
                                    smart,
                                    smart.irDevice.stPower,
                                    smart.currentItem?.deviceName
                                )
                                // Only failures while building or posting SmartSearchTask are
                                // caught; errors raised later inside it on the UI thread are not.
                                try {
                                    smart.runOnUiThread(
                                        SmartSearchTask(
                                            smart,
                                            2
                                        )
                                    )
                                } catch (e3: Exception) {
                                    e3.printStackTrace()
                                }
                                // This call can run before SmartSearchTask does, because that task
                                // is only queued for the UI thread.
                                smart.showProgress(1, false)
                            }
                            /* -------- result -----------------------------------
                                       A code was found.  Parse its AC or AV
                                       data into entryList and apply it.          */
                            "result"                       -> {
                                val entryList = smart.entryList
                                // entryList is rebuilt from scratch, while the found code is
                                // appended to itemList without clearing it.
                                entryList.clear()
                                val deviceFilter = DeviceFilter()
                                deviceFilter.codeNum = payload.get("codeNum").toString()
                                payload.get("region").toString()
                                itemList.add(deviceFilter)
                                // The code number goes into irDevice.stSwing, and that field is
                                // later read back as codeNum for the RTACMCU entry.
                                smart.irDevice.stSwing = deviceFilter.codeNum
                                val av = payload.getString("AV")
                                val stIrData = JSONObject(av).get("irData").toString()
                                /* An empty AV irData array means the code is for an AC. */
                                val deviceType =
                                    if (JSONArray(stIrData).length() == 0) "AC" else "AV"
                                // The object for the chosen type is read from the payload key of
                                // the same name, AV or AC.
                                val childJsonObj = JSONObject(payload.getString(deviceType))
                                if (deviceType == "AC") {
                                    /* Full AC data: one DeviceCode per entry plus
                                         the per-mode features in remoteProfile. */
                                    val jsonArrayIrData =
                                        JSONArray(childJsonObj.get("irData").toString())
                                    // The seven arrays are all read by the same index l below, so
                                    // each must be at least as long as irData, or get(l) throws
                                    // JSONException.
                                    val jsonArrayKeyId =
                                        JSONArray(childJsonObj.get("keyId").toString())
                                    val jsonArrayStFan = JSONArray(
                                        childJsonObj.get("stFan").toString()
                                    )
                                    val jsonArrayStPower = JSONArray(
                                        childJsonObj.get("stPower").toString()
                                    )
                                    val jsonArrayStTemp = JSONArray(
                                        childJsonObj.get("stTemp").toString()
                                    )
                                    val jsonArrayStMode = JSONArray(
                                        childJsonObj.get("stMode").toString()
                                    )
                                    val jsonArrayStSwing = JSONArray(
                                        childJsonObj.get("stSwing").toString()
                                    )
                                    /* Parse ACInfo JSON into the mode features. */
                                    val acInfo2 = payload.getString("ACInfo")
                                    val ajson = JSONObject(acInfo2)
                                    val getModes = ArrayList<ModeFeature>()
                                    if (ajson.has("ModeFeatures")) {
                                        val jsonStatusArray = ajson.getJSONArray("ModeFeatures")
                                        for (m in 0 until jsonStatusArray.length()) {
                                            val jsonStatus =
                                                jsonStatusArray.get(m) as JSONObject
                                            val jsonArrayFeatTemp =
                                                jsonStatus.getJSONArray("stTemp")
                                            // Both bounds start at 25, so the range always
                                            // includes 25: values 18, 19, 20, 21 give min 18 and
                                            // max 25, while 17, 30, 24, 22 give 17 and 30.
                                            var maxTemp: Int = 25
                                            var minTemp: Int = 25
                                            var tempCount = 0
                                            for (o in 0 until jsonArrayFeatTemp.length()) {
                                                // tempCount counts every entry, including ones that
                                                // are not strings holding integers; the empty catch
                                                // skips those without changing the bounds.
                                                tempCount++
                                                try {
                                                    val temp = Integer.parseInt(
                                                        jsonArrayFeatTemp.get(
                                                            o
                                                        ) as String
                                                    )
                                                    if (temp > maxTemp) {
                                                        maxTemp = temp
                                                    }
                                                    if (temp < minTemp) {
                                                        minTemp = temp
                                                    }
                                                } catch (e4: Exception) {
                                                }
                                            }
                                            /* Three or fewer temperature entries give no range. */
                                            if (tempCount <= 3) {
                                                // For example, three entries 16, 17, 18 yield 0 and
                                                // 0 even though all three parsed.
                                                minTemp = 0
                                                maxTemp = 0
                                            }
                                            val fanStrings = ArrayList<String>()
                                            val jsonArrayFeatFan =
                                                jsonStatus.getJSONArray("stFan")
                                            for (n in 0 until jsonArrayFeatFan.length()) {
                                                fanStrings.add(
                                                    jsonArrayFeatFan.get(n).toString()
                                                )
                                            }
                                            val swingStrings: ArrayList<String> = ArrayList()
                                            val jsonArrayFeatSwing =
                                                jsonStatus.getJSONArray("stSwing")
                                            for (n2 in 0 until jsonArrayFeatSwing.length()) {
                                                val str2 = jsonArrayFeatSwing.get(n2).toString()
                                                // NA swing values are dropped, so a mode whose only
                                                // swing value is NA gets an empty swingModes list;
                                                // fan values are kept as given.
                                                if (str2 != "NA") {
                                                    swingStrings.add(str2)
                                                }
                                            }
                                            val modeEntry = ModeFeature()
                                            val stModeName =
                                                jsonStatus.getString("stMode")
                                            modeEntry.name = stModeName
                                            modeEntry.maxTemperature = maxTemp
                                            modeEntry.minTemperature = minTemp
                                            modeEntry.fanModes = fanStrings
                                            modeEntry.swingModes = swingStrings
                                            getModes.add(modeEntry)
                                        }
                                    }
                                    // Full, ModeKF, PowerKF, PowerTog, SwingVTog and
                                    // TemperatureUnit must be present, or getInt and getString
                                    // throw JSONException; RTACMCU is optional and defaults to an
                                    // empty string.
                                    var FULL = ajson.getInt("Full")
                                    val rtMK = ajson.getString("ModeKF")
                                    val rtPK = ajson.getString("PowerKF")
                                    val rtPK2 = ajson.getString("PowerKF")
                                    val rtPT = ajson.getString("PowerTog")
                                    var TMP = ajson.getString("SwingVTog")
                                    val WINDOW = ajson.getString("TemperatureUnit")
                                    var RTACMCU = ""
                                    if (ajson.has("RTACMCU")) {
                                        RTACMCU = ajson.getString("RTACMCU")
                                    }
                                    // remoteProfile is replaced with a profile built from these
                                    // values and the mode list, which is empty when ModeFeatures
                                    // is absent.
                                    smart.remoteProfile =
                                        AcInfo(
                                            rtMK, rtPK2, rtPK, TMP, rtPT, WINDOW, RTACMCU,
                                            getModes
                                        )
                                    /* One DeviceCode per irData entry. */
                                    for (l in 0 until jsonArrayIrData.length()) {
                                        val deviceCode = DeviceCode()
                                        deviceCode.codeNum = deviceFilter.codeNum
                                        deviceCode.codeType = deviceType
                                        deviceCode.stSwing = jsonArrayStSwing.get(l).toString()
                                        deviceCode.stTemp = jsonArrayStTemp.get(l).toString()
                                        deviceCode.stMode = jsonArrayStMode.get(l).toString()
                                        deviceCode.stPower =
                                            jsonArrayStPower.get(l).toString()
                                        deviceCode.stFan = jsonArrayStFan.get(l).toString()
                                        deviceCode.keyId = jsonArrayKeyId.get(l).toString()
                                        deviceCode.irData = jsonArrayIrData.get(l).toString()
                                        entryList.add(deviceCode)
                                    }
                                    if (ajson.has("RTACMCU")) {
                                        // When RTACMCU is present, one more entry is appended
                                        // after the per-key codes, with keyId 100001, virtual
                                        // device id 1 and the RTACMCU string as its IR data.
                                        val deviceCode2 = DeviceCode()
                                        deviceCode2.codeType = smart.irDevice.stPower
                                        deviceCode2.virtualDeviceId = "1"
                                        deviceCode2.codeNum = smart.irDevice.stSwing
                                        deviceCode2.keyId = "100001"
                                        deviceCode2.irData = ajson.getString("RTACMCU")
                                        entryList.add(deviceCode2)
                                    }
                                } else if (deviceType == "AV") {
                                    /* AV data: irData + keyId only. */
                                    val jsonArrayIrData =
                                        JSONArray(childJsonObj.get("irData").toString())
                                    val jsonArrayKeyId =
                                        JSONArray(childJsonObj.get("keyId").toString())
                                    // AV codes carry only IR data and key id; the keyId array must
                                    // be at least as long as irData.
                                    for (m2 in 0 until jsonArrayIrData.length()) {
                                        val deviceCode =
                                            DeviceCode()
                                        deviceCode.codeNum = deviceFilter.codeNum
                                        deviceCode.codeType = deviceType
                                        deviceCode.irData = jsonArrayIrData.get(m2).toString()
                                        deviceCode.keyId = jsonArrayKeyId.get(m2).toString()
                                        entryList.add(deviceCode)
                                    }
                                }
                                // After parsing, the connection dialog is closed and task 7 is
                                // posted with the found filter, which shows its code number and
                                // clicks download.
                                smart.updateConnectionDialog(false, null)
                                smart.irDevice.stSwing = deviceFilter.codeNum
                                smart.runOnUiThread(
                                    ActivityTaskRunnable(
                                        7,
                                        smart, deviceFilter
                                    )
                                )
                            }
                            /* -------- end (no code found) ----------------------
                                       Add a "Code not found" entry.              */
                            "end" -> {
                                // Unlike continue, this branch does not clear itemList, so the
                                // Code not found entry is appended after any earlier steps.
                                val deviceFilter2 = DeviceFilter()
                                deviceFilter2.codeNum = "Code not found"
                                itemList.add(deviceFilter2)
                                smart.showProgress(3, true)
                            }
                        }
                    }
                }
            }
            else -> {
                /* Shows the found code number and triggers its download. */
                val smart = primary as SmartSearchActivity
                // secondary is the DeviceFilter posted by the result branch of case 6.
                val synthesized = secondary as DeviceFilter
                smart.findViewById<TextView>(R.id.tvCodeNum).text = synthesized.codeNum
                // performClick runs the download view's click listener as if the user had tapped
                // it, which must happen on the UI thread; the runOnUiThread post in case 6
                // provides that.
                smart.findViewById<ImageView>(R.id.ivDownload).performClick()
            }
        }
    }
}
