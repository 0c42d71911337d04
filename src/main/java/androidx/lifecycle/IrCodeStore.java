/*
 * Keeps IR remote-control code lists and related settings as JSON text in the private "localData1"
 * preferences file, the same file ExtenderPrefs uses for the current MAC. Each kind of data has
 * its own key pattern. AV code sets are keyed by code number, AC code sets and AC summaries by MAC
 * plus code number, learned codes by MAC plus virtual device id, and hardware info by MAC. Loads
 * parse the stored text back into DeviceCode or AcSummary objects, and saves build JSON and commit
 * it with apply. Every instance works on the same file; the preferences handle is its only state.
 */
package androidx.lifecycle;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import aircon.AcSummary;
import aircon.DeviceCode;
import aircon.ModeFeature;

/**
 * 红外代码存储管理类
 * 负责空调、电视等红外遥控器代码的本地缓存管理
 * 支持按设备MAC地址和代码号进行数据隔离
 */
public final class IrCodeStore {

    /**
     * SharedPreferences实例，用于数据持久化存储
     */
    public final SharedPreferences prefs;

    /**
     * 构造函数
     * 初始化SharedPreferences实例
     * 
     * @param context Android上下文
     */
    public IrCodeStore(Context context) {
        // A single private preferences file backs every key below.
        this.prefs = context.getSharedPreferences("localData1", Context.MODE_PRIVATE);
    }

    /**
     * 获取电视/AV设备的红外代码
     * 
     * @param virtualDeviceId 虚拟设备ID
     * @param codeNum 代码号
     * @param filterKnownKeys 是否只保留已知的按键键值
     * @return 包含设备代码的HashMap，如果无数据则返回空HashMap
     */
    public HashMap<String, ArrayList<DeviceCode>> loadAvCodes(String virtualDeviceId, String codeNum, boolean filterKnownKeys) {
        // The AV key is scoped by code number only, not by MAC, so all extenders share one stored
        // AV set per code number, for example "irCodeDataAV-7".
        try {
            // 从SharedPreferences中获取JSON字符串形式的AV代码数据
            String data = prefs.getString("irCodeDataAV-" + codeNum, "");
            // With no stored data the map stays empty. Otherwise it holds exactly one entry, keyed
            // by virtualDeviceId, whose list is empty when the filter rejects every key.
            HashMap<String, ArrayList<DeviceCode>> result = new HashMap<>();
            
            // 如果存在数据，则解析JSON并构建DeviceCode列表
            if (data != null && data.length() > 0) {
                // new JSONArray throws when the stored text is not a JSON array, for example an
                // object string.
                JSONArray jsonArray = new JSONArray(data);
                ArrayList<DeviceCode> deviceCodes = new ArrayList<>();
                
                // 遍历JSON数组中的每个JSON对象
                for (int index = 0; index < jsonArray.length(); index++) {
                    // getJSONObject and getString throw when an element is not an object or lacks
                    // keyId. That aborts the whole load rather than skipping the entry.
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    String keyId = jsonObject.getString("keyId");
                    
                    // 预定义的已知按键键值列表
                    ArrayList<String> knownKeys = new ArrayList<>(Arrays.asList(
                        "1", "25", "55", "23", "5", "4", "43", "42", "44", "46", "45", "3", 
                        "2", "6", "76", "-2", "-5", "-6", "14", "15", "16", "17", "18", 
                        "19", "20", "21", "22", "35", "13", "24", "51", "52", "53", "54", 
                        "7", "8", "9", "34", "10", "11", "12", "33"
                    ));
                    
                    // 根据过滤条件决定是否添加该代码
                    if (!filterKnownKeys || knownKeys.contains(keyId)) {
                        // Example: with filterKnownKeys true, an entry with keyId "99" is dropped
                        // and one with keyId "25" is kept. With it false, both are kept.
                        DeviceCode deviceCode = new DeviceCode();
                        deviceCode.keyId = keyId;
                        // irData is required only for entries that pass the filter. A filtered-out
                        // entry is never checked for irData.
                        deviceCode.irData = jsonObject.getString("irData");
                        // codeNum comes from the argument, not the stored JSON, because saveAvCodes persists
                        // only keyId and irData.
                        deviceCode.codeNum = codeNum;
                        deviceCodes.add(deviceCode);
                    }
                }
                
                result.put(virtualDeviceId, deviceCodes);
            }
            // A new map is built on every call, so callers may change it without affecting stored
            // data until they save.
            return result;
        } catch (Throwable thrown) {
            // Malformed JSON or a missing keyId or irData field is rethrown unchecked. Unlike
            // loadAcCodes and loadLearnedCodes, this does not return a partial list.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 保存电视/AV设备的红外代码
     * 
     * @param codeNumber 代码号
     * @param deviceCodes 设备代码列表
     */
    public void saveAvCodes(String codeNumber, ArrayList<DeviceCode> deviceCodes) {
        try {
            // Only keyId and irData are written; codeNum is implied by the key. An empty list
            // stores "[]". A null list fails and is rethrown unchecked.
            JSONArray jsonArray = new JSONArray();
            for (DeviceCode deviceCode : deviceCodes) {
                JSONObject jsonObject = new JSONObject();
                // A null keyId or irData leaves that name out of the object, and loadAvCodes's
                // getString then throws on that entry.
                jsonObject.put("keyId", deviceCode.keyId);
                jsonObject.put("irData", deviceCode.irData);
                jsonArray.put(jsonObject);
            }
            SharedPreferences.Editor editor = prefs.edit();
            // Saving replaces the whole set for that code number; nothing is merged with earlier
            // data.
            editor.putString("irCodeDataAV-" + codeNumber, jsonArray.toString());
            // apply writes to disk asynchronously, but later reads through the same preferences
            // see the new value at once.
            editor.apply();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 保存设备的硬件信息
     * 
     * @param macAddress 设备MAC地址
     * @param codeNumber 代码号
     * @param brandId 品牌ID
     * @param deviceType 设备类型
     */
    public void saveHardwareInfoCode(String macAddress, String codeNumber, String brandId, String deviceType) {
        // The three values go into one editor and one apply, so readers of these preferences see
        // all three change together.
        SharedPreferences.Editor editor = prefs.edit();
        // The three values share the MAC suffix. Writing again for the same MAC overwrites all
        // three.
        editor.putString("hardwareInfoCode-" + macAddress, codeNumber);
        editor.putString("hardwareInfoCodeBrand-" + macAddress, brandId);
        editor.putString("hardwareInfoCodeCategory-" + macAddress, deviceType);
        editor.apply();
    }

    /**
     * 保存AV设备的硬件信息
     * 
     * @param macAddress 设备MAC地址
     * @param codeNumber 代码号
     * @param brandId 品牌ID
     * @param deviceType 设备类型
     */
    public void saveHardwareInfoCodeAv(String macAddress, String codeNumber, String brandId, String deviceType) {
        SharedPreferences.Editor editor = prefs.edit();
        // The AV keys form a separate namespace, so AV and non-AV hardware info for one MAC do not
        // overwrite each other.
        editor.putString("hardwareInfoCodeAV-" + macAddress, codeNumber);
        editor.putString("hardwareInfoCodeBrandAV-" + macAddress, brandId);
        editor.putString("hardwareInfoCodeCategoryAV-" + macAddress, deviceType);
        editor.apply();
    }

    /**
     * 获取空调红外代码列表
     * 
     * @param macAddress 设备MAC地址
     * @param codeNumber 代码号
     * @return 空调设备代码列表，如果无数据则返回空列表
     */
    public ArrayList<DeviceCode> loadAcCodes(String macAddress, String codeNumber) {
        // The key is scoped by MAC and code number, for example "mac-irCodeDataAC-12".
        String data = prefs.getString(macAddress + "-irCodeDataAC-" + codeNumber, "");
        // A missing key or an empty stored string gives an empty list without reaching the JSON
        // parser.
        ArrayList<DeviceCode> deviceCodes = new ArrayList<>();
        
        if (data != null && data.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    // Each element goes through DeviceCode.DeviceCodeFactory.fromJson, the
                    // counterpart of the toJson form that saveAcCodes writes. An exception there
                    // stops the loop at that element.
                    deviceCodes.add(DeviceCode.DeviceCodeFactory.fromJson(jsonObject));
                }
            } catch (Exception e) {
                // On a parse error the exception is only printed. Elements parsed before the
                // failure are still returned.
                e.printStackTrace();
            }
        }
        return deviceCodes;
    }

    /**
     * 保存空调红外代码列表
     * 
     * @param macAddress 设备MAC地址
     * @param codeNumber 代码号
     * @param deviceCodes 设备代码列表
     */
    public void saveAcCodes(String macAddress, String codeNumber, ArrayList<DeviceCode> deviceCodes) {
        // A null list throws NullPointerException at the loop, and it propagates from here.
        JSONArray jsonArray = new JSONArray();
        for (DeviceCode deviceCode : deviceCodes) {
            // Unlike saveAvCodes, each code is stored in its full toJson form, and loadAcCodes reads
            // it back through the factory.
            jsonArray.put(deviceCode.toJson());
        }
        SharedPreferences.Editor editor = prefs.edit();
        // The key has exactly the same form as in loadAcCodes, so a different MAC or code number
        // writes a separate entry.
        editor.putString(macAddress + "-irCodeDataAC-" + codeNumber, jsonArray.toString());
        editor.apply();
    }

    /**
     * 获取用户学习的红外代码
     * 
     * @param macAddress 设备MAC地址
     * @param vDeviceId 虚拟设备ID
     * @return 学习的红外代码列表，如果无数据则返回空列表
     */
    public ArrayList<DeviceCode> loadLearnedCodes(String macAddress, String vDeviceId) {
        // Learned codes are keyed by MAC and virtual device id joined with hyphens, for example
        // "learnIrCodeData-mac-3".
        String data = prefs.getString("learnIrCodeData-" + macAddress + "-" + vDeviceId, "");
        ArrayList<DeviceCode> codeDetails = new ArrayList<>();
        
        if (data != null && data.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    codeDetails.add(DeviceCode.DeviceCodeFactory.fromJson(jsonObject));
                }
            } catch (Exception e) {
                // On a parse error the elements parsed before the failure are still returned, not
                // an empty list.
                e.printStackTrace();
            }
        }
        return codeDetails;
    }

    /**
     * 清空用户学习的红外代码
     * 
     * @param macAddress 设备MAC地址
     * @param vDeviceId 虚拟设备ID
     */
    public void clearLearnedCodes(String macAddress, String vDeviceId) {
        // The key is kept and set to "[]" rather than removed. Either way loadLearnedCodes then returns an empty
        // list.
        JSONArray emptyJsonArray = new JSONArray();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("learnIrCodeData-" + macAddress + "-" + vDeviceId, emptyJsonArray.toString());
        editor.apply();
    }

    /**
     * 删除指定的学习红外代码
     * 
     * @param macAddress 设备MAC地址
     * @param vDeviceId 虚拟设备ID
     * @param deviceCode 设备红外代码
     */
    public void deleteLearnedCode(String macAddress, String vDeviceId, DeviceCode deviceCode) {
        // This is a read, filter and rewrite with no locking. Concurrent writers to the same key
        // can lose updates. If the stored data is partly malformed, only the entries loadLearnedCodes managed to
        // parse are written back.
        ArrayList<DeviceCode> learnedCodes = loadLearnedCodes(macAddress, vDeviceId);
        // Example: stored keyIds [A, B, A] with deviceCode.keyId A leave [B], which is written
        // back.
        ArrayList<DeviceCode> filteredCodes = new ArrayList<>();
        
        // deviceCode must not be null, since its keyId is read on every iteration.
        for (DeviceCode code : learnedCodes) {
            // Every code with the same keyId is dropped, not only the first. Objects.equals lets a
            // null keyId match another null keyId.
            if (!Objects.equals(code.keyId, deviceCode.keyId)) {
                filteredCodes.add(code);
            }
        }
        
        JSONArray jsonArray = new JSONArray();
        for (DeviceCode code : filteredCodes) {
            // Entries are serialized again through toJson, so the rewritten text can differ in
            // form from the stored text even for unchanged codes.
            jsonArray.put(code.toJson());
        }
        
        SharedPreferences.Editor editor = prefs.edit();
        // Even when nothing was removed, the list is rewritten, so an absent key becomes "[]".
        editor.putString("learnIrCodeData-" + macAddress + "-" + vDeviceId, jsonArray.toString());
        editor.apply();
    }

    /**
     * 保存当前虚拟设备ID
     * 
     * @param virtualDeviceId 虚拟设备ID
     */
    public void setCurrentVirtualDeviceId(String virtualDeviceId) {
        // The current virtual device id is one global key, not scoped by MAC, so setting it
        // replaces the value for every extender.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("CurrentVirtualDeviceId", virtualDeviceId);
        editor.apply();
    }

    /**
     * 获取当前虚拟设备ID
     * 
     * @return 当前虚拟设备ID，如果不存在则返回空字符串
     */
    public String getCurrentVirtualDeviceId() {
        String currentId = prefs.getString("CurrentVirtualDeviceId", "");
        // This guards against a null stored value, so callers always get a non-null string.
        return currentId != null ? currentId : "";
    }

    /**
     * 复制学习的红外代码
     * 
     * @param macAddress 设备MAC地址
     * @param virtualDeviceId 虚拟设备ID
     * @param targetMacAddress 目标设备MAC地址
     * @param virtualDeviceId2 目标虚拟设备ID
     */
    public void copyLearnedCodes(String macAddress, String virtualDeviceId, String targetMacAddress, String virtualDeviceId2) {
                // The raw JSON text is copied without parsing. A missing source therefore writes "" to the
        // target, which loadLearnedCodes reads as an empty list.
        String codeDetails = prefs.getString("learnIrCodeData-" + macAddress + "-" + virtualDeviceId, "");
        
        SharedPreferences.Editor editor = prefs.edit();
        // Any learned codes already stored for the target pair are overwritten, not merged.
        editor.putString("learnIrCodeData-" + targetMacAddress + "-" + virtualDeviceId2, codeDetails);
        editor.apply();
    }

    /**
     * 保存空调代码摘要数据
     * 
     * @param macAddress 设备MAC地址
     * @param codeNum 代码号
     * @param acSummary 空调代码摘要数据
     */
    public void saveAcSummary(String macAddress, String codeNum, AcSummary acSummary) {
        SharedPreferences.Editor editor = prefs.edit();
        // The summary is stored as the string form of toJson. getAcSummary restores only the
        // fields it names, so any other field in this JSON is ignored on load.
        editor.putString(macAddress + "-irCodeDataACSummary-" + codeNum, acSummary.toJson().toString());
        editor.apply();
    }

    /**
     * 获取空调代码摘要数据
     * 
     * @param macAddress 设备MAC地址
     * @param codeNum 代码号
     * @return 空调代码摘要数据
     */
    public AcSummary getAcSummary(String macAddress, String codeNum) {
        try {
            String data = prefs.getString(macAddress + "-irCodeDataACSummary-" + codeNum, "{}");
            // With no stored summary the string is "{}", which gives a summary of default values.
            // Stored text that is not JSON throws, and that is rethrown unchecked.
            JSONObject dataObject = new JSONObject(data != null ? data : "{}");
            // A new AcSummary is built on every call; nothing is cached between calls.
            AcSummary acSummary = new AcSummary();
            
            // Fields absent from the stored JSON keep AcSummary's default values.
            if (dataObject.has("modeKF")) {
                // Optional fields are read with getString, which turns a stored number or boolean
                // into its string form rather than failing.
                acSummary.modeKF = dataObject.getString("modeKF");
            }
            if (dataObject.has("powerKF")) {
                acSummary.powerKF = dataObject.getString("powerKF");
            }
            if (dataObject.has("powerTog")) {
                acSummary.powerTog = dataObject.getString("powerTog");
            }
            if (dataObject.has("swingTog")) {
                acSummary.swingTog = dataObject.getString("swingTog");
            }
            if (dataObject.has("swingKF")) {
                acSummary.swingKF = dataObject.getString("swingKF");
            }
            if (dataObject.has("tempUnit")) {
                acSummary.tempUnit = dataObject.getString("tempUnit");
            }
            
            if (dataObject.has("supportMode")) {
                // supportMode must be an array; any other value throws and the whole summary load
                // fails.
                JSONArray jsonArray = dataObject.getJSONArray("supportMode");
                for (int index = 0; index < jsonArray.length(); index++) {
                    // Each mode is read as a string and parsed again. It may therefore be stored
                    // either as nested JSON text or as an object.
                    String jsonStr = jsonArray.getString(index);
                    ModeFeature modeEntry = new ModeFeature();
                    // An element that is not valid JSON object text throws, which aborts the
                    // summary rather than skipping that mode.
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    
                    if (jsonObject.has("mode")) {
                        modeEntry.name = jsonObject.getString("mode");
                    }
                    if (jsonObject.has("maxTemp")) {
                        // A non-integer value throws.
                        modeEntry.maxTemperature = jsonObject.getInt("maxTemp");
                    }
                    if (jsonObject.has("minTemp")) {
                        modeEntry.minTemperature = jsonObject.getInt("minTemp");
                    }
                    if (jsonObject.has("fan")) {
                        // fan, swing, swingH and temps must each be arrays when present; a single
                        // value there throws.
                        JSONArray jsonArray2 = jsonObject.getJSONArray("fan");
                        for (int index2 = 0; index2 < jsonArray2.length(); index2++) {
                            // get(...).toString() accepts numeric or string fan entries alike.
                            modeEntry.fanModes.add(jsonArray2.get(index2).toString());
                        }
                    }
                    if (jsonObject.has("swing")) {
                        JSONArray jsonArray3 = jsonObject.getJSONArray("swing");
                        for (int index3 = 0; index3 < jsonArray3.length(); index3++) {
                            // getString turns non-string entries into text, so swing, swingH and
                            // temps accept numbers as well.
                            modeEntry.swingModes.add(jsonArray3.getString(index3));
                        }
                    }
                    if (jsonObject.has("swingH")) {
                        JSONArray jsonArray4 = jsonObject.getJSONArray("swingH");
                        for (int index4 = 0; index4 < jsonArray4.length(); index4++) {
                            modeEntry.swingHModes.add(jsonArray4.getString(index4));
                        }
                    }
                    if (jsonObject.has("temps")) {
                        JSONArray jsonArray5 = jsonObject.getJSONArray("temps");
                        for (int index5 = 0; index5 < jsonArray5.length(); index5++) {
                            modeEntry.temps.add(jsonArray5.getString(index5));
                        }
                    }
                    // Modes are appended in stored order. An entry lacking "mode" is still added,
                    // with the ModeFeature default name.
                    acSummary.supportModes.add(modeEntry);
                }
            }
            
            if (dataObject.has("full")) {
                // full is read with getInt, so a numeric string also parses, while non-numeric
                // text throws.
                acSummary.full = dataObject.getInt("full");
            }
            
            return acSummary;
        } catch (Throwable thrown) {
            // Any failure, including the checked JSONException, leaves the method through
            // sneakyThrow with its original exception type.
            throw sneakyThrow(thrown);
        }
    }

    // 在不声明受检异常的情况下重新抛出原异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T appears only in the throws clause, so at each call site it is inferred as
        // RuntimeException and callers need no throws declaration. The cast is erased, so the
        // original Throwable, checked or not, is thrown unchanged. The method never returns, which
        // lets callers write throw sneakyThrow(...) and still satisfy the compiler's return
        // checks.
        throw (T) thrown;
    }
}
