/*
 * Holds the timing and device readings of one usage session as plain fields with getters and
 * setters, and turns them into a JSON object for sending.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

public class Session {
    private long startTime;
    private long endTime;
    private int wifiStatus;
    private String edge, orientation, batteryIn, batteryOut;

    /**
     * Builds a new JSONObject on every call and returns null if any put fails. Under org.json,
     * putting a null value removes the key, so unset string fields such as edge are left out
     * rather than written as null.
     */
    public JSONObject getJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("starttime", startTime);
            object.put("endtime", endTime);
            object.put("wifistatus", -1);
            object.put("edge", edge);
            object.put("orientation", orientation);
            object.put("batterystatus_in", batteryIn);
            object.put("batterystatus_out", batteryOut);
            return object;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Calls getJson() twice, building the object a second time for the string; gives null when
        // the JSON can't be built.
        return getJson() == null ? null : getJson().toString();
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getWifiStatus() {
        return wifiStatus;
    }

    public void setWifiStatus(int wifiStatus) {
        this.wifiStatus = wifiStatus;
    }

    public String getEdge() {
        return edge;
    }

    public void setEdge(String edge) {
        this.edge = edge;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getBatteryIn() {
        return batteryIn;
    }

    public void setBatteryIn(String batteryIn) {
        this.batteryIn = batteryIn;
    }

    public String getBatteryOut() {
        return batteryOut;
    }

    public void setBatteryOut(String batteryOut) {
        this.batteryOut = batteryOut;
    }
}
