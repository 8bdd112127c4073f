/*
 * Merges server copies of CRM records (companies, contacts, deals, tasks) and their custom-field
 * values into the local database through the DBManager singleton. An instance is built for one
 * job: the three-argument constructor feeds editSync() a single record as JSON, and the
 * five-argument constructor feeds insertCFData() an array of custom-field items for one entity.
 * editSync() looks up the local row, compares modified times with Utils.checkDates, and builds a
 * column-to-value map. When that check returns 2 and the record has an edited-fields entry,
 * columns named in that entry keep their local values and the rest take the server's. The map is
 * then written with an update or the row is deleted, depending on the record's "operation" value.
 * insertCFData() resolves Multi Select values to local default ids and applies the same
 * edited-fields merge to each custom field before inserting or updating its row.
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
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.R;
import com.zoho.cm.Requests.SendCustomFieldRequest;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSync {
	
	Context context;
	/**
	 * Set only by the three-argument constructor and read only by editSync(); on an instance built
	 * with the other constructor it stays null.
	 */
	JSONObject singleItemDetails;
	/**
	 * This field and entity_id and entity_sno are set only by the five-argument constructor and
	 * read only by insertCFData().
	 */
	JSONArray responseArray;
	String module;
	String entity_id;
	String entity_sno;
	
	/**
	 * Prepares an instance for editSync(); module must be one of the CMModules values compared
	 * there, or editSync() writes nothing.
	 */
	public UpdateSync(Context context, JSONObject singleItemDetails, String module)
	{
		this.singleItemDetails = singleItemDetails;
		this.context = context;
		this.module = module;
	}
	
	/**
	 * Prepares an instance for insertCFData(); entity_id and entity_sno are copied into every
	 * custom-field row written for this batch.
	 */
	public UpdateSync(JSONArray responseArray, Context context, String module, String entity_id, String entity_sno){
		this.responseArray = responseArray;
		this.context = context;
		this.module = module;
		this.entity_id = entity_id;
		this.entity_sno = entity_sno;
	}
	
	/**
	 * Branches once on module and takes no action for a module it does not match. Any key read
	 * with getString that is missing from the JSON throws JSONException out of this method before
	 * anything is written.
	 */
	public void editSync() throws JSONException{
		if(module.equals(CMModules.module_Companies)){
			// Keys are local column names from DBquery and values come from JSON keys in JSONKeys;
			// the map is handed as a whole to update_companies.
			HashMap<String, String> contentValues = new HashMap<String, String>();
			contentValues.put(DBquery.cOMPANY_ID, singleItemDetails.getString(JSONKeys.companyid));
			contentValues.put(DBquery.created_time, singleItemDetails.getString(JSONKeys.created_time));
			contentValues.put(DBquery.viewed_time, singleItemDetails.getString(JSONKeys.viewed_time));
			contentValues.put(DBquery.ownerid, singleItemDetails.getString(JSONKeys.ownerid));
			contentValues.put(DBquery.creator_name, singleItemDetails.getString(JSONKeys.creator_name));
			contentValues.put(DBquery.modified_by, singleItemDetails.getString(JSONKeys.modified_by));
			contentValues.put(DBquery.photofileId, singleItemDetails.getString(JSONKeys.photofileId));
			contentValues.put(DBquery.followers, singleItemDetails.getString(JSONKeys.followers));
			contentValues.put(DBquery.autofollowers, singleItemDetails.getString(JSONKeys.autofollowers));
			// HashMap accepts a null value, so a record without tags still writes the tags column,
			// with null.
			if(singleItemDetails.has(DBquery.tags)){
				contentValues.put(DBquery.tags, singleItemDetails.getString(DBquery.tags));
			}
			else{
				contentValues.put(DBquery.tags, null);
			}
			
			// The local row is fetched by both the server id and the serial number that
			// getCompanySno finds for that id.
			HashMap<String, String> companiesInformation = DBManager.getInstance(context).getIndividualCompaniesDetails(singleItemDetails.getString(DBquery.cOMPANY_ID), DBManager.getInstance(context).getCompanySno(singleItemDetails.getString(DBquery.cOMPANY_ID)));
			
			// Merging with local data is attempted only when a local row exists and its stored id
			// equals the incoming one; otherwise the record is treated as unseen and takes every
			// server value.
			if(companiesInformation.get(DBquery.cOMPANY_ID) != null && companiesInformation.get(DBquery.cOMPANY_ID).equals(singleItemDetails.getString(DBquery.cOMPANY_ID))){
				
				// Drops the last two characters of the server's modified time before comparing,
				// e.g. a value of length 21 becomes its first 19 characters. A value shorter than
				// two characters makes substring throw.
				String modifiedTime= singleItemDetails.getString(DBquery.modified_time).substring(0, singleItemDetails.getString(DBquery.modified_time).length()-2); //get modified time from result json object.
				String existingModifiedTime = companiesInformation.get(DBquery.modified_time); // get modified time from database.
				// Only a result of 2 gets the merge path below; every other result falls to
				// default and the server copy replaces the local fields.
				int selectionNum = Utils.checkDates(modifiedTime, existingModifiedTime);
				switch(selectionNum)
		 	  	{
		 	  		default	:	contentValues.put(DBquery.cOMPANY_NAME, singleItemDetails.getString(JSONKeys.companyname));
								contentValues.put(DBquery.wEBSITE, singleItemDetails.getString(JSONKeys.website));
								contentValues.put(DBquery.mAILING_STREET, singleItemDetails.getString(JSONKeys.mailingstreet));
								contentValues.put(DBquery.mAILING_CITY, singleItemDetails.getString(JSONKeys.mailingcity));
								contentValues.put(DBquery.mAILING_STATE, singleItemDetails.getString(JSONKeys.mailingstate));
								contentValues.put(DBquery.mAILING_COUNTRY, singleItemDetails.getString(JSONKeys.mailingcountry));
								contentValues.put(DBquery.mAILING_ZIP, singleItemDetails.getString(JSONKeys.mailingzip));
								contentValues.put(DBquery.sHIPPING_STREET, singleItemDetails.getString(JSONKeys.shippingstreet));
								contentValues.put(DBquery.sHIPPING_CITY, singleItemDetails.getString(JSONKeys.shippingcity));
								contentValues.put(DBquery.sHIPPING_STATE, singleItemDetails.getString(JSONKeys.shippingstate));
								contentValues.put(DBquery.sHIPPING_COUNTRY, singleItemDetails.getString(JSONKeys.shippingcountry));
								contentValues.put(DBquery.sHIPPING_ZIP, singleItemDetails.getString(JSONKeys.shippingzip));
								contentValues.put(DBquery.dESCRIPTION, singleItemDetails.getString(JSONKeys.description));
								contentValues.put(DBquery.cOMPANY_PHONE, singleItemDetails.getString(JSONKeys.phone));
								contentValues.put(DBquery.cOMPANY_FAX, singleItemDetails.getString(JSONKeys.fax));
								contentValues.put(DBquery.modified_time, singleItemDetails.getString(JSONKeys.modified_time));			
								// These two markers are written on every path that builds a full
								// update, so the row's sync state is reset each time the server
								// copy is applied.
								contentValues.put(DBquery.sync, "false");
								contentValues.put(DBquery.add, "adding");
								
								break;
																					
						// Reached only when checkDates returns 2: fields the user edited locally
						// keep their local values and the other fields take the server's.
						case 2	:	
									// Builds a URL from the get_companies_entity_custom_field
									// resource plus "&id=" and the company id, and sends the
									// request before the core fields are merged.
									new SendCustomFieldRequest(context, CMApiUtil.getCMUrl(R.string.get_companies_entity_custom_field, context)+"&id="+singleItemDetails.getString(JSONKeys.companyid) , CMModules.module_Companies, singleItemDetails.getString(JSONKeys.companyid), DBManager.getInstance(context).getCompanySno(singleItemDetails.getString(JSONKeys.companyid))).sendCustomFieldRequest();
									
									// Returns the edited-fields entry for this id; an empty map
									// means no local edits are recorded, so only the base columns
									// set above are written.
									HashMap<String, String> values = DBManager.getInstance(context).getIndividualEditedFields(singleItemDetails.getString(DBquery.cOMPANY_ID));
									if(!values.isEmpty()){
										String updatedFields = values.get(DBquery.fields);
										// Edited-field names are stored as one comma-joined string
										// that may start with a comma, e.g. ",website,phone"
										// becomes "website,phone".
										if (updatedFields.length() > 0 && updatedFields.substring(0, 1).equals(",")) {
											updatedFields = updatedFields.substring(1);
										}
										// split never returns an empty array here: an empty string
										// gives one empty token, which the letter pattern below
										// rejects.
										String[] ids = updatedFields.split(",");
										
										ArrayList<String> mismatchFields = new ArrayList<String>();
										// Fields not named in the edited list form the mismatch
										// set, so every known company field lands in exactly one
										// of the two loops.
										ArrayList<String> allFields = CMApiUtil.getCompanyAllFields(context);
										List updatedIDs = Arrays.asList(ids);
					 			  		for(int f = 0; f<allFields.size(); f++){
											  if(!updatedIDs.contains(allFields.get(f)))
												  mismatchFields.add(allFields.get(f));
										  }
										    
										if(mismatchFields.size() != 0){
											for(int i = 0; i<mismatchFields.size(); i++){ // contains the fields which are not edited.
												String key = mismatchFields.get(i);
												// The pattern matches only strings that end in a
												// letter and contain at least two letters, e.g.
												// "website" passes while "12345" or "x1" fail, so
												// keys without letters are skipped here.
												if(key != null && Pattern.matches(".*[a-zA-Z]+.*[a-zA-Z]", key.trim())){
													if(singleItemDetails.has(key)){
														String value = singleItemDetails.getString(key);
														// A blank server value clears the column to an empty
														// string rather than leaving the old value in place.
														if(value != null && value.trim().length()!= 0)
															contentValues.put(mismatchFields.get(i), singleItemDetails.getString(mismatchFields.get(i)));
														else
															contentValues.put(mismatchFields.get(i), "");
													}
												}
													
											}
										}
										// Always true, because split returns at least one element.
										if(ids.length != 0){
											for(int i = 0; i<ids.length; i++){ //contain the fields which are edited.
												String key = ids[i];
												// Locally edited columns are written back with the
												// value already in the local row, so the server copy
												// does not overwrite them.
												if(Pattern.matches(".*[a-zA-Z]+.*[a-zA-Z]", key))
													contentValues.put(ids[i], companiesInformation.get(ids[i]));
											}
										}
										// Set only inside the non-empty branch, so when no
										// edited-fields entry exists the sync and add markers are
										// not part of the update.
										contentValues.put(DBquery.sync, "false");
										contentValues.put(DBquery.add, "adding");
									}							
									break;
									
		 	  		
		 	  	}
			}else{
				contentValues.put(DBquery.cOMPANY_NAME, singleItemDetails.getString(JSONKeys.companyname));
				contentValues.put(DBquery.wEBSITE, singleItemDetails.getString(JSONKeys.website));
				contentValues.put(DBquery.mAILING_STREET, singleItemDetails.getString(JSONKeys.mailingstreet));
				contentValues.put(DBquery.mAILING_CITY, singleItemDetails.getString(JSONKeys.mailingcity));
				contentValues.put(DBquery.mAILING_STATE, singleItemDetails.getString(JSONKeys.mailingstate));
				contentValues.put(DBquery.mAILING_COUNTRY, singleItemDetails.getString(JSONKeys.mailingcountry));
				contentValues.put(DBquery.mAILING_ZIP, singleItemDetails.getString(JSONKeys.mailingzip));
				contentValues.put(DBquery.sHIPPING_STREET, singleItemDetails.getString(JSONKeys.shippingstreet));
				contentValues.put(DBquery.sHIPPING_CITY, singleItemDetails.getString(JSONKeys.shippingcity));
				contentValues.put(DBquery.sHIPPING_STATE, singleItemDetails.getString(JSONKeys.shippingstate));
				contentValues.put(DBquery.sHIPPING_COUNTRY, singleItemDetails.getString(JSONKeys.shippingcountry));
				contentValues.put(DBquery.sHIPPING_ZIP, singleItemDetails.getString(JSONKeys.shippingzip));
				contentValues.put(DBquery.dESCRIPTION, singleItemDetails.getString(JSONKeys.description));
				contentValues.put(DBquery.cOMPANY_PHONE, singleItemDetails.getString(JSONKeys.phone));
				contentValues.put(DBquery.cOMPANY_FAX, singleItemDetails.getString(JSONKeys.fax));
				contentValues.put(DBquery.modified_time, singleItemDetails.getString(JSONKeys.modified_time));			
				contentValues.put(DBquery.sync, "false");
				contentValues.put(DBquery.add, "adding");
				
			}
			// Records without an "operation" key are always treated as updates.
			if(singleItemDetails.has("operation")){
				// Compared case-insensitively, so "Deleted" or "DELETED" also removes the row.
				if(!singleItemDetails.get("operation").toString().equalsIgnoreCase("deleted")) {
					DBManager.getInstance(context).update_companies(contentValues);
					// Called after the update so that EditDataClass reads the row in its newly
					// written state.
					new EditDataClass(context, CMModules.module_Companies, singleItemDetails.getString(DBquery.cOMPANY_ID)).insert();
				}else {
					// The row is removed by company id, and contentValues, built above, is
					// discarded.
					DBManager.getInstance(context).deleteRecord(singleItemDetails.get(JSONKeys.companyid).toString(), DBquery.tABLE_COMPANIES, DBquery.cOMPANY_ID);
				}
			}else {
				DBManager.getInstance(context).update_companies(contentValues);
				new EditDataClass(context, CMModules.module_Companies, singleItemDetails.getString(DBquery.cOMPANY_ID)).insert();
			}
		
		
		}
		else if(module.equals(CMModules.module_Contacts)){
			// Unlike companies, deals and tasks, the sync and add markers go into the base map
			// here, so a contact is marked even when case 2 finds no edited-fields entry.
			HashMap<String, String> contentValues = new HashMap<String, String>();
			contentValues.put(DBquery.cONTACT_ID, singleItemDetails.getString(JSONKeys.contact_id));
			contentValues.put(DBquery.created_time, singleItemDetails.getString(JSONKeys.created_time));
			contentValues.put(DBquery.viewed_time, singleItemDetails.getString(JSONKeys.viewed_time));
			contentValues.put(DBquery.ownerid, singleItemDetails.getString(JSONKeys.ownerid));
			contentValues.put(DBquery.creator_name, singleItemDetails.getString(JSONKeys.creator_name));
			contentValues.put(DBquery.modified_by, singleItemDetails.getString(JSONKeys.modified_by));
			contentValues.put(DBquery.photofileId, singleItemDetails.getString(JSONKeys.photofileId));
			contentValues.put(DBquery.followers, singleItemDetails.getString(JSONKeys.followers));
			contentValues.put(DBquery.autofollowers, singleItemDetails.getString(JSONKeys.autofollowers));
			contentValues.put(DBquery.sync, "false");
			contentValues.put(DBquery.add, "adding");
			
		
			if(singleItemDetails.has(DBquery.tags)){
				contentValues.put(DBquery.tags, singleItemDetails.getString(DBquery.tags));
			}
			else{
				contentValues.put(DBquery.tags, null);
			}
			
			// Same lookup as for companies, keyed by contact id and the serial number from
			// getContactSno.
			HashMap<String, String> contactsInformation = DBManager.getInstance(context).getIndividualContactsDetails(singleItemDetails.getString(DBquery.cONTACT_ID), DBManager.getInstance(context).getContactSno(singleItemDetails.getString(DBquery.cONTACT_ID)));
			
			if(contactsInformation.get(DBquery.cONTACT_ID) != null && contactsInformation.get(DBquery.cONTACT_ID).equals(singleItemDetails.getString(DBquery.cONTACT_ID))){
				
				// Same two-character trim as for companies; a server value shorter than two
				// characters throws.
				String modifiedTime= singleItemDetails.getString(DBquery.modified_time).substring(0, singleItemDetails.getString(DBquery.modified_time).length()-2); //get modified time from result json object.
				String existingModifiedTime = contactsInformation.get(DBquery.modified_time); // get modified time from database.
				int selectionNum = Utils.checkDates(modifiedTime, existingModifiedTime);
				switch(selectionNum)
		 	  	{
		 	  		default	:	contentValues.put(DBquery.cONTACT_FULL_NAME, singleItemDetails.getString(JSONKeys.fullname));
								contentValues.put(DBquery.cOMPANY_ID, singleItemDetails.getString(JSONKeys.companyid));
								contentValues.put(DBquery.eMAIL, singleItemDetails.getString(JSONKeys.email));
								// The location column is filled from the mailing-country value, so
								// it always mirrors mailingcountry after a server overwrite.
								contentValues.put(DBquery.lOCATION, singleItemDetails.getString(JSONKeys.mailingcountry));
								contentValues.put(DBquery.hOME_PHONE, singleItemDetails.getString(JSONKeys.homephone));
								contentValues.put(DBquery.oTHER_PHONE, singleItemDetails.getString(JSONKeys.otherphone));
								contentValues.put(DBquery.mOBILE, singleItemDetails.getString(JSONKeys.mobile));
								contentValues.put(DBquery.mAILING_STREET, singleItemDetails.getString(JSONKeys.mailingstreet));
								contentValues.put(DBquery.mAILING_CITY, singleItemDetails.getString(JSONKeys.mailingcity));
								contentValues.put(DBquery.mAILING_STATE, singleItemDetails.getString(JSONKeys.mailingstate));
								contentValues.put(DBquery.mAILING_COUNTRY, singleItemDetails.getString(JSONKeys.mailingcountry));
								contentValues.put(DBquery.mAILING_ZIP, singleItemDetails.getString(JSONKeys.mailingzip));
								contentValues.put(DBquery.dESCRIPTION, singleItemDetails.getString(JSONKeys.description));
								contentValues.put(DBquery.pHONE, singleItemDetails.getString(JSONKeys.phone));
								contentValues.put(DBquery.title, singleItemDetails.getString(JSONKeys.title));
								contentValues.put(DBquery.cOMPANY_NAME, singleItemDetails.getString(JSONKeys.companyname));
								contentValues.put(DBquery.modified_time, singleItemDetails.getString(JSONKeys.modified_time));
								contentValues.put(DBquery.sync, "false");
								contentValues.put(DBquery.add, "adding");
								break;
																					
						// Same merge as for companies, including the custom-field request sent
						// first with the get_contacts_entity_custom_field URL.
						case 2	:	
									new SendCustomFieldRequest(context, CMApiUtil.getCMUrl(R.string.get_contacts_entity_custom_field, context)+"&id="+singleItemDetails.getString(JSONKeys.contact_id) , CMModules.module_Contacts, singleItemDetails.getString(JSONKeys.contact_id), DBManager.getInstance(context).getContactSno(singleItemDetails.getString(JSONKeys.contact_id))).sendCustomFieldRequest();
									HashMap<String, String> values = DBManager.getInstance(context).getIndividualEditedFields(singleItemDetails.getString(DBquery.cONTACT_ID));
									if(!values.isEmpty()){	  		
										String updatedFields = values.get(DBquery.fields);
										if (updatedFields.length() > 0 && updatedFields.substring(0, 1).equals(",")) {
											updatedFields = updatedFields.substring(1);
										}
										String[] ids = updatedFields.split(",");
										ArrayList<String> mismatchFields = new ArrayList<String>();
										ArrayList<String> allFields = CMApiUtil.getContactAllFields(context);
										List updatedIDs = Arrays.asList(ids);
										for(int f = 0; f<allFields.size(); f++){
											if(!updatedIDs.contains(allFields.get(f)))
												mismatchFields.add(allFields.get(f));
										}
										// Here edited fields are restored before the mismatch loop
										// runs; the two sets share no names, so this order gives
										// the same result as the company branch.
										if(ids.length != 0){
											for(int i = 0; i<ids.length; i++){
												if(Pattern.matches(".*[a-zA-Z]+.*[a-zA-Z]", ids[i]))
													contentValues.put(ids[i], contactsInformation.get(ids[i]));
											}
										}
										// Mismatch fields present in the server JSON take its
										// value, or an empty string when that value is blank;
										// absent keys are left out of the map.
										if(mismatchFields.size() != 0){
											for(int i = 0; i<mismatchFields.size(); i++){
												String key = mismatchFields.get(i);
												if(key != null && Pattern.matches(".*[a-zA-Z]+.*[a-zA-Z]", key.trim())){
													if(singleItemDetails.has(key)){
														String value2 = singleItemDetails.getString(key);
														if(value2 != null && value2.trim().length()!=0)
															contentValues.put(mismatchFields.get(i), singleItemDetails.getString(mismatchFields.get(i)));
														else
															contentValues.put(mismatchFields.get(i), "");
													}
												}
											}
										}
									}
									break;
							
		 	  	
		 	  	}
			}else{
				contentValues.put(DBquery.cONTACT_FULL_NAME, singleItemDetails.getString(JSONKeys.fullname));
				contentValues.put(DBquery.cOMPANY_ID, singleItemDetails.getString(JSONKeys.companyid));
				contentValues.put(DBquery.eMAIL, singleItemDetails.getString(JSONKeys.email));
				contentValues.put(DBquery.lOCATION, singleItemDetails.getString(JSONKeys.mailingcountry));
				contentValues.put(DBquery.hOME_PHONE, singleItemDetails.getString(JSONKeys.homephone));
				contentValues.put(DBquery.oTHER_PHONE, singleItemDetails.getString(JSONKeys.otherphone));
				contentValues.put(DBquery.mOBILE, singleItemDetails.getString(JSONKeys.mobile));
				contentValues.put(DBquery.mAILING_STREET, singleItemDetails.getString(JSONKeys.mailingstreet));
				contentValues.put(DBquery.mAILING_CITY, singleItemDetails.getString(JSONKeys.mailingcity));
				contentValues.put(DBquery.mAILING_STATE, singleItemDetails.getString(JSONKeys.mailingstate));
				contentValues.put(DBquery.mAILING_COUNTRY, singleItemDetails.getString(JSONKeys.mailingcountry));
				contentValues.put(DBquery.mAILING_ZIP, singleItemDetails.getString(JSONKeys.mailingzip));
				contentValues.put(DBquery.dESCRIPTION, singleItemDetails.getString(JSONKeys.description));
				contentValues.put(DBquery.pHONE, singleItemDetails.getString(JSONKeys.phone));
				contentValues.put(DBquery.title, singleItemDetails.getString(JSONKeys.title));
				contentValues.put(DBquery.cOMPANY_NAME, singleItemDetails.getString(JSONKeys.companyname));
				contentValues.put(DBquery.modified_time, singleItemDetails.getString(JSONKeys.modified_time));
					contentValues.put(DBquery.sync, "false");
					contentValues.put(DBquery.add, "adding");
					
			}
			// Same delete-or-update dispatch as for companies, against the contacts table.
			if(singleItemDetails.has("operation")){
				if(!singleItemDetails.get("operation").toString().equalsIgnoreCase("deleted")){
					DBManager.getInstance(context).update_contacts(contentValues);
					new EditDataClass(context, CMModules.module_Contacts, singleItemDetails.getString(DBquery.cONTACT_ID)).insert();
				}else {
					DBManager.getInstance(context).deleteRecord(singleItemDetails.get(JSONKeys.contact_id).toString(), DBquery.tABLE_CONTACTS, DBquery.cONTACT_ID);
				}
			}else {
				DBManager.getInstance(context).update_contacts(contentValues);
				new EditDataClass(context, CMModules.module_Contacts, singleItemDetails.getString(DBquery.cONTACT_ID)).insert();
			}	
		
		}
		else if(module.equals(CMModules.module_Deals)){
			
			// Deals start with sync "true" and add "new"; every path that applies server or merged
			// values later replaces them with "false" and "adding".
			HashMap<String, String> contentValues = new HashMap<String, String>();
			contentValues.put(DBquery.dEAL_ID, singleItemDetails.getString(JSONKeys.dealid));
			contentValues.put(DBquery.sync, "true");
			contentValues.put(DBquery.add, "new");
			contentValues.put(DBquery.created_time, singleItemDetails.getString(JSONKeys.created_time));
			// Deals and tasks put the server modified time in the base map, so it is written on
			// every path, including case 2.
			contentValues.put(DBquery.modified_time, singleItemDetails.getString(JSONKeys.modified_time));
			contentValues.put(DBquery.viewed_time, singleItemDetails.getString(JSONKeys.viewed_time));
			contentValues.put(DBquery.ownerid, singleItemDetails.getString(JSONKeys.ownerid));
			contentValues.put(DBquery.creator_name, singleItemDetails.getString(JSONKeys.creator_name));
			contentValues.put(DBquery.modified_by, singleItemDetails.getString(JSONKeys.modified_by));
			contentValues.put(DBquery.followers, singleItemDetails.getString(JSONKeys.followers));
			contentValues.put(DBquery.autofollowers, singleItemDetails.getString(JSONKeys.autofollowers));
			if(singleItemDetails.has(DBquery.tags)){
				contentValues.put(DBquery.tags, singleItemDetails.getString(DBquery.tags));
			}
			else{
				contentValues.put(DBquery.tags, null);
			}
			 
			HashMap<String, String> dealsInformation = DBManager.getInstance(context).getIndividualDealDetails(singleItemDetails.getString(DBquery.dEAL_ID), DBManager.getInstance(context).getDealSno(singleItemDetails.getString(DBquery.dEAL_ID)));
			
		
			// The existing local deal must match by id before its modified time is compared.
			if(dealsInformation.get(DBquery.dEAL_ID) != null && dealsInformation.get(DBquery.dEAL_ID).equals(singleItemDetails.getString(DBquery.dEAL_ID))){
				
				String modifiedTime= singleItemDetails.getString(DBquery.modified_time).substring(0, singleItemDetails.getString(DBquery.modified_time).length()-2); //get modified time from result json object.
				String existingModifiedTime = dealsInformation.get(DBquery.modified_time); // get modified time from database.
				int selectionNum = Utils.checkDates(modifiedTime, existingModifiedTime);
				switch(selectionNum)
		 	  	{
		 	  		default	:	contentValues.put(DBquery.dEAL_NAME, singleItemDetails.getString(JSONKeys.dealname));
								contentValues.put(DBquery.dEAL_OWNER, singleItemDetails.getString(JSONKeys.owner));
								contentValues.put(DBquery.dEAL_STAGE, singleItemDetails.getString(JSONKeys.stage));
								contentValues.put(DBquery.dEAL_ASSOWITH, singleItemDetails.getString(JSONKeys.associatewith));
								contentValues.put(DBquery.dEAL_EXPECTED_REVENUE, singleItemDetails.getString(JSONKeys.expectedrevenue));
								contentValues.put(DBquery.aSSOTYPE, singleItemDetails.getString(JSONKeys.associatetype));
								contentValues.put(DBquery.aSSO_ID, singleItemDetails.getString(JSONKeys.associateid));
								contentValues.put(DBquery.dESCRIPTION, singleItemDetails.getString(JSONKeys.description));
								contentValues.put(DBquery.cLOSING_DATE, singleItemDetails.getString(JSONKeys.closingdate));
								contentValues.put(DBquery.sync, "false");
								contentValues.put(DBquery.add, "adding");
								
								break;
																					
						// Unlike companies and contacts, no custom-field request is sent for deals
						// before merging.
						case 2	:	
									HashMap<String, String> values = DBManager.getInstance(context).getIndividualEditedFields(singleItemDetails.getString(DBquery.dEAL_ID));
									if(!values.isEmpty()){
										String updatedFields = values.get(DBquery.fields);
										if (updatedFields.length() > 0 && updatedFields.substring(0, 1).equals(",")) {
											updatedFields = updatedFields.substring(1);
										}
										String[] ids = updatedFields.split(",");
										
										ArrayList<String> mismatchFields = new ArrayList<String>();
										ArrayList<String> allFields = CMApiUtil.getDealAllFields(context);
										List updatedIDs = Arrays.asList(ids);
					 			  	 	for(int f = 0; f<allFields.size(); f++){
											  if(!updatedIDs.contains(allFields.get(f)))
												  mismatchFields.add(allFields.get(f));
										  }
										    
										if(mismatchFields.size() != 0){
											for(int i = 0; i<mismatchFields.size(); i++){
												String key = mismatchFields.get(i);
												if(key != null && Pattern.matches(".*[a-zA-Z]+.*[a-zA-Z]", key.trim())){
													if(singleItemDetails.has(key)){
														String value = singleItemDetails.getString(key);
														if(value != null && value.trim().length()!= 0)
														{
															// When the changed key is the association column,
															// its id and type columns are copied from the same
															// server record, so the three columns move together.
															if(mismatchFields.get(i).equals(DBquery.tASK_ASSOWITH)){
																contentValues.put(mismatchFields.get(i), singleItemDetails.getString(mismatchFields.get(i)));
																contentValues.put(DBquery.aSSO_ID, singleItemDetails.getString(DBquery.aSSO_ID));
																contentValues.put(DBquery.aSSOTYPE, singleItemDetails.getString(DBquery.aSSOTYPE));
															}else{
																contentValues.put(mismatchFields.get(i), singleItemDetails.getString(mismatchFields.get(i)));
															}
														}
														else
															contentValues.put(mismatchFields.get(i), "");
													}
												}
													
											}
										}
										// Runs after the mismatch loop, so for an edited
										// association the local association id and type overwrite
										// any server values written above.
										if(ids.length != 0){
											for(int i = 0; i<ids.length; i++){
												if(Pattern.matches(".*[a-zA-Z]+.*[a-zA-Z]", ids[i])){
													if(ids[i].equals(DBquery.tASK_ASSOWITH)){
														contentValues.put(ids[i], dealsInformation.get(ids[i]));
														contentValues.put(DBquery.aSSO_ID, dealsInformation.get(DBquery.aSSO_ID));
														contentValues.put(DBquery.aSSOTYPE, dealsInformation.get(DBquery.aSSOTYPE));
													}else{
														contentValues.put(ids[i], dealsInformation.get(ids[i]));
													}
												}
											}
										}
										// With an empty edited-fields map these are skipped and
										// the row keeps sync "true" and add "new" from the base
										// map.
										contentValues.put(DBquery.sync, "false");
										contentValues.put(DBquery.add, "adding");
									}							
									break;
									
		 	  		
		 	  	}
			}else{
				contentValues.put(DBquery.dEAL_NAME, singleItemDetails.getString(JSONKeys.dealname));
				contentValues.put(DBquery.dEAL_OWNER, singleItemDetails.getString(JSONKeys.owner));
				contentValues.put(DBquery.dEAL_STAGE, singleItemDetails.getString(JSONKeys.stage));
				contentValues.put(DBquery.dEAL_ASSOWITH, singleItemDetails.getString(JSONKeys.associatewith));
				contentValues.put(DBquery.dEAL_EXPECTED_REVENUE, singleItemDetails.getString(JSONKeys.expectedrevenue));
				contentValues.put(DBquery.aSSOTYPE, singleItemDetails.getString(JSONKeys.associatetype));
				contentValues.put(DBquery.aSSO_ID, singleItemDetails.getString(JSONKeys.associateid));
				contentValues.put(DBquery.dESCRIPTION, singleItemDetails.getString(JSONKeys.description));
				contentValues.put(DBquery.cLOSING_DATE, singleItemDetails.getString(JSONKeys.closingdate));
				contentValues.put(DBquery.sync, "false");
				contentValues.put(DBquery.add, "adding");
				
			}
			// Same delete-or-update dispatch, against the deals table and keyed by deal id.
			if(singleItemDetails.has("operation")){
				if(!singleItemDetails.get("operation").toString().equalsIgnoreCase("deleted")){
					DBManager.getInstance(context).update_deals(contentValues);
					new EditDataClass(context, CMModules.module_Deals, singleItemDetails.getString(DBquery.dEAL_ID)).insert();
				}else {
					DBManager.getInstance(context).deleteRecord(singleItemDetails.get(JSONKeys.dealid).toString(), DBquery.tABLE_DEALS, DBquery.dEAL_ID);
				}
			}else {
				DBManager.getInstance(context).update_deals(contentValues);
				new EditDataClass(context, CMModules.module_Deals, singleItemDetails.getString(DBquery.dEAL_ID)).insert();
			}
		}
		else if(module.equals(CMModules.module_Tasks)){
			// Tasks get no sync or add markers in the base map; they are set only in the default,
			// else and non-empty case 2 paths.
			HashMap<String, String> contentValues = new HashMap<String, String>();
			contentValues.put(DBquery.tASK_ID, singleItemDetails.getString(JSONKeys.taskid));
			contentValues.put(DBquery.created_time, singleItemDetails.getString(JSONKeys.created_time));
			contentValues.put(DBquery.modified_time, singleItemDetails.getString(JSONKeys.modified_time));
			contentValues.put(DBquery.viewed_time, singleItemDetails.getString(JSONKeys.viewed_time));
			contentValues.put(DBquery.ownerid, singleItemDetails.getString(JSONKeys.ownerid));
			contentValues.put(DBquery.creator_name, singleItemDetails.getString(JSONKeys.creator_name));
			contentValues.put(DBquery.modified_by, singleItemDetails.getString(JSONKeys.modified_by));
			contentValues.put(DBquery.followers, singleItemDetails.getString(JSONKeys.followers));
			contentValues.put(DBquery.autofollowers, singleItemDetails.getString(JSONKeys.autofollowers));
			if(singleItemDetails.has(DBquery.tags)){
				contentValues.put(DBquery.tags, singleItemDetails.getString(DBquery.tags));
			}
			else{
				contentValues.put(DBquery.tags, null);
			}
			HashMap<String, String> tasksInformation = DBManager.getInstance(context).getIndividualTaskDetails(singleItemDetails.getString(DBquery.tASK_ID), DBManager.getInstance(context).getTaskSno(singleItemDetails.getString(DBquery.tASK_ID)));
			
			if(tasksInformation.get(DBquery.tASK_ID) != null && tasksInformation.get(DBquery.tASK_ID).equals(singleItemDetails.getString(DBquery.tASK_ID))){
				
				String modifiedTime= singleItemDetails.getString(DBquery.modified_time).substring(0, singleItemDetails.getString(DBquery.modified_time).length()-2); //get modified time from result json object.
				String existingModifiedTime = tasksInformation.get(DBquery.modified_time); // get modified time from database.
				// Same two-character trim and date check as the other modules.
				int selectionNum = Utils.checkDates(modifiedTime, existingModifiedTime);
				switch(selectionNum)
		 	  	{
		 	  		default	:	contentValues.put(DBquery.tASK_NAME, singleItemDetails.getString(JSONKeys.taskname));
								contentValues.put(DBquery.tASK_OWNER, singleItemDetails.getString(JSONKeys.ownername));
								contentValues.put(DBquery.tASK_STATUS, singleItemDetails.getString(JSONKeys.status));
								contentValues.put(DBquery.tASK_ASSOWITH, singleItemDetails.getString(JSONKeys.associatewith));
								contentValues.put(DBquery.tASK_DUE_DATE, singleItemDetails.getString(JSONKeys.duedate));
								contentValues.put(DBquery.tASK_PRIORITY, singleItemDetails.getString(JSONKeys.priority));
								contentValues.put(DBquery.aSSOTYPE, singleItemDetails.getString(JSONKeys.associatetype));
								contentValues.put(DBquery.aSSO_ID, singleItemDetails.getString(JSONKeys.associateid));
								contentValues.put(DBquery.tASK_REMINDER, singleItemDetails.getString(JSONKeys.remindat));
								contentValues.put(DBquery.sync, "false");
								contentValues.put(DBquery.add, "adding");
								
								break;
																					
						// Same merge as for deals, with the association column and its id and type
						// columns handled together.
						case 2	:	
									HashMap<String, String> values = DBManager.getInstance(context).getIndividualEditedFields(singleItemDetails.getString(DBquery.tASK_ID));
									if(!values.isEmpty()){
										String updatedFields = values.get(DBquery.fields);
										if (updatedFields.length() > 0 && updatedFields.substring(0, 1).equals(",")) {
											updatedFields = updatedFields.substring(1);
										}
										String[] ids = updatedFields.split(",");
										
										ArrayList<String> mismatchFields = new ArrayList<String>();
										ArrayList<String> allFields = CMApiUtil.getTasksAllFields(context);
										List updatedIDs = Arrays.asList(ids);
					 			  		for(int f = 0; f<allFields.size(); f++){
											  if(!updatedIDs.contains(allFields.get(f)))
												  mismatchFields.add(allFields.get(f));
										}
										    
										if(mismatchFields.size() != 0){
											for(int i = 0; i<mismatchFields.size(); i++){
												String key = mismatchFields.get(i);
												if(key != null && Pattern.matches(".*[a-zA-Z]+.*[a-zA-Z]", key.trim())){
													if(singleItemDetails.has(key)){
														String value = singleItemDetails.getString(key);
														if(value != null && value.trim().length()!= 0)
														{	
															if(mismatchFields.get(i).equals(DBquery.tASK_ASSOWITH)){
																contentValues.put(mismatchFields.get(i), singleItemDetails.getString(mismatchFields.get(i)));
																contentValues.put(DBquery.aSSO_ID, singleItemDetails.getString(DBquery.aSSO_ID));
																contentValues.put(DBquery.aSSOTYPE, singleItemDetails.getString(DBquery.aSSOTYPE));
															}else{
																contentValues.put(mismatchFields.get(i), singleItemDetails.getString(mismatchFields.get(i)));
															}
														}
														else
															contentValues.put(mismatchFields.get(i), "");
													}
												}
													
											}
										}
										// Edited task fields are restored from the local row after
										// the server values, so local edits win for every name in
										// the list.
										if(ids.length != 0){
											for(int i = 0; i<ids.length; i++){
												if(Pattern.matches(".*[a-zA-Z]+.*[a-zA-Z]", ids[i])){
													if(ids[i].equals(DBquery.tASK_ASSOWITH)){
														contentValues.put(ids[i], tasksInformation.get(ids[i]));
														contentValues.put(DBquery.aSSO_ID, tasksInformation.get(DBquery.aSSO_ID));
														contentValues.put(DBquery.aSSOTYPE, tasksInformation.get(DBquery.aSSOTYPE));
													}else{
														contentValues.put(ids[i], tasksInformation.get(ids[i]));
													}
												}
											}
										}
										// Marked for sync only when an edited-fields entry was
										// found.
										contentValues.put(DBquery.sync, "false");
										contentValues.put(DBquery.add, "adding");
									}							
									break;
		 	  	}
			}else{
				contentValues.put(DBquery.tASK_NAME, singleItemDetails.getString(JSONKeys.taskname));
				contentValues.put(DBquery.tASK_OWNER, singleItemDetails.getString(JSONKeys.ownername));
				contentValues.put(DBquery.tASK_STATUS, singleItemDetails.getString(JSONKeys.status));
				contentValues.put(DBquery.tASK_ASSOWITH, singleItemDetails.getString(JSONKeys.associatewith));
				contentValues.put(DBquery.tASK_DUE_DATE, singleItemDetails.getString(JSONKeys.duedate));
				contentValues.put(DBquery.tASK_PRIORITY, singleItemDetails.getString(JSONKeys.priority));
				contentValues.put(DBquery.aSSOTYPE, singleItemDetails.getString(JSONKeys.associatetype));
				contentValues.put(DBquery.aSSO_ID, singleItemDetails.getString(JSONKeys.associateid));
				contentValues.put(DBquery.tASK_REMINDER, singleItemDetails.getString(JSONKeys.remindat));
				contentValues.put(DBquery.sync, "false");
				contentValues.put(DBquery.add, "adding");
				
			}
			// Same delete-or-update dispatch, against the tasks table and keyed by task id.
			if(singleItemDetails.has("operation")){
				if(!singleItemDetails.get("operation").toString().equalsIgnoreCase("deleted")){
					DBManager.getInstance(context).update_tasks(contentValues);
					new EditDataClass(context, CMModules.module_Tasks, singleItemDetails.getString(DBquery.tASK_ID)).insert();
				}else {
					DBManager.getInstance(context).deleteRecord(singleItemDetails.get(JSONKeys.taskid).toString(), DBquery.tABLE_TASKS, DBquery.tASK_ID);
				}
			}else {
				DBManager.getInstance(context).update_tasks(contentValues);
				new EditDataClass(context, CMModules.module_Tasks, singleItemDetails.getString(DBquery.tASK_ID)).insert();
			}
		}
	}
	
	
	/**
	 * Handles only companies and contacts; for any other module it does nothing. Each array item
	 * yields one custom-field row for entity_id, inserted when none exists for that field and
	 * updated otherwise.
	 */
	public void insertCFData(){ 
		 if(this.module.equals(CMModules.module_Companies)){
			 try {
				// One analytics event is logged per call, before the loop, even when the array is
				// empty.
				ZAnalyticsEvents.addEvent("CUSTOM_FIELDS", "FETCH", JanalEvents.getHashmap("CUSTOM_FIELDS", "Fetching companies customfieldvalues"));
				 // The try wraps the whole loop, so a JSONException on one item stops processing
				 // of every item after it; rows already written stay written.
				 for(int i = 0; i<responseArray.length(); i++){
					 JSONObject singleItem = responseArray.getJSONObject(i);
					 HashMap<String, String> contentValues = new HashMap<String, String>();
					 contentValues.put(DBquery.entity_id, entity_id);
					 contentValues.put(DBquery.entity_sno, entity_sno);
					 contentValues.put(DBquery.customfieldid, singleItem.getString(JSONKeys.customfieldid));
					 // The field name is looked up locally by id rather than read from the
					 // response.
					 contentValues.put(DBquery.customfieldname, DBManager.getInstance(context).getCustomFieldNameCompanies(singleItem.getString(JSONKeys.customfieldid)));
					 
					String multiValue = "";
					// Multi Select values arrive as comma-joined text; each part is mapped to a
					// local default id before storage.
					if(DBManager.getInstance(context).getCustomFieldTypeCompanies(singleItem.getString(JSONKeys.customfieldid)).equals("Multi Select")){
						if(singleItem.getString(JSONKeys.customfieldvalue).contains(",")){
							String[] tempValue = singleItem.getString(JSONKeys.customfieldvalue).split(",");
							for(int j = 0; j<tempValue.length; j++){
								String valueDefaultId = DBManager.getInstance(context).getDefaultIDCompany(tempValue[j]);
								// Each id is put in front of the text built so far, so the stored
								// order is reversed, e.g. parts mapping to p, q, r give "r,q,p,".
								multiValue = valueDefaultId+","+multiValue;
							}
							// Drops the trailing comma the prepending leaves, e.g. "r,q,p,"
							// becomes "r,q,p".
							multiValue = this.removeLastChar(multiValue);
						}
						else{
							// A Multi Select value without a comma is a single option and is
							// mapped directly, with no trailing comma to remove.
							multiValue = DBManager.getInstance(context).getDefaultIDCompany(singleItem.getString(JSONKeys.customfieldvalue));
						}
					}
					else{
						// Other field types are stored exactly as the server sent them.
						multiValue = singleItem.getString(JSONKeys.customfieldvalue);
					}
					
					// Uses the same edited-fields entry as editSync, keyed by the entity id, so
					// core and custom fields share one list of edited names.
					HashMap<String, String> values = DBManager.getInstance(context).getIndividualEditedFields(entity_id);
					
					if(!values.isEmpty()){
						String updatedFields = values.get(DBquery.fields);
						if(updatedFields.length() > 0 && updatedFields.substring(0, 1).equals(","))
							updatedFields = updatedFields.substring(1);
						// As in editSync, a leading comma is removed first and split returns at
						// least one element.
						String[] ids = updatedFields.split(",");
						
						ArrayList<String> mismatchFields = new ArrayList<String>();
						ArrayList<String> allFields = CMApiUtil.getCompanyAllFields(context);
						List updatedIDs = Arrays.asList(ids);
	 			  		for(int f = 0; f<allFields.size(); f++){
							  if(!updatedIDs.contains(allFields.get(f)))
								  mismatchFields.add(allFields.get(f));
						}
	 			  		
	 			  		  if(mismatchFields.size() != 0){
							for(int j = 0; j<mismatchFields.size(); j++){
								// Negated letter pattern: here only names that fail it, such as
								// all-digit ids, are treated as custom-field ids, the opposite of
								// the column filter in editSync.
								if(!Pattern.matches(".*[a-zA-Z]+.*[a-zA-Z]", mismatchFields.get(j))){
									
										// Only the mismatch entry equal to this item's field id
										// sets the value, so a field not edited locally takes the
										// resolved server value.
										if(singleItem.getString(DBquery.customfieldid).equals(mismatchFields.get(j))){
											contentValues.put(DBquery.customfieldvalue, multiValue);
				 						}
									
								}
							}
						}
						// Reads the current local row for this entity and field, used to restore a
						// locally edited value.
						HashMap<String, String> companiesCFInformation = DBManager.getInstance(context).getCompaniesCustomfieldValuesMap(entity_id, singleItem.getString(DBquery.customfieldid));
						if(ids.length != 0){
							for(int i1 = 0; i1<ids.length; i1++){
								if(!Pattern.matches(".*[a-zA-Z]+.*[a-zA-Z]", ids[i1])){
									
									// Requires the local row to exist and match the edited id as
									// well as the incoming field id before the local value
									// replaces the server one.
									if(companiesCFInformation.get(DBquery.customfieldid) != null && companiesCFInformation.get(DBquery.customfieldid).equals(ids[i1]) && singleItem.getString(DBquery.customfieldid) != null){
										if(singleItem.getString(DBquery.customfieldid).equals(ids[i1])){
											contentValues.put(DBquery.customfieldvalue, companiesCFInformation.get(DBquery.customfieldvalue));
				 						}
									}
									}
								}	
						}
					}
					
					// Every written row is marked new, synced and not edited, whichever value was
					// chosen above.
					contentValues.put(DBquery.add, "new");
		 			contentValues.put(DBquery.sync, "true");
		 			contentValues.put(DBquery.isedited,"no");
		 			// An empty result means no local row for this entity and field, so the row is
		 			// inserted; otherwise the existing one is updated.
		 			HashMap<String, String> dbResponse = DBManager.getInstance(context).getCompaniesCustomfieldValuesMap(entity_id, singleItem.getString(DBquery.customfieldid));
		 			if(dbResponse.isEmpty()){
		 				DBManager.getInstance(context).insertCustomFieldValuesCompany(contentValues);		 				
		 			}else{
		 				DBManager.getInstance(context).updateCustomFieldValuesCompany(contentValues);
		 			}
				 }
			} catch (JSONException e) {
				// Failures are only printed; the method returns normally and the caller cannot
				// tell that items were skipped.
				e.printStackTrace();
			}catch (NegativeArraySizeException e) {
				e.printStackTrace();
			}
		}else if(this.module.equals(CMModules.module_Contacts)){
			try {
				ZAnalyticsEvents.addEvent("CUSTOM_FIELDS", "FETCH", JanalEvents.getHashmap("CUSTOM_FIELDS", "Fetching contacts customfieldvalues"));
				for(int i = 0; i<responseArray.length(); i++){
					 JSONObject singleItem = responseArray.getJSONObject(i);
					 HashMap<String, String> contentValues = new HashMap<String, String>();
					 contentValues.put(DBquery.entity_id, entity_id);
					 contentValues.put(DBquery.entity_sno, entity_sno);
					 contentValues.put(DBquery.customfieldid, singleItem.getString(JSONKeys.customfieldid));
					 contentValues.put(DBquery.customfieldname, DBManager.getInstance(context).getCustomFieldNameContacts(singleItem.getString(JSONKeys.customfieldid)));
					 String multiValue = "";
					 // Contacts use their own type, name and default-id lookups, so a company
					 // option id is never stored for a contact field.
					 if(DBManager.getInstance(context).getCustomFieldTypeContacts(singleItem.getString(JSONKeys.customfieldid)).equals("Multi Select")){
							if(singleItem.getString(JSONKeys.customfieldvalue).contains(",")){
								String[] tempValue = singleItem.getString(JSONKeys.customfieldvalue).split(",");
								for(int j = 0; j<tempValue.length; j++){
									String valueDefaultId = DBManager.getInstance(context).getDefaultIDContacts(tempValue[j]);
									// Same prepending as for companies, so the stored list is in
									// reverse of the server order.
									multiValue = valueDefaultId+","+multiValue;
								}
								multiValue = this.removeLastChar(multiValue);
							}
							else{
								multiValue = DBManager.getInstance(context).getDefaultIDContacts(singleItem.getString(JSONKeys.customfieldvalue));
							}
						}
						else{
							multiValue = singleItem.getString(JSONKeys.customfieldvalue);
						}
						
					 
						// Edited-fields entry for the contact, keyed by entity_id.
						HashMap<String, String> values = DBManager.getInstance(context).getIndividualEditedFields(entity_id);
						
						if(!values.isEmpty()){
							String updatedFields = values.get(DBquery.fields);
							if(updatedFields.length() > 0 && updatedFields.substring(0, 1).equals(","))
								updatedFields = updatedFields.substring(1);
							String[] ids = updatedFields.split(",");
							
							ArrayList<String> mismatchFields = new ArrayList<String>();
							ArrayList<String> allFields = CMApiUtil.getContactAllFields(context);
							List updatedIDs = Arrays.asList(ids);
							 
							for(int f = 0; f<allFields.size(); f++){ 
								  if(!updatedIDs.contains(allFields.get(f))) 
									  mismatchFields.add(allFields.get(f)); 
							} 
		 			  		
		 			       if(mismatchFields.size() != 0){
								for(int j = 0; j<mismatchFields.size(); j++){
									// Only letter-free names are compared with this item's custom
									// field id.
									if(!Pattern.matches(".*[a-zA-Z]+.*[a-zA-Z]", mismatchFields.get(j))){
										
										if(singleItem.getString(DBquery.customfieldid).equals(mismatchFields.get(j))){
											contentValues.put(DBquery.customfieldvalue, multiValue);
			 							}
									}
								}
							}
							
								// Local custom-field row for this contact and field, used to
								// restore an edited value.
								HashMap<String, String> contactsCFInformation = DBManager.getInstance(context).getContactsCustomfieldValuesMap(entity_id, singleItem.getString(DBquery.customfieldid));
								if(ids.length != 0){
									for(int i1 = 0; i1<ids.length; i1++)
									{
										if(!Pattern.matches(".*[a-zA-Z]+.*[a-zA-Z]", ids[i1])){
											// The local value is used only when the stored field
											// id and this item's field id both equal the edited
											// id.
											if(contactsCFInformation.get(DBquery.customfieldid) != null && contactsCFInformation.get(DBquery.customfieldid).equals(ids[i1])){
												if( singleItem.getString(DBquery.customfieldid) != null && singleItem.getString(DBquery.customfieldid).equals(ids[i1])){
													contentValues.put(DBquery.customfieldvalue, contactsCFInformation.get(DBquery.customfieldvalue));
			 									}
											}
									}
								}	
							}
						}
						
						 // Same fixed markers as for companies: new, synced and not edited.
						 contentValues.put(DBquery.add, "new");
			 			  contentValues.put(DBquery.sync, "true");
			 			 contentValues.put(DBquery.isedited,"no");
			 			 
			 			 // Insert when no local row exists for this contact and field, otherwise
			 			 // update.
			 			 HashMap<String, String> dbResponse = DBManager.getInstance(context).getContactsCustomfieldValuesMap(entity_id, singleItem.getString(DBquery.customfieldid));
			 			if(dbResponse.isEmpty()){

			 				DBManager.getInstance(context).insertCustomFieldValuesContact(contentValues);		 				
			 			}else{
			 				DBManager.getInstance(context).updateCustomFieldValuesContact(contentValues);
			 			}	
				}
			} catch (JSONException e) {
				// As for companies, one failing item ends the loop and the error is only printed.
				e.printStackTrace();
			}catch (NegativeArraySizeException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	
	
	/**
	 * Returns null or an empty string unchanged; otherwise drops exactly one character, e.g.
	 * "a,b," becomes "a,b".
	 */
	public String removeLastChar(String s) {
	    return ((s == null) || (s.length() == 0)) ? s : (s.substring(0, s.length() - 1));
	}

}
