/*
 * Base class that gives records static access to device info, user info and session start time by
 * delegating to the processors. It also holds one shared custom-properties object.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

public class BasicInfo
{

    /**
     * Static, so one object is shared by every subclass; Crash falls back to it.
     */
    static JSONObject customProperties = new JSONObject();

    static int getDInfoId()
    {
        return DInfoProcessor.getDInfoId();
    }

    public static JSONObject getDInfoJson()
    {
        return DInfoProcessor.getDInfoJson();
    }

    public static DInfo getDInfo()
    {
        return DInfoProcessor.dInfoObj;
    }

    static UInfo getUInfo()
    {
        return UInfoProcessor.getUInfo();
    }

    static long getSessionStartTime()
    {
        if (SessionProcessor.getCurrentSession() != null)
        {
            return SessionProcessor.getCurrentSession().getStartTime();
        }
        // Returns -1 when there is no current session.
        return -1;
    }


}
