/*
 * Shows the locally stored tasks in a list that can be narrowed by a status filter, a tag panel or
 * a name search, and lets the user select tasks and delete them. The list is always read from the
 * database through DBManager; network requests sent on create, resume, pull-to-refresh and
 * download report back through onSuccess or onError, which decide whether to reload the list.
 * tasks_details_list, tasksFragmentAdapter, actionMode, cameByClick and progressdialog are shared
 * between the menu handlers, the selection mode and the API callbacks. Because onSuccess checks
 * the filter label, the tag panel and the selection state, any new view mode must keep those in
 * step.
 */
package com.zoho.cm.CMTasks;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The activity is its own listener for search text, scroll position, drawer badge count, list item
 * clicks, tag selection and API results, so these callbacks all act on the fields below.
 */
public class TasksListActivity extends CMBaseActivity implements SearchView.OnQueryTextListener, CMInterfaces.ResumePosition, CMInterfaces.GetBadgeCountInterface, CMInterfaces.ClickListener, CMInterfaces.getSelectedTag, ApiListener {

    private Toolbar toolbar;
    LinearLayoutManager mCompanyRVManager;
    TextView blankstate_text, title_filteroptions;
    ActionBarDrawerToggle mDrawerToggle;
    ImageView empty_image, downarrow;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout relativeLayout1;
    LinearLayout empty_layout, clickoptions, tagsLayout, tags_sorted, linearLayout;
    DrawerLayout drawer;
    FloatingActionButton company_add_fab, closeTags;
    RecyclerView companies_list, mRecyclerView;
    private ActionMode actionMode;
    private int statusBarColor;
    /**
     * Icon resources given to the drawer's RecyclerViewAdapter, both when it is first built and
     * again when the badge count arrives.
     */
    int[] icons = {R.drawable.ic_list_grey600_48dp, R.drawable.ic_business_grey600_48dp, R.drawable.left_nav_contacts, R.drawable.left_nav_deals, R.drawable.left_nav_tasks};
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView.Adapter mAdapter;
    /**
     * The same value is passed to every TasksFragmentAdapter built in this class.
     */
    byte asso_hidden = 1;
    /**
     * Set by the scrollToPosition callback and applied to the list in onResume.
     */
    private int position = 0;
    TasksFragmentAdapter tasksFragmentAdapter;
    ActionModeCallback actionModeCallback = new ActionModeCallback();
    /**
     * The full task list from the last database read. Search filters from it, and the status
     * filters refill it with all tasks before they pick a subset.
     */
    ArrayList<HashMap<String, String>> tasks_details_list = new ArrayList<HashMap<String, String>>();
    /**
     * Distinct, non-blank tag names collected by getTaskTags; this class only adds to it and never
     * clears it.
     */
    ArrayList<String> tag_names_tasks = new ArrayList<String>();
    ArrayList<HashMap<String, String>> getTagsTasks = new ArrayList<HashMap<String, String>>();
    /**
     * True while a user-started download is pending, so onSuccess can move the stored range
     * forward and force a reload; onError resets it.
     */
    Boolean cameByClick = false;
    SortByTagsView tagsViews;
    /**
     * Shown during download and bulk delete, and dismissed by onSuccess or onError.
     */
    ProgressDialog progressdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.companiesview);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.module_tasks);

        empty_image = (ImageView) findViewById(R.id.empty_image);
        blankstate_text = (TextView) findViewById(R.id.blankstate_text);
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);

        // Only when online: start the badge-count task, which reports to postResult through its
        // delegate, and ask DBManager for the task module's deleted list.
        if (Utils.isNetAvailable(TasksListActivity.this)) {
            GetBadgeCount getleftModulesBadgeCount = new GetBadgeCount(TasksListActivity.this, Keywords.getBadge);
            getleftModulesBadgeCount.delegate = this;
            getleftModulesBadgeCount.execute();
            DBManager.getInstance(TasksListActivity.this).getDeletedList(CMModules.module_Tasks);
        }
        getSupportActionBar().setTitle(R.string.module_tasks);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ac_menu_xhdpi);

        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        companies_list = (RecyclerView) findViewById(R.id.companies_list_recyclerview);

        companies_list.setHasFixedSize(true);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new RecyclerViewAdapter(icons, TasksListActivity.this);
        downarrow = (ImageView) findViewById(R.id.downArrow);


        // The drawer list gets an adapter without a badge count here; postResult replaces it once
        // the count is known.
        mRecyclerView.setAdapter(mAdapter);
        clickoptions = (LinearLayout) findViewById(R.id.clickoptions);
        title_filteroptions = (TextView) findViewById(R.id.title_filter_options);
        tags_sorted = (LinearLayout) findViewById(R.id.tags_sorted);

        Intent intent_tasks = getIntent();
        if (intent_tasks.getStringExtra(IntentPutExtras.edit_called) != null && intent_tasks.getStringExtra(IntentPutExtras.edit_called).equals(IntentPutExtras.edit_called)) {
            setAdapter();
        }

        setAdapter();
        mLayoutManager = new LinearLayoutManager(this);
        mCompanyRVManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        companies_list.setLayoutManager(mCompanyRVManager);
        drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);


        // Both overrides only call super, so the toggle keeps its default open and close
        // behaviour.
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


        title_filteroptions.setText(R.string.all_tasks);
        // The handler below uses company_add_fab, tagsLayout and closeTags, which are only
        // assigned further down in onCreate; that works because a click can only come after
        // onCreate has finished.
        clickoptions.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // The popup is anchored to the filter title, and each choice replaces the list
                // adapter and the title label.
                PopupMenu popmenu = new PopupMenu(TasksListActivity.this, title_filteroptions, 0);
                popmenu.getMenuInflater().inflate(R.menu.tasksmenu, popmenu.getMenu());
                popmenu.show();

                popmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {

                            // Unlike setAdapter, this case attaches a TasksFragmentAdapter even
                            // when the list is empty, so no empty-state view is shown.
                            case R.id.all:
                                company_add_fab.setVisibility(View.VISIBLE);
                                ZAnalyticsEvents.addEvent("ALL", "FILTER", JanalEvents.getHashmap("ALL", "All Tasks"));
                                tagsLayout.setVisibility(View.GONE);
                                closeTags.setVisibility(View.GONE);
                                title_filteroptions.setText(R.string.all_tasks);
                                // A pull distance of 20 restores normal pull-to-refresh, which
                                // search, tag view and selection mode block by setting it to
                                // 999999.
                                swipeRefreshLayout.setDistanceToTriggerSync(20);
                                tasks_details_list = DBManager.getInstance(TasksListActivity.this).getTaskDetails();
                                tasksFragmentAdapter = new TasksFragmentAdapter(TasksListActivity.this, tasks_details_list, asso_hidden, TasksListActivity.this, TasksListActivity.this);
                                companies_list.setAdapter(tasksFragmentAdapter);

                                break;

                            case R.id.open:
                                ZAnalyticsEvents.addEvent("PENDING", "FILTER", JanalEvents.getHashmap("PENDING", "Open Tasks"));
                                company_add_fab.setVisibility(View.VISIBLE);
                                tagsLayout.setVisibility(View.GONE);
                                closeTags.setVisibility(View.GONE);
                                // getOpenTasks reloads the full list from the database and sets
                                // the title label each time it is called; when tasks exist it is
                                // called a second time to build the adapter.
                                if (!getOpenTasks().isEmpty()) {
                                    tasksFragmentAdapter = new TasksFragmentAdapter(TasksListActivity.this, getOpenTasks(), asso_hidden, TasksListActivity.this, TasksListActivity.this);
                                    companies_list.setAdapter(tasksFragmentAdapter);
                                } else {
                                    EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(TasksListActivity.this, CMModules.module_Tasks, true);
                                    companies_list.setAdapter(emptyStateAdapter);
                                }

                                break;

                            case R.id.closed:
                                company_add_fab.setVisibility(View.VISIBLE);
                                tagsLayout.setVisibility(View.GONE);
                                closeTags.setVisibility(View.GONE);

                                // The same pattern as the open case: getCompletedTasks sets the
                                // Closed label and re-reads the database on each call.
                                if (!getCompletedTasks().isEmpty()) {
                                    tasksFragmentAdapter = new TasksFragmentAdapter(TasksListActivity.this, getCompletedTasks(), asso_hidden, TasksListActivity.this, TasksListActivity.this);
                                    companies_list.setAdapter(tasksFragmentAdapter);
                                } else {
                                    EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(TasksListActivity.this, CMModules.module_Tasks, true);
                                    companies_list.setAdapter(emptyStateAdapter);
                                }
                                break;

                            case R.id.overdue:
                                company_add_fab.setVisibility(View.VISIBLE);
                                ZAnalyticsEvents.addEvent("OVERDUE", "FILTER", JanalEvents.getHashmap("OVERDUE", "Overdue tasks"));
                                tagsLayout.setVisibility(View.GONE);
                                closeTags.setVisibility(View.GONE);
                                // getOverDueTasks sets the Overdue label, and because the label is
                                // no longer All Tasks, background sync results in onSuccess will
                                // not replace this filtered list.
                                if (!getOverDueTasks().isEmpty()) {
                                    tasksFragmentAdapter = new TasksFragmentAdapter(TasksListActivity.this, getOverDueTasks(), asso_hidden, TasksListActivity.this, TasksListActivity.this);
                                    companies_list.setAdapter(tasksFragmentAdapter);
                                } else {
                                    EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(TasksListActivity.this, CMModules.module_Tasks, true);
                                    companies_list.setAdapter(emptyStateAdapter);
                                }
                                break;

                            default:
                                break;
                        }
                        // Returning false reports the click as not consumed.
                        return false;
                    }
                });
            }
        });

        company_add_fab = (FloatingActionButton) findViewById(R.id.company_add_fab);
        // Opens the task editor with empty company extras, so the new task starts with no linked
        // company.
        company_add_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TasksListActivity.this, TasksEditActivity.class);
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

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        // Pull-to-refresh is allowed only when the list is at its top. For example, if item 3 is
        // the first fully visible row, refresh is disabled; at row 0, or -1 when no row is fully
        // visible, it is enabled.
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
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Three requests are sent: the first 20 tasks changed since the stored
                // last-modified time (0 if never saved), up to 200 entity-tag links, and the task
                // tag list. The local tags and list are then reloaded at once from the database;
                // results that arrive later are handled in onSuccess.
                if (Utils.isNetAvailable(TasksListActivity.this)) {
                    title_filteroptions.setText(R.string.all_tasks);
                    SharedPreferences sharedpreferences = getSharedPreferences(CMModules.lastModifiedTime, Context.MODE_PRIVATE);
                    Long lastModifiedTime = sharedpreferences.getLong(CMModules.lastmodifiedTasks, 0);
                    SendRequest.sendRequest(TasksListActivity.this, CMApiUtil.getCMUrl(R.string.get_tasks, TasksListActivity.this) + "&fromIndex=0&toIndex=20&isfetchtags=true&lastModifiedTime=" + lastModifiedTime, CMModules.recentTasks, CMModules.lastmodifiedTasks);
                    SendRequest.sendRequest(TasksListActivity.this, CMApiUtil.getCMUrl(R.string.get_tasks_entity_tags, TasksListActivity.this) + "&fromIndex=0&toIndex=200", CMModules.tagsTasksModule);
                    SendRequest.sendRequest(TasksListActivity.this, CMApiUtil.getCMUrl(R.string.get_tasks_tags, TasksListActivity.this), CMModules.taskTagsRelated);
                    getTaskTags();
                    setAdapter();
                } else {
                    Snackbar.make(companies_list, R.string.connection_error, Snackbar.LENGTH_SHORT)
                            .show();
                }
                // The spinner is stopped right away instead of waiting for the network replies.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        relativeLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        linearLayout = (LinearLayout) findViewById(R.id.layout);
        tagsLayout = (LinearLayout) findViewById(R.id.tagsLayout);
        closeTags = (FloatingActionButton) findViewById(R.id.closeTags);
        closeTags.setVisibility(View.GONE);

        // Tag views are built at startup only if the database already holds at least one tag name.
        getTaskTags();
        if (tag_names_tasks.size() != 0) {
            tagsViews = new SortByTagsView(TasksListActivity.this, tag_names_tasks, CMModules.module_Tasks, linearLayout, TasksListActivity.this);
            tagsViews.createViews();
        }

        // Closing the tag panel brings back the add button and reloads all tasks, which also
        // resets the label and the pull distance through setAdapter.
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

    /**
     * Reads the tag rows and adds each name that is not blank after trimming and not already
     * present. The duplicate check uses the untrimmed name, so "work" and " work" are both kept.
     */
    private void getTaskTags() {
        getTagsTasks = DBManager.getInstance(TasksListActivity.this).getTaskTags();
        for (int i = 0; i < getTagsTasks.size(); i++) {
            HashMap<String, String> getTags = getTagsTasks.get(i);
            if (getTags.get(DBquery.tAG_NAME).trim().length() != 0 && !tag_names_tasks.contains(getTags.get(DBquery.tAG_NAME))) {
                tag_names_tasks.add(getTags.get(DBquery.tAG_NAME));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the drawer and restores the scroll position last reported through
        // scrollToPosition.
        drawer.closeDrawers();
        companies_list.scrollToPosition(position);
        Intent intent = getIntent();
        // Each of the three stored flags, when set, causes a reload and is then cleared, so the
        // reload happens once for each change; if several flags are set, the list is reloaded once
        // per flag.
        if (SharedPref.getChangeStatusTask(TasksListActivity.this)) {
            setAdapter();
            SharedPref.saveChangeStatusTask(TasksListActivity.this, false);
        }

        if (SharedPref.getDelete(TasksListActivity.this)) {
            setAdapter();
            SharedPref.addDelete(TasksListActivity.this, false);
        }
        if (SharedPref.getTask(TasksListActivity.this)) {
            setAdapter();
            SharedPref.addTask(TasksListActivity.this, false);
        }
        // When online, the same three sync requests as pull-to-refresh are sent on every resume,
        // and the tag names are merged from the database.
        if (Utils.isNetAvailable(TasksListActivity.this)) {
            SharedPreferences sharedpreferences = getSharedPreferences(CMModules.lastModifiedTime, Context.MODE_PRIVATE);
            Long lastModifiedTime = sharedpreferences.getLong(CMModules.lastmodifiedTasks, 0);
            SendRequest.sendRequest(TasksListActivity.this, CMApiUtil.getCMUrl(R.string.get_tasks, TasksListActivity.this) + "&fromIndex=0&toIndex=20&isfetchtags=true&lastModifiedTime=" + lastModifiedTime, CMModules.recentTasks, CMModules.lastmodifiedTasks);
            SendRequest.sendRequest(TasksListActivity.this, CMApiUtil.getCMUrl(R.string.get_tasks_entity_tags, TasksListActivity.this) + "&fromIndex=0&toIndex=200", CMModules.tagsTasksModule);
            SendRequest.sendRequest(TasksListActivity.this, CMApiUtil.getCMUrl(R.string.get_tasks_tags, TasksListActivity.this), CMModules.taskTagsRelated);
            getTaskTags();

        }
    }

    /**
     * Resets the view to All Tasks with normal pull-to-refresh and a fresh database read. When no
     * tasks exist, an EmptyStateAdapter is attached and tasksFragmentAdapter keeps its previous
     * instance.
     */
    private void setAdapter() {
        title_filteroptions.setText(R.string.all_tasks);
        swipeRefreshLayout.setDistanceToTriggerSync(20);
        tasks_details_list = DBManager.getInstance(TasksListActivity.this).getTaskDetails();
        if (!tasks_details_list.isEmpty()) {
            tasksFragmentAdapter = new TasksFragmentAdapter(TasksListActivity.this, tasks_details_list, asso_hidden, TasksListActivity.this, TasksListActivity.this);
            companies_list.setAdapter(tasksFragmentAdapter);
        } else {
            EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(TasksListActivity.this, CMModules.module_Tasks, true);
            companies_list.setAdapter(emptyStateAdapter);
        }
    }


    /**
     * Back always opens the feed list and finishes this activity after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(TasksListActivity.this, FeedListActivity.class));
        finish();
    }

    @Override

    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The download item's title is the download-more text followed by the tasks module name.
        menu.findItem(R.id.action_download).setTitle(getResources().getString(R.string.action_download_more) + getString(R.string.module_tasks));
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        // The search field and clear button are styled to match the toolbar, and this activity
        // handles query changes.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        EditText searchText = (EditText) searchView.findViewById(R.id.search_src_text);
        Typeface myCustomFont = FontsUtil.getTypeface_FiraSans_Medium(TasksListActivity.this);
        AppCompatImageView cancelIcon = (AppCompatImageView) searchView.findViewById(R.id.search_close_btn);
        cancelIcon.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        searchText.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        searchText.setTextColor(getResources().getColor(R.color.white));
        searchText.setTypeface(myCustomFont);
        searchText.setTextSize(18);
        searchView.setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(myActionMenuItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // While search is open, filtering, adding, the tag option and pull-to-refresh are
                // turned off. The very large trigger distance makes a refresh effectively
                // impossible.
                ZAnalyticsEvents.addEvent("SEARCH_TASK", "SEARCH_EVENTS", JanalEvents.getHashmap("SEARCH_TASK", "Searching tasks within list_companies"));
                clickoptions.setEnabled(false);
                title_filteroptions.setTextColor(getResources().getColor(R.color.longpress));
                company_add_fab.setVisibility(View.GONE);
                downarrow.setVisibility(View.GONE);
                swipeRefreshLayout.setDistanceToTriggerSync(999999);
                MenuItem option = menu.findItem(R.id.show_tags);
                option.setVisible(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // The full list is pushed back into the adapter and then setAdapter reloads from
                // the database, so the list leaves search in the All Tasks state.
                if (!tasks_details_list.isEmpty()) {
                    tasksFragmentAdapter.setFilter(tasks_details_list);
                }
                clickoptions.setEnabled(true);
                title_filteroptions.setTextColor(getResources().getColor(R.color.secondary_text));
                downarrow.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setDistanceToTriggerSync(20);
                MenuItem option = menu.findItem(R.id.show_tags);
                option.setVisible(true);
                company_add_fab.setVisibility(View.VISIBLE);
                setAdapter();
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Search covers tasks_details_list, which every load and status filter refills with all
        // tasks, so matches can include tasks outside the filter shown before searching. An empty
        // query matches every task.
        ArrayList<HashMap<String, String>> filteredList = filter(tasks_details_list, newText);
        if (filteredList.size() != 0) {
            tasksFragmentAdapter.setFilter(filteredList);
            // After a search with no matches, or when the list was empty, another adapter may be
            // attached, so the task adapter is put back before showing results.
            if (companies_list.getAdapter() != tasksFragmentAdapter) {
                companies_list.setAdapter(tasksFragmentAdapter);
            }
            empty_layout.setVisibility(View.GONE);
            companies_list.setVisibility(View.VISIBLE);
        } else {
            // With no matches, the list is hidden behind the empty-state layout, and tapping it
            // opens the task editor.
            empty_image.setImageResource(R.drawable.empty_tasks);
            blankstate_text.setText(R.string.no_tasks_to_show);
            empty_layout.setVisibility(View.VISIBLE);
            empty_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TasksListActivity.this, TasksEditActivity.class);
                    startActivity(intent);
                }
            });
            companies_list.setVisibility(View.GONE);


        }
        return true;
    }

    /**
     * Case-insensitive substring match on the task name, lowercased with the default locale. For
     * example, the query "Call" matches "Recall client" because "recall client" contains "call".
     */
    private ArrayList<HashMap<String, String>> filter(ArrayList<HashMap<String, String>> unfilteredModuleList, String query) {
        String lowerCaseQuery = query.toLowerCase();
        final ArrayList<HashMap<String, String>> filteredList = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < unfilteredModuleList.size(); i++) {
            String TasksName = unfilteredModuleList.get(i).get(DBquery.tASK_NAME).toLowerCase();
            if (TasksName.contains(lowerCaseQuery)) {
                filteredList.add(unfilteredModuleList.get(i));
            }
        }
        return filteredList;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on each text change.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // Download runs only when online and gives no message otherwise. It fetches the stored
        // task index range; onSuccess then moves that range forward.
        if (id == R.id.action_download) {
            if (Utils.isNetAvailable(TasksListActivity.this)) {
                cameByClick = true;
                progressdialog = Utils.showProgressDialog(getResources().getString(R.string.downloading), progressdialog, TasksListActivity.this);
                SendRequest.sendRequest(TasksListActivity.this, CMApiUtil.getCMUrl(R.string.get_tasks, TasksListActivity.this) + "&fromIndex=" + SharedPref.getTasksRangeFrom(TasksListActivity.this) + "&toIndex=" + SharedPref.getTasksRangeTo(TasksListActivity.this) + "&isfetchtags=true", CMModules.module_Tasks, CMModules.lastmodifiedTasks, true);
            }


        }
        if (id == R.id.show_tags) {
            if (!tag_names_tasks.isEmpty()) {
                // Tapping the tag option while the panel is open does nothing.
                if (tagsLayout.getVisibility() == View.GONE) {
                    if (!tag_names_tasks.isEmpty()) {
                        tagsViews = new SortByTagsView(TasksListActivity.this, tag_names_tasks, CMModules.module_Tasks, linearLayout, TasksListActivity.this);
                        // Views from an earlier build are removed before new ones are created, so
                        // the tag names are not added twice.
                        if (linearLayout.getChildCount() != 0) {
                            SortByTagsView.removeAllViews();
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
                // With no tags stored, only a message is shown and the panel stays hidden.
                Snackbar.make(companies_list, R.string.entity_add_tags, Snackbar.LENGTH_SHORT)
                        .show();
            }

        }
        return super.onOptionsItemSelected(item);
    }

    void showTags(String tagname, String entityName) {
        ArrayList<HashMap<String, String>> taskTags;
        // Looks up the tag's id by name, then the tasks linked to that id, showing the empty-state
        // adapter when none are linked.
        taskTags = DBManager.getInstance(TasksListActivity.this).getTagBasedTasks(DBManager.getInstance(TasksListActivity.this).getTagID(tagname));
        if (!taskTags.isEmpty()) {
            tasksFragmentAdapter = new TasksFragmentAdapter(TasksListActivity.this, taskTags, asso_hidden, TasksListActivity.this, TasksListActivity.this);
            companies_list.setAdapter(tasksFragmentAdapter);
        } else {
            EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(TasksListActivity.this, CMModules.module_Tasks, true);
            companies_list.setAdapter(emptyStateAdapter);
        }
        // Pull-to-refresh stays effectively off in tag view until setAdapter restores the distance
        // of 20.
        swipeRefreshLayout.setDistanceToTriggerSync(999999);

    }

    @Override
    public void scrollToPosition(int position) {
        // Only stores the position; it is applied on the next onResume.
        this.position = position;
    }

    /**
     * Last badge count received, passed to the drawer adapter.
     */
    String badgeCountString = "";

    @Override
    public void postResult(String count) {
        badgeCountString = count;
        mAdapter = new RecyclerViewAdapter(icons, TasksListActivity.this, badgeCountString);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public boolean onItemLongClicked(int position) {
        // The first long press starts selection mode; later long presses only toggle rows.
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position);
        // Returning false reports the long press as not consumed.
        return false;
    }

    @Override
    public void onItemClicked(int position) {
        // In selection mode a tap toggles the row; otherwise it opens that task's details through
        // the adapter.
        if (actionMode != null) {
            toggleSelection(position);

        } else {
            tasksFragmentAdapter.openDetailsView(position);
        }
    }

    /**
     * The response is routed by substring. Any result containing the lowercased tasks module name
     * reloads the list unless a search, filter, tag view or selection is active, and only otherwise
     * is the delete keyword checked. The progress dialog is
     * dismissed first on every result, including null.
     */
    @Override
    public void onSuccess(String result) {
        if (progressdialog!=null&&progressdialog.isShowing()){
            progressdialog.dismiss();
        }
        if (result != null) {
            if (result.contains(CMModules.module_Tasks.toLowerCase())) {
                // The flag is copied before it is reset, so the reload check below still sees that
                // this result came from a user download.
                boolean byClick = cameByClick;
                if (cameByClick) {
                    cameByClick = false;
                    // The next range starts at the old end and covers 5000 more. For example, a
                    // stored end of 5000 gives the next range 5000 to 10000.
                    SharedPref.saveTasksRange(SharedPref.getTasksRangeTo(TasksListActivity.this), SharedPref.getTasksRangeTo(TasksListActivity.this) + 5000, TasksListActivity.this);

                }
                // Reloads only when nothing is selected and search is closed (clickoptions is
                // enabled), and when the user asked for the download, or no task adapter exists
                // yet, or the plain All Tasks view is shown with no tag panel. For example, a sync
                // result that arrives while the Overdue filter is shown leaves that list
                // unchanged.
                if (actionMode == null && clickoptions.isEnabled() && (byClick || tasksFragmentAdapter == null || (tagsLayout.getVisibility() == View.GONE && title_filteroptions.getText().toString().equals(getString(R.string.all_tasks))))) {
                    setAdapter();
                }

            } else if (result.equalsIgnoreCase(Keywords.deleteEntity)) {
                deleteTasks();
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // The download flag, the progress dialog and any open selection are reset, so a failed
        // delete leaves nothing selected and no rows removed.
        cameByClick = false;
        if (progressdialog!=null&&progressdialog.isShowing()){
            progressdialog.dismiss();
        }
        if (actionMode != null && tasksFragmentAdapter != null) {
            tasksFragmentAdapter.clearSelection();
            actionMode.finish();
        }
    }

    /**
     * Handles selection mode: it sets up the delete menu and disables the other controls while
     * active, then restores them when it ends.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        private final String tag = ActionModeCallback.class.getSimpleName();

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.delete_details, menu);
            // On Lollipop and later, the current status bar color is saved so onDestroyActionMode
            // can restore it after tinting.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                statusBarColor = getWindow().getStatusBarColor();
                getWindow().setStatusBarColor(getResources().getColor(R.color.actionModeColorPrimaryDark));
            }
            company_add_fab.setVisibility(View.GONE);
            clickoptions.setEnabled(false);
            title_filteroptions.setTextColor(getResources().getColor(R.color.longpress));
            ImageView imageview = (ImageView) findViewById(R.id.downArrow);
            imageview.setVisibility(View.GONE);
            // Pull-to-refresh, the filter popup and the add button are disabled so the list cannot
            // be replaced while rows are selected.
            swipeRefreshLayout.setDistanceToTriggerSync(999999);
            Utils.hideSoftKeyboard(TasksListActivity.this);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu needs no change when it is invalidated.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete:
                    String msg;
                    // A count above 1 uses the formatted plural message with the number; exactly
                    // one uses the single-task message.
                    final int selectedItemCount = tasksFragmentAdapter.getSelectedItemCount();
                    if (selectedItemCount > 1) {
                        msg = String.format(getString(R.string.confirm_delete_tasks), selectedItemCount);
                    } else {
                        msg = getString(R.string.confirm_delete_task);
                    }
                    new AlertDialog.Builder(TasksListActivity.this).setTitle(R.string.option_delete).setMessage(msg).setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Online, a bulk delete request is sent and selection mode stays open,
                            // so deleteTasks can still read the selection when the delete keyword
                            // arrives in onSuccess. Offline, the rows are deleted locally at once
                            // and recorded as deleted.
                            if (Utils.isNetAvailable(TasksListActivity.this)) {
                                progressdialog = Utils.showProgressDialog(getResources().getString(R.string.deleting), progressdialog, TasksListActivity.this);
                                new DeleteRequest(TasksListActivity.this, CMModules.bulkTasks, getDeletedIds(), getResources().getString(R.string.result_type)).delete();
                            }else {
                                deleteTasks();
                            }
                        }
                    }).setNegativeButton(R.string.option_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling ends selection mode, which clears the selection through
                            // onDestroyActionMode.
                            mode.finish();
                            dialog.dismiss();
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the selection and nulls actionMode so the next long press starts a new
            // selection mode, then restores the status bar color and the controls disabled in
            // onCreateActionMode.
            tasksFragmentAdapter.clearSelection();
            actionMode = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(statusBarColor);
            }
            company_add_fab.setVisibility(View.VISIBLE);
            clickoptions.setEnabled(true);
            title_filteroptions.setTextColor(getResources().getColor(R.color.secondary_text));
            ImageView imageview = (ImageView) findViewById(R.id.downArrow);
            imageview.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setDistanceToTriggerSync(20);
        }
    }

    private void deleteTasks() {
        // The count and the ids are read before removeItems, which clears the adapter's delete
        // list.
        final int selectedItemCount = tasksFragmentAdapter.getSelectedItemCount();
        String deletedIds = getDeletedIds();

        // Removes the selected rows from the list shown before the database is updated.
        tasksFragmentAdapter.removeItems(tasksFragmentAdapter.getSelectedItems());

        // Each comma-separated id is deleted from the tasks table one at a time. For example,
        // "12,15" gives two deletes.
        String[] deletedArr = deletedIds.split(",");
        for (int i = 0; i < deletedArr.length; i++) {
            DBManager.getInstance(TasksListActivity.this).deleteRecord(deletedArr[i], DBquery.tABLE_TASKS, DBquery.tASK_ID);
        }
        // All deleted ids are stored as one comma-joined entry tagged with the tasks module.
        HashMap<String, String> deleted = new HashMap<String, String>();
        deleted.put(DBquery.deletedItemID, deletedIds);
        deleted.put(DBquery.moduleName, CMModules.module_Tasks);
        DBManager.getInstance(TasksListActivity.this).insertDeleted(deleted);
        Snackbar.make(companies_list, selectedItemCount + " " + getString(R.string.deleted), Snackbar.LENGTH_SHORT)
                .show();
        // Ending selection mode clears the selection and re-enables the controls before the list
        // is reloaded.
        actionMode.finish();
        tasks_details_list = DBManager.getInstance(TasksListActivity.this).getTaskDetails();
        setAdapter();
    }

    /**
     * Toggles one row. When the count drops to 0, selection mode ends; otherwise the count becomes
     * the action bar title.
     */
    private void toggleSelection(int position) {
        tasksFragmentAdapter.toggleSelection(position);
        int count = tasksFragmentAdapter.getSelectedItemCount();
        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    private String getDeletedIds() {
        // Turns the adapter's delete list into a comma-separated string with no spaces. For a list
        // whose toString gives "[12, 15]", the result is "12,15".
        return tasksFragmentAdapter.getDeleteList().toString().replace("[", "").replace("]", "").replace(", ", ",");
    }

    @Override
    public void getTag(String tag) {
        String entityName = title_filteroptions.getText().toString();
        showTags(tag, entityName);
    }

    private ArrayList<HashMap<String, String>> getOpenTasks() {
        // Sets the Open label and re-reads all tasks into tasks_details_list. It keeps every task
        // whose status does not equal the completed label, ignoring case, so any other status
        // counts as open.
        ArrayList<HashMap<String, String>> openTasks = new ArrayList<>();
        title_filteroptions.setText(R.string.status_open);
        tasks_details_list = DBManager.getInstance(TasksListActivity.this).getTaskDetails();
        for (int i = 0; i < tasks_details_list.size(); i++) {
            HashMap<String, String> dataMap = tasks_details_list.get(i);
            if (!dataMap.get(DBquery.tASK_STATUS).equalsIgnoreCase(getString(R.string.status_completed))) {
                openTasks.add(dataMap);
            }
        }
        return openTasks;
    }

    private ArrayList<HashMap<String, String>> getCompletedTasks() {
        // The mirror of getOpenTasks: it sets the Closed label and keeps only tasks whose status
        // equals the completed label, ignoring case.
        ArrayList<HashMap<String, String>> closedTasks = new ArrayList<>();
        title_filteroptions.setText(R.string.status_closed);
        tasks_details_list = DBManager.getInstance(TasksListActivity.this).getTaskDetails();
        for (int i = 0; i < tasks_details_list.size(); i++) {
            HashMap<String, String> dataMap = tasks_details_list.get(i);
            if (dataMap.get(DBquery.tASK_STATUS).equalsIgnoreCase(getString(R.string.status_completed))) {
                closedTasks.add(dataMap);
            }
        }
        return closedTasks;
    }

    private ArrayList<HashMap<String, String>> getOverDueTasks() {
        ArrayList<HashMap<String, String>> overdueList = new ArrayList<>();
        // Today's date and each stored due date are parsed with the same year-month-date pattern
        // before they are compared.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.year_month_date));
        title_filteroptions.setText(R.string.status_overdue);
        tasks_details_list = DBManager.getInstance(TasksListActivity.this).getTaskDetails();
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.year_month_date));
        String todaysDate = sdf.format(date);
        todaysDate = todaysDate + ".0";
        for (int i = 0; i < tasks_details_list.size(); i++) {
            HashMap<String, String> dataMap = tasks_details_list.get(i);
            // Tasks with no due date or an empty due date are skipped, and a due date that fails
            // to parse skips only that task.
            if (dataMap.get(DBquery.tASK_DUE_DATE) != null && !dataMap.get(DBquery.tASK_DUE_DATE).equals("")) {
                try {
                    Date dueDate = simpleDateFormat.parse(todaysDate);
                    Date fetchedDate = simpleDateFormat.parse(dataMap.get(DBquery.tASK_DUE_DATE));
                    // A task is overdue when its due date is not after today, so a task due today
                    // counts, and its status is not the completed label.
                    if ((dueDate.compareTo(fetchedDate) >= 0 && (!dataMap.get(DBquery.tASK_STATUS).equalsIgnoreCase(getString(R.string.status_completed))))) {
                        overdueList.add(dataMap);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return overdueList;
    }

    /**
     * Builds the tasks linked to a tag, kept in the order of allTasks, by matching task ids.
     */
    private ArrayList<HashMap<String, String>> getTasksSortedByTags(ArrayList<HashMap<String, String>> allTasks, String getTag) {
        ArrayList<HashMap<String, String>> groupIndividualTasks;
        HashMap<String, String> getTasksTags = new HashMap<>();
        ArrayList<HashMap<String, String>> respectiveTagsDetails;
        respectiveTagsDetails = DBManager.getInstance(TasksListActivity.this).getRespectiveTagsDetails(CMModules.module_Tasks, DBManager.getInstance(TasksListActivity.this).getTagID(getTag));
        groupIndividualTasks = new ArrayList<>();
        for (int i = 0; i < respectiveTagsDetails.size(); i++) {
            getTasksTags = respectiveTagsDetails.get(i);
            // An entity id entry may hold several ids joined by commas. For example, "4,9" leads
            // to two detail lookups, and ids with no stored task return empty maps that are
            // dropped.
            String contactIDs = getTasksTags.get(DBquery.entity_id);
            HashMap<String, String> taskDetailsSorted;
            if (contactIDs.contains(",")) {
                String[] ids = contactIDs.split(",");
                for (int k = 0; k < ids.length; k++) {
                    taskDetailsSorted = DBManager.getInstance(TasksListActivity.this).getIndividualTaskDetails(ids[k], null);
                    if (!taskDetailsSorted.isEmpty()) {
                        groupIndividualTasks.add(taskDetailsSorted);
                    }
                }
            } else {
                taskDetailsSorted = DBManager.getInstance(TasksListActivity.this).getIndividualTaskDetails(contactIDs, null);
                if (!taskDetailsSorted.isEmpty()) {
                    groupIndividualTasks.add(taskDetailsSorted);
                }
            }
        }

        ArrayList<HashMap<String, String>> spreadTaskDetails = new ArrayList<>(groupIndividualTasks);
        ArrayList<HashMap<String, String>> groupedTasks = new ArrayList<HashMap<String, String>>();

        // The tag's tasks are output in allTasks order. An id that appears more than once in
        // allTasks or in the tag rows is added once for each match.
        for (int j = 0; j < allTasks.size(); j++) {
            HashMap<String, String> dataMapContacts = allTasks.get(j);
            for (int k = 0; k < spreadTaskDetails.size(); k++) {
                HashMap<String, String> dataMapTag = spreadTaskDetails.get(k);
                if (dataMapContacts.get(DBquery.tASK_ID).equalsIgnoreCase(dataMapTag.get(DBquery.tASK_ID))) {
                    groupedTasks.add(dataMapTag);
                }
            }
        }

        return groupedTasks;
    }
}
