/*
 * Sends one JSON edit payload for a company, contact, deal, task, note or tag set to a server
 * endpoint chosen from the module name, then applies the result on the main thread. doInBackground
 * builds the URL, writes the body, and stores the HTTP status in responseCode and the body in
 * jsonResponse. onPostExecute reads those two fields, not only its parameter, to decide what to
 * do. For record modules a 200 reply is parsed and each returned record is written to the local
 * database as synced. For tag modules, refresh requests are queued and the tags sent in the
 * request are handed to updateTags.
 */
package com.zoho.cm.CMServices;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zoho.cm.CMContacts.FetchLatitudeLongitude;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.cm.Requests.SendRequest;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAPIExecute extends AsyncTask<Void, Integer, String> {
    Context context;
    /**
     * Held as a field so the finally block in doInBackground can disconnect it whether the request
     * succeeded or threw.
     */
    HttpsURLConnection urlConnection;
    String jsonString;
    String id;
    String moduleName;
    /**
     * Set only when the reply body has at least one line, and each line read keeps a trailing
     * newline. It stays null after an IOException or an empty body, and onPostExecute treats null
     * as nothing to store.
     */
    String jsonResponse;
    /**
     * Stays -1 when the request fails before a status is read, so no branch in onPostExecute sees
     * it as 200. It is assigned before the body is read, so an error status is kept even when
     * reading the body then throws.
     */
    int responseCode = -1;
    /**
     * Callback for the Notes branch, set only by the constructor that takes it; the other
     * constructors leave it null, and the Notes branch calls it unconditionally, so note edits
     * need that constructor.
     */
    private CMInterfaces.fetchComments fetchComments;
    /**
     * Callback for the tag branches, set only by the constructor that takes UpdateTags; on a 200
     * reply it receives the tag names parsed from the request payload.
     */
    private CMInterfaces.UpdateTags updateTags;


    /**
     * Inner objects(Context,JSONString,id,ModuleNameID)
     *
     * @param context         -Context Android Context
     * @param modulename      -Module name of the respective module(Companies/Contacts/Deals/Task)
     * @param jsonStringupdate -UpdateJSON JSONString
     * @param idupdate         -Id ID of the respective module
     */
    public EditAPIExecute(Context context, String modulename, String jsonStringupdate, String idupdate) {
        // Leaves both callbacks null, which fits company, contact, deal and task edits, since
        // those branches of onPostExecute call neither callback.
        this.context = context;
        this.moduleName = modulename;
        this.jsonString = jsonStringupdate;
        this.id = idupdate;
    }

    /**
     * Used for note edits: onPostExecute reports the HTTP status through fetchComments, on success
     * or failure.
     */
    public EditAPIExecute(Context context, String modulename, String jsonStringupdate, String idupdate, CMInterfaces.fetchComments fetchComments) {
        this.context = context;
        this.moduleName = modulename;
        this.jsonString = jsonStringupdate;
        this.id = idupdate;
        this.fetchComments = fetchComments;

    }

    /**
     * Used for tag inserts: after a 200 reply onPostExecute passes the submitted tag names to
     * updateTags, and on any other status it shows a toast instead.
     */
    public EditAPIExecute(Context context, String modulename, String jsonStringupdate, String idupdate, CMInterfaces.UpdateTags updateTags) {
        this.context = context;
        this.moduleName = modulename;
        this.jsonString = jsonStringupdate;
        this.id = idupdate;
        this.updateTags = updateTags;

    }

    /**
     * Runs off the main thread and returns the reply body, or null for a failed request, an error
     * status or an empty body, while also filling responseCode and jsonResponse for onPostExecute.
     */
    @Override
    protected String doInBackground(Void... voids) {
        BufferedReader reader = null;
        try {
            String url;
            // The endpoint is picked by a case-insensitive match on moduleName, and the record id
            // is appended as a query parameter; for example module_Deals with id 42 gives the
            // update_deals URL followed by &id=42. The four tag modules go to insert endpoints
            // rather than update ones.
            if (moduleName.equalsIgnoreCase(CMModules.module_Companies)) {
                url = CMApiUtil.getCMUrl(R.string.update_companies, context) + "&id=" + id;
            } else if (moduleName.equalsIgnoreCase(CMModules.module_Contacts)) {
                url = CMApiUtil.getCMUrl(R.string.update_contacts, context) + "&id=" + id;
            } else if (moduleName.equalsIgnoreCase(CMModules.module_Deals)) {
                url = CMApiUtil.getCMUrl(R.string.update_deals, context) + "&id=" + id;
            } else if (moduleName.equalsIgnoreCase(CMModules.module_Tasks)) {
                url = CMApiUtil.getCMUrl(R.string.update_tasks, context) + "&id=" + id;
            } else if (moduleName.equalsIgnoreCase(CMModules.tagsCompaniesModule)) {
                url = CMApiUtil.getCMUrl(R.string.insert_companies_tags, context) + "&id=" + id;
            } else if (moduleName.equalsIgnoreCase(CMModules.tagsContactsModule)) {
                url = CMApiUtil.getCMUrl(R.string.insert_contacts_tags, context) + "&id=" + id;
            } else if (moduleName.equalsIgnoreCase(CMModules.tagsDealsModule)) {
                url = CMApiUtil.getCMUrl(R.string.insert_deals_tags, context) + "&id=" + id;
            } else if (moduleName.equalsIgnoreCase(CMModules.tagsTasksModule)) {
                url = CMApiUtil.getCMUrl(R.string.insert_tasks_tags, context) + "&id=" + id;
            } else if (moduleName.equalsIgnoreCase(CMModules.notes)) {
                url = CMApiUtil.getCMUrl(R.string.update_notes, context) + "&id=" + id;

            } else {
                url = null;
            }

            urlConnection = CMApiUtil.getUrlConnection(url, context);

            // Both headers are set before the output stream is opened, because HttpURLConnection
            // does not accept request properties once the connection has been made.
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");

            // The payload is encoded as UTF-8 to match the JSON content type. Closing the writer
            // flushes the buffered body, which has to happen before the status is read.
            Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
            writer.write(jsonString);

            writer.close();
            urlConnection.connect();
            // For a status of 400 or more, HttpURLConnection's getInputStream throws an
            // IOException, so the catch below returns null while responseCode keeps the error
            // status.
            responseCode = urlConnection.getResponseCode();
            InputStream inputStream = urlConnection.getInputStream();
            StringBuffer buffer = new StringBuffer();
            if (inputStream == null) {
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // Lines are rejoined with a newline after each, so a one-line reply of {} is stored as
            // {} followed by a newline, which still parses as JSON.
            while ((line = reader.readLine()) != null) {
                buffer.append(line + "\n");
            }

            // An empty body returns null and leaves jsonResponse null, so onPostExecute stores
            // nothing even when the status is 200.
            if (buffer.length() == 0) {
                return null;
            }
            jsonResponse = buffer.toString();
            return jsonResponse;
        } catch (IOException e) {
            // A failed request is only logged; the task returns null and onPostExecute still runs
            // with whatever responseCode was reached.
            e.printStackTrace();
        } finally {
            // The connection is released first, then the reader; an IOException from closing the
            // reader is ignored so it cannot replace the method's result.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                }
            }
        }
        return null;

    }

    /**
     * Runs on the main thread after doInBackground, so the database writes, the toast and both
     * callbacks all happen there.
     */
    @Override
    protected void onPostExecute(String s) {
        // s is the same string as jsonResponse when a body was read, and null otherwise.
        MLog.v("MCheck : Response", s + "...");
        // After a 200 reply with a non-empty body, the entry for this id in the fieldsCheck table
        // is deleted, matched on the entity_id column, but only when getIndividualEditedFields
        // returns a non-empty result for the id. This step runs before and apart from the module
        // branches, so tag and note edits reach it too.
        if (responseCode == 200) {
            if (!DBManager.getInstance(context).getIndividualEditedFields(id).isEmpty()) {
                if (jsonResponse != null && jsonResponse.length() != 0) {
                    DBManager.getInstance(context).deleteRecord(id, DBquery.fieldsCheck, DBquery.entity_id);
                }
            }
        }
        // Each record branch checks for status 200 and a non-empty body before parsing; the
        // analytics event is logged only then, and the SharedPref flag is set only after every
        // returned record has been written.
        if (moduleName.equalsIgnoreCase(CMModules.module_Companies)) {
            try {
                if (responseCode == 200) {
                    if (jsonResponse != null) {
                        if (!jsonResponse.equals("")) {
                            ZAnalyticsEvents.addEvent("EDIT_COMPANY", "EDIT", JanalEvents.getHashmap("EDIT_COMPANY", Keywords.editingCompany));
                            JSONObject jsonObject1 = new JSONObject(s);
                            // Unlike the other branches, a missing companies array is read as
                            // length zero, so on such a reply nothing is written but the
                            // SharedPref flag below is still set.
                            JSONArray jsonArray = jsonObject1.optJSONArray("companies");
                            int length = jsonArray == null ? 0 : jsonArray.length();
                            if (length > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    HashMap<String, String> companies = new HashMap<String, String>();
                                    // getString throws JSONException when a key is absent, which
                                    // abandons the rest of the loop; records written before that
                                    // point stay in the database and the SharedPref flag is not
                                    // set.
                                    companies.put(DBquery.cOMPANY_NAME, jsonObject.getString(JSONKeys.companyname));
                                    // The company id is taken from this task's id rather than from
                                    // the reply, so every entry in the array is stored under the
                                    // same company id.
                                    companies.put(DBquery.cOMPANY_ID, id);
                                    companies.put(DBquery.wEBSITE, jsonObject.getString(JSONKeys.website));
                                    companies.put(DBquery.mAILING_STREET, jsonObject.getString(JSONKeys.mailingstreet));
                                    companies.put(DBquery.mAILING_CITY, jsonObject.getString(JSONKeys.mailingcity));
                                    companies.put(DBquery.mAILING_STATE, jsonObject.getString(JSONKeys.mailingstate));
                                    companies.put(DBquery.mAILING_COUNTRY, jsonObject.getString(JSONKeys.mailingcountry));
                                    companies.put(DBquery.mAILING_ZIP, jsonObject.getString(JSONKeys.mailingzip));
                                    companies.put(DBquery.sHIPPING_STREET, jsonObject.getString(JSONKeys.shippingstreet));
                                    companies.put(DBquery.sHIPPING_CITY, jsonObject.getString(JSONKeys.shippingcity));
                                    companies.put(DBquery.sHIPPING_STATE, jsonObject.getString(JSONKeys.shippingstate));
                                    companies.put(DBquery.sHIPPING_COUNTRY, jsonObject.getString(JSONKeys.shippingcountry));
                                    companies.put(DBquery.sHIPPING_ZIP, jsonObject.getString(JSONKeys.shippingzip));
                                    companies.put(DBquery.dESCRIPTION, jsonObject.getString(JSONKeys.description));
                                    companies.put(DBquery.cOMPANY_PHONE, jsonObject.getString(JSONKeys.phone));
                                    companies.put(DBquery.cOMPANY_FAX, jsonObject.getString(JSONKeys.fax));
                                    // Each branch stores these two literal values on every record
                                    // rebuilt from a server reply.
                                    companies.put(DBquery.sync, "true");
                                    companies.put(DBquery.add, "new");
                                    companies.put(DBquery.created_time, jsonObject.getString(JSONKeys.created_time));
                                    companies.put(DBquery.modified_time, jsonObject.getString(JSONKeys.modified_time));
                                    companies.put(DBquery.viewed_time, jsonObject.getString(JSONKeys.viewed_time));
                                    companies.put(DBquery.ownerid, jsonObject.getString(JSONKeys.ownerid));
                                    companies.put(DBquery.creator_name, jsonObject.getString(JSONKeys.creator_name));
                                    companies.put(DBquery.modified_by, jsonObject.getString(JSONKeys.modified_by));
                                    companies.put(DBquery.followers, jsonObject.getString(JSONKeys.followers));
                                    companies.put(DBquery.autofollowers, jsonObject.getString(JSONKeys.autofollowers));


                                    DBManager.getInstance(context).update_companies(companies);

                                }

                            }
                            SharedPref.addCompany(context, true);

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (moduleName.equalsIgnoreCase(CMModules.module_Contacts)) {
            try {
                if (responseCode == 200) {
                    if (jsonResponse != null) {
                        if (!jsonResponse.equals("")) {
                            ZAnalyticsEvents.addEvent("EDIT_CONTACT", "EDIT", JanalEvents.getHashmap("EDIT_CONTACT", Keywords.editingContact));
                            JSONObject jsonObject1 = new JSONObject(s);
                            // getJSONArray throws when the contacts array is missing; the catch
                            // below logs it, and nothing is stored or flagged.
                            JSONArray jsonArray = jsonObject1.getJSONArray("contacts");


                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                HashMap<String, String> contacts = new HashMap<String, String>();
                                contacts.put(DBquery.cONTACT_ID, jsonObject.getString(JSONKeys.contact_id));
                                contacts.put(DBquery.cONTACT_FULL_NAME, jsonObject.getString(JSONKeys.fullname));
                                contacts.put(DBquery.cOMPANY_ID, jsonObject.getString(JSONKeys.companyid));
                                contacts.put(DBquery.eMAIL, jsonObject.getString(JSONKeys.email));
                                // The location column is filled from the mailing country value,
                                // the same value stored as the mailing country.
                                contacts.put(DBquery.lOCATION, jsonObject.getString(JSONKeys.mailingcountry));
                                contacts.put(DBquery.hOME_PHONE, jsonObject.getString(JSONKeys.homephone));
                                contacts.put(DBquery.oTHER_PHONE, jsonObject.getString(JSONKeys.otherphone));
                                contacts.put(DBquery.mOBILE, jsonObject.getString(JSONKeys.mobile));
                                contacts.put(DBquery.mAILING_STREET, jsonObject.getString(JSONKeys.mailingstreet));
                                contacts.put(DBquery.mAILING_CITY, jsonObject.getString(JSONKeys.mailingcity));
                                contacts.put(DBquery.mAILING_STATE, jsonObject.getString(JSONKeys.mailingstate));
                                contacts.put(DBquery.mAILING_COUNTRY, jsonObject.getString(JSONKeys.mailingcountry));
                                contacts.put(DBquery.mAILING_ZIP, jsonObject.getString(JSONKeys.mailingzip));
                                contacts.put(DBquery.dESCRIPTION, jsonObject.getString(JSONKeys.description));
                                contacts.put(DBquery.pHONE, jsonObject.getString(JSONKeys.phone));
                                contacts.put(DBquery.cOMPANY_NAME, jsonObject.getString(JSONKeys.companyname));
                                contacts.put(DBquery.sync, "true");
                                contacts.put(DBquery.add, "new");
                                contacts.put(DBquery.created_time, jsonObject.getString(JSONKeys.created_time));
                                contacts.put(DBquery.modified_time, jsonObject.getString(JSONKeys.modified_time));
                                contacts.put(DBquery.viewed_time, jsonObject.getString(JSONKeys.viewed_time));
                                contacts.put(DBquery.ownerid, jsonObject.getString(JSONKeys.ownerid));
                                contacts.put(DBquery.creator_name, jsonObject.getString(JSONKeys.creator_name));
                                contacts.put(DBquery.modified_by, jsonObject.getString(JSONKeys.modified_by));
                                contacts.put(DBquery.title, jsonObject.getString(JSONKeys.title));
                                contacts.put(DBquery.followers, jsonObject.getString(JSONKeys.followers));
                                contacts.put(DBquery.autofollowers, jsonObject.getString(JSONKeys.autofollowers));

                                DBManager.getInstance(context).update_contacts(contacts);
                                // The contact is read back by this task's id and its serial
                                // number, so the address and list for geocoding come from the row
                                // just written rather than from the raw reply.
                                HashMap<String, String> hashMapContacts = DBManager.getInstance(context).getIndividualContactsDetails(id, DBManager.getInstance(context).getContactSno(id));
                                String address = Utils.getContactsArray(context, hashMapContacts);
                                ArrayList<HashMap<String, String>> listRecords = Utils.getListContacts(context, hashMapContacts);
                                // One FetchLatitudeLongitude task is started for each record in
                                // the reply, each built from that stored contact's derived address
                                // and list.
                                FetchLatitudeLongitude obj = new FetchLatitudeLongitude(context, address, listRecords, true);
                                obj.execute();

                            }
                            SharedPref.addContact(context, true);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (moduleName.equalsIgnoreCase(CMModules.module_Deals)) {
            try {
                if (responseCode == 200) {
                    if (jsonResponse != null) {
                        if (!jsonResponse.equals("")) {
                            ZAnalyticsEvents.addEvent("EDIT_DEAL", "EDIT", JanalEvents.getHashmap("EDIT_DEAL", Keywords.editingDeal));
                            JSONObject jsonObject1 = new JSONObject(s);
                            // Deals follow the same parse and write pattern as contacts without
                            // any follow-up lookup; a missing array or key stops the branch before
                            // the SharedPref flag is set.
                            JSONArray jsonArray = jsonObject1.getJSONArray("deals");


                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                HashMap<String, String> deals = new HashMap<String, String>();
                                deals.put(DBquery.dEAL_ID, jsonObject.getString(JSONKeys.dealid));
                                deals.put(DBquery.dEAL_NAME, jsonObject.getString(JSONKeys.dealname));
                                deals.put(DBquery.dEAL_OWNER, jsonObject.getString(JSONKeys.owner));
                                deals.put(DBquery.dEAL_STAGE, jsonObject.getString(JSONKeys.stage));
                                deals.put(DBquery.dEAL_ASSOWITH, jsonObject.getString(JSONKeys.associatewith));
                                deals.put(DBquery.dEAL_EXPECTED_REVENUE, jsonObject.getString(JSONKeys.expectedrevenue));
                                deals.put(DBquery.aSSOTYPE, jsonObject.getString(JSONKeys.associatetype));
                                deals.put(DBquery.aSSO_ID, jsonObject.getString(JSONKeys.associateid));
                                deals.put(DBquery.dESCRIPTION, jsonObject.getString(JSONKeys.description));
                                // The closing date is stored as the reply's string unchanged; no
                                // date parsing happens here.
                                deals.put(DBquery.cLOSING_DATE, jsonObject.getString(JSONKeys.closingdate));
                                deals.put(DBquery.sync, "true");
                                deals.put(DBquery.add, "new");
                                deals.put(DBquery.created_time, jsonObject.getString(JSONKeys.created_time));
                                deals.put(DBquery.modified_time, jsonObject.getString(JSONKeys.modified_time));
                                deals.put(DBquery.viewed_time, jsonObject.getString(JSONKeys.viewed_time));
                                deals.put(DBquery.ownerid, jsonObject.getString(JSONKeys.ownerid));
                                deals.put(DBquery.creator_name, jsonObject.getString(JSONKeys.creator_name));
                                deals.put(DBquery.modified_by, jsonObject.getString(JSONKeys.modified_by));
                                deals.put(DBquery.followers, jsonObject.getString(JSONKeys.followers));
                                deals.put(DBquery.autofollowers, jsonObject.getString(JSONKeys.autofollowers));


                                DBManager.getInstance(context).update_deals(deals);
                            }
                            SharedPref.addDeal(context, true);

                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (moduleName.equalsIgnoreCase(CMModules.module_Tasks)) {
            try {
                if (responseCode == 200) {
                    if (jsonResponse != null) {
                        if (!jsonResponse.equals("")) {
                            ZAnalyticsEvents.addEvent("EDIT_TASK", "EDIT", JanalEvents.getHashmap("EDIT_TASK", Keywords.editingTask));

                            JSONObject jsonObject1 = new JSONObject(s);
                            // Tasks use the same pattern: a missing tasks array or any absent key
                            // ends the branch through the catch, leaving addTask uncalled.
                            JSONArray jsonArray = jsonObject1.getJSONArray("tasks");


                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                HashMap<String, String> tasks = new HashMap<String, String>();
                                tasks.put(DBquery.tASK_ID, jsonObject.getString(JSONKeys.taskid));
                                tasks.put(DBquery.tASK_NAME, jsonObject.getString(JSONKeys.taskname));
                                // The owner column takes the ownername value, while the owner's id
                                // is stored separately in ownerid below.
                                tasks.put(DBquery.tASK_OWNER, jsonObject.getString(JSONKeys.ownername));
                                tasks.put(DBquery.tASK_STATUS, jsonObject.getString(JSONKeys.status));
                                tasks.put(DBquery.tASK_ASSOWITH, jsonObject.getString(JSONKeys.associatewith));
                                tasks.put(DBquery.tASK_DUE_DATE, jsonObject.getString(JSONKeys.duedate));
                                tasks.put(DBquery.tASK_PRIORITY, jsonObject.getString(JSONKeys.priority));
                                tasks.put(DBquery.aSSOTYPE, jsonObject.getString(JSONKeys.associatetype));
                                tasks.put(DBquery.aSSO_ID, jsonObject.getString(JSONKeys.associateid));
                                // The reminder column is filled from the reply's remindat value.
                                tasks.put(DBquery.tASK_REMINDER, jsonObject.getString(JSONKeys.remindat));
                                tasks.put(DBquery.sync, "true");
                                tasks.put(DBquery.add, "new");
                                tasks.put(DBquery.created_time, jsonObject.getString(JSONKeys.created_time));
                                tasks.put(DBquery.modified_time, jsonObject.getString(JSONKeys.modified_time));
                                tasks.put(DBquery.viewed_time, jsonObject.getString(JSONKeys.viewed_time));
                                tasks.put(DBquery.ownerid, jsonObject.getString(JSONKeys.ownerid));
                                tasks.put(DBquery.creator_name, jsonObject.getString(JSONKeys.creator_name));
                                tasks.put(DBquery.modified_by, jsonObject.getString(JSONKeys.modified_by));
                                tasks.put(DBquery.followers, jsonObject.getString(JSONKeys.followers));
                                tasks.put(DBquery.autofollowers, jsonObject.getString(JSONKeys.autofollowers));


                                DBManager.getInstance(context).update_tasks(tasks);
                            }
                            SharedPref.addTask(context, true);

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (moduleName.equalsIgnoreCase("Notes")) {
            try {
                // Status and body are tested in one condition here, so unlike the other record
                // branches a failed edit still reaches the callback.
                if (responseCode == 200 && jsonResponse != null && !jsonResponse.equals("")) {
                    ZAnalyticsEvents.addEvent("EDIT_NOTE", "EDIT", JanalEvents.getHashmap("EDIT_NOTE", "Editing note"));

                    JSONObject jsonObject1 = new JSONObject(s);
                    JSONArray jsonArray = jsonObject1.getJSONArray("notes");


                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> notes = new HashMap<String, String>();
                        // Only the note content, the note id and the shared metadata columns are
                        // written for each note in the reply.
                        notes.put(DBquery.notecontent, jsonObject.getString(JSONKeys.notecontent));
                        notes.put(DBquery.noteid, jsonObject.getString(JSONKeys.noteid));
                        notes.put(DBquery.sync, "true");
                        notes.put(DBquery.add, "new");
                        notes.put(DBquery.created_time, jsonObject.getString(JSONKeys.created_time));
                        notes.put(DBquery.modified_time, jsonObject.getString(JSONKeys.modified_time));
                        notes.put(DBquery.viewed_time, jsonObject.getString(JSONKeys.viewed_time));
                        notes.put(DBquery.ownerid, jsonObject.getString(JSONKeys.ownerid));
                        notes.put(DBquery.creator_name, jsonObject.getString(JSONKeys.creator_name));
                        notes.put(DBquery.modified_by, jsonObject.getString(JSONKeys.modified_by));

                        DBManager.getInstance(context).updateNotes(notes);
                    }
                    // On success fetchComments runs once after all notes in the response are
                    // stored. On a non-200 status or an empty body it runs once with that status.
                    fetchComments.fetchComments(responseCode);
                } else {
                    fetchComments.fetchComments(responseCode);
                }
            } catch (JSONException e) {
                // Both callback calls sit inside the try, so a JSONException while parsing or
                // storing notes leaves fetchComments uncalled.
                e.printStackTrace();
            }
        } else if (moduleName.equals(CMModules.tagsCompaniesModule) || moduleName.equals(CMModules.tagsContactsModule) || moduleName.equals(CMModules.tagsDealsModule) || moduleName.equals(CMModules.tagsTasksModule)) {
            ArrayList<String> tagsNameList = new ArrayList<>();
            if (responseCode == 200) {
                try {
                    ZAnalyticsEvents.addEvent("ADD_TAGS", "ADD_EVENTS", JanalEvents.getHashmap("ADD_TAGS", "Adding tags"));
                    // Tag names come from the request payload, not the reply: the first object of
                    // its jsondata array holds a comma-separated tagnames value. For example
                    // tagnames of vip,lead yields [vip, lead], a space after a comma stays in the
                    // name, and an empty value yields one empty name, since splitting an empty
                    // string returns a single empty element.
                    JSONObject mainJsonObject = new JSONObject(jsonString);
                    JSONArray tagsJsonArray = mainJsonObject.getJSONArray("jsondata");
                    JSONObject tagJsonObject = tagsJsonArray.getJSONObject(0);
                    String tagValueString = tagJsonObject.get("tagnames").toString();
                    String[] allTagListString = tagValueString.split(",");
                    for (int tag = 0; tag < allTagListString.length; tag++) {
                        tagsNameList.add(allTagListString[tag]);
                    }
                } catch (JSONException je) {

                }
                // A JSONException above is swallowed, so the refresh requests and updateTags still
                // run, with an empty list.
                if (moduleName.equals(CMModules.tagsCompaniesModule)) {
                    // Two requests are queued for the record: one for its tags and one for its
                    // detail with tags, keyed by the matching update and last-modified keys;
                    // updateTags is called right after both sendRequest calls return.
                    SendRequest.sendRequest(context, CMApiUtil.getCMUrl(R.string.get_companies_tags, context) + "&id=" + id, CMModules.companyTagsRelated);
                    SendRequest.sendRequest(context, CMApiUtil.getCMUrl(R.string.get_companies, context) + "&id=" + id + "&fetchtype=detail&isfetchtags=true", CMModules.updateCompanies, CMModules.lastmodifiedCompanies);
                    updateTags.updateTags(tagsNameList);
                } else if (moduleName.equals(CMModules.tagsContactsModule)) {
                    SendRequest.sendRequest(context, CMApiUtil.getCMUrl(R.string.get_contacts_tags, context) + "&id=" + id, CMModules.contactTagsRelated);
                    SendRequest.sendRequest(context, CMApiUtil.getCMUrl(R.string.get_contacts, context) + "&id=" + id + "&fetchtype=detail&isfetchtags=true", CMModules.updateContacts, CMModules.lastmodifiedContacts);
                    updateTags.updateTags(tagsNameList);
                } else if (moduleName.equals(CMModules.tagsDealsModule)) {
                    SendRequest.sendRequest(context, CMApiUtil.getCMUrl(R.string.get_deals_tags, context) + "&id=" + id, CMModules.dealTagsRelated);
                    SendRequest.sendRequest(context, CMApiUtil.getCMUrl(R.string.get_deals, context) + "&id=" + id + "&fetchtype=detail&isfetchtags=true", CMModules.updateDeals, CMModules.lastmodifiedDeals);
                    updateTags.updateTags(tagsNameList);
                } else if (moduleName.equals(CMModules.tagsTasksModule)) {
                    SendRequest.sendRequest(context, CMApiUtil.getCMUrl(R.string.get_tasks_tags, context) + "&id=" + id, CMModules.taskTagsRelated);
                    SendRequest.sendRequest(context, CMApiUtil.getCMUrl(R.string.get_tasks, context) + "&id=" + id + "&fetchtype=detail&isfetchtags=true", CMModules.updateTasks, CMModules.lastmodifiedTasks);
                    updateTags.updateTags(tagsNameList);
                }

            } else {
                // On a non-200 tag response the user sees the failure toast and updateTags is
                // not called. The tag dialog's Done already closed the keyboard.
                Toast.makeText(context, R.string.tags_failure, Toast.LENGTH_LONG).show();
            }
        }

    }
}
