/*
 * Device description record set through package-private setters and serialized by getJson into a
 * flat JSON object; toString gives its text or null. localStateId, udid and jpId are kept but not
 * written to the JSON. Unset fields are left out, because org.json drops keys whose value is null.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

public class DInfo
{

    /**
     * Local storage id, not part of the JSON.
     */
    private int localStateId;
    private String timezone;
    private String udid;
    private String model;
    private String deviceType;
    private String os;
    private String osVersion;
    private String libVersion;
    private String appVersionCode;
    private String appVersionName;
    private String serviceProvider;
    private String jpId;

    JSONObject getJson()
    {

        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timezone", timezone);
            jsonObject.put("model", model);
            jsonObject.put("devicetype", deviceType);
            jsonObject.put("os", os);
            jsonObject.put("osversion", osVersion);
            jsonObject.put("libversion", libVersion);
            // The version code goes under "apprelease" and the version name under "appversion".
            jsonObject.put("apprelease", appVersionCode);
            jsonObject.put("appversion", appVersionName);
            jsonObject.put("serviceprovider", serviceProvider);
            return jsonObject;
        } catch (Exception ex)
        {

        }
        // Reached only when building the JSON throws; toString then returns null.
        return null;
    }

    public String toString()
    {
        JSONObject jsonObject = getJson();
        if (jsonObject == null)
            return null;
        return jsonObject.toString();

    }

    int getLocalStateId()
    {
        return localStateId;
    }

    void setLocalStateId(int localStateId)
    {
        this.localStateId = localStateId;
    }

    String getTimezone()
    {
        return timezone;
    }

    void setTimezone(String timezone)
    {
        this.timezone = timezone;
    }

    String getUdid()
    {
        return udid;
    }

    void setUdid(String udid)
    {
        this.udid = udid;
    }

    String getModel()
    {
        return model;
    }

    void setModel(String model)
    {
        this.model = model;
    }

    String getDeviceType()
    {
        return deviceType;
    }

    void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

    String getOs()
    {
        return os;
    }

    void setOs(String os)
    {
        this.os = os;
    }

    String getOsVersion()
    {
        return osVersion;
    }

    void setOsVersion(String osVersion)
    {
        this.osVersion = osVersion;
    }

    String getLibVersion()
    {
        return libVersion;
    }

    void setLibVersion(String libVersion)
    {
        this.libVersion = libVersion;
    }

    String getAppVersionCode()
    {
        return appVersionCode;
    }

    void setAppVersionCode(String appVersionCode)
    {
        this.appVersionCode = appVersionCode;
    }

    String getAppVersionName()
    {
        return appVersionName;
    }

    void setAppVersionName(String appVersionName)
    {
        this.appVersionName = appVersionName;
    }

    String getServiceProvider()
    {
        return serviceProvider;
    }

    void setServiceProvider(String serviceProvider)
    {
        this.serviceProvider = serviceProvider;
    }

    public String getJpId()
    {
        return jpId;
    }

    public void setJpId(String jpId)
    {
        this.jpId = jpId;
    }
}
