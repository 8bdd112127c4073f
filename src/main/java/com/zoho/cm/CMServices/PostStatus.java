/*
 * Uploads status posts queued in the local new-status table to the server, one background request
 * per row. insert reads the queued rows from DBManager, strips flags and empty optional fields
 * from each map, and starts a PostStatusToWeb task for it. Each task builds a query-string URL,
 * sends it, and deletes its own row from the table only when the server replies with HTTP 200. It
 * then reports the outcome to the shared ApiListener on the main thread, where success also sets a
 * preference flag and records an analytics event.
 */
package com.zoho.cm.CMServices;

import android.content.Context;
import android.os.AsyncTask;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMRetrofit.ApiListener;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class PostStatus {
    Context context;
    ApiListener apiListener;

    public PostStatus(Context context, ApiListener apiListener) {
        this.context = context;
        this.apiListener = apiListener;
    }

    /**
     * Returns the list of queued rows as soon as every upload task has been started, not when the
     * uploads finish; the maps in it are the same ones handed to the tasks, already trimmed by the
     * steps below.
     */
    public ArrayList<HashMap<String, String>> insert() {
        ArrayList<HashMap<String, String>> unSyncedCompanyDetails = DBManager.getInstance(context).getNewStatuses();
        for (int i = 0; i < unSyncedCompanyDetails.size(); i++) {
            HashMap<String, String> hashmap = unSyncedCompanyDetails.get(i);
            // A publish flag of false is dropped from the map, so the task later sees it as
            // absent; this lookup expects every row to carry the key.
            if (hashmap.get(JSONKeys.ispublish).equals("false")) {
                hashmap.remove(JSONKeys.ispublish);
            }
            // The Facebook, Twitter and upload-file fields are removed when null or empty, so a
            // map holds these keys only with a non-empty value.
            if (hashmap.get((JSONKeys.postfacebook)) == null || hashmap.get(JSONKeys.postfacebook).equals("")) {
                hashmap.remove(JSONKeys.postfacebook);
            }
            if (hashmap.get((JSONKeys.posttwitter)) == null || hashmap.get(JSONKeys.posttwitter).equals("")) {
                hashmap.remove(JSONKeys.posttwitter);
            }
            if (hashmap.get((JSONKeys.uploadfile)) == null || hashmap.get(JSONKeys.uploadfile).equals("")) {
                hashmap.remove(JSONKeys.uploadfile);
            }
            // One task is started per row in list order, and each reports separately, so the
            // shared listener receives one callback per row.
            new PostStatusToWeb(hashmap, apiListener).execute();
        }
        return unSyncedCompanyDetails;
    }

    /**
     * Inner class so the task can use the outer context for the URL resource, the database and
     * preferences.
     */
    public class PostStatusToWeb extends AsyncTask<Void, Integer, Boolean> {

        /**
         * The empty map is replaced by the constructor, which keeps the caller's map itself rather
         * than a copy.
         */
        HashMap<String, String> newStatus = new HashMap<>();
        HttpsURLConnection urlConnection = null;
        ApiListener apiListener;

        public PostStatusToWeb(HashMap<String, String> hashMap, ApiListener apiListener) {
            this.newStatus = hashMap;
            this.apiListener = apiListener;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Base endpoint from the post_status string resource; the status fields are appended
            // to it as parameters, each starting with an ampersand.
            String cmURL = CMApiUtil.getCMUrl(R.string.post_status, context);


            try {
                // Installs a fresh accept-all cookie manager as the process-wide default on each
                // run, replacing whatever handler other connections in the process were using.
                CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
                CookieHandler.setDefault(cookieManager);
                if (newStatus.get(JSONKeys.ispublish) != null && !newStatus.get(JSONKeys.ispublish).equals("") && newStatus.get(JSONKeys.ispublish).equals("true")) {
                    // The attachment list is added only when it is non-blank after trimming, and
                    // it is appended as stored, without the URL encoding applied to the two
                    // message fields.
                    if (newStatus.get(JSONKeys.attachments) != null && newStatus.get(JSONKeys.attachments).trim().length() != 0) {
                        urlConnection = CMApiUtil.getUrlConnection(cmURL + "&statusmessage=" + URLEncoder.encode(newStatus.get(JSONKeys.statusmessage), "utf-8") + "&statusmessagevalue="
                                + URLEncoder.encode(newStatus.get(JSONKeys.statusmessagevalue), "utf-8") + "&attachmentlist=" + newStatus.get(JSONKeys.attachments)
                                + "&ispublish=true", context);
                    } else {
                        urlConnection = CMApiUtil.getUrlConnection(cmURL + "&statusmessage=" + URLEncoder.encode(newStatus.get(JSONKeys.statusmessage), "utf-8") + "&statusmessagevalue="
                                + URLEncoder.encode(newStatus.get(JSONKeys.statusmessagevalue), "utf-8") + "&ispublish=true", context);
                    }


                } else {
                    if (newStatus.get(JSONKeys.attachments) != null && newStatus.get(JSONKeys.attachments).trim().length() != 0) {

                        urlConnection = CMApiUtil.getUrlConnection(cmURL + "&statusmessage=" + URLEncoder.encode(newStatus.get(JSONKeys.statusmessage), "utf-8") + "&statusmessagevalue="
                                + URLEncoder.encode(newStatus.get(JSONKeys.statusmessagevalue), "utf-8") + "&attachmentlist=" + newStatus.get(JSONKeys.attachments)
                                + "&ispublish=true", context);
                    } else {
                        urlConnection = CMApiUtil.getUrlConnection(cmURL + "&statusmessage=" + URLEncoder.encode(newStatus.get(JSONKeys.statusmessage), "utf-8") + "&statusmessagevalue="
                                + URLEncoder.encode(newStatus.get(JSONKeys.statusmessagevalue), "utf-8") + "&ispublish=true", context);
                    }

                }


                // Any exception up to here, including an IOException from connect or a null
                // message field passed to URLEncoder.encode, falls to the catch below and yields
                // false.
                urlConnection.connect();
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Reached only once the server answers 200. Any exception or other code leaves
                    // the row queued for a later insert call.
                    DBManager.getInstance(context).deleteRecord(newStatus.get(DBquery.s_No), DBquery.table_newstatus, DBquery.s_No);
                    return true;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (urlConnection != null) {

                    // Runs on every path, including both returns, so the connection is released
                    // whether or not the post succeeded.
                    urlConnection.disconnect();
                }
            }

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the main thread with the result of doInBackground; the body is wrapped so
            // that an exception from the listener or the analytics call is only printed.
            super.onPostExecute(aBoolean);
            try {

                MLog.v("VDMFixes", "success :: " + aBoolean);
                if (aBoolean) {
                    apiListener.onSuccess("Post status");
                    SharedPref.addStatus(context, true);
                    HashMap<String, String> eventProps = JanalEvents.getHashmap("ADD_STATUS", "Adding a status");
                    ZAnalyticsEvents.addEvent("ADD_STATUS", "ADD_EVENTS", eventProps);
                } else {
                    // No error detail is passed: the listener gets null for every failure, whether
                    // an exception or a reply other than 200.
                    apiListener.onError(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
