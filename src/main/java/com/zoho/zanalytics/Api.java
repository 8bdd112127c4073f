/*
 * Holds one timed network call as recorded by ApiProcessor and converts it to and from JSON.
 * setDataWithPersistedJson fills the fields from a stored object, getJson writes them with
 * lowercase keys plus a haserror flag, and getJsonForNetwork writes the same object without the
 * url. Neither output includes params or uid.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

class Api extends BasicInfo {

    String url;
    String params;
    String method;
    int responseCode;
    String responseMessage;
    long startTime;
    long endTime;
    long apiId; // apiid
    /**
     * Set by ApiProcessor, to -1 for an anonymous user.
     */
    String uid = "-1";

    public void setDataWithPersistedJson(JSONObject json) {
        try {
            // optString and optLong fall back to an empty string and zero for missing keys, so a
            // partial object still loads; the keys read are camelCase except apiid.
            url = json.optString("url");
            params = json.optString("params");
            method = json.optString("method");
            responseMessage = json.optString("responseMessage");
            startTime = json.optLong("startTime");
            endTime = json.optLong("endTime");
            responseCode = json.optInt("responseCode");
            apiId = json.optLong("apiid");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJson() {
        try {
            JSONObject json = new JSONObject();
            // Zero means no id, as for calls started by URL, so the key is left out.
            if (apiId != 0) {
                json.put("apiid", apiId);
            }
            if (url != null) {
                json.put("url", url);
            }
            // org.json removes a key when put is given null, so a null method or responseMessage
            // leaves that key out.
            json.put("method", method);
            json.put("responsecode", responseCode);
            json.put("responsemessage", responseMessage); //No I18N
            json.put("starttime", startTime);
            json.put("endtime", endTime);

            // Any code outside 200 to 299 counts as an error: 204 gives false, while 304 or 0
            // gives true.
            if (responseCode >= 200 && responseCode < 300) {
                json.put("haserror", false);
            } else {
                json.put("haserror", true);
            }
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONObject getJsonForNetwork() {
        try {
            JSONObject json = new JSONObject();
            if (apiId != 0) {
                json.put("apiid", apiId);
            }
            json.put("method", method);
            json.put("responsecode", responseCode);
            json.put("responsemessage", responseMessage); //No I18N
            json.put("starttime", startTime);
            json.put("endtime", endTime);

            if (responseCode >= 200 && responseCode < 300) {
                json.put("haserror", false);
            } else {
                json.put("haserror", true);
            }
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
