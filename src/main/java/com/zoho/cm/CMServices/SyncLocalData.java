/*
 * Pushes locally pending changes for companies, contacts, deals and tasks to the server in three
 * passes run in a fixed order: inserts, then edits, then deletions. Pending inserts are handed to
 * InsertDataServer per module, each pending edit triggers a detail fetch by id through
 * SendRequest, and pending deletions are merged into one comma-separated bulk DeleteRequest per
 * module. Each step reads its queue from the DBManager singleton at call time, so a module whose
 * queue is empty is skipped and sends no request.
 */
package com.zoho.cm.CMServices;

import android.content.Context;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMGeneral.InsertDataServer;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.cm.Requests.DeleteRequest;
import com.zoho.cm.Requests.SendRequest;

import java.util.ArrayList;
import java.util.HashMap;

//check unsynced lists and sync them with the server
public class SyncLocalData {
    Context context;

    public SyncLocalData(Context context) {
        this.context = context;
    }

    /**
     * All syncing starts from this one call; within each pass the four module blocks differ only
     * in the query, module constant, id column and URL resource they use.
     */
    public void syncLocal() {
        //For insert scenario
        if (DBManager.getInstance(context).getUnSyncedCompanyDetails("adding").size() != 0) {
            // The local-sync preference is set before the upload starts, and only when that module
            // has rows in the adding state; a call with no pending inserts leaves the preference
            // unchanged.
            SharedPref.addLocalSync(context, true);
            InsertDataServer insertDataServer = new InsertDataServer(context, CMModules.module_Companies);
            // InsertDataServer receives only the context and the module, so the list fetched in
            // the check above is used here just for its size.
            insertDataServer.insert();
        }
        if (DBManager.getInstance(context).getUnSyncedContactDetails("adding").size() != 0) {
            SharedPref.addLocalSync(context, true);
            InsertDataServer insertDataServer = new InsertDataServer(context, CMModules.module_Contacts);
            insertDataServer.insert();
        }
        // Deals and tasks repeat the same insert step with their own queries and module constants.
        if (DBManager.getInstance(context).getUnsyncedDealDetails("adding").size() != 0) {
            SharedPref.addLocalSync(context, true);
            InsertDataServer insertDataServer = new InsertDataServer(context, CMModules.module_Deals);
            insertDataServer.insert();
        }
        if (DBManager.getInstance(context).getUnsyncedTaskDetails("adding").size() != 0) {
            SharedPref.addLocalSync(context, true);
            InsertDataServer insertDataServer = new InsertDataServer(context, CMModules.module_Tasks);
            insertDataServer.insert();
        }
        //For editing scenario
        if (DBManager.getInstance(context).getUnSyncedCompanyDetails("editing").size() != 0) {
            // The editing queue is queried twice, once for the size test and again here, so the
            // loop works on the second read.
            ArrayList<HashMap<String, String>> arrayList = DBManager.getInstance(context).getUnSyncedCompanyDetails("editing");
            for (int i = 0; i < arrayList.size(); i++) {
                HashMap<String, String> hashmap = arrayList.get(i);
                // For each edited company a detail fetch including tags is sent for its server id,
                // passing the update and last-modified keys for that module; the editing rows are
                // not removed in this method.
                SendRequest.sendRequest(context, CMApiUtil.getCMUrl(R.string.get_companies, context) + "&id=" + hashmap.get(DBquery.cOMPANY_ID) + "&fetchtype=detail&isfetchtags=true", CMModules.updateCompanies, CMModules.lastmodifiedCompanies);
            }
        }
        // Contacts, deals and tasks repeat the same fetch-by-id step, each keyed by its own id
        // column and URL resource.
        if (DBManager.getInstance(context).getUnSyncedContactDetails("editing").size() != 0) {
            ArrayList<HashMap<String, String>> arrayList = DBManager.getInstance(context).getUnSyncedContactDetails("editing");
            for (int i = 0; i < arrayList.size(); i++) {
                HashMap<String, String> hashmap = arrayList.get(i);
                SendRequest.sendRequest(context, CMApiUtil.getCMUrl(R.string.get_contacts, context) + "&id=" + hashmap.get(DBquery.cONTACT_ID) + "&fetchtype=detail&isfetchtags=true", CMModules.updateContacts, CMModules.lastmodifiedContacts);
            }
        }
        if (DBManager.getInstance(context).getUnsyncedDealDetails("editing").size() != 0) {
            ArrayList<HashMap<String, String>> arrayList = DBManager.getInstance(context).getUnsyncedDealDetails("editing");
            for (int i = 0; i < arrayList.size(); i++) {
                HashMap<String, String> hashmap = arrayList.get(i);
                SendRequest.sendRequest(context, CMApiUtil.getCMUrl(R.string.get_deals, context) + "&id=" + hashmap.get(DBquery.dEAL_ID) + "&fetchtype=detail&isfetchtags=true", CMModules.updateDeals, CMModules.lastmodifiedDeals);
            }
        }
        if (DBManager.getInstance(context).getUnsyncedTaskDetails("editing").size() != 0) {
            ArrayList<HashMap<String, String>> arrayList = DBManager.getInstance(context).getUnsyncedTaskDetails("editing");
            for (int i = 0; i < arrayList.size(); i++) {
                HashMap<String, String> hashmap = arrayList.get(i);
                SendRequest.sendRequest(context, CMApiUtil.getCMUrl(R.string.get_tasks, context) + "&id=" + hashmap.get(DBquery.tASK_ID) + "&fetchtype=detail&isfetchtags=true", CMModules.updateTasks, CMModules.lastmodifiedTasks);
            }
        }
        //For deleting scenario

        if (DBManager.getInstance(context).getDeletedList(CMModules.module_Companies).size() != 0) {
            ArrayList<String> deletedIds = new ArrayList<>();

            ArrayList<HashMap<String, String>> unSyncedCompanyDetails = DBManager.getInstance(context).getDeletedList(CMModules.module_Companies);
            for (int i = 0; i < unSyncedCompanyDetails.size(); i++) {
                HashMap<String, String> hashmap = unSyncedCompanyDetails.get(i);
                // A stored row may hold several ids joined by commas; they are split so the list
                // holds one id per entry.
                if (hashmap.get(DBquery.deletedItemID).contains(",")) {
                    String[] sam = hashmap.get(DBquery.deletedItemID).split(",");
                    for (int s = 0; s < sam.length; s++) {
                        deletedIds.add(sam[s]);
                    }
                } else {
                    deletedIds.add(hashmap.get(DBquery.deletedItemID));
                }
            }
            // The request parameter is built by stripping the brackets and separators from the
            // list's toString, for example rows "12,15" and "20" give the list [12, 15, 20],
            // printed as "[12, 15, 20]" and sent as "12,15,20".
            DeleteRequest deleteRequest = new DeleteRequest(context, CMModules.bulkCompanies, deletedIds.toString().replace("[", "").replace("]", "").replace(", ", ","), context.getResources().getString(R.string.result_type));
            deleteRequest.setFreshDelete(false);
            deleteRequest.delete();
            // The module's queued deletion rows are removed, matched by module name, right after
            // delete() is called, without this method checking the outcome of the request.
            DBManager.getInstance(context).deleteRecord(CMModules.module_Companies, DBquery.table_deletedItems, DBquery.moduleName);
        }
        // Contacts, deals and tasks follow the same batch, send and clear sequence with their own
        // bulk constants.
        if (DBManager.getInstance(context).getDeletedList(CMModules.module_Contacts).size() != 0) {
            ArrayList<String> deletedIds = new ArrayList<>();

            ArrayList<HashMap<String, String>> unSynced = DBManager.getInstance(context).getDeletedList(CMModules.module_Contacts);
            for (int i = 0; i < unSynced.size(); i++) {
                HashMap<String, String> hashmap = unSynced.get(i);
                if (hashmap.get(DBquery.deletedItemID).contains(",")) {
                    String[] sam = hashmap.get(DBquery.deletedItemID).split(",");
                    for (int s = 0; s < sam.length; s++) {
                        deletedIds.add(sam[s]);
                    }
                } else {
                    deletedIds.add(hashmap.get(DBquery.deletedItemID));
                }
            }
            DeleteRequest deleteRequest = new DeleteRequest(context, CMModules.bulkContacts, deletedIds.toString().replace("[", "").replace("]", "").replace(", ", ","), context.getResources().getString(R.string.result_type));
            deleteRequest.setFreshDelete(false);
            deleteRequest.delete();
            DBManager.getInstance(context).deleteRecord(CMModules.module_Contacts, DBquery.table_deletedItems, DBquery.moduleName);
        }
        if (DBManager.getInstance(context).getDeletedList(CMModules.module_Deals).size() != 0) {
            ArrayList<String> deletedIds = new ArrayList<>();

            ArrayList<HashMap<String, String>> unSynced = DBManager.getInstance(context).getDeletedList(CMModules.module_Deals);
            for (int i = 0; i < unSynced.size(); i++) {
                HashMap<String, String> hashmap = unSynced.get(i);
                if (hashmap.get(DBquery.deletedItemID).contains(",")) {
                    String[] sam = hashmap.get(DBquery.deletedItemID).split(",");
                    for (int s = 0; s < sam.length; s++) {
                        deletedIds.add(sam[s]);
                    }
                } else {
                    deletedIds.add(hashmap.get(DBquery.deletedItemID));
                }
            }
            DeleteRequest deleteRequest = new DeleteRequest(context, CMModules.bulkDeals, deletedIds.toString().replace("[", "").replace("]", "").replace(", ", ","), context.getResources().getString(R.string.result_type));
            deleteRequest.setFreshDelete(false);
            deleteRequest.delete();
            DBManager.getInstance(context).deleteRecord(CMModules.module_Deals, DBquery.table_deletedItems, DBquery.moduleName);
        }
        if (DBManager.getInstance(context).getDeletedList(CMModules.module_Tasks).size() != 0) {
            ArrayList<String> deletedIds = new ArrayList<>();

            // Despite its name, this list holds the queued task deletions, not company rows.
            ArrayList<HashMap<String, String>> unSyncedCompanyDetails = DBManager.getInstance(context).getDeletedList(CMModules.module_Tasks);
            for (int i = 0; i < unSyncedCompanyDetails.size(); i++) {
                HashMap<String, String> hashmap = unSyncedCompanyDetails.get(i);
                if (hashmap.get(DBquery.deletedItemID).contains(",")) {
                    String[] sam = hashmap.get(DBquery.deletedItemID).split(",");
                    for (int s = 0; s < sam.length; s++) {
                        deletedIds.add(sam[s]);
                    }
                } else {
                    deletedIds.add(hashmap.get(DBquery.deletedItemID));
                }
            }
            DeleteRequest deleteRequest = new DeleteRequest(context, CMModules.bulkTasks, deletedIds.toString().replace("[", "").replace("]", "").replace(", ", ","), context.getResources().getString(R.string.result_type));
            deleteRequest.setFreshDelete(false);
            deleteRequest.delete();
            DBManager.getInstance(context).deleteRecord(CMModules.module_Tasks, DBquery.table_deletedItems, DBquery.moduleName);
        }


    }
}
