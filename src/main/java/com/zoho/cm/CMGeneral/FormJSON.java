/*
 * Turns a list of rows, each a map from field name to string, into one JSON string of the form
 * {"jsondata":[...]}, with one object per row in list order. Only the listed field names are read,
 * and a few of them get special handling. getFileId separately pulls a file id out of a nested
 * JSON response.
 */
package com.zoho.cm.CMGeneral;

import com.zoho.cm.CMUtil.CMModules;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormJSON {
	
	ArrayList<HashMap<String,String>> data;
	ArrayList<String> fieldNames;
	String moduleName;
	
	public FormJSON(ArrayList<HashMap<String,String>> data,ArrayList<String> fieldNames,String moduleName) {
		this.data=new ArrayList<>();
		this.data=data;
		this.fieldNames=fieldNames;
		this.moduleName=moduleName;
	}
	
	/**
	 * Leaves moduleName null, so the mailing-to-billing rename in insert never applies.
	 */
	public FormJSON(ArrayList<HashMap<String,String>> data,ArrayList<String> fieldNames) {
		this.data=new ArrayList<>();
		this.data=data;
		this.fieldNames=fieldNames;
	}
	
	public String insert(){
		JSONObject json = null;
		String jsonstring = "";
		try {
			JSONArray inputArray=new JSONArray();
			int datasize=data.size();
			for(int i=0;i<datasize;i++){
				HashMap<String, String> datamap=data.get(i);
				JSONObject innerobject=new JSONObject();
				int fieldsize=fieldNames.size();
				for(int j=0;j<fieldsize;j++){
					String fieldName=fieldNames.get(j);
					// Blank or null field names and null values are skipped, so a row that has
					// none of the listed fields becomes {}.
					if(fieldName!=null && fieldName.trim().length()!=0)
					{
					String value=datamap.get(fieldName);
					if(value!=null){
						if (fieldName.equals("remindmin")
								|| fieldName.equals("remindhours"))
						{
							// Reminder minutes and hours are zero-padded to two digits, so "5"
							// becomes "05". An empty value is left out, and a non-numeric one
							// throws, which the catch turns into an empty return string.
							if (value.trim().length() != 0) {
								DecimalFormat df = new DecimalFormat("00");
								innerobject.put(fieldName, df.format(Integer.parseInt(value)));
							}
						} else {
							innerobject.put(fieldName, value);
						}
						// For "stage" the value is stored both under "stage" and under "status".
						if (fieldName.equals("stage"))
							innerobject.put("status", value);
						else if (!fieldName.equals("remindmin") && !fieldName.equals("remindhours"))
							innerobject.put(fieldName, value);
						if(fieldName.equals("reminddate")){
							innerobject.put(fieldName, value.replace("\\/", "/"));
						}
						// A value holding a backslash-slash pair is stored with plain slashes, so
						// "a\/b" becomes "a/b".
						if(value!=null)
						if(value.contains("\\/")){
							innerobject.put(fieldName,value.replace("\\/", "/"));
						}
						// In the change module a field such as "mailingcity" is removed and stored
						// as "billingcity".
						if (moduleName != null && moduleName.length() > 0 && moduleName.equals(CMModules.change)) {
							if (fieldName.contains("mailing")) {
								innerobject.remove(fieldName);
								fieldName = fieldName.replaceAll("mailing", "billing");
								innerobject.put(fieldName, value);
							}
						}
					}
				}
				}
				inputArray.put(innerobject);
			}
			json = new JSONObject();
			json.put("jsondata", inputArray);
			
			jsonstring = json.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonstring;
	}
	
	/**
	 * The content field is itself a JSON string, so it is parsed a second time before
	 * nodata.fileid is read; a missing key throws to the caller.
	 */
	public static String getFileId(JSONObject filejson) throws Exception{
		String fileid="",content="";
		JSONObject response = filejson.getJSONObject("response");
		content = response.getString("content");
		JSONObject contentJson=new JSONObject(content);
		fileid = contentJson.getJSONObject("nodata").getString("fileid");
		return fileid;
	}
}
