/*
 * Keeps the app's local SQLite data behind one helper object held in static fields, and moves
 * records between that database and HashMap<String,String> maps keyed by DBquery or JSONKeys
 * column names. Writers copy a map into ContentValues and then update rows matched by server id,
 * local s_No, name or another key. Most insert methods first count rows with the same key and then
 * update or insert, so a second call with the same key rewrites the stored row. Readers run a
 * query and copy cursor columns by fixed position into new maps, so they depend on the column
 * order set by the create statements in onCreate. The static context must be set through
 * setContext before getDatabase, deleteDatabase or the custom-field placeholder checks run,
 * because all of them read it; most instance methods are synchronized on the single instance,
 * while getDatabase locks the class.
 */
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
import com.zoho.cm.CMUtil.MLog;
import com.zoho.zanalytics.ZAnalyticsEvents;
import com.zoho.cm.CMUtil.JSONKeys;

/**
 * Extends SQLiteOpenHelper so the framework opens the file, runs onCreate on a fresh database and
 * hands back cached handles through getWritableDatabase. Everything else is a hand-written query,
 * update, insert or delete over the tables whose names and create statements live in DBquery.
 */
public class DBManager extends SQLiteOpenHelper {

	/**
	 * The single helper built lazily by getInstance. Once it is set it is never replaced or
	 * cleared, so contexts passed to later getInstance calls are ignored and every caller shares
	 * the same open database.
	 */
	private static DBManager databaseManagerInstance;
	/**
	 * Context read by getDatabase (through getInstance), by the placeholder checks in the
	 * custom-field value methods that load the date hint string, by getMyCompanies for analytics
	 * strings and by deleteDatabase. getInstance never assigns it, so it stays null until
	 * setContext runs.
	 */
	private static Context context;
	/**
	 * Holds whatever getDatabase last returned. Each call overwrites it with getWritableDatabase's
	 * result, which the helper caches, so in practice it keeps pointing at the same open handle.
	 */
	private static SQLiteDatabase sqliteDatabase;

	/**
	 * Passed both to the helper constructor and to deleteDatabase, so both act on the same file.
	 * Changing it makes the app open a different file, which onCreate then fills with empty
	 * tables.
	 */
	public static String databaseName = "ZohoCM";
	/**
	 * Log tag used by getMyContacts for its query trace.
	 */
	private static String tag = "MCheckQuery";

	/**
	 * The schema version is fixed at 1, so the helper runs onCreate once for a fresh file and,
	 * while the number stays 1, never has a reason to call onUpgrade for a file this code created.
	 */
	public DBManager(Context context) {
		super(context, databaseName, null, 1);
		// Opens the file in private mode, creating it if absent, and closes it at once so the file
		// exists before the helper first opens it. A file created this way still has version 0,
		// which is why the helper still runs onCreate on its first real open.
		context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null).close();
	}

	/**
	 * The helper calls this inside its own transaction on the first open of a fresh file, so if
	 * any statement fails the whole schema is rolled back and the open fails instead of leaving
	 * half the tables behind.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		// The readers below take values by column position, for example position 25 of the
		// companies table is read as photofileId and position 29 of the contacts table as tags.
		// Adding, removing or reordering a column in any of these create statements shifts those
		// positions and must be matched in every reader of that table.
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
		// A table added to this list only appears on databases created after the change, because
		// onUpgrade does nothing and the version stays 1, so an existing file never runs onCreate
		// again.
		database.execSQL(DBquery.createFieldCheckTable);
	}

	/**
	 * Static entry point used by the upsert methods and by callers without an instance. It
	 * resolves the singleton through the static context and returns its writable handle; being
	 * static synchronized it locks the class object, not the instance that the other methods lock
	 * on.
	 */
	public static synchronized SQLiteDatabase getDatabase(){
		// If no instance exists yet, getInstance receives the static context, so setContext must
		// have run first or the constructor fails on a null context.
		sqliteDatabase=getInstance(context).getWritableDatabase();
		return sqliteDatabase;
	}

	/**
	 * Call this early, with a long-lived context, before getDatabase, deleteDatabase or any
	 * custom-field value write. Setting a new context later does not rebuild the helper that
	 * already exists; it only changes what the static readers of context see.
	 */
	public static synchronized void setContext(Context mContext){
		context = mContext;
	}
	
	/**
	 * Builds the helper on the first call and returns the same object afterwards. The argument
	 * matters only on that first call and only when setContext has not already supplied a context.
	 */
	public static DBManager getInstance(Context mContext) {
		if (databaseManagerInstance == null) {
			// a context set through setContext takes precedence over the one passed in
			if (context != null)
				mContext = context;
			// The constructor also creates the database file through the context, so a null
			// context at this point throws there.
			databaseManagerInstance = new DBManager(mContext);
		}
		// Every later call returns this object unchanged, whatever context it is given.
		return databaseManagerInstance;
	}


	/**
	 * Hands a server-assigned company id to the local row created offline, together with the
	 * server timestamps, owner, creator, modifier and the sync and add flags. Any key missing from
	 * the map is written as NULL, so callers should fill every key they want kept.
	 */
	public synchronized void newCompanyIDUpdate(HashMap<String,String> mHashMap){
		// getWritableDatabase returns the helper's cached open handle, so calling it at the start
		// of each method does not reopen the file.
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
		// The row is found by company name because it has no id yet. Every company with exactly
		// that name receives the same values; a missing name binds NULL, and name = NULL matches
		// no row, so nothing changes.
		database.update(DBquery.tABLE_COMPANIES, contentValues,DBquery.cOMPANY_NAME+"=?", new String[]{mHashMap.get(DBquery.cOMPANY_NAME)});
	}

	/**
	 * Copies a company's new id onto the contacts that recorded only the company's name, so the
	 * readers that look up related contacts by company id find them after the company is synced.
	 */
	public synchronized void newCompanyIDinContactUpdate(HashMap<String,String> mHashMap){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= new ContentValues();
		contentValues.put(DBquery.cOMPANY_ID, mHashMap.get(DBquery.cOMPANY_ID));
		// Matching is on name text, so contacts linked to any other company with the same name get
		// this id as well.
		database.update(DBquery.tABLE_CONTACTS, contentValues,DBquery.cOMPANY_NAME+"=?", new String[]{mHashMap.get(DBquery.cOMPANY_NAME)});
	}

	/**
	 * Gives the company's new id to its custom field values, found by the company's local s_No
	 * (entity_sno), which they carry before the company has an id.
	 */
	public synchronized void newCompanyIDinCustomfieldUpdate(HashMap<String,String> mHashMap){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= new ContentValues();
		// Only entity_id is set here; entity_sno is left as it was, so readers that look values up
		// by serial number still find the same rows.
		contentValues.put(DBquery.entity_id, mHashMap.get(DBquery.entity_id));
		// A map without entity_sno binds NULL, which matches no row, so the values keep their old
		// entity_id.
		database.update(DBquery.table_companies_customfieldValues, contentValues,DBquery.entity_sno+"=?", new String[]{mHashMap.get(DBquery.entity_sno)});
	}


	
	/**
	 * Contact version of the id hand-off: writes the server id, timestamps, owner, creator,
	 * modifier and flags onto the local contact.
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
		// The contact is found by full name, so two contacts with the same full name both receive
		// this id and these timestamps.
		database.update(DBquery.tABLE_CONTACTS, contentValues,DBquery.cONTACT_FULL_NAME+"=?", new String[]{mHashMap.get(DBquery.cONTACT_FULL_NAME)});
	}
	
	/**
	 * Deal version of the id hand-off. Besides the common fields it also writes the closing date
	 * sent back for the deal.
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
		// The closing date is written even when absent from the map, in which case it becomes NULL
		// on the stored deal.
		contentValues.put(DBquery.cLOSING_DATE, mHashMap.get(DBquery.cLOSING_DATE));
		database.update(DBquery.tABLE_DEALS, contentValues,DBquery.dEAL_NAME+"=?", new String[]{mHashMap.get(DBquery.dEAL_NAME)});
	}
	
	/**
	 * Task version of the id hand-off. Unlike the company, contact, deal and note versions it
	 * writes no ownerid, so the stored owner of the task is kept.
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
		// Tasks are matched by name, so every task with this exact name receives the new id.
		database.update(DBquery.tABLE_TASKS, contentValues,DBquery.tASK_NAME+"=?", new String[]{mHashMap.get(DBquery.tASK_NAME)});

	}

	/**
	 * Note version of the id hand-off, for notes saved before the server returned their id.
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
		// The note is found by its text because it has no id yet, so two notes with identical text
		// both receive this id and these timestamps.
		database.update(DBquery.table_comments, contentValues,DBquery.notecontent+"=?", new String[]{mHashMap.get(DBquery.notecontent)});
	}

	/**
	 * Writes an edited company back. It updates by server company id when there is one and
	 * otherwise by local s_No, which is how companies created offline without an id can still be
	 * edited.
	 */
	public synchronized void update_companies(HashMap<String,String> mHashMap){
		SQLiteDatabase database = this.getWritableDatabase();
		// Which map keys become columns is left to ContentValuesUtil for the companies module.
		ContentValues contentValues= ContentValuesUtil.getContentValues(mHashMap, CMModules.module_Companies);
		String mCompanyID = mHashMap.get(DBquery.cOMPANY_ID);
		// An empty id counts as absent: for example id "" with s_No "7" updates the row whose s_No
		// is 7, while id "900" updates the row with company id 900 regardless of s_No.
		if(mCompanyID!=null && !mCompanyID.equals(""))
			database.update(DBquery.tABLE_COMPANIES, contentValues,DBquery.cOMPANY_ID+"=?",new String[]{mCompanyID});	
		else
			database.update(DBquery.tABLE_COMPANIES, contentValues,DBquery.s_No+"=?",new String[]{mHashMap.get(DBquery.s_No)});
	}
	
	/**
	 * Contact counterpart of update_companies, with the same choice between server id and local
	 * s_No.
	 */
	public synchronized void update_contacts(HashMap<String,String> mHashMap){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues= ContentValuesUtil.getContentValues(mHashMap, CMModules.module_Contacts);
		String mContactID = mHashMap.get(DBquery.cONTACT_ID);
		// Only null and the exact empty string fall back to s_No; an id made of spaces is used as
		// given and usually matches nothing.
		if(mContactID!=null && !mContactID.equals(""))
			database.update(DBquery.tABLE_CONTACTS, contentValues,DBquery.cONTACT_ID+"=?",new String[]{mContactID});	
		else
			database.update(DBquery.tABLE_CONTACTS, contentValues,DBquery.s_No+"=?",new String[]{mHashMap.get(DBquery.s_No)});
	}
	
	/**
	 * Deal counterpart of update_companies: id when present, otherwise s_No.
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
	 * Task counterpart of update_companies: id when present, otherwise s_No.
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
	 * Rewrites a stored note, including its text, association and flags. There is no s_No
	 * fallback, so a note that still has no id cannot be changed through this method.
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
		// With a null or empty noteid the update below is skipped and nothing is written.
		String mNoteID = mHashMap.get(DBquery.noteid);
		if(mNoteID!=null&&!mNoteID.equals(""))
			database.update(DBquery.table_comments, contentValues,DBquery.noteid+"=?",new String[]{mNoteID});
	}



	/**
	 * Writes each edited company custom-field value onto its existing row, matched by company id
	 * and field id together. No row is inserted when none matches; update simply affects zero
	 * rows.
	 */
	public synchronized void updateCustomFieldValuesCompanies(ArrayList<HashMap<String,String>> mCustomFieldValues_companies){
		SQLiteDatabase database = this.getWritableDatabase();
		// One ContentValues is reused for every item; that works because each pass puts the same
		// eight keys, so no value from an earlier item is left over.
		ContentValues contentValues= new ContentValues();
		HashMap<String, String> appExtraHash;
		// An empty list makes no calls at all.
		for(int alen =0;alen<mCustomFieldValues_companies.size();alen++){
			appExtraHash = mCustomFieldValues_companies.get(alen);
			// The placeholder check further down reads the date hint through the static context,
			// so setContext must have run before this method.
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
	 * Single-item form of updateCustomFieldValuesCompanies with the same placeholder filter and
	 * the same rule that a missing row is not created.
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
		// Only null and the two placeholders are skipped; an empty string passes this check and is
		// written, while the insert methods below reject it.
		if(appExtraHash.get(DBquery.customfieldvalue)!=null&&!appExtraHash.get(DBquery.customfieldvalue).equals(context.getString(R.string.month_day_year))
				&&!appExtraHash.get(DBquery.customfieldvalue).equals("Tap to Select")) 
			database.update(DBquery.table_companies_customfieldValues, contentValues, DBquery.entity_id+"=?"+" AND "+DBquery.customfieldid+" =?" , new String[]{appExtraHash.get(DBquery.entity_id),appExtraHash.get(DBquery.customfieldid)});
	}
	
	/**
	 * Contact form of the batch value update, writing into the contacts custom-field value table
	 * and matching on entity id and field id.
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
			// The "Tap to Select" comparison here is case sensitive, while the contact insert
			// methods compare it ignoring case, so a value in another case is filtered there but
			// written here.
			if(appExtraHash.get(DBquery.customfieldvalue)!=null&&!appExtraHash.get(DBquery.customfieldvalue).equals(context.getString(R.string.month_day_year))
					&&!appExtraHash.get(DBquery.customfieldvalue).equals("Tap to Select")) 
				database.update(DBquery.table_contacts_customfieldValues, contentValues, DBquery.entity_id+"=?"+" AND "+DBquery.customfieldid+" =?" , new String[]{appExtraHash.get(DBquery.entity_id),appExtraHash.get(DBquery.customfieldid)});
		}
	}
	
	/**
	 * Single-item contact form with the same filter and update-only rule.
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


	/**
	 * Upsert keyed on company id: counts stored rows with that id, updates them when there is at
	 * least one and inserts otherwise.
	 */
	public synchronized void insert_companies(HashMap<String,String> mHashMap){
		ContentValues contentValues= ContentValuesUtil.getContentValues(mHashMap, CMModules.module_Companies);
		// String.valueOf turns a missing id into the text "null". That text does not equal a
		// stored NULL, so a map without a company id always takes the insert branch unless some
		// row literally holds "null".
		Cursor c = getDatabase().query(DBquery.tABLE_COMPANIES, null, DBquery.cOMPANY_ID +" =? "  , new String[]{String.valueOf(contentValues.get(DBquery.cOMPANY_ID))}, null, null, null);
		// getCount forces the query to run; the lookup and the following write are separate
		// statements, ordered only by this method's lock.
		if(c.getCount()>0){
			getDatabase().update(DBquery.tABLE_COMPANIES, contentValues, DBquery.cOMPANY_ID+"=?",new String[]{String.valueOf(contentValues.get(DBquery.cOMPANY_ID))});
		}else{
			// Insert returns -1 rather than throwing on a constraint failure, and the result is
			// not checked, so a rejected row is silently dropped.
			getDatabase().insert(DBquery.tABLE_COMPANIES,null, contentValues);
		}
		c.close();
	}
	
	/**
	 * Contact upsert keyed on contact id, with the same lookup-then-write steps as
	 * insert_companies.
	 */
	public synchronized void insert_contacts(HashMap<String,String> mHashMap){
		ContentValues contentValues= ContentValuesUtil.getContentValues(mHashMap, CMModules.module_Contacts);
		// As with companies, a missing contact id is looked up as "null" and so the contact is
		// inserted as a new row.
		Cursor c = getDatabase().query(DBquery.tABLE_CONTACTS, null, DBquery.cONTACT_ID +" =? " , new String[]{String.valueOf(contentValues.get(DBquery.cONTACT_ID))}, null, null, null);
		if(c.getCount()>0){
			getDatabase().update(DBquery.tABLE_CONTACTS, contentValues, DBquery.cONTACT_ID+"=?",new String[]{String.valueOf(contentValues.get(DBquery.cONTACT_ID))});
		}else{
			getDatabase().insert(DBquery.tABLE_CONTACTS,null, contentValues);
		}
		c.close();
	}
	



    /**
     * Deal upsert keyed on deal id, same pattern as insert_companies.
     */
    public synchronized void insert_deals(HashMap<String, String> deallist){
        ContentValues values = ContentValuesUtil.getContentValues(deallist, CMModules.module_Deals);
        // A map without a deal id is looked up as "null" and ends in an insert.
        Cursor localCursor = getDatabase().query(DBquery.tABLE_DEALS, null, DBquery.dEAL_ID + " =? ",
                new String[]{String.valueOf(values.get(DBquery.dEAL_ID))}, null, null, null);
        if(localCursor.getCount()>0) {
            getDatabase().update(DBquery.tABLE_DEALS, values, DBquery.dEAL_ID + "=?",
                    new String[]{String.valueOf(values.get(DBquery.dEAL_ID))});
        } else {
            getDatabase().insert(DBquery.tABLE_DEALS,null,values);
        }

        localCursor.close();
    }
    /**
     * Task upsert keyed on task id, same pattern as insert_companies.
     */
    public synchronized void insert_tasks(HashMap<String, String> tasklist){
        ContentValues taskvalues = ContentValuesUtil.getContentValues(tasklist, CMModules.module_Tasks);
        Cursor localCursor = getDatabase().query(DBquery.tABLE_TASKS, null, DBquery.tASK_ID + " =? ",
                new String[]{String.valueOf(taskvalues.get(DBquery.tASK_ID))}, null, null, null);
        if(localCursor.getCount()>0){
            getDatabase().update(DBquery.tABLE_TASKS,taskvalues,DBquery.tASK_ID+"=?",
                    new String[]{String.valueOf(taskvalues.get(DBquery.tASK_ID))});
        } else {
            getDatabase().insert(DBquery.tABLE_TASKS,null,taskvalues);
        }
        localCursor.close();

    }
    /**
     * Reads every company, sorted by name without regard to case, into maps keyed by column name.
     * It copies creator name from position 23 but not the created, modified and viewed times,
     * owner id or modified-by at positions 19 to 22 and 24.
     */
    public synchronized ArrayList<HashMap<String, String>> getCompanyDetails() {
        MLog.v("MCheck","Companies!1");
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> contactlist = new ArrayList<HashMap<String, String>>();
        // COLLATE NOCASE folds ASCII case, so "apple" sorts before "Banana" instead of after it as
        // it would under the default binary order.
        Cursor localCursor = db.query(DBquery.tABLE_COMPANIES, null ,null,null,null,null, DBquery.cOMPANY_NAME + " COLLATE NOCASE");

        // moveToFirst returns false on an empty table, so the caller gets an empty list, never
        // null.
        if (localCursor.moveToFirst()) {
            do {
                HashMap<String, String> deal_data = new HashMap<String, String>();

                deal_data.put(DBquery.s_No, localCursor.getString(0));
                deal_data.put(DBquery.cOMPANY_ID, localCursor.getString(1));
                deal_data.put(DBquery.cOMPANY_NAME, localCursor.getString(2));
                deal_data.put(DBquery.wEBSITE, localCursor.getString(3));
                deal_data.put(DBquery.mAILING_STREET, localCursor.getString(4));
                deal_data.put(DBquery.mAILING_CITY, localCursor.getString(5));
                deal_data.put(DBquery.mAILING_STATE, localCursor.getString(6));
                deal_data.put(DBquery.mAILING_COUNTRY, localCursor.getString(7));
                deal_data.put(DBquery.mAILING_ZIP, localCursor.getString(8));
                deal_data.put(DBquery.sHIPPING_STREET, localCursor.getString(9));
                deal_data.put(DBquery.sHIPPING_CITY, localCursor.getString(10));
                deal_data.put(DBquery.sHIPPING_STATE, localCursor.getString(11));
                deal_data.put(DBquery.sHIPPING_COUNTRY, localCursor.getString(12));
                // Position 14 fills the shipping zip and 13 the description; the same pairing
                // appears in every company reader, so a change to it has to be made in all of
                // them.
                deal_data.put(DBquery.sHIPPING_ZIP, localCursor.getString(14));
                deal_data.put(DBquery.dESCRIPTION, localCursor.getString(13));
                deal_data.put(DBquery.cOMPANY_PHONE, localCursor.getString(15));
                deal_data.put(DBquery.cOMPANY_FAX, localCursor.getString(16));
                deal_data.put(DBquery.sync, localCursor.getString(17));
                deal_data.put(DBquery.add, localCursor.getString(18));
                deal_data.put(DBquery.creator_name, localCursor.getString(23));
                deal_data.put(DBquery.photofileId,localCursor.getString(25));
                deal_data.put(DBquery.followers,localCursor.getString(26));
                deal_data.put(DBquery.autofollowers,localCursor.getString(27));
                deal_data.put(DBquery.tags,localCursor.getString(28));
                contactlist.add(deal_data);
            }
            while (localCursor.moveToNext());
        }

        localCursor.close();
        return contactlist;
    }

    /**
     * Companies whose add column equals the given marker, in table order. Unlike getCompanyDetails
     * it also returns modified time from position 20.
     */
    public synchronized ArrayList<HashMap<String, String>> getUnSyncedCompanyDetails(String value) {

        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> contactlist = new ArrayList<HashMap<String, String>>();
        // The marker is bound as an argument, so a null value makes the query throw instead of
        // matching NULL rows.
        Cursor localCursor = db.query(DBquery.tABLE_COMPANIES, null, DBquery.add + " =? ", new String[]{value}, null, null, null);
        if (localCursor.moveToFirst()) {
            do {
                HashMap<String, String> deal_data = new HashMap<String, String>();

                deal_data.put(DBquery.s_No, localCursor.getString(0));
                deal_data.put(DBquery.cOMPANY_ID, localCursor.getString(1));
                deal_data.put(DBquery.cOMPANY_NAME, localCursor.getString(2));
                deal_data.put(DBquery.wEBSITE, localCursor.getString(3));
                deal_data.put(DBquery.mAILING_STREET, localCursor.getString(4));
                deal_data.put(DBquery.mAILING_CITY, localCursor.getString(5));
                deal_data.put(DBquery.mAILING_STATE, localCursor.getString(6));
                deal_data.put(DBquery.mAILING_COUNTRY, localCursor.getString(7));
                deal_data.put(DBquery.mAILING_ZIP, localCursor.getString(8));
                deal_data.put(DBquery.sHIPPING_STREET, localCursor.getString(9));
                deal_data.put(DBquery.sHIPPING_CITY, localCursor.getString(10));
                deal_data.put(DBquery.sHIPPING_STATE, localCursor.getString(11));
                deal_data.put(DBquery.sHIPPING_COUNTRY, localCursor.getString(12));
                deal_data.put(DBquery.sHIPPING_ZIP, localCursor.getString(14));
                deal_data.put(DBquery.dESCRIPTION, localCursor.getString(13));
                deal_data.put(DBquery.cOMPANY_PHONE, localCursor.getString(15));
                deal_data.put(DBquery.cOMPANY_FAX, localCursor.getString(16));
                deal_data.put(DBquery.sync, localCursor.getString(17));
                deal_data.put(DBquery.add, localCursor.getString(18));
                // Modified time is the one extra field here compared with the other company list
                // readers.
                deal_data.put(DBquery.modified_time, localCursor.getString(20));
                deal_data.put(DBquery.creator_name, localCursor.getString(23));
                deal_data.put(DBquery.photofileId,localCursor.getString(25));
                deal_data.put(DBquery.followers,localCursor.getString(26));
                deal_data.put(DBquery.autofollowers,localCursor.getString(27));
                deal_data.put(DBquery.tags,localCursor.getString(28));
                contactlist.add(deal_data);
            }
            while (localCursor.moveToNext());
        }

        localCursor.close();

        return contactlist;
    }

    /**
     * Same company mapping as getCompanyDetails, limited to rows whose add column is exactly "new"
     * and returned in table order.
     */
    public synchronized ArrayList<HashMap<String, String>> getSyncedCompanyDetails() {
        MLog.v("MCheck","Companies!2");
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> contactlist = new ArrayList<HashMap<String, String>>();
        // The marker is fixed, so unlike getUnSyncedCompanyDetails this reader takes no argument.
        Cursor localCursor = db.query(DBquery.tABLE_COMPANIES, null, DBquery.add + " =?", new String[]{"new"}, null, null, null);

        if (localCursor.moveToFirst()) {
            do {
                HashMap<String, String> deal_data = new HashMap<String, String>();

                deal_data.put(DBquery.s_No, localCursor.getString(0));
                deal_data.put(DBquery.cOMPANY_ID, localCursor.getString(1));
                deal_data.put(DBquery.cOMPANY_NAME, localCursor.getString(2));
                deal_data.put(DBquery.wEBSITE, localCursor.getString(3));
                deal_data.put(DBquery.mAILING_STREET, localCursor.getString(4));
                deal_data.put(DBquery.mAILING_CITY, localCursor.getString(5));
                deal_data.put(DBquery.mAILING_STATE, localCursor.getString(6));
                deal_data.put(DBquery.mAILING_COUNTRY, localCursor.getString(7));
                deal_data.put(DBquery.mAILING_ZIP, localCursor.getString(8));
                deal_data.put(DBquery.sHIPPING_STREET, localCursor.getString(9));
                deal_data.put(DBquery.sHIPPING_CITY, localCursor.getString(10));
                deal_data.put(DBquery.sHIPPING_STATE, localCursor.getString(11));
                deal_data.put(DBquery.sHIPPING_COUNTRY, localCursor.getString(12));
                deal_data.put(DBquery.sHIPPING_ZIP, localCursor.getString(14));
                deal_data.put(DBquery.dESCRIPTION, localCursor.getString(13));
                deal_data.put(DBquery.cOMPANY_PHONE, localCursor.getString(15));
                deal_data.put(DBquery.cOMPANY_FAX, localCursor.getString(16));
                deal_data.put(DBquery.sync, localCursor.getString(17));
                deal_data.put(DBquery.add, localCursor.getString(18));
                deal_data.put(DBquery.creator_name, localCursor.getString(23));
                deal_data.put(DBquery.photofileId,localCursor.getString(25));
                deal_data.put(DBquery.followers,localCursor.getString(26));
                deal_data.put(DBquery.autofollowers,localCursor.getString(27));
                deal_data.put(DBquery.tags,localCursor.getString(28));
                contactlist.add(deal_data);
            }
            while (localCursor.moveToNext());
        }

        localCursor.close();
        return contactlist;
    }

    /**
     * Reads every row of the given table, ordered by the given column descending, with the company
     * column layout. Both table and order are placed into the SQL as text, so they must be real
     * table and column names.
     */
    public synchronized ArrayList<HashMap<String, String>> getRecentlyUpdatedDetails(String order, String table) {

        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> contactlist = new ArrayList<HashMap<String, String>>();
        // For example order set to DBquery.viewed_time yields ORDER BY viewed_time DESC, the most
        // recently viewed first; a null order becomes "null DESC", which orders by a constant and
        // leaves rows unsorted.
        Cursor localCursor = db.query(table, null, null, null, null, null, order+" DESC");

        if (localCursor.moveToFirst()) {
            do {
                HashMap<String, String> deal_data = new HashMap<String, String>();

                // Positions are the companies layout, so passing another table gives values under
                // the wrong keys.
                deal_data.put(DBquery.s_No, localCursor.getString(0));
                deal_data.put(DBquery.cOMPANY_ID, localCursor.getString(1));
                deal_data.put(DBquery.cOMPANY_NAME, localCursor.getString(2));
                deal_data.put(DBquery.wEBSITE, localCursor.getString(3));
                deal_data.put(DBquery.mAILING_STREET, localCursor.getString(4));
                deal_data.put(DBquery.mAILING_CITY, localCursor.getString(5));
                deal_data.put(DBquery.mAILING_STATE, localCursor.getString(6));
                deal_data.put(DBquery.mAILING_COUNTRY, localCursor.getString(7));
                deal_data.put(DBquery.mAILING_ZIP, localCursor.getString(8));
                deal_data.put(DBquery.sHIPPING_STREET, localCursor.getString(9));
                deal_data.put(DBquery.sHIPPING_CITY, localCursor.getString(10));
                deal_data.put(DBquery.sHIPPING_STATE, localCursor.getString(11));
                deal_data.put(DBquery.sHIPPING_COUNTRY, localCursor.getString(12));
                deal_data.put(DBquery.sHIPPING_ZIP, localCursor.getString(14));
                deal_data.put(DBquery.dESCRIPTION, localCursor.getString(13));
                deal_data.put(DBquery.cOMPANY_PHONE, localCursor.getString(15));
                deal_data.put(DBquery.cOMPANY_FAX, localCursor.getString(16));
                deal_data.put(DBquery.sync, localCursor.getString(17));
                deal_data.put(DBquery.add, localCursor.getString(18));
                deal_data.put(DBquery.photofileId,localCursor.getString(25));
                deal_data.put(DBquery.followers,localCursor.getString(26));
                deal_data.put(DBquery.autofollowers,localCursor.getString(27));
                deal_data.put(DBquery.tags,localCursor.getString(28));
                contactlist.add(deal_data);

            }
            while (localCursor.moveToNext());
        }

        localCursor.close();
        return contactlist;
    }

    /**
     * Companies owned by the given user id, sorted by name. A null or empty id sends an analytics
     * event and returns an empty list; any exception during the read is swallowed and the rows
     * gathered so far are returned.
     */
    public synchronized ArrayList<HashMap<String, String>> getMyCompanies(String Zuid) {
        MLog.v("MCheck","Companies!");
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> contactlist = new ArrayList<HashMap<String, String>>();
        try{
            // This guard keeps a null id from reaching the bind, where it would throw.
            if(Zuid != null && Zuid.length()>0){
                Cursor localCursor = db.query(DBquery.tABLE_COMPANIES, null, DBquery.ownerid + "=?", new String[]{Zuid}, null, null, DBquery.cOMPANY_NAME + " COLLATE NOCASE");

                if (localCursor.moveToFirst()) {
                    do {
                        HashMap<String, String> deal_data = new HashMap<String, String>();

                        deal_data.put(DBquery.s_No, localCursor.getString(0));
                        deal_data.put(DBquery.cOMPANY_ID, localCursor.getString(1));
                        deal_data.put(DBquery.cOMPANY_NAME, localCursor.getString(2));
                        deal_data.put(DBquery.wEBSITE, localCursor.getString(3));
                        deal_data.put(DBquery.mAILING_STREET, localCursor.getString(4));
                        deal_data.put(DBquery.mAILING_CITY, localCursor.getString(5));
                        deal_data.put(DBquery.mAILING_STATE, localCursor.getString(6));
                        deal_data.put(DBquery.mAILING_COUNTRY, localCursor.getString(7));
                        deal_data.put(DBquery.mAILING_ZIP, localCursor.getString(8));
                        deal_data.put(DBquery.sHIPPING_STREET, localCursor.getString(9));
                        deal_data.put(DBquery.sHIPPING_CITY, localCursor.getString(10));
                        deal_data.put(DBquery.sHIPPING_STATE, localCursor.getString(11));
                        deal_data.put(DBquery.sHIPPING_COUNTRY, localCursor.getString(12));
                        deal_data.put(DBquery.sHIPPING_ZIP, localCursor.getString(14));
                        deal_data.put(DBquery.dESCRIPTION, localCursor.getString(13));
                        deal_data.put(DBquery.cOMPANY_PHONE, localCursor.getString(15));
                        deal_data.put(DBquery.cOMPANY_FAX, localCursor.getString(16));
                        deal_data.put(DBquery.sync, localCursor.getString(17));
                        deal_data.put(DBquery.add, localCursor.getString(18));
                        deal_data.put(DBquery.photofileId,localCursor.getString(25));
                        deal_data.put(DBquery.followers,localCursor.getString(26));
                        deal_data.put(DBquery.autofollowers,localCursor.getString(27));
                        deal_data.put(DBquery.tags,localCursor.getString(28));
                        contactlist.add(deal_data);

                    }
                    while (localCursor.moveToNext());
                }

                localCursor.close();
            }else {
                // Both strings come from resources through the static context, so this branch also
                // needs setContext to have run.
                ZAnalyticsEvents.addEvent(context.getString(R.string.exception_caught), context.getString(R.string.exception_group));
            }
        } catch (Exception e) {

        }

        return contactlist;

    }

    /**
     * Contacts whose tags text contains Tag_Name anywhere. Unlike the deal and task readers this
     * is a plain substring match, so "12" matches a tags value of "112,5" as well as "12".
     */
    public synchronized ArrayList<HashMap<String,String>> getTagBasedContacts(String Tag_Name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String,String>> contactlist = new ArrayList<HashMap<String,String>>();
        // The pattern is bound, so quotes are harmless, but % and _ inside Tag_Name still act as
        // wildcards, and LIKE ignores ASCII case by default.
        Cursor cursor = db.query(DBquery.tABLE_CONTACTS, null, DBquery.tags + " LIKE ?" , new String[]{"%"+Tag_Name+"%"}, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                HashMap<String, String> data =new HashMap<String, String>();
                // Contact layout differs from companies: 3 is the company id, 16 the company name,
                // 25 the title and 29 the tags.
                data.put(DBquery.s_No, cursor.getString(0));
                data.put(DBquery.cONTACT_ID, cursor.getString(1));
                data.put(DBquery.cONTACT_FULL_NAME,cursor.getString(2));
                data.put(DBquery.cOMPANY_ID, cursor.getString(3));
                data.put(DBquery.lOCATION, cursor.getString(4));
                data.put(DBquery.eMAIL, cursor.getString(5));
                data.put(DBquery.hOME_PHONE, cursor.getString(6));
                data.put(DBquery.oTHER_PHONE, cursor.getString(7));
                data.put(DBquery.mOBILE, cursor.getString(8));
                data.put(DBquery.mAILING_STREET, cursor.getString(9));
                data.put(DBquery.mAILING_CITY, cursor.getString(10));
                data.put(DBquery.mAILING_STATE, cursor.getString(11));
                data.put(DBquery.mAILING_COUNTRY, cursor.getString(12));
                data.put(DBquery.mAILING_ZIP, cursor.getString(13));
                data.put(DBquery.dESCRIPTION, cursor.getString(14));
                data.put(DBquery.pHONE, cursor.getString(15));
                data.put(DBquery.cOMPANY_NAME, cursor.getString(16));
                data.put(DBquery.sync, cursor.getString(17));
                data.put(DBquery.add, cursor.getString(18));
                data.put(DBquery.title,cursor.getString(25));
                data.put(DBquery.photofileId, cursor.getString(26));
                data.put(DBquery.followers,cursor.getString(27));
                data.put(DBquery.autofollowers,cursor.getString(28));
                data.put(DBquery.tags,cursor.getString(29));

                contactlist.add(data);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return contactlist;
    }

    /**
     * Companies whose tags text contains Tag_Name anywhere, with the same substring behaviour as
     * the contact reader and the company column layout.
     */
    public synchronized ArrayList<HashMap<String,String>> getTagBasedCompanies(String Tag_Name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String,String>> contactlist = new ArrayList<HashMap<String,String>>();
        // A null Tag_Name still builds "%null%", which is bound without error and matches tags
        // containing that text.
        Cursor cursor = db.query(DBquery.tABLE_COMPANIES, null, DBquery.tags + " LIKE ?" , new String[]{"%"+Tag_Name+"%"}, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                HashMap<String,String> deal_data = new HashMap<String,String>();

                deal_data.put(DBquery.s_No, cursor.getString(0));
                deal_data.put(DBquery.cOMPANY_ID, cursor.getString(1));
                deal_data.put(DBquery.cOMPANY_NAME, cursor.getString(2));
                deal_data.put(DBquery.wEBSITE, cursor.getString(3));
                deal_data.put(DBquery.mAILING_STREET, cursor.getString(4));
                deal_data.put(DBquery.mAILING_CITY, cursor.getString(5));
                deal_data.put(DBquery.mAILING_STATE, cursor.getString(6));
                deal_data.put(DBquery.mAILING_COUNTRY, cursor.getString(7));
                deal_data.put(DBquery.mAILING_ZIP, cursor.getString(8));
                deal_data.put(DBquery.sHIPPING_STREET, cursor.getString(9));
                deal_data.put(DBquery.sHIPPING_CITY, cursor.getString(10));
                deal_data.put(DBquery.sHIPPING_STATE, cursor.getString(11));
                deal_data.put(DBquery.sHIPPING_COUNTRY, cursor.getString(12));
                deal_data.put(DBquery.sHIPPING_ZIP, cursor.getString(14));
                deal_data.put(DBquery.dESCRIPTION, cursor.getString(13));
                deal_data.put(DBquery.cOMPANY_PHONE, cursor.getString(15));
                deal_data.put(DBquery.cOMPANY_FAX, cursor.getString(16));
                deal_data.put(DBquery.sync, cursor.getString(17));
                deal_data.put(DBquery.add, cursor.getString(18));
                deal_data.put(DBquery.photofileId,cursor.getString(25));
                deal_data.put(DBquery.followers,cursor.getString(26));
                deal_data.put(DBquery.autofollowers,cursor.getString(27));
                deal_data.put(DBquery.tags,cursor.getString(28));

                contactlist.add(deal_data);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return contactlist;
    }

    /**
     * Deals whose comma-joined tag ids include the given id as a whole. The deal table has its
     * own layout, which is why these indexes differ from the company ones.
     */
    public synchronized ArrayList<HashMap<String,String>> getTagBasedDeals(String tag){
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String,String>> deallist = new ArrayList<HashMap<String,String>>();
        // Commas are added around the stored tags in SQL so the first and last tag also sit
        // between commas, e.g. "4,12" becomes ",4,12," and matches "%,12,%". A NULL tags value
        // makes the whole expression NULL, which never matches.
        Cursor cursor = db.query(DBquery.tABLE_DEALS,null,"',' || " + DBquery.tags + " || ',' LIKE ?",new String[] {"%,"+tag+",%"},null,null,null,null );
        if(cursor.moveToFirst()){
            do{
                HashMap<String, String> deal_data = new HashMap<String, String>();
                // Deal layout: flags at 11 and 12, owner id 16, creator 17, followers 19 and 20,
                // tags 21; the timestamps at 13 to 15 and modified-by at 18 are not copied here.
                deal_data.put(DBquery.s_No, cursor.getString(0));
                deal_data.put(DBquery.dEAL_ID, cursor.getString(1));
                deal_data.put(DBquery.dEAL_NAME, cursor.getString(2));
                deal_data.put(DBquery.dEAL_OWNER, cursor.getString(3));
                deal_data.put(DBquery.dEAL_ASSOWITH, cursor.getString(4));
                deal_data.put(DBquery.dEAL_EXPECTED_REVENUE, cursor.getString(5));
                deal_data.put(DBquery.dEAL_STAGE, cursor.getString(6));
                deal_data.put(DBquery.aSSOTYPE, cursor.getString(7));
                deal_data.put(DBquery.aSSO_ID, cursor.getString(8));
                deal_data.put(DBquery.dESCRIPTION, cursor.getString(9));
                deal_data.put(DBquery.cLOSING_DATE, cursor.getString(10));
                deal_data.put(DBquery.sync, cursor.getString(11));
                deal_data.put(DBquery.add, cursor.getString(12));

                // These non-consecutive positions recur in every deal list reader, so a change to
                // the deals table must be mirrored in each of them.
                deal_data.put(DBquery.ownerid,cursor.getString(16));
                deal_data.put(DBquery.followers,cursor.getString(19));
                deal_data.put(DBquery.autofollowers,cursor.getString(20));
                deal_data.put(DBquery.creator_name,cursor.getString(17));
                deal_data.put(DBquery.tags,cursor.getString(21));
                deallist.add(deal_data);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return deallist;
    }




    /**
     * Returns every task whose comma-joined tags include searchtext as a whole, for example "12"
     * matches "12,31" but not "112". The text is bound as a parameter, but a % or _ inside
     * searchtext still acts as a LIKE wildcard. The result is an empty list when nothing matches.
     */
    public synchronized ArrayList<HashMap<String, String>> getTagBasedTasks(String searchtext){
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> tasks = new ArrayList<HashMap<String, String>>();
        // The comma wrapping runs per row inside SQLite, so the Java side only adds commas to the
        // search text.
        Cursor cursor = database.query(DBquery.tABLE_TASKS, null, "',' || " + DBquery.tags + " || ',' LIKE ?", new String[]{"%,"+searchtext+",%"}, null, null,null,null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> filedetails = new HashMap<String, String>();
                // Task layout differs from deals from position 5: due date 5, status 6, priority
                // 7, association type and id 8 and 9, reminder 10.
                filedetails.put(DBquery.s_No, cursor.getString(0));
                filedetails.put(DBquery.tASK_ID, cursor.getString(1));
                filedetails.put(DBquery.tASK_NAME, cursor.getString(2));
                filedetails.put(DBquery.tASK_OWNER, cursor.getString(3));
                filedetails.put(DBquery.tASK_ASSOWITH, cursor.getString(4));
                filedetails.put(DBquery.tASK_DUE_DATE, cursor.getString(5));
                filedetails.put(DBquery.tASK_STATUS, cursor.getString(6));
                filedetails.put(DBquery.tASK_PRIORITY, cursor.getString(7));
                filedetails.put(DBquery.aSSOTYPE, cursor.getString(8));
                filedetails.put(DBquery.aSSO_ID, cursor.getString(9));
                filedetails.put(DBquery.tASK_REMINDER, cursor.getString(10));
                filedetails.put(DBquery.sync, cursor.getString(11));
                filedetails.put(DBquery.add, cursor.getString(12));
                filedetails.put(DBquery.ownerid, cursor.getString(16));
                filedetails.put(DBquery.followers, cursor.getString(19));
                filedetails.put(DBquery.autofollowers, cursor.getString(20));
                filedetails.put(DBquery.creator_name,cursor.getString(17));
                filedetails.put(DBquery.tags,cursor.getString(21));

                tasks.add(filedetails);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return tasks;
    }

    /**
     * Gets the list Contacts
     * @param ownerId
     * @return
     */
    public synchronized ArrayList<HashMap<String, String>> getMyContacts(String ownerId) {
    	MLog.v("MCheck","Contacts!");
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> contacts = new ArrayList<HashMap<String,String>>();
        // A null or empty owner id skips the query and returns an empty list, without the
        // analytics event that getMyCompanies sends in the same case.
        if(ownerId!=null&&ownerId.length()>0){
	        // Any exception inside is swallowed and the contacts collected before it are returned.
	        try {
	        	// This string is built only for the log line below; the query actually run is the
	        	// parameterised one on the next line.
	        	String query = "SELECT * FROM "+DBquery.tABLE_CONTACTS+" WHERE "+DBquery.ownerid+"="+ownerId+" ORDER BY "+DBquery.cONTACT_FULL_NAME+" COLLATE NOCASE";
	            // The owner id is bound, and rows come back ordered by full name ignoring ASCII
	            // case.
	            Cursor cursor = database.query(DBquery.tABLE_CONTACTS, null, DBquery.ownerid+"=?", new String[]{ownerId}, null, null, DBquery.cONTACT_FULL_NAME+" COLLATE NOCASE");
	            MLog.v(tag, query);
	            MLog.v(tag, "Queried!");
	            if (cursor.moveToFirst()) {
	                do {
	                    HashMap<String, String> filedetails = new HashMap<String, String>();
	                    filedetails.put(DBquery.s_No, cursor.getString(0));
	                    filedetails.put(DBquery.cONTACT_ID, cursor.getString(1));
	                    filedetails.put(DBquery.cONTACT_FULL_NAME, cursor.getString(2));
	                    filedetails.put(DBquery.cOMPANY_ID, cursor.getString(3));
	                    filedetails.put(DBquery.lOCATION, cursor.getString(4));
	                    filedetails.put(DBquery.eMAIL, cursor.getString(5));
	                    filedetails.put(DBquery.hOME_PHONE, cursor.getString(6));
	                    filedetails.put(DBquery.oTHER_PHONE, cursor.getString(7));
	                    filedetails.put(DBquery.mOBILE, cursor.getString(8));
	                    filedetails.put(DBquery.mAILING_STREET, cursor.getString(9));
	                    filedetails.put(DBquery.mAILING_CITY, cursor.getString(10));
	                    filedetails.put(DBquery.mAILING_STATE, cursor.getString(11));
	                    filedetails.put(DBquery.mAILING_COUNTRY, cursor.getString(12));
	                    filedetails.put(DBquery.mAILING_ZIP, cursor.getString(13));
	                    filedetails.put(DBquery.dESCRIPTION, cursor.getString(14));
	                    filedetails.put(DBquery.pHONE, cursor.getString(15));
	                    filedetails.put(DBquery.cOMPANY_NAME, cursor.getString(16));
	                    filedetails.put(DBquery.sync, cursor.getString(17));
	                    filedetails.put(DBquery.add, cursor.getString(18));
	                    filedetails.put(DBquery.title,cursor.getString(25));
	                    filedetails.put(DBquery.photofileId,cursor.getString(26));
	                    filedetails.put(DBquery.followers,cursor.getString(27));
	                    filedetails.put(DBquery.autofollowers,cursor.getString(28));
	                    filedetails.put(DBquery.tags,cursor.getString(29));
	                    contacts.add(filedetails);

	                } while (cursor.moveToNext());
	            }
	            cursor.close();
	        } catch (Exception e) {
	        }
        }
        return contacts;
    }

    /**
     * Gets the list of Contact details like Mobile, Name etc..
     * @param order
     *            - To get recently viewed contact
     * @param table
     * @return
     */
    public synchronized ArrayList<HashMap<String, String>> getRecentlyContactDetails(String order, String table) {
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> recentlyContacts = new ArrayList<HashMap<String, String>>();

        // Same text-built ORDER BY as getRecentlyUpdatedDetails, but read with the contact layout,
        // so table should be the contacts table.
        Cursor cursor = database.query(table, null, null, null, null, null, order+" DESC",null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> filedetails = new HashMap<String, String>();
                filedetails.put(DBquery.s_No, cursor.getString(0));
                filedetails.put(DBquery.cONTACT_ID, cursor.getString(1));
                filedetails.put(DBquery.cONTACT_FULL_NAME, cursor.getString(2));
                filedetails.put(DBquery.cOMPANY_ID, cursor.getString(3));
                filedetails.put(DBquery.lOCATION, cursor.getString(4));
                filedetails.put(DBquery.eMAIL, cursor.getString(5));
                filedetails.put(DBquery.hOME_PHONE, cursor.getString(6));
                filedetails.put(DBquery.oTHER_PHONE, cursor.getString(7));
                filedetails.put(DBquery.mOBILE, cursor.getString(8));
                filedetails.put(DBquery.mAILING_STREET, cursor.getString(9));
                filedetails.put(DBquery.mAILING_CITY, cursor.getString(10));
                filedetails.put(DBquery.mAILING_STATE, cursor.getString(11));
                filedetails.put(DBquery.mAILING_COUNTRY, cursor.getString(12));
                filedetails.put(DBquery.mAILING_ZIP, cursor.getString(13));
                filedetails.put(DBquery.dESCRIPTION, cursor.getString(14));
                filedetails.put(DBquery.pHONE, cursor.getString(15));
                filedetails.put(DBquery.cOMPANY_NAME, cursor.getString(16));
                filedetails.put(DBquery.sync, cursor.getString(17));
                filedetails.put(DBquery.add, cursor.getString(18));
                filedetails.put(DBquery.title,cursor.getString(25));
                filedetails.put(DBquery.photofileId,cursor.getString(26));
                filedetails.put(DBquery.followers,cursor.getString(27));
                filedetails.put(DBquery.autofollowers,cursor.getString(28));
                filedetails.put(DBquery.tags,cursor.getString(29));
                recentlyContacts.add(filedetails);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return recentlyContacts;
    }


    /**
     *To update the viewedtime
     * @param table
     *            DB Table to be Updated
     * @param viewed_time
     *            viewed Time to be added
     * @param value
     *            Selection value to compare table value
     * @param where
     */
    public synchronized void updateViewedTime(String table, String viewed_time,String value,String where){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues updatevalue = new ContentValues();
        updatevalue.put(DBquery.viewed_time, viewed_time);

        // where is joined into the clause as a column name and value is bound, e.g. where
        // DBquery.cONTACT_ID and value "55" sets viewed_time on every row whose contact id is 55;
        // if none matches nothing is created.
        database.update(table, updatevalue, where+ "=?", new String[] { value });
    }

    /**
     * General single-column setter: writes status into column on every row of table whose where
     * column equals value. Table and both column names are placed into the SQL as text.
     */
    public synchronized void updateStatus(String table, String status,String value,String where,String column){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues updatevalue = new ContentValues();
        updatevalue.put(column, status);
        database.update(table, updatevalue, where+ "=?", new String[] { value });
    }

    /**
     * Sets the time of every feed row tied to the entity id. The feed readers order by this
     * column, so the change moves those feeds in their lists.
     */
    public synchronized void updateTimeFeed(String time,String entityid){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues updatevalue = new ContentValues();
        updatevalue.put(JSONKeys.time, time);
        database.update(DBquery.table_feeds, updatevalue, JSONKeys.ap_entityid+ "=?", new String[] { entityid });
    }

    /**
     * Returns the name at position 2 of the first company with the id, or "" when none exists. A
     * null id makes the bind throw.
     */
    public synchronized String getCompanyName(String company_id){
        SQLiteDatabase database=this.getWritableDatabase();
        String company_name = "";
        // Without ORDER BY, if several rows share the id, which one comes first is up to SQLite.
        Cursor cursor = database.query(DBquery.tABLE_COMPANIES, null,DBquery.cOMPANY_ID+"=?", new String[]{company_id},null,null,null);
        if(cursor.moveToFirst()){
            company_name = cursor.getString(2);
        }
        cursor.close();

        return company_name;
    }
    /**
     * Returns the website at position 3 of the company with the id, or "" when there is none.
     */
    public synchronized String getWebsite(String company_id){
        SQLiteDatabase database=this.getWritableDatabase();
        String website = "";
        Cursor cursor = database.query(DBquery.tABLE_COMPANIES, null,DBquery.cOMPANY_ID+"=?", new String[]{company_id},null,null,null);
        if(cursor.moveToFirst()){
            website = cursor.getString(3);
        }
        cursor.close();

        return website;
    }

    /**
     * Returns the photo file id at position 25 of the company row, or "" when the company is
     * unknown.
     */
    public synchronized String getPhotoFieldIDCompany(String company_id){
        SQLiteDatabase database=this.getWritableDatabase();
        String photofileId = "";
        Cursor cursor = database.query(DBquery.tABLE_COMPANIES, null,DBquery.cOMPANY_ID+"=?", new String[]{company_id},null,null,null);
        if(cursor.moveToFirst()){
            photofileId = cursor.getString(25);
        }
        cursor.close();

        return photofileId;
    }


    /**
     * Contact photo file id sits at position 26, one later than for companies because of the
     * contact layout; "" when the contact is unknown.
     */
    public synchronized String getPhotoFieldIDContact(String contact_id){
        SQLiteDatabase database=this.getWritableDatabase();
        String photofileId = "";
        Cursor cursor = database.query(DBquery.tABLE_CONTACTS, null,DBquery.cONTACT_ID+"=?", new String[]{contact_id},null,null,null);
        if(cursor.moveToFirst()){
            photofileId = cursor.getString(26);
        }
        cursor.close();

        return photofileId;
    }

    /**
     * Maps a company id to its local serial number at position 0; "" when there is no such
     * company.
     */
    public synchronized String getCompanySno(String company_id){
        SQLiteDatabase database=this.getWritableDatabase();
        String company_sno = "";
        Cursor cursor = database.query(DBquery.tABLE_COMPANIES, null,DBquery.cOMPANY_ID+"=?", new String[]{company_id},null,null,null);
        if(cursor.moveToFirst()){
            company_sno = cursor.getString(0);
        }
        cursor.close();

        return company_sno;
    }

    /**
     * Maps a company name to its local serial number; with duplicate names the first row SQLite
     * returns wins.
     */
    public synchronized String getCompanySnoName(String company_name){
        SQLiteDatabase database=this.getWritableDatabase();
        String company_sno = "";
        Cursor cursor = database.query(DBquery.tABLE_COMPANIES, null,DBquery.cOMPANY_NAME+"=?", new String[]{company_name},null,null,null);
        if(cursor.moveToFirst()){
            company_sno = cursor.getString(0);
        }
        cursor.close();

        return company_sno;
    }
    /**
     * Maps a contact id to its local serial number, or "" when unknown.
     */
    public synchronized String getContactSno(String contact_id){
        SQLiteDatabase database=this.getWritableDatabase();
        String contact_sno = "";
        Cursor cursor = database.query(DBquery.tABLE_CONTACTS, null,DBquery.cONTACT_ID+"=?", new String[]{contact_id},null,null,null);
        if(cursor.moveToFirst()){
            contact_sno = cursor.getString(0);
        }
        cursor.close();

        return contact_sno;
    }

    /**
     * Maps a deal id to its local serial number, or "" when unknown.
     */
    public synchronized String getDealSno(String deal_id){
        SQLiteDatabase database=this.getWritableDatabase();
        String deal_sno = "";
        Cursor cursor = database.query(DBquery.tABLE_DEALS, null,DBquery.dEAL_ID+"=?", new String[]{deal_id},null,null,null);
        if(cursor.moveToFirst()){
            deal_sno = cursor.getString(0);
        }
        cursor.close();

        return deal_sno;
    }
    /**
     * Maps a task id to its local serial number, or "" when unknown.
     */
    public synchronized String getTaskSno(String task_id){
        SQLiteDatabase database=this.getWritableDatabase();
        String task_sno = "";
        Cursor cursor = database.query(DBquery.tABLE_TASKS, null,DBquery.tASK_ID+"=?", new String[]{task_id},null,null,null);
        if(cursor.moveToFirst()){
            task_sno = cursor.getString(0);
        }
        cursor.close();

        return task_sno;
    }

    /**
     * Finds the server id of the first company with exactly this name. It returns "" when no row
     * matches, and may return NULL when the matching row has no id yet.
     */
    public synchronized String getCompanyID(String companyName){
        SQLiteDatabase database=this.getWritableDatabase();
        String companyID = "";
        String query = "select * from "+DBquery.tABLE_COMPANIES+" where "+DBquery.cOMPANY_NAME+"=?";
        Cursor cursor = database.query(DBquery.tABLE_COMPANIES, null,DBquery.cOMPANY_NAME+"=?", new String[]{companyName},null,null,null);
        if(cursor.moveToFirst()){
            companyID = cursor.getString(1);
        }
        cursor.close();

        return companyID;
    }

    /**
     * Finds the contact id at position 1 for an exact full name; with duplicate names the first
     * row SQLite returns is used.
     */
    public synchronized String getContactID(String contactName){
        SQLiteDatabase database=this.getWritableDatabase();
        String contactID = "";
        String query = "SELECT * FROM "+DBquery.tABLE_CONTACTS+" where "+DBquery.cONTACT_FULL_NAME+"=?";
        Cursor cursor = database.query(DBquery.tABLE_CONTACTS, null,DBquery.cONTACT_FULL_NAME+"=?", new String[]{contactName},null,null,null);
        if(cursor.moveToFirst()){
            contactID = cursor.getString(1);

        }
        cursor.close();

        return contactID;
    }

    /**
     * Reverse of getContactID: full name at position 2 for a contact id, or "" when none.
     */
    public synchronized String getContactName(String contact_id){
        SQLiteDatabase database=this.getWritableDatabase();
        String contact_name = "";
        Cursor cursor = database.query(DBquery.tABLE_CONTACTS, null,DBquery.cONTACT_ID+"=?", new String[]{contact_id},null,null,null);
        if(cursor.moveToFirst()){
            contact_name = cursor.getString(2);

        }
        cursor.close();

        return contact_name;
    }

    /**
     * Finds the deal id for an exact deal name, or "" when none.
     */
    public synchronized String getDealID(String dealName){
        SQLiteDatabase database=this.getWritableDatabase();
        String dealID = "";
        String query = "SELECT * FROM "+DBquery.tABLE_DEALS+" where "+DBquery.dEAL_NAME+"=?";
        Cursor cursor = database.query(DBquery.tABLE_DEALS, null,DBquery.dEAL_NAME+"=?", new String[]{dealName},null,null,null);
        if(cursor.moveToFirst()){
            dealID = cursor.getString(1);
        }
        cursor.close();

        return dealID;
    }

    /**
     * Finds the task id for an exact task name, or "" when none.
     */
    public synchronized String getTaskID(String taskName){
        SQLiteDatabase database=this.getWritableDatabase();
        String taskID = "";
        String query = "SELECT * FROM "+DBquery.tABLE_TASKS+" where "+DBquery.tASK_NAME+"=?";
        Cursor cursor = database.query(DBquery.tABLE_TASKS, null,DBquery.tASK_NAME+"=?", new String[]{taskName},null,null,null);
        if(cursor.moveToFirst()){
            taskID = cursor.getString(1);
        }
        cursor.close();

        return taskID;
    }

    /**
     * Returns the deal name for a deal id, or "" when none.
     */
    public synchronized String getDealName(String deal_id){
        SQLiteDatabase database=this.getWritableDatabase();
        String deal_name = "";
        Cursor cursor = database.query(DBquery.tABLE_DEALS, null,DBquery.dEAL_ID+"=?", new String[]{deal_id},null,null,null);
        if(cursor.moveToFirst()){
            deal_name = cursor.getString(2);

        }
        cursor.close();

        return deal_name;
    }

    /**
     * Returns the task name for a task id, or "" when none.
     */
    public synchronized String getTaskName(String task_id){
        SQLiteDatabase database=this.getWritableDatabase();
        String task_name = "";
        Cursor cursor = database.query(DBquery.tABLE_TASKS, null,DBquery.tASK_ID+"=?", new String[]{task_id},null,null,null);
        if(cursor.moveToFirst()){
            task_name = cursor.getString(2);

        }
        cursor.close();

        return task_name;
    }

    /**
     * Loads one company by id, or by s_No when the id is null or blank; with neither nothing is
     * queried and an empty map is returned. Unlike the list readers it copies every column from 0
     * to 28, timestamps and owner included.
     */
    public synchronized HashMap<String, String> getIndividualCompaniesDetails(String com_id,String sno_id) {
        SQLiteDatabase database = this.getWritableDatabase();
        HashMap<String, String> individualcompaniesdetails = new HashMap<String, String>();
        Cursor cursor = null;
        // trim() here makes an id of only spaces count as absent, while the contact, deal and task
        // versions only reject the exact empty string.
        if(com_id!=null&&com_id.trim().length()!=0){
            cursor = database.query(DBquery.tABLE_COMPANIES, null,DBquery.cOMPANY_ID+"=?", new String[]{com_id},null,null,null);
        }
        else if(sno_id!=null&&sno_id.trim().length()!=0){
            cursor = database.query(DBquery.tABLE_COMPANIES, null,DBquery.s_No+"=?", new String[]{sno_id},null,null,null);
        }
        // cursor stays null when neither key was usable, which is why it is checked before use.
        if(cursor!=null) {
            if (cursor.moveToFirst()) {
                individualcompaniesdetails.put(DBquery.s_No, cursor.getString(0));
                individualcompaniesdetails.put(DBquery.cOMPANY_ID, cursor.getString(1));
                individualcompaniesdetails.put(DBquery.cOMPANY_NAME, cursor.getString(2));
                individualcompaniesdetails.put(DBquery.wEBSITE, cursor.getString(3));
                individualcompaniesdetails.put(DBquery.mAILING_STREET, cursor.getString(4));
                individualcompaniesdetails.put(DBquery.mAILING_CITY, cursor.getString(5));
                individualcompaniesdetails.put(DBquery.mAILING_STATE, cursor.getString(6));
                individualcompaniesdetails.put(DBquery.mAILING_COUNTRY, cursor.getString(7));
                individualcompaniesdetails.put(DBquery.mAILING_ZIP, cursor.getString(8));
                individualcompaniesdetails.put(DBquery.sHIPPING_STREET, cursor.getString(9));
                individualcompaniesdetails.put(DBquery.sHIPPING_CITY, cursor.getString(10));
                individualcompaniesdetails.put(DBquery.sHIPPING_STATE, cursor.getString(11));
                individualcompaniesdetails.put(DBquery.sHIPPING_COUNTRY, cursor.getString(12));
                individualcompaniesdetails.put(DBquery.sHIPPING_ZIP, cursor.getString(14));
                individualcompaniesdetails.put(DBquery.dESCRIPTION, cursor.getString(13));
                individualcompaniesdetails.put(DBquery.cOMPANY_PHONE, cursor.getString(15));
                individualcompaniesdetails.put(DBquery.cOMPANY_FAX, cursor.getString(16));
                individualcompaniesdetails.put(DBquery.sync, cursor.getString(17));
                individualcompaniesdetails.put(DBquery.add, cursor.getString(18));
                // Positions 19 to 24 hold created, modified and viewed time, owner id, creator and
                // modified-by, the fields the list readers mostly skip.
                individualcompaniesdetails.put(DBquery.created_time, cursor.getString(19));
                individualcompaniesdetails.put(DBquery.modified_time, cursor.getString(20));
                individualcompaniesdetails.put(DBquery.viewed_time, cursor.getString(21));
                individualcompaniesdetails.put(DBquery.ownerid, cursor.getString(22));
                individualcompaniesdetails.put(DBquery.creator_name, cursor.getString(23));
                individualcompaniesdetails.put(DBquery.modified_by, cursor.getString(24));
                individualcompaniesdetails.put(DBquery.photofileId,cursor.getString(25));
                individualcompaniesdetails.put(DBquery.followers,cursor.getString(26));
                individualcompaniesdetails.put(DBquery.autofollowers,cursor.getString(27));
                individualcompaniesdetails.put(DBquery.tags,cursor.getString(28));

            }
            cursor.close();
        }

        return individualcompaniesdetails;

    }


    /**
     * Reads every contact sorted by full name ignoring ASCII case, with the contact layout. This
     * list also carries modified time and creator name.
     */
    public synchronized ArrayList<HashMap<String, String>> getContactDetails() {
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> contacts = new ArrayList<HashMap<String, String>>();

        // Unlike getMyContacts there is no owner filter and no exception handling.
        Cursor cursor = database.query(DBquery.tABLE_CONTACTS, null, null, null, null, null, DBquery.cONTACT_FULL_NAME+" COLLATE NOCASE");
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> filedetails = new HashMap<String, String>();
                filedetails.put(DBquery.s_No, cursor.getString(0));
                filedetails.put(DBquery.cONTACT_ID, cursor.getString(1));
                filedetails.put(DBquery.cONTACT_FULL_NAME, cursor.getString(2));
                filedetails.put(DBquery.cOMPANY_ID, cursor.getString(3));
                filedetails.put(DBquery.lOCATION, cursor.getString(4));
                filedetails.put(DBquery.eMAIL, cursor.getString(5));
                filedetails.put(DBquery.hOME_PHONE, cursor.getString(6));
                filedetails.put(DBquery.oTHER_PHONE, cursor.getString(7));
                filedetails.put(DBquery.mOBILE, cursor.getString(8));
                filedetails.put(DBquery.mAILING_STREET, cursor.getString(9));
                filedetails.put(DBquery.mAILING_CITY, cursor.getString(10));
                filedetails.put(DBquery.mAILING_STATE, cursor.getString(11));
                filedetails.put(DBquery.mAILING_COUNTRY, cursor.getString(12));
                filedetails.put(DBquery.mAILING_ZIP, cursor.getString(13));
                filedetails.put(DBquery.dESCRIPTION, cursor.getString(14));
                filedetails.put(DBquery.pHONE, cursor.getString(15));
                filedetails.put(DBquery.cOMPANY_NAME, cursor.getString(16));
                filedetails.put(DBquery.sync, cursor.getString(17));
                filedetails.put(DBquery.add, cursor.getString(18));
                // Modified time is read from position 20, the same place as in the company table.
                filedetails.put(DBquery.modified_time, cursor.getString(20));
                filedetails.put(DBquery.title,cursor.getString(25));
                filedetails.put(DBquery.photofileId,cursor.getString(26));
                filedetails.put(DBquery.followers,cursor.getString(27));
                filedetails.put(DBquery.autofollowers,cursor.getString(28));
                filedetails.put(DBquery.creator_name,cursor.getString(23));
                filedetails.put(DBquery.tags,cursor.getString(29));

                contacts.add(filedetails);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return contacts;
    }



	/*
	 * Query methods that read contact and deal rows from the database into maps.
	 */

    // get the contact details of synced contact added offline
    public synchronized ArrayList<HashMap<String, String>> getSyncedContactDetails() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> contact_details_arraylist = new ArrayList<HashMap<String, String>>();
        // The fixed marker "new" in the add column selects these rows, and they come back in table
        // order.
        Cursor c = db.query(DBquery.tABLE_CONTACTS, null,
                DBquery.add + "=?", new String[]{"new"},
                null, null, null);
        if (c.moveToFirst()) {
            do {
                HashMap<String, String> contact_details_hashmap = new HashMap<String, String>();
                contact_details_hashmap.put(DBquery.s_No, c.getString(0));
                contact_details_hashmap.put(DBquery.cONTACT_ID, c.getString(1));
                contact_details_hashmap.put(DBquery.cONTACT_FULL_NAME, c.getString(2));
                contact_details_hashmap.put(DBquery.cOMPANY_ID, c.getString(3));
                contact_details_hashmap.put(DBquery.lOCATION, c.getString(4));
                contact_details_hashmap.put(DBquery.eMAIL, c.getString(5));
                contact_details_hashmap.put(DBquery.hOME_PHONE, c.getString(6));
                contact_details_hashmap.put(DBquery.oTHER_PHONE, c.getString(7));
                contact_details_hashmap.put(DBquery.mOBILE, c.getString(8));
                contact_details_hashmap.put(DBquery.mAILING_STREET, c.getString(9));
                contact_details_hashmap.put(DBquery.mAILING_CITY, c.getString(10));
                contact_details_hashmap.put(DBquery.mAILING_STATE, c.getString(11));
                contact_details_hashmap.put(DBquery.mAILING_COUNTRY, c.getString(12));
                contact_details_hashmap.put(DBquery.mAILING_ZIP, c.getString(13));
                contact_details_hashmap.put(DBquery.dESCRIPTION, c.getString(14));
                contact_details_hashmap.put(DBquery.pHONE, c.getString(15));
                contact_details_hashmap.put(DBquery.cOMPANY_NAME, c.getString(16));
                contact_details_hashmap.put(DBquery.sync, c.getString(17));
                contact_details_hashmap.put(DBquery.add, c.getString(18));
                contact_details_hashmap.put(DBquery.title, c.getString(25));
                contact_details_hashmap.put(DBquery.photofileId, c.getString(26));
                contact_details_hashmap.put(DBquery.followers, c.getString(27));
                contact_details_hashmap.put(DBquery.autofollowers, c.getString(28));
                contact_details_hashmap.put(DBquery.creator_name, c.getString(23));
                contact_details_hashmap.put(DBquery.tags, c.getString(29));
                contact_details_arraylist.add(contact_details_hashmap);

            } while (c.moveToNext());

        }
        c.close();
        return contact_details_arraylist;
    }

    // get the contact details of unsynced contact added offline
    public synchronized ArrayList<HashMap<String, String>> getUnSyncedContactDetails(String add_id) {
        // Contacts whose add column equals the given marker, in table order; also copies modified
        // time from position 20.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> contact_details_arraylist = new ArrayList<HashMap<String, String>>();
        Cursor c = db.query(DBquery.tABLE_CONTACTS, null,
                DBquery.add + "=?", new String[]{add_id},
                null, null, null);
        if (c.moveToFirst()) {
            do {
                HashMap<String, String> contact_details_hashmap = new HashMap<String, String>();
                contact_details_hashmap.put(DBquery.s_No, c.getString(0));
                contact_details_hashmap.put(DBquery.cONTACT_ID, c.getString(1));
                contact_details_hashmap.put(DBquery.cONTACT_FULL_NAME, c.getString(2));
                contact_details_hashmap.put(DBquery.cOMPANY_ID, c.getString(3));

                contact_details_hashmap.put(DBquery.lOCATION, c.getString(4));
                contact_details_hashmap.put(DBquery.eMAIL, c.getString(5));
                contact_details_hashmap.put(DBquery.hOME_PHONE, c.getString(6));
                contact_details_hashmap.put(DBquery.oTHER_PHONE, c.getString(7));
                contact_details_hashmap.put(DBquery.mOBILE, c.getString(8));
                contact_details_hashmap.put(DBquery.mAILING_STREET, c.getString(9));
                contact_details_hashmap.put(DBquery.mAILING_CITY, c.getString(10));
                contact_details_hashmap.put(DBquery.mAILING_STATE, c.getString(11));
                contact_details_hashmap.put(DBquery.mAILING_COUNTRY, c.getString(12));
                contact_details_hashmap.put(DBquery.mAILING_ZIP, c.getString(13));
                contact_details_hashmap.put(DBquery.dESCRIPTION, c.getString(14));
                contact_details_hashmap.put(DBquery.pHONE, c.getString(15));
                contact_details_hashmap.put(DBquery.cOMPANY_NAME, c.getString(16));
                contact_details_hashmap.put(DBquery.sync, c.getString(17));
                contact_details_hashmap.put(DBquery.add, c.getString(18));
                // Modified time is included here so the caller can send offline edits with their
                // time.
                contact_details_hashmap.put(DBquery.modified_time, c.getString(20));
                contact_details_hashmap.put(DBquery.title, c.getString(25));
                contact_details_hashmap.put(DBquery.photofileId, c.getString(26));
                contact_details_hashmap.put(DBquery.followers, c.getString(27));
                contact_details_hashmap.put(DBquery.autofollowers, c.getString(28));
                contact_details_hashmap.put(DBquery.creator_name, c.getString(23));
                contact_details_hashmap.put(DBquery.tags, c.getString(29));

                contact_details_arraylist.add(contact_details_hashmap);

            } while (c.moveToNext());

        }
        c.close();
        return contact_details_arraylist;
    }

    // get the information for individual contact
    public synchronized HashMap<String, String> getIndividualContactsDetails(String contact_id, String s_no) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        HashMap<String, String> contact_details_hashmap = new HashMap<String, String>();
        // Id first, then s_No; only null and "" count as missing, so an id of spaces is used as
        // given.
        if (contact_id != null && !contact_id.equals("")) {
            c = db.query(DBquery.tABLE_CONTACTS, null, DBquery.cONTACT_ID
                    + "=?", new String[]{contact_id}, null, null, null);
        } else if (s_no != null && !s_no.equals("")) {
            c = db.query(DBquery.tABLE_CONTACTS, null, DBquery.s_No
                    + "=?", new String[]{s_no}, null, null, null);
        }
        // With neither key usable the cursor stays null and an empty map is returned.
        if (c != null) {
            if (c.moveToFirst()) {
                contact_details_hashmap.put(DBquery.s_No, c.getString(0));
                contact_details_hashmap.put(DBquery.cONTACT_ID, c.getString(1));
                contact_details_hashmap.put(DBquery.cONTACT_FULL_NAME, c.getString(2));
                contact_details_hashmap.put(DBquery.cOMPANY_ID, c.getString(3));
                contact_details_hashmap.put(DBquery.lOCATION, c.getString(4));

                contact_details_hashmap.put(DBquery.eMAIL, c.getString(5));
                contact_details_hashmap.put(DBquery.hOME_PHONE, c.getString(6));
                contact_details_hashmap.put(DBquery.oTHER_PHONE, c.getString(7));
                contact_details_hashmap.put(DBquery.mOBILE, c.getString(8));
                contact_details_hashmap.put(DBquery.mAILING_STREET, c.getString(9));
                contact_details_hashmap.put(DBquery.mAILING_CITY, c.getString(10));
                contact_details_hashmap.put(DBquery.mAILING_STATE, c.getString(11));
                contact_details_hashmap.put(DBquery.mAILING_COUNTRY, c.getString(12));
                contact_details_hashmap.put(DBquery.mAILING_ZIP, c.getString(13));
                contact_details_hashmap.put(DBquery.dESCRIPTION, c.getString(14));
                contact_details_hashmap.put(DBquery.pHONE, c.getString(15));
                contact_details_hashmap.put(DBquery.cOMPANY_NAME, c.getString(16));
                contact_details_hashmap.put(DBquery.title, c.getString(25));
                contact_details_hashmap.put(DBquery.sync, c.getString(17));
                contact_details_hashmap.put(DBquery.add, c.getString(18));
                contact_details_hashmap.put(DBquery.created_time, c.getString(19));
                contact_details_hashmap.put(DBquery.modified_time, c.getString(20));
                contact_details_hashmap.put(DBquery.viewed_time, c.getString(21));
                contact_details_hashmap.put(DBquery.ownerid, c.getString(22));
                contact_details_hashmap.put(DBquery.creator_name, c.getString(23));
                contact_details_hashmap.put(DBquery.modified_by, c.getString(24));
                contact_details_hashmap.put(DBquery.photofileId, c.getString(26));
                contact_details_hashmap.put(DBquery.followers, c.getString(27));
                contact_details_hashmap.put(DBquery.autofollowers, c.getString(28));
                contact_details_hashmap.put(DBquery.tags, c.getString(29));
            }

            c.close();
        }
        return contact_details_hashmap;
    }

    // get the details of all related contact to a specific account
    public synchronized ArrayList<HashMap<String, String>> getRelatedContactsDetails(String id) {
        // Contacts whose stored company id equals id, in table order and without sync flags or
        // timestamps.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> related_contacts_arraylist = new ArrayList<HashMap<String, String>>();
        // A null id makes the bind throw, so callers must pass a real id.
        Cursor c = db.query(DBquery.tABLE_CONTACTS, null, DBquery.cOMPANY_ID
                + "=?", new String[]{id}, null, null, null);

        if (c.moveToFirst()) {

            do {
                HashMap<String, String> related_contacts_hashmap = new HashMap<String, String>();

                related_contacts_hashmap.put(DBquery.s_No, c.getString(0));
                related_contacts_hashmap.put(DBquery.cONTACT_ID, c.getString(1));
                related_contacts_hashmap.put(DBquery.cONTACT_FULL_NAME, c.getString(2));
                related_contacts_hashmap.put(DBquery.cOMPANY_ID, c.getString(3));
                related_contacts_hashmap.put(DBquery.lOCATION, c.getString(4));

                related_contacts_hashmap.put(DBquery.eMAIL, c.getString(5));
                related_contacts_hashmap.put(DBquery.hOME_PHONE, c.getString(6));
                related_contacts_hashmap.put(DBquery.oTHER_PHONE, c.getString(7));
                related_contacts_hashmap.put(DBquery.mOBILE, c.getString(8));
                related_contacts_hashmap.put(DBquery.mAILING_STREET, c.getString(9));
                related_contacts_hashmap.put(DBquery.mAILING_CITY, c.getString(10));
                related_contacts_hashmap.put(DBquery.mAILING_STATE, c.getString(11));
                related_contacts_hashmap.put(DBquery.mAILING_COUNTRY, c.getString(12));
                related_contacts_hashmap.put(DBquery.mAILING_ZIP, c.getString(13));
                related_contacts_hashmap.put(DBquery.dESCRIPTION, c.getString(14));
                related_contacts_hashmap.put(DBquery.pHONE, c.getString(15));
                related_contacts_hashmap.put(DBquery.cOMPANY_NAME, c.getString(16));
                related_contacts_hashmap.put(DBquery.title, c.getString(25));
                related_contacts_hashmap.put(DBquery.photofileId, c.getString(26));
                related_contacts_hashmap.put(DBquery.followers, c.getString(27));
                related_contacts_hashmap.put(DBquery.autofollowers, c.getString(28));
                related_contacts_hashmap.put(DBquery.tags, c.getString(29));

                related_contacts_arraylist.add(related_contacts_hashmap);

            } while (c.moveToNext());

        }
        c.close();
        return related_contacts_arraylist;
    }

    // get all related contacts to a specific account of unsynced and synced
    // contact
    public synchronized ArrayList<HashMap<String, String>> getRelatedContactsDetailsName(String name) {
        // Contacts whose stored company name equals name, which covers contacts linked before the
        // company had an id, but also those of any other company with the same name.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> related_contacts_arraylist = new ArrayList<HashMap<String, String>>();

        String query = "select * from " + DBquery.tABLE_CONTACTS + " where "
                + DBquery.cOMPANY_NAME + "=?";
        // The query string built above is not what runs; this parameterised query is.
        Cursor c = db.query(DBquery.tABLE_CONTACTS, null, DBquery.cOMPANY_NAME
                + "=?", new String[]{name}, null, null, null);

        if (c.moveToFirst()) {

            do {
                HashMap<String, String> related_contacts_hashmap = new HashMap<String, String>();

                related_contacts_hashmap.put(DBquery.s_No, c.getString(0));
                related_contacts_hashmap.put(DBquery.cONTACT_ID, c.getString(1));
                related_contacts_hashmap.put(DBquery.cONTACT_FULL_NAME, c.getString(2));
                related_contacts_hashmap.put(DBquery.cOMPANY_ID, c.getString(3));
                related_contacts_hashmap.put(DBquery.lOCATION, c.getString(4));

                related_contacts_hashmap.put(DBquery.eMAIL, c.getString(5));
                related_contacts_hashmap.put(DBquery.hOME_PHONE, c.getString(6));
                related_contacts_hashmap.put(DBquery.oTHER_PHONE, c.getString(7));
                related_contacts_hashmap.put(DBquery.mOBILE, c.getString(8));
                related_contacts_hashmap.put(DBquery.mAILING_STREET, c.getString(9));
                related_contacts_hashmap.put(DBquery.mAILING_CITY, c.getString(10));
                related_contacts_hashmap.put(DBquery.mAILING_STATE, c.getString(11));
                related_contacts_hashmap.put(DBquery.mAILING_COUNTRY, c.getString(12));
                related_contacts_hashmap.put(DBquery.mAILING_ZIP, c.getString(13));
                related_contacts_hashmap.put(DBquery.dESCRIPTION, c.getString(14));
                related_contacts_hashmap.put(DBquery.pHONE, c.getString(15));
                related_contacts_hashmap.put(DBquery.cOMPANY_NAME, c.getString(16));
                related_contacts_hashmap.put(DBquery.title, c.getString(25));
                related_contacts_hashmap.put(DBquery.photofileId, c.getString(26));
                related_contacts_hashmap.put(DBquery.followers, c.getString(27));
                related_contacts_hashmap.put(DBquery.autofollowers, c.getString(28));
                related_contacts_hashmap.put(DBquery.tags, c.getString(29));

                related_contacts_arraylist.add(related_contacts_hashmap);

            } while (c.moveToNext());

        }
        c.close();
        return related_contacts_arraylist;
    }

    // get the details of the deals
    public synchronized ArrayList<HashMap<String, String>> getDealDetails() {
        // Reads every deal sorted by name ignoring ASCII case, using the deal layout.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> deal_details_arraylist = new ArrayList<HashMap<String, String>>();

        // Same case-folded ordering as the company and contact lists.
        String order = DBquery.dEAL_NAME + " COLLATE NOCASE";
        Cursor c = db.query(DBquery.tABLE_DEALS, null, null, null, null,
                null, order);

        if (c.moveToFirst()) {
            do {
                HashMap<String, String> deal_details_hashmap = new HashMap<String, String>();
                deal_details_hashmap.put(DBquery.s_No, c.getString(0));

                deal_details_hashmap.put(DBquery.dEAL_ID, c.getString(1));

                deal_details_hashmap.put(DBquery.dEAL_NAME, c.getString(2));
                deal_details_hashmap.put(DBquery.dEAL_OWNER, c.getString(3));

                deal_details_hashmap.put(DBquery.dEAL_ASSOWITH, c.getString(4));

                deal_details_hashmap.put(DBquery.dEAL_EXPECTED_REVENUE, c.getString(5));

                deal_details_hashmap.put(DBquery.dEAL_STAGE, c.getString(6));
                deal_details_hashmap.put(DBquery.aSSOTYPE, c.getString(7));
                deal_details_hashmap.put(DBquery.aSSO_ID, c.getString(8));
                deal_details_hashmap.put(DBquery.dESCRIPTION, c.getString(9));
                deal_details_hashmap.put(DBquery.cLOSING_DATE, c.getString(10));
                deal_details_hashmap.put(DBquery.sync, c.getString(11));
                deal_details_hashmap.put(DBquery.add, c.getString(12));
                deal_details_hashmap.put(DBquery.ownerid, c.getString(16));
                deal_details_hashmap.put(DBquery.followers, c.getString(19));
                deal_details_hashmap.put(DBquery.autofollowers, c.getString(20));
                deal_details_hashmap.put(DBquery.creator_name, c.getString(17));
                deal_details_hashmap.put(DBquery.tags, c.getString(21));

                deal_details_arraylist.add(deal_details_hashmap);
            } while (c.moveToNext());
        }
        c.close();
        return deal_details_arraylist;
    }

    // get the details of deals created offline but synced with server
    public synchronized ArrayList<HashMap<String, String>> getSyncedDealDetails() {
        // Deals whose add column is exactly "new", in table order.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> deal_details_arraylist = new ArrayList<HashMap<String, String>>();
        Cursor c = db.query(DBquery.tABLE_DEALS, null,
                DBquery.add + "=?", new String[]{"new"}, null,
                null, null);

        if (c.moveToFirst()) {
            do {
                HashMap<String, String> deal_details_hashmap = new HashMap<String, String>();
                deal_details_hashmap.put(DBquery.s_No, c.getString(0));
                deal_details_hashmap.put(DBquery.dEAL_ID, c.getString(1));
                deal_details_hashmap.put(DBquery.dEAL_NAME, c.getString(2));
                deal_details_hashmap.put(DBquery.dEAL_OWNER, c.getString(3));
                deal_details_hashmap.put(DBquery.dEAL_ASSOWITH, c.getString(4));
                deal_details_hashmap.put(DBquery.dEAL_EXPECTED_REVENUE, c.getString(5));
                deal_details_hashmap.put(DBquery.dEAL_STAGE, c.getString(6));
                deal_details_hashmap.put(DBquery.aSSOTYPE, c.getString(7));
                deal_details_hashmap.put(DBquery.aSSO_ID, c.getString(8));
                deal_details_hashmap.put(DBquery.dESCRIPTION, c.getString(9));
                deal_details_hashmap.put(DBquery.cLOSING_DATE, c.getString(10));
                deal_details_hashmap.put(DBquery.sync, c.getString(11));
                deal_details_hashmap.put(DBquery.add, c.getString(12));
                deal_details_hashmap.put(DBquery.ownerid, c.getString(16));
                deal_details_hashmap.put(DBquery.followers, c.getString(19));
                deal_details_hashmap.put(DBquery.autofollowers, c.getString(20));
                deal_details_hashmap.put(DBquery.creator_name, c.getString(17));
                deal_details_hashmap.put(DBquery.tags, c.getString(21));


                deal_details_arraylist.add(deal_details_hashmap);

            } while (c.moveToNext());

        }
        c.close();
        return deal_details_arraylist;
    }

    // get the details of unsynced deals added offline
    public synchronized ArrayList<HashMap<String, String>> getUnsyncedDealDetails(String add_id) {
        // Deals whose add column equals the given marker, in table order; also returns modified
        // time, which for deals sits at position 14.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> deal_details_arraylist = new ArrayList<HashMap<String, String>>();
        Cursor c = db.query(DBquery.tABLE_DEALS, null, DBquery.add
                + "=?", new String[]{add_id}, null, null, null);

        if (c.moveToFirst()) {

            do {
                HashMap<String, String> deal_details_hashmap = new HashMap<String, String>();
                deal_details_hashmap.put(DBquery.s_No, c.getString(0));

                deal_details_hashmap.put(DBquery.dEAL_ID, c.getString(1));

                deal_details_hashmap.put(DBquery.dEAL_NAME, c.getString(2));
                deal_details_hashmap.put(DBquery.dEAL_OWNER, c.getString(3));

                deal_details_hashmap.put(DBquery.dEAL_ASSOWITH, c.getString(4));
                deal_details_hashmap.put(DBquery.dEAL_EXPECTED_REVENUE,
                        c.getString(5));
                deal_details_hashmap.put(DBquery.dEAL_STAGE, c.getString(6));
                deal_details_hashmap.put(DBquery.aSSOTYPE, c.getString(7));
                deal_details_hashmap.put(DBquery.aSSO_ID, c.getString(8));
                deal_details_hashmap.put(DBquery.dESCRIPTION, c.getString(9));
                deal_details_hashmap.put(DBquery.cLOSING_DATE, c.getString(10));
                deal_details_hashmap.put(DBquery.sync, c.getString(11));
                deal_details_hashmap.put(DBquery.add, c.getString(12));
                // Deals keep modified time at 14, not 20 as companies and contacts do.
                deal_details_hashmap.put(DBquery.modified_time,
                        c.getString(14));
                deal_details_hashmap.put(DBquery.ownerid,
                        c.getString(16));
                deal_details_hashmap.put(DBquery.followers, c.getString(19));
                deal_details_hashmap.put(DBquery.autofollowers, c.getString(20));
                deal_details_hashmap.put(DBquery.creator_name,
                        c.getString(17));
                deal_details_hashmap.put(DBquery.tags,
                        c.getString(21));

                deal_details_arraylist.add(deal_details_hashmap);

            } while (c.moveToNext());

        }
        c.close();
        return deal_details_arraylist;
    }

    // get the details of a deal
    public synchronized HashMap<String, String> getIndividualDealDetails(String id, String s_no) {
        // Loads one deal by id, or by s_No when the id is null or ""; with neither an empty map is
        // returned. It copies every column from 0 to 21.
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> arraylist = new HashMap<String, String>();
        Cursor c = null;

        // Only the exact empty string is treated as missing, unlike the trim check for companies.
        if (id != null && !id.equals("")) {
            c = db.query(DBquery.tABLE_DEALS, null,
                    DBquery.dEAL_ID + "=?", new String[]{id}, null,
                    null, null);
        } else if (s_no != null && !s_no.equals("")) {
            c = db.query(DBquery.tABLE_DEALS, null,
                    DBquery.s_No + "=?", new String[]{s_no}, null,
                    null, null);
        }
        if (c != null) {
            if (c.moveToFirst()) {
                arraylist.put(DBquery.s_No, c.getString(0));
                arraylist.put(DBquery.dEAL_ID, c.getString(1));
                arraylist.put(DBquery.dEAL_NAME, c.getString(2));
                arraylist.put(DBquery.dEAL_OWNER, c.getString(3));
                arraylist.put(DBquery.dEAL_ASSOWITH, c.getString(4));
                arraylist.put(DBquery.dEAL_EXPECTED_REVENUE, c.getString(5));
                arraylist.put(DBquery.dEAL_STAGE, c.getString(6));
                arraylist.put(DBquery.aSSOTYPE, c.getString(7));
                arraylist.put(DBquery.aSSO_ID, c.getString(8));
                arraylist.put(DBquery.dESCRIPTION, c.getString(9));
                arraylist.put(DBquery.cLOSING_DATE, c.getString(10));
                arraylist.put(DBquery.sync, c.getString(11));
                arraylist.put(DBquery.add, c.getString(12));
                arraylist.put(DBquery.created_time, c.getString(13));
                arraylist.put(DBquery.modified_time, c.getString(14));
                arraylist.put(DBquery.viewed_time, c.getString(15));
                arraylist.put(DBquery.ownerid, c.getString(16));
                arraylist.put(DBquery.creator_name, c.getString(17));
                arraylist.put(DBquery.modified_by, c.getString(18));
                arraylist.put(DBquery.followers, c.getString(19));
                arraylist.put(DBquery.autofollowers, c.getString(20));
                arraylist.put(DBquery.tags, c.getString(21));
            }
            c.close();
        }
        return arraylist;
    }


	/**
	 * Deals whose stage text equals stage exactly, in table order. Sync flags, owner and creator
	 * are not copied, only the display fields plus followers and tags.
	 */
	public synchronized ArrayList<HashMap<String, String>> getDealDetails_Stage(String stage) {
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> wordlist = new ArrayList<HashMap<String, String>>();

		Cursor cursor = db.query(DBquery.tABLE_DEALS, null, DBquery.dEAL_STAGE + "=?",
				new String[]{stage}, null, null, null);

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();

				map.put(DBquery.s_No, cursor.getString(0));
				map.put(DBquery.dEAL_ID, cursor.getString(1));
				map.put(DBquery.dEAL_NAME, cursor.getString(2));
				map.put(DBquery.dEAL_OWNER, cursor.getString(3));
				map.put(DBquery.dEAL_ASSOWITH, cursor.getString(4));
				map.put(DBquery.dEAL_EXPECTED_REVENUE, cursor.getString(5));
				map.put(DBquery.dEAL_STAGE, cursor.getString(6));
				map.put(DBquery.aSSOTYPE, cursor.getString(7));
				map.put(DBquery.aSSO_ID, cursor.getString(8));
				map.put(DBquery.dESCRIPTION, cursor.getString(9));
				map.put(DBquery.cLOSING_DATE, cursor.getString(10));
				map.put(DBquery.followers, cursor.getString(19));
				map.put(DBquery.autofollowers, cursor.getString(20));
				map.put(DBquery.tags, cursor.getString(21));

				wordlist.add(map);
			} while (cursor.moveToNext());

		}
		cursor.close();

		return wordlist;

	}

	// ============================================ FEEDS ==========================================================================

	public synchronized ArrayList<HashMap<String, String>> getFeedsDetails_Type(String feedType) {
		// Feeds of one type, newest first on the time column.
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> wordlist = new ArrayList<HashMap<String, String>>();

		Cursor cursor = db.query(DBquery.table_feeds, null, DBquery.type + "=?",
				new String[]{feedType}, null, null, JSONKeys.time + " DESC");

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();

				// Feed layout: 0 s_No, 1 feed key, 3 entity id, 6 contents, 10 time, 12
				// attachments, 13 zuid, 14 laistr.
				map.put(DBquery.s_No, cursor.getString(0));
				map.put(JSONKeys.fdk, cursor.getString(1));
				map.put(JSONKeys.istr, cursor.getString(2));
				map.put(JSONKeys.ap_entityid, cursor.getString(3));
				map.put(JSONKeys.ap_entityownerid, cursor.getString(4));
				map.put(JSONKeys.accFrom, cursor.getString(5));
				map.put(JSONKeys.contents, cursor.getString(6));
				map.put(JSONKeys.type, cursor.getString(7));
				map.put(JSONKeys.isComment, cursor.getString(8));
				map.put(JSONKeys.ap_associated_entity_name, cursor.getString(9));
				map.put(JSONKeys.time, cursor.getString(10));
				map.put(JSONKeys.job_doer, cursor.getString(11));
				map.put(JSONKeys.attachments, cursor.getString(12));
				map.put(JSONKeys.zuid, cursor.getString(13));
				map.put(JSONKeys.laistr, cursor.getString(14));

				wordlist.add(map);
			} while (cursor.moveToNext());

		}
		cursor.close();

		return wordlist;

	}

	//individual Feeds details
	public synchronized HashMap<String, String> getIndividualFeedDetails(String fdks) {
		// One feed by its feed key; an empty map when the key is unknown.
		SQLiteDatabase db = this.getWritableDatabase();

		HashMap<String, String> map = new HashMap<String, String>();

		Cursor cursor = db.query(DBquery.table_feeds, null, JSONKeys.fdk + "=?",
				new String[]{fdks}, null, null, null);

		if (cursor.moveToFirst()) {

			map.put(DBquery.s_No, cursor.getString(0));
			map.put(JSONKeys.fdk, cursor.getString(1));
			map.put(JSONKeys.istr, cursor.getString(2));
			map.put(JSONKeys.ap_entityid, cursor.getString(3));
			map.put(JSONKeys.ap_entityownerid, cursor.getString(4));
			map.put(JSONKeys.accFrom, cursor.getString(5));
			map.put(JSONKeys.contents, cursor.getString(6));
			map.put(JSONKeys.type, cursor.getString(7));
			map.put(JSONKeys.isComment, cursor.getString(8));
			map.put(JSONKeys.ap_associated_entity_name, cursor.getString(9));
			map.put(JSONKeys.time, cursor.getString(10));
			map.put(JSONKeys.job_doer, cursor.getString(11));
			map.put(JSONKeys.attachments, cursor.getString(12));
			map.put(JSONKeys.zuid, cursor.getString(13));
			map.put(JSONKeys.laistr, cursor.getString(14));

		}
		cursor.close();

		return map;

	}

	/**
	 * Several feeds can share an entity id; only the first row SQLite returns is read, and no
	 * order is given.
	 */
	public synchronized HashMap<String, String> getIndividualFeedDetailsByID(String ap_entityids) {
		SQLiteDatabase db = this.getWritableDatabase();

		HashMap<String, String> map = new HashMap<String, String>();

		Cursor cursor = db.query(DBquery.table_feeds, null, JSONKeys.ap_entityid + "=?",
				new String[]{ap_entityids}, null, null, null);

		if (cursor.moveToFirst()) {

			map.put(DBquery.s_No, cursor.getString(0));
			map.put(JSONKeys.fdk, cursor.getString(1));
			map.put(JSONKeys.istr, cursor.getString(2));
			map.put(JSONKeys.ap_entityid, cursor.getString(3));
			map.put(JSONKeys.ap_entityownerid, cursor.getString(4));
			map.put(JSONKeys.accFrom, cursor.getString(5));
			map.put(JSONKeys.contents, cursor.getString(6));
			map.put(JSONKeys.type, cursor.getString(7));
			map.put(JSONKeys.isComment, cursor.getString(8));
			map.put(JSONKeys.ap_associated_entity_name, cursor.getString(9));
			map.put(JSONKeys.time, cursor.getString(10));
			map.put(JSONKeys.job_doer, cursor.getString(11));
			map.put(JSONKeys.attachments, cursor.getString(12));
			map.put(JSONKeys.zuid, cursor.getString(13));
			map.put(JSONKeys.laistr, cursor.getString(14));
		}
		cursor.close();

		return map;

	}

	/**
	 * Deals whose association id equals assoId, in table order, with the same display fields as
	 * getDealDetails_Stage.
	 */
	public synchronized ArrayList<HashMap<String, String>> getRelatedDealsDetails(String assoId) {
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> wordlist = new ArrayList<HashMap<String, String>>();

		Cursor cursor = db.query(DBquery.tABLE_DEALS, null, DBquery.aSSO_ID + "=?",
				new String[]{assoId}, null, null, null);

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();

				map.put(DBquery.s_No, cursor.getString(0));
				map.put(DBquery.dEAL_ID, cursor.getString(1));
				map.put(DBquery.dEAL_NAME, cursor.getString(2));
				map.put(DBquery.dEAL_OWNER, cursor.getString(3));
				map.put(DBquery.dEAL_ASSOWITH, cursor.getString(4));
				map.put(DBquery.dEAL_EXPECTED_REVENUE, cursor.getString(5));
				map.put(DBquery.dEAL_STAGE, cursor.getString(6));
				map.put(DBquery.aSSOTYPE, cursor.getString(7));
				map.put(DBquery.aSSO_ID, cursor.getString(8));
				map.put(DBquery.dESCRIPTION, cursor.getString(9));
				map.put(DBquery.cLOSING_DATE, cursor.getString(10));
				map.put(DBquery.followers, cursor.getString(19));
				map.put(DBquery.autofollowers, cursor.getString(20));
				map.put(DBquery.tags, cursor.getString(21));

				wordlist.add(map);
			} while (cursor.moveToNext());

		}
		cursor.close();

		return wordlist;

	}

	/**
	 * Loads one task by id, or by s_No when the id is null or ""; with neither an empty map is
	 * returned. It copies every column from 0 to 21.
	 */
	public synchronized HashMap<String, String> getIndividualTaskDetails(String taskId, String sno) {
		SQLiteDatabase db = this.getWritableDatabase();

		HashMap<String, String> map = new HashMap<String, String>();
		Cursor cursor = null;

		if (taskId != null && !taskId.equals("")) {
			cursor = db.query(DBquery.tABLE_TASKS, null, DBquery.tASK_ID + "=?",
					new String[]{taskId}, null, null, null);
		} else if (sno != null && !sno.equals("")) {
			cursor = db.query(DBquery.tABLE_TASKS, null, DBquery.s_No + "=?",
					new String[]{sno}, null, null, null);
		}

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				map.put(DBquery.s_No, cursor.getString(0));
				map.put(DBquery.tASK_ID, cursor.getString(1));
				map.put(DBquery.tASK_NAME, cursor.getString(2));
				map.put(DBquery.tASK_OWNER, cursor.getString(3));
				map.put(DBquery.tASK_ASSOWITH, cursor.getString(4));
				map.put(DBquery.tASK_DUE_DATE, cursor.getString(5));
				map.put(DBquery.tASK_STATUS, cursor.getString(6));
				map.put(DBquery.tASK_PRIORITY, cursor.getString(7));
				map.put(DBquery.aSSOTYPE, cursor.getString(8));
				map.put(DBquery.aSSO_ID, cursor.getString(9));
				map.put(DBquery.tASK_REMINDER, cursor.getString(10));
				map.put(DBquery.sync, cursor.getString(11));
				map.put(DBquery.add, cursor.getString(12));
				map.put(DBquery.created_time, cursor.getString(13));
				map.put(DBquery.modified_time, cursor.getString(14));
				map.put(DBquery.viewed_time, cursor.getString(15));
				map.put(DBquery.ownerid, cursor.getString(16));
				map.put(DBquery.creator_name, cursor.getString(17));
				map.put(DBquery.modified_by, cursor.getString(18));
				map.put(DBquery.followers, cursor.getString(19));
				map.put(DBquery.autofollowers, cursor.getString(20));
				map.put(DBquery.tags, cursor.getString(21));
			}
			cursor.close();
		}

		return map;

	}

	/**
	 * Every task, most recently modified first, since the order is on the modified time column.
	 */
	public synchronized ArrayList<HashMap<String, String>> getTaskDetails() {
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> wordlist = new ArrayList<HashMap<String, String>>();

		Cursor cursor = db.query(DBquery.tABLE_TASKS, null, null,
				null, null, null, DBquery.modified_time + " DESC");

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();

				map.put(DBquery.s_No, cursor.getString(0));
				map.put(DBquery.tASK_ID, cursor.getString(1));
				map.put(DBquery.tASK_NAME, cursor.getString(2));
				map.put(DBquery.tASK_OWNER, cursor.getString(3));
				map.put(DBquery.tASK_ASSOWITH, cursor.getString(4));
				map.put(DBquery.tASK_DUE_DATE, cursor.getString(5));
				map.put(DBquery.tASK_STATUS, cursor.getString(6));
				map.put(DBquery.tASK_PRIORITY, cursor.getString(7));
				map.put(DBquery.aSSOTYPE, cursor.getString(8));
				map.put(DBquery.aSSO_ID, cursor.getString(9));
				map.put(DBquery.tASK_REMINDER, cursor.getString(10));
				map.put(DBquery.sync, cursor.getString(11));
				map.put(DBquery.add, cursor.getString(12));
				map.put(DBquery.ownerid, cursor.getString(16));
				map.put(DBquery.followers, cursor.getString(19));
				map.put(DBquery.autofollowers, cursor.getString(20));
				map.put(DBquery.creator_name, cursor.getString(17));
				map.put(DBquery.tags, cursor.getString(21));
				wordlist.add(map);
			} while (cursor.moveToNext());

		}
		cursor.close();

		return wordlist;

	}

	/**
	 * Tasks whose add column equals the given marker, in table order; also returns modified time
	 * from position 14.
	 */
	public synchronized ArrayList<HashMap<String, String>> getUnsyncedTaskDetails(String add) {
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> wordlist = new ArrayList<HashMap<String, String>>();

		Cursor cursor = db.query(DBquery.tABLE_TASKS, null, DBquery.add + "=?",
				new String[]{add}, null, null, null);

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();

				map.put(DBquery.s_No, cursor.getString(0));
				map.put(DBquery.tASK_ID, cursor.getString(1));
				map.put(DBquery.tASK_NAME, cursor.getString(2));
				map.put(DBquery.tASK_OWNER, cursor.getString(3));
				map.put(DBquery.tASK_ASSOWITH, cursor.getString(4));
				map.put(DBquery.tASK_DUE_DATE, cursor.getString(5));
				map.put(DBquery.tASK_STATUS, cursor.getString(6));
				map.put(DBquery.tASK_PRIORITY, cursor.getString(7));
				map.put(DBquery.aSSOTYPE, cursor.getString(8));
				map.put(DBquery.aSSO_ID, cursor.getString(9));
				map.put(DBquery.tASK_REMINDER, cursor.getString(10));
				map.put(DBquery.sync, cursor.getString(11));
				map.put(DBquery.add, cursor.getString(12));
				map.put(DBquery.modified_time, cursor.getString(14));
				map.put(DBquery.ownerid, cursor.getString(16));
				map.put(DBquery.followers, cursor.getString(19));
				map.put(DBquery.autofollowers, cursor.getString(20));
				map.put(DBquery.creator_name, cursor.getString(17));
				map.put(DBquery.tags, cursor.getString(21));
				wordlist.add(map);
			} while (cursor.moveToNext());

		}
		cursor.close();

		return wordlist;

	}

	/**
	 * Tasks whose association id equals assoId, in table order, without flags, owner or creator.
	 */
	public synchronized ArrayList<HashMap<String, String>> getRelatedTasksDetails(String assoId) {
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> wordlist = new ArrayList<HashMap<String, String>>();

		Cursor cursor = db.query(DBquery.tABLE_TASKS, null, DBquery.aSSO_ID + "=?",
				new String[]{assoId}, null, null, null);

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();

				map.put(DBquery.s_No, cursor.getString(0));
				map.put(DBquery.tASK_ID, cursor.getString(1));
				map.put(DBquery.tASK_NAME, cursor.getString(2));
				map.put(DBquery.tASK_OWNER, cursor.getString(3));
				map.put(DBquery.tASK_ASSOWITH, cursor.getString(4));
				map.put(DBquery.tASK_DUE_DATE, cursor.getString(5));
				map.put(DBquery.tASK_STATUS, cursor.getString(6));
				map.put(DBquery.tASK_PRIORITY, cursor.getString(7));
				map.put(DBquery.aSSOTYPE, cursor.getString(8));
				map.put(DBquery.aSSO_ID, cursor.getString(9));
				map.put(DBquery.tASK_REMINDER, cursor.getString(10));
				map.put(DBquery.followers, cursor.getString(19));
				map.put(DBquery.autofollowers, cursor.getString(20));
				map.put(DBquery.tags, cursor.getString(21));
				wordlist.add(map);
			} while (cursor.moveToNext());

		}
		cursor.close();

		return wordlist;

	}

		/**
		 * Upsert of one contact custom-field definition keyed on its field id; it stores id, name,
		 * type and maximum length.
		 */
		public synchronized void insert_customfields_contacts(HashMap<String, String> map) {

		ContentValues values = new ContentValues();



		values.put(DBquery.customfieldid, map.get(DBquery.customfieldid));
		values.put(DBquery.customfieldname, map.get(DBquery.customfieldname));
		values.put(DBquery.type, map.get(DBquery.type));
		values.put(DBquery.maxlength, map.get(DBquery.maxlength));

		// A missing field id is looked up as the text "null" and so ends in an insert.
		Cursor cursor = getDatabase().query(DBquery.table_CUSTOMFIELDS_CONTACTS,
				null, DBquery.customfieldid + "=?",
				new String[]{String.valueOf(values.get(DBquery.customfieldid))}, null, null, null);
		if (cursor.getCount() > 0) {
			getDatabase().update(DBquery.table_CUSTOMFIELDS_CONTACTS, values,
					DBquery.customfieldid + "=?",
					new String[]{String.valueOf(values.get(DBquery.customfieldid))});

		} else {
			getDatabase().insert(DBquery.table_CUSTOMFIELDS_CONTACTS, null,
					values);
		}

		cursor.close();

	}

		/**
		 * Update-only counterpart of insert_customfields_contacts: no row is created when the
		 * field id is unknown, and a missing id matches nothing.
		 */
		public synchronized void updateCustomFieldsContacts(HashMap<String, String> map) {


		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(DBquery.customfieldid, map.get(DBquery.customfieldid));
		values.put(DBquery.customfieldname, map.get(DBquery.customfieldname));
		values.put(DBquery.type, map.get(DBquery.type));
		values.put(DBquery.maxlength, map.get(DBquery.maxlength));
		String whereClause = DBquery.customfieldid + " =?";
		String[] whereArgs = new String[]{map.get(DBquery.customfieldid)};
		db.update(DBquery.table_CUSTOMFIELDS_CONTACTS, values, whereClause, whereArgs);
	}

	/**
	 * Upsert of one company custom-field definition keyed on its field id, same steps as the
	 * contact version.
	 */
	public synchronized void insert_customfields_companies(HashMap<String, String> map) {


		ContentValues values = new ContentValues();


		values.put(DBquery.customfieldid, map.get(DBquery.customfieldid));
		values.put(DBquery.customfieldname, map.get(DBquery.customfieldname));
		values.put(DBquery.type, map.get(DBquery.type));
		values.put(DBquery.maxlength, map.get(DBquery.maxlength));


		Cursor cursor = getDatabase().query(DBquery.table_CUSTOMFIELDS_COMPANIES,
				null, DBquery.customfieldid + "=?",
				new String[]{String.valueOf(values.get(DBquery.customfieldid))}, null, null, null);
		if (cursor.getCount() > 0) {
			getDatabase().update(DBquery.table_CUSTOMFIELDS_COMPANIES, values,
					DBquery.customfieldid + "=?",
					new String[]{String.valueOf(values.get(DBquery.customfieldid))});

		} else {
			getDatabase().insert(DBquery.table_CUSTOMFIELDS_COMPANIES, null,
					values);
		}
		cursor.close();

	}

	/**
	 * Update-only change of a company field definition; an unknown id changes nothing.
	 */
	public synchronized void updateCustomFieldsCompanies(HashMap<String, String> map) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(DBquery.customfieldid, map.get(DBquery.customfieldid));
		values.put(DBquery.customfieldname, map.get(DBquery.customfieldname));
		values.put(DBquery.type, map.get(DBquery.type));
		values.put(DBquery.maxlength, map.get(DBquery.maxlength));

		String whereClause = DBquery.customfieldid + " =?";
		String[] whereArgs = new String[]{map.get(DBquery.customfieldid)};
		db.update(DBquery.table_CUSTOMFIELDS_COMPANIES, values, whereClause, whereArgs);
	}

	/**
	 * Upsert of one picklist value for a company custom field. The key is the picklist id alone,
	 * so the same picklist id sent under two fields ends as one row holding the field id of the
	 * latest call.
	 */
	public synchronized void insert_customfields_companies_defaultvalues(HashMap<String, String> map) {


		ContentValues values = new ContentValues();


		values.put(DBquery.customfieldid, map.get(DBquery.customfieldid));
		values.put(DBquery.picklistid, map.get(DBquery.picklistid));
		values.put(DBquery.picklistvalue, map.get(DBquery.picklistvalue));


		// This lookup does not include the field id, which is what makes the picklist id the sole
		// key.
		Cursor cursor = getDatabase().query(
				DBquery.table_Customfields_Companies_defaultvalues, null,
				DBquery.picklistid + "=?",
				new String[]{String.valueOf(values.get(DBquery.picklistid))}, null, null, null);
		if (cursor.getCount() > 0) {
			getDatabase().update(
					DBquery.table_Customfields_Companies_defaultvalues, values,
					DBquery.picklistid + "=?",
					new String[]{String.valueOf(values.get(DBquery.picklistid))});

		} else {
			getDatabase().insert(
					DBquery.table_Customfields_Companies_defaultvalues, null,
					values);
		}
		cursor.close();

	}

	/**
	 * Contact counterpart of the picklist upsert, also keyed on picklist id alone.
	 */
	public synchronized void insert_customfields_contacts_defaultvalues(HashMap<String, String> map) {


		ContentValues values = new ContentValues();


		values.put(DBquery.customfieldid, map.get(DBquery.customfieldid));
		values.put(DBquery.picklistid, map.get(DBquery.picklistid));
		values.put(DBquery.picklistvalue, map.get(DBquery.picklistvalue));


		Cursor cursor = getDatabase().query(
				DBquery.table_Customfields_Contacts_defaultvalues, null,
				DBquery.picklistid + "=?",
				new String[]{String.valueOf(values.get(DBquery.picklistid))}, null,
				null, null);
		if (cursor.getCount() > 0) {
			getDatabase().update(
					DBquery.table_Customfields_Contacts_defaultvalues, values,
					DBquery.picklistid + "=?",
					new String[]{String.valueOf(values.get(DBquery.picklistid))});

		} else {
			getDatabase().insert(
					DBquery.table_Customfields_Contacts_defaultvalues, null,
					values);
		}
		cursor.close();

	}


	/**
	 * All company field definitions in table order; positions 1 to 4 are id, name, type and
	 * maximum length, the same fields the upserts write.
	 */
	public synchronized ArrayList<HashMap<String,String>> getCompaniesCustomFields()
	 {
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
		 * All contact field definitions in table order, with the same layout as the company ones.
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
		 * Every contact picklist value: position 1 the field id, 2 the picklist id, 3 the shown
		 * value.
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
		/**
		 * Every company picklist value with the same layout as the contact ones.
		 */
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
	/**
	 * Picklist values of one company field; the field id at position 1 is not copied because the
	 * caller supplied it.
	 */
	public synchronized ArrayList<HashMap<String,String>> getCompaniesCustomFieldsDefaultValues(String id)
	 {
		SQLiteDatabase db=this.getWritableDatabase();
		ArrayList<HashMap<String,String>> al= new ArrayList<HashMap<String,String>>();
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
	/**
	 * Picklist values of one contact field, same layout and omission as the company version.
	 */
	public synchronized ArrayList<HashMap<String,String>> getContactsCustomFieldsDefaultValues(String id)
	 {
		SQLiteDatabase db=this.getWritableDatabase();
		ArrayList<HashMap<String,String>> al= new ArrayList<HashMap<String,String>>();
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
	  * Reverse lookup from a shown picklist value to its picklist id at position 2; the first
	  * match wins when two fields share the value text, and "" comes back when none matches.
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
	  * Shown value at position 3 for a contact picklist id, or "" when unknown.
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
	  * Contact field id at position 1 for a field name, first match only, "" when none.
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
	  * Contact field name at position 2 for a field id, or "" when unknown.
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
	  * Contact field type at position 3 for a field id, or "" when unknown.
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
	 /**
	  * Company field name at position 2 for a field id, or "" when unknown.
	  */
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
	 /**
	  * Company field type at position 3 for a field id, or "" when unknown.
	  */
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
	  * Company picklist id at position 2 for a shown value, first match only, "" when none.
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
	 /**
	  * Shown value at position 3 for a company picklist id, or "" when unknown.
	  */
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
	 /**
	  * Company field id at position 1 for a field name, first match only, "" when none.
	  */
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
			// Records a deleted item id and its module, upserting on the id alone, so an id
			// already recorded under one module is moved to the new module rather than stored
			// twice.
			ContentValues cv=new ContentValues();
			cv.put(DBquery.deletedItemID, cm.get(DBquery.deletedItemID));
			cv.put(DBquery.moduleName, cm.get(DBquery.moduleName));
			Cursor c = getDatabase().query(DBquery.table_deletedItems, null, DBquery.deletedItemID + "=?",new String[] {String.valueOf(cv.get(DBquery.deletedItemID))}, null, null, null);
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
	  * Deleted ids recorded for one module, in table order; s_No at position 0 is not returned.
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
			// Upserts a tag into the shared tag table keyed on its name, so a second call with the
			// same name rewrites that row's module and id, while a new name for a known id adds
			// another row.
			ContentValues cv=new ContentValues();
			cv.put(DBquery.moduleName, cm.get(DBquery.moduleName));
			cv.put(DBquery.tAG_ID, cm.get(DBquery.tAG_ID));
			cv.put(DBquery.tAG_NAME, cm.get(DBquery.tAG_NAME));
			// A missing name is looked up as "null" and so inserts.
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
			// The per-module tag tables are keyed on tag id, unlike the shared table above, and
			// store only id and name.
			ContentValues cv=new ContentValues();
			cv.put(DBquery.tAG_ID, cm.get(DBquery.tAG_ID));
			cv.put(DBquery.tAG_NAME, cm.get(DBquery.tAG_NAME));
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
	 /**
	  * Contact tag list, upserted on tag id like the company list.
	  */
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
	 /**
	  * Deal tag list, upserted on tag id.
	  */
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
	 /**
	  * Task tag list, upserted on tag id.
	  */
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
	  * Shared tags of one module: position 1 the module, 2 the tag id, 3 the tag name.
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
	  * All company tags in table order, position 1 id and 2 name; the three readers that follow
	  * use the same layout for their tables.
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
	  * Name at position 3 of the first shared tag with this id. Any exception, including the one a
	  * null id causes at bind time, yields "".
	  */
	 public synchronized String getTagName(String id)
		{
			SQLiteDatabase db=this.getWritableDatabase();
			String possiblename="";
			try
			{
				
				// The cursor is closed only on the normal path inside the try.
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
				// Links a tag to an entity, upserting on tag id alone, so a tag keeps a single
				// entity link: a second entity for the same tag replaces the first.
				ContentValues cv=new ContentValues();
				cv.put(DBquery.moduleName, cm.get(DBquery.moduleName));
				cv.put(DBquery.tAG_ID, cm.get(DBquery.tAG_ID));
				cv.put(DBquery.entity_id, cm.get(DBquery.entity_id));
				// The lookup ignores module and entity, which is what makes the tag id the only
				// key here.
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
		  * The argument is matched against the module column, so despite its name it selects all
		  * tag links of one module.
		  */
		 public synchronized ArrayList<HashMap<String,String>> getTagsDetails(String id)
			{
				SQLiteDatabase db=this.getWritableDatabase();
				ArrayList<HashMap<String,String>> al= new ArrayList<HashMap<String,String>>();
				// Rows are returned in table order with positions 0 to 3 only.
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




    /**
     * Tag id at position 2 of the first shared tag with this exact name, or "" when none.
     */
    public synchronized String getTagID(String tagName) {
        SQLiteDatabase db = getWritableDatabase();
        String tag_id = "";
        String selection = DBquery.tAG_NAME + " =?";
        String[] selectionArgs = {tagName};
        Cursor cursor = db.query(DBquery.table_TAGS, null, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            tag_id = cursor.getString(2);
        }
        cursor.close();
        return tag_id;
    }

    /**
     * Tag links of one module and one tag id; the result holds at most one row per call of
     * insertTagsDetails for that id.
     */
    public synchronized ArrayList<HashMap<String, String>> getRespectiveTagsDetails(String modulename, String u_id) {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        String selection = DBquery.moduleName + " =? AND " + DBquery.tAG_ID + " =?";
        String[] selectionArgs = {modulename, u_id};
        Cursor cursor = db.query(DBquery.table_Tags_Details, null, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(DBquery.s_No, cursor.getString(0));
                map.put(DBquery.tAG_NAME, cursor.getString(1));
                map.put(DBquery.tAG_ID, cursor.getString(2));
                map.put(DBquery.entity_id, cursor.getString(3));
                list.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Deletes rows of any table where columnName equals id; table and column are joined into the
     * SQL as text and id is bound.
     */
    public synchronized void deleteRecord(String id, String table, String columnName) {
        SQLiteDatabase db = getWritableDatabase();
        // A null id binds NULL here, which matches no row, so nothing is deleted.
        db.delete(table, columnName + " = ? ", new String[]{String.valueOf(id)});
        // a deleted contact's location goes with it, so the near-me map no longer shows it
        if (table.equals(DBquery.tABLE_CONTACTS) && columnName.equals(DBquery.cONTACT_ID))
            db.delete(DBquery.table_Lat_Lon, DBquery.cONTACT_ID + " = ? ", new String[]{String.valueOf(id)});
    }
    public synchronized void insertComments(HashMap<String,String>map)
    {
        // Upsert of one note keyed on noteid; unlike updateNotes it also stores the attachments
        // text.
        ContentValues contentValues=new ContentValues();
        contentValues.put(DBquery.noteid,map.get(DBquery.noteid));
        contentValues.put(DBquery.notecontent,map.get(DBquery.notecontent));
        contentValues.put(DBquery.aSSO_ID,map.get(DBquery.aSSO_ID));
        contentValues.put(DBquery.aSSOTYPE,map.get(DBquery.aSSOTYPE));
        contentValues.put(DBquery.created_time,map.get(DBquery.created_time));
        contentValues.put(DBquery.modified_time,map.get(DBquery.modified_time));
        contentValues.put(DBquery.viewed_time,map.get(DBquery.viewed_time));
        contentValues.put(DBquery.ownerid,map.get(DBquery.ownerid));
        contentValues.put(DBquery.creator_name,map.get(DBquery.creator_name));
        contentValues.put(DBquery.modified_by,map.get(DBquery.modified_by));
        contentValues.put(DBquery.add,map.get(DBquery.add));
        contentValues.put(DBquery.sync,map.get(DBquery.sync));
        contentValues.put(DBquery.attachments,map.get(DBquery.attachments));
        String selection = DBquery.noteid + " =?";
        // A missing noteid is looked up as the text "null", which never equals the NULL that put
        // stores, so notes without an id are always inserted as new rows.
        String[] selectionArgs = {String.valueOf(contentValues.get(DBquery.noteid))};
        SQLiteDatabase db = getDatabase();
        Cursor cursor=db.query(DBquery.table_comments, null, selection, selectionArgs, null, null, null);

        // Update covers every row that has the id; insert adds a single one.
        if(cursor.getCount()>0)
        {
            String whereClause1 = DBquery.noteid + " =?";
            String[] whereArgs1 = {String.valueOf(contentValues.get(DBquery.noteid))};
            db.update(DBquery.table_comments, contentValues, whereClause1, whereArgs1);
        }

        else
        {
            db.insert(DBquery.table_comments, null, contentValues);
        }
        cursor.close();
    }
    /**
     * Notes of one record, newest first by created time, with id, text, association, creator and
     * attachments only.
     */
    public synchronized ArrayList<HashMap<String,String>> getCommentsDetails(String id)
    {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        String selection = DBquery.aSSO_ID + " =?" ;
        String[] selectionArgs = {id};
        // The created time is ordered as stored, so the order is only chronological if the stored
        // values sort that way.
        Cursor cursor = db.query(DBquery.table_comments, null, selection, selectionArgs, null, null, DBquery.created_time + " DESC");
        if (cursor.moveToFirst()) {
            do {

                HashMap<String, String> map = new HashMap<String, String>();
                map.put(DBquery.noteid, cursor.getString(1));
                map.put(DBquery.notecontent, cursor.getString(2));
                map.put(DBquery.aSSO_ID, cursor.getString(3));
                map.put(DBquery.aSSOTYPE, cursor.getString(4));
                map.put(DBquery.created_time, cursor.getString(5));
                map.put(DBquery.creator_name, cursor.getString(9));
                map.put(DBquery.attachments, cursor.getString(13));
                list.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public synchronized HashMap<String,String> getLatestCommentsDetails(String id)
    {


        // Returns the note with the highest s_No for the record, that is the last one inserted, or
        // an empty map when there is none.
        SQLiteDatabase db = getWritableDatabase();
        HashMap<String,String>map=new HashMap<>();
        String selection = DBquery.aSSO_ID + " =?";
        String[] selectionArgs = {id};

        // LIMIT is appended inside the orderBy text, which query passes straight into the SQL, so
        // at most one row comes back and the loop runs at most once.
        Cursor cursor = db.query(DBquery.table_comments, null, selection, selectionArgs, null, null, DBquery.s_No + " DESC LIMIT 1");
        if (cursor.moveToFirst()) {
            do {
                map.put(DBquery.noteid,cursor.getString(1));
                map.put(DBquery.notecontent,cursor.getString(2));
                map.put(DBquery.aSSO_ID,cursor.getString(3));
                map.put(DBquery.aSSOTYPE,cursor.getString(4));
                map.put(DBquery.created_time,cursor.getString(5));
                map.put(DBquery.creator_name,cursor.getString(9));
                map.put(DBquery.attachments,cursor.getString(13));


            } while (cursor.moveToNext());


        }
        cursor.close();

        return map;
    }
    /**
     * Every stored row with this note id, with all columns from 1 to 13.
     */
    public synchronized ArrayList<HashMap<String,String>> getCommentsDetailID(String id)
    {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        String selection = DBquery.noteid + " =?";
        String[] selectionArgs = {id};
        Cursor cursor = db.query(DBquery.table_comments, null, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            do {

                HashMap<String, String> map = new HashMap<String, String>();
                map.put(DBquery.noteid, cursor.getString(1));
                map.put(DBquery.notecontent, cursor.getString(2));
                map.put(DBquery.aSSO_ID, cursor.getString(3));
                map.put(DBquery.aSSOTYPE, cursor.getString(4));
                map.put(DBquery.created_time, cursor.getString(5));
                map.put(DBquery.modified_time, cursor.getString(6));
                map.put(DBquery.viewed_time, cursor.getString(7));
                map.put(DBquery.ownerid, cursor.getString(8));
                map.put(DBquery.creator_name, cursor.getString(9));
                map.put(DBquery.modified_by, cursor.getString(10));
                map.put(DBquery.add, cursor.getString(11));
                map.put(DBquery.sync, cursor.getString(12));
                map.put(DBquery.attachments,cursor.getString(13));
                list.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
    public synchronized HashMap<String,String> getIndividualCommentsDetails(String id)
    {
        SQLiteDatabase db = getWritableDatabase();
        // If several rows share the id the loop overwrites the map, so the last row read supplies
        // the values.
        HashMap<String , String>map=new HashMap<>();
        String selection = DBquery.noteid + " =?";
        String[] selectionArgs = {id};
        Cursor cursor = db.query(DBquery.table_comments, null, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            do {

                // Layout of the notes table: 1 id, 2 text, 3 and 4 association, 5 to 7 times, 8
                // owner, 9 creator, 10 modifier, 11 add, 12 sync, 13 attachments.
                map.put(DBquery.noteid, cursor.getString(1));
                map.put(DBquery.notecontent, cursor.getString(2));
                map.put(DBquery.aSSO_ID, cursor.getString(3));
                map.put(DBquery.aSSOTYPE, cursor.getString(4));
                map.put(DBquery.created_time, cursor.getString(5));
                map.put(DBquery.modified_time, cursor.getString(6));
                map.put(DBquery.viewed_time, cursor.getString(7));
                map.put(DBquery.ownerid, cursor.getString(8));
                map.put(DBquery.creator_name, cursor.getString(9));
                map.put(DBquery.modified_by, cursor.getString(10));
                map.put(DBquery.add, cursor.getString(11));
                map.put(DBquery.sync, cursor.getString(12));
                map.put(DBquery.attachments,cursor.getString(13));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return map;
    }
    public synchronized ArrayList<HashMap<String,String>> getDetailsComments()
    {
        // Every note in table order with all columns from 1 to 13.
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<HashMap<String,String>>list=new ArrayList<HashMap<String, String>>();
        Cursor cursor = db.query(DBquery.table_comments, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String>map = new HashMap<String, String>();
                map.put(DBquery.noteid, cursor.getString(1));
                map.put(DBquery.notecontent, cursor.getString(2));
                map.put(DBquery.aSSO_ID, cursor.getString(3));
                map.put(DBquery.aSSOTYPE, cursor.getString(4));
                map.put(DBquery.created_time, cursor.getString(5));
                map.put(DBquery.modified_time, cursor.getString(6));
                map.put(DBquery.viewed_time, cursor.getString(7));
                map.put(DBquery.ownerid, cursor.getString(8));
                map.put(DBquery.creator_name, cursor.getString(9));
                map.put(DBquery.modified_by, cursor.getString(10));
                map.put(DBquery.add, cursor.getString(11));
                map.put(DBquery.sync, cursor.getString(12));
                map.put(DBquery.attachments,cursor.getString(13));
                list.add(map);

            }while (cursor.moveToNext());


        }
        cursor.close();
        return list;
    }

    public synchronized void insertCustomFieldValuesCompanies(ArrayList<HashMap<String, String>> array) {

        // Plain insert per value with no lookup, so running it twice for the same company and
        // field leaves two rows; the update methods are the way to change an existing value.
        ContentValues contentValues = new ContentValues();
        for (int i=0; i<array.size();i++)
        {
            HashMap<String , String> map = array.get(i);

            contentValues.put(DBquery.entity_id, map.get(DBquery.entity_id));
            contentValues.put(DBquery.entity_sno, map.get(DBquery.entity_sno));
            contentValues.put(DBquery.customfieldid, map.get(DBquery.customfieldid));
            contentValues.put(DBquery.customfieldvalue, map.get(DBquery.customfieldvalue));
            contentValues.put(DBquery.customfieldname, map.get(DBquery.customfieldname));
            contentValues.put(DBquery.sync, map.get(DBquery.sync));
            contentValues.put(DBquery.add, map.get(DBquery.add));
            contentValues.put(DBquery.isedited, map.get(DBquery.isedited));

            // Null, empty, the date hint resource and the exact text "Tap to Select" are skipped;
            // the hint is read through the static context, so setContext must have run.
            if(map.get(DBquery.customfieldvalue)==null || map.get(DBquery.customfieldvalue).equals("")|| map.get(DBquery.customfieldvalue).equals(context.getString(R.string.month_day_year))|| map.get(DBquery.customfieldvalue).equals("Tap to Select"))
            {

            }
            else
            {
                getDatabase().insert(DBquery.table_companies_customfieldValues, null, contentValues);
            }

        }
    }

    /**
     * Single-value form of the batch insert above with the same skip rules and no duplicate check.
     */
    public synchronized void insertCustomFieldValuesCompany(HashMap<String, String> map) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(DBquery.entity_id, map.get(DBquery.entity_id));
        contentValues.put(DBquery.entity_sno, map.get(DBquery.entity_sno));
        contentValues.put(DBquery.customfieldid, map.get(DBquery.customfieldid));
        contentValues.put(DBquery.customfieldvalue, map.get(DBquery.customfieldvalue));
        contentValues.put(DBquery.customfieldname, map.get(DBquery.customfieldname));
        contentValues.put(DBquery.sync, map.get(DBquery.sync));
        contentValues.put(DBquery.add, map.get(DBquery.add));
        contentValues.put(DBquery.isedited, map.get(DBquery.isedited));

        if(map.get(DBquery.customfieldvalue)==null || map.get(DBquery.customfieldvalue).equals("")|| map.get(DBquery.customfieldvalue).equals(context.getString(R.string.month_day_year))|| map.get(DBquery.customfieldvalue).equals("Tap to Select"))
        {

        }
        else
        {
            getDatabase().insert(DBquery.table_companies_customfieldValues, null, contentValues);
        }
    }


    /**
     * Deletes the values of one field id for every company and returns true when at least one row
     * went.
     */
    public boolean deleteCustomFieldValue(String id) {
        if (getDatabase().delete(DBquery.table_companies_customfieldValues, DBquery.customfieldid + "=?", new String[]{id}) > 0)
            return true;
        else
            return false;
    }


    /**
     * Every company custom-field value. Layout: 1 entity_sno, 2 entity_id, 3 field id, 4 field
     * name, 5 value, 6 add, 7 sync.
     */
    public synchronized ArrayList<HashMap<String, String>> getCompaniesCustomfieldValues() {

        SQLiteDatabase db = getWritableDatabase();
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        Cursor cursor = db.query(DBquery.table_companies_customfieldValues, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                // Position 8, isedited, is read only by getCompaniesCustomfieldValuesID.
                map.put(DBquery.entity_sno, cursor.getString(1));
                map.put(DBquery.entity_id, cursor.getString(2));
                map.put(DBquery.customfieldid, cursor.getString(3));
                map.put(DBquery.customfieldname, cursor.getString(4));
                map.put(DBquery.customfieldvalue, cursor.getString(5));
                map.put(DBquery.add, cursor.getString(6));
                map.put(DBquery.sync, cursor.getString(7));
                list.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
    /**
     * Values of one company by id; the only value reader that also returns isedited.
     */
    public synchronized ArrayList<HashMap<String, String>> getCompaniesCustomfieldValuesID(String id) {

        SQLiteDatabase db = getWritableDatabase();
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        String selection = DBquery.entity_id + " =? ";
        String[] selectionArgs = {id == null ? "" : id}; // a company added offline has no id yet
        Cursor cursor = db.query(DBquery.table_companies_customfieldValues, null, selection, selectionArgs, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(DBquery.entity_sno, cursor.getString(1));
                map.put(DBquery.entity_id, cursor.getString(2));
                map.put(DBquery.customfieldid, cursor.getString(3));
                map.put(DBquery.customfieldname, cursor.getString(4));
                map.put(DBquery.customfieldvalue, cursor.getString(5));
                map.put(DBquery.add, cursor.getString(6));
                map.put(DBquery.sync, cursor.getString(7));
                map.put(DBquery.isedited, cursor.getString(8));
                list.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Values of one company by local serial number, which also finds values written before the
     * company had an id.
     */
    public synchronized ArrayList<HashMap<String, String>> getCompanyCustomfieldValues(String entity_sno) {

        SQLiteDatabase db = getWritableDatabase();
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        String selection = DBquery.entity_sno + " =? ";
        String[] selectionArgs = {entity_sno};
        Cursor cursor = db.query(DBquery.table_companies_customfieldValues, null, selection, selectionArgs, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(DBquery.entity_sno, cursor.getString(1));
                map.put(DBquery.entity_id, cursor.getString(2));
                map.put(DBquery.customfieldid, cursor.getString(3));
                map.put(DBquery.customfieldname, cursor.getString(4));
                map.put(DBquery.customfieldvalue, cursor.getString(5));
                map.put(DBquery.add, cursor.getString(6));
                map.put(DBquery.sync, cursor.getString(7));
                list.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Values of one company by id, without isedited; a null id makes the bind throw here, unlike
     * the ID variant.
     */
    public synchronized ArrayList<HashMap<String, String>> getCompaniesCustomfieldValues(String entity_id) {

        SQLiteDatabase db = getWritableDatabase();
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        String selection = DBquery.entity_id + " =? ";
        String[] selectionArgs = {entity_id};
        Cursor cursor = db.query(DBquery.table_companies_customfieldValues, null, selection, selectionArgs, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(DBquery.entity_sno, cursor.getString(1));
                map.put(DBquery.entity_id, cursor.getString(2));
                map.put(DBquery.customfieldid, cursor.getString(3));
                map.put(DBquery.customfieldname, cursor.getString(4));
                map.put(DBquery.customfieldvalue, cursor.getString(5));
                map.put(DBquery.add, cursor.getString(6));
                map.put(DBquery.sync, cursor.getString(7));
                list.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }


    /**
     * The single value of one field for one company, or an empty map when it is not stored.
     */
    public synchronized HashMap<String,String> getCompaniesCustomfieldValuesMap(String entity_id,String customfieldid) {

        SQLiteDatabase db = getWritableDatabase();
        HashMap<String,String> map=new HashMap<String,String>();
        // The two spaces after AND are harmless; SQLite ignores extra whitespace.
        String selection = DBquery.entity_id + " = ? AND  " + DBquery.customfieldid + " = ?";
        String[] selectionArgs = {entity_id,customfieldid};
        Cursor cursor = db.query(DBquery.table_companies_customfieldValues, null, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            map.put(DBquery.entity_sno, cursor.getString(1));
            map.put(DBquery.entity_id, cursor.getString(2));
            map.put(DBquery.customfieldid, cursor.getString(3));
            map.put(DBquery.customfieldname, cursor.getString(4));
            map.put(DBquery.customfieldvalue, cursor.getString(5));
            map.put(DBquery.add, cursor.getString(6));
            map.put(DBquery.sync, cursor.getString(7));
        }
        cursor.close();
        return map;
    }



    public synchronized void insertCustomFieldValuesContacts(ArrayList<HashMap<String, String>> array) {

        // Contact counterpart of the company batch insert, also without a duplicate check.
        ContentValues contentValues = new ContentValues();
        for (int i=0; i<array.size();i++)
        {
            HashMap<String , String> map = array.get(i);
            contentValues.put(DBquery.entity_id, map.get(DBquery.entity_id));
            contentValues.put(DBquery.entity_sno, map.get(DBquery.entity_sno));
            contentValues.put(DBquery.customfieldid, map.get(DBquery.customfieldid));
            contentValues.put(DBquery.customfieldvalue, map.get(DBquery.customfieldvalue));
            contentValues.put(DBquery.customfieldname, map.get(DBquery.customfieldname));
            contentValues.put(DBquery.sync, map.get(DBquery.sync));
            contentValues.put(DBquery.add, map.get(DBquery.add));
            contentValues.put(DBquery.isedited, map.get(DBquery.isedited));


            // Here "Tap to Select" is compared ignoring case, so any casing of it is skipped.
            if(map.get(DBquery.customfieldvalue)==null || map.get(DBquery.customfieldvalue).equals("")|| map.get(DBquery.customfieldvalue).equals(context.getString(R.string.month_day_year))|| map.get(DBquery.customfieldvalue).equalsIgnoreCase("Tap to Select"))
            {

            }
            else
            {
                getDatabase().insert(DBquery.table_contacts_customfieldValues, null, contentValues);
            }

        }
    }


    public synchronized void insertCustomFieldValuesContact(HashMap<String, String> map) {

        // Single-value contact insert with the same skip rules.
        ContentValues contentValues = new ContentValues();

        contentValues.put(DBquery.entity_id, map.get(DBquery.entity_id));
        contentValues.put(DBquery.entity_sno, map.get(DBquery.entity_sno));
        contentValues.put(DBquery.customfieldid, map.get(DBquery.customfieldid));
        contentValues.put(DBquery.customfieldvalue, map.get(DBquery.customfieldvalue));
        contentValues.put(DBquery.customfieldname, map.get(DBquery.customfieldname));
        contentValues.put(DBquery.sync, map.get(DBquery.sync));
        contentValues.put(DBquery.add, map.get(DBquery.add));
        contentValues.put(DBquery.isedited, map.get(DBquery.isedited));


        if(map.get(DBquery.customfieldvalue)==null || map.get(DBquery.customfieldvalue).equals("")|| map.get(DBquery.customfieldvalue).equals(context.getString(R.string.month_day_year))|| map.get(DBquery.customfieldvalue).equalsIgnoreCase("Tap to Select"))
        {

        }
        else
        {
            getDatabase().insert(DBquery.table_contacts_customfieldValues, null, contentValues);
        }
    }




    /**
     * Contact values of one contact by local serial number, positions 1 to 7.
     */
    public synchronized ArrayList<HashMap<String, String>> getContactsCustomfieldValues(String entitysno) {

        SQLiteDatabase db = getWritableDatabase();
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        String selection = DBquery.entity_sno + " =? ";
        String[] selectionArgs = {entitysno};
        Cursor cursor = db.query(DBquery.table_contacts_customfieldValues, null, selection, selectionArgs, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(DBquery.entity_sno, cursor.getString(1));
                map.put(DBquery.entity_id, cursor.getString(2));
                map.put(DBquery.customfieldid, cursor.getString(3));
                map.put(DBquery.customfieldname, cursor.getString(4));
                map.put(DBquery.customfieldvalue, cursor.getString(5));
                map.put(DBquery.add, cursor.getString(6));
                map.put(DBquery.sync, cursor.getString(7));
                list.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }




    /**
     * Runs the same query and mapping as getContactsCustomfieldValues.
     */
    public synchronized ArrayList<HashMap<String, String>> getContactsDataCustomfieldValues(String sno) {


        SQLiteDatabase db = this.getWritableDatabase();

        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();

        Cursor cursor = db.query(DBquery.table_contacts_customfieldValues, null, DBquery.entity_sno + "=?", new String[]{sno}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(DBquery.entity_sno, cursor.getString(1));
                map.put(DBquery.entity_id, cursor.getString(2));
                map.put(DBquery.customfieldid, cursor.getString(3));
                map.put(DBquery.customfieldname, cursor.getString(4));
                map.put(DBquery.customfieldvalue, cursor.getString(5));
                map.put(DBquery.add, cursor.getString(6));
                map.put(DBquery.sync, cursor.getString(7));

                wordList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return wordList;
    }

    /**
     * Contact values of one contact by id; a null id makes the bind throw.
     */
    public synchronized ArrayList<HashMap<String, String>> getValuesCustomfieldsContactsID(String _id) {


        SQLiteDatabase db = this.getWritableDatabase();

        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
        MLog.v("testing334", DBquery.entity_id + " " + _id);
        Cursor cursor = db.query(DBquery.table_contacts_customfieldValues, null, DBquery.entity_id + "=?", new String[]{_id}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(DBquery.entity_sno, cursor.getString(1));
                map.put(DBquery.entity_id, cursor.getString(2));
                map.put(DBquery.customfieldid, cursor.getString(3));
                map.put(DBquery.customfieldname, cursor.getString(4));
                map.put(DBquery.customfieldvalue, cursor.getString(5));
                map.put(DBquery.add, cursor.getString(6));
                map.put(DBquery.sync, cursor.getString(7));

                wordList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return wordList;
    }


    /**
     * The single value of one field for one contact, or an empty map.
     */
    public synchronized HashMap<String, String> getContactsCustomfieldValuesMap(String entityID, String customFieldID) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> map = new HashMap<String, String>();


        Cursor cursor = db.query(DBquery.table_contacts_customfieldValues, null, DBquery.entity_id + " = ? AND  " + DBquery.customfieldid + " = ?", new String[]{entityID, customFieldID}, null, null, null);
        if (cursor.moveToFirst()) {

            map.put(DBquery.entity_sno, cursor.getString(1));
            map.put(DBquery.entity_id, cursor.getString(2));
            map.put(DBquery.customfieldid, cursor.getString(3));
            map.put(DBquery.customfieldname, cursor.getString(4));
            map.put(DBquery.customfieldvalue, cursor.getString(5));
            map.put(DBquery.add, cursor.getString(6));
            map.put(DBquery.sync, cursor.getString(7));


        }
        cursor.close();

        return map;
    }


    /* -----------------ORG USERS ------------*/

    public synchronized void insert_orgusers(HashMap<String, String> map) {
        // Upsert of one org user keyed on user id, storing the thirteen fields read back by the
        // org user readers.
        ContentValues cv = new ContentValues();


        cv.put(JSONKeys.middlename, map.get(JSONKeys.middlename));
        cv.put(JSONKeys.status, map.get(JSONKeys.status));
        cv.put(JSONKeys.roleid, map.get(JSONKeys.roleid));
        cv.put(JSONKeys.profilename, map.get(JSONKeys.profilename));
        cv.put(JSONKeys.userid, map.get(JSONKeys.userid));
        cv.put(JSONKeys.lastname, map.get(JSONKeys.lastname));
        cv.put(JSONKeys.profileid, map.get(JSONKeys.profileid));
        cv.put(JSONKeys.emailid, map.get(JSONKeys.emailid));
        cv.put(JSONKeys.zuid, map.get(JSONKeys.zuid));
        cv.put(JSONKeys.rolename, map.get(JSONKeys.rolename));
        cv.put(JSONKeys.firstName, map.get(JSONKeys.firstName));
        cv.put(JSONKeys.reportsto, map.get(JSONKeys.reportsto));
        cv.put(JSONKeys.fullname, map.get(JSONKeys.fullname));


        // Goes through the static getDatabase rather than this instance, so it still depends on
        // the static context having been set.
        Cursor cursor = DBManager.getDatabase().query(DBquery.table_ORGUSERS, null, JSONKeys.userid + "=?", new String[]{String.valueOf(cv.get(JSONKeys.userid))}, null, null, null);

        if (cursor.getCount() > 0) {
            DBManager.getDatabase().update(DBquery.table_ORGUSERS, cv, JSONKeys.userid + "=?", new String[]{String.valueOf(cv.get(JSONKeys.userid))});
        } else {
            DBManager.getDatabase().insert(DBquery.table_ORGUSERS, null, cv);

        }
        cursor.close();
    }

    /* -----------------ORG ROLES ------------*/

    public synchronized void insert_orgroles(HashMap<String, String> map) {

        // Upsert of one org role keyed on role id, again through the static getDatabase.
        ContentValues cv = new ContentValues();


        cv.put(JSONKeys.reportstoname, map.get(JSONKeys.reportstoname));
        cv.put(JSONKeys.reportstoid, map.get(JSONKeys.reportstoid));
        cv.put(JSONKeys.roleid, map.get(JSONKeys.roleid));
        cv.put(JSONKeys.rolename, map.get(JSONKeys.rolename));
        cv.put(JSONKeys.ispeerdatashare, map.get(JSONKeys.ispeerdatashare));
        cv.put(JSONKeys.roleDescription, map.get(JSONKeys.roleDescription));

        Cursor cursor = DBManager.getDatabase().query(DBquery.table_ORGroles, null, JSONKeys.roleid + "=?", new String[]{String.valueOf(cv.get(JSONKeys.roleid))}, null, null, null);

        if (cursor.getCount() > 0) {
            DBManager.getDatabase().update(DBquery.table_ORGroles, cv, JSONKeys.roleid + "=?", new String[]{String.valueOf(cv.get(JSONKeys.roleid))});
        } else {
            DBManager.getDatabase().insert(DBquery.table_ORGroles, null, cv);

        }
        cursor.close();

    }


    /**
     * One org user by user id, or an empty map when unknown.
     */
    public synchronized HashMap<String, String> getIndividualOrgUserDetails(String userID) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> map = new HashMap<String, String>();


        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.userid + "=?", new String[]{userID}, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {


                // Org user layout: 1 middle name, 2 status, 3 role id, 4 profile name, 5 user id,
                // 6 last name, 7 profile id, 8 email, 9 zuid, 10 role name, 11 first name, 12
                // reports-to, 13 full name.
                map.put(DBquery.s_No, cursor.getString(0));
                map.put(JSONKeys.middlename, cursor.getString(1));
                map.put(JSONKeys.status, cursor.getString(2));
                map.put(JSONKeys.roleid, cursor.getString(3));
                map.put(JSONKeys.profilename, cursor.getString(4));
                map.put(JSONKeys.userid, cursor.getString(5));
                map.put(JSONKeys.lastname, cursor.getString(6));
                map.put(JSONKeys.profileid, cursor.getString(7));
                map.put(JSONKeys.emailid, cursor.getString(8));
                map.put(JSONKeys.zuid, cursor.getString(9));
                map.put(JSONKeys.rolename, cursor.getString(10));
                map.put(JSONKeys.firstName, cursor.getString(11));
                map.put(JSONKeys.reportsto, cursor.getString(12));
                map.put(JSONKeys.fullname, cursor.getString(13));


            }
            cursor.close();
        }
        return map;
    }

    /**
     * Org users whose status text is exactly "Active", in table order.
     */
    public synchronized ArrayList<HashMap<String, String>> getValidOrgUsers() {

        SQLiteDatabase db = this.getWritableDatabase();

        ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();

        // The comparison is case sensitive, so a status stored as "active" is excluded.
        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.status + "=?", new String[]{"Active"}, null, null, null);
        if (cursor.moveToFirst()) {
            do {

                HashMap<String, String> map = new HashMap<String, String>();

                map.put(DBquery.s_No, cursor.getString(0));
                map.put(JSONKeys.middlename, cursor.getString(1));
                map.put(JSONKeys.status, cursor.getString(2));
                map.put(JSONKeys.roleid, cursor.getString(3));
                map.put(JSONKeys.profilename, cursor.getString(4));
                map.put(JSONKeys.userid, cursor.getString(5));
                map.put(JSONKeys.lastname, cursor.getString(6));
                map.put(JSONKeys.profileid, cursor.getString(7));
                map.put(JSONKeys.emailid, cursor.getString(8));
                map.put(JSONKeys.zuid, cursor.getString(9));
                map.put(JSONKeys.rolename, cursor.getString(10));
                map.put(JSONKeys.firstName, cursor.getString(11));
                map.put(JSONKeys.reportsto, cursor.getString(12));
                map.put(JSONKeys.fullname, cursor.getString(13));

                usersList.add(map);

            } while (cursor.moveToNext());
        }
        cursor.close();


        return usersList;

    }


    /**
     * User id at position 5 for a zuid, or "" when unknown.
     */
    public synchronized String getUserIDFromZuid(String zuid) {
        SQLiteDatabase db = this.getWritableDatabase();
        String name = "";
        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.zuid + "=?", new String[]{zuid}, null, null, null);

        if (cursor.moveToFirst()) {
            name = cursor.getString(5);

        }
        cursor.close();
        return name;

    }


    /**
     * User id at position 5 for an exact full name, first match only.
     */
    public synchronized String getOrgUserID(String fullName) {
        SQLiteDatabase db = this.getWritableDatabase();
        String name = "";
        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.fullname + "=?", new String[]{fullName}, null, null, null);

        if (cursor.moveToFirst()) {
            name = cursor.getString(5);

        }
        cursor.close();
        return name;

    }

    /**
     * Zuid at position 9 for a user id, or "" when unknown.
     */
    public synchronized String getZUID(String userid) {
        SQLiteDatabase db = this.getWritableDatabase();
        String zuid = "";
        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.userid + "=?", new String[]{userid}, null, null, null);
        if (cursor.moveToFirst()) {
            zuid = cursor.getString(9);
        }
        cursor.close();
        return zuid;
    }

    /**
     * Zuid at position 9 for an exact full name, first match only.
     */
    public synchronized String getZUIDFromName(String fullName) {
        SQLiteDatabase db = this.getWritableDatabase();

        String zuid = "";
        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.fullname + "=?", new String[]{fullName}, null, null, null);
        if (cursor.moveToFirst()) {
            zuid = cursor.getString(9);

        }
        cursor.close();
        return zuid;
    }

    /**
     * User id at position 5 for an exact full name; the same lookup as getOrgUserID.
     */
    public synchronized String getUserIDFullName(String fullname) {
        SQLiteDatabase db = this.getWritableDatabase();

        String UserID = "";
        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.fullname + "=?", new String[]{fullname}, null, null, null);
        if (cursor.moveToFirst()) {
            UserID = cursor.getString(5);

        }
        cursor.close();
        return UserID;

    }


    /**
     * Role name at position 10 for a user id, or "" when unknown.
     */
    public synchronized String getRoleName(String userid) {
        SQLiteDatabase db = this.getWritableDatabase();

        String roleName = "";
        // A null userid is replaced by "" so the bind does not throw; the result is then "" unless
        // a user row has an empty id.
        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.userid + "= ?", new String[]{userid == null ? "" : userid}, null, null, null);
        if (cursor.moveToFirst()) {
            roleName = cursor.getString(10);

        }
        cursor.close();
        return roleName;

    }

    /**
     * Role id at position 3 for a user id, or "" when unknown.
     */
    public synchronized String getRoleID(String userID) {
        SQLiteDatabase db = this.getWritableDatabase();

        String roleID = "";
        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.userid + "=?", new String[]{userID}, null, null, null);
        if (cursor.moveToFirst()) {
            roleID = cursor.getString(3);

        }

        cursor.close();
        return roleID;

    }

    /**
     * Reports-to value at position 12 for a user id, or "" when unknown.
     */
    public synchronized String getReportsTo(String userid) {
        SQLiteDatabase db = this.getWritableDatabase();

        String reportsTo = "";
        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.userid + "=?", new String[]{userid}, null, null, null);
        if (cursor.moveToFirst()) {
            reportsTo = cursor.getString(12);

        }

        cursor.close();
        return reportsTo;

    }


    /**
     * True only when the user's status text is exactly "Active"; an unknown user leaves active as
     * "" and gives false.
     */
    public synchronized boolean isActive(String userID) {
        SQLiteDatabase db = this.getWritableDatabase();

        String active = "";
        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.userid + "=?", new String[]{userID}, null, null, null);
        if (cursor.moveToFirst()) {
            active = cursor.getString(2);

        }

        cursor.close();
        // equals is case sensitive, the same rule getValidOrgUsers uses.
        if (active.equals("Active")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Full name at position 13 for a user id, or "" when unknown.
     */
    public synchronized String getFullName(String userID) {
        SQLiteDatabase db = this.getWritableDatabase();

        String fullName = "";
        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.userid + "=?", new String[]{userID}, null, null, null);
        if (cursor.moveToFirst()) {
            fullName = cursor.getString(13);

        }

        cursor.close();
        return fullName;

    }


    /**
     * Returns position 6 of the user row, or "" when unknown.
     */
    public synchronized String getOrgUserName(String userID) {
        SQLiteDatabase db = this.getWritableDatabase();

        String name = "";
        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.userid + "=?", new String[]{userID}, null, null, null);

        if (cursor.moveToFirst()) {
            name = cursor.getString(6);

        }

        cursor.close();
        return name;

    }


    /**
     * Returns position 13 of the user row, or "" when unknown.
     */
    public synchronized String getOrgUserProfileName(String userID) {
        SQLiteDatabase db = this.getWritableDatabase();

        String profileName = "";
        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.userid + " = ?", new String[]{userID}, null, null, null);

        if (cursor.moveToFirst()) {
            profileName = cursor.getString(13);

        }

        cursor.close();
        return profileName;

    }


    /**
     * Role name at position 10; the same result as getRoleName except that a null id is not
     * replaced here.
     */
    public synchronized String getOrgUserRoleName(String userID) {
        SQLiteDatabase db = this.getWritableDatabase();

        String roleName = "";
        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.userid + "=?", new String[]{userID}, null, null, null);

        if (cursor.moveToFirst()) {
            roleName = cursor.getString(10);

        }

        cursor.close();
        return roleName;

    }


    /* -----------------FEEDS ------------*/


    public synchronized void insert_feeds(HashMap<String, String> map) {
        // Upsert of one feed keyed on its feed key, storing all fourteen feed fields.
        ContentValues cv = new ContentValues();


        cv.put(JSONKeys.fdk, map.get(JSONKeys.fdk));
        cv.put(JSONKeys.istr, map.get(JSONKeys.istr));
        cv.put(JSONKeys.ap_entityid, map.get(JSONKeys.ap_entityid));
        cv.put(JSONKeys.ap_entityownerid, map.get(JSONKeys.ap_entityownerid));
        cv.put(JSONKeys.isComment, map.get(JSONKeys.isComment));
        cv.put(JSONKeys.accFrom, map.get(JSONKeys.accFrom));
        cv.put(JSONKeys.contents, map.get(JSONKeys.contents));
        cv.put(JSONKeys.type, map.get(JSONKeys.type));
        cv.put(JSONKeys.ap_associated_entity_name, map.get(JSONKeys.ap_associated_entity_name));
        cv.put(JSONKeys.time, map.get(JSONKeys.time));
        cv.put(JSONKeys.job_doer, map.get(JSONKeys.job_doer));
        cv.put(JSONKeys.attachments, map.get(JSONKeys.attachments));
        cv.put(JSONKeys.zuid, map.get(JSONKeys.zuid));
        cv.put(JSONKeys.laistr, map.get(JSONKeys.laistr));


        // A missing feed key is looked up as "null" and ends in an insert.
        Cursor cursor = DBManager.getDatabase().query(DBquery.table_feeds, null, JSONKeys.fdk + "=?", new String[]{String.valueOf(cv.get(JSONKeys.fdk))}, null, null, null);

        if (cursor.getCount() > 0) {
            DBManager.getDatabase().update(DBquery.table_feeds, cv, JSONKeys.fdk + "=?", new String[]{String.valueOf(cv.get(JSONKeys.fdk))});
        } else {
            DBManager.getDatabase().insert(DBquery.table_feeds, null, cv);

        }
        cursor.close();
    }

    /**
     * Update-only rewrite of a feed by feed key; attachments and zuid are not set, so they keep
     * the values insert_feeds wrote.
     */
    public synchronized void updateFeeds(HashMap<String, String> map) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(JSONKeys.istr, map.get(JSONKeys.istr));
        cv.put(JSONKeys.ap_entityid, map.get(JSONKeys.ap_entityid));
        cv.put(JSONKeys.ap_entityownerid, map.get(JSONKeys.ap_entityownerid));
        cv.put(JSONKeys.isComment, map.get(JSONKeys.isComment));
        cv.put(JSONKeys.accFrom, map.get(JSONKeys.accFrom));
        cv.put(JSONKeys.contents, map.get(JSONKeys.contents));
        cv.put(JSONKeys.type, map.get(JSONKeys.type));
        cv.put(JSONKeys.ap_associated_entity_name, map.get(JSONKeys.ap_associated_entity_name));
        cv.put(JSONKeys.time, map.get(JSONKeys.time));
        cv.put(JSONKeys.job_doer, map.get(JSONKeys.job_doer));
        cv.put(JSONKeys.laistr, map.get(JSONKeys.laistr));

        db.update(DBquery.table_feeds, cv, JSONKeys.fdk + "=?", new String[]{map.get(JSONKeys.fdk)});
    }

    /**
     * Every feed, newest first on the time column, with all fields.
     */
    public synchronized ArrayList<HashMap<String, String>> getFeedDetails() {
        SQLiteDatabase db = this.getWritableDatabase();

        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();

        Cursor cursor = db.query(DBquery.table_feeds, null, null, null, null, null, JSONKeys.time + " DESC");
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(DBquery.s_No, cursor.getString(0));
                map.put(JSONKeys.fdk, cursor.getString(1));
                map.put(JSONKeys.istr, cursor.getString(2));
                map.put(JSONKeys.ap_entityid, cursor.getString(3));
                map.put(JSONKeys.ap_entityownerid, cursor.getString(4));
                map.put(JSONKeys.accFrom, cursor.getString(5));
                map.put(JSONKeys.contents, cursor.getString(6));
                map.put(JSONKeys.type, cursor.getString(7));
                map.put(JSONKeys.isComment, cursor.getString(8));
                map.put(JSONKeys.ap_associated_entity_name, cursor.getString(9));
                map.put(JSONKeys.time, cursor.getString(10));
                map.put(JSONKeys.job_doer, cursor.getString(11));
                map.put(JSONKeys.attachments, cursor.getString(12));
                map.put(JSONKeys.zuid, cursor.getString(13));
                map.put(JSONKeys.laistr, cursor.getString(14));

                wordList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return wordList;
    }


    /**
     * The two most recently inserted feeds by s_No; laistr is not copied.
     */
    public synchronized ArrayList<HashMap<String, String>> getLastFeedDetails() {
        SQLiteDatabase db = this.getWritableDatabase();

        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();

        // LIMIT sits inside the orderBy text and reaches the SQL unchanged.
        Cursor cursor = db.query(DBquery.table_feeds, null, null, null, null, null, DBquery.s_No + " DESC LIMIT 2 ");
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(DBquery.s_No, cursor.getString(0));
                map.put(JSONKeys.fdk, cursor.getString(1));
                map.put(JSONKeys.istr, cursor.getString(2));
                map.put(JSONKeys.ap_entityid, cursor.getString(3));
                map.put(JSONKeys.ap_entityownerid, cursor.getString(4));
                map.put(JSONKeys.accFrom, cursor.getString(5));
                map.put(JSONKeys.contents, cursor.getString(6));
                map.put(JSONKeys.type, cursor.getString(7));
                map.put(JSONKeys.isComment, cursor.getString(8));
                map.put(JSONKeys.ap_associated_entity_name, cursor.getString(9));
                map.put(JSONKeys.time, cursor.getString(10));
                map.put(JSONKeys.job_doer, cursor.getString(11));
                map.put(JSONKeys.attachments, cursor.getString(12));
                map.put(JSONKeys.zuid, cursor.getString(13));

                wordList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return wordList;
    }


    /* ---------------- VIEW KEY ------------------------ */


    public synchronized void insertViewKey(String viewkeyvalue) {
        // Always appends a new row; getViewKey reads the row with the highest s_No, so the latest
        // insert wins while older keys stay in the table.
        ContentValues cv = new ContentValues();

        cv.put(JSONKeys.viewkey, viewkeyvalue);

        Cursor cursor = DBManager.getDatabase().query(DBquery.table_viewkey, null, JSONKeys.viewkey + "=?", new String[]{String.valueOf(cv.get(JSONKeys.viewkey))}, null, null, null);

        // Inserted regardless of the count from the lookup above.
        DBManager.getDatabase().insert(DBquery.table_viewkey, null, cv);

        cursor.close();
    }

    /**
     * Upserts on the key value itself, so storing a key again rewrites its row without changing
     * its s_No.
     */
    public synchronized void insertMoreKey(String morekeyvalue) {
        ContentValues cv = new ContentValues();

        cv.put(JSONKeys.morekey, morekeyvalue);

        Cursor cursor = DBManager.getDatabase().query(DBquery.table_morekey, null, JSONKeys.morekey + "=?", new String[]{String.valueOf(cv.get(JSONKeys.morekey))}, null, null, null);

        // For example A stored at s_No 1 and B at 2: inserting A again updates row 1, and
        // getMoreKey still returns B.
        if (cursor.getCount() > 0) {
            DBManager.getDatabase().update(DBquery.table_morekey, cv, JSONKeys.morekey + "=?", new String[]{String.valueOf(cv.get(JSONKeys.morekey))});
        } else {
            DBManager.getDatabase().insert(DBquery.table_morekey, null, cv);

        }
        cursor.close();
    }



	

	/**
	 * Appends each key as a new row, like insertViewKey; getSKey reads the newest.
	 */
	public synchronized void insertSKey(String key) {
		ContentValues values = new ContentValues();
		values.put(JSONKeys.skey, key);
		Cursor contactData = getDatabase().query(DBquery.table_skey, null, JSONKeys.skey + "=?",
				new String[] { String.valueOf(values.get(JSONKeys.skey)) }, null, null, null);
		// The insert does not depend on the lookup above.
		getDatabase().insert(DBquery.table_skey, null, values);
		contactData.close();
	}

	/**
	 * Sets only the longitude of a contact's location row; latitude, name and address have their
	 * own setters, and no row is created when the contact has none.
	 */
	public synchronized void lonUpdate(HashMap<String, String> getHash) {
		SQLiteDatabase getWritDBInc = this.getWritableDatabase();
		ContentValues cvRol = new ContentValues();
		cvRol.put(JSONKeys.lon, getHash.get(JSONKeys.lon));
		getWritDBInc.update(DBquery.table_Lat_Lon, cvRol, DBquery.cONTACT_ID + "=?", new String[] { getHash.get(DBquery.cONTACT_ID) });
	}

	/**
	 * Keeps the name stored with a contact's location in step with the contact; update-only.
	 */
	public synchronized void fullNameUpdate(HashMap<String, String> getHash) {
		SQLiteDatabase getWritDBInc = this.getWritableDatabase();
		ContentValues cvRol = new ContentValues();
		cvRol.put(DBquery.cONTACT_FULL_NAME, getHash.get(DBquery.cONTACT_FULL_NAME));
		getWritDBInc.update(DBquery.table_Lat_Lon, cvRol, DBquery.cONTACT_ID + "=?", new String[] { getHash.get(DBquery.cONTACT_ID) });
	}

	public synchronized String getViewKey() {
		String vkey = "";
		SQLiteDatabase getReadDBInc = this.getWritableDatabase();
		// Only the row with the highest s_No is read, and its value is taken from column index 1.
		// An empty table returns "".
		Cursor cursor = getReadDBInc.query(DBquery.table_viewkey, null, null, null, null, null, DBquery.s_No + " DESC LIMIT 1 ");
		if (cursor.moveToFirst()) {
			vkey = cursor.getString(1);
		}
		cursor.close();
		return vkey;
	}

	/**
	 * Returns the morekey with the highest s_No, or "" when the table is empty.
	 */
	public synchronized String getMoreKey() {
		String vkey = "";
		SQLiteDatabase getReadDBInc = this.getWritableDatabase();
		// LIMIT 1 means the loop below runs at most once.
		Cursor cursor = getReadDBInc.query(DBquery.table_morekey, null, null, null, null, null, DBquery.s_No + " DESC LIMIT 1 ");
		if (cursor.moveToFirst()) {
			do {
				vkey = cursor.getString(1);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return vkey;
	}

	public synchronized String getSKey() {
		String skey = "";
		SQLiteDatabase getReadDBInc = this.getWritableDatabase();
		// Reads column 1 of the newest skey row; returns "" when none is stored.
		Cursor cursor = getReadDBInc.query(DBquery.table_skey, null, null, null, null, null, DBquery.s_No + " DESC LIMIT 1 ");
		if (cursor.moveToFirst()) {
			skey = cursor.getString(1);
		}
		cursor.close();
		return skey;
	}

	/**
	 * Stores a status post with its publish flags, upload file and attachments.
	 */
	public synchronized void insertNewStatuses(HashMap<String, String> value) {
		ContentValues values = new ContentValues();
		values.put(JSONKeys.statusmessage, value.get(JSONKeys.statusmessage));
		values.put(JSONKeys.statusmessagevalue, value.get(JSONKeys.statusmessagevalue));
		values.put(JSONKeys.ispublish, value.get(JSONKeys.ispublish));
		values.put(JSONKeys.postfacebook, value.get(JSONKeys.postfacebook));
		values.put(JSONKeys.posttwitter, value.get(JSONKeys.posttwitter));
		values.put(JSONKeys.uploadfile, value.get(JSONKeys.uploadfile));
		values.put(JSONKeys.attachments, value.get(JSONKeys.attachments));
		
		// values never carries s_No, so the lookup is for the text "null" and each call inserts a
		// new row.
		Cursor contactData = getDatabase().query(DBquery.table_newstatus, null, DBquery.s_No + " =? ",
				new String[] { String.valueOf(values.get(DBquery.s_No)) }, null, null, null);
		if(contactData.getCount() > 0)
			getDatabase().update(DBquery.table_newstatus, values, DBquery.s_No+"=?", new String[]{String.valueOf(values.get(DBquery.s_No))});
		else
			getDatabase().insert(DBquery.table_newstatus, null, values);
		contactData.close();
	}

	/**
	 * Every stored status post in table order, with s_No first so callers can pass it to
	 * deleteStatus.
	 */
	public synchronized ArrayList<HashMap<String, String>> getNewStatuses() {
		SQLiteDatabase getReadDBInc = this.getWritableDatabase();
		ArrayList<HashMap<String, String>> resultset = new ArrayList<HashMap<String, String>>();
		Cursor cursor = getReadDBInc.query(DBquery.table_newstatus, null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> hash = new HashMap<String, String>();
				hash.put(DBquery.s_No, cursor.getString(0));
				hash.put(JSONKeys.statusmessage, cursor.getString(1));
				hash.put(JSONKeys.statusmessagevalue, cursor.getString(2));
				hash.put(JSONKeys.ispublish, cursor.getString(3));
				hash.put(JSONKeys.postfacebook, cursor.getString(4));
				hash.put(JSONKeys.posttwitter, cursor.getString(5));
				hash.put(JSONKeys.uploadfile, cursor.getString(6));
				hash.put(JSONKeys.attachments, cursor.getString(7));
				resultset.add(hash);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return resultset;
	}
	
	/**
	 * Deletes one status post by s_No and reports whether a row went.
	 */
	public boolean deleteStatus(String id) {
		int count =  getDatabase().delete(DBquery.table_newstatus, DBquery.s_No+"=?", new String[]{String.valueOf(id)});
		if(count > 0) 
			return true;
		else 
			return false;
	}
	
	/**
	 * Deletes the feed with this feed key and reports whether a row went.
	 */
	public boolean deleteFeed(String id) {
		int count =  getDatabase().delete(DBquery.table_feeds, JSONKeys.fdk+"=?", new String[]{String.valueOf(id)});
		if(count > 0) 
			return true;
		else 
			return false;
	}
	
	/**
	 * Generic delete where pkColumn equals the value, true when at least one row went; table and
	 * column names are placed into the SQL as text.
	 */
	public boolean deleteEntity(String Sno, String tableName, String pkColumn) {
		int count =  getDatabase().delete(tableName, pkColumn+"=?", new String[]{String.valueOf(Sno)});
		if(count > 0) { return true;} 
		else { return false;}
	}
	
	/**
	 * Runs the same statement as deleteEntity.
	 */
	public boolean deleteEntitySno(String Sno, String tableName, String pkColumn) {
		int count =  getDatabase().delete(tableName, pkColumn+"=?", new String[]{String.valueOf(Sno)});
		if(count > 0) { return true;} 
		else { return false;}
	}

	/**
	 * The helper calls this only when the stored version is lower than the version passed to the
	 * constructor; it changes nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
	}

	/**
	 * Upsert of one notification keyed on feed key, so each feed key has at most one notification
	 * row after repeated calls.
	 */
	public synchronized void insert_notifications(HashMap<String, String> value) {
		ContentValues values = new ContentValues();
		values.put(JSONKeys.ap_displayinfo, value.get(JSONKeys.ap_displayinfo));
		values.put(DBquery.feedtype, value.get(DBquery.feedtype));
		values.put(JSONKeys.type, value.get(JSONKeys.type));
		values.put(JSONKeys.time, value.get(JSONKeys.time));
		values.put(JSONKeys.fdk, value.get(JSONKeys.fdk));
		values.put(JSONKeys.istr, value.get(JSONKeys.istr));
		values.put(JSONKeys.job_doer, value.get(JSONKeys.job_doer));
		values.put(JSONKeys.zuid, value.get(JSONKeys.zuid));
		values.put(JSONKeys.isNew, value.get(JSONKeys.isNew));
		
		// A missing feed key is looked up as "null" and ends in an insert.
		Cursor contactData = getDatabase().query(DBquery.table_notifications, null, JSONKeys.fdk + "=?",
				new String[] { String.valueOf(values.get(JSONKeys.fdk)) }, null, null, null);
		
		if(contactData.getCount() > 0)
			getDatabase().update(DBquery.table_notifications, values, JSONKeys.fdk+"=?", new String[]{String.valueOf(values.get(JSONKeys.fdk))});
		else
			getDatabase().insert(DBquery.table_notifications, null, values);
		contactData.close();
	}

	/**
	 * Update-only rewrite of a notification by feed key; an unknown key changes nothing.
	 */
	public synchronized void updateNotifications(HashMap<String, String> value){
		SQLiteDatabase db=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(JSONKeys.ap_displayinfo, value.get(JSONKeys.ap_displayinfo));
		values.put(DBquery.feedtype, value.get(DBquery.feedtype));
		values.put(JSONKeys.type, value.get(JSONKeys.type));
		values.put(JSONKeys.time, value.get(JSONKeys.time));
		values.put(JSONKeys.fdk, value.get(JSONKeys.fdk));
		values.put(JSONKeys.istr, value.get(JSONKeys.istr));
		values.put(JSONKeys.job_doer, value.get(JSONKeys.job_doer));
		values.put(JSONKeys.zuid, value.get(JSONKeys.zuid));
		values.put(JSONKeys.isNew, value.get(JSONKeys.isNew));
		db.update(DBquery.table_notifications, values, JSONKeys.fdk + "=?", new String[]{value.get(JSONKeys.fdk)});
	}
	
	/**
	 * Every notification newest first on the time column. Layout: 1 feed key, 2 istr, 3 display
	 * info, 4 feed type, 5 type, 6 time, 7 job doer, 8 zuid, 9 isNew.
	 */
	public synchronized ArrayList<HashMap<String, String>> getNotifications() {
		SQLiteDatabase db =this.getWritableDatabase();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor=db.query(DBquery.table_notifications, null,null,null, null, null, JSONKeys.time + " DESC");
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> hash=new HashMap<String, String>();
				hash.put(DBquery.s_No, cursor.getString(0));
				hash.put(JSONKeys.fdk, cursor.getString(1));
				hash.put(JSONKeys.istr, cursor.getString(2));
				hash.put(JSONKeys.ap_displayinfo, cursor.getString(3));
				hash.put(DBquery.feedtype, cursor.getString(4));
				hash.put(JSONKeys.type, cursor.getString(5));
				hash.put(JSONKeys.time, cursor.getString(6));
				hash.put(JSONKeys.job_doer, cursor.getString(7));
				hash.put(JSONKeys.zuid, cursor.getString(8));
				hash.put(JSONKeys.isNew, cursor.getString(9));
				list.add(hash);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Entity id at position 3 of the feed with this key, or "" when unknown.
	 */
	public synchronized String getAPEntityID(String pnid) {
		String ip_cs="";
		SQLiteDatabase db=this.getWritableDatabase();
		Cursor cursor=db.query(DBquery.table_feeds, null, JSONKeys.fdk + "=?", new String[]{pnid}, null, null, null);
		if (cursor.moveToFirst()) {
			ip_cs=cursor.getString(3);
		}
		cursor.close();
		return ip_cs;
	}

	/**
	 * Contents at position 6 of the feed with this key, or "" when unknown.
	 */
	public synchronized String getFeedContents(String pnid) {
		String feedContents="";
		SQLiteDatabase db=this.getWritableDatabase();
		Cursor cursor=db.query(DBquery.table_feeds, null, JSONKeys.fdk + "=?", new String[]{pnid}, null, null, null);
		if (cursor.moveToFirst()) {
			feedContents = cursor.getString(6);
		}
		cursor.close();
		return feedContents;
	}

	/**
	 * Upsert of a contact's location keyed on contact id, storing name, latitude, longitude and
	 * full address.
	 */
	public synchronized void insertLatLon(HashMap<String, String> hash) {
		ContentValues values = new ContentValues();
		values.put(DBquery.cONTACT_ID, hash.get(DBquery.cONTACT_ID));
		values.put(DBquery.cONTACT_FULL_NAME, hash.get(DBquery.cONTACT_FULL_NAME));
		values.put(JSONKeys.lat, hash.get(JSONKeys.lat));
		values.put(JSONKeys.lon, hash.get(JSONKeys.lon));
		values.put(DBquery.fullAddress, hash.get(DBquery.fullAddress));
		// A missing contact id is looked up as "null" and ends in an insert.
		Cursor cursor = getDatabase().query(DBquery.table_Lat_Lon, null, DBquery.cONTACT_ID + " =? ", new String[] { String.valueOf(values.get(DBquery.cONTACT_ID)) }, null, null, null);
		if(cursor.getCount() > 0)
			getDatabase().update(DBquery.table_Lat_Lon, values, DBquery.cONTACT_ID+"=?", new String[]{String.valueOf(values.get(DBquery.cONTACT_ID))});
		else
			getDatabase().insert(DBquery.table_Lat_Lon, null, values);
		cursor.close();
	}
	
	/**
	 * Every stored location in table order. Layout: 1 contact id, 2 name, 3 lat, 4 lon, 5 address.
	 */
	public synchronized ArrayList<HashMap<String, String>> getLatLon() {
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor=db.query(DBquery.table_Lat_Lon, null,null,null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> hash = new HashMap<String, String>();
				hash.put(DBquery.s_No, cursor.getString(0));
				hash.put(DBquery.cONTACT_ID, cursor.getString(1));
				hash.put(DBquery.cONTACT_FULL_NAME, cursor.getString(2));
				hash.put(JSONKeys.lat, cursor.getString(3));
				hash.put(JSONKeys.lon, cursor.getString(4));
				hash.put(DBquery.fullAddress, cursor.getString(5));
				list.add(hash);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	/**
	 * One contact's location, or an empty map when none is stored.
	 */
	public synchronized HashMap<String, String> getIndividualLatLon(String id){
		SQLiteDatabase db = this.getWritableDatabase();
		HashMap<String, String> hash = new HashMap<String, String>();
		Cursor cursor=db.query(DBquery.table_Lat_Lon, null,DBquery.cONTACT_ID + "=?", new String[]{id},null, null, null);
		if (cursor.moveToFirst()) {
			hash.put(DBquery.s_No, cursor.getString(0));
			hash.put(DBquery.cONTACT_ID, cursor.getString(1));
			hash.put(DBquery.cONTACT_FULL_NAME, cursor.getString(2));
			hash.put(JSONKeys.lat, cursor.getString(3));
			hash.put(JSONKeys.lon, cursor.getString(4));
			hash.put(DBquery.fullAddress, cursor.getString(5));
		}
		cursor.close();
		return hash;
	}

	/**
	 * Sets only the stored full address of a contact's location; update-only.
	 */
	public synchronized void fullAddressUpdate(HashMap<String, String> getHash) {
		SQLiteDatabase getWritDBInc = this.getWritableDatabase();
		ContentValues cvRol = new ContentValues();
		cvRol.put(DBquery.fullAddress, getHash.get(DBquery.fullAddress));
		getWritDBInc.update(DBquery.table_Lat_Lon, cvRol, DBquery.cONTACT_ID + "=?", new String[] { getHash.get(DBquery.cONTACT_ID) });
	}

	/**
	 * Sets only the latitude of a contact's location; update-only.
	 */
	public synchronized void latUpdate(HashMap<String, String> getHash) {
		SQLiteDatabase getWritDBInc = this.getWritableDatabase();
		ContentValues cvRol = new ContentValues();
		cvRol.put(JSONKeys.lat, getHash.get(JSONKeys.lat));
		getWritDBInc.update(DBquery.table_Lat_Lon, cvRol, DBquery.cONTACT_ID + "=?", new String[] { getHash.get(DBquery.cONTACT_ID) });
	}

	/**
	 * Upsert of one attachment keyed on file id, storing extension and name.
	 */
	public synchronized void insertAttachments(HashMap<String, String> hash) {
		ContentValues values = new ContentValues();
		values.put(DBquery.fileid, hash.get(DBquery.fileid));
		values.put(DBquery.fileextension, hash.get(DBquery.fileextension));
		values.put(DBquery.filename, hash.get(DBquery.filename));
		
		Cursor contactData = getDatabase().query(DBquery.tableAttachments, null, DBquery.fileid + "=?",
				new String[] { String.valueOf(values.get(DBquery.fileid)) }, null, null, null);
		
		if(contactData.getCount() > 0)
			getDatabase().update(DBquery.tableAttachments, values, DBquery.fileid+"=?", new String[]{String.valueOf(values.get(DBquery.fileid))});
		else
			getDatabase().insert(DBquery.tableAttachments, null, values);
		contactData.close();
	}

	/**
	 * File id, extension and name for a file id, or an empty map.
	 */
	public synchronized HashMap<String, String> getFileDetails(String fileid) {
		SQLiteDatabase db = this.getWritableDatabase();
		HashMap<String, String> hash = new HashMap<String, String>();
		Cursor cursor=db.query(DBquery.tableAttachments, null,DBquery.fileid + "=?", new String[]{fileid},null, null, null);
		if (cursor.moveToFirst()) {
			// With duplicate rows the loop keeps overwriting, so the last row's values remain.
			do {
				hash.put(DBquery.fileid, cursor.getString(1));
				hash.put(DBquery.fileextension, cursor.getString(2));
				hash.put(DBquery.filename, cursor.getString(3));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return hash;
	}

	/**
	 * Deletes the database file through the static context. This method does not clear
	 * databaseManagerInstance or sqliteDatabase.
	 */
	public void deleteDatabase() {
		context.deleteDatabase(databaseName);
	}

	/**
	 * Upsert of one feed's import counts keyed on feed key.
	 */
	public synchronized void insertFeedInfo(HashMap<String, String> value) {
		ContentValues values = new ContentValues();
		values.put(JSONKeys.fdk, value.get(JSONKeys.fdk));
		values.put(DBquery.ap_ignoredcount, value.get(DBquery.ap_ignoredcount));
		values.put(DBquery.ap_publish_type, value.get(DBquery.ap_publish_type));
		values.put(DBquery.ap_importcount, value.get(DBquery.ap_importcount));
		values.put(DBquery.ap_importtype, value.get(DBquery.ap_importtype));
		values.put(DBquery.ap_duplicatecount, value.get(DBquery.ap_duplicatecount));
		values.put(DBquery.ap_totalcount, value.get(DBquery.ap_totalcount));
		values.put(DBquery.ap_existingcount, value.get(DBquery.ap_existingcount));
		
		Cursor insertData = getDatabase().query(DBquery.feedInfo, null, JSONKeys.fdk + "=?",
				new String[] { String.valueOf(values.get(JSONKeys.fdk)) }, null, null, null);
		
		if(insertData.getCount() > 0)
			getDatabase().update(DBquery.feedInfo, values, JSONKeys.fdk+"=?", new String[]{String.valueOf(values.get(JSONKeys.fdk))});
		else
			getDatabase().insert(DBquery.feedInfo, null, values);
		insertData.close();
	}

	/**
	 * The counts stored for one feed key, or an empty map.
	 */
	public synchronized HashMap<String, String> getFeedInfo(String fk) {
		SQLiteDatabase db = this.getWritableDatabase();
		HashMap<String, String> hash = new HashMap<String, String>();
		Cursor cursor=db.query(DBquery.feedInfo, null,JSONKeys.fdk + "=?", new String[]{fk},null, null, null);
		if (cursor.moveToFirst()) {
			do {
				hash.put(JSONKeys.fdk, cursor.getString(1));
				hash.put(DBquery.ap_ignoredcount, cursor.getString(2));
				hash.put(DBquery.ap_publish_type, cursor.getString(3));
				hash.put(DBquery.ap_importcount, cursor.getString(4));
				hash.put(DBquery.ap_importtype, cursor.getString(5));
				hash.put(DBquery.ap_duplicatecount, cursor.getString(6));
				hash.put(DBquery.ap_totalcount, cursor.getString(7));
				hash.put(DBquery.ap_existingcount, cursor.getString(8));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return hash;
	}

	/**
	 * Records which fields of one entity were edited, upserting on entity id only.
	 */
	public synchronized void insertEditedFields(HashMap<String, String> value) {
		ContentValues values = new ContentValues();
		values.put(DBquery.moduleName, value.get(DBquery.moduleName));
		values.put(DBquery.entity_id, value.get(DBquery.entity_id));
		values.put(DBquery.fields, value.get(DBquery.fields));
		
		// The lookup names the column through JSONKeys.entity_id while the update uses
		// DBquery.entity_id, so both constants must name the same column.
		Cursor insertData = getDatabase().query(DBquery.fieldsCheck, null, JSONKeys.entity_id + "=?",
				new String[] { String.valueOf(values.get(DBquery.entity_id)) }, null, null, null);
		
		if(insertData.getCount() > 0)
			getDatabase().update(DBquery.fieldsCheck, values, DBquery.entity_id+"=?", new String[]{String.valueOf(values.get(DBquery.entity_id))});
		else
			getDatabase().insert(DBquery.fieldsCheck, null, values);
		insertData.close();
	}
	
	/**
	 * Update-only rewrite of the edited-fields row for one entity.
	 */
	public synchronized void updateEditedFields(HashMap<String, String> value){
		SQLiteDatabase db=getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DBquery.moduleName, value.get(DBquery.moduleName));
		values.put(DBquery.entity_id, value.get(DBquery.entity_id));
		values.put(DBquery.fields, value.get(DBquery.fields));
		db.update(DBquery.fieldsCheck, values, DBquery.entity_id+"=?", new String[]{value.get(DBquery.entity_id)});
	}
	
	/**
	 * Every edited-fields row of one module, in table order.
	 */
	public synchronized ArrayList<HashMap<String, String>> getEditedFields(String moduleNme) {
		SQLiteDatabase db =this.getWritableDatabase();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor=db.query(DBquery.fieldsCheck, null,DBquery.moduleName + "=?", new String[]{moduleNme},null, null, null);
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> hash=new HashMap<String, String>();
				hash.put(DBquery.s_No, cursor.getString(0));
				hash.put(DBquery.moduleName, cursor.getString(1));
				hash.put(DBquery.entity_id, cursor.getString(2));
				hash.put(DBquery.fields, cursor.getString(3));
				list.add(hash);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	/**
	 * The edited-fields row for one entity id, or an empty map.
	 */
	public synchronized HashMap<String, String> getIndividualEditedFields(String id){
		SQLiteDatabase db = this.getWritableDatabase();
		HashMap<String, String> hash = new HashMap<String, String>();
		Cursor cursor=db.query(DBquery.fieldsCheck, null,DBquery.entity_id + "=?", new String[]{id},null, null, null);
		if (cursor.moveToFirst()) {
			hash.put(DBquery.s_No, cursor.getString(0));
			hash.put(DBquery.moduleName, cursor.getString(1));
			hash.put(DBquery.entity_id, cursor.getString(2));
			hash.put(DBquery.fields, cursor.getString(3));
		}
		cursor.close();
		return hash;
	}

	public void deleteAllRowsCustomFieldCompanies() {
	}
	
}
