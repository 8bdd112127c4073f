/*
 * One lock on the instance serves each request and every test accessor in turn, and nothing
 * outlives the instance, unlike the real analytics server. Before dispatching, a call passes four
 * checks in order: the zak token, then any identifier, then any deviceid or userid, which must
 * already be known. When no deviceid is sent, the device registered under the uuid header is used
 * instead, so calls from a registered device still reach its records. A call that fails a check or
 * names an unknown kind of data never changes state.
 */
package com.zoho.cm.standin;

import android.content.Context;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the analytics and feedback server of the bundled analytics SDK (the api/janalytic/
 * paths on the host its ApiBuilder forms for the "live" build type); not a rebuild of it. It
 * registers devices and users and issues their ids, keeps in memory the sessions, screens, events,
 * API calls, crashes, feedback and attachments it is sent, and answers the tracked-API, rate-us
 * and remote-config calls from what test code stored in it. Every call must carry the app's own
 * API token (string resource zanal_config_api_token) in the zak header and, where the SDK sends
 * one, the app's identifier (zanal_config_appid); a wrong token, identifier, device, user or feed
 * id gets a failure status. Successful calls answer {"status":2000,"result":"success"}, with the
 * issued id in "data".
 */
public final class AnalyticsStandIn implements StandInServer.StandIn {

    public static final String[] HOSTS = {"jproxy.zoho.com"};
    private static final String API = "/api/janalytic/";
    static final int BAD_TOKEN = 4001, UNKNOWN = 4004, BAD_REQUEST = 4000;

    /** A registered device. */
    public static final class Device {
        public final String id, udid;
        public JSONObject info;
        public String optStatus, dc;
        public final Set<String> users = new LinkedHashSet<>();

        Device(String id, String udid, JSONObject info) {
            this.id = id;
            this.udid = udid;
            this.info = info;
        }
    }

    /** A registered user of the app. */
    public static final class User {
        public final String id, email;
        public JSONObject info;
        public String optStatus;

        User(String id, String email, JSONObject info) {
            this.id = id;
            this.email = email;
            this.info = info;
        }
    }

    /** One stored session, screen, event, API call, crash, non-fatal or rate-us action. */
    public static final class Row {
        public final String deviceId, userId;
        public final JSONObject data;

        Row(String deviceId, String userId, JSONObject data) {
            this.deviceId = deviceId;
            this.userId = userId;
            this.data = data;
        }
    }

    /** One feedback or bug report with its files and attachments. */
    public static final class Feedback {
        public final String id, deviceId, userId, email, guestEmail, udid;
        public final JSONObject info;
        public final Map<String, String> files = new LinkedHashMap<>(); // part name -> text
        public final List<byte[]> attachments = new ArrayList<>();

        Feedback(String id, String deviceId, String userId, StandInServer.Exchange ex, JSONObject info) {
            this.id = id;
            this.deviceId = deviceId;
            this.userId = userId;
            this.email = ex.header("mam");
            this.guestEmail = ex.header("guestmam");
            this.udid = ex.header("uuid");
            this.info = info;
        }
    }

    private final Context app;
    /**
     * One counter issues the ids of devices, users, feedback and API-tracking rules alike. A first
     * registered device therefore gets 7000000001 and the user registered next gets 7000000002,
     * whereas the real server numbers them its own way.
     */
    private long nextId = 7000000001L;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, List<Row>> rows = new HashMap<>(); // kind -> rows
    private final Map<String, Feedback> feedback = new LinkedHashMap<>();
    private final JSONArray apisToTrack = new JSONArray();
    private JSONObject rateUsCriteria;
    private final JSONArray conditions = new JSONArray();
    private final JSONArray parameters = new JSONArray();

    public AnalyticsStandIn(Context app) {
        this.app = app;
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    // ---- what test code stores and reads ----

    /** A rule for the SDK's API tracking; type as the SDK reads it ("1", "2" or "3"). */
    public synchronized void addApiToTrack(String name, String type, String url) {
        try {
            apisToTrack.put(new JSONObject().put("ID", id()).put("Name", name).put("Type", type).put("URL", url));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rate-us criteria: one AlertCriteria entry ({"screen":[…],"event":[…],"session":[…]}). */
    public synchronized void setRateUsCriteria(JSONObject criteria) {
        rateUsCriteria = criteria;
    }

    /** A remote-config condition; criterias as [{"key":"App Version",…,"value":…}]. Returns its id. */
    public synchronized int addConfigCondition(String name, String appliesTo, JSONArray criterias) {
        try {
            // Condition and parameter ids here are just their positions in the list, starting at
            // 1, so the second condition added gets id 2.
            int id = conditions.length() + 1;
            conditions.put(new JSONObject().put("conditionid", id).put("conditionname", name).put("appliesto", appliesTo)
                    .put("criterias", criterias.toString()));
            return id;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A remote-config parameter with its default and its value under each condition id. */
    public synchronized void addConfigParameter(String name, String defaultValue, Map<Integer, String> byCondition) {
        try {
            JSONArray values = new JSONArray();
            for (Map.Entry<Integer, String> c : byCondition.entrySet()) {
                values.put(new JSONObject().put("conditionid", c.getKey()).put("value", c.getValue()));
            }
            parameters.put(new JSONObject().put("paramid", parameters.length() + 1).put("paramname", name)
                    .put("defaultvalue", defaultValue).put("conditions", values));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized List<Device> devices() {
        return new ArrayList<>(devices.values());
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** Stored rows of one kind: sessions, screens, events, apis, crashes, nonfatals or rateus. */
    public synchronized List<Row> rows(String kind) {
        return rows.containsKey(kind) ? new ArrayList<>(rows.get(kind)) : new ArrayList<Row>();
    }

    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback.values());
    }

    // ---- requests ----

    @Override
    public void handle(StandInServer.Exchange exchange) throws IOException {
        if (!exchange.path.startsWith(API)) {
            return; // another stand-in on the host, or 404
        }
        try {
            synchronized (this) {
                serve(exchange, exchange.path.substring(API.length()), exchange.params());
            }
        } catch (JSONException e) {
            fail(exchange, BAD_REQUEST, "bad request: " + e.getMessage());
        }
    }

    private void serve(StandInServer.Exchange ex, String call, Map<String, String> p) throws IOException, JSONException {
        String token = config("zanal_config_api_token");
        if (token == null || !token.equals(ex.header("zak"))) {
            fail(ex, BAD_TOKEN, "invalid api token");
            return;
        }
        if (p.containsKey("identifier") && !p.get("identifier").equals(config("zanal_config_appid"))) {
            fail(ex, UNKNOWN, "unknown app");
            return;
        }
        String deviceId = p.get("deviceid");
        String userId = p.get("userid");
        if ((deviceId != null && !devices.containsKey(deviceId)) || (userId != null && !users.containsKey(userId))) {
            fail(ex, UNKNOWN, "unknown device or user");
            return;
        }
        if (deviceId == null) {
            Device byUdid = byUdid(ex.header("uuid"));
            deviceId = byUdid == null ? null : byUdid.id;
        }
        switch (call) {
            case "v3/regdevice": {
                JSONObject info = new JSONObject(ex.bodyText());
                String udid = info.optString("udid", ex.header("uuid"));
                if (udid == null || udid.isEmpty()) {
                    fail(ex, BAD_REQUEST, "no udid");
                    return;
                }
                Device device = byUdid(udid);
                if (device == null) {
                    device = new Device(id(), udid, info);
                    devices.put(device.id, device);
                }
                device.info = info;
                ok(ex, Long.valueOf(device.id));
                return;
            }
            case "v3/updatedevice": {
                JSONObject info = new JSONObject(ex.bodyText());
                Device device = devices.get(info.optString("deviceid"));
                if (device == null) {
                    fail(ex, UNKNOWN, "unknown device");
                    return;
                }
                device.info = info;
                ok(ex, null);
                return;
            }
            case "v3/reguser": {
                JSONObject info = new JSONObject(ex.bodyText());
                String email = info.optString("emailid", "");
                if (email.isEmpty()) {
                    fail(ex, BAD_REQUEST, "no email");
                    return;
                }
                User user = null;
                for (User u : users.values()) {
                    user = u.email.equalsIgnoreCase(email) ? u : user;
                }
                if (user == null) {
                    user = new User(id(), email, info);
                    users.put(user.id, user);
                }
                user.info = info;
                if (deviceId != null) {
                    devices.get(deviceId).users.add(user.id);
                }
                ok(ex, Long.valueOf(user.id));
                return;
            }
            case "v3/unreguser":
                if (deviceId == null || userId == null || !devices.get(deviceId).users.remove(userId)) {
                    fail(ex, UNKNOWN, "user not on this device");
                    return;
                }
                ok(ex, null);
                return;
            case "v3/setoptinoptout":
                if (deviceId == null) {
                    fail(ex, UNKNOWN, "unknown device");
                    return;
                }
                devices.get(deviceId).optStatus = p.get("optstatus");
                if (userId != null) {
                    users.get(userId).optStatus = p.get("optstatus");
                }
                ok(ex, null);
                return;
            case "v3/mapdcdeviceid":
                if (deviceId == null) {
                    fail(ex, UNKNOWN, "unknown device");
                    return;
                }
                devices.get(deviceId).dc = p.get("dc");
                ok(ex, null);
                return;
            case "v3/addsessions":
            case "v3/addscreens":
            case "v3/addevents":
            case "v3/addapis": {
                if (deviceId == null) {
                    fail(ex, UNKNOWN, "unknown device");
                    return;
                }
                JSONArray sent = new JSONArray(ex.bodyText());
                for (int i = 0; i < sent.length(); i++) {
                    store(call.substring("v3/add".length()), new Row(deviceId, userId, sent.getJSONObject(i)));
                }
                ok(ex, null);
                return;
            }
            case "v3/addandroidcrash":
            case "v3/addandroidnonfatal":
                if (deviceId == null) {
                    fail(ex, UNKNOWN, "unknown device");
                    return;
                }
                store(call.endsWith("crash") ? "crashes" : "nonfatals", new Row(deviceId, userId, new JSONObject(ex.bodyText())));
                ok(ex, null);
                return;
            case "v3/addfeedback": {
                if (p.get("feedinfo") == null) {
                    fail(ex, BAD_REQUEST, "no feedinfo");
                    return;
                }
                Feedback feed = new Feedback(id(), deviceId, userId, ex, new JSONObject(p.get("feedinfo")));
                for (StandInServer.Exchange.Part part : ex.parts()) {
                    feed.files.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
                feedback.put(feed.id, feed);
                ok(ex, Long.valueOf(feed.id));
                return;
            }
            case "v3/attachment": {
                Feedback feed = feedback.get(String.valueOf(p.get("feedid")));
                List<StandInServer.Exchange.Part> parts = ex.parts();
                if (feed == null || parts.isEmpty()) {
                    fail(ex, UNKNOWN, "unknown feed or no attachment");
                    return;
                }
                for (StandInServer.Exchange.Part part : parts) {
                    feed.attachments.add(part.data);
                }
                ok(ex, null);
                return;
            }
            case "apiconfig/get":
                ex.reply(200, "application/json", apisToTrack.toString());
                return;
            case "v3/rateus/criteria":
                ex.reply(200, "application/json", new JSONObject().put("status", 2000).put("result", rateUsCriteria == null ? "Criteria Not Found"
                        : new JSONArray().put(new JSONObject().put("AlertCriteria", new JSONArray().put(rateUsCriteria))).toString()).toString());
                return;
            case "v3/rateus/new/popup/action": {
                JSONObject action = new JSONObject(ex.bodyText().isEmpty() ? "{}" : ex.bodyText())
                        .put("source", p.get("source")).put("action", p.get("action")).put("impression", p.get("impression"));
                store("rateus", new Row(deviceId, userId, action));
                ok(ex, null);
                return;
            }
            case "v3/remoteconfig/getapi": {
                String configurations = new JSONObject().put("all_condition", conditions).put("all_parameter", parameters).toString();
                ex.reply(200, "application/json", new JSONObject().put("status", 2000)
                        .put("result", new JSONObject().put("configurations", configurations)).toString());
                return;
            }
            default:
                // not a call this stand-in serves: 404
        }
    }

    private Device byUdid(String udid) {
        for (Device device : devices.values()) {
            if (udid != null && device.udid.equals(udid)) {
                return device;
            }
        }
        return null;
    }

    private void store(String kind, Row row) {
        rows.computeIfAbsent(kind, k -> new ArrayList<>()).add(row);
    }

    /** One of the app's analytics configuration strings, or null when it has none. */
    private String config(String name) {
        // The expected token and identifier come from the string resources of the app under test,
        // so only that one app is ever accepted, where the real server serves many apps; an app
        // with neither resource gets the bad-token failure on every call.
        int id = app.getResources().getIdentifier(name, "string", app.getPackageName());
        return id == 0 ? null : app.getString(id);
    }

    private static void ok(StandInServer.Exchange ex, Long data) throws IOException, JSONException {
        JSONObject answer = new JSONObject().put("status", 2000).put("result", "success");
        if (data != null) {
            answer.put("data", data);
        }
        ex.reply(200, "application/json", answer.toString());
    }

    private static void fail(StandInServer.Exchange ex, int status, String message) throws IOException {
        try {
            ex.reply(200, "application/json", new JSONObject().put("status", status).put("result", "failure").put("message", message).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
