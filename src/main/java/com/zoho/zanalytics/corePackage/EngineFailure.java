package com.zoho.zanalytics.corePackage;

/**
 * Will be thrown if any problem occurs related to Valve or Engine Configuration
 */
public class EngineFailure extends Exception {
    /**
     * Thrown when metadata is missing, or when the mode is not 0, 1 or 2.
     */
    static final String FAILED_META_DATA = "Need to set Meta Data for Application";
    static final String FAILED_APP_MODE = "Appmode should be given as specifed";
    public EngineFailure(String pMsg){
        super(pMsg);
    }
}
