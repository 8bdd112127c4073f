/*
 * Works out which stored device-info record the current run belongs to and keeps the answer in
 * static fields. compareDInfo builds a fresh DInfo from Utils. It reuses the newest stored record
 * when five version-related fields match; otherwise it stores the fresh one through DataWrapper.
 * Either way it sets dInfo, dInfoObj and totalDeviceInfoCount. getDInfoId and getDInfoJson each
 * run the comparison on first use.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;

import org.json.JSONObject;

class DInfoProcessor {

    private static JSONObject dInfo;
    private static int dInfoId = -1;
    public static DInfo dInfoObj;
    public static int totalDeviceInfoCount = -1;

    private static DInfo generateDeviceInfo(){
        DInfo dInfo = new DInfo();
        dInfo.setModel(Utils.getDeviceName());
        dInfo.setUdid(Utils.getDeviceUdId());
        dInfo.setDeviceType(Utils.isTablet() ? "tab" : "phone");
        dInfo.setTimezone(Utils.getTimeZone());
        dInfo.setOs("android");
        dInfo.setOsVersion(Utils.getAndroidVersion());
        dInfo.setAppVersionCode(Utils.getAppVersionCode());
        dInfo.setAppVersionName(Utils.getAppVersionName());
        dInfo.setLibVersion(Utils.getJAnalyticVersion());
        dInfo.setServiceProvider(Utils.getServiceProvider());
        return dInfo;
    }

    private static int compareDInfo() {
        DInfo latestDeviceInfo=generateDeviceInfo();

        ArrayList<DInfo> DInfoList = DataWrapper.getDInfoList();

        if(DInfoList!=null && !DInfoList.isEmpty()){
            DInfo storedDinfo = DInfoList.get(DInfoList.size()-1);

            // Model, UDID, device type and timezone are not compared, so a change in only those
            // reuses the stored record. Example: with 3 stored records, a changed OS version adds
            // a fourth and sets the count to 4, while a full match keeps it at 3.
            if (latestDeviceInfo.getLibVersion().equals(storedDinfo.getLibVersion())
                    && latestDeviceInfo.getAppVersionCode().equals(storedDinfo.getAppVersionCode())
                    && latestDeviceInfo.getAppVersionName().equals(storedDinfo.getAppVersionName())
                    && latestDeviceInfo.getServiceProvider().equals(storedDinfo.getServiceProvider())
                    && latestDeviceInfo.getOsVersion().equals(storedDinfo.getOsVersion())) {

                dInfo = storedDinfo.getJson();
                dInfoObj = storedDinfo;
                totalDeviceInfoCount = DInfoList.size();

                return storedDinfo.getLocalStateId();
            }
            dInfo = latestDeviceInfo.getJson();
            dInfoObj = latestDeviceInfo;
            totalDeviceInfoCount = DInfoList.size() + 1;
            return DataWrapper.addDInfo(latestDeviceInfo);

        }
        totalDeviceInfoCount = 1;
        dInfo = latestDeviceInfo.getJson();
        dInfoObj = latestDeviceInfo;
        return DataWrapper.addDInfo(latestDeviceInfo);
    }

    static int getDInfoId() {
        if (dInfoId == -1) {
            // -1 means not yet computed. A comparison that itself returns -1 is not kept, so the
            // next call compares again.
            dInfoId = compareDInfo();
        }
        return dInfoId;
    }

    static JSONObject getDInfoJson() {
        if (dInfo != null) {
            return dInfo;
        }
        // This fills only dInfo and leaves dInfoId as it was, so a later getDInfoId still runs its
        // own comparison.
        compareDInfo();
        return dInfo;
    }
}
