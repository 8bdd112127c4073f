package com.zoho.cm.CMDatabase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SQLite helper holding local copies of custom fields, picklist default values, deleted items and
 * tags. Every public method is synchronized on the instance, so calls through one DBManager run
 * one at a time.
 */
public class DBManager extends SQLiteOpenHelper
{
	/**
	 * Returns one map per row, reading columns 0 to 4 by position. An empty table gives an empty
	 * list, never null. A change to the table's column order must be matched here.
	 */
	public synchronized ArrayList<HashMap<String,String>> getCompaniesCustomFields()
	 {
		// Opening for write also serves reads, and the helper creates or upgrades the database on
		// its first call.
		SQLiteDatabase db=this.getWritableDatabase();
		ArrayList<HashMap<String,String>> al= new ArrayList<HashMap<String,String>>();
		Cursor c=db.query(DBquery.table_CUSTOMFIELDS_COMPANIES, null, null, null, null, null, null);
		if(c.moveToFirst()){
			do{
				HashMap<String,String> cm=new HashMap<String,String>();
				cm.put(DBquery.s_No,c.getString(0));
				cm.put(DBquery.customfieldid,c.getString(1));
				cm.put(DBquery.customfieldname,c.getString(2));
				cm.put(DBquery.type,c.getString(3));
				cm.put(DBquery.maxlength,c.getString(4));
				al.add(cm);
			}while (c.moveToNext());
			
		}
		c.close();
		return al;
	 }
		/**
		 * Same layout and position rules as getCompaniesCustomFields, for the contacts table.
		 */
		public synchronized ArrayList<HashMap<String,String>> getContactsCustomFields()
		 {
			SQLiteDatabase db=this.getWritableDatabase();
			ArrayList<HashMap<String,String>> al= new ArrayList<HashMap<String,String>>();
			Cursor c=db.query(DBquery.table_CUSTOMFIELDS_CONTACTS, null, null, null, null, null, null);
			if(c.moveToFirst()){
				do{
					HashMap<String,String> cm=new HashMap<String,String>();
					
					cm.put(DBquery.s_No,c.getString(0));
					cm.put(DBquery.customfieldid,c.getString(1));
					cm.put(DBquery.customfieldname,c.getString(2));
					cm.put(DBquery.type,c.getString(3));
					cm.put(DBquery.maxlength,c.getString(4));
					al.add(cm);
				}while (c.moveToNext());

			}
			c.close();
			return al;
		 }
		/**
		 * Picklist rows use four columns: 0 s_No, 1 customfieldid, 2 picklistid, 3 picklistvalue.
		 */
		public synchronized ArrayList<HashMap<String,String>> getContactsCustomFieldsdefault()
		 {
			SQLiteDatabase db=this.getWritableDatabase();
			ArrayList<HashMap<String,String>> al= new ArrayList<HashMap<String,String>>();
			Cursor c=db.query(DBquery.table_Customfields_Contacts_defaultvalues, null, null, null, null, null, null);
			if(c.moveToFirst()){
				do{
					HashMap<String,String> cm=new HashMap<String,String>();
					cm.put(DBquery.s_No,c.getString(0));
					cm.put(DBquery.customfieldid,c.getString(1));
					cm.put(DBquery.picklistid,c.getString(2));
					cm.put(DBquery.picklistvalue,c.getString(3));
					al.add(cm);
				}while (c.moveToNext());
			}
			c.close();
			return al;
		 }
		public synchronized ArrayList<HashMap<String,String>> getCompaniesCustomFieldsdefault()
		 {
			SQLiteDatabase db=this.getWritableDatabase();
			ArrayList<HashMap<String,String>> al= new ArrayList<HashMap<String,String>>();
			Cursor c=db.query(DBquery.table_Customfields_Companies_defaultvalues, null, null, null, null, null, null);
			if(c.moveToFirst()){
				do{
					HashMap<String,String> cm=new HashMap<String,String>();
					cm.put(DBquery.s_No,c.getString(0));
					cm.put(DBquery.customfieldid,c.getString(1));
					cm.put(DBquery.picklistid,c.getString(2));
					cm.put(DBquery.picklistvalue,c.getString(3));
					al.add(cm);
				}while (c.moveToNext());
			}
			c.close();
			return al;
		 }
	public synchronized ArrayList<HashMap<String,String>> getCompaniesCustomFieldsDefaultValues(String id)
	 {
		SQLiteDatabase db=this.getWritableDatabase();
		ArrayList<HashMap<String,String>> al= new ArrayList<HashMap<String,String>>();
		// Column 1 is left out because every returned row has customfieldid equal to id.
		Cursor c=db.query(DBquery.table_Customfields_Companies_defaultvalues, null, DBquery.customfieldid + "=?",new String[] {id}, null, null,null);
		if(c.moveToFirst()){
			do{
				HashMap<String,String> cm=new HashMap<String,String>();
				cm.put(DBquery.s_No,c.getString(0));
				cm.put(DBquery.picklistid,c.getString(2));
				cm.put(DBquery.picklistvalue,c.getString(3));
				al.add(cm);
			}while (c.moveToNext());
		}
		c.close();
		return al;
	 }
	public synchronized ArrayList<HashMap<String,String>> getContactsCustomFieldsDefaultValues(String id)
	 {
		SQLiteDatabase db=this.getWritableDatabase();
		ArrayList<HashMap<String,String>> al= new ArrayList<HashMap<String,String>>();
		// Column 1 is left out because every returned row has customfieldid equal to id.
		Cursor c=db.query(DBquery.table_Customfields_Contacts_defaultvalues, null, DBquery.customfieldid + "=?",new String[] {id}, null, null,null);
		if(c.moveToFirst()){
			do{
				HashMap<String,String> cm=new HashMap<String,String>();
				cm.put(DBquery.s_No,c.getString(0));
				cm.put(DBquery.picklistid,c.getString(2));
				cm.put(DBquery.picklistvalue,c.getString(3));
				al.add(cm);
			}while (c.moveToNext());
		}
		c.close();
		return al;
	 }
	 /**
	  * Maps a picklist value to its picklist id (column 2). Returns "" when nothing matches. If
	  * several fields share the value, the first row returned wins, and the query sets no order.
	  */
	 public synchronized String getDefaultIDContacts(String salutation)
	 {
		SQLiteDatabase db=this.getWritableDatabase();
		String possibleid="";
		Cursor c=db.query(DBquery.table_Customfields_Contacts_defaultvalues, null, DBquery.picklistvalue + "=?",new String[] {salutation}, null, null,null);
		if(c.moveToFirst())
		{
			possibleid=c.getString(2);
		}
		
		c.close();
		return possibleid;
	 }
	 /**
	  * Maps a picklist id to its value (column 3). Returns "" when the id is absent.
	  */
	 public synchronized String getDefaultNameContacts(String identity)
	 {
		SQLiteDatabase db=this.getWritableDatabase();
		String possiblename="";
		Cursor c=db.query(DBquery.table_Customfields_Contacts_defaultvalues, null, DBquery.picklistid + "=?",new String[] {identity}, null, null,null);
		if(c.moveToFirst())
		{
			possiblename=c.getString(3);
		}	
		c.close();
		return possiblename;
	 }
	 /**
	  * Maps a custom field name to its id (column 1). Returns "" when no field has that name, and
	  * the first row wins if names repeat.
	  */
	 public synchronized String getCustomfieldIDContacts(String customfield)
	 {
		SQLiteDatabase db=this.getWritableDatabase();
		String possibleid="";
		Cursor c=db.query(DBquery.table_CUSTOMFIELDS_CONTACTS, null, DBquery.customfieldname + "=?",new String[] {customfield}, null, null,null);
		if(c.moveToFirst())
		{
			possibleid=c.getString(1);
		}
		
		c.close();
		return possibleid;
	 }
	 /**
	  * Looks up by id and returns the name from column 2, or "" if the id is absent.
	  */
	 public synchronized String getCustomFieldNameContacts(String customfield)
	 {
		SQLiteDatabase db=this.getWritableDatabase();
		String possibleid="";
		Cursor c=db.query(DBquery.table_CUSTOMFIELDS_CONTACTS, null, DBquery.customfieldid + "=?",new String[] {customfield}, null, null,null);
		if(c.moveToFirst())
		{
			possibleid=c.getString(2);
		}
		
		c.close();
		return possibleid;
	 }
	 /**
	  * Looks up by id and returns the type from column 3, or "" if the id is absent.
	  */
	 public synchronized String getCustomFieldTypeContacts(String customfield)
	 {
		SQLiteDatabase db=this.getWritableDatabase();
		String possibleid="";
		Cursor c=db.query(DBquery.table_CUSTOMFIELDS_CONTACTS, null, DBquery.customfieldid + "=?",new String[] {customfield}, null, null,null);
		if(c.moveToFirst())
		{
			possibleid=c.getString(3);
		}
		
		c.close();
		return possibleid;
	 }
	 public synchronized String getCustomFieldNameCompanies(String customfield)
	 {
		SQLiteDatabase db=this.getWritableDatabase();
		String possibleid="";
		Cursor c=db.query(DBquery.table_CUSTOMFIELDS_COMPANIES, null, DBquery.customfieldid + "=?",new String[] {customfield}, null, null,null);
		if(c.moveToFirst())
		{
			possibleid=c.getString(2);
		}
		
		c.close();
		return possibleid;
	 }
	 public synchronized String getCustomFieldTypeCompanies(String customfield)
	 {
		SQLiteDatabase db=this.getWritableDatabase();
		String possibleid="";
		Cursor c=db.query(DBquery.table_CUSTOMFIELDS_COMPANIES, null, DBquery.customfieldid + "=?",new String[] {customfield}, null, null,null);
		if(c.moveToFirst())
		{
			possibleid=c.getString(3);
		}
		c.close();
		return possibleid;
	 }
	 /**
	  * Company counterpart of getDefaultIDContacts, with the same "" result and the same first-row
	  * rule.
	  */
	 public synchronized String getDefaultIDCompany(String salutation)
	 {
		SQLiteDatabase db=this.getWritableDatabase();
		String possibleid="";
		Cursor c=db.query(DBquery.table_Customfields_Companies_defaultvalues, null, DBquery.picklistvalue + "=?",new String[] {salutation}, null, null,null);
		if(c.moveToFirst())
		{
			possibleid=c.getString(2);
		}
		c.close();
		return possibleid;
	 }
	 public synchronized String getDefaultNameCompany(String identity)
	 {
		 SQLiteDatabase db=this.getWritableDatabase();
		 String possiblename="";
		 Cursor c=db.query(DBquery.table_Customfields_Companies_defaultvalues, null, DBquery.picklistid + "=?",new String[] {identity}, null, null,null);
		 if(c.moveToFirst())
		 {
			 possiblename=c.getString(3);
		 }
		 c.close();
		 return possiblename;
	 }
	 public synchronized String getCustomfieldIDCompany(String customfield)
	 {
		 SQLiteDatabase db=this.getWritableDatabase();
		 String possibleid="";
		 Cursor c=db.query(DBquery.table_CUSTOMFIELDS_COMPANIES, null, DBquery.customfieldname + "=?",new String[] {customfield}, null, null,null);
		 if(c.moveToFirst())
		 {
			 possibleid=c.getString(1);
		 }
		 c.close();
		 return possibleid;
	 }
	 
	 /////////////deleted/////////////
	 
	 
	 public synchronized void insertDeleted(HashMap<String,String> cm)
		{
			// Stores deletedItemID and moduleName as a single upsert keyed on deletedItemID, so
			// recording the same id twice keeps one row.
			ContentValues cv=new ContentValues();
			cv.put(DBquery.deletedItemID, cm.get(DBquery.deletedItemID));
			cv.put(DBquery.moduleName, cm.get(DBquery.moduleName));
			// If the map has no deletedItemID, cv.get returns null and String.valueOf turns it
			// into the text "null". The lookup and the update then match rows whose id is that
			// literal string.
			Cursor c = getDatabase().query(DBquery.table_deletedItems, null, DBquery.deletedItemID + "=?",new String[] {String.valueOf(cv.get(DBquery.deletedItemID))}, null, null, null);
			// Check-then-write takes two statements. Because the method is synchronized, other
			// synchronized calls on this same DBManager cannot run between the query and the
			// write.
			if(c.getCount() > 0)
			{
				getDatabase().update(DBquery.table_deletedItems, cv, DBquery.deletedItemID + "=?",new String[] {String.valueOf(cv.get(DBquery.deletedItemID))});
			}
			else
			{
				getDatabase().insert(DBquery.table_deletedItems, null, cv);
			}
			c.close();
		}
	 /**
	  * Column 0 is skipped, so the returned maps carry only the item id and its module.
	  */
	 public synchronized ArrayList<HashMap<String,String>> getDeletedList(String module)
		{
			SQLiteDatabase db=this.getWritableDatabase();
			ArrayList<HashMap<String,String>> al= new ArrayList<HashMap<String,String>>();
			Cursor c=db.query(DBquery.table_deletedItems, null, DBquery.moduleName + "=?",new String[] {module}, null, null, null);
			if(c.moveToFirst()){
				do{
					HashMap<String,String> cm=new HashMap<String,String>();
					cm.put(DBquery.deletedItemID,c.getString(1));
					cm.put(DBquery.moduleName,c.getString(2));
					al.add(cm);
				}while (c.moveToNext());
			}
			c.close();
			return al;
		}
	 
	 
	 //////////////tags/////////////
	 
	 public synchronized void insertTags(HashMap<String,String> cm)
		{
			// Writes moduleName, tAG_ID and tAG_NAME into the shared tags table.
			ContentValues cv=new ContentValues();
			cv.put(DBquery.moduleName, cm.get(DBquery.moduleName));
			cv.put(DBquery.tAG_ID, cm.get(DBquery.tAG_ID));
			cv.put(DBquery.tAG_NAME, cm.get(DBquery.tAG_NAME));
			// The match is on tAG_NAME across every module. A tag with the same name arriving for
			// another module replaces the existing row, including its moduleName and tAG_ID.
			Cursor c = getDatabase().query(DBquery.table_TAGS, null, DBquery.tAG_NAME + "=?",new String[] {String.valueOf(cv.get(DBquery.tAG_NAME))}, null, null, null);
			if(c.getCount() > 0)
			{
				getDatabase().update(DBquery.table_TAGS, cv, DBquery.tAG_NAME + "=?",new String[] {String.valueOf(cv.get(DBquery.tAG_NAME))});
			}
			else
			{
				getDatabase().insert(DBquery.table_TAGS, null, cv);
			}
			c.close();
		}
	 public synchronized void insertTagsCompanies(HashMap<String,String> cm)
		{
			ContentValues cv=new ContentValues();
			cv.put(DBquery.tAG_ID, cm.get(DBquery.tAG_ID));
			cv.put(DBquery.tAG_NAME, cm.get(DBquery.tAG_NAME));
			// The per-module tag tables key on tAG_ID, unlike insertTags, which keys on tAG_NAME.
			// A tag renamed on the server updates its existing row here instead of adding one.
			Cursor c = getDatabase().query(DBquery.tagsCompanies, null, DBquery.tAG_ID + "=?",new String[] {String.valueOf(cv.get(DBquery.tAG_ID))}, null, null, null);
			if(c.getCount() > 0)
			{
				getDatabase().update(DBquery.tagsCompanies, cv, DBquery.tAG_ID + "=?",new String[] {String.valueOf(cv.get(DBquery.tAG_ID))});
			}
			else
			{
				getDatabase().insert(DBquery.tagsCompanies, null, cv);
			}
			c.close();
		}
	 public synchronized void insertTagsContacts(HashMap<String,String> cm)
		{
			ContentValues cv=new ContentValues();
			cv.put(DBquery.tAG_ID, cm.get(DBquery.tAG_ID));
			cv.put(DBquery.tAG_NAME, cm.get(DBquery.tAG_NAME));
			Cursor c = getDatabase().query(DBquery.tagsContacts, null, DBquery.tAG_ID + "=?",new String[] {String.valueOf(cv.get(DBquery.tAG_ID))}, null, null, null);
			if(c.getCount() > 0)
			{
				getDatabase().update(DBquery.tagsContacts, cv, DBquery.tAG_ID + "=?",new String[] {String.valueOf(cv.get(DBquery.tAG_ID))});
			}
			else
			{
				getDatabase().insert(DBquery.tagsContacts, null, cv);
			}
			c.close();
		}
	 public synchronized void insertTagsDeals(HashMap<String,String> cm)
		{
			ContentValues cv=new ContentValues();
			cv.put(DBquery.tAG_ID, cm.get(DBquery.tAG_ID));
			cv.put(DBquery.tAG_NAME, cm.get(DBquery.tAG_NAME));
			Cursor c = getDatabase().query(DBquery.tagsDeals, null, DBquery.tAG_ID + "=?",new String[] {String.valueOf(cv.get(DBquery.tAG_ID))}, null, null, null);
			if(c.getCount() > 0)
			{
				getDatabase().update(DBquery.tagsDeals, cv, DBquery.tAG_ID + "=?",new String[] {String.valueOf(cv.get(DBquery.tAG_ID))});
			}
			else
			{
				getDatabase().insert(DBquery.tagsDeals, null, cv);
			}
			c.close();
		}
	 public synchronized void insertTagsTasks(HashMap<String,String> cm)
		{
			ContentValues cv=new ContentValues();
			cv.put(DBquery.tAG_ID, cm.get(DBquery.tAG_ID));
			cv.put(DBquery.tAG_NAME, cm.get(DBquery.tAG_NAME));
			Cursor c = getDatabase().query(DBquery.tagsTasks, null, DBquery.tAG_ID + "=?",new String[] {String.valueOf(cv.get(DBquery.tAG_ID))}, null, null, null);
			if(c.getCount() > 0)
			{
				getDatabase().update(DBquery.tagsTasks, cv, DBquery.tAG_ID + "=?",new String[] {String.valueOf(cv.get(DBquery.tAG_ID))});
			}
			else
			{
				getDatabase().insert(DBquery.tagsTasks, null, cv);
			}
			c.close();
		}
	 /**
	  * Columns 0 to 3 are read as s_No, moduleName, tAG_ID and tAG_NAME, in that order.
	  */
	 public synchronized ArrayList<HashMap<String,String>> getTags(String module)
		{
			SQLiteDatabase db=this.getWritableDatabase();
			ArrayList<HashMap<String,String>> al= new ArrayList<HashMap<String,String>>();
			Cursor c=db.query(DBquery.table_TAGS, null, DBquery.moduleName + "=?",new String[] {module}, null, null, null);
			if(c.moveToFirst()){
				do{
					HashMap<String,String> cm=new HashMap<String,String>();
					cm.put(DBquery.s_No,c.getString(0));
					cm.put(DBquery.moduleName,c.getString(1));
					cm.put(DBquery.tAG_ID,c.getString(2));
					cm.put(DBquery.tAG_NAME,c.getString(3));
					al.add(cm);
				}while (c.moveToNext());
			}
			c.close();
			return al;
		}
	 /**
	  * The per-module tag tables have no module column, so the tag id and name sit at positions 1
	  * and 2.
	  */
	 public synchronized ArrayList<HashMap<String,String>> getCompanyTags()
		{
			SQLiteDatabase db=this.getWritableDatabase();
			ArrayList<HashMap<String,String>> al= new ArrayList<HashMap<String,String>>();
			Cursor c=db.query(DBquery.tagsCompanies, null,null ,null, null, null, null);
			if(c.moveToFirst()){
				do{
					HashMap<String,String> cm=new HashMap<String,String>();
					cm.put(DBquery.s_No,c.getString(0));
					cm.put(DBquery.tAG_ID,c.getString(1));
					cm.put(DBquery.tAG_NAME,c.getString(2));
					al.add(cm);
				}while (c.moveToNext());
			}
			c.close();
			return al;
		}
	 public synchronized ArrayList<HashMap<String,String>> getContactTags()
		{
			SQLiteDatabase db=this.getWritableDatabase();
			ArrayList<HashMap<String,String>> al= new ArrayList<HashMap<String,String>>();
			Cursor c=db.query(DBquery.tagsContacts, null,null ,null, null, null, null);
			if(c.moveToFirst()){
				do{
					HashMap<String,String> cm=new HashMap<String,String>();
					cm.put(DBquery.s_No,c.getString(0));
					cm.put(DBquery.tAG_ID,c.getString(1));
					cm.put(DBquery.tAG_NAME,c.getString(2));
					al.add(cm);
				}while (c.moveToNext());
			}
			c.close();
			return al;
		}
	 public synchronized ArrayList<HashMap<String,String>> getDealTags()
		{
			SQLiteDatabase db=this.getWritableDatabase();
			ArrayList<HashMap<String,String>> al= new ArrayList<HashMap<String,String>>();
			Cursor c=db.query(DBquery.tagsDeals, null,null ,null, null, null, null);
			if(c.moveToFirst()){
				do{
					HashMap<String,String> cm=new HashMap<String,String>();
					cm.put(DBquery.s_No,c.getString(0));
					cm.put(DBquery.tAG_ID,c.getString(1));
					cm.put(DBquery.tAG_NAME,c.getString(2));
					al.add(cm);
				}while (c.moveToNext());
			}
			c.close();
			return al;
		}
	 public synchronized ArrayList<HashMap<String,String>> getTaskTags()
		{
			SQLiteDatabase db=this.getWritableDatabase();
			ArrayList<HashMap<String,String>> al= new ArrayList<HashMap<String,String>>();
			Cursor c=db.query(DBquery.tagsTasks, null,null ,null, null, null, null);
			if(c.moveToFirst()){
				do{
					HashMap<String,String> cm=new HashMap<String,String>();
					cm.put(DBquery.s_No,c.getString(0));
					cm.put(DBquery.tAG_ID,c.getString(1));
					cm.put(DBquery.tAG_NAME,c.getString(2));
					al.add(cm);
				}while (c.moveToNext());
			}
			c.close();
			return al;
		}
	 /**
	  * Any exception is swallowed and reported as "", the same result as an unknown id. The name
	  * comes from column 3, which getTags also reads as tAG_NAME.
	  */
	 public synchronized String getTagName(String id)
		{
			SQLiteDatabase db=this.getWritableDatabase();
			String possiblename="";
			try
			{
				
				Cursor c=db.query(DBquery.table_TAGS, null, DBquery.tAG_ID + "=?",new String[] {id}, null, null,null);
				if(c.moveToFirst())
				{
					possiblename=c.getString(3);
				}	
				c.close();
			}
			catch(Exception e){}
			return possiblename;
		}
	 
	 //////////////Tags Details/////////////
	 
	 public synchronized void insertTagsDetails(HashMap<String,String> cm)
			{
				// Stores the module, tag id and entity id for a tagged record.
				ContentValues cv=new ContentValues();
				cv.put(DBquery.moduleName, cm.get(DBquery.moduleName));
				cv.put(DBquery.tAG_ID, cm.get(DBquery.tAG_ID));
				cv.put(DBquery.entity_id, cm.get(DBquery.entity_id));
				// The upsert is keyed on tAG_ID alone, so this table keeps one row per tag id.
				// Saving the same tag for a second entity or module overwrites that row's
				// entity_id and moduleName.
				Cursor c = getDatabase().query(DBquery.table_Tags_Details, null, DBquery.tAG_ID + "=?",new String[] {String.valueOf(cv.get(DBquery.tAG_ID))}, null, null, null);
				if(c.getCount() > 0)
				{
					getDatabase().update(DBquery.table_Tags_Details, cv, DBquery.tAG_ID + "=?",new String[] {String.valueOf(cv.get(DBquery.tAG_ID))});
				}
				else
				{
					getDatabase().insert(DBquery.table_Tags_Details, null, cv);
				}
				c.close();
			}
		 /**
		  * The parameter is matched against the moduleName column. Values are read by position:
		  * column 1 goes under tAG_NAME, column 2 under tAG_ID and column 3 under entity_id, so
		  * these keys follow the table's column order.
		  */
		 public synchronized ArrayList<HashMap<String,String>> getTagsDetails(String id)
			{
				SQLiteDatabase db=this.getWritableDatabase();
				ArrayList<HashMap<String,String>> al= new ArrayList<HashMap<String,String>>();
				Cursor c=db.query(DBquery.table_Tags_Details, null, DBquery.moduleName + "=?",new String[] {id}, null, null, null);
				if(c.moveToFirst()){
					do{
						HashMap<String,String> cm=new HashMap<String,String>();
						cm.put(DBquery.s_No,c.getString(0));
						cm.put(DBquery.tAG_NAME,c.getString(1));
						cm.put(DBquery.tAG_ID,c.getString(2));
						cm.put(DBquery.entity_id,c.getString(3));
						al.add(cm);
					}while (c.moveToNext());
				}
				c.close();
				return al;
			}


}
