/*
 * Shows the user's notifications in a list, with a navigation drawer beside it, and keeps that
 * list in step with the server. On start it fills the list from the notifications held by
 * DBManager. If the network is up, it then asks the server for the first ten notifications and
 * resets the badge count. Pull-to-refresh sends the same request again, and scrolling near the end
 * asks for the next page using a key kept in SharedPref. onSuccess re-reads the database into a
 * fresh adapter and keeps the scroll position, while onError stops the indicators. The fields
 * loading and previousTotal carry the paging state between scroll callbacks.
 */
package com.zoho.cm.CMFeeds;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMGeneral.EmptyStateAdapter;
import com.zoho.cm.CMGeneral.RecyclerViewAdapter;
import com.zoho.cm.CMRetrofit.ApiListener;
import com.zoho.cm.CMServices.GetBadgeCount;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.cm.Requests.SendRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the listener for both the badge-count task (postResult) and the network calls (onSuccess
 * and onError), so every result arrives back on this activity.
 */
public class NotificationActivity extends AppCompatActivity implements CMInterfaces.GetBadgeCountInterface, ApiListener
{
    Toolbar toolbar;
    DrawerLayout drawer;
    RecyclerView mRecyclerView;                           // Declaring RecyclerView
    /**
     * Drawer adapter; it is rebuilt instead of updated whenever a new badge count arrives.
     */
    RecyclerView.Adapter mAdapter;                        // Declaring Adapter For Recycler View
    RecyclerView.LayoutManager mLayoutManager;            // Declaring Layout Manager as a linear layout manager
    ActionBarDrawerToggle mDrawerToggle; // Declaring the drawer toggle
    String badgeCountString;
    ProgressBar progressBar;
    RecyclerView mNotificationList;
    LinearLayoutManager mNotificationManager;
    NotificationsAdapter mNotificationAdapter;
    /**
     * Rows last read from DBManager; each reload replaces the whole list.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;

    int totalItemCount;
    int visibleItemCount;
    /**
     * Starts true, so no page is requested until the list has grown past previousTotal at least
     * once.
     */
    private boolean loading = true;
    private int previousTotal = 0;
    /**
     * How many rows from the end the user may scroll before the next page is asked for.
     */
    private int visibleThreshold = 2;
    int firstVisibleItem;
    /**
     * Drawer row icons, passed to RecyclerViewAdapter in this order.
     */
    int[] icons = {R.drawable.ic_list_grey600_48dp,
            R.drawable.ic_business_grey600_48dp,
            R.drawable.left_nav_contacts,
            R.drawable.left_nav_deals,
            R.drawable.left_nav_tasks};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tv.setVisibility(View.VISIBLE);
        tv.setText(R.string.option_notifications);
        getSupportActionBar().setTitle(R.string.option_notifications);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ac_menu_xhdpi);

        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        mRecyclerView.setHasFixedSize(true);                            // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // badgeCountString is still null here; the adapter is built again with a real value in
        // postResult.
        mAdapter = new RecyclerViewAdapter(icons, NotificationActivity.this, badgeCountString);       // Creating the drawer adapter with the icons and badge count
        mLayoutManager = new LinearLayoutManager(NotificationActivity.this);
        // Creating a layout Manager
        mRecyclerView.setAdapter(mAdapter);                              // Setting the adapter to RecyclerView
        mRecyclerView.setLayoutManager(mLayoutManager);

        drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);        // Drawer object Assigned to the view
        // Makes sure the drawer starts closed before the toggle is attached.
        drawer.closeDrawers();
        mDrawerToggle = new ActionBarDrawerToggle(NotificationActivity.this, drawer, toolbar, R.string.open_drawer, R.string.close_drawer) // Drawer Toggle Object Made
        {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        drawer.setDrawerListener(mDrawerToggle); // Drawer Listener set to the Drawer toggle
        // Aligns the toolbar toggle icon with the drawer's current open or closed state.
        mDrawerToggle.syncState();

        MLog.v("DBugs","1");

        mNotificationList =  (RecyclerView) findViewById(R.id.fragment_list_rv);

        mNotificationManager = new LinearLayoutManager(NotificationActivity.this);
        mNotificationList.setLayoutManager(mNotificationManager);
        mNotificationList.setHasFixedSize(true);
        mNotificationList.setLayoutManager(mNotificationManager);

        // Cached rows are shown at once, before any network reply, and an empty result shows the
        // empty-state view instead.
        list = DBManager.getInstance(NotificationActivity.this).getNotifications();
        if (!list.isEmpty())
        {
            mNotificationAdapter = new NotificationsAdapter(NotificationActivity.this, list);
            mNotificationList.setAdapter(mNotificationAdapter);
        }
        else
        {
            EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(NotificationActivity.this, CMModules.notifications, true);
            mNotificationList.setAdapter(emptyStateAdapter);
        }
        MLog.v("DBugs","1");
        mNotificationList.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Only the rows laid out on screen count as visible, while the total comes from
                // the adapter.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mNotificationManager.getItemCount();
                firstVisibleItem = mNotificationManager.findFirstVisibleItemPosition();


                // A larger total than last time means the requested page has arrived, so paging
                // may start again. For example, previousTotal 0 and 10 rows gives loading false
                // and previousTotal 10.
                if (loading)
                {
                    if (totalItemCount > previousTotal)
                    {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Continuing the example, with 5 rows visible and the first at position 4, 10 - 5
                // = 5 is not above 4 + 2 = 6, so the next page is requested. No further request is
                // made until the total passes 10.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold))
                {
                    loadMoreData();
                    // Set even if loadMoreData sent nothing; without a more key, paging then stays
                    // stopped until the row count grows.
                    loading = true;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {

                // Pull-to-refresh works only while the top row is fully visible, or while no row
                // is fully visible (position -1). The swipeRefreshLayout field is set later in
                // onCreate, which finishes before any scroll callback can run.
                if (mNotificationManager.findFirstCompletelyVisibleItemPosition() > 0)
                {
                    swipeRefreshLayout.setEnabled(false);
                }
                else
                {
                    swipeRefreshLayout.setEnabled(true);
                }

            }
        });

        MLog.v("DBugs","2");

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        // Posting delays the first request until the layout is attached, so the refresh spinner
        // can show; with no network, only the cached rows stay on screen.
        swipeRefreshLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                MLog.v("DBugs","3");
                if (Utils.isNetAvailable(NotificationActivity.this))
                {
                    swipeRefreshLayout.setRefreshing(true);
                    SendRequest.sendRequest(NotificationActivity.this, CMApiUtil.getCMUrl(R.string.get_notifications, NotificationActivity.this) + "nfchannel=UNS&count=10", CMModules.notifications);
                    // The list is seen now, so the badge count starts again from zero.
                    resetCount();
                }
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        // The spinner started here is stopped by setmAdapter on success or by onError.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh() {
                MLog.v("DBugs","4");
                if (Utils.isNetAvailable(NotificationActivity.this))
                {
                    swipeRefreshLayout.setRefreshing(true);
                    SendRequest.sendRequest(NotificationActivity.this, CMApiUtil.getCMUrl(R.string.get_notifications, NotificationActivity.this) + "&nfchannel=UNS&count=10", CMModules.notifications);
                }
                else
                    Snackbar.make(mNotificationList,R.string.connection_error, Snackbar.LENGTH_LONG).show();
            }
        });

        MLog.v("DBugs","5");
    }
    /**
     * Ends the activity explicitly once the default back handling has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Stops the spinner and rebuilds the list from the database, not from the response text. Any
     * exception is printed and swallowed, so the screen keeps its old contents.
     */
    private void setmAdapter() {
        MLog.v("DBugs","6");
        try
        {
            swipeRefreshLayout.setRefreshing(false);
            list = DBManager.getInstance(NotificationActivity.this).getNotifications();
            if(!list.isEmpty())
            {
                // Replacing the adapter resets the scroll position, so the layout manager's state
                // is saved first and restored after the swap.
                Parcelable scrollState = mNotificationManager.onSaveInstanceState();
                mNotificationAdapter = new NotificationsAdapter(NotificationActivity.this, list);
                mNotificationList.setAdapter(mNotificationAdapter);
                mNotificationManager.onRestoreInstanceState(scrollState);
            }
            else
            {
                EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(NotificationActivity.this, CMModules.notifications, true);
                mNotificationList.setAdapter(emptyStateAdapter);
            }
        }
        catch(Exception e)
        {e.printStackTrace();}
        MLog.v("DBugs","7");
    }

    /**
     * Stores the returned count and rebuilds the drawer adapter so its rows show the new value.
     */
    @Override
    public void postResult(String result)
    {
        MLog.v("DBugs","8");
        badgeCountString = result;
        mAdapter = new RecyclerViewAdapter(icons, NotificationActivity.this, badgeCountString);
        mRecyclerView.setAdapter(mAdapter);
        MLog.v("DBugs","9");
    }

    private void resetCount(){
        // The "resetBadge" argument selects the reset action; the delegate is set before execute
        // so the task's result can come back to postResult.
        GetBadgeCount getBadgeCount = new GetBadgeCount(NotificationActivity.this, "resetBadge");
        getBadgeCount.delegate = this;
        getBadgeCount.execute();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Asks for the next ten notifications after the page marked by the stored more key. It sends
     * nothing when offline or when the key is null or blank.
     */
    private void loadMoreData()
    {
        MLog.v("DBugs","11");

        if (Utils.isNetAvailable(this))
        {
            if(SharedPref.getNotificationMoreKey(this) != null && !SharedPref.getNotificationMoreKey(this).trim().isEmpty())
            {
                // The bottom progress bar marks a load-more in flight; onSuccess and onError hide
                // it.
                progressBar.setVisibility(View.VISIBLE);
                MLog.v("DBugs","12");
                SendRequest.sendRequest(NotificationActivity.this, CMApiUtil.getCMUrl(R.string.get_notifications, NotificationActivity.this) + "nfchannel=UNS&count=10&morekey=" + SharedPref.getNotificationMoreKey(NotificationActivity.this), CMModules.notifications, null);
                MLog.v("DBugs","13");
            }
        }
    }


    @Override
    public void onSuccess(String response) {
        MLog.v("DBugs","14");

        // Only a non-null response containing "Notification" updates the screen; any other
        // response leaves the list and indicators unchanged.
        if (response != null && response.contains("Notification"))
        {
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
                progressBar.setVisibility(View.GONE);

            setmAdapter();

        }
        MLog.v("DBugs","15");

    }

    @Override
    public void onError(Throwable e) {
        swipeRefreshLayout.setRefreshing(false);
        // A visible progress bar means a load-more failed, so clearing loading lets the next
        // scroll try that page again.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
        {
            progressBar.setVisibility(View.GONE);
            loading = false;
        }

    }
}
