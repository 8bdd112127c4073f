package com.zoho.zanalytics;

/**
 * Implemented by an Application that supplies its own bug-report editor to
 * ShakeForFeedbackActivity; a null bundle keeps the default one.
 */
public interface BugreportEditor {
    BugReportBundle getBugReportBinding();
}
