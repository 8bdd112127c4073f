package com.zoho.zanalytics;

/**
 * Class for tracking apis
 */
public class ZAnalyticsApiTracker{
    /**
     * Package-private. It calls ApiProcessor.startApi, not the startApiWithApiId used by the
     * public method.
     */
    static String startTrackApi(String apiName, String apiId){
        return ApiProcessor.startApi(apiName, apiId);
    }

    /**
     * Java Method to be called when user wants to start tracking an api
     * @param apiName Name of the api (not to be null)
     * @param apiId Unique ID of the api
     * @return Api track ID
     */
    public static String startTrackApiWithApiId(String apiName, String apiId){
        return ApiProcessor.startApiWithApiId(apiId, apiName);
    }

    /**
     * Method to be called when user wants to end tracking apis
     * @param apiTrackID ID returned while starting the api
     * @param status Status code of the api
     */
    public static void endTrackApi(String apiTrackID, int status){
        // Pass the ID returned when tracking started.
        ApiProcessor.endApi(apiTrackID, status);
    }
}
