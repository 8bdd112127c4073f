/*
 * Downloads the custom field definitions for the Contacts or Companies module and mirrors them
 * into the local database. The constructor stores the context, URL and module, and
 * sendCustomFieldRequest does all the work in onNext once the response arrives. For each field in
 * the returned JSON array it saves any pick-list options, then writes the field row. Last, it
 * deletes the stored fields whose ids no longer appear in the response. Stream errors are ignored,
 * and parse failures are only printed.
 */
package com.zoho.cm.Requests;

import android.app.Activity;
import android.content.Context;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMRetrofit.GetObservables;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.zanalytics.ZAnalyticsEvents;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
      This is for requesting customfields
*/

public class CustomFieldsRequest {
    /**
     * Used for both the network call and database access; the response is only processed when this
     * is an Activity.
     */
    Context context;
    String url;
    /**
     * Compared with the CMModules constants to pick the Contacts or Companies tables; any other
     * value makes the response be ignored.
     */
    String module;


    /**
     * constructor accepting context,url,module name
     *
     * @param con  Context
     * @param url  url for getting customfields
     * @param mod1 Module name
     */
    public CustomFieldsRequest(Context con, String url, String mod1) {
        this.context = con;
        this.url = url;
        this.module = mod1;
    }

    /**
     * method to do actual api call for customfields
     */
    public void sendCustomFieldRequest() {
        // onSubscribe, onError and onComplete do nothing, so a failed request leaves the stored
        // custom fields as they were.
        GetObservables.getResponse(url, context).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String responseSTR) {
                try {
                    // The response must be a JSON array of field objects; anything else throws
                    // here and is caught by the outer catch before any table is touched.
                    JSONArray jr = new JSONArray(responseSTR);
                    if (context instanceof Activity) {
                        if (module.equals(CMModules.module_Contacts)) {
                            // customfieldids gathers ids from the server and customfield_ids_db
                            // gathers ids read back from the table; their difference is deleted
                            // after the loop.
                            ArrayList<String> customfieldids = new ArrayList<String>();
                            ArrayList<String> customfield_ids_db = new ArrayList<String>();
                            try {
                                // One analytics event is logged per fetch, before any rows are
                                // written.
                                ZAnalyticsEvents.addEvent("CUSTOM_FIELDS", "FETCH", JanalEvents.getHashmap("CUSTOM_FIELDS", "Fetching contacts customfields"));
                                for (int i = 0; i < jr.length(); i++) {
                                    // A missing key in any field object throws JSONException,
                                    // which ends the loop early and skips the deletion step below.
                                    JSONObject e = jr.getJSONObject(i);
                                    HashMap<String, String> item = new HashMap<>();
                                    customfieldids.add(e.getString(JSONKeys.customfieldid));
                                    item.put(DBquery.customfieldid, e.getString(JSONKeys.customfieldid));
                                    item.put(DBquery.customfieldname, e.getString(JSONKeys.customfieldname));
                                    item.put(DBquery.type, e.getString(JSONKeys.type));
                                    // The max length is read using the database column name as the
                                    // JSON key, so the response must carry that same key.
                                    item.put(DBquery.maxlength, e.getString(DBquery.maxlength));
                                    // Only Pick List and multi-select fields carry a picklistobj
                                    // array; each option is stored with its id, its value and the
                                    // owning field id.
                                    if (e.getString(JSONKeys.type).equals("Pick List") || e.get(JSONKeys.type).equals(Keywords.multiSelect)) {
                                        JSONArray jsonArray = e.getJSONArray("picklistobj");
                                        for (int m = 0; m < jsonArray.length(); m++) {
                                            JSONObject jsonObj = jsonArray.getJSONObject(m);
                                            HashMap<String, String> values = new HashMap<>();
                                            values.put(DBquery.picklistid, jsonObj.getString(JSONKeys.picklistid));
                                            values.put(DBquery.picklistvalue, jsonObj.getString(JSONKeys.picklistvalue));
                                            values.put(DBquery.customfieldid, e.getString(JSONKeys.customfieldid));
                                            DBManager.getInstance(context).insert_customfields_contacts_defaultvalues(values);
                                        }
                                    }
                                    // The table is re-read for every response field, so rows
                                    // written for earlier fields in this same response are
                                    // included. Each row's id is appended to customfield_ids_db on
                                    // every pass, so it can hold the same id several times;
                                    // removeAll below drops every copy.
                                    ArrayList<HashMap<String, String>> temp_customfields_db = DBManager.getInstance(context).getContactsCustomFields();
                                    if (!temp_customfields_db.isEmpty()) {
                                        for (int j = 0; j < temp_customfields_db.size(); j++) {
                                            HashMap<String, String> hashm = temp_customfields_db.get(j);
                                            customfield_ids_db.add(hashm.get(JSONKeys.customfieldid));
                                            if (hashm.get(JSONKeys.customfieldid).equals(e.getString(JSONKeys.customfieldid))) {
                                                DBManager.getInstance(context).updateCustomFieldsContacts(item);
                                            } else {
                                                DBManager.getInstance(context).insert_customfields_contacts(item);
                                            }
                                        }
                                    } else {
                                        // With an empty table the field is inserted directly.
                                        DBManager.getInstance(context).insert_customfields_contacts(item);
                                    }
                                }
                                // This leaves only ids that are stored locally but absent from the
                                // response. For example, stored ids [7, 9] and response ids [7]
                                // leave [9], so only field 9 is deleted.
                                customfield_ids_db.removeAll(customfieldids);
                                String temp_str = customfield_ids_db.toString();
                                // The list's text form, such as "[3, 5]", is turned into "3,5" and
                                // split, so each stale id is deleted separately.
                                if (customfield_ids_db.size() > 1) {
                                    temp_str = temp_str.replace("[", "");
                                    temp_str = temp_str.replace("]", "");
                                    temp_str = temp_str.replace(", ", ",");
                                    String[] cids_arr = temp_str.split(",");
                                    for (int k = 0; k < cids_arr.length; k++) {
                                        DBManager.getInstance(context).deleteRecord(cids_arr[k], DBquery.table_CUSTOMFIELDS_CONTACTS, DBquery.customfieldid);
                                    }
                                } else {
                                    // With a single stale id the brackets are stripped, so "[9]"
                                    // becomes "9" and that id is deleted.
                                    temp_str = temp_str.replace("[", "");
                                    temp_str = temp_str.replace("]", "");
                                    DBManager.getInstance(context).deleteRecord(temp_str, DBquery.table_CUSTOMFIELDS_CONTACTS, DBquery.customfieldid);
                                }
                            } catch (JSONException e) {
                                // A JSON error here stops the sync midway; rows already written
                                // stay in the table and no stale ids are deleted.
                                e.printStackTrace();
                            }
                        } else if (module.equals(CMModules.module_Companies)) {
                            try {
                                ArrayList<String> customfieldids = new ArrayList<String>();
                                ArrayList<String> customfield_ids_db = new ArrayList<String>();
                                // Same steps as the Contacts branch, but against the companies
                                // field and default-value tables.
                                ZAnalyticsEvents.addEvent("CUSTOM_FIELDS", "FETCH", JanalEvents.getHashmap("CUSTOM_FIELDS", "Fetching companies customfields"));
                                for (int i = 0; i < jr.length(); i++) {
                                    JSONObject e = jr.getJSONObject(i);
                                    HashMap<String, String> item = new HashMap<>();
                                    customfieldids.add(e.getString(JSONKeys.customfieldid));
                                    item.put(DBquery.customfieldid, e.getString(JSONKeys.customfieldid));
                                    item.put(DBquery.customfieldname, e.getString(JSONKeys.customfieldname));
                                    item.put(DBquery.type, e.getString(JSONKeys.type));
                                    item.put(DBquery.maxlength, e.getString(DBquery.maxlength));
                                    if (e.getString(JSONKeys.type).equals("Pick List") || e.get(JSONKeys.type).equals(Keywords.multiSelect)) {
                                        JSONArray jsonArray = e.getJSONArray("picklistobj");
                                        for (int m = 0; m < jsonArray.length(); m++) {
                                            JSONObject jsonObj = jsonArray.getJSONObject(m);
                                            HashMap<String, String> values = new HashMap<>();
                                            values.put(DBquery.picklistid, jsonObj.getString(JSONKeys.picklistid));
                                            values.put(DBquery.picklistvalue, jsonObj.getString(JSONKeys.picklistvalue));
                                            values.put(DBquery.customfieldid, e.getString(JSONKeys.customfieldid));
                                            DBManager.getInstance(context).insert_customfields_companies_defaultvalues(values);
                                        }
                                    }

                                    // Re-read for every field, as in the Contacts branch, so rows
                                    // inserted earlier in this response are seen.
                                    ArrayList<HashMap<String, String>> temp_customfields_db = DBManager.getInstance(context).getCompaniesCustomFields();
                                    if (!temp_customfields_db.isEmpty()) {
                                        for (int j = 0; j < temp_customfields_db.size(); j++) {
                                            HashMap<String, String> hashm = temp_customfields_db.get(j);
                                            customfield_ids_db.add(hashm.get(JSONKeys.customfieldid));
                                            if (hashm.get(JSONKeys.customfieldid).equals(e.getString(JSONKeys.customfieldid))) {
                                                DBManager.getInstance(context).updateCustomFieldsCompanies(item);
                                            } else {
                                                DBManager.getInstance(context).insert_customfields_companies(item);
                                            }
                                        }
                                    } else {
                                        DBManager.getInstance(context).insert_customfields_companies(item);
                                    }
                                }
                                // Stored company field ids missing from the response remain and
                                // are deleted below, one per comma-separated entry.
                                customfield_ids_db.removeAll(customfieldids);
                                String temp_str = customfield_ids_db.toString();
                                if (customfield_ids_db.size() > 1) {
                                    temp_str = temp_str.replace("[", "");
                                    temp_str = temp_str.replace("]", "");
                                    temp_str = temp_str.replace(", ", ",");
                                    String[] cids_arr = temp_str.split(",");
                                    for (int k = 0; k < cids_arr.length; k++) {
                                        DBManager.getInstance(context).deleteRecord(cids_arr[k], DBquery.table_CUSTOMFIELDS_COMPANIES, DBquery.customfieldid);
                                    }
                                } else {
                                    temp_str = temp_str.replace("[", "");
                                    temp_str = temp_str.replace("]", "");
                                    DBManager.getInstance(context).deleteRecord(temp_str, DBquery.table_CUSTOMFIELDS_COMPANIES, DBquery.customfieldid);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (Exception e) {
                    // Catches anything the branch-level JSONException handlers miss, including a
                    // response that is not a JSON array.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }
}
