/*
 * Stand-in for the IR-code server (the real one can't be had): a small working replacement that
 * listens on loopback (okhttp3 mockwebserver carries the HTTP) and computes every answer from its
 * own data file, ircode-server.json (stubs/test/resources): device categories, brands per category,
 * code sets per brand (AV key codes; AC state rows from which ACInfo and ModeFeatures are worked
 * out), the database version, the extenders that may log in and a smart-search question tree per
 * category and brand.
 *
 * POST <base>ircode, a form (or, for function 504 with a signature, a JSON body) with function_id:
 *   2 categories, 3 brands of a category, 5 code sets of a brand, 10 code sets of a brand holding a
 *   learned AC state (s0 temp, s1 power, s2 mode, s3 fan), 502 one code set (full=1 and format:
 *   ACInfo and the RTACMCU blob), 504 start a smart search, 505 answer a step (STAND, YES, NO, SKIP:
 *   continue / result / end), 9 database version.
 *   An AC set with an RTACMCU blob carries full data: function 5 marks it in full, and its ACInfo has
 *   ModeFeatures, whose fan speeds and swing states are the code table's under the names fullNames
 *   gives them (AcStateCodec's FAN 1 ... and 1 ...). An older set without one is not marked, and its
 *   ACInfo has no ModeFeatures (Full 0): the app works its features out from the code table.
 *   Reply: {"result_code": 1, "result_des": "success", "result_data": ...}; a request it can't serve
 *   (unknown category, brand, code set or conversation) gets another result_code and a result_des.
 * POST <base>deviceLogin, form masterKey and serialNo: {"code": 200, "token": ...} for a known
 *   extender, {"code": 401, "message": ...} otherwise.
 * Start: new IrCodeServer(), then pointAppAt(context) writes its URL into the app's "serverUrl"
 * setting; close() stops it.
 */
package app.api;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IrCodeServer extends Dispatcher implements Closeable {
    /** Columns of an AC code row in the data file. */
    private static final int KEY = 0, POWER = 1, MODE = 2, TEMP = 3, FAN = 4, SWING = 5, IR = 6;
    /** The columns' names in the replies, in the same order. */
    private static final String[] COLUMNS = {"keyId", "stPower", "stMode", "stTemp", "stFan", "stSwing", "irData"};

    private final JSONObject data;
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Conversation> conversations = new ConcurrentHashMap<>();
    private final AtomicInteger nextConversation = new AtomicInteger(1);
    /** The latest request taken, and a reply that the next request gets instead of its answer (an HTTP error, an empty body). */
    public volatile RecordedRequest lastRequest;
    public volatile MockResponse nextReply;

    /** One smart search: the node of the question tree it stands at and the steps asked so far. */
    private static final class Conversation {
        final String region;
        JSONObject node;
        final JSONArray steps = new JSONArray();

        Conversation(String region, JSONObject node) {
            this.region = region;
            this.node = node;
        }
    }

    public IrCodeServer() throws IOException {
        try {
            data = new JSONObject(readData());
        } catch (JSONException e) {
            throw new IOException("bad ircode-server.json", e);
        }
        server.setDispatcher(this);
        server.start();
    }

    private static String readData() throws IOException {
        try (InputStream stream = IrCodeServer.class.getResourceAsStream("/ircode-server.json")) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The base URL the app puts its paths after ("http://host:port/"). */
    public String baseUrl() {
        return server.url("/").toString();
    }

    /** Points the app's "serverUrl" setting at this server. */
    public void pointAppAt(Context context) {
        context.getSharedPreferences("localData1", 0).edit().putString("serverUrl", baseUrl()).commit();
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        lastRequest = request;
        MockResponse reply = nextReply;
        if (reply != null) {
            nextReply = null;
            return reply;
        }
        try {
            if (!"POST".equals(request.getMethod())) {
                return new MockResponse().setResponseCode(405);
            }
            String path = request.getRequestUrl().encodedPath();
            Map<String, String> fields = fields(request);
            if (path.endsWith("/deviceLogin")) {
                return json(login(fields));
            }
            if (!path.endsWith("/ircode")) {
                return new MockResponse().setResponseCode(404);
            }
            return json(answer(fields));
        } catch (JSONException | RuntimeException e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    /** The request's fields: a urlencoded form, or the top level of a JSON body. */
    private static Map<String, String> fields(RecordedRequest request) throws JSONException {
        String body = request.getBody().readUtf8();
        Map<String, String> fields = new HashMap<>();
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            JSONObject object = new JSONObject(body);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, object.get(key).toString());
            }
            return fields;
        }
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) fields.put(decode(pair.substring(0, at)), decode(pair.substring(at + 1)));
        }
        return fields;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject login(Map<String, String> fields) throws JSONException {
        String serialNo = fields.get("serialNo");
        String masterKey = fields.get("masterKey");
        JSONObject extenders = data.getJSONObject("extenders");
        JSONObject reply = new JSONObject();
        if (serialNo == null || masterKey == null || !masterKey.equals(extenders.optString(serialNo, null))) {
            return reply.put("code", 401).put("message", "unknown extender or wrong key");
        }
        return reply.put("code", 200).put("token", sha256(serialNo + ":" + masterKey).substring(0, 32));
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject answer(Map<String, String> fields) throws JSONException {
        String function = String.valueOf(fields.get("function_id"));
        switch (function) {
            case "9":
                return ok(new JSONObject().put("ver", data.getString("version")));
            case "2":
                return categories();
            case "3":
                return brands(fields.get("deviceId"));
            case "5":
            case "10":
                return codeSetsOfBrand(fields);
            case "502":
                return codeSet(fields);
            case "504":
                return startSearch(fields);
            case "505":
                return answerStep(fields);
            default:
                return failure(10, "unknown function_id " + function);
        }
    }

    private static JSONObject ok(Object resultData) throws JSONException {
        return new JSONObject().put("result_code", 1).put("result_des", "success").put("result_data", resultData);
    }

    private static JSONObject failure(int code, String description) throws JSONException {
        return new JSONObject().put("result_code", code).put("result_des", description);
    }

    /** Function 2: category names, full (deviceName30) and cut to 15 characters (deviceName15). */
    private JSONObject categories() throws JSONException {
        JSONObject names = data.getJSONObject("categories");
        JSONObject short15 = new JSONObject();
        JSONObject full30 = new JSONObject();
        for (Iterator<String> ids = names.keys(); ids.hasNext(); ) {
            String id = ids.next();
            String name = names.getString(id);
            short15.put(id, name.length() > 15 ? name.substring(0, 15) : name);
            full30.put(id, name.length() > 30 ? name.substring(0, 30) : name);
        }
        return ok(new JSONObject().put("deviceName15", short15).put("deviceName30", full30));
    }

    /** Function 3: the brands of one category. */
    private JSONObject brands(String deviceId) throws JSONException {
        JSONObject brands = data.getJSONObject("brands").optJSONObject(String.valueOf(deviceId));
        if (brands == null) {
            return failure(3, "unknown device category " + deviceId);
        }
        return ok(new JSONObject().put("brandName", brands));
    }

    /** The ids of the code sets of one category and brand, in the data file's order. */
    private List<String> codeSetIds(String deviceId, String brandId) throws JSONException {
        List<String> ids = new ArrayList<>();
        JSONObject codeSets = data.getJSONObject("codeSets");
        for (Iterator<String> keys = codeSets.keys(); keys.hasNext(); ) {
            String id = keys.next();
            JSONObject set = codeSets.getJSONObject(id);
            if (set.getString("deviceId").equals(deviceId) && set.getString("brandId").equals(brandId)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private boolean knownBrand(String deviceId, String brandId) throws JSONException {
        JSONObject brands = data.getJSONObject("brands").optJSONObject(String.valueOf(deviceId));
        return brands != null && brandId != null && brands.has(brandId);
    }

    /**
     * Functions 5 and 10: the code sets of a brand (10: only AC sets with a row in the learned state),
     * each under its own entry key in codeNum, rank, full (AC sets that carry full data),
     * devModelNum and remoteModelNum.
     */
    private JSONObject codeSetsOfBrand(Map<String, String> fields) throws JSONException {
        String deviceId = fields.get("deviceId");
        String brandId = fields.get("brandId");
        if (!knownBrand(deviceId, brandId)) {
            return failure(2, "unknown brand " + brandId + " of device category " + deviceId);
        }
        boolean learned = "10".equals(fields.get("function_id"));
        JSONObject codeNum = new JSONObject(), rank = new JSONObject(), full = new JSONObject();
        JSONObject models = new JSONObject(), remotes = new JSONObject();
        JSONObject codeSets = data.getJSONObject("codeSets");
        int entry = 0;
        for (String id : codeSetIds(deviceId, brandId)) {
            JSONObject set = codeSets.getJSONObject(id);
            if (learned && !hasState(set, fields.get("s0"), fields.get("s1"), fields.get("s2"), fields.get("s3"))) {
                continue;
            }
            String key = String.valueOf(++entry);
            codeNum.put(key, id);
            rank.put(key, set.getInt("rank"));
            if (fullData(set)) full.put(key, "1");
            models.put(key, new JSONObject().put("1", set.getString("model")));
            remotes.put(key, new JSONObject().put("1", set.getString("remote")));
        }
        return ok(new JSONObject().put("codeNum", codeNum).put("rank", rank).put("full", full)
                .put("devModelNum", models).put("remoteModelNum", remotes));
    }

    private static boolean hasState(JSONObject set, String temp, String power, String mode, String fan) throws JSONException {
        JSONArray codes = set.optJSONArray("codes");
        for (int i = 0; codes != null && i < codes.length(); i++) {
            JSONArray row = codes.getJSONArray(i);
            if (row.getString(TEMP).equals(temp) && row.getString(POWER).equals(power)
                    && row.getString(MODE).equals(mode) && row.getString(FAN).equals(fan)) {
                return true;
            }
        }
        return false;
    }

    /** Function 502: one code set; for an AC set ACInfo and AC (or, with full=1, ACInfo and RTACMCU). */
    private JSONObject codeSet(Map<String, String> fields) throws JSONException {
        String codeNum = fields.get("codeNum");
        JSONObject set = data.getJSONObject("codeSets").optJSONObject(String.valueOf(codeNum));
        if (set == null || !set.getString("deviceId").equals(fields.get("deviceId"))) {
            return failure(4, "unknown code set " + codeNum + " of device category " + fields.get("deviceId"));
        }
        JSONObject result = new JSONObject();
        if (!set.has("codes")) {
            JSONObject irData = new JSONObject(), keyId = new JSONObject();
            JSONObject keys = set.getJSONObject("keys");
            int n = 0;
            for (Iterator<String> ids = keys.keys(); ids.hasNext(); ) {
                String id = ids.next();
                String k = "k" + (++n);
                irData.put(k, keys.getString(id));
                keyId.put(k, id);
            }
            return ok(result.put("AV", new JSONObject().put("irData", irData).put("keyId", keyId)).toString());
        }
        boolean full = "1".equals(fields.get("full")) && fullData(set);
        JSONObject info = acInfo(set, !full, false);
        if (full) {
            String format = fields.get("format") == null ? "RTACMCU" : fields.get("format");
            if (set.has(format)) info.put("RTACMCU", set.getString(format));
            return ok(result.put("ACInfo", info.toString()).toString());
        }
        JSONObject ac = new JSONObject();
        for (String column : COLUMNS) ac.put(column, new JSONObject());
        JSONArray codes = set.getJSONArray("codes");
        for (int i = 0; i < codes.length(); i++) {
            JSONArray row = codes.getJSONArray(i);
            for (int c = 0; c < COLUMNS.length; c++) ac.getJSONObject(COLUMNS[c]).put("k" + (i + 1), row.getString(c));
        }
        return ok(result.put("ACInfo", info.toString()).put("AC", ac).toString());
    }

    /** An AC set carries full data when it has an RTACMCU blob; an older set has only its code table. */
    private static boolean fullData(JSONObject set) {
        return set.has("RTACMCU");
    }

    /**
     * ACInfo of an AC code set: its flags from the data file and, for a set with full data, the
     * ModeFeatures worked out from its rows (the temperatures, fan speeds and swing states each mode
     * has, fans and swings under their fullNames), as an object of objects (function 502, with KF when
     * withKf) or as an array of arrays (function 505).
     */
    private JSONObject acInfo(JSONObject set, boolean withKf, boolean asArrays) throws JSONException {
        JSONObject flags = set.getJSONObject("info");
        JSONObject info = new JSONObject().put("Full", fullData(set) ? 1 : 0);
        for (String flag : new String[]{"ModeKF", "PowerKF", "PowerTog", "SwingVTog", "TemperatureUnit"}) {
            info.put(flag, flags.getString(flag));
        }
        if (!fullData(set)) {
            return info;
        }
        JSONObject fullNames = data.getJSONObject("fullNames");
        Map<String, Set<String>[]> modes = new java.util.LinkedHashMap<>();
        JSONArray codes = set.getJSONArray("codes");
        for (int i = 0; i < codes.length(); i++) {
            JSONArray row = codes.getJSONArray(i);
            if (!"ON".equals(row.getString(POWER))) continue;
            @SuppressWarnings("unchecked")
            Set<String>[] values = modes.get(row.getString(MODE));
            if (values == null) {
                values = new Set[]{new TreeSet<String>(), new LinkedHashSet<String>(), new LinkedHashSet<String>()};
                modes.put(row.getString(MODE), values);
            }
            values[0].add(row.getString(TEMP));
            values[1].add(fullNames.optString(row.getString(FAN), row.getString(FAN)));
            values[2].add(fullNames.optString(row.getString(SWING), row.getString(SWING)));
        }
        JSONObject featureObject = new JSONObject();
        JSONArray featureArray = new JSONArray();
        for (Map.Entry<String, Set<String>[]> mode : modes.entrySet()) {
            JSONObject feature = new JSONObject().put("stMode", mode.getKey());
            String[] names = {"stTemp", "stFan", "stSwing"};
            for (int v = 0; v < names.length; v++) {
                feature.put(names[v], asArrays ? new JSONArray(mode.getValue()[v]) : indexed(mode.getValue()[v]));
            }
            if (!asArrays) feature.put("stSwingH", indexed(java.util.Collections.singleton("NA")));
            if (withKf) feature.put("KF", indexed(java.util.Collections.singleton(flags.getString("ModeKF"))));
            featureObject.put(String.valueOf(featureObject.length() + 1), feature.toString());
            featureArray.put(feature);
        }
        return info.put("ModeFeatures", asArrays ? featureArray : featureObject);
    }

    private static JSONObject indexed(Set<String> values) throws JSONException {
        JSONObject object = new JSONObject();
        for (String value : values) object.put(String.valueOf(object.length()), value);
        return object;
    }

    /** Function 504: a new conversation at the root of the brand's question tree. */
    private JSONObject startSearch(Map<String, String> fields) throws JSONException {
        String deviceId = fields.get("deviceId");
        String brandId = fields.get("brandId");
        JSONObject tree = knownBrand(deviceId, brandId) ? data.getJSONObject("smartSearch").optJSONObject(deviceId + "/" + brandId) : null;
        if (tree == null) {
            return failure(2, "no smart search for brand " + brandId + " of device category " + deviceId);
        }
        String id = "c" + nextConversation.getAndIncrement();
        conversations.put(id, new Conversation(String.valueOf(fields.get("region")), tree));
        return ok(new JSONObject().put("conversation_id", id).toString());
    }

    /**
     * Function 505: STAND asks the first step; YES goes to the node's yes branch (none: the tested
     * code set is the result), NO to its no branch, SKIP to its skip branch or else the no branch
     * (none: the search ends).
     */
    private JSONObject answerStep(Map<String, String> fields) throws JSONException {
        Conversation conversation = conversations.get(String.valueOf(fields.get("conversation_id")));
        if (conversation == null) {
            return failure(5, "unknown conversation " + fields.get("conversation_id"));
        }
        String answer = String.valueOf(fields.get("answer"));
        JSONObject node = conversation.node;
        if (!"STAND".equals(answer)) {
            JSONObject next;
            if ("YES".equals(answer)) {
                next = node.optJSONObject("yes");
                if (next == null) {
                    conversations.remove(fields.get("conversation_id"));
                    return ok(result(node.getString("test"), conversation.region).toString());
                }
            } else if ("NO".equals(answer) || "SKIP".equals(answer)) {
                next = "SKIP".equals(answer) && node.has("skip") ? node.getJSONObject("skip") : node.optJSONObject("no");
            } else {
                return failure(6, "unknown answer " + answer);
            }
            if (next == null) {
                conversations.remove(fields.get("conversation_id"));
                return ok(new JSONObject().put("action", "end").toString());
            }
            conversation.node = node = next;
        }
        JSONObject step = step(node, answer, conversation.region);
        conversation.steps.put(step);
        for (int i = 0; i < conversation.steps.length(); i++) {
            conversation.steps.getJSONObject(i).put("isLast", i == conversation.steps.length() - 1);
        }
        return ok(new JSONObject().put("action", "continue").put("steps", conversation.steps).toString());
    }

    /** The step that tests one key of the node's code set; an AC step carries the row's state. */
    private JSONObject step(JSONObject node, String answer, String region) throws JSONException {
        String codeNum = node.getString("test");
        String keyId = node.getString("key");
        JSONObject set = data.getJSONObject("codeSets").getJSONObject(codeNum);
        JSONObject step = new JSONObject().put("codes", String.valueOf(codeSetsBelow(node).size()))
                .put("codeNums", codeNum).put("keyName", keyId).put("keyId", keyId).put("answer", answer).put("region", region);
        if (!set.has("codes")) {
            return step.put("layoutType", "AV").put("irData", set.getJSONObject("keys").getString(keyId));
        }
        JSONArray codes = set.getJSONArray("codes");
        for (int i = 0; i < codes.length(); i++) {
            JSONArray row = codes.getJSONArray(i);
            if (row.getString(KEY).equals(keyId)) {
                return step.put("layoutType", "AC").put("irData", row.getString(IR)).put("status", new JSONObject()
                        .put("stPower", row.getString(POWER)).put("stMode", row.getString(MODE)).put("stTemp", row.getString(TEMP))
                        .put("stFan", row.getString(FAN)).put("stSwing", row.getString(SWING)));
            }
        }
        throw new JSONException("code set " + codeNum + " has no key " + keyId);
    }

    /** The code sets a node and its branches still test. */
    private static Set<String> codeSetsBelow(JSONObject node) throws JSONException {
        Set<String> sets = new LinkedHashSet<>();
        if (node == null) return sets;
        sets.add(node.getString("test"));
        for (String branch : new String[]{"yes", "no", "skip"}) sets.addAll(codeSetsBelow(node.optJSONObject(branch)));
        return sets;
    }

    /** The found code set in the form of function 505's result: parallel arrays, AV or AC. */
    private JSONObject result(String codeNum, String region) throws JSONException {
        JSONObject set = data.getJSONObject("codeSets").getJSONObject(codeNum);
        JSONObject result = new JSONObject().put("action", "result").put("codeNum", codeNum).put("region", region);
        JSONArray avIr = new JSONArray(), avKey = new JSONArray();
        if (!set.has("codes")) {
            JSONObject keys = set.getJSONObject("keys");
            for (Iterator<String> ids = keys.keys(); ids.hasNext(); ) {
                String id = ids.next();
                avKey.put(id);
                avIr.put(keys.getString(id));
            }
            return result.put("AV", new JSONObject().put("irData", avIr).put("keyId", avKey).toString());
        }
        result.put("AV", new JSONObject().put("irData", avIr).put("keyId", avKey).toString());
        JSONObject ac = new JSONObject();
        JSONArray codes = set.getJSONArray("codes");
        for (int c = 0; c < COLUMNS.length; c++) {
            JSONArray column = new JSONArray();
            for (int i = 0; i < codes.length(); i++) column.put(codes.getJSONArray(i).getString(c));
            ac.put(COLUMNS[c], column);
        }
        JSONObject info = acInfo(set, false, true);
        if (set.has("RTACMCU")) info.put("RTACMCU", set.getString("RTACMCU"));
        return result.put("AC", ac.toString()).put("ACInfo", info.toString());
    }
}
