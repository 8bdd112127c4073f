/*
 * Adds a new contact or edits an existing one, filling the form from a serialized contact map in
 * the starting intent when the edit extra equals "edit". On save, each entry of editText is stored
 * under the column at the same index of contact_fields, and the resulting map is written locally
 * through DBManager together with custom field values. When the network is available, the change
 * is also sent to the server. For a new contact, insert_company first stores and uploads a company
 * when the typed name is unknown. getID, the callback handed to the upload classes, then uploads a
 * chosen photo, requests custom fields and starts a location lookup for the new id.
 */
package com.zoho.cm.CMContacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMGeneral.EditDataClass;
import com.zoho.cm.CMGeneral.InsertDataServer;
import com.zoho.cm.CMRetrofit.ApiListener;
import com.zoho.cm.CMServices.UploadPhoto;
import com.zoho.cm.CMUtil.AttachmentActivity;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.CustomFieldsViews;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.cm.Requests.SendCustomFieldRequest;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the ApiListener for photo uploads through onSuccess and onError, and as the getID
 * receiver for the server id of a newly created record; fileImage and openCamera are inherited
 * from AttachmentActivity.
 */
public class ContactsEditActivity extends AttachmentActivity implements ApiListener, CMInterfaces.getID {

    /**
     * Shows the contact photo; its tag is set to R.drawable.profile only while the placeholder is
     * shown, and onCreate checks that tag before padding the image.
     */
    ImageView company_profilephoto;

    AutoCompleteTextView company;
    EditText email;
    EditText mobile;
    EditText work;
    EditText home;
    EditText description;
    EditText name;
    MultiAutoCompleteTextView tags;
    TextInputLayout input_contact_company, name_layout;

    /**
     * Company rows read from the database; company_names holds only their names and feeds both the
     * autocomplete and insert_company's check for whether a typed company already exists.
     */
    ArrayList<HashMap<String, String>> company_details = new ArrayList<HashMap<String, String>>();
    ArrayList<String> company_names = new ArrayList<String>();

    EditText billingstreet, billingcity, billingstate, billingcountry, billingzip;
    /**
     * Parallel to contact_fields: the text of editText.get(i) is saved under
     * contact_fields.get(i), so a new field must be added to both lists at the same position.
     */
    ArrayList<EditText> editText = new ArrayList<>();

    ScrollView mainParent;
    TextView keyword_address, keyword_addn_info;

    EditText edit_contact_title;
    Toolbar toolbar;
    /**
     * Static, so it outlives this activity; onDestroy clears it only while it still refers to this
     * instance's layout.
     */
    public static LinearLayout customfields;

    /**
     * value holds the edit extra, and only the exact string "edit" switches the screen into edit
     * mode.
     */
    String value, contactname;
    ArrayList<String> contact_fields = new ArrayList<>();
    ArrayList<HashMap<String, String>> customfields_data = new ArrayList<>();

    /**
     * Contact row passed in the intent; it stays an empty map when adding, so every get on it
     * returns null in that mode.
     */
    HashMap<String, String> hashMap = new HashMap<String, String>();
    Uri picUri = null;
    /**
     * Name of the copy that destinationFile writes into the Attachments folder.
     */
    String filename = "";
    /**
     * Filled by editedFieldsInsert with the contact id, the module name and the comma-joined list
     * of changed fields.
     */
    HashMap<String, String> editedMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_edit_layout);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        name = (EditText) findViewById(R.id.edit_contact_name);
        company = (AutoCompleteTextView) findViewById(R.id.edit_contact_company);
        email = (EditText) findViewById(R.id.edit_contact_email);
        mobile = (EditText) findViewById(R.id.edit_contact_mobile);
        work = (EditText) findViewById(R.id.edit_contact_work);
        home = (EditText) findViewById(R.id.edit_contact_home);
        description = (EditText) findViewById(R.id.edit_contact_description);
        billingstreet = (EditText) findViewById(R.id.input_layout_street_et);
        billingcity = (EditText) findViewById(R.id.input_layout_city_et);
        billingstate = (EditText) findViewById(R.id.input_layout_state_et);
        billingcountry = (EditText) findViewById(R.id.contact_edit_country_et);
        billingzip = (EditText) findViewById(R.id.contact_zipcode_et);
        tags = (MultiAutoCompleteTextView) findViewById(R.id.input_tags);

        company_profilephoto = (ImageView) findViewById(R.id.company_profilephoto);
        name_layout = (TextInputLayout) findViewById(R.id.input_contact_name);

        keyword_address = (TextView) findViewById(R.id.keyword_address);
        keyword_addn_info = (TextView) findViewById(R.id.additionalinfo);
        input_contact_company = (TextInputLayout) findViewById(R.id.input_contact_company);
        mainParent = (ScrollView) findViewById(R.id.mainParent);
        edit_contact_title = (EditText) findViewById(R.id.edit_contact_title);
        customfields = (LinearLayout) findViewById(R.id.customfields);

        // Keeps the soft keyboard hidden when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(R.string.add_contact);
        Intent intent = getIntent();
        value = intent.getStringExtra(IntentPutExtras.edit);

        // The contact map is read only when the extra is present and not equal to ""; otherwise
        // hashMap stays the empty map and contactname stays null.
        if (intent.getSerializableExtra(IntentPutExtras.contact_details) != null && !intent.getSerializableExtra(IntentPutExtras.contact_details).equals("")) {
            hashMap = (HashMap<String, String>) intent.getSerializableExtra(IntentPutExtras.contact_details);
            contactname = hashMap.get(DBquery.cONTACT_FULL_NAME);
        }

        if (value != null && value.equals("edit")) {
            toolbarTitle.setText("Edit " + hashMap.get(DBquery.cONTACT_FULL_NAME));
            name.setText(contactname);
            company.setText(hashMap.get(DBquery.cOMPANY_NAME));
            email.setText(hashMap.get(DBquery.eMAIL));
            mobile.setText(hashMap.get(DBquery.mOBILE));
            work.setText(hashMap.get(DBquery.pHONE));
            home.setText(hashMap.get(DBquery.hOME_PHONE));
            description.setText(hashMap.get(DBquery.dESCRIPTION));
            billingstreet.setText(hashMap.get(DBquery.mAILING_STREET));
            billingcity.setText(hashMap.get(DBquery.mAILING_CITY));
            billingstate.setText(hashMap.get(DBquery.mAILING_STATE));
            billingcountry.setText(hashMap.get(DBquery.mAILING_COUNTRY));
            billingzip.setText(hashMap.get(DBquery.mAILING_ZIP));

            if (hashMap.get(DBquery.photofileId) != null && !hashMap.get(DBquery.photofileId).equals("")) {
                // The photo is fetched asynchronously from a URL built from the contact id and
                // photo id, and it is applied only when Glide reports it ready; no tag is set on
                // this path.
                CMApiUtil.loadImage(CMApiUtil.getCMUrl(R.string.download_contacts_image, this) + "&id=" + hashMap.get(DBquery.cONTACT_ID) + "&photoId=" + hashMap.get(DBquery.photofileId), ContactsEditActivity.this, new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        company_profilephoto.setImageDrawable(glideDrawable);
                    }
                });
            } else {
                // Tagging the placeholder lets the padding check further down recognise it.
                company_profilephoto.setImageResource(R.drawable.profile);
                company_profilephoto.setTag(R.drawable.profile);
            }

            edit_contact_title.setText(hashMap.get(DBquery.title));

            String tag_total = hashMap.get(DBquery.tags);
            // In edit mode the tags label and field are hidden, so insert_contact keeps the stored
            // tags value instead of reading the field.
            TextView textView = (TextView) findViewById(R.id.tags);
            textView.setVisibility(View.GONE);
            tags.setVisibility(View.GONE);
        } else {
            company_profilephoto.setImageResource(R.drawable.profile);
            company_profilephoto.setTag(R.drawable.profile);
        }

        // Runs after the edit fill, so when the screen is opened to add an association, the
        // company name from the extra replaces any stored company.
        String add_associate = intent.getStringExtra(IntentPutExtras.add_associate);
        if (add_associate != null) {
            if (add_associate.equals(IntentPutExtras.add_associate)) {
                String associate_name = intent.getStringExtra(DBquery.cOMPANY_NAME);
                company.setText(associate_name);
            }
        }

        company_details = DBManager.getInstance(ContactsEditActivity.this).getCompanyDetails();
        for (int i = 0; i < company_details.size(); i++) {
            HashMap<String, String> companymap = company_details.get(i);
            company_names.add(companymap.get(DBquery.cOMPANY_NAME));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, company_names);
        // Company suggestions appear only after two characters have been typed.
        company.setThreshold(2);

        company.setAdapter(adapter);

        name.setFilters(new InputFilter[]{Utils.smileysFilter});

        // The name is validated after every change and again when the field loses focus, so the
        // error appears as soon as the field is emptied.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateEditText(editable);
            }
        });

        name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b)
                    validateEditText(((EditText) view).getText());
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.add_contact);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final String[] option = {getString(R.string.take_photo), getString(R.string.select_from_gallery)};

        // The placeholder gets 10 dp padding on each side only when there is no photo id and the
        // tag parses to R.drawable.profile; in add mode the id lookup returns null, so only the
        // tag decides.
        if ((hashMap.get(DBquery.photofileId) == null || hashMap.get(DBquery.photofileId).length() == 0) && company_profilephoto.getTag() != null && Integer.parseInt(company_profilephoto.getTag().toString()) == R.drawable.profile)
            company_profilephoto.setPadding(Utils.dpToPx(10), Utils.dpToPx(10), Utils.dpToPx(10), Utils.dpToPx(10));

        // Tapping the photo offers a chooser: index 0 opens the camera and index 1 opens the
        // gallery.
        company_profilephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ContactsEditActivity.this);
                TextView textView = new TextView(ContactsEditActivity.this);
                textView.setText(R.string.select_option);
                textView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textView.setPadding(Utils.dpToPx(15), Utils.dpToPx(10), Utils.dpToPx(10), Utils.dpToPx(10));
                textView.setGravity(Gravity.LEFT);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(20);
                textView.setTypeface(FontsUtil.getTypeface_FiraSans_Medium(ContactsEditActivity.this));

                builder.setCustomTitle(textView);

                builder.setAdapter(new ArrayAdapter<String>(ContactsEditActivity.this, android.R.layout.simple_list_item_1, option), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0)
                            openCamera(ContactsEditActivity.this);
                        if (i == 1)
                            Utils.openGallery(ContactsEditActivity.this);
                    }
                });

                final AlertDialog alertDialog = builder.show();
                alertDialog.getWindow().setGravity(Gravity.CENTER);
                // The chooser is centred at a fixed size of 350 by 200 dp.
                alertDialog.getWindow().setLayout(Utils.dpToPx(350), Utils.dpToPx(200));
            }
        });

        // This order must match the contact_fields order below, because both lists are read by
        // index.
        editText.add(name);
        editText.add(work);
        editText.add(home);
        editText.add(company);
        editText.add(email);
        editText.add(mobile);
        editText.add(description);
        editText.add(billingstreet);
        editText.add(billingcity);
        editText.add(billingstate);
        editText.add(billingcountry);
        editText.add(billingzip);
        editText.add(edit_contact_title);

        // Same order as editText: for example, index 3 pairs the company field with cOMPANY_NAME.
        contact_fields.add(DBquery.cONTACT_FULL_NAME);
        contact_fields.add(DBquery.pHONE);
        contact_fields.add(DBquery.hOME_PHONE);
        contact_fields.add(DBquery.cOMPANY_NAME);
        contact_fields.add(DBquery.eMAIL);
        contact_fields.add(DBquery.mOBILE);
        contact_fields.add(DBquery.dESCRIPTION);

        contact_fields.add(DBquery.mAILING_STREET);
        contact_fields.add(DBquery.mAILING_CITY);
        contact_fields.add(DBquery.mAILING_STATE);
        contact_fields.add(DBquery.mAILING_COUNTRY);
        contact_fields.add(DBquery.mAILING_ZIP);
        contact_fields.add(DBquery.title);

        customfields_data = DBManager.getInstance(ContactsEditActivity.this).getContactsCustomFields();
        // Custom field views are built if custom fields exist and the subscription is unknown or
        // not the free plan. Otherwise the additional info heading is hidden.
        if (!customfields_data.isEmpty() && (SharedPref.getSubscription(ContactsEditActivity.this) == null || !SharedPref.getSubscription(ContactsEditActivity.this).equals(Keywords.freePlan))) {
            // Values from the "customfieldValues" extra prefill the custom field views; without
            // that extra the views are built from an empty list.
            ArrayList customfieldValues = new ArrayList<>();
            if (intent.getSerializableExtra("customfieldValues") != null && !intent.getSerializableExtra("customfieldValues").equals(""))
                customfieldValues = (ArrayList) intent.getSerializableExtra("customfieldValues");

            CustomFieldsViews customFieldsViews = new CustomFieldsViews(customfields_data, ContactsEditActivity.this, CMModules.module_Contacts, customfieldValues);
            customFieldsViews.createViews();
        } else
            keyword_addn_info.setVisibility(View.GONE);

        // Tag names from the database feed the tag autocomplete, which splits entries at commas.
        ArrayList<HashMap<String, String>> contactTags = new ArrayList<HashMap<String, String>>();
        contactTags = DBManager.getInstance(ContactsEditActivity.this).getContactTags();
        ArrayList<String> tag_names = new ArrayList<String>();
        for (int i = 0; i < contactTags.size(); i++) {
            tag_names.add(contactTags.get(i).get(DBquery.tAG_NAME));
        }

        ArrayAdapter<String> adapter_tags = new ArrayAdapter<String>(ContactsEditActivity.this, android.R.layout.simple_dropdown_item_1line, tag_names);
        tags.setAdapter(adapter_tags);
        tags.setThreshold(2);
        tags.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        // A picked tag is removed from tag_names and the adapter is rebuilt, so the same tag is
        // not suggested twice.
        tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Object item = parent.getItemAtPosition(position);
                tag_names.remove(item);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ContactsEditActivity.this, android.R.layout.simple_list_item_1, tag_names);
                tags.setAdapter(adapter);
            }
        });
    }

    /**
     * TextUtils.isEmpty is true for null or zero length, so a name of only spaces passes here;
     * onOptionsItemSelected trims the name and rejects it on save.
     */
    private void validateEditText(Editable editable) {
        if (TextUtils.isEmpty(editable)) {
            name_layout.setError(getResources().getString(R.string.contact_name) + " " + getResources().getString(R.string.cannot_be_empty));
        } else {
            // Disabling the error before clearing it also collapses the space the layout keeps for
            // the error text.
            name_layout.setErrorEnabled(false);
            name_layout.setError(null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    /**
     * The save item is disabled at once so that a second tap cannot insert the contact twice. It
     * is enabled again only when the trimmed name is blank, in which case the name error is shown
     * instead of saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.save) {
            item.setEnabled(false);
            MLog.v("VDMFix", "enabled false");
            if (name.getText().toString().trim().length() != 0) {
                insert_contact();
                MLog.v("VDMFix", "enabled thevai ilai!");
            } else {
                MLog.v("VDMFix", "enabled true");
                item.setEnabled(true);
                name_layout.requestFocus();
                name_layout.setError(getResources().getString(R.string.contact_name) + " " + getResources().getString(R.string.cannot_be_empty));
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the server step after a new contact is stored locally. A non-empty company name that
     * is not in company_names is first stored and uploaded as a new company, whose upload then
     * starts the contact upload that calls back getID. Both branches finish the screen.
     */
    private void insert_company() {
        ArrayList<HashMap<String, String>> sync = new ArrayList<HashMap<String, String>>();
        // The company record is marked unsynced with add set to "adding", and the current user's
        // id, looked up from the stored zuid, is set as follower.
        HashMap<String, String> syncmap = new HashMap<String, String>();

        syncmap.put(DBquery.sync, "false");
        syncmap.put(DBquery.add, "adding");
        syncmap.put(DBquery.followers, DBManager.getInstance(ContactsEditActivity.this).getUserIDFromZuid(SharedPref.getZuid(ContactsEditActivity.this)));
        syncmap.put(DBquery.cOMPANY_NAME, company.getText().toString());
        sync.add(syncmap);

        // An empty or whitespace-only company name, or a name that exactly matches an existing
        // one, skips company creation and goes straight to the contact upload.
        if (company.getText().toString().trim().length() != 0 && !company_names.contains(company.getText().toString())) {
            DBManager.getInstance(ContactsEditActivity.this).insert_companies(syncmap);
            // Without a network the company stays in the local database with sync set to "false",
            // and the screen still closes.
            if (Utils.isNetAvailable(ContactsEditActivity.this)) {
                InsertDataServer insertDataServer = new InsertDataServer(ContactsEditActivity.this, CMModules.module_Companies, true, this);
                insertDataServer.insert();
            }
            SharedPref.addContact(ContactsEditActivity.this, true);
            finish();
        } else {
            if (Utils.isNetAvailable(ContactsEditActivity.this)) {
                // The contact upload receives the raw text of the tags field and this activity as
                // its getID callback.
                InsertDataServer insertDataServer = new InsertDataServer(ContactsEditActivity.this, CMModules.module_Contacts, tags.getText().toString(), this);
                insertDataServer.insert();
            }
            SharedPref.addContact(ContactsEditActivity.this, true);
            finish();
        }
    }

    /**
     * Builds one column-to-value map from the form and stores it. In edit mode the contact is
     * updated, and it is also sent to the server only when it was already synced. In add mode the
     * contact is inserted and insert_company continues with the server step. Custom field values
     * are saved through CustomfieldContactsInsert on every path that stores the contact.
     */
    public void insert_contact() {
        HashMap<String, String> sync = new HashMap<String, String>();
        // The modified time is formatted with the date pattern held in the day_with_hour_min_sec
        // string resource.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.day_with_hour_min_sec));
        sync.put(DBquery.modified_time, simpleDateFormat.format(System.currentTimeMillis()));
        sync.put(DBquery.sync, "false");
        sync.put(DBquery.followers, DBManager.getInstance(ContactsEditActivity.this).getUserIDFromZuid(SharedPref.getZuid(ContactsEditActivity.this)));

        // The tags field is visible only in add mode. For example, the text "red, blue" becomes
        // "~red,blue"; only the exact ", " sequence is collapsed, so "red ,blue" keeps its space.
        if (tags.getVisibility() == View.VISIBLE) {
            String tags_csv = tags.getText().toString().trim();
            if (tags_csv.length() != 0) {
                if (tags_csv.contains(", ")) {
                    tags_csv = tags_csv.replace(", ", ",");
                }
                sync.put("tags", "~" + tags_csv);
            }

        } else {
            // In edit mode the stored tags value is copied unchanged, and it may be null.
            sync.put("tags", hashMap.get(DBquery.tags));
        }

        // Copies every form field into the map under its parallel column name; both lists must
        // have the same size for this loop.
        int size = editText.size();
        for (int i = 0; i < size; i++) {
            String s = editText.get(i).getText().toString();
            sync.put(contact_fields.get(i), s);
        }

        // The company id is looked up by the exact typed company name.
        sync.put(DBquery.cOMPANY_ID, DBManager.getInstance(ContactsEditActivity.this).getCompanyID(company.getText().toString()));

        if (value != null && value.equals("edit")) {

            // Runs before anything is stored, so it compares the stored values in hashMap with the
            // current form text.
            editedFieldsInsert();

            // A contact whose earlier add has not been synced yet stays "adding", so it is still
            // sent as a create; otherwise it is marked "editing" and carries its server id.
            if (hashMap.get(DBquery.sync) != null && hashMap.get(DBquery.sync).equalsIgnoreCase("false") && hashMap.get(DBquery.add).equals("adding")) {
                sync.put(DBquery.add, "adding");
            } else {
                sync.put(DBquery.cONTACT_ID, hashMap.get(DBquery.cONTACT_ID));
                sync.put(DBquery.add, "editing");
            }
            // s_No identifies the local row that update_contacts changes.
            sync.put(DBquery.s_No, hashMap.get(DBquery.s_No));

            // An unsynced contact is only updated locally, and its custom fields are saved in "not
            // edit" mode, with no server call.
            if (hashMap.get(DBquery.sync) != null && hashMap.get(DBquery.sync).equalsIgnoreCase("false")) {
                DBManager.getInstance(ContactsEditActivity.this).update_contacts(sync);
                CustomfieldContactsInsert customfields_data_insert = new CustomfieldContactsInsert(ContactsEditActivity.this, customfields_data, "not edit", null, null);
                customfields_data_insert.customfieldInsert();
                finish();

            } else {
                // A synced contact is updated locally and its custom fields are saved in "edit"
                // mode with its ids. With a network, the edit is also sent to the server, and a
                // chosen photo is uploaded.
                DBManager.getInstance(ContactsEditActivity.this).update_contacts(sync);
                CustomfieldContactsInsert customfields_data_insert = new CustomfieldContactsInsert(ContactsEditActivity.this, customfields_data, "edit", hashMap.get(DBquery.cONTACT_ID), hashMap.get(DBquery.s_No));
                customfields_data_insert.customfieldInsert();

                if (Utils.isNetAvailable(ContactsEditActivity.this)) {
                    EditDataClass editDataServer = new EditDataClass(ContactsEditActivity.this, CMModules.module_Contacts, tags.getText().toString(), hashMap.get(DBquery.cONTACT_ID));
                    editDataServer.insert();
                    if (fileImage != null)
                        uploadData();
                }

                finish();
            }

        } else {
            sync.put(DBquery.add, "adding");
            String name_str = name.getText().toString().trim();
            // The trimmed name is checked again here; a blank name shows the same error and stores
            // nothing.
            if (name_str.length() != 0) {
                DBManager.getInstance(ContactsEditActivity.this).insert_contacts(sync);

                CustomfieldContactsInsert customfields_data_insert = new CustomfieldContactsInsert(ContactsEditActivity.this, customfields_data, "not edit", null, null);
                customfields_data_insert.customfieldInsert();
                // Runs after the local insert, so the contact row already exists when the company
                // and contact uploads start.
                insert_company();

            } else if (name_str.equals("")) {
                name_layout.requestFocus();
                name_layout.setError(getResources().getString(R.string.contact_name) + " " + getResources().getString(R.string.cannot_be_empty));
            }
        }
    }

    /**
     * Uploads the chosen photo for an already known contact id; the result arrives in onSuccess or
     * onError.
     */
    private void uploadData() {
        UploadPhoto.uploadImage(CMApiUtil.getCMUrl(R.string.upload_contacts_image, this) + "&id=" + hashMap.get(DBquery.cONTACT_ID) ,fileImage, this, this, false);
    }

    @Override
    public void getID(String uid) {
        if(fileImage != null){
            UploadPhoto.uploadImage(CMApiUtil.getCMUrl(R.string.upload_contacts_image, this) + "&id=" + uid,fileImage, this, this, false);
        }

        String customfield_sno = DBManager.getInstance(ContactsEditActivity.this).getContactSno(uid);
        SendCustomFieldRequest sendCustomFieldRequest = new SendCustomFieldRequest(ContactsEditActivity.this, CMApiUtil.getCMUrl(R.string.get_contacts_entity_custom_field, this) + "&id=" + uid, CMModules.module_Contacts, uid, customfield_sno);
        sendCustomFieldRequest.sendCustomFieldRequest();

        if(getIntent().getStringExtra(IntentPutExtras.add_associate) != null && getIntent().getStringExtra(IntentPutExtras.add_associate).equals(IntentPutExtras.add_associate)){
            finish();
        } else {
            Intent intent_add = new Intent(ContactsEditActivity.this, ContactsListActivity.class);
            intent_add.putExtra(IntentPutExtras.add_called, IntentPutExtras.add_called);
            startActivity(intent_add);
        }

        // This local map shadows the hashMap field, which still holds the intent data.
        HashMap<String, String> hashMap = DBManager.getInstance(ContactsEditActivity.this).getIndividualContactsDetails(uid, customfield_sno);
        FetchLatitudeLongitude fetchLatitudeLongitude = new FetchLatitudeLongitude(ContactsEditActivity.this, Utils.getContactsArray(ContactsEditActivity.this, hashMap), Utils.getListContacts(ContactsEditActivity.this, hashMap), true);
        fetchLatitudeLongitude.execute();
    }

    /**
     * Copies the file at path into ContactsApp/Attachments/filename on external storage,
     * overwriting any existing copy. It then decodes that copy and shows it, scaled, as the
     * contact photo. IOExceptions from the copy or from closing the streams are rethrown to the
     * caller.
     */
    public void destinationFile(String path) throws Exception {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        String folderPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/ContactsApp" + "/Attachments";
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, filename);

        try {
            in = new BufferedInputStream(new FileInputStream(path));

            // write the inputStream to a FileOutputStream
            out = new BufferedOutputStream(new FileOutputStream(file, false));

            int read;
            byte[] bytes = new byte[1024];

            // Copies in chunks of up to 1024 bytes until read returns -1 at end of file.
            while ((read = in.read(bytes)) != -1) {
                out.write(bytes, 0, read);
            }

            // Closed before decoding, so every buffered byte is on disk when BitmapFactory reads
            // the copy.
            out.close();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/ContactsApp" + "/Attachments" + "/" + filename, options);
            // decodeFile returns null for data it cannot decode; the photo and its padding are
            // then left unchanged.
            if (bitmap != null) {
                double h = bitmap.getHeight();
                double w = bitmap.getWidth();
                int width = 524;
                // The width is fixed at 524 and the height keeps the aspect ratio: a 1048 by 786
                // image gives 786 * (524 / 1048.0) = 393.
                int height = (int) (h * (width / w));

                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                company_profilephoto.setImageBitmap(bitmap);

                // The placeholder padding is removed so the real photo fills the view.
                company_profilephoto.setPadding(Utils.dpToPx(0), Utils.dpToPx(0),
                        Utils.dpToPx(0), Utils.dpToPx(0));

            }
        } catch (IOException e) {
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                throw e;
            }
        }
    }

    /**
     * Records which fields of an existing contact changed, so they can be sent later. A standard
     * field counts only when its stored value is non-null and differs from the form text, so a
     * field that was empty in storage is not listed even when it is filled. Names of changed
     * custom fields come from CustomfieldContactsInsert, which also saves their values here in
     * "edit" mode.
     */
    private void editedFieldsInsert() {
        ArrayList<String> editedFields = new ArrayList<>();
        for (int j = 0; j < editText.size(); j++) {
            if (hashMap.get(contact_fields.get(j)) != null && !hashMap.get(contact_fields.get(j)).equals(editText.get(j).getText().toString())) {
                editedFields.add(contact_fields.get(j));
            }
        }

        String customfieldedited = "";
        CustomfieldContactsInsert CustomfieldContactsInsert = new CustomfieldContactsInsert(ContactsEditActivity.this, customfields_data, "edit", hashMap.get(DBquery.cONTACT_ID), hashMap.get(DBquery.s_No));
        CustomfieldContactsInsert.customfieldInsert();

        if (CustomfieldContactsInsert.getCFEditedFields().trim().length() != 0) {
            // List.toString gives "[x, y]", which becomes "x,y"; with custom field names "c1", the
            // result is "x,y,c1".
            customfieldedited = editedFields.toString().toString().replace("[", "").replace("]", "").replaceAll(", ", ",") + "," + CustomfieldContactsInsert.getCFEditedFields();
        } else {
            // With no changed custom fields this is only the standard list, and it is "" when
            // nothing changed.
            customfieldedited = editedFields.toString().toString().replace("[", "").replace("]", "").replaceAll(", ", ",");
        }

        editedMap.put(DBquery.entity_id, hashMap.get(DBquery.cONTACT_ID));
        editedMap.put(DBquery.moduleName, CMModules.module_Contacts);

        // Names already pending for this contact are appended and passed through
        // Utils.removeDuplicates: for example "x,y" plus a stored "y,z" gives "x,y,y,z" before
        // that call. The existing row is then updated; without a stored row a new one is inserted.
        if (!DBManager.getInstance(ContactsEditActivity.this).getIndividualEditedFields(hashMap.get(DBquery.cONTACT_ID)).isEmpty()) {
            customfieldedited = customfieldedited.replaceAll(",,", ",") + "," + DBManager.getInstance(ContactsEditActivity.this).getIndividualEditedFields(hashMap.get(DBquery.cONTACT_ID)).get(DBquery.fields);
            editedMap.put(DBquery.fields, Utils.removeDuplicates(customfieldedited));
            DBManager.getInstance(ContactsEditActivity.this).updateEditedFields(editedMap);
            // The custom field edit names are cleared after use, so they are not carried into a
            // later save.
            CustomfieldContactsInsert.editedCFFields.clear();
        } else {
            customfieldedited = customfieldedited.replaceAll(",,", ",");
            editedMap.put(DBquery.fields, customfieldedited);
            DBManager.getInstance(ContactsEditActivity.this).insertEditedFields(editedMap);
            CustomfieldContactsInsert.editedCFFields.clear();
        }
    }

    @Override
    public void onSuccess(String string) {
        if (string.contains(Keywords.invalidInputData)) {
            Toast.makeText(this, R.string.invalid, Toast.LENGTH_LONG).show();
        } else {
            SharedPref.imageUpdated(this, true);
            ZAnalyticsEvents.addEvent("ATTACHMENT_FOR_CONTACT", "UPLOAD", JanalEvents.getHashmap("ATTACHMENT_FOR_CONTACT", Keywords.uploadContactImage));
            Toast.makeText(this, R.string.photo_uploaded, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    protected void onDestroy() {
        // Both static references are cleared only when they belong to this instance. A newer
        // instance of the screen may already have replaced them, and its views must not be
        // cleared.
        if (customfields == findViewById(R.id.customfields)) {
            customfields = null;
        }
        if (!CustomFieldsViews.views.isEmpty() && CustomFieldsViews.views.get(0).getContext() == this) {
            CustomFieldsViews.views.clear();
        }
        super.onDestroy();
    }
}
