/*
 * Deletes CRM records on the server and then clears them and their dependents from the local
 * database. A caller builds a DeleteRequest with one of four constructors, for a single item, a
 * comma-separated bulk set or a status, may turn off UI feedback with setFreshDelete, and then
 * calls delete. delete picks an endpoint from moduleName and subscribes to the response. Only when
 * the response text contains "success" does it start the PerformDeleteDB task, which reads the
 * same fields to remove rows in the background. Toasts, error dialogs and ApiListener callbacks
 * reach the context only when it is both an ApiListener and an Activity.
 */
package com.zoho.cm.Requests;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMRetrofit.ApiListener;
import com.zoho.cm.CMRetrofit.GetObservables;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.R;
import com.zoho.zanalytics.ZAnalyticsEvents;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds one delete's parameters. Which fields are set depends on the constructor used, and both
 * delete and PerformDeleteDB read them according to moduleName.
 */
public class DeleteRequest {

    /**
     * Endpoint chosen by the last delete call. When moduleName matches no branch, it keeps its
     * earlier value, which is the empty string on a first call.
     */
    String url = "";
    Context context;
    /**
     * Feed key, set only by the three-argument constructor and read only for "Status" deletes,
     * both in the request URL and in the local feed removal.
     */
    String fdk;
    String moduleName;
    /**
     * When true, the outcome is shown to the user and reported to the ApiListener. When false,
     * both are skipped, but the local database cleanup still runs after a server success.
     */
    boolean freshDelete = true;
    /**
     * Comma-separated ids for the bulk modules. They are sent unchanged as entityids and split on
     * commas in PerformDeleteDB, so "11,12" clears two records locally.
     */
    String deleteIdsString;
    String resulttype;
    String itemID;
    String itemType;
    String tableName;
    /**
     * Callback fired in onPostExecute once a "Notes" delete has finished locally; it stays null
     * with the other constructors.
     */
    CMInterfaces.deletedEntity deletedEntity;

    /**
     * Status form: only fdk identifies the target, so itemID and deleteIdsString stay null.
     */
    public DeleteRequest(Context context, String fdk, String moduleName) {
        this.context = context;
        this.fdk = fdk;
        this.moduleName = moduleName;
    }

    /**
     * Bulk form: sets the id list that the bulk branches of delete and PerformDeleteDB read,
     * leaving itemID null.
     */
    public DeleteRequest(Context context, String moduleName, String deleteIdsString, String resulttype) {
        this.context = context;
        this.moduleName = moduleName;
        this.deleteIdsString = deleteIdsString;
        this.resulttype = resulttype;
    }

    /**
     * Single-item form for companies, contacts, deals, tasks and notes. itemID goes into the URL
     * and also drives the local cleanup.
     */
    public DeleteRequest(Context context, String tableName, String itemID, String itemType, String moduleName) {
        this.context = context;
        this.itemID = itemID;
        this.itemType = itemType;
        this.tableName = tableName;
        this.moduleName = moduleName;
    }

    /**
     * Same as the single-item form, plus the completion callback used for notes.
     */
    public DeleteRequest(Context context, String tableName, String itemID, String itemType, String moduleName, CMInterfaces.deletedEntity deletedEntity) {
        this.context = context;
        this.itemID = itemID;
        this.itemType = itemType;
        this.tableName = tableName;
        this.moduleName = moduleName;
        this.deletedEntity = deletedEntity;
    }

    /**
     * The flag is read when the response arrives, not when delete is called.
     */
    public void setFreshDelete(boolean freshDelete){
        this.freshDelete = freshDelete;
    }

    /**
     * Resolves all ten endpoint strings up front. The if-chain below then appends the query for
     * the matching module and sends a single request.
     */
    public void delete() {
        String deleteCompanyApi = CMApiUtil.getCMUrl(R.string.delete_company, context);
        String deleteDealApi = CMApiUtil.getCMUrl(R.string.delete_deal, context);
        String deleteContactApi = CMApiUtil.getCMUrl(R.string.delete_contact, context);
        String deleteTaskApi = CMApiUtil.getCMUrl(R.string.delete_task, context);
        String deleteNotesApi = CMApiUtil.getCMUrl(R.string.delete_notes, context);
        String deleteCompaniesApi = CMApiUtil.getCMUrl(R.string.delete_companies, context);
        String deleteContactsApi = CMApiUtil.getCMUrl(R.string.delete_contacts, context);
        String deleteDealsApi = CMApiUtil.getCMUrl(R.string.delete_deals, context);
        String deleteTasksApi = CMApiUtil.getCMUrl(R.string.delete_tasks, context);
        String deleteStatusApi = CMApiUtil.getCMUrl(R.string.delete_status, context);

        // Single-item modules append the record id as id, while the bulk modules append the whole
        // comma-separated list as entityids.
        if (moduleName.equals(CMModules.module_Companies)) {
            url = deleteCompanyApi + "&id=" + itemID;
        } else if (moduleName.equals(CMModules.module_Contacts)) {
            url = deleteContactApi + "&id=" + itemID;
        } else if (moduleName.equals(CMModules.module_Deals)) {
            url = deleteDealApi + "&id=" + itemID;
        } else if (moduleName.equals(CMModules.module_Tasks)) {
            url = deleteTaskApi + "&id=" + itemID;
        } else if (moduleName.equals("Notes")) {
            url = deleteNotesApi + "&id=" + itemID;
        } else if (moduleName.equals("Status")) {
            // Status deletes are addressed by the stored view key plus fdk; itemID plays no part.
            url = deleteStatusApi + "&viewkey=" + DBManager.getInstance(context).getViewKey() + "&fdk=" + fdk;
        } else if (moduleName.equals(CMModules.bulkCompanies)) {
            url = deleteCompaniesApi + "&entityids=" + deleteIdsString;
        } else if (moduleName.equals(CMModules.bulkContacts)) {
            url = deleteContactsApi + "&entityids=" + deleteIdsString;
        } else if (moduleName.equals(CMModules.bulkDeals)) {
            url = deleteDealsApi + "&entityids=" + deleteIdsString;
        } else if (moduleName.equals(CMModules.bulkTasks)) {
            url = deleteTasksApi + "&entityids=" + deleteIdsString;
        }
        // onSubscribe and onComplete do nothing, so onNext and onError carry every outcome of the
        // request.
        GetObservables.getResponse(url, context).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String s) {
                try {
                    // Parsing happens before the success check. A reply that is not a JSON object
                    // therefore throws, lands in the catch below and ends with no toast, dialog or
                    // local cleanup.
                    final JSONObject object = new JSONObject(s);
                    // Success is a plain substring test on the raw text, so any reply containing
                    // "success" anywhere counts, whatever its JSON structure.
                    if (s.contains("success")) {
                        // Local rows are removed only after the server confirms. The task runs in
                        // the background and is started whatever freshDelete is.
                        new PerformDeleteDB().execute();
                        if (freshDelete){
                            // Both checks are needed, because runOnUiThread needs an Activity and
                            // the callback needs an ApiListener. With any other context the
                            // success is silent.
                            if (context instanceof ApiListener && context instanceof Activity) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, R.string.delete_success, Toast.LENGTH_LONG).show();
                                        ((ApiListener) context).onSuccess(Keywords.deleteEntity);
                                    }
                                });
                            }
                        }
                    } else {
                        String error;
                        // An "error" reply is expected to hold an object under "nodata" whose
                        // "error" string is shown. If "nodata" is absent, getJSONObject throws,
                        // the catch takes over and no dialog appears.
                        if (s.contains("error")) {
                            JSONObject errorObj = object.getJSONObject("nodata");
                            error = errorObj.optString("error");
                        } else {
                            // Replies that contain neither word fall back to the generic retry
                            // message.
                            error = context.getString(R.string.try_again_message);
                        }
                        if (freshDelete){
                            if (context instanceof ApiListener && context instanceof Activity) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The listener hears of the failure only when the user
                                        // dismisses the dialog, and it receives null rather than
                                        // the message.
                                        Utils.showErrorDialog(context, context.getString(R.string.generic_error), error, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ((ApiListener) context).onError(null);
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse failures and failed JSON lookups end here with only a stack trace, and
                    // the caller gets no callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport failures take the same dialog path as server errors, always with the
                // generic retry message. The local database is left untouched.
                if (freshDelete) {
                    if (context instanceof ApiListener) {
                        if (context instanceof Activity) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showErrorDialog(context, context.getString(R.string.generic_error), context.getString(R.string.try_again_message), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((ApiListener) context).onError(null);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Removes the deleted records and their dependents from the local database off the main
     * thread. It reads moduleName, itemID, deleteIdsString and fdk from the enclosing request, and
     * returns null on every path.
     */
    class PerformDeleteDB extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Bulk modules loop over each id; every other moduleName takes the single-item branch
            // below.
            if (moduleName.equals(CMModules.bulkCompanies) || moduleName.equals(CMModules.bulkContacts) || moduleName.equals(CMModules.bulkDeals)
                    || moduleName.equals(CMModules.bulkTasks)) {
                String[] ids = deleteIdsString.split(",");
                for (int i = 0; i < ids.length; i++) {
                    // For each id, the deleted-items entry is cleared first, then the module row,
                    // then its feed rows and the related contacts, deals and tasks. One analytics
                    // event is logged per id, so deleting 3 companies logs BULK_DELETE_COMPANIES
                    // three times.
                    DBManager.getInstance(context).deleteRecord(ids[i], DBquery.table_deletedItems, DBquery.deletedItemID);

                    if (moduleName.equals(CMModules.bulkCompanies)) {
                        DBManager.getInstance(context).deleteRecord(ids[i], DBquery.tABLE_COMPANIES, DBquery.cOMPANY_ID);
                        ZAnalyticsEvents.addEvent("BULK_DELETE_COMPANIES", "DELETE", JanalEvents.getHashmap("BULK_DELETE_COMPANIES", "Bulk deleting companies"));
                    } else if (moduleName.equals(CMModules.bulkContacts)) {
                        DBManager.getInstance(context).deleteRecord(ids[i], DBquery.tABLE_CONTACTS, DBquery.cONTACT_ID);
                        ZAnalyticsEvents.addEvent("BULK_DELETE_CONTACTS", "DELETE", JanalEvents.getHashmap("BULK_DELETE_CONTACTS", "Bulk deleting contacts"));
                    } else if (moduleName.equals(CMModules.bulkDeals)) {
                        DBManager.getInstance(context).deleteEntity(ids[i], DBquery.tABLE_DEALS, DBquery.dEAL_ID);
                        ZAnalyticsEvents.addEvent("BULK_DELETE_DEALS", "DELETE", JanalEvents.getHashmap("BULK_DELETE_DEALS", "Bulk deleting deals"));
                    } else if (moduleName.equals(CMModules.bulkTasks)) {
                        DBManager.getInstance(context).deleteEntity(ids[i], DBquery.tABLE_TASKS, DBquery.tASK_ID);
                        ZAnalyticsEvents.addEvent("BULK_DELETE_TASKS", "DELETE", JanalEvents.getHashmap("BULK_DELETE_TASKS", "Bulk deleting tasks"));
                    }
                    // Feed rows are deleted only when a feed lookup for the id returns something.
                    if (!DBManager.getInstance(context).getIndividualFeedDetailsByID(ids[i]).isEmpty()) {
                        DBManager.getInstance(context).deleteEntity(ids[i], DBquery.table_feeds, JSONKeys.ap_entityid);
                    }
                    if (!DBManager.getInstance(context).getRelatedContactsDetails(ids[i]).isEmpty()) {
                        // The related list is fetched again for the size and again on every pass.
                        // Counting down from the last index keeps get(j) in range whether or not
                        // each deletion shrinks the re-queried list. With 3 related contacts, j
                        // runs 2, 1, 0, against lists of 3, 2 and 1 entries if each pass removes
                        // one.
                        for (int j = DBManager.getInstance(context).getRelatedContactsDetails(ids[i]).size() - 1; j >= 0; j--) {
                            // Each related row is a map keyed by its id column. Its feed rows are
                            // removed too, mirroring the cleanup of the main record.
                            HashMap<String, String> object = (HashMap<String, String>) DBManager.getInstance(context).getRelatedContactsDetails(ids[i]).get(j);
                            DBManager.getInstance(context).deleteRecord(object.get(DBquery.cONTACT_ID), DBquery.tABLE_CONTACTS, DBquery.cONTACT_ID);
                            if (!DBManager.getInstance(context).getIndividualFeedDetailsByID(object.get(DBquery.cONTACT_ID)).isEmpty()) {
                                DBManager.getInstance(context).deleteRecord(object.get(DBquery.cONTACT_ID), DBquery.table_feeds, JSONKeys.ap_entityid);
                            }
                        }
                    }
                    if (!DBManager.getInstance(context).getRelatedDealsDetails(ids[i]).isEmpty()) {
                        for (int j = DBManager.getInstance(context).getRelatedDealsDetails(ids[i]).size() - 1; j >= 0; j--) {
                            HashMap<String, String> object = (HashMap<String, String>) DBManager.getInstance(context).getRelatedDealsDetails(ids[i]).get(j);
                            DBManager.getInstance(context).deleteEntity(object.get(DBquery.dEAL_ID), DBquery.tABLE_DEALS, DBquery.dEAL_ID);
                            if (!DBManager.getInstance(context).getIndividualFeedDetailsByID(object.get(DBquery.dEAL_ID)).isEmpty()) {
                                DBManager.getInstance(context).deleteEntity(object.get(DBquery.dEAL_ID), DBquery.table_feeds, JSONKeys.ap_entityid);
                            }
                        }
                    }
                    if (!DBManager.getInstance(context).getRelatedTasksDetails(ids[i]).isEmpty()) {
                        for (int j = DBManager.getInstance(context).getRelatedTasksDetails(ids[i]).size() - 1; j >= 0; j--) {
                            HashMap<String, String> object = (HashMap<String, String>) DBManager.getInstance(context).getRelatedTasksDetails(ids[i]).get(j);
                            DBManager.getInstance(context).deleteEntity(object.get(DBquery.tASK_ID), DBquery.tABLE_TASKS, DBquery.tASK_ID);
                            if (!DBManager.getInstance(context).getIndividualFeedDetailsByID(object.get(DBquery.tASK_ID)).isEmpty()) {
                                DBManager.getInstance(context).deleteEntity(object.get(DBquery.tASK_ID), DBquery.table_feeds, JSONKeys.ap_entityid);
                            }
                        }
                    }

                }

            } else {
                // Runs for every single-item module, before the module-specific delete.
                DBManager.getInstance(context).deleteEntity(itemID, DBquery.table_deletedItems, DBquery.deletedItemID);
                if (moduleName.equals(CMModules.module_Companies)) {
                    ZAnalyticsEvents.addEvent("DELETE_COMPANY", "DELETE", JanalEvents.getHashmap("DELETE_COMPANY", "Deleting company"));
                    DBManager.getInstance(context).deleteEntity(itemID, DBquery.tABLE_COMPANIES, DBquery.cOMPANY_ID);
                } else if (moduleName.equals(CMModules.module_Contacts)) {
                    ZAnalyticsEvents.addEvent("DELETE_CONTACT", "DELETE", JanalEvents.getHashmap("DELETE_CONTACT", "Deleting contact"));
                    DBManager.getInstance(context).deleteRecord(itemID, DBquery.tABLE_CONTACTS, DBquery.cONTACT_ID);
                } else if (moduleName.equals(CMModules.module_Deals)) {
                    ZAnalyticsEvents.addEvent("DELETE_DEAL", "DELETE", JanalEvents.getHashmap("DELETE_DEAL", "Deleting deal"));
                    DBManager.getInstance(context).deleteEntity(itemID, DBquery.tABLE_DEALS, DBquery.dEAL_ID);
                } else if (moduleName.equals(CMModules.module_Tasks)) {
                    ZAnalyticsEvents.addEvent("DELETE_TASK", "DELETE", JanalEvents.getHashmap("DELETE_TASK", "Deleting task"));
                    DBManager.getInstance(context).deleteEntity(itemID, DBquery.tABLE_TASKS, DBquery.tASK_ID);
                } else if (moduleName.equals("Notes")) {
                    ZAnalyticsEvents.addEvent("DELETE_NOTE", "DELETE", JanalEvents.getHashmap("DELETE_NOTE", "Deleting note"));
                    // Notes are removed from the comments table by note id, then get the same feed
                    // and related-record cleanup as the other modules.
                    DBManager.getInstance(context).deleteEntity(itemID, DBquery.table_comments, DBquery.noteid);
                } else if (moduleName.equals("Status")) {
                    // A status has no module row or related rows: only its feed row, by fdk.
                    ZAnalyticsEvents.addEvent("DELETE_STATUS", "DELETE", JanalEvents.getHashmap("DELETE_STATUS", "Deleting status"));
                    DBManager.getInstance(context).deleteFeed(fdk);
                    return null;
                }
                // Every non-Status single-item delete continues here, including a moduleName that
                // matched no branch. Feed and related rows for itemID are therefore cleared even
                // when no module row was deleted.
                if (!DBManager.getInstance(context).getIndividualFeedDetailsByID(itemID).isEmpty()) {
                    DBManager.getInstance(context).deleteEntity(itemID, DBquery.table_feeds, JSONKeys.ap_entityid);
                }
                // Same countdown as in the bulk loop, applied to the single itemID.
                if (!DBManager.getInstance(context).getRelatedContactsDetails(itemID).isEmpty()) {
                    for (int j = DBManager.getInstance(context).getRelatedContactsDetails(itemID).size() - 1; j >= 0; j--) {
                        HashMap<String, String> object = (HashMap<String, String>) DBManager.getInstance(context).getRelatedContactsDetails(itemID).get(j);
                        DBManager.getInstance(context).deleteRecord(object.get(DBquery.cONTACT_ID), DBquery.tABLE_CONTACTS, DBquery.cONTACT_ID);
                        if (!DBManager.getInstance(context).getIndividualFeedDetailsByID(object.get(DBquery.cONTACT_ID)).isEmpty()) {
                            DBManager.getInstance(context).deleteRecord(object.get(DBquery.cONTACT_ID), DBquery.table_feeds, JSONKeys.ap_entityid);
                        }
                    }
                }
                if (!DBManager.getInstance(context).getRelatedDealsDetails(itemID).isEmpty()) {
                    for (int j = DBManager.getInstance(context).getRelatedDealsDetails(itemID).size() - 1; j >= 0; j--) {
                        HashMap<String, String> object = (HashMap<String, String>) DBManager.getInstance(context).getRelatedDealsDetails(itemID).get(j);
                        DBManager.getInstance(context).deleteEntity(object.get(DBquery.dEAL_ID), DBquery.tABLE_DEALS, DBquery.dEAL_ID);
                        if (!DBManager.getInstance(context).getIndividualFeedDetailsByID(object.get(DBquery.dEAL_ID)).isEmpty()) {
                            DBManager.getInstance(context).deleteEntity(object.get(DBquery.dEAL_ID), DBquery.table_feeds, JSONKeys.ap_entityid);
                        }
                    }
                }
                if (!DBManager.getInstance(context).getRelatedTasksDetails(itemID).isEmpty()) {
                    for (int j = DBManager.getInstance(context).getRelatedTasksDetails(itemID).size() - 1; j >= 0; j--) {
                        HashMap<String, String> object = (HashMap<String, String>) DBManager.getInstance(context).getRelatedTasksDetails(itemID).get(j);
                        DBManager.getInstance(context).deleteEntity(object.get(DBquery.tASK_ID), DBquery.tABLE_TASKS, DBquery.tASK_ID);
                        if (!DBManager.getInstance(context).getIndividualFeedDetailsByID(object.get(DBquery.tASK_ID)).isEmpty()) {
                            DBManager.getInstance(context).deleteEntity(object.get(DBquery.tASK_ID), DBquery.table_feeds, JSONKeys.ap_entityid);
                        }
                    }
                }
            }
            // No result is produced; onPostExecute works from the fields, not from its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread after doInBackground returns, including after the early
            // return for Status. Only Notes deletes notify the callback.
            super.onPostExecute(s);
            // The callback is only set by the constructor that takes one
            if (moduleName.equals("Notes") && deletedEntity != null) {
                deletedEntity.deletedEntity();
            }
        }
    }
}
