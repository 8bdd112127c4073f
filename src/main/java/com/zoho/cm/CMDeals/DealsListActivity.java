/*
 * Shows the deal list screen: it loads deals from the local database into a RecyclerView, lets the
 * user switch between all, lost, pending and won deals or narrow them by tag or by name, and pulls
 * or downloads more from the server. Server requests go out through SendRequest and DeleteRequest,
 * and their outcome comes back through onSuccess and onError, which reload the list from the
 * database or finish a delete. Long-pressing a row opens an action mode whose selection lives in
 * the deal adapter. Deleting reads the selected ids, removes them from the adapter and the
 * database, and records them as deleted. A navigation drawer shows module icons with a badge count
 * fetched at creation when the network is up.
 */
package com.zoho.cm.CMDeals;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.cm.CMApplication.CMBaseActivity;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMFeeds.FeedListActivity;
import com.zoho.cm.CMGeneral.EmptyStateAdapter;
import com.zoho.cm.CMGeneral.RecyclerViewAdapter;
import com.zoho.cm.CMRetrofit.ApiListener;
import com.zoho.cm.CMServices.GetBadgeCount;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.SortByTagsView;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.cm.Requests.DeleteRequest;
import com.zoho.cm.Requests.SendRequest;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements several callbacks so that adapters, the tag view, the badge task and the request
 * layer all report back to this one screen: ResumePosition stores the scroll spot, ClickListener
 * drives selection, getSelectedTag drives tag filtering, and ApiListener receives request
 * outcomes.
 */
public class DealsListActivity extends CMBaseActivity  implements SearchView.OnQueryTextListener, CMInterfaces.ResumePosition, CMInterfaces.GetBadgeCountInterface, CMInterfaces.ClickListener, CMInterfaces.getSelectedTag, ApiListener  {

    private Toolbar toolbar;
    /**
     * Row index the deal list scrolls back to in onResume; it changes only through
     * scrollToPosition.
     */
    private int position = 0;
    ImageView downarrow;
    DrawerLayout drawer;
    ActionBarDrawerToggle mDrawerToggle;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    LinearLayoutManager mCompanyRVManager;
    RecyclerView companies_list;
    RecyclerView mRecyclerView;
    /**
     * Badge text from the badge task; it stays empty until postResult runs, so the first drawer
     * adapter is built without a count.
     */
    String badgeCountString = "";
    ImageView empty_image;
    TextView blankstate_text;
    RelativeLayout relativeLayout1;
    FloatingActionButton company_add_fab, closeTags;
    LinearLayout tags_sorted, clickoptions, linearLayout, tagsLayout;
    TextView title_filteroptions;
    /**
     * Passed unchanged to every DealsFragmentAdapter built in this screen.
     */
    byte asso_hidden = 1;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout empty_layout;
    SortByTagsView tagsViews;
    DealsFragmentAdapter dealsFragmentAdapter;
    ProgressDialog progressdialog;
    private ActionMode actionMode;
    private int statusBarColor;
    /**
     * Drawer icons, handed in this order to RecyclerViewAdapter each time the drawer adapter is
     * rebuilt.
     */
    int[] icons = {R.drawable.ic_list_grey600_48dp, R.drawable.ic_business_grey600_48dp, R.drawable.left_nav_contacts, R.drawable.left_nav_deals, R.drawable.left_nav_tasks};
    /**
     * Unique, non-blank tag names gathered by getDealsTags; code here only adds to it, so the tag
     * panel keeps names from earlier loads.
     */
    ArrayList<String> tag_names_deals = new ArrayList<>();
    /**
     * The list for the filter currently chosen; search filters this list, so a search while Won is
     * chosen only matches won deals.
     */
    ArrayList<HashMap<String, String>> deals_details_list = new ArrayList<>();
    /**
     * One callback instance is reused for every action mode started by a long press.
     */
    private ActionModeCallback actionModeCallback = new ActionModeCallback();
    ArrayList<HashMap<String, String>> getTagsDeals = new ArrayList<>();
    /**
     * Set only when the user taps download, so onSuccess advances the stored download range for
     * that request and not for refreshes.
     */
    Boolean cameByClick = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.companiesview);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);

        // adding toolbar to the activity
        setSupportActionBar(toolbar);
        // to enable the hamburger icon
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The title is set both in the custom toolbar text view and as the action bar title.
        TextView title_name = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title_name.setVisibility(View.VISIBLE);
        title_name.setText(R.string.module_deals);
        getSupportActionBar().setTitle(R.string.module_deals);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ac_menu_xhdpi);
        downarrow = (ImageView) findViewById(R.id.downArrow);
        // The badge task reports back through postResult, which rebuilds the drawer adapter with
        // the count.
        if (Utils.isNetAvailable(DealsListActivity.this)) {
            GetBadgeCount getChat = new GetBadgeCount(DealsListActivity.this, Keywords.getBadge);
            getChat.delegate = this;
            getChat.execute();
        }

        empty_image = (ImageView) findViewById(R.id.empty_image);
        blankstate_text = (TextView) findViewById(R.id.blankstate_text);
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        companies_list = (RecyclerView) findViewById(R.id.companies_list_recyclerview);
        companies_list.setHasFixedSize(true);
        mRecyclerView.setHasFixedSize(true);


        // Built with the initial empty badge text; postResult replaces this adapter once the count
        // arrives.
        mAdapter = new RecyclerViewAdapter(icons, this, badgeCountString);
        mRecyclerView.setAdapter(mAdapter);
        tags_sorted = (LinearLayout) findViewById(R.id.tags_sorted);
        clickoptions = (LinearLayout) findViewById(R.id.clickoptions);
        title_filteroptions = (TextView) findViewById(R.id.title_filter_options);

        Intent dealsIntent = getIntent();
        if (dealsIntent.getStringExtra(IntentPutExtras.edit_called) != null && dealsIntent.getStringExtra(IntentPutExtras.edit_called).equals(IntentPutExtras.edit_called)) {
            setAdapter();
        }
        setAdapter();

        // Separate managers for the drawer and the deal list; onScrollStateChanged reads positions
        // from mCompanyRVManager, so it must stay attached to companies_list.
        mLayoutManager = new LinearLayoutManager(this);
        mCompanyRVManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        companies_list.setLayoutManager(mCompanyRVManager);
        drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);
        // Ties the hamburger icon to the drawer; syncState sets the icon to the drawer's current
        // state and closeDrawers starts the screen with the drawer shut.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_drawer, R.string.close_drawer) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);


            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }
        };
        drawer.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        drawer.closeDrawers();


        title_filteroptions.setText(R.string.all_deals_list);
        // The filter title opens a popup of deal stages; each choice hides the tag panel, reloads
        // the matching deals from the database and falls back to the empty-state adapter when
        // nothing matches.
        clickoptions.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(19)
            public void onClick(final View v) {

                final PopupMenu popup = new PopupMenu(DealsListActivity.this, title_filteroptions, Gravity.NO_GRAVITY);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.deals_list, popup.getMenu());
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    // Only the All choice sets the pull distance back to 20; every stage choice
                    // sets it to 999999, a distance the gesture does not reach, so pull-to-refresh
                    // works only on the full list.
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.all_deals:
                                company_add_fab.setVisibility(View.VISIBLE);
                                // All and Pending log an analytics event; Lost and Won do not.
                                HashMap<String, String> eventAttribute = JanalEvents.getHashmap("ALL", Keywords.allDeals);
                                ZAnalyticsEvents.addEvent("ALL","FILTER",eventAttribute);
                                tagsLayout.setVisibility(View.GONE);
                                closeTags.setVisibility(View.GONE);
                                title_filteroptions.setText(R.string.all_deals_list);
                                swipeRefreshLayout.setDistanceToTriggerSync(20);
                                deals_details_list = DBManager.getInstance(DealsListActivity.this).getDealDetails();
                                if (!deals_details_list.isEmpty()) {
                                    dealsFragmentAdapter = new DealsFragmentAdapter(DealsListActivity.this, deals_details_list, asso_hidden, DealsListActivity.this, DealsListActivity.this);
                                    companies_list.setAdapter(dealsFragmentAdapter);
                                } else {
                                    EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(DealsListActivity.this, CMModules.module_Deals,true);
                                    companies_list.setAdapter(emptyStateAdapter);
                                }

                                break;
                            case R.id.lost_deals:
                                company_add_fab.setVisibility(View.VISIBLE);
                                tagsLayout.setVisibility(View.GONE);
                                closeTags.setVisibility(View.GONE);
                                title_filteroptions.setText(R.string.lost_deals);

                                swipeRefreshLayout.setDistanceToTriggerSync(999999);
                                // The stage names passed to getDealDetails_Stage must match the
                                // stage values stored for deals in the database, or the filter
                                // shows the empty state.
                                deals_details_list = DBManager.getInstance(DealsListActivity.this).getDealDetails_Stage("Lost");
                                if (!deals_details_list.isEmpty()) {
                                    dealsFragmentAdapter = new DealsFragmentAdapter(DealsListActivity.this, deals_details_list, asso_hidden, DealsListActivity.this, DealsListActivity.this);
                                    companies_list.setAdapter(dealsFragmentAdapter);
                                } else {
                                    EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(DealsListActivity.this, CMModules.module_Deals,true);
                                    companies_list.setAdapter(emptyStateAdapter);
                                }
                                break;
                            case R.id.pending_deals:
                                HashMap<String, String> eventAttribute1 = JanalEvents.getHashmap("PENDING", Keywords.pendingDeals);
                                ZAnalyticsEvents.addEvent("PENDING","FILTER",eventAttribute1);
                                company_add_fab.setVisibility(View.VISIBLE);
                                tagsLayout.setVisibility(View.GONE);
                                closeTags.setVisibility(View.GONE);
                                // Pending is built as Hot deals followed by Warm and then Cold;
                                // with 2 hot, 1 warm and 3 cold deals, rows 0-1 are hot, row 2 is
                                // warm and rows 3-5 are cold.
                                deals_details_list = DBManager.getInstance(DealsListActivity.this).getDealDetails_Stage("Hot");
                                ArrayList<HashMap<String, String>> deals_details_list_warm = new ArrayList<>();
                                ArrayList<HashMap<String, String>> deals_details_list_cold = new ArrayList<>();
                                deals_details_list_warm = DBManager.getInstance(DealsListActivity.this).getDealDetails_Stage("Warm");
                                deals_details_list_cold = DBManager.getInstance(DealsListActivity.this).getDealDetails_Stage("Cold");
                                deals_details_list.addAll(deals_details_list_warm);
                                deals_details_list.addAll(deals_details_list_cold);
                                title_filteroptions.setText(R.string.pending_deals);
                                swipeRefreshLayout.setDistanceToTriggerSync(999999);
                                if (!deals_details_list.isEmpty()) {
                                    dealsFragmentAdapter = new DealsFragmentAdapter(DealsListActivity.this, deals_details_list, asso_hidden, DealsListActivity.this, DealsListActivity.this);
                                    companies_list.setAdapter(dealsFragmentAdapter);
                                } else {
                                    EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(DealsListActivity.this, CMModules.module_Deals,true);
                                    companies_list.setAdapter(emptyStateAdapter);
                                }
                                break;
                            case R.id.won_deals:
                                company_add_fab.setVisibility(View.VISIBLE);
                                tagsLayout.setVisibility(View.GONE);
                                closeTags.setVisibility(View.GONE);
                                deals_details_list = DBManager.getInstance(DealsListActivity.this).getDealDetails_Stage("Won");
                                title_filteroptions.setText(R.string.won_deals);
                                swipeRefreshLayout.setDistanceToTriggerSync(999999);
                                if (!deals_details_list.isEmpty()) {
                                    dealsFragmentAdapter = new DealsFragmentAdapter(DealsListActivity.this, deals_details_list, asso_hidden, DealsListActivity.this, DealsListActivity.this);
                                    companies_list.setAdapter(dealsFragmentAdapter);
                                } else {
                                    EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(DealsListActivity.this, CMModules.module_Deals,true);
                                    companies_list.setAdapter(emptyStateAdapter);
                                }
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });

            }
        });
        // The add button opens the edit screen with empty company values in its extras.
        company_add_fab = (FloatingActionButton) findViewById(R.id.company_add_fab);
        company_add_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DealsListActivity.this, DealsEditActivity.class);
                intent.putExtra(IntentPutExtras.company_details, "");
                intent.putExtra(IntentPutExtras.companyname, "");
                startActivity(intent);

            }
        });


        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 0.8f);
        animation.setDuration(400);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        // Pull-to-refresh is allowed only while the first row is fully visible; if row 3 is the
        // first complete row, a downward swipe scrolls the list instead, and when no row is fully
        // visible the position is -1 so refresh stays enabled.
        companies_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mCompanyRVManager.findFirstCompletelyVisibleItemPosition() > 0) {
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                }

            }
        });

        // Refresh asks the server for deals 0 to 20 with their tags, up to 200 entity-tag links
        // and the tag list, then redraws the full list from what the database already holds; the
        // request outcomes arrive later through onSuccess or onError.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh items

                if (Utils.isNetAvailable(DealsListActivity.this)) {
                    title_filteroptions.setText(R.string.all_deals);
                    SharedPreferences sharedPreferences = getSharedPreferences(CMModules.lastModifiedTime, MODE_PRIVATE);

                    // Unlike the same request in onResume, this one sends no lastModifiedTime, so
                    // the first 20 deals are asked for whatever their change time.
                    SendRequest.sendRequest(DealsListActivity.this, CMApiUtil.getCMUrl(R.string.get_deals, DealsListActivity.this) + "&fromIndex=" + 0 + "&toIndex=" + 20 + "&isfetchtags=true", CMModules.recentDeals, CMModules.lastmodifiedDeals);
                    SendRequest.sendRequest(DealsListActivity.this, CMApiUtil.getCMUrl(R.string.get_deals_entity_tags, DealsListActivity.this) + "&fromIndex=0&toIndex=200", CMModules.tagsDealsModule);
                    SendRequest.sendRequest(DealsListActivity.this, CMApiUtil.getCMUrl(R.string.get_deals_tags, DealsListActivity.this), CMModules.dealTagsRelated);
                    getDealsTags();
                    setAdapter();
                } else {
                    Snackbar.make(companies_list, R.string.connection_error, Snackbar.LENGTH_LONG).show();
                }
                // The spinner is stopped at once, so it does not track the requests sent above;
                // offline it stops right after the snackbar.
                swipeRefreshLayout.setRefreshing(false);
            }


        });

        relativeLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        linearLayout = (LinearLayout) findViewById(R.id.layout);
        tagsLayout = (LinearLayout) findViewById(R.id.tagsLayout);
        closeTags = (FloatingActionButton) findViewById(R.id.closeTags);
        closeTags.setVisibility(View.GONE);

        // Tags already in the database are loaded so the tag panel can be built before any server
        // response; with no tags, no tag view is created here.
        getDealsTags();
        if (tag_names_deals.size() != 0) {
            tagsViews = new SortByTagsView(this, tag_names_deals, CMModules.module_Deals, linearLayout, this);
            tagsViews.createViews();
        }

        // Closing the tag panel brings back the add button and the full list.
        closeTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                company_add_fab.setVisibility(View.VISIBLE);
                tagsLayout.setVisibility(View.GONE);
                closeTags.setVisibility(View.GONE);
                setAdapter();

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer is closed each time the screen returns to the front.
        drawer.closeDrawers();


        // Restores the row last saved through scrollToPosition.
        companies_list.scrollToPosition(position);
        // These flags ask for a reload; each one is cleared right after use so the reload happens
        // only once per flag.
        if (SharedPref.getChangeStatusDeal(DealsListActivity.this)) {
            setAdapter();
            SharedPref.saveChangeStatusDeal(DealsListActivity.this, false);
        }

        if (SharedPref.getDelete(DealsListActivity.this)) {

            setAdapter();
            SharedPref.addDelete(DealsListActivity.this, false);
        }

        Intent getResponse = getIntent();
        // With a network, the deals request carries the stored last-modified time (0 when none is
        // stored) so only deals changed since then are requested; tags and tag links are fetched
        // as on refresh.
        if (Utils.isNetAvailable(DealsListActivity.this)) {
            SharedPreferences sharedPreferences = getSharedPreferences(CMModules.lastModifiedTime, MODE_PRIVATE);

            Long pagenumber;
            pagenumber = sharedPreferences.getLong(CMModules.lastmodifiedDeals, 0);
            SendRequest.sendRequest(DealsListActivity.this, CMApiUtil.getCMUrl(R.string.get_deals, DealsListActivity.this) + "&fromIndex=" + 0 + "&toIndex=" + 20 + "&isfetchtags=true&lastModifiedTime=" + pagenumber, CMModules.recentDeals, CMModules.lastmodifiedDeals);
            SendRequest.sendRequest(DealsListActivity.this, CMApiUtil.getCMUrl(R.string.get_deals_entity_tags, DealsListActivity.this) + "&fromIndex=0&toIndex=200", CMModules.tagsDealsModule);
            SendRequest.sendRequest(DealsListActivity.this, CMApiUtil.getCMUrl(R.string.get_deals_tags, DealsListActivity.this), CMModules.dealTagsRelated);
            getDealsTags();
        } else if (SharedPref.getDeal(DealsListActivity.this)) {
            setAdapter();
            SharedPref.addDeal(DealsListActivity.this, false);
        }

        // An intent holding the edit_called extra with that same value reloads the list on every
        // resume.
        if (getResponse.getStringExtra(IntentPutExtras.edit_called) != null && getResponse.getStringExtra(IntentPutExtras.edit_called).equals(IntentPutExtras.edit_called)) {
            setAdapter();
        }
    }

    /**
     * Reads every deal tag from the database and appends each name that is not blank after
     * trimming and not already listed; rows named "Hot", " " and "Hot" add only "Hot". The list is
     * not cleared first.
     */
    private void getDealsTags() {
        getTagsDeals = DBManager.getInstance(DealsListActivity.this).getDealTags();
        for (int j = 0; j < getTagsDeals.size(); j++) {
            final HashMap<String, String> tag_details = getTagsDeals.get(j);
            if (tag_details.get(DBquery.tAG_NAME).trim().length()!= 0 && !tag_names_deals.contains(tag_details.get(DBquery.tAG_NAME))) {
                tag_names_deals.add(tag_details.get(DBquery.tAG_NAME));
            }
        }
    }
    /**
     * Resets the screen to the full list: sets the title, re-enables pull-to-refresh at distance
     * 20, reloads every deal and swaps in a new adapter, or the empty-state adapter when there are
     * none. The reloaded list also becomes the one search filters.
     */
    private void setAdapter() {
        title_filteroptions.setText(R.string.all_deals);
        swipeRefreshLayout.setDistanceToTriggerSync(20);
        deals_details_list = DBManager.getInstance(this).getDealDetails();
        if (!deals_details_list.isEmpty()) {
            dealsFragmentAdapter = new DealsFragmentAdapter(this, deals_details_list, asso_hidden, this, this);
            companies_list.setAdapter(dealsFragmentAdapter);

        } else {
            EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(DealsListActivity.this, CMModules.module_Deals,true);
            companies_list.setAdapter(emptyStateAdapter);
        }


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the deal list opens the feed screen and finishes this one.
        startActivity(new Intent(this, FeedListActivity.class));
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        MenuItem download = menu.findItem(R.id.action_download);
        // The download item's title is built at run time from the download text and the module
        // name.
        download.setTitle(getResources().getString(R.string.action_download_more) + " " + getString(R.string.module_deals));

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // The SearchView's inner text field and close button are found by their support-library
        // ids so they can be restyled.
        EditText edittext = (EditText) searchView.findViewById(R.id.search_src_text);
        Typeface type = FontsUtil.getTypeface_FiraSans_Medium(DealsListActivity.this);
        AppCompatImageView close_button = (AppCompatImageView) searchView.findViewById(R.id.search_close_btn);
        close_button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        edittext.setBackgroundColor(getResources().getColor(R.color.colorPrimary));        //set the background color
        edittext.setTextColor(getResources().getColor(R.color.white));
        edittext.setTypeface(type);
        edittext.setTextSize(18.0f);
        // Each change to the typed text goes to onQueryTextChange in this activity.
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(searchItem,
                new MenuItemCompat.OnActionExpandListener() {
                    // Collapsing search undoes what expand did and then reloads the full list, so
                    // a search started under a stage filter ends on All.
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Do something when collapsed
                        if (!deals_details_list.isEmpty()) {
                            dealsFragmentAdapter.setFilter(deals_details_list);

                        }
                        clickoptions.setEnabled(true);
                        title_filteroptions.setTextColor(getResources().getColor(R.color.secondary_text));
                        downarrow.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setDistanceToTriggerSync(20);
                        MenuItem sortby = menu.findItem(R.id.show_tags);
                        sortby.setVisible(true);
                        company_add_fab.setVisibility(View.VISIBLE);
                        setAdapter();

                        return true;
                    }


                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        HashMap<String, String> eventAttribute = JanalEvents.getHashmap("SEARCH_DEAL", Keywords.searchDealsInList);
                        ZAnalyticsEvents.addEvent("SEARCH_DEAL","SEARCH_EVENTS",eventAttribute);
                        clickoptions.setEnabled(false);
                        title_filteroptions.setTextColor(getResources().getColor(R.color.longpress));
                        downarrow.setVisibility(View.GONE);
                        swipeRefreshLayout.setDistanceToTriggerSync(999999);
                        MenuItem sortby = menu.findItem(R.id.show_tags);
                        company_add_fab.setVisibility(View.GONE);

                        sortby.setVisible(false);
                        return true;
                    }
                });

        return true;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, since filtering already happens on each change.
        return false;
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        ArrayList<HashMap<String, String>> contact_filter = filter(deals_details_list, newText);
        if (contact_filter.size() != 0) {
            dealsFragmentAdapter.setFilter(contact_filter);
            empty_layout.setVisibility(View.GONE);
            companies_list.setVisibility(View.VISIBLE);
        } else {


            empty_image.setImageResource(R.drawable.empty_deals);
            blankstate_text.setText(R.string.no_deals_to_show);
            empty_layout.setVisibility(View.VISIBLE);
            empty_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DealsListActivity.this, DealsEditActivity.class);
                    startActivity(intent);
                }
            });
            companies_list.setVisibility(View.GONE);
        }

        return true;
    }

    /**
     * Case-insensitive substring match on the deal name; the query "LOR" matches a deal named
     * "Floral order". Matches keep their order from the input list.
     */
    private ArrayList<HashMap<String, String>> filter(ArrayList<HashMap<String, String>> models, String query) {
        query = query.toLowerCase();
        final ArrayList<HashMap<String, String>> filteredModeList = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            final String text = models.get(i).get(DBquery.dEAL_NAME).toLowerCase();

            if (text.contains(query)) {
                filteredModeList.add(models.get(i));
            }
        }
        return filteredModeList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Download asks for the stored range of deals; the progress dialog is dismissed in
        // onSuccess or onError, and onSuccess moves the range forward. Offline the tap does
        // nothing.
        int id = item.getItemId();
        if (id == R.id.action_download) {
            if (Utils.isNetAvailable(DealsListActivity.this)) {
                cameByClick=true;
                progressdialog = Utils.showProgressDialog(getResources().getString(R.string.downloading), progressdialog, DealsListActivity.this);
                SendRequest.sendRequest(this, CMApiUtil.getCMUrl(R.string.get_deals, DealsListActivity.this) + "&fromIndex=" + SharedPref.getDealsRangeFrom(this) + "&toIndex=" + SharedPref.getDealsRangeTo(this)+"&isfetchtags=true", CMModules.module_Deals, CMModules.lastmodifiedDeals,true);


            }

        }
        // The tag panel is rebuilt each time it opens: old views in linearLayout are removed
        // before new ones are created, then the panel and its close button slide in and the add
        // button hides.
        if (id == R.id.show_tags) {
            if (!tag_names_deals.isEmpty()) {
                if (tagsLayout.getVisibility() == View.GONE) {
                    if (!tag_names_deals.isEmpty()) {
                        tagsViews = new SortByTagsView(this, tag_names_deals, CMModules.module_Deals, linearLayout,this);

                        if (linearLayout.getChildCount() != 0) {
                            tagsViews.removeAllViews();
                        }
                        tagsViews.createViews();
                    }
                    tagsViews.refreshViews();
                    Utils.animateViewFromBottomToTop(tagsLayout);
                    Utils.animateViewFromBottomToTop(closeTags);
                    company_add_fab.setVisibility(View.GONE);
                    closeTags.setVisibility(View.VISIBLE);
                }
            } else {
                // With no tag names known, a snackbar asks the user to add tags instead of opening
                // the panel.
                Snackbar.make(companies_list, R.string.entity_add_tags, Snackbar.LENGTH_LONG).show();
            }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps the tag name to its id, loads the deals carrying that tag and shows them, or the
     * empty-state adapter when there are none; pull-to-refresh is pushed out of reach while tag
     * results are shown.
     */
    void showTags(String value, String action) {
        String tag_id=DBManager.getInstance(this).getTagID(value);
        ArrayList<HashMap<String, String>> tag_details = DBManager.getInstance(this).getTagBasedDeals(tag_id);
        if (!tag_details.isEmpty()) {

            dealsFragmentAdapter = new DealsFragmentAdapter(this,tag_details, asso_hidden, this, this);
            companies_list.setAdapter(dealsFragmentAdapter);

        } else {

            EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(DealsListActivity.this, CMModules.module_Deals,true);
            companies_list.setAdapter(emptyStateAdapter);
        }
        swipeRefreshLayout.setDistanceToTriggerSync(999999);

    }

    @Override
    public void scrollToPosition(int pos) {
        position = pos;
    }

    @Override
    public void postResult(String result) {
        badgeCountString = result;
        mAdapter = new RecyclerViewAdapter(icons, DealsListActivity.this, badgeCountString);
        mRecyclerView.setAdapter(mAdapter);


    }

    /***********************************
     * Interface
     ****************************************/
    @Override
    public boolean onItemLongClicked(int position) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position);
        return false;
    }

    @Override
    public void onItemClicked(int position) {
        if (actionMode != null) {
            toggleSelection(position);
        } else {
            dealsFragmentAdapter.openDetailsView(position);
        }
    }

    @Override
    public void onSuccess(String module) {
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        if(module!=null) {
        if (module.contains((CMModules.module_Deals).toLowerCase())) {
            if (cameByClick) {
                cameByClick = false;
                // A finished download moves the range window forward by 5000 from its old end;
                // with a stored end of 200, the next download asks for 200 to 5200.
                SharedPref.saveDealsRange(SharedPref.getDealsRangeTo(this), SharedPref.getDealsRangeTo(this) + 5000, this);
            }
            // Only the full list is rebuilt, so a filter, tag, search or selection the user chose stays.
            String title = title_filteroptions.getText().toString();
            if (clickoptions.isEnabled() && tagsLayout.getVisibility() == View.GONE
                    && (title.equals(getString(R.string.all_deals)) || title.equals(getString(R.string.all_deals_list)))) {
                setAdapter();
            }
        } else if (module.equalsIgnoreCase(Keywords.deleteEntity)) {
            deleteDeals();
        }
    }
    }

    @Override
    public void onError(Throwable e) {
        cameByClick = false;
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        if ((actionMode != null) && (dealsFragmentAdapter != null)) {

            dealsFragmentAdapter.clearSelection();
            actionMode.finish();
        }
    }

    /**
     * Switches the screen into selection mode and back; the changes made in onCreateActionMode are
     * reversed in onDestroyActionMode.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        @SuppressWarnings("unused")
        private final String tag = ActionModeCallback.class.getSimpleName();

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.delete_details, menu);
            // The current status bar colour is saved before recolouring so onDestroyActionMode can
            // restore it; the version check guards status bar calls that need API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                statusBarColor = getWindow().getStatusBarColor();
                getWindow().setStatusBarColor(getResources().getColor(R.color.actionModeColorPrimaryDark));
            }
            company_add_fab.setVisibility(View.GONE);
            clickoptions.setEnabled(false);
            title_filteroptions.setTextColor(getResources().getColor(R.color.longpress));
            ImageView downarrow = (ImageView) findViewById(R.id.downArrow);
            downarrow.setVisibility(View.GONE);
            swipeRefreshLayout.setDistanceToTriggerSync(999999);
            Utils.hideSoftKeyboard(DealsListActivity.this);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the action menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                // The confirmation uses the plural message with the count for more than one
                // selected deal, so 3 selected deals show the plural text with 3, and 1 shows the
                // single-deal text.
                case R.id.delete:
                    final int count = dealsFragmentAdapter.getSelectedItemCount();
                    new AlertDialog.Builder(DealsListActivity.this).
                            setTitle(R.string.option_delete).
                            setMessage((count > 1) ? getString(R.string.delete_deals_confirm, count) : getString(R.string.delete_deal_confirm)).
                            setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Online, the ids go to the server and the local delete waits
                                    // for onSuccess; offline, the deals are removed locally right
                                    // away.
                                    if (Utils.isNetAvailable(DealsListActivity.this)) {
                                        progressdialog = Utils.showProgressDialog(getResources().getString(R.string.deleting), progressdialog,DealsListActivity.this);
                                        DeleteRequest deleteRequest = new DeleteRequest(DealsListActivity.this, CMModules.bulkDeals, getDeletedIds(), getResources().getString(R.string.result_type));
                                        deleteRequest.delete();
                                    } else {
                                        deleteDeals();
                                    }
                                }
                            }).
                            setNegativeButton(R.string.option_no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining the delete also ends selection mode.
                                    mode.finish();
                                    dialog.dismiss();

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                    return true;


            }


            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            dealsFragmentAdapter.clearSelection();
            actionMode = null;
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(statusBarColor);
            }
            company_add_fab.setVisibility(View.VISIBLE);
            clickoptions.setEnabled(true);
            title_filteroptions.setTextColor(getResources().getColor(R.color.secondary_text));
            ImageView downarrow = (ImageView) findViewById(R.id.downArrow);
            downarrow.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setDistanceToTriggerSync(20);

        }
    }

    /**
     * Removes the selected deals from the adapter and from the deals table one id at a time, then
     * stores the whole comma-separated id string with the module name as one deleted record,
     * before ending selection mode and reloading the full list.
     */
    private void deleteDeals() {
        int count;

        count = dealsFragmentAdapter.getSelectedItemCount();
        // The count and the ids are read before removeItems, which clears the adapter's delete
        // list.
        String id = getDeletedIds();
        dealsFragmentAdapter.removeItems(dealsFragmentAdapter.getSelectedItems());
        // Splitting on commas gives the separate ids, so "12,15" deletes the deals with ids 12 and
        // 15.
        String[] ids = id.split(",");
        for (int j = 0; j < ids.length; j++) {
            DBManager.getInstance(DealsListActivity.this).deleteRecord(ids[j], DBquery.tABLE_DEALS, DBquery.dEAL_ID);
        }
        HashMap<String, String> value = new HashMap<>();
        value.put(DBquery.deletedItemID, id);
        value.put(DBquery.moduleName, CMModules.module_Deals);
        DBManager.getInstance(DealsListActivity.this).insertDeleted(value);
        Snackbar.make(companies_list, getString(R.string.count_deleted, count), Snackbar.LENGTH_LONG).show();
        // Finishing the action mode runs onDestroyActionMode, which clears the selection and
        // restores the toolbar state.
        actionMode.finish();
        deals_details_list = DBManager.getInstance(DealsListActivity.this).getDealDetails();
        setAdapter();
    }

    /**
     * Toggles the row and then checks the count: zero ends selection mode, otherwise the count
     * becomes the action mode title and the mode is invalidated to refresh it.
     */
    private void toggleSelection(int position) {
        dealsFragmentAdapter.toggleSelection(position);
        int count = dealsFragmentAdapter.getSelectedItemCount();
        if (count == 0) {
            actionMode.finish();

        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    /**
     * Turns the adapter's delete list into a comma-separated string by stripping the brackets and
     * the spaces after commas from its toString form, so [12, 15] becomes "12,15".
     */
    private String getDeletedIds() {
        return dealsFragmentAdapter.getDeleteList().toString().replace("[", "").replace("]", "").replace(", ", ",");
    }


    @Override
    public void getTag(String tag) {
        showTags(tag,title_filteroptions.getText().toString());
    }
    private ArrayList<HashMap<String,String>> getDealsSortedByTags(ArrayList<HashMap<String,String>> dealslist,String tag){
        ArrayList<HashMap<String,String>> deals_sorted = new ArrayList<>();

        HashMap<String,String> deals=new HashMap<>();
        ArrayList<HashMap<String,String>> respective_tag_details = DBManager.getInstance(this).getRespectiveTagsDetails(CMModules.module_Deals, DBManager.getInstance(this).getTagID(tag));
        ArrayList<HashMap<String,String>> sortedDeals=new ArrayList<>();
        for(int i=0;i<respective_tag_details.size();i++){
            String entity_id=respective_tag_details.get(i).get(DBquery.entity_id);
            if(entity_id.contains(",")){
                String[] entity_ids=entity_id.split(",");
                for(int j=0;j<entity_ids.length;j++){
                    deals = DBManager.getInstance(this).getIndividualDealDetails(entity_ids[j],null);
                    if(!deals.isEmpty())
                    sortedDeals.add(deals);
                }
            }
            else{
                deals = DBManager.getInstance(this).getIndividualDealDetails(entity_id,null);
                if(!deals.isEmpty())
                sortedDeals.add(deals);
            }
        }
        deals_sorted.addAll(sortedDeals);


        ArrayList<HashMap<String,String>> actualSortedDeals=new ArrayList<>();

        for(int i=0;i<dealslist.size();i++){
            HashMap<String,String> dealsM=dealslist.get(i);
            for(int j=0;j<deals_sorted.size();j++){
                HashMap<String,String> sortedDealM=deals_sorted.get(j);
                if(dealsM.get(DBquery.dEAL_ID).equalsIgnoreCase(sortedDealM.get(DBquery.dEAL_ID)))
                actualSortedDeals.add(sortedDealM);
            }
        }
        return actualSortedDeals;
    }
}
