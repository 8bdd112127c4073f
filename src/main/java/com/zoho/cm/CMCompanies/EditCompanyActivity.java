/*
 * Add-or-edit form for one company record, kept in the local database and sent to the server when
 * a connection is available. onCreate builds the form and, when the intent marks edit mode, fills
 * it from the company map passed in the intent. It also loads stored company names for duplicate
 * checks, the custom field views and the tag suggestions. Saving starts in onOptionsItemSelected:
 * with a pending photo, the photo is uploaded first and onSuccess calls insert_company with the
 * returned file id; otherwise insert_company runs at once. The editText and company_fields lists
 * are parallel, and insert_company and editedFieldsInsert pair them by index.
 */
package com.zoho.cm.CMCompanies;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zoho.cm.R;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMGeneral.EditDataClass;
import com.zoho.cm.CMGeneral.FormJSON;
import com.zoho.cm.CMGeneral.InsertDataServer;
import com.zoho.cm.CMRetrofit.ApiListener;
import com.zoho.cm.CMServices.UploadPhoto;
import com.zoho.cm.CMUtil.AttachmentActivity;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.CheckPermissions;
import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.CustomFieldsViews;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.Requests.SendCustomFieldRequest;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * fileImage and openCamera are not declared here and are inherited through AttachmentActivity.
 * ApiListener delivers upload and server replies to onSuccess. getID receives the server id of a
 * newly added company.
 */
public class EditCompanyActivity extends AttachmentActivity implements ApiListener, CMInterfaces.getID{
    Toolbar toolbar;
    /**
     * The order of these fields must match company_fields index for index, because insert_company
     * and editedFieldsInsert pair editText.get(j) with company_fields.get(j). Adding a field means
     * adding it to both lists at the same position.
     */
    ArrayList<EditText> editText = new ArrayList<>();
    String companyname;
    EditText billingcity, billingstate, billingstreet, billingzip, billingcountry, description, fax, phone, shippingcountry, shippingstreet, shippingzip, shippingcity, shippingstate, name, website;
    ImageView company_profilephoto;
    /**
     * Equals IntentPutExtras.edit only in edit mode; null or any other value means a new company
     * is being added.
     */
    String value;
    ArrayList<String> company_fields = new ArrayList<>();
    /**
     * Filled only by editedFieldsInsert with the entity id, the module name and a comma-joined
     * list of changed field keys.
     */
    HashMap<String, String> editedMap = new HashMap<>();
    /**
     * Every stored company, read once in onCreate and used by the edit-mode duplicate-name check
     * in insert_company.
     */
    ArrayList<HashMap<String, String>> company_details = new ArrayList<>();
    /**
     * Names taken from company_details; the add-mode check uses contains, so the match is exact
     * and case-sensitive.
     */
    ArrayList<String> company_names = new ArrayList<>();
    MultiAutoCompleteTextView tags;
    CheckBox copy;
    TextView t1, t2,keyword_tags,keyword_addn_info,keyword_address;
    TextInputLayout name_layout, input_layout_website;
    ArrayList<HashMap<String, String>> customfields_data = new ArrayList<>();
    /**
     * Static, so the reference outlives this activity; onDestroy nulls it only while it still
     * points to this activity's view.
     */
    public static LinearLayout customfields;
    /**
     * The company passed in the intent; in add mode it stays empty, so every get on it returns
     * null. insert_company relies on its s_No, cOMPANY_ID, sync and add keys in edit mode.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    CheckPermissions checkPermissions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.companies_edit_view_layout);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        name = (EditText) findViewById(R.id.edit_name_company);
        website = (EditText) findViewById(R.id.edit_website_company);
        phone = (EditText) findViewById(R.id.edit_phone_company);
        fax = (EditText) findViewById(R.id.edit_fax_company);
        description = (EditText) findViewById(R.id.edit_description_company);
        billingstreet = (EditText) findViewById(R.id.edit_billingstreet_company);
        billingcity = (EditText) findViewById(R.id.edit_billingcity_company);
        billingstate = (EditText) findViewById(R.id.edit_billingstate_company);
        billingcountry = (EditText) findViewById(R.id.edit_billingcountry_company);
        billingzip = (EditText) findViewById(R.id.edit_billingzip_company);
        shippingstreet = (EditText) findViewById(R.id.edit_shippingstreet_company);
        shippingcity = (EditText) findViewById(R.id.edit_shippingcity_company);
        shippingstate = (EditText) findViewById(R.id.edit_shippingstate_company);
        shippingcountry = (EditText) findViewById(R.id.edit_shippingcountry_company);
        shippingzip = (EditText) findViewById(R.id.edit_shippingzip_company);
        tags = (MultiAutoCompleteTextView) findViewById(R.id.edit_tags_company);
        name_layout = (TextInputLayout) findViewById(R.id.input_layout_name);
        keyword_address = (TextView) findViewById(R.id.keyword_address);
        keyword_addn_info = (TextView) findViewById(R.id.additionalinfo);
        keyword_tags = (TextView) findViewById(R.id.tags);

        t1 = (TextView) findViewById(R.id.copyaddress);
        t2 = (TextView) findViewById(R.id.copyaddress_details);
        copy = (CheckBox) findViewById(R.id.copy);

        input_layout_website = (TextInputLayout) findViewById(R.id.input_layout_website);
        company_profilephoto = (ImageView) findViewById(R.id.company_profilephoto);
        customfields = (LinearLayout) findViewById(R.id.customfields);

        // Keeps the soft keyboard closed when the form opens, even though the name field may take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        final TextView view = (TextView) toolbar.findViewById(R.id.toolbar_title);
        view.setVisibility(View.VISIBLE);
        // The title defaults to the add wording; edit mode replaces the toolbar text with the
        // company's name.
        view.setText(getResources().getString(R.string.option_add) + " " + getResources().getString(R.string.entity_company));
        getSupportActionBar().setTitle(getResources().getString(R.string.option_add) + " " + getResources().getString(R.string.entity_company));

        Intent i = getIntent();
        value = i.getStringExtra(IntentPutExtras.edit);
        // The extra is cast only when it is present. Without it hashMap stays empty and
        // companyname stays null.
        if (i.getSerializableExtra(IntentPutExtras.company_details) != null && !i.getSerializableExtra(IntentPutExtras.company_details).equals(""))
        {
            hashMap = (HashMap<String, String>) i.getSerializableExtra(IntentPutExtras.company_details);
            companyname = hashMap.get(DBquery.cOMPANY_NAME);
        }



        // The name field only gets Utils.smileysFilter; no other field is filtered here.
        name.setFilters(new InputFilter[]{Utils.smileysFilter});

        // Edit mode copies each stored column into its field; a missing key gives null, which
        // leaves that field empty.
        if (value != null && value.equals(IntentPutExtras.edit)) {
            view.setText(getResources().getString(R.string.option_edit) + " " + hashMap.get(DBquery.cOMPANY_NAME));
            name.setText(companyname);
            website.setText(hashMap.get(DBquery.wEBSITE));
            phone.setText(hashMap.get(DBquery.cOMPANY_PHONE));
            fax.setText(hashMap.get(DBquery.cOMPANY_FAX));
            description.setText(hashMap.get(DBquery.dESCRIPTION));
            billingstreet.setText(hashMap.get(DBquery.mAILING_STREET));
            billingcity.setText(hashMap.get(DBquery.mAILING_CITY));
            billingstate.setText(hashMap.get(DBquery.mAILING_STATE));
            billingcountry.setText(hashMap.get(DBquery.mAILING_COUNTRY));
            billingzip.setText(hashMap.get(DBquery.mAILING_ZIP));

            shippingstreet.setText(hashMap.get(DBquery.sHIPPING_STREET));
            shippingcity.setText(hashMap.get(DBquery.sHIPPING_CITY));
            shippingstate.setText(hashMap.get(DBquery.sHIPPING_STATE));
            shippingcountry.setText(hashMap.get(DBquery.sHIPPING_COUNTRY));
            shippingzip.setText(hashMap.get(DBquery.sHIPPING_ZIP));

            // Tags are hidden in edit mode, so insert_company copies the stored tags instead of
            // reading this view.
            TextView t=(TextView)findViewById(R.id.tags);
            t.setVisibility(View.GONE);
            tags.setVisibility(View.GONE);

            //integrating profile photo. Glide library is used.

            if (hashMap.get(DBquery.photofileId) != null && hashMap.get(DBquery.photofileId).trim().length() != 0) {

                // The download URL carries both the company id and the photo file id. The
                // SimpleTarget only swaps the drawable in when Glide delivers it.
                CMApiUtil.loadImage(CMApiUtil.getCMUrl(R.string.download_image,this) + "&id=" + hashMap.get(DBquery.cOMPANY_ID) + "&photoId=" + hashMap.get(DBquery.photofileId),this, new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        company_profilephoto.setImageDrawable(resource);

                    }

                }, R.drawable.companylist);
            }else {
                // The drawable id is stored as the view's tag so the padding check below can tell
                // the placeholder from a loaded photo.
                company_profilephoto.setImageResource(R.drawable.ic_business_grey600_48dp);
                company_profilephoto.setTag(R.drawable.ic_business_grey600_48dp);
            }
        }
        else {
            company_profilephoto.setImageResource(R.drawable.ic_business_grey600_48dp);
            company_profilephoto.setTag(R.drawable.ic_business_grey600_48dp);
        }

        // Runs validation on every edit, so the empty-name error appears or clears as the user
        // types.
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
        // Validates again when focus leaves the field, which shows the error even if the user
        // never typed in it.
        name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    validateEditText(((EditText) view).getText());
                }
            }
        });

        // The order of these options must match the index checks in the dialog handler: 0 opens
        // the camera, 1 opens the gallery.
        final String[] option = new String[]{getResources().getString(R.string.take_photo), getResources().getString(R.string.select_from_gallery)};
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, option);
        checkPermissions = new CheckPermissions(this);

        // Pads the default placeholder image when no photo is set.

        if((hashMap.get(DBquery.photofileId) == null || hashMap.get(DBquery.photofileId).length() == 0)){
            // The tag holds an Integer resource id, so it is compared via its string form. Only
            // the grey placeholder gets 10 dp of padding on every side.
            if(company_profilephoto.getTag() != null && (Integer.parseInt(company_profilephoto.getTag().toString())==(R.drawable.ic_business_grey600_48dp))){
                company_profilephoto.setPadding(Utils.dpToPx(10),Utils.dpToPx(10),Utils.dpToPx(10),Utils.dpToPx(10));
            }
        }

        company_profilephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final AlertDialog.Builder ab = new AlertDialog.Builder(EditCompanyActivity.this);
                TextView title = new TextView(EditCompanyActivity.this);
                title.setText(getResources().getString(R.string.option_select));
                title.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                title.setPadding(Utils.dpToPx(15), Utils.dpToPx(10), Utils.dpToPx(10), Utils.dpToPx(10));
                title.setGravity(Gravity.LEFT);
                title.setTextColor(Color.WHITE);
                title.setTextSize(20);
                title.setTypeface(FontsUtil.getTypeface_FiraSans_Medium(EditCompanyActivity.this));

                ab.setCustomTitle(title);
                // Picking an item only starts the camera or gallery; the picked image arrives
                // later through the inherited attachment handling as fileImage.
                ab.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            openCamera(EditCompanyActivity.this);
                        }

                        if (i == 1) {
                            Utils.openGallery(EditCompanyActivity.this);
                        }
                    }
                });

                final AlertDialog a = ab.show();
                a.getWindow().setGravity(Gravity.CENTER);
                // The dialog is fixed at 350 by 200 dp, centred, regardless of screen size.
                a.getWindow().setLayout(Utils.dpToPx(350), Utils.dpToPx(200));
            }
        });

        // Same order as the company_fields keys added just below; index 0 is the name, and so on
        // through shipping zip.
        editText.add(name);
        editText.add(phone);
        editText.add(website);
        editText.add(fax);
        editText.add(description);
        editText.add(billingstreet);
        editText.add(billingcity);
        editText.add(billingstate);
        editText.add(billingcountry);
        editText.add(billingzip);
        editText.add(shippingstreet);
        editText.add(shippingcity);
        editText.add(shippingstate);
        editText.add(shippingcountry);
        editText.add(shippingzip);

        company_fields.add(DBquery.cOMPANY_NAME);
        company_fields.add(DBquery.cOMPANY_PHONE);
        company_fields.add(DBquery.wEBSITE);
        company_fields.add(DBquery.cOMPANY_FAX);
        company_fields.add(DBquery.dESCRIPTION);
        company_fields.add(DBquery.mAILING_STREET);
        company_fields.add(DBquery.mAILING_CITY);
        company_fields.add(DBquery.mAILING_STATE);
        company_fields.add(DBquery.mAILING_COUNTRY);
        company_fields.add(DBquery.mAILING_ZIP);
        company_fields.add(DBquery.sHIPPING_STREET);
        company_fields.add(DBquery.sHIPPING_CITY);
        company_fields.add(DBquery.sHIPPING_STATE);
        company_fields.add(DBquery.sHIPPING_COUNTRY);
        company_fields.add(DBquery.sHIPPING_ZIP);

        // A one-time copy when checked, not a live link: later billing edits do not follow.
        // Unchecking clears all five shipping fields, including anything typed by hand.
        copy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    shippingstreet.setText(billingstreet.getText());
                    shippingcity.setText(billingcity.getText());
                    shippingstate.setText(billingstate.getText());
                    shippingcountry.setText(billingcountry.getText());
                    shippingzip.setText(billingzip.getText());
                } else {
                    shippingstreet.setText("");
                    shippingcity.setText("");
                    shippingstate.setText("");
                    shippingcountry.setText("");
                    shippingzip.setText("");
                }
            }
        });

        // Names of all stored companies, used for the duplicate checks when adding and editing.
        company_details = DBManager.getInstance(this).getCompanyDetails();
        // A company row without a name adds null to company_names.
        for (int i1 = 0; i1 < company_details.size(); i1++) {
            HashMap<String, String> companydetails = company_details.get(i1);

            company_names.add(companydetails.get(DBquery.cOMPANY_NAME));
        }

        //fetching customfields data and then creating views.

        customfields_data = DBManager.getInstance(this).getCompaniesCustomFields();

        // On the "Free" subscription (compared case-insensitively) the additional-info heading is
        // hidden and no custom field views are built. With no custom fields and a known
        // subscription it is also hidden. Otherwise CustomFieldsViews fills the customfields
        // layout, even when the subscription is null.
        if("Free".equalsIgnoreCase(SharedPref.getSubscription(this)))
        {
            keyword_addn_info.setVisibility(View.GONE);
        }
        else if (customfields_data.isEmpty() && SharedPref.getSubscription(this)!=null) {
            keyword_addn_info.setVisibility(View.GONE);
        } else {
            ArrayList<HashMap<String, String>> customfield_values = new ArrayList<>();


            // Existing custom field values come from the "customfieldValues" extra; without it the
            // views are built empty.
            if (i.getSerializableExtra("customfieldValues") != null && !i.getSerializableExtra("customfieldValues").equals(""))
                customfield_values = (ArrayList<HashMap<String, String>>) i.getSerializableExtra("customfieldValues");


            // CustomFieldsViews keeps created views in its static views list, which onDestroy
            // clears for this activity.
            CustomFieldsViews customFieldsViews = new CustomFieldsViews(customfields_data, this, CMModules.module_Companies, customfield_values);
            customFieldsViews.createViews();
        }


        //fetching tags data and showing in multiauitotextview.
        //users can choose the tags according to their preference.

        ArrayList<HashMap<String, String>> tags_details = new ArrayList<>();
        // Suggestions are every stored company tag name, read once when the form opens.
        tags_details = DBManager.getInstance(this).getCompanyTags();
        final ArrayList<String> tag_names = new ArrayList<>();
        for (int k = 0; k < tags_details.size(); k++) {
            HashMap<String, String> tagname = tags_details.get(k);
            tag_names.add(tagname.get(DBquery.tAG_NAME));
        }

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, tag_names);
        tags.setAdapter(arrayAdapter);
        // Suggestions appear after two characters. CommaTokenizer lets several tags be entered in
        // one field, separated by ", ".
        tags.setThreshold(2);
        tags.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A chosen tag is dropped from tag_names and the adapter is rebuilt over the
                // shrunk list, so the same tag is not offered twice.
                tag_names.remove(adapterView.getItemAtPosition(i));
                ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<String>(EditCompanyActivity.this, android.R.layout.simple_list_item_1, tag_names);
                tags.setAdapter(arrayAdapter1);
            }


        });
    }

    /**
     * TextUtils.isEmpty does not trim, so a name of only spaces clears the error here. The save
     * path trims and still refuses it.
     */
    private void validateEditText(Editable s) {
        if (!TextUtils.isEmpty(s))

        {
            name_layout.setErrorEnabled(false);
            name_layout.setError(null);
        } else

        {
            name_layout.setErrorEnabled(true);
            name_layout.setError(getResources().getString(R.string.company_name) + " " + getResources().getString(R.string.cannot_be_empty));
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

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the save item is handled here; every other item, including the ones the superclass
        // handles, goes to super.
        if (menuItem.getItemId() == R.id.save) {

            // Disabled to stop a second save while one is running. It is re-enabled here when the
            // name is blank, and by insert_company when the entry is refused.
            menuItem.setEnabled(false);

            // A trimmed name is required. For example, "  " has trimmed length 0 and goes to the
            // else branch with the error.
            if (name.getText().toString().trim().length() != 0) {
                // A picked photo must be uploaded before the company is stored, because the
                // returned file id is saved with the row via onSuccess.
                if(fileImage !=null){
                    // In add mode hashMap has no cOMPANY_ID, so null is passed; uploadData then
                    // uses the URL without an id.
                    uploadData(hashMap.get(DBquery.cOMPANY_ID),fileImage);
                }
                else {
                    insert_company(null);
                }
            } else {
                menuItem.setEnabled(true);
                name_layout.requestFocus();
                name_layout.setErrorEnabled(true);

                name_layout.setError(getResources().getString(R.string.company_name) + " " + getResources().getString(R.string.cannot_be_empty));
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    //insert_company method is used to store the company details locally and send them to the server when online.
    //This will invoked from onOptionsItemSelected() or onSuccess().

    public void insert_company(String fileid) {

        // One row of column values; the same map feeds update_companies in edit mode and
        // insert_companies in add mode.
        HashMap<String, String> map = new HashMap<>();
        // The date pattern comes from a string resource, and the modified time is the current
        // device time in that pattern.
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.day_with_hour_min_sec));
        // The current user, looked up from the stored zuid, is recorded as the follower.
        map.put(DBquery.followers, DBManager.getInstance(this).getUserIDFromZuid(SharedPref.getZuid(this)));
        map.put(DBquery.modified_time, format.format(System.currentTimeMillis()));
        // Marks the row as not yet synced with the server.
        map.put(DBquery.sync, "false");

        // The tags view is visible only in add mode. Typed tags get a "~" prefix and ", "
        // separators become ","; for example "vip, partner" is stored as "~vip,partner". An empty
        // tag field adds no "tags" key.
        if(tags.getVisibility() == View.VISIBLE) {

            if (tags.getText().toString().trim().length() != 0) {
                if (tags.getText().toString().contains(", ")) {
                    map.put("tags", "~" + tags.getText().toString().replace(", ", ","));
                } else {
                    map.put("tags", "~" + tags.getText().toString());
                }
            }
        }else {
            map.put("tags",hashMap.get(DBquery.tags));
        }
        // Each field's trimmed text is stored under the key at the same index in company_fields,
        // so an empty field is stored as "".
        int size = editText.size();
        for (int j = 0; j < size; j++) {
            String values = editText.get(j).getText().toString().trim();
            String key = company_fields.get(j);
            if (values.length() == 0)
                values = "";
            map.put(key, values);
        }

        // Edit mode: refuse duplicate names, record offline changes, then update the one matching
        // local row.
        if (value != null && value.equals(IntentPutExtras.edit)) {

            // A name that another stored company has is refused before anything is stored or sent.
            for (HashMap<String, String> companies : company_details) {
                // A row with the same s_No is this company itself, so keeping the current name
                // passes. invalidateOptionsMenu rebuilds the menu, which brings back the save item
                // disabled in onOptionsItemSelected.
                if (name.getText().toString().equals(companies.get(DBquery.cOMPANY_NAME)) && !companies.get(DBquery.s_No).equals(hashMap.get(DBquery.s_No))) {
                    name_layout.requestFocus();
                    name_layout.setErrorEnabled(true);
                    name_layout.setError(getResources().getString(R.string.company_exists));
                    invalidateOptionsMenu();
                    return;
                }
            }

            // Offline edits record which fields changed, so they can be sent on a later sync. A
            // company not yet on the server (no id) is sent whole by that sync instead.
            if(!Utils.isNetAvailable(this) && hashMap.get(DBquery.cOMPANY_ID) != null) {
                // This runs before the row is updated, so it can compare the form against the
                // values in hashMap as they were when the form opened.
                editedFieldsInsert();
            }

            // A company added offline and edited again before any sync keeps "adding", so a later
            // sync still creates it. Every other case is marked "editing".
            String sync = hashMap.get(DBquery.sync);
            if (sync != null && sync.equalsIgnoreCase("false") && hashMap.get(DBquery.add).equals("adding")) {
                map.put(DBquery.add, "adding");
            } else
                map.put(DBquery.add, "editing");

            // Read again here rather than reusing company_details, so the loop sees the rows as
            // they are at save time.
            ArrayList<HashMap<String, String>> company = DBManager.getInstance(this).getCompanyDetails();

            // update_companies gets s_No in the map, alongside the edited values.
            map.put(DBquery.s_No, hashMap.get(DBquery.s_No));

            // Walks every stored company. Only the row whose s_No equals this company's is written
            // (a company not yet synced has no id). Any exception inside the loop is swallowed by the catch below.
            for (int j = 0; j < company.size(); j++) {
                HashMap<String, String> companies = company.get(j);

                try {
                    // Both must be present for the loop to do anything; a null s_No in hashMap
                    // skips every row.
                    if (name.getText() != null && hashMap.get(DBquery.s_No) != null) {
                        if (name.getText().toString().equals(companies.get(DBquery.cOMPANY_NAME)) && !hashMap.get(DBquery.s_No).equals(companies.get(DBquery.s_No))) {
                            name_layout.setErrorEnabled(true);
                            name_layout.setError(getResources().getString(R.string.company_exists));
                            invalidateOptionsMenu();
                        } else {

                            // Only a fresh upload sets photofileId here; with null, the map
                            // carries no photofileId.
                            if(fileid != null){
                                map.put(DBquery.photofileId,fileid);
                            }

                            if (hashMap.get(DBquery.s_No).equals(companies.get(DBquery.s_No))) {

                                // A company that has never synced has no server copy, so it is
                                // updated locally only. Custom fields are stored with "not edit",
                                // and nothing is sent.
                                if (hashMap.get(DBquery.sync) != null && hashMap.get(DBquery.sync).equalsIgnoreCase("false")) {

                                    DBManager.getInstance(EditCompanyActivity.this).update_companies(map);
                                    new CustomfieldInsertCompanies(this, customfields_data, "not edit", null, null).customfieldInsert();
                                    finish();

                                } else {
                                    // A synced company keeps its server id in the row, so later
                                    // edits can be matched to it.
                                    map.put(DBquery.cOMPANY_ID, hashMap.get(DBquery.cOMPANY_ID));

                                    // An empty website is accepted. A non-empty one must match
                                    // Patterns.WEB_URL in the branch below.
                                    if (website.getText().toString() == null || website.getText().toString().equals("")) {
                                        map.put(DBquery.cOMPANY_ID, hashMap.get(DBquery.cOMPANY_ID));
                                        DBManager.getInstance(EditCompanyActivity.this).update_companies(map);
                                        new CustomfieldInsertCompanies(this, customfields_data, "edit", hashMap.get(DBquery.cOMPANY_ID), hashMap.get(DBquery.s_No)).customfieldInsert();
                                        if(Utils.isNetAvailable(this)) {
                                            // Sending to the server happens only with a
                                            // connection. Offline, the edited-field list from
                                            // editedFieldsInsert is what records the change.
                                            EditDataClass editDataClass = new EditDataClass(this, CMModules.module_Companies, tags.getText().toString(), hashMap.get(DBquery.cOMPANY_ID),fileid);
                                            editDataClass.insert();
                                        }
                                        finish();
                                        return;
                                    }
                                    else if (Patterns.WEB_URL.matcher(website.getText().toString()).matches()) {
                                        map.put(DBquery.cOMPANY_ID, hashMap.get(DBquery.cOMPANY_ID));
                                        DBManager.getInstance(EditCompanyActivity.this).update_companies(map);
                                        new CustomfieldInsertCompanies(this, customfields_data, "edit", hashMap.get(DBquery.cOMPANY_ID), hashMap.get(DBquery.s_No)).customfieldInsert();
                                        if(Utils.isNetAvailable(this)) {
                                            EditDataClass editDataClass = new EditDataClass(this, CMModules.module_Companies, tags.getText().toString(), hashMap.get(DBquery.cOMPANY_ID),fileid);
                                            editDataClass.insert();
                                        }
                                        finish();
                                        return;
                                    }   else {

                                        // An invalid URL stores nothing; the error is shown and
                                        // the form stays open for correction.
                                        input_layout_website.setErrorEnabled(true);
                                        input_layout_website.setError(getString(R.string.invalid_url));
                                        invalidateOptionsMenu();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        } else {
            // A new company always starts unsynced and marked "adding".
            map.put(DBquery.sync, "false");
            map.put(DBquery.add, "adding");
            if (name.getText().toString().trim().length() != 0) {

                // Exact, case-sensitive match against the names loaded in onCreate, so "Acme" and
                // "acme" count as different.
                if (!company_names.contains(name.getText().toString())) {

                    // Unlike edit mode, a website of only spaces is accepted here because it is
                    // trimmed before the length check.
                    if (website.getText().toString() == null || website.getText().toString().trim().length() == 0 || Patterns.WEB_URL.matcher(website.getText()).matches()) {

                        if(fileid != null){
                            map.put(DBquery.photofileId,fileid);
                        }
                        // The row is stored locally first, then its custom field values. The
                        // server insert is tried only with a connection; offline the row keeps
                        // sync "false".
                        DBManager.getInstance(this).insert_companies(map);
                        new CustomfieldInsertCompanies(this, customfields_data, "not edit", null, null).customfieldInsert();
                        if(Utils.isNetAvailable(this)) {
                            InsertDataServer insertDataServer = new InsertDataServer(this, CMModules.module_Companies, tags.getText().toString(), this);
                            insertDataServer.insert();
                        }
                        // Opens the company list with the add_called flag; this activity itself is
                        // not finished here.
                        Intent intent = new Intent(this, CompaniesListActivity.class);
                        intent.putExtra(IntentPutExtras.add_called, IntentPutExtras.add_called);
                        startActivity(intent);
                    }
                    else {
                        input_layout_website.setErrorEnabled(true);
                        input_layout_website.setError(getResources().getString(R.string.invalid_url));
                        // In add mode an invalid URL is also cleared from the field, unlike the
                        // edit path, which keeps it.
                        website.setText("");
                        invalidateOptionsMenu();
                    }
                } else if (company_names.contains(name.getText().toString())) {
                    name_layout.requestFocus();
                    name_layout.setErrorEnabled(true);
                    name_layout.setError(getResources().getString(R.string.company_exists));
                    invalidateOptionsMenu();
                }
            } else if (name.getText().toString().equals("")) {
                // Shows the same empty-name error as the live validation.
                name_layout.requestFocus();
                name_layout.setErrorEnabled(true);
                name_layout.setError(getResources().getString(R.string.company_name) + " " + getResources().getString(R.string.cannot_be_empty));
            }
        }
    }

    /**
     * The reply arrives in onSuccess, which checks for "fileid" to take the uploaded photo's id.
     */
    private void uploadData(String companyID, File fileImage) {

        String url;
        // Edit mode uploads against the existing company id. Add mode has no id yet, so it uses
        // the other upload URL.
        if(value != null && value.equals(IntentPutExtras.edit)){
            url = CMApiUtil.getCMUrl(R.string.upload_companies_image,this)+"&id="+companyID;
        }else {
            url = CMApiUtil.getCMUrl(R.string.upload_status_image,this);
        }
        UploadPhoto.uploadImage(url,fileImage,this,this,false);

    }

    //getID() is the callback with the id of the newly created company; it uploads the pending photo and fetches the custom fields.

    @Override
    public void getID(String id) {


        // fileImage may still be set once the new company has an id, so the photo is uploaded
        // again against that id; it is cleared first, so onSuccess ignores that reply instead of
        // saving the company once more.
        if(fileImage !=null) {

            // Builds the same per-company upload URL used in edit mode, now with the freshly
            // assigned id.
            String photoUploadURL=CMApiUtil.getCMUrl(R.string.upload_companies_image,this)+"&id="+id;
            File photo = fileImage;
            fileImage = null;
            UploadPhoto.uploadImage(photoUploadURL,photo,this,this,false);

        }
        // The local s_No for the new server id is sent with the custom-field request, so its
        // results can be tied to the local row.
        String companySno=DBManager.getInstance(this).getCompanySno(id);
        SendCustomFieldRequest sendCustomFieldRequest=new SendCustomFieldRequest(this,CMApiUtil.getCMUrl(R.string.get_companies_entity_custom_field,this)+"&id="+id,CMModules.module_Companies,id,companySno);
        sendCustomFieldRequest.sendCustomFieldRequest();

    }

    //This method is used to store the edited fields.

    private void editedFieldsInsert(){

        // Collects keys whose stored value differs from the current text. A key with no stored
        // value (null) is never counted, even if the field was filled in now.
        ArrayList<String> edited_company_fields_values = new ArrayList<>();

        for (int i1 = 0; i1 < editText.size(); i1++) {
            if (hashMap.get(company_fields.get(i1)) != null && !hashMap.get(company_fields.get(i1)).equals(editText.get(i1).getText().toString())) {
                edited_company_fields_values.add(company_fields.get(i1));
            }
        }

        // Stores the custom field values in edit mode, which also builds the list of changed
        // custom fields read below.
        CustomfieldInsertCompanies customfieldInsertCompanies = new CustomfieldInsertCompanies(this, customfields_data, "edit", hashMap.get(DBquery.cOMPANY_ID), hashMap.get(DBquery.s_No));

        customfieldInsertCompanies.customfieldInsert();

        // The list's toString form "[A, B]" becomes "A,B" after the brackets are removed and ", "
        // is replaced by ",".
        String edited_fields = edited_company_fields_values.toString().toString().replace("[", "").replace("]", "").replaceAll(", ", ",");

        // The changed custom field names are appended after a comma only when there are any.
        if (customfieldInsertCompanies.getCFEditedFields().trim().length() != 0)
            edited_fields = edited_fields + "," + customfieldInsertCompanies.getCFEditedFields();


        editedMap.put(DBquery.entity_id, hashMap.get(DBquery.cOMPANY_ID));
        editedMap.put(DBquery.moduleName, CMModules.module_Companies);

        // If this company already has a pending edited-fields row, the new keys are merged with
        // the stored ones and Utils.removeDuplicates drops repeats. Otherwise a new row is
        // inserted.
        if (!DBManager.getInstance(this).getIndividualEditedFields(hashMap.get(DBquery.cOMPANY_ID)).isEmpty()) {

            // ",," is collapsed to "," before merging, so an empty gap between two lists does not
            // leave an empty entry.
            String total_edited_fields = (edited_fields.replaceAll(",,", ",") + "," + DBManager.getInstance(this).getIndividualEditedFields(hashMap.get(DBquery.cOMPANY_ID)).get(DBquery.fields));
            editedMap.put(DBquery.fields,Utils.removeDuplicates(total_edited_fields));
            DBManager.getInstance(this).updateEditedFields(editedMap);
            // Clears the custom-field change list so it is not counted again the next time it is
            // read.
            customfieldInsertCompanies.editedCFFields.clear();
        } else {
            String edited = edited_fields.replaceAll(",,", ",");
            editedMap.put(DBquery.fields, edited);
            DBManager.getInstance(this).insertEditedFields(editedMap);
            customfieldInsertCompanies.editedCFFields.clear();
        }
    }

    @Override
    public void onSuccess(String response) {
        try {

            // A server reply reporting invalid input only shows a toast; nothing is saved.
            if (response.contains(Keywords.invalidInputData)) {
                Toast.makeText(this, R.string.invalid, Toast.LENGTH_LONG).show();
            }
            else if(response.contains("fileid") && fileImage != null) //file uploaded successfully
            {

                // Flags the image as updated in SharedPref and logs an upload analytics event.
                SharedPref.imageUpdated(this,true);
                // This local hashMap hides the company field only inside this block;
                // insert_company still reads the field.
                HashMap hashMap = JanalEvents.getHashmap("ATTACHMENT_FOR_COMPANY",Keywords.uploadCompanyImage);
                ZAnalyticsEvents.addEvent("ATTACHMENT_FOR_COMPANY","UPLOAD",hashMap);

                JSONObject jsonObject = new JSONObject(response);
                // The file id parsed from the upload reply is saved with the company so the stored
                // row points to its photo.
                String fileid = FormJSON.getFileId(jsonObject);
                Toast.makeText(this, R.string.photo_uploaded, Toast.LENGTH_LONG).show();
                insert_company(fileid);
            }
            else if(response.contains("Success") && fileImage != null)
            {
                // A "Success" reply that carries no file id, while a photo is still pending, saves
                // the company without a photo id.
                insert_company(null);
            }
        } catch (Exception e) {
            // Any exception while reading the reply is only printed; the company is not saved from
            // this path.
            e.printStackTrace();

        }
    }

    @Override
    public void onError(Throwable error) {

    }

    @Override
    protected void onDestroy() {
        // Nulls the static layout only when it still holds this activity's view, so a newer
        // instance's view is not dropped.
        if (customfields == findViewById(R.id.customfields)) {
            customfields = null;
        }
        // The static view list is cleared only if its first view belongs to this activity, so
        // views built by another instance are left in place.
        if (!CustomFieldsViews.views.isEmpty() && CustomFieldsViews.views.get(0).getContext() == this) {
            CustomFieldsViews.views.clear();
        }
        super.onDestroy();
    }
}
