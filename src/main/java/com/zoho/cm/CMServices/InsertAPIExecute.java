/*
 * Sends one JSON create request for a module (companies, contacts, deals, tasks or notes) to that
 * module's server endpoint on a background thread, then stores the records the server returns in
 * the local database on the UI thread. The work is split across AsyncTask callbacks:
 * doInBackground chooses the URL, posts jsonString and keeps the body of an HTTP 200 reply in the
 * jsonResponse field. onPostExecute reads that field, the still-held urlConnection and its result
 * argument to decide whether to toast, parse and store. Depending on the constructor used, an id
 * callback, a comments callback or a follow-up contact insert after a company is created is also
 * run. The construct and parse helpers each build one piece of what onPostExecute builds inline.
 */
package com.zoho.cm.CMServices;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMGeneral.InsertDataServer;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsertAPIExecute extends AsyncTask<Void, Integer, String>{
	/**
	 * Kept as a field, not a local, so that onPostExecute can ask it for the response code again
	 * after doInBackground has returned.
	 */
	HttpsURLConnection urlConnection;
	/**
	 * Request body sent as-is, encoded as UTF-8; it is not checked or changed here.
	 */
	String jsonString;
	/**
	 * Compared case-insensitively against the module names both when picking the URL and when
	 * picking the onPostExecute branch, so the request sent and the parsing applied always match.
	 */
	String moduleName;
	Context context;
	/**
	 * Set only when the reply is HTTP 200 with a non-empty body; it stays null on any other
	 * status, an empty body or an IOException, and every onPostExecute branch checks it before
	 * parsing.
	 */
	String jsonResponse;
	/**
	 * JSON body for the contact insert that is started after each stored company when isCompany is
	 * true; the other branches do not read it.
	 */
	String tags_contacts;
	private CMInterfaces.fetchComments fetchComments;
	private CMInterfaces.getID getID;
	/**
	 * Left false by the first three constructors, so only the six-argument constructor can turn on
	 * the chained contact insert.
	 */
	boolean isCompany;
	/**
	 * With this constructor both callbacks stay null, so no id is reported for companies or
	 * contacts.
	 */
	public InsertAPIExecute(Context context,String moduleName,String jsonString,String tags_contacts){
		this.context=context;
		this.moduleName=moduleName;
		this.jsonString=jsonString;
		this.tags_contacts=tags_contacts;
	}
	/**
	 * Used for notes: the notes branch of onPostExecute calls fetchComments once after storing all
	 * returned notes.
	 */
	public InsertAPIExecute(Context context, String moduleName,
			String jsonString,String tags_contacts,CMInterfaces.fetchComments fetchComments){
		this.context=context;
		this.moduleName=moduleName;
		this.jsonString=jsonString;
		this.tags_contacts=tags_contacts;
		this.fetchComments=fetchComments;
		
	}
	/**
	 * Used when the caller wants the new record's id: companies report it only when isCompany is
	 * false, and contacts report it for each returned contact that has an id.
	 */
	public InsertAPIExecute(Context context, String moduleName,
			String jsonString,String tags_contacts,CMInterfaces.getID getID){
		this.context=context;
		this.moduleName=moduleName;
		this.jsonString=jsonString;
		this.tags_contacts=tags_contacts;
		this.getID=getID;
		
	}
	/**
	 * isCompany true also starts a contacts insert with tags_contacts after each company is
	 * stored, and hands getID on to it (it then gets the contact's id, not the company's).
	 */
	public InsertAPIExecute(Context context, String moduleName,
			String jsonString,String tags_contacts,CMInterfaces.getID getID,boolean isCompany ){
		this.context=context;
		this.moduleName=moduleName;
		this.jsonString=jsonString;
		this.tags_contacts=tags_contacts;
		this.getID=getID;
		this.isCompany=isCompany;
	}
	@Override
	protected String doInBackground(Void... params) {
		// Reset so that the finally block only disconnects a connection opened by this run.
		urlConnection = null;
		BufferedReader reader = null;
		try
		{
			// create connection
		String url=null;
			// The first matching module wins; "Notes" is matched as a literal string rather than
			// through CMModules. If no branch matches, url stays null when it is passed to
			// getUrlConnection.
			if (moduleName.equalsIgnoreCase(CMModules.module_Companies)) {
				 url = CMApiUtil.getCMUrl(R.string.post_companies, context);
			} else if (moduleName.equalsIgnoreCase(CMModules.module_Contacts)) {
				 url = CMApiUtil.getCMUrl(R.string.post_contacts, context);
					
			} else if (moduleName.equalsIgnoreCase(CMModules.module_Deals)) {
				 url = CMApiUtil.getCMUrl(R.string.post_deals, context);
			} else if (moduleName.equalsIgnoreCase(CMModules.module_Tasks)) {
				url = CMApiUtil.getCMUrl(R.string.post_tasks, context);
			} else if (moduleName.equalsIgnoreCase("Notes")) {
				url = CMApiUtil.getCMUrl(R.string.post_notes, context);
			}
	       urlConnection = CMApiUtil.getUrlConnection(url,context);
			// Both the request body and the expected reply are declared as JSON.
			urlConnection.setRequestProperty("Content-Type", "application/json");
			urlConnection.setRequestProperty("Accept", "application/json");
			// The writer is closed before the response code is read, so the whole body has been
			// written and flushed first.
			Writer wr= new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(),"UTF-8"));
			wr.write(jsonString);
			wr.close();

			// Read the input stream into a String
			if(urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK){
			InputStream inputStream = urlConnection.getInputStream();
			StringBuffer buffer = new StringBuffer();
			// On a null stream, null is returned before jsonResponse is set, so onPostExecute
			// treats the call as having no reply.
			if (inputStream == null) {
				// Nothing to do.
				return null;
			}
			reader = new BufferedReader(new InputStreamReader(inputStream));

			String line;
			
			// readLine drops line endings, so each line gets "\n" added back; a one-line reply
			// such as {"a":1} becomes {"a":1}\n, nine characters, which still parses as JSON.
			while ((line = reader.readLine()) != null) {
				// Keep each line terminated by a newline
				buffer.append(line + "\n");
			}
			// A 200 reply with an empty body returns null and leaves jsonResponse null, so no
			// toast or database write follows.
			if (buffer.length() == 0) {
				return null;
			}
			// Stored in the field as well as returned, so onPostExecute can check jsonResponse
			// while parsing the result argument; on success both hold the same string.
			jsonResponse = buffer.toString();			
			}
			return jsonResponse;
		}
		catch (IOException e){
			// An IOException from connecting, writing or reading is only logged; the method then
			// falls through to return null.
			e.printStackTrace();
		}finally {
			// Runs on every path, including the early null returns, so the connection is released
			// and the reader closed.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (final IOException e) {
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// While the local-sync flag is set, this run clears it and shows no toast; module
		// processing below still runs either way.
		if(SharedPref.getLocalSync(context)){
			SharedPref.addLocalSync(context, false);
		}
		else{
			// The "added" toast shows only when the network is up, the reply was 200 and the body
			// is non-empty.
			if(Utils.isNetAvailable(context)){
				try {
					// getResponseCode is asked of the field set in doInBackground; jsonResponse is
					// checked first, so a run that got no reply never reaches that call.
					if(jsonResponse!=null && urlConnection.getResponseCode()==HttpsURLConnection.HTTP_OK){
						if(jsonResponse!=null && !jsonResponse.equals("")){
							Toast.makeText(context, R.string.added, Toast.LENGTH_LONG).show();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Each module branch follows the same steps: log an analytics event, parse the array named
		// after the module from result, write each object to the database, then set a per-module
		// SharedPref flag once after the loop.
		if(moduleName.equalsIgnoreCase(CMModules.module_Companies)){
			try {
				if(jsonResponse!=null && urlConnection.getResponseCode()==HttpsURLConnection.HTTP_OK){
					if(jsonResponse!=null && !jsonResponse.equals("")){
						ZAnalyticsEvents.addEvent("ADD_COMPANY", "ADD_EVENTS", JanalEvents.getHashmap("ADD_COMPANY",Keywords.addingCompany));
						// A reply that is not a JSON object or lacks the "companies" array throws
						// JSONException, which is caught below, so nothing is stored and the
						// addCompany flag is not set.
						JSONArray ja = new JSONObject(result).getJSONArray("companies");
							for(int i=0;i<ja.length();i++){
							JSONObject obj = ja.getJSONObject(i);
							HashMap<String,String> companyMap = new HashMap<String,String>();
							// getString throws JSONException when a key is missing, which ends the
							// loop at that object; objects already written stay written and
							// SharedPref.addCompany is skipped.
							companyMap.put(DBquery.cOMPANY_NAME,obj.getString(JSONKeys.companyname));
							companyMap.put(DBquery.cOMPANY_ID, obj.getString(JSONKeys.companyid));
							companyMap.put(DBquery.sync,"true");
							companyMap.put(DBquery.add,"new");
							companyMap.put(DBquery.created_time, obj.getString(JSONKeys.created_time));
							companyMap.put(DBquery.modified_time, obj.getString(JSONKeys.modified_time));
							companyMap.put(DBquery.viewed_time, obj.getString(JSONKeys.viewed_time));
							companyMap.put(DBquery.ownerid, obj.getString(JSONKeys.ownerid));
							companyMap.put(DBquery.creator_name, obj.getString(JSONKeys.creator_name));
							companyMap.put(DBquery.modified_by, obj.getString(JSONKeys.modified_by));
							companyMap.put(DBquery.followers,obj.getString(JSONKeys.followers));
							companyMap.put(DBquery.autofollowers,obj.getString(JSONKeys.autofollowers));
							// The if covers only the tags put; despite the indentation, the
							// database updates and callbacks below run for every company object.
							if(obj.has(DBquery.tags))
								companyMap.put(DBquery.tags, obj.getString(DBquery.tags));
								// Stores the server-side record, including its id and "sync" set
								// to "true", through DBManager.
								DBManager.getInstance(context).newCompanyIDUpdate(companyMap);
								// update the company of contacts linked to this company
								HashMap<String,String> contactCompanyMap = new HashMap<String,String>();
								contactCompanyMap.put(DBquery.cOMPANY_NAME,obj.getString(JSONKeys.companyname));
								contactCompanyMap.put(DBquery.cOMPANY_ID, obj.getString(JSONKeys.companyid));
								// Must follow newCompanyIDUpdate in the same pass because both
								// calls read the same object and run once per returned company.
								DBManager.getInstance(context).newCompanyIDinContactUpdate(contactCompanyMap);
								// With isCompany, a contact insert using tags_contacts is started
								// once per returned company, and getID goes to it instead of being
								// called here.
								if (isCompany)
								new InsertDataServer(context, CMModules.module_Contacts,tags_contacts,getID)
								.insert();
								// getID receives the company id only when the key is present, its
								// trimmed value is non-empty, a callback was given and isCompany
								// is false.
								if(obj.has(JSONKeys.companyid)
										&& obj.getString(JSONKeys.companyid) != null
										&& obj.getString(JSONKeys.companyid)
										.trim().length() != 0)
									if(getID!=null && !isCompany)
								getID.getID(obj.getString(JSONKeys.companyid));
							}
							// Set once after the loop finishes, so a JSONException partway through
							// the array leaves this flag unset.
							SharedPref.addCompany(context, true);
							}
					}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(moduleName.equalsIgnoreCase(CMModules.module_Contacts)){
			try {
				if(jsonResponse!=null && urlConnection.getResponseCode()==HttpsURLConnection.HTTP_OK){
					if(jsonResponse!=null && !jsonResponse.equals("")){
						ZAnalyticsEvents.addEvent("ADD_CONTACT", "ADD_EVENTS", JanalEvents.getHashmap("ADD_CONTACT",Keywords.addingContact));
						// Same handling as companies, reading the "contacts" array; there is no
						// linked-record update and no chained insert.
						JSONArray ja = new JSONObject(result).getJSONArray("contacts");
						for(int i=0;i<ja.length();i++){
							JSONObject obj = ja.getJSONObject(i);
							HashMap<String,String> contactMap = new HashMap<String,String>();
							contactMap.put(DBquery.cONTACT_FULL_NAME,obj.getString(JSONKeys.fullname));
							contactMap.put(DBquery.cONTACT_ID,obj.getString(JSONKeys.contact_id));
							contactMap.put(DBquery.sync,"true");
							contactMap.put(DBquery.add,"new");
							contactMap.put(DBquery.created_time, obj.getString(JSONKeys.created_time));
							contactMap.put(DBquery.modified_time, obj.getString(JSONKeys.modified_time));
							contactMap.put(DBquery.viewed_time, obj.getString(JSONKeys.viewed_time));
							contactMap.put(DBquery.ownerid, obj.getString(JSONKeys.ownerid));
							contactMap.put(DBquery.creator_name, obj.getString(JSONKeys.creator_name));
							contactMap.put(DBquery.modified_by, obj.getString(JSONKeys.modified_by));
							contactMap.put(DBquery.followers,obj.getString(JSONKeys.followers));
							contactMap.put(DBquery.autofollowers,obj.getString(JSONKeys.autofollowers));
							// Only the tags put is guarded; newContactIDUpdate and the id callback
							// run for every contact object.
							if(obj.has(DBquery.tags))
								contactMap.put(DBquery.tags, obj.getString(DBquery.tags));
								DBManager.getInstance(context).newContactIDUpdate(contactMap);
								// Reports each returned contact id to getID, so a reply with two
								// contacts calls it twice, in array order.
								if(obj.has(JSONKeys.contact_id) && getID!=null)
								getID.getID(obj.getString(JSONKeys.contact_id));
							}
						// Set only after every contact in the array has been written without a
						// JSONException.
						SharedPref.addContact(context, true);
						}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(moduleName.equalsIgnoreCase(CMModules.module_Deals)){
			try {
				if(jsonResponse!=null && urlConnection.getResponseCode()==HttpsURLConnection.HTTP_OK){
					if(jsonResponse!=null && !jsonResponse.equals("")){
						ZAnalyticsEvents.addEvent("ADD_DEAL", "ADD_EVENTS", JanalEvents.getHashmap("ADD_DEAL",Keywords.addingDeal));
						// Reads the "deals" array; unlike companies and contacts no id callback is
						// made for deals.
						JSONArray ja = new JSONObject(result).getJSONArray("deals");
						for(int i=0;i<ja.length();i++){
							JSONObject obj = ja.getJSONObject(i);
							HashMap<String,String> dealMap = new HashMap<String,String>();
							dealMap.put(DBquery.dEAL_NAME,obj.getString(JSONKeys.dealname));
							dealMap.put(DBquery.dEAL_ID, obj.getString(JSONKeys.dealid));
							dealMap.put(DBquery.sync,"true");
							dealMap.put(DBquery.add,"new");
							dealMap.put(DBquery.created_time, obj.getString(JSONKeys.created_time));
							dealMap.put(DBquery.modified_time, obj.getString(JSONKeys.modified_time));
							dealMap.put(DBquery.viewed_time, obj.getString(JSONKeys.viewed_time));
							dealMap.put(DBquery.ownerid, obj.getString(JSONKeys.ownerid));
							dealMap.put(DBquery.creator_name, obj.getString(JSONKeys.creator_name));
							dealMap.put(DBquery.modified_by, obj.getString(JSONKeys.modified_by));
							// Deals are the only records that also store a closing date, read with
							// getString, so a deal without one throws and stops the loop.
							dealMap.put(DBquery.cLOSING_DATE, obj.getString(JSONKeys.closingdate));
							dealMap.put(DBquery.followers,obj.getString(JSONKeys.followers));
							dealMap.put(DBquery.autofollowers,obj.getString(JSONKeys.autofollowers));
							// Only the tags put is conditional; newDealIDUpdate runs for every
							// deal object.
							if(obj.has(DBquery.tags))
								dealMap.put(DBquery.tags, obj.getString(DBquery.tags));
								DBManager.getInstance(context).newDealIDUpdate(dealMap);
							}
						SharedPref.addDeal(context, true);
						}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(moduleName.equalsIgnoreCase(CMModules.module_Tasks)){
			try {
				if(jsonResponse!=null && urlConnection.getResponseCode()==HttpsURLConnection.HTTP_OK){
					if(jsonResponse!=null && !jsonResponse.equals("")){
						ZAnalyticsEvents.addEvent("ADD_TASK", "ADD_EVENTS", JanalEvents.getHashmap("ADD_TASK",Keywords.addingTask));
						// Reads the "tasks" array; task maps carry no owner id, unlike the other
						// record types.
						JSONArray ja = new JSONObject(result).getJSONArray("tasks");
						for(int i=0;i<ja.length();i++){
							JSONObject obj = ja.getJSONObject(i);
							HashMap<String,String> taskMap = new HashMap<String,String>();
							taskMap.put(DBquery.tASK_NAME,obj.getString(JSONKeys.taskname));
							taskMap.put(DBquery.tASK_ID, obj.getString(JSONKeys.taskid));
							taskMap.put(DBquery.sync,"true");
							taskMap.put(DBquery.add,"new");
							taskMap.put(DBquery.created_time, obj.getString(JSONKeys.created_time));
							taskMap.put(DBquery.modified_time, obj.getString(JSONKeys.modified_time));
							taskMap.put(DBquery.viewed_time, obj.getString(JSONKeys.viewed_time));
							taskMap.put(DBquery.creator_name, obj.getString(JSONKeys.creator_name));
							taskMap.put(DBquery.modified_by, obj.getString(JSONKeys.modified_by));
							taskMap.put(DBquery.followers,obj.getString(JSONKeys.followers));
							taskMap.put(DBquery.autofollowers,obj.getString(JSONKeys.autofollowers));
							// Only the tags put is conditional; newTaskIDUpdate runs for every
							// task object.
							if(obj.has(DBquery.tags))
								taskMap.put(DBquery.tags, obj.getString(DBquery.tags));
								DBManager.getInstance(context).newTaskIDUpdate(taskMap);
							}
						// Set once after the loop, only if no task object threw.
						SharedPref.addTask(context, true);
						}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(moduleName.equalsIgnoreCase("Notes")){
			try {
				if(jsonResponse!=null && urlConnection.getResponseCode()==HttpsURLConnection.HTTP_OK){
					if(jsonResponse!=null && !jsonResponse.equals("")){
						ZAnalyticsEvents.addEvent("ADD_COMMENT", "ADD_EVENTS", JanalEvents.getHashmap("ADD_COMMENT",Keywords.addingNote));
					
						// Reads the "notes" array; note maps hold no followers or tags.
						JSONArray ja = new JSONObject(result).getJSONArray("notes");
						for(int i=0;i<ja.length();i++){
							JSONObject obj = ja.getJSONObject(i);
							HashMap<String,String> noteMap = new HashMap<String,String>();
							noteMap.put(DBquery.notecontent,obj.getString(JSONKeys.notecontent));
							noteMap.put(DBquery.noteid, obj.getString(JSONKeys.noteid));
							noteMap.put(DBquery.sync,"true");
							noteMap.put(DBquery.add,"new");
							noteMap.put(DBquery.created_time, obj.getString(JSONKeys.created_time));
							noteMap.put(DBquery.modified_time, obj.getString(JSONKeys.modified_time));
							noteMap.put(DBquery.viewed_time, obj.getString(JSONKeys.viewed_time));
							noteMap.put(DBquery.ownerid, obj.getString(JSONKeys.ownerid));
							noteMap.put(DBquery.creator_name, obj.getString(JSONKeys.creator_name));
							noteMap.put(DBquery.modified_by, obj.getString(JSONKeys.modified_by));
							DBManager.getInstance(context).newNoteIDUpdate(noteMap);
						}
						// Runs once after all notes are stored and only in the 200 case, so the
						// code passed to fetchComments here is always 200.
						fetchComments.fetchComments(urlConnection.getResponseCode());
						}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This method is to parse the result.
	 * @param result
	 * @return JSONArray
	 * @throws Exception
	 */
	public JSONArray parseResult(String result,String ZAKey,String ZAValue,String ZModuleName)throws Exception{
		// The analytics event is logged before parsing, so it is recorded even when result cannot
		// be parsed.
		ZAnalyticsEvents.addEvent(ZAKey, "ADD_EVENTS",JanalEvents.getHashmap(ZAKey,ZAValue));
		JSONObject jo = new JSONObject(result);
		// Throws JSONException when result is not a JSON object or has no array under ZModuleName.
		JSONArray ja = jo.getJSONArray(ZModuleName);
		return ja;
	}
	/**
	 * This method is to construct company object to insert into table.
	 * @param obj
	 * @return HashMap
	 * @throws Exception
	 */
	public HashMap<String,String> constructCompanyObject(JSONObject obj)throws Exception{
		// Builds the same map as the company branch of onPostExecute: server values under database
		// column keys, plus "sync" set to "true" and "add" set to "new".
		HashMap<String,String> dbMap = new HashMap<String,String>();
		// Every getString throws JSONException when its key is missing, so the map is returned
		// either complete or not at all, except for tags, which are optional.
		dbMap.put(DBquery.cOMPANY_NAME,obj.getString(JSONKeys.companyname));
		dbMap.put(DBquery.cOMPANY_ID, obj.getString(JSONKeys.companyid));
		dbMap.put(DBquery.sync,"true");
		dbMap.put(DBquery.add,"new");
		dbMap.put(DBquery.created_time, obj.getString(JSONKeys.created_time));
		dbMap.put(DBquery.modified_time, obj.getString(JSONKeys.modified_time));
		dbMap.put(DBquery.viewed_time, obj.getString(JSONKeys.viewed_time));
		dbMap.put(DBquery.ownerid, obj.getString(JSONKeys.ownerid));
		dbMap.put(DBquery.creator_name, obj.getString(JSONKeys.creator_name));
		dbMap.put(DBquery.modified_by, obj.getString(JSONKeys.modified_by));
		dbMap.put(DBquery.followers,obj.getString(JSONKeys.followers));
		dbMap.put(DBquery.autofollowers,obj.getString(JSONKeys.autofollowers));
		// add tags if present
		if(obj.has(DBquery.tags))
			dbMap.put(DBquery.tags, obj.getString(DBquery.tags));
		return dbMap;
	}
	/**
	 * This method is to construct contact object to insert into table.
	 * @param obj
	 * @return HashMap
	 * @throws Exception
	 */
	public HashMap<String,String> constructContactObject(JSONObject obj)throws Exception{
		// Same shape as the company map but keyed by contact full name and contact id.
		HashMap<String,String> dbMap = new HashMap<String,String>();
		dbMap.put(DBquery.cONTACT_FULL_NAME,obj.getString(JSONKeys.fullname));
		dbMap.put(DBquery.cONTACT_ID,obj.getString(JSONKeys.contact_id));
		dbMap.put(DBquery.sync,"true");
		dbMap.put(DBquery.add,"new");
		dbMap.put(DBquery.created_time, obj.getString(JSONKeys.created_time));
		dbMap.put(DBquery.modified_time, obj.getString(JSONKeys.modified_time));
		dbMap.put(DBquery.viewed_time, obj.getString(JSONKeys.viewed_time));
		dbMap.put(DBquery.ownerid, obj.getString(JSONKeys.ownerid));
		dbMap.put(DBquery.creator_name, obj.getString(JSONKeys.creator_name));
		dbMap.put(DBquery.modified_by, obj.getString(JSONKeys.modified_by));
		dbMap.put(DBquery.followers,obj.getString(JSONKeys.followers));
		dbMap.put(DBquery.autofollowers,obj.getString(JSONKeys.autofollowers));
		// add tags if present
		if(obj.has(DBquery.tags))
			dbMap.put(DBquery.tags, obj.getString(DBquery.tags));
		return dbMap;
	}
	/**
	 * This method is to construct deal object to insert into table.
	 * @param obj
	 * @return HashMap
	 * @throws Exception
	 */
	public HashMap<String,String> constructDealObject(JSONObject obj)throws Exception{
		// Same shape as the company map plus the closing date, keyed by deal name and deal id.
		HashMap<String,String> dbMap = new HashMap<String,String>();
		dbMap.put(DBquery.dEAL_NAME,obj.getString(JSONKeys.dealname));
		dbMap.put(DBquery.dEAL_ID, obj.getString(JSONKeys.dealid));
		dbMap.put(DBquery.sync,"true");
		dbMap.put(DBquery.add,"new");
		dbMap.put(DBquery.created_time, obj.getString(JSONKeys.created_time));
		dbMap.put(DBquery.modified_time, obj.getString(JSONKeys.modified_time));
		dbMap.put(DBquery.viewed_time, obj.getString(JSONKeys.viewed_time));
		dbMap.put(DBquery.ownerid, obj.getString(JSONKeys.ownerid));
		dbMap.put(DBquery.creator_name, obj.getString(JSONKeys.creator_name));
		dbMap.put(DBquery.modified_by, obj.getString(JSONKeys.modified_by));
		// Unlike followers or tags, the closing date is required here; a missing one throws.
		dbMap.put(DBquery.cLOSING_DATE, obj.getString(JSONKeys.closingdate));
		dbMap.put(DBquery.followers,obj.getString(JSONKeys.followers));
		dbMap.put(DBquery.autofollowers,obj.getString(JSONKeys.autofollowers));
		// add tags if present
		if(obj.has(DBquery.tags))
			dbMap.put(DBquery.tags, obj.getString(DBquery.tags));
		return dbMap;
	}
	/**
	 * This method is to construct task object to insert into table.
	 * @param obj
	 * @return HashMap
	 * @throws Exception
	 */
	public HashMap<String,String> constructTaskObject(JSONObject obj)throws Exception{
		// Same shape as the company map but with no owner id, keyed by task name and task id.
		HashMap<String,String> dbMap = new HashMap<String,String>();
		dbMap.put(DBquery.tASK_NAME,obj.getString(JSONKeys.taskname));
		dbMap.put(DBquery.tASK_ID, obj.getString(JSONKeys.taskid));
		dbMap.put(DBquery.sync,"true");
		dbMap.put(DBquery.add,"new");
		dbMap.put(DBquery.created_time, obj.getString(JSONKeys.created_time));
		dbMap.put(DBquery.modified_time, obj.getString(JSONKeys.modified_time));
		dbMap.put(DBquery.viewed_time, obj.getString(JSONKeys.viewed_time));
		dbMap.put(DBquery.creator_name, obj.getString(JSONKeys.creator_name));
		dbMap.put(DBquery.modified_by, obj.getString(JSONKeys.modified_by));
		dbMap.put(DBquery.followers,obj.getString(JSONKeys.followers));
		dbMap.put(DBquery.autofollowers,obj.getString(JSONKeys.autofollowers));
		// add tags if present
		if(obj.has(DBquery.tags))
			dbMap.put(DBquery.tags, obj.getString(DBquery.tags));
		return dbMap;
	}
	/**
	 * This method is to construct note object to insert into table.
	 * @param obj
	 * @return HashMap
	 * @throws Exception
	 */
	public HashMap<String,String> constructNoteObject(JSONObject obj)throws Exception{
		// Note maps stop at modified_by: no followers, autofollowers or tags are copied, matching
		// the notes branch of onPostExecute.
		HashMap<String,String> dbMap = new HashMap<String,String>();
		dbMap.put(DBquery.notecontent,obj.getString(JSONKeys.notecontent));
		dbMap.put(DBquery.noteid, obj.getString(JSONKeys.noteid));
		dbMap.put(DBquery.sync,"true");
		dbMap.put(DBquery.add,"new");
		dbMap.put(DBquery.created_time, obj.getString(JSONKeys.created_time));
		dbMap.put(DBquery.modified_time, obj.getString(JSONKeys.modified_time));
		dbMap.put(DBquery.viewed_time, obj.getString(JSONKeys.viewed_time));
		dbMap.put(DBquery.ownerid, obj.getString(JSONKeys.ownerid));
		dbMap.put(DBquery.creator_name, obj.getString(JSONKeys.creator_name));
		dbMap.put(DBquery.modified_by, obj.getString(JSONKeys.modified_by));
		return dbMap;
		
	}
}
