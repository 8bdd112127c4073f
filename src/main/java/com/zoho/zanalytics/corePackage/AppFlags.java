package com.zoho.zanalytics.corePackage;

/**
 * Process-wide application state kept up to date by Strokes and read by the engines.
 */
public class AppFlags {
    public static boolean appFirstStarted = false;
    public static boolean appBackgroundFlag = false;
    public static int totalActivityCount = 0;
}
