package com.zoho.cm.CMDatabase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.zoho.cm.CMUtil.JSONKeys;

import java.util.ArrayList;
import java.util.HashMap;

public class DBManager extends SQLiteOpenHelper
{

	/**
	 * Column indexes are positional and assume the deals table's column order. Indexes 11 to 18
	 * are skipped, and 19 to 21 must still hold followers, autofollowers and tags, so adding or
	 * reordering columns shifts every value below.
	 */
	public synchronized ArrayList<HashMap<String, String>> getDealDetails_Stage(String stage) {
		// A writable handle is opened even for reads. All methods are synchronized on this
		// instance, so calls through one DBManager never overlap.
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> wordlist = new ArrayList<HashMap<String, String>>();

		Cursor cursor = db.query(DBquery.tABLE_DEALS, null, DBquery.dEAL_STAGE + "=?",
				new String[]{stage}, null, null, null);

		// moveToFirst is false for an empty result, so the loop is skipped and an empty list is
		// returned, never null.
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();

				// getString returns null for a NULL column, so keys are always present but their
				// values may be null.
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
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> wordlist = new ArrayList<HashMap<String, String>>();

		// Newest first, by the column named like the JSON time key. This works only while the
		// feeds table uses that key as its column name.
		Cursor cursor = db.query(DBquery.table_feeds, null, DBquery.type + "=?",
				new String[]{feedType}, null, null, JSONKeys.time + " DESC");

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();

				// Feed maps reuse the JSON key names, except s_No, so callers can treat a stored
				// feed like a parsed response.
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
	 * ap_entityid can match several feeds, but only the first row is returned. With no ORDER BY,
	 * which row comes first is not fixed.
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
	 * Same column mapping as getDealDetails_Stage, filtered by the associated record id instead of
	 * the stage.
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
	 * A non-empty taskId wins over sno. When both are null or empty, no query runs and an empty
	 * map is returned, the same as when nothing matches.
	 */
	public synchronized HashMap<String, String> getIndividualTaskDetails(String taskId, String sno) {
		SQLiteDatabase db = this.getWritableDatabase();

		HashMap<String, String> map = new HashMap<String, String>();
		Cursor cursor = null;

		// sno is used only when taskId is null or empty, even if both are given.
		if (taskId != null && !taskId.equals("")) {
			cursor = db.query(DBquery.tABLE_TASKS, null, DBquery.tASK_ID + "=?",
					new String[]{taskId}, null, null, null);
		} else if (sno != null && !sno.equals("")) {
			cursor = db.query(DBquery.tABLE_TASKS, null, DBquery.s_No + "=?",
					new String[]{sno}, null, null, null);
		}

		// cursor stays null when neither key was usable, so this guard must stay ahead of any
		// cursor access.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// This is the only task read that copies all 22 columns. Indexes 0 to 21 assume
				// the tasks table has at least that many columns, in this order.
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

	public synchronized ArrayList<HashMap<String, String>> getTaskDetails() {
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> wordlist = new ArrayList<HashMap<String, String>>();

		// No filter: all tasks, most recently modified first.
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
				// The list view reads index 16, then 19 and 20, then 17. Created, modified and
				// viewed times are not copied, so callers of this list cannot read them from the
				// map.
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
	 * Returns every task whose add column equals the given text, in unspecified order. Returns an
	 * empty list when none match.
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
				// Unlike getTaskDetails, this list also carries modified_time (index 14).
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
	 * The related-task view copies indexes 0 to 10 and 19 to 21 only. Sync and audit columns are
	 * left out.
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

		public synchronized void insert_customfields_contacts(HashMap<String, String> map) {

		ContentValues values = new ContentValues();



		values.put(DBquery.customfieldid, map.get(DBquery.customfieldid));
		values.put(DBquery.customfieldname, map.get(DBquery.customfieldname));
		values.put(DBquery.type, map.get(DBquery.type));
		values.put(DBquery.maxlength, map.get(DBquery.maxlength));

		// Upsert keyed by customfieldid. The existence check and the write happen under this
		// instance's lock, so two calls on the same DBManager cannot both insert the same id. A
		// missing id goes through String.valueOf as the text "null" and is matched as that
		// literal.
		Cursor cursor = getDatabase().query(DBquery.table_CUSTOMFIELDS_CONTACTS,
				null, DBquery.customfieldid + "=?",
				new String[]{String.valueOf(values.get(DBquery.customfieldid))}, null, null, null);
		// Any match, even several rows, leads to an update that rewrites all of them with the same
		// values.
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
		 * Update only: if no row has this customfieldid, nothing is written and no row is added.
		 * Use insert_customfields_contacts to create rows.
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

	public synchronized void insert_customfields_companies(HashMap<String, String> map) {


		ContentValues values = new ContentValues();


		values.put(DBquery.customfieldid, map.get(DBquery.customfieldid));
		values.put(DBquery.customfieldname, map.get(DBquery.customfieldname));
		values.put(DBquery.type, map.get(DBquery.type));
		values.put(DBquery.maxlength, map.get(DBquery.maxlength));


		// Same customfieldid-keyed upsert as the contacts variant, against the companies table.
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
	 * Update only, like updateCustomFieldsContacts. A customfieldid with no row is silently
	 * ignored.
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

	public synchronized void insert_customfields_companies_defaultvalues(HashMap<String, String> map) {


		ContentValues values = new ContentValues();


		values.put(DBquery.customfieldid, map.get(DBquery.customfieldid));
		values.put(DBquery.picklistid, map.get(DBquery.picklistid));
		values.put(DBquery.picklistvalue, map.get(DBquery.picklistvalue));


		// Default values are keyed by picklistid, not customfieldid. A second field sending an
		// already-stored picklistid overwrites that row, including its customfieldid.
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

	public synchronized void insert_customfields_contacts_defaultvalues(HashMap<String, String> map) {


		ContentValues values = new ContentValues();


		values.put(DBquery.customfieldid, map.get(DBquery.customfieldid));
		values.put(DBquery.picklistid, map.get(DBquery.picklistid));
		values.put(DBquery.picklistvalue, map.get(DBquery.picklistvalue));


		// Same upsert as the companies variant: rows are matched by picklistid, not customfieldid.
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

}
