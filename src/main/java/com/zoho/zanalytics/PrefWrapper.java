/*
 * Static helpers over SharedPreferences for the analytics and feedback code. One group works on
 * the file named by ANALYTICS_PREF_JPROXY_DEVICE_ID through the engine's context. Its typed
 * setters write with apply(), which is asynchronous. A second group takes the context and file
 * name as arguments and writes with commit(), which is synchronous. Bitmaps pass through the
 * second group as Base64 PNG strings, and each call in that group reassigns the shared static
 * prefs field.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * internal class used for keeping shared prefs values
 */

public class PrefWrapper {
    /**
     * Holds whichever file the last context-taking call opened; it is reassigned on every such
     * call, so its value depends on call order.
     */
    static SharedPreferences prefs;
    static final String DEFAULT_IS_ENABLED="is_enabled";
    /**
     * Its value is used as the file name for the engine-context helpers and for the crash lookups
     * below.
     */
    static final String ANALYTICS_PREF_JPROXY_DEVICE_ID="JProxyHandsetId";
    static final String CRITERIA_CURRENT_PROGRESS="criteria_current_progress";
    static final String SHAKE_TO_FEEDBACK = "shake_to_feedback_new";
     static final String SCREENSHOT_TO_SUPPORT = "screenshot_to_support";
    static final String SYNC_INTERVAL = "inappsyncinterval";
    static final String RATE_US_CRITERIA = "rateus_criteria_response";
    static final String REMOTE_CONFIG_DATA = "remote_config_data";
    static final String APPUDATE_VERSION="appupdate_version";
    static final String DEFAULT_SEND_CRASH_ALONE = "default_send_crash_alone";
    static final String DONT_ASK_CRASH_CONSENT = "dont_ask_crash_consent";
    static final String IS_DYNAMIC_POPUP_CANCELLED = "is_dynamic_popup_cancelled";
    static final String TIMES_DYNAMIC_POPUP_SHOWN = "times_dynamic_popup_shown";
    static final String DYNAMIC_POPUP_LAST_SHOWN_DATE = "dynamic_popup_last_shown_date";
    static final String IS_APPUPDATE_CANCELLED = "is_appupdate_cancelled";
    static final String APPUPDATE_LAST_SHOWN_DATE = "appupdate_popup_last_show_date";
    static final String UPDATE_DIALOG_REMIND_LATER_TIME = "update_dialog_remind_later_time";


    /**
     * Singleton.engine must already have a context before any helper that takes no Context is
     * called.
     */
    private static SharedPreferences getPrefrence(){
        return Singleton.engine.getContext().getSharedPreferences(ANALYTICS_PREF_JPROXY_DEVICE_ID,Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(){
        return getPrefrence().edit();
    }

    /**
     * A boolean key never written reads as true.
     */
    static boolean getData(String key){
        return getPrefrence().getBoolean(key,true);
    }

    static long getSyncTime(){
        // Returns 25000 until an interval has been stored under SYNC_INTERVAL.
        return getPrefrence().getLong(SYNC_INTERVAL,25000);
    }

    /**
     * The overloads are told apart only by the value's type, so a long and an int written under
     * one key are stored as different types.
     */
    static void setData(long value, String key){
        getEditor().putLong(key,value).apply();
    }

    static void setData(int value, String key){
        getEditor().putInt(key,value).apply();
    }

    /**
     * A missing key reads as 0.
     */
    static int getIntData(String key){
        return getPrefrence().getInt(key, 0);
    }

    static long getLongData(String key){
        return getPrefrence().getLong(key,0);
    }

    static void setData(boolean value, String key){
        getEditor().putBoolean(key,value).apply();
    }

    static boolean sendCrashAlone(){
        return getPrefrence().getBoolean(DEFAULT_SEND_CRASH_ALONE,true);
    }

    static boolean crashDontAskConsent(){
        return getPrefrence().getBoolean(DONT_ASK_CRASH_CONSENT,false);
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect. Any failure, such as a null bitmap, is
     * caught and reported as false rather than thrown.
     */
    public static boolean setBitmapToPreference(Bitmap bitMap, Context context, String key, String FileName) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitMap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            setStringPrefrences(context, key, Base64.encodeToString(byteArray, Base64.DEFAULT), FileName);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * A missing key gives an empty string from getStringPreferences; data that does not decode to
     * an image makes BitmapFactory return null, and errors in decoding also end in null.
     */
    public static Bitmap getBitmapFromPreference(Context context, String key, String FileName) {
        try {
            String imageString = getStringPreferences(context, key, FileName);
            byte[] encodeByte = Base64.decode(imageString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    static void setBooleanPreferences(Context context, String key,boolean value, String FileName)
    {
        prefs = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns false both for a stored false and for a key that is absent.
     */
    static boolean getBooleanPreferences(Context context, String key, String FileName){
        prefs = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        boolean returnVal=false;
        if(prefs.contains(key)){
            returnVal=prefs.getBoolean(key, false);
        }
        return returnVal;
    }

    /**
     * Returns true when the key is absent, so only a stored false turns the setting off.
     */
    public static boolean getBooleanPreferencesWithTrueDefault(Context context,String key,String FileName)
    {
        prefs = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        boolean returnVal = true;
        if (prefs.contains(key)) {
            returnVal = prefs.getBoolean(key, true);
        }
        return returnVal;
    }

    static void setStringPrefrences(Context context, String key, String value, String FileName)
    {
        prefs = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * An absent key returns an empty string, not null.
     */
    static String getStringPreferences(Context context, String key, String FileName){
        prefs = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        String returnVal="";
        if(prefs.contains(key)){
            returnVal = prefs.getString(key, null);
        }
        return returnVal;
    }

    /**
     * Reads from the same file as the engine-context helpers; returns null when nothing has been
     * stored.
     */
    public static String getLastCrashInfo(Context context) {
        prefs = context.getSharedPreferences(ANALYTICS_PREF_JPROXY_DEVICE_ID, Context.MODE_PRIVATE);
        String returnVal = null;
        if (prefs.contains("lastCrashInfo")) {
            returnVal = prefs.getString("lastCrashInfo", null);
        }
        return returnVal;

    }

    public static String getLastCrashTrace(Context context) {
        prefs = context.getSharedPreferences(ANALYTICS_PREF_JPROXY_DEVICE_ID, Context.MODE_PRIVATE);
        String returnVal = null;
        if (prefs.contains("lastCrashTrace")) {
            returnVal = prefs.getString("lastCrashTrace", null);
        }
        return returnVal;

    }

    /**
     * Removes the screenshot that the feedback flow keeps under "bitmap" in the "sff" file;
     * nothing is written when the key is absent.
     */
    public static void clearBitmapPreference(Context context) {
        SharedPreferences pref = context.getSharedPreferences("sff", Context.MODE_PRIVATE);
        if (pref.contains("bitmap")) {
            SharedPreferences.Editor edit = pref.edit();
            edit.remove("bitmap");
            edit.commit();
        }
    }
}
