/*
 * Shows the user's activity feed in a list built from the local database, with a navigation drawer
 * and a popup filter by module. onCreate first checks sign-in state and may return early;
 * otherwise it wires the views, loads the stored feeds and starts plan, custom-field and analytics
 * setup. Swipe, resume and a posted status send feed requests to the network, and the replies
 * arrive in onSuccess and onError, which rebuild the list from the database through setmAdapter.
 * Scrolling near the end of the list calls loadMoreData, and the loading and previousTotal fields
 * hold off further triggers until the list grows or an error arrives.
 */
package com.zoho.cm.CMFeeds;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.cm.CMApplication.CMBaseActivity;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMGeneral.EmptyStateAdapter;
import com.zoho.cm.CMGeneral.RecyclerViewAdapter;
import com.zoho.cm.CMGeneral.SearchActivity;
import com.zoho.cm.CMRetrofit.ApiListener;
import com.zoho.cm.CMServices.GetBadgeCount;
import com.zoho.cm.CMServices.GetPlan;
import com.zoho.cm.CMServices.PostStatus;
import com.zoho.cm.CMServices.SyncLocalData;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.CheckPermissions;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.cm.Requests.CustomFieldsRequest;
import com.zoho.cm.Requests.SendRequest;
import com.zoho.zanalytics.ZAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ApiListener results drive list reloads in onSuccess and onError, GetBadgeCountInterface delivers
 * the drawer badge text to postResult, and the ResumePosition callback scrollToPosition has an
 * empty body here.
 */
public class FeedListActivity extends CMBaseActivity implements CMInterfaces.ResumePosition,CMInterfaces.GetBadgeCountInterface, ApiListener
{
    //For Recycler View
    RecyclerView mRecyclerView;
    /**
     * Adapter for the drawer menu in mRecyclerView; postResult replaces it so that it carries the
     * badge text.
     */
    RecyclerView.Adapter mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Layout manager of companies_list, which despite its name holds the feed rows; the scroll
     * listener reads positions from it.
     */
    LinearLayoutManager mCompanyRVManager;
    ProgressDialog dialog;
    private Toolbar toolbar;
    ActionBarDrawerToggle mDrawerToggle;
    SwipeRefreshLayout swipeRefreshLayout;
    public DrawerLayout drawerLayout;
    LinearLayout clickoptions;
    TextView title_filteroptions;
    RecyclerView companies_list;
    ProgressBar progressBar;
    /**
     * Rows currently shown in the feed list. The filter popup, setmAdapter and the deleteCalled
     * path each replace it with a fresh database query.
     */
    ArrayList<HashMap<String,String>> feedDetails;
    FeedsListAdapter feedsListAdapter;
    long mseconds;
    /**
     * Filled on every scroll event from companies_list and mCompanyRVManager, then compared to
     * decide whether to page.
     */
    int visibleItemCount,totalItemCount,firstVisibleItem;
    /**
     * Drawer icons, passed with the badge text each time a RecyclerViewAdapter is built.
     */
    int icons[]={R.drawable.ic_list_grey600_48dp, R.drawable.ic_business_grey600_48dp, R.drawable.left_nav_contacts, R.drawable.left_nav_deals, R.drawable.left_nav_tasks};
    /**
     * Empty until GetBadgeCount reports through postResult.
     */
    String badgeCountString ="";
    /**
     * Item count last seen while loading; the loading flag is cleared only once the adapter holds
     * more items than this.
     */
    private int previousTotal = 0;
    /**
     * True while a page request is treated as pending. It starts true, so the first scroll that
     * sees any items only records the count.
     */
    private boolean loading = true;
    /**
     * Number of rows from the end at which paging starts. With 20 items, 6 on screen and the first
     * visible at 12, 20-6=14 is not above 12+2=14, so loadMoreData runs.
     */
    private int visibleThreshold = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feeds_layout);
        MLog.v("OAUTHLOGS","Feeds Screen STARTED!!!!!!!!!!!!");
        // The new setup requires OAuth sign-in and rejects a leftover legacy auth token; the old
        // setup requires that token. Each failed check returns before any view is assigned, which
        // is why later code null-checks drawerLayout and swipeRefreshLayout.
        if(Utils.ISNEWSETUP)
        {
            if(SharedPref.getIsAuthTokenExists(FeedListActivity.this))
            {
                MLog.v("OAUTHLOGS","Feeds Screen AUTHTOKEN EXISTS!!!!!!!!!!!!");
                Utils.signOutShowHelpScreen(FeedListActivity.this);
                return;
            }
            else if(!IAMOAuth2SDK.getInstance(getApplicationContext()).isUserSignedIn())
            {
                MLog.v("OAUTHLOGS","Feeds Screen USER NOT SIGNED INTO OAUTH!!!!!!!!!!!!");
                signOutWithOAuthShowHelpScreen(FeedListActivity.this);
                Utils.afterSignOut(FeedListActivity.this);
                return;
            }
        }
        else
        {
            MLog.v("OAUTHLOGS","Feeds Screen OLD CODE!!!!!!!!!!!!");
            if(!SharedPref.getIsAuthTokenExists(FeedListActivity.this))
            {
                Utils.signOutShowHelpScreen(FeedListActivity.this);
                return;
            }
        }
        MLog.v("OAUTHLOGS", "Feeds Screen REACHED!!");
        MLog.v("OAUTHLOGS", "Feeds Screen REACHED!!");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        // Clears the deal, task and image change flags each time the screen is created.
        SharedPref.saveChangeStatusDeal(this,false);
        SharedPref.saveChangeStatusTask(this,false);
        SharedPref.imageUpdated(this,false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        CheckPermissions permissions =new CheckPermissions(FeedListActivity.this);
        // The phone-state permission request is made when this check returns true.
        if(permissions.checkReadPhoneStatePermission())
        {
            permissions.requestReadPhoneState();
        }

        new GetPlan(FeedListActivity.this).execute();

        mseconds = System.currentTimeMillis();
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // showing the back button in action bar
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        final TextView textview = (TextView)toolbar.findViewById(R.id.toolbar_title);
        textview.setVisibility(View.VISIBLE);
        textview.setText(R.string.feeds_label);
        getSupportActionBar().setTitle(CMModules.feeds);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ac_menu_xhdpi);
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView); // Assigning the RecyclerView Object to the xml View
        companies_list = (RecyclerView)findViewById(R.id.companies_list_recyclerview);
        companies_list.setHasFixedSize(true);
        companies_list.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);

        // The drawer starts with an empty badge string; postResult swaps in a new adapter once the
        // count arrives.
        mAdapter = new RecyclerViewAdapter(icons, FeedListActivity.this,badgeCountString);
        mLayoutManager = new LinearLayoutManager(FeedListActivity.this);
        mCompanyRVManager = new LinearLayoutManager(FeedListActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        companies_list.setLayoutManager(mCompanyRVManager);
        mRecyclerView.setAdapter(mAdapter);

        // Stored feeds are shown straight away, before any network refresh; an empty result shows
        // the empty-state adapter.
        feedDetails = DBManager.getInstance(FeedListActivity.this).getFeedDetails();
        if(feedDetails.size()!=0)
        {
            feedsListAdapter = new FeedsListAdapter(FeedListActivity.this,feedDetails,FeedListActivity.this);
            companies_list.setAdapter(feedsListAdapter);
        }
        else
        {
            EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(FeedListActivity.this,CMModules.feeds,true);
            companies_list.setAdapter(emptyStateAdapter);
        }

        // When the intent carries the deleteCalled extra with its own key as value, the feed list
        // is read again. Unlike the block above, this path installs a FeedsListAdapter even when
        // the list is empty.
        String deletecalled = getIntent().getStringExtra(IntentPutExtras.deleteCalled);

        if(deletecalled!=null)
        {
            if(deletecalled.equals(IntentPutExtras.deleteCalled))
            {
                feedDetails = DBManager.getInstance(FeedListActivity.this).getFeedDetails();
                feedsListAdapter = new FeedsListAdapter(FeedListActivity.this,feedDetails,FeedListActivity.this);
                companies_list.setAdapter(feedsListAdapter);
            }
        }

        drawerLayout =  (DrawerLayout) findViewById(R.id.DrawerLayout); // Drawer object Assigned to the view

        // Both overrides only call the superclass, so the toggle keeps its default open and close
        // handling.
        mDrawerToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.open_drawer,R.string.close_drawer){

            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView){
                super.onDrawerClosed(drawerView);
            }



        }; // Drawer Toggle Object Made
        drawerLayout.setDrawerListener(mDrawerToggle); // Drawer Listener set to the Drawer toggle
        // Matches the toolbar icon to the current drawer state after the listener is attached.
        mDrawerToggle.syncState();               // Finally we set the drawer toggle sync State
        drawerLayout.closeDrawers();
        clickoptions = (LinearLayout)findViewById(R.id.clickoptions);
        title_filteroptions = (TextView)findViewById(R.id.title_filter_options);
        // The filter title starts at the all-feeds label. setmAdapter and loadMoreData compare
        // this text to decide whether they act, so any change here changes when the list reloads
        // or pages.
        title_filteroptions.setText(R.string.all_deals);

        clickoptions.setOnClickListener(new View.OnClickListener() { // Adding onClick event to the filter options
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onClick(View v)
            {
                // The popup is anchored to the title view and built fresh on each tap.
                PopupMenu filter_options = new PopupMenu(FeedListActivity.this, title_filteroptions, 0);
                filter_options.getMenuInflater().inflate(R.menu.feeds_menu, filter_options.getMenu());
                filter_options.show();
                filter_options.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        // Each choice sets the title and queries the database for one module type,
                        // or for all feeds; an id not listed leaves feedDetails as it was and
                        // redisplays it.
                        switch (item.getItemId())
                        {
                            case R.id.deals:
                                title_filteroptions.setText(R.string.module_deals);
                                feedDetails = DBManager.getInstance(FeedListActivity.this).getFeedsDetails_Type(CMModules.moduleDeal);
                                break;
                            case R.id.companies:
                                title_filteroptions.setText(R.string.module_companies);
                                feedDetails = DBManager.getInstance(FeedListActivity.this).getFeedsDetails_Type(CMModules.moduleCompany);
                                break;
                            case R.id.contacts:
                                title_filteroptions.setText(R.string.module_contacts);
                                feedDetails = DBManager.getInstance(FeedListActivity.this).getFeedsDetails_Type(CMModules.moduleContact);
                                break;
                            case R.id.all:
                                title_filteroptions.setText(R.string.all_deals);
                                feedDetails = DBManager.getInstance(FeedListActivity.this).getFeedDetails();
                                break;
                            case R.id.tasks:
                                title_filteroptions.setText(R.string.module_tasks);
                                feedDetails = DBManager.getInstance(FeedListActivity.this).getFeedsDetails_Type(CMModules.moduleTask);
                                break;
                        }

                        // An empty result swaps in the empty-state adapter, a non-empty one a feed
                        // adapter with the new list.
                        if(!feedDetails.isEmpty())
                        {
                            feedsListAdapter = new FeedsListAdapter(FeedListActivity.this,feedDetails,FeedListActivity.this);
                            companies_list.setAdapter(feedsListAdapter);
                        }
                        else
                        {
                            EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(FeedListActivity.this,CMModules.feeds,true);
                            companies_list.setAdapter(emptyStateAdapter);
                        }

                        // Returning false reports the click as not consumed; the list has already
                        // been replaced above.
                        return false;
                    }
                });
            }
        });

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                refreshCalled();
            }
        });

        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        // Pages more feeds as the user nears the end of the list, using the loading and
        // previousTotal fields to wait for the list to grow before triggering again.
        companies_list.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mCompanyRVManager.getItemCount();
                firstVisibleItem = mCompanyRVManager.findFirstVisibleItemPosition();

                // A pending load ends when the adapter reports more items than last recorded;
                // previousTotal then moves to the new count so the same growth is not counted
                // twice.
                if(loading)
                {
                    if(totalItemCount>previousTotal)
                    {
                        loading = false;
                        previousTotal=totalItemCount;
                    }
                }
                // After triggering, loading is set to true even if loadMoreData sent nothing, so
                // no new trigger happens until the count grows or onError clears the flag.
                if(!loading && (totalItemCount-visibleItemCount) <= (firstVisibleItem+visibleThreshold))
                {
                    loadMoreData();
                    loading = true;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                //swipe refresh enable or disable
                if (mCompanyRVManager.findFirstCompletelyVisibleItemPosition() > 0)
                {
                    swipeRefreshLayout.setEnabled(false);
                }
                else
                {
                    swipeRefreshLayout.setEnabled(true);
                }
            }
        });

        //adding zanalytics
        ZAnalytics.getUserInstance().setEmailId(SharedPref.getusermailid(FeedListActivity.this))
                .setUser(FeedListActivity.this, R.style.AppTheme, new ZAnalytics.UserConsentInterface() {
                    @Override
                    public void includePersonalData() {

                    }

                    @Override
                    public void shareAnonymously() {

                    }

                    @Override
                    public void dontSend() {

                    }
                });

        //Getting Custom Fields For Comapnies and Contacts
        if (Utils.isNetAvailable(FeedListActivity.this))
        {
            new CustomFieldsRequest(FeedListActivity.this,CMApiUtil.getCMUrl(R.string.get_companies_custom_field,FeedListActivity.this),CMModules.module_Companies).sendCustomFieldRequest();
            new CustomFieldsRequest(FeedListActivity.this,CMApiUtil.getCMUrl(R.string.get_contacts_custom_field,FeedListActivity.this),CMModules.module_Contacts).sendCustomFieldRequest();
        }


    }

    /**
     * Shows the spinner, and when online requests the badge count, syncs local data and asks for
     * new feeds; offline it shows a connection error. The spinner is cleared at the end of this
     * same call while the requests are still running. Any exception is caught and ignored.
     */
    private void refreshCalled()
    {
        try
        {
            if(swipeRefreshLayout != null)
            {
                swipeRefreshLayout.setRefreshing(true);
                if (Utils.isNetAvailable(FeedListActivity.this))
                {
                    // Makes the filter bar visible whenever an online refresh starts.
                    clickoptions.setVisibility(View.VISIBLE);
                    GetBadgeCount task = new GetBadgeCount(FeedListActivity.this, Keywords.getBadge);
                    // Setting the delegate makes GetBadgeCount report its result to postResult.
                    task.delegate = this;
                    task.execute();
                    new SyncLocalData(FeedListActivity.this).syncLocal();
                    // Sends the stored view key and the key from getSKey; the reply is expected
                    // back through onSuccess.
                    SendRequest.sendNewFeedRequest(FeedListActivity.this, getString(R.string.get_new_feeds), DBManager.getInstance(FeedListActivity.this).getViewKey(), DBManager.getInstance(FeedListActivity.this).getSKey());
                }
                else
                {
                    Toast.makeText(FeedListActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        catch (Exception e){}
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        if(drawerLayout!=null)
        {
            drawerLayout.closeDrawers();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A status flagged for posting is sent with a progress dialog while online. onSuccess with
        // "Post status" clears the flag; offline, the flag stays set and is retried on the next
        // resume.
        if(SharedPref.getPostStatus(FeedListActivity.this))
        {
            if (Utils.isNetAvailable(FeedListActivity.this))
            {
                dialog = Utils.showProgressDialog(getString(R.string.posting_your_status), dialog, FeedListActivity.this);
                new PostStatus(FeedListActivity.this, FeedListActivity.this).insert();
            }
            else
            {
                Toast.makeText(FeedListActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
            }
        }

        // Any set change flag for companies, contacts, deals, tasks or status triggers a new-feeds
        // request. Only the first set flag in this order is cleared per resume: with company and
        // deal both set, company clears now and deal on the next resume.
        if(SharedPref.getCompany(FeedListActivity.this) || SharedPref.getContact(FeedListActivity.this) || SharedPref.getDeal(FeedListActivity.this) || SharedPref.getTask(FeedListActivity.this) || SharedPref.getStatus(FeedListActivity.this))
        {
            if(Utils.isNetAvailable(FeedListActivity.this))
            {
                // swipeRefreshLayout is used here without a null check.
                swipeRefreshLayout.setRefreshing(true);
                SendRequest.sendNewFeedRequest(FeedListActivity.this, getString(R.string.get_new_feeds), DBManager.getInstance(FeedListActivity.this).getViewKey(), DBManager.getInstance(FeedListActivity.this).getSKey());
            }

            if(SharedPref.getCompany(FeedListActivity.this))
            {
                SharedPref.addCompany(FeedListActivity.this,false);
            }
            else if(SharedPref.getContact(FeedListActivity.this))
            {
                SharedPref.addContact(FeedListActivity.this,false);
            }
            else if(SharedPref.getDeal(FeedListActivity.this))
            {
                SharedPref.addDeal(FeedListActivity.this,false);
            }
            else if(SharedPref.getTask(FeedListActivity.this))
            {
                SharedPref.addTask(FeedListActivity.this,false);
            }
            else if(SharedPref.getStatus(FeedListActivity.this))
            {
                SharedPref.addStatus(FeedListActivity.this,false);
            }
        }

        // Runs on every resume, so a second new-feeds request can follow the one sent just above.
        refreshCalled();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The two ids are checked independently, and the item is passed on to the superclass in
        // every case.
        if (id == R.id.add_status)
        {
            Intent intent = new Intent(FeedListActivity.this,AddStatusWithMention.class);
            startActivity(intent);
        }

        if (id == R.id.search)
        {
            Intent intent = new Intent(FeedListActivity.this,SearchActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // After the default back handling, the task is sent to the background and the process
        // ends, which stops this activity and everything else in the same process.
        super.onBackPressed();
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Rebuilds the drawer adapter with the new badge text instead of updating the existing one.
     */
    @Override
    public void postResult(String badgeCount)
    {
        badgeCountString = badgeCount;
        mAdapter = new RecyclerViewAdapter(icons, FeedListActivity.this,badgeCountString);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void scrollToPosition(int position)
    {

    }

    /**
     * Requests the next page only when online, when the filter title text equals "All" and when
     * the database holds a non-empty more key; otherwise nothing is sent and progressBar stays
     * hidden.
     */
    private void loadMoreData()
    {
        if (Utils.isNetAvailable(FeedListActivity.this) )
        {
            if(title_filteroptions.getText().toString().equals("All"))
            {
                if(DBManager.getInstance(FeedListActivity.this).getMoreKey()!=null && DBManager.getInstance(FeedListActivity.this).getMoreKey().length() != 0)
                {
                    progressBar.setVisibility(View.VISIBLE);
                    SendRequest.sendMoreFeedRequest(FeedListActivity.this, getString(R.string.get_more_feeds), DBManager.getInstance(FeedListActivity.this).getViewKey(), DBManager.getInstance(FeedListActivity.this).getMoreKey());
                }
            }
        }
    }

    /**
     * Stops the refresh spinner and reloads all feeds from the database, but only while the filter
     * title equals Keywords.all; under a module filter the list is left as it is. An existing
     * FeedsListAdapter gets the new list instead of being replaced, which keeps its place in the
     * RecyclerView.
     */
    private void setmAdapter()
    {
        try
        {
            swipeRefreshLayout.setRefreshing(false);
            if(title_filteroptions.getText().toString().equals(Keywords.all))
            {
                feedDetails = DBManager.getInstance(FeedListActivity.this).getFeedDetails();
                if(feedDetails.size()!=0)
                {
                    if(feedsListAdapter!=null)
                    {
                        feedsListAdapter.setList(feedDetails);
                        feedsListAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        feedsListAdapter = new FeedsListAdapter(FeedListActivity.this,feedDetails,FeedListActivity.this);
                        companies_list.setAdapter(feedsListAdapter);
                    }
                }
                else
                {
                    // An empty result replaces the feed adapter. feedsListAdapter is still set, so
                    // a later non-empty reload updates that adapter without putting it back on
                    // companies_list.
                    EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(FeedListActivity.this,CMModules.feeds,true);
                    companies_list.setAdapter(emptyStateAdapter);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if(dialog!=null)
        {
            if(dialog.isShowing())
            {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onSuccess(String result)
    {
        if(result!=null)
        {
            if(result.equalsIgnoreCase("Post status"))
            {
                // Clears the pending-post flag so onResume will not post the same status again,
                // then requests new feeds so the posted status appears.
                SharedPref.addPostStatus(FeedListActivity.this,false);
                if(swipeRefreshLayout!=null)
                {
                    swipeRefreshLayout.setRefreshing(true);
                }
                SendRequest.sendNewFeedRequest(FeedListActivity.this, getString(R.string.get_new_feeds), DBManager.getInstance(FeedListActivity.this).getViewKey(), DBManager.getInstance(FeedListActivity.this).getSKey());
                if(dialog!=null)
                {
                    if(dialog.isShowing())
                    {
                        dialog.dismiss();
                    }
                }
            }
            else if(result.equalsIgnoreCase(CMModules.feeds))
            {
                setmAdapter();
            }
            else if(result.equalsIgnoreCase(CMModules.moreData))
            {
                // Hides the paging spinner and empties the current list before setmAdapter reads
                // it again from the database.
                progressBar.setVisibility(View.GONE);
                feedDetails.clear();
                setmAdapter();
            }
        }
    }

    @Override
    public void onError(Throwable throwable)
    {
        // The post flag is cleared only when a progress dialog was showing, which is the case
        // while a status post is running.
        if(dialog!=null)
        {
            if(dialog.isShowing())
            {
                dialog.dismiss();
                SharedPref.addPostStatus(FeedListActivity.this,false);
            }
        }

        swipeRefreshLayout.setRefreshing(false);
        // A failed page request hides the spinner and clears loading, so the next scroll near the
        // end can trigger loadMoreData again.
        if(progressBar!=null && progressBar.getVisibility()==View.VISIBLE)
        {
            progressBar.setVisibility(View.GONE);
            loading = false;
        }
    }
}
