package com.zoho.cm.CMDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.zoho.cm.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every public method except deleteCustomFieldValue is synchronized on this helper, so calls
 * through one instance run one at a time. Rows go in and out as HashMap<String,String> keyed by
 * the DBquery column names.
 */
public class DBManager extends SQLiteOpenHelper {
    /**
     * Static and shared by all instances. The custom field insert methods dereference it, so it
     * must be set before they receive a non-empty value.
     */
    private static Context context;

    public synchronized String getTagID(String tagName) {
        SQLiteDatabase db = getWritableDatabase();
        String tag_id = "";
        String selection = DBquery.tAG_NAME + " =?";
        String[] selectionArgs = {tagName};
        Cursor cursor = db.query(DBquery.table_TAGS, null, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            // Takes the third column of the first matching row. Returns "" when no tag has that
            // name.
            tag_id = cursor.getString(2);
        }
        cursor.close();
        return tag_id;
    }

    public synchronized ArrayList<HashMap<String, String>> getRespectiveTagsDetails(String modulename, String u_id) {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        // u_id is compared with the tAG_ID column.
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

    public synchronized void deleteRecord(String id, String table, String columnName) {
        SQLiteDatabase db = getWritableDatabase();
        // Only id is bound as an argument. Table and columnName go into the SQL text as given, so
        // they must be real table and column names. Every matching row is deleted.
        db.delete(table, columnName + " = ? ", new String[]{String.valueOf(id)});
    }
    public synchronized void insertComments(HashMap<String,String>map)
    {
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
        // The id is read back from contentValues, so a map without noteid passes the text "null"
        // as the argument, because String.valueOf of a null object gives "null".
        String[] selectionArgs = {String.valueOf(contentValues.get(DBquery.noteid))};
        SQLiteDatabase db = getDatabase();
        Cursor cursor=db.query(DBquery.table_comments, null, selection, selectionArgs, null, null, null);

        // Upsert keyed on noteid. An existing row has every column overwritten rather than merged,
        // and any key absent from the map is written as null.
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
    public synchronized ArrayList<HashMap<String,String>> getCommentsDetails(String id)
    {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        String selection = DBquery.aSSO_ID + " =?" ;
        String[] selectionArgs = {id};
        // Newest first by created_time. Returns an empty list when the id has no comments.
        Cursor cursor = db.query(DBquery.table_comments, null, selection, selectionArgs, null, null, DBquery.created_time + " DESC");
        if (cursor.moveToFirst()) {
            do {

                HashMap<String, String> map = new HashMap<String, String>();
                // All columns are selected, so these positions follow the table's column order.
                // Index 0 is skipped and 1 to 13 hold noteid through attachments, so reordering
                // the schema shifts every field. Only the fields listed here are returned, not
                // modified_time, viewed_time, ownerid, modified_by, add or sync.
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


        SQLiteDatabase db = getWritableDatabase();
        HashMap<String,String>map=new HashMap<>();
        String selection = DBquery.aSSO_ID + " =?";
        String[] selectionArgs = {id};

        // The LIMIT is appended to the order clause, so at most one row comes back and the loop
        // body runs once. "Latest" means the highest s_No, not the newest created_time. The map is
        // empty when the id has no comments.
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
    public synchronized ArrayList<HashMap<String,String>> getCommentsDetailID(String id)
    {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        String selection = DBquery.noteid + " =?";
        String[] selectionArgs = {id};
        // Returns every column, as a list in case several rows share the noteid. The list is empty
        // when none match.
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
        HashMap<String , String>map=new HashMap<>();
        String selection = DBquery.noteid + " =?";
        String[] selectionArgs = {id};
        Cursor cursor = db.query(DBquery.table_comments, null, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            // If several rows share the noteid, each pass overwrites the map and the last row read
            // wins. An empty map means no match.
            do {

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
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<HashMap<String,String>>list=new ArrayList<HashMap<String, String>>();
        // All comment rows, unfiltered and in no requested order.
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

        // One ContentValues is reused for every row. It stays correct only because all eight keys
        // are put again on each pass, so any key added for one row must be put on every row or it
        // carries over from the row before.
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

            // Placeholder values are not stored: null, empty, the month_day_year string and the
            // exact text "Tap to Select". The context lookup runs only for a non-null, non-empty
            // value, and then needs the static context to be set.
            if(map.get(DBquery.customfieldvalue)==null || map.get(DBquery.customfieldvalue).equals("")|| map.get(DBquery.customfieldvalue).equals(context.getString(R.string.month_day_year))|| map.get(DBquery.customfieldvalue).equals("Tap to Select"))
            {

            }
            else
            {
                // Inserts without checking for an existing row for the same entity and field, so
                // repeating the call can add a second row.
                getDatabase().insert(DBquery.table_companies_customfieldValues, null, contentValues);
            }

        }
    }

    /**
     * Single-row form of the companies insert, with the same skip rule and no check for an
     * existing row.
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


    public boolean deleteCustomFieldValue(String id) {
        // Deletes by customfieldid alone, so that field's value goes for every company entity at
        // once. Returns true when at least one row was removed.
        if (getDatabase().delete(DBquery.table_companies_customfieldValues, DBquery.customfieldid + "=?", new String[]{id}) > 0)
            return true;
        else
            return false;
    }


    public synchronized ArrayList<HashMap<String, String>> getCompaniesCustomfieldValues() {

        SQLiteDatabase db = getWritableDatabase();
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        Cursor cursor = db.query(DBquery.table_companies_customfieldValues, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                // Positional layout of the custom field tables: 1 entity_sno, 2 entity_id, 3
                // customfieldid, 4 name, 5 value, 6 add, 7 sync. isedited at 8 is left out here.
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
    public synchronized ArrayList<HashMap<String, String>> getCompaniesCustomfieldValuesID(String id) {

        SQLiteDatabase db = getWritableDatabase();
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        String selection = DBquery.entity_id + " =? ";
        String[] selectionArgs = {id};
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
                // Unlike the other custom field readers, this one also returns isedited.
                map.put(DBquery.isedited, cursor.getString(8));
                list.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public synchronized ArrayList<HashMap<String, String>> getCompanyCustomfieldValues(String entity_sno) {

        SQLiteDatabase db = getWritableDatabase();
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        // Filters on entity_sno, whereas getCompaniesCustomfieldValues(String) filters on
        // entity_id.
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


    public synchronized HashMap<String,String> getCompaniesCustomfieldValuesMap(String entity_id,String customfieldid) {

        SQLiteDatabase db = getWritableDatabase();
        HashMap<String,String> map=new HashMap<String,String>();
        String selection = DBquery.entity_id + " = ? AND  " + DBquery.customfieldid + " = ?";
        String[] selectionArgs = {entity_id,customfieldid};
        Cursor cursor = db.query(DBquery.table_companies_customfieldValues, null, selection, selectionArgs, null, null, null);
        // Only the first row for the entity and field is read. Returns an empty map when none
        // match.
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


            // Same skip rule as for companies, except that "Tap to Select" is matched ignoring
            // case here. So "tap to select" is skipped for contacts but stored for companies.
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




    public synchronized ArrayList<HashMap<String, String>> getContactsCustomfieldValues(String entitysno) {

        SQLiteDatabase db = getWritableDatabase();
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        // Contacts are looked up by entity_sno, not entity_id.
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


}
