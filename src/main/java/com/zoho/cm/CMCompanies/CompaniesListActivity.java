/*
 * Keeps the companies screen in step with the local database and the server. onCreate wires the
 * views and listeners and shows the full list. onResume asks the server for recent companies and
 * tag data, and each reply comes back through onSuccess, which rereads the database into the list
 * only while fullListShown is true, so a filter, tag or search view is not replaced underneath the
 * user. companies_list_details holds whichever list is shown, and search filters that list. Pull
 * to refresh is turned off by raising the trigger distance to 999999 and turned back on by setting
 * it to 20. Bulk delete runs through an action mode and ends in deleteCompanies.
 */
package com.zoho.cm.CMCompanies;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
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
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.SortByTagsView;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.cm.Requests.CustomFieldsRequest;
import com.zoho.cm.Requests.DeleteRequest;
import com.zoho.cm.Requests.SendRequest;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Companies list screen, the twin of the contacts list: navigation drawer, filter options (all,
 * mine, recently updated or viewed), a tags panel, search by name, pull to refresh, paged
 * download, bulk delete through an action mode, and an add button. Rows are read from the local
 * database; server replies arrive through onSuccess and onError.
 */
public class CompaniesListActivity extends CMBaseActivity implements SearchView.OnQueryTextListener, CMInterfaces.ResumePosition, CMInterfaces.GetBadgeCountInterface, CMInterfaces.OnClickListener, CMInterfaces.getSelectedTag, ApiListener {
    /**
     * mRecyclerView is the drawer's navigation list; companies_list shows the company rows.
     */
    RecyclerView companies_list, mRecyclerView;
    Toolbar toolbar;
    DrawerLayout drawer;
    ActionBarDrawerToggle mDrawerToggle;
    LinearLayoutManager mCompanyRVManager;
    /**
     * Drawer icons, handed to RecyclerViewAdapter together with the badge text.
     */
    int icons[] = {R.drawable.ic_list_grey600_48dp, R.drawable.ic_business_grey600_48dp, R.drawable.left_nav_contacts, R.drawable.left_nav_deals, R.drawable.left_nav_tasks};
    /**
     * Badge text for the drawer; it stays empty until GetBadgeCount posts a result through
     * postResult.
     */
    String badgeCountString = "";
    TextView title_filteroptions, blankstate_text;
    ImageView empty_image;
    LinearLayout clickoptions, empty_layout, tagsLayout, linearLayout;
    FloatingActionButton addCompany, closeTags;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressDialog progressdialog;
    /**
     * The rows currently shown (full, filtered or tagged). Search filters this list, so a search
     * after choosing a filter searches within that filter.
     */
    ArrayList<HashMap<String, String>> companies_list_details = new ArrayList<>();
    CompaniesListAdapter mCompaniesAdapter;
    /**
     * Distinct, non-blank tag names built by getTagsNames; the tags menu item opens the panel only
     * when this list is not empty.
     */
    ArrayList<String> tag_names_companies = new ArrayList<>();
    SortByTagsView tagsViews;
    private ActionModeCallback actionModeCallback = new ActionModeCallback();
    private ActionMode actionMode;
    /**
     * Row position to scroll back to on resume, set through the ResumePosition callback
     * scrollToPosition.
     */
    private int index = 0;
    /**
     * Status bar colour saved when the action mode starts and restored when it ends, on API 21 and
     * up.
     */
    private int statusBarColor;
    /**
     * True between a download the user asked for and its reply, so only that reply advances the
     * saved download range.
     */
    boolean cameByClick = false;
    /**
     * True while the unfiltered list is shown; server replies rebuild the list only then.
     */
    boolean fullListShown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.companiesview);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.module_companies);
        getSupportActionBar().setTitle(R.string.module_companies);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ac_menu_xhdpi);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        empty_image = (ImageView) findViewById(R.id.empty_image);
        blankstate_text = (TextView) findViewById(R.id.blankstate_text);
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
        clickoptions = (LinearLayout) findViewById(R.id.clickoptions);
        title_filteroptions = (TextView) findViewById(R.id.title_filter_options);
        tagsLayout = (LinearLayout) findViewById(R.id.tagsLayout);
        linearLayout = (LinearLayout) findViewById(R.id.layout);
        closeTags = (FloatingActionButton) findViewById(R.id.closeTags);
        addCompany = (FloatingActionButton) findViewById(R.id.company_add_fab);
        // Custom field definitions and the drawer badge are fetched only when online.
        if (Utils.isNetAvailable(this)) {
            new CustomFieldsRequest(this, CMApiUtil.getCMUrl(R.string.get_companies_custom_field, this), CMModules.module_Companies).sendCustomFieldRequest();
            GetBadgeCount getBadgeCount = new GetBadgeCount(this, Keywords.getBadge);
            // The badge result comes back through postResult, which rebuilds the drawer adapter.
            getBadgeCount.delegate = this;
            getBadgeCount.execute();
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The drawer adapter is first built with the empty badge text and is replaced when
        // postResult arrives.
        mRecyclerView.setAdapter(new RecyclerViewAdapter(icons, this, badgeCountString));
        companies_list = (RecyclerView) findViewById(R.id.companies_list_recyclerview);
        companies_list.setHasFixedSize(true);
        mCompanyRVManager = new LinearLayoutManager(this);
        companies_list.setLayoutManager(mCompanyRVManager);
        drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);
        mDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_drawer, R.string.close_drawer);
        drawer.setDrawerListener(mDrawerToggle);
        // syncState draws the toggle's indicator to match the drawer's current open or closed
        // state.
        mDrawerToggle.syncState();
        drawer.closeDrawers();
        // Shows the full list and sets fullListShown and the refresh distance before any listener
        // can run.
        setAdapter();

        clickoptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(CompaniesListActivity.this, title_filteroptions, 0);
                popupMenu.getMenuInflater().inflate(R.menu.companiesmenu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each menu choice reads its rows fresh from the database rather than
                        // filtering the list already shown.
                        DBManager dbManager = DBManager.getInstance(CompaniesListActivity.this);
                        int id = item.getItemId();
                        if (id == R.id.all_companies) {
                            ZAnalyticsEvents.addEvent("ALL", "FILTER", JanalEvents.getHashmap("ALL", Keywords.allCompanies));
                            showFiltered(R.string.companies_list_all, dbManager.getCompanyDetails());
                            // showFiltered has just turned these off; the All choice sets them
                            // back, so it behaves like setAdapter and also resets the tags panel
                            // and the add button.
                            fullListShown = true;
                            swipeRefreshLayout.setDistanceToTriggerSync(20);
                        } else if (id == R.id.my_companies) {
                            ZAnalyticsEvents.addEvent("MY", "FILTER", JanalEvents.getHashmap("MY", Keywords.myCompanies));
                            // The signed-in user's ZUID is mapped to the app's user id, and the
                            // companies for that id are listed.
                            showFiltered(R.string.companies_list_mine, dbManager.getMyCompanies(dbManager.getUserIDFromZuid(SharedPref.getZuid(CompaniesListActivity.this))));
                        } else if (id == R.id.recently_updated) {
                            ZAnalyticsEvents.addEvent("RECENTLY_UPDATED", "FILTER", JanalEvents.getHashmap("RECENTLY_UPDATED", Keywords.recentlyUpdatedCompanies));
                            // Both recent lists call the same query method with a different time
                            // column: modified_time here and viewed_time below.
                            showFiltered(R.string.companies_list_recently_updated, dbManager.getRecentlyUpdatedDetails(DBquery.modified_time, DBquery.tABLE_COMPANIES));
                        } else if (id == R.id.recently_viewed) {
                            ZAnalyticsEvents.addEvent("RECENTLY_VIEWED", "FILTER", JanalEvents.getHashmap("RECENTLY_VIEWED", Keywords.recentlyViewedCompanies));
                            showFiltered(R.string.companies_list_recently_viewed, dbManager.getRecentlyUpdatedDetails(DBquery.viewed_time, DBquery.tABLE_COMPANIES));
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        // The check runs when the scroll state changes, not on every scrolled pixel. A fully
        // visible first row (position 0) and an empty list (position -1) both count as the top.
        companies_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Pull to refresh only while the top of the list is shown.
                swipeRefreshLayout.setEnabled(mCompanyRVManager.findFirstCompletelyVisibleItemPosition() <= 0);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utils.isNetAvailable(CompaniesListActivity.this)) {
                    // The spinner stays on until onSuccess's last branch or onError turns it off.
                    swipeRefreshLayout.setRefreshing(true);
                    // The title is reset to All because a pull can only reach the trigger while
                    // the full list is shown.
                    title_filteroptions.setText(R.string.companies_list_all);
                    SharedPreferences lastModifiedSharedPref = getSharedPreferences(CMModules.lastModifiedTime, 0);
                    // The last-modified time stored for companies, or 0 when none has been saved
                    // yet.
                    long lastmodifiedCompanies = lastModifiedSharedPref.getLong(CMModules.lastmodifiedCompanies, 0);
                    SendRequest.refreshCompanies(String.valueOf(lastmodifiedCompanies), CompaniesListActivity.this);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Snackbar.make(companies_list, R.string.connection_error, Snackbar.LENGTH_LONG).show();
                }
            }
        });

        addCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompaniesListActivity.this, EditCompanyActivity.class);
                // "notedit" with empty details and empty custom field values opens the editor for
                // a new company.
                intent.putExtra(IntentPutExtras.edit, "notedit");
                intent.putExtra(IntentPutExtras.company_details, "");
                intent.putExtra(IntentPutExtras.customfieldValues, "");
                startActivity(intent);
            }
        });

        // The close button starts hidden and is shown only while the tags panel is open.
        closeTags.setVisibility(View.GONE);
        // Tag names are read here from the database and read again only in onSuccess's tag branch.
        getTagsNames();
        closeTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCompany.setVisibility(View.VISIBLE);
                tagsLayout.setVisibility(View.GONE);
                closeTags.setVisibility(View.GONE);
                // Closing the tags panel returns to the full list.
                setAdapter();
            }
        });
        // Opened for one tag (from a tag dialog): show that tag's companies.
        String tagName = getIntent().getStringExtra(IntentPutExtras.tag_name);
        // This runs after all listeners and the tag names are set up, and it replaces the full
        // list shown by setAdapter.
        if (tagName != null) {
            showTags(tagName);
        }
    }

    /**
     * Shared by the Mine, Recently updated and Recently viewed choices, and by All, which then
     * undoes the flags. It sets the title, hides the tags panel and shows the given rows.
     */
    private void showFiltered(int titleRes, ArrayList<HashMap<String, String>> list) {
        title_filteroptions.setText(titleRes);
        fullListShown = false;
        addCompany.setVisibility(View.VISIBLE);
        tagsLayout.setVisibility(View.GONE);
        closeTags.setVisibility(View.GONE);
        // A filtered list cannot be pulled to refresh; setAdapter brings the full list back.
        swipeRefreshLayout.setDistanceToTriggerSync(999999);
        // Storing the list here makes search filter within this choice.
        companies_list_details = list;
        showList(list);
    }

    private void showList(ArrayList<HashMap<String, String>> list) {
        // An empty list gets the module's empty-state adapter, and mCompaniesAdapter keeps its
        // previous value, which is why onQueryTextChange checks which adapter is attached.
        if (!list.isEmpty()) {
            mCompaniesAdapter = new CompaniesListAdapter(this, list, this, this);
            companies_list.setAdapter(mCompaniesAdapter);
        } else {
            companies_list.setAdapter(new EmptyStateAdapter(this, CMModules.module_Companies, true));
        }
    }

    private void getTagsNames() {
        // Null, blank and already-listed names are skipped. The list only grows: names are added
        // and never removed while the activity lives.
        for (HashMap<String, String> tag : DBManager.getInstance(this).getCompanyTags()) {
            String value = tag.get(DBquery.tAG_NAME);
            if (value != null && value.trim().length() != 0 && !tag_names_companies.contains(value)) {
                tag_names_companies.add(value);
            }
        }
    }

    /**
     * Rebuilds the unfiltered list from the database.
     */
    private void setAdapter() {
        title_filteroptions.setText(R.string.companies_list_all);
        fullListShown = true;
        // 20 is the normal pull distance; filters raise it to 999999 so that a pull never reaches
        // it.
        swipeRefreshLayout.setDistanceToTriggerSync(20);
        companies_list_details = DBManager.getInstance(this).getCompanyDetails();
        showList(companies_list_details);
    }

    @Override
    protected void onResume() {
        super.onResume();
        drawer.closeDrawers();
        // index is the last position the adapter reported through scrollToPosition.
        companies_list.scrollToPosition(index);
        // Flags stored in SharedPref ask for a reload after a delete or a company change. Each
        // flag is cleared right after the rebuild, so the reload happens once.
        if (SharedPref.getDelete(this)) {
            setAdapter();
            SharedPref.addDelete(this, false);
        }
        if (SharedPref.getCompany(this)) {
            setAdapter();
            SharedPref.addCompany(this, false);
        }
        if (Utils.isNetAvailable(this)) {
            SharedPreferences lastModifiedSharedPref = getSharedPreferences(CMModules.lastModifiedTime, 0);
            long lastmodifiedCompanies = lastModifiedSharedPref.getLong(CMModules.lastmodifiedCompanies, 0);
            // Asks for the first 20 companies (indices 0 to 20) changed since the saved
            // last-modified time, with their tags; the reply reaches onSuccess.
            SendRequest.sendRequest(this, CMApiUtil.getCMUrl(R.string.get_companies, this) + "&fromIndex=0&toIndex=20&isfetchtags=true&lastModifiedTime=" + lastmodifiedCompanies, CMModules.recentCompanies, CMModules.lastmodifiedCompanies);
            // Two more requests fetch the companies' tag links (first 200) and the tag list;
            // onSuccess rereads the tag names when these replies arrive.
            SendRequest.sendRequest(this, CMApiUtil.getCMUrl(R.string.get_companies_entity_tags, this) + "&fromIndex=0&toIndex=200", CMModules.tagsCompaniesModule);
            SendRequest.sendRequest(this, CMApiUtil.getCMUrl(R.string.get_companies_tags, this), CMModules.companyTagsRelated);
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the feed screen is started and this one finished, so
        // back from this screen leads to feeds.
        super.onBackPressed();
        startActivity(new Intent(this, FeedListActivity.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The shared main menu is reused, and its download item is retitled for this list.
        menu.findItem(R.id.action_download).setTitle(R.string.action_download_more);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // While searching, the filter, the tags item and the add button are off.
                ZAnalyticsEvents.addEvent("SEARCH_COMPANY", "SEARCH_EVENTS", JanalEvents.getHashmap("SEARCH_COMPANY", Keywords.searchCompaniesInList));
                clickoptions.setEnabled(false);
                // Searching turns off server-driven rebuilds and pull to refresh, so typed results
                // are not replaced.
                fullListShown = false;
                swipeRefreshLayout.setDistanceToTriggerSync(999999);
                menu.findItem(R.id.show_tags).setVisible(false);
                addCompany.setVisibility(View.GONE);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing search restores the controls and, through setAdapter, the full list,
                // whatever filter was chosen before.
                clickoptions.setEnabled(true);
                menu.findItem(R.id.show_tags).setVisible(true);
                addCompany.setVisibility(View.VISIBLE);
                empty_layout.setVisibility(View.GONE);
                companies_list.setVisibility(View.VISIBLE);
                setAdapter();
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens as the text changes.
        return false;
    }

    /**
     * Filters the list shown by a case-insensitive match on the company name. With no match the
     * empty layout offers to add a company.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        ArrayList<HashMap<String, String>> filtered = new ArrayList<>();
        // A null text becomes "", which every name contains, so all named rows match.
        String query = newText == null ? "" : newText.toLowerCase();
        for (HashMap<String, String> company : companies_list_details) {
            String name = company.get(DBquery.cOMPANY_NAME);
            // Rows without a name never match. For example, typing "Ac" matches "ACME Ltd" and
            // "Zac", because both lowercased names contain "ac".
            if (name != null && name.toLowerCase().contains(query)) {
                filtered.add(company);
            }
        }
        if (!filtered.isEmpty()) {
            // A new CompaniesListAdapter is attached when none exists or when the empty-state
            // adapter is showing; otherwise the attached adapter is refiltered in place.
            if (mCompaniesAdapter == null || companies_list.getAdapter() != mCompaniesAdapter) {
                showList(filtered);
            } else {
                mCompaniesAdapter.setFilter(filtered);
            }
            empty_layout.setVisibility(View.GONE);
            companies_list.setVisibility(View.VISIBLE);
        } else {
            // An empty result shows the blank state, and tapping it opens the editor with no
            // extras.
            empty_image.setImageResource(R.drawable.empty_companies);
            blankstate_text.setText(R.string.no_companies);
            empty_layout.setVisibility(View.VISIBLE);
            empty_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(CompaniesListActivity.this, EditCompanyActivity.class));
                }
            });
            companies_list.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_download) {
            if (Utils.isNetAvailable(this)) {
                cameByClick = true;
                // Paged download: the range saved in SharedPref is requested, and cameByClick
                // makes the reply advance that range.
                progressdialog = Utils.showProgressDialog(getString(R.string.downloading), progressdialog, this);
                SendRequest.sendCompaniesRequest(this, CMApiUtil.getCMUrl(R.string.get_companies, this) + "&fromIndex=" + SharedPref.getCompaniesRangeFrom(this) + "&toIndex=" + SharedPref.getCompaniesRangeTo(this) + "&isfetchtags=true&fetchtype=recent", CMModules.module_Companies, CMModules.lastmodifiedCompanies);
            } else {
                Snackbar.make(companies_list, R.string.connection_error, Snackbar.LENGTH_LONG).show();
            }
        }
        if (id == R.id.show_tags) {
            // With no known tags a hint is shown instead of the panel; if the panel is already
            // open, nothing happens.
            if (tag_names_companies.isEmpty()) {
                Snackbar.make(companies_list, R.string.entity_add_tags, Snackbar.LENGTH_LONG).show();
            } else if (tagsLayout.getVisibility() == View.GONE) {
                // Old tag views are cleared before SortByTagsView adds a fresh set for the current
                // names.
                if (linearLayout.getChildCount() != 0) {
                    linearLayout.removeAllViews();
                }
                // A chosen tag comes back through getTag, because this activity is passed as the
                // callback.
                tagsViews = new SortByTagsView(this, tag_names_companies, CMModules.module_Companies, linearLayout, this);
                tagsViews.createViews();
                Utils.animateViewFromBottomToTop(tagsLayout);
                Utils.animateViewFromBottomToTop(closeTags);
                addCompany.setVisibility(View.GONE);
                closeTags.setVisibility(View.VISIBLE);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the companies carrying the named tag; pull to refresh stays off until the full list
     * returns.
     */
    void showTags(String tagName) {
        title_filteroptions.setText(tagName);
        fullListShown = false;
        // The tag name is mapped to its id, and the companies linked to that id are listed.
        companies_list_details = DBManager.getInstance(this).getTagBasedCompanies(DBManager.getInstance(this).getTagID(tagName));
        showList(companies_list_details);
        // Unlike showFiltered, this leaves the tags panel and the add button as they are; the
        // close button handles those.
        swipeRefreshLayout.setDistanceToTriggerSync(999999);
    }

    @Override
    public void getTag(String tag) {
        showTags(tag);
    }

    @Override
    public void scrollToPosition(int position) {
        // The position is only stored here; onResume scrolls to it.
        index = position;
    }

    @Override
    public void postResult(String result) {
        // Rebuilding the drawer adapter is how the new badge text reaches the drawer.
        badgeCountString = result;
        mRecyclerView.setAdapter(new RecyclerViewAdapter(icons, this, badgeCountString));
    }

    @Override
    public boolean onItemLongClicked(int position) {
        if (actionMode == null) {
            // The first long press opens the action mode; later presses only toggle rows.
            actionMode = startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position);
        return false;
    }

    @Override
    public void onItemClicked(int position, ImageView imageView) {
        if (actionMode != null) {
            toggleSelection(position);
        } else {
            // Outside selection mode, a tap hands the row and its image view to the adapter's
            // openDetailsView.
            mCompaniesAdapter.openDetailsView(position, imageView);
        }
    }

    private void toggleSelection(int position) {
        mCompaniesAdapter.toggleSelection(position);
        int count = mCompaniesAdapter.getSelectedItemCount();
        // Deselecting the last row ends the action mode; otherwise the title shows the count, for
        // example "3".
        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    /**
     * Replies are told apart by their text: the company list body (or "Companies" from a paged
     * download) rebuilds the full list when it is shown, the delete keyword finishes a bulk
     * delete, and anything else (tag lists, a refresh's "Success") rereads the tag names first.
     */
    @Override
    public void onSuccess(String response) {
        // The dialog is dismissed for every reply, whichever request showed it.
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        // A null reply only closes the dialog.
        if (response == null) {
            return;
        }
        // Replies are matched case-insensitively: first the delete keyword, then any text
        // containing the module name, such as "Companies".
        if (response.equalsIgnoreCase(Keywords.deleteEntity)) {
            deleteCompanies(false);
        } else if (response.toLowerCase().contains(CMModules.module_Companies.toLowerCase())) {
            if (cameByClick) {
                // The download window moves on only after a download the user asked for.
                cameByClick = false;
                // The new window starts where the old one ended and spans 5000 rows, so a saved
                // end of 5000 becomes the range 5000 to 10000.
                int from = SharedPref.getCompaniesRangeTo(this);
                SharedPref.saveCompaniesRange(from, from + 5000, this);
            }
            if (fullListShown) {
                setAdapter();
            }
        } else {
            getTagsNames();
            if (fullListShown) {
                setAdapter();
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onError(Throwable error) {
        // The cleanup is posted to the main thread, where views must be touched; runOnUiThread
        // runs it at once when the caller is already there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing cameByClick means a failed download does not move the range.
                cameByClick = false;
                swipeRefreshLayout.setRefreshing(false);
                if (progressdialog != null && progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                // An open action mode, such as one for a pending bulk delete, is finished, and
                // onDestroyActionMode clears the selection.
                if (actionMode != null) {
                    actionMode.finish();
                }
            }
        });
    }

    /**
     * Removes the selected companies from the list and the database. Offline, the ids are also
     * kept in the deleted table, for the next sync to send.
     */
    private void deleteCompanies(boolean offline) {
        // The ids and the count are read before removeItems changes the adapter.
        String ids = getDeletedIds();
        int count = mCompaniesAdapter.getSelectedItemCount();
        mCompaniesAdapter.removeItems(mCompaniesAdapter.getSelectedItems());
        // Each comma-separated id is deleted from the companies table on its own; for example,
        // "12,34" deletes ids 12 and 34.
        for (String id : ids.split(",")) {
            DBManager.getInstance(this).deleteRecord(id, DBquery.tABLE_COMPANIES, DBquery.cOMPANY_ID);
        }
        if (offline) {
            // The whole comma-joined string is stored as one row, together with the module name.
            HashMap<String, String> map = new HashMap<>();
            map.put(DBquery.deletedItemID, ids);
            map.put(DBquery.moduleName, CMModules.module_Companies);
            DBManager.getInstance(this).insertDeleted(map);
        }
        Snackbar.make(companies_list, getString(R.string.count_deleted, count), Snackbar.LENGTH_LONG).show();
        if (actionMode != null) {
            actionMode.finish();
        }
        // The list is rebuilt from the database after the deletes, so the view matches the table.
        setAdapter();
    }

    private String getDeletedIds() {
        // Turns the list's toString form into a comma-joined string; for example, [12, 34] becomes
        // "12,34".
        return mCompaniesAdapter.getDeleteList().toString().replace("[", "").replace("]", "").replace(", ", ",");
    }

    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.delete_details, menu);
            if (Build.VERSION.SDK_INT >= 21) {
                // The current colour is saved so that onDestroyActionMode can restore it.
                statusBarColor = getWindow().getStatusBarColor();
                getWindow().setStatusBarColor(getResources().getColor(R.color.actionModeColorPrimaryDark));
            }
            addCompany.setVisibility(View.GONE);
            clickoptions.setEnabled(false);
            // Selection turns off the filter menu, the add button and pull to refresh until the
            // mode ends.
            swipeRefreshLayout.setDistanceToTriggerSync(999999);
            Utils.hideSoftKeyboard(CompaniesListActivity.this);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu needed no update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            if (item.getItemId() != R.id.delete) {
                return false;
            }
            int count = mCompaniesAdapter.getSelectedItemCount();
            // One selected row gets a singular message; more rows use the count, so 3 rows give
            // the many-companies text with 3.
            String message = count > 1 ? getString(R.string.companies_list_delete_many, count) : getString(R.string.company_delete);
            new AlertDialog.Builder(CompaniesListActivity.this)
                    .setTitle(R.string.option_delete).setMessage(message)
                    .setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (Utils.isNetAvailable(CompaniesListActivity.this)) {
                                // The rows go when the server confirms (onSuccess).
                                progressdialog = Utils.showProgressDialog(getString(R.string.deleting), progressdialog, CompaniesListActivity.this);
                                // The selected ids go to the server as one comma-joined string in
                                // a bulk delete request.
                                new DeleteRequest(CompaniesListActivity.this, CMModules.bulkCompanies, getDeletedIds(), getString(R.string.result_type)).delete();
                            } else {
                                // Offline, the rows are deleted at once and their ids are recorded
                                // for the next sync.
                                deleteCompanies(true);
                            }
                        }
                    }).setNegativeButton(R.string.option_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // No ends the selection mode and leaves the rows in place.
                            mode.finish();
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends (last row deselected, error, delete or No). It clears the
            // selection and restores the controls, and resetting actionMode lets the next long
            // press start a new mode.
            mCompaniesAdapter.clearSelection();
            actionMode = null;
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(statusBarColor);
            }
            addCompany.setVisibility(View.VISIBLE);
            clickoptions.setEnabled(true);
            swipeRefreshLayout.setDistanceToTriggerSync(20);
        }
    }
}
