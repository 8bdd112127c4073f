/*
 * Lets the user pick contacts from the device phone book and copy them into the app's local
 * database as new contacts, creating companies as needed, then starts an upload. onCreate builds
 * the screen and starts ListViewContactsLoader. Its doInBackground reads the device contacts into
 * contacts_list_details as maps keyed by DBquery column names. Its onPostExecute sorts those maps,
 * turns them into ContactsModelImport items in contactsList and hands them to ImportContactAdapter
 * through setAdapter. Search text narrows the adapter's list by name while contactsList keeps the
 * full set, and the save menu item calls importContact, which reads the ticked items back from the
 * adapter, writes them through DBManager and, when online, starts InsertDataServer before closing
 * the activity.
 */
package com.zoho.cm.CMContacts;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMGeneral.EmptyStateAdapter;
import com.zoho.cm.CMGeneral.InsertDataServer;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnQueryTextListener so the toolbar search can filter the list, and CMInterfaces.getID
 * so the activity itself can be passed as the last argument to InsertDataServer.
 */
public class ImportContact extends AppCompatActivity implements SearchView.OnQueryTextListener, CMInterfaces.getID {
    private Toolbar toolbar;
    RecyclerView companies_list;
    RecyclerView.LayoutManager mCompanyRVManager;
    ImportContactAdapter mCompanyRVadapter;
    /**
     * Full, unfiltered list built once in onPostExecute. It is null until loading finishes, which
     * is why the search, collapse and save handlers check it before use. Filtering never shrinks
     * it, so clearing the query or collapsing search can restore every contact from it.
     */
    List<ContactsModelImport> contactsList;
    /**
     * Raw contact rows, one map per phone-book contact, holding only its non-empty fields.
     * getContactDetails fills it on the background thread, and onPostExecute reads it only after
     * doInBackground has returned.
     */
    ArrayList<HashMap<String, String>> contacts_list_details = new ArrayList<>();

    ImageView empty_image;
    TextView blankstate_text;
    LinearLayout empty_layout;
    /**
     * Loading dialog, created and shown in onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog progress;
    Typeface font_semibold;
    /**
     * Shown only when at least one contact was loaded; setAdapter also hands it to the adapter.
     */
    CheckBox selectAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        font_semibold = FontsUtil.getTypeface_FiraSans_SemiBold(this);
        setContentView(R.layout.import_contacts_list);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setVisibility(View.VISIBLE);
        toolbar_title.setText(R.string.import_contacts);

        toolbar.setNavigationIcon(R.drawable.ac_back_xhdpi);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        getSupportActionBar().setTitle(R.string.import_contacts);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        empty_image = (ImageView) findViewById(R.id.empty_image);
        blankstate_text = (TextView) findViewById(R.id.blankstate_text);
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);

        companies_list = (RecyclerView) findViewById(R.id.companies_list_recyclerview);
        companies_list.setHasFixedSize(true);



        mCompanyRVManager = new LinearLayoutManager(this);
        companies_list.setLayoutManager(mCompanyRVManager);


        // Loading starts before selectAll is looked up below. This works because onPostExecute,
        // which uses selectAll, runs on the main thread and so cannot run until onCreate has
        // returned.
        new ListViewContactsLoader().execute();


        selectAll = (CheckBox) findViewById(R.id.selectAll);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mCompanyRVadapter is null until loading finishes, and it stays null when the
                // phone book is empty because setAdapter then installs EmptyStateAdapter instead.
                // Taps on selectAll before then do nothing.
                if(mCompanyRVadapter != null) {
                    if(selectAll.isChecked()){
                        mCompanyRVadapter.setSelectAll();
                    }else{
                        mCompanyRVadapter.setDeSelectAll();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.import_contact_menu, menu);

        MenuItem mSearchMenuItem = menu.findItem(R.id.action_search);
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);

        // Looks up the SearchView's own text field by the support library's id, so the typed query
        // can be styled white and semibold to match the toolbar.
        EditText searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setTypeface(font_semibold);
        searchEditText.setTextSize(18);
        mSearchView.setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(mSearchMenuItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {


                        // Collapsing search puts the full contactsList back into the adapter. When
                        // nothing was loaded there is nothing to restore and mCompanyRVadapter may
                        // be null, hence the check.
                        if (contactsList != null && contactsList.size() != 0) {
                            mCompanyRVadapter.setFilter(contactsList);
                        }
                        return true;
                    }


                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {

                        return true;
                    }
                });

        return true;
    }

    /**
     * Only the save item is handled here; every item, including the toolbar's home, still goes on
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.save) {



            // The loop only looks for the first ticked item to decide whether to import at all.
            // importContact walks the list again and writes every ticked item, and the break keeps
            // a second import from being scheduled. If no item is ticked, nothing happens.
            if(contactsList != null && contactsList.size() != 0) {
                List<ContactsModelImport> List = mCompanyRVadapter.getList();

                for (int i = 0; i < List.size(); i++) {
                    if (List.get(i).isSelected()) {
                        if (Utils.isNetAvailable(this)) {

                                // When online, the import runs on the main thread 1000 ms later
                                // behind an indeterminate "importing" dialog; the dialog is
                                // dismissed and the activity closed once importContact returns.
                                // When offline, the import runs at once and importContact closes
                                // the activity itself.
                                final Handler handler = new Handler();
                                final ProgressDialog progressDialog = ProgressDialog.show(ImportContact.this,"",getString(R.string.importing),true);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        importContact();
                                        progressDialog.dismiss();
                                        finish();
                                    }
                                }, 1000);

                        } else {
                            importContact();
                        }

                        break;
                    }
                }
            } else {
                // Shown when the phone book gave no contacts or when loading has not finished yet.
                Snackbar.make(companies_list, R.string.no_contacts_selected, Snackbar.LENGTH_SHORT).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes every ticked contact to the local database, then starts one upload. If at least one
     * new company was created, the Companies module is uploaded and the contacts after it;
     * otherwise the Contacts module is.
     */
    private void importContact() {

        // The tick state lives on the adapter's ContactsModelImport items, so the list is read
        // back from the adapter.
        List<ContactsModelImport> List = mCompanyRVadapter.getList();

        // An empty list only shows the snackbar. A non-empty list with nothing ticked writes no
        // rows but still records the import flag and the event, may start an upload and finishes.
        if (List.size() != 0) {

            HashMap<String, String> add_auto_task = new HashMap<>();
            // Names of companies already stored locally. A contact's company is matched against
            // them by exact, case-sensitive String.equals, so "Acme" and "acme" count as different
            // companies.
            ArrayList<HashMap<String, String>> arraylist = DBManager.getInstance(ImportContact.this).getCompanyDetails();
            List<String> comanies_List = new ArrayList<String>();

            for (int i = 0; i < arraylist.size(); i++) {
                comanies_List.add(arraylist.get(i).get(DBquery.cOMPANY_NAME));

            }

            // Set once any new company row is inserted; after the loop it decides which module is
            // uploaded.
            boolean isFormCall = false;

            for (int i = 0; i < List.size(); i++) {
                ContactsModelImport contactsModelImport = List.get(i);

                if (contactsModelImport.isSelected()) {

                    // One map is reused for every ticked contact, so it is cleared first.
                    // Otherwise a field such as email or company from the previous contact would
                    // carry over into this contact's row when this contact lacks it.
                    add_auto_task.clear();
                    // Every contact row starts with sync "false" and add "adding", the same
                    // markers the company rows get below. It names the current user, found from
                    // the stored zuid, as follower.
                    add_auto_task.put(DBquery.sync, "false");
                    add_auto_task.put(DBquery.add, "adding");

                    add_auto_task.put(DBquery.followers, DBManager.getInstance(ImportContact.this).getUserIDFromZuid(SharedPref.getZuid(ImportContact.this)));
                    add_auto_task.put(DBquery.cONTACT_FULL_NAME, contactsModelImport.getName());


                    // Optional fields are stored only when they are non-blank after trimming, but
                    // the untrimmed value is what gets stored. A mobile of " 98 76 " keeps its
                    // outer spaces, while a mobile of "   " is left out.
                    if ((contactsModelImport.getMobile() != null) && (contactsModelImport.getMobile().trim().length() != 0)) {
                        add_auto_task.put(DBquery.mOBILE, contactsModelImport.getMobile());
                    }
                    if ((contactsModelImport.getEmail() != null) && (contactsModelImport.getEmail().trim().length() != 0)) {
                        add_auto_task.put(DBquery.eMAIL, contactsModelImport.getEmail());
                    }
                    if ((contactsModelImport.getOtherphone() != null) && (contactsModelImport.getOtherphone().trim().length() != 0)) {
                        add_auto_task.put(DBquery.pHONE, contactsModelImport.getOtherphone());
                    }
                    if ((contactsModelImport.getHomephone() != null) && (contactsModelImport.getHomephone().trim().length() != 0)) {
                        add_auto_task.put(DBquery.hOME_PHONE, contactsModelImport.getHomephone());
                    }
                    if ((contactsModelImport.getTitle() != null) && (contactsModelImport.getTitle().trim().length() != 0)) {
                        add_auto_task.put(DBquery.title, contactsModelImport.getTitle());
                    }
                    if ((contactsModelImport.getDescription() != null) && (contactsModelImport.getDescription().trim().length() != 0)) {
                        add_auto_task.put(DBquery.dESCRIPTION, contactsModelImport.getDescription());
                    }
                    if ((contactsModelImport.getMailingstreet() != null) && (contactsModelImport.getMailingstreet().trim().length() != 0)) {
                        add_auto_task.put(DBquery.mAILING_STREET, contactsModelImport.getMailingstreet());
                    }
                    if ((contactsModelImport.getMailingcity() != null) && (contactsModelImport.getMailingcity().trim().length() != 0)) {
                        add_auto_task.put(DBquery.mAILING_CITY, contactsModelImport.getMailingcity());
                    }
                    if ((contactsModelImport.getMailingstate() != null) && (contactsModelImport.getMailingstate().trim().length() != 0)) {
                        add_auto_task.put(DBquery.mAILING_STATE, contactsModelImport.getMailingstate());
                    }
                    if ((contactsModelImport.getMailingcountry() != null) && (contactsModelImport.getMailingcountry().trim().length() != 0)) {
                        add_auto_task.put(DBquery.mAILING_COUNTRY, contactsModelImport.getMailingcountry());
                    }
                    if ((contactsModelImport.getMailingzip() != null) && (contactsModelImport.getMailingzip().trim().length() != 0)) {
                        add_auto_task.put(DBquery.mAILING_ZIP, contactsModelImport.getMailingzip());
                    }

                    // The company name is checked for length only, not trimmed. A name not seen
                    // yet gets a new company row and is added to comanies_List; a second ticked
                    // contact with the same company then finds it in the list and takes the else
                    // branch. So two contacts at "Acme" create one company and share its ID.
                    if (contactsModelImport.getCompanyname() != null && contactsModelImport.getCompanyname().length() != 0) {

                        if (!comanies_List.contains(contactsModelImport.getCompanyname())) {
                            add_auto_task.put(DBquery.cOMPANY_NAME, contactsModelImport.getCompanyname());
                            arraylist = new ArrayList<>();
                            HashMap<String, String> add_compnay = new HashMap<>();
                            add_compnay.put(DBquery.sync, "false");
                            add_compnay.put(DBquery.add, "adding");
                            add_compnay.put(DBquery.followers, DBManager.getInstance(ImportContact.this).getUserIDFromZuid(SharedPref.getZuid(ImportContact.this)));
                            add_compnay.put(DBquery.cOMPANY_NAME, contactsModelImport.getCompanyname());
                            add_auto_task.put(DBquery.cOMPANY_NAME, contactsModelImport.getCompanyname());
                            DBManager.getInstance(ImportContact.this).insert_companies(add_compnay);
                            comanies_List.add(contactsModelImport.getCompanyname());
                            // The ID comes from a database lookup by name, so it depends on
                            // insert_companies having run first on the line above.
                            add_auto_task.put(DBquery.cOMPANY_ID, DBManager.getInstance(ImportContact.this).getCompanyID(contactsModelImport.getCompanyname()));
                            isFormCall = true;
                        } else {
                            add_auto_task.put(DBquery.cOMPANY_NAME, contactsModelImport.getCompanyname());
                            add_auto_task.put(DBquery.cOMPANY_ID, DBManager.getInstance(ImportContact.this).getCompanyID(contactsModelImport.getCompanyname()));
                        }
                    }
                    DBManager.getInstance(ImportContact.this).insert_contacts(add_auto_task);

                }
            }

            // These run once per call, after all rows are written, however many contacts were
            // ticked.
            SharedPref.addContact(ImportContact.this, true);
            ZAnalyticsEvents.addEvent("ADD_CONTACT_BY_IMPORT", "ADD_EVENTS", JanalEvents.getHashmap("ADD_CONTACT_BY_IMPORT", Keywords.addContactFromPhonebook));
            // At most one upload is started. When offline, the new rows stay in the database with
            // sync "false" and nothing is sent from here.
            if (Utils.isNetAvailable(this)) {
                if (isFormCall) {
                    new InsertDataServer(this, CMModules.module_Companies, true, this).insert();
                } else {
                    new InsertDataServer(this, CMModules.module_Contacts, null, this).insert();
                }
            }

            finish();

        } else {
            // Reached only when the adapter's list is empty.
            Snackbar.make(companies_list, R.string.no_contacts_selected, Snackbar.LENGTH_SHORT).show();
        }
    }




    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Before loading completes there is nothing to filter, so the change is consumed and
        // ignored.
        if (contactsList == null) {
            return true;
        }
        // Each change filters the full contactsList, not the previous result, so deleting
        // characters widens the list again.
        if (contactsList.size() != 0) {
            final List<ContactsModelImport> filteredModelList = filter(contactsList, newText);
            mCompanyRVadapter.setFilter(filteredModelList);

            empty_layout.setVisibility(View.GONE);
            companies_list.setVisibility(View.VISIBLE);
        } else {
            // An empty phone book hides selectAll and shows the empty-state layout in place of the
            // list.
            selectAll.setVisibility(View.GONE);
            empty_image.setImageResource(R.drawable.empty_contacts);
            blankstate_text.setText(R.string.no_contacts_show);
            empty_layout.setVisibility(View.VISIBLE);
            companies_list.setVisibility(View.GONE);
        }

        return true;
    }

    /**
     * Case-insensitive substring match on the name, lowercased with the default locale, keeping
     * the input order. Example: query "An" becomes "an" and keeps "Anna" and "Joanne" but drops
     * "Bob". A contact with no name is compared as "", so it matches only an empty query.
     */
    private List<ContactsModelImport> filter(List<ContactsModelImport> models, String query) {
        query = query.toLowerCase();
        final List<ContactsModelImport> filteredModelList = new ArrayList<>();
        for (int i = 0; i <models.size(); i++) {
            final String name = models.get(i).getName();
            final String text = name == null ? "" : name.toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(models.get(i));
            }
        }
        return filteredModelList;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Runs getContactDetails off the main thread behind a progress dialog, then builds the model
     * list and adapter on the main thread. Its String result is always null and is not read.
     */
    private class ListViewContactsLoader extends AsyncTask<Void, Integer, String>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progress = new ProgressDialog(ImportContact.this);
            progress.setTitle(R.string.entity_fetching);
            progress.setMessage(getResources().getString(R.string.wait));
            progress.show();
        }

        @Override
        protected String doInBackground(Void... params)
        {
            getContactDetails();
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            progress.dismiss();
            // Sorting uses String.compareTo on the full name, so the order is case-sensitive:
            // "Zoe" comes before "adam". A contact without a name sorts as "", ahead of every
            // named one.
            Collections.sort(contacts_list_details, new Comparator<HashMap<String, String>>()
            {

                @Override
                public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs)
                {

                    String lhsName = lhs.get(DBquery.cONTACT_FULL_NAME);
                    String rhsName = rhs.get(DBquery.cONTACT_FULL_NAME);
                    return (lhsName == null ? "" : lhsName).compareTo(rhsName == null ? "" : rhsName);
                }

            });


            // Each map becomes one ContactsModelImport. The mobile value fills both the second and
            // the fifth arguments, and the third argument is false for every item. Fields missing
            // from the map arrive as null, which both importContact and filter check for.
            contactsList = new ArrayList<>();


            for (int i = 0; i < contacts_list_details.size(); i++) {
                HashMap<String, String> map = contacts_list_details.get(i);
                String name = map.get(DBquery.cONTACT_FULL_NAME);
                String number = map.get(DBquery.mOBILE);
                String email = map.get(DBquery.eMAIL);

                ContactsModelImport contactsModelImport = new ContactsModelImport(name, number, false, email,
                        map.get(DBquery.mOBILE), map.get(DBquery.pHONE), map.get(DBquery.hOME_PHONE),
                        map.get(DBquery.cOMPANY_NAME), map.get(DBquery.title), map.get(DBquery.dESCRIPTION),
                        map.get(DBquery.mAILING_STREET), map.get(DBquery.mAILING_CITY), map.get(DBquery.mAILING_STATE),
                        map.get(DBquery.mAILING_COUNTRY), map.get(DBquery.mAILING_ZIP));
                contactsList.add(contactsModelImport);


            }


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setAdapter();

                }
            });


        }

    }

    /**
     * Requires contactsList to be set. With at least one contact it installs ImportContactAdapter
     * over contactsList. Otherwise it installs EmptyStateAdapter for the import screen and leaves
     * mCompanyRVadapter null, which the select-all, search and save paths check for before using
     * it.
     */
    private void setAdapter() {
        if (!contactsList.isEmpty()) {
            selectAll.setVisibility(View.VISIBLE);
            mCompanyRVadapter = new ImportContactAdapter(contactsList, ImportContact.this,selectAll);
            companies_list.setAdapter(mCompanyRVadapter);
            mCompanyRVadapter.notifyDataSetChanged();
       } else {
            selectAll.setVisibility(View.GONE);
            EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(ImportContact.this, CMModules.importContacts, true);
            companies_list.setAdapter(emptyStateAdapter);
        }

    }


    /**
     * Builds one map per phone-book contact in contacts_list_details. It lists all contacts
     * ordered by display name, then for each one runs a second query over its Data rows and sorts
     * every row into fields by MIME type. Any exception is printed and ends the scan, leaving the
     * contacts read so far in the list. The outer cursor is closed in finally.
     */
    private void getContactDetails() {

        Cursor phones = null;
        try {
            Uri contentUri = ContactsContract.Contacts.CONTENT_URI;
            phones = getContentResolver().query(contentUri, null, null, null, "display_name ASC ");

            // A phone book with no contacts leaves the list empty, and setAdapter then shows the
            // empty state.
            if (phones.moveToFirst()) {
                do {


                    HashMap<String, String> contact_Values = new HashMap<>();
                    long contactId = phones.getLong(phones.getColumnIndex("_ID"));
                    // Selects every Data row of this contact. Each row holds one piece of
                    // information, such as a phone number, an email, a company or an address, and
                    // MIMETYPE tells them apart.
                    String where = ContactsContract.Data.CONTACT_ID + " = " + contactId;

                    Uri dataContentUri = ContactsContract.Data.CONTENT_URI;
                    Cursor mobilePhones = getContentResolver().query(dataContentUri, null, where, null, null);

                    if (mobilePhones.moveToFirst()) {
                        // The name is taken from the first Data row; the Data view carries the
                        // contact's DISPLAY_NAME on each of its rows.
                        String name = mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        // Fields start as empty strings, and a later row of the same kind
                        // overwrites an earlier one. With two mobile numbers, the one in the last
                        // row read is kept.
                        String company = "", title = "", note = "", street = "", city = "", state = "", mobile = "", other = "", countryc = "", mailingZip = "", hm = "", emailHome = "", emailWork = "", emailOther = "", emailMobile = "";
                        do {

                            String nickname_mimeType = ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE;
                            if (mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(nickname_mimeType)) {
                                String nickname = mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
                            }

                            String phone_mimeType = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
                            if (mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(phone_mimeType)) {
                                // Only home, mobile and work numbers are kept, in hm, mobile and
                                // other; other phone types, such as fax, are skipped. The work
                                // number ends up under DBquery.pHONE.
                                switch (mobilePhones.getInt(mobilePhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))) {
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                        hm = mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                        mobile = mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                        other = mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                        break;

                                }
                            }
                            String email_mimeType = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
                            if (mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(email_mimeType)) {
                                // Four email types are kept, one per variable; the single email
                                // stored later is picked from these in a fixed order.
                                switch (mobilePhones.getInt(mobilePhones.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE))) {
                                    case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                                        emailHome = mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                        break;
                                    case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                                        emailWork = mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                        break;
                                    case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
                                        emailOther = mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                        break;
                                    case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
                                        emailMobile = mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                        break;
                                }
                            }

                            String company_mimeType = ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE;
                            if (mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(company_mimeType)) {
                                // Organization DATA1 is the company name and DATA4 the job title.
                                company = mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA1));
                                title = mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA4));
                            }
                            String note_mimeType = ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE;
                            if (mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(note_mimeType)) {
                                note = mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.CommonDataKinds.Note.DATA1));
                            }

                            String address_mime_type = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE;
                            if (mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(address_mime_type)) {
                                street = mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
                                city = mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                                state = mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
                                countryc = mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
                                mailingZip = mobilePhones.getString(mobilePhones.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
                            }


                        } while (mobilePhones.moveToNext());
                        // Each value is stored only when it is non-null and non-empty, so the map
                        // holds no blank fields. Cursor strings may be null, hence the null checks
                        // even though the locals start as empty strings.
                        if ((name != null) && (name.length() != 0)) {
                            contact_Values.put(DBquery.cONTACT_FULL_NAME, name);
                        }
                        if ((mobile != null) && (mobile.length() != 0)) {
                            contact_Values.put(DBquery.mOBILE, mobile);
                        }
                        if ((other != null) && (other.length() != 0)) {
                            contact_Values.put(DBquery.pHONE, other);
                        }
                        if ((hm != null) && (hm.length() != 0)) {
                            contact_Values.put(DBquery.hOME_PHONE, hm);
                        }
                        if ((company != null) && (company.length() != 0)) {
                            contact_Values.put(DBquery.cOMPANY_NAME, company);
                        }
                        if ((title != null) && (title.length() != 0)) {
                            contact_Values.put(DBquery.title, title);
                        }
                        if ((note != null) && (note.length() != 0)) {
                            contact_Values.put(DBquery.dESCRIPTION, note);
                        }
                        if ((street != null) && (street.length() != 0)) {
                            contact_Values.put(DBquery.mAILING_STREET, street);
                        }
                        if ((city != null) && (city.length() != 0)) {
                            contact_Values.put(DBquery.mAILING_CITY, city);
                        }
                        if ((state != null) && (state.length() != 0)) {
                            contact_Values.put(DBquery.mAILING_STATE, state);
                        }
                        if ((countryc != null) && (countryc.length() != 0)) {
                            contact_Values.put(DBquery.mAILING_COUNTRY, countryc);
                        }
                        if ((mailingZip != null) && (mailingZip.length() != 0)) {
                            contact_Values.put(DBquery.mAILING_ZIP, mailingZip);
                        }
                        // Prefer the work email, then home, other and mobile
                        if (!emailWork.equals("")) {
                            contact_Values.put(DBquery.eMAIL, emailWork);
                        } else if (!emailHome.equals("")) {
                            contact_Values.put(DBquery.eMAIL, emailHome);
                        } else if (!emailOther.equals("")) {
                            contact_Values.put(DBquery.eMAIL, emailOther);
                        } else if (!emailMobile.equals("")) {
                            contact_Values.put(DBquery.eMAIL, emailMobile);
                        }


                    }
                    // A contact whose Data rows give no name and none of the kinds read here
                    // leaves an empty map, and an empty map is not added.
                    mobilePhones.close();

                    if (!contact_Values.isEmpty()) {
                        contacts_list_details.add(contact_Values);
                    }
                } while (phones.moveToNext());


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (phones != null) {
                phones.close();
            }
        }

    }

    /**
     * Callback for CMInterfaces.getID. Its body is empty, so any ID reported back to it is not
     * used here.
     */
    @Override
    public void getID(String id) {

    }
}
