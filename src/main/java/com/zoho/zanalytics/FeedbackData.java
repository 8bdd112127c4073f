/*
 * Carries one feedback row as strings in package-private fields with plain getters and setters.
 * Nothing is checked or converted, so a null or empty value is kept exactly as given.
 */
package com.zoho.zanalytics;

/**
 * One stored feedback (table sentiment) waiting to be sent, or whose attachments still are.
 */
public class FeedbackData {
    /**
     * Every field is a String, including the ids and the isAnon flag, so callers parse numbers and
     * flags themselves. Code in this package can also read and write the fields directly without
     * the setters.
     */
    String id;
    String feedid;
    String attachmentList;
    String dinfo_id;
    String uinfo_id;
    String dyns;
    String logs;
    String guest_id;
    String infoJSON;
    /**
     * Stored only as text. A caller comparing it has to match the exact string that was written,
     * not a boolean.
     */
    String isAnon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFeedid() {
        return feedid;
    }

    public void setFeedid(String feedid) {
        this.feedid = feedid;
    }

    public String getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(String attachmentList) {
        this.attachmentList = attachmentList;
    }

    public void setDinfo_id(String dinfo_id) {
        this.dinfo_id = dinfo_id;
    }

    public void setUinfo_id(String uinfo_id) {
        this.uinfo_id = uinfo_id;
    }

    public String getDyns() {
        return dyns;
    }

    public void setDyns(String dyns) {
        this.dyns = dyns;
    }

    public String getLogs() {
        return logs;
    }

    public void setLogs(String logs) {
        this.logs = logs;
    }

    public String getGuest_id() {
        return guest_id;
    }

    public void setGuest_id(String guest_id) {
        this.guest_id = guest_id;
    }

    public String getInfoJSON() {
        return infoJSON;
    }

    public void setInfoJSON(String infoJSON) {
        this.infoJSON = infoJSON;
    }

    public void setIsAnon(String isAnon) {
        this.isAnon = isAnon;
    }
}
