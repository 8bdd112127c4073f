/*
 * Sends locally saved records of one module that are pending, meaning the row's add value is
 * "adding" and its sync value is "false", to the server. The constructor fixes the module, the
 * tags and a record id, and nothing happens until insert() is called. insert() picks a branch by
 * module name, reads the module's rows from DBManager, and collects the pending rows plus one
 * shared list of JSON keys. Both are handed to FormJSON, and the JSON it builds goes to
 * EditAPIExecute for Companies or to InsertAPIExecute for the other modules. The row and key lists
 * are instance fields that are never cleared, so calling insert() twice on one object carries the
 * first call's rows and keys into the second.
 */
package com.zoho.cm.CMGeneral;

import android.content.Context;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMServices.EditAPIExecute;
import com.zoho.cm.CMServices.InsertAPIExecute;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * EditDataServer is used to sort the data have to be edited and send the data for processing
 */
public class EditDataServer {

	/**
	 * JSON keys that FormJSON writes, shared by every pending row rather than kept per row, so a
	 * key added for one row also applies to all the others.
	 */
	ArrayList<String> fieldlist = new ArrayList<String>();
	Context context;
	/**
	 * tags is put on rows under the key "tags", and id is passed only to the Companies request.
	 */
	String moduleName, tags,id;
	/**
	 * Pending rows collected by insert(); each is the same map DBManager returned, with extra keys
	 * such as "tags" or "CF<id>" put into it.
	 */
	ArrayList<HashMap<String, String>> datainsertlist = new ArrayList<HashMap<String, String>>();

	/**
	 * Only stores its arguments; reading the database and sending happen later, in insert().
	 */
	public EditDataServer(Context c, String name, String tag, String ipid) {
		context = c;
		moduleName = name;
		tags = tag;
		id = ipid;
	}

	/**
	 * Each DBManager row must carry both the add and sync values, since they are compared without
	 * a null check and a missing one throws NullPointerException. The JSON is always built, but a
	 * request is started only when at least one row is pending.
	 */
	public void insert() {

		// Company keys are added only for fields that hold a value, and the request goes through
		// EditAPIExecute with the stored id and CMModules.change instead of an insert call.
		if (moduleName.equalsIgnoreCase(CMModules.module_Companies)) {// Sending edited Companies data to the server
			FormJSON form;
			ArrayList<HashMap<String, String>> companydetails = DBManager
					.getInstance(context).getCompanyDetails();

			for (int i = 0; i < companydetails.size(); i++) {
				HashMap<String, String> data = companydetails.get(i);
				if (data.get(DBquery.add).equalsIgnoreCase("adding")
						&& data.get(DBquery.sync).equalsIgnoreCase("false")) {

					if ((data.get(DBquery.sHIPPING_ZIP) != null
							&& !data.get(DBquery.sHIPPING_ZIP).equals(""))) {
						fieldlist.add(JSONKeys.shippingzip);
					}
					if ((data.get(DBquery.sHIPPING_COUNTRY) != null
							&& !data.get(DBquery.sHIPPING_COUNTRY).equals(""))) {
						fieldlist.add(JSONKeys.shippingcountry);
					}
					if ((data.get(DBquery.sHIPPING_STATE) != null
							&& !data.get(DBquery.sHIPPING_STATE).equals(""))) {
						fieldlist.add(JSONKeys.shippingstate);
					}
					if ((data.get(DBquery.sHIPPING_CITY) != null
							&& !data.get(DBquery.sHIPPING_CITY).equals(""))) {
						fieldlist.add(JSONKeys.shippingcity);
					}
					if ((data.get(DBquery.sHIPPING_STREET) != null
							&& !data.get(DBquery.sHIPPING_STREET).equals(""))) {
						fieldlist.add(JSONKeys.shippingstreet);
					}
					if ((data.get(DBquery.mAILING_ZIP) != null
							&& !data.get(DBquery.mAILING_ZIP).equals(""))) {
						fieldlist.add(JSONKeys.mailingzip);
					}
					if ((data.get(DBquery.mAILING_COUNTRY) != null
							&& !data.get(DBquery.mAILING_COUNTRY).equals(""))) {
						fieldlist.add(JSONKeys.mailingcountry);
					}
					if ((data.get(DBquery.mAILING_STATE) != null
							&& !data.get(DBquery.mAILING_STATE).equals(""))) {
						fieldlist.add(JSONKeys.mailingstate);
					}
					if ((data.get(DBquery.mAILING_CITY) != null
							&& !data.get(DBquery.mAILING_CITY).equals(""))) {
						fieldlist.add(JSONKeys.mailingcity);
					}
					if ((data.get(DBquery.mAILING_STREET) != null
							&& !data.get(DBquery.mAILING_STREET).equals(""))) {
						fieldlist.add(JSONKeys.mailingstreet);
					}
					if ((data.get(DBquery.dESCRIPTION) != null
							&& !data.get(DBquery.dESCRIPTION).equals(""))) {
						fieldlist.add(JSONKeys.description);
					}
					if ((data.get(DBquery.cOMPANY_FAX) != null
							&& !data.get(DBquery.cOMPANY_FAX).equals(""))) {
						fieldlist.add(JSONKeys.fax);
					}
					if ((data.get(DBquery.wEBSITE) != null
							&& !data.get(DBquery.wEBSITE).equals(""))) {
						fieldlist.add(JSONKeys.website);
					}
					if ((data.get(DBquery.pHONE) != null
							&& !data.get(DBquery.pHONE).equals(""))) {
						fieldlist.add(JSONKeys.phone);
					}
					// Unlike the other modules, tags are written only into pending company rows,
					// and only when they are non-empty.
					if (tags != null && !tags.equals("")) {
						fieldlist.add("tags");
						data.put("tags", tags);
					}
					// Custom field values are looked up by the row's s_No.
					ArrayList<HashMap<String, String>> customfield = DBManager
							.getInstance(context).getCompanyCustomfieldValues(
									data.get(DBquery.s_No));
					for (int j = 0; j < customfield.size(); j++) {
						HashMap<String, String> datacustom = customfield.get(j);
						// Values equal to the month_day_year or tap_to_select strings are UI
						// placeholders rather than user input, so they are skipped along with
						// empty values.
						if (!datacustom.get(DBquery.customfieldvalue).equals("")
								&& !datacustom.get(DBquery.customfieldvalue)
										.equals(context.getString(R.string.month_day_year))
								&& !datacustom.get(
										DBquery.customfieldvalue)
										.equalsIgnoreCase(context.getString(R.string.tap_to_select))) {
							// Custom fields are keyed "CF" plus the field id; for example, id 7
							// with value "Gold" adds key "CF7" and puts "Gold" into the row under
							// that key.
							fieldlist.add("CF"
									+ datacustom.get(DBquery.customfieldid));
							data.put("CF"
									+ datacustom.get(DBquery.customfieldid),
									datacustom.get(DBquery.customfieldvalue));
						}
					}

					datainsertlist.add(data);
				}
			}
			form = new FormJSON(datainsertlist, fieldlist, CMModules.change);
			String json = form.insert();

			// The null test always passes because the field is created with the object, so only
			// the size decides whether the request is sent.
			if (datainsertlist != null && datainsertlist.size() != 0) {
				new EditAPIExecute(context, CMModules.module_Companies, json,
						id).execute();

			}

		} else if (moduleName.equalsIgnoreCase(CMModules.module_Contacts)) {// loading Contacts data to JSON format
			FormJSON form;
			ArrayList<HashMap<String, String>> contactdetails = DBManager
					.getInstance(context).getContactDetails();
			fieldlist.add(JSONKeys.fullname);
			fieldlist.add(JSONKeys.phone);
			fieldlist.add(JSONKeys.homephone);
			fieldlist.add(JSONKeys.title);
			fieldlist.add(JSONKeys.email);
			fieldlist.add(JSONKeys.mobile);
			fieldlist.add(JSONKeys.mailingstreet);
			fieldlist.add(JSONKeys.mailingcity);
			fieldlist.add(JSONKeys.mailingstate);
			fieldlist.add(JSONKeys.mailingcountry);
			fieldlist.add(JSONKeys.mailingzip);
			fieldlist.add("tags");

			for (int i = 0; i < contactdetails.size(); i++) {
				HashMap<String, String> data = contactdetails.get(i);
				// Tags are put into every contact row, including rows that are not pending, and
				// may be null when no tags were given.
				data.put("tags", tags);
				if (data.get(DBquery.add).equalsIgnoreCase("adding")
						&& data.get(DBquery.sync).equalsIgnoreCase("false")) { 	//Contacts custom field values fetched from Database
					ArrayList<HashMap<String, String>> customfield = DBManager
							.getInstance(context).getContactsCustomfieldValues(
									data.get(DBquery.s_No));
					for (int j = 0; j < customfield.size(); j++) {
						HashMap<String, String> datacustom = customfield.get(j);
						if (!datacustom.get(DBquery.customfieldvalue).equals("")
								&& !datacustom.get(DBquery.customfieldvalue)
										.equals(context.getString(R.string.month_day_year))
								&& !datacustom
										.get(DBquery.customfieldvalue)
										.equalsIgnoreCase(context.getString(R.string.tap_to_select))) {
							fieldlist.add("CF"
									+ datacustom.get(DBquery.customfieldid));
							data.put("CF"
									+ datacustom.get(DBquery.customfieldid),
									datacustom.get(DBquery.customfieldvalue));
						}
					}

					if (data.get(DBquery.dESCRIPTION) != null && !data.get(
							DBquery.dESCRIPTION).equals("")) {
						fieldlist.add(JSONKeys.description);
						datainsertlist.add(data);
					} else {
						// The key list is shared by all rows, so a row without a description
						// leaves the description key listed by earlier rows in place.
						datainsertlist.add(data);
					}

					// A company name brings in both the name and id keys, so the row's company
					// link is sent together with the name.
					if (data.get(DBquery.cOMPANY_NAME) != null && !data
							.get(DBquery.cOMPANY_NAME).equals("")) {
						fieldlist.add(JSONKeys.companyname);
						fieldlist.add(JSONKeys.companyid);
					}

				}
			}

			form = new FormJSON(datainsertlist, fieldlist);

			String json = form.insert();

			if (datainsertlist.size() != 0) {
				new InsertAPIExecute(context, CMModules.module_Contacts, json,
						null).execute();
			}

		} else if (moduleName.equalsIgnoreCase(CMModules.module_Deals)) {	//Sending Deals data to the server
			FormJSON form;
			ArrayList<HashMap<String, String>> dealdetails = DBManager
					.getInstance(context).getDealDetails();

			fieldlist.add(JSONKeys.dealname);
			fieldlist.add(JSONKeys.stage);
			fieldlist.add(JSONKeys.associatewith);
			fieldlist.add(JSONKeys.ownername);
			fieldlist.add(JSONKeys.associateid);
			fieldlist.add(JSONKeys.ownerid);
			fieldlist.add(JSONKeys.associatetype);
			fieldlist.add("tags");

			for (int i = 0; i < dealdetails.size(); i++) {
				HashMap<String, String> data = dealdetails.get(i);
				data.put("tags", tags);
				if (data.get(DBquery.add).equalsIgnoreCase("adding")
						&& data.get(DBquery.sync).equalsIgnoreCase("false")) {
					// Each flag is 1 when its column is non-null and non-empty.
					int date = 0, reve = 0, desc = 0;
					if (data.get(DBquery.cLOSING_DATE) != null && !data.get(
							DBquery.cLOSING_DATE).equals("")) {
						date = 1;
					} else {
						date = 0;
					}
					if (data.get(DBquery.dEAL_EXPECTED_REVENUE) != null && !data
							.get(DBquery.dEAL_EXPECTED_REVENUE).equals("")) {
						reve = 1;
					} else {
						reve = 0;
					}
					if (data.get(DBquery.dESCRIPTION) != null && !data.get(
							DBquery.dESCRIPTION).equals("")) {
						desc = 1;
					} else {
						desc = 0;
					}
					// The branches cover all eight flag combinations, and each adds exactly the
					// keys of the fields present and then the row. For example, revenue and
					// description present with no date takes the reve-and-desc branch, adding
					// expectedrevenue and description.
					if (date == 1 && reve == 1 && desc == 1) {
						fieldlist.add(JSONKeys.closingdate);

						fieldlist.add(JSONKeys.expectedrevenue);

						fieldlist.add(JSONKeys.description);
						datainsertlist.add(data);
					} else if (reve == 1 && desc == 1) {
						fieldlist.add(JSONKeys.expectedrevenue);

						fieldlist.add(JSONKeys.description);

						datainsertlist.add(data);
					} else if (date == 1 && desc == 1) {
						fieldlist.add(JSONKeys.closingdate);

						fieldlist.add(JSONKeys.description);

						datainsertlist.add(data);
					} else if (reve == 1 && date == 1) {
						fieldlist.add(JSONKeys.expectedrevenue);

						fieldlist.add(JSONKeys.closingdate);

						datainsertlist.add(data);
					} else if (desc == 1) {
						fieldlist.add(JSONKeys.description);

						datainsertlist.add(data);
					} else if (reve == 1) {
						fieldlist.add(JSONKeys.expectedrevenue);

						datainsertlist.add(data);
					} else if (date == 1) {
						fieldlist.add(JSONKeys.closingdate);

						datainsertlist.add(data);
					} else {
						datainsertlist.add(data);
					}

				}
			}
			form = new FormJSON(datainsertlist, fieldlist);

			String json = form.insert();
			if (datainsertlist.size() != 0) {
				new InsertAPIExecute(context, CMModules.module_Deals, json,
						null).execute();
			}
		} else if (moduleName.equalsIgnoreCase(CMModules.module_Tasks)) {	//Sending Tasks data to the server
			FormJSON form;
			ArrayList<HashMap<String, String>> taskdetails = DBManager
					.getInstance(context).getTaskDetails();
			fieldlist.add(JSONKeys.taskname);
			fieldlist.add(JSONKeys.status);
			fieldlist.add(JSONKeys.priority);
			fieldlist.add(JSONKeys.ownername);
			fieldlist.add(JSONKeys.ownerid);
			fieldlist.add("tags");

			for (int i = 0; i < taskdetails.size(); i++) {
				HashMap<String, String> data = taskdetails.get(i);
				data.put("tags", tags);
				if (data.get(DBquery.add).equalsIgnoreCase("adding")
						&& data.get(DBquery.sync).equalsIgnoreCase("false")) {
					// Reminder data is only marked present when its text parses, so a bad reminder
					// leaves remind at 0 and no reminder keys are added for that row.
					int duedate = 0, remind = 0, asswith = 0;
					if (data.get(DBquery.tASK_DUE_DATE) != null && !data.get(
							DBquery.tASK_DUE_DATE).equals("")) {
						duedate = 1;
					} else {
						duedate = 0;
					}
					if (data.get(DBquery.tASK_REMINDER) != null && !data.get(
							DBquery.tASK_REMINDER).equals("")) {
						// Only ParseException is caught; a stored value with no space leaves the
						// second nextToken() call without a token, and it throws
						// NoSuchElementException instead.
						try {
							String date, sub;
							int hour1, min;
							String merid;
							SimpleDateFormat stf = new SimpleDateFormat(
									"HH:mm:ss");
							// Reminder is stored as "<date> <time>"
							StringTokenizer st = new StringTokenizer(
									data.get(DBquery.tASK_REMINDER));
							date = st.nextToken();
							sub = st.nextToken();
							// The time token is read with a 24-hour pattern.
							// The hour stored below is on the 12-hour clock (1–12), and AM/PM is
							// sent separately. For example, "09:05:00" gives remindhours "9",
							// remindmin "5" (not zero-padded) and remindmerid "AM".
							Date d = stf.parse(sub);
							// SimpleDateFormat and Calendar.getInstance() both use the default
							// time zone, so the parsed hour reads back unchanged. For example,
							// "00:30:00" gives HOUR 0, which becomes 12 and AM, and "13:45:00"
							// gives 1 and PM.
							Calendar cal = Calendar.getInstance();
							cal.setTime(d);
							hour1 = cal.get(Calendar.HOUR);
							if (hour1 == 0) {
								hour1 = 12;
							}
							min = cal.get(Calendar.MINUTE);
							int ismeridian = cal.get(Calendar.AM_PM);
							if (ismeridian == 0) {
								merid = "AM";
							} else {
								merid = "PM";
							}

							// These derived keys are put into the row itself, so FormJSON finds
							// them alongside the database columns.
							data.put("reminddate", date);
							data.put("remindhours", String.valueOf(hour1));
							data.put("remindmin", String.valueOf(min));
							data.put("remindmerid", merid);
							remind = 1;
						} catch (ParseException e) {
							e.printStackTrace();
							remind = 0;
						}
					} else {
						remind = 0;
					}
					// The literal text "NULL" counts as absent, like null or empty, for both the
					// association name and its id.
					if ((data.get(DBquery.tASK_ASSOWITH) != null && !data.get(
							DBquery.tASK_ASSOWITH).equals(""))
							&& !data.get(DBquery.tASK_ASSOWITH)
									.equals("NULL")
							&& (data.get(DBquery.aSSO_ID) != null && !data
									.get(DBquery.aSSO_ID).equals(""))
							&& !data.get(DBquery.aSSO_ID).equals("NULL")) {

						asswith = 1;
					} else {
						asswith = 0;
					}
					// As with deals, every combination of the three flags is handled, and each
					// branch lists only the keys of parts the row holds before adding the row.
					if (duedate == 1 && remind == 1 && asswith == 1) {

						fieldlist.add(JSONKeys.duedate);

						fieldlist.add("remindhours");
						fieldlist.add("remindmin");
						fieldlist.add("remindmerid");
						fieldlist.add("reminddate");
						fieldlist.add(JSONKeys.associatewith);
						fieldlist.add(JSONKeys.associateid);
						fieldlist.add(JSONKeys.associatetype);
						datainsertlist.add(data);
					} else if (duedate == 1 && remind == 1) {

						fieldlist.add(JSONKeys.duedate);
						fieldlist.add("remindhours");
						fieldlist.add("remindmin");
						fieldlist.add("remindmerid");
						fieldlist.add("reminddate");

						datainsertlist.add(data);
					} else if (remind == 1 && asswith == 1) {
						fieldlist.add("remindhours");
						fieldlist.add("remindmin");
						fieldlist.add("remindmerid");
						fieldlist.add("reminddate");
						fieldlist.add(JSONKeys.associatewith);
						fieldlist.add(JSONKeys.associateid);
						fieldlist.add(JSONKeys.associatetype);
						datainsertlist.add(data);
					} else if (duedate == 1 && asswith == 1) {
						fieldlist.add(JSONKeys.duedate);
						fieldlist.add(JSONKeys.associatewith);
						fieldlist.add(JSONKeys.associateid);
						fieldlist.add(JSONKeys.associatetype);

						datainsertlist.add(data);
					} else if (asswith == 1) {
						fieldlist.add(JSONKeys.associatewith);
						fieldlist.add(JSONKeys.associateid);
						fieldlist.add(JSONKeys.associatetype);
						datainsertlist.add(data);
					} else if (duedate == 1) {
						fieldlist.add(JSONKeys.duedate);
						datainsertlist.add(data);
					} else if (remind == 1) {

						fieldlist.add("remindhours");
						fieldlist.add("remindmin");
						fieldlist.add("remindmerid");
						fieldlist.add("reminddate");

						datainsertlist.add(data);
					} else {
						datainsertlist.add(data);
					}

				}
			}
			form = new FormJSON(datainsertlist, fieldlist);

			String json = form.insert();
			if (datainsertlist.size() != 0) {
				new InsertAPIExecute(context, CMModules.module_Tasks, json,
						null).execute();

			}

		} else if (moduleName.equals("Notes")) {	//Sending Comments details to the server
			FormJSON form;
			ArrayList<HashMap<String, String>> commentdetails = DBManager
					.getInstance(context).getDetailsComments();

			fieldlist.add(JSONKeys.associateid);
			fieldlist.add(JSONKeys.associatetype);
			fieldlist.add(JSONKeys.description);
			for (int i = 0; i < commentdetails.size(); i++) {
				HashMap<String, String> data = commentdetails.get(i);
				// The note text is copied into the description column of every row, pending or
				// not, because description is the key FormJSON reads.
				data.put(DBquery.dESCRIPTION, data.get(DBquery.notecontent));
				if (data.get(DBquery.add).equalsIgnoreCase("adding")
						&& data.get(DBquery.sync).equalsIgnoreCase("false")) {
					datainsertlist.add(data);
				}
			}

			form = new FormJSON(datainsertlist, fieldlist);

			String json = form.insert();
			if (datainsertlist.size() != 0) {
				// Notes go through the same insert call, with no record id.
				new InsertAPIExecute(context, "Notes", json, null).execute();
			}

		}
	}
}
