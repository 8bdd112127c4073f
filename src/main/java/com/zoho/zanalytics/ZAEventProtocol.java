package com.zoho.zanalytics;

/**
 * A predefined event, identified by the numeric id it reports.
 */
public interface ZAEventProtocol {
    long getValue();
}
