/*
 * Saves the values shown in the custom-field text views for a contact into the local database and
 * records which fields changed. customfieldInsert first pairs each view with the stored field
 * definition at the same index. It compares the view's text with the stored value for the contact,
 * or with blank and placeholder text when there is none, and appends changed field ids to
 * editedCFFields. It then builds one row per view, updates or inserts it, and finally empties the
 * shared CustomFieldsViews.views list. getCFEditedFields joins the collected ids, so it only
 * reflects changes after customfieldInsert has run.
 */
package com.zoho.cm.CMContacts;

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

public class CustomfieldContactsInsert {
	/**
	 * Field definitions from the caller, matched by index with CustomFieldsViews.views; each map
	 * must hold DBquery.type and DBquery.customfieldname or the second loop throws.
	 */
	ArrayList<HashMap<String, String>> customfields_data = new ArrayList<HashMap<String, String>>();
	/**
	 * Ids of fields whose values changed; may hold duplicates until getCFEditedFields removes
	 * them.
	 */
	public ArrayList<String> editedCFFields = new ArrayList<String>();
	Context context;
	/**
	 * An edit value of exactly "not edit" marks a new contact whose rows are always inserted with
	 * isedited "no"; any other value takes the update-or-insert path keyed by sno and entity_id.
	 */
	String edit, entity_id, sno;

	public CustomfieldContactsInsert(Context context,
			ArrayList<HashMap<String, String>> customfields_Data, String edit,
			String entity_id, String sno) {
		this.customfields_data = customfields_Data;
		this.context = context;
		this.edit = edit;
		this.entity_id = entity_id;
		this.sno = sno;
	}

	void customfieldInsert() {
		ArrayList<HashMap<String, String>> customfields = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> customfieldMap = new HashMap<String, String>();
		final ArrayList<HashMap<String, String>> contactdetailsMap = DBManager
				.getInstance(context).getContactDetails();
		ArrayList<HashMap<String, String>> dbcustomfields_Data = DBManager
				.getInstance(context).getContactsCustomFields();
		// Collect the ids of custom fields whose values were entered or changed
		for (int k = 0; k < CustomFieldsViews.views.size()
				&& k < dbcustomfields_Data.size(); k++) {
			// View k is only compared with definition k, so a tag that does not match that
			// definition's id skips the field here without error.
			TextView cf_view = (TextView) CustomFieldsViews.views.get(k);
			String cftag = cf_view.getTag().toString();
			HashMap<String, String> dbcustomfields_data = dbcustomfields_Data
					.get(k);
			String cfID = dbcustomfields_data.get(DBquery.customfieldid);
			if (cfID.equals(cftag)) {
				// Without an entity_id, any meaningful input counts as a change because there is
				// no stored value to compare against.
				if (entity_id != null) {
					HashMap<String, String> existing_cfdata = DBManager
							.getInstance(context)
							.getContactsCustomfieldValuesMap(
									entity_id,
									dbcustomfields_data
											.get(DBquery.customfieldid));
					// An empty map means nothing is stored for this field yet, so the placeholder
					// test below decides instead.
					if(!existing_cfdata.isEmpty()) {
						if (!existing_cfdata.get(DBquery.customfieldvalue).equals(
							cf_view.getText().toString())) {
							editedCFFields.add(dbcustomfields_data.get(DBquery.customfieldid));
						}
					} else {
						// Text counts as entered only if it is not blank, not exactly the
						// month_day_year placeholder, and not the tap_to_select placeholder in any
						// letter case.
						if(cf_view.getText().toString().toString().trim().length() !=0
								&& !cf_view.getText().toString().toString().equals(context.getString(R.string.month_day_year))
								&& !cf_view.getText().toString().toString().equalsIgnoreCase(context.getString(R.string.tap_to_select))) {
							editedCFFields.add(dbcustomfields_data.get(DBquery.customfieldid));
						}
					}
				} else {
					if(cf_view.getText().toString().toString().trim().length() !=0
							&& !cf_view.getText().toString().toString().equals(context.getString(R.string.month_day_year))
							&& !cf_view.getText().toString().toString().equalsIgnoreCase(context.getString(R.string.tap_to_select))) {
						editedCFFields.add(dbcustomfields_data.get(DBquery.customfieldid));							
					}					
				}
			}
		}
		// Second pass: one row per view, limited by whichever of the views and customfields_data
		// is shorter.
		for (int i = 0; i < CustomFieldsViews.views.size()
				&& i < customfields_data.size(); i++) {
			// sync "false" with add "adding" marks the row as a local addition not yet synced.
			customfieldMap.put(DBquery.sync, "false");
			customfieldMap.put(DBquery.add, "adding");
			HashMap<String, String> customfieldMap1 = customfields_data.get(i);
			TextView tex_View = (TextView) CustomFieldsViews.views.get(i);
			// Takes s_No from contact-detail rows that are themselves pending additions; if
			// several match, the last one wins, and the edit branches later overwrite it with sno.
			for (int j = 0; j < contactdetailsMap.size(); j++) {
				HashMap<String, String> contactdetailMap = contactdetailsMap
						.get(j);
				if (contactdetailMap.get(DBquery.add).equals("adding")
						&& contactdetailMap.get(DBquery.sync).equals("false")) {
					customfieldMap.put(DBquery.entity_sno,
							contactdetailMap.get(DBquery.s_No));
				}
			}
			String tag1 = tex_View.getTag().toString();
			// multiSelect text holds display values that are converted to ids through
			// getDefaultIDContacts before storing.
			if (customfieldMap1.get(DBquery.type).toString()
					.equals(Keywords.multiSelect)) {
				// A multiSelect value without a comma, meaning one choice or none, goes to the
				// single-value branch below.
				if (tex_View.getText().toString().contains(",")) {
					String[] commaSeparatedValues = tex_View.getText()
							.toString().split(",");
					String commaseparatedIds = "";
					for (int omp = 0; omp < commaSeparatedValues.length; omp++) {
						String contactid = DBManager.getInstance(context)
								.getDefaultIDContacts(commaSeparatedValues[omp]);
						// Prepending reverses the order: text "A,B" yields "idB,idA," here, and
						// removeLastChar then drops the trailing comma.
						commaseparatedIds = contactid + ","
								+ commaseparatedIds;
					}
					// The id stored is looked up by field name, while the existence check below
					// compares stored rows with the view's tag.
					commaseparatedIds = removeLastChar(commaseparatedIds);
					customfieldMap.put(DBquery.customfieldid, DBManager
							.getInstance(context).getCustomfieldIDContacts(
									customfieldMap1
											.get(DBquery.customfieldname)));
					customfieldMap.put(DBquery.customfieldname,
							customfieldMap1.get(DBquery.customfieldname));
					customfieldMap.put(DBquery.customfieldvalue,
							commaseparatedIds);
					if (!edit.equals("not edit")) {
						final ArrayList<HashMap<String, String>> cfvaluesMap = DBManager
								.getInstance(context)
								.getContactsCustomfieldValues(sno);
						customfieldMap.put(DBquery.entity_sno, sno);
						customfieldMap.put(DBquery.entity_id, entity_id);
						customfieldMap.put(DBquery.isedited, "yes");
						customfields.add(customfieldMap);
						boolean isPresent = false;
						// A row is updated if any stored value for sno already has this view's tag
						// as its field id; otherwise the loop ends with isPresent false and the
						// row is inserted.
						for (int a = 0; a < cfvaluesMap.size(); a++) {
							if (cfvaluesMap.get(a).get(DBquery.customfieldid)
									.equals(tag1)) {
								isPresent = true;
								DBManager.getInstance(context)
										.updateCustomFieldValuesContacts(
												customfields);
								break;
							} else {
								isPresent = false;
							}
						}
						if (!isPresent) {
							DBManager.getInstance(context)
									.insertCustomFieldValuesContacts(
											customfields);
						}
						// Emptying the list keeps the next view's write from resending this row.
						customfields.clear();
					} else {
						customfieldMap.put(DBquery.isedited, "no");
						customfields.add(customfieldMap);
						DBManager.getInstance(context)
								.insertCustomFieldValuesContacts(customfields);
						customfields.clear();
					}
				} else {
					// Even a single choice is converted to an id, so an unmatched display value is
					// stored as whatever getDefaultIDContacts returns.
					String contactid = DBManager.getInstance(context)
							.getDefaultIDContacts(
									tex_View.getText().toString());
					customfieldMap.put(DBquery.customfieldid, DBManager
							.getInstance(context).getCustomfieldIDContacts(
									customfieldMap1
											.get(DBquery.customfieldname)));
					customfieldMap.put(DBquery.customfieldname,
							customfieldMap1.get(DBquery.customfieldname));
					customfieldMap.put(DBquery.customfieldvalue, contactid);
					if (!edit.equals("not edit")) {
						final ArrayList<HashMap<String, String>> cfvaluesMap = DBManager
								.getInstance(context)
								.getContactsCustomfieldValues(sno);
						customfieldMap.put(DBquery.entity_sno, sno);
						customfieldMap.put(DBquery.entity_id, entity_id);
						customfieldMap.put(DBquery.isedited, "yes");
						customfields.add(customfieldMap);
						boolean isPresent = false;
						for (int a = 0; a < cfvaluesMap.size(); a++) {
							if (cfvaluesMap.get(a).get(DBquery.customfieldid)
									.equals(tag1)) {
								isPresent = true;
								DBManager.getInstance(context)
										.updateCustomFieldValuesContacts(
												customfields);
								break;
							} else {
								isPresent = false;
							}
						}
						if (!isPresent) {
							DBManager.getInstance(context)
									.insertCustomFieldValuesContacts(
											customfields);
						}
						customfields.clear();
					} else {
						customfieldMap.put(DBquery.isedited, "no");
						customfields.add(customfieldMap);
						DBManager.getInstance(context)
								.insertCustomFieldValuesContacts(customfields);
						customfields.clear();
					}
				}
			} else {
				// Every other type is stored as the raw view text, placeholders included.
				String cf_value = tex_View.getText().toString();
				customfieldMap.put(DBquery.customfieldid, DBManager
						.getInstance(context).getCustomfieldIDContacts(
								customfieldMap1
										.get(DBquery.customfieldname)));
				customfieldMap.put(DBquery.customfieldname,
						customfieldMap1.get(DBquery.customfieldname));
				customfieldMap.put(DBquery.customfieldvalue, cf_value);
				if (!edit.equals("not edit")) {
					final ArrayList<HashMap<String, String>> cfvaluesMap = DBManager
							.getInstance(context)
							.getContactsCustomfieldValues(sno);
					customfieldMap.put(DBquery.entity_sno, sno);
					customfieldMap.put(DBquery.entity_id, entity_id);
					customfieldMap.put(DBquery.isedited, "yes");
					customfields.add(customfieldMap);
					boolean isPresent = false;
					for (int a = 0; a < cfvaluesMap.size(); a++) {
						if (cfvaluesMap.get(a).get(DBquery.customfieldid)
								.equals(tag1)) {
							isPresent = true;
							DBManager.getInstance(context)
									.updateCustomFieldValuesContacts(
											customfields);
							break;
						} else {
							isPresent = false;
						}
					}
					if (!isPresent) {
						DBManager.getInstance(context)
								.insertCustomFieldValuesContacts(customfields);
					}
					customfields.clear();
				} else {
					customfieldMap.put(DBquery.isedited, "no");
					customfields.add(customfieldMap);
					DBManager.getInstance(context)
							.insertCustomFieldValuesContacts(customfields);
					customfields.clear();
				}
			}
		}
		// Clears the static list shared with CustomFieldsViews so the next form starts empty;
		// calling customfieldInsert again before new views are added writes nothing.
		CustomFieldsViews.views.clear();
	}

	/**
	 * Drops the final character, here the trailing comma; null or empty input is returned
	 * unchanged.
	 */
	public String removeLastChar(String s) {
		if (s == null || s.length() == 0) {
			return s;
		}
		return (s.substring(0, s.length() - 1));
	}

	/**
	 * Removing duplicates through a HashSet loses the original order and also rewrites
	 * editedCFFields; the list's "[a, b]" form becomes "a,b", and an empty list gives an empty
	 * string.
	 */
	public String getCFEditedFields() {
		Set<String> hashSet = new HashSet<String>();
		hashSet.addAll(editedCFFields);
		editedCFFields.clear();
		editedCFFields.addAll(hashSet);
		String array2String = editedCFFields.toString();
		array2String = array2String.replace("[", "");
		array2String = array2String.replace("]", "");
		array2String = array2String.replaceAll(", ", ",");
		return array2String;
	}
}
