/*
 * Writes records fetched from the server for the companies, contacts, deals and tasks modules into
 * the local database, merging them with rows that still hold unsynced local edits, and separately
 * stores custom-field values for one company or contact. Each instance serves one module and one
 * kind of payload: the JSONObject constructor feeds insertSyncData, and the JSONArray constructor,
 * with an entity id and serial number, feeds insertCFData. For each record, a HashMap from column
 * name to value is built from the payload. Local edits recorded through DBManager decide which
 * fields keep their local values, and the finished map goes to a DBManager update, insert or
 * delete call. A JSON error is printed and stops the remaining records of that call.
 */
package com.zoho.cm.CMServices;

import android.content.Context;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMGeneral.EditDataClass;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.R;
import com.zoho.cm.Requests.SendCustomFieldRequest;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The module string given at construction selects the branch in both methods. A module matching
 * none of the branches makes the method return without touching the database.
 */
public class OfflineEditSync {
	/**
	 * Payload for insertSyncData, set only by the first constructor. It stays null on instances
	 * built with the array constructor.
	 */
	JSONObject response;
	Context context;
	String module;
	/**
	 * Payload for insertCFData, set only by the second constructor. Each element is one
	 * custom-field object for the single entity named by entity_id.
	 */
	JSONArray responseArray;
	/**
	 * Copied into every custom-field row. It is also the key used to look up both the entity's
	 * edited-field list and its stored custom-field values.
	 */
	String entity_id;
	/**
	 * Copied unchanged into every custom-field row as the entity's serial number.
	 */
	String entity_sno;
	/**
	 * Use this constructor before insertSyncData. With it, responseArray, entity_id and entity_sno
	 * stay null, so insertCFData on this instance would fail at the responseArray.length() call
	 * with a NullPointerException.
	 */
	public OfflineEditSync(JSONObject response, Context mContext,
			String module) {
		this.response=response;
		this.context=mContext;
		this.module=module;
	}
	/**
	 * Use this constructor before insertCFData. With it, response stays null, so insertSyncData on
	 * this instance would fail at its getJSONArray call with a NullPointerException, which the
	 * JSONException catches do not handle.
	 */
	public OfflineEditSync(JSONArray response, Context mContext,
			String module, String entity_id, String entity_sno) {
		this.responseArray=response;
		this.context=mContext;
		this.module=module;
		this.entity_id=entity_id;
		this.entity_sno=entity_sno;
	}
	/**
	 * Each branch makes the same pass over the payload. It reads the module's record array, builds
	 * a map per record, merges the map against unsynced local edits, then updates or deletes the
	 * local row. The map always gets the id and bookkeeping fields from the server. The business
	 * fields come from the server, from the local edit, or from a per-field mix, as the merge
	 * decides.
	 */
	public void insertSyncData()
	{
		if(module.equals(CMModules.module_Companies))
		{
			try
			{
				// The analytics event is logged before the array is read, so it is recorded even
				// when the "companies" key is missing and nothing is written.
				ZAnalyticsEvents.addEvent("COMPANIES_LIST_FETCH","FETCH",JanalEvents.getHashmap("COMPANIES_LIST_FETCH",Keywords.updatingCompany));
				// getJSONArray throws JSONException when the key is absent or not an array. The
				// catch below then ends the method with no rows written.
				JSONArray companiesArray=this.response.getJSONArray("companies");
				for(int i=0;i<companiesArray.length();i++)
				{
					JSONObject companyObj=companiesArray.getJSONObject(i);
					// A fresh map per record, so values merged for one company never leak into the
					// next one.
					HashMap<String, String> map=new HashMap<String, String>();
				 	map.put(DBquery.cOMPANY_ID,companyObj.getString(JSONKeys.companyid));
				 	map.put(DBquery.created_time,companyObj.getString(JSONKeys.created_time));
				 	map.put(DBquery.viewed_time,companyObj.getString(JSONKeys.viewed_time));
				 	map.put(DBquery.ownerid,companyObj.getString(JSONKeys.ownerid));
				 	map.put(DBquery.creator_name,companyObj.getString(JSONKeys.creator_name));
				 	map.put(DBquery.modified_by,companyObj.getString(JSONKeys.modified_by));
				 	map.put(DBquery.photofileId,companyObj.getString(JSONKeys.photofileId));
				 	map.put(DBquery.followers,companyObj.getString(JSONKeys.followers));
					map.put(DBquery.autofollowers,companyObj.getString(JSONKeys.autofollowers));
					// The tags key is always present in the map: it holds the server string, or
					// null when the record carries no tags.
					if(companyObj.has(DBquery.tags))
						map.put(DBquery.tags,companyObj.getString(DBquery.tags));
					else
						map.put(DBquery.tags,null);
					// The unsynced list is re-read from the database for every record rather than
					// once before the loop.
					ArrayList<HashMap<String, String>> unSyncedList =DBManager.getInstance(context).getUnSyncedCompanyDetails("editing");
					// With no unsynced edits at all, every business field is taken straight from
					// the server and no sync or add flag is put in the map.
					if(unSyncedList.size()==0)
					{
						map.put(DBquery.cOMPANY_NAME,companyObj.getString(JSONKeys.companyname));
						map.put(DBquery.wEBSITE,companyObj.getString(JSONKeys.website));
						map.put(DBquery.mAILING_STREET,companyObj.getString(JSONKeys.mailingstreet));
						map.put(DBquery.mAILING_CITY,companyObj.getString(JSONKeys.mailingcity));
						map.put(DBquery.mAILING_STATE,companyObj.getString(JSONKeys.mailingstate));
						map.put(DBquery.mAILING_COUNTRY,companyObj.getString(JSONKeys.mailingcountry));
						map.put(DBquery.mAILING_ZIP,companyObj.getString(JSONKeys.mailingzip));
						map.put(DBquery.sHIPPING_STREET,companyObj.getString(JSONKeys.shippingstreet));
						map.put(DBquery.sHIPPING_CITY,companyObj.getString(JSONKeys.shippingcity));
						map.put(DBquery.sHIPPING_STATE,companyObj.getString(JSONKeys.shippingstate));
						map.put(DBquery.sHIPPING_COUNTRY,companyObj.getString(JSONKeys.shippingcountry));
						map.put(DBquery.sHIPPING_ZIP,companyObj.getString(JSONKeys.shippingzip));
						map.put(DBquery.dESCRIPTION,companyObj.getString(JSONKeys.description));
						map.put(DBquery.cOMPANY_PHONE,companyObj.getString(JSONKeys.phone));
						map.put(DBquery.cOMPANY_FAX,companyObj.getString(JSONKeys.fax));
						map.put(DBquery.modified_time, companyObj.getString(JSONKeys.modified_time));
					}
					else
					{
						// Every unsynced entry is visited, and each visit can write to the same
						// map. For example, with entries for ids A and B: a server record A takes
						// the date path on entry A and is skipped on entry B, because
						// hasUnSyncedEntry finds A. A record C matches neither, so both visits
						// copy the same server values.
						for(int j=0;j<unSyncedList.size();j++)
						{
							HashMap<String, String> unSyncedMap=unSyncedList.get(j);
							// The id check reads the server id under the DBquery column-name key,
							// not under JSONKeys.companyid as the map line above does. A missing
							// key there throws JSONException.
							if(unSyncedMap.get(DBquery.cOMPANY_ID)!=null&&unSyncedMap.get(DBquery.cOMPANY_ID).equals(companyObj.getString(DBquery.cOMPANY_ID)))
							{
								// The timestamp of the local edit, compared below with the
								// server's modification time.
								String dataBaseTime=unSyncedMap.get(DBquery.modified_time);

								// The last two characters of the server modified_time are dropped
								// before comparing; for example, a 21-character value is cut to
								// its first 19. A value shorter than two characters makes
								// substring throw StringIndexOutOfBoundsException. Only a
								// checkDates result of exactly 2 takes the merge path; any other
								// result takes the server-overwrite path.
								if(Utils.checkDates(companyObj.getString(DBquery.modified_time).substring(0,companyObj.getString(DBquery.modified_time).length()-2),dataBaseTime)==2)
								{// keep the locally edited fields and take the others from the server response
									// Before merging, a custom-field request is built for this
									// company. It uses a URL from a string resource with "&id="
									// and the company id appended, and the company's serial number
									// read from the local database.
									new SendCustomFieldRequest(context, CMApiUtil.getCMUrl(R.string.get_companies_entity_custom_field, context)+"&id="+companyObj.getString(JSONKeys.companyid), CMModules.module_Companies, companyObj.getString(JSONKeys.companyid), DBManager.getInstance(context).getCompanySno(companyObj.getString(JSONKeys.companyid))).sendCustomFieldRequest();
									// An empty result means no per-field edit list was found. The
									// merge then leaves out every business field, and sync and add
									// are not set either.
									HashMap<String, String> mapFields=DBManager.getInstance(context).getIndividualEditedFields(companyObj.getString(DBquery.cOMPANY_ID));
									if(!mapFields.isEmpty())
									{
										// The stored list is comma-separated and may start with a
										// comma: ",phone,1001" becomes "phone,1001" and then
										// splits into ["phone", "1001"]. An empty string here
										// would make substring(0,1) throw
										// StringIndexOutOfBoundsException.
										String fld=mapFields.get(DBquery.fields);
										if(fld.substring(0,1).equals(","))
										{
											fld=fld.substring(1);
										}
										String []str=fld.split(",");
										ArrayList<String> arraylist=new ArrayList<String>();
										// Every known company field that is not in the edited list
										// is collected, so the two loops below cover unedited
										// fields from the server and edited fields from the local
										// row.
										final ArrayList<String> listCompanyFields=CMApiUtil.getCompanyAllFields(context);
										final List<String> list = Arrays.asList(str);
										for(int k = 0; k < listCompanyFields.size(); k++)
											if(!list.contains(listCompanyFields.get(k))){  
												arraylist.add(listCompanyFields.get(k));
											}
										if(arraylist.size()!=0)
										{
											for(int k=0;k<arraylist.size();k++)
											{
												Pattern pattern;
												Matcher matcher;
												// With matches(), a name passes only if it ends in a
												// letter and contains at least one more letter.
												// "phone" passes, while "1001" or "x" do not, so
												// purely numeric entries are skipped here.
												pattern = Pattern.compile(".*[a-zA-Z]+.*[a-zA-Z]");
												matcher = pattern.matcher(arraylist.get(k));
												if(matcher.matches())
												{
													// Unedited fields take the server value, read with
													// the field name used directly as the JSON key. A
													// missing key throws JSONException, which aborts the
													// remaining records.
													map.put(arraylist.get(k), companyObj.getString(arraylist.get(k)));
												}
											}
										}
										if(str.length!=0)
										{
											for(int k=0;k<str.length;k++)
											{
												Pattern pattern;
												Matcher matcher;
												pattern = Pattern.compile(".*[a-zA-Z]+.*[a-zA-Z]");
												matcher = pattern.matcher(str[k]);
												if(matcher.matches())
												{
													// Edited fields keep the value stored in the
													// unsynced local row. Because this loop runs after
													// the server loop, a name present in both sets would
													// end with the local value.
													map.put(str[k], unSyncedMap.get(str[k]));
												}
											}
										}
										// The merged row is flagged sync "false" and add "adding".
										// These are the same flags the server-overwrite branch
										// below sets.
										map.put(DBquery.sync,"false");
										map.put(DBquery.add,"adding");
									}
								}
								else
								{
									// When checkDates returns anything other than 2, every
									// business field is replaced with the server value. The row is
									// still flagged sync "false" and add "adding".
									map.put(DBquery.cOMPANY_NAME,companyObj.getString(JSONKeys.companyname));
									map.put(DBquery.wEBSITE,companyObj.getString(JSONKeys.website));
									map.put(DBquery.mAILING_STREET,companyObj.getString(JSONKeys.mailingstreet));
									map.put(DBquery.mAILING_CITY,companyObj.getString(JSONKeys.mailingcity));
									map.put(DBquery.mAILING_STATE,companyObj.getString(JSONKeys.mailingstate));
									map.put(DBquery.mAILING_COUNTRY,companyObj.getString(JSONKeys.mailingcountry));
									map.put(DBquery.mAILING_ZIP,companyObj.getString(JSONKeys.mailingzip));
									map.put(DBquery.sHIPPING_STREET,companyObj.getString(JSONKeys.shippingstreet));
									map.put(DBquery.sHIPPING_CITY,companyObj.getString(JSONKeys.shippingcity));
									map.put(DBquery.sHIPPING_STATE,companyObj.getString(JSONKeys.shippingstate));
									map.put(DBquery.sHIPPING_COUNTRY,companyObj.getString(JSONKeys.shippingcountry));
									map.put(DBquery.sHIPPING_ZIP,companyObj.getString(JSONKeys.shippingzip));
									map.put(DBquery.dESCRIPTION,companyObj.getString(JSONKeys.description));
									map.put(DBquery.cOMPANY_PHONE,companyObj.getString(JSONKeys.phone));
									map.put(DBquery.cOMPANY_FAX,companyObj.getString(JSONKeys.fax));
									map.put(DBquery.modified_time, companyObj.getString(JSONKeys.modified_time));
									map.put(DBquery.sync,"false");
									map.put(DBquery.add,"adding");
								}
							}
							else if(!hasUnSyncedEntry(unSyncedList,DBquery.cOMPANY_ID,companyObj.getString(DBquery.cOMPANY_ID)))
							{
								// Reached for an unsynced entry belonging to another id. The
								// server values are copied only if this record's id appears
								// nowhere in the list, so a merge done on its own entry is not
								// overwritten by a later visit.
								map.put(DBquery.cOMPANY_NAME,companyObj.getString(JSONKeys.companyname));
								map.put(DBquery.wEBSITE,companyObj.getString(JSONKeys.website));
								map.put(DBquery.mAILING_STREET,companyObj.getString(JSONKeys.mailingstreet));
								map.put(DBquery.mAILING_CITY,companyObj.getString(JSONKeys.mailingcity));
								map.put(DBquery.mAILING_STATE,companyObj.getString(JSONKeys.mailingstate));
								map.put(DBquery.mAILING_COUNTRY,companyObj.getString(JSONKeys.mailingcountry));
								map.put(DBquery.mAILING_ZIP,companyObj.getString(JSONKeys.mailingzip));
								map.put(DBquery.sHIPPING_STREET,companyObj.getString(JSONKeys.shippingstreet));
								map.put(DBquery.sHIPPING_CITY,companyObj.getString(JSONKeys.shippingcity));
								map.put(DBquery.sHIPPING_STATE,companyObj.getString(JSONKeys.shippingstate));
								map.put(DBquery.sHIPPING_COUNTRY,companyObj.getString(JSONKeys.shippingcountry));
								map.put(DBquery.sHIPPING_ZIP,companyObj.getString(JSONKeys.shippingzip));
								map.put(DBquery.dESCRIPTION,companyObj.getString(JSONKeys.description));
								map.put(DBquery.cOMPANY_PHONE,companyObj.getString(JSONKeys.phone));
								map.put(DBquery.cOMPANY_FAX,companyObj.getString(JSONKeys.fax));
								map.put(DBquery.modified_time, companyObj.getString(JSONKeys.modified_time));
							}
						}
					}
					// The operation value is read with get().toString() and compared
					// case-insensitively. Any value other than "deleted" updates the row, just as
					// a record without the key does.
					if(companyObj.has("operation"))
						{
							//updating the entity 
							if(!companyObj.get("operation").toString().equalsIgnoreCase("deleted"))
							{
								// The row update runs first, then an EditDataClass is built for
								// the same module and id and its insert() is called.
								DBManager.getInstance(context).update_companies(map);
								new EditDataClass(context,CMModules.module_Companies,companyObj.getString(DBquery.cOMPANY_ID)).insert();
							}
							else
							{
								// A deleted record is removed by the id read under
								// JSONKeys.companyid. The map built above is discarded, and no
								// EditDataClass insert is made.
								DBManager.getInstance(context).deleteRecord(companyObj.get(JSONKeys.companyid).toString(),DBquery.tABLE_COMPANIES,DBquery.cOMPANY_ID);
							}
						}
						else
						{
							// Records without an operation key follow the same update-then-insert
							// order as non-deleted ones.
							DBManager.getInstance(context).update_companies(map);
							new EditDataClass(context,CMModules.module_Companies,companyObj.getString(DBquery.cOMPANY_ID)).insert();
						}
				}
			}
			catch(JSONException js)
			{
				// The try wraps the whole loop, so records written before the failing one stay
				// written and the later ones are skipped.
				js.printStackTrace();
			}
			catch(NegativeArraySizeException negArryEx){
				// This extra catch covers only NegativeArraySizeException. The
				// StringIndexOutOfBoundsException that the substring calls above can throw is not
				// caught here.
				negArryEx.printStackTrace();
			}
		}
		else if(module.equals(CMModules.module_Contacts))
		{
			// The contacts branch mirrors the companies pass. It differs in three ways:
			// modified_time is set before the merge, the location column is filled from the
			// mailing country, and the custom-field URL also carries a zid parameter.
			try
			{
				ZAnalyticsEvents.addEvent("CONTACTS_LIST_FETCH","FETCH",JanalEvents.getHashmap("CONTACTS_LIST_FETCH",Keywords.updatingContact));
				JSONArray contactsArray=this.response.getJSONArray("contacts");
				for(int i=0;i<contactsArray.length();i++)
				{
					JSONObject contactObj=contactsArray.getJSONObject(i);
					HashMap<String, String> map=new HashMap<String, String>();
					map.put(DBquery.cONTACT_ID,contactObj.getString(JSONKeys.contact_id));
					map.put(DBquery.created_time,contactObj.getString(JSONKeys.created_time));
					// Setting modified_time up front, unlike in companies, means a merged contact
					// row keeps the server modification time even when the merge path puts no
					// business fields.
					map.put(DBquery.modified_time,contactObj.getString(JSONKeys.modified_time));
					map.put(DBquery.viewed_time,contactObj.getString(JSONKeys.viewed_time));
					map.put(DBquery.ownerid,contactObj.getString(JSONKeys.ownerid));
					map.put(DBquery.creator_name,contactObj.getString(JSONKeys.creator_name));
					map.put(DBquery.modified_by,contactObj.getString(JSONKeys.modified_by));
					map.put(DBquery.photofileId,contactObj.getString(JSONKeys.photofileId));
					map.put(DBquery.followers,contactObj.getString(JSONKeys.followers));
					map.put(DBquery.autofollowers,contactObj.getString(JSONKeys.autofollowers));
					if(contactObj.has(DBquery.tags))
						map.put(DBquery.tags,contactObj.getString(DBquery.tags));
					else
						map.put(DBquery.tags,null);
					ArrayList<HashMap<String, String>> unSyncedList =DBManager.getInstance(context).getUnSyncedContactDetails("editing");
					if(unSyncedList.size()==0)
					{
						map.put(DBquery.cONTACT_FULL_NAME,contactObj.getString(JSONKeys.fullname));
						map.put(DBquery.cOMPANY_ID,contactObj.getString(JSONKeys.companyid));
						map.put(DBquery.eMAIL,contactObj.getString(JSONKeys.email));
						// The location column is filled from the server's mailing country value,
						// the same value written to the mailing-country column below.
						map.put(DBquery.lOCATION,contactObj.getString(JSONKeys.mailingcountry));
						map.put(DBquery.hOME_PHONE,contactObj.getString(JSONKeys.homephone));
						map.put(DBquery.oTHER_PHONE,contactObj.getString(JSONKeys.otherphone));
						map.put(DBquery.mOBILE,contactObj.getString(JSONKeys.mobile));
						map.put(DBquery.mAILING_STREET,contactObj.getString(JSONKeys.mailingstreet));
						map.put(DBquery.mAILING_CITY,contactObj.getString(JSONKeys.mailingcity));
						map.put(DBquery.mAILING_STATE,contactObj.getString(JSONKeys.mailingstate));
						map.put(DBquery.mAILING_COUNTRY,contactObj.getString(JSONKeys.mailingcountry));
						map.put(DBquery.mAILING_ZIP,contactObj.getString(JSONKeys.mailingzip));
						map.put(DBquery.title,contactObj.getString(JSONKeys.title));
						map.put(DBquery.dESCRIPTION,contactObj.getString(JSONKeys.description));
						map.put(DBquery.pHONE,contactObj.getString(JSONKeys.phone));
						map.put(DBquery.cOMPANY_NAME,contactObj.getString(JSONKeys.companyname));
					}
					else
					{
						for(int j=0;j<unSyncedList.size();j++)
						{
							HashMap<String, String> unSyncedMap=unSyncedList.get(j);
							// Matched by reading the server id under the DBquery column-name key.
							// A contact missing that key throws JSONException and stops the loop.
							if(unSyncedMap.get(DBquery.cONTACT_ID)!=null&&unSyncedMap.get(DBquery.cONTACT_ID).equals(contactObj.getString(DBquery.cONTACT_ID)))
							{
								String dataBaseTime=unSyncedMap.get(DBquery.modified_time);

								// The same two-character trim as for companies is applied, and a
								// result of exactly 2 keeps the local edits.
								if(Utils.checkDates(contactObj.getString(DBquery.modified_time).substring(0,contactObj.getString(DBquery.modified_time).length()-2),dataBaseTime)==2)
								{// keep the locally edited fields and take the others from the server response
									// The URL gets "&id=" with the contact id, then "&zid=" with
									// the value returned by Utils.getZID(). The serial number is
									// read locally by contact id.
									new SendCustomFieldRequest(context, CMApiUtil.getCMUrl(R.string.get_contacts_entity_custom_field, context)+"&id="+contactObj.getString(JSONKeys.contact_id)+"&zid="+Utils.getZID(), CMModules.module_Contacts, contactObj.getString(JSONKeys.contact_id), DBManager.getInstance(context).getContactSno(contactObj.getString(JSONKeys.contact_id))).sendCustomFieldRequest();
									HashMap<String, String> mapFields=DBManager.getInstance(context).getIndividualEditedFields(contactObj.getString(DBquery.cONTACT_ID));
									if(!mapFields.isEmpty())
									{
										String fld=mapFields.get(DBquery.fields);
										if(fld.substring(0,1).equals(","))
										{
											fld=fld.substring(1);
										}
										// Same parsing as for companies: one optional leading
										// comma is dropped, then the list is split on commas into
										// the edited names.
										String []str=fld.split(",");
										ArrayList<String> arraylist=new ArrayList<String>();
										final ArrayList<String> listContactFields=CMApiUtil.getContactAllFields(context);
										final List<String> list = Arrays.asList(str);
										for(int k = 0; k < listContactFields.size(); k++)
											if(!list.contains(listContactFields.get(k))){
												arraylist.add(listContactFields.get(k));
											}
										if(arraylist.size()!=0)
										{
											for(int k=0;k<arraylist.size();k++)
											{
												Pattern pattern;
												Matcher matcher;
												pattern = Pattern.compile(".*[a-zA-Z]+.*[a-zA-Z]");
												matcher = pattern.matcher(arraylist.get(k));
												if(matcher.matches())
												{
													// Unedited contact fields are read from the server
													// object under their own names. A field name with no
													// JSON key throws JSONException.
													map.put(arraylist.get(k), contactObj.getString(arraylist.get(k)));
												}
											}
										}
										if(str.length!=0)
										{
											for(int k=0;k<str.length;k++)
											{
												Pattern pattern;
												Matcher matcher;
												pattern = Pattern.compile(".*[a-zA-Z]+.*[a-zA-Z]");
												matcher = pattern.matcher(str[k]);
												if(matcher.matches())
												{
													// Edited contact fields take the unsynced local
													// value. If the local row has no such key, the map
													// gets null.
													map.put(str[k], unSyncedMap.get(str[k]));
												}
											}
										}
										map.put(DBquery.sync,"false");
										map.put(DBquery.add,"adding");
									}
								}
								else
								{
									// Server-overwrite path for contacts. The whole field set is
									// replaced, then the row is flagged sync "false" and add
									// "adding".
									map.put(DBquery.cONTACT_FULL_NAME,contactObj.getString(JSONKeys.fullname));
									map.put(DBquery.cOMPANY_ID,contactObj.getString(JSONKeys.companyid));
									map.put(DBquery.eMAIL,contactObj.getString(JSONKeys.email));
									map.put(DBquery.lOCATION,contactObj.getString(JSONKeys.mailingcountry));
									map.put(DBquery.hOME_PHONE,contactObj.getString(JSONKeys.homephone));
									map.put(DBquery.oTHER_PHONE,contactObj.getString(JSONKeys.otherphone));
									map.put(DBquery.mOBILE,contactObj.getString(JSONKeys.mobile));
									map.put(DBquery.mAILING_STREET,contactObj.getString(JSONKeys.mailingstreet));
									map.put(DBquery.mAILING_CITY,contactObj.getString(JSONKeys.mailingcity));
									map.put(DBquery.mAILING_STATE,contactObj.getString(JSONKeys.mailingstate));
									map.put(DBquery.mAILING_COUNTRY,contactObj.getString(JSONKeys.mailingcountry));
									map.put(DBquery.mAILING_ZIP,contactObj.getString(JSONKeys.mailingzip));
									map.put(DBquery.dESCRIPTION,contactObj.getString(JSONKeys.description));
									map.put(DBquery.pHONE,contactObj.getString(JSONKeys.phone));
									map.put(DBquery.title,contactObj.getString(JSONKeys.title));
									map.put(DBquery.cOMPANY_NAME,contactObj.getString(JSONKeys.companyname));
									map.put(DBquery.sync,"false");
									map.put(DBquery.add,"adding");
								}
							}
							else if(!hasUnSyncedEntry(unSyncedList,DBquery.cONTACT_ID,contactObj.getString(DBquery.cONTACT_ID)))
							{
								// Server values are copied only when this contact id is absent
								// from the whole unsynced list.
								map.put(DBquery.cONTACT_FULL_NAME,contactObj.getString(JSONKeys.fullname));
								map.put(DBquery.cOMPANY_ID,contactObj.getString(JSONKeys.companyid));
								map.put(DBquery.eMAIL,contactObj.getString(JSONKeys.email));
								map.put(DBquery.lOCATION,contactObj.getString(JSONKeys.mailingcountry));
								map.put(DBquery.hOME_PHONE,contactObj.getString(JSONKeys.homephone));
								map.put(DBquery.oTHER_PHONE,contactObj.getString(JSONKeys.otherphone));
								map.put(DBquery.mOBILE,contactObj.getString(JSONKeys.mobile));
								map.put(DBquery.mAILING_STREET,contactObj.getString(JSONKeys.mailingstreet));
								map.put(DBquery.mAILING_CITY,contactObj.getString(JSONKeys.mailingcity));
								map.put(DBquery.mAILING_STATE,contactObj.getString(JSONKeys.mailingstate));
								map.put(DBquery.mAILING_COUNTRY,contactObj.getString(JSONKeys.mailingcountry));
								map.put(DBquery.mAILING_ZIP,contactObj.getString(JSONKeys.mailingzip));
								map.put(DBquery.title,contactObj.getString(JSONKeys.title));
								map.put(DBquery.dESCRIPTION,contactObj.getString(JSONKeys.description));
								map.put(DBquery.pHONE,contactObj.getString(JSONKeys.phone));
								map.put(DBquery.cOMPANY_NAME,contactObj.getString(JSONKeys.companyname));
							}
						}
					}
					// The contact row is deleted only for an operation equal to "deleted" ignoring
					// case; any other value leads to an update.
					if(contactObj.has("operation"))
					{
						//updating the entity 
						if(!contactObj.get("operation").toString().equalsIgnoreCase("deleted"))
						{
							DBManager.getInstance(context).update_contacts(map);
							new EditDataClass(context,CMModules.module_Contacts,contactObj.getString(DBquery.cONTACT_ID)).insert();
						}
						else
						{
							DBManager.getInstance(context).deleteRecord(contactObj.get(JSONKeys.contact_id).toString(),DBquery.tABLE_CONTACTS,DBquery.cONTACT_ID);
						}
					}
					else
					{
						DBManager.getInstance(context).update_contacts(map);
						new EditDataClass(context,CMModules.module_Contacts,contactObj.getString(DBquery.cONTACT_ID)).insert();
					}
				}
			}
			catch(JSONException js)
			{
				js.printStackTrace();
			}
		}
		else if(module.equals(CMModules.module_Deals))
		{
			// The deals branch differs from companies and contacts in two ways. It sets default
			// flags before any merge, and it keeps association fields together when they are
			// merged.
			try
			{
				ZAnalyticsEvents.addEvent("DEALS_LIST_FETCH","FETCH",JanalEvents.getHashmap("DEALS_LIST_FETCH",Keywords.updatingDeal));
				JSONArray dealArray=this.response.getJSONArray(JSONKeys.deals);
				for(int i=0;i<dealArray.length();i++)
				{
					JSONObject dealObj=dealArray.getJSONObject(i);
					HashMap<String, String> map=new HashMap<String, String>();
					map.put(DBquery.dEAL_ID,dealObj.getString(JSONKeys.dealid));
					// Deals start with sync "true" and add "new". The merge branches below
					// overwrite these with "false" and "adding", while the no-edits and
					// unrelated-entry paths keep them.
					map.put(DBquery.sync,"true");
					map.put(DBquery.add,"new");
					map.put(DBquery.created_time,dealObj.getString(JSONKeys.created_time));
					map.put(DBquery.modified_time,dealObj.getString(JSONKeys.modified_time));
					map.put(DBquery.viewed_time,dealObj.getString(JSONKeys.viewed_time));
					map.put(DBquery.ownerid,dealObj.getString(JSONKeys.ownerid));
					map.put(DBquery.creator_name,dealObj.getString(JSONKeys.creator_name));
					map.put(DBquery.modified_by,dealObj.getString(JSONKeys.modified_by));
					map.put(DBquery.followers,dealObj.getString(JSONKeys.followers));
					map.put(DBquery.autofollowers,dealObj.getString(JSONKeys.autofollowers));
					if(dealObj.has(DBquery.tags))
						map.put(DBquery.tags,dealObj.getString(DBquery.tags));
					else
						map.put(DBquery.tags,null);
					// Unsynced deal edits are read per record, exactly as for the other modules.
					ArrayList<HashMap<String, String>> unSyncedList =DBManager.getInstance(context).getUnsyncedDealDetails("editing");
					if(unSyncedList.size()==0)
					{
						map.put(DBquery.dEAL_NAME,dealObj.getString(JSONKeys.dealname));
						map.put(DBquery.dEAL_OWNER,dealObj.getString(JSONKeys.owner));
						map.put(DBquery.dEAL_STAGE,dealObj.getString(JSONKeys.stage));
						map.put(DBquery.dEAL_ASSOWITH,dealObj.getString(JSONKeys.associatewith));
						map.put(DBquery.dEAL_EXPECTED_REVENUE,dealObj.getString(JSONKeys.expectedrevenue));
						map.put(DBquery.aSSOTYPE, dealObj.getString(JSONKeys.associatetype));
						map.put(DBquery.aSSO_ID, dealObj.getString(JSONKeys.associateid));
						map.put(DBquery.dESCRIPTION,dealObj.getString(JSONKeys.description));
						map.put(DBquery.cLOSING_DATE,dealObj.getString(JSONKeys.closingdate));
					}
					else
					{
						for(int j=0;j<unSyncedList.size();j++)
						{
							HashMap<String, String> unSyncedMap=unSyncedList.get(j);
							if(unSyncedMap.get(DBquery.dEAL_ID)!=null&&unSyncedMap.get(DBquery.dEAL_ID).equals(dealObj.getString(DBquery.dEAL_ID))) 
							{ 
								String dataBaseTime=unSyncedMap.get(DBquery.modified_time);
								// The same trim-and-compare rule applies here; only a result of 2
								// takes the per-field merge.
								if(Utils.checkDates(dealObj.getString(DBquery.modified_time).substring(0,dealObj.getString(DBquery.modified_time).length()-2),dataBaseTime)==2)
								{// keep the locally edited fields and take the others from the server response
									// Deals make no custom-field request before merging, unlike
									// companies and contacts.
									HashMap<String, String> mapFields=DBManager.getInstance(context).getIndividualEditedFields(dealObj.getString(DBquery.dEAL_ID));
									if(!mapFields.isEmpty())
									{
										String fld=mapFields.get(DBquery.fields);
										if(fld.substring(0,1).equals(","))
										{
											fld=fld.substring(1);
										}
										String []str=fld.split(",");
										ArrayList<String> arraylist=new ArrayList<String>();
										final ArrayList<String> listDealFields=CMApiUtil.getDealAllFields(context);
										final List<String> list = Arrays.asList(str);
										for(int k = 0; k < listDealFields.size(); k++)
											if(!list.contains(listDealFields.get(k))){
												arraylist.add(listDealFields.get(k));
											}
										if(arraylist.size()!=0)
										{
											for(int k=0;k<arraylist.size();k++)
											{
												Pattern pattern;
												Matcher matcher;
												pattern = Pattern.compile(".*[a-zA-Z]+.*[a-zA-Z]");
												matcher = pattern.matcher(arraylist.get(k));
												if(matcher.matches())
												{
													// When the field equals DBquery.tASK_ASSOWITH, its
													// association id and type are copied from the same
													// server object. This keeps the three values
													// consistent rather than mixing server and local
													// parts.
													if(arraylist.get(k).equals(DBquery.tASK_ASSOWITH)){
														map.put(arraylist.get(k), dealObj.getString(arraylist.get(k)));
														map.put(DBquery.aSSO_ID, dealObj.getString(DBquery.aSSO_ID));
														map.put(DBquery.aSSOTYPE, dealObj.getString(DBquery.aSSOTYPE));
													}
													else{
														map.put(arraylist.get(k), dealObj.getString(arraylist.get(k)));
													}

												}
											}
										}
										if(str.length!=0)
										{
											for(int k=0;k<str.length;k++)
											{
												Pattern pattern;
												Matcher matcher;
												pattern = Pattern.compile(".*[a-zA-Z]+.*[a-zA-Z]");
												matcher = pattern.matcher(str[k]);
												if(matcher.matches())
												{
													// The same grouping applies to locally edited
													// fields: the association name, id and type all come
													// from the unsynced row.
													if(str[k].equals(DBquery.tASK_ASSOWITH)){
														map.put(str[k], unSyncedMap.get(str[k]));
														map.put(DBquery.aSSO_ID, unSyncedMap.get(DBquery.aSSO_ID));
														map.put(DBquery.aSSOTYPE,unSyncedMap.get(DBquery.aSSOTYPE));
													}
													else
													{
														map.put(str[k], unSyncedMap.get(str[k]));
													}
												}
											}
										}
										map.put(DBquery.sync,"false");
										map.put(DBquery.add,"adding");
									}
								}
								else
								{
									// Server-overwrite path for deals. Every deal field is
									// replaced, including the association id and type, and the
									// flags become "false" and "adding".
									map.put(DBquery.dEAL_NAME,dealObj.getString(JSONKeys.dealname));
									map.put(DBquery.dEAL_OWNER,dealObj.getString(JSONKeys.owner));
									map.put(DBquery.dEAL_STAGE,dealObj.getString(JSONKeys.stage));
									map.put(DBquery.dEAL_ASSOWITH,dealObj.getString(JSONKeys.associatewith));
									map.put(DBquery.dEAL_EXPECTED_REVENUE,dealObj.getString(JSONKeys.expectedrevenue));
									map.put(DBquery.aSSOTYPE, dealObj.getString(JSONKeys.associatetype));
									map.put(DBquery.aSSO_ID, dealObj.getString(JSONKeys.associateid));
									map.put(DBquery.dESCRIPTION,dealObj.getString(JSONKeys.description));
									map.put(DBquery.cLOSING_DATE,dealObj.getString(JSONKeys.closingdate));
									map.put(DBquery.sync,"false");
									map.put(DBquery.add,"adding");
								}
							}
							else if(!hasUnSyncedEntry(unSyncedList,DBquery.dEAL_ID,dealObj.getString(DBquery.dEAL_ID)))
							{
								// Only server values are copied here, so the defaults "true" and
								// "new" set at the start remain for this record.
								map.put(DBquery.dEAL_NAME,dealObj.getString(JSONKeys.dealname));
								map.put(DBquery.dEAL_OWNER,dealObj.getString(JSONKeys.owner));
								map.put(DBquery.dEAL_STAGE,dealObj.getString(JSONKeys.stage));
								map.put(DBquery.dEAL_ASSOWITH,dealObj.getString(JSONKeys.associatewith));
								map.put(DBquery.dEAL_EXPECTED_REVENUE,dealObj.getString(JSONKeys.expectedrevenue));
								map.put(DBquery.aSSOTYPE, dealObj.getString(JSONKeys.associatetype));
								map.put(DBquery.aSSO_ID, dealObj.getString(JSONKeys.associateid));
								map.put(DBquery.dESCRIPTION,dealObj.getString(JSONKeys.description));
								map.put(DBquery.cLOSING_DATE,dealObj.getString(JSONKeys.closingdate));
							}
						}
					}
					// Deals use the same operation rule: "deleted" in any case removes the row by
					// deal id; anything else updates it.
					if(dealObj.has("operation"))
					{
						//updating the entity 
						if(!dealObj.get("operation").toString().equalsIgnoreCase("deleted"))
						{
							DBManager.getInstance(context).update_deals(map);
							new EditDataClass(context,CMModules.module_Deals,dealObj.getString(DBquery.dEAL_ID)).insert();
						}
						else
						{
							DBManager.getInstance(context).deleteRecord(dealObj.get(JSONKeys.dealid).toString(),DBquery.tABLE_DEALS, DBquery.dEAL_ID);
						}
					}
					else
					{
						DBManager.getInstance(context).update_deals(map);
						new EditDataClass(context,CMModules.module_Deals,dealObj.getString(DBquery.dEAL_ID)).insert();
					}
				}
			}
			catch(JSONException js)
			{
				js.printStackTrace();
			}
		}
		else if(module.equals(CMModules.module_Tasks))
		{
			// For tasks, the analytics event is logged outside the try, unlike the other branches.
			// It still runs before the array is read.
			ZAnalyticsEvents.addEvent("TASKS_LIST_FETCH","FETCH",JanalEvents.getHashmap("TASKS_LIST_FETCH",Keywords.updatingTask));
			try
			{
				JSONArray dealArray=this.response.getJSONArray(JSONKeys.tasks);
				for(int i=0;i<dealArray.length();i++)
				{
					JSONObject taskObj=dealArray.getJSONObject(i);
					HashMap<String, String> map=new HashMap<String, String>();
					map.put(DBquery.tASK_ID,taskObj.getString(JSONKeys.taskid));
					map.put(DBquery.created_time,taskObj.getString(JSONKeys.created_time));
					map.put(DBquery.modified_time,taskObj.getString(JSONKeys.modified_time));
					map.put(DBquery.viewed_time,taskObj.getString(JSONKeys.viewed_time));
					map.put(DBquery.ownerid,taskObj.getString(JSONKeys.ownerid));
					map.put(DBquery.creator_name,taskObj.getString(JSONKeys.creator_name));
					map.put(DBquery.modified_by,taskObj.getString(JSONKeys.modified_by));
					map.put(DBquery.followers,taskObj.getString(JSONKeys.followers));
					map.put(DBquery.autofollowers,taskObj.getString(JSONKeys.autofollowers));
					if(taskObj.has(DBquery.tags))
						map.put(DBquery.tags,taskObj.getString(DBquery.tags));
					else
						map.put(DBquery.tags,null);
					ArrayList<HashMap<String, String>> unSyncedList =DBManager.getInstance(context).getUnsyncedTaskDetails("editing");
					if(unSyncedList.size()==0)
					{
						map.put(DBquery.tASK_NAME,taskObj.getString(JSONKeys.taskname));
						// The task owner column is filled from the server's owner name key, not an
						// owner id.
						map.put(DBquery.tASK_OWNER,taskObj.getString(JSONKeys.ownername));
						map.put(DBquery.tASK_STATUS,taskObj.getString(JSONKeys.status));
						map.put(DBquery.tASK_ASSOWITH,taskObj.getString(JSONKeys.associatewith));
						map.put(DBquery.tASK_DUE_DATE,taskObj.getString(JSONKeys.duedate));
						map.put(DBquery.tASK_PRIORITY,taskObj.getString(JSONKeys.priority));
						map.put(DBquery.aSSOTYPE,taskObj.getString(JSONKeys.associatetype));
						map.put(DBquery.aSSO_ID,taskObj.getString(JSONKeys.associateid));
						// The reminder column takes the server value stored under the remind-at
						// key.
						map.put(DBquery.tASK_REMINDER,taskObj.getString(JSONKeys.remindat));
					}
					else
					{
						for(int j=0;j<unSyncedList.size();j++)
						{
							HashMap<String, String> unSyncedMap=unSyncedList.get(j);
							if(unSyncedMap.get(DBquery.tASK_ID)!=null&&unSyncedMap.get(DBquery.tASK_ID).equals(taskObj.getString(DBquery.tASK_ID))) 
							{ 
								String dataBaseTime=unSyncedMap.get(DBquery.modified_time);
								// Task merges use the same two-character trim and the same
								// result-of-2 test as the other modules.
								if(Utils.checkDates(taskObj.getString(DBquery.modified_time).substring(0,taskObj.getString(DBquery.modified_time).length()-2),dataBaseTime)==2)
								{// keep the locally edited fields and take the others from the server response
									HashMap<String, String> mapFields=DBManager.getInstance(context).getIndividualEditedFields(taskObj.getString(DBquery.tASK_ID));
									if(!mapFields.isEmpty())
									{
										String fld=mapFields.get(DBquery.fields);
										if(fld.substring(0,1).equals(","))
										{
											fld=fld.substring(1);
										}
										String []str=fld.split(",");
										ArrayList<String> arraylist=new ArrayList<String>();
										final ArrayList<String> listTaskFields=CMApiUtil.getTasksAllFields(context);
										final List<String> list = Arrays.asList(str);
										for(int k = 0; k < listTaskFields.size(); k++)
											if(!list.contains(listTaskFields.get(k))){
												arraylist.add(listTaskFields.get(k));
											}
										if(arraylist.size()!=0)
										{
											for(int k=0;k<arraylist.size();k++)
											{
												Pattern pattern;
												Matcher matcher;
												pattern = Pattern.compile(".*[a-zA-Z]+.*[a-zA-Z]");
												matcher = pattern.matcher(arraylist.get(k));
												if(matcher.matches())
												{
													// As for deals, an edited or unedited association
													// name pulls its association id and type from the
													// same source.
													if(arraylist.get(k).equals(DBquery.tASK_ASSOWITH)){
														map.put(arraylist.get(k), taskObj.getString(arraylist.get(k)));
														map.put(DBquery.aSSO_ID, taskObj.getString(DBquery.aSSO_ID));
														map.put(DBquery.aSSOTYPE, taskObj.getString(DBquery.aSSOTYPE));
													}
													else{
														map.put(arraylist.get(k), taskObj.getString(arraylist.get(k)));
													}


												}
											}
										}
										if(str.length!=0)
										{
											for(int k=0;k<str.length;k++)
											{
												Pattern pattern;
												Matcher matcher;
												pattern = Pattern.compile(".*[a-zA-Z]+.*[a-zA-Z]");
												matcher = pattern.matcher(str[k]);
												if(matcher.matches())
												{
													if(str[k].equals(DBquery.tASK_ASSOWITH)){
														map.put(str[k], unSyncedMap.get(str[k]));
														map.put(DBquery.aSSO_ID, unSyncedMap.get(DBquery.aSSO_ID));
														// The association id and type are restored from the
														// unsynced local row, together with the association
														// name.
														map.put(DBquery.aSSOTYPE, unSyncedMap.get(DBquery.aSSOTYPE));
													}
													else{
														map.put(str[k], unSyncedMap.get(str[k]));
													}

												}
											}
										}
										map.put(DBquery.sync,"false");
										map.put(DBquery.add,"adding");
									}
								}
								else
								{
									// Server-overwrite path for tasks. Every task field is
									// replaced, including reminder and association, and the flags
									// become "false" and "adding".
									map.put(DBquery.tASK_NAME,taskObj.getString(JSONKeys.taskname));
									map.put(DBquery.tASK_OWNER,taskObj.getString(JSONKeys.ownername));
									map.put(DBquery.tASK_STATUS,taskObj.getString(JSONKeys.status));
									map.put(DBquery.tASK_ASSOWITH,taskObj.getString(JSONKeys.associatewith));
									map.put(DBquery.tASK_DUE_DATE,taskObj.getString(JSONKeys.duedate));
									map.put(DBquery.tASK_PRIORITY,taskObj.getString(JSONKeys.priority));
									map.put(DBquery.aSSOTYPE,taskObj.getString(JSONKeys.associatetype));
									map.put(DBquery.aSSO_ID,taskObj.getString(JSONKeys.associateid));
									map.put(DBquery.tASK_REMINDER,taskObj.getString(JSONKeys.remindat));
									map.put(DBquery.sync,"false");
									map.put(DBquery.add,"adding");
								}
							}
							else if(!hasUnSyncedEntry(unSyncedList,DBquery.tASK_ID,taskObj.getString(DBquery.tASK_ID)))
							{
								// Copied only when the task id is absent from every unsynced
								// entry.
								map.put(DBquery.tASK_NAME,taskObj.getString(JSONKeys.taskname));
								map.put(DBquery.tASK_OWNER,taskObj.getString(JSONKeys.ownername));
								map.put(DBquery.tASK_STATUS,taskObj.getString(JSONKeys.status));
								map.put(DBquery.tASK_ASSOWITH,taskObj.getString(JSONKeys.associatewith));
								map.put(DBquery.tASK_DUE_DATE,taskObj.getString(JSONKeys.duedate));
								map.put(DBquery.tASK_PRIORITY,taskObj.getString(JSONKeys.priority));
								map.put(DBquery.aSSOTYPE,taskObj.getString(JSONKeys.associatetype));
								map.put(DBquery.aSSO_ID,taskObj.getString(JSONKeys.associateid));
								map.put(DBquery.tASK_REMINDER,taskObj.getString(JSONKeys.remindat));
							}
						}
					}
					// The task row is deleted when the operation is "deleted" in any case;
					// otherwise it is updated, and then an EditDataClass insert runs.
					if(taskObj.has("operation"))
					{
						//updating the entity 
						if(!taskObj.get("operation").toString().equalsIgnoreCase("deleted"))
						{
							DBManager.getInstance(context).update_tasks(map);
							new EditDataClass(context,CMModules.module_Tasks,taskObj.getString(DBquery.tASK_ID)).insert();
						}
						else
						{
							DBManager.getInstance(context).deleteRecord(taskObj.get(JSONKeys.taskid).toString(),DBquery.tABLE_TASKS, DBquery.tASK_ID);
						}
					}
					else
					{
						DBManager.getInstance(context).update_tasks(map);
						new EditDataClass(context,CMModules.module_Tasks,taskObj.getString(DBquery.tASK_ID)).insert();
					}
				}
			}
			catch(JSONException js)
			{
				// Tasks written before a malformed record stay in the database; the rest of the
				// array is skipped.
				js.printStackTrace();
			}
		}
	}


///////////////////////////// custom fields started/////////////////////////////
	public void insertCFData()
	{
		// Runs only for companies and contacts. For each custom field, it builds a row holding the
		// entity id, serial number, field id, name and value. A locally edited value replaces the
		// server value. The row is then updated if one is already stored for this entity and
		// field, or inserted otherwise.
		if(module.equals(CMModules.module_Companies))
		{
			try
			{
				ZAnalyticsEvents.addEvent("CUSTOM_FIELDS","FETCH",JanalEvents.getHashmap("CUSTOM_FIELDS","Fetching companies customfieldvalues"));
				// Each element is one custom field of the single entity; there is no per-element
				// entity id.
				for(int i=0;i<this.responseArray.length();i++)
				{
					JSONObject companyCFObj=this.responseArray.getJSONObject(i);
					HashMap<String, String> map=new HashMap<String, String>();
					map.put(DBquery.entity_id,this.entity_id);
					map.put(DBquery.entity_sno,this.entity_sno);
					map.put(DBquery.customfieldid,companyCFObj.getString(JSONKeys.customfieldid));
					// The field name comes from the local custom-field definitions, looked up by
					// the field id.
					map.put(DBquery.customfieldname,DBManager.getInstance(context).getCustomFieldNameCompanies(companyCFObj.getString(JSONKeys.customfieldid)));
					String str="";
					// Only fields whose locally stored type is exactly "Multi Select" have their
					// values translated into ids.
					if(DBManager.getInstance(context).getCustomFieldTypeCompanies(companyCFObj.getString(JSONKeys.customfieldid)).equals("Multi Select"))
					{
						if(companyCFObj.getString(JSONKeys.customfieldvalue).contains(","))
						{
							// Each comma-separated option is mapped to its id and prepended with a
							// trailing comma, which reverses the order. For server "a,b" the loop
							// builds "idA," and then "idB,idA,", and removeLastChar then yields
							// "idB,idA".
							String []s=companyCFObj.getString(JSONKeys.customfieldvalue).split(",");
							String temp="";
							for(int j=0;j<s.length;j++)
							{
								temp=DBManager.getInstance(context).getDefaultIDCompany(s[j])+","+temp;
							}
							str=removeLastChar(temp);
						}
						else
						{
							// A single option without a comma is mapped directly, and no trailing
							// comma is added.
							str=DBManager.getInstance(context).getDefaultIDCompany(companyCFObj.getString(JSONKeys.customfieldvalue));
						}
					}
					else
					{
						// Non-multi-select values are stored exactly as the server sent them.
						str=companyCFObj.getString(JSONKeys.customfieldvalue);
					}
					// Edited fields are looked up by entity_id. The server value is put first, and
					// the kept value replaces it when such a record exists.
					map.put(DBquery.customfieldvalue, str);
					HashMap<String, String> mapFields=DBManager.getInstance(context).getIndividualEditedFields(this.entity_id);
					if(!mapFields.isEmpty())
					{
						// Same parsing as in insertSyncData: one leading comma is removed, then
						// the list is split on commas.
						String fld=mapFields.get(DBquery.fields);
						if(fld.substring(0,1).equals(","))
							fld=fld.substring(1);

						String []s=fld.split(",");
						ArrayList<String> arraylist=new ArrayList<String>();
						// Known company fields absent from the edited list are collected, so the
						// loop below sees only unedited names.
						final ArrayList<String> listCompanyCustomFields=CMApiUtil.getCompanyAllFields(context);
						final List<String> list = Arrays.asList(s);
						for(int k = 0; k < listCompanyCustomFields.size(); k++)
							if(!list.contains(listCompanyCustomFields.get(k))){
								arraylist.add(listCompanyCustomFields.get(k));
							}
						if(arraylist.size()!=0)
						{
							for(int j=0;j<arraylist.size();j++)
							{
								Pattern pattern;
								Matcher matcher;
								pattern = Pattern.compile(".*[a-zA-Z]+.*[a-zA-Z]");
								matcher = pattern.matcher(arraylist.get(j));
								// The negated pattern selects names that fail the letter test,
								// such as "1001", which are then compared with custom-field ids.
								// For an unedited matching id, the put writes the same server
								// value already in the map.
								if(!matcher.matches())
								{
									if(companyCFObj.getString(DBquery.customfieldid).equals(arraylist.get(j)))
										map.put(DBquery.customfieldvalue, str);
								}
							}
						}
						// The stored row for this entity and field. Its id and value decide
						// whether a local edit replaces the server value below.
						HashMap<String, String> values=DBManager.getInstance(context).getCompaniesCustomfieldValuesMap(this.entity_id, companyCFObj.getString(DBquery.customfieldid));
						if(s.length!=0)
						{
							for(int k=0;k<s.length;k++)
							{
								Pattern pattern;
								Matcher matcher;
								pattern = Pattern.compile(".*[a-zA-Z]+.*[a-zA-Z]");
								matcher = pattern.matcher(s[k]);
								if(!matcher.matches())
								{
									// The local value is used only when the edited list names this
									// field id, the stored row carries that id, and the server
									// object carries that id. For edited list ["phone","1001"],
									// field 1001 keeps its stored value, while 1002 keeps the
									// server value.
									if(values.get(DBquery.customfieldid)!=null&&values.get(DBquery.customfieldid).equals(s[k]))
									{
										if(companyCFObj.getString(DBquery.customfieldid)!=null&&companyCFObj.getString(DBquery.customfieldid).equals(s[k]))
											map.put(DBquery.customfieldvalue, values.get(DBquery.customfieldvalue));
									}
								}
							}
						}
					}

					// The flags are written the same way whether the value came from the server or
					// from the local edit: add "new", sync "true", isedited "no".
					map.put(DBquery.add, "new");
					map.put(DBquery.sync, "true");
					map.put(DBquery.isedited, "no");
					// The stored row is read again here, because the earlier read only happens
					// when an edit list exists. A non-empty result means update; an empty one
					// means insert.
					if(!DBManager.getInstance(context).getCompaniesCustomfieldValuesMap(this.entity_id, companyCFObj.getString(DBquery.customfieldid)).isEmpty())
						DBManager.getInstance(context).updateCustomFieldValuesCompany(map);
					else
						DBManager.getInstance(context).insertCustomFieldValuesCompany(map);
				}
			}
			catch(JSONException js)
			{
				// A JSON error ends the loop; custom fields handled earlier remain written.
				js.printStackTrace();
			}
			catch(NegativeArraySizeException negArryEx){
				// As in insertSyncData, this catch covers only NegativeArraySizeException, not
				// StringIndexOutOfBoundsException from the substring call above.
				negArryEx.printStackTrace();
			}
		}
		else if(module.equals(CMModules.module_Contacts))
		{
			// The contacts branch runs the same steps as companies, using the contact-specific
			// name, type, option-id and stored-value lookups in DBManager.
			try
			{
				ZAnalyticsEvents.addEvent("CUSTOM_FIELDS","FETCH",JanalEvents.getHashmap("CUSTOM_FIELDS","Fetching contacts customfieldvalues"));
				for(int i=0;i<this.responseArray.length();i++)
				{
					JSONObject contactCFObj=this.responseArray.getJSONObject(i);
					HashMap<String, String> map=new HashMap<String, String>();
					map.put(DBquery.entity_id,this.entity_id);
					map.put(DBquery.entity_sno,this.entity_sno);
					map.put(DBquery.customfieldid,contactCFObj.getString(JSONKeys.customfieldid));
					map.put(DBquery.customfieldname,DBManager.getInstance(context).getCustomFieldNameContacts(contactCFObj.getString(JSONKeys.customfieldid)));
					String str="";
					// Only the contact field type "Multi Select" triggers option-to-id
					// translation.
					if(DBManager.getInstance(context).getCustomFieldTypeContacts(contactCFObj.getString(JSONKeys.customfieldid)).equals("Multi Select"))
					{
						if(contactCFObj.getString(JSONKeys.customfieldvalue).contains(","))
						{
							// The options are prepended as for companies, so "a,b" is stored as
							// "idB,idA" after removeLastChar drops the trailing comma.
							String []s=contactCFObj.getString(JSONKeys.customfieldvalue).split(",");
							String temp="";
							for(int j=0;j<s.length;j++)
							{
								temp=DBManager.getInstance(context).getDefaultIDContacts(s[j])+","+temp;
							}
							str=removeLastChar(temp);
						}
						else
						{
							str=DBManager.getInstance(context).getDefaultIDContacts(contactCFObj.getString(JSONKeys.customfieldvalue));
						}
					}
					else
					{
						str=contactCFObj.getString(JSONKeys.customfieldvalue);
					}
					map.put(DBquery.customfieldvalue, str);
					HashMap<String, String> mapFields=DBManager.getInstance(context).getIndividualEditedFields(this.entity_id);
					if(!mapFields.isEmpty())
					{
						// The edit list is looked up by this entity id and parsed the same way:
						// one leading comma is removed, then the list is split on commas.
						String fld=mapFields.get(DBquery.fields);
						if(fld.substring(0,1).equals(","))
							fld=fld.substring(1);

						String []s=fld.split(",");
						ArrayList<String> arraylist=new ArrayList<String>();
						// The complement is built from the contact field list, so the pattern
						// checks below look only at numeric-style ids.
						final ArrayList<String> listContactCustomFields=CMApiUtil.getContactAllFields(context);
						final List<String> list = Arrays.asList(s);
						for(int k = 0; k < listContactCustomFields.size(); k++)
							if(!list.contains(listContactCustomFields.get(k))){
								arraylist.add(listContactCustomFields.get(k));
							}
						if(arraylist.size()!=0)
						{
							for(int j=0;j<arraylist.size();j++)
							{
								Pattern pattern;
								Matcher matcher;
								pattern = Pattern.compile(".*[a-zA-Z]+.*[a-zA-Z]");
								matcher = pattern.matcher(arraylist.get(j));
								if(!matcher.matches())
								{
									if(contactCFObj.getString(DBquery.customfieldid).equals(arraylist.get(j)))
										map.put(DBquery.customfieldvalue, str);
								}
							}
						}
						// Stored contact value for this entity and field, used to restore a
						// locally edited value.
						HashMap<String, String> values=DBManager.getInstance(context).getContactsCustomfieldValuesMap(this.entity_id, contactCFObj.getString(DBquery.customfieldid));
						if(s.length!=0)
						{
							for(int k=0;k<s.length;k++)
							{
								Pattern pattern;
								Matcher matcher;
								pattern = Pattern.compile(".*[a-zA-Z]+.*[a-zA-Z]");
								matcher = pattern.matcher(s[k]);
								if(!matcher.matches())
								{
									// The stored value wins only when the edited list, the stored
									// row and the server object all carry the same field id.
									if(values.get(DBquery.customfieldid)!=null&&values.get(DBquery.customfieldid).equals(s[k]))
									{
										if(contactCFObj.getString(DBquery.customfieldid)!=null&&contactCFObj.getString(DBquery.customfieldid).equals(s[k])){
											map.put(DBquery.customfieldvalue, values.get(DBquery.customfieldvalue));
										}
									}
								}
							}
						}
					}

					// The row is marked add "new", sync "true" and isedited "no" before it is
					// written.
					map.put(DBquery.add, "new");
					map.put(DBquery.sync, "true");
					map.put(DBquery.isedited, "no");
					// This second lookup decides between updating the existing contact
					// custom-field row and inserting a new one.
					if(!DBManager.getInstance(context).getContactsCustomfieldValuesMap(this.entity_id, contactCFObj.getString(DBquery.customfieldid)).isEmpty())
						DBManager.getInstance(context).updateCustomFieldValuesContact(map);
					else
						DBManager.getInstance(context).insertCustomFieldValuesContact(map);
				}
			}
			catch(JSONException js)
			{
				js.printStackTrace();
			}
			catch(NegativeArraySizeException negArryEx){
				negArryEx.printStackTrace();
			}
		}
	}
	/**
	 * Returns null or an empty string unchanged; otherwise drops exactly one final character,
	 * turning "x,y," into "x,y". It does not check that the dropped character is a comma.
	 */
	public String removeLastChar(String s) {
		return (s == null || s.length() == 0)
				? s
				: (s.substring(0, s.length() - 1));
	}
	/**
	 * True when any entry's value under key equals id. Entries without the key are ignored, since
	 * equals on a null argument returns false. An empty list gives false.
	 */
	private static boolean hasUnSyncedEntry(ArrayList<HashMap<String, String>> list, String key, String id)
	{
		for(HashMap<String, String> entry : list)
			if(id.equals(entry.get(key)))
				return true;
		return false;
	}

///////////////////////////// custom fields ended////////////////////////////

}
