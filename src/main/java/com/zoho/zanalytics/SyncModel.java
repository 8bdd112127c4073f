package com.zoho.zanalytics;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One batch read from storage for upload: the rows as JSON, the last row id read, and the local
 * device and user ids they belong to.
 */
class SyncModel {
    private JSONObject formedJson;
    private JSONArray formedJsonArray;
    private String extraData;
    private String lastId;
    private String did;
    private String uid;

    JSONObject getFormedJson() {
        return formedJson;
    }

    void setFormedJson(JSONObject formedJson) {
        this.formedJson = formedJson;
    }

    JSONArray getFormedJsonArray() {
        return formedJsonArray;
    }

    void setFormedJsonArray(JSONArray formedJsonArray) {
        this.formedJsonArray = formedJsonArray;
    }

    String getExtraData() {
        return extraData;
    }

    void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    String getLastId() {
        return lastId;
    }

    void setLastId(String lastId) {
        this.lastId = lastId;
    }

    String getDid() {
        return did;
    }

    void setDid(String did) {
        this.did = did;
    }

    String getUid() {
        return uid;
    }

    void setUid(String uid) {
        this.uid = uid;
    }
}
