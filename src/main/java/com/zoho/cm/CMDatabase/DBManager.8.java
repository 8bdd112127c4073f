package com.zoho.cm.CMDatabase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.MLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every method reads columns by position, so the column order of each table must match these
 * indexes. In the custom field and org user tables, index 0 is s_No. All shown methods are
 * synchronized on the instance, so calls through one DBManager run one at a time.
 */
public class DBManager extends SQLiteOpenHelper {

    /**
     * Returns every custom field row for the given entity_sno, or an empty list when none match.
     * Reading starts at index 1, so the row's own index 0 column is left out of each map.
     */
    public synchronized ArrayList<HashMap<String, String>> getContactsDataCustomfieldValues(String sno) {


        // getWritableDatabase also serves plain reads here; on first use it may create or upgrade
        // the database before the query runs.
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
     * Same row layout as getContactsDataCustomfieldValues, but filtered on entity_id instead of
     * entity_sno.
     */
    public synchronized ArrayList<HashMap<String, String>> getValuesCustomfieldsContactsID(String _id) {


        SQLiteDatabase db = this.getWritableDatabase();

        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
        // Logs the entity id on every lookup.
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
     * Returns only the first row for the entity and field pair, or an empty map when no row
     * matches. Without an ORDER BY, which duplicate counts as first is up to SQLite.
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
        // Upsert keyed on userid: an existing row is updated, otherwise a new one is inserted.
        // Keys absent from the map are written as SQL NULL, so an update with a partial map clears
        // those columns. The check and the write are two separate statements, guarded only by this
        // instance's monitor.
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


        // If the map has no userid, cv holds null and String.valueOf turns it into the four-letter
        // text "null", so the lookup searches for that literal string rather than for NULL.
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

        ContentValues cv = new ContentValues();


        cv.put(JSONKeys.reportstoname, map.get(JSONKeys.reportstoname));
        cv.put(JSONKeys.reportstoid, map.get(JSONKeys.reportstoid));
        cv.put(JSONKeys.roleid, map.get(JSONKeys.roleid));
        cv.put(JSONKeys.rolename, map.get(JSONKeys.rolename));
        cv.put(JSONKeys.ispeerdatashare, map.get(JSONKeys.ispeerdatashare));
        cv.put(JSONKeys.roleDescription, map.get(JSONKeys.roleDescription));

        // Upsert keyed on roleid. Absent map keys overwrite the stored columns with NULL on
        // update.
        Cursor cursor = DBManager.getDatabase().query(DBquery.table_ORGroles, null, JSONKeys.roleid + "=?", new String[]{String.valueOf(cv.get(JSONKeys.roleid))}, null, null, null);

        if (cursor.getCount() > 0) {
            DBManager.getDatabase().update(DBquery.table_ORGroles, cv, JSONKeys.roleid + "=?", new String[]{String.valueOf(cv.get(JSONKeys.roleid))});
        } else {
            DBManager.getDatabase().insert(DBquery.table_ORGroles, null, cv);

        }
        cursor.close();

    }


    /**
     * Returns an empty map when the user is not found. Index 0 is mapped to s_No here, unlike the
     * custom field readers.
     */
    public synchronized HashMap<String, String> getIndividualOrgUserDetails(String userID) {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> map = new HashMap<String, String>();


        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.userid + "=?", new String[]{userID}, null, null, null);

        // Even with no matching row the cursor is closed, and the caller gets the empty map.
        if (cursor != null) {
            if (cursor.moveToFirst()) {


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
     * Index 5 is userid, 9 is zuid, 10 is rolename, 12 is reportsto and 13 is fullname. The
     * single-value getters below use these same positions.
     */
    public synchronized ArrayList<HashMap<String, String>> getValidOrgUsers() {

        SQLiteDatabase db = this.getWritableDatabase();

        ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();

        // Matches only rows whose status is stored with enclosing double quotes, seven characters
        // in all; a bare Active value in the column is not returned here.
        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.status + "=?", new String[]{"\"Active\""}, null, null, null);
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
     * Returns "" when no row matches. If several rows share the zuid, the first one SQLite yields
     * is used.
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
     * Full names need not be unique. With duplicates, the userid of whichever row comes first is
     * returned.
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
     * A null userid cannot be bound as a selection argument. Android throws instead of matching
     * nothing.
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
     * Same duplicate rule as getOrgUserID. Returns "" when the name is unknown.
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


    public synchronized String getRoleName(String userid) {
        SQLiteDatabase db = this.getWritableDatabase();

        String roleName = "";
        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.userid + "= ?", new String[]{userid}, null, null, null);
        if (cursor.moveToFirst()) {
            roleName = cursor.getString(10);

        }
        cursor.close();
        return roleName;

    }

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


    public synchronized boolean isActive(String userID) {
        SQLiteDatabase db = this.getWritableDatabase();

        String active = "";
        Cursor cursor = db.query(DBquery.table_ORGUSERS, null, JSONKeys.userid + "=?", new String[]{userID}, null, null, null);
        if (cursor.moveToFirst()) {
            active = cursor.getString(2);

        }

        cursor.close();
        // True only when the stored status is exactly Active with no quotes. When no row matches,
        // active keeps its empty default, so an unknown user reads as inactive.
        if (active.equals("Active")) {
            return true;
        } else {
            return false;
        }
    }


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
     * Reads index 6, the position getIndividualOrgUserDetails maps to lastname.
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


        // Same upsert shape as insert_orgusers, keyed on fdk. A missing fdk becomes the literal
        // "null" in the lookup.
        Cursor cursor = DBManager.getDatabase().query(DBquery.table_feeds, null, JSONKeys.fdk + "=?", new String[]{String.valueOf(cv.get(JSONKeys.fdk))}, null, null, null);

        if (cursor.getCount() > 0) {
            DBManager.getDatabase().update(DBquery.table_feeds, cv, JSONKeys.fdk + "=?", new String[]{String.valueOf(cv.get(JSONKeys.fdk))});
        } else {
            DBManager.getDatabase().insert(DBquery.table_feeds, null, cv);

        }
        cursor.close();
    }

    /**
     * Overwrites every listed column of the row whose fdk matches, writing NULL for keys absent
     * from the map. fdk, attachments and zuid are never changed here. A null fdk in the map makes
     * the bind argument null, which Android rejects with IllegalArgumentException.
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

    public synchronized ArrayList<HashMap<String, String>> getFeedDetails() {
        SQLiteDatabase db = this.getWritableDatabase();

        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();

        // Newest first by the stored time column. The whole feeds table is loaded into memory.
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
     * Each map carries the same keys as getFeedDetails except laistr.
     */
    public synchronized ArrayList<HashMap<String, String>> getLastFeedDetails() {
        SQLiteDatabase db = this.getWritableDatabase();

        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();

        // The LIMIT clause is passed in through orderBy, so at most the two rows with the highest
        // s_No are returned, newest first.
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
        ContentValues cv = new ContentValues();

        cv.put(JSONKeys.viewkey, viewkeyvalue);

        Cursor cursor = DBManager.getDatabase().query(DBquery.table_viewkey, null, JSONKeys.viewkey + "=?", new String[]{String.valueOf(cv.get(JSONKeys.viewkey))}, null, null, null);

        // Inserts on every call. Whether a repeated value adds another row depends on the table's
        // own constraints.
        DBManager.getDatabase().insert(DBquery.table_viewkey, null, cv);

        cursor.close();
    }

    public synchronized void insertMoreKey(String morekeyvalue) {
        ContentValues cv = new ContentValues();

        cv.put(JSONKeys.morekey, morekeyvalue);

        Cursor cursor = DBManager.getDatabase().query(DBquery.table_morekey, null, JSONKeys.morekey + "=?", new String[]{String.valueOf(cv.get(JSONKeys.morekey))}, null, null, null);

        // An existing value is rewritten with itself, so a repeated call leaves one row per value
        // as far as this method is concerned.
        if (cursor.getCount() > 0) {
            DBManager.getDatabase().update(DBquery.table_morekey, cv, JSONKeys.morekey + "=?", new String[]{String.valueOf(cv.get(JSONKeys.morekey))});
        } else {
            DBManager.getDatabase().insert(DBquery.table_morekey, null, cv);

        }
        cursor.close();
    }


}
