package com.zoho.zanalytics;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uploads what the library has stored. Rows are read per local device and user, at most 200 at a
 * time, posted as one JSON array and deleted only once the server answered with status 2000, so
 * a failed upload keeps them for the next sync.
 */
class SyncManager {

    private static final Object SYNC_LOCK = new Object();

    /**
     * Crash reports sent from the last-session crash dialog.
     */
    static class CrashSendThread extends Thread {
        private final SyncModel model;

        CrashSendThread(SyncModel model) {
            this.model = model;
        }

        @Override
        public void run() {
            syncCrash(model);
        }
    }

    static void startSync() {
        synchronized (SYNC_LOCK) {
            try {
                if (Singleton.engine == null || !Utils.isNetAvailable()) {
                    return;
                }
                for (String table : new String[]{"session", "event", "screen", "api"}) {
                    ArrayList<UDCombination> groups = DataWrapper.getCombinationData(table);
                    if (groups == null || !ZAnalytics.isEnabled()) {
                        continue;
                    }
                    for (UDCombination group : groups) {
                        syncGroup(table, "" + group.getdId(), "" + group.getuId());
                    }
                }
                syncStoredCrashes(false);
                syncStoredCrashes(true);
            } catch (Exception e) {
                Utils.printError("Sync failed: " + e.getMessage());
            }
        }
    }

    private static String syncGroup(String table, String dId, String uId) {
        SyncModel model;
        switch (table) {
            case "session":
                model = DataWrapper.getSessionByGroup(dId, uId);
                break;
            case "event":
                model = DataWrapper.getEventsByGroup(dId, uId);
                break;
            case "screen":
                model = DataWrapper.getScreensByGroup(dId, uId);
                break;
            default:
                model = DataWrapper.getApisByGroup(dId, uId);
                break;
        }
        if (model == null || model.getFormedJsonArray() == null) {
            return null;
        }
        String deviceId = getDeviceJpId(dId);
        String userId = getUserJpId(uId);
        if (userId == null && !uId.equals("-1")) {
            // The user is not registered yet; the rows wait for the user id.
            return null;
        }
        String url;
        switch (table) {
            case "session":
                url = ApiBuilder.getSessionApi(deviceId, userId);
                break;
            case "event":
                url = ApiBuilder.getEventApi(deviceId, userId);
                break;
            case "screen":
                url = ApiBuilder.getScreenApi(deviceId, userId);
                break;
            default:
                url = ApiBuilder.getApiTrackApi(deviceId, userId);
                break;
        }
        String response = post(url, new JSONRequest(model.getFormedJsonArray().toString()), deviceId);
        if (!isSuccess(response)) {
            return null;
        }
        switch (table) {
            case "session":
                DataWrapper.deleteSessionByGroup(model.getLastId(), dId, uId);
                break;
            case "event":
                DataWrapper.deleteEventByGroup(model.getLastId(), dId, uId);
                break;
            case "screen":
                DataWrapper.deleteScreenByGroup(model.getLastId(), dId, uId);
                break;
            default:
                DataWrapper.deleteApiByGroup(model.getLastId(), dId, uId);
                break;
        }
        return response;
    }

    /**
     * Walks the crash (or non-fatal) table one row at a time and removes each row that was sent.
     */
    private static void syncStoredCrashes(boolean nonFatal) {
        String lastId = "0";
        SyncModel model;
        while ((model = nonFatal ? DataWrapper.getNonFatalAfter(lastId) : DataWrapper.getCrashAfter(lastId)) != null) {
            lastId = model.getLastId();
            String response = sendCrash(model, nonFatal);
            if (isSuccess(response)) {
                if (nonFatal) {
                    DataWrapper.removeNonFatal(lastId);
                } else {
                    DataWrapper.removeCrash(lastId);
                }
            }
        }
    }

    /**
     * Stores the live events; the sync that follows sends them with the stored ones.
     */
    static void syncEvents(ArrayList<Event> events) {
        DataWrapper.addEventList(events);
    }

    static void syncScreens(ArrayList<Screen> screens) {
        DataWrapper.addScreenList(screens);
    }

    static void syncApis(ArrayList<Api> apis) {
        DataWrapper.addApisList(apis);
    }

    static String syncCrash(SyncModel model) {
        return sendCrash(model, false);
    }

    private static String sendCrash(SyncModel model, boolean nonFatal) {
        try {
            if (model == null || model.getFormedJson() == null) {
                return null;
            }
            String dId = model.getDid() != null ? model.getDid() : "" + BasicInfo.getDInfoId();
            String uId = model.getUid() != null ? model.getUid() : "-1";
            String deviceId = getDeviceJpId(dId);
            String userId = getUserJpId(uId);
            String url = nonFatal ? ApiBuilder.getNonFatalApi(deviceId, userId) : ApiBuilder.getCrashApi(deviceId, userId);
            JSONObject body = new JSONObject();
            body.put("crash", model.getFormedJson());
            body.put("stacktrace", model.getExtraData());
            return post(url, new JSONRequest(body.toString()), deviceId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends the session that just ended, stored by then with the current user's other unsent
     * sessions (under no user when the user is anonymous). It takes startSync's lock and sends the
     * stored rows, so a session that a sync running at the same time has sent goes once.
     */
    static String syncSession(Session session) {
        synchronized (SYNC_LOCK) {
            try {
                UInfo user = BasicInfo.getUInfo();
                String uId = user == null || "true".equals(user.getAnonymous()) ? "-1" : "" + user.getLocalId();
                return syncGroup("session", "" + BasicInfo.getDInfoId(), uId);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * The id the server gave the stored device, registering the device when it has none yet.
     */
    static String getDeviceJpId(String dId) {
        DInfo dInfo = DataWrapper.getDInfoById(dId);
        if (dInfo == null) {
            return null;
        }
        if (isEmpty(dInfo.getJpId()) && dId.equals("" + BasicInfo.getDInfoId())) {
            registerDevice();
            dInfo = DataWrapper.getDInfoById(dId);
        }
        return dInfo == null || isEmpty(dInfo.getJpId()) ? null : dInfo.getJpId();
    }

    /**
     * The id the server gave the stored user, registering the user when needed; null for "-1".
     */
    static String getUserJpId(String uId) {
        if (uId == null || uId.equals("-1")) {
            return null;
        }
        UInfo user = DataWrapper.getUserById(uId);
        if (user == null) {
            return null;
        }
        if (isEmpty(user.getJpId())) {
            registerUser(user);
            user = DataWrapper.getUserById(uId);
        }
        return user == null || isEmpty(user.getJpId()) ? null : user.getJpId();
    }

    /**
     * Registers this device (regdevice), or, when an earlier record of it was registered, updates
     * that registration with the new details (updatedevice), and stores the device id.
     */
    static synchronized void registerDevice() {
        try {
            if (!Utils.isNetAvailable()) {
                return;
            }
            int localId = BasicInfo.getDInfoId();
            DInfo current = DataWrapper.getDInfoById("" + localId);
            if (current == null || !isEmpty(current.getJpId())) {
                return;
            }
            String knownId = null;
            ArrayList<DInfo> devices = DataWrapper.getDInfoList();
            if (devices != null) {
                for (DInfo device : devices) {
                    if (!isEmpty(device.getJpId())) {
                        knownId = device.getJpId();
                    }
                }
            }
            JSONObject body = current.getJson();
            body.put("udid", Utils.getDeviceUdId());
            String jpId;
            if (knownId != null) {
                body.put("deviceid", knownId);
                jpId = isSuccess(post(ApiBuilder.getUpdateDeviceApi(), new JSONRequest(body.toString()), null)) ? knownId : null;
            } else {
                jpId = getData(post(ApiBuilder.getDeviceIdApi(), new JSONRequest(body.toString()), null));
            }
            if (jpId != null) {
                DataWrapper.updateJpId("" + localId, jpId);
                if (DInfoProcessor.dInfoObj != null) {
                    DInfoProcessor.dInfoObj.setJpId(jpId);
                }
            }
        } catch (Exception e) {
            Utils.printError("Device not registered: " + e.getMessage());
        }
    }

    /**
     * Registers a user who shares data with their identity (reguser) and stores the user id.
     */
    static synchronized void registerUser(UInfo user) {
        try {
            if (user == null || isEmpty(user.getEmailId()) || !isEmpty(user.getJpId())
                    || "true".equals(user.getAnonymous()) || "true".equals(user.getDontSend()) || !Utils.isNetAvailable()) {
                return;
            }
            String deviceId = getDeviceJpId("" + BasicInfo.getDInfoId());
            JSONObject body = new JSONObject();
            body.put("emailid", user.getEmailId());
            body.put("isanonymous", user.getAnonymous());
            body.put("donttrack", user.getDontSend());
            body.put("sendcrash", user.getSendCrash());
            HashMap<String, String> headers = new HashMap<>();
            headers.put("mam", user.getEmailId());
            String jpId = getData(post(ApiBuilder.getUserRegApi(deviceId), new JSONRequest(body.toString()), deviceId, headers));
            if (jpId != null) {
                DataWrapper.updateUserJpId(user.getEmailId(), jpId);
                user.setJpId(jpId);
                UInfo current = UInfoProcessor.uInfo;
                if (current != null && user.getEmailId().equals(current.getEmailId())) {
                    current.setJpId(jpId);
                }
            }
        } catch (Exception e) {
            Utils.printError("User not registered: " + e.getMessage());
        }
    }

    static String post(String url, Object body, String deviceId) {
        return post(url, body, deviceId, new HashMap<String, String>());
    }

    /**
     * POSTs with the API token; a device the server does not know yet is named by its UDID.
     */
    static String post(String url, Object body, String deviceId, HashMap<String, String> headers) {
        try {
            if (url == null || Singleton.engine == null || Singleton.engine.networkStack == null) {
                return null;
            }
            headers.put("zak", Singleton.engine.getApiToken());
            if (deviceId == null) {
                headers.put("uuid", Utils.getDeviceUdId());
            }
            return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", body, headers, Singleton.engine.overridedUserAgent);
        } catch (Exception e) {
            return null;
        }
    }

    static boolean isSuccess(String response) {
        try {
            return response != null && new JSONObject(response).optInt("status") == 2000;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The "data" of a successful answer, e.g. the id the server issued.
     */
    static String getData(String response) {
        try {
            if (!isSuccess(response)) {
                return null;
            }
            String data = new JSONObject(response).optString("data", null);
            return isEmpty(data) ? null : data;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty() || value.equals("null");
    }
}
