/*
 * Shows one contact's details screen. onCreate stamps the contact's viewed time in the local
 * database and loads its row into contacts_details_map. When the network is up, it also asks the
 * server for fresh detail and custom-field data. The header shows the name, title and photo, and a
 * collapsing app bar swaps that header for a toolbar title as it scrolls. A four-tab pager gets
 * one argument bundle built from contactId, sno and the full name, while the options menu opens
 * the associate, edit and delete flows. onResume rereads the row and reloads the photo when a
 * shared-preference flag says the image changed.
 */
package com.zoho.cm.CMContacts;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zoho.cm.CMApplication.DetailsViewBaseActivity;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMDeals.DealsEditActivity;
import com.zoho.cm.CMDeals.DealsFragment;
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
import com.zoho.cm.CMViews.FullImage;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.cm.Requests.DeleteRequest;
import com.zoho.cm.Requests.SendCustomFieldRequest;
import com.zoho.cm.Requests.SendRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Activity for Contacts Details View
 */

public class ContactsDetailsViewActivity extends DetailsViewBaseActivity {

    /**
     * company_name holds the contact's full name and domain_name holds its title, whatever the
     * field names suggest.
     */
    TextView company_name, domain_name;
    /**
     * Both come from the launching intent's extras and key every database lookup, server request
     * and fragment argument on this screen.
     */
    String contactId, sno;
    /**
     * The contact row read from DBManager. onResume reassigns it, and the listeners below read
     * this field when they run, so they see the latest row.
     */
    HashMap<String, String> contacts_details_map = new HashMap<String, String>();

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_details_view_layout);
        // Runs before the view lookups because later code reads toolbar to find toolbarTitle.
        setupToolbar();

        company_name = (TextView) findViewById(R.id.company_name_details);
        domain_name = (TextView) findViewById(R.id.company_domain_details);
        icon = (ImageView) findViewById(R.id.company_photo);
        final Intent intent = getIntent();

        // getExtras is used without a null check, so the activity must be started with the
        // contactId and sno extras.
        Bundle extras = intent.getExtras();
        contactId = extras.getString(DBquery.cONTACT_ID);
        sno = extras.getString(DBquery.s_No);

        layout_companyitem = (RelativeLayout) findViewById(R.id.layout_companyitem);
        // The pattern comes from a string resource, and ".0" is appended to whatever it produces
        // before the result is stored as the viewed time.
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.day_with_hour_min_sec));
        String viewedTime = sdf.format(new Date()) + ".0";

        // Records this visit in the contacts table, keyed by the cONTACT_ID column, before the row
        // is read into the map.
        DBManager.getInstance(ContactsDetailsViewActivity.this).updateViewedTime(DBquery.tABLE_CONTACTS, viewedTime, contactId, DBquery.cONTACT_ID);
        contacts_details_map = DBManager.getInstance(ContactsDetailsViewActivity.this).getIndividualContactsDetails(contactId, sno);

        // Without a network the screen shows only local data. The detail request is tagged
        // CMModules.updateContacts, and the custom-field request also carries the module,
        // contactId and sno.
        if (Utils.isNetAvailable(this)) {
            String uri = CMApiUtil.getCMUrl(R.string.get_contacts, this) + "&id=" + contactId + "&fetchtype=detail&isfetchtags=true";
            SendRequest.sendDetailRequest(ContactsDetailsViewActivity.this, uri, CMModules.updateContacts);
            new SendCustomFieldRequest(this, CMApiUtil.getCMUrl(R.string.get_contacts_entity_custom_field, this) + "&id=" + contactId, CMModules.module_Contacts, contactId, sno).sendCustomFieldRequest();
        }

        // Kept final so the photo click listener below can reuse the same base URL.
        final String downloadContactPhoto = CMApiUtil.getCMUrl(R.string.download_contacts_image, this);
        // A photo loads only when photofileId is non-null and non-blank. The URL is base +
        // "&id=<contact id>&photoId=<photo id>", with contact_white as the fallback drawable
        // argument; otherwise contact_white is shown directly.
        if (contacts_details_map.get(DBquery.photofileId) != null && contacts_details_map.get(DBquery.photofileId).trim().length() != 0) {
            CMApiUtil.loadImage(downloadContactPhoto + "&id=" + contacts_details_map.get(DBquery.cONTACT_ID) + "&photoId=" + contacts_details_map.get(DBquery.photofileId), ContactsDetailsViewActivity.this, new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> animation) {
                    icon.setImageDrawable(drawable);
                }
            }, R.drawable.contact_white);

        } else {
            icon.setImageResource(R.drawable.contact_white);
        }

        // Tapping the photo opens FullImage with the same photo URL, the contact's full name and
        // the contacts module.
        if (contacts_details_map.get(DBquery.photofileId) != null && !contacts_details_map.get(DBquery.photofileId).equals("")) {
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ContactsDetailsViewActivity.this, FullImage.class);
                    intent.putExtra(IntentPutExtras.imagePath, downloadContactPhoto + "&id=" + contacts_details_map.get(DBquery.cONTACT_ID) + "&photoId=" + contacts_details_map.get(DBquery.photofileId));
                    intent.putExtra(IntentPutExtras.companyname, contacts_details_map.get(DBquery.cONTACT_FULL_NAME));
                    intent.putExtra(IntentPutExtras.module, CMModules.module_Contacts);
                    startActivity(intent);
                }
            });
        }

        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        company_name.setText(contacts_details_map.get(DBquery.cONTACT_FULL_NAME));
        // A line count is only known after layout, so the check is posted to run once the view has
        // been laid out. When the name wraps to two or more lines, tapping it shows the whole name
        // in a dialog.
        company_name.post(new Runnable() {
            @Override
            public void run() {
                if (company_name.getLineCount() >= 2) {
                    company_name.setVisibility(View.VISIBLE);
                    company_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.showDialog(ContactsDetailsViewActivity.this, contacts_details_map.get(DBquery.cONTACT_FULL_NAME), "Contact Name");
                        }
                    });
                }
            }
        });

        // A non-empty title is shown. Otherwise the view is set to GONE so it takes no space, and
        // onResume can make it visible again.
        if (contacts_details_map.get(DBquery.title) != null && !contacts_details_map.get(DBquery.title).equals("")) {
            domain_name.setText(contacts_details_map.get(DBquery.title));
        } else {
            domain_name.setVisibility(View.GONE);
        }

        appbar_layout = (AppBarLayout) findViewById(R.id.appbar_layout);
        // Handles three cases: fully collapsed, where the absolute offset equals the total scroll
        // range; fully expanded, at offset 0; and anything in between.
        appbar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Fully collapsed, for example offset -300 with a range of 300, gives a title
                // alpha of 1. The header item plays the fade_out animation and is hidden only
                // after it ends.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    isExpanded = false;
                    toolbarTitle.setAlpha(Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange()));
                    toolbarTitle.setText(Utils.wordFirstCap(contacts_details_map.get(DBquery.cONTACT_FULL_NAME)));
                    toolbarTitle.setVisibility(View.VISIBLE);
                    Animation fadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                    layout_companyitem.startAnimation(fadein);
                    // The listener is attached after startAnimation, and on end it hides the
                    // header only if it is still visible.
                    fadein.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (layout_companyitem.getVisibility() == View.VISIBLE) {
                                layout_companyitem.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                } else if (verticalOffset == 0) {
                    // Fully expanded: the header is made visible before its fade_in starts so the
                    // animation can be seen, and the toolbar title is hidden.
                    Animation fadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                    layout_companyitem.setVisibility(View.VISIBLE);
                    layout_companyitem.startAnimation(fadein);
                    toolbarTitle.setVisibility(View.GONE);
                    toolbarTitle.setAlpha(Math.abs((float) appBarLayout.getTotalScrollRange()) / verticalOffset);
                    isExpanded = true;

                } else {
                    // Part way, the title alpha tracks scroll progress, so offset -150 of a range
                    // of 300 gives 0.5. The header is hidden at once without animation.
                    isExpanded = false;
                    toolbarTitle.setAlpha(Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange()));
                    toolbarTitle.setText(Utils.wordFirstCap(contacts_details_map.get(DBquery.cONTACT_FULL_NAME)));
                    toolbarTitle.setVisibility(View.VISIBLE);
                    layout_companyitem.setVisibility(View.GONE);
                }
            }
        });


        // The pager and its four pages must exist before a tab is selected by index below.
        setupViewPager();
        setupCollapsingToolbar();
        // A non-empty show_comments extra opens index 3, the CommentsFragment notes page, with the
        // app bar collapsed. Otherwise index 0, the contact info page, is selected.
        if (intent.getStringExtra(IntentPutExtras.show_comments) != null && !intent.getStringExtra(IntentPutExtras.show_comments).equalsIgnoreCase("")) {
            tabLayout.getTabAt(3).select();
            appbar_layout.setExpanded(false);
        } else {
            tabLayout.getTabAt(0).select();
        }
    }


    /**
     * Inflate Options Menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.details_view_menu, menu);
        return super.onCreateOptionsMenu(menu);

    }


    /**
     * Listener method called when menu item has been selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The dialog list order maps positions 0, 1 and 2 to deals, tasks and notes, with position
        // 0 checked at first. No item listener is set, so the choice is read only when OK is
        // pressed.
        if (id == R.id.add_associate) {
            final String[] associatesArray = {getResources().getString(R.string.module_deals), getResources().getString(R.string.module_tasks), getResources().getString(R.string.module_notes)};

            AlertDialog.Builder alertadd = new AlertDialog.Builder(ContactsDetailsViewActivity.this);
            alertadd.setTitle(getResources().getString(R.string.new_associate));
            alertadd.setSingleChoiceItems(associatesArray, 0, null);

            alertadd.setPositiveButton(getResources().getString(R.string.option_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Pressing OK without changing the choice opens a new deal, because position 0
                    // starts checked.
                    int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                    switch (selectedPosition) {
                        case 0:
                            Intent intent = new Intent(ContactsDetailsViewActivity.this, DealsEditActivity.class);
                            // The extra's key doubles as its value to act as a flag. The contact's
                            // full name travels under the cOMPANY_NAME key, and the module marks
                            // the parent as a contact.
                            intent.putExtra(IntentPutExtras.add_associate, IntentPutExtras.add_associate);
                            intent.putExtra(DBquery.cOMPANY_NAME, contacts_details_map.get(DBquery.cONTACT_FULL_NAME));
                            intent.putExtra(IntentPutExtras.module, CMModules.module_Contacts);
                            startActivity(intent);

                            break;

                        case 1:
                            Intent taskIntent = new Intent(ContactsDetailsViewActivity.this, TasksEditActivity.class);
                            taskIntent.putExtra(IntentPutExtras.add_associate, IntentPutExtras.add_associate);
                            taskIntent.putExtra(DBquery.cOMPANY_NAME, contacts_details_map.get(DBquery.cONTACT_FULL_NAME));
                            taskIntent.putExtra(IntentPutExtras.module, CMModules.module_Contacts);
                            startActivity(taskIntent);


                            break;
                        case 2:
                            // Unlike deals and tasks, notes also get the contactId, passed under
                            // the cOMPANY_ID key with the module under moduleName.
                            Intent comment_intent = new Intent(ContactsDetailsViewActivity.this, AddComment.class);
                            comment_intent.putExtra(DBquery.cOMPANY_ID, contactId);
                            comment_intent.putExtra(DBquery.cOMPANY_NAME, contacts_details_map.get(DBquery.cONTACT_FULL_NAME));
                            comment_intent.putExtra(DBquery.moduleName, CMModules.module_Contacts);
                            startActivity(comment_intent);

                            break;

                    }
                }
            });

            alertadd.setNegativeButton(getResources().getString(R.string.option_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = alertadd.create();
            alert.show();
        }

        if (id == R.id.edit) {
            // Passes the whole details map and the contact's custom-field values to the editor.
            // onResume rereads the row, so saved edits appear on return.
            ArrayList<HashMap<String, String>> customfieldValues = DBManager.getInstance(ContactsDetailsViewActivity.this).getValuesCustomfieldsContactsID(contactId);

            Intent edit_intent = new Intent(ContactsDetailsViewActivity.this, ContactsEditActivity.class);
            edit_intent.putExtra(IntentPutExtras.edit, IntentPutExtras.edit);
            edit_intent.putExtra(IntentPutExtras.contact_details, contacts_details_map);
            edit_intent.putExtra(IntentPutExtras.customfieldValues, customfieldValues);
            startActivity(edit_intent);
        }

        if (id == R.id.delete) {

            // Deletion happens only after the user confirms with yes; no just dismisses the
            // dialog.
            new AlertDialog.Builder(ContactsDetailsViewActivity.this)
                    .setTitle(getResources().getString(R.string.option_delete))
                    .setMessage(getResources().getString(R.string.contact_delete))
                    .setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // The server delete is sent only with a network, but the local steps
                            // below run either way.
                            if (Utils.isNetAvailable(ContactsDetailsViewActivity.this)) {
                                // The id passed here is the contactId this screen was opened
                                // with.
                                new DeleteRequest(ContactsDetailsViewActivity.this, DBquery.tABLE_CONTACTS, contactId, DBquery.cONTACT_ID, CMModules.module_Contacts).delete();
                            }

                            // The deleted-table entry records the contact id together with the
                            // module name.
                            HashMap<String, String> deleteMap = new HashMap<String, String>();
                            deleteMap.put(DBquery.deletedItemID, contactId);
                            deleteMap.put(DBquery.moduleName, CMModules.module_Contacts);
                            DBManager.getInstance(ContactsDetailsViewActivity.this).insertDeleted(deleteMap);
                            // The contact row is removed locally only after its id has been
                            // written to the deleted table.
                            DBManager.getInstance(ContactsDetailsViewActivity.this).deleteRecord(contactId, DBquery.tABLE_CONTACTS, DBquery.cONTACT_ID);

                            // When the screen was opened with a non-empty feed key (fdk), that
                            // feed row is also removed, and FeedListActivity is started with the
                            // deleteCalled flag before finishing. Otherwise a delete flag is
                            // stored in SharedPref and the activity just finishes.
                            if (getIntent().getStringExtra(JSONKeys.fdk) != null && getIntent().getStringExtra(JSONKeys.fdk).length() != 0) {
                                DBManager.getInstance(ContactsDetailsViewActivity.this).deleteRecord(getIntent().getStringExtra(JSONKeys.fdk), DBquery.table_feeds, JSONKeys.fdk);
                                Intent feedIntent = new Intent(ContactsDetailsViewActivity.this, FeedListActivity.class);
                                feedIntent.putExtra(IntentPutExtras.deleteCalled, IntentPutExtras.deleteCalled);
                                startActivity(feedIntent);
                                finish();
                            } else {
                                SharedPref.addDelete(ContactsDetailsViewActivity.this, true);
                                finish();
                            }

                        }
                    })
                    .setNegativeButton(R.string.option_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        }

        // Every path reaches super, including the items handled above.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Set Collapsing Title Bar Settings
     */
    private void setupCollapsingToolbar() {
        // The collapsing toolbar's own title is turned off because the offset listener shows the
        // name in toolbarTitle instead.
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        collapsingToolbar.setTitleEnabled(false);
    }


    /**
     * Set up the view pager
     */
    private void setupViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        setUpViewPager(viewPager, tabLayout, this);

        // Any page scroll, page selection or start of a drag clears running animations on the
        // name, title and photo views.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                company_name.clearAnimation();
                domain_name.clearAnimation();
                icon.clearAnimation();
            }

            @Override
            public void onPageSelected(final int position) {
                company_name.clearAnimation();
                domain_name.clearAnimation();
                icon.clearAnimation();
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    company_name.clearAnimation();
                    domain_name.clearAnimation();
                    icon.clearAnimation();
                }
            }
        });
    }

    /**
     * All four fragments share one Bundle, with contactId under the cOMPANY_ID key and the full
     * name under cOMPANY_NAME. The order they are added in sets tab indices 0 to 3, which onCreate
     * relies on.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Bundle data = new Bundle();
        data.putString(DBquery.cOMPANY_ID, contactId);
        data.putString(DBquery.moduleName, CMModules.module_Contacts);
        data.putString(DBquery.s_No, sno);
        data.putString(DBquery.cOMPANY_NAME, contacts_details_map.get(DBquery.cONTACT_FULL_NAME));

        ContactsInfoFragment contactinfoFragment = new ContactsInfoFragment();
        contactinfoFragment.setArguments(data);
        adapter.addFrag(contactinfoFragment, getResources().getString(R.string.module_contacts));

        DealsFragment dealsFragment = new DealsFragment();
        dealsFragment.setArguments(data);
        adapter.addFrag(dealsFragment, (getResources().getString(R.string.module_deals)));

        TasksFragment tasksFragment = new TasksFragment();
        tasksFragment.setArguments(data);
        adapter.addFrag(tasksFragment, (getResources().getString(R.string.module_tasks)));

        CommentsFragment commentsFragment = new CommentsFragment();
        commentsFragment.setArguments(data);
        adapter.addFrag(commentsFragment, (getResources().getString(R.string.module_notes)));

        viewPager.setAdapter(adapter);
    }

    /**
     * Reloads the contact details and refreshes the photo when it has been updated.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Rereads the row so changes saved elsewhere, such as in ContactsEditActivity, show on
        // return. Name and title are replaced only when non-blank, so a cleared value leaves the
        // old text in place.
        contacts_details_map = DBManager.getInstance(ContactsDetailsViewActivity.this).getIndividualContactsDetails(contactId, sno);

        if (contacts_details_map.get(DBquery.cONTACT_FULL_NAME) != null && contacts_details_map.get(DBquery.cONTACT_FULL_NAME).trim().length() != 0) {
            company_name.setText(contacts_details_map.get(DBquery.cONTACT_FULL_NAME));
        }

        if (contacts_details_map.get(DBquery.title) != null && contacts_details_map.get(DBquery.title).trim().length() != 0) {
            domain_name.setVisibility(View.VISIBLE);
            domain_name.setText(contacts_details_map.get(DBquery.title));
        }

        try {
            // The image-updated flag is reset before reloading, so the detail request and photo
            // load run once per update rather than on every resume.
            if (SharedPref.getImageUpdated(this)) {
                SharedPref.imageUpdated(this, false);

                // Same detail URL and module tag as the request in onCreate.
                final String uri = CMApiUtil.getCMUrl(R.string.get_contacts, ContactsDetailsViewActivity.this) + "&id=" + contactId + "&fetchtype=detail&isfetchtags=true";

                SendRequest.sendDetailRequest(ContactsDetailsViewActivity.this, uri, CMModules.updateContacts);

                // The photo URL is built from the freshly read map, so a new photofileId is picked
                // up; a missing or blank id falls back to contact_white.
                if (contacts_details_map.get(DBquery.photofileId) != null && contacts_details_map.get(DBquery.photofileId).trim().length() != 0) {
                    CMApiUtil.loadImage(CMApiUtil.getCMUrl(R.string.download_contacts_image, this) + "&id=" + contacts_details_map.get(DBquery.cONTACT_ID) + "&photoId=" + contacts_details_map.get(DBquery.photofileId), ContactsDetailsViewActivity.this, new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> animation) {
                            icon.setImageDrawable(drawable);
                        }
                    }, R.drawable.contact_white);
                } else {
                    icon.setImageResource(R.drawable.contact_white);
                }
            }
        } catch (NegativeArraySizeException e) {
            e.printStackTrace();
        }

    }

}
