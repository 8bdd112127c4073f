/*
 * The screen calls createViews once its static customfields layout exists. For each field in the
 * list, it adds a label and an input to that layout and records the input in the static views
 * list. storedValue supplies each input's starting text. Pick list, multi select and date inputs
 * open a dialog on click and write the choice back into the input's text, so the text is the value
 * later read from views. The module string chooses which layout, date pattern and database lookups
 * are used.
 */
package com.zoho.cm.CMViews;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.cm.CMCompanies.EditCompanyActivity;
import com.zoho.cm.CMContacts.ContactsEditActivity;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Builds one labelled input per custom field of a module into the edit screen's customfields
 * layout. Each input is tagged with its field id and appended to views in the order of the
 * field list, which is how CustomfieldContactsInsert and CustomfieldInsertCompanies read them
 * back. Pick lists and multi selects show picklist values (a multi select joined by ","), dates
 * are written in the module's date pattern, and every other type is typed text.
 */
public class CustomFieldsViews {

    /**
     * Static, so it is shared by every instance and screen; each createViews clears it, so it
     * holds only the inputs of the most recently built screen.
     */
    public static ArrayList<View> views = new ArrayList<>();

    ArrayList<HashMap<String, String>> customfieldsData;
    Activity activity;
    String module;
    /**
     * Raw list of maps keyed by customfieldid and customfieldvalue; null means the record has no
     * saved values.
     */
    ArrayList customfieldValues;

    public CustomFieldsViews(ArrayList<HashMap<String, String>> customfieldsData, Activity activity, String module, ArrayList customfieldValues) {
        this.customfieldsData = customfieldsData;
        this.activity = activity;
        this.module = module;
        this.customfieldValues = customfieldValues;
    }

    /**
     * Any module other than Contacts is treated as Companies for layout, date pattern and database
     * lookups.
     */
    private boolean isContacts() {
        return CMModules.module_Contacts.equals(module);
    }

    public void createViews() {
        // Only the list is emptied here, so a rebuild does not keep inputs from an earlier call in
        // views.
        views.clear();
        LinearLayout container = isContacts() ? ContactsEditActivity.customfields : EditCompanyActivity.customfields;
        for (HashMap<String, String> field : customfieldsData) {
            String id = field.get(DBquery.customfieldid);
            // A field with no type gets "", which falls through to the plain text branch.
            String type = field.get(DBquery.type) == null ? "" : field.get(DBquery.type);
            TextView label = new TextView(activity);
            label.setText(field.get(DBquery.customfieldname));
            container.addView(label);

            String value = storedValue(id);
            TextView input;
            // Multi select is matched by a constant and single pick lists by the literal "Pick
            // List"; both get a tappable TextView rather than an editor.
            if (type.equals(Keywords.multiSelect) || type.equals("Pick List")) {
                input = new TextView(activity);
                input.setText(value == null || value.isEmpty() ? activity.getString(R.string.tap_to_select) : value);
                setPicker(input, id, type.equals(Keywords.multiSelect));
            } else if (type.toLowerCase(Locale.ENGLISH).contains("date")) {
                input = new TextView(activity);
                // With no value the pattern itself is shown as a hint; when tapped it does not
                // parse as a date, so the picker opens on today.
                input.setText(value == null || value.isEmpty() ? datePattern() : value);
                setDatePicker(input);
            } else {
                input = new EditText(activity);
                if (type.equals("website")) {
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                }
                // A missing or non-numeric maxlength makes parseInt throw, leaving the input
                // without a length limit; zero or negative values are ignored as well.
                try {
                    int maxlength = Integer.parseInt(field.get(DBquery.maxlength));
                    if (maxlength > 0) {
                        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
                    }
                } catch (NumberFormatException e) {
                    // no usable limit
                }
                // A null value leaves the editor empty rather than showing "null".
                if (value != null) {
                    input.setText(value);
                }
            }
            input.setPadding(0, 16, 0, 16);
            // Tags the input with the field id so the reader can match each view to its field.
            input.setTag(id);
            container.addView(input);
            views.add(input);
        }
    }

    /**
     * Contacts and Companies use different pattern resources; the same pattern both displays and
     * parses dates.
     */
    private String datePattern() {
        return activity.getString(isContacts() ? R.string.month_day_year : R.string.month_date_year);
    }

    /**
     * The saved value of a field, as shown: multi select values are stored as picklist ids and
     * shown as their values.
     */
    private String storedValue(String id) {
        // With no saved values, every field opens on its placeholder.
        if (customfieldValues == null) {
            return null;
        }
        for (Object o : customfieldValues) {
            HashMap<String, String> map = (HashMap<String, String>) o;
            // The first map with a matching id wins; a null id never matches.
            if (id != null && id.equals(map.get(DBquery.customfieldid))) {
                String value = map.get(DBquery.customfieldvalue);
                String type = isContacts() ? DBManager.getInstance(activity).getCustomFieldTypeContacts(id)
                        : DBManager.getInstance(activity).getCustomFieldTypeCompanies(id);
                // A multi select is stored as comma-separated picklist ids, such as "11,12", and
                // shown as their names, such as "Gold,Silver"; ids whose name lookup is empty are
                // dropped.
                if (value != null && type.equals(Keywords.multiSelect)) {
                    StringBuilder names = new StringBuilder();
                    for (String picklistId : value.split(",")) {
                        String name = isContacts() ? DBManager.getInstance(activity).getDefaultNameContacts(picklistId)
                                : DBManager.getInstance(activity).getDefaultNameCompany(picklistId);
                        if (!name.isEmpty()) {
                            names.append(names.length() == 0 ? "" : ",").append(name);
                        }
                    }
                    return names.toString();
                }
                return value;
            }
        }
        return null;
    }

    /**
     * The picklist is read from the database at each click, not when the view is built.
     */
    private void setPicker(final TextView input, final String id, final boolean multi) {
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<HashMap<String, String>> picklist = isContacts() ? DBManager.getInstance(activity).getContactsCustomFieldsDefaultValues(id)
                        : DBManager.getInstance(activity).getCompaniesCustomFieldsDefaultValues(id);
                final String[] values = new String[picklist.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = picklist.get(i).get(DBquery.picklistvalue);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                if (multi) {
                    final boolean[] checked = new boolean[values.length];
                    // The current text is split on commas to tick boxes again; the placeholder
                    // text matches no value, so nothing starts ticked.
                    List<String> current = Arrays.asList(input.getText().toString().split(","));
                    for (int i = 0; i < values.length; i++) {
                        checked[i] = current.contains(values[i]);
                    }
                    builder.setMultiChoiceItems(values, checked, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // Ticks only update this array; the input changes on OK, so Cancel
                            // leaves it as it was.
                            checked[which] = isChecked;
                        }
                    });
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StringBuilder chosen = new StringBuilder();
                            for (int i = 0; i < values.length; i++) {
                                if (checked[i]) {
                                    chosen.append(chosen.length() == 0 ? "" : ",").append(values[i]);
                                }
                            }
                            // If nothing is ticked, the input shows the placeholder again instead
                            // of an empty string.
                            input.setText(chosen.length() == 0 ? activity.getString(R.string.tap_to_select) : chosen.toString());
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, null);
                } else {
                    builder.setItems(values, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A single pick is written at once, and choosing an item closes the
                            // dialog.
                            input.setText(values[which]);
                        }
                    });
                }
                builder.show();
            }
        });
    }

    private void setDatePicker(final TextView input) {
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The format is built per click in the default locale, so it always follows the
                // module's current pattern.
                final SimpleDateFormat format = new SimpleDateFormat(datePattern());
                final Calendar calendar = Calendar.getInstance();
                try {
                    // Text that is not a date in this pattern throws ParseException, and the
                    // calendar stays at the current date.
                    calendar.setTime(format.parse(input.getText().toString()));
                } catch (ParseException e) {
                    // no date yet: start from today
                }
                new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based like Calendar's, so they are passed
                        // through unchanged.
                        calendar.set(year, month, dayOfMonth);
                        // The date is written back in the same pattern, so the next tap parses it
                        // into the picker again.
                        input.setText(format.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }
}
