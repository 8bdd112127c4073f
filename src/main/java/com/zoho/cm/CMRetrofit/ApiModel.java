/*
 * Stores a batch of fetched JSON responses keyed by module name and hands each one to StoreData in
 * a fixed order. Along the way it records a last-modified time in shared preferences for
 * companies, contacts, deals and tasks. setApiResponse must run before processResponse(Context,
 * ...); with no map set, the first lookup throws and the outer catch stops all processing. Each
 * helper catches its own exceptions, so a failure in one module does not stop the ones after it.
 * Feed processing also sends a follow-up notifications request.
 */
package com.zoho.cm.CMRetrofit;

import android.content.Context;
import android.content.SharedPreferences;

import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.Parses.StoreData;
import com.zoho.cm.R;
import com.zoho.cm.Requests.SendRequest;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.util.HashMap;

import org.json.JSONObject;

public class ApiModel {
    /**
     * Static, so one batch is shared process-wide; each setApiResponse call replaces the whole
     * map.
     */
    public static HashMap<String, JSONObject> apiResponse;


    public static void setApiResponse(HashMap<String, JSONObject> apiResponses) {
        apiResponse = apiResponses;
    }

    /**
     * The userDetails response goes to its own org-info handler rather than to StoreData. A key
     * missing from the map yields a null JSONObject, which is passed on as is.
     */
    public static void processResponse(Context context, CMInterfaces.canFetchLatLon canFetchLatLon) {
        try {
            processFeeds(apiResponse.get(CMModules.feeds), context);
            processResponse(apiResponse.get(CMModules.orgUsers), context, CMModules.orgUsers, null);
            processResponse(apiResponse.get(CMModules.orgRoles), context, CMModules.orgRoles, null);
            processOrgInfoRequest(apiResponse.get(CMModules.userDetails), context);
            // A non-null last argument names the timestamp key written after storing; null skips
            // that step.
            processResponse(apiResponse.get(CMModules.module_Companies), context, CMModules.module_Companies, CMModules.lastmodifiedCompanies);
            processResponse(apiResponse.get(CMModules.tagsCompaniesModule), context, CMModules.tagsCompaniesModule, null);
            processResponse(apiResponse.get(CMModules.companyTagsRelated), context, CMModules.companyTagsRelated, null);
            processContactsResponse(apiResponse.get(CMModules.module_Contacts), context, CMModules.module_Contacts, canFetchLatLon);
            processResponse(apiResponse.get(CMModules.tagsContactsModule), context, CMModules.tagsContactsModule, null);
            processResponse(apiResponse.get(CMModules.contactTagsRelated), context, CMModules.contactTagsRelated, null);
            processResponse(apiResponse.get(CMModules.module_Deals), context, CMModules.module_Deals, CMModules.lastmodifiedDeals);
            processResponse(apiResponse.get(CMModules.tagsDealsModule), context, CMModules.tagsDealsModule, null);
            processResponse(apiResponse.get(CMModules.dealTagsRelated), context, CMModules.dealTagsRelated, null);
            processResponse(apiResponse.get(CMModules.module_Tasks), context, CMModules.module_Tasks, CMModules.lastmodifiedTasks);
            processResponse(apiResponse.get(CMModules.tagsTasksModule), context, CMModules.tagsTasksModule, null);
            processResponse(apiResponse.get(CMModules.taskTagsRelated), context, CMModules.taskTagsRelated, null);
        } catch (Exception er) {
            er.printStackTrace();
        }

    }

    public static void processFeeds(JSONObject result, Context context) {
        try {
            // A failure while storing feeds throws past the notification request, so that request
            // is not sent.
            StoreData.processDataAndStore(result, context, CMModules.getData);
            String notificationUrl = CMApiUtil.getCMUrl(R.string.get_notifications, context);
            // The extra parameters start with "&", so the URL from getCMUrl must already carry a
            // query string. The request asks for up to 35 notifications.
            notificationUrl = notificationUrl + "&nfchannel=UNS&count=35";
            SendRequest.sendRequest(context, notificationUrl, CMModules.notifications);
        } catch (Exception e) {

        }
    }

    /**
     * Stores the result through StoreData in newData mode; failures are silently dropped.
     */
    public static void processNewFeeds(JSONObject result, Context context, String method) {
        try {
            StoreData.processDataAndStore(result, context, CMModules.newData);
        } catch (Exception er) {

        }
    }

    public static void processMoreFeeds(JSONObject result, Context context) {
        try {
            StoreData.processDataAndStore(result, context, CMModules.moreData);

        } catch (Exception e) {

        }
    }

    /**
     * Same store-then-timestamp steps as the four-argument overload.
     */
    public static void processResponse(JSONObject request, Context context, String moduleName, String
            m_key, String paginatedKey) {

        try {
            // The time is taken before storing, so it marks when processing began. A store that
            // starts at 1000 ms and finishes at 1300 ms records 1000.
            long millis = System.currentTimeMillis();
            StoreData.processDataAndStore(request, context, moduleName);
            if (m_key != null) {
                // Mode 0 is private mode; commit writes synchronously and its result is ignored.
                SharedPreferences.Editor editor = context.getSharedPreferences(CMModules.lastModifiedTime, 0).edit();
                editor.putLong(m_key, millis);
                editor.commit();
            }

        } catch (Exception e) {
        }

    }

    public static void processResponse(JSONObject request, Context context, String moduleName, String
            m_key) {
        try {
            long millis = System.currentTimeMillis();
            StoreData.processDataAndStore(request, context, moduleName);
            if (m_key != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences(CMModules.lastModifiedTime, 0).edit();
                editor.putLong(m_key, millis);
                editor.commit();
            }
        } catch (Exception er) {

        }

    }

    /**
     * Always records the contacts timestamp, unlike processResponse, where the key is optional.
     */
    public static void processContactsResponse(JSONObject request, Context context, String
            moduleName, CMInterfaces.canFetchLatLon canFetchLatLon) {
        try {
            long millis = System.currentTimeMillis();
            StoreData.processDataAndStore(request, context, moduleName);
            SharedPreferences.Editor editor = context.getSharedPreferences(CMModules.lastModifiedTime, 0).edit();
            editor.putLong(CMModules.lastmodifiedContacts, millis);
            editor.commit();
        } catch (Exception e) {

        }

    }

    public static void processOrgInfoRequest(JSONObject result, Context context) {
        try {
            // The event is logged before the fields are read, so it is sent even when result is
            // null and nothing is saved. Absent fields are saved as empty strings.
            ZAnalyticsEvents.addEvent("ORG_INFO", "INFO", JanalEvents.getHashmap("ORG_INFO", "Organization info "));
            SharedPref.saveOrgInfo(context, result.optString("country_code", ""), result.optString("timezone", ""), result.optString("currency", ""), result.optString("orgid", ""));
        } catch (Exception e) {

        }
    }
}
