/*
 * Holds one user row as mutable fields with plain getters and setters. Equality and hashing look
 * at the email id alone, so two objects with different local ids or flags but the same email
 * collide in a set or map key.
 */
package com.zoho.zanalytics;

/**
 * One analytics user as stored in table uinfo. The flags are the strings "true" or "false".
 * Two users are the same when their email ids are.
 */
public class UInfo {
    private int localId;
    private String emailId;
    /**
     * A new instance counts as current, and its three flags start as "false". The prefix and id
     * fields stay null until they are set.
     */
    private boolean current = true;
    private String anonymous = "false";
    private String dontSend = "false";
    private String sendCrash = "false";
    private String isPfx;
    private String dclPfx;
    private String dclBd;
    private String jpId;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public String getDontSend() {
        return dontSend;
    }

    public void setDontSend(String dontSend) {
        this.dontSend = dontSend;
    }

    public String getSendCrash() {
        return sendCrash;
    }

    public void setSendCrash(String sendCrash) {
        this.sendCrash = sendCrash;
    }

    public String getIsPfx() {
        return isPfx;
    }

    public void setIsPfx(String isPfx) {
        this.isPfx = isPfx;
    }

    public String getDclPfx() {
        return dclPfx;
    }

    public void setDclPfx(String dclPfx) {
        this.dclPfx = dclPfx;
    }

    public String getDclBd() {
        return dclBd;
    }

    public void setDclBd(String dclBd) {
        this.dclBd = dclBd;
    }

    public String getJpId() {
        return jpId;
    }

    public void setJpId(String jpId) {
        this.jpId = jpId;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(o instanceof UInfo)) {
            return false;
        }
        String other = ((UInfo) o).emailId;
        // Two users whose email ids are both null count as equal.
        return emailId == null ? other == null : emailId.equals(other);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, with 0 for a null email, so equal objects always
        // share a hash.
        return emailId == null ? 0 : emailId.hashCode();
    }
}
