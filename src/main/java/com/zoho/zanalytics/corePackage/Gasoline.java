/*
 * Holds static state shared by the engine package: the app name, API token and app mode read from
 * string resources, plus the current Context and Activity. Getters load the metadata lazily,
 * calling getAppMetaData while their field still holds its unset value (null or -1). clear resets
 * the name, token, mode, Context and Activity. The remaining helpers read version, country and
 * device details from the stored Context and from Build.
 */
package com.zoho.zanalytics.corePackage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zoho.zanalytics.Utils;

import java.util.Locale;

/**
 * Gasoline class stores the application meta-data such as App_Name, API Token and App Mode configured
 * in the application's string resources and also stores the Context and Activity of the present
 * state of the application.
 */
class Gasoline {
    static String appName = null;
    static String apiToken = null;
    static int appMode = -1;
    static int authenticationType = -1;
    public static final int PERMISSION_FOR_LOGS = 1;
    static Context jAppContext = null;
    static Activity jAppCurrentActivity = null;

    /**
     * getAppMetaData() method reads the application meta-data's such as App_Name, API Token and App
     * Mode from the string resources.
     *
     * @throws EngineFailure
     */
    static void getAppMetaData() throws EngineFailure {

        // All three resources must exist; if any is missing, the load fails with FAILED_META_DATA
        // before anything is stored.
        try {
            String appname = Utils.getStringResource("zanal_config_app_name");
            String apitoken = Utils.getStringResource("zanal_config_api_token");
            String apimode = Utils.getStringResource("zanal_config_mode");
            if (appname == null || apitoken == null || apimode == null) {
                throw new EngineFailure(EngineFailure.FAILED_META_DATA);
            }
            // The mode is parsed and validated first, so a bad mode leaves the name and token
            // untouched. A non-numeric mode becomes FAILED_APP_MODE, and an EngineFailure from
            // setAppMode is caught by the general handler and rethrown with the same message.
            setAppMode(Integer.parseInt(apimode));
            setAppName(appname);
            setApiToken(apitoken);
        } catch (NumberFormatException ne) {
            throw new EngineFailure(EngineFailure.FAILED_APP_MODE);
        }
        catch (Exception fe) {throw new EngineFailure(fe.getMessage());}
    }

    /**
     * setCurrentContext(Context) method stores the current context of the application.
     *
     * @param pCurrentContext
     */
    static void setCurrentContext(Context pCurrentContext) {
        jAppContext = pCurrentContext;
    }

    /**
     * getCurrentContext() method returns the current context of the application.
     *
     * @return jAppContext
     */
    static Context getCurrentContext() {
        return jAppContext;
    }

    /**
     * setCurrentActivity(Activity) method stores the current activity of the application.
     *
     * @param pCurrentActivity
     */
    static void setCurrentActivity(Activity pCurrentActivity) {
        jAppCurrentActivity = pCurrentActivity;
    }

    /**
     * getCurrentActivity() method returns the current activity of the application.
     *
     * @return jAppCurrentActivity
     */
    static Activity getCurrentActivity() {
        return jAppCurrentActivity;
    }

    static String getAppName() throws EngineFailure {
        if (appName == null) {
            getAppMetaData();
        }
        return appName;
    }

    static void setAppName(String appname) {
        appName = appname;
    }

    static void setApiToken(String apitoken) {
        apiToken = apitoken;
    }

    static String getApiToken() throws EngineFailure {
        if (apiToken == null) {
            getAppMetaData();
        }
        return apiToken;
    }

    static void setAppMode(int appmode) throws EngineFailure {
        // Only 0, 1 and 2 are accepted; -1 is reserved as the unset marker.
        if (appmode == 2 || appmode == 1 || appmode == 0) {
            appMode = appmode;
        } else {
            throw new EngineFailure(EngineFailure.FAILED_APP_MODE);
        }
    }

    static int getAppMode() throws EngineFailure {
        // -1 means not loaded yet, so the first call reads the resources.
        if (appMode == -1) {
            getAppMetaData();
        }
        return appMode;
    }
    static String getAppVersionName(){
        try {
            // Returns an empty string when the package manager cannot find this package.
            return getCurrentContext().getPackageManager().getPackageInfo(getCurrentContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
    static String getAppReleaseVersion(){
        try {
            PackageManager manager = getCurrentContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getCurrentContext().getPackageName(), 0);
            // Returns versionCode as a decimal string; any exception gives an empty string.
            return info.versionCode+"";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    static String getCountryName(){
        String countryName = "";
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) getCurrentContext().getSystemService(Context.TELEPHONY_SERVICE));
            String countryIso = telephonyManager.getNetworkCountryIso();
            // Turns the network ISO code into a display name in the default locale, so "us" gives
            // "United States" in an English locale; any failure leaves the empty string.
            countryName = (new Locale("", countryIso)).getDisplayName();
        }catch (Exception e){

        }
        return countryName;
    }
    static String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;

    }
    static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the manufacturer: with manufacturer X, model "X 10" stays "X 10", and
        // model "10" becomes "X 10".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }
    static int getAuthenticationType() throws EngineFailure{
        // -1 means unset, so metadata is loaded before the field is returned.
        if(authenticationType == -1){
            getAppMetaData();
        }
        return authenticationType;
    }
    static void clear() {
        // Resets to the same unset markers the lazy getters check, so the next getter call reloads
        // from resources.
        appName = null;
        apiToken = null;
        appMode = -1;
        jAppContext = null;
        jAppCurrentActivity = null;
    }

}
