/*
 * Times how long screens are shown. inScreen opens a record keyed by the activity's canonical
 * class name or a given screen name. outScreen closes the matching record with an end time and
 * moves it to liveScreens, which callers later read and clear. All state is static, and every
 * method holds SCREENSLOCK while touching it.
 */
package com.zoho.zanalytics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

class ScreenProcessor {


    /**
     * Finished records, each with start and end time, waiting to be read and cleared.
     */
    private static ArrayList<Screen> liveScreens = new ArrayList<Screen>();

    /**
     * Open records keyed by screen name. A second inScreen for the same name replaces the earlier
     * record and its start time.
     */
    private static HashMap<String, Screen> screenRecords = new HashMap<String, Screen>();

    private static final Object SCREENSLOCK = new Object();

    static ArrayList<Screen> getLiveScreens() {
        synchronized (SCREENSLOCK){
            // The list itself is returned, not a copy, so the lock covers only the read of the
            // reference.
            return liveScreens;
        }
    }

    static void clear(){
        synchronized (SCREENSLOCK){
            liveScreens.clear();
        }
    }

    static void inScreen(Activity screen) {
        synchronized (SCREENSLOCK){
            if (screen == null)
                return;
            // The rate-us screen list is fed before the enabled check, so it still sees screens
            // while analytics is off.
            if(ZRateUs.isInitialized)
                ZRateUs.addScreen(screen.getClass().getCanonicalName());
            // With no engine yet, the record is still made; only an engine with analytics disabled
            // stops it.
            if (Singleton.engine != null && !ZAnalytics.isEnabled())
                return;
            Screen screenRecord = new Screen();
            screenRecord.setScreenName(screen.getClass().getCanonicalName());
            screenRecord.setStartTime(Utils.getCurrentTimeInMilli());
            // Uid rule: a known user's id is stored unless that user is anonymous, which stores
            // "-1". An unknown user already has id "-1", which is stored as is.
            if(!UInfoProcessor.getUInfoId().equals("-1")){
                if(UInfoProcessor.getUInfo().getAnonymous().equals("true")){
                    screenRecord.setUid("-1");
                }
                else {
                    screenRecord.setUid(UInfoProcessor.getUInfoId());
                }
            }
            else {
                screenRecord.setUid(UInfoProcessor.getUInfoId());
            }
            screenRecords.put(screen.getClass().getCanonicalName(), screenRecord);

            Utils.printLog("Inside new Activity recorded.");
        }
    }

    static void inScreen(String screenName) {
        synchronized (SCREENSLOCK){
            if (Singleton.engine != null && !ZAnalytics.isEnabled())
                return;

            if (screenName == null || screenName.trim().equals(""))
                return;

            Screen screenRecord = new Screen();
            screenRecord.setScreenName(screenName);
            screenRecord.setStartTime(Utils.getCurrentTimeInMilli());
            if(!UInfoProcessor.getUInfoId().equals("-1")){
                if(UInfoProcessor.getUInfo().getAnonymous().equals("true")){
                    screenRecord.setUid("-1");
                }
                else {
                    screenRecord.setUid(UInfoProcessor.getUInfoId());
                }
            }
            else {
                screenRecord.setUid(UInfoProcessor.getUInfoId());
            }
            screenRecords.put(screenName, screenRecord);
            Utils.printLog("InScreen Recorded.");
        }
    }

    static void outScreen(Activity screen) {
        synchronized (SCREENSLOCK){
            if (screen == null)
                return;
            // The record is taken out of screenRecords, so a repeated outScreen without a new
            // inScreen adds nothing.
            Screen screenRecord = screenRecords.remove(screen.getClass().getCanonicalName());
            if (screenRecord == null)
                return;
            screenRecord.setEndTime(Utils.getCurrentTimeInMilli());
            liveScreens.add(screenRecord);
            Utils.printLog("End of Activity Recorded.");
        }
    }

    static void outScreen(String screenName) {
        synchronized (SCREENSLOCK){
            // This overload needs an engine as well as enabled analytics. With no engine, the open
            // record is left in screenRecords.
            if (Singleton.engine == null || !ZAnalytics.isEnabled())
                return;

            if (screenName == null || screenName.trim().equals(""))
                return;

            Screen screenRecord = screenRecords.remove(screenName);
            if (screenRecord == null)
                return;
            screenRecord.setEndTime(Utils.getCurrentTimeInMilli());
            liveScreens.add(screenRecord);
            Utils.printLog("End of screen recorded.");
        }
    }
}
