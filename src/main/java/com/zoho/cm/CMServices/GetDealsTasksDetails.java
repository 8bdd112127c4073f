/*
 * Downloads deals or tasks from the server on a background thread and stores each record in the
 * local database. The constructor's module name picks one of four branches: full deals, full
 * tasks, or the "recent" deals or tasks, which add a lastModifiedTime filter to the same request.
 * Each branch opens one HTTPS connection, reads the body line by line, parses each line as a JSON
 * object and copies a fixed set of fields from each array element into a map for DBManager. All
 * failures are printed and swallowed, and doInBackground always returns null, so callers see
 * results only through the database.
 */
package com.zoho.cm.CMServices;

import android.content.Context;
import android.os.AsyncTask;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDealsTasksDetails extends AsyncTask<Void, Integer, String> {
	/**
	 * Used to build URLs, open the connection and reach the DBManager singleton.
	 */
	Context context;
	/**
	 * lastModifiedTime is set only by the three-argument constructor and read only by the
	 * recentDeals and recentTasks branches; the two-argument constructor leaves it null.
	 */
	String moduleName,lastModifiedTime;
	public GetDealsTasksDetails(Context context,String moduleName){
		this.context=context;
		this.moduleName=moduleName;
	}
	/**
	 * Use this form for CMModules.recentDeals or CMModules.recentTasks, whose requests append
	 * lastModifiedTime.
	 */
	public GetDealsTasksDetails(Context context,String moduleName,String lastModifiedTime){
		this.context=context;
		this.moduleName=moduleName;
		this.lastModifiedTime=lastModifiedTime;
	}

	/**
	 * Nothing is handed to onPostExecute; the only output is rows written through DBManager.
	 */
	@Override
	protected String doInBackground(Void... arg0) {
	
		String urlString =null;
		try {
			// Every request asks for the index window fromIndex=0 to toIndex=100, and no further
			// window is requested afterwards.
			urlString = CMApiUtil.getCMUrl(R.string.get_tasks, context)+"&fromIndex=0&toIndex=100";
			String urlString_deal = CMApiUtil.getCMUrl(R.string.get_deals, context)+"&fromIndex=0&toIndex=100";
			// The last-modified URLs are built exactly like the plain ones; the filter parameter
			// is appended when the connection is opened.
			String lastModifiedTaskUrlString = CMApiUtil.getCMUrl(R.string.get_tasks, context)+"&fromIndex=0&toIndex=100";
			String lastModifiedDealUrlString = CMApiUtil.getCMUrl(R.string.get_deals, context)+"&fromIndex=0&toIndex=100";
			// Shared by all branches; whichever branch runs assigns it and disconnects it in its
			// own finally block.
			HttpsURLConnection conn = null;
			// Branches are matched by equals against CMModules constants; a name matching none
			// makes no request, and a null name throws here and lands in the outer catch.
			if(moduleName.equals(CMModules.module_Deals)){
				
				try{
					conn = CMApiUtil.getUrlConnection(urlString_deal, context);
					conn.connect();
					try {
						BufferedReader in = new BufferedReader(new InputStreamReader( conn.getInputStream()));
						String inputLine;
						
						// Each line must be one complete JSON object; cancellation is checked only
						// between lines, so once a line is parsed all of its records are inserted
						// even if the task is cancelled meanwhile.
						while (((inputLine = in.readLine()) != null)&&(!isCancelled())) {
							
							JSONObject json;
							JSONArray deals_array;
							json = new JSONObject(inputLine);
							// getJSONArray throws JSONException if the deals key is absent, which
							// ends this branch through the catch below.
							deals_array=json.getJSONArray(JSONKeys.deals);
							for(int i=0;i<deals_array.length();i++){
								JSONObject object= deals_array.getJSONObject(i);
								// A fresh map per record, so each insert_deals call gets only that
								// record's values.
								HashMap<String, String> deal_map=new HashMap<String, String>();
								// getString throws if any listed key is missing, so one incomplete
								// record stops that record and every record after it, while rows
								// already inserted stay in the database.
								deal_map.put(DBquery.dEAL_ID, object.getString(JSONKeys.dealid));
								deal_map.put(DBquery.dEAL_NAME, object.getString(JSONKeys.dealname));
								deal_map.put(DBquery.dEAL_OWNER, object.getString(JSONKeys.owner));
								deal_map.put(DBquery.dEAL_STAGE, object.getString(JSONKeys.stage));
								deal_map.put(DBquery.dEAL_ASSOWITH, object.getString(JSONKeys.associatewith));
								deal_map.put(DBquery.dEAL_EXPECTED_REVENUE, object.getString(JSONKeys.expectedrevenue));
								deal_map.put(DBquery.aSSOTYPE, object.getString(JSONKeys.associatetype));
								deal_map.put(DBquery.aSSO_ID, object.getString(JSONKeys.associateid));
								deal_map.put(DBquery.dESCRIPTION, object.getString(JSONKeys.description));
								deal_map.put(DBquery.cLOSING_DATE, object.getString(JSONKeys.closingdate));
								// Every server-fetched row gets the same constant sync value
								// "true" and add value "new", in all four branches.
								deal_map.put(DBquery.sync, "true");
								deal_map.put(DBquery.add, "new");
								deal_map.put(DBquery.created_time, object.getString(JSONKeys.created_time));
								deal_map.put(DBquery.modified_time,object.getString( JSONKeys.modified_time));
								deal_map.put(DBquery.viewed_time, object.getString( JSONKeys.viewed_time));
								deal_map.put(DBquery.ownerid, object.getString( JSONKeys.ownerid));
								deal_map.put(DBquery.creator_name,object.getString( JSONKeys.creator_name));
								deal_map.put(DBquery.modified_by, object.getString( JSONKeys.modified_by));
								deal_map.put(DBquery.followers, object.getString( JSONKeys.followers));
								deal_map.put(DBquery.autofollowers, object.getString( JSONKeys.autofollowers));
								// Records are inserted one at a time as they are parsed, not
								// collected into a batch.
								DBManager.getInstance(context).insert_deals(deal_map);
								
							}
							
						}
					} catch (MalformedURLException e) {
						// Errors are only printed; the task still finishes normally and returns
						// null.
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					// Runs after success, an IOException or a JSONException, so the connection is
					// released on every path out of this branch.
					if(conn!=null) conn.disconnect();
				}
				
			}else if(moduleName.equals(CMModules.module_Tasks)){
				try{
					conn = CMApiUtil.getUrlConnection(urlString, context);
					conn.connect();
					try {
						BufferedReader in = new BufferedReader(new InputStreamReader( conn.getInputStream()));
						String inputLine;
						
						while (((inputLine = in.readLine()) != null)&&(!isCancelled())) {
							
							JSONObject json;
							JSONArray tasks_array;
							json = new JSONObject(inputLine);
							tasks_array=json.getJSONArray(JSONKeys.tasks);
							for(int i=0;i<tasks_array.length();i++){
								JSONObject object= tasks_array.getJSONObject(i);
								HashMap<String, String> task_map=new HashMap<String, String>();
								task_map.put(DBquery.tASK_ID, object.getString(JSONKeys.taskid));
								task_map.put(DBquery.tASK_NAME, object.getString(JSONKeys.taskname));
								// The task owner comes from the ownername key, whereas deals read
								// their owner from the owner key.
								task_map.put(DBquery.tASK_OWNER,object.getString( JSONKeys.ownername));
								task_map.put(DBquery.tASK_STATUS, object.getString(JSONKeys.status));
								task_map.put(DBquery.tASK_ASSOWITH, object.getString(JSONKeys.associatewith));
								task_map.put(DBquery.tASK_DUE_DATE, object.getString(JSONKeys.duedate));
								task_map.put(DBquery.tASK_PRIORITY, object.getString(JSONKeys.priority));
								task_map.put(DBquery.aSSOTYPE,object.getString( JSONKeys.associatetype));
								task_map.put(DBquery.aSSO_ID, object.getString(JSONKeys.associateid));
								// The reminder column is filled from the remindat key.
								task_map.put(DBquery.tASK_REMINDER, object.getString(JSONKeys.remindat));
								task_map.put(DBquery.sync, "true");
								task_map.put(DBquery.add, "new");
								task_map.put(DBquery.created_time, object.getString(JSONKeys.created_time));
								task_map.put(DBquery.modified_time,object.getString( JSONKeys.modified_time));
								task_map.put(DBquery.viewed_time, object.getString( JSONKeys.viewed_time));
								task_map.put(DBquery.ownerid, object.getString( JSONKeys.ownerid));
								task_map.put(DBquery.creator_name,object.getString( JSONKeys.creator_name));
								task_map.put(DBquery.modified_by, object.getString( JSONKeys.modified_by));
								task_map.put(DBquery.followers, object.getString( JSONKeys.followers));
								task_map.put(DBquery.autofollowers, object.getString( JSONKeys.autofollowers));
								DBManager.getInstance(context).insert_tasks(task_map);
							
							}
								
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					if(conn!=null) conn.disconnect();
				}
				
			}else if(moduleName.equals(CMModules.recentDeals)){
				
				try{
					// For a lastModifiedTime of T the URL ends in
					// "&fromIndex=0&toIndex=100&lastModifiedTime=T", with T concatenated as given.
					conn = CMApiUtil.getUrlConnection(lastModifiedDealUrlString+"&lastModifiedTime="+lastModifiedTime, context);
					conn.connect();
					try {
						BufferedReader in = new BufferedReader(new InputStreamReader( conn.getInputStream()));
						String inputLine;
						
						while (((inputLine = in.readLine()) != null)&&(!isCancelled())) {
							
							JSONObject json;
							JSONArray deals_array;
							json = new JSONObject(inputLine);
							deals_array=json.getJSONArray(JSONKeys.deals);
							for(int i=0;i<deals_array.length();i++){
								JSONObject object= deals_array.getJSONObject(i);
								HashMap<String, String> deal_map=new HashMap<String, String>();
								deal_map.put(DBquery.dEAL_ID, object.getString(JSONKeys.dealid));
								deal_map.put(DBquery.dEAL_NAME, object.getString(JSONKeys.dealname));
								deal_map.put(DBquery.dEAL_OWNER, object.getString(JSONKeys.owner));
								deal_map.put(DBquery.dEAL_STAGE, object.getString(JSONKeys.stage));
								deal_map.put(DBquery.dEAL_ASSOWITH, object.getString(JSONKeys.associatewith));
								deal_map.put(DBquery.dEAL_EXPECTED_REVENUE, object.getString(JSONKeys.expectedrevenue));
								deal_map.put(DBquery.aSSOTYPE, object.getString(JSONKeys.associatetype));
								deal_map.put(DBquery.aSSO_ID, object.getString(JSONKeys.associateid));
								deal_map.put(DBquery.dESCRIPTION, object.getString(JSONKeys.description));
								deal_map.put(DBquery.cLOSING_DATE, object.getString(JSONKeys.closingdate));
								deal_map.put(DBquery.sync, "true");
								deal_map.put(DBquery.add, "new");
								deal_map.put(DBquery.created_time, object.getString(JSONKeys.created_time));
								deal_map.put(DBquery.modified_time,object.getString( JSONKeys.modified_time));
								deal_map.put(DBquery.viewed_time, object.getString( JSONKeys.viewed_time));
								deal_map.put(DBquery.ownerid, object.getString( JSONKeys.ownerid));
								deal_map.put(DBquery.creator_name,object.getString( JSONKeys.creator_name));
								deal_map.put(DBquery.modified_by, object.getString( JSONKeys.modified_by));
								deal_map.put(DBquery.followers, object.getString( JSONKeys.followers));
								deal_map.put(DBquery.autofollowers, object.getString( JSONKeys.autofollowers));
								DBManager.getInstance(context).insert_deals(deal_map);
								
							}
							
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					if(conn!=null) conn.disconnect();
				}
				
			
			}else if(moduleName.equals(CMModules.recentTasks)){

				try{
					// Same URL shape as the recent deals request, built on the tasks endpoint.
					conn = CMApiUtil.getUrlConnection(lastModifiedTaskUrlString+"&lastModifiedTime="+lastModifiedTime, context);
					conn.connect();
					try {
						BufferedReader in = new BufferedReader(new InputStreamReader( conn.getInputStream()));
						String inputLine;
						
						while (((inputLine = in.readLine()) != null)&&(!isCancelled())) {
							
							JSONObject json;
							JSONArray tasks_array;
							json = new JSONObject(inputLine);
							tasks_array=json.getJSONArray(JSONKeys.tasks);
							for(int i=0;i<tasks_array.length();i++){
								JSONObject object= tasks_array.getJSONObject(i);
								HashMap<String, String> task_map=new HashMap<String, String>();
								task_map.put(DBquery.tASK_ID, object.getString(JSONKeys.taskid));
								task_map.put(DBquery.tASK_NAME, object.getString(JSONKeys.taskname));
								task_map.put(DBquery.tASK_OWNER,object.getString( JSONKeys.ownername));
								task_map.put(DBquery.tASK_STATUS, object.getString(JSONKeys.status));
								task_map.put(DBquery.tASK_ASSOWITH, object.getString(JSONKeys.associatewith));
								task_map.put(DBquery.tASK_DUE_DATE, object.getString(JSONKeys.duedate));
								task_map.put(DBquery.tASK_PRIORITY, object.getString(JSONKeys.priority));
								task_map.put(DBquery.aSSOTYPE,object.getString( JSONKeys.associatetype));
								task_map.put(DBquery.aSSO_ID, object.getString(JSONKeys.associateid));
								task_map.put(DBquery.tASK_REMINDER, object.getString(JSONKeys.remindat));
								task_map.put(DBquery.sync, "true");
								task_map.put(DBquery.add, "new");
								task_map.put(DBquery.created_time, object.getString(JSONKeys.created_time));
								task_map.put(DBquery.modified_time,object.getString( JSONKeys.modified_time));
								task_map.put(DBquery.viewed_time, object.getString( JSONKeys.viewed_time));
								task_map.put(DBquery.ownerid, object.getString( JSONKeys.ownerid));
								task_map.put(DBquery.creator_name,object.getString( JSONKeys.creator_name));
								task_map.put(DBquery.modified_by, object.getString( JSONKeys.modified_by));
								task_map.put(DBquery.followers, object.getString( JSONKeys.followers));
								task_map.put(DBquery.autofollowers, object.getString( JSONKeys.autofollowers));
								DBManager.getInstance(context).insert_tasks(task_map);
							
							}
								
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					if(conn!=null) conn.disconnect();
				}
			}
			
			
		}catch(Exception e){
			// Catches anything the inner handlers do not, such as a failure while building the
			// URLs before any branch runs.
			e.printStackTrace();
		}
		return null;
	}

}
