package com.zoho.cm.CMDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.R;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Local SQLite store for synced records. Every public method is synchronized on the instance, so
 * each lookup-then-write and each read loop runs without interleaving with another call on the
 * same helper. Rows come back as HashMaps keyed by the DBquery column-name constants.
 */
public class DBManager extends SQLiteOpenHelper {

    /**
     * Used only by getMyCompanies to resolve analytics strings. If it is still null there, the
     * resulting exception is swallowed by that method's catch.
     */
    private static Context context;

    /**
     * Upsert keyed on the deal id. If any row already has the id, all such rows are updated;
     * otherwise one row is inserted. A map with no id entry is bound as the text "null", because
     * String.valueOf(Object) turns null into that word.
     */
    public synchronized void insert_deals(HashMap<String, String> deallist){
        ContentValues values = ContentValuesUtil.getContentValues(deallist, CMModules.module_Deals);
        Cursor localCursor = getDatabase().query(DBquery.tABLE_DEALS, null, DBquery.dEAL_ID + " =? ",
                new String[]{String.valueOf(values.get(DBquery.dEAL_ID))}, null, null, null);
        // A count of 1 or more takes the update path. The cursor is only used for this count, so
        // it is closed after the write either way.
        if(localCursor.getCount()>0) {
            getDatabase().update(DBquery.tABLE_DEALS, values, DBquery.dEAL_ID + "=?",
                    new String[]{String.valueOf(values.get(DBquery.dEAL_ID))});
        } else {
            getDatabase().insert(DBquery.tABLE_DEALS,null,values);
        }

        localCursor.close();
    }
    /**
     * Same upsert rule as insert_deals, keyed on the task id in the tasks table. A missing id is
     * bound as the text "null".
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
     * Returns every company, ordered by name without regard to case. An empty table gives an empty
     * list. Because the projection is null, all columns come back in table order. Fields are read
     * by position, so the company table's column order must match these indexes.
     */
    public synchronized ArrayList<HashMap<String, String>> getCompanyDetails() {
        MLog.v("MCheck","Companies!1");
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> contactlist = new ArrayList<HashMap<String, String>>();
        Cursor localCursor = db.query(DBquery.tABLE_COMPANIES, null ,null,null,null,null, DBquery.cOMPANY_NAME + " COLLATE NOCASE");

        // moveToFirst is false for an empty result, which skips the do-while loop. Without this
        // check, the first getString would run on an empty cursor.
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
                // Shipping zip is read from column 14 and description from column 13, so the put
                // order here does not follow column order. Columns 19 to 22 and 24 are not copied.
                deal_data.put(DBquery.sHIPPING_ZIP, localCursor.getString(14));
                deal_data.put(DBquery.dESCRIPTION, localCursor.getString(13));
                deal_data.put(DBquery.cOMPANY_PHONE, localCursor.getString(15));
                deal_data.put(DBquery.cOMPANY_FAX, localCursor.getString(16));
                deal_data.put(DBquery.sync, localCursor.getString(17));
                deal_data.put(DBquery.add, localCursor.getString(18));
                // Column 23 is the creator name. Only some of the company readers copy it.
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
     * Companies whose add column equals the given value exactly. Unlike the other company readers,
     * this one also copies modified_time from column 20. It returns rows in storage order, with no
     * sort.
     */
    public synchronized ArrayList<HashMap<String, String>> getUnSyncedCompanyDetails(String value) {

        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> contactlist = new ArrayList<HashMap<String, String>>();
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
                // Only this reader fills modified_time. Callers of the other company readers get
                // no such key.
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

    public synchronized ArrayList<HashMap<String, String>> getSyncedCompanyDetails() {
        MLog.v("MCheck","Companies!2");
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> contactlist = new ArrayList<HashMap<String, String>>();
        // The bound value includes the double-quote characters. Only rows whose add column holds
        // new wrapped in quotes match, not the bare word.
        Cursor localCursor = db.query(DBquery.tABLE_COMPANIES, null, DBquery.add + " =?", new String[]{"\"new\""}, null, null, null);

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
     * The table name and the order column are placed into the SQL text as they are, not bound as
     * arguments, so both must be plain identifiers. Every row is mapped with the company column
     * indexes whatever table is passed. A table with a different layout yields mislabelled values,
     * or a failure if it has fewer than 29 columns.
     */
    public synchronized ArrayList<HashMap<String, String>> getRecentlyUpdatedDetails(String order, String table) {

        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> contactlist = new ArrayList<HashMap<String, String>>();
        // Example: order "modified_time" produces ORDER BY modified_time DESC, newest first if
        // that column holds sortable times.
        Cursor localCursor = db.query(table, null, null, null, null, null, order+" DESC");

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
        return contactlist;
    }

    /**
     * Companies owned by the given user id, ordered by name without regard to case. A null or
     * empty id records an analytics event and returns an empty list. Any exception is swallowed,
     * and the list is returned holding whatever rows were added before it.
     */
    public synchronized ArrayList<HashMap<String, String>> getMyCompanies(String Zuid) {
        MLog.v("MCheck","Companies!");
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> contactlist = new ArrayList<HashMap<String, String>>();
        try{
            // Guarding here avoids binding a null argument, and stops an empty id from matching
            // rows with a blank owner.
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
                // Reached only for a missing id. It logs the event rather than throwing, so
                // callers always get a list back.
                ZAnalyticsEvents.addEvent(context.getString(R.string.exception_caught), context.getString(R.string.exception_group));
            }
        } catch (Exception e) {

        }

        return contactlist;

    }

    /**
     * Contacts whose tags column contains the given text anywhere. Tag "sales" also matches
     * "presales", and % or _ inside the tag act as LIKE wildcards. SQLite's LIKE ignores case for
     * ASCII letters.
     */
    public synchronized ArrayList<HashMap<String,String>> getTagBasedContacts(String Tag_Name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String,String>> contactlist = new ArrayList<HashMap<String,String>>();
        // The tag is bound as an argument, so quotes in it cannot break the statement text. Only
        // the added % signs take part in pattern matching.
        Cursor cursor = db.query(DBquery.tABLE_CONTACTS, null, DBquery.tags + " LIKE ?" , new String[]{"%"+Tag_Name+"%"}, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                HashMap<String, String> data =new HashMap<String, String>();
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
                // The contact table keeps these fields one place later than the company table
                // does: title at 25, tags at 29. Columns 19 to 24 are not copied.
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
     * Companies whose tags contain the given text, using the same substring and wildcard rules as
     * getTagBasedContacts. Uses the company column indexes.
     */
    public synchronized ArrayList<HashMap<String,String>> getTagBasedCompanies(String Tag_Name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String,String>> contactlist = new ArrayList<HashMap<String,String>>();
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
     * Deals whose tags contain the given text, using the same substring and wildcard rules. The
     * deal table has its own layout, which is why these indexes differ from the company ones.
     */
    public synchronized ArrayList<HashMap<String,String>> getTagBasedDeals(String tag){
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String,String>> deallist = new ArrayList<HashMap<String,String>>();
        Cursor cursor = db.query(DBquery.tABLE_DEALS,null,DBquery.tags + " LIKE ?",new String[] {"%"+tag+"%"},null,null,null,null );
        if(cursor.moveToFirst()){
            do{
                HashMap<String, String> deal_data = new HashMap<String, String>();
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

                // Columns 13 to 15 and 18 are not copied. Creator name comes from column 17 even
                // though it is put after followers. Any column read that holds NULL becomes a null
                // map value.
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

}
