package com.zoho.zanalytics;

import java.util.HashMap;

/**
 * Implemented by the Application to receive the campaign parameters of the install referrer.
 */
public interface InstallReferrerListener {
    void onReceive(HashMap<String, String> params);
}
