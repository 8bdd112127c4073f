package com.zoho.cm.CMDatabase;

import android.content.ContentValues;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Utility for converting entity hashmaps to ContentValues and JSON to entity hashmaps
 */
public class ContentValuesUtil {

    /**
     * Function to get contentvalues from hashmap
     * @param hashMap   The hashmap from which the contentvalues to be extracted
     * @param module    The module of the entity
     * @return          The contentvalues
     */
    public static ContentValues getContentValues(HashMap<String,String> hashMap,String module) {
        ContentValues values = new ContentValues();

        // A null map yields empty ContentValues. Otherwise every field of the module is put, with
        // null for keys the map lacks.
        if(hashMap!=null) {
            for (String field : getFields(module)) {
                values.put(field, hashMap.get(field));
            }
        }

        return values;
    }

    /**
     * Function to convert json to entity hashmap
     * @param jsonObject The jsonobject that represent entity
     * @param module    The module of the entity
     * @return          The hashmap
     */
    public static HashMap<String,String> getHashMap(JSONObject jsonObject,String module) {
        HashMap<String,String> hashMap = new HashMap<>();
        // Absent JSON fields become empty strings, unlike getContentValues, where missing keys
        // give null.
        if(jsonObject!=null) {
            for (String field : getFields(module)) {
                hashMap.put(field, jsonObject.optString(field));
            }
        }
        return hashMap;
    }

    /**
     * Function to get fields for module
     * @param module The module
     * @return      The fields array
     */
    public static String[] getFields(String module){
        // A null module throws NullPointerException from the string switch. Any unrecognised name
        // falls back to the tasks fields.
        switch (module) {
            case "Companies":
                return DBquery.companiesFields;
            case "Contacts":
                return DBquery.contactsFields;
            case "Deals":
                return DBquery.dealsFields;
            case "Tasks":
                return DBquery.tasksFields;
            default:
                return DBquery.tasksFields;
        }
    }
}
