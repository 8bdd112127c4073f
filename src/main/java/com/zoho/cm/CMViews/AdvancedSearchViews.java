/*
 * Builds and runs an advanced search form whose condition rows live in the given LinearLayout.
 * Each row is inflated twice, once as a compact summary and once as an editor. The expand,
 * collapse and delete listeners find a row by its integer tag, swap the two views in place through
 * ViewGroupUtils, and keep the childCount text and the add button in step. In the editor, the
 * chosen field name decides which criteria list the spinner shows and whether the value is typed
 * or comes from a date picker or a choice dialog. getSearchQuery collapses open editors, then
 * turns each complete summary row into a tilde-joined term, mapping display labels to DBquery
 * columns through returnFieldName. createAdvancedSearchView must run before any editor is used,
 * because it builds the criteria adapters the editor reads.
 */
package com.zoho.cm.CMViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMDeals.DealStageAdapter;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class AdvancedSearchViews {

    /**
     * Adapters for the four criteria lists: plain text fields, date fields (Due, Closing),
     * fixed-choice fields (Owner, Status, priority, Associated with) and Deal Value. They are
     * rebuilt at the end of each createAdvancedSearchView call. The editor listeners read these
     * fields only when a field is chosen, so at least one row must be created before any editor is
     * opened.
     */
    ArrayAdapter<String> criteriaAdapter, criteriaDateAdapter, criteriaIsAdapter, criteriaValueAdapter;
    /**
     * Backing lists for the adapters above. They are cleared and refilled on each row creation,
     * and the expand listener finds a saved criterion's position in them with indexOf.
     */
    ArrayList<String> criteriaStrings = new ArrayList<>(), criteriaDateStrings = new ArrayList<>(),
            criteriaStringsIs = new ArrayList<>(), criteriaValueStrings = new ArrayList<>();
    /**
     * Field-name suggestions shared by every row's editor. Each expand clears and refills it for
     * the current module. Picking a suggestion removes that label, so it is no longer offered
     * until the next expand rebuilds the list.
     */
    final ArrayList<String> list = new ArrayList<>();
    /**
     * Source of row tags. It rises on each expand and each "add condition" click, and never
     * falls.
     */
    private int count = 0;
    /**
     * Overwritten on each createAdvancedSearchView call. Each row keeps its own expanded editor
     * through the listener that captured it, and this field only reaches the newest one.
     */
    View view, view_expansion;
    LinearLayout layout;
    Activity activity;
    /**
     * Holds the picker built most recently by setDate. Each date field's touch listener keeps its
     * own reference to the picker built for it.
     */
    DatePickerDialog fromDatePickerDialog;
    /**
     * Number shown in childCount. The add listener installed on collapse raises it, delete lowers
     * it but never below zero, and the add listener set up for an empty container resets it to 1.
     */
    int noConditions=1;
    /**
     * Compared against the CMModules constants to choose labels, column maps and dialogs; a value
     * equal to none of the four matches no branch anywhere in this class.
     */
    String moduleName;
    TextView add_new_condition, childCount;
    /**
     * Custom field rows loaded in the constructor. Each map's customfieldname entry is appended to
     * the Companies or Contacts labels in checkFieldName and in the editor suggestions.
     * returnFieldName has no case for these names, so they map to an empty column.
     */
    ArrayList<HashMap<String, String>> contactDetails, companyDetails;

    /**
     * Stores the host views and loads the custom field lists at once, because checkFieldName and
     * the expand listener read those lists without a null check. No row is created here; the
     * caller must call createAdvancedSearchView.
     */
    public AdvancedSearchViews(Activity activity, LinearLayout layout, String moduleName, TextView add_new_condition, TextView childCount) {
        this.activity = activity;
        this.layout = layout;
        this.moduleName = moduleName;
        this.add_new_condition = add_new_condition;
        this.childCount=childCount;

        populateCustomFieldsData();
    }


    /**
     * Reloads both custom field lists from DBManager. A later call replaces the lists that future
     * expands and checks read, and leaves editors that are already filled untouched.
     */
    public void populateCustomFieldsData() {
        companyDetails = DBManager.getInstance(activity).getCompaniesCustomFields();
        contactDetails = DBManager.getInstance(activity).getContactsCustomFields();

    }

    /**
     * Appends a new summary row tagged with the current count and binds its expand and delete
     * buttons to that tag. The expand listener also receives the editor inflated in this call, so
     * each row owns one editor object that keeps its text between expands. The method ends by
     * rebuilding the criteria lists and adapters.
     */
    public void createAdvancedSearchView() {
        LayoutInflater mInflater = LayoutInflater.from(activity);
        view = mInflater.inflate(R.layout.newcondition, null);

        view_expansion = mInflater.inflate(R.layout.newcondition_expansion, null);

        // Only a row added to an empty container installs this listener, which resets the counter
        // to 1 before adding a row. A successful collapse later replaces it with a listener that
        // increments the counter instead.
        if (layout.getChildCount() == 0) {
            add_new_condition.setVisibility(View.VISIBLE);
            add_new_condition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noConditions = 1;
                    createAdvancedSearchView();
                }
            });
        }

        // Every listener reads the tag back as an int. The count is not advanced here; the expand
        // listener and the collapse add listener each advance it themselves.
        view.setTag(count);
        layout.addView(view);
        // The add button stays hidden while a row is new or being edited. Only a successful
        // collapse or a delete shows it again.
        add_new_condition.setVisibility(View.GONE);

        ImageView drop_expansion = (ImageView) view.findViewById(R.id.drop_expansion_condition);
        TextView criteria = (TextView) view.findViewById(R.id.adv_search_criteria);
        TextView fieldname = (TextView) view.findViewById(R.id.adv_search_fieldname);

        // The tag is parsed back from the view, so the listener holds the same int that its layout
        // search compares against.
        drop_expansion.setOnClickListener(new onClickListenerExpand(Integer.parseInt(view.getTag().toString()), view_expansion, childCount, criteria, fieldname));

        ImageView delete_condition = (ImageView) view.findViewById(R.id.delete_condition);
        delete_condition.setVisibility(View.VISIBLE);
        delete_condition.setOnClickListener(new onClickListenerDelete(Integer.parseInt(view.getTag().toString())));

        if(noConditions==0){
            noConditions=0;
        }

        // Sets 1 on every call. When the collapse add listener is the caller, it overwrites this
        // with noConditions right after the call returns.
        childCount.setText(String.valueOf(1));

        // Clearing and refilling keeps the same list objects, so indexOf lookups in the expand
        // listener see the current contents whichever adapter a spinner holds.
        criteriaStrings.clear();
        criteriaStrings.add("contains");
        criteriaStrings.add("doesn't contain");
        criteriaStrings.add("starts with");
        criteriaStrings.add("ends with");
        criteriaStrings.add("is");
        criteriaStrings.add("isn't");

        criteriaAdapter = new ArrayAdapter<String>(activity, R.layout.text_item, criteriaStrings);

        criteriaDateStrings.clear();
        criteriaDateStrings.add(("before"));
        criteriaDateStrings.add(("after"));
        criteriaDateStrings.add(("on"));

        criteriaDateAdapter = new ArrayAdapter<String>(activity, R.layout.text_item, criteriaDateStrings);

        criteriaStringsIs.clear();
        criteriaStringsIs.add(("is"));
        criteriaStringsIs.add(("isn't"));
        criteriaIsAdapter = new ArrayAdapter<String>(activity, R.layout.text_item, criteriaStringsIs);

        criteriaValueStrings.clear();
        criteriaValueStrings.add(("lesser than"));
        criteriaValueStrings.add(("greater than"));
        criteriaValueStrings.add(("is"));
        criteriaValueAdapter = new ArrayAdapter<String>(activity, R.layout.text_item, criteriaValueStrings);
    }

    /**
     * Sets an error on the wrapping layout when the text is null, empty or only whitespace, and
     * picks the message by identifier; an identifier other than fieldname or value sets nothing.
     * Any non-blank text clears the error.
     */
    private void validateEditText(Editable text, TextInputLayout textinputlayout, String identifier) {
        if (TextUtils.isEmpty(text) || text.toString().trim().length() == 0) {
            if (identifier.equals("fieldname")) {
                textinputlayout.setError(activity.getResources().getString(R.string.empty_field_name));
            } else if (identifier.equals("value")) {
                textinputlayout.setError(activity.getResources().getString(R.string.empty_value));
            }
        } else {
            textinputlayout.setError(null);
        }
    }


    /**
     * Returns one term per completed row: module, column, criterion and value joined by ~. For
     * example, a Deals row holding Deal Value, greater than and 500 gives the Deals constant,
     * DBquery.dEAL_EXPECTED_REVENUE, greater than and 500, separated by ~. Rows missing any of the
     * three parts are left out, so an empty list means there is no usable condition.
     */
    public ArrayList<String> getSearchQuery(String module) {

        // First clicks the newest editor's close button. That validates the editor and, when it is
        // complete, swaps its summary row back in before the rows are read.
        ImageView exp = (ImageView) view_expansion.findViewById(R.id.close_expansion_advsearch);
        exp.performClick();

        TextView fieldname_container, criteria_container, value_container;

        ArrayList<String> searchMapList = new ArrayList<>();

        // Children are read by index. A swap inside the loop keeps both the child count and the
        // index, because replaceView inserts at the same position.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            ImageView close = (ImageView) view.findViewById(R.id.close_expansion_advsearch);
            // A child with no adv_search_fieldname is an editor. Clicking its close button swaps
            // it for its summary row, so the child at the same index is read again. An editor that
            // fails validation stays in place, its summary lookups return null, and the catch
            // below drops that row.
            if (view.findViewById(R.id.adv_search_fieldname) == null && close != null) {
                close.performClick();
                view = layout.getChildAt(i);
            }
            fieldname_container = (TextView) view.findViewById(R.id.adv_search_fieldname);
            criteria_container = (TextView) view.findViewById(R.id.adv_search_criteria);
            value_container = (TextView) view.findViewById(R.id.adv_search_value);

            try {
                // Only the criteria and value are trimmed. The field name goes untrimmed to
                // returnFieldName, which matches labels ignoring case and surrounding spaces.
                if (fieldname_container.getText().toString().trim().length() != 0 && criteria_container.getText().toString().trim().length() != 0 && value_container.getText().toString().trim().length() != 0) {
                    String map = "";

                    // Each branch passes the same module constant to returnFieldName. A module
                    // matching none of them leaves map empty, and that empty string is still
                    // added.
                    if (module.equals(CMModules.module_Companies)) {
                        map = module + "~" + returnFieldName(CMModules.module_Companies, fieldname_container.getText().toString()) + "~" + criteria_container.getText().toString().trim() + "~" + value_container.getText().toString().trim();
                    } else if (module.equals(CMModules.module_Contacts)) {
                        map = module + "~" + returnFieldName(CMModules.module_Contacts, fieldname_container.getText().toString()) + "~" + criteria_container.getText().toString().trim() + "~" + value_container.getText().toString().trim();
                    } else if (module.equals(CMModules.module_Deals)) {
                        map = module + "~" + returnFieldName(CMModules.module_Deals, fieldname_container.getText().toString()) + "~" + criteria_container.getText().toString().trim() + "~" + value_container.getText().toString().trim();
                    } else if (module.equals(CMModules.module_Tasks)) {
                        map = module + "~" + returnFieldName(CMModules.module_Tasks, fieldname_container.getText().toString()) + "~" + criteria_container.getText().toString().trim() + "~" + value_container.getText().toString().trim();
                    }

                    searchMapList.add(map);
                }
            } catch (Exception e) {
                // A failure reading one row is printed and only that row is skipped; the loop goes
                // on with the next child.
                e.printStackTrace();
            }
        }

        return searchMapList;
    }

    /**
     * Returns the CMModules constant equal to moduleName, or an empty string when none of the four
     * matches.
     */
    public String getModuleName() {
        return moduleName.equals(CMModules.module_Companies) ? CMModules.module_Companies :
                moduleName.equals(CMModules.module_Contacts) ? CMModules.module_Contacts :
                        moduleName.equals(CMModules.module_Deals) ? CMModules.module_Deals :
                                moduleName.equals(CMModules.module_Tasks) ? CMModules.module_Tasks : "";
    }

    /**
     * Maps a display label to a DBquery column in two steps: label to index, then index to column.
     * Labels are matched ignoring case and surrounding spaces. An unknown label, including any custom
     * field name, returns "". Each label here must match the lists in checkFieldName and
     * onClickListenerExpand, or the row is sent with an empty column.
     */
    String returnFieldName(String module, String fieldName) {
        // Normalises case and spaces. For example, " mailing CITY " in Companies becomes Mailing
        // city, then index 5, then DBquery.mAILING_CITY.
        fieldName = canonicalFieldName(fieldName);
        // x stays -1 for an unmatched label, which hits no case in the second switch and leaves
        // dbField empty.
        int x = -1;
        String dbField = "";
        if (module.equals(CMModules.module_Companies)) {
            switch (fieldName) {
                case "Name":
                    x = 0;
                    break;

                case "Website":
                    x = 1;
                    break;

                case "Phone":
                    x = 2;
                    break;

                case "Fax":
                    x = 3;
                    break;

                case "Mailing street":
                    x = 4;
                    break;

                case "Mailing city":
                    x = 5;
                    break;

                case "Mailing state":
                    x = 6;
                    break;

                case "Mailing country":
                    x = 7;
                    break;

                case "Mailing zip":
                    x = 8;
                    break;

                case "Shipping street":
                    x = 9;
                    break;

                case "Shipping city":
                    x = 10;
                    break;

                case "Shipping state":
                    x = 11;
                    break;

                case "Shipping country":
                    x = 12;
                    break;

                case "Shipping zip":
                    x = 13;
                    break;

                case "Owner":
                    x = 14;
                    break;
            }

            switch (x) {
                case 0:
                    dbField = DBquery.cOMPANY_NAME;
                    break;

                case 1:
                    dbField = DBquery.wEBSITE;
                    break;

                case 2:
                    dbField = DBquery.pHONE;
                    break;

                case 3:
                    dbField = DBquery.cOMPANY_FAX;
                    break;

                case 4:
                    dbField = DBquery.mAILING_STREET;
                    break;

                case 5:
                    dbField = DBquery.mAILING_CITY;
                    break;

                case 6:
                    dbField = DBquery.mAILING_STATE;
                    break;

                case 7:
                    dbField = DBquery.mAILING_COUNTRY;
                    break;

                case 8:
                    dbField = DBquery.mAILING_ZIP;
                    break;

                case 9:
                    dbField = DBquery.sHIPPING_STREET;
                    break;

                case 10:
                    dbField = DBquery.sHIPPING_CITY;
                    break;

                case 11:
                    dbField = DBquery.sHIPPING_STATE;
                    break;

                case 12:
                    dbField = DBquery.sHIPPING_COUNTRY;
                    break;

                case 13:
                    dbField = DBquery.sHIPPING_ZIP;
                    break;

                // Owner maps to creator_name for Companies and Contacts, but to dEAL_OWNER and
                // tASK_OWNER for Deals and Tasks.
                case 14:
                    dbField = DBquery.creator_name;
                    break;
            }
        } else if (module.equals(CMModules.module_Contacts)) {
            switch (fieldName) {
                case "Name":
                    x = 0;
                    break;

                case "Title":
                    x = 1;
                    break;

                case "Company":
                    x = 2;
                    break;

                case "Mobile":
                    x = 3;
                    break;

                case "Mailing street":
                    x = 4;
                    break;

                case "Mailing city":
                    x = 5;
                    break;

                case "Mailing state":
                    x = 6;
                    break;

                case "Mailing country":
                    x = 7;
                    break;

                case "Mailing zip":
                    x = 8;
                    break;

                case "Work":
                    x = 9;
                    break;

                case "Email":
                    x = 10;
                    break;

                case "Home":
                    x = 11;
                    break;

                case "Owner":
                    x = 12;
                    break;
            }

            switch (x) {
                case 0:
                    dbField = DBquery.cONTACT_FULL_NAME;
                    break;

                case 1:
                    dbField = DBquery.title;
                    break;

                case 2:
                    dbField = DBquery.cOMPANY_NAME;
                    break;

                case 3:
                    dbField = DBquery.mOBILE;
                    break;

                case 4:
                    dbField = DBquery.mAILING_STREET;
                    break;

                case 5:
                    dbField = DBquery.mAILING_CITY;
                    break;

                case 6:
                    dbField = DBquery.mAILING_STATE;
                    break;

                case 7:
                    dbField = DBquery.mAILING_COUNTRY;
                    break;

                case 8:
                    dbField = DBquery.mAILING_ZIP;
                    break;

                // For Contacts, Work maps to the phone column and Home to the home phone column.
                case 9:
                    dbField = DBquery.pHONE;
                    break;

                case 10:
                    dbField = DBquery.eMAIL;
                    break;

                case 11:
                    dbField = DBquery.hOME_PHONE;
                    break;

                case 12:
                    dbField = DBquery.creator_name;
                    break;
            }
        } else if (module.equals(CMModules.module_Deals)) {
            switch (fieldName) {
                case "Deal Name":
                    x = 0;
                    break;

                case "Associated with":
                    x = 1;
                    break;

                case "Closing":
                    x = 2;
                    break;

                case "Deal Value":
                    x = 3;
                    break;

                case "Status":
                    x = 4;
                    break;

                case "Owner":
                    x = 5;
                    break;
            }

            switch (x) {
                case 0:
                    dbField = DBquery.dEAL_NAME;
                    break;

                case 1:
                    dbField = DBquery.dEAL_ASSOWITH;
                    break;

                // Closing and Due are the date fields, whose values setDate writes in the
                // dd-MM-yyyy pattern.
                case 2:
                    dbField = DBquery.cLOSING_DATE;
                    break;

                case 3:
                    dbField = DBquery.dEAL_EXPECTED_REVENUE;
                    break;

                // Deal Status maps to the stage column; the values that showDealStatusDialog
                // offers are Hot, Warm, Cold, Won and Lost.
                case 4:
                    dbField = DBquery.dEAL_STAGE;
                    break;

                case 5:
                    dbField = DBquery.dEAL_OWNER;
                    break;
            }
        } else if (module.equals(CMModules.module_Tasks)) {
            switch (fieldName) {
                case "Name":
                    x = 0;
                    break;

                case "Associated with":
                    x = 1;
                    break;

                case "Due":
                    x = 2;
                    break;

                case "Status":
                    x = 3;
                    break;

                case "Priority":
                    x = 4;
                    break;

                case "Owner":
                    x = 5;
                    break;
            }

            switch (x) {
                case 0:
                    dbField = DBquery.tASK_NAME;
                    break;

                case 1:
                    dbField = DBquery.tASK_ASSOWITH;
                    break;

                case 2:
                    dbField = DBquery.tASK_DUE_DATE;
                    break;

                case 3:
                    dbField = DBquery.tASK_STATUS;
                    break;

                case 4:
                    dbField = DBquery.tASK_PRIORITY;
                    break;

                case 5:
                    dbField = DBquery.tASK_OWNER;
                    break;
            }
        }

        return dbField;
    }

    /**
     * Returns the first label that equals the trimmed input ignoring case, spelled as in the list.
     * Input that matches no label comes back unchanged and untrimmed. One list serves all modules,
     * so a label belonging to one module is still canonicalised under another and then misses in
     * that module's switch.
     */
    private String canonicalFieldName(String fieldName) {
        String[] labels = {"Name", "Website", "Phone", "Fax", "Mailing street", "Mailing city", "Mailing state",
                "Mailing country", "Mailing zip", "Shipping street", "Shipping city", "Shipping state",
                "Shipping country", "Shipping zip", "Owner", "Title", "Company", "Mobile", "Work", "Email", "Home",
                "Deal Name", "Associated with", "Closing", "Deal Value", "Status", "Due", "Priority"};
        for (String label : labels) {
            if (label.equalsIgnoreCase(fieldName.trim())) {
                return label;
            }
        }
        return fieldName;
    }

    /**
     * Checks the name against the module's built-in labels plus, for Companies and Contacts, the
     * custom field names. On a match it disables the layout's error and returns true. A blank
     * name, a miss or an unknown module returns false and leaves the error for the caller to set.
     */
    private boolean checkFieldName(String fieldname, String value, TextInputLayout textInputLayout) {
        if (fieldname.toString().trim().length() != 0) {
            ArrayList<String> list = new ArrayList<>();
            if (value.equals(CMModules.module_Companies)) {
                list.clear();
                list.add("Name");
                list.add("Website");
                list.add("Phone");
                list.add("Fax");
                list.add("Mailing street");
                list.add("Mailing city");
                list.add("Mailing state");
                list.add("Mailing country");
                list.add("Mailing zip");
                list.add("Shipping street");
                list.add("Shipping city");
                list.add("Shipping state");
                list.add("Shipping country");
                list.add("Shipping zip");
                list.add("Owner");

                MLog.v("justChecking", "... :: " + list.size());

                for (int i = 0; i < companyDetails.size(); i++) {
                    list.add(companyDetails.get(i).get("customfieldname"));
                }

                MLog.v("justChecking", "... :: " + list.size());

            } else if (value.equals(CMModules.module_Contacts)) {
                list.clear();
                list.add("Name");
                list.add("Title");
                list.add("Company");
                list.add("Mobile");
                list.add("Mailing street");
                list.add("Mailing city");
                list.add("Mailing state");
                list.add("Mailing country");
                list.add("Mailing zip");
                list.add("Work");
                list.add("Email");
                list.add("Home");
                list.add("Owner");

                MLog.v("justChecking", "... :: " + list.size());

                for (int i = 0; i < contactDetails.size(); i++) {
                    list.add(contactDetails.get(i).get("customfieldname"));
                }

                MLog.v("justChecking", "... :: " + list.size());

            } else if (value.equals(CMModules.module_Deals)) {
                list.clear();
                list.add("Deal Name");
                list.add("Associated with");
                list.add("Closing");
                list.add("Deal Value");
                list.add("Status");
                list.add("Owner");

            } else if (value.equals(CMModules.module_Tasks)) {
                list.clear();
                list.add("Name");
                list.add("Associated with");
                list.add("Due");
                list.add("Status");
                list.add("Status");
                // Tasks uses the string resource for the priority label, the same text the
                // editor's priority branch compares against.
                list.add(activity.getString(R.string.entity_priority));
                list.add("Owner");
            }

            // Labels are lowercased and trimmed, then compared ignoring case, so a typed "MOBILE"
            // matches Mobile. Callers pass a trimmed name.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).toLowerCase().trim().equalsIgnoreCase(fieldname)) {
                    textInputLayout.setErrorEnabled(false);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a date picker that opens on today's date and stores it in fromDatePickerDialog
     * without showing it. A chosen date is written into the field as two-digit day, two-digit
     * month and four-digit year, joined by hyphens. DatePicker and Calendar both count months from
     * zero, so the month passes through unchanged.
     */
    private void setDate(final EditText edittext) {
        Calendar newCalendar = Calendar.getInstance();
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        fromDatePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Calendar.set leaves the current time of day in place, and the date-only pattern
                // drops it.
                newDate.set(year, monthOfYear, dayOfMonth);
                edittext.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Offers the five deal stages in a list built by DealStageAdapter, starting from the field's
     * current text. On OK, the index reported by getStage picks the label written back; any index
     * outside 0 to 4 leaves the field unchanged. Cancel only dismisses.
     */
    private void showDealStatusDialog(final EditText stageSpinner) {
        String[] items = new String[]{"Hot", "Warm", "Cold", "Won", "Lost"};

        LayoutInflater inflater = activity.getLayoutInflater();
        View convertView = (View) inflater.inflate(R.layout.fragment, null);
        RecyclerView mRecyclerView = (RecyclerView) convertView.findViewById(R.id.fragment_list_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setHasFixedSize(true);
        final DealStageAdapter mAdapter = new DealStageAdapter(activity, stageSpinner.getText().toString().trim().toString(), items);
        mRecyclerView.setAdapter(mAdapter);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setView(convertView);
        alertDialog.setTitle("Status");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (mAdapter.getStage()) {
                    case 0:
                        stageSpinner.setText("Hot");
                        break;

                    case 1:
                        stageSpinner.setText("Warm");
                        break;

                    case 2:
                        stageSpinner.setText("Cold");
                        break;

                    case 3:
                        stageSpinner.setText("Won");
                        break;

                    case 4:
                        stageSpinner.setText("Lost");
                        break;
                }
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();

        dialog.show();
    }

    /**
     * Shows the four task statuses as single choices and preselects the one matching the field,
     * falling back to the first. On OK the checked position picks the label written back into the
     * field.
     */
    private void showTasksStatusDialog(final EditText statusSpinner) {
        String[] items = new String[]{activity.getString(R.string.status_inprogress),
                activity.getString(R.string.status_onhold),
                activity.getString(R.string.status_notstarted),
                activity.getString(R.string.status_completed)};

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("Status");

        // The field text is trimmed before it is compared with each resource string, so
        // surrounding spaces do not block the preselection.
        if (statusSpinner.getText().toString().trim().equals(activity.getString(R.string.status_inprogress))) {
            alertDialog.setSingleChoiceItems(items, 0, null);
        } else if (statusSpinner.getText().toString().trim().equals(activity.getString(R.string.status_onhold))) {
            alertDialog.setSingleChoiceItems(items, 1, null);
        } else if (statusSpinner.getText().toString().trim().equals(activity.getString(R.string.status_notstarted))) {
            alertDialog.setSingleChoiceItems(items, 2, null);
        } else if (statusSpinner.getText().toString().trim().equals(activity.getString(R.string.status_completed))) {
            alertDialog.setSingleChoiceItems(items, 3, null);
        } else {
            alertDialog.setSingleChoiceItems(items, 0, null);
        }

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // getCheckedItemPosition returns -1 when nothing is checked, which matches no case
                // and leaves the field as it was.
                int mtaskStatus = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                switch (mtaskStatus) {
                    case 0:
                        statusSpinner.setText(activity.getString(R.string.status_inprogress));
                        break;

                    case 1:
                        statusSpinner.setText(activity.getString(R.string.status_onhold));
                        break;

                    case 2:
                        statusSpinner.setText(activity.getString(R.string.status_notstarted));
                        break;

                    case 3:
                        statusSpinner.setText(activity.getString(R.string.status_completed));
                        break;
                }
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();

    }

    /**
     * Lists the full names of the users returned by getValidOrgUsers and writes the chosen one
     * into the field. With no users the array is empty, and the range check makes OK change
     * nothing.
     */
    private void showOrgUsersDialog(final EditText ownerEdittext) {
        ArrayList<HashMap<String, String>> orgusers = DBManager.getInstance(activity).getValidOrgUsers();
        final String[] orgUserNames = new String[orgusers.size()];
        for (int i = 0; i < orgusers.size(); i++) {
            orgUserNames[i] = orgusers.get(i).get(JSONKeys.fullname);
        }

        int defaultVal = 0;

        // The loop does not break. If several names match the field's text ignoring case, the last
        // one is preselected; if none match, the first is.
        for (int i = 0; i < orgUserNames.length; i++) {
            if (ownerEdittext.toString().equalsIgnoreCase((orgUserNames[i])) ||
                    (ownerEdittext.getText().toString().equalsIgnoreCase((orgUserNames[i])))) {
                defaultVal = i;
            }
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("Owner");
        alertDialog.setSingleChoiceItems(orgUserNames, defaultVal, null);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int orgUserPos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                if (orgUserPos >= 0 && orgUserPos < orgUserNames.length) {
                    ownerEdittext.setText(orgUserNames[orgUserPos]);
                }
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Same pattern as the task status dialog with two choices, low and high. Text matching neither
     * preselects low.
     */
    private void showPriorityDialog(final EditText prioritySpinner) {
        String[] items = new String[]{activity.getString(R.string.priority_low), activity.getString(R.string.priority_high)};

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(activity.getString(R.string.entity_priority));

        if (prioritySpinner.getText().toString().trim().equals(activity.getString(R.string.priority_low))) {
            alertDialog.setSingleChoiceItems(items, 0, null);
        } else if (prioritySpinner.getText().toString().trim().equals(activity.getString(R.string.priority_high))) {
            alertDialog.setSingleChoiceItems(items, 1, null);
        } else {
            alertDialog.setSingleChoiceItems(items, 0, null);
        }

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int taskPriority = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                switch (taskPriority) {
                    case 0:
                        prioritySpinner.setText(activity.getString(R.string.priority_low));
                        break;

                    case 1:
                        prioritySpinner.setText(activity.getString(R.string.priority_high));
                        break;
                }
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();

    }

    /**
     * Focuses the given field first so that the activity's current focus is this field, then hides
     * the soft keyboard for that focused view's window. If the activity reports no focused view,
     * nothing happens.
     */
    private void hideKeyboard(EditText text) {
        text.requestFocus();
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Swaps views in place inside their current parent. The expand and collapse listeners use it
     * to exchange a row's summary and editor.
     */
    public class ViewGroupUtils {
        public ViewGroup getParent(View view) {
            return (ViewGroup) view.getParent();
        }

        public void removeView(View view) {
            ViewGroup parent = getParent(view);
            if (parent != null) {
                parent.removeView(view);
            }
        }

        /**
         * The index is taken before removal so newView lands where currentView was; a view at
         * index 2 is replaced at index 2. newView is detached first because a view that already
         * has a parent cannot be added to another. Nothing happens if currentView has no parent.
         */
        public void replaceView(View currentView, View newView) {
            ViewGroup parent = getParent(currentView);
            if (parent == null) {
                return;
            }
            final int index = parent.indexOfChild(currentView);
            removeView(currentView);
            removeView(newView);
            parent.addView(newView, index);
        }
    }

    /**
     * Opens a row's editor in place of its summary. It holds the row's tag, its editor view and
     * the summary's criteria and field name texts, which are used to restore the editor's criteria
     * selection.
     */
    private class onClickListenerExpand implements View.OnClickListener {

        View expanded;
        private int tag = 0;
        TextView childCount, criteria, fieldname;

        public onClickListenerExpand(int tag, View expanded, TextView childCount, TextView criteria, TextView fieldname) {
            this.tag = tag;
            this.expanded = expanded;
            this.childCount = childCount;
            this.criteria = criteria;
            this.fieldname = fieldname;
        }

        @Override
        public void onClick(View view) {
            MLog.v("DBugs", "clicked!!!");
            // Rows are found by tag rather than position because deletes and swaps shift the
            // indexes.
            for (int i = 0; i < layout.getChildCount(); i++) {
                View layoutChild = layout.getChildAt(i);
                if (tag == Integer.parseInt(layoutChild.getTag().toString())) {
                    // The editor gets a fresh tag from the advanced count, so the close and delete
                    // listeners built below from that tag find the editor, not the summary it
                    // replaces.
                    count++;
                    Typeface tfr = FontsUtil.getTypeface_firasans_regular(activity);
                    // The summary is hidden here and made visible again by the collapse listener
                    // once it is swapped back.
                    layoutChild.setVisibility(View.GONE);

                    ViewGroupUtils viewGroupUtils = new ViewGroupUtils();
                    viewGroupUtils.replaceView(layoutChild, expanded);

                    expanded.setTag(count);
                    LinearLayout expanded_child = (LinearLayout) expanded.findViewById(R.id.newcondition_expansion_layout);
                    expanded_child.setVisibility(View.VISIBLE);

                    final Spinner adv_search_criteria_spinner = (Spinner) expanded.findViewById(R.id.adv_search_criteria_spinner);
                    final AutoCompleteTextView adv_search_fieldname_spinner = (AutoCompleteTextView) expanded.findViewById(R.id.adv_search_fieldname_spinner);
                    final TextInputLayout field_layout = (TextInputLayout) expanded.findViewById(R.id.advsearch_fieldname),
                            value_layout = (TextInputLayout) expanded.findViewById(R.id.advsearch_value);

                    add_new_condition.setVisibility(View.GONE);

                    final EditText adv_search_value_filled = (EditText) expanded.findViewById(R.id.adv_search_value_filled);
                    ArrayAdapter adapter;

                    // These label lists must match checkFieldName and returnFieldName. For
                    // Contacts the order differs from checkFieldName, but the sort below makes the
                    // order irrelevant.
                    if (moduleName.equals(CMModules.module_Companies)) {
                        moduleName = CMModules.module_Companies;
                        list.clear();
                        list.add("Name");
                        list.add("Website");
                        list.add("Phone");
                        list.add("Fax");
                        list.add("Mailing street");
                        list.add("Mailing city");
                        list.add("Mailing state");
                        list.add("Mailing country");
                        list.add("Mailing zip");
                        list.add("Shipping street");
                        list.add("Shipping city");
                        list.add("Shipping state");
                        list.add("Shipping country");
                        list.add("Shipping zip");
                        list.add("Owner");


                        MLog.v("justChecking", "... :: " + list.size());

                        for (int loop = 0; loop < companyDetails.size(); loop++) {
                            list.add(companyDetails.get(loop).get("customfieldname"));
                        }
                        MLog.v("justChecking", "... :: " + list.size());

                    } else if (moduleName.equals(CMModules.module_Contacts)) {
                        moduleName = CMModules.module_Contacts;
                        list.clear();
                        list.add("Name");
                        list.add("Title");
                        list.add("Company");
                        list.add("Mobile");
                        list.add("Work");
                        list.add("Email");
                        list.add("Home");
                        list.add("Mailing street");
                        list.add("Mailing city");
                        list.add("Mailing state");
                        list.add("Mailing country");
                        list.add("Mailing zip");
                        list.add("Owner");

                        MLog.v("justChecking", "... :: " + list.size());

                        for (int loop = 0; loop < contactDetails.size(); loop++) {
                            list.add(contactDetails.get(loop).get("customfieldname"));
                        }

                        MLog.v("justChecking", "... :: " + list.size());

                    } else if (moduleName.equals(CMModules.module_Deals)) {
                        moduleName = CMModules.module_Deals;
                        list.clear();
                        list.add("Deal Name");
                        list.add("Associated with");
                        list.add("Closing");
                        list.add("Deal Value");
                        list.add("Status");
                        list.add("Owner");

                    } else if (moduleName.equals(CMModules.module_Tasks)) {
                        moduleName = CMModules.module_Tasks;
                        list.clear();
                        list.add("Name");
                        list.add("Associated with");
                        list.add("Due");
                        list.add("Status");
                        list.add(activity.getString(R.string.entity_priority));
                        list.add("Owner");

                    }

                    // Sorting ignoring case gives the suggestions a fixed alphabetical order,
                    // whatever the module list order or the custom field names.
                    Collections.sort(list, new Comparator<String>() {

                        @Override
                        public int compare(String s1, String s2) {
                            return s1.compareToIgnoreCase(s2);
                        }
                    });

                    adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, list);
                    // A threshold of 1 shows suggestions after the first typed character.
                    adv_search_fieldname_spinner.setThreshold(1);
                    adv_search_fieldname_spinner.setAdapter(adapter);
                    adv_search_fieldname_spinner.setTypeface(tfr);

                    // Picking a suggestion sets up the value field and the criteria spinner for
                    // that field's type. Each setAdapter call replaces the spinner's items with
                    // the list for that type.
                    adv_search_fieldname_spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A picked suggestion is always a known name, so the field error is
                            // switched off at once.
                            field_layout.setErrorEnabled(false);
                            // The old value is cleared because it may belong to another field
                            // type, such as a date left behind when a name field is chosen.
                            adv_search_value_filled.getText().clear();
                            // A listener left by the field chosen before (date picker or dialog) is
                            // dropped; the branches below set the one the new field needs.
                            adv_search_value_filled.setOnClickListener(null);
                            adv_search_value_filled.setOnTouchListener(null);

                            // Date fields take their value only from the picker. The cursor is
                            // hidden and touch focus is off, so the keyboard does not open for
                            // typing.
                            if (adv_search_fieldname_spinner.getText().toString().equals("Due") ||
                                    adv_search_fieldname_spinner.getText().toString().equals("Closing")) {

                                adv_search_criteria_spinner.setAdapter(criteriaDateAdapter);
                                adv_search_value_filled.setCursorVisible(false);
                                adv_search_value_filled.setFocusableInTouchMode(false);
                                // setDate replaces fromDatePickerDialog, so the picker is captured
                                // right after the call, before any other row builds its own.
                                setDate(adv_search_value_filled);
                                final DatePickerDialog datePicker = fromDatePickerDialog;
                                adv_search_value_filled.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        datePicker.show();
                                        hideKeyboard(adv_search_value_filled);
                                        // Returning false lets the field's normal touch handling
                                        // continue after the picker opens.
                                        return false;
                                    }
                                });
                            } else if (adv_search_fieldname_spinner.getText().toString().equals("Owner")) {

                                // Owner values come only from the user dialog, opened on click
                                // because the field no longer takes touch focus.
                                adv_search_criteria_spinner.setAdapter(criteriaIsAdapter);
                                adv_search_value_filled.setCursorVisible(false);
                                adv_search_value_filled.setFocusableInTouchMode(false);
                                adv_search_value_filled.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showOrgUsersDialog(adv_search_value_filled);
                                        hideKeyboard(adv_search_value_filled);
                                    }
                                });

                            } else if (adv_search_fieldname_spinner.getText().toString().equals("Associated with")) {
                                // Associated with only narrows the criteria to is and isn't; the
                                // value field's input settings are not changed in this branch.
                                adv_search_criteria_spinner.setAdapter(criteriaIsAdapter);
                            } else if (adv_search_fieldname_spinner.getText().toString().equals("Status")) {
                                adv_search_criteria_spinner.setAdapter(criteriaIsAdapter);
                                adv_search_value_filled.setFocusableInTouchMode(false);
                                adv_search_value_filled.setCursorVisible(false);
                                adv_search_value_filled.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Status belongs to both Deals and Tasks, so the dialog is
                                        // chosen by module; for any other module the click only
                                        // hides the keyboard.
                                        if (moduleName.equals(CMModules.module_Deals)) {
                                            showDealStatusDialog(adv_search_value_filled);
                                        } else if (moduleName.equals(CMModules.module_Tasks)) {
                                            showTasksStatusDialog(adv_search_value_filled);
                                        }

                                        hideKeyboard(adv_search_value_filled);
                                    }
                                });
                            } else if (adv_search_fieldname_spinner.getText().toString().equals(activity.getString(R.string.entity_priority))) {
                                adv_search_criteria_spinner.setAdapter(criteriaIsAdapter);
                                adv_search_value_filled.setCursorVisible(false);
                                adv_search_value_filled.setFocusableInTouchMode(false);
                                adv_search_value_filled.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showPriorityDialog(adv_search_value_filled);
                                        hideKeyboard(adv_search_value_filled);
                                    }
                                });
                            } else if (adv_search_fieldname_spinner.getText().toString().equals("Deal Value")) {
                                // Deal Value takes numbers only and is compared with lesser than,
                                // greater than or is.
                                adv_search_value_filled.setInputType(InputType.TYPE_CLASS_NUMBER);
                                adv_search_value_filled.setCursorVisible(true);
                                adv_search_value_filled.setFocusableInTouchMode(true);
                                adv_search_criteria_spinner.setAdapter(criteriaValueAdapter);
                            } else {
                                adv_search_value_filled.setInputType(InputType.TYPE_CLASS_TEXT);
                                adv_search_value_filled.setCursorVisible(true);
                                adv_search_value_filled.setFocusableInTouchMode(true);
                                adv_search_criteria_spinner.setAdapter(criteriaAdapter);
                            }
                            list.remove(parent.getItemAtPosition(position));
                        }
                    });

                    MLog.v("Dbugs", "000003");

                    // When the finger lifts over the criteria spinner, a non-blank field name that
                    // checkFieldName rejects gets the invalid_data error. Returning false still
                    // lets the spinner open.
                    adv_search_criteria_spinner.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (!checkFieldName(adv_search_fieldname_spinner.getText().toString().trim(), moduleName, field_layout)) {
                                    if (adv_search_fieldname_spinner.getText().toString().trim().length() != 0) {
                                        field_layout.setError(activity.getResources().getString(R.string.invalid_data));
                                    }
                                }
                            }
                            return false;
                        }

                    });

                    // Runs both when focus is gained and when it is lost. For a typed name that
                    // checkFieldName accepts, it repeats the setup done for a picked suggestion,
                    // but keeps the value text and removes no label from the suggestions. A
                    // non-blank unknown name gets the invalid_data error. The collapse listener
                    // also calls it directly to install a criteria adapter.
                    adv_search_fieldname_spinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (checkFieldName(adv_search_fieldname_spinner.getText().toString().trim(), moduleName, field_layout)) {
                                field_layout.setErrorEnabled(false);
                                adv_search_value_filled.setOnClickListener(null);
                                adv_search_value_filled.setOnTouchListener(null);

                                // These branches mirror the ones in the suggestion click listener,
                                // so a change to one field type's setup has to be made in both
                                // places.
                                if (adv_search_fieldname_spinner.getText().toString().equals("Due") ||
                                        adv_search_fieldname_spinner.getText().toString().equals("Closing")) {

                                    adv_search_criteria_spinner.setAdapter(criteriaDateAdapter);
                                    adv_search_value_filled.setCursorVisible(false);
                                    adv_search_value_filled.setFocusableInTouchMode(false);
                                    setDate(adv_search_value_filled);
                                    final DatePickerDialog datePicker = fromDatePickerDialog;
                                    adv_search_value_filled.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            datePicker.show();
                                            hideKeyboard(adv_search_value_filled);
                                            return false;
                                        }
                                    });
                                } else if (adv_search_fieldname_spinner.getText().toString().equals("Owner")) {

                                    adv_search_criteria_spinner.setAdapter(criteriaIsAdapter);
                                    adv_search_value_filled.setCursorVisible(false);
                                    adv_search_value_filled.setFocusableInTouchMode(false);
                                    adv_search_value_filled.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            showOrgUsersDialog(adv_search_value_filled);
                                            hideKeyboard(adv_search_value_filled);
                                        }
                                    });

                                } else if (adv_search_fieldname_spinner.getText().toString().equals("Associated with")) {
                                    adv_search_criteria_spinner.setAdapter(criteriaIsAdapter);
                                } else if (adv_search_fieldname_spinner.getText().toString().equals("Status")) {
                                    adv_search_criteria_spinner.setAdapter(criteriaIsAdapter);
                                    adv_search_value_filled.setFocusableInTouchMode(false);
                                    adv_search_value_filled.setCursorVisible(false);
                                    adv_search_value_filled.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (moduleName.equals(CMModules.module_Deals)) {
                                                showDealStatusDialog(adv_search_value_filled);
                                            } else if (moduleName.equals(CMModules.module_Tasks)) {
                                                showTasksStatusDialog(adv_search_value_filled);
                                            }

                                            hideKeyboard(adv_search_value_filled);
                                        }
                                    });
                                } else if (adv_search_fieldname_spinner.getText().toString().equals(activity.getString(R.string.entity_priority))) {
                                    adv_search_criteria_spinner.setAdapter(criteriaIsAdapter);
                                    adv_search_value_filled.setCursorVisible(false);
                                    adv_search_value_filled.setFocusableInTouchMode(false);
                                    adv_search_value_filled.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            showPriorityDialog(adv_search_value_filled);
                                            hideKeyboard(adv_search_value_filled);
                                        }
                                    });
                                } else if (adv_search_fieldname_spinner.getText().toString().equals("Deal Value")) {
                                    adv_search_value_filled.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    adv_search_criteria_spinner.setAdapter(criteriaValueAdapter);
                                    adv_search_value_filled.setCursorVisible(true);
                                    adv_search_value_filled.setFocusableInTouchMode(true);
                                } else {
                                    adv_search_criteria_spinner.setAdapter(criteriaAdapter);
                                    adv_search_value_filled.setCursorVisible(true);
                                    adv_search_value_filled.setFocusableInTouchMode(true);
                                    adv_search_value_filled.setInputType(InputType.TYPE_CLASS_TEXT);
                                }

                            } else {
                                // A blank name gets no error here; the collapse listener reports
                                // it as empty instead.
                                if (adv_search_fieldname_spinner.getText().toString().trim().length() != 0) {
                                    field_layout.setError(activity.getResources().getString(R.string.invalid_data));
                                }
                            }

                        }
                    });

                    adv_search_criteria_spinner.getBackground().setColorFilter(activity.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);

                    // When the reused editor already holds a value, any value error left from
                    // before is cleared.
                    if (adv_search_value_filled.getText().toString() != null && adv_search_value_filled.getText().toString().trim().length() != 0) {
                        value_layout.setErrorEnabled(false);
                    }

                    // Restores the criterion shown in the summary. The editor object is reused for
                    // the row, so its spinner still has the adapter set when the field was chosen.
                    // The criterion's position in the matching list is selected; for example,
                    // greater than under Deal Value is index 1 in criteriaValueStrings.
                    if (fieldname.getText().toString() != null && fieldname.getText().toString().trim().length() != 0) {
                        field_layout.setErrorEnabled(false);

                        if (fieldname.getText().toString().equals("Due") || fieldname.getText().toString().equals("Closing")) {
                            if (criteria.getText().toString() != null && criteria.getText().toString().trim().length() != 0) {
                                adv_search_criteria_spinner.setSelection(criteriaDateStrings.indexOf(criteria.getText().toString()));
                            }
                        } else if (fieldname.getText().toString().equals("Owner") || fieldname.getText().toString().equals("Status") ||
                                fieldname.getText().toString().equals(activity.getString(R.string.entity_priority)) ||
                                fieldname.getText().toString().equals("Associated with")) {
                            if (criteria.getText().toString() != null && criteria.getText().toString().trim().length() != 0) {
                                adv_search_criteria_spinner.setSelection(criteriaStringsIs.indexOf(criteria.getText().toString()));
                            }

                        } else if (fieldname.getText().toString().equals("Deal Value")) {
                            if (criteria.getText().toString() != null && criteria.getText().toString().trim().length() != 0) {
                                adv_search_criteria_spinner.setSelection(criteriaValueStrings.indexOf(criteria.getText().toString()));
                            }
                        } else {
                            if (criteria.getText().toString() != null && criteria.getText().toString().trim().length() != 0) {
                                adv_search_criteria_spinner.setSelection(criteriaStrings.indexOf(criteria.getText().toString()));
                            }
                        }
                    }

                    ImageView close_expansion = (ImageView) expanded.findViewById(R.id.close_expansion_advsearch);

                    // Each hint is set as spannable text carrying a regular typeface span over the
                    // whole string.
                    SpannableString valueFont = new SpannableString("Value");
                    valueFont.setSpan(tfr, 0, valueFont.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    adv_search_value_filled.setHint(valueFont);

                    SpannableString fieldNameFont = new SpannableString("Field Name");
                    fieldNameFont.setSpan(tfr, 0, fieldNameFont.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    adv_search_value_filled.setTypeface(tfr);
                    adv_search_fieldname_spinner.setHint(fieldNameFont);

                    // The collapse listener is rebuilt on every expand so that it carries the
                    // editor's new tag and the summary view to swap back.
                    close_expansion.setOnClickListener(new onClickListenerCollapse(Integer.parseInt(expanded.getTag().toString()), layoutChild, childCount));

                    ImageView delete_condition = (ImageView) expanded.findViewById(R.id.delete_condition);
                    delete_condition.setVisibility(View.VISIBLE);
                    // Delete on the editor uses the editor's tag, because the summary is no longer
                    // in the layout while the editor is open.
                    delete_condition.setOnClickListener(new onClickListenerDelete(Integer.parseInt(expanded.getTag().toString())));
                }
            }
        }

    }


    /**
     * Validates an open editor. If it is complete, the summary row is swapped back and the field
     * name, criterion and value are copied into it. Otherwise the missing or invalid parts are
     * marked on the editor's input layouts.
     */
    private class onClickListenerCollapse implements View.OnClickListener {

        private int tag = 0;
        View collapsed;
        TextView childCount;

        public onClickListenerCollapse(int tag, View collapsed, TextView childCount) {
            this.tag = tag;
            this.collapsed = collapsed;
            this.childCount = childCount;
        }

        /**
         * These fields are filled again on each click from the editor found by tag.
         */
        Spinner adv_search_criteria_spinner;
        AutoCompleteTextView adv_search_fieldname_spinner;
        EditText adv_search_value_filled;


        @Override
        public void onClick(View view) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View layoutChild = layout.getChildAt(i);
                if (tag == Integer.parseInt(layoutChild.getTag().toString())) {
                    Typeface typeface_firasans_regular = FontsUtil.getTypeface_firasans_regular(activity);
                    Typeface typeface_firasans_medium = FontsUtil.getTypeface_FiraSans_Medium(activity);

                    adv_search_criteria_spinner = (Spinner) layoutChild.findViewById(R.id.adv_search_criteria_spinner);
                    adv_search_fieldname_spinner = (AutoCompleteTextView) layoutChild.findViewById(R.id.adv_search_fieldname_spinner);
                    adv_search_value_filled = (EditText) layoutChild.findViewById(R.id.adv_search_value_filled);

                    final TextInputLayout advsearch_fieldname = (TextInputLayout) layoutChild.findViewById(R.id.advsearch_fieldname);
                    final TextInputLayout advsearch_value = (TextInputLayout) layoutChild.findViewById(R.id.advsearch_value);

                    try {
                        // Collapsing needs a non-blank field name, a non-blank value and a name
                        // that checkFieldName accepts; a missing criterion is filled in below.
                        if (adv_search_fieldname_spinner.getText().toString().trim().length() != 0 && adv_search_value_filled.getText().toString().trim().length() != 0) {
                            if (checkFieldName(adv_search_fieldname_spinner.getText().toString().trim(), moduleName, advsearch_fieldname)) {
                                advsearch_fieldname.setErrorEnabled(false);
                                advsearch_value.setErrorEnabled(false);

                                ViewGroupUtils viewGroupUtils = new ViewGroupUtils();
                                // The editor leaves the layout and the summary takes its index, so
                                // later tag searches find the summary again.
                                viewGroupUtils.replaceView(layoutChild, collapsed);
                                collapsed.setVisibility(View.VISIBLE);

                                TextView fieldname_container = (TextView) collapsed.findViewById(R.id.adv_search_fieldname);
                                TextView criteria_container = (TextView) collapsed.findViewById(R.id.adv_search_criteria);
                                TextView value_container = (TextView) collapsed.findViewById(R.id.adv_search_value);

                                fieldname_container.setTypeface(typeface_firasans_regular);
                                criteria_container.setTypeface(typeface_firasans_regular);
                                value_container.setTypeface(typeface_firasans_regular);

                                fieldname_container.setVisibility(View.VISIBLE);
                                fieldname_container.setText(adv_search_fieldname_spinner.getText());

                                // No selected criterion means the spinner has no items yet, for
                                // example when the name was typed and focus never changed. Calling
                                // the focus listener installs an adapter, whose first entry
                                // becomes the criterion; for Website that is contains.
                                if (adv_search_criteria_spinner.getSelectedItem() == null) {
                                    adv_search_fieldname_spinner.getOnFocusChangeListener().onFocusChange(adv_search_fieldname_spinner, false);
                                }
                                criteria_container.setText(adv_search_criteria_spinner.getSelectedItem().toString());
                                value_container.setText(adv_search_value_filled.getText());
                                add_new_condition.setTypeface(typeface_firasans_medium);
                                add_new_condition.setVisibility(View.VISIBLE);

                                // Replaces the add button's listener. Order matters:
                                // createAdvancedSearchView tags the new row with the count before
                                // it is advanced, and writes 1 into childCount before the real
                                // total is written here.
                                add_new_condition.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        add_new_condition.setVisibility(View.GONE);
                                        createAdvancedSearchView();
                                        count++;
                                        noConditions++;
                                        childCount.setText(String.valueOf(noConditions));
                                    }

                                });
                            } else {
                                advsearch_fieldname.setError(activity.getResources().getString(R.string.invalid_data));
                            }
                        } else {
                            // These watchers update the error messages as the user types. A new
                            // pair is attached on each collapse attempt that reaches this branch.
                            adv_search_fieldname_spinner.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    validateEditText(adv_search_fieldname_spinner.getText(), advsearch_fieldname, "fieldname");
                                }
                            });

                            adv_search_value_filled.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    validateEditText(adv_search_value_filled.getText(), advsearch_value, "value");
                                }
                            });

                            // Only the blank parts get errors: both when both are blank, otherwise
                            // whichever one is. A non-blank but unknown name with a value is
                            // handled by the invalid_data branch above instead.
                            if (adv_search_fieldname_spinner.getText().toString().trim().length() == 0 && adv_search_value_filled.getText().toString().length() == 0 && adv_search_value_filled.getText().toString().trim().length() == 0) {
                                validateEditText(adv_search_fieldname_spinner.getText(), advsearch_fieldname, "fieldname");
                                validateEditText(adv_search_value_filled.getText(), advsearch_value, "value");
                            } else if (adv_search_fieldname_spinner.getText().toString().trim().length() == 0) {
                                validateEditText(adv_search_fieldname_spinner.getText(), advsearch_fieldname, "fieldname");
                            } else if (adv_search_value_filled.getText().toString().trim().length() == 0) {
                                validateEditText(adv_search_value_filled.getText(), advsearch_value, "value");
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading or swapping the views is printed, and the
                        // click does nothing more.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Removes the layout child whose tag matches, shows the add button and lowers the counter,
     * which stops at zero. The break ends the search right after the removal, since the later
     * indexes have shifted.
     */
    private class onClickListenerDelete implements View.OnClickListener {

        private int tag = 0;

        public onClickListenerDelete(int tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View view) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View layoutChild = layout.getChildAt(i);
                if (tag == Integer.parseInt(layoutChild.getTag().toString())) {
                    layout.removeView(layoutChild);
                    add_new_condition.setVisibility(View.VISIBLE);
                    noConditions--;
                    if(noConditions<0){
                        noConditions = 0;
                    }
                    childCount.setText(String.valueOf(noConditions));
                    break;
                }
            }
        }
    }
}
