/*
 * Holds one user's record as plain fields: four strings for the email and region values and three
 * consent flags, with no checks or derived values. The getters are public, but the setters have
 * package access, so only classes in com.zoho.zanalytics fill or change a record.
 */
package com.zoho.zanalytics;

/**
 * What is stored for one user: email, region values and the three consent choices.
 */
public class ZAnalyticsUser {
    /**
     * The four strings stay null until they are set, and nothing here checks their format or
     * emptiness.
     */
    private String emailId;
    private String isPfx;
    private String dclPfx;
    private String dclBd;
    /**
     * Each consent flag starts false, so a record that was never filled in reads as all choices
     * off.
     */
    private boolean crashReportingEnabled;
    private boolean trackingAnonymously;
    private boolean usageStatsEnabled;

    public String getEmailId() {
        return emailId;
    }

    void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getIsPfx() {
        return isPfx;
    }

    void setIsPfx(String isPfx) {
        this.isPfx = isPfx;
    }

    public String getDclPfx() {
        return dclPfx;
    }

    void setDclPfx(String dclPfx) {
        this.dclPfx = dclPfx;
    }

    public String getDclBd() {
        return dclBd;
    }

    void setDclBd(String dclBd) {
        this.dclBd = dclBd;
    }

    public boolean isCrashReportingEnabled() {
        return crashReportingEnabled;
    }

    void setCrashReportingEnabled(boolean crashReportingEnabled) {
        this.crashReportingEnabled = crashReportingEnabled;
    }

    public boolean isTrackingAnonymously() {
        return trackingAnonymously;
    }

    void setTrackingAnonymously(boolean trackingAnonymously) {
        this.trackingAnonymously = trackingAnonymously;
    }

    public boolean isUsageStatsEnabled() {
        return usageStatsEnabled;
    }

    void setUsageStatsEnabled(boolean usageStatsEnabled) {
        this.usageStatsEnabled = usageStatsEnabled;
    }
}
