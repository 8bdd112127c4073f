package com.zoho.zanalytics;

/**
 * Told by BugFileObserver when a new screenshot file appears.
 */
public interface BugFileObserverInterface {
    void onScreenShotTaken(String path);
}
