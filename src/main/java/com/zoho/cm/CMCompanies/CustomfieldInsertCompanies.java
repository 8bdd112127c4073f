/*
 * Saves the values a user entered in custom-field views for a company into the local database, and
 * records which fields changed. customfieldInsert reads the shared CustomFieldsViews.views list
 * and pairs each view by index with the company custom-field definitions. It first collects the
 * ids of changed fields into editedCFFields, then writes one row per field, turning single- and
 * multi-select labels into stored option IDs. It then clears the shared view list, so a second
 * call writes nothing until the views are filled again. getCFEditedFields is meant to be read
 * after customfieldInsert; it returns the collected ids deduplicated and comma-joined.
 */
package com.zoho.cm.CMCompanies;

import android.content.Context;
import android.widget.TextView;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMViews.CustomFieldsViews;
import com.zoho.cm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class CustomfieldInsertCompanies
{
    /**
     * Field definitions from the caller; the second loop of customfieldInsert pairs entry i with
     * view i, so the order must match the order of the views.
     */
    ArrayList<HashMap<String,String>> customfields_data = new ArrayList<>();
    Context context;
    /**
     * edit equal to "not edit" selects insert-only writes; any other value compares against stored
     * rows under sno and updates or inserts.
     */
    String edit,entity_id,sno;
    /**
     * Filled by customfieldInsert with field ids, possibly repeated, and turned into a comma list
     * by getCFEditedFields.
     */
    public ArrayList<String> editedCFFields = new ArrayList<>();

    public CustomfieldInsertCompanies(Context context, ArrayList<HashMap<String, String>> customfieldsData, String edit, String entityId,String sno) {
        this.customfields_data = customfieldsData;
        this.context = context;
        this.edit = edit;
        this.entity_id = entityId;
        this.sno = sno;
    }

    void customfieldInsert() {
        ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
        HashMap<String, String> dataMap = new HashMap<>();

        // Read once and scanned for every field to find the company row that is still being added.
        ArrayList<HashMap<String,String>> companyDetails = DBManager.getInstance(context).getCompanyDetails();
        dataList.clear();
        dataMap.clear();

        ArrayList<HashMap<String,String>> customFields_companies= DBManager.getInstance(context).getCompaniesCustomFields();

        // Stops at the shorter of the view list and the stored definitions, so extra views or
        // definitions are skipped.
        for (int i = 0; i < CustomFieldsViews.views.size()&&i<customFields_companies.size(); i++)
        {
            TextView textView = (TextView) CustomFieldsViews.views.get(i);
            // The tag carries a custom field id; it is compared with the definition id here and
            // with stored value rows further down.
            String textViewTag = textView.getTag().toString();

            HashMap<String, String> customfield_companies = customFields_companies.get(i);
            String customfieldIDCompies = customfield_companies.get(DBquery.customfieldid);
            // A view is checked only when it sits at the same index as its own definition; a
            // mismatch leaves that field out of editedCFFields.
            if(customfieldIDCompies.equals(textViewTag)){
                // For a saved company the field is marked edited when its text differs from the
                // stored value. When no stored value exists, it is marked if the text is non-blank
                // and not one of the two placeholder prompts, as for a new company.
                if (entity_id!=null) {
                    // An empty map means the company has no stored value for this field yet.
                    HashMap<String,String> customFieldValue = DBManager.getInstance(context).getCompaniesCustomfieldValuesMap(entity_id, customfield_companies.get(DBquery.customfieldid));
                    if(!customFieldValue.isEmpty()) {
                        if (!customFieldValue.get(DBquery.customfieldvalue).equals(textView.getText().toString())) {
                            editedCFFields.add(customfield_companies.get(DBquery.customfieldid));
                        }
                    }
                    else if(textView.getText().toString().toString().trim().length()!=0 && !textView.getText().toString().toString().equals(context.getString(R.string.month_date_year)) && !textView.getText().toString().toString().equalsIgnoreCase(context.getString(R.string.tap_to_select))){
                        editedCFFields.add(customfield_companies.get(DBquery.customfieldid));
                    }
                }
                else if(textView.getText().toString().toString().trim().length()!=0 && !textView.getText().toString().toString().equals(context.getString(R.string.month_date_year)) && !textView.getText().toString().toString().equalsIgnoreCase(context.getString(R.string.tap_to_select))){
                    editedCFFields.add(customfield_companies.get(DBquery.customfieldid));
                }
            }
        }

        // This pass pairs views with customfields_data, not with the definitions read above, so
        // both lists must follow the same order.
        for(int i = 0; i<CustomFieldsViews.views.size()&&i<customfields_data.size(); i++) {
            // One map object is reused for every field, so keys set for an earlier field stay in
            // it unless overwritten here.
            dataMap.put(DBquery.sync, "false");
            dataMap.put(DBquery.add, "adding");
            HashMap<String, String> customfield = customfields_data.get(i);
            TextView textView = (TextView) CustomFieldsViews.views.get(i);

            // Every company row flagged "adding" and unsynced overwrites entity_sno, so the last
            // such row in companyDetails wins; with none, the key keeps any earlier value.
            for (int c = 0; c < companyDetails.size(); c++) {
                HashMap<String, String> details = companyDetails.get(c);
                if ((details.get(DBquery.add)).equals("adding") && (details.get(DBquery.sync)).equals("false")) {
                    dataMap.put(DBquery.entity_sno, details.get(DBquery.s_No));
                }
            }

            String textViewTag = textView.getTag().toString();

            // Multi-select text is stored as option IDs rather than labels.
            if ((customfield.get(DBquery.type)).equals(Keywords.multiSelect)) {
                // A comma means several options were chosen; without one, the text is handled as a
                // single label.
                if (textView.getText().toString().contains(",")) {
                    String selectedItem[] = textView.getText().toString().split(",");
                    String selectedItems = "";
                    for (int s = 0; s < selectedItem.length; s++) {
                        String value = DBManager.getInstance(context).getDefaultIDCompany(selectedItem[s]);
                        // Each ID is put in front of the string built so far, so the IDs end up in
                        // reverse order with a trailing comma. For labels "A,B" mapping to 3 and 5
                        // this builds "3," and then "5,3,".
                        selectedItems = value + "," + selectedItems;
                    }
                    // Drops the trailing comma, giving "5,3" in that example.
                    String selectedItemsID = removeLastChar(selectedItems);

                    // The field id is looked up by the definition's name, not taken from the view
                    // tag.
                    dataMap.put(DBquery.customfieldid, DBManager.getInstance(context).getCustomfieldIDCompany((String) customfield.get(DBquery.customfieldname)));
                    dataMap.put(DBquery.customfieldname, customfield.get(DBquery.customfieldname));
                    dataMap.put(DBquery.customfieldvalue, selectedItemsID);
                    if (!edit.equals("not edit")) {
                        boolean isAvailable = false;
                        // Stored value rows for the company row sno; matching them against the tag
                        // decides between update and insert.
                        ArrayList<HashMap<String,String>> customFieldValues = DBManager.getInstance(context).getCompanyCustomfieldValues(sno);
                        dataMap.put(DBquery.s_No, sno);
                        dataMap.put(DBquery.entity_id, entity_id);
                        dataMap.put(DBquery.isedited, "yes");
                        // dataList holds only this map, so the update or insert below handles
                        // exactly one row.
                        dataList.add(dataMap);

                        for (int z=0; z < customFieldValues.size(); z++){
                            HashMap<String, String> customFieldValue = customFieldValues.get(z);
                            // The first stored row whose id equals the tag triggers the update and
                            // ends the search.
                            if(customFieldValue.get(DBquery.customfieldid).equals(textViewTag)){
                                isAvailable = true;
                                DBManager.getInstance(context).updateCustomFieldValuesCompanies(dataList);
                                break;
                            }
                        }

                        if(!isAvailable) {
                            DBManager.getInstance(context).insertCustomFieldValuesCompanies(dataList);
                        }
                        // Emptied so the next field's write does not carry this row along.
                        dataList.clear();
                    } else {
                        dataMap.put(DBquery.isedited, "no");
                        dataList.add(dataMap);
                        DBManager.getInstance(context).insertCustomFieldValuesCompanies(dataList);
                        dataList.clear();
                    }
                } else {
                    // A single selection: the whole text is looked up as one label.
                    String selectedItemID = DBManager.getInstance(context).getDefaultIDCompany(textView.getText().toString());
                    dataMap.put(DBquery.customfieldid, DBManager.getInstance(context).getCustomfieldIDCompany((String) customfield.get(DBquery.customfieldname)));
                    dataMap.put(DBquery.customfieldname, customfield.get(DBquery.customfieldname));
                    dataMap.put(DBquery.customfieldvalue, selectedItemID);
                    if (!edit.equals("not edit")) {
                        boolean isAvailable = false;
                        ArrayList<HashMap<String,String>> customFieldValues = DBManager.getInstance(context).getCompanyCustomfieldValues(sno);
                        dataMap.put(DBquery.s_No, sno);
                        dataMap.put(DBquery.entity_id, entity_id);
                        dataMap.put(DBquery.isedited, "yes");
                        dataList.add(dataMap);

                        for (int z=0; z< customFieldValues.size(); z++){
                            HashMap<String, String> customfieldValue = customFieldValues.get(z);
                            if(customfieldValue.get(DBquery.customfieldid).equals(textViewTag)){
                                isAvailable = true;
                                DBManager.getInstance(context).updateCustomFieldValuesCompanies(dataList);
                                break;
                            }
                        }
                        if(!isAvailable) {
                            DBManager.getInstance(context).insertCustomFieldValuesCompanies(dataList);
                        }
                        dataList.clear();
                    } else {
                        // A new company row is flagged isedited "no", and this branch sets no s_No
                        // or entity_id.
                        dataMap.put(DBquery.isedited, "no");
                        dataList.add(dataMap);
                        DBManager.getInstance(context).insertCustomFieldValuesCompanies(dataList);
                        dataList.clear();
                    }
                }
            }
            else {
                // Any other field type stores the view text as it is, blank text and placeholder
                // prompts included.
                String textViewValue = textView.getText().toString();
                    dataMap.put(DBquery.customfieldid, DBManager.getInstance(context).getCustomfieldIDCompany((String) customfield.get(DBquery.customfieldname)));
                    dataMap.put(DBquery.customfieldname, customfield.get(DBquery.customfieldname));
                    dataMap.put(DBquery.customfieldvalue, textViewValue);
                    // Same update-or-insert step as for select fields, keyed by the view tag
                    // against the rows stored for sno.
                    if (!edit.equals("not edit")) {
                        boolean isAvailable = false;
                        ArrayList<HashMap<String,String>> customFieldValues = DBManager.getInstance(context).getCompanyCustomfieldValues(sno);
                        dataMap.put(DBquery.s_No, sno);
                        dataMap.put(DBquery.entity_id, entity_id);
                        dataMap.put(DBquery.isedited, "yes");
                        dataList.add(dataMap);

                        for (int z=0; z < customFieldValues.size(); z++){
                            HashMap<String, String> customFieldValue = customFieldValues.get(z);
                            if(customFieldValue.get(DBquery.customfieldid).equals(textViewTag)){
                                isAvailable = true;
                                DBManager.getInstance(context).updateCustomFieldValuesCompanies(dataList);
                                break;
                            }
                        }
                        if(!isAvailable) {
                            DBManager.getInstance(context).insertCustomFieldValuesCompanies(dataList);
                        }
                        dataList.clear();
                    } else {
                        // Insert-only path: the row is written without checking for an existing
                        // value.
                        dataMap.put(DBquery.isedited, "no");
                        dataList.add(dataMap);
                        DBManager.getInstance(context).insertCustomFieldValuesCompanies(dataList);
                        dataList.clear();
                    }

            }
        }
        // Empties the shared view list, so any later read of the views finds none until they are
        // built again.
        CustomFieldsViews.views.clear();
    }

    /**
     * Null or empty input comes back unchanged; otherwise the last character is dropped, so "3,"
     * becomes "3".
     */
    public String removeLastChar(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        return s.substring(0, s.length() - 1);

    }

    /**
     * Rewrites editedCFFields to hold only distinct ids; HashSet order replaces the insertion
     * order.
     */
    public String getCFEditedFields(){
        Set<String> hashSet = new HashSet<>();
        hashSet.addAll(editedCFFields);
        editedCFFields.clear();
        editedCFFields.addAll(hashSet);
        // The list's toString form is stripped of brackets and of the space after each comma, so
        // ids 12, 7 and 12 give "12,7" or "7,12" depending on set order, and an empty list gives
        // an empty string.
        return editedCFFields.toString().replace("[","").replace("]","").replaceAll(", ",",");
    }
}
