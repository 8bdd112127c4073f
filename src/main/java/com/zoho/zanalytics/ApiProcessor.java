/*
 * Times network calls for analytics in two steps. A start method records an Api with its start
 * time and the current user id under a fresh key in timedApiTracker and returns that key. endApi
 * later moves the record, now with end time and response code, into liveApi. Starting and ending
 * are serialized on API_MUTEX, and both do nothing when the engine is missing or analytics is
 * disabled.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

class ApiProcessor {

    /**
     * Finished calls accumulate here until clear(); getLiveApis hands out this list itself, so a
     * caller's changes reach it.
     */
    static ArrayList<Api> liveApi = new ArrayList<>();
    /**
     * In-flight calls, keyed by the decimal string from newTrackerKey.
     */
    static ConcurrentHashMap<String, Api> timedApiTracker = new ConcurrentHashMap<>();

    static final Object API_MUTEX = new Object();

    static ArrayList<Api> getLiveApis() {
        synchronized (API_MUTEX) {
            return liveApi;
        }
    }

    static void clear() {
        synchronized (API_MUTEX) {
            liveApi.clear();
        }
    }

    /**
     * The tracking key returned is the start time in milliseconds, moved forward while that key is
     * already in use, so each call started gets its own key.
     */
    static String startApiWithApiId(String apiid, String method) {
        synchronized (API_MUTEX) {
            if (Singleton.engine == null || !ZAnalytics.isEnabled()) {
                return null;
            }

            // Null or empty ids are rejected here; a non-numeric one fails in parseLong below and
            // also yields null.
            if (apiid == null || apiid.isEmpty()) {
                return null;
            }

            Api api = new Api();
            long startTime = Utils.getCurrentTimeInMilli();
            try {

                long apiId = Long.parseLong(apiid);

                api.apiId = apiId;
                api.method = method;
                api.startTime = startTime;

                String uid;
                // A signed-in user marked anonymous is recorded as -1, the same id as no user;
                // otherwise the current id is kept.
                if (!UInfoProcessor.getUInfoId().equals("-1") && UInfoProcessor.getUInfo().getAnonymous().equals("true")) {
                    uid = "-1";
                } else {
                    uid = UInfoProcessor.getUInfoId();
                }

                api.uid = uid;

                String key = newTrackerKey(startTime);
                timedApiTracker.put(key, api);
                return key;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    static String startApi(String strUrl, String method) {
        synchronized (API_MUTEX) {
            if (Singleton.engine == null || !ZAnalytics.isEnabled()) {
                return null;
            }

            Api api = new Api();
            long startTime = Utils.getCurrentTimeInMilli();
            try {
                String url;
                String params = "";
                if (strUrl.contains("?")) {
                    url = strUrl.substring(0, strUrl.indexOf("?"));
                    params = strUrl.substring(strUrl.indexOf("?"), strUrl.length());

                } else {
                    url = strUrl;
                }

                api.url = url;
                api.method = method;
                api.startTime = startTime;
                api.params = params;

                String uid;
                if (!UInfoProcessor.getUInfoId().equals("-1") && UInfoProcessor.getUInfo().getAnonymous().equals("true")) {
                    uid = "-1";
                } else {
                    uid = UInfoProcessor.getUInfoId();
                }

                api.uid = uid;

                String key = newTrackerKey(startTime);
                timedApiTracker.put(key, api);
                return key;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Both callers hold API_MUTEX, which keeps this check and their following put together. With
     * startTime 1000 and keys 1000 and 1001 taken, the key is 1002.
     */
    private static String newTrackerKey(long startTime) {
        long key = startTime;
        while (timedApiTracker.containsKey("" + key)) {
            key++;
        }
        return "" + key;
    }

    /**
     * A null or unknown key is ignored. The entry is removed from timedApiTracker when the call
     * ends, so ending the same key twice adds the call to liveApi only once.
     */
    static void endApi(String apiId, int responseCode) {
        if (apiId == null) {
            return;
        }

        synchronized (API_MUTEX) {
            if (Singleton.engine == null || !ZAnalytics.isEnabled()) {
                return;
            }

            try {
                Api currentApi = timedApiTracker.remove(apiId);
                if (currentApi != null) {
                    currentApi.endTime = Utils.getCurrentTimeInMilli();
                    currentApi.responseCode = responseCode;
                    // endApi takes no message, so every finished call gets an empty one.
                    currentApi.responseMessage = "";
                    liveApi.add(currentApi);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
