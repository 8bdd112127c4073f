/*
 * Fetches the custom field values of one contact or company record and writes them into the local
 * database. The constructor stores the request URL, module, record id and sno.
 * sendCustomFieldRequest subscribes to GetObservables.getResponse and parses each emitted body as
 * a JSON array of field entries. If the database reports no unsynced "editing" rows for that
 * module, each entry becomes a column map that updates or inserts one row per record and field id.
 * Otherwise the whole array is handed to UpdateSync.insertCFData. Parse and database exceptions
 * are caught and printed, so the caller is never told of a failure.
 */
package com.zoho.cm.Requests;

import android.content.Context;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMRetrofit.GetObservables;
import com.zoho.cm.CMServices.UpdateSync;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.zanalytics.ZAnalyticsEvents;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendCustomFieldRequest {
    Context context;
    /**
     * id and sno are copied into every row as entity_id and entity_sno. Only
     * CMModules.module_Contacts and module_Companies lead to anything being stored.
     */
    String url,module,id,sno;

    /**
     * Nothing is requested until sendCustomFieldRequest is called.
     */
    public SendCustomFieldRequest(Context context, String url,String module,String id,String sno){
        this.context = context;
        this.url = url;
        this.module = module;
        this.id = id;
        this.sno = sno;
    }

    /**
     * Returns as soon as the subscription is made. The database writes happen later in onNext,
     * whenever and on whatever thread the observable emits.
     */
    public void sendCustomFieldRequest() {

        Observable<String> observable = GetObservables.getResponse(url, context);
        observable.subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String successResponse) {
                try {
                    // The body must be a top-level JSON array. An object or an empty body throws
                    // here and is caught below, so nothing is written.
                    JSONArray jsonArraytemp = new JSONArray(successResponse);

                        // Any module other than contacts or companies falls through both branches,
                        // and the response is ignored.
                        if (module.equals(CMModules.module_Contacts)){
                            // If the database reports any unsynced contact details for "editing",
                            // the fetched values go to UpdateSync instead of being written row by
                            // row here.
                            ArrayList ids = DBManager
                                    .getInstance(context)
                                    .getUnSyncedContactDetails("editing");

                            if (ids.isEmpty()){
                                ZAnalyticsEvents.addEvent("CUSTOM_FIELDS", "FETCH", JanalEvents.getHashmap("CUSTOM_FIELDS", "Fetching contacts customfieldvalues"));

                                ArrayList customFieldValuesList = new ArrayList();
                                for (int i = 0; i < jsonArraytemp.length(); i++) {
                                    JSONObject temp = jsonArraytemp.getJSONObject(i);
                                    HashMap hashMap = new HashMap();
                                    hashMap.put(DBquery.entity_id, id);
                                    hashMap.put(DBquery.entity_sno, sno);
                                    hashMap.put(DBquery.customfieldid, temp.getString(JSONKeys.customfieldid));

                                    // Contacts look the field name up locally by field id. The
                                    // companies branch takes it from the entry's customfieldname
                                    // instead.
                                    String customFieldName = DBManager
                                            .getInstance(context)
                                            .getCustomFieldNameContacts(temp.getString(JSONKeys.customfieldid));
                                    hashMap.put(DBquery.customfieldname, customFieldName);

                                    String customFieldType = DBManager
                                            .getInstance(context)
                                            .getCustomFieldTypeContacts(temp.getString(JSONKeys.customfieldid));

                                    // Multi-select values arrive as option text and are stored as
                                    // default ids looked up one option at a time. Every other
                                    // field type is stored exactly as received.
                                    if (customFieldType.equals(Keywords.multiSelect)){
                                        String multiCustomFieldValue = "";
                                        if (temp.getString(JSONKeys.customfieldvalue).contains(",")){
                                            String[] multiCustomFieldValuesList = temp.getString(JSONKeys.customfieldvalue).split(",");

                                            for (int j = 0; j < multiCustomFieldValuesList.length; j++) {
                                                String defaultID = DBManager
                                                        .getInstance(context)
                                                        .getDefaultIDContacts(multiCustomFieldValuesList[j]);
                                                // Each id is prepended, so the stored order is
                                                // reversed and a trailing comma builds up. For
                                                // "a,b,c" with ids A, B and C, the string goes "A,",
                                                // then "B,A,", then "C,B,A,", and removeLastChar
                                                // trims it to "C,B,A".
                                                multiCustomFieldValue= defaultID+","+multiCustomFieldValue;
                                            }
                                            String customFieldValue = removeLastChar(multiCustomFieldValue);
                                            hashMap.put(DBquery.customfieldvalue, customFieldValue);

                                        }else {
                                            // A single selection has no comma, so it maps to one
                                            // default id with no separator to trim.
                                            String StCustomFieldValue = DBManager
                                                    .getInstance(context)
                                                    .getDefaultIDContacts( temp.getString(JSONKeys.customfieldvalue));
                                            hashMap.put(DBquery.customfieldvalue, StCustomFieldValue);
                                        }

                                    }else {
                                        hashMap.put(DBquery.customfieldvalue, temp.getString(JSONKeys.customfieldvalue));
                                    }
                                    // Rows written from a server response are flagged as new,
                                    // synced and not edited.
                                    hashMap.put(DBquery.add, "new");
                                    hashMap.put(DBquery.sync,"true");
                                    hashMap.put(DBquery.isedited,"no");

                                    // If a row already exists for this record and field, it is
                                    // updated in place, so fetching again does not add a second
                                    // row for the same field.
                                    if (!DBManager
                                            .getInstance(context)
                                            .getContactsCustomfieldValuesMap(id,temp.getString(DBquery.customfieldid)).isEmpty()) {
                                        DBManager
                                                .getInstance(context)
                                                .updateCustomFieldValuesContact(hashMap);
                                    }else {
                                        DBManager
                                                .getInstance(context)
                                                .insertCustomFieldValuesContact(hashMap);
                                    }
                                    customFieldValuesList.add(hashMap);
                                }
                            }else {
                                // The raw array and the record keys are passed on unchanged. No
                                // name lookup or default-id mapping is done on this path.
                                UpdateSync updateSync = new UpdateSync(jsonArraytemp, context, CMModules.module_Contacts,id,sno);
                                updateSync.insertCFData();
                            }
                        } else if (module.equals(CMModules.module_Companies)){
                            // Mirrors the contacts branch but uses the company lookups and tables.
                            ArrayList ids = DBManager
                                    .getInstance(context)
                                    .getUnSyncedCompanyDetails("editing");

                            if (ids.isEmpty()){
                                ZAnalyticsEvents.addEvent("CUSTOM_FIELDS", "FETCH", JanalEvents.getHashmap("CUSTOM_FIELDS", "Fetching companies customfieldvalues"));

                                ArrayList customFieldValuesList = new ArrayList();
                                for (int i = 0; i < jsonArraytemp.length(); i++) {
                                    JSONObject temp = jsonArraytemp.getJSONObject(i);
                                    HashMap hashMap = new HashMap();
                                    hashMap.put(DBquery.entity_id, id);
                                    hashMap.put(DBquery.entity_sno, sno);
                                    hashMap.put(DBquery.customfieldid, temp.getString(JSONKeys.customfieldid));
                                    // Unlike contacts, the field name comes straight from the
                                    // response entry.
                                    hashMap.put(DBquery.customfieldname, temp.getString(JSONKeys.customfieldname));


                                    String customFieldType = DBManager
                                            .getInstance(context)
                                            .getCustomFieldTypeCompanies(temp.getString(JSONKeys.customfieldid));

                                    if (customFieldType.equals(Keywords.multiSelect)){
                                        String multiCustomFieldValue = "";
                                        if (temp.getString(JSONKeys.customfieldvalue).contains(",")){
                                            String[] multiCustomFieldValuesList = temp.getString(JSONKeys.customfieldvalue).split(",");

                                            for (int j = 0; j < multiCustomFieldValuesList.length; j++) {
                                                String defaultID = DBManager
                                                        .getInstance(context)
                                                        .getDefaultIDCompany(multiCustomFieldValuesList[j]);
                                                // Same prepend-then-trim as for contacts: "x,y" with
                                                // ids X and Y is stored as "Y,X".
                                                multiCustomFieldValue= defaultID+","+multiCustomFieldValue;
                                            }
                                            String customFieldValue = removeLastChar(multiCustomFieldValue);
                                            hashMap.put(DBquery.customfieldvalue, customFieldValue);

                                        }else {
                                            String StCustomFieldValue = DBManager
                                                    .getInstance(context)
                                                    .getDefaultIDCompany( temp.getString(JSONKeys.customfieldvalue));
                                            hashMap.put(DBquery.customfieldvalue, StCustomFieldValue);
                                        }

                                    }else {
                                        hashMap.put(DBquery.customfieldvalue, temp.getString(JSONKeys.customfieldvalue));
                                    }
                                    hashMap.put(DBquery.add, "new");
                                    hashMap.put(DBquery.sync,"true");
                                    hashMap.put(DBquery.isedited,"no");

                                    // Update or insert is decided by whether a company row already
                                    // exists for this record and field id.
                                    if (!DBManager
                                            .getInstance(context)
                                            .getCompaniesCustomfieldValuesMap(id,temp.getString(DBquery.customfieldid)).isEmpty()) {
                                        DBManager
                                                .getInstance(context)
                                                .updateCustomFieldValuesCompany(hashMap);
                                    }else {
                                        DBManager
                                                .getInstance(context)
                                                .insertCustomFieldValuesCompany(hashMap);
                                    }
                                    customFieldValuesList.add(hashMap);
                                }
                            }else {
                                UpdateSync updateSync = new UpdateSync(jsonArraytemp, context, CMModules.module_Companies,id,sno);
                                updateSync.insertCFData();
                            }

                        }
                } catch (Exception e) {
                    // One bad entry stops the loop, but rows already written for earlier entries
                    // stay in the database.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Drops the final character, which turns "C,B,A," into "C,B,A". Null and empty input are
     * returned as they are.
     */
    public String removeLastChar(String s) {
        return (s == null || s.length() == 0)
                ? s : (s.substring(0, s.length() - 1));
    }
}
