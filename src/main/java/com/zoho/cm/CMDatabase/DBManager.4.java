package com.zoho.cm.CMDatabase;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Query methods that read contact and deal rows from the database into maps.
 */
public class DBManager extends SQLiteOpenHelper {

    // get the contact details of synced contact added offline
    public synchronized ArrayList<HashMap<String, String>> getSyncedContactDetails() {
        // Every reader here is synchronized on this helper instance, so two calls through the same
        // object never interleave their cursor reads.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> contact_details_arraylist = new ArrayList<HashMap<String, String>>();
        // The quotes are part of the bound value, so only rows whose add column holds the word new
        // wrapped in literal double quote characters match here. A plain stored new without quotes
        // is not returned.
        Cursor c = db.query(DBquery.tABLE_CONTACTS, null,
                DBquery.add + "=?", new String[]{"\"new\""},
                null, null, null);
        // When no row matches, moveToFirst is false and the caller gets an empty list, never null.
        if (c.moveToFirst()) {
            do {
                HashMap<String, String> contact_details_hashmap = new HashMap<String, String>();
                // Values are read by column position, not by name. The null projection returns
                // every column in table order, so inserting or reordering a column in the contacts
                // table shifts every index below. Indexes 19 to 22 and 24 are not copied into this
                // map.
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
                // The order of the puts does not matter because every key is distinct, so index 23
                // can follow 28. A NULL column ends up as a null value under its key, not as a
                // missing key.
                contact_details_hashmap.put(DBquery.title, c.getString(25));
                contact_details_hashmap.put(DBquery.photofileId, c.getString(26));
                contact_details_hashmap.put(DBquery.followers, c.getString(27));
                contact_details_hashmap.put(DBquery.autofollowers, c.getString(28));
                contact_details_hashmap.put(DBquery.creator_name, c.getString(23));
                contact_details_hashmap.put(DBquery.tags, c.getString(29));
                contact_details_arraylist.add(contact_details_hashmap);

            } while (c.moveToNext());

        }
        // The list holds only strings copied out of the cursor, so nothing returned depends on the
        // cursor after it is closed.
        c.close();
        return contact_details_arraylist;
    }

    // get the contact details of unsynced contact added offline
    public synchronized ArrayList<HashMap<String, String>> getUnSyncedContactDetails(String add_id) {
        // This builds the same row shape as getSyncedContactDetails plus modified_time from index
        // 20. The add_id argument is bound as a parameter and compared exactly as given, including
        // any quote characters.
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
        // A non-empty contact_id takes priority and s_no is then ignored. An empty string is
        // treated the same as null for either key.
        if (contact_id != null && !contact_id.equals("")) {
            c = db.query(DBquery.tABLE_CONTACTS, null, DBquery.cONTACT_ID
                    + "=?", new String[]{contact_id}, null, null, null);
        } else if (s_no != null && !s_no.equals("")) {
            c = db.query(DBquery.tABLE_CONTACTS, null, DBquery.s_No
                    + "=?", new String[]{s_no}, null, null, null);
        }
        // If neither key is given, no query runs and c stays null. The caller then gets an empty
        // map, which looks the same as a lookup that found no row.
        if (c != null) {
            // Only the first matching row is read, and any further rows with the same key are
            // ignored.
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
                // Of the contact readers, only this one also fills created_time, viewed_time,
                // ownerid and modified_by, from indexes 19, 21, 22 and 24.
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
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> related_contacts_arraylist = new ArrayList<HashMap<String, String>>();
        // This matches on the company id column. Unlike the offline readers, these maps carry no
        // sync, add or creator_name entries.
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
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> related_contacts_arraylist = new ArrayList<HashMap<String, String>>();

        String query = "select * from " + DBquery.tABLE_CONTACTS + " where "
                + DBquery.cOMPANY_NAME + "=?";
        // This matches on the company name text instead of the id, so contacts under any company
        // with the same name are returned together.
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
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> deal_details_arraylist = new ArrayList<HashMap<String, String>>();

        // COLLATE NOCASE sorts deal names without regard to ASCII letter case, so alpha sorts
        // before Beta. No other reader here asks for a defined order.
        String order = DBquery.dEAL_NAME + " COLLATE NOCASE";
        Cursor c = db.query(DBquery.tABLE_DEALS, null, null, null, null,
                null, order);

        if (c.moveToFirst()) {
            do {
                HashMap<String, String> deal_details_hashmap = new HashMap<String, String>();
                // Deal columns are also read by position, so the deals table layout fixes these
                // indexes. The list readers skip indexes 13, 15 and 18.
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
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> deal_details_arraylist = new ArrayList<HashMap<String, String>>();
        // As with contacts, the bound value includes the surrounding double quote characters, so
        // only rows stored with them match.
        Cursor c = db.query(DBquery.tABLE_DEALS, null,
                DBquery.add + "=?", new String[]{"\"new\""}, null,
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
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> deal_details_arraylist = new ArrayList<HashMap<String, String>>();
        // The add_id argument is compared exactly as passed, the same as getUnSyncedContactDetails
        // does for contacts.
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
                // Of the deal list readers, only this one carries modified_time, read from index
                // 14.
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
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> arraylist = new HashMap<String, String>();
        Cursor c = null;

        // A non-empty deal id takes priority over s_no, and an empty string counts as absent.
        if (id != null && !id.equals("")) {
            c = db.query(DBquery.tABLE_DEALS, null,
                    DBquery.dEAL_ID + "=?", new String[]{id}, null,
                    null, null);
        } else if (s_no != null && !s_no.equals("")) {
            c = db.query(DBquery.tABLE_DEALS, null,
                    DBquery.s_No + "=?", new String[]{s_no}, null,
                    null, null);
        }
        // If neither id nor s_no is given, the cursor is never created and an empty map is
        // returned, the same as when nothing matches.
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
                // Of the deal readers, only this one fills created_time, viewed_time and
                // modified_by, from indexes 13, 15 and 18. Every map key here is distinct, so all
                // 22 columns end up in the map.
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

}
