/*
 * Sends a status change for one deal or task to the server on a background thread, and mirrors it
 * locally when the server answers HTTP 200. doInBackground picks the deals or tasks endpoint by
 * moduleName, appends the item ID and new stage as query parameters, and keeps only the response
 * code in a field. onPostExecute reads that field on the main thread, shows a toast, starts a
 * GetDealsTasksDetails refresh for the same module, writes the new value into the matching local
 * table and sets a shared-preference flag. A module other than deals or tasks matches neither
 * branch, so nothing local changes.
 */
package com.zoho.cm.CMServices;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public class ChangeStatus extends AsyncTask<Void, Integer, String> {
    Context context;
    String itemID;
    String moduleName;
    /**
     * Stays 0 unless a response arrives, so a request that throws leaves onPostExecute with
     * nothing to do.
     */
    int responseCode;
    String stage;
    HttpsURLConnection urlConnection;

    public ChangeStatus(Context context, String itemID, String moduleName, String stage) {
        this.context = context;
        this.itemID = itemID;
        this.moduleName = moduleName;
        this.stage = stage;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // Both endpoint URLs are built up front; only the one matching moduleName is kept.
            String url = CMApiUtil.getCMUrl(R.string.set_deals_status, this.context);
            String tasksUrl = CMApiUtil.getCMUrl(R.string.set_tasks_status, this.context);
            // Installs a process-wide cookie manager that accepts every cookie, replacing whatever
            // default was set before; each run of this task does this again.
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
            if (this.moduleName.equals(CMModules.module_Deals)) {
                // The deal stage is appended as given: stage "Won" and id 42 add
                // "&id=42&status=Won".
                url = url + "&id=" + this.itemID + "&status=" + this.stage;
            } else if (this.moduleName.equals(CMModules.module_Tasks)) {
                // Spaces in a task status become %20, so "In Progress" is sent as "In%20Progress";
                // no other characters are encoded.
                url = tasksUrl + "&id=" + this.itemID + "&status=" + this.stage.replaceAll(" ", "%20");
            } else {
                url = null;
            }
            this.urlConnection = CMApiUtil.getUrlConnection(url, this.context);
            this.urlConnection.connect();
            // getResponseCode blocks until the server answers; the code, not the body, is all that
            // is kept.
            this.responseCode = this.urlConnection.getResponseCode();
            
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs on success and on failure; urlConnection is null when no connection object was
            // obtained.
            if (this.urlConnection != null) {
                this.urlConnection.disconnect();
            }
        }
        // The result is always null; the outcome reaches onPostExecute through responseCode.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Any other code, including 0 after an exception, skips every UI and database update.
        if (this.responseCode == HttpURLConnection.HTTP_OK) {
            GetDealsTasksDetails getDealsTasksDetails;
            long currentTimeMillis = System.currentTimeMillis();
            DBManager dBManager;
            if (this.moduleName.equals(CMModules.module_Deals)) {
                Toast.makeText(this.context, R.string.status_changed, Toast.LENGTH_LONG).show();
                // The refresh for recent deals gets the current time in milliseconds as a string
                // and runs on its own background thread.
                getDealsTasksDetails = new GetDealsTasksDetails(this.context, CMModules.recentDeals, String.valueOf(currentTimeMillis));
                getDealsTasksDetails.execute(new Void[0]);
                dBManager = DBManager.getInstance(this.context);
                String dealStage = this.stage;
                String dealId = this.itemID;
                String dealsTable = DBquery.tABLE_DEALS;
                String dealIdColumn = DBquery.dEAL_ID;
                // Mirrors the accepted change in the local deals table, keyed by the deal ID
                // column, without waiting for the refresh.
                dBManager.updateStatus(dealsTable, dealStage, dealId, dealIdColumn, DBquery.dEAL_STAGE);
                SharedPref.saveChangeStatusDeal(this.context, true);
            } else if (this.moduleName.equals(CMModules.module_Tasks)) {
                Toast.makeText(this.context, R.string.status_changed, Toast.LENGTH_LONG).show();
                getDealsTasksDetails = new GetDealsTasksDetails(this.context, CMModules.recentTasks, String.valueOf(currentTimeMillis));
                getDealsTasksDetails.execute(new Void[0]);
                dBManager = DBManager.getInstance(this.context);
                String taskStatus = this.stage;
                String taskId = this.itemID;
                String tasksTable = DBquery.tABLE_TASKS;
                String taskIdColumn = DBquery.tASK_ID;
                // Same local update for tasks, writing the status column of the tasks table keyed
                // by the task ID column.
                dBManager.updateStatus(tasksTable, taskStatus, taskId, taskIdColumn, DBquery.tASK_STATUS);
                SharedPref.saveChangeStatusTask(this.context, true);
            }
        }
    }
}
