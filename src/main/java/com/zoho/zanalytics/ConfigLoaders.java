/*
 * Reads string resources that configure the library, with the keys held as constants. It also
 * keeps the static listener used when shake-for-feedback is disabled.
 */
package com.zoho.zanalytics;

class ConfigLoaders
{
    static final String IN_APP_STAT_DELIVERY = "zanal_config_inapp_stat";
    static final String SYNC_DELIVERY = "zanal_config_sync_adapter";
    static final String SHOULD_SYNC_WITH_MOBILE = "zanal_config_sync_with_data";
    static final String SHOW_LOGS = "zanal_config_show_logs";
    static final String BUILD_TYPE = "zanal_config_build_type";
    static ShakeForFeedbackOnDisableListener shakeForFeedbackOnDisableListener;

    static void setShakeForFeedbackOnDisableListener(ShakeForFeedbackOnDisableListener listener)
    {
        shakeForFeedbackOnDisableListener = listener;
    }

    static ShakeForFeedbackOnDisableListener getShakeForFeedbackOnDisableListener()
    {
        return shakeForFeedbackOnDisableListener;
    }

    static String getBuildType()
    {
        return Utils.getStringResource(BUILD_TYPE);
    }


    /**
     * A missing resource (null) counts as enabled. "true" gives true; "false" or any other text
     * gives false, so "TRUE" or "yes" is false because equals is case sensitive.
     */
    static boolean getStatus(String key)
    {
        String status=Utils.getStringResource(key);
        if(status==null)
            return true;
        if(status.equals("true"))
            return true;
        if(status.equals("false"))
            return false;
        return false;
    }
}
