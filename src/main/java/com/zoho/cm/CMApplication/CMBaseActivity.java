/*
 * A base activity that watches connectivity broadcasts and, after the network comes back, starts a
 * sync of locally saved changes that have not been sent yet. The receiver is registered in
 * onCreate and unregistered in onDestroy, so it keeps running while the activity is stopped. Three
 * flags decide what a broadcast does. A reconnect only counts after a disconnect has been seen. A
 * reconnect that arrives while the activity is stopped is deferred to onResume, where connectivity
 * is checked again. It also provides an OAuth logout helper that subclasses call when the user is
 * no longer signed in.
 */
package com.zoho.cm.CMApplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMServices.SyncLocalData;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.R;
import com.zoho.zanalytics.ZAnalytics;

public class CMBaseActivity extends AppCompatActivity {
    /**
     * Set in onStop and cleared in onResume. While it is true, reconnects are deferred instead of
     * handled.
     */
    private boolean isStopped=false;
    /**
     * Set by every DISCONNECTED broadcast, and cleared only just before onNetworkAvailable runs,
     * so each outage leads to at most one sync attempt.
     */
    private boolean networkDisconnected=false;
    /**
     * Marks a reconnect that arrived while stopped. onResume consumes it.
     */
    private boolean notifyNetworkAvailabilityOnResume=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInternetReceiver();
    }
    /**
     * Whether logout succeeds or fails, Utils.afterSignOut runs on the UI thread through
     * runOnUiThread. Only on success is the analytics user removed as well.
     */
    public void signOutWithOAuthShowHelpScreen(final Context context)
    {
        MLog.v("OAUTHLOGS", "signing out ATTEMPTING");
        IAMOAuth2SDK iamoAuth2SDK = IAMOAuth2SDK.getInstance(getApplicationContext());
        iamoAuth2SDK.logoutAndRemoveCurrentUser(new IAMOAuth2SDK.OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        MLog.v("OAUTHLOGS", "signing out SUCCESSFUL");
                        ZAnalytics.getUserInstance().removeUser();
                        Utils.afterSignOut(context);
                    }
                });
            }

            @Override
            public void onLogoutFailed() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        MLog.v("OAUTHLOGS", "signing out FAILED");
                        Utils.afterSignOut(context);
                    }
                });
            }
        });
    }





    /**
     * Handles only CONNECTED and DISCONNECTED and ignores other states. A CONNECTED broadcast with
     * no earlier disconnect does nothing. For example: disconnect, then connect while visible,
     * calls onNetworkAvailable once. Disconnect, stop, then connect only sets the deferral flag.
     */
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            NetworkInfo info = (NetworkInfo) extras.getParcelable("networkInfo");
            State state = info.getState();
            if(state == State.CONNECTED) {
                if(CMBaseActivity.this.networkDisconnected){
                    if(!CMBaseActivity.this.isStopped){
                        CMBaseActivity.this.networkDisconnected = false;
                        CMBaseActivity.this.onNetworkAvailable();
                    } else {
                        CMBaseActivity.this.notifyNetworkAvailabilityOnResume = true;
                    }
                }
            }
            else if(state == State.DISCONNECTED){
                CMBaseActivity.this.networkDisconnected=true;
                CMBaseActivity.this.onNetworkUnavailable();
            }
        }
    };



    /**
     * Listens for ConnectivityManager.CONNECTIVITY_ACTION for the whole time from onCreate to
     * onDestroy.
     */
    private void setInternetReceiver(){
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    /**
     * Checks twelve lists: unsynced adds and edits for companies, contacts, deals and tasks, plus
     * each module's deleted list. If any is non-empty, it shows the reconnected toast and starts
     * SyncLocalData. Subclasses may override this.
     */
    protected void onNetworkAvailable() {

        if(DBManager.getInstance(CMBaseActivity.this).getUnSyncedCompanyDetails("adding").size()!=0||
                DBManager.getInstance(CMBaseActivity.this).getUnSyncedCompanyDetails("editing").size()!=0||
                DBManager.getInstance(CMBaseActivity.this).getUnSyncedContactDetails("adding").size()!=0||
                DBManager.getInstance(CMBaseActivity.this).getUnSyncedContactDetails("editing").size()!=0||
                DBManager.getInstance(CMBaseActivity.this).getUnsyncedDealDetails("adding").size()!=0||
                DBManager.getInstance(CMBaseActivity.this).getUnsyncedDealDetails("editing").size()!=0||
                DBManager.getInstance(CMBaseActivity.this).getUnsyncedTaskDetails("adding").size()!=0||
                DBManager.getInstance(CMBaseActivity.this).getUnsyncedTaskDetails("editing").size()!=0||
                DBManager.getInstance(CMBaseActivity.this).getDeletedList(CMModules.module_Companies).size()!=0||
                DBManager.getInstance(CMBaseActivity.this).getDeletedList(CMModules.module_Contacts).size()!=0||
                DBManager.getInstance(CMBaseActivity.this).getDeletedList(CMModules.module_Deals).size()!=0||
                DBManager.getInstance(CMBaseActivity.this).getDeletedList(CMModules.module_Tasks).size()!=0) {

                Toast.makeText(CMBaseActivity.this, getResources().getString(R.string.reconnected_internet), Toast.LENGTH_SHORT).show();
                new SyncLocalData(CMBaseActivity.this).syncLocal();
        }
    }
    /**
     * An empty hook that runs on every disconnect, for subclasses to override.
     */
    protected void onNetworkUnavailable() {

    }
    /**
     * A deferred reconnect is acted on only if the outage is still recorded and
     * Utils.isNetAvailable confirms the network now. If the net dropped again in between, the flag
     * is cleared and nothing runs.
     */
    protected void onResume() {
        super.onResume();
        CMBaseActivity.this.isStopped = false;
        if(CMBaseActivity.this.notifyNetworkAvailabilityOnResume){
            CMBaseActivity.this.notifyNetworkAvailabilityOnResume = false;
            if(CMBaseActivity.this.networkDisconnected) {
                if (Utils.isNetAvailable(CMBaseActivity.this)) {
                    CMBaseActivity.this.networkDisconnected = false;
                    CMBaseActivity.this.onNetworkAvailable();
                }
            }
        }
    }

    /**
     * From now on, reconnect broadcasts are deferred until onResume.
     */
    protected void onStop() {
        super.onStop();
        this.isStopped = true;
    }

    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkStateReceiver);
    }
}
