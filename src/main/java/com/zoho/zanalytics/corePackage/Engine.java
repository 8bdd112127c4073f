package com.zoho.zanalytics.corePackage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Engine for any Events.We need to start the engine with Events required fields such as Context and
 * instance of Valves.Engine checks for the basic requirements to run, then it starts the monitoring
 * of strokes in the application and calls the respected methods of Valve according to the Stroke.
 *
 */
public abstract class Engine {
    /**
     * Strokes keeps its state in static fields, so every Engine shares one callback registration
     * and one valve list.
     */
    private Strokes strokes = new Strokes();

    /**
     * Starts the engine with the given application and Valves instance. If invalid meta data is provided or
     * appName is null, Exception is thrown.
     * API Token and App Name are mandatory Inputs. Strokes will be monitored and will be sent to Valve through {@link com.zoho.zanalytics.corePackage.Strokes#strokesMonitor(Application)}
     *
     * @param pCurrentContext Can't be null.
     * @param pvalves         any instance of Valves or null
     * @throws Exception Will throw exception if the app meta data's are of not in expected format.
     */
    protected void startEngine(Application pCurrentContext,Valves pvalves) throws Exception{
        Gasoline.setCurrentContext(pCurrentContext);
        // Set before the metadata read, so it stays true even if that read throws.
        AppFlags.appFirstStarted = true;
        Gasoline.getAppMetaData();
        strokes.startStrokesMonitor(pCurrentContext, pvalves);//Strokes will be monitored and will be sent to Valve
    }
    /**
     * Same as startEngine, but the first-start flag is left alone. Each call adds pvalves again,
     * so a valve passed twice gets every stroke twice.
     */
    protected void refuel(Application pCurrentContext,Valves pvalves) throws Exception{
        Gasoline.setCurrentContext(pCurrentContext);
        Gasoline.getAppMetaData();
        strokes.startStrokesMonitor(pCurrentContext, pvalves);//Strokes will be monitored and will be sent to Valve
    }
    /**
     * Lifecycle callbacks are unregistered only once the last valve is removed.
     */
    public void stopEngine(Valves pvalves)throws Exception{
        strokes.stopMonitoring(pvalves);
    }
    /**
     * The token, name, mode and auth getters read the metadata on first use. They throw
     * EngineFailure if it is missing or invalid.
     */
    public String getApiToken() throws Exception{
        return Gasoline.getApiToken();
    }
    public String getAppName() throws Exception{
       return Gasoline.getAppName();
    }
    public int getAppMode() throws Exception{
        return Gasoline.getAppMode();
    }
    public static int getAuthModel() throws Exception{
        return Gasoline.getAuthenticationType();
    }
    /**
     * Null before the engine starts or after Gasoline.clear.
     */
    public Context getContext(){
        return Gasoline.getCurrentContext();
    }

    public Activity getActivity(){
        return Gasoline.getCurrentActivity();
    }
    public String getDeviceName(){
        return Gasoline.getDeviceName();
    }
    public static String getAndroidVersion() {
        return Gasoline.getAndroidVersion();
    }
    public static String getAppVersionName(){
        return Gasoline.getAppVersionName();
    }
    public static String getCountryName(){
        return Gasoline.getCountryName();
    }
    public static String getAppVersionCode(){
        return Gasoline.getAppReleaseVersion();
    }
    public static int getTotalActivityCount() {
        return AppFlags.totalActivityCount;
    }

    public static void setTotalActivityCount(int totalActivityCount) {
        AppFlags.totalActivityCount = totalActivityCount;
    }
    public static void setAppBackgroundFlag(boolean pAppBackgroundFlag){
        AppFlags.appBackgroundFlag =pAppBackgroundFlag;
    }

    public static boolean isAppBackground() {
        return AppFlags.appBackgroundFlag;
    }

    public static boolean isAppFirstStarted() {
        return AppFlags.appFirstStarted;
    }

    public static void setAppFirstStartedFlag(boolean appFirstStarted) {
        AppFlags.appFirstStarted = appFirstStarted;
    }
}
