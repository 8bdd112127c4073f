/*
 * Holds one analytics event: screen name, start and end times, either a named event with a group
 * or a numeric event id, custom properties and a uid. The session start time comes from BasicInfo.
 * getJson turns these into a JSONObject, and toString gives that object's text.
 */
package com.zoho.zanalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class Event extends BasicInfo {
    private String activityName;
    private long startTime;
    private long endTime;
    private String event;
    private String eventGroup;
    private HashMap<String, String> customProps;
    /**
     * EventProcessor sets "-1" for anonymous users, and it is also the value when no uid is set.
     */
    private String uid = "-1";
    private long eventId;


    /**
     * A non-empty name takes priority over eventId. Such an event writes "event" and "eventgroup",
     * and a null or blank group becomes "j_default", so group "  " is sent as "j_default".
     * "eventid" is written only when there is no name and the id is nonzero. The method returns
     * null if any put throws.
     */
    JSONObject getJson() {
        try {
            JSONObject eventObj = new JSONObject();

            eventObj.put("screenname", activityName);
            eventObj.put("sessionstarttime", getSessionStartTime());
            eventObj.put("starttime", startTime);
            eventObj.put("endtime", endTime);

            if (event != null && !event.isEmpty()) {
                eventObj.put("event", event);
                eventObj.put("eventgroup", eventGroup != null && !eventGroup.trim().isEmpty() ? eventGroup : "j_default");
            } else if (eventId != 0) {
                eventObj.put("eventid", eventId);
            }


            // Custom properties go into a nested "customprop" object, which is left out when the
            // map is null or empty.
            if (customProps != null && !customProps.isEmpty()) {
                JSONObject custom = new JSONObject();
                for (Map.Entry item : customProps.entrySet()) {
                    custom.put((String)item.getKey(), item.getValue());
                }
                eventObj.put("customprop", custom);
            }

            if (endTime != 0)
                eventObj.put("endtime", endTime);

            return eventObj;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Yields null rather than text when getJson failed, so callers must check for it.
        JSONObject json = getJson();
        if (json != null)
            return json.toString();
        else
            return null;
    }


    String getActivityName() {
        return activityName;
    }

    void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    long getStartTime() {
        return startTime;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    long getEndTime() {
        return endTime;
    }

    void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    String getEvent() {
        return event;
    }

    void setEvent(String event) {
        this.event = event;
    }

    String getEventGroup() {
        return eventGroup;
    }

    void setEventGroup(String eventGroup) {
        this.eventGroup = eventGroup;
    }

    HashMap<String, String> getCustomProps() {
        return customProps;
    }

    void setCustomProps(HashMap<String, String> customProps) {
        this.customProps = customProps;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(final long eventId) {
        this.eventId = eventId;
    }
}
