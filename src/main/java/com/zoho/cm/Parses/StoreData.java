/*
 * Parses server JSON replies and writes them into the local database through the DBManager
 * singleton, picking the parsing path by a module string. Callers use storeData, which builds an
 * InsertDB task. The task runs processDataAndStore on a worker thread. Its onPostExecute then
 * reports success to an ApiListener activity, hands the carried dialog, entity id, fdk, comment
 * flag and icon back to a StoreDataListener, and starts FetchLatitudeLongitude after a full
 * contacts load. processDataAndStore and deleteFeeds are static and can also be called directly
 * without a task. Feed and notification items are inserted or updated by fdk, entity records
 * follow their operation field, and related tags and comments that are missing from a reply are
 * deleted locally.
 */
package com.zoho.cm.Parses;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.zoho.cm.CMContacts.FetchLatitudeLongitude;
import com.zoho.cm.CMDatabase.ContentValuesUtil;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMRetrofit.ApiListener;
import com.zoho.cm.CMServices.UpdateSync;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.Login.SharedPref;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no state of its own; each storeData call creates a new InsertDB, so concurrent calls never
 * share task fields.
 */
public class StoreData {

    /**
     * Short form: the task gets no dialog, ids, icon or listener, so onPostExecute passes nulls
     * and false to a StoreDataListener, and only when the context itself implements that
     * interface.
     */
    public void storeData(JSONObject jsonObject, Context context,String module) {
        // AsyncTask.execute must be called on the main thread, so both storeData overloads carry
        // the same requirement.
        new InsertDB(jsonObject,context,module).execute();
    }

    /**
     * Full form: the extra arguments play no part in parsing. They are stored on the task and
     * returned unchanged through StoreDataListener.onPostExecute once storing has finished.
     */
    public void storeData(JSONObject jsonObject, Context context, String module, ProgressDialog dialog, String entityID, String fdk, boolean isComment, ImageView feed_icon, StoreDataListener listener){
        InsertDB task = new InsertDB(jsonObject,context,module);
        task.dialog = dialog;
        task.entityID = entityID;
        task.fdk = fdk;
        task.isComment = isComment;
        task.feed_icon = feed_icon;
        task.listener = listener;
        // The fields are assigned before execute, so they are already set when onPostExecute reads
        // them on the main thread.
        task.execute();
    }

    class InsertDB extends AsyncTask<Void,String,String>
    {
        /**
         * The parsed server reply; its expected layout depends on module, as each branch of
         * processDataAndStore reads different keys.
         */
        JSONObject response;
        /**
         * Passed to DBManager.getInstance, and tested in onPostExecute for the ApiListener,
         * Activity and StoreDataListener interfaces.
         */
        Context context;
        /**
         * Selects the branch in processDataAndStore and is echoed to the listener. onPostExecute
         * calls equals on it, so it must not be null.
         */
        String module;
        CMInterfaces.canFetchLatLon canFetchLatLon;

        /**
         * The fields from here down are only passed back to the listener. The three-argument
         * constructor leaves them null or false unless the full storeData form sets them.
         */
        String entityID;
        String fdk;
        ImageView feed_icon;
        ProgressDialog dialog;
        boolean isComment;
        StoreDataListener listener;

        /**
         * Also stores a canFetchLatLon callback; otherwise it matches the three-argument
         * constructor.
         */
        private InsertDB(JSONObject response, Context context, String module, CMInterfaces.canFetchLatLon canFetchLatLon)
        {
            this.response = response;
            this.context = context;
            this.module = module;
            this.canFetchLatLon = canFetchLatLon;
        }

        private InsertDB(JSONObject response,Context context,String module)
        {
            this.response = response;
            this.context = context;
            this.module = module;
        }

        /**
         * Runs on a worker thread. processDataAndStore catches every Exception itself, so a parse
         * or database failure still reaches onPostExecute and the success callbacks there.
         */
        @Override
        protected String doInBackground(Void... voids) {
            processDataAndStore(response,context,module);
            return null;
        }

        /**
         * Runs on the main thread after doInBackground, in this order: the ApiListener success
         * call, then at most one StoreDataListener callback, then the optional coordinates fetch
         * for contacts.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Both interfaces are required because the call goes through Activity.runOnUiThread.
            // onPostExecute already runs on the main thread, so the runnable runs at once. The
            // fixed string "Success" is sent even when storing failed, because processDataAndStore
            // only prints its failures.
            if(context instanceof ApiListener && context instanceof Activity)
            {
                Activity activity = (Activity)context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ApiListener) context).onSuccess("Success");
                    }
                });
            }
            // A context that implements StoreDataListener takes priority. The listener field is
            // used only when the context does not implement it, so the two are never both called.
            if(context instanceof StoreDataListener)
                ((StoreDataListener) context).onPostExecute(module,dialog,entityID,fdk,isComment,feed_icon);
            else if(listener != null)
                listener.onPostExecute(module,dialog,entityID,fdk,isComment,feed_icon);

            // After a full contacts load, a FetchLatitudeLongitude task is started only when the
            // contacts table holds at least one row.
            if(module.equals(CMModules.module_Contacts)) {
                // getContactDetails reads the stored contact rows and only their count is used.
                int size = DBManager.getInstance(context).getContactDetails().size();
                if (size != 0)
                    new FetchLatitudeLongitude(context).execute();
            }
        }
    }

    /**
     * Removes the feeds named under "delList" in feedDetail, and for each removed feed also the
     * entity it points to. feedsDetails is a snapshot of stored feed rows. A row with a null fdk
     * throws when compared, and so does a matched row with a null type. Every pair is compared
     * with no break, so two rows sharing an fdk are both handled. Example: delList ["f1"] and a
     * row {fdk f1, type "deal", ap_entityid 42} call deleteFeed("f1"), then deleteEntity("42") on
     * the deals table and deal id column.
     */
    public static void deleteFeeds(JSONObject feedDetail, ArrayList<HashMap<String, String>> feedsDetails, Context context) throws Exception {
        ArrayList<String> deleteFdkLists = new ArrayList<>();
        // optJSONArray yields null when the key is missing or is not an array; in that case
        // nothing is deleted.
        JSONArray delJsonArray = feedDetail.optJSONArray("delList");
        if(delJsonArray != null) {
            for(int j = 0; j < delJsonArray.length(); j++) {
                // toString turns any element into text, so a numeric fdk such as 123 is compared
                // as "123".
                String delfdk = delJsonArray.get(j).toString();
                deleteFdkLists.add(delfdk);
            }
            // The sizes are read once. Deleting rows in the database does not shrink the in-memory
            // snapshot being scanned.
            int delfdkSize = deleteFdkLists.size();
            int feedsDetailsSize = feedsDetails.size();
            for(int i = 0; i < delfdkSize; i++) {
                for(int j = 0; j < feedsDetailsSize; j++) {
                    HashMap<String, String> feedDetails = feedsDetails.get(j);
                    if(feedDetails.get(JSONKeys.fdk).equals(deleteFdkLists.get(i))) {

                        DBManager.getInstance(context).deleteFeed(deleteFdkLists.get(i));
                        // The type test ignores case. Feeds of any other type lose only their feed
                        // row.
                        if(feedDetails.get(JSONKeys.type).equalsIgnoreCase("COMPANY"))
                            DBManager.getInstance(context).deleteEntity(feedDetails.get(JSONKeys.ap_entityid), DBquery.tABLE_COMPANIES, DBquery.cOMPANY_ID);
                        else if(feedDetails.get(JSONKeys.type).equalsIgnoreCase("CONTACT"))
                            DBManager.getInstance(context).deleteEntity(feedDetails.get(JSONKeys.ap_entityid), DBquery.tABLE_CONTACTS, DBquery.cONTACT_ID);
                        else if(feedDetails.get(JSONKeys.type).equalsIgnoreCase("DEAL"))
                            DBManager.getInstance(context).deleteEntity(feedDetails.get(JSONKeys.ap_entityid), DBquery.tABLE_DEALS, DBquery.dEAL_ID);
                        else if(feedDetails.get(JSONKeys.type).equalsIgnoreCase("TASK"))
                            DBManager.getInstance(context).deleteEntity(feedDetails.get(JSONKeys.ap_entityid), DBquery.tABLE_TASKS, DBquery.tASK_ID);
                    }
                }
            }
        }
    }

    /**
     * Parses response according to module and writes it to the database on the calling thread.
     * Each module value selects one branch, and a module that matches none does nothing. The
     * branches from companies onward have their own try, so a bad element stops only the rest of
     * that array; the view-key and feed branches rely on the outer catch. Nothing is returned and
     * no Exception escapes, so callers cannot tell whether storing succeeded.
     */
    public static void processDataAndStore(JSONObject response,Context context,String module){
        try {
            // View key: expects response.response.result.viewkey. If any level is missing,
            // JSONException is printed by the outer catch and insertViewKey is not called.
            if (module.equals(CMModules.viewKey)) {
                // saving view key to database
                JSONObject resultKey = response.getJSONObject("response").getJSONObject("result");
                // Only the viewkey string is saved; other fields of result are ignored.
                DBManager.getInstance(context).insertViewKey(resultKey.getString(JSONKeys.viewkey));

                // The analytics event is logged only after the key has been saved.
                ZAnalyticsEvents.addEvent("GET_VIEW_KEY", "INFO", JanalEvents.getHashmap("GET_VIEW_KEY", "Get feed view key"));
            } else if (module.equals(CMModules.newData) || module.equals(CMModules.getData) || module.equals(CMModules.moreData)) {
                //  storing feedlist into database

                ZAnalyticsEvents.addEvent("FEED_LIST_FETCH","FETCH", JanalEvents.getHashmap("FEED_LIST_FETCH","Fetching feeds"));

                // New, first-page and more-data feed replies share this path. The whole chain
                // response.result.FeedDetails.FeedDetail must exist; otherwise the outer catch
                // ends the branch before anything is stored.
                JSONObject feedDetail = response.getJSONObject("response").getJSONObject("result").getJSONObject("FeedDetails").getJSONObject("FeedDetail");
                // The paging keys are saved before the list is walked, so they persist even if a
                // later item fails.
                if(feedDetail.has("morekey")){

                    // The has test uses a literal while the read uses JSONKeys.morekey, so both
                    // must name the same field or the read throws; the same holds for skey below.
                    DBManager.getInstance(context).insertMoreKey(feedDetail.getString(JSONKeys.morekey));
                }
                if (feedDetail.has("skey")) {

                    DBManager.getInstance(context).insertSKey(feedDetail.getString(JSONKeys.skey));
                }
                // "list" is required. An empty list stores no feeds but still lets deleteFeeds run
                // afterwards.
                JSONArray feedList = feedDetail.getJSONArray("list");
                int count = feedList.length();
                for (int i = 0; i < count; i++) {

                    // Each item builds a fresh row map and a fresh list of attachment ids, so
                    // nothing carries over between items.
                    JSONObject listObject = feedList.getJSONObject(i);
                    ArrayList<String> attachments = new ArrayList<>();
                    HashMap<String, String> map = new HashMap<>();

                    // Presence-checked fields are copied as text. Absent ones leave no key at all,
                    // unlike attachments and associated entity name, which are put explicitly as
                    // null.
                    if (listObject.has("ap_entityid"))
                        map.put(JSONKeys.ap_entityid, listObject.getString("ap_entityid"));

                    if (listObject.has("ap_entityownerid"))
                        map.put(JSONKeys.ap_entityownerid, listObject.getString("ap_entityownerid"));

                    if (listObject.has("type"))
                        map.put(JSONKeys.type, listObject.getString("type"));

                    if (listObject.has("fdk"))
                        map.put(JSONKeys.fdk, listObject.getString("fdk"));

                    // When a title is present, its istr, the ZUID at title.iprops[0].props.ZUID
                    // and the job doer of iprops[0] are all required. A missing one throws and
                    // ends the whole feed pass, including later items and deleteFeeds.
                    if (listObject.has("title")) {
                        String istr = listObject.getJSONObject("title").getString("istr");

                        map.put(JSONKeys.istr, istr);

                        // Import feeds also get a feed-info row keyed by fdk, written before the
                        // feed row itself. The fdk and all seven count and type fields read below
                        // must be present.
                        if(istr.equals("pinfo.import"))
                        {
                            HashMap<String, String> feedMap  = new HashMap<>();
                            feedMap.put(JSONKeys.fdk, listObject.getString("fdk"));
                            feedMap.put(DBquery.ap_ignoredcount, listObject.getString("ap_ignoredcount"));
                            feedMap.put(DBquery.ap_publish_type, listObject.getString("ap_publish_type"));
                            feedMap.put(DBquery.ap_importcount, listObject.getString("ap_importcount"));
                            feedMap.put(DBquery.ap_importtype, listObject.getString("ap_importtype"));
                            feedMap.put(DBquery.ap_duplicatecount, listObject.getString("ap_duplicatecount"));
                            feedMap.put(DBquery.ap_totalcount, listObject.getString("ap_totalcount"));
                            feedMap.put(DBquery.ap_existingcount, listObject.getString("ap_existingcount"));
                            DBManager.getInstance(context).insertFeedInfo(feedMap);
                        }

                        // The ZUID is stored per feed item, taken from the first iprops entry of
                        // the title.
                        map.put(JSONKeys.zuid,(listObject.getJSONObject("title").getJSONArray("iprops").getJSONObject(0)).getJSONObject("props").getString("ZUID"));
                    }

                    // latitle, if present, must contain istr; its value is stored under the laistr
                    // key.
                    if (listObject.has("latitle"))
                        map.put(JSONKeys.laistr, listObject.getJSONObject("latitle").getString("istr"));

                    if (listObject.has("contents"))
                        map.put(JSONKeys.contents, listObject.getString("contents"));

                    if (listObject.has("accFrom"))
                        map.put(JSONKeys.accFrom, listObject.getString("accFrom"));

                    if (listObject.has("title"))
                        map.put(JSONKeys.job_doer, (listObject.getJSONObject("title").getJSONArray("iprops").getJSONObject(0)).getString(JSONKeys.job_doer));

                    // Each image entry needs fileid, fileextn and attachname. One attachment row
                    // is inserted per entry, and its file id is collected for the feed row.
                    if (listObject.has("ap_imagearray")) {
                        JSONArray imageArray = listObject.getJSONArray("ap_imagearray");

                        int imageCount = imageArray.length();
                        for (int j = 0; j < imageCount; j++) {
                            JSONObject object = imageArray.getJSONObject(j);
                            HashMap<String,String> attachMap  = new HashMap<>();
                            attachMap.put(DBquery.fileid, object.getString("fileid"));
                            attachMap.put(DBquery.fileextension, object.getString("fileextn"));
                            attachMap.put(DBquery.filename, object.getString("attachname"));
                            attachments.add(object.getString("fileid"));
                            DBManager.getInstance(context).insertAttachments(attachMap);
                        }
                    }

                    // Other files use the same entry format and are appended after the image ids,
                    // so the stored order is images first.
                    if (listObject.has("ap_otherarray")) {
                        JSONArray imageArray = listObject.getJSONArray("ap_otherarray");

                        for (int j = 0; j < imageArray.length(); j++) {
                            JSONObject object = imageArray.getJSONObject(j);
                            HashMap<String,String> attachMap  = new HashMap<>();
                            attachMap.put(DBquery.fileid, object.getString("fileid"));
                            attachMap.put(DBquery.fileextension, object.getString("fileextn"));
                            attachMap.put(DBquery.filename, object.getString("attachname"));
                            attachments.add(object.getString("fileid"));
                            DBManager.getInstance(context).insertAttachments(attachMap);
                        }
                    }

                    // Joins the collected ids into a comma-separated string by trimming
                    // ArrayList.toString. Example: ids 11, 12 and 13 give "[11, 12, 13]" and then
                    // "11,12,13". A present but empty array yields the empty string, while no
                    // array at all stores null.
                    if (listObject.has("ap_otherarray") || listObject.has("ap_imagearray"))
                        map.put(DBquery.attachments, attachments.toString().replace("[", "").replace("]", "").replace(", ", ","));
                    else
                        map.put(DBquery.attachments, null);

                    // Put as null when missing, so the key is present in every feed map.
                    if (listObject.has(JSONKeys.ap_associated_entity_name))
                        map.put(JSONKeys.ap_associated_entity_name, listObject.getString(JSONKeys.ap_associated_entity_name));
                    else
                        map.put(JSONKeys.ap_associated_entity_name, null);

                    // A non-empty "comments" array requires the item to have a "title". Otherwise
                    // a JSONException ends the whole feed pass. With comments, the sort time is
                    // the item's "time" for update titles and the last comment's "at" otherwise.
                    if (listObject.has("comments") && listObject.getJSONArray("comments").length() != 0) {
                        JSONArray commentArray = listObject.getJSONArray("comments");
                        JSONObject lastObject = commentArray.getJSONObject(commentArray.length() - 1);
                        String title = listObject.getJSONObject("title").getString("istr");

                        // contains is a substring test, so any istr with "update" anywhere in it
                        // uses the item's own time, which must then be present.
                        if (title.contains("update"))
                            map.put(JSONKeys.time, listObject.getString("time"));

                        else
                            map.put(JSONKeys.time, lastObject.getString("at"));

                        // iscomment is set to "true" only on this path. Items without comments
                        // get "false" below.
                        if (listObject.getJSONArray("comments").length() != 0)
                            map.put("iscomment", "true");
                    }   else {

                        // Without comments, an item that lacks time leaves the time key out of the
                        // map.
                        if (listObject.has("time"))
                            map.put(JSONKeys.time, listObject.getString("time"));

                        map.put("iscomment", "false");
                    }

                    // The stored feeds are re-read for every item, so an fdk repeated within the
                    // same reply is inserted once and then updated.
                    ArrayList<HashMap<String, String>> feedDetails = DBManager.getInstance(context).getFeedDetails();
                    int size = feedDetails.size();

                    boolean isAlreadyPresent = false;
                    if (!feedDetails.isEmpty()) {
                        for (int index = 0; index < size; index++) {
                            String fdk = feedDetails.get(index).get(JSONKeys.fdk);
                            // Here fdk is required: an item without it throws once the table has
                            // rows, although with an empty table it would be inserted without one.
                            // A stored row with a null fdk also throws.
                            if (fdk.equals(listObject.getString("fdk"))) {
                                isAlreadyPresent = true;
                                break;
                            }
                        }
                        // The linear scan stops at the first match; a known fdk updates the row in
                        // place, a new one is inserted.
                        if (isAlreadyPresent) {

                            DBManager.getInstance(context).updateFeeds(map);
                        }
                        else
                        {
                            DBManager.getInstance(context).insert_feeds(map);
                        }
                    }
                    else
                    {
                        // Empty table: every item is inserted without searching.
                        DBManager.getInstance(context).insert_feeds(map);
                    }
                }
                // Runs after all inserts and updates, with a fresh snapshot, so an fdk listed in
                // delList is removed even if this same reply has just inserted or updated it.
                deleteFeeds(feedDetail, DBManager.getInstance(context).getFeedDetails(), context);
            }
            else if (module.equals(CMModules.recentCompanies) || module.equals(CMModules.module_Companies)) {
                // Companies: recent and full lists are stored the same way. An exception stops the
                // remaining elements and is printed, and elements handled before it stay stored.
                try {
                    ZAnalyticsEvents.addEvent("COMPANIES_LIST_FETCH","FETCH", JanalEvents.getHashmap("COMPANIES_LIST_FETCH","Fetching companies"));

                    // "companies" must be an array; if it is missing, the exception is thrown
                    // before any element is handled.
                    JSONArray companyArray = response.getJSONArray("companies");
                    for(int index = 0;index < companyArray.length();index++)
                    {
                        JSONObject companyValues = companyArray.getJSONObject(index);

                        // ContentValuesUtil builds the column map from the JSON. The sync and add
                        // values set next replace any values it put under those keys.
                        HashMap<String, String> companyDetails = ContentValuesUtil.getHashMap(companyValues, CMModules.module_Companies);
                        // Server copies are marked as synced with an add state of "new". The same
                        // add column is where a local "editing" state is read below.
                        companyDetails.put(DBquery.sync,"true");
                        companyDetails.put(DBquery.add,"new");

                        // An operation field decides the action: "deleted" in any letter case
                        // removes the row by companyid, and any other value inserts.
                        if(companyValues.has("operation"))
                        {
                            if(!companyValues.get("operation").toString().equalsIgnoreCase("deleted")) {

                                DBManager.getInstance(context).insert_companies(companyDetails);
                            }
                            else
                            {
                                DBManager.getInstance(context).deleteRecord(companyValues.get(JSONKeys.companyid).toString(),DBquery.tABLE_COMPANIES, DBquery.cOMPANY_ID);
                            }
                        }
                        else
                        {
                             // Without an operation, the local row is looked up by the JSON value
                             // stored under the DBquery.cOMPANY_ID name, so the reply must carry a
                             // field of that name. If the local add state is "editing",
                             // UpdateSync.editSync is called with the server JSON instead of
                             // inserting it. The returned map must not be null.
                             HashMap<String,String> companiesDetails = DBManager.getInstance(context).getIndividualCompaniesDetails(companyValues.getString(DBquery.cOMPANY_ID),null);
                             if(companiesDetails.get(DBquery.add) != null && companiesDetails.get(DBquery.add).equals("editing"))
                                 new UpdateSync(context,companyValues,CMModules.module_Companies).editSync();
                             else
                                 DBManager.getInstance(context).insert_companies(companyDetails);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (module.equals(CMModules.updateCompanies)) {
                // Same rules as the companies branch, but non-deleted companies are written
                // through update_companies instead of insert_companies.
                try {
                    ZAnalyticsEvents.addEvent("COMPANIES_LIST_FETCH","FETCH", JanalEvents.getHashmap("COMPANIES_LIST_FETCH","Updating companies"));

                    JSONArray companyArray = response.getJSONArray("companies");
                    for(int index = 0;index < companyArray.length();index++)
                    {
                        JSONObject companyValues = companyArray.getJSONObject(index);

                        HashMap<String, String> companyDetails = ContentValuesUtil.getHashMap(companyValues, CMModules.module_Companies);
                        companyDetails.put(DBquery.sync,"true");
                        companyDetails.put(DBquery.add,"new");

                        if(companyValues.has("operation"))
                        {
                            if(!companyValues.get("operation").toString().equalsIgnoreCase("deleted")) {

                                DBManager.getInstance(context).update_companies(companyDetails);
                            }
                            else
                                DBManager.getInstance(context).deleteRecord(companyValues.get(JSONKeys.companyid).toString(),DBquery.tABLE_COMPANIES, DBquery.cOMPANY_ID);
                        }
                        else
                        {
                            HashMap<String,String> companiesDetails = DBManager.getInstance(context).getIndividualCompaniesDetails(companyValues.getString(DBquery.cOMPANY_ID),null);
                            if(companiesDetails.get(DBquery.add) != null && companiesDetails.get(DBquery.add).equals("editing"))
                                new UpdateSync(context,companyValues,CMModules.module_Companies).editSync();
                            else
                                DBManager.getInstance(context).update_companies(companyDetails);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (module.equals(CMModules.recentContacts) || module.equals(CMModules.module_Contacts)) {
                // Contacts: every field read with getString is required, so one missing key stops
                // the rest of the array. Only tags and operation are optional.
                try {

                    ZAnalyticsEvents.addEvent("CONTACTS_LIST_FETCH","FETCH", JanalEvents.getHashmap("CONTACTS_LIST_FETCH","Fetching contacts"));
                    // "contacts" must exist; the analytics event has already been logged before it
                    // is read.
                    JSONArray contacts = response.getJSONArray("contacts");
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject object = contacts.getJSONObject(i);
                        HashMap<String, String> contactDetails = new HashMap<>();
                        contactDetails.put(DBquery.cONTACT_ID, object.getString(JSONKeys.contact_id));
                        contactDetails.put(DBquery.cONTACT_FULL_NAME, object.getString(JSONKeys.fullname));
                        contactDetails.put(DBquery.cOMPANY_ID, object.getString(JSONKeys.companyid));
                        contactDetails.put(DBquery.eMAIL, object.getString(JSONKeys.email));
                        // The location column is filled from mailingcountry, the same value as the
                        // mailing country column.
                        contactDetails.put(DBquery.lOCATION, object.getString(JSONKeys.mailingcountry));
                        contactDetails.put(DBquery.hOME_PHONE, object.getString(JSONKeys.homephone));
                        contactDetails.put(DBquery.oTHER_PHONE, object.getString(JSONKeys.otherphone));
                        contactDetails.put(DBquery.mOBILE, object.getString(JSONKeys.mobile));
                        contactDetails.put(DBquery.mAILING_STREET, object.getString(JSONKeys.mailingstreet));
                        contactDetails.put(DBquery.mAILING_CITY, object.getString(JSONKeys.mailingcity));
                        contactDetails.put(DBquery.mAILING_STATE, object.getString(JSONKeys.mailingstate));
                        contactDetails.put(DBquery.mAILING_COUNTRY, object.getString(JSONKeys.mailingcountry));
                        contactDetails.put(DBquery.mAILING_ZIP, object.getString(JSONKeys.mailingzip));
                        contactDetails.put(DBquery.dESCRIPTION, object.getString(JSONKeys.description));
                        contactDetails.put(DBquery.pHONE,object.getString(JSONKeys.phone));
                        contactDetails.put(DBquery.cOMPANY_NAME,object.getString(JSONKeys.companyname));
                        contactDetails.put(DBquery.sync,"true");
                        contactDetails.put(DBquery.add,"new");
                        // Timestamps and audit fields are copied as text without conversion.
                        contactDetails.put(DBquery.created_time,object.getString(JSONKeys.created_time));
                        contactDetails.put(DBquery.modified_time,object.getString(JSONKeys.modified_time));
                        contactDetails.put(DBquery.viewed_time,object.getString(JSONKeys.viewed_time));
                        contactDetails.put(DBquery.ownerid,object.getString(JSONKeys.ownerid));
                        contactDetails.put(DBquery.creator_name,object.getString(JSONKeys.creator_name));
                        contactDetails.put(DBquery.modified_by,object.getString(JSONKeys.modified_by));
                        contactDetails.put(DBquery.title,object.getString(JSONKeys.title));
                        contactDetails.put(DBquery.photofileId,object.getString(JSONKeys.photofileId));
                        contactDetails.put(DBquery.followers,object.getString(JSONKeys.followers));
                        contactDetails.put(DBquery.autofollowers,object.getString(JSONKeys.autofollowers));

                        // tags is read with the database column name as its JSON key; missing tags
                        // are stored as null.
                        if(object.has(DBquery.tags))
                            contactDetails.put(DBquery.tags,object.getString(DBquery.tags));
                        else
                            contactDetails.put(DBquery.tags,null);

                        // "deleted" in any letter case removes the contact by contact_id; any
                        // other operation inserts.
                        if(object.has("operation")) {
                            if (!object.get("operation").toString().equalsIgnoreCase("deleted"))
                                DBManager.getInstance(context).insert_contacts(contactDetails);
                            else
                                DBManager.getInstance(context).deleteRecord(object.get(JSONKeys.contact_id).toString(), DBquery.tABLE_CONTACTS, DBquery.cONTACT_ID);
                        }
                        else
                        {
                            // Looked up under the DBquery.cONTACT_ID name in the JSON. A local
                            // "editing" state hands the server object to UpdateSync instead of
                            // inserting it.
                            HashMap<String,String> contactsDetails = DBManager.getInstance(context).getIndividualContactsDetails(object.getString(DBquery.cONTACT_ID),null);
                            if(contactsDetails.get(DBquery.add) != null && contactsDetails.get(DBquery.add).equals("editing"))
                                new UpdateSync(context,object,CMModules.module_Contacts).editSync();
                            else
                                DBManager.getInstance(context).insert_contacts(contactDetails);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // This check sits outside the inner try, so it runs even after an element failed.
                // Only the full contacts module starts the coordinates fetch, and only when stored
                // contacts exist.
                if(module.equals(CMModules.module_Contacts)) {
                    int size = DBManager.getInstance(context).getContactDetails().size();
                    if (size != 0)
                        new FetchLatitudeLongitude(context).execute();
                }
            }
            else if (module.equals(CMModules.updateContacts)) {
                // Update form of the contacts branch: the same field rules, writing through
                // update_contacts, with no coordinates fetch afterwards.
                try {
                    ZAnalyticsEvents.addEvent("CONTACTS_LIST_FETCH","FETCH", JanalEvents.getHashmap("CONTACTS_LIST_FETCH","Updating contacts"));

                    JSONArray contacts = response.getJSONArray("contacts");
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject object = contacts.getJSONObject(i);
                        HashMap<String, String> contactDetails = new HashMap<>();
                        contactDetails.put(DBquery.cONTACT_ID, object.getString(JSONKeys.contact_id));
                        contactDetails.put(DBquery.cONTACT_FULL_NAME, object.getString(JSONKeys.fullname));
                        contactDetails.put(DBquery.cOMPANY_ID, object.getString(JSONKeys.companyid));
                        contactDetails.put(DBquery.eMAIL, object.getString(JSONKeys.email));
                        contactDetails.put(DBquery.lOCATION, object.getString(JSONKeys.mailingcountry));
                        contactDetails.put(DBquery.hOME_PHONE, object.getString(JSONKeys.homephone));
                        contactDetails.put(DBquery.oTHER_PHONE, object.getString(JSONKeys.otherphone));
                        contactDetails.put(DBquery.mOBILE, object.getString(JSONKeys.mobile));
                        contactDetails.put(DBquery.mAILING_STREET, object.getString(JSONKeys.mailingstreet));
                        contactDetails.put(DBquery.mAILING_CITY, object.getString(JSONKeys.mailingcity));
                        contactDetails.put(DBquery.mAILING_STATE, object.getString(JSONKeys.mailingstate));
                        contactDetails.put(DBquery.mAILING_COUNTRY, object.getString(JSONKeys.mailingcountry));
                        contactDetails.put(DBquery.mAILING_ZIP, object.getString(JSONKeys.mailingzip));
                        contactDetails.put(DBquery.dESCRIPTION, object.getString(JSONKeys.description));
                        contactDetails.put(DBquery.pHONE,object.getString(JSONKeys.phone));
                        contactDetails.put(DBquery.cOMPANY_NAME,object.getString(JSONKeys.companyname));
                        contactDetails.put(DBquery.sync,"true");
                        contactDetails.put(DBquery.add,"new");
                        contactDetails.put(DBquery.created_time,object.getString(JSONKeys.created_time));
                        contactDetails.put(DBquery.modified_time,object.getString(JSONKeys.modified_time));
                        contactDetails.put(DBquery.viewed_time,object.getString(JSONKeys.viewed_time));
                        contactDetails.put(DBquery.ownerid,object.getString(JSONKeys.ownerid));
                        contactDetails.put(DBquery.creator_name,object.getString(JSONKeys.creator_name));
                        contactDetails.put(DBquery.modified_by,object.getString(JSONKeys.modified_by));
                        contactDetails.put(DBquery.title,object.getString(JSONKeys.title));
                        contactDetails.put(DBquery.photofileId,object.getString(JSONKeys.photofileId));
                        contactDetails.put(DBquery.followers,object.getString(JSONKeys.followers));
                        contactDetails.put(DBquery.autofollowers,object.getString(JSONKeys.autofollowers));

                        if(object.has(DBquery.tags))
                            contactDetails.put(DBquery.tags,object.getString(DBquery.tags));
                        else
                            contactDetails.put(DBquery.tags,null);

                        if(object.has("operation")) {
                            if (!object.get("operation").toString().equalsIgnoreCase("deleted"))
                                DBManager.getInstance(context).update_contacts(contactDetails);
                            else
                                DBManager.getInstance(context).deleteRecord(object.get(JSONKeys.contact_id).toString(), DBquery.tABLE_CONTACTS, DBquery.cONTACT_ID);
                        }
                        else
                        {
                            HashMap<String,String> contactsDetails = DBManager.getInstance(context).getIndividualContactsDetails(object.getString(DBquery.cONTACT_ID),null);
                            if(contactsDetails.get(DBquery.add) != null && contactsDetails.get(DBquery.add).equals("editing"))
                                new UpdateSync(context,object,CMModules.module_Contacts).editSync();
                            else
                                DBManager.getInstance(context).update_contacts(contactDetails);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (module.equals(CMModules.recentDeals) || module.equals(CMModules.module_Deals)) {
                // As in the other entity branches, a failure here is printed and ends the array.
                try {

                    // Deals: every field read below is required except tags and operation. The
                    // owner column comes from owner, and ownerid is copied separately.
                    ZAnalyticsEvents.addEvent("DEALS_LIST_FETCH","FETCH", JanalEvents.getHashmap("DEALS_LIST_FETCH","Fetching deals"));

                    JSONArray deals = response.getJSONArray(JSONKeys.deals);
                    for (int i = 0; i < deals.length(); i++) {
                        JSONObject object = deals.getJSONObject(i);
                        HashMap<String, String> dealDetails = new HashMap<>();
                        dealDetails.put(DBquery.dEAL_ID, object.getString(JSONKeys.dealid));
                        dealDetails.put(DBquery.dEAL_NAME, object.getString(JSONKeys.dealname));
                        dealDetails.put(DBquery.dEAL_OWNER, object.getString(JSONKeys.owner));
                        dealDetails.put(DBquery.dEAL_STAGE, object.getString(JSONKeys.stage));
                        dealDetails.put(DBquery.dEAL_ASSOWITH, object.getString(JSONKeys.associatewith));
                        dealDetails.put(DBquery.dEAL_EXPECTED_REVENUE, object.getString(JSONKeys.expectedrevenue));
                        // associatetype and associateid fill the shared association columns that
                        // tasks and comments also use.
                        dealDetails.put(DBquery.aSSOTYPE, object.getString(JSONKeys.associatetype));
                        dealDetails.put(DBquery.aSSO_ID, object.getString(JSONKeys.associateid));
                        dealDetails.put(DBquery.dESCRIPTION,object.getString(JSONKeys.description));
                        dealDetails.put(DBquery.cLOSING_DATE,object.getString(JSONKeys.closingdate));
                        dealDetails.put(DBquery.sync,"true");
                        dealDetails.put(DBquery.add,"new");
                        dealDetails.put(DBquery.created_time,object.getString(JSONKeys.created_time));
                        dealDetails.put(DBquery.modified_time,object.getString(JSONKeys.modified_time));
                        dealDetails.put(DBquery.viewed_time,object.getString(JSONKeys.viewed_time));
                        dealDetails.put(DBquery.ownerid,object.getString(JSONKeys.ownerid));
                        dealDetails.put(DBquery.creator_name,object.getString(JSONKeys.creator_name));
                        dealDetails.put(DBquery.modified_by,object.getString(JSONKeys.modified_by));
                        dealDetails.put(DBquery.followers,object.getString(JSONKeys.followers));
                        dealDetails.put(DBquery.autofollowers,object.getString(JSONKeys.autofollowers));

                        if(object.has(DBquery.tags))
                            dealDetails.put(DBquery.tags,object.getString(DBquery.tags));
                        else
                            dealDetails.put(DBquery.tags,null);

                        // Same operation rules as companies, deleting by dealid.
                        if(object.has("operation")) {
                            if (!object.get("operation").toString().equalsIgnoreCase("deleted"))
                                DBManager.getInstance(context).insert_deals(dealDetails);
                            else
                                DBManager.getInstance(context).deleteRecord(object.get(JSONKeys.dealid).toString(), DBquery.tABLE_DEALS, DBquery.dEAL_ID);
                        }
                        else
                        {
                            // A deal whose local add state is "editing" is sent to UpdateSync
                            // rather than inserted over.
                            HashMap<String,String> dealsDetails = DBManager.getInstance(context).getIndividualDealDetails(object.getString(DBquery.dEAL_ID),null);
                            if(dealsDetails.get(DBquery.add) != null && dealsDetails.get(DBquery.add).equals("editing"))
                                new UpdateSync(context,object,CMModules.module_Deals).editSync();
                            else
                                DBManager.getInstance(context).insert_deals(dealDetails);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (module.equals(CMModules.updateDeals)) {
                // Update form of the deals branch, writing through update_deals. Unlike the other
                // branches, its catch prints nothing.
                try {
                    ZAnalyticsEvents.addEvent("DEALS_LIST_FETCH","FETCH", JanalEvents.getHashmap("DEALS_LIST_FETCH","Updating deals"));

                    JSONArray deals = response.getJSONArray(JSONKeys.deals);
                    for (int i = 0; i < deals.length(); i++) {
                        JSONObject object = deals.getJSONObject(i);
                        HashMap<String, String> dealDetails = new HashMap<>();
                        dealDetails.put(DBquery.dEAL_ID, object.getString(JSONKeys.dealid));
                        dealDetails.put(DBquery.dEAL_NAME, object.getString(JSONKeys.dealname));
                        dealDetails.put(DBquery.dEAL_OWNER, object.getString(JSONKeys.owner));
                        dealDetails.put(DBquery.dEAL_STAGE, object.getString(JSONKeys.stage));
                        dealDetails.put(DBquery.dEAL_ASSOWITH, object.getString(JSONKeys.associatewith));
                        dealDetails.put(DBquery.dEAL_EXPECTED_REVENUE, object.getString(JSONKeys.expectedrevenue));
                        dealDetails.put(DBquery.aSSOTYPE, object.getString(JSONKeys.associatetype));
                        dealDetails.put(DBquery.aSSO_ID, object.getString(JSONKeys.associateid));
                        dealDetails.put(DBquery.dESCRIPTION,object.getString(JSONKeys.description));
                        dealDetails.put(DBquery.cLOSING_DATE,object.getString(JSONKeys.closingdate));
                        dealDetails.put(DBquery.sync,"true");
                        dealDetails.put(DBquery.add,"new");
                        dealDetails.put(DBquery.created_time,object.getString(JSONKeys.created_time));
                        dealDetails.put(DBquery.modified_time,object.getString(JSONKeys.modified_time));
                        dealDetails.put(DBquery.viewed_time,object.getString(JSONKeys.viewed_time));
                        dealDetails.put(DBquery.ownerid,object.getString(JSONKeys.ownerid));
                        dealDetails.put(DBquery.creator_name,object.getString(JSONKeys.creator_name));
                        dealDetails.put(DBquery.modified_by,object.getString(JSONKeys.modified_by));
                        dealDetails.put(DBquery.followers,object.getString(JSONKeys.followers));
                        dealDetails.put(DBquery.autofollowers,object.getString(JSONKeys.autofollowers));

                        if(object.has(DBquery.tags))
                            dealDetails.put(DBquery.tags,object.getString(DBquery.tags));
                        else
                            dealDetails.put(DBquery.tags,null);

                        if(object.has("operation")) {
                            if (!object.get("operation").toString().equalsIgnoreCase("deleted"))
                                DBManager.getInstance(context).update_deals(dealDetails);
                            else
                                DBManager.getInstance(context).deleteRecord(object.get(JSONKeys.dealid).toString(), DBquery.tABLE_DEALS, DBquery.dEAL_ID);
                        }
                        else
                        {
                            HashMap<String,String> dealsDetails = DBManager.getInstance(context).getIndividualDealDetails(object.getString(DBquery.dEAL_ID),null);
                            if(dealsDetails.get(DBquery.add) != null && dealsDetails.get(DBquery.add).equals("editing"))
                                new UpdateSync(context,object,CMModules.module_Deals).editSync();
                            else
                                DBManager.getInstance(context).update_deals(dealDetails);
                        }
                    }
                }
                catch (Exception e)
                {
                    // failures while updating deals are ignored
                }
            }
            else if (module.equals(CMModules.recentTasks) || module.equals(CMModules.module_Tasks)) {
                // Tasks: every getString field is required. The owner column comes from ownername
                // and the reminder column from remindat.
                try {
                    ZAnalyticsEvents.addEvent("TASKS_LIST_FETCH","FETCH", JanalEvents.getHashmap("TASKS_LIST_FETCH","Fetching tasks"));

                    JSONArray tasks = response.getJSONArray(JSONKeys.tasks);
                    for (int i = 0; i < tasks.length(); i++) {
                        JSONObject object = tasks.getJSONObject(i);
                        HashMap<String, String> taskDetails = new HashMap<>();
                        taskDetails.put(DBquery.tASK_ID, object.getString(JSONKeys.taskid));
                        taskDetails.put(DBquery.tASK_NAME, object.getString(JSONKeys.taskname));
                        taskDetails.put(DBquery.tASK_OWNER, object.getString(JSONKeys.ownername));
                        taskDetails.put(DBquery.tASK_STATUS, object.getString(JSONKeys.status));
                        taskDetails.put(DBquery.tASK_ASSOWITH, object.getString(JSONKeys.associatewith));
                        taskDetails.put(DBquery.tASK_DUE_DATE, object.getString(JSONKeys.duedate));
                        taskDetails.put(DBquery.tASK_PRIORITY, object.getString(JSONKeys.priority));
                        taskDetails.put(DBquery.aSSOTYPE, object.getString(JSONKeys.associatetype));
                        taskDetails.put(DBquery.aSSO_ID, object.getString(JSONKeys.associateid));
                        taskDetails.put(DBquery.tASK_REMINDER, object.getString(JSONKeys.remindat));
                        taskDetails.put(DBquery.sync,"true");
                        taskDetails.put(DBquery.add,"new");
                        taskDetails.put(DBquery.created_time,object.getString(JSONKeys.created_time));
                        taskDetails.put(DBquery.modified_time,object.getString(JSONKeys.modified_time));
                        taskDetails.put(DBquery.viewed_time,object.getString(JSONKeys.viewed_time));
                        taskDetails.put(DBquery.ownerid,object.getString(JSONKeys.ownerid));
                        taskDetails.put(DBquery.creator_name,object.getString(JSONKeys.creator_name));
                        taskDetails.put(DBquery.modified_by,object.getString(JSONKeys.modified_by));
                        taskDetails.put(DBquery.followers,object.getString(JSONKeys.followers));
                        taskDetails.put(DBquery.autofollowers,object.getString(JSONKeys.autofollowers));

                        if(object.has(DBquery.tags))
                            taskDetails.put(DBquery.tags,object.getString(DBquery.tags));
                        else
                            taskDetails.put(DBquery.tags,null);

                        // Operation rules match the other entities, deleting by taskid.
                        if(object.has("operation")) {
                            if (!object.get("operation").toString().equalsIgnoreCase("deleted"))
                                DBManager.getInstance(context).insert_tasks(taskDetails);
                            else
                                DBManager.getInstance(context).deleteRecord(object.get(JSONKeys.taskid).toString(), DBquery.tABLE_TASKS, DBquery.tASK_ID);
                        }
                        else
                        {
                            // Tasks whose local add state is "editing" go to UpdateSync instead of
                            // insert_tasks.
                            HashMap<String,String> tasksDetails = DBManager.getInstance(context).getIndividualTaskDetails(object.getString(DBquery.tASK_ID),null);
                            if(tasksDetails.get(DBquery.add) != null && tasksDetails.get(DBquery.add).equals("editing"))
                                new UpdateSync(context,object,CMModules.module_Tasks).editSync();
                            else
                                DBManager.getInstance(context).insert_tasks(taskDetails);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (module.equals(CMModules.updateTasks)) {
                // Update form of the tasks branch, writing through update_tasks.
                try {
                    ZAnalyticsEvents.addEvent("TASKS_LIST_FETCH","FETCH", JanalEvents.getHashmap("TASKS_LIST_FETCH","Updating tasks"));

                    JSONArray tasks = response.getJSONArray(JSONKeys.tasks);
                    for (int i = 0; i < tasks.length(); i++) {
                        JSONObject object = tasks.getJSONObject(i);
                        HashMap<String, String> taskDetails = new HashMap<>();
                        taskDetails.put(DBquery.tASK_ID, object.getString(JSONKeys.taskid));
                        taskDetails.put(DBquery.tASK_NAME, object.getString(JSONKeys.taskname));
                        taskDetails.put(DBquery.tASK_OWNER, object.getString(JSONKeys.ownername));
                        taskDetails.put(DBquery.tASK_STATUS, object.getString(JSONKeys.status));
                        taskDetails.put(DBquery.tASK_ASSOWITH, object.getString(JSONKeys.associatewith));
                        taskDetails.put(DBquery.tASK_DUE_DATE, object.getString(JSONKeys.duedate));
                        taskDetails.put(DBquery.tASK_PRIORITY, object.getString(JSONKeys.priority));
                        taskDetails.put(DBquery.aSSOTYPE, object.getString(JSONKeys.associatetype));
                        taskDetails.put(DBquery.aSSO_ID, object.getString(JSONKeys.associateid));
                        taskDetails.put(DBquery.tASK_REMINDER, object.getString(JSONKeys.remindat));
                        taskDetails.put(DBquery.sync,"true");
                        taskDetails.put(DBquery.add,"new");
                        taskDetails.put(DBquery.created_time,object.getString(JSONKeys.created_time));
                        taskDetails.put(DBquery.modified_time,object.getString(JSONKeys.modified_time));
                        taskDetails.put(DBquery.viewed_time,object.getString(JSONKeys.viewed_time));
                        taskDetails.put(DBquery.ownerid,object.getString(JSONKeys.ownerid));
                        taskDetails.put(DBquery.creator_name,object.getString(JSONKeys.creator_name));
                        taskDetails.put(DBquery.modified_by,object.getString(JSONKeys.modified_by));
                        taskDetails.put(DBquery.followers,object.getString(JSONKeys.followers));
                        taskDetails.put(DBquery.autofollowers,object.getString(JSONKeys.autofollowers));

                        if(object.has(DBquery.tags))
                            taskDetails.put(DBquery.tags,object.getString(DBquery.tags));
                        else
                            taskDetails.put(DBquery.tags,null);

                        if(object.has("operation")) {
                            if (!object.get("operation").toString().equalsIgnoreCase("deleted"))
                                DBManager.getInstance(context).update_tasks(taskDetails);
                            else
                                DBManager.getInstance(context).deleteRecord(object.get(JSONKeys.taskid).toString(), DBquery.tABLE_TASKS, DBquery.tASK_ID);
                        }
                        else
                        {
                            HashMap<String,String> tasksDetails = DBManager.getInstance(context).getIndividualTaskDetails(object.getString(DBquery.tASK_ID),null);
                            if(tasksDetails.get(DBquery.add) != null && tasksDetails.get(DBquery.add).equals("editing"))
                                new UpdateSync(context,object,CMModules.module_Tasks).editSync();
                            else
                                DBManager.getInstance(context).update_tasks(taskDetails);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if(module.equals(CMModules.tagsCompaniesModule) || module.equals(CMModules.tagsContactsModule) || module.equals(CMModules.tagsDealsModule) || module.equals(CMModules.tagsTasksModule)) {
                // Tag-to-entity links for one module. Each element needs tag_id and entity_id, and
                // the moduleName column is set according to which tags module arrived.
                try {
                    // A count of 0 skips the array, the analytics event and all inserts. A missing
                    // count throws, and the exception is printed.
                    int count = response.getInt("count");
                    if (count != 0) {
                        // tags is read only when count is non-zero, so a zero count with no array
                        // does not throw.
                        JSONArray tagsArray = response.getJSONArray("tags");

                        ZAnalyticsEvents.addEvent("TAGS_LIST_FETCH","FETCH", JanalEvents.getHashmap("TAGS_LIST_FETCH",module+ " tags entities fetch"));

                        for (int i = 0; i < tagsArray.length(); i++) {
                            JSONObject object = tagsArray.getJSONObject(i);
                            // Each link row holds a tag id, an entity id and a module name.
                            HashMap<String, String> tagsDetails = new HashMap<>();
                            tagsDetails.put(DBquery.tAG_ID, object.getString(JSONKeys.tag_id));
                            tagsDetails.put(DBquery.entity_id, object.getString(JSONKeys.entity_id));

                            if (module.equals(CMModules.tagsCompaniesModule))
                                tagsDetails.put(DBquery.moduleName, CMModules.module_Companies);
                            else if (module.equals(CMModules.tagsContactsModule))
                                tagsDetails.put(DBquery.moduleName, CMModules.module_Contacts);
                            else if (module.equals(CMModules.tagsDealsModule))
                                tagsDetails.put(DBquery.moduleName, CMModules.module_Deals);
                            else if (module.equals(CMModules.tagsTasksModule))
                                tagsDetails.put(DBquery.moduleName, CMModules.module_Tasks);

                            // One link row is inserted per element; links missing from the reply
                            // are not removed here.
                            DBManager.getInstance(context).insertTagsDetails(tagsDetails);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if(module.equals(CMModules.companyTagsRelated) || module.equals(CMModules.contactTagsRelated) || module.equals(CMModules.dealTagsRelated) || module.equals(CMModules.taskTagsRelated)) {
                // Tag list for one module, synced in both directions: every tag in the reply is
                // inserted, and local tags of that module that are absent from the reply are
                // deleted.
                try {
                    int count = response.getInt("count");
                    {
                        // With a count of 0 an empty array is used instead of reading tags, so
                        // every local tag of the module counts as stale.
                        JSONArray tagsArray = count != 0 ? response.getJSONArray("tags") : new JSONArray();

                        ZAnalyticsEvents.addEvent("TAGS_LIST_FETCH","FETCH", JanalEvents.getHashmap("TAGS_LIST_FETCH",module+ " tags fetch"));

                        // saveTagsId collects the ids from the reply, and totalTagsId the ids
                        // stored locally before any insert.
                        ArrayList<String> saveTagsId = new ArrayList<>();
                        ArrayList<String> totalTagsId = new ArrayList<>();
                        // Only the block for the current module adds ids, since module holds a
                        // single value.
                        if(module.equals(CMModules.companyTagsRelated)) {
                            ArrayList<HashMap<String,String>> companyTags = DBManager.getInstance(context).getCompanyTags();
                            for(int i = 0; i < companyTags.size(); i++){
                                totalTagsId.add(companyTags.get(i).get(DBquery.tAG_ID));
                            }
                        }
                        else if(module.equals(CMModules.contactTagsRelated)) {
                            ArrayList<HashMap<String,String>> contactTags = DBManager.getInstance(context).getContactTags();
                            for(int i = 0; i < contactTags.size(); i++){
                                totalTagsId.add(contactTags.get(i).get(DBquery.tAG_ID));
                            }
                        }if(module.equals(CMModules.dealTagsRelated)) {
                            ArrayList<HashMap<String,String>> dealTags = DBManager.getInstance(context).getDealTags();
                            for(int i = 0; i < dealTags.size(); i++){
                                totalTagsId.add(dealTags.get(i).get(DBquery.tAG_ID));
                            }
                        }
                        if(module.equals(CMModules.taskTagsRelated)) {
                            ArrayList<HashMap<String,String>> taskTags = DBManager.getInstance(context).getTaskTags();
                            for(int i = 0; i < taskTags.size(); i++){

                                totalTagsId.add(taskTags.get(i).get(DBquery.tAG_ID));
                            }
                        }
                        // Each tag needs tag_id and tag_name. It is inserted into the module's own
                        // tag table and into the general tags table with the module name.
                        for(int i = 0;i < tagsArray.length();i++)
                        {
                            JSONObject object1 = tagsArray.getJSONObject(i);
                            HashMap<String, String> tagsDetails = new HashMap<>();
                            HashMap<String, String> tagRelatedDetails = new HashMap<>();

                            tagRelatedDetails.put(DBquery.tAG_ID, object1.getString(JSONKeys.tag_id));
                            tagRelatedDetails.put(DBquery.tAG_NAME, object1.getString(JSONKeys.tag_name));

                            tagsDetails.put(DBquery.tAG_ID, object1.getString(JSONKeys.tag_id));
                            tagsDetails.put(DBquery.tAG_NAME, object1.getString(JSONKeys.tag_name));

                            // Ids are gathered from every element in the reply, so they mark all
                            // tags the reply still carries.
                            saveTagsId.add(object1.getString(JSONKeys.tag_id));

                            if(module.equals(CMModules.companyTagsRelated)) {
                                DBManager.getInstance(context).insertTagsCompanies(tagRelatedDetails);
                                tagsDetails.put(DBquery.moduleName, CMModules.module_Companies);
                            }
                            else  if(module.equals(CMModules.contactTagsRelated)) {
                                DBManager.getInstance(context).insertTagsContacts(tagRelatedDetails);
                                tagsDetails.put(DBquery.moduleName, CMModules.module_Contacts);
                            }
                            else if(module.equals(CMModules.dealTagsRelated)) {
                                DBManager.getInstance(context).insertTagsDeals(tagRelatedDetails);
                                tagsDetails.put(DBquery.moduleName, CMModules.module_Deals);
                            }
                            else if(module.equals(CMModules.taskTagsRelated)) {
                                DBManager.getInstance(context).insertTagsTasks(tagRelatedDetails);
                                tagsDetails.put(DBquery.moduleName, CMModules.module_Tasks);
                            }
                            // The general tags row is written for every tag, after the
                            // module-specific row.
                            DBManager.getInstance(context).insertTags(tagsDetails);
                        }
                        // Leaves the local ids that are missing from the reply. Example: local [5,
                        // 7, 9] and a reply of [7] give [5, 9].
                        totalTagsId.removeAll(saveTagsId);
                        String tagsId = totalTagsId.toString();
                        // More than one stale id: the list text "[5, 9]" becomes "5,9" and is
                        // split into 5 and 9, each deleted from the module's tag table.
                        if(totalTagsId.size() > 1){
                            String[] eachId = tagsId.replace("[","").replace("]","").replace(", ",",").split(",");
                            for (int j = 0;j < eachId.length;j++){

                                if (module.equals(CMModules.companyTagsRelated))
                                    DBManager.getInstance(context).deleteRecord(eachId[j], DBquery.tagsCompanies,DBquery.tAG_ID);
                                else if (module.equals(CMModules.contactTagsRelated))
                                    DBManager.getInstance(context).deleteRecord(eachId[j], DBquery.tagsContacts,DBquery.tAG_ID);
                                else if (module.equals(CMModules.dealTagsRelated))
                                    DBManager.getInstance(context).deleteRecord(eachId[j], DBquery.tagsDeals,DBquery.tAG_ID);
                                else if (module.equals(CMModules.taskTagsRelated))
                                    DBManager.getInstance(context).deleteRecord(eachId[j], DBquery.tagsTasks,DBquery.tAG_ID);
                            }
                        }
                        else{
                            // Zero or one stale id: the bracket-stripped list text is passed as a
                            // single id, so [5] deletes tag 5.
                            if (module.equals(CMModules.companyTagsRelated))
                                DBManager.getInstance(context).deleteRecord(tagsId.replace("[","").replace("]",""), DBquery.tagsCompanies,DBquery.tAG_ID);
                            else if (module.equals(CMModules.contactTagsRelated))
                                DBManager.getInstance(context).deleteRecord(tagsId.replace("[","").replace("]",""), DBquery.tagsContacts,DBquery.tAG_ID);
                            else if (module.equals(CMModules.dealTagsRelated))
                                DBManager.getInstance(context).deleteRecord(totalTagsId.toString().replace("[","").replace("]",""), DBquery.tagsDeals,DBquery.tAG_ID);
                            else if (module.equals(CMModules.taskTagsRelated))
                                DBManager.getInstance(context).deleteRecord(totalTagsId.toString().replace("[","").replace("]",""), DBquery.tagsTasks,DBquery.tAG_ID);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (module.equals(CMModules.comments)) {
                // Comments for entities: each note is inserted, then the stored notes for its
                // associateid are read back, and stored notes missing from the reply are deleted
                // from the comments table.
                try {
                    // commentsId holds the note ids from the reply; apiId gathers stored note ids,
                    // once per note processed.
                    ArrayList<String> commentsId = new ArrayList<>();
                    ArrayList<String> apiId = new ArrayList<>();
                    // "notes" must be an array; if it is missing, nothing is inserted or deleted.
                    JSONArray commentsArray = response.getJSONArray("notes");
                    for (int j = 0; j < commentsArray.length(); j++) {
                        JSONObject object = commentsArray.getJSONObject(j);
                        ArrayList<String> attachments = new ArrayList<>();
                        HashMap<String, String> detailsMap = new HashMap<>();
                        commentsId.add(object.getString(JSONKeys.noteid));

                        // Starts as the empty string from the empty list, and is replaced below
                        // once attachments have been read.
                        detailsMap.put(DBquery.attachments,attachments.toString().replace("[","").replace("]","").replace(", ",  ","));
                        detailsMap.put(DBquery.noteid, object.getString(JSONKeys.noteid));
                        detailsMap.put(DBquery.notecontent, object.getString(JSONKeys.notecontent));
                        detailsMap.put(DBquery.created_time, object.getString(JSONKeys.created_time));
                        detailsMap.put(DBquery.aSSOTYPE, object.getString(JSONKeys.associatetype));
                        detailsMap.put(DBquery.aSSO_ID, object.getString(JSONKeys.associateid));
                        detailsMap.put(DBquery.modified_time, object.getString(JSONKeys.modified_time));
                        detailsMap.put(DBquery.viewed_time, object.getString(JSONKeys.viewed_time));
                        detailsMap.put(DBquery.ownerid, object.getString(JSONKeys.ownerid));
                        detailsMap.put(DBquery.creator_name, object.getString(JSONKeys.creator_name));
                        detailsMap.put(DBquery.modified_by, object.getString(JSONKeys.modified_by));
                        detailsMap.put(DBquery.sync,"true");
                        detailsMap.put(DBquery.add,"new");

                        // Attachment entries are read with database column names as JSON keys. The
                        // joined ids use the same "a,b" format as feed attachments.
                        if(object.has(JSONKeys.attachments)){
                            JSONArray attachmentsArray = object.getJSONArray(JSONKeys.attachments);
                            for(int k = 0;k < attachmentsArray.length();k++){
                                JSONObject attachObject = attachmentsArray.getJSONObject(k);
                                HashMap<String,String> attachMap  = new HashMap<>();
                                attachMap.put(DBquery.fileid, attachObject.getString(DBquery.fileid));
                                attachMap.put(DBquery.fileextension, attachObject.getString(DBquery.fileextension));
                                attachMap.put(DBquery.filename, attachObject.getString(DBquery.filename));
                                attachments.add(attachObject.getString(DBquery.fileid));

                                DBManager.getInstance(context).insertAttachments(attachMap);
                            }
                            detailsMap.put(DBquery.attachments,attachments.toString().replace("[","").replace("]","").replace(", ",  ","));
                        }
                        else {
                            // With no attachments key the column is null, unlike the empty string
                            // that a present but empty array gives.
                            detailsMap.put(DBquery.attachments,null);
                        }
                        DBManager.getInstance(context).insertComments(detailsMap);
                        // Read back after the insert, so the note just written is included. The
                        // association id is read from the JSON under the DBquery.aSSO_ID name.
                        ArrayList<HashMap<String, String>> commentsDetails = DBManager.getInstance(context).getCommentsDetails(object.getString(DBquery.aSSO_ID));
                        for(int l = 0; l < commentsDetails.size(); l++){
                            apiId.add(commentsDetails.get(l).get(DBquery.noteid));
                        }
                    }
                    // removeAll drops every copy of each reply id. Example: stored n1, n2 and n3
                    // for one entity, with a reply of n1 and n2, collects n1, n2, n3 twice and
                    // leaves [n3, n3], so the branch below deletes n3 twice.
                    apiId.removeAll(commentsId);
                    String id = apiId.toString();
                    // The split path and the single-id path work as in the related-tags branch.
                    if(apiId.size() > 1) {
                        String[] eachApiId = id.replace("[", "").replace("]", "").replace(", ", ",").split(",");
                        for (int k = 0; k < eachApiId.length; k++) {
                            DBManager.getInstance(context).deleteRecord(eachApiId[k], DBquery.table_comments, DBquery.noteid);
                        }
                    }
                    else{
                        DBManager.getInstance(context).deleteRecord(id.replace("[","").replace("]",""), DBquery.table_comments, DBquery.noteid);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (module.equals("statusComments")) {
                // Status comments are inserted with their attachments as in the comments branch,
                // but nothing is deleted and no analytics event is logged. The module name here is
                // a literal string, not a CMModules constant.
                try {
                    JSONArray commentsArray = response.getJSONArray("notes");
                    for (int j = 0; j < commentsArray.length(); j++) {
                        JSONObject object = commentsArray.getJSONObject(j);
                        ArrayList<String> attachments = new ArrayList<>();
                        HashMap<String, String> detailsMap = new HashMap<>();
                        detailsMap.put(DBquery.noteid, object.getString(JSONKeys.noteid));
                        detailsMap.put(DBquery.notecontent, object.getString(JSONKeys.notecontent));
                        detailsMap.put(DBquery.created_time, object.getString(JSONKeys.created_time));
                        detailsMap.put(DBquery.aSSOTYPE, object.getString(JSONKeys.associatetype));
                        detailsMap.put(DBquery.aSSO_ID, object.getString(JSONKeys.associateid));
                        detailsMap.put(DBquery.modified_time, object.getString(JSONKeys.modified_time));
                        detailsMap.put(DBquery.viewed_time, object.getString(JSONKeys.viewed_time));
                        detailsMap.put(DBquery.ownerid, object.getString(JSONKeys.ownerid));
                        detailsMap.put(DBquery.creator_name, object.getString(JSONKeys.creator_name));
                        detailsMap.put(DBquery.modified_by, object.getString(JSONKeys.modified_by));
                        detailsMap.put(DBquery.sync,"true");
                        detailsMap.put(DBquery.add,"new");

                        if(object.has(JSONKeys.attachments)){
                            JSONArray attachmentsArray = object.getJSONArray(JSONKeys.attachments);
                            for(int k = 0;k < attachmentsArray.length();k++){
                                JSONObject attachObject = attachmentsArray.getJSONObject(k);
                                HashMap<String,String> attachMap  = new HashMap<>();
                                attachMap.put(DBquery.fileid, attachObject.getString(DBquery.fileid));
                                attachMap.put(DBquery.fileextension, attachObject.getString(DBquery.fileextension));
                                attachMap.put(DBquery.filename, attachObject.getString(DBquery.filename));
                                attachments.add(attachObject.getString(DBquery.fileid));

                                DBManager.getInstance(context).insertAttachments(attachMap);
                            }
                            detailsMap.put(DBquery.attachments,attachments.toString().replace("[","").replace("]","").replace(", ",  ","));
                        }
                        else {
                            detailsMap.put(DBquery.attachments,null);
                        }

                        DBManager.getInstance(context).insertComments(detailsMap);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (module.equals(CMModules.orgUsers)) {
                // Organisation users: all thirteen fields are required and stored under their JSON
                // key names. Users missing from the reply are not removed.
                try {
                    ZAnalyticsEvents.addEvent("USERS_LIST_FETCH","FETCH", JanalEvents.getHashmap("USERS_LIST_FETCH","Fetching user list"));

                    JSONArray jsonArray = response.getJSONArray("users");
                    for(int j = 0;j < jsonArray.length();j++) {
                        JSONObject listObject = jsonArray.getJSONObject(j);
                        HashMap<String, String> userDetails = new HashMap<>();
                        userDetails.put(JSONKeys.middlename,listObject.getString(JSONKeys.middlename));
                        userDetails.put(JSONKeys.status, listObject.getString(JSONKeys.status));
                        userDetails.put(JSONKeys.roleid, listObject.getString(JSONKeys.roleid));
                        userDetails.put(JSONKeys.profilename, listObject.getString(JSONKeys.profilename));
                        userDetails.put(JSONKeys.userid, listObject.getString(JSONKeys.userid));
                        userDetails.put(JSONKeys.lastname, listObject.getString(JSONKeys.lastname));
                        userDetails.put(JSONKeys.profileid, listObject.getString(JSONKeys.profileid));
                        userDetails.put(JSONKeys.emailid, listObject.getString(JSONKeys.emailid));
                        userDetails.put(JSONKeys.zuid,listObject.getString(JSONKeys.zuid));
                        userDetails.put(JSONKeys.rolename, listObject.getString(JSONKeys.rolename));
                        userDetails.put(JSONKeys.firstName, listObject.getString(JSONKeys.firstName));
                        userDetails.put(JSONKeys.reportsto, listObject.getString(JSONKeys.reportsto));
                        userDetails.put(JSONKeys.fullname, listObject.getString(JSONKeys.fullname));

                        // Users are inserted one at a time, so a failure leaves the earlier users
                        // stored.
                        DBManager.getInstance(context).insert_orgusers(userDetails);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (module.equals(CMModules.orgRoles)) {
                // Roles: every field is optional and stored as null when absent, so a role element
                // does not fail on a missing key. No analytics event is logged.
                try {
                    JSONArray rolesArray = response.getJSONArray("roles");
                    for(int j = 0;j < rolesArray.length();j++) {
                        JSONObject listObject = rolesArray.getJSONObject(j);
                        HashMap<String, String> rolesDetails = new HashMap<>();

                        if(listObject.has(JSONKeys.reportstoname))
                            rolesDetails.put(JSONKeys.reportstoname,listObject.getString(JSONKeys.reportstoname));
                        else
                            rolesDetails.put(JSONKeys.reportstoname,null);

                        if(listObject.has(JSONKeys.reportstoid))
                            rolesDetails.put(JSONKeys.reportstoid,listObject.getString(JSONKeys.reportstoid));
                        else
                            rolesDetails.put(JSONKeys.reportstoid,null);

                        if(listObject.has(JSONKeys.roleid))
                            rolesDetails.put(JSONKeys.roleid, listObject.getString(JSONKeys.roleid));
                        else
                            rolesDetails.put(JSONKeys.roleid,null);

                        if(listObject.has(JSONKeys.rolename))
                            rolesDetails.put(JSONKeys.rolename, listObject.getString(JSONKeys.rolename));
                        else
                            rolesDetails.put(JSONKeys.rolename,null);

                        if(listObject.has(JSONKeys.ispeerdatashare))
                            rolesDetails.put(JSONKeys.ispeerdatashare,listObject.getString(JSONKeys.ispeerdatashare));
                        else
                            rolesDetails.put(JSONKeys.ispeerdatashare,null);

                        if(listObject.has(JSONKeys.roleDescription))
                            rolesDetails.put(JSONKeys.roleDescription,listObject.getString(JSONKeys.roleDescription));
                        else
                            rolesDetails.put(JSONKeys.roleDescription,null);

                        // Every role is inserted with all six keys present in the map, including
                        // the null ones.
                        DBManager.getInstance(context).insert_orgroles(rolesDetails);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (module.equals(CMModules.notifications)) {
                // Notifications: the paging key goes to SharedPref rather than the database, and
                // each item is inserted or updated by its feed fdk.
                try {
                    ZAnalyticsEvents.addEvent("NOTIFICATION_LIST_FETCH","FETCH", JanalEvents.getHashmap("NOTIFICATION_LIST_FETCH","Fetching notifications"));

                    // The chain response.result.NotificationList is required. If a level is
                    // missing, the failure is printed and nothing is stored.
                    JSONObject notificationObject = response.getJSONObject("response").getJSONObject("result").getJSONObject("NotificationList");
                    if (notificationObject.has("morekey")) {
                        // When the key is absent, saveNotificationMoreKey is not called, and any
                        // key already stored is left as it was.
                        SharedPref.saveNotificationMoreKey(context, notificationObject.getString("morekey"));
                    }
                    JSONArray notificationArray = notificationObject.getJSONArray("ntfnlist");
                    for (int i = 0; i < notificationArray.length(); i++) {
                        JSONObject jobjectNot = notificationArray.getJSONObject(i);
                        HashMap<String, String> notificationDetails = new HashMap<>();
                        // displayinfo, feedtype, type, feedfdk, time and info.istr are required;
                        // the fdk column takes the feedfdk value.
                        notificationDetails.put(JSONKeys.ap_displayinfo, jobjectNot.getString(JSONKeys.ap_displayinfo));
                        notificationDetails.put(DBquery.feedtype, jobjectNot.getString(JSONKeys.feedtype));
                        notificationDetails.put(JSONKeys.type, jobjectNot.getString(JSONKeys.type));
                        notificationDetails.put(JSONKeys.fdk, jobjectNot.getString(JSONKeys.feedfdk));
                        notificationDetails.put(JSONKeys.time,jobjectNot.getString(JSONKeys.time));
                        notificationDetails.put(JSONKeys.istr,jobjectNot.getJSONObject("info").getString(JSONKeys.istr));
                        notificationDetails.put(JSONKeys.job_doer,(jobjectNot.getJSONObject("info").getJSONArray("iprops").getJSONObject(0)).getString(JSONKeys.job_doer));
                        // isNew defaults to the string "false" when absent.
                        if(jobjectNot.has("isNew"))
                            notificationDetails.put(JSONKeys.isNew, jobjectNot.getString(JSONKeys.isNew));
                        else
                            notificationDetails.put(JSONKeys.isNew, "false");
                        // info.iprops[0] is read twice, once for the job doer and once for
                        // props.ZUID; both must exist.
                        JSONObject zuidObject = (jobjectNot.getJSONObject("info").getJSONArray("iprops").getJSONObject(0));
                        notificationDetails.put(JSONKeys.zuid,zuidObject.getJSONObject("props").getString("ZUID"));

                        // Stored notifications are re-read for each item, as with feeds, so a
                        // feedfdk repeated in one reply is inserted once and then updated.
                        ArrayList<HashMap<String, String>> currentList = DBManager.getInstance(context).getNotifications();
                        if (!currentList.isEmpty()) {
                            boolean isAlreadyPresent = false;
                            for (int j = 0; j < currentList.size(); j++) {
                                String fdk = currentList.get(j).get(JSONKeys.fdk);
                                if (fdk.equals(jobjectNot.getString(JSONKeys.feedfdk))) {
                                    isAlreadyPresent = true;
                                    break;
                                }
                            }
                            if (isAlreadyPresent) {
                                DBManager.getInstance(context).updateNotifications(notificationDetails);
                            } else {
                                DBManager.getInstance(context).insert_notifications(notificationDetails);
                            }
                        }
                        else
                                DBManager.getInstance(context).insert_notifications(notificationDetails);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
