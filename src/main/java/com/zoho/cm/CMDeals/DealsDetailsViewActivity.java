/*
 * Shows one deal's details. onCreate reads the deal id and serial number from the launching intent
 * and loads the stored row through DBManager; when a network is available it also sends a detail
 * request for the deal. The header shows the deal name and owner. A collapsing app bar swaps
 * between that header and a toolbar title. A pager holds Overview, Tasks and Notes tabs, and all
 * three get the same bundle. The options menu starts a new task or note tied to the deal, opens
 * the editor with the stored row, or deletes the deal. onResume reloads the row so that changes
 * made elsewhere show on return.
 */
package com.zoho.cm.CMDeals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.cm.CMApplication.DetailsViewBaseActivity;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMFeeds.AddComment;
import com.zoho.cm.CMFeeds.CommentsFragment;
import com.zoho.cm.CMFeeds.FeedListActivity;
import com.zoho.cm.CMGeneral.ViewPagerAdapter;
import com.zoho.cm.CMTasks.TasksEditActivity;
import com.zoho.cm.CMTasks.TasksFragment;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.cm.Requests.DeleteRequest;
import com.zoho.cm.Requests.SendRequest;

import java.util.HashMap;

public class DealsDetailsViewActivity extends DetailsViewBaseActivity {
    /**
     * Serial number of the local row from the intent; together with dealId it selects the stored
     * row on every reload.
     */
    String sno;
    TextView company_name, domain_name;
    String dealId;
    /**
     * Stored columns of this deal, keyed by DBquery column names. It is replaced on each reload
     * (onCreate, edit and onResume), and the offset listener reads the field each time, so it
     * always uses the latest copy.
     */
    HashMap<String, String> deals_details_map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deals_tasks_details_view);
        setupToolbar();
        icon = (ImageView) findViewById(R.id.company_photo);
        company_name = (TextView) findViewById(R.id.company_name_details);
        domain_name = (TextView) findViewById(R.id.company_domain_details);

        // Window transitions and transition names exist only from API 21, so older devices open
        // the screen without the explode effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Transition enterTrans = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setEnterTransition(enterTrans);
            icon.setTransitionName("deal_icon");
        }
        Intent intent = getIntent();
        // getExtras() is read without a null check, so the launching intent must carry extras
        // holding the deal id and serial number.
        dealId = intent.getExtras().getString(DBquery.dEAL_ID);
        sno = intent.getExtras().getString(DBquery.s_No);

        // The row is read from the database right after this request is sent, so it holds whatever
        // was stored before the request completes; offline, only the stored copy is shown.
        if (Utils.isNetAvailable(this)) {
            String getDeals = CMApiUtil.getCMUrl(R.string.get_deals, this) + "&id=" + dealId + "&fetchtype=detail&isfetchtags=true";
            SendRequest.sendDetailRequest(this, getDeals, CMModules.updateDeals);
        }

        icon.setBackgroundResource(R.drawable.deal);
        deals_details_map = DBManager.getInstance(this).getIndividualDealDetails(dealId, sno);

        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        appbar_layout = (AppBarLayout) findViewById(R.id.appbar_layout);
        appbar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fully collapsed: the offset equals the whole scroll range, so the alpha is 1
                // (offset -300 with range 300 gives 300/300). The deal name moves into the toolbar
                // and the header fades out.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {//Collapsed
                    isExpanded = false;
                    toolbarTitle.setAlpha((float) Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange());
                    toolbarTitle.setText(Utils.wordFirstCap(deals_details_map.get(DBquery.dEAL_NAME)));
                    toolbarTitle.setVisibility(View.VISIBLE);
                    Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                    layout_companyitem.startAnimation(startAnimation);
                    startAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Hiding the header only after the fade ends lets the fade-out play
                            // before the header leaves the layout.
                            if (layout_companyitem.getVisibility() == View.VISIBLE) {
                                layout_companyitem.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                } else if (verticalOffset == 0) {//Expanded
                    Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                    layout_companyitem.setVisibility(View.VISIBLE);
                    layout_companyitem.startAnimation(startAnimation);
                    toolbarTitle.setVisibility(View.GONE);
                    toolbarTitle.setAlpha((float) Math.abs(appBarLayout.getTotalScrollRange()) / (float) verticalOffset);
                    isExpanded = true;

                } else {//Somewhere in between
                    isExpanded = false;
                    toolbarTitle.setAlpha((float) Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange());
                    toolbarTitle.setText(Utils.wordFirstCap(deals_details_map.get(DBquery.dEAL_NAME)));
                    toolbarTitle.setVisibility(View.VISIBLE);
                    layout_companyitem.setVisibility(View.GONE);

                }
            }
        });

        // If the stored name is missing or blank, the header keeps whatever text the layout gave
        // it.
        if (deals_details_map.get(DBquery.dEAL_NAME) != null && deals_details_map.get(DBquery.dEAL_NAME).trim().length() != 0) {
            company_name.setText(Utils.wordFirstCap(deals_details_map.get(DBquery.dEAL_NAME)));
        }
        // Line count is known only after layout, so the check is posted. A name that wraps to two
        // or more lines becomes tappable and opens a dialog with the full name.
        company_name.post(new Runnable() {
            @Override
            public void run() {
                if (company_name.getLineCount() >= 2) {
                    company_name.setVisibility(View.VISIBLE);
                    company_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.showDialog(DealsDetailsViewActivity.this, deals_details_map.get(DBquery.dEAL_NAME), getString(R.string.deal_name_label));
                        }
                    });
                }
            }
        });


        // A missing owner passes null, which TextView shows as empty text.
        domain_name.setText(deals_details_map.get(DBquery.dEAL_OWNER));
        // This must run after the row is loaded, because the tab bundle copies the deal name from
        // the map.
        setupViewPager();
        setupCollapsingToolbar();
        // A non-empty show_comments extra selects index 2, the Notes page as added in
        // setupViewPager, and collapses the app bar. Otherwise the Overview tab at index 0 is
        // selected.
        if (intent.getStringExtra(IntentPutExtras.show_comments) != null && !intent.getStringExtra(IntentPutExtras.show_comments).equalsIgnoreCase("")) {
            TabLayout.Tab tab = tabLayout.getTabAt(2);
            tab.select();
            appbar_layout.setExpanded(false);
        } else {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            tab.select();

        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.details_view_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.add_associate) {

            // Dialog positions map to these entries: 0 starts a task and 1 a note. The first entry
            // is preselected.
            final String[] values = {"Task", "Note"};

            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle(R.string.new_associate);
            builder1.setSingleChoiceItems(values, 0, null);


            builder1.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                    // The choice is read from the dialog's list when OK is pressed, because
                    // setSingleChoiceItems is given no listener here.
                    int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                    switch (position) {
                        case 0:
                            Intent intent = new Intent(DealsDetailsViewActivity.this, TasksEditActivity.class);
                            intent.putExtra(IntentPutExtras.add_associate, IntentPutExtras.add_associate);
                            intent.putExtra(IntentPutExtras.module, CMModules.module_Deals);
                            // The deal's name travels under the company-name key, the same key
                            // used for the note screen and the tab bundle.
                            intent.putExtra(DBquery.cOMPANY_NAME, deals_details_map.get(DBquery.dEAL_NAME));
                            startActivity(intent);

                            break;

                        case 1:
                            Intent intent1 = new Intent(DealsDetailsViewActivity.this, AddComment.class);
                            intent1.putExtra(DBquery.cOMPANY_ID, dealId);
                            intent1.putExtra(DBquery.cOMPANY_NAME, deals_details_map.get(DBquery.dEAL_NAME));
                            intent1.putExtra(DBquery.moduleName, CMModules.module_Deals);
                            startActivity(intent1);
                            break;
                    }

                }
            });
            builder1.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert11 = builder1.create();
            alert11.show();

        }
        if (item.getItemId() == R.id.edit) {

            // The row is reread so the editor gets the stored values as they are now, not the copy
            // loaded when the screen opened.
            deals_details_map = DBManager.getInstance(this).getIndividualDealDetails(dealId, sno);
            Intent intent1 = new Intent(this, DealsEditActivity.class);
            intent1.putExtra(IntentPutExtras.edit, IntentPutExtras.edit);
            intent1.putExtra(IntentPutExtras.company_details, deals_details_map);
            startActivity(intent1);
        }
        if (item.getItemId() == R.id.delete) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.option_delete)
                    .setMessage(getString(R.string.delete_deal_confirm) + deals_details_map.get(DBquery.dEAL_NAME) + "?")
                    .setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Offline, no server request is made; the local row is still removed
                            // below.
                            if (Utils.isNetAvailable(DealsDetailsViewActivity.this)) {

                                // The id is taken from dealId, not looked up by deal name. This
                                // runs before deleteRecord removes the deal row.
                                new DeleteRequest(DealsDetailsViewActivity.this, DBquery.tABLE_DEALS, dealId, DBquery.dEAL_ID, CMModules.module_Deals).delete();
                            }
                            HashMap<String, String> details_map = new HashMap<>();
                            // The deleted id and its module are stored whether or not the device
                            // was online; a deal added offline has none, the server never had it.
                            details_map.put(DBquery.deletedItemID, dealId);
                            details_map.put(DBquery.moduleName, CMModules.module_Deals);
                            if (details_map.get(DBquery.deletedItemID) != null) {
                                DBManager.getInstance(DealsDetailsViewActivity.this).insertDeleted(details_map);
                            }
                            // The row goes by its serial number: a deal added offline has no id yet.
                            DBManager.getInstance(DealsDetailsViewActivity.this).deleteRecord(deals_details_map.get(DBquery.s_No), DBquery.tABLE_DEALS, DBquery.s_No);

                            // A non-empty fdk extra names a feed row: that row is deleted, and the
                            // feed list is started with the deleteCalled marker before this screen
                            // closes.
                            if (getIntent().getStringExtra(JSONKeys.fdk) != null && getIntent().getStringExtra(JSONKeys.fdk).length() != 0) {
                                DBManager.getInstance(DealsDetailsViewActivity.this).deleteRecord(getIntent().getStringExtra(JSONKeys.fdk), DBquery.table_feeds, JSONKeys.fdk);
                                Intent intent = new Intent(DealsDetailsViewActivity.this, FeedListActivity.class);
                                intent.putExtra(IntentPutExtras.deleteCalled, IntentPutExtras.deleteCalled);
                                startActivity(intent);
                                finish();
                            } else {
                                // Otherwise a delete flag is saved through SharedPref and the
                                // screen closes back to the previous one.
                                SharedPref.addDelete(DealsDetailsViewActivity.this, true);
                                finish();
                            }
                        }
                    })
                    .setNegativeButton(R.string.option_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }


        // Each branch above falls through to this call, so the base class still sees every item,
        // including those handled here.
        return super.onOptionsItemSelected(item);


    }

    /**
     * Turns off the collapsing layout's own title, leaving toolbar_title, driven by the offset
     * listener, as the only title.
     */
    private void setupCollapsingToolbar() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        collapsingToolbarLayout.setTitleEnabled(false);
    }

    /**
     * Builds the pages first, then hands the pager and tabLayout to the base class's
     * setUpViewPager.
     */
    private void setupViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        setUpViewPager(viewPager, tabLayout, DealsDetailsViewActivity.this);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The deal id and name are stored under the company-id and company-name keys, and
        // moduleName marks the records as deals.
        Bundle bundle = new Bundle();
        bundle.putString(DBquery.cOMPANY_ID, dealId);
        bundle.putString(DBquery.cOMPANY_NAME, deals_details_map.get(DBquery.dEAL_NAME));
        bundle.putString(DBquery.s_No, sno);
        bundle.putString(DBquery.moduleName, CMModules.module_Deals);

        DealsInfoFragment tasksInfoFragment = new DealsInfoFragment();
        tasksInfoFragment.setArguments(bundle);
        // The order of addFrag calls fixes the tab indexes used in onCreate: 0 Overview, 1 Tasks,
        // 2 Notes.
        adapter.addFrag(tasksInfoFragment, "Overview");

        TasksFragment tasksFragment = new TasksFragment();
        tasksFragment.setArguments(bundle);
        adapter.addFrag(tasksFragment, "Tasks");

        CommentsFragment commentsFragment = new CommentsFragment();
        commentsFragment.setArguments(bundle);
        adapter.addFrag(commentsFragment, "Notes");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the row so edits saved by the editor show on return. The toolbar title picks up
        // a new name on its next offset change.
        deals_details_map = DBManager.getInstance(this).getIndividualDealDetails(dealId, sno);
        if (deals_details_map.get(DBquery.dEAL_NAME) != null && deals_details_map.get(DBquery.dEAL_NAME).trim().length() != 0) {
            company_name.setText(Utils.wordFirstCap(deals_details_map.get(DBquery.dEAL_NAME)));
        }

        domain_name.setText(deals_details_map.get(DBquery.dEAL_OWNER));
    }
}
