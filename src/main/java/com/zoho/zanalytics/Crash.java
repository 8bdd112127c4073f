/*
 * Crash record filled through setters and serialized by getJson into a "deviceinfo" object and a
 * "crashinfo" object. The crash part adds the session start time at the moment of serialization.
 * message, stackTrace and wifi are stored but not written to the JSON. toString returns the JSON
 * text, or null when building it fails.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

public class Crash extends BasicInfo
{
    private long happendat;
    private String screenname;
    private int wifi;
    private String edge;
    private String orientation;
    private String battery;
    private String issue;
    private String packagename;
    private String message;
    private String stackTrace;
    /**
     * When null, the shared customProperties object is written instead.
     */
    private String customProps;

    public JSONObject getJson()
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceinfo", getDInfoJson());
            JSONObject crashInfo = new JSONObject();
            // org.json drops a key whose value is null, so unset string fields are left out of the
            // JSON.
            crashInfo.put("happendat", happendat);
            crashInfo.put("screenname", screenname);
            crashInfo.put("batterystatus", battery);
            crashInfo.put("edge", edge);
            crashInfo.put("orientation", orientation);
            crashInfo.put("issuename", issue);
            crashInfo.put("bundle", packagename);
            // Read when getJson runs, not when the crash was recorded; it is -1 if no session
            // exists then.
            crashInfo.put("sessionstarttime", getSessionStartTime());
            // A set customProps is written as a JSON string value, not as a nested object.
            if (this.customProps == null)
                crashInfo.put("customprop", customProperties);
            else
                crashInfo.put("customprop", customProps);

            jsonObject.put("crashinfo", crashInfo);
            return jsonObject;
        } catch (Exception ex)
        {

        }
        // Reached only when building the JSON throws.
        return null;
    }

    public String toString()
    {
        JSONObject jsonObject = getJson();
        if (jsonObject != null)
            return jsonObject.toString();
        return null;
    }

    public long getHappendat()
    {
        return happendat;
    }

    public void setHappendat(long happendat)
    {
        this.happendat = happendat;
    }

    public String getScreenname()
    {
        return screenname;
    }

    public void setScreenname(String screenname)
    {
        this.screenname = screenname;
    }

    public int getWifi()
    {
        return wifi;
    }

    public void setWifi(int wifi)
    {
        this.wifi = wifi;
    }

    public String getEdge()
    {
        return edge;
    }

    public void setEdge(String edge)
    {
        this.edge = edge;
    }

    public String getOrientation()
    {
        return orientation;
    }

    public void setOrientation(String orientation)
    {
        this.orientation = orientation;
    }

    public String getBattery()
    {
        return battery;
    }

    public void setBattery(String battery)
    {
        this.battery = battery;
    }

    public String getIssue()
    {
        return issue;
    }

    public void setIssue(String issue)
    {
        this.issue = issue;
    }

    public String getPackagename()
    {
        return packagename;
    }

    public void setPackagename(String packagename)
    {
        this.packagename = packagename;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getStackTrace()
    {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace)
    {
        this.stackTrace = stackTrace;
    }

    public String getCustomProps()
    {
        return customProps;
    }

    public void setCustomProps(String customProps)
    {
        this.customProps = customProps;
    }

}
