/*
 * Collects the names of the tags attached to one record. getEntityIds scans the module's tags,
 * reads each entity_id as a comma-separated list of record ids, keeps the ids of tags whose list
 * holds id, then looks up each tag's name.
 */
package com.zoho.cm.CMGeneral;

import android.content.Context;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;

import java.util.ArrayList;
import java.util.HashMap;

public class EntityfromTags {
	String id,moduleName;
	Context context;
	
	public EntityfromTags(Context context,String id,String moduleName){
		this.context=context;
		this.id=id;
		this.moduleName=moduleName;
	}
	
	/**
	 * A field, so each call appends to the same list.
	 */
	ArrayList<String>tag_names=new ArrayList<>();
   public ArrayList<String> getEntityIds(){
	   ArrayList<String>tag_ids;
	   tag_ids = new ArrayList<>();
	ArrayList<HashMap<String, String>> array= DBManager.getInstance(context).getTagsDetails(moduleName);
	
	if(array!=null){
	for(int i=0;i<array.size();i++){
	  HashMap<String, String> tag_details=array.get(i);
	  	// entity ids are stored with a trailing separator
	  	String entityID=
			  tag_details.get(DBquery.entity_id).substring(0,tag_details.get(DBquery.entity_id).length()-1);
		if(entityID.contains(",")){
			String[] separatedentityId=entityID.split(",");
			for (int j = 0; j < separatedentityId.length; j++) {
				if(id!=null&&id.equals(separatedentityId[j])){
					tag_ids.add(tag_details.get(DBquery.tAG_ID));
				}
			}
			
		}else{
			if(id!=null&&id.equals(entityID)){
				tag_ids.add(tag_details.get(DBquery.tAG_ID));
			}
		}
	}}
	
	for(int i=0;i<tag_ids.size();i++){
	tag_names.add(DBManager.getInstance(context).getTagName(tag_ids.get(i)));	
	}
	return tag_names;	   
   }
}
