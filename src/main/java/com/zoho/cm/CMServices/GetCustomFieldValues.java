/*
 * Downloads the custom field values of one contact or company record and saves them in the local
 * database. doInBackground chooses the contacts or companies endpoint from moduleName and sends a
 * POST, with an OAuth header when Utils.ISNEWSETUP is set. It parses the first response line as a
 * JSON array. Each element becomes a map keyed by DBquery columns, with multi-select values turned
 * into default ids through DBManager lookups. The collected list is then inserted or used to
 * update stored rows, and removeLastChar trims the trailing comma the multi-select loop leaves.
 */
package com.zoho.cm.CMServices;

import android.content.Context;
import android.os.AsyncTask;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.cm.CMApplication.ZCMApplication;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMRetrofit.CustomSSLFactory;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomFieldValues extends AsyncTask<Void, Integer, String> {

    Context context;
    /**
     * id is sent in the request and stored as entity_id, while sno is stored unchanged as
     * entity_sno on every row built from the response.
     */
    String id, moduleName, sno;

    /**
     * moduleName must not be null, because doInBackground calls equals on it before anything else.
     */
    public GetCustomFieldValues(Context context, String id, String sno, String moduleName) {
        this.context = context;
        this.id = id;
        this.sno = sno;
        this.moduleName = moduleName;
    }

    @Override
    protected String doInBackground(Void... params) {

        // Each branch appends &id= to its base URL, so these strings are joined with an ampersand
        // rather than a question mark.
        String url1 = CMApiUtil.getCMUrl(R.string.get_contacts_entity_custom_field, context);
        String url2 = CMApiUtil.getCMUrl(R.string.get_companies_entity_custom_field, context);
        // Matching is exact and case-sensitive; a module other than contacts or companies skips
        // both branches, and the task returns null without sending any request.
        if (moduleName.equals(CMModules.module_Contacts)) {
            HttpsURLConnection urlConnection = null;
            try {
                // Installs a new accept-all CookieManager as the process-wide default on every
                // run, replacing any handler set earlier.
                CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
                CookieHandler.setDefault(cookieManager);
                URL url = new URL(url1 + "&id=" + id);
                urlConnection = (HttpsURLConnection) url.openConnection();
                // If the custom factory cannot be built, the error is printed and the connection
                // keeps its default SSL socket factory.
                try {
                    urlConnection.setSSLSocketFactory(new CustomSSLFactory());
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Reads time out after 10 s and connects after 15 s; either timeout raises an
                // IOException that is caught at the end of this branch.
                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);

                // POST with output enabled, but nothing is written to the body; every parameter
                // travels in the query string.
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // The Authorization header is added only in the new setup; its value is the fixed
                // prefix, a space and the token string from the IAM SDK instance.
                if (Utils.ISNEWSETUP) {
                    MLog.v("OAUTHLOGS OAuthToken :: ", "Going to calculate OAuthToken");
                    String oAuthToken = "Zoho-oauthtoken" + " " + IAMOAuth2SDK.getInstance(ZCMApplication.getApplicationInstance().getApplicationContext()).getToken().getToken();
                    urlConnection.addRequestProperty("Authorization", oAuthToken);
                }
                urlConnection.connect();
                try {
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(
                                    urlConnection.getInputStream()));
                    // Only the first line is read, so the whole JSON array has to arrive on a
                    // single line.
                    String line = bufferedReader.readLine();
                    JSONArray jsonArray = new JSONArray(line);
                    ArrayList<HashMap<String, String>> values = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        HashMap<String, String> customFieldValues = new HashMap<String, String>();
                        customFieldValues.put(DBquery.entity_id, id);
                        customFieldValues.put(DBquery.entity_sno, sno);
                        customFieldValues.put(DBquery.customfieldid,
                                jsonObject1.getString(JSONKeys.customfieldid));
                        // Name and type come from DBManager lookups keyed by the custom field id,
                        // not from the response.
                        customFieldValues.put(DBquery.customfieldname, DBManager.getInstance(context).getCustomFieldNameContacts(jsonObject1
                                .getString(JSONKeys.customfieldid)));
                        String field_type = DBManager.getInstance(context).getCustomFieldTypeContacts(jsonObject1
                                .getString(JSONKeys.customfieldid));

                        // A multi-select value arrives as comma-separated entries, and each entry
                        // is replaced by the id getDefaultIDContacts returns for it.
                        if (field_type.equals(Keywords.multiSelect)) {
                            if (jsonObject1.getString(JSONKeys.customfieldvalue).contains(",")) {
                                String field[] = jsonObject1.getString(JSONKeys.customfieldvalue).split(",");
                                String ids = "";
                                // Each id is prepended, so the order reverses and a trailing comma
                                // remains, e.g. entries x,y mapping to 7 and 9 give 7, and then
                                // 9,7, which removeLastChar trims to 9,7.
                                for (int j = 0; j < field.length; j++) {
                                    ids = DBManager.getInstance(context).getDefaultIDContacts(field[j]) + "," + ids;
                                }
                                ids = removeLastChar(ids);
                                customFieldValues.put(DBquery.customfieldvalue, ids);
                            } else {
                                // This local id shadows the entity id field inside the else
                                // branch, so the value stored is the looked-up default id for a
                                // single entry.
                                String id = DBManager.getInstance(context).getDefaultIDContacts(jsonObject1.getString(JSONKeys.customfieldvalue));
                                customFieldValues.put(DBquery.customfieldvalue, id);
                            }
                        } else {
                            customFieldValues.put(DBquery.customfieldvalue, jsonObject1.getString(JSONKeys.customfieldvalue));
                        }

                        // Downloaded rows are tagged new, synced and not edited locally.
                        customFieldValues.put(DBquery.add, "new");
                        customFieldValues.put(DBquery.sync, "true");
                        customFieldValues.put(DBquery.isedited, "no");
                        values.add(customFieldValues);
                    }
                    // Stored values for this id decide the write: an empty list leads to an
                    // insert, while a non-empty list or null leads to an update.
                    ArrayList<HashMap<String, String>> customValues = DBManager
                            .getInstance(context).getValuesCustomfieldsContactsID(
                                    id);
                    // Insert when no values are stored for this id yet,
                    // otherwise update them
                    if (customValues != null) {
                        DBManager.getInstance(context).getContactsCustomFields().size();
                        if (customValues.isEmpty()) {
                            DBManager.getInstance(context)
                                    .insertCustomFieldValuesContacts(values);
                        } else {
                            DBManager.getInstance(context)
                                    .updateCustomFieldValuesContacts(values);
                        }

                    } else {
                        DBManager.getInstance(context)
                                .updateCustomFieldValuesContacts(values);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Disconnect runs whether the request succeeded or not; urlConnection is still
                // null only if opening the URL failed.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        } else if (moduleName.equals(CMModules.module_Companies)) {
            HttpsURLConnection urlConnection = null;
            try {
                CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
                CookieHandler.setDefault(cookieManager);
                URL url = new URL(url2 + "&id=" + id + "&zid=" + Utils.getZID());
                urlConnection = (HttpsURLConnection) url.openConnection();
                try {
                    urlConnection.setSSLSocketFactory(new CustomSSLFactory());
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);

                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                if (Utils.ISNEWSETUP) {
                    MLog.v("OAUTHLOGS OAuthToken :: ", "Going to calculate OAuthToken");
                    String oAuthToken = "Zoho-oauthtoken" + " " + IAMOAuth2SDK.getInstance(ZCMApplication.getApplicationInstance().getApplicationContext()).getToken().getToken();
                    urlConnection.addRequestProperty("Authorization", oAuthToken);
                }
                urlConnection.connect();
                try {
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(
                                    urlConnection.getInputStream()));
                    String line = bufferedReader.readLine();
                    JSONArray jsonArray = new JSONArray(line);
                    ArrayList<HashMap<String, String>> values = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        HashMap<String, String> customFieldValues = new HashMap<String, String>();
                        customFieldValues.put(DBquery.entity_id, id);
                        customFieldValues.put(DBquery.entity_sno, sno);
                        customFieldValues.put(DBquery.customfieldid, jsonObject1.getString(JSONKeys.customfieldid));
                        customFieldValues.put(DBquery.customfieldname, DBManager.getInstance(context).getCustomFieldNameCompanies(jsonObject1
                                .getString(JSONKeys.customfieldid)));
                        String field_type = DBManager.getInstance(context).getCustomFieldTypeCompanies(jsonObject1
                                .getString(JSONKeys.customfieldid));

                        // Same conversion as for contacts, using getDefaultIDCompany for each
                        // entry and prepending each id, so the order reverses before the trailing
                        // comma is trimmed.
                        if (field_type.equals(Keywords.multiSelect)) {
                            if (jsonObject1.getString(JSONKeys.customfieldvalue).contains(",")) {
                                String field[] = jsonObject1.getString(JSONKeys.customfieldvalue).split(",");
                                String ids = "";
                                for (int j = 0; j < field.length; j++) {
                                    ids = DBManager.getInstance(context).getDefaultIDCompany(field[j]) + "," + ids;
                                }
                                ids = removeLastChar(ids);
                                customFieldValues.put(DBquery.customfieldvalue, ids);
                            } else {
                                // This local id shadows the entity id field inside the else
                                // branch, so the value stored is the looked-up default id for a
                                // single entry.
                                String id = DBManager.getInstance(context).getDefaultIDCompany(jsonObject1.getString(JSONKeys.customfieldvalue));
                                customFieldValues.put(DBquery.customfieldvalue, id);
                            }
                        } else {
                            customFieldValues.put(DBquery.customfieldvalue, jsonObject1.getString(JSONKeys.customfieldvalue));
                        }

                        customFieldValues.put(DBquery.add, "new");
                        customFieldValues.put(DBquery.sync, "true");
                        customFieldValues.put(DBquery.isedited, "no");
                        values.add(customFieldValues);
                    }
                    // Stored values for this id decide the write: an empty list leads to an
                    // insert, while a non-empty list or null leads to an update.
                    ArrayList<HashMap<String, String>> customValues = DBManager
                            .getInstance(context).getCompaniesCustomfieldValuesID(
                                    id);
                    // Insert when no values are stored for this id yet,
                    // otherwise update them
                    if (customValues != null) {
                        DBManager.getInstance(context).getCompaniesCustomFields().size();
                        if (customValues.isEmpty()) {

                            DBManager
                                    .getInstance(context)
                                    .insertCustomFieldValuesCompanies(values);
                        } else {
                            DBManager.getInstance(context)
                                    .updateCustomFieldValuesCompanies(values);
                        }

                    } else {
                        DBManager.getInstance(context)
                                .updateCustomFieldValuesCompanies(values);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        }
        // Returns null on every path, whether or not a request was sent or rows were written.
        return null;
    }


    /**
     * Drops exactly one trailing character, e.g. 9,7, becomes 9,7, and returns null or an empty
     * string unchanged.
     */
    public String removeLastChar(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        return (s.substring(0, s.length() - 1));
    }
}
