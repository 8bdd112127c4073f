package com.zoho.zanalytics;

/**
 * Called when the user turns shake for feedback off from the feedback prompt.
 */
public interface ShakeForFeedbackOnDisableListener {
    void onDisable();
}
