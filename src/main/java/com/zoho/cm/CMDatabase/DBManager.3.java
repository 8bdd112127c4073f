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
 * Reads and small updates over the tasks, contacts, companies, deals and feeds tables. Every row
 * is read by column position from a SELECT * cursor. Each index below therefore depends on the
 * table's column order, and adding or reordering a column silently shifts every value read after
 * it. All methods are synchronized on this instance, so calls through one DBManager run one at a
 * time.
 */
public class DBManager extends SQLiteOpenHelper {

    private static String tag ="MCheckQuery";

    /**
     * Returns every task whose tags column contains searchtext anywhere, for example "urg" matches
     * "urgent,home". The text is bound as a parameter, but a % or _ inside searchtext still acts
     * as a LIKE wildcard. The result is an empty list when nothing matches.
     */
    public synchronized ArrayList<HashMap<String, String>> getTagBasedTasks(String searchtext){
        // getWritableDatabase is used even though this only reads. On the first call the helper
        // may create or upgrade the database file.
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> tasks = new ArrayList<HashMap<String, String>>();
        Cursor cursor = database.query(DBquery.tABLE_TASKS, null, DBquery.tags+" LIKE ?", new String[]{"%"+searchtext+"%"}, null, null,null,null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> filedetails = new HashMap<String, String>();
                // Indices 13 to 15, 18 and 22 onward are not copied into the map. Keys whose
                // column is NULL map to null rather than being left out.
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
                // Columns are read out of order here: 16 is the owner, then 19 and 20, then 17 is
                // the creator name.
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
        if(ownerId!=null&&ownerId.length()>0){
	        // Any exception ends the read and returns whatever rows were collected up to that
	        // point, so callers cannot tell a failure from a short list.
	        try {
	        	// This string is only written to the log. The query that actually runs binds
	        	// ownerId as a parameter.
	        	String query = "SELECT * FROM "+DBquery.tABLE_CONTACTS+" WHERE "+DBquery.ownerid+"="+ownerId+" ORDER BY "+DBquery.cONTACT_FULL_NAME+" COLLATE NOCASE";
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
	                    // Indices 19 to 24 are skipped, so this map has no timestamps, creator or
	                    // owner. Compare getContactDetails, which does include modified and
	                    // creator.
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

        database.update(table, updatevalue, where+ "=?", new String[] { value });
    }

    /**
     * Writes status into column on every row where the where column equals value. If no row
     * matches, nothing changes and no error is raised.
     */
    public synchronized void updateStatus(String table, String status,String value,String where,String column){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues updatevalue = new ContentValues();
        updatevalue.put(column, status);
        database.update(table, updatevalue, where+ "=?", new String[] { value });
    }

    /**
     * Sets the time on every feed row with this entity id.
     */
    public synchronized void updateTimeFeed(String time,String entityid){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues updatevalue = new ContentValues();
        updatevalue.put(JSONKeys.time, time);
        database.update(DBquery.table_feeds, updatevalue, JSONKeys.ap_entityid+ "=?", new String[] { entityid });
    }

    /**
     * Returns "" when no company has this id. The lookups below follow the same pattern: with
     * several matches and no ORDER BY, whichever row SQLite returns first wins.
     */
    public synchronized String getCompanyName(String company_id){
        SQLiteDatabase database=this.getWritableDatabase();
        String company_name = "";
        Cursor cursor = database.query(DBquery.tABLE_COMPANIES, null,DBquery.cOMPANY_ID+"=?", new String[]{company_id},null,null,null);
        if(cursor.moveToFirst()){
            // Index 2 is the company name; getIndividualCompaniesDetails uses the same position.
            company_name = cursor.getString(2);
        }
        cursor.close();

        return company_name;
    }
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

    public synchronized String getPhotoFieldIDCompany(String company_id){
        SQLiteDatabase database=this.getWritableDatabase();
        String photofileId = "";
        Cursor cursor = database.query(DBquery.tABLE_COMPANIES, null,DBquery.cOMPANY_ID+"=?", new String[]{company_id},null,null,null);
        if(cursor.moveToFirst()){
            // Index 25 holds the photo file id in the companies layout. For contacts it sits at
            // 26.
            photofileId = cursor.getString(25);
        }
        cursor.close();

        return photofileId;
    }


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
     * Looks up by name, which the shown code does not keep unique. Two companies with the same
     * name yield the first row returned.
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
     * Looks up by name and returns column 1, the id. It returns "" when the name is unknown.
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
     * Full names can repeat across contacts, so this returns the first match only.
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
     * Returns "" when no deal has this name. With duplicate names, only the first row returned is
     * used.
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
     * Returns "" when no task has this name. With duplicate names, only the first row returned is
     * used.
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
     * Finds one company by com_id, or by sno_id only when com_id is null or blank. Whitespace-only
     * values count as blank. If neither is usable, or no row matches, an empty map comes back.
     */
    public synchronized HashMap<String, String> getIndividualCompaniesDetails(String com_id,String sno_id) {
        SQLiteDatabase database = this.getWritableDatabase();
        HashMap<String, String> individualcompaniesdetails = new HashMap<String, String>();
        Cursor cursor = null;
        if(com_id!=null&&com_id.trim().length()!=0){
            cursor = database.query(DBquery.tABLE_COMPANIES, null,DBquery.cOMPANY_ID+"=?", new String[]{com_id},null,null,null);
        }
        else if(sno_id!=null&&sno_id.trim().length()!=0){
            cursor = database.query(DBquery.tABLE_COMPANIES, null,DBquery.s_No+"=?", new String[]{sno_id},null,null,null);
        }
        if(cursor!=null) {
            // Only the first matching row is read. Unlike the list methods, this map includes the
            // created, modified and viewed times plus the owner and modifier.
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
                // Shipping zip is read from index 14 and description from 13, so these two are not
                // in column order.
                individualcompaniesdetails.put(DBquery.sHIPPING_ZIP, cursor.getString(14));
                individualcompaniesdetails.put(DBquery.dESCRIPTION, cursor.getString(13));
                individualcompaniesdetails.put(DBquery.cOMPANY_PHONE, cursor.getString(15));
                individualcompaniesdetails.put(DBquery.cOMPANY_FAX, cursor.getString(16));
                individualcompaniesdetails.put(DBquery.sync, cursor.getString(17));
                individualcompaniesdetails.put(DBquery.add, cursor.getString(18));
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
     * Returns all contacts of every owner, sorted by full name without regard to ASCII case.
     * Unlike getMyContacts, there is no owner filter, and errors are not caught.
     */
    public synchronized ArrayList<HashMap<String, String>> getContactDetails() {
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> contacts = new ArrayList<HashMap<String, String>>();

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
                // Index 20 is added here but not in getMyContacts or getRecentlyContactDetails, so
                // callers of those get no modified time.
                filedetails.put(DBquery.modified_time, cursor.getString(20));
                filedetails.put(DBquery.title,cursor.getString(25));
                filedetails.put(DBquery.photofileId,cursor.getString(26));
                filedetails.put(DBquery.followers,cursor.getString(27));
                filedetails.put(DBquery.autofollowers,cursor.getString(28));
                // Creator name comes from index 23 and is read after the later columns.
                filedetails.put(DBquery.creator_name,cursor.getString(23));
                filedetails.put(DBquery.tags,cursor.getString(29));

                contacts.add(filedetails);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return contacts;
    }


}
