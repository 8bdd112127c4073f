/*
 * Lets the user create a new deal or edit an existing one, then saves it to the local database
 * and, when the network is up, passes it on for sending to the server. onCreate fills the form
 * from intent extras and builds the choices: owners from the reports-to setting, associations from
 * synced companies and contacts, stages, and tags. The save menu item runs validateAssociate and a
 * name check before insert_deal builds one row map from the views. When editing offline,
 * editedFieldsInsert first records which fields changed. The parallel editText and deal_fields
 * lists, the original row in hashMap and the chosen association are shared across these steps.
 */
package com.zoho.cm.CMDeals;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMGeneral.EditDataClass;
import com.zoho.cm.CMGeneral.InsertDataServer;
import com.zoho.cm.CMUtil.AutoCompleteViewAdapter;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.CustomAutoCompleteTextView;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DealsEditActivity extends AppCompatActivity {

    /**
     * These are static, so every instance of this activity shares them; each onCreate points them
     * at the views of its own layout.
     */
    public static EditText name, dealvalue, description,status;
    /**
     * Taken from the deal row passed in the company_details extra; dealname fills the title and
     * name field in edit mode.
     */
    String dealname, ownerDeal;
    public CustomAutoCompleteTextView assowith;
    Toolbar toolbar;
    static TextView closingdate;
    TextInputLayout name_layout,edit_deal_assowith;
    SimpleDateFormat writeFormat;
    AutoCompleteTextView dealowner;
    LinearLayout status_layout, dealowner_layout;
    MultiAutoCompleteTextView edit_deal_tags_et;
    /**
     * Raw rows from the synced company and contact tables, read once in onCreate.
     */
    ArrayList<HashMap<String, String>> company_details = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> contact_details = new ArrayList<HashMap<String, String>>();
    /**
     * Suggestion rows for the association field: list holds companies and list_contact holds
     * contacts, with the companies appended after them.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> list_contact = new ArrayList<HashMap<String, String>>();
    /**
     * company_names and domain_names are parallel by index, as are contact_names and
     * contact_companies; validateAssociate checks typed text against the two name lists.
     */
    public ArrayList<String> company_names = new ArrayList<String>();
    public ArrayList<String> contact_names = new ArrayList<String>();
    ArrayList<String> contact_companies = new ArrayList<String>();
    ArrayList<String> domain_names = new ArrayList<String>();
    /**
     * editText and deal_fields are parallel: the text of editText[i] is saved under key
     * deal_fields[i], so both must be filled in the same order.
     */
    ArrayList<EditText> editText = new ArrayList<EditText>();
    ArrayList<String> deal_fields = new ArrayList<String>();
    /**
     * The association name and type are set from intent extras, from a dropdown pick, or by
     * validateAssociate from a known name typed in full without picking it.
     */
    String value, chosen_assoWith = "", chosen_assoType = "";
    /**
     * Task details passed in the intent, read only for the association name and type.
     */
    HashMap<String, String> fromEmpty = new HashMap<>();
    /**
     * The original deal row when editing; it stays empty for a new deal, and several checks use
     * that emptiness.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Row written to the edited-fields store by editedFieldsInsert.
     */
    HashMap<String, String> editedMap = new HashMap<>();

    // For date
    private int year;
    /**
     * Calendar.MONTH is zero-based, so month runs 0 to 11 as DatePickerDialog expects.
     */
    private int month;
    private int day;
    /**
     * Passed to showDialog on touch and matched in onCreateDialog.
     */
    static final int DATE_PICKER_ID = 1111;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deals_edit_layout);

        // Formats the date chosen in the picker, so the closing date always uses the
        // year_month_date pattern.
        writeFormat = new SimpleDateFormat(getString(R.string.year_month_date));

        toolbar = findViewById(R.id.tool_bar);
        name = findViewById(R.id.edit_deal_name_et);
        closingdate = findViewById(R.id.edit_deal_closingdate_et);
        dealvalue = findViewById(R.id.edit_deal_value_et);
        description = findViewById(R.id.edit_deal_description_et);
        assowith = findViewById(R.id.edit_deal_assowith_et);
        status = findViewById(R.id.edit_deal_status_et);
        dealowner = findViewById(R.id.edit_deal_owner_et);
        status_layout = findViewById(R.id.edit_deal_status);
        dealowner_layout = findViewById(R.id.edit_deal_owner);
        name_layout = findViewById(R.id.edit_deal_name);
        edit_deal_assowith = findViewById(R.id.edit_deal_assowith);
        edit_deal_tags_et = findViewById(R.id.edit_deal_tags_et);

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Keeps the keyboard from opening on its own when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        name.setFilters(new InputFilter[]{Utils.smileysFilter});
        // format parses the stored closing date and format1 writes it back; both use the same
        // pattern, so a stored date is shown in the form it was stored in.
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.year_month_date));
        SimpleDateFormat format1 = new SimpleDateFormat(getString(R.string.year_month_date));

        //Action Bar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(R.string.add_deal);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Index 0 is the company icon and index 1 the contact icon, as used when building the
        // suggestion rows.
        final int icons[] = {R.drawable.ic_business_grey600_48dp, R.drawable.left_nav_contacts};

        Intent intent = getIntent();
        String add_asso = intent.getStringExtra(IntentPutExtras.add_associate);

        // Opened from a company or contact screen: the association is preset from the name extra,
        // with the module extra as its type.
        if (add_asso != null && add_asso.equals(IntentPutExtras.add_associate)) {
            String name = intent.getStringExtra(DBquery.cOMPANY_NAME);
            chosen_assoType = intent.getStringExtra(IntentPutExtras.module);
            chosen_assoWith = name;
            assowith.setText(name);
        }

        Intent i = getIntent();
        // A task_details extra overrides any association set above with the task's own.
        if (i.getSerializableExtra(IntentPutExtras.task_details) != null && !i.getSerializableExtra(IntentPutExtras.task_details).equals("")) {
            fromEmpty = (HashMap<String, String>) i.getSerializableExtra(IntentPutExtras.task_details);
            assowith.setText(fromEmpty.get(DBquery.tASK_ASSOWITH));
            chosen_assoWith = fromEmpty.get(DBquery.tASK_ASSOWITH);
            chosen_assoType = fromEmpty.get(IntentPutExtras.chosen_assoType);
        }

        // Only the exact edit extra turns on edit mode; any other value or none creates a new
        // deal.
        value = intent.getStringExtra(IntentPutExtras.edit);

        // The deal being edited arrives under the company_details key and fills hashMap.
        if (intent.getSerializableExtra(IntentPutExtras.company_details) != null && !intent.getSerializableExtra(IntentPutExtras.company_details).equals(""))
        {
            hashMap = (HashMap<String, String>) intent.getSerializableExtra(IntentPutExtras.company_details);
            dealname = hashMap.get(DBquery.dEAL_NAME);
            ownerDeal = hashMap.get(DBquery.dEAL_OWNER);
        }

        // Edit mode copies the stored row into the views. If the stored date fails to parse, the
        // closing date keeps its layout text.
        if (value != null && value.equals(IntentPutExtras.edit)) {
            toolbarTitle.setText(getString(R.string.option_edit) + " " + dealname);
            name.setText(dealname);
            try {
                if (hashMap.get(DBquery.cLOSING_DATE) != null && hashMap.get(DBquery.cLOSING_DATE).trim().length() != 0 ) {
                    Date expdate = format.parse(hashMap.get(DBquery.cLOSING_DATE));
                    closingdate.setText(format1.format(expdate));
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(expdate);
                } else {
                    closingdate.setText(R.string.year_month_date);
                }
            } catch (ParseException e) {
            }
            // An expected revenue of "0" or empty is left blank instead of showing zero.
            if (hashMap.get(DBquery.dEAL_EXPECTED_REVENUE) != null && !hashMap.get(DBquery.dEAL_EXPECTED_REVENUE).equals("") && !hashMap.get(DBquery.dEAL_EXPECTED_REVENUE).equals("0")) {
                dealvalue.setText(hashMap.get(DBquery.dEAL_EXPECTED_REVENUE));
            }
            description.setText(hashMap.get(DBquery.dESCRIPTION));
            assowith.setText(hashMap.get(DBquery.dEAL_ASSOWITH));
            chosen_assoWith = hashMap.get(DBquery.dEAL_ASSOWITH);
            chosen_assoType = hashMap.get(DBquery.aSSOTYPE);
            status.setText(hashMap.get(DBquery.dEAL_STAGE));
            dealowner.setText(hashMap.get(DBquery.dEAL_OWNER));
            String tags = hashMap.get(DBquery.tags);

            // Tags are hidden in edit mode; insert_deal then writes back the stored tags
            // unchanged.
            TextView tagOnDetail = findViewById(R.id.tags);
            tagOnDetail.setVisibility(View.GONE);
            edit_deal_tags_et.setVisibility(View.GONE);

        } else {
            // New deal: the date shows the placeholder text, and the owner defaults to the current
            // user's name, found through the zuid in shared preferences.
            closingdate.setText(R.string.year_month_date);
            dealowner.setText(DBManager.getInstance(DealsEditActivity.this).getOrgUserProfileName(DBManager.getInstance(DealsEditActivity.this).getUserIDFromZuid(SharedPref.getZuid(DealsEditActivity.this))));
        }
        ArrayList<HashMap<String, String>> userDetailsList = new ArrayList<>();
        // "all" offers every valid org user; a comma list offers each active id in it; any other
        // value is one id, offered only if active.
        String reportsToValue = DBManager.getInstance(this).getReportsTo(DBManager.getInstance(this).getUserIDFromZuid(SharedPref.getZuid(DealsEditActivity.this)));

        if (reportsToValue.equals("all")) {
            userDetailsList = DBManager.getInstance(this).getValidOrgUsers();

        } else if (reportsToValue.contains(",")) {
            String[] reportsIDValueList = reportsToValue.split(",");
            for (int i1 = 0; i1 < reportsIDValueList.length; i1++) {
                if (DBManager.getInstance(this).isActive(reportsIDValueList[i1]))
                    userDetailsList.add(DBManager.getInstance(this).getIndividualOrgUserDetails(reportsIDValueList[i1]));
            }

        } else {
            if (DBManager.getInstance(this).isActive(reportsToValue))
                userDetailsList.add(DBManager.getInstance(this).getIndividualOrgUserDetails(reportsToValue));

        }
        // Names of the users that can be chosen as deal owner
        final String[] orgUsersNames = new String[userDetailsList.size()];
        for (int m = 0; m < userDetailsList.size(); m++) {
            orgUsersNames[m] = userDetailsList.get(m).get(JSONKeys.fullname);
        }

        // Not focusable, so a tap opens the chooser instead of the keyboard.
        dealowner.setFocusable(false);
        dealowner.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Finds the row to preselect: count ends at the last exact match, or in edit mode
                // a case-insensitive match; otherwise it stays 0. Example: names Ann and Bob with
                // text "bob" while editing gives count 1.
                int count = 0;
                for (int j = 0; j < orgUsersNames.length; j++) {
                    if (!dealowner.getText().toString().equals(orgUsersNames[j])) {
                        if (!hashMap.isEmpty()) {
                            ownerDeal = dealowner.getText().toString();
                            if (ownerDeal.equalsIgnoreCase(orgUsersNames[j])) {
                                ownerDeal = dealowner.getText().toString();
                                count = j;
                            }
                        }
                    } else {
                        count = j;
                    }
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                final AlertDialog.Builder builder = new AlertDialog.Builder(DealsEditActivity.this);
                builder.setTitle(R.string.deal_owner);
                // A null listener means picking a row only checks it; the text changes on OK.
                builder.setSingleChoiceItems(orgUsersNames, count, null);
                builder.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        // Reads whichever row is checked at OK time, which starts at the
                        // preselected index; that index stays checked even when there are no users.
                        int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        // Also guards an empty user list, where the preselected index 0 has no
                        // name.
                        if (selectedPosition < orgUsersNames.length) {
                            dealowner.setText(orgUsersNames[selectedPosition]);
                        }
                    }
                });
                builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // creator_name is shown after each company name as its suggestion info.
        company_details = DBManager.getInstance(this).getSyncedCompanyDetails();
        for (int i1 = 0; i1 < company_details.size(); i1++) {
            HashMap<String, String> hashMap = company_details.get(i1);
            company_names.add(hashMap.get(DBquery.cOMPANY_NAME));
            domain_names.add(hashMap.get(DBquery.creator_name));
        }

        contact_details = DBManager.getInstance(this).getSyncedContactDetails();
        for (int i1 = 0; i1 < contact_details.size(); i1++) {
            HashMap<String, String> hashMap = contact_details.get(i1);
            contact_names.add(hashMap.get(DBquery.cONTACT_FULL_NAME));
            contact_companies.add(hashMap.get(DBquery.creator_name));
        }

        // Each suggestion row holds a name, the icon id as a string, info prefixed with "-", and a
        // type that tells companies from contacts.
        for (int j = 0; j < company_names.size(); j++) {
            HashMap<String, String> temp = new HashMap<String, String>();
            temp.put("name", company_names.get(j));
            temp.put("icon", Integer.toString(icons[0]));
            temp.put("info", "-" + domain_names.get(j));
            temp.put("type", CMModules.module_Companies);
            list.add(temp);
        }
        for (int j = 0; j < contact_names.size(); j++) {
            HashMap<String, String> temp = new HashMap<String, String>();
            temp.put("name", contact_names.get(j));
            temp.put("info", "-" + contact_companies.get(j));
            temp.put("icon", Integer.toString(icons[1]));
            temp.put("type", CMModules.module_Contacts);
            list_contact.add(temp);
        }
        // Contacts come first in the suggestions, followed by companies.
        list_contact.addAll(list);
        AutoCompleteViewAdapter adapter = new AutoCompleteViewAdapter(getBaseContext(), R.layout.autocomplete_layout, list_contact);
        // Suggestions appear after two typed characters.
        assowith.setThreshold(2);
        assowith.setAdapter(adapter);

        // The deal name error is shown or cleared on every edit and again when focus leaves.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                validateEditText(editable);
            }
        });
        name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    EditText editText = (EditText) view;
                    validateEditText(editText.getText());
                }
            }
        });
        assowith.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateEditTextAssowith(editable);
            }
        });
        // On leaving the field, validateAssociate also adopts a fully typed known name as the
        // chosen association.
        assowith.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    EditText editText = (EditText) view;
                    validateEditTextAssowith(editText.getText());
                    validateAssociate();
                }
            }
        });

        assowith.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View arg1, int index,
                                    long arg3) {
                // The picked row's map is read from the view tag stored under autocomplete_key;
                // any type other than companies is treated as a contact.
                HashMap<String, String> hm = (HashMap<String, String>) arg1.getTag(R.id.autocomplete_key);
                chosen_assoWith = hm.get("name");
                assowith.setText(chosen_assoWith);
                if (hm.get("type").equals(CMModules.module_Companies)) {
                    chosen_assoType = CMModules.module_Companies;
                } else {
                    chosen_assoType = CMModules.module_Contacts;
                }
            }
        });
        status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stage labels; their index must match the cases in the OK handler below.
                final String[] stageName = {"Hot",
                        "Warm",
                        "Cold",
                        "Won",
                        "Lost"};
                View view1 = getLayoutInflater().inflate(R.layout.fragment, null);
                RecyclerView rView = (RecyclerView) view1.findViewById(R.id.fragment_list_rv);

                rView.setLayoutManager(new LinearLayoutManager(DealsEditActivity.this));
                rView.setHasFixedSize(true);

                // The adapter gets the current stage text so it can mark the current choice.
                DealStageAdapter stageAdapter = new DealStageAdapter(DealsEditActivity.this, status.getText().toString().trim().toString(), stageName);
                rView.setAdapter(stageAdapter);

                AlertDialog.Builder builder = new AlertDialog.Builder(DealsEditActivity.this);
                builder.setView(view1);
                builder.setTitle(R.string.status_label);
                final DealStageAdapter finalStageAdapter = stageAdapter;
                builder.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Maps the adapter's selected index back to its label; an index outside 0
                        // to 4 leaves the stage unchanged.
                        switch (finalStageAdapter.getStage()) {
                            case 0:
                                status.setText("Hot");
                                break;
                            case 1:
                                status.setText("Warm");
                                break;
                            case 2:
                                status.setText("Cold");
                                break;
                            case 3:
                                status.setText("Won");
                                break;
                            case 4:
                                status.setText("Lost");
                                break;
                        }
                    }
                });

                builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }

                });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        // Order here must match deal_fields below: name, revenue, stage, owner, description.
        editText.add(name);
        editText.add(dealvalue);

        editText.add(status);
        editText.add(dealowner);
        editText.add(description);


        deal_fields.add(DBquery.dEAL_NAME);
        deal_fields.add(DBquery.dEAL_EXPECTED_REVENUE);
        deal_fields.add(DBquery.dEAL_STAGE);
        deal_fields.add(DBquery.dEAL_OWNER);
        deal_fields.add(DBquery.dESCRIPTION);

        // Any touch event opens the picker. Returning false lets the view handle the touch as
        // well. showDialog reuses the dialog made the first time, so it starts at today's date.
        closingdate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                showDialog(DATE_PICKER_ID);
                return false;
            }
        });

        // Tag names for suggestions, with the comma tokenizer allowing several tags in one field.
        ArrayList<String> tag_names = new ArrayList<>();
        ArrayList<HashMap<String, String>> tagDetailsList = DBManager.getInstance(this).getDealTags();
        for (int d = 0; d < tagDetailsList.size(); d++) {
            tag_names.add(tagDetailsList.get(d).get(DBquery.tAG_NAME));
        }

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, tag_names);

        edit_deal_tags_et.setAdapter(adapter1);
        edit_deal_tags_et.setThreshold(2);
        edit_deal_tags_et.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        edit_deal_tags_et.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked tag is removed from the list and the adapter rebuilt, so it is not
                // suggested again.
                tag_names.remove(parent.getItemAtPosition(position));
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(DealsEditActivity.this, android.R.layout.simple_list_item_1, tag_names);
                edit_deal_tags_et.setAdapter(adapter1);
            }
        });

    }

    /* This method validate field
        * of activity of deal
        *      */
    private void validateEditText(Editable editable) {

        if (!TextUtils.isEmpty(editable)) {
            name_layout.setErrorEnabled(false);
            name_layout.setError(null);
        } else {
            name_layout.setError(getString(R.string.deal_name_label) + " " + getResources().getString(R.string.cannot_be_empty));
        }

    }

    /**
     * Same pattern as validateEditText, for the association field; it checks only for emptiness,
     * not a match.
     */
    private void validateEditTextAssowith(Editable editable) {

        if (!TextUtils.isEmpty(editable)) {
            edit_deal_assowith.setErrorEnabled(false);
            edit_deal_assowith.setError(null);
        } else {
            edit_deal_assowith.setError(getString(R.string.associate_cannot_be_empty));
        }

    }

    /**
     * Empty text passes here. For new deals, emptiness is caught later in insert_deal. Otherwise
     * the text must exactly match a synced company or contact name. A matching name typed without
     * picking it becomes the chosen association, as a company when both lists hold it.
     */
    private boolean validateAssociate() {
        String assoWith = assowith.getText().toString();

        // Example: chosen "Acme" and typed text "Acme Ltd" held only in contact_names makes "Acme
        // Ltd" the chosen association with the contacts type.
        if (!assoWith.equals(chosen_assoWith) && (company_names.contains(assoWith) || contact_names.contains(assoWith))) {
            chosen_assoWith = assoWith;
            chosen_assoType = company_names.contains(assoWith) ? CMModules.module_Companies : CMModules.module_Contacts;
        }
        if (assoWith.equals("") || company_names.contains(assowith.getText().toString()) || contact_names.contains(assowith.getText().toString())) {
            return true;
        } else {
            edit_deal_assowith.setError(getString(R.string.company_contact_does_not_exist));
            return false;
        }

    }


    @Override
    public void onBackPressed() {
        // finish after super keeps the screen closing as before.
        super.onBackPressed();
        finish();

    }

    //	this method is used to create option menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    //	this is a listener is triggered when menu clicked
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            /* if save button is clicked
             * the associate and the deal name are validated
             * and the deal is saved
             *       */
            case R.id.save:
                // Disabled so a double tap cannot save twice. It is re-enabled when validation
                // here or in insert_deal fails, that is, when the screen is not finishing.
                item.setEnabled(false);
                if (validateAssociate()) {
                    if (name.getText().toString().trim().length() != 0) {
                        insert_deal();
                        // insert_deal finishes the screen when it saves, so the item stays
                        // disabled then, and is enabled again when its checks fail.
                        item.setEnabled(!isFinishing());
                    } else {
                        item.setEnabled(true);
                        name_layout.requestFocus();
                        name_layout.setError(getString(R.string.deal_name_label) + " " + getResources().getString(R.string.cannot_be_empty));
                    }
                } else {
                    item.setEnabled(true);
                }
                break;

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final Calendar c = Calendar.getInstance();
        switch (id) {
            case DATE_PICKER_ID:
                // Opens on the year, month and day set in onCreate.
                return new DatePickerDialog(this, pickerListener, year, month, day);
        }
        return null;
    }


    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            Calendar newDate = Calendar.getInstance();
            // Only the date is set; the time of day stays as now and is dropped by the date
            // format.
            newDate.set(selectedYear, selectedMonth, selectedDay);
            closingdate.setText(writeFormat.format(newDate.getTime()));
        }
    };

    // this method is used to insert the edited details it checks where modifications are made and it updates separately.
    public void insert_deal() {

        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = new HashMap<String, String>();

        // modified_time is written with the day_with_hour_min_sec pattern for both new and edited
        // deals.
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.day_with_hour_min_sec));

        if (value != null && value.equals(IntentPutExtras.edit)) {
            map.put(DBquery.modified_time, format.format(System.currentTimeMillis()));
            // Offline edits record the changed field names before the row is overwritten, since
            // the check compares the views against hashMap.
            if (!Utils.isNetAvailable(DealsEditActivity.this)) {
                editedFieldsInsert();
            }
            // A row that was never synced and is still "adding" stays "adding" so it is later sent
            // as new; any other edit is marked "editing".
            if (hashMap.get(DBquery.sync) != null && hashMap.get(DBquery.sync).equalsIgnoreCase("false") && hashMap.get(DBquery.add).equals("adding")) {
                map.put(DBquery.sync, "false");
                map.put(DBquery.add, "adding");
            } else {
                map.put(DBquery.sync, "false");
                map.put(DBquery.add, "editing");

            }
        } else {
            map.put(DBquery.modified_time, format.format(System.currentTimeMillis()));
            map.put(DBquery.sync, "false");
            map.put(DBquery.add, "adding");

        }
        // The owner is saved as an org user id, looked up from the shown name.
        map.put(DBquery.ownerid, DBManager.getInstance(DealsEditActivity.this).getOrgUserID(dealowner.getText().toString()));
        map.put(DBquery.dEAL_ASSOWITH, chosen_assoWith);

        // Visible only for new deals: text such as "a, b" becomes "~a,b"; empty text writes no
        // tags key.
        if (edit_deal_tags_et.getVisibility() == View.VISIBLE) {

            if (!(edit_deal_tags_et.getText().toString().trim().length() == 0)) {
                if (edit_deal_tags_et.getText().toString().contains(", ")) {
                    map.put("tags", "~" + edit_deal_tags_et.getText().toString().replace(", ", ","));
                } else {
                    map.put("tags", "~" + edit_deal_tags_et.getText().toString());

                }
            }

        } else {

            map.put("tags", hashMap.get(DBquery.tags));

        }

        // The current user is written as the follower.
        map.put(DBquery.followers, DBManager.getInstance(DealsEditActivity.this).getUserIDFromZuid(SharedPref.getZuid(DealsEditActivity.this)));

        // The shown date is always written, as the row is rewritten whole. Placeholder text with no
        // stored date writes nothing.
        if (closingdate.getText().toString() != null && !closingdate.getText().toString().equals(getString(R.string.year_month_date))) {
            map.put(DBquery.cLOSING_DATE, closingdate.getText().toString());
        } else {
            if (hashMap.get(DBquery.cLOSING_DATE) != null && hashMap.get(DBquery.cLOSING_DATE).trim().length() != 0 && !hashMap.get(DBquery.cLOSING_DATE).equals(closingdate.getText().toString())) {
                map.put(DBquery.cLOSING_DATE, closingdate.getText().toString());
            }
        }


        // The association id is looked up by name in the company or contact table, chosen by type;
        // with no type, neither type nor id is written.
        if (chosen_assoType != null && chosen_assoType.trim().length() != 0) {
            map.put(DBquery.aSSOTYPE, chosen_assoType);
            if (chosen_assoWith != null && chosen_assoWith.trim().length() != 0) {
                if (chosen_assoType.equals(CMModules.module_Companies)) {
                    map.put(DBquery.aSSO_ID, DBManager.getInstance(DealsEditActivity.this).getCompanyID(chosen_assoWith));

                } else {
                    map.put(DBquery.aSSO_ID, DBManager.getInstance(DealsEditActivity.this).getContactID(chosen_assoWith));

                }
            }
        }

        // Each form field is written under its paired key; an empty revenue becomes "0.00" and any
        // other empty field an empty string.
        for (int i = 0; i < editText.size(); i++) {

            if (!editText.get(i).getText().toString().equals("")) {
                map.put(deal_fields.get(i), editText.get(i).getText().toString());
            } else {
                if (deal_fields.get(i) != null && deal_fields.get(i).equals(DBquery.dEAL_EXPECTED_REVENUE)) {
                    map.put(deal_fields.get(i), "0.00");
                } else {
                    map.put(deal_fields.get(i), "");

                }
            }
        }

        arrayList.add(map);

        // Editing keeps the server deal id when present and uses s_No to find the local row to
        // update.
        if (value != null && value.equals(IntentPutExtras.edit)) {
            if (Utils.isNotNull(hashMap.get(DBquery.dEAL_ID))) {
            map.put(DBquery.dEAL_ID, hashMap.get(DBquery.dEAL_ID));
        }
            map.put(DBquery.s_No, hashMap.get(DBquery.s_No));
            DBManager.getInstance(DealsEditActivity.this).update_deals(map);
            if (Utils.isNetAvailable(DealsEditActivity.this)) {
                // Passed the tag text and the deal id of the original row.
                new EditDataClass(DealsEditActivity.this, CMModules.module_Deals, edit_deal_tags_et.getText().toString(), hashMap.get(DBquery.dEAL_ID)).insert();
            }

            finish();
        } else {

            // A new deal needs a name, association text and an association type; otherwise it
            // stays unsaved and errors are shown.
            if (!(name.getText().toString().trim().length() == 0) && !(assowith.getText().toString().trim().length() == 0) && !(chosen_assoType.trim().length() == 0)) {
                DBManager.getInstance(DealsEditActivity.this).insert_deals(map);
                if (Utils.isNetAvailable(DealsEditActivity.this))
                    new InsertDataServer(DealsEditActivity.this, CMModules.module_Deals, edit_deal_tags_et.getText().toString()).insert();
                // Records in shared preferences that a deal was added.
                SharedPref.addDeal(DealsEditActivity.this, true);

                finish();
            } else {
                if (name.getText().toString().trim().length() == 0) {
                    name_layout.requestFocus();
                    name_layout.setError(getString(R.string.deal_name_label) + " " + getResources().getString(R.string.cannot_be_empty));
                }
                // Shown when no association was set, or when the text, type and name are all
                // blank.
                if (chosen_assoType == null || chosen_assoWith == null) {
                    edit_deal_assowith.requestFocus();
                    edit_deal_assowith.setError(getString(R.string.associate_cannot_be_empty));
                } else if (assowith.getText().toString().trim().length() == 0 && chosen_assoType.trim().length() == 0 && chosen_assoWith.trim().length() == 0) {
                    edit_deal_assowith.requestFocus();
                    edit_deal_assowith.setError(getString(R.string.associate_cannot_be_empty));
                }

            }

        }


    }

    /**
     * Collects the keys of edited fields whose value differs from the original row; a key absent
     * from the original is not recorded. The closing date counts when a real date is shown and
     * differs from or adds to the stored one, and the association when its name changed.
     */
    private void editedFieldsInsert() {
        ArrayList<String> insertFields = new ArrayList<>();
        for (int i = 0; i < editText.size(); i++) {

            if (hashMap.get(deal_fields.get(i)) != null && !hashMap.get(deal_fields.get(i)).equals(editText.get(i).getText().toString())) {
                insertFields.add(deal_fields.get(i));
            }
        }
        if (closingdate.getText().toString() != null && !closingdate.getText().toString().equals(getString(R.string.year_month_date))) {
            if (hashMap.get(DBquery.cLOSING_DATE) == null || hashMap.get(DBquery.cLOSING_DATE).trim().length() == 0) {
                insertFields.add(DBquery.cLOSING_DATE);
            } else {
                if (!hashMap.get(DBquery.cLOSING_DATE).equals(closingdate.getText().toString())) {
                    insertFields.add(DBquery.cLOSING_DATE);
                }
            }
        }

        if (chosen_assoWith != null && !chosen_assoWith.equals(hashMap.get(DBquery.dEAL_ASSOWITH))) {
          insertFields.add(DBquery.dEAL_ASSOWITH);
        }
        // The list prints as "[A, B]" and is turned into "A,B".
        String fields = insertFields.toString().toString().replace("[", "").replace("]", "").replaceAll(", ", ",");
        editedMap.put(DBquery.entity_id, hashMap.get(DBquery.dEAL_ID));
        editedMap.put(DBquery.moduleName, CMModules.module_Deals);
        // If this deal already has recorded fields, the new ones are joined to them and duplicates
        // removed before updating; otherwise a new record is inserted.
        if (!DBManager.getInstance(DealsEditActivity.this).getIndividualEditedFields(hashMap.get(DBquery.dEAL_ID)).isEmpty()) {
            String newFields = fields + "," + DBManager.getInstance(DealsEditActivity.this).getIndividualEditedFields(hashMap.get(DBquery.dEAL_ID)).get(DBquery.fields);
            editedMap.put(DBquery.fields, Utils.removeDuplicates(newFields));
            DBManager.getInstance(DealsEditActivity.this).updateEditedFields(editedMap);
        } else {
            editedMap.put(DBquery.fields, fields);
            DBManager.getInstance(DealsEditActivity.this).insertEditedFields(editedMap);
        }

    }

    @Override
    protected void onDestroy() {
        // The static date view is cleared only if it still belongs to this instance, so a newer
        // instance keeps its own view.
        if (closingdate == findViewById(R.id.edit_deal_closingdate_et)) {
            closingdate = null;
        }
        super.onDestroy();
    }
}
