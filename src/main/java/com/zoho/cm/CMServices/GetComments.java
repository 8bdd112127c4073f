/*
 * Fetches notes for one record, or a default page of notes, from the CM server on a background
 * thread and stores each note and its attachments in the local database through DBManager.
 * doInBackground picks the URL from the id and moduleName fields, opens the connection and reads
 * the response a line at a time. It maps each note object to a map keyed by DBquery column names
 * before inserting it. Errors are printed and swallowed, the connection is closed in finally, and
 * the task always returns null.
 */
package com.zoho.cm.CMServices;

import android.content.Context;
import android.os.AsyncTask;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Neither the parameters nor the progress type are used; the String result is always null, so the
 * output of the task is the rows written through DBManager.
 */
public class GetComments extends AsyncTask<Void, Integer, String> {
    /**
     * No constructor sets these fields here; doInBackground only reads them, and id with
     * moduleName decides which notes URL is built.
     */
    Context context;
    String id, moduleName;

    @Override
    protected String doInBackground(Void... params) {

        HttpsURLConnection urlConnection = null;
        try {
            // The default request asks for notes 0 to 50 and is used only when id or moduleName is
            // null or empty, e.g. it appends fromIndex=0&toIndex=50 to the get_notes URL.
            int from = 0;
            int toIndex = 50;
            String comments = CMApiUtil.getCMUrl(R.string.get_notes, context)
                    + "fromIndex=" + from + "&toIndex=" + toIndex;

            // Installs a new accept-all CookieManager as the process-wide default on every run,
            // replacing any handler set earlier.
            CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
            CookieHandler.setDefault(cookieManager);
            if (id != null && !id.equals("") && moduleName != null && !moduleName.equals("")) {

                // The Deals module name is translated to the Potentials module name before it is
                // placed in the URL path.
                if (moduleName.equals(CMModules.module_Deals))
                    moduleName = CMModules.modulePotentials;

                // The match ignores case, so status or STATUS also takes the status-comments
                // endpoint; every other module uses getrelatednotes with the same id.
                if (moduleName.equalsIgnoreCase("Status")) {
                    comments = CMApiUtil.getCMUrl("/contacts/internal/json/" + moduleName + "/getstatuscomments?apiversion=v1&id=" + id, context);
                } else {
                    comments = CMApiUtil.getCMUrl("/contacts/internal/json/" + moduleName + "/getrelatednotes?apiversion=v1&id=" + id, context);
                }
            }
            urlConnection = CMApiUtil.getUrlConnection(comments, context);
            urlConnection.connect();
            try {
                // Use an BufferedReader to read the server response
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));

                // Each response line must be a complete JSON object with a notes array;
                // cancellation is checked only between lines, so a line already read is stored in
                // full.
                String line;

                // Read line by line while the task is not cancelled
                while ((line = bufferedReader.readLine()) != null
                        && !isCancelled()) {
                    JSONObject jsonObject = new JSONObject(
                            line);
                    JSONArray jsonArray = jsonObject.getJSONArray("notes");
                    // Iterate through the JsonArray
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        // The list starts empty, so the attachments entry put just below holds an
                        // empty string until one of the attachment branches further down replaces
                        // it.
                        ArrayList<String> attachmentsList = new ArrayList<String>();

                        HashMap<String, String> commentsObject = new HashMap<String, String>();
                        commentsObject.put(DBquery.attachments, attachmentsList
                                .toString().replace("[", "").replace("]", "").replace(", ", ","));
                        commentsObject.put(DBquery.noteid,
                                jsonObject2.getString(JSONKeys.noteid));
                        commentsObject
                                .put(DBquery.notecontent, jsonObject2.getString(JSONKeys.notecontent));
                        commentsObject
                                .put(DBquery.created_time, jsonObject2.getString(JSONKeys.created_time));
                        commentsObject.put(DBquery.aSSOTYPE,
                                jsonObject2.getString(JSONKeys.associatetype));
                        commentsObject
                                .put(DBquery.aSSO_ID, jsonObject2.getString(JSONKeys.associateid));

                        commentsObject.put(DBquery.modified_time,
                                jsonObject2.getString(JSONKeys.modified_time));

                        commentsObject
                                .put(DBquery.viewed_time, jsonObject2.getString(JSONKeys.viewed_time));
                        commentsObject
                                .put(DBquery.ownerid, jsonObject2.getString(JSONKeys.ownerid));
                        commentsObject.put(DBquery.creator_name,
                                jsonObject2.getString(JSONKeys.creator_name));
                        commentsObject.put(DBquery.modified_by,
                                jsonObject2.getString(JSONKeys.modified_by));

                        // Rows that come from the server are marked as synced and tagged new for
                        // DBManager.
                        commentsObject.put(DBquery.sync, "true");
                        commentsObject.put(DBquery.add, "new");

                        // Each attachment row is inserted before its note, and the note keeps only
                        // the file ids joined by commas, e.g. ids 11 and 12 give [11, 12] from
                        // toString, then 11,12 after the replacements.
                        if (jsonObject2.has(JSONKeys.attachments)) {
                            JSONArray jsonArray1 = jsonObject2
                                    .getJSONArray(JSONKeys.attachments);
                            for (int i2 = 0; i2 < jsonArray1.length(); i2++) {
                                JSONObject jsonObject3 = jsonArray1
                                        .getJSONObject(i2);
                                HashMap<String, String> attachment = new HashMap<String, String>();
                                attachment.put(DBquery.fileid,
                                        jsonObject3.getString(DBquery.fileid));
                                attachment.put(DBquery.fileextension,
                                        jsonObject3.getString(DBquery.fileextension));
                                attachment.put(DBquery.filename,
                                        jsonObject3.getString(DBquery.filename));
                                attachmentsList.add(jsonObject3.getString(DBquery.fileid));
                                DBManager.getInstance(context)
                                        .insertAttachments(attachment);
                            }
                            commentsObject.put(DBquery.attachments, attachmentsList
                                    .toString().replace("[", "").replace("]", "").replace(", ", ","));

                        } else {
                            // Notes without an attachments key store a null attachments value
                            // rather than an empty string.
                            commentsObject.put(DBquery.attachments, null);
                        }

                        DBManager.getInstance(context).insertComments(
                                commentsObject);
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnect runs whether the read succeeded or not; urlConnection is still null only
            // if the failure happened before getUrlConnection returned.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return null;
    }
}
