/*
 * Records one screen visit's name, start time, end time and user id. getJson serialises these
 * together with the inherited session start time.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

/**
 * One visit of a screen, serialised to JSON for upload.
 */
class Screen extends BasicInfo {
    private String screenName;
    private long startTime;
    private long endTime;
    /**
     * "-1" marks a visit with no identified user.
     */
    private String uid = "-1";

    /**
     * The uid is not written into the JSON. Callers read it separately through getUid.
     */
    JSONObject getJson() {
        try {
            JSONObject screenObj = new JSONObject();
            screenObj.put("screenname", screenName);
            screenObj.put("starttime", startTime);
            screenObj.put("endtime", endTime);
            screenObj.put("sessionstarttime", getSessionStartTime());
            return screenObj;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Returns null when getJson failed, so string concatenation would show the text "null".
        JSONObject json = getJson();
        return json == null ? null : json.toString();
    }

    void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    String getUid() {
        return uid;
    }

    void setUid(String uid) {
        this.uid = uid;
    }
}
