/*
 * Gets or resets the notification badge count on the server and passes the count to a delegate.
 * The action string picks the endpoint, doInBackground stores the HTTP status and the UNS count in
 * fields, and onPostExecute hands the count to delegate and, on HTTP 200, logs an analytics event
 * for the action. The caller must set delegate before the task finishes, or the count is dropped.
 */
package com.zoho.cm.CMServices;

import android.content.Context;
import android.os.AsyncTask;

import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.R;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBadgeCount extends AsyncTask<Void, Integer, String> {
    String action;
    public CMInterfaces.GetBadgeCountInterface delegate = null;
    Context context;
    /**
     * Starts empty, so the delegate receives "" when the request or the parse fails.
     */
    String uns = "";
    HttpsURLConnection urlConnection = null;
    /**
     * Stays -1 until a response arrives.
     */
    int responseCode = -1;

    public GetBadgeCount(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            MLog.v("GetBadgeCountCrash1", "crashCame");
            // An action equal to Keywords.getBadge, ignoring case, uses get_badge; any other value
            // uses reset_badge. The UNS channel parameter is added in both cases.
            this.urlConnection = CMApiUtil.getUrlConnection(CMApiUtil.getCMUrl(this.action.equalsIgnoreCase(Keywords.getBadge) ? R.string.get_badge : R.string.reset_badge, context) + "&nfchannel=UNS", context);
            MLog.v("GetBadgeCountCrash", "crashCame");
            // When getUrlConnection returns null no request is made and every field keeps its
            // default.
            if (this.urlConnection != null) {
                this.urlConnection.connect();
                this.responseCode = this.urlConnection.getResponseCode();
                try {
                    // Only the first line of the body is parsed.
                    JSONObject jsonObject = new JSONObject(new BufferedReader(new InputStreamReader(this.urlConnection.getInputStream())).readLine());
                    // The count is taken from response, then result, then BadgeCount, then uns,
                    // then the UNS string; any missing level throws JSONException and uns stays
                    // empty.
                    this.uns = jsonObject.getJSONObject("response").getJSONObject("result").getJSONObject("BadgeCount").getJSONObject("uns").getString("UNS");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            MLog.v("GetBadgeCountCrash1", "exception caught");
        } finally {
            if (this.urlConnection != null) {
                this.urlConnection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // The delegate is called even when the request failed, with the empty default.
        if (this.delegate != null) {
            this.delegate.postResult(this.uns);
            if (this.urlConnection != null && this.responseCode == HttpURLConnection.HTTP_OK) {
                if (this.action.equalsIgnoreCase(Keywords.getBadge)) {
                    ZAnalyticsEvents.addEvent("SET_BADGE", "NOTIFICATION_BADGE", JanalEvents.getHashmap("SET_BADGE", "Set badge"));
                } else if (this.action.equalsIgnoreCase("resetBadge")) {
                    ZAnalyticsEvents.addEvent("RESET_BADGE", "NOTIFICATION_BADGE", JanalEvents.getHashmap("RESET_BADGE", "Reset badge"));
                }
            }
        }
    }
}
