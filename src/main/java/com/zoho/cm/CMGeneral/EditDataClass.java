/*
 * Builds an edit request for one stored record and passes it to EditAPIExecute. The constructors
 * only store the module name, the record id and optional extras: tags, file ids, a note map and
 * callbacks. insert() then branches on the module name. For companies, contacts, deals and tasks
 * it reads the record through DBManager, collects the JSON keys whose values are present into
 * fieldlist, wraps the record in datainsertlist, serializes both with FormJSON and runs
 * EditAPIExecute. The tag branches send only the tags string, and the Notes branch sends the
 * caller's map.
 */
package com.zoho.cm.CMGeneral;

import android.content.Context;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMServices.EditAPIExecute;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EditDataClass  {

	Context context;
	String moduleName, id;
	/**
	 * Keys FormJSON should emit, in the order they are added; insert() only appends and never
	 * clears it, so a second call on the same object adds every key again.
	 */
	ArrayList<String> fieldlist = new ArrayList<String>();
	/**
	 * Rows handed to FormJSON; each record branch adds at most one row, the single record being
	 * edited.
	 */
	ArrayList<HashMap<String, String>> datainsertlist = new ArrayList<HashMap<String, String>>();
	/**
	 * Passed on only by the four tag branches of insert().
	 */
	private CMInterfaces.UpdateTags updateTags;
	/**
	 * Passed on only by the Notes branch of insert().
	 */
	private CMInterfaces.fetchComments fetchComments;
	/**
	 * Read only by the Notes branch; only the seven-argument constructor sets it, so that branch
	 * needs this constructor.
	 */
	HashMap<String, String> map;
	/**
	 * tags is sent as the single "tagnames" value; fileIds is attached by the Companies and Notes
	 * branches.
	 */
	String tags, fileIds;

	public EditDataClass(Context context, String moduleName, String id) {
		this.context = context;
		this.moduleName = moduleName;
		this.id = id;
	}

	/**
	 * For tag edits that need no callback after the request.
	 */
	public EditDataClass(Context context, String moduleName, String tags,
			String id) {
		this.context = context;
		this.moduleName = moduleName;
		this.tags = tags;
		this.id = id;
	}

	public EditDataClass(Context context, String moduleName, String tags,
			String id, CMInterfaces.fetchComments fetchComments1) {
		this.context = context;
		this.moduleName = moduleName;
		this.tags = tags;
		this.id = id;
		this.fetchComments = fetchComments1;
	}

	/**
	 * For the tag branches, which hand updateTags to EditAPIExecute.
	 */
	public EditDataClass(Context context, String moduleName, String tags,
			String id, CMInterfaces.UpdateTags updateTags) {
		this.context = context;
		this.moduleName = moduleName;
		this.tags = tags;
		this.id = id;
		this.updateTags = updateTags;
	}

	public EditDataClass(Context context, String moduleName, String tags,
			String id, String fileIds) {
		this.context = context;
		this.moduleName = moduleName;
		this.tags = tags;
		this.id = id;
		this.fileIds = fileIds;
	}

	public EditDataClass(Context context, String moduleName, String tags,
			String id, String fileIds, CMInterfaces.fetchComments fetchComments) {
		this.context = context;
		this.moduleName = moduleName;
		this.tags = tags;
		this.id = id;
		this.fileIds = fileIds;
		this.fetchComments = fetchComments;
	}

	/**
	 * The only constructor that sets map, which the Notes branch reads as the note's fields.
	 */
	public EditDataClass(Context context, String moduleName, String tags,
			String id, String fileIds, CMInterfaces.fetchComments fetchComments1,
			HashMap<String, String> map) {
		this.context = context;
		this.moduleName = moduleName;
		this.tags = tags;
		this.id = id;
		this.fileIds = fileIds;
		this.fetchComments = fetchComments1;
		this.map = map;
	}

	/**
	 * The whole body sits in one try, so any exception only prints a stack trace and returns, and
	 * no request is sent if it happens before execute().
	 */
	public void insert() {
		try {
			// The four record modules are matched ignoring case, while the tag modules and "Notes"
			// below need an exact match.
			if (moduleName.equalsIgnoreCase(CMModules.module_Companies)) {
				HashMap<String, String> hashmap = DBManager.getInstance(context)
						.getIndividualCompaniesDetails(id, null);

				// A key is listed only when its column is non-null, so a null column is left out
				// of the request while an empty string is still sent.
				if (hashmap.get(DBquery.cOMPANY_NAME) != null) {
					fieldlist.add(JSONKeys.companyname);
				}
				if (hashmap.get(DBquery.sHIPPING_ZIP) != null) {
					fieldlist.add(JSONKeys.shippingzip);
				}
				if (hashmap.get(DBquery.sHIPPING_COUNTRY) != null) {
					fieldlist.add(JSONKeys.shippingcountry);
				}
				if (hashmap.get(DBquery.sHIPPING_STATE) != null) {
					fieldlist.add(JSONKeys.shippingstate);
				}
				if (hashmap.get(DBquery.sHIPPING_CITY) != null) {
					fieldlist.add(JSONKeys.shippingcity);
				}
				if (hashmap.get(DBquery.sHIPPING_STREET) != null) {
					fieldlist.add(JSONKeys.shippingstreet);
				}
				if (hashmap.get(DBquery.mAILING_ZIP) != null) {
					fieldlist.add(JSONKeys.mailingzip);
				}
				if (hashmap.get(DBquery.mAILING_COUNTRY) != null) {
					fieldlist.add(JSONKeys.mailingcountry);
				}
				if (hashmap.get(DBquery.mAILING_STATE) != null) {
					fieldlist.add(JSONKeys.mailingstate);
				}
				if (hashmap.get(DBquery.mAILING_CITY) != null) {
					fieldlist.add(JSONKeys.mailingcity);
				}
				if (hashmap.get(DBquery.mAILING_STREET) != null) {
					fieldlist.add(JSONKeys.mailingstreet);
				}
				if (hashmap.get(DBquery.dESCRIPTION) != null) {
					fieldlist.add(JSONKeys.description);
				}
				if (hashmap.get(DBquery.cOMPANY_FAX) != null) {
					fieldlist.add(JSONKeys.fax);
				}
				if (hashmap.get(DBquery.wEBSITE) != null) {
					fieldlist.add(JSONKeys.website);
				}
				if (hashmap.get(DBquery.pHONE) != null) {
					fieldlist.add(JSONKeys.phone);
				}
				// Custom fields still holding a placeholder value are skipped. Each kept one is
				// stored under "CF" plus its id in both the key list and the record, e.g.
				// customfieldid 12 becomes key "CF12", so FormJSON can find the value.
				ArrayList<HashMap<String, String>> values = DBManager
						.getInstance(context).getCompaniesCustomfieldValues(id);
				for (int i = 0; i < values.size(); i++) {
					HashMap<String, String> cusField = values.get(i);
					if (!cusField.get(DBquery.customfieldvalue).equals(
							context.getString(R.string.month_day_year))
							&& !cusField.get(DBquery.customfieldvalue)
									.equalsIgnoreCase(
											context.getString(R.string.tap_to_select))) {
						fieldlist.add("CF"
								+ (cusField.get(DBquery.customfieldid)));
						hashmap.put(
								"CF" + (cusField.get(DBquery.customfieldid)),
								cusField.get(DBquery.customfieldvalue));
					}
				}
				datainsertlist.add(hashmap);
				// Companies passes CMModules.change as a third argument, unlike the Deals and
				// Tasks branches.
				FormJSON insertinJson = new FormJSON(datainsertlist, fieldlist,
						CMModules.change);
				// The FormJSON output is parsed back into a JSONObject so "fileids" can be added
				// as one more top-level property.
				JSONObject json = new JSONObject(insertinJson.insert());
				if (fileIds != null) {
					json.put("fileids", fileIds);
				}
				String jsonstring = json.toString();
				if (datainsertlist != null && datainsertlist.size() != 0) {
					new EditAPIExecute(context, CMModules.module_Companies,
							jsonstring, id).execute();
				}
			} else if (moduleName.equalsIgnoreCase(CMModules.module_Contacts)) {
				HashMap<String, String> hashmap = DBManager.getInstance(context)
						.getIndividualContactsDetails(id, null);
				// fullname is always listed; the send at the end still requires "fullname" to
				// appear in the serialized JSON.
				fieldlist.add(JSONKeys.fullname);
				if (hashmap.get(DBquery.mAILING_ZIP) != null) {
					fieldlist.add(JSONKeys.mailingzip);
				}
				if (hashmap.get(DBquery.mAILING_COUNTRY) != null) {
					fieldlist.add(JSONKeys.mailingcountry);
				}
				if (hashmap.get(DBquery.mAILING_STATE) != null) {
					fieldlist.add(JSONKeys.mailingstate);
				}
				if (hashmap.get(DBquery.mAILING_CITY) != null) {
					fieldlist.add(JSONKeys.mailingcity);
				}
				if (hashmap.get(DBquery.mAILING_STREET) != null) {
					fieldlist.add(JSONKeys.mailingstreet);
				}
				// These lookups use JSONKeys names rather than DBquery columns as map keys, so
				// they depend on the contact map carrying those exact keys.
				if (hashmap.get(JSONKeys.phone) != null) {
					fieldlist.add(JSONKeys.phone);
				}
				if (hashmap.get(JSONKeys.homephone) != null) {
					fieldlist.add(JSONKeys.homephone);
				}
				if (hashmap.get(JSONKeys.title) != null) {
					fieldlist.add(JSONKeys.title);
				}
				if (hashmap.get(JSONKeys.email) != null) {
					fieldlist.add(JSONKeys.email);
				}
				if (hashmap.get(JSONKeys.mobile) != null) {
					fieldlist.add(JSONKeys.mobile);
				}

				// Contact custom fields are fetched by the record's s_No, not by id, and the
				// untouched-select placeholder here is the literal text, compared ignoring case.
				ArrayList<HashMap<String, String>> values = DBManager
						.getInstance(context).getContactsCustomfieldValues(
								hashmap.get(DBquery.s_No));
				for (int i = 0; i < values.size(); i++) {
					HashMap<String, String> cusField = values.get(i);
					if (!cusField.get(DBquery.customfieldvalue).equals(
							context.getString(R.string.month_day_year))
							&& !cusField.get(DBquery.customfieldvalue)
									.equalsIgnoreCase("Tap to Select")) {
						fieldlist.add("CF"
								+ (cusField.get(DBquery.customfieldid)));
						hashmap.put(
								"CF" + (cusField.get(DBquery.customfieldid)),
								cusField.get(DBquery.customfieldvalue));
					}
				}
				// Both paths add the record; only whether description is listed differs.
				if (hashmap.get(DBquery.dESCRIPTION) != null) {
					fieldlist.add(JSONKeys.description);
					datainsertlist.add(hashmap);
				} else {
					fieldlist.remove(JSONKeys.description);
					datainsertlist.add(hashmap);
				}
				// companyid is listed together with companyname and is not checked on its own.
				if (hashmap.get(DBquery.cOMPANY_NAME) != null) {
					fieldlist.add(JSONKeys.companyname);
					fieldlist.add(JSONKeys.companyid);
				}

				String jsonstring = new FormJSON(datainsertlist, fieldlist,
						CMModules.module_Contacts).insert();
				// Sent only when the serialized JSON contains the substring "fullname".
				if (datainsertlist.size() != 0
						&& jsonstring.contains("fullname")) {
					new EditAPIExecute(context, CMModules.module_Contacts,
							jsonstring, id).execute();
				}
			} else if (moduleName.equalsIgnoreCase(CMModules.module_Deals)) {
				HashMap<String, String> hashmap = DBManager.getInstance(context)
						.getIndividualDealDetails(id, null);
				// dealname is always listed; the keys below are listed only when present in the
				// deal map.
				fieldlist.add(JSONKeys.dealname);
				if (hashmap.get(JSONKeys.associatetype) != null) {
					fieldlist.add(JSONKeys.associatetype);
				}
				if (hashmap.get(JSONKeys.associatetype) != null) {
					fieldlist.add(JSONKeys.associatetype);
				}
				if (hashmap.get(JSONKeys.ownerid) != null) {
					fieldlist.add(JSONKeys.ownerid);
				}
				if (hashmap.get(JSONKeys.associateid) != null) {
					fieldlist.add(JSONKeys.associateid);
				}
				if (hashmap.get(JSONKeys.ownername) != null) {
					fieldlist.add(JSONKeys.ownername);
				}
				if (hashmap.get(JSONKeys.associatewith) != null) {
					fieldlist.add(JSONKeys.associatewith);
				}
				if (hashmap.get(JSONKeys.stage) != null) {
					fieldlist.add(JSONKeys.stage);
				}
				boolean closingDateflag = false;
				// The stored closing date is reformatted from the year_month_date pattern to
				// month_day_year; if parsing fails the old value stays in the map, but the flag is
				// still set and the key still listed.
				if (hashmap.get(DBquery.cLOSING_DATE) != null) {
					SimpleDateFormat df = new SimpleDateFormat(
							context.getString(R.string.year_month_date));
					SimpleDateFormat sdf = new SimpleDateFormat(
							context.getString(R.string.month_day_year));
					try {
						hashmap.put(
								DBquery.cLOSING_DATE,
								sdf.format(df.parse(hashmap
										.get(DBquery.cLOSING_DATE))));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					closingDateflag = true;
				}
				boolean expectedRevenueflag = false;
				if (hashmap.get(DBquery.dEAL_EXPECTED_REVENUE) != null) {
					expectedRevenueflag = true;
				}
				boolean descriptionflag = false;
				if (hashmap.get(DBquery.dESCRIPTION) != null) {
					descriptionflag = true;
				}
				// The eight flag combinations each list exactly the fields that are present, in
				// varying order, and every branch adds the record. E.g. a closing date and a
				// description with a null revenue reach the third branch, which lists closingdate
				// then description.
				if (closingDateflag == true && expectedRevenueflag == true
						&& descriptionflag == true) {
					fieldlist.add(JSONKeys.closingdate);
					fieldlist.add(JSONKeys.expectedrevenue);
					fieldlist.add(JSONKeys.description);
					datainsertlist.add(hashmap);
				} else if (expectedRevenueflag == true
						&& descriptionflag == true) {

					fieldlist.add(JSONKeys.expectedrevenue);
					fieldlist.add(JSONKeys.description);
					datainsertlist.add(hashmap);
				} else if (closingDateflag == true && descriptionflag == true) {

					fieldlist.add(JSONKeys.closingdate);
					fieldlist.add(JSONKeys.description);
					datainsertlist.add(hashmap);
				} else if (expectedRevenueflag == true
						&& closingDateflag == true) {

					fieldlist.add(JSONKeys.expectedrevenue);
					fieldlist.add(JSONKeys.closingdate);
					datainsertlist.add(hashmap);
				} else if (descriptionflag == true) {
					fieldlist.add(JSONKeys.description);
					datainsertlist.add(hashmap);
				} else if (expectedRevenueflag == true) {
					fieldlist.add(JSONKeys.expectedrevenue);
					datainsertlist.add(hashmap);
				} else if (closingDateflag == true) {
					fieldlist.add(JSONKeys.closingdate);
					datainsertlist.add(hashmap);
				} else {
					datainsertlist.add(hashmap);
				}

				// Deals uses the two-argument FormJSON, with no module argument.
				String jsonstring = new FormJSON(datainsertlist, fieldlist)
						.insert();
				if (datainsertlist.size() != 0) {
					new EditAPIExecute(context, CMModules.module_Deals,
							jsonstring, id).execute();
				}
			} else if (moduleName.equalsIgnoreCase(CMModules.module_Tasks)) {
				HashMap<String, String> hashmap = DBManager.getInstance(context)
						.getIndividualTaskDetails(id, null);
				boolean dueDateflag = false, reminderflag = false, associationflag = false;
				// These five keys are always listed, whatever the stored values.
				fieldlist.add(JSONKeys.taskname);
				fieldlist.add(JSONKeys.status);
				fieldlist.add(JSONKeys.priority);
				fieldlist.add(JSONKeys.ownername);
				fieldlist.add(JSONKeys.ownerid);

				if (hashmap.get(DBquery.tASK_DUE_DATE) != null) {
					// The due date is parsed with the fixed pattern yyyy-MM-dd, unlike Deals,
					// which takes its input pattern from a resource.
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat sdf = new SimpleDateFormat(
							context.getString(R.string.month_day_year));
					try {
						hashmap.put(
								DBquery.tASK_DUE_DATE,
								sdf.format(df.parse(hashmap
										.get(DBquery.tASK_DUE_DATE))));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					dueDateflag = true;
					// The reminder is read only inside the due-date block, so reminderflag can be
					// true only when dueDateflag is true.
					if (hashmap.get(DBquery.tASK_REMINDER) != null) {
						if (!hashmap.get(DBquery.tASK_REMINDER).equals("")) {
							reminderflag = true;
							// reminder is stored as "date,time" with the time as hh:mmAM/PM
							String reminderstring = hashmap.get(
									DBquery.tASK_REMINDER).replaceAll(" ", "");
							// split[0] is the reminder date and split[1] the time. With the spaces
							// removed, a time of "09:30AM" yields hours "09", minutes "30" and
							// meridiem "AM"; a time shorter than seven characters throws, and the
							// outer catch stops the edit.
							String[] split = reminderstring.split(",");
							for (int i = 0; i < split.length; i++) {
							}
							if (split.length > 1) {
								hashmap.put("remindhours",
										split[1].substring(0, 2));
								hashmap.put("remindmin",
										split[1].substring(3, 5));
								hashmap.put("remindmerid",
										split[1].substring(5, 7));
							}
							// The reminder date goes through the same yyyy-MM-dd to month_day_year
							// conversion, then any literal backslash-slash pair is turned into a
							// plain slash.
							try {
								hashmap.put(
										"reminddate",
										sdf.format(df.parse(split[0]))
												.replace("\\/", "/"));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// associatewith is listed whenever the column is non-null, independently of the
				// association flag below.
				if (hashmap.get(DBquery.tASK_ASSOWITH) != null) {
					fieldlist.add(JSONKeys.associatewith);
				}
				// An association counts only when both its type and its id are non-null and
				// non-blank after trimming.
				if (hashmap.get(DBquery.aSSOTYPE) != null
						&& hashmap.get(DBquery.aSSO_ID) != null) {
					if (hashmap.get(DBquery.aSSOTYPE).trim().length() != 0
							&& hashmap.get(DBquery.aSSO_ID).trim().length() != 0) {
						associationflag = true;
					}
				}

				// Each combination lists the due date, the four reminder parts and the association
				// keys only for the flags that are set.
				if (dueDateflag == true && reminderflag == true
						&& associationflag == true) {
					fieldlist.add(JSONKeys.duedate);
					fieldlist.add("remindhours");
					fieldlist.add("remindmin");
					fieldlist.add("remindmerid");
					fieldlist.add("reminddate");
					fieldlist.add(JSONKeys.associateid);
					fieldlist.add(JSONKeys.associatetype);
					datainsertlist.add(hashmap);
				} else if (dueDateflag == true && reminderflag == true) {
					fieldlist.add(JSONKeys.duedate);
					fieldlist.add("remindhours");
					fieldlist.add("remindmin");
					fieldlist.add("remindmerid");
					fieldlist.add("reminddate");
					datainsertlist.add(hashmap);
				} else if (reminderflag == true && associationflag == true) {
					fieldlist.add("remindhours");
					fieldlist.add("remindmin");
					fieldlist.add("remindmerid");
					fieldlist.add("reminddate");
					fieldlist.add(JSONKeys.associatewith);
					fieldlist.add(JSONKeys.associateid);
					fieldlist.add(JSONKeys.associatetype);
					datainsertlist.add(hashmap);
				} else if (dueDateflag == true && associationflag == true) {
					fieldlist.add(JSONKeys.duedate);
					fieldlist.add(JSONKeys.associateid);
					fieldlist.add(JSONKeys.associatetype);
					datainsertlist.add(hashmap);
				} else if (associationflag == true) {
					fieldlist.add(JSONKeys.associateid);
					fieldlist.add(JSONKeys.associatetype);
					datainsertlist.add(hashmap);
				} else if (dueDateflag == true) {
					fieldlist.add(JSONKeys.duedate);
					datainsertlist.add(hashmap);
				} else if (reminderflag == true) {
					fieldlist.add("remindhours");
					fieldlist.add("remindmin");
					fieldlist.add("remindmerid");
					fieldlist.add("reminddate");
				} else {
					datainsertlist.add(hashmap);
				}

				String jsonstring = new FormJSON(datainsertlist, fieldlist)
						.insert();
				// As with contacts, the task is sent only when the JSON contains "taskname".
				if (datainsertlist.size() != 0
						&& jsonstring.contains("taskname")) {
					new EditAPIExecute(context, CMModules.module_Tasks,
							jsonstring, id).execute();
				}
			} else if (moduleName.equals(CMModules.tagsCompaniesModule)) {
				// This local map shadows the field map; the request carries only the tags string
				// under "tagnames", for the record id.
				HashMap<String, String> map = new HashMap<>();

				map.put("tagnames", tags);
				fieldlist.add("tagnames");

				datainsertlist.add(map);
				String jsonstring = new FormJSON(datainsertlist, fieldlist)
						.insert();
				if (datainsertlist.size() != 0) {
					new EditAPIExecute(context,
							CMModules.tagsCompaniesModule, jsonstring, id,
							updateTags).execute();
				}

			} else if (moduleName.equals(CMModules.tagsContactsModule)) {
				HashMap<String, String> map = new HashMap<>();

				map.put("tagnames", tags);
				fieldlist.add("tagnames");

				datainsertlist.add(map);
				String jsonstring = new FormJSON(datainsertlist, fieldlist)
						.insert();
				if (datainsertlist.size() != 0) {
					new EditAPIExecute(context, CMModules.tagsContactsModule,
							jsonstring, id, updateTags).execute();
				}

			} else if (moduleName.equals(CMModules.tagsDealsModule)) {
				HashMap<String, String> map = new HashMap<>();

				map.put("tagnames", tags);
				fieldlist.add("tagnames");

				datainsertlist.add(map);
				String jsonstring = new FormJSON(datainsertlist, fieldlist)
						.insert();
				if (datainsertlist.size() != 0) {
					new EditAPIExecute(context, CMModules.tagsDealsModule,
							jsonstring, id, updateTags).execute();
				}

			} else if (moduleName.equals(CMModules.tags_Tasks)) {
				HashMap<String, String> map = new HashMap<>();

				map.put("tagnames", tags);
				fieldlist.add("tagnames");

				datainsertlist.add(map);
				String jsonstring = new FormJSON(datainsertlist, fieldlist)
						.insert();
				if (datainsertlist.size() != 0) {
					new EditAPIExecute(context, CMModules.tagsTasksModule,
							jsonstring, id, updateTags).execute();
				}

			} else if (moduleName.equals("Notes")) {
				ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();

				DBManager.getInstance(context).getCommentsDetailID(id);

				// A note always lists these four keys; fileids is added only when fileIds is
				// non-blank, matching the value put into the map below.
				fieldlist.add(DBquery.noteid);
				fieldlist.add(JSONKeys.associateid);
				fieldlist.add(JSONKeys.associatetype);
				fieldlist.add(JSONKeys.description);
				if (fileIds != null && fileIds.trim().length() != 0) {
					fieldlist.add(JSONKeys.fileids);
				}

				// The caller's map is edited in place: notecontent is copied to the description
				// column so the listed description key finds it. A null or blank note adds no row,
				// and then nothing is sent.
				HashMap<String, String> hashmap = map;
				if (hashmap.get(DBquery.notecontent) != null) {
					if (hashmap.get(DBquery.notecontent).trim().length() != 0) {
						hashmap.put(DBquery.dESCRIPTION,
								hashmap.get(DBquery.notecontent));
						if (fileIds != null && fileIds.trim().length() != 0) {
							hashmap.put(JSONKeys.fileids, fileIds);
						}
						arrayList.add(hashmap);
					}
				}
				// This branch serializes its own arrayList, not datainsertlist, so at most the one
				// note row is sent.
				String jsonstring = new FormJSON(arrayList, fieldlist).insert();
				if (arrayList.size() != 0) {
					new EditAPIExecute(context, "Notes", jsonstring, id,
							fetchComments).execute();
				}
			}
		} catch (Exception e) {
			// Failures from any branch, including missing map values and JSON errors, end here and
			// are only printed.
			e.printStackTrace();
		}
	}
}
