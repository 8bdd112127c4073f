/*
 * Builds the request URLs for the analytics endpoints as plain strings. Every URL starts from
 * processBaseUrl, which picks a host prefix and domain from the configured build type. Most
 * builders then append an endpoint path, the app identifier read from the zanal_config_appid
 * string resource and the mode from Singleton.engine, followed by deviceid and userid only when
 * they are non-null. Builders wrapped in try return null on any exception, for example when
 * Singleton.engine is null. Values are concatenated as given, with no URL encoding.
 */
package com.zoho.zanalytics;

public class ApiBuilder {

    /**
     * Reads the current UInfo and hands it to processBaseUrl; UInfo only reaches getDCL, whose
     * result does not change the domain.
     */
    public static String getBaseUrl() {
        UInfo uinfo = UInfoProcessor.getUInfo();
        return processBaseUrl(uinfo);
    }

    private static String getBaseUrl(UInfo uinfo) {
        return processBaseUrl(uinfo);
    }

    public static String processBaseUrl(UInfo uinfo) {
        String baseUrl = "jproxy."; // no i18n
        String bd = "zoho.com/"; // no i18n
        String buildType = ConfigLoaders.getBuildType();
        String dcl = getDCL(uinfo);
        
        // Both domains are computed up front; getBD ignores dcl, so they are always localzoho.com/
        // and zoho.com/.
        String BD_LOCAL = getBD(dcl, true);
        String BD = getBD(dcl, false);

        try {
            if (buildType.equalsIgnoreCase("pre")) {
                baseUrl = "prejproxy.";
            } else if (buildType.equalsIgnoreCase("local")) {
                bd = BD_LOCAL;
            } else if (buildType.equalsIgnoreCase("localv2")) {
                baseUrl = "jproxyv2.";
                bd = BD_LOCAL;
            } else if (buildType.equalsIgnoreCase("live")) {
                bd = BD;
            } else {
                baseUrl = null;
                bd = null;
            }
        } catch (Exception e) {
            bd = "zoho.com/"; // no i18n
        }
        return "https://" + baseUrl + "" + bd; // no i18n
    }

    static String getSessionApi() {
        return getSessionApi(null,null,null);
    }
    static String getSessionApi(String deviceId, String userId) {
        return getSessionApi(null, deviceId, userId);
    }
    static String getSessionApi(UInfo uinfo,String deviceId, String userId) {
        try {
            String url = uinfo == null ? getBaseUrl() : getBaseUrl(uinfo); // no i18n
            // A failing resource lookup or a null Singleton.engine throws here and is caught
            // below, so the caller gets null instead of a URL.
            url = url + "api/janalytic/v3/addsessions?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode(); // no i18n
            if (deviceId != null) {
                url = url + "&deviceid=" + deviceId;
            }

            if (userId != null) {
                url = url + "&userid=" + userId;
            }

            return url;
        } catch (Exception e) {
            return null;
        }
    }

    static String getEventApi() {
        return getEventApi(null,null,null);
    }
    static String getEventApi(String deviceId, String userId) {
        return getEventApi(null, deviceId, userId);
    }
    /**
     * Same shape as getSessionApi with the addevents path; deviceid is appended before userid.
     */
    static String getEventApi(UInfo uinfo, String deviceId, String userId) {
        try {
            String url = uinfo == null ? getBaseUrl() : getBaseUrl(uinfo); // no i18n
            url = url + "api/janalytic/v3/addevents?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode(); // No I18N
            if (deviceId != null) {
                url = url + "&deviceid=" + deviceId;
            }

            if (userId != null) {
                url = url + "&userid=" + userId;
            }

            return url;
        } catch (Exception e) {
            return null;
        }
    }

    static String getScreenApi() {
        return getScreenApi(null,null,null);
    }
    static String getScreenApi(String deviceId, String userId) {
        return getScreenApi(null, deviceId, userId);
    }
    /**
     * Same shape again, with the addscreens path.
     */
    static String getScreenApi(UInfo uinfo,String deviceId, String userId) {
        try {
            String url = uinfo == null ? getBaseUrl() : getBaseUrl(uinfo); // no i18n
            url = url + "api/janalytic/v3/addscreens?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode(); // No I18N

            if (deviceId != null) {
                url = url + "&deviceid=" + deviceId;
            }

            if (userId != null) {
                url = url + "&userid=" + userId;
            }

            return url;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike the other builders this has no try and no identifier or mode; it depends only on
     * getBaseUrl.
     */
    static String getApisToTrackApi() {
        return getBaseUrl() + "api/janalytic/apiconfig/get"; // No I18N
    }

    static String getApiTrackApi() {
        return getApiTrackApi(null,null,null);
    }
    static String getApiTrackApi(String deviceId, String userId) {
        return getApiTrackApi(null, deviceId, userId);
    }
    /**
     * Same shape as the session builder, with the addapis path.
     */
    static String getApiTrackApi(UInfo uinfo,String deviceId, String userId) {
        try {
            String url = uinfo == null ? getBaseUrl() : getBaseUrl(uinfo); // no i18n
            url = url + "api/janalytic/v3/addapis?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode(); // No I18N
            if (deviceId != null) {
                url = url + "&deviceid=" + deviceId;
            }

            if (userId != null) {
                url = url + "&userid=" + userId;
            }

            return url;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Crash and non-fatal reports use separate paths, addandroidcrash and addandroidnonfatal, but
     * build the query the same way.
     */
    static String getCrashApi() {
        return getCrashApi(null,null,null);
    }
    static String getCrashApi(String deviceId, String userId) {
        return getCrashApi(null, deviceId, userId);
    }
    static String getCrashApi(UInfo uinfo,String deviceId, String userId) {
        try {
            String url = uinfo == null ? getBaseUrl() : getBaseUrl(uinfo); // no i18n
            url = url + "api/janalytic/v3/addandroidcrash?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode(); // No I18N

            if (deviceId != null) {
                url = url + "&deviceid=" + deviceId;
            }

            if (userId != null) {
                url = url + "&userid=" + userId;
            }

            return url;
        } catch (Exception e) {
            return null;
        }
    }

    static String getNonFatalApi() {
        return getNonFatalApi(null,null,null);
    }
    static String getNonFatalApi(String deviceId, String userId) {
        return getNonFatalApi(null, deviceId, userId);
    }
    static String getNonFatalApi(UInfo uinfo,String deviceId, String userId) {
        try {
            String url = uinfo == null ? getBaseUrl() : getBaseUrl(uinfo); // no i18n
            url = url + "api/janalytic/v3/addandroidnonfatal?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode(); // No I18N

            if (deviceId != null) {
                url = url + "&deviceid=" + deviceId;
            }

            if (userId != null) {
                url = url + "&userid=" + userId;
            }

            return url;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Device registration carries no deviceid or userid; the UInfo overload below differs only in
     * passing uinfo to getBaseUrl.
     */
    static String getDeviceIdApi() {
        try {
            String url = getBaseUrl(); // no i18n
            url = url + "api/janalytic/v3/regdevice?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode();  // No I18N
            return url;
        } catch (Exception e) {
            return null;
        }
    }
    static String getDeviceIdApi(UInfo uinfo) {
        try {
            String url = getBaseUrl(uinfo); // no i18n
            url = url + "api/janalytic/v3/regdevice?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode();  // No I18N
            return url;
        } catch (Exception e) {
            return null;
        }
    }
    static String getUpdateDeviceApi() {
        try {
            String url = getBaseUrl(); // no i18n
            url = url + "api/janalytic/v3/updatedevice?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode();  // No I18N
            return url;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passes null for both ids, so only optstatus follows identifier and mode.
     */
    static String getOptStatusApi(String optstatus) {
        try {
            return getOptStatusApi(null, null, optstatus);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * optstatus is always appended, even when null, and here userid comes before deviceid, the
     * reverse of the session-style builders.
     */
    static String getOptStatusApi(String deviceId, String userId, String optstatus) {
        try {
            String url = getBaseUrl(); // no i18n
            url = url + "api/janalytic/v3/setoptinoptout?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode() + "&optstatus=" + optstatus; // No I18N

            if (userId != null) {
                url = url + "&userid=" + userId;
            }

            if (deviceId != null) {
                url = url + "&deviceid=" + deviceId;
            }
            return url;
        } catch (Exception e) {
            return null;
        }
    }

    static String getUserRegApi() {
        return getUserRegApi(null);
    }
    /**
     * Registration of a user appends only deviceid, and only when it is non-null.
     */
    static String getUserRegApi(String deviceId) {
        try {
            String url = getBaseUrl(); // no i18n
            url = url + "api/janalytic/v3/reguser?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode(); // No I18N
            if (deviceId != null) {
                url = url + "&deviceid=" + deviceId;
            }
            return url;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Both ids are placed first and unconditionally; a null deviceId or uid becomes the text null
     * in the query.
     */
    static String getUserUnRegApi(String deviceId,String uid) {
        try {
            String url = getBaseUrl(); // no i18n
            url = url + "api/janalytic/v3/unreguser?deviceid=" + deviceId + "&userid=" + uid + "&identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode(); // No I18N
            return url;
        } catch (Exception e) {
            return null;
        }
    }

    static String dcMapping(String dc) {
        return dcMapping(null,dc);
    }
    static String dcMapping(String deviceId,String dc) {
        try {
            String url = "https://jproxy.zoho.com/api/janalytic/v3/mapdcdeviceid?dc=" + dc + "&mode=" + Singleton.engine.getAppMode() + "&identifier=" + Utils.getStringResource("zanal_config_appid"); // No I18N
            if (deviceId != null) {
                url = url + "&deviceid=" + deviceId;
            }
            return url;
        } catch (Exception e) {
            return null;
        }
    }

    static String getCriteriaForRateUs() {
        try {
            return getBaseUrl() + "api/janalytic/v3/rateus/criteria?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode(); // No I18N
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The three ints are appended in decimal form: values 1, 2 and 0 end the URL with
     * &source=1&action=2&impression=0.
     */
    static String sendRateUsStats(int source, int action, int impression) {
        try {
            return getBaseUrl() + "api/janalytic/v3/rateus/new/popup/action?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode() + "&source=" + source + "&action=" + action + "&impression=" + impression; // No I18N
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the getupdateinfo path without the v3 segment; isAppUpdateAvailableV3 below differs
     * only by that segment.
     */
    static String isAppUpdateAvailable(String appVersion) {
        try {
            return getBaseUrl() + "api/janalytic/getupdateinfo?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode() + "&version=" + appVersion; // No I18N
        } catch (Exception e) {
            return null;
        }
    }

    static String isAppUpdateAvailableV3(String appVersion) {
        try {
            return getBaseUrl() + "api/janalytic/v3/getupdateinfo?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode() + "&version=" + appVersion; // No I18N
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * action and updateId are inserted as given, with updateId keeping its mixed-case key.
     */
    static String updateStats(String action, String updateId) {
        try {
            return getBaseUrl() + "api/janalytic/appupdatestat?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode() + "&action=" + action + "&updateId=" + updateId; // No I18N
        } catch (Exception e) {
            return null;
        }
    }

    static String getFeedbackApi() {
        return getFeedbackApi(null, null);
    }
    static String getFeedbackApi(String deviceId, String userId) {
        try {
            // userid is appended before deviceid, and both only when non-null.
            String url = getBaseUrl() + "api/janalytic/v3/addfeedback?&mode=" + Singleton.engine.getAppMode() + "&identifier=" + Utils.getStringResource("zanal_config_appid"); // No I18N
            if (userId != null) {
                url = url + "&userid=" + userId;
            }

            if (deviceId != null) {
                url = url + "&deviceid=" + deviceId;
            }

            return url;

        } catch (Exception e) {
            return null;
        }

    }

    static String getAttachmentApi(String id) {
        try {
            // Carries only the feed id, with no identifier or mode.
            String url = getBaseUrl() + "api/janalytic/v3/attachment?&feedid=" + id; // No I18N
            return url;

        } catch (Exception e) {
            return null;
        }

    }

    static String getFullConfig() {
        return getFullConfig(null);
    }
    static String getFullConfig(String deviceId) {
        try {
            String url = getBaseUrl() + "api/janalytic/v3/remoteconfig/getapi?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode(); // No I18N
            if (deviceId != null) {
                url = url + "&deviceid=" + deviceId;
            }
            return url;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * dcl is not consulted; only forLocal picks between the local and the regular domain.
     */
    private static String getBD(String dcl, boolean forLocal) {
        if (forLocal) {
            return "localzoho.com/";
        } else {
            return "zoho.com/";
        }
    }

    /**
     * Returns US for every uinfo, including null.
     */
    public static String getDCL(UInfo uinfo) {
        String dcl = "US";
        return dcl;
    }
}
