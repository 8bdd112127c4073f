package com.zoho.cm.CMDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide SQLite helper for the local "ZohoCM" database. Every write method is synchronized
 * on the single instance, so writes made through it run one at a time.
 */
public class DBManager extends SQLiteOpenHelper {

	private static DBManager databaseManagerInstance;
	private static Context context;
	private static SQLiteDatabase sqliteDatabase;

	public static String databaseName = "ZohoCM";
	private static String tag = "MCheckQuery";

	public DBManager(Context context) {
		// Schema version is 1. onCreate runs only when the database file has no schema yet, so a
		// table added there reaches only new databases.
		super(context, databaseName, null, 1);
		// Opens or creates the database file as private to the app before the helper first opens
		// it.
		context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DBquery.cREATE_TABLE_COMPANIES);
		database.execSQL(DBquery.cREATE_TABLE_CONTACTS);
		database.execSQL(DBquery.cREATE_TABLE_DEALS);
		database.execSQL(DBquery.cREATE_TABLE_TASKS);
		database.execSQL(DBquery.cReate_table_Customfields);
		database.execSQL(DBquery.cReate_table_Customfields_Companies);
		database.execSQL(DBquery.cReate_table_Customfields_Companies_defaultvalues);
		database.execSQL(DBquery.cReate_table_Customfields_Contacts_defaultvalues);
		database.execSQL(DBquery.cReate_table_deletedItems);
		database.execSQL(DBquery.create_Table_Tags);
		database.execSQL(DBquery.create_Table_Tags_Details);
		database.execSQL(DBquery.cREATE_TABLE_comments);
		database.execSQL(DBquery.createTable_companies_customfieldvalues);
		database.execSQL(DBquery.createTable_contacts_customfieldvalues);
		database.execSQL(DBquery.create_table_orgusers);
		database.execSQL(DBquery.create_table_feeds);
		database.execSQL(DBquery.create_table_viewkey);
		database.execSQL(DBquery.create_table_morekey);
		database.execSQL(DBquery.create_table_skey);
		database.execSQL(DBquery.create_table_status);
		database.execSQL(DBquery.create_table_notifications);
		database.execSQL(DBquery.create_table_lat_lon);
		database.execSQL(DBquery.createAttachmentsTable);
		database.execSQL(DBquery.create_Table_Tags_companies);
		database.execSQL(DBquery.create_Table_Tags_contacts);
		database.execSQL(DBquery.create_Table_Tags_deals);
		database.execSQL(DBquery.create_Table_Tags_tasks);
		database.execSQL(DBquery.create_table_orgroles);
		database.execSQL(DBquery.createFeedInfoTable);
		database.execSQL(DBquery.createFieldCheckTable);
	}

	/**
	 * Relies on the static context. If setContext was never called and no instance exists yet,
	 * getInstance receives null and the constructor fails on context.openOrCreateDatabase. Call
	 * setContext, or getInstance with a real context, before the first use.
	 */
	public static synchronized SQLiteDatabase getDatabase(){
		sqliteDatabase=getInstance(context).getWritableDatabase();
		return sqliteDatabase;
	}

	/**
	 * Must be called before getDatabase or any custom field update, since those read this static
	 * context.
	 */
	public static synchronized void setContext(Context mContext){
		context = mContext;
	}
	
	/**
	 * Only the first call builds the instance; later calls ignore the context argument and return
	 * the same helper.
	 */
	public static DBManager getInstance(Context mContext) {
		if (databaseManagerInstance == null) {
			// a context set through setContext takes precedence over the one passed in
			if (context != null)
				mContext = context;
			databaseManagerInstance = new DBManager(mContext);
		}
		return databaseManagerInstance;
	}


	/**
	 * Matches by company name, not by id, so every company row with that name receives the same id
	 * and metadata. Keys absent from the map are written as NULL, because ContentValues stores the
	 * null returned by HashMap.get.
	 */
	public synchronized void newCompanyIDUpdate(HashMap<String,String> mHashMap){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= new ContentValues();
		contentValues.put(DBquery.cOMPANY_ID, mHashMap.get(DBquery.cOMPANY_ID));
		contentValues.put(DBquery.modified_time, mHashMap.get(DBquery.modified_time));
		contentValues.put(DBquery.viewed_time, mHashMap.get(DBquery.viewed_time));
		contentValues.put(DBquery.created_time, mHashMap.get(DBquery.created_time));
		contentValues.put(DBquery.ownerid, mHashMap.get(DBquery.ownerid));
		contentValues.put(DBquery.creator_name, mHashMap.get(DBquery.creator_name));
		contentValues.put(DBquery.modified_by, mHashMap.get(DBquery.modified_by));
		contentValues.put(DBquery.sync, mHashMap.get(DBquery.sync));
		contentValues.put(DBquery.add, mHashMap.get(DBquery.add));
		database.update(DBquery.tABLE_COMPANIES, contentValues,DBquery.cOMPANY_NAME+"=?", new String[]{mHashMap.get(DBquery.cOMPANY_NAME)});
	}

	/**
	 * Copies the company id onto every contact whose company name matches, keeping contacts tied
	 * to the company row after its id is set.
	 */
	public synchronized void newCompanyIDinContactUpdate(HashMap<String,String> mHashMap){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= new ContentValues();
		contentValues.put(DBquery.cOMPANY_ID, mHashMap.get(DBquery.cOMPANY_ID));
		database.update(DBquery.tABLE_CONTACTS, contentValues,DBquery.cOMPANY_NAME+"=?", new String[]{mHashMap.get(DBquery.cOMPANY_NAME)});
	}

	public synchronized void newCompanyIDinCustomfieldUpdate(HashMap<String,String> mHashMap){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= new ContentValues();
		contentValues.put(DBquery.entity_id, mHashMap.get(DBquery.entity_id));
		database.update(DBquery.table_companies_customfieldValues, contentValues,DBquery.entity_id+"=?", new String[]{mHashMap.get(DBquery.entity_id)});
	}


	
	/**
	 * Matches by full name, so contacts sharing a name all receive this id. Absent keys are
	 * written as NULL.
	 */
	public synchronized void newContactIDUpdate(HashMap<String,String> mHashMap){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= new ContentValues();
		contentValues.put(DBquery.cONTACT_ID, mHashMap.get(DBquery.cONTACT_ID));
		contentValues.put(DBquery.modified_time, mHashMap.get(DBquery.modified_time));
		contentValues.put(DBquery.viewed_time, mHashMap.get(DBquery.viewed_time));
		contentValues.put(DBquery.created_time, mHashMap.get(DBquery.created_time));
		contentValues.put(DBquery.ownerid, mHashMap.get(DBquery.ownerid));
		contentValues.put(DBquery.creator_name, mHashMap.get(DBquery.creator_name));
		contentValues.put(DBquery.modified_by, mHashMap.get(DBquery.modified_by));
		contentValues.put(DBquery.sync, mHashMap.get(DBquery.sync));
		contentValues.put(DBquery.add, mHashMap.get(DBquery.add));
		database.update(DBquery.tABLE_CONTACTS, contentValues,DBquery.cONTACT_FULL_NAME+"=?", new String[]{mHashMap.get(DBquery.cONTACT_FULL_NAME)});
	}
	
	/**
	 * Matches by deal name. Unlike the company and contact versions, it also rewrites the closing
	 * date.
	 */
	public synchronized void newDealIDUpdate(HashMap<String,String> mHashMap){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= new ContentValues();
		contentValues.put(DBquery.dEAL_ID, mHashMap.get(DBquery.dEAL_ID));
		contentValues.put(DBquery.modified_time, mHashMap.get(DBquery.modified_time));
		contentValues.put(DBquery.viewed_time, mHashMap.get(DBquery.viewed_time));
		contentValues.put(DBquery.created_time, mHashMap.get(DBquery.created_time));
		contentValues.put(DBquery.ownerid, mHashMap.get(DBquery.ownerid));
		contentValues.put(DBquery.creator_name, mHashMap.get(DBquery.creator_name));
		contentValues.put(DBquery.modified_by, mHashMap.get(DBquery.modified_by));
		contentValues.put(DBquery.sync, mHashMap.get(DBquery.sync));
		contentValues.put(DBquery.add, mHashMap.get(DBquery.add));
		contentValues.put(DBquery.cLOSING_DATE, mHashMap.get(DBquery.cLOSING_DATE));
		database.update(DBquery.tABLE_DEALS, contentValues,DBquery.dEAL_NAME+"=?", new String[]{mHashMap.get(DBquery.dEAL_NAME)});
	}
	
	/**
	 * Matches by task name. ownerid is not written here, so the task's stored owner column keeps
	 * its value.
	 */
	public synchronized void newTaskIDUpdate(HashMap<String,String> mHashMap){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= new ContentValues();
		contentValues.put(DBquery.tASK_ID, mHashMap.get(DBquery.tASK_ID));
		contentValues.put(DBquery.modified_time, mHashMap.get(DBquery.modified_time));
		contentValues.put(DBquery.viewed_time, mHashMap.get(DBquery.viewed_time));
		contentValues.put(DBquery.created_time, mHashMap.get(DBquery.created_time));
		contentValues.put(DBquery.creator_name, mHashMap.get(DBquery.creator_name));
		contentValues.put(DBquery.modified_by, mHashMap.get(DBquery.modified_by));
		contentValues.put(DBquery.sync, mHashMap.get(DBquery.sync));
		contentValues.put(DBquery.add, mHashMap.get(DBquery.add));
		database.update(DBquery.tABLE_TASKS, contentValues,DBquery.tASK_NAME+"=?", new String[]{mHashMap.get(DBquery.tASK_NAME)});

	}

	/**
	 * Notes are matched by their content, so two notes with identical text both take this id.
	 */
	public synchronized void newNoteIDUpdate(HashMap<String,String> mHashMap){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= new ContentValues();
		contentValues.put(DBquery.noteid, mHashMap.get(DBquery.noteid));
		contentValues.put(DBquery.created_time, mHashMap.get(DBquery.created_time));
		contentValues.put(DBquery.modified_time, mHashMap.get(DBquery.modified_time));
		contentValues.put(DBquery.viewed_time, mHashMap.get(DBquery.viewed_time));
		contentValues.put(DBquery.ownerid, mHashMap.get(DBquery.ownerid));
		contentValues.put(DBquery.creator_name, mHashMap.get(DBquery.creator_name));
		contentValues.put(DBquery.modified_by, mHashMap.get(DBquery.modified_by));
		contentValues.put(DBquery.sync, mHashMap.get(DBquery.sync));
		contentValues.put(DBquery.add, mHashMap.get(DBquery.add));
		database.update(DBquery.table_comments, contentValues,DBquery.notecontent+"=?", new String[]{mHashMap.get(DBquery.notecontent)});
	}

	/**
	 * The company id is preferred. A null or empty id falls back to the s_No column, so rows saved
	 * before they have an id can still be updated.
	 */
	public synchronized void update_companies(HashMap<String,String> mHashMap){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= ContentValuesUtil.getContentValues(mHashMap, CMModules.module_Companies);
		String mCompanyID = mHashMap.get(DBquery.cOMPANY_ID);
		if(mCompanyID!=null && !mCompanyID.equals(""))
			database.update(DBquery.tABLE_COMPANIES, contentValues,DBquery.cOMPANY_ID+"=?",new String[]{mCompanyID});	
		else
			database.update(DBquery.tABLE_COMPANIES, contentValues,DBquery.s_No+"=?",new String[]{mHashMap.get(DBquery.s_No)});
	}
	
	/**
	 * Same rule as update_companies: the contact id is used when non-empty, otherwise s_No.
	 */
	public synchronized void update_contacts(HashMap<String,String> mHashMap){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= ContentValuesUtil.getContentValues(mHashMap, CMModules.module_Contacts);
		String mContactID = mHashMap.get(DBquery.cONTACT_ID);
		if(mContactID!=null && !mContactID.equals(""))
			database.update(DBquery.tABLE_CONTACTS, contentValues,DBquery.cONTACT_ID+"=?",new String[]{mContactID});	
		else
			database.update(DBquery.tABLE_CONTACTS, contentValues,DBquery.s_No+"=?",new String[]{mHashMap.get(DBquery.s_No)});
	}
	
	/**
	 * Same rule as update_companies: the deal id is used when non-empty, otherwise s_No.
	 */
	public synchronized void update_deals(HashMap<String,String> mHashMap){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= ContentValuesUtil.getContentValues(mHashMap, CMModules.module_Deals);
		String mDealID = mHashMap.get(DBquery.dEAL_ID);
		if(mDealID!=null&&!mDealID.equals(""))
			database.update(DBquery.tABLE_DEALS, contentValues,DBquery.dEAL_ID+"=?",new String[]{mDealID});	
		else
			database.update(DBquery.tABLE_DEALS, contentValues,DBquery.s_No+"=?",new String[]{mHashMap.get(DBquery.s_No)});
	}
	
	/**
	 * Same rule as update_companies: the task id is used when non-empty, otherwise s_No.
	 */
	public synchronized void update_tasks(HashMap<String,String> mHashMap){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= ContentValuesUtil.getContentValues(mHashMap, CMModules.module_Tasks);
		String mTaskID = mHashMap.get(DBquery.tASK_ID);
		if(mTaskID!=null&&!mTaskID.equals(""))
			database.update(DBquery.tABLE_TASKS, contentValues,DBquery.tASK_ID+"=?",new String[]{mTaskID});
		else
			database.update(DBquery.tABLE_TASKS, contentValues,DBquery.s_No+"=?",new String[]{mHashMap.get(DBquery.s_No)});
	}


	/**
	 * Writes only when noteid is non-empty. There is no s_No fallback, so a note without an id is
	 * left unchanged; newNoteIDUpdate, which matches by content, is the way to reach it.
	 */
	public synchronized void updateNotes(HashMap<String,String> mHashMap){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= new ContentValues();
		contentValues.put(DBquery.noteid, mHashMap.get(DBquery.noteid));
		contentValues.put(DBquery.notecontent, mHashMap.get(DBquery.notecontent));
		contentValues.put(DBquery.aSSO_ID, mHashMap.get(DBquery.aSSO_ID));
		contentValues.put(DBquery.aSSOTYPE, mHashMap.get(DBquery.aSSOTYPE));
		contentValues.put(DBquery.created_time, mHashMap.get(DBquery.created_time));
		contentValues.put(DBquery.modified_time, mHashMap.get(DBquery.modified_time));
		contentValues.put(DBquery.viewed_time, mHashMap.get(DBquery.viewed_time));
		contentValues.put(DBquery.ownerid, mHashMap.get(DBquery.ownerid));
		contentValues.put(DBquery.creator_name, mHashMap.get(DBquery.creator_name));
		contentValues.put(DBquery.modified_by, mHashMap.get(DBquery.modified_by));
		contentValues.put(DBquery.add, mHashMap.get(DBquery.add));
		contentValues.put(DBquery.sync, mHashMap.get(DBquery.sync));
		String mNoteID = mHashMap.get(DBquery.noteid);
		// Absent keys other than the id are still written as NULL, so the map should carry every
		// column.
		if(mNoteID!=null&&!mNoteID.equals(""))
			database.update(DBquery.table_comments, contentValues,DBquery.noteid+"=?",new String[]{mNoteID});
	}



	public synchronized void updateCustomFieldValuesCompanies(ArrayList<HashMap<String,String>> mCustomFieldValues_companies){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= new ContentValues();
		HashMap<String, String> appExtraHash;
		// One ContentValues is reused for every entry. This is sound only because each pass puts
		// the same eight keys, overwriting the previous entry's values. A key put for only some
		// entries would leak into later updates.
		for(int alen =0;alen<mCustomFieldValues_companies.size();alen++){
			appExtraHash = mCustomFieldValues_companies.get(alen);
			contentValues.put(DBquery.entity_id, appExtraHash.get(DBquery.entity_id));
			contentValues.put(DBquery.entity_sno, appExtraHash.get(DBquery.entity_sno));
			contentValues.put(DBquery.customfieldid, appExtraHash.get(DBquery.customfieldid));
			contentValues.put(DBquery.customfieldvalue, appExtraHash.get(DBquery.customfieldvalue));
			contentValues.put(DBquery.customfieldname, appExtraHash.get(DBquery.customfieldname));
			contentValues.put(DBquery.sync, appExtraHash.get(DBquery.sync));
			contentValues.put(DBquery.add, appExtraHash.get(DBquery.add));
			contentValues.put(DBquery.isedited, appExtraHash.get(DBquery.isedited));
			// placeholder values (date hint, "Tap to Select") are not written
			if(appExtraHash.get(DBquery.customfieldvalue)!=null&&!appExtraHash.get(DBquery.customfieldvalue).equals(context.getString(R.string.month_day_year))
					&&!appExtraHash.get(DBquery.customfieldvalue).equals("Tap to Select")) 
				database.update(DBquery.table_companies_customfieldValues, contentValues, DBquery.entity_id+"=?"+" AND "+DBquery.customfieldid+" =?" , new String[]{appExtraHash.get(DBquery.entity_id),appExtraHash.get(DBquery.customfieldid)});
		}
	}
	
	/**
	 * Single-entry form of updateCustomFieldValuesCompanies, with the same placeholder skip and
	 * the same entity_id plus customfieldid match.
	 */
	public synchronized void updateCustomFieldValuesCompany(HashMap<String,String> appExtraHash){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= new ContentValues();
		contentValues.put(DBquery.entity_id, appExtraHash.get(DBquery.entity_id));
		contentValues.put(DBquery.entity_sno, appExtraHash.get(DBquery.entity_sno));
		contentValues.put(DBquery.customfieldid, appExtraHash.get(DBquery.customfieldid));
		contentValues.put(DBquery.customfieldvalue, appExtraHash.get(DBquery.customfieldvalue));
		contentValues.put(DBquery.customfieldname, appExtraHash.get(DBquery.customfieldname));
		contentValues.put(DBquery.sync, appExtraHash.get(DBquery.sync));
		contentValues.put(DBquery.add, appExtraHash.get(DBquery.add));
		contentValues.put(DBquery.isedited, appExtraHash.get(DBquery.isedited));
		if(appExtraHash.get(DBquery.customfieldvalue)!=null&&!appExtraHash.get(DBquery.customfieldvalue).equals(context.getString(R.string.month_day_year))
				&&!appExtraHash.get(DBquery.customfieldvalue).equals("Tap to Select")) 
			database.update(DBquery.table_companies_customfieldValues, contentValues, DBquery.entity_id+"=?"+" AND "+DBquery.customfieldid+" =?" , new String[]{appExtraHash.get(DBquery.entity_id),appExtraHash.get(DBquery.customfieldid)});
	}
	
	/**
	 * Same as updateCustomFieldValuesCompanies, but writes to the contacts custom field table.
	 */
	public synchronized void updateCustomFieldValuesContacts(ArrayList<HashMap<String,String>> mCustomFieldValues_companies){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= new ContentValues();
		HashMap<String, String> appExtraHash;
		for(int alen =0;alen<mCustomFieldValues_companies.size();alen++){
			appExtraHash = mCustomFieldValues_companies.get(alen);
			contentValues.put(DBquery.entity_id, appExtraHash.get(DBquery.entity_id));
			contentValues.put(DBquery.entity_sno, appExtraHash.get(DBquery.entity_sno));
			contentValues.put(DBquery.customfieldid, appExtraHash.get(DBquery.customfieldid));
			contentValues.put(DBquery.customfieldvalue, appExtraHash.get(DBquery.customfieldvalue));
			contentValues.put(DBquery.customfieldname, appExtraHash.get(DBquery.customfieldname));
			contentValues.put(DBquery.sync, appExtraHash.get(DBquery.sync));
			contentValues.put(DBquery.add, appExtraHash.get(DBquery.add));
			contentValues.put(DBquery.isedited, appExtraHash.get(DBquery.isedited));
			if(appExtraHash.get(DBquery.customfieldvalue)!=null&&!appExtraHash.get(DBquery.customfieldvalue).equals(context.getString(R.string.month_day_year))
					&&!appExtraHash.get(DBquery.customfieldvalue).equals("Tap to Select")) 
				database.update(DBquery.table_contacts_customfieldValues, contentValues, DBquery.entity_id+"=?"+" AND "+DBquery.customfieldid+" =?" , new String[]{appExtraHash.get(DBquery.entity_id),appExtraHash.get(DBquery.customfieldid)});
		}
	}
	
	/**
	 * Single-entry form for contacts, with the same placeholder skip and pair match.
	 */
	public synchronized void updateCustomFieldValuesContact(HashMap<String,String> appExtraHash){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= new ContentValues();
		contentValues.put(DBquery.entity_id, appExtraHash.get(DBquery.entity_id));
		contentValues.put(DBquery.entity_sno, appExtraHash.get(DBquery.entity_sno));
		contentValues.put(DBquery.customfieldid, appExtraHash.get(DBquery.customfieldid));
		contentValues.put(DBquery.customfieldvalue, appExtraHash.get(DBquery.customfieldvalue));
		contentValues.put(DBquery.customfieldname, appExtraHash.get(DBquery.customfieldname));
		contentValues.put(DBquery.sync, appExtraHash.get(DBquery.sync));
		contentValues.put(DBquery.add, appExtraHash.get(DBquery.add));
		contentValues.put(DBquery.isedited, appExtraHash.get(DBquery.isedited));
		if(appExtraHash.get(DBquery.customfieldvalue)!=null&&!appExtraHash.get(DBquery.customfieldvalue).equals(context.getString(R.string.month_day_year))
				&&!appExtraHash.get(DBquery.customfieldvalue).equals("Tap to Select")) 
			database.update(DBquery.table_contacts_customfieldValues, contentValues, DBquery.entity_id+"=?"+" AND "+DBquery.customfieldid+" =?" , new String[]{appExtraHash.get(DBquery.entity_id),appExtraHash.get(DBquery.customfieldid)});
	}


	public synchronized void insert_companies(HashMap<String,String> mHashMap){
		ContentValues contentValues= ContentValuesUtil.getContentValues(mHashMap, CMModules.module_Companies);
		// The id is read back from the ContentValues as an Object, so String.valueOf turns a
		// missing id into the text "null". The lookup then matches only rows whose id is literally
		// "null", and otherwise a new row is inserted. Running this twice with the same id updates
		// the row in place instead of adding a second one.
		Cursor c = getDatabase().query(DBquery.tABLE_COMPANIES, null, DBquery.cOMPANY_ID +" =? "  , new String[]{String.valueOf(contentValues.get(DBquery.cOMPANY_ID))}, null, null, null);
		if(c.getCount()>0){
			getDatabase().update(DBquery.tABLE_COMPANIES, contentValues, DBquery.cOMPANY_ID+"=?",new String[]{String.valueOf(contentValues.get(DBquery.cOMPANY_ID))});
		}else{
			getDatabase().insert(DBquery.tABLE_COMPANIES,null, contentValues);
		}
		// Closed only after the update or insert decision, because the count is read from this
		// cursor.
		c.close();
	}
	
	/**
	 * Upsert keyed on the contact id, with the same "null" text behaviour for a missing id as
	 * insert_companies.
	 */
	public synchronized void insert_contacts(HashMap<String,String> mHashMap){
		ContentValues contentValues= ContentValuesUtil.getContentValues(mHashMap, CMModules.module_Contacts);
		Cursor c = getDatabase().query(DBquery.tABLE_CONTACTS, null, DBquery.cONTACT_ID +" =? " , new String[]{String.valueOf(contentValues.get(DBquery.cONTACT_ID))}, null, null, null);
		if(c.getCount()>0){
			getDatabase().update(DBquery.tABLE_CONTACTS, contentValues, DBquery.cONTACT_ID+"=?",new String[]{String.valueOf(contentValues.get(DBquery.cONTACT_ID))});
		}else{
			getDatabase().insert(DBquery.tABLE_CONTACTS,null, contentValues);
		}
		c.close();
	}
	
}
