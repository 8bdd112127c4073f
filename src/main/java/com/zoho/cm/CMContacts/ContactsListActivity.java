/*
 * Shows the device's stored contacts in a list and keeps that list in step with the server. On
 * open and on each resume the list is read from the local database through setAdapter, while
 * network requests run in the background and report back through onSuccess or onError. onSuccess
 * rebuilds the list only when the plain full list is showing. The popup filters, tag filtering and
 * the search box all replace or narrow contacts_list_details, which later search and delete steps
 * then use. Long-press starts a selection mode for bulk deletion, which goes to the server when
 * online and is queued in the database when offline.
 */
package com.zoho.cm.CMContacts;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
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
import com.zoho.cm.CMMaps.CMMapActivity;
import com.zoho.cm.CMRetrofit.ApiListener;
import com.zoho.cm.CMServices.GetBadgeCount;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.CheckPermissions;
import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.FastScroller;
import com.zoho.cm.CMViews.FloatingActionsMenu;
import com.zoho.cm.CMViews.FloatingButton;
import com.zoho.cm.CMViews.SortByTagsView;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.cm.Requests.CustomFieldsRequest;
import com.zoho.cm.Requests.DeleteRequest;
import com.zoho.cm.Requests.SendRequest;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for search text, saved scroll position, drawer badge counts, list item
 * clicks, tag picks and API replies, so each of those parts calls back into this one activity.
 */
public class ContactsListActivity extends CMBaseActivity implements SearchView.OnQueryTextListener, CMInterfaces.ResumePosition, CMInterfaces.GetBadgeCountInterface, CMInterfaces.OnClickListener, CMInterfaces.getSelectedTag, CMInterfaces.getID, ApiListener {
    RecyclerView companies_list;
    private Toolbar toolbar;
    DrawerLayout drawer;
    ActionBarDrawerToggle mDrawerToggle;
    RecyclerView.LayoutManager mLayoutManager;
    LinearLayoutManager mCompanyRVManager;
    RecyclerView.Adapter mAdapter;
    /**
     * Drawer icons, passed with the badge string to every RecyclerViewAdapter built for the
     * navigation drawer list.
     */
    int icons[] = {R.drawable.ic_list_grey600_48dp, R.drawable.ic_business_grey600_48dp, R.drawable.left_nav_contacts, R.drawable.left_nav_deals, R.drawable.left_nav_tasks};
    TextView title_filteroptions;
    /**
     * Rows behind the current contacts list. Each filter, tag view and setAdapter replaces this
     * list, and search filters whatever it holds at that moment.
     */
    ArrayList<HashMap<String, String>> contacts_list_details = new ArrayList<>();
    RecyclerView mRecyclerView;
    /**
     * Adapter for the contacts list. A new one is created each time the list is rebuilt, and
     * selection, search filtering and deletion all act on the current instance.
     */
    ContactsFragmentAdapter mContactsRVAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Passed unchanged to every ContactsFragmentAdapter built here.
     */
    byte asso_hidden = 1;
    LinearLayout clickoptions, empty_layout, linearLayout;
    RelativeLayout relativeLayout1;
    /**
     * Distinct, non-blank tag names gathered by getTagsNames. Entries are only ever added, never
     * removed.
     */
    ArrayList<String> tag_names_contacts = new ArrayList<>();
    SortByTagsView tagsViews;
    /**
     * Scroll position saved through scrollToPosition and restored in onResume.
     */
    private int index = 0;
    /**
     * Request codes that onRequestPermissionsResult matches to decide what a permission answer
     * means.
     */
    private final int myPermissionsRequestReadContacts = 0;
    private final int myPermissionsRequestCallPhone = 1;
    String badgeCountString = "";
    FastScroller fastScroller;
    TextView blankstate_text;
    ImageView empty_image;
    Button handlerSupport;
    LinearLayout tagsLayout;
    LinearLayout rootLayout;
    LinearLayout tags_sorted;
    /**
     * floatingAction is hidden whenever the tag panel or the permission snackbar is up. closeTags
     * appears only while the tag panel is open.
     */
    FloatingActionButton floatingAction, closeTags;
    FloatingActionsMenu floatingActionsMenu;
    /**
     * Answers whether the contacts permission is held. setAdapter recreates it each time the list
     * is rebuilt.
     */
    CheckPermissions checkPermissions;
    /**
     * Shared by the download and delete flows, and dismissed in onSuccess and onError.
     */
    ProgressDialog progressdialog;

    private ActionModeCallback actionModeCallback = new ActionModeCallback();
    /**
     * Non-null only while list items are being selected for deletion. onDestroyActionMode sets it
     * back to null.
     */
    private ActionMode actionMode;
    private final int myPermissionContacts = 2;
    ArrayList<HashMap<String, String>> getTagsContacts = new ArrayList<>();
    /**
     * Set true after the contacts permission is denied and false after it is granted. While true
     * and the permission is still missing, tapping import opens the settings dialog instead of
     * asking again.
     */
    boolean contactsAllowed = false;
    private static String tag = "Query";
    /**
     * Status bar colour saved when selection mode starts and put back when it ends. This only
     * happens on API 21 and later.
     */
    private int statusBarColor;
    /**
     * Marks that the current download was started from the menu, so its reply moves the saved
     * download range forward and forces the list to rebuild.
     */
    Boolean cameByClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen in dependency order. Views are looked up before setAdapter runs, and
        // setAdapter needs the filter title, the refresh layout and the list to be bound already.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactsview);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        checkPermissions = new CheckPermissions(this);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        empty_image = findViewById(R.id.empty_image);
        blankstate_text = findViewById(R.id.blankstate_text);
        empty_layout = findViewById(R.id.empty_layout);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.module_contacts);
        // Three background jobs run only when a network is available: the custom-field fetch, the
        // drawer badge count (which answers later through postResult), and a read of the
        // deleted-record list for contacts.
        if (Utils.isNetAvailable(ContactsListActivity.this)) {
            CustomFieldsRequest customFieldsRequest = new CustomFieldsRequest(ContactsListActivity.this, CMApiUtil.getCMUrl(R.string.get_contacts_custom_field, ContactsListActivity.this), CMModules.module_Contacts);
            customFieldsRequest.sendCustomFieldRequest();
            GetBadgeCount getBadgeCount = new GetBadgeCount(this, Keywords.getBadge);
            getBadgeCount.delegate = this;
            getBadgeCount.execute();
            DBManager.getInstance(ContactsListActivity.this).getDeletedList(CMModules.module_Contacts);
        }
        getSupportActionBar().setTitle(R.string.module_contacts);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ac_menu_xhdpi);
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView); // Assigning the RecyclerView Object to the xml View
        companies_list = (RecyclerView) findViewById(R.id.companies_list_recyclerview);
        companies_list.setHasFixedSize(true);                            // Letting the system know that the list objects are of fixed size
        mRecyclerView.setHasFixedSize(true);
        // The drawer list is first built with the empty badge string, and postResult replaces it
        // once the count arrives.
        mAdapter = new RecyclerViewAdapter(icons, this, badgeCountString);       // Creating the Adapter of RecyclerViewAdapter
        mRecyclerView.setAdapter(mAdapter);                              // Setting the adapter to RecyclerView
        mLayoutManager = new LinearLayoutManager(this);                 // Creating a layout Manager
        mCompanyRVManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);                 // Setting the layout Manager
        fastScroller = (FastScroller) findViewById(R.id.fastscroller);
        fastScroller.setRecyclerView(companies_list);
        handlerSupport = (Button) findViewById(R.id.handlerSupport);
        // Drives the fast scroller from a touch strip beside the list. On ACTION_DOWN the right
        // padding becomes 16dp converted to pixels, for example 32px on a 2.0 density screen, so
        // the scroller has room.
        handlerSupport.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        fastScroller.setVisibility(View.VISIBLE);
                        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                        companies_list.setPadding(0, 0, (int) width, 0);
                        companies_list.setVerticalScrollBarEnabled(false);
                    // ACTION_DOWN falls through into this case, so the very first touch already
                    // shows the bubble and jumps the list to the finger's height.
                    case MotionEvent.ACTION_MOVE:
                        if (fastScroller.getBubble().getVisibility() == View.INVISIBLE) {
                            fastScroller.showBubble();
                        }
                        fastScroller.setPosition(event.getY());
                        fastScroller.setRecyclerViewPosition(event.getY());
                        return true;
                    // Lifting or cancelling the touch undoes the padding and scrollbar change and
                    // hides the scroller again.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        companies_list.setPadding(0, 0, 0, 0);
                        companies_list.setVerticalScrollBarEnabled(true);
                        fastScroller.setVisibility(View.GONE);
                        return true;
                }
                // Touch actions other than down, move, up and cancel are passed on to the
                // activity's own touch handling.
                return ContactsListActivity.super.onTouchEvent(event);
            }
        });
        tags_sorted = (LinearLayout) findViewById(R.id.tags_sorted);
        clickoptions = (LinearLayout) findViewById(R.id.clickoptions);
        title_filteroptions = findViewById(R.id.title_filter_options);
        Intent intent = getIntent();
        // The full list is loaded early so contacts_list_details has rows even before any filter
        // or search runs.
        contacts_list_details = DBManager.getInstance(this).getContactDetails();
        // When the caller marked this launch as coming from an edit, the list is built at this
        // point as well as by the later setAdapter call.
        if (intent.getStringExtra(IntentPutExtras.edit_called) != null && intent.getStringExtra(IntentPutExtras.edit_called).equals(IntentPutExtras.edit_called)) {
            setAdapter();
        }
        companies_list.setLayoutManager(mCompanyRVManager);
        drawer = findViewById(R.id.DrawerLayout);
        // The two drawer callbacks only defer to the base class. The toggle exists to link the
        // toolbar's navigation icon to the drawer.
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
        title_filteroptions = findViewById(R.id.title_filter_options);
        // The filter starts on "all contacts", and setAdapter sets this same title again.
        title_filteroptions.setText(R.string.all_contacts_list);
        setAdapter();
        clickoptions.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onClick(View view) {
                // The popup menu swaps the list between local database queries. Each choice hides
                // the tag panel and resets the add button, reloads contacts_list_details, and
                // builds a fresh adapter, or an empty-state adapter when no rows come back.
                PopupMenu popupMenu = new PopupMenu(ContactsListActivity.this, title_filteroptions, 0);
                popupMenu.getMenuInflater().inflate(R.menu.contactsmenu, popupMenu.getMenu());
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Only the all-contacts view keeps the short pull distance of 20. The
                            // other filters set it so large that pull-to-refresh in effect can't
                            // fire, because a refresh loads the full list.
                            case R.id.all_contacts:
                                ZAnalyticsEvents.addEvent("ALL", "FILTER", JanalEvents.getHashmap("ALL", Keywords.allContacts));
                                title_filteroptions.setText(R.string.all_contacts_list);
                                floatingAction.setVisibility(View.VISIBLE);
                                tagsLayout.setVisibility(View.GONE);
                                closeTags.setVisibility(View.GONE);
                                contacts_list_details = DBManager.getInstance(ContactsListActivity.this).getContactDetails();
                                mContactsRVAdapter = new ContactsFragmentAdapter(contacts_list_details, ContactsListActivity.this, asso_hidden, true, ContactsListActivity.this, ContactsListActivity.this);
                                swipeRefreshLayout.setDistanceToTriggerSync(20);
                                // When a filter returns no rows, the list shows the empty state.
                                if (!contacts_list_details.isEmpty()) {
                                    companies_list.setAdapter(mContactsRVAdapter);
                                } else {
                                    companies_list.setAdapter(new EmptyStateAdapter(ContactsListActivity.this, CMModules.module_Contacts, true));
                                }
                                break;
                            case R.id.my_contacts:
                                floatingAction.setVisibility(View.VISIBLE);
                                ZAnalyticsEvents.addEvent("MY", "FILTER", JanalEvents.getHashmap("MY", Keywords.myContacts));
                                tagsLayout.setVisibility(View.GONE);
                                closeTags.setVisibility(View.GONE);
                                title_filteroptions.setText(R.string.my_contacts_list);
                                // Finds the signed-in user's id by looking up the stored zuid in
                                // the database, and then lists only that user's contacts.
                                contacts_list_details = DBManager.getInstance(ContactsListActivity.this).getMyContacts(DBManager.getInstance(ContactsListActivity.this).getUserIDFromZuid(SharedPref.getZuid(ContactsListActivity.this)));
                                mContactsRVAdapter = new ContactsFragmentAdapter(contacts_list_details, ContactsListActivity.this, asso_hidden, true, ContactsListActivity.this, ContactsListActivity.this);
                                swipeRefreshLayout.setDistanceToTriggerSync(999999);
                                if (!contacts_list_details.isEmpty()) {
                                    companies_list.setAdapter(mContactsRVAdapter);
                                } else {
                                    companies_list.setAdapter(new EmptyStateAdapter(ContactsListActivity.this, CMModules.module_Contacts, true));
                                }
                                break;
                            case R.id.recently_updated:
                                floatingAction.setVisibility(View.VISIBLE);
                                ZAnalyticsEvents.addEvent("RECENTLY_UPDATED", "FILTER", JanalEvents.getHashmap("RECENTLY_UPDATED", Keywords.recentlyUpdatedContacts));
                                tagsLayout.setVisibility(View.GONE);
                                closeTags.setVisibility(View.GONE);
                                title_filteroptions.setText(R.string.recently_updated_list);
                                // The recently-updated and recently-viewed filters share one query
                                // that orders by a time column: the modified time here, and the
                                // viewed time in the next case.
                                contacts_list_details = DBManager.getInstance(ContactsListActivity.this).getRecentlyContactDetails(DBquery.modified_time, DBquery.tABLE_CONTACTS);
                                mContactsRVAdapter = new ContactsFragmentAdapter(contacts_list_details, ContactsListActivity.this, asso_hidden, true, ContactsListActivity.this, ContactsListActivity.this);
                                swipeRefreshLayout.setDistanceToTriggerSync(999999);
                                if (!contacts_list_details.isEmpty()) {
                                    companies_list.setAdapter(mContactsRVAdapter);
                                } else {
                                    companies_list.setAdapter(new EmptyStateAdapter(ContactsListActivity.this, CMModules.module_Contacts, true));
                                }
                                break;
                            case R.id.recently_viewed:
                                floatingAction.setVisibility(View.VISIBLE);
                                ZAnalyticsEvents.addEvent("RECENTLY_VIEWED", "FILTER", JanalEvents.getHashmap("RECENTLY_VIEWED", Keywords.recentlyViewedContacts));
                                tagsLayout.setVisibility(View.GONE);
                                closeTags.setVisibility(View.GONE);
                                title_filteroptions.setText(R.string.recently_viewed_list);
                                contacts_list_details = DBManager.getInstance(ContactsListActivity.this).getRecentlyContactDetails(DBquery.viewed_time, DBquery.tABLE_CONTACTS);
                                mContactsRVAdapter = new ContactsFragmentAdapter(contacts_list_details, ContactsListActivity.this, asso_hidden, true, ContactsListActivity.this, ContactsListActivity.this);
                                swipeRefreshLayout.setDistanceToTriggerSync(999999);
                                if (!contacts_list_details.isEmpty()) {
                                    companies_list.setAdapter(mContactsRVAdapter);
                                } else {
                                    companies_list.setAdapter(new EmptyStateAdapter(ContactsListActivity.this, CMModules.module_Contacts, true));
                                }
                                break;
                            // Opens the map screen and leaves the list and title as they were.
                            case R.id.contacts_near_me:
                                ZAnalyticsEvents.addEvent("CONTACS_NEAR_ME", "FILTER", JanalEvents.getHashmap("CONTACS_NEAR_ME", Keywords.contactsNearMe));
                                Intent intent = new Intent(ContactsListActivity.this, CMMapActivity.class);
                                startActivity(intent);
                                break;
                        }
                        // Returning false tells PopupMenu the click was not consumed here. Every
                        // case above has already done its work by this point.
                        return false;
                    }
                });
            }
        });
        // floatingAction is only looked up at this point, but the popup handlers above use it only
        // on a later click, after onCreate has finished.
        floatingAction = (FloatingActionButton) findViewById(R.id.floating_action);
        floatingActionsMenu = findViewById(R.id.fab_container);
        floatingActionsMenu.setOnMenuItemClickListener(new FloatingActionsMenu.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(FloatingActionsMenu container, int position, FloatingButton button) {
                int id = button.getId();
                // After an earlier denial, with the permission still missing, the user is sent to
                // the settings dialog rather than being asked again.
                if (id == R.id.addContactFromPhoneBook && contactsAllowed && !checkPermissions.checkPermission()) {
                    Utils.showSettingsPermissionsDialog(ContactsListActivity.this, getString(R.string.contact_no_permission));
                } else if (id == R.id.addContactFromPhoneBook) {
                    // Runtime permissions exist from API 23 on. Older versions open the import
                    // screen straight away.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(ContactsListActivity.this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            // When Android says an explanation is due, a lasting snackbar offers
                            // the request. Otherwise the permission is asked for directly, and a
                            // permission that is already granted comes straight back as granted in
                            // onRequestPermissionsResult.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(ContactsListActivity.this, android.Manifest.permission.READ_CONTACTS)) {
                                Snackbar snackbar = Snackbar.make(companies_list, R.string.grant_permission, Snackbar.LENGTH_INDEFINITE)
                                        .setAction(R.string.enable_permission, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (Build.VERSION.SDK_INT >= 23) {
                                                    requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, myPermissionsRequestReadContacts);
                                                }
                                            }
                                        });
                                // The add button is hidden while the snackbar is shown and brought
                                // back when it is dismissed.
                                snackbar.setCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar transientBottomBar, int event) {
                                        floatingAction.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onShown(Snackbar sb) {
                                        floatingAction.setVisibility(View.GONE);
                                    }
                                });
                                snackbar.show();
                            } else {
                                ActivityCompat.requestPermissions(ContactsListActivity.this, new String[]{android.Manifest.permission.READ_CONTACTS}, myPermissionsRequestReadContacts);
                            }
                        } else {
                            ActivityCompat.requestPermissions(ContactsListActivity.this, new String[]{android.Manifest.permission.READ_CONTACTS}, myPermissionsRequestReadContacts);
                        }
                    } else {
                        Intent newActivity = new Intent(ContactsListActivity.this, ImportContact.class);
                        startActivity(newActivity);
                    }
                } else if (id == R.id.addContact) {
                    // Opens the editor in create mode: the edit extra is "notedit" and the detail,
                    // custom-field and company extras are empty.
                    Intent intent1 = new Intent(ContactsListActivity.this, ContactsEditActivity.class);
                    intent1.putExtra(IntentPutExtras.edit, "notedit");
                    intent1.putExtra(IntentPutExtras.contact_details, "");
                    intent1.putExtra(IntentPutExtras.customfieldValues, "");
                    intent1.putExtra(IntentPutExtras.companyname, "");
                    startActivity(intent1);
                }
            }
        });
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 0.8f);
        animation.setDuration(400);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        companies_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Pull-to-refresh is allowed only when the first fully visible row is position 0,
                // or -1 when no row is fully visible. This also turns refresh back on after a
                // filter had set the very large pull distance.
                int currentPosition = mCompanyRVManager.findFirstCompletelyVisibleItemPosition();
                if (currentPosition > 0)
                    swipeRefreshLayout.setEnabled(false);
                else
                    swipeRefreshLayout.setEnabled(true);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh turns the title back to all contacts and asks for changes since the
                // stored last-modified time, which is 0 when none has been saved. The reply
                // arrives in onSuccess, which stops the spinner.
                if (Utils.isNetAvailable(ContactsListActivity.this)) {
                    swipeRefreshLayout.setRefreshing(true);
                    title_filteroptions.setText(R.string.all_contacts_list);
                    SharedPreferences lastModifiedSharedPref = getSharedPreferences(CMModules.lastModifiedTime, 0);
                    Long lastmodifiedContacts = lastModifiedSharedPref.getLong(CMModules.lastmodifiedContacts, 0);
                    SendRequest.refreshContacts(String.valueOf(lastmodifiedContacts), false, ContactsListActivity.this);
                } else {
                    Snackbar.make(companies_list, R.string.connection_error, Snackbar.LENGTH_LONG).show();
                }
            }
        });
        relativeLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        linearLayout = (LinearLayout) findViewById(R.id.layout);
        tagsLayout = (LinearLayout) findViewById(R.id.tagsLayout);
        closeTags = (FloatingActionButton) findViewById(R.id.closeTags);
        closeTags.setVisibility(View.GONE);
        // Tag filter views are built only when at least one tag name exists. The show_tags menu
        // item rebuilds them when it opens the panel.
        getTagsNames();
        if (tag_names_contacts.size() != 0) {
            tagsViews = new SortByTagsView(this, tag_names_contacts, CMModules.module_Contacts, linearLayout, this);
            tagsViews.createViews();
        }
        // Closing the tag panel brings back both add controls and the full list.
        closeTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title_filteroptions.setText(R.string.all_contacts_list);
                floatingAction.setVisibility(View.VISIBLE);
                floatingActionsMenu.setVisibility(View.VISIBLE);
                tagsLayout.setVisibility(View.GONE);
                closeTags.setVisibility(View.GONE);
                setAdapter();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // READ_CONTACTS results come from the import flow. A grant opens the import screen, and a
        // denial arms contactsAllowed so the next tap goes to settings.
        switch (requestCode) {
            case myPermissionsRequestReadContacts:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent newActivity = new Intent(ContactsListActivity.this, ImportContact.class);
                    startActivity(newActivity);
                    contactsAllowed = false;
                } else {
                    contactsAllowed = true;
                    Snackbar.make(companies_list, R.string.permission_denied, Snackbar.LENGTH_LONG).show();
                }
                break;
            case myPermissionsRequestCallPhone:
                // When the call permission is granted, the current adapter is told to refresh, and
                // the list is then rebuilt in any case.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mContactsRVAdapter != null) {
                        mContactsRVAdapter.notifyList();
                    }
                    setAdapter();
                }
                break;
        }
    }

    /**
     * Reads the contact tags from the database and adds each non-blank name once. The list is not
     * cleared first, so calling this again only adds names that are new.
     */
    private void getTagsNames() {
        getTagsContacts = DBManager.getInstance(ContactsListActivity.this).getContactTags();
        for (int i = 0; i < getTagsContacts.size(); i++) {
            HashMap<String, String> maps = getTagsContacts.get(i);
            String value = maps.get(DBquery.tAG_NAME);
            if (value.trim().length() != 0 && !tag_names_contacts.contains(maps.get(DBquery.tAG_NAME))) {
                tag_names_contacts.add(maps.get(DBquery.tAG_NAME));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        drawer.closeDrawers();
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        companies_list.scrollToPosition(index);
        // The flag is cleared right after the rebuild so the next resume does not rebuild again.
        if (SharedPref.getDelete(ContactsListActivity.this)) {
            setAdapter();
            SharedPref.addDelete(ContactsListActivity.this, false);
        }
        Intent intent = getIntent();
        if (Utils.isNetAvailable(this)) {
            SharedPreferences lastModifiedSharedPref = getSharedPreferences(CMModules.lastModifiedTime, 0);
            Long lastmodifiedContacts = lastModifiedSharedPref.getLong(CMModules.lastmodifiedContacts, 0);
            // Three requests are sent: the first 20 changed contacts since the stored
            // last-modified time together with their tags, up to 200 entity-tag links, and the tag
            // list. Their replies come back later through onSuccess.
            SendRequest.sendRequest(ContactsListActivity.this, CMApiUtil.getCMUrl(R.string.get_contacts, ContactsListActivity.this) + "&fromIndex=0&toIndex=20" + "&isfetchtags=true&lastModifiedTime=" + lastmodifiedContacts, CMModules.recentContacts, CMModules.lastmodifiedContacts);
            SendRequest.sendRequest(this, CMApiUtil.getCMUrl(R.string.get_contacts_entity_tags, this) + "&fromIndex=0&toIndex=200", CMModules.tagsContactsModule);
            SendRequest.sendRequest(this, CMApiUtil.getCMUrl(R.string.get_contacts_tags, this), CMModules.contactTagsRelated);
            // Reads the tags now stored locally, before these replies arrive. onSuccess reads them
            // again when a tag reply lands.
            getTagsNames();
            // Both the online and offline branches honour the contact-changed flag, and they clear
            // it once the list is rebuilt.
            if (SharedPref.getContact(ContactsListActivity.this)) {
                setAdapter();
                SharedPref.addContact(ContactsListActivity.this, false);
            }
        } else {
            if (SharedPref.getContact(ContactsListActivity.this)) {
                setAdapter();
                SharedPref.addContact(ContactsListActivity.this, false);
            }
        }
        // The edit extra stays on the launch intent, so each resume of an activity started from an
        // edit rebuilds the list.
        if (intent.getStringExtra(IntentPutExtras.edit_called) != null) {
            if (intent.getStringExtra(IntentPutExtras.edit_called).equals(IntentPutExtras.edit_called)) {
                setAdapter();
            }
        }
    }

    /**
     * Resets the view to the unfiltered list. It restores the title and the short pull distance,
     * reloads all contacts from the database, and shows either a new ContactsFragmentAdapter or
     * the empty-state adapter when there are no rows.
     */
    private void setAdapter() {
        title_filteroptions.setText(R.string.all_contacts_list);
        swipeRefreshLayout.setDistanceToTriggerSync(20);
        checkPermissions = new CheckPermissions(this);
        contacts_list_details = DBManager.getInstance(this).getContactDetails();
        if (!contacts_list_details.isEmpty()) {
            mContactsRVAdapter = new ContactsFragmentAdapter(contacts_list_details, ContactsListActivity.this, asso_hidden, true, ContactsListActivity.this, ContactsListActivity.this);
            companies_list.setAdapter(mContactsRVAdapter);
        } else {
            EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(this, CMModules.module_Contacts, true);
            companies_list.setAdapter(emptyStateAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        if (floatingActionsMenu != null && floatingActionsMenu.isOpened()) {
            floatingActionsMenu.toggle();
            return;
        }
        super.onBackPressed();
        Intent newActivity = new Intent(this, FeedListActivity.class);
        startActivity(newActivity);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        menu.findItem(R.id.action_download).setTitle(getResources().getString(R.string.action_download_more));
        Typeface custom_font = FontsUtil.getTypeface_FiraSans_SemiBold(this);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        AppCompatImageView cancelIcon = searchView.findViewById(R.id.search_close_btn);
        cancelIcon.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        searchEditText.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setTypeface(custom_font);
        searchEditText.setTextSize(18);
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                ZAnalyticsEvents.addEvent("SEARCH_CONTACT", "SEARCH_EVENTS", JanalEvents.getHashmap("SEARCH_CONTACT", Keywords.searchContactsInList));
                clickoptions.setEnabled(false);
                title_filteroptions.setTextColor(getResources().getColor(R.color.longpress));
                ImageView imageView = findViewById(R.id.downArrow);
                imageView.setVisibility(View.GONE);
                swipeRefreshLayout.setDistanceToTriggerSync(999999);
                // The show_tags item is hidden during search, so the tag panel can't replace the
                // list while it is being filtered.
                final MenuItem searchItem1 = menu.findItem(R.id.show_tags);
                floatingActionsMenu.setVisibility(View.GONE);
                searchItem1.setVisible(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Before collapsing, the adapter is handed the unfiltered rows, and setAdapter
                // below then rebuilds the list from the database anyway.
                if (!contacts_list_details.isEmpty()) {
                    mContactsRVAdapter.setFilter(contacts_list_details);
                }
                clickoptions.setEnabled(true);
                title_filteroptions.setTextColor(getResources().getColor(R.color.secondary_text));
                ImageView imageView = findViewById(R.id.downArrow);
                imageView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setDistanceToTriggerSync(20);
                final MenuItem searchItem2 = menu.findItem(R.id.show_tags);
                floatingActionsMenu.setVisibility(View.VISIBLE);
                searchItem2.setVisible(true);
                setAdapter();
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Search works as the user types, so a submit does nothing extra.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        final ArrayList<HashMap<String, String>> filteredModeList = filter(contacts_list_details, newText);
        if (filteredModeList.size() != 0) {
            mContactsRVAdapter.setFilter(filteredModeList);
            empty_layout.setVisibility(View.GONE);
            companies_list.setVisibility(View.VISIBLE);
        } else {
            empty_image.setImageResource(R.drawable.empty_contacts);
            blankstate_text.setText(R.string.no_contacts_show);
            empty_layout.setVisibility(View.VISIBLE);
            empty_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ContactsListActivity.this, ContactsEditActivity.class);
                    startActivity(intent);
                }
            });
            companies_list.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Matches by substring on the full name, ignoring case. For example, the query "AN" keeps any
     * full name that contains "an" in any case. A null or empty query returns the same list object
     * unchanged, and rows or names that are null are skipped.
     */
    private ArrayList<HashMap<String, String>> filter(ArrayList<HashMap<String, String>> models, String query) {
        if (query != null && !query.equals("")) {
            query = query.toLowerCase();
            final ArrayList<HashMap<String, String>> filteredModeList = new ArrayList<>();
            for (int i = 0; i < models.size(); i++) {
                HashMap<String, String> data = models.get(i);
                if (data != null) {
                    final String full_name = data.get(DBquery.cONTACT_FULL_NAME);
                    if (full_name != null) {
                        final String text = full_name.toLowerCase();
                        if (text.contains(query)) {
                            filteredModeList.add(models.get(i));
                        }
                    }
                }
            }
            return filteredModeList;
        }
        return models;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_download) {
            if (Utils.isNetAvailable(this)) {
                // The download-more request fetches the saved index range together with tags.
                // cameByClick makes onSuccess move that range forward once the reply arrives.
                cameByClick = true;
                progressdialog = Utils.showProgressDialog(getResources().getString(R.string.downloading), progressdialog, this);
                MLog.v("apiapiapi",SharedPref.getContactsRangeFrom(this)+" :: "+SharedPref.getContactsRangeTo(this));
                SendRequest.sendRequest(this, CMApiUtil.getCMUrl(R.string.get_contacts, this) + "&fromIndex=" + SharedPref.getContactsRangeFrom(this) + "&toIndex=" + SharedPref.getContactsRangeTo(this) + "&isfetchtags=true&fetchtype=recent", CMModules.module_Contacts, CMModules.lastmodifiedContacts, true);
            }
        }
        // The tag panel opens only when tag names exist and it is hidden. Old tag views are
        // removed before new ones are built, and the add controls are hidden until closeTags is
        // tapped.
        if (id == R.id.show_tags) {
            if (!tag_names_contacts.isEmpty()) {
                if (tagsLayout.getVisibility() == View.GONE) {
                    if (!tag_names_contacts.isEmpty()) {
                        tagsViews = new SortByTagsView(this, tag_names_contacts, CMModules.module_Contacts, linearLayout, this);
                        if (linearLayout.getChildCount() != 0) {
                            tagsViews.removeAllViews();
                        }
                        tagsViews.createViews();
                    }
                    tagsViews.refreshViews();
                    Utils.animateViewFromBottomToTop(tagsLayout);
                    Utils.animateViewFromBottomToTop(closeTags);
                    floatingAction.setVisibility(View.GONE);
                    floatingActionsMenu.setVisibility(View.GONE);
                    closeTags.setVisibility(View.VISIBLE);
                }
            } else {
                Snackbar.make(companies_list, R.string.entity_add_tags, Snackbar.LENGTH_LONG).show();
            }
        }
        // The click always reaches the base class as well, which may handle items this method
        // ignores.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the tag's id by name and shows the contacts linked to it. contacts_list_details
     * becomes that subset, so a later search stays inside it. The pull distance is raised so a
     * refresh can't replace the subset.
     */
    void showTags(String entity_name, String filter_title) {
        ArrayList<HashMap<String, String>> moduleBasedTagDetails;
        String tagID = DBManager.getInstance(this).getTagID(entity_name);
        moduleBasedTagDetails = DBManager.getInstance(ContactsListActivity.this).getTagBasedContacts(tagID);
        contacts_list_details = moduleBasedTagDetails;
        if (!moduleBasedTagDetails.isEmpty()) {
            mContactsRVAdapter = new ContactsFragmentAdapter(moduleBasedTagDetails, ContactsListActivity.this, asso_hidden, true, ContactsListActivity.this, ContactsListActivity.this);
            companies_list.setAdapter(mContactsRVAdapter);
        } else {
            EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(this, CMModules.module_Contacts, true);
            companies_list.setAdapter(emptyStateAdapter);
        }
        swipeRefreshLayout.setDistanceToTriggerSync(999999);
    }

    @Override
    public void scrollToPosition(int position) {
        // Called back by the adapter, and the value is used by the next onResume to scroll back.
        index = position;
    }

    @Override
    public void postResult(final String string) {
        this.badgeCountString = string;
        mAdapter = new RecyclerViewAdapter(icons, ContactsListActivity.this, badgeCountString);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onItemLongClicked(int position) {
        if (actionMode == null) {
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
            mContactsRVAdapter.openDetailsView(position, imageView);
        }
    }

    @Override
    public void getTag(String tagname) {
        showTags(tagname, title_filteroptions.getText().toString());
    }

    @Override
    public void getID(String id) {

    }

    @Override
    public void onSuccess(String response) {
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        if (response != null) {
            try {
                JSONObject getElemetns = new JSONObject(response);
                JSONArray getData = getElemetns.optJSONArray("contacts");
                // Only logs the size of the "contacts" array. A reply that is not a JSON object
                // skips the log and still goes on to routing.
                if (getData != null)
                    MLog.v("apiapi","..."+getData.length());
            }catch (JSONException err){

            }
            // Replies are routed by their text: one naming the contacts module reloads the list,
            // the delete keyword applies the pending deletion locally, and anything else is
            // treated as a tags reply, so tag names are read again before the list is rebuilt.
            // The rebuild is skipped while a search, filter, tag view or selection is showing.
            boolean fullList = actionMode == null && clickoptions.isEnabled() && (cameByClick || mContactsRVAdapter == null
                    || (tagsLayout.getVisibility() == View.GONE && title_filteroptions.getText().toString().equals(getString(R.string.all_contacts_list))));
            if (response.contains(CMModules.module_Contacts.toLowerCase())) {
                // Moves the download window forward by 5000 from the last end. For example, a
                // saved range of 0 to 5000 becomes 5000 to 10000 for the next download.
                if (cameByClick) {
                    cameByClick = false;
                    int from = SharedPref.getContactsRangeTo(this);
                    int to = from + 5000;
                    SharedPref.saveContactsRange(from, to, this);
                }
                if (fullList) {
                    setAdapter();
                }
                swipeRefreshLayout.setRefreshing(false);
            } else if (response.equalsIgnoreCase(Keywords.deleteEntity.toLowerCase())) {
                deleteContacts();
            } else {
                getTagsNames();
                if (fullList) {
                    setAdapter();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onError(Throwable error) {
        cameByClick = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        if (actionMode != null && mContactsRVAdapter != null) {
            mContactsRVAdapter.clearSelection();
            actionMode.finish();
        }
    }

    private void deleteContacts() {
        // The count and the ids are read before removeItems, which empties the selection: the
        // snackbar reports the count, and the ids are deleted locally and queued when offline.
        int deletedItems = mContactsRVAdapter.getSelectedItemCount();
        String deletedIds = getDeletedIds();
        // Removes the rows from the visible adapter before the database rows are deleted one id at
        // a time.
        mContactsRVAdapter.removeItems(mContactsRVAdapter.getSelectedItems());
        String[] idToBeDeleted = deletedIds.split(",");
        for (int i = 0; i < idToBeDeleted.length; i++) {
            DBManager.getInstance(ContactsListActivity.this).deleteRecord(idToBeDeleted[i], DBquery.tABLE_CONTACTS, DBquery.cONTACT_ID);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(DBquery.deletedItemID, deletedIds);
        map.put(DBquery.moduleName, CMModules.module_Contacts);
        // Each offline deletion is stored as one row holding the comma-joined ids and the module
        // name, for the next sync; an online one has already reached the server.
        if (!Utils.isNetAvailable(ContactsListActivity.this)) {
            DBManager.getInstance(ContactsListActivity.this).insertDeleted(map);
        }
        Snackbar.make(companies_list,
                getString(R.string.count_deleted, deletedItems), Snackbar.LENGTH_LONG).show();
        // Ending the mode runs onDestroyActionMode, which clears the selection and restores the
        // toolbar state, before the list is reloaded.
        actionMode.finish();
        contacts_list_details = DBManager.getInstance(ContactsListActivity.this).getContactDetails();
        setAdapter();
    }

    /**
     * Updates the adapter's selection and then the mode title. For example, three selected rows
     * show "3", and when the count reaches 0 the mode ends.
     */
    private void toggleSelection(int position) {
        mContactsRVAdapter.toggleSelection(position);
        int count = mContactsRVAdapter.getSelectedItemCount();
        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    /**
     * Drives the selection toolbar. While it is active the add menu, filter popup and refresh are
     * turned off, and they are restored when it ends.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        private final String tag = ActionModeCallback.class.getSimpleName();

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.delete_details, menu);
            // The current status bar colour is saved before the selection colour is applied, so
            // onDestroyActionMode can put it back.
            if (Build.VERSION.SDK_INT >= 21) {
                statusBarColor = getWindow().getStatusBarColor();
                getWindow().setStatusBarColor(getResources().getColor(R.color.actionModeColorPrimaryDark));
            }
            floatingActionsMenu.setVisibility(View.GONE);
            clickoptions.setEnabled(false);
            title_filteroptions.setTextColor(getResources().getColor(R.color.longpress));
            ImageView imageView = findViewById(R.id.downArrow);
            imageView.setVisibility(View.GONE);
            swipeRefreshLayout.setDistanceToTriggerSync(999999);
            Utils.hideSoftKeyboard(ContactsListActivity.this);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu is not rebuilt on invalidate. Only the title changes.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete:
                    // The confirm message uses the plural text with the count when more than one
                    // row is selected.
                    final int count = mContactsRVAdapter.getSelectedItemCount();
                    final String message = count > 1 ? getString(R.string.contacts_delete, count)
                            : getString(R.string.contact_delete);
                    new AlertDialog.Builder(ContactsListActivity.this)
                            .setTitle(R.string.option_delete).setMessage(message)
                            .setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // When online, the server delete is sent and the local removal
                                    // waits for its reply in onSuccess. When offline,
                                    // deleteContacts removes the rows locally at once and queues
                                    // them.
                                    if (Utils.isNetAvailable(ContactsListActivity.this)) {
                                        progressdialog = Utils.showProgressDialog(getResources().getString(R.string.deleting), progressdialog, ContactsListActivity.this);
                                        new DeleteRequest(ContactsListActivity.this, CMModules.bulkContacts,
                                                getDeletedIds(), getResources().getString(R.string.result_type)).delete();
                                    } else {
                                        deleteContacts();
                                    }
                                }
                            }).setNegativeButton(R.string.option_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Saying no ends selection mode, which clears the selected rows.
                            mode.finish();
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mContactsRVAdapter.clearSelection();
            actionMode = null;
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(statusBarColor);
            }
            floatingActionsMenu.setVisibility(View.VISIBLE);
            clickoptions.setEnabled(true);
            title_filteroptions.setTextColor(getResources().getColor(R.color.secondary_text));
            ImageView imageView = findViewById(R.id.downArrow);
            imageView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setDistanceToTriggerSync(20);
        }
    }

    /**
     * Turns the adapter's delete list into a comma-joined id string by removing the list's
     * brackets and spaces. For example, a list printing as "[101, 202]" becomes "101,202".
     */
    private String getDeletedIds() {
        return mContactsRVAdapter.getDeleteList().toString().replace("[", "")
                .replace("]", "").replace(", ", ",");
    }
}
