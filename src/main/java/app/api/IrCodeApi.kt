/*
 * Sends form-encoded POST requests to an IR code service and turns its JSON replies into result
 * objects. Each public call fills a FormBody.Builder and passes it through newRequest and
 * buildRequest, which append customer_code and set an Authorization header from the hardware info.
 * The request then runs on the shared OkHttpClient from client, and the call maps non-200 HTTP
 * replies, the service's result_code and result_des, and local exceptions onto a code/text pair.
 * queryBrandDetail hands back result_data as a raw string, while fetchIrCodes and fetchAcInfo
 * parse it into DeviceCode lists and, for stPower "0", an AcInfo header built from ModeFeature
 * entries. Every call uses execute(), so it blocks the calling thread.
 */
package app.api

import android.content.Context
import aircon.AcInfo
import aircon.DeviceCode
import aircon.VirtualDevice
import aircon.HardwareInfo
import aircon.ModeFeature
import com.facebook.stetho.okhttp3.StethoInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

class IrCodeApi(val context: Context) {

    /**
     * Keep the trailing slash, because paths are concatenated onto this without a separator.
     * The "serverUrl" setting points the client at another server.
     */
    @JvmField
    val baseUrl = context.getSharedPreferences("localData1", Context.MODE_PRIVATE).getString("serverUrl", null) ?: "https://ir-api.example/"
    /**
     * Appended directly to baseUrl to form the endpoint that all three fetch calls post to.
     */
    @JvmField
    val servicePath = "ircode"
    @JvmField
    val jsonMediaType = "application/json; charset=utf-8".toMediaType()
    @JvmField
    val deviceLoginPath = "deviceLogin"

    /**
     * Returns a CodeResponse whose code is the HTTP status on a non-200 reply, the service's
     * result_code on a parsed reply, or 1006 after any exception. payload is filled only when
     * result_code is 1.
     */
    fun queryBrandDetail(
        deviceInfo: HardwareInfo,
        region: String,
        deviceId: String,
        brandId: String,
        temp: String? = null,
        power: String? = null,
        mode: String? = null,
        fan: String? = null
    ): CodeResponse {
        val response = CodeResponse()
        // The filled builder becomes a Request through the companion newRequest extension, which
        // also adds customer_code and the Authorization header.
        val formBody = FormBody.Builder().apply {
            add("region", region)
            add("deviceId", deviceId)
            add("brandId", brandId)
            add("showModelNum", "1")
            // All four state values must be non-null for s0 to s3 to be sent with function_id 10.
            // If any is null, none are sent and function_id 5 is used: temp "26", power "1", mode
            // "0", fan null sends only function_id 5.
            if (temp != null && power != null && mode != null && fan != null) {
                add("s0", temp)
                add("s1", power)
                add("s2", mode)
                add("s3", fan)
                add("function_id", "10")
            } else {
                add("function_id", "5")
            }
        }.newRequest(baseUrl + servicePath, deviceInfo, region == "GLOBAL")

        // 실행 동기 부분
        try {
            // execute() blocks until a reply arrives or a timeout fires, within 10 seconds to
            // connect and 30 to read.
            val clientResponse = client.newCall(formBody).execute()
            if (clientResponse.code != 200) {
                // The body is not read on this path, so closing here releases the connection.
                clientResponse.close()
                response.code = clientResponse.code
                response.text = clientResponse.message
                return response
            }
            // 결과 확인
            val jsonObj = JSONObject(clientResponse.body?.string())
            // getInt and getString throw when a key is missing, so a reply without result_code or
            // result_des is also reported as 1006.
            response.code = jsonObj.getInt("result_code")
            response.text = jsonObj.getString("result_des")
            // Only result_code 1 counts as success. For any other code, payload keeps whatever
            // default CodeResponse gives it.
            if (response.code == 1) {
                val resultData = jsonObj.getString("result_data")
                response.payload = resultData
            }
        } catch (e: Exception) {
            e.printStackTrace()
            response.code = 1006
            // toString on a null message yields the text "null", so text is never left null here.
            response.text = e.message.toString()
        }
        return response
    }

    /**
     * The VirtualDevice fields are reused as request parameters: keyId as region, stPower as
     * deviceId and stSwing as codeNum. The !! checks run before the try, so a null field throws to
     * the caller instead of producing a status, even when deviceType is 1.
     */
    fun fetchIrCodes(deviceInfo: HardwareInfo, currentCode: VirtualDevice, deviceType: Int):ListResult {
        val result = ArrayList<DeviceCode>()
        val formBody = FormBody.Builder().apply {
            add("function_id", "502")
            add("region", currentCode.keyId!!)
            add("deviceId", currentCode.stPower!!)
            add("codeNum", currentCode.stSwing!!)
        }
        // deviceType 1 is handed to fetchAcInfo, which asks for the full AC data, and the form
        // built above is not sent.
        if(deviceType == 1){
            return fetchAcInfo(deviceInfo, currentCode)
        }
        val request = formBody.newRequest(baseUrl + servicePath, deviceInfo, currentCode.keyId == "GLOBAL")
        val listResult = ListResult()
        try {
            val response = client.newCall(request).execute()
            // A non-200 reply returns the HTTP status and message with items left at ListResult's
            // default.
            if (response.code != 200) {
                response.close()
                listResult.status = response.code
                listResult.text = response.message
                return listResult
            }
            val bodyString = response.body?.string()
            val jsonObj = JSONObject(bodyString)
            listResult.status = jsonObj.getInt("result_code")
            listResult.text = jsonObj.getString("result_des")
            // The result_data string is parsed only when status is 1, so items is assigned only on
            // success.
            if(listResult.status == 1){
                val resultData = jsonObj.getString("result_data")
                val signJsonObj = JSONObject(resultData)
                // stPower "0" selects the AC layout, which has an ACInfo block with mode features
                // plus per-key state tables under AC. Any other value reads the AV layout, which
                // has only irData and keyId maps.
                if(currentCode.stPower == "0") {
                    val acData = signJsonObj.getString("ACInfo")
                    val acObj = JSONObject(acData)
                    // ModeFeature 무조건 processing
                    val modeEntries = ArrayList<ModeFeature>()
                    // Without ModeFeatures the mode list stays empty, but the AcInfo header is
                    // still built from the other ACInfo fields.
                    if(acObj.has("ModeFeatures")) {
                        val features = acObj.getJSONObject("ModeFeatures")
                        // Each key under ModeFeatures is one mode. getString returns a nested
                        // object as JSON text, which is parsed again on the next line.
                        val iterator = features.keys()
                        while (iterator.hasNext()) {
                            val option = ModeFeature()
                            val modeFeaturesData = features.getString(iterator.next())
                            val modeFeaturesObj = JSONObject(modeFeaturesData)
                            val tempDatas = ArrayList<String>()
                            val tempObj = modeFeaturesObj.getJSONObject("stTemp")
                            // Starting min and max at 25 keeps 25 inside the range: entries "27",
                            // "28", "29", "30" give min 25 and max 30, not 27.
                            var min = 25
                            var max = 25
                            var i = 0;
                            val tempKeys = tempObj.keys();
                            while(tempKeys.hasNext()) {
                                // i counts the temperature entries for the check below. A value
                                // that is not an integer makes toInt throw, which aborts the whole
                                // call with status 100502.
                                i++
                                val key = tempKeys.next();
                                tempDatas.add(tempObj.getString(key))
                                val temp = tempObj.getString(key).toInt()
                                if (temp > max) max = temp
                                if (temp < min) min = temp
                            }
                            // With three or fewer temperature entries the range is zeroed, so
                            // maxTemperature and minTemperature both become 0 here.
                            if (i <=3){
                                max = 0
                                min = 0
                            }
                            // Fan values are kept in the order keys() yields them, and unlike
                            // swing values they are not filtered.
                            val fanDatas = ArrayList<String>()
                            val fanObj = modeFeaturesObj.getJSONObject("stFan")
                            val fanKeys = fanObj.keys()
                            while (fanKeys.hasNext()) {
                                fanDatas.add(fanObj.getString(fanKeys.next()))
                            }
                            val swingVDatas = ArrayList<String>()
                            val swingVObj = modeFeaturesObj.getJSONObject("stSwing")
                            val swingVKeys = swingVObj.keys()
                            while (swingVKeys.hasNext()) {
                                val swingValue = swingVObj.getString(swingVKeys.next())
                                // "NA" entries are dropped, so a mode whose swing values are all
                                // "NA" gets an empty swing list.
                                if (swingValue == "NA") {
                                    continue
                                }
                                swingVDatas.add(swingValue)
                            }
                            val swingHDatas = ArrayList<String>()
                            val swingHObj = modeFeaturesObj.getJSONObject("stSwingH")
                            val swingHKeys = swingHObj.keys()
                            while (swingHKeys.hasNext()) {
                                val swingValue = swingHObj.getString(swingHKeys.next())
                                if(swingValue == "NA"){
                                    continue
                                }
                                swingHDatas.add(swingValue)
                            }
                            val kfDatas = ArrayList<String>()
                            // KF must be present as an object in every mode; if it is missing,
                            // getJSONObject throws and the call ends with 100502.
                            val kfObj = modeFeaturesObj.getJSONObject("KF")
                            val kfKeys = kfObj.keys()
                            while (kfKeys.hasNext()) {
                                kfDatas.add(kfObj.getString(kfKeys.next()))
                            }
                            option.apply {
                                name = modeFeaturesObj.getString("stMode")
                                maxTemperature = max
                                minTemperature = min
                                fanModes = fanDatas
                                swingModes = swingVDatas
                                swingHModes = swingHDatas
                                temps = tempDatas
                            }
                            modeEntries.add(option)
                        }
                    }
                    // Full, ModeKF, PowerKF, PowerTog, SwingVTog and TemperatureUnit are required
                    // and throw if absent, while RTACMCU is optional and falls back to an empty
                    // string.
                    val full = acObj.getInt("Full")
                    val modeKf = acObj.getString("ModeKF")
                    val powerOnKf = acObj.getString("PowerKF")
                    val powerOffKf = acObj.getString("PowerKF")
                    val powerOn = acObj.getString("PowerTog")
                    val viewMode = acObj.getString("SwingVTog")
                    val cUnit = acObj.getString("TemperatureUnit")
                    val pUrl = if(acObj.has("RTACMCU")) acObj.getString("RTACMCU") else ""
                    // AcInfo takes these values by position, so their order here must match its
                    // constructor.
                    listResult.header = AcInfo(modeKf, powerOffKf, powerOnKf, viewMode, powerOn, cUnit, pUrl, modeEntries)
                    val acCodeData = signJsonObj.getString("AC")
                    val acCodeObj = JSONObject(acCodeData)
                    // AC holds parallel maps keyed by the same key IDs. The loop walks the keys of
                    // irData, so every other map must hold each of those keys or get throws and
                    // the call fails with 100502.
                    val irDataObj = JSONObject(acCodeObj.get("irData").toString())
                    val keyIdObj = JSONObject(acCodeObj.get("keyId").toString())
                    val stTempObj = JSONObject(acCodeObj.get("stTemp").toString())
                    val stPowerObj = JSONObject(acCodeObj.get("stPower").toString())
                    val stModeObj = JSONObject(acCodeObj.get("stMode").toString())
                    val stFanObj = JSONObject(acCodeObj.get("stFan").toString())
                    val stSwingObj = JSONObject(acCodeObj.get("stSwing").toString())
                    for (keyID in irDataObj.keys()) {
                        // Each DeviceCode takes codeType and codeNum from the requested stPower
                        // and stSwing, has virtualDeviceId "1", and takes its key, state and IR
                        // data from the maps at that key ID.
                        val deviceCode = DeviceCode()
                        deviceCode.codeType = currentCode.stPower
                        deviceCode.virtualDeviceId = "1"
                        deviceCode.codeNum = currentCode.stSwing
                        deviceCode.keyId = keyIdObj.get(keyID).toString()
                        deviceCode.stTemp = stTempObj.get(keyID).toString()
                        deviceCode.stPower = stPowerObj.get(keyID).toString()
                        deviceCode.stMode = stModeObj.get(keyID).toString()
                        deviceCode.stFan = stFanObj.get(keyID).toString()
                        deviceCode.stTemp = stTempObj.get(keyID).toString()
                        deviceCode.stSwing = stSwingObj.get(keyID).toString()
                        deviceCode.irData = irDataObj.get(keyID).toString()
                        result.add(deviceCode)
                    }
                } else {
                    // The AV layout needs only irData and keyId, and every irData key must also
                    // exist in keyId.
                    val avData = signJsonObj.getString("AV")
                    val avObj = JSONObject(avData)
                    val irDataJson = avObj.get("irData").toString()
                    val irDataObj = JSONObject(irDataJson)
                    // key Id
                    val keyIdJson = avObj.get("keyId").toString()
                    val keyIdObj = JSONObject(keyIdJson)
                    for (keyID in irDataObj.keys()) {
                        // deviceCode
                        val deviceCode = DeviceCode()
                        deviceCode.codeNum = currentCode.stSwing
                        deviceCode.codeType = currentCode.stPower
                        deviceCode.virtualDeviceId = "1"
                        deviceCode.irData = irDataObj.get(keyID).toString()
                        deviceCode.keyId = keyIdObj.get(keyID).toString()
                        result.add(deviceCode)
                    }
                }
                listResult.items = result
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // 100502 marks a local failure in the list calls and keeps it apart from HTTP statuses
            // and the service's own result codes.
            listResult.status = 100502
            listResult.text = e.message.toString()
        }
        return listResult
    }

    /**
     * Sends the same parameters as fetchIrCodes plus full=1 and a format chosen by
     * isBw8459Model(): RTACMCU2 for that model, otherwise RTACMCU. On success with stPower "0", it
     * yields the AcInfo header and one DeviceCode. For any other stPower, items is an empty list.
     */
    fun fetchAcInfo(deviceInfo: HardwareInfo, currentCode: VirtualDevice):ListResult {
        val result = ArrayList<DeviceCode>()
        val formBody = FormBody.Builder().apply {
            add("function_id", "502")
            add("region", currentCode.keyId!!)
            add("deviceId", currentCode.stPower!!)
            add("codeNum", currentCode.stSwing!!)
            add("full", "1")
            add("format", if(deviceInfo.isBw8459Model()) "RTACMCU2" else "RTACMCU")
        }
        val request = formBody.newRequest(baseUrl + servicePath, deviceInfo, currentCode.keyId == "GLOBAL")
        val listResult = ListResult()
        try {
            val response = client.newCall(request).execute()
            if (response.code != 200) {
                response.close()
                listResult.status = response.code
                listResult.text = response.message
                return listResult
            }
            val bodyString = response.body?.string()
            val jsonObj = JSONObject(bodyString)
            listResult.status = jsonObj.getInt("result_code")
            listResult.text = jsonObj.getString("result_des")
            if (listResult.status == 1) {
                val resultData = jsonObj.getString("result_data")
                val signJsonObj = JSONObject(resultData)
                if (currentCode.stPower == "0") {
                    val acData = signJsonObj.getString("ACInfo")
                    val acObj = JSONObject(acData)

                    val modeEntries = ArrayList<ModeFeature>()
                    if (acObj.has("ModeFeatures")) {
                        val features = acObj.getJSONObject("ModeFeatures")
                        val iterator = features.keys()
                        while (iterator.hasNext()) {
                            val option = ModeFeature()
                            val modeFeaturesData = features.getString(iterator.next())
                            val modeFeaturesObj = JSONObject(modeFeaturesData)
                            val tempDatas = ArrayList<String>()
                            val tempObj = modeFeaturesObj.getJSONObject("stTemp")
                            var min = 25
                            var max = 25
                            var i = 0;
                            val tempKeys = tempObj.keys();
                            while(tempKeys.hasNext()) {
                                i++
                                try {
                                    val key = tempKeys.next();
                                    tempDatas.add(tempObj.getString(key))
                                    val temp = tempObj.getString(key).toInt()
                                    if (temp > max) max = temp
                                    if (temp < min) min = temp
                                } catch (ex : Exception) {
                                    ex.printStackTrace()
                                }
                            }
                            // On this path, three or fewer entries reset the range to 25 to 25
                            // rather than to 0.
                            if (i <=3){
                                max = 25
                                min = 25
                            }
                            // No KF object is read on this path, so a mode without KF does not
                            // fail here.
                            val fanDatas = ArrayList<String>()
                            val fanObj = modeFeaturesObj.getJSONObject("stFan")
                            val fanKeys = fanObj.keys()
                            while (fanKeys.hasNext()) {
                                fanDatas.add(fanObj.getString(fanKeys.next()))
                            }
                            val swingVDatas = ArrayList<String>()
                            val swingVObj = modeFeaturesObj.getJSONObject("stSwing")
                            val swingVKeys = swingVObj.keys()
                            while (swingVKeys.hasNext()) {
                                val swingValue = swingVObj.getString(swingVKeys.next())
                                if (swingValue == "NA") {
                                    continue
                                }
                                swingVDatas.add(swingValue)
                            }
                            val swingHDatas = ArrayList<String>()
                            val swingHObj = modeFeaturesObj.getJSONObject("stSwingH")
                            val swingHKeys = swingHObj.keys()
                            while (swingHKeys.hasNext()) {
                                val swingValue = swingHObj.getString(swingHKeys.next())
                                if (swingValue == "NA") {
                                    continue
                                }
                                swingHDatas.add(swingValue)
                            }
                            option.apply {
                                name = modeFeaturesObj.getString("stMode")
                                maxTemperature = max
                                minTemperature = min
                                fanModes = fanDatas
                                swingModes = swingVDatas
                                swingHModes = swingHDatas
                                temps = tempDatas
                            }
                            modeEntries.add(option)
                        }
                    }
                    val full = acObj.getInt("Full")
                    val modeKf = acObj.getString("ModeKF")
                    val powerOnKf = acObj.getString("PowerKF")
                    val powerOffKf = acObj.getString("PowerKF")
                    val powerOn = acObj.getString("PowerTog")
                    val viewMode = acObj.getString("SwingVTog")
                    val cUnit = acObj.getString("TemperatureUnit")
                    val pUrl = if (acObj.has("RTACMCU")) acObj.getString("RTACMCU") else ""
                    listResult.header = AcInfo(
                        modeKf,
                        powerOffKf,
                        powerOnKf,
                        viewMode,
                        powerOn,
                        cUnit,
                        pUrl,
                        modeEntries
                    )
                    // The single code has keyId "100001" and carries the whole RTACMCU text as
                    // irData, or an empty string when the reply lacks it.
                    val deviceCode = DeviceCode().apply {
                        virtualDeviceId = "1"
                        codeType = currentCode.stPower
                        codeNum = currentCode.stSwing
                        keyId = "100001"
                        irData = if (acObj.has("RTACMCU")) acObj.getString("RTACMCU") else ""
                    }
                    result.add(deviceCode)
                }
                // When stPower is not "0", this assigns the still empty list, so the caller gets
                // status 1 with no items and no header.
                listResult.items = result
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listResult.status = 100502
            listResult.text = e.message.toString()
        }
        return listResult
    }

    /**
     * Builds the client on first use and stores it in the companion httpClient, so every IrCodeApi
     * instance shares one client. UserAgentInterceptor receives the instance that happened to
     * build it. Interceptors run in the order they are added, so Stetho sees the request after any
     * headers UserAgentInterceptor adds.
     */
    val client: OkHttpClient
        get() {
            if (httpClient == null) {
                OkHttpClient.Builder().run {
                    addInterceptor(UserAgentInterceptor(this@IrCodeApi))
                    addInterceptor(StethoInterceptor())
                    connectTimeout(DEFAULT_CONNECT_TIMEOUT_IN_SECONDS.toLong(), TimeUnit.SECONDS)
                    readTimeout(DEFAULT_READ_TIMEOUT_IN_SECONDS.toLong(), TimeUnit.SECONDS)
                    httpClient = build()
                }
            }
            // httpClient was set in the branch above if it was null, so the !! holds on this path.
            return httpClient!!
        }

    // The same request, for callers that hand the form over as an argument.
    fun newRequest(url: String, formBody: FormBody.Builder, deviceInfo: HardwareInfo?, global: Boolean) =
        formBody.newRequest(url, deviceInfo, global)

    companion object {
        const val DEFAULT_CONNECT_TIMEOUT_IN_SECONDS = 10
        const val DEFAULT_READ_TIMEOUT_IN_SECONDS = 30
        // Assigning null makes the next client access build a fresh client. Assigning another
        // client makes every instance use it.
        var httpClient: OkHttpClient? = null

        // Always passes a null requestBody, so the form itself is posted with customer_code
        // appended. deviceInfo defaults to null, which leaves the Authorization header off.
        fun FormBody.Builder.newRequest(
            url: String, deviceInfo: HardwareInfo? = null, global: Boolean = false
        ) =
            buildRequest(url, this, deviceInfo, null)

        // formBody decides whether the request is a POST. With formBody null nothing is posted and
        // the builder's default GET is used, and a non-null requestBody replaces the form as the
        // posted body.
        @JvmStatic
        fun buildRequest(
            url: String,
            formBody: FormBody.Builder?,
            deviceInfo: HardwareInfo?,
            requestBody: RequestBody?
        ): Request {
            val requestBuild = Request.Builder()
            requestBuild.url(url)
            formBody?.let {
                if (requestBody != null) {
                    requestBuild.post(requestBody)
                } else {
                    formBody.run {
                        // This adds customer_code to the caller's own builder, so building a
                        // second request from the same builder sends the field twice.
                        add("customer_code", "YOUR_CUSTOMER_CODE")
                        build().let {
                            requestBuild.post(it)
                        }
                    }
                }
            }
            // The Authorization value is the device's region. A non-null deviceInfo whose region
            // is null throws a NullPointerException here, before any request is built.
            deviceInfo?.let { device ->
                requestBuild.header("Authorization", device.region!!)
            }
            return requestBuild.build()
        }
    }
}
