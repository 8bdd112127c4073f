package com.zoho.cm.CMDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.zoho.cm.CMUtil.JSONKeys;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SQLite helper for the "ZohoCM" database. Reads return rows as String maps keyed by the same
 * column-name constants used for writing. The synchronized methods serialize access on one
 * instance.
 */
public class DBManager extends SQLiteOpenHelper {
	
	public static String databaseName = "ZohoCM";
	private static Context context;

	public synchronized void insertSKey(String key) {
		ContentValues values = new ContentValues();
		values.put(JSONKeys.skey, key);
		Cursor contactData = getDatabase().query(DBquery.table_skey, null, JSONKeys.skey + "=?",
				new String[] { String.valueOf(values.get(JSONKeys.skey)) }, null, null, null);
		getDatabase().insert(DBquery.table_skey, null, values);
		contactData.close();
	}

	/**
	 * Changes only the lon column of the row with the given contact id; no row is created when the
	 * id is absent.
	 */
	public synchronized void lonUpdate(HashMap<String, String> getHash) {
		SQLiteDatabase getWritDBInc = this.getWritableDatabase();
		ContentValues cvRol = new ContentValues();
		cvRol.put(JSONKeys.lon, getHash.get(JSONKeys.lon));
		getWritDBInc.update(DBquery.table_Lat_Lon, cvRol, DBquery.cONTACT_ID + "=?", new String[] { getHash.get(DBquery.cONTACT_ID) });
	}

	/**
	 * Changes only the full-name column of the row with the given contact id; no row is created
	 * when the id is absent.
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
		// Only the first row is read, and its value is taken from column index 1. An empty table
		// returns "".
		Cursor cursor = getReadDBInc.query(DBquery.table_viewkey, null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			vkey = cursor.getString(1);
		}
		cursor.close();
		return vkey;
	}

	public synchronized String getMoreKey() {
		String vkey = "";
		SQLiteDatabase getReadDBInc = this.getWritableDatabase();
		// The order-by string carries "DESC LIMIT 1", so at most the row with the highest s_No
		// comes back and the loop ends with that row's value; an empty table leaves "".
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
		// Reads column 1 of the first skey row; returns "" when none is stored.
		Cursor cursor = getReadDBInc.query(DBquery.table_skey, null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			skey = cursor.getString(1);
		}
		cursor.close();
		return skey;
	}

	public synchronized void insertNewStatuses(HashMap<String, String> value) {
		ContentValues values = new ContentValues();
		values.put(JSONKeys.statusmessage, value.get(JSONKeys.statusmessage));
		values.put(JSONKeys.statusmessagevalue, value.get(JSONKeys.statusmessagevalue));
		values.put(JSONKeys.ispublish, value.get(JSONKeys.ispublish));
		values.put(JSONKeys.postfacebook, value.get(JSONKeys.postfacebook));
		values.put(JSONKeys.posttwitter, value.get(JSONKeys.posttwitter));
		values.put(JSONKeys.uploadfile, value.get(JSONKeys.uploadfile));
		values.put(JSONKeys.attachments, value.get(JSONKeys.attachments));
		
		Cursor contactData = getDatabase().query(DBquery.table_newstatus, null, DBquery.s_No + " =? ",
				new String[] { String.valueOf(values.get(DBquery.s_No)) }, null, null, null);
		if(contactData.getCount() > 0)
			getDatabase().update(DBquery.table_newstatus, values, DBquery.s_No+"=?", new String[]{String.valueOf(values.get(DBquery.s_No))});
		else
			getDatabase().insert(DBquery.table_newstatus, null, values);
		contactData.close();
	}

	public synchronized ArrayList<HashMap<String, String>> getNewStatuses() {
		SQLiteDatabase getReadDBInc = this.getWritableDatabase();
		ArrayList<HashMap<String, String>> resultset = new ArrayList<HashMap<String, String>>();
		// Columns are read by position, so these indexes must match the table's column order, with
		// s_No at index 0 and attachments at index 7. An empty table gives an empty list.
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
	 * True when at least one status row with this s_No was removed.
	 */
	public boolean deleteStatus(String id) {
		int count =  getDatabase().delete(DBquery.table_newstatus, DBquery.s_No+"=?", new String[]{String.valueOf(id)});
		if(count > 0) 
			return true;
		else 
			return false;
	}
	
	/**
	 * True when at least one feed row with this fdk was removed.
	 */
	public boolean deleteFeed(String id) {
		int count =  getDatabase().delete(DBquery.table_feeds, JSONKeys.fdk+"=?", new String[]{String.valueOf(id)});
		if(count > 0) 
			return true;
		else 
			return false;
	}
	
	/**
	 * Only Sno is bound as an argument; tableName and pkColumn go straight into the SQL text, so
	 * callers must pass schema names here.
	 */
	public boolean deleteEntity(String Sno, String tableName, String pkColumn) {
		int count =  getDatabase().delete(tableName, pkColumn+"=?", new String[]{String.valueOf(Sno)});
		if(count > 0) { return true;} 
		else { return false;}
	}
	
	public boolean deleteEntitySno(String Sno, String tableName, String pkColumn) {
		int count =  getDatabase().delete(tableName, pkColumn+"=?", new String[]{String.valueOf(Sno)});
		if(count > 0) { return true;} 
		else { return false;}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
	}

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
		
		// Upsert by fdk: update when a row with this key exists, else insert. Both steps run
		// inside this synchronized method, so calls on one instance cannot interleave between the
		// check and the write.
		Cursor contactData = getDatabase().query(DBquery.table_notifications, null, JSONKeys.fdk + "=?",
				new String[] { String.valueOf(values.get(JSONKeys.fdk)) }, null, null, null);
		
		if(contactData.getCount() > 0)
			getDatabase().update(DBquery.table_notifications, values, JSONKeys.fdk+"=?", new String[]{String.valueOf(values.get(JSONKeys.fdk))});
		else
			getDatabase().insert(DBquery.table_notifications, null, values);
		contactData.close();
	}

	/**
	 * Update only: if no row has this fdk, nothing is written and no row is created.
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
	
	public synchronized ArrayList<HashMap<String, String>> getNotifications() {
		SQLiteDatabase db =this.getWritableDatabase();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Newest first by the time column. Positions 0 to 9 must match the notifications table
		// layout.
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
	 * Returns column 3 of the feed row with this fdk, or "" when no such row exists.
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
	 * Returns column 6 of the feed row with this fdk, or "" when no such row exists.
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

	public synchronized void insertLatLon(HashMap<String, String> hash) {
		ContentValues values = new ContentValues();
		values.put(DBquery.cONTACT_ID, hash.get(DBquery.cONTACT_ID));
		values.put(DBquery.cONTACT_FULL_NAME, hash.get(DBquery.cONTACT_FULL_NAME));
		values.put(JSONKeys.lat, hash.get(JSONKeys.lat));
		values.put(JSONKeys.lon, hash.get(JSONKeys.lon));
		values.put(DBquery.fullAddress, hash.get(DBquery.fullAddress));
		// Upsert keyed on the contact id: an existing contact row is overwritten in full, with
		// every column taken from hash and null where a key is absent.
		Cursor cursor = getDatabase().query(DBquery.table_Lat_Lon, null, DBquery.cONTACT_ID + " =? ", new String[] { String.valueOf(values.get(DBquery.cONTACT_ID)) }, null, null, null);
		if(cursor.getCount() > 0)
			getDatabase().update(DBquery.table_Lat_Lon, values, DBquery.cONTACT_ID+"=?", new String[]{String.valueOf(values.get(DBquery.cONTACT_ID))});
		else
			getDatabase().insert(DBquery.table_Lat_Lon, null, values);
		cursor.close();
	}
	
	/**
	 * Every stored location row, read by position from s_No at 0 to fullAddress at 5.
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
	 * Returns an empty map when the contact id is not found. Only the first match is read.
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
	 * Changes only fullAddress for the given contact id; no row is created when the id is absent.
	 */
	public synchronized void fullAddressUpdate(HashMap<String, String> getHash) {
		SQLiteDatabase getWritDBInc = this.getWritableDatabase();
		ContentValues cvRol = new ContentValues();
		cvRol.put(DBquery.fullAddress, getHash.get(DBquery.fullAddress));
		getWritDBInc.update(DBquery.table_Lat_Lon, cvRol, DBquery.cONTACT_ID + "=?", new String[] { getHash.get(DBquery.cONTACT_ID) });
	}

	/**
	 * Changes only lat for the given contact id; no row is created when the id is absent.
	 */
	public synchronized void latUpdate(HashMap<String, String> getHash) {
		SQLiteDatabase getWritDBInc = this.getWritableDatabase();
		ContentValues cvRol = new ContentValues();
		cvRol.put(JSONKeys.lat, getHash.get(JSONKeys.lat));
		getWritDBInc.update(DBquery.table_Lat_Lon, cvRol, DBquery.cONTACT_ID + "=?", new String[] { getHash.get(DBquery.cONTACT_ID) });
	}

	public synchronized void insertAttachments(HashMap<String, String> hash) {
		ContentValues values = new ContentValues();
		values.put(DBquery.fileid, hash.get(DBquery.fileid));
		values.put(DBquery.fileextension, hash.get(DBquery.fileextension));
		values.put(DBquery.filename, hash.get(DBquery.filename));
		
		// Upsert keyed on fileid, which keeps one row per file id as long as all writes go through
		// this method.
		Cursor contactData = getDatabase().query(DBquery.tableAttachments, null, DBquery.fileid + "=?",
				new String[] { String.valueOf(values.get(DBquery.fileid)) }, null, null, null);
		
		if(contactData.getCount() > 0)
			getDatabase().update(DBquery.tableAttachments, values, DBquery.fileid+"=?", new String[]{String.valueOf(values.get(DBquery.fileid))});
		else
			getDatabase().insert(DBquery.tableAttachments, null, values);
		contactData.close();
	}

	public synchronized HashMap<String, String> getFileDetails(String fileid) {
		SQLiteDatabase db = this.getWritableDatabase();
		HashMap<String, String> hash = new HashMap<String, String>();
		Cursor cursor=db.query(DBquery.tableAttachments, null,DBquery.fileid + "=?", new String[]{fileid},null, null, null);
		// Each matching row overwrites the same keys, so the last row read wins; no match gives an
		// empty map.
		if (cursor.moveToFirst()) {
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
	 * Removes the whole database file named by databaseName through the static context, not just
	 * its rows.
	 */
	public void deleteDatabase() {
		context.deleteDatabase(databaseName);
	}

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
		
		// Upsert keyed on fdk: feed info keeps one row per feed key, replaced in full on each
		// call.
		Cursor insertData = getDatabase().query(DBquery.feedInfo, null, JSONKeys.fdk + "=?",
				new String[] { String.valueOf(values.get(JSONKeys.fdk)) }, null, null, null);
		
		if(insertData.getCount() > 0)
			getDatabase().update(DBquery.feedInfo, values, JSONKeys.fdk+"=?", new String[]{String.valueOf(values.get(JSONKeys.fdk))});
		else
			getDatabase().insert(DBquery.feedInfo, null, values);
		insertData.close();
	}

	public synchronized HashMap<String, String> getFeedInfo(String fk) {
		SQLiteDatabase db = this.getWritableDatabase();
		HashMap<String, String> hash = new HashMap<String, String>();
		Cursor cursor=db.query(DBquery.feedInfo, null,JSONKeys.fdk + "=?", new String[]{fk},null, null, null);
		// Each matching row overwrites the same keys, so the last row read wins; no match gives an
		// empty map.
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

	public synchronized void insertEditedFields(HashMap<String, String> value) {
		ContentValues values = new ContentValues();
		values.put(DBquery.moduleName, value.get(DBquery.moduleName));
		values.put(DBquery.entity_id, value.get(DBquery.entity_id));
		values.put(DBquery.fields, value.get(DBquery.fields));
		
		Cursor insertData = getDatabase().query(DBquery.fieldsCheck, null, JSONKeys.entity_id + "=?",
				new String[] { String.valueOf(values.get(DBquery.entity_id)) }, null, null, null);
		
		if(insertData.getCount() > 0)
			getDatabase().update(DBquery.fieldsCheck, values, DBquery.entity_id+"=?", new String[]{String.valueOf(values.get(DBquery.entity_id))});
		else
			getDatabase().insert(DBquery.fieldsCheck, null, values);
		insertData.close();
	}
	
	/**
	 * Update only, keyed on entity_id; a missing entity writes nothing.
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
	 * All edited-field rows for one module name, in table order. Returns an empty list when there
	 * is none.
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
	 * Empty map when no row has this entity id; only the first match is read.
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
