/*
 * Gathers locally added records that have not yet synced for one module (companies, contacts,
 * deals, tasks or notes) and sends them to the server as one batch. Each record's map is reshaped,
 * and a list of keys is built alongside it. FormJSON turns the maps and keys into a payload, and
 * InsertAPIExecute sends it. A caller picks the module and callbacks through a constructor, then
 * calls insert. fieldlist and datainsertlist are instance state that insert fills and never
 * clears. Converted values (tags, dates, reminder parts, custom fields under 'CF'+id keys) are
 * written back into each record's map before FormJSON reads it.
 */
package com.zoho.cm.CMGeneral;

import android.content.Context;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMServices.InsertAPIExecute;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class InsertDataServer {
    /**
     * Chooses the branch in insert; companies, contacts, deals and tasks match CMModules constants
     * case-insensitively, while notes needs the exact string 'Notes'.
     */
    String moduleName;
    /**
     * Callback forwarded to InsertAPIExecute by the companies and contacts branches; it stays null
     * when the object is built by a constructor that does not take it.
     */
    CMInterfaces.getID getID;
    Context context;
    /**
     * Request-level tags, normalised in insert and passed on only by the companies branch; the
     * other branches read each record's own tags column instead.
     */
    String tags;
    /**
     * When non-empty, attached to every qualifying note under JSONKeys.fileids and added to the
     * key list.
     */
    String fileIDs;
    CMInterfaces.fetchComments fetchComments;
    /**
     * Keys that FormJSON is told to emit, shared by every record in a run and appended to as
     * records are examined, so a key added for one record applies to the whole payload. Because
     * insert never clears it, a second insert call on the same object starts with the keys from
     * the first.
     */
    ArrayList<String> fieldlist = new ArrayList<>();
    /**
     * Record maps chosen for sending; each is the map returned by DBManager, with converted values
     * written into it.
     */
    ArrayList<HashMap<String, String>> datainsertlist=new ArrayList<HashMap<String, String>>();
    /**
     * Forwarded as the final flag of the companies request; only the getID constructor sets it, so
     * it is false otherwise.
     */
    boolean isCompany;

    /**
     * Constructors differ only in which optional inputs they set; every field a constructor does
     * not set keeps its Java default, null or false.
     */
    public InsertDataServer(Context context, String moduleName, String tags) {
        this.context = context;
        this.moduleName = moduleName;
        this.tags = tags;
    }

    public InsertDataServer(Context context, String moduleName) {
        this.context = context;
        this.moduleName = moduleName;
    }

    public InsertDataServer(Context context, String moduleName, boolean isCompany, CMInterfaces.getID getID) {
        this.context = context;
        this.moduleName = moduleName;
        this.isCompany=isCompany;
        this.getID=getID;
    }

    public InsertDataServer(Context context, String moduleName, String tags, CMInterfaces.getID getID) {
        this.context = context;
        this.moduleName = moduleName;
        this.tags = tags;
        this.getID=getID;
    }
    /**
     * Used for notes: fileIDs and fetchComments are read only by the Notes branch.
     */
    public InsertDataServer(Context context, String moduleName, String tags, String fileIDs, CMInterfaces.fetchComments fetchComments) {
        this.context = context;
        this.moduleName = moduleName;
        this.tags = tags;
        this.fileIDs=fileIDs;
        this.fetchComments=fetchComments;
    }


    public void insert(){
        // Collapses comma-space separators, e.g. 'red, blue' becomes 'red,blue'; null and empty
        // tags are left as they are.
        if(tags!=null && !tags.equals("") && tags.contains(", ")){
        tags=tags.replaceAll(", ",",");}
        // Companies: unlike the other modules, a key is listed only when some record has a
        // non-empty value for it, and the batch is built with the CMModules.change mode.
        if(moduleName.equalsIgnoreCase(CMModules.module_Companies)) {
            ArrayList<HashMap<String, String>> companyData=DBManager.getInstance(context).getUnSyncedCompanyDetails("adding");
            for(int i=0;i<companyData.size();i++){
                HashMap<String,String> map=companyData.get(i);
                // Besides the 'adding' flag, a row must still have sync 'false' and no server
                // company ID, so rows that already received an ID are skipped.
                if(map.get(DBquery.add).equalsIgnoreCase("adding") && map.get(DBquery.sync).equalsIgnoreCase("false") && map.get(DBquery.cOMPANY_ID)==null ) {
                    if(map.get(DBquery.tags)!=null && map.get(DBquery.tags).trim().length()!=0)
                    map.put("tags",map.get(DBquery.tags).replaceAll(", ",",").replace("~",""));
                    if (map.get(DBquery.cOMPANY_NAME) != null && !map.get(DBquery.cOMPANY_NAME).equals(""))
                        fieldlist.add(JSONKeys.companyname);
                    if (map.get(DBquery.sHIPPING_ZIP) != null && !map.get(DBquery.sHIPPING_ZIP).equals(""))
                        fieldlist.add(JSONKeys.shippingzip);
                    if (map.get(DBquery.sHIPPING_COUNTRY) != null && !map.get(DBquery.sHIPPING_COUNTRY).equals(""))
                        fieldlist.add(JSONKeys.shippingcountry);
                    if (map.get(DBquery.sHIPPING_STATE) != null && !map.get(DBquery.sHIPPING_STATE).equals(""))
                        fieldlist.add(JSONKeys.shippingstate);
                    if (map.get(DBquery.sHIPPING_CITY) != null && !map.get(DBquery.sHIPPING_CITY).equals(""))
                        fieldlist.add(JSONKeys.shippingcity);
                    if (map.get(DBquery.sHIPPING_STREET) != null && !map.get(DBquery.sHIPPING_STREET).equals(""))
                        fieldlist.add(JSONKeys.shippingstreet);
                    if (map.get(DBquery.mAILING_ZIP) != null && !map.get(DBquery.mAILING_ZIP).equals(""))
                        fieldlist.add(JSONKeys.mailingzip);
                    if (map.get(DBquery.mAILING_COUNTRY) != null && !map.get(DBquery.mAILING_COUNTRY).equals(""))
                        fieldlist.add(JSONKeys.mailingcountry);
                    if (map.get(DBquery.mAILING_STATE) != null && !map.get(DBquery.mAILING_STATE).equals(""))
                        fieldlist.add(JSONKeys.mailingstate);
                    if (map.get(DBquery.mAILING_CITY) != null && !map.get(DBquery.mAILING_CITY).equals(""))
                        fieldlist.add(JSONKeys.mailingcity);
                    if (map.get(DBquery.mAILING_STREET) != null && !map.get(DBquery.mAILING_STREET).equals(""))
                        fieldlist.add(JSONKeys.mailingstreet);
                    if (map.get(DBquery.dESCRIPTION) != null && !map.get(DBquery.dESCRIPTION).equals(""))
                        fieldlist.add(JSONKeys.description);
                    if (map.get(DBquery.cOMPANY_FAX) != null && !map.get(DBquery.cOMPANY_FAX).equals(""))
                        fieldlist.add(JSONKeys.fax);
                    if (map.get(DBquery.wEBSITE) != null && !map.get(DBquery.wEBSITE).equals(""))
                        fieldlist.add(JSONKeys.website);
                    if (map.get(DBquery.pHONE) != null && !map.get(DBquery.pHONE).equals(""))
                        fieldlist.add(JSONKeys.phone);
                    if(map.get(DBquery.tags)!=null && map.get(DBquery.tags).trim().length()!=0)
                        fieldlist.add("tags");
                    // Custom field values are looked up by the record's local serial number, not
                    // by a server ID.
                    ArrayList<HashMap<String, String>> customValues = DBManager.getInstance(context).getCompanyCustomfieldValues(map.get(DBquery.s_No));
                    for (int j = 0; j < customValues.size(); j++) {
                        HashMap<String, String> values = customValues.get(j);
                        // A value counts as set only when it is non-empty, differs from the
                        // month_day_year string and does not equal the tap_to_select string
                        // ignoring case; those two resource strings are treated as no value.
                        if (!values.get(DBquery.customfieldvalue).equals("") && !values.get(DBquery.customfieldvalue).equals(context.getString(R.string.month_day_year)) && !values.get(DBquery.customfieldvalue).equalsIgnoreCase(context.getString(R.string.tap_to_select))) {
                            // Each kept value is stored in the record under 'CF' plus its field
                            // id, e.g. id 12 gives key 'CF12', and that key is listed for
                            // FormJSON.
                            fieldlist.add("CF"+values.get(DBquery.customfieldid));
                            map.put("CF"+values.get(DBquery.customfieldid), values.get(DBquery.customfieldvalue));
                        }
                    }
                    datainsertlist.add(map);
                }
            }
            // The payload is built even when no record qualified; the size check below decides
            // whether a request goes out.
            String arraydata=new FormJSON(datainsertlist,fieldlist, CMModules.change).insert();
            if(datainsertlist!=null && datainsertlist.size()!=0) {
                // The two calls differ only in the final flag, which always equals isCompany.
                if (isCompany)
                    new InsertAPIExecute(context, CMModules.module_Companies, arraydata, tags, getID, true).execute();
                else
                    new InsertAPIExecute(context, CMModules.module_Companies, arraydata, tags, getID,false).execute();
            }
            
        }else if(moduleName.equalsIgnoreCase(CMModules.module_Contacts)){
            // Contacts: a fixed set of keys is listed up front, and the description, company name
            // and company id keys are added when any record has those values.
            ArrayList<HashMap<String, String>> contactData=DBManager.getInstance(context).getUnSyncedContactDetails("adding");

            fieldlist.add(JSONKeys.fullname);
            fieldlist.add(JSONKeys.phone);
            fieldlist.add(JSONKeys.homephone);
            fieldlist.add(JSONKeys.title);
            fieldlist.add(JSONKeys.email);
            fieldlist.add(JSONKeys.mobile);
            fieldlist.add(JSONKeys.mailingstreet);
            fieldlist.add(JSONKeys.mailingcity);
            fieldlist.add(JSONKeys.mailingstate);
            fieldlist.add(JSONKeys.mailingcountry);
            fieldlist.add(JSONKeys.mailingzip);
            fieldlist.add("tags");
                for(int i=0;i<contactData.size();i++){
                HashMap<String,String> map=contactData.get(i);
                Set<String> keys=map.keySet();
                for(String key:keys){
                }
                // Same qualification rule as for companies, with the contact ID column checked for
                // null.
                if(map.get(DBquery.add).equalsIgnoreCase("adding") && map.get(DBquery.sync).equalsIgnoreCase("false") && map.get(DBquery.cONTACT_ID)==null){
                    if(map.get(DBquery.tags)!=null && map.get(DBquery.tags).trim().length()!=0)
                        map.put("tags",map.get(DBquery.tags).replaceAll(", ",",").replace("~",""));

                    ArrayList<HashMap<String,String>> customValues=DBManager.getInstance(context).getContactsCustomfieldValues(map.get(DBquery.s_No));
                    for(int j=0;j<customValues.size();j++){
                        HashMap<String,String>values=customValues.get(j);

                        if(!values.get(DBquery.customfieldvalue).equals("") && !values.get(DBquery.customfieldvalue).equals(context.getString(R.string.month_day_year)) && !values.get(DBquery.customfieldvalue).equalsIgnoreCase(context.getString(R.string.tap_to_select))) {
                            fieldlist.add("CF" + values.get(DBquery.customfieldid));
                            map.put("CF" + values.get(DBquery.customfieldid), values.get(DBquery.customfieldvalue));
                        }
                    }
                    if(map.get(DBquery.dESCRIPTION)!=null && !map.get(DBquery.dESCRIPTION).equals("")) {
                        fieldlist.add(JSONKeys.description);

                        datainsertlist.add(map);

                    }else{
                        // The key list is shared by all records, so a record without a
                        // description leaves the description key listed by earlier records.
                        datainsertlist.add(map);

                    }
                    // A non-empty company name lists both the name key and the company id key; the
                    // id value itself is read from the record map.
                    if(map.get(DBquery.cOMPANY_NAME)!=null && !map.get(DBquery.cOMPANY_NAME).equals("")){
                        fieldlist.add(JSONKeys.companyname);
                        fieldlist.add(JSONKeys.companyid);

                    }
                }
            }
            String arraydata=new FormJSON(datainsertlist,fieldlist).insert();
            // No size check precedes this call, so a request is made even when no contact
            // qualified.
            new InsertAPIExecute(context,CMModules.module_Contacts,arraydata,null,getID).execute();
        }else if(moduleName.equalsIgnoreCase(CMModules.module_Deals)){
            // Deals: on top of the fixed keys, the closing date, expected revenue and description
            // keys are listed per record.
            ArrayList<HashMap<String, String>> dealData=DBManager.getInstance(context).getUnsyncedDealDetails("adding");

            fieldlist.add(JSONKeys.dealname);
            fieldlist.add(JSONKeys.stage);
            fieldlist.add(JSONKeys.ownername);
            fieldlist.add(JSONKeys.associateid);
            fieldlist.add(JSONKeys.associatewith);
            fieldlist.add(JSONKeys.ownerid);
            fieldlist.add(JSONKeys.associatetype);
            fieldlist.add("tags");
            for(int i=0;i<dealData.size();i++){
                HashMap<String,String> map=dealData.get(i);
                if(map.get(DBquery.add).equalsIgnoreCase("adding") && map.get(DBquery.sync).equalsIgnoreCase("false") && map.get(DBquery.dEAL_ID)==null) {
                    if (map.get(DBquery.tags) != null && map.get(DBquery.tags).trim().length() != 0)
                        map.put("tags", map.get(DBquery.tags).replaceAll(", ", ",").replace("~", ""));

                    boolean hasClosingDate = false, hasExpectedRevenue = false, hasDescription = false;
                    if (map.get(DBquery.cLOSING_DATE) != null && !map.get(DBquery.cLOSING_DATE).equals("")) {
                        hasClosingDate = true;
                        // The stored yyyy-MM-dd date is rewritten in the pattern held by the
                        // month_day_year resource. On a parse failure the stack trace is printed,
                        // the original text stays in the map and hasClosingDate remains true.
                        SimpleDateFormat fromDate = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat toDate = new SimpleDateFormat(context.getString(R.string.month_day_year));
                        try {
                            map.put(DBquery.cLOSING_DATE, toDate.format(fromDate.parse(map.get(DBquery.cLOSING_DATE))));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (map.get(DBquery.dEAL_EXPECTED_REVENUE) != null && !map.get(DBquery.dEAL_EXPECTED_REVENUE).equals(""))
                        hasExpectedRevenue = true;
                    if (map.get(DBquery.dESCRIPTION) != null && !map.get(DBquery.dESCRIPTION).equals(""))
                        hasDescription = true;

                    // The chain covers all eight combinations of the three flags, and each branch
                    // lists exactly the keys whose flag is set. For example, revenue and closing
                    // date without a description reach the fourth branch, which lists
                    // expectedrevenue and then closingdate. Every record that passed the filter is
                    // added whatever its flags.
                    if (hasClosingDate && hasExpectedRevenue && hasDescription) {
                        fieldlist.add(JSONKeys.closingdate);
                        fieldlist.add(JSONKeys.expectedrevenue);
                        fieldlist.add(JSONKeys.description);
                        datainsertlist.add(map);
                    } else if (hasExpectedRevenue && hasDescription) {
                        fieldlist.add(JSONKeys.expectedrevenue);
                        fieldlist.add(JSONKeys.description);
                        datainsertlist.add(map);
                    } else if (hasClosingDate && hasDescription) {
                        fieldlist.add(JSONKeys.closingdate);
                        fieldlist.add(JSONKeys.description);
                        datainsertlist.add(map);
                    } else if (hasExpectedRevenue && hasClosingDate) {
                        fieldlist.add(JSONKeys.expectedrevenue);
                        fieldlist.add(JSONKeys.closingdate);
                        datainsertlist.add(map);
                    } else if (hasDescription) {
                        fieldlist.add(JSONKeys.description);
                        datainsertlist.add(map);
                    } else if (hasExpectedRevenue) {
                        fieldlist.add(JSONKeys.expectedrevenue);
                        datainsertlist.add(map);
                    } else if (hasClosingDate) {
                        fieldlist.add(JSONKeys.closingdate);
                        datainsertlist.add(map);
                    } else {
                        datainsertlist.add(map);
                    }

                }
            }
            String arraydata=new FormJSON(datainsertlist,fieldlist).insert();
            // Deals requests carry no callback and are sent only when at least one deal qualified.
            if(datainsertlist.size()!=0)
                new InsertAPIExecute(context,CMModules.module_Deals,arraydata,null).execute();


        }else if(moduleName.equalsIgnoreCase(CMModules.module_Tasks)){
            // Tasks: on top of the fixed keys, the due date, reminder and association keys are
            // listed per record.
            ArrayList<HashMap<String, String>> taskData=DBManager.getInstance(context).getUnsyncedTaskDetails("adding");

            fieldlist.add(JSONKeys.taskname);
            fieldlist.add(JSONKeys.status);
            fieldlist.add(JSONKeys.priority);
            fieldlist.add(JSONKeys.ownername);
            fieldlist.add(JSONKeys.ownerid);
            fieldlist.add("tags");



            for(int i=0;i<taskData.size();i++){
                HashMap<String,String>map=taskData.get(i);
                if (map.get(DBquery.add).equalsIgnoreCase("adding") && map.get(DBquery.sync).equalsIgnoreCase("false") && map.get(DBquery.tASK_ID)==null){
                    if (map.get(DBquery.tags) != null && map.get(DBquery.tags).trim().length() != 0)
                        map.put("tags", map.get(DBquery.tags).replaceAll(", ", ",").replace("~", ""));

                    boolean hasDueDate=false,hasReminder=false,hasAssociation=false;
                    if(map.get(DBquery.tASK_DUE_DATE)!=null && !map.get(DBquery.tASK_DUE_DATE).equals("")){
                        hasDueDate=true;
                        // The due date gets the same yyyy-MM-dd to month_day_year conversion as a
                        // deal's closing date, with the same handling of parse failures.
                        SimpleDateFormat fromDate=new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat toDate=new SimpleDateFormat(context.getString(R.string.month_day_year));
                        try {
                            map.put(DBquery.tASK_DUE_DATE, toDate.format(fromDate.parse(map.get(DBquery.tASK_DUE_DATE))));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // Spaces are stripped before splitting on the comma, so the time part must be
                    // exactly seven characters in the form hh:mmAM for the substrings below. A
                    // shorter time part makes substring throw, and a value without a comma leaves
                    // index 1 missing.
                    if(map.get(DBquery.tASK_REMINDER)!=null && !map.get(DBquery.tASK_REMINDER).equals("")){
                        hasReminder=true;
                        // reminder is stored as "date,hh:mmAM"
                        String[] reminderValues=map.get(DBquery.tASK_REMINDER).replaceAll(" ","").split(",");
                        for(int j=0;j<reminderValues.length;j++){

                        }
                        SimpleDateFormat fromDate=new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat toDate=new SimpleDateFormat(context.getString(R.string.month_day_year));
                        try {
                            // The date part is converted the same way as the due date, and the
                            // replace turns any backslash-slash pair into a plain slash. On a
                            // parse failure reminddate is not set, but the time parts still are.
                            map.put("reminddate", toDate.format(fromDate.parse(reminderValues[0])).replace("\\/","/"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Worked example: a time part '09:30PM' yields remindhours '09', remindmin
                        // '30' and remindmerid 'PM'.
                        map.put("remindhours",reminderValues[1].substring(0, 2));
                        map.put("remindmin",reminderValues[1].substring(3, 5));
                        map.put("remindmerid",reminderValues[1].substring(5, 7));
                    }
                    // An association counts only when both the associate-with and associate-id
                    // columns are non-empty and neither is the literal text 'NULL'.
                    if(map.get(DBquery.tASK_ASSOWITH)!=null && !map.get(DBquery.tASK_ASSOWITH).equals("") && !map.get(DBquery.tASK_ASSOWITH).equals("NULL") && map.get(DBquery.aSSO_ID)!=null && !map.get(DBquery.aSSO_ID).equals("") && !map.get(DBquery.aSSO_ID).equals("NULL")){
                        hasAssociation=true;
                    }

                    // As with deals, the branches cover all eight flag combinations. Each lists
                    // the keys for the flags that are set, four keys for a reminder and three for
                    // an association, and every branch adds the map.
                    if(hasDueDate && hasReminder && hasAssociation){
                        fieldlist.add(JSONKeys.duedate);
                        fieldlist.add("remindhours");
                        fieldlist.add("remindmin");
                        fieldlist.add("remindmerid");
                        fieldlist.add("reminddate");
                        fieldlist.add(JSONKeys.associatewith);
                        fieldlist.add(JSONKeys.associateid);
                        fieldlist.add(JSONKeys.associatetype);
                        datainsertlist.add(map);
                    }else if(hasDueDate && hasReminder){
                        fieldlist.add(JSONKeys.duedate);
                        fieldlist.add("remindhours");
                        fieldlist.add("remindmin");
                        fieldlist.add("remindmerid");
                        fieldlist.add("reminddate");
                        datainsertlist.add(map);
                    }else if(hasReminder && hasAssociation){
                        fieldlist.add("remindhours");
                        fieldlist.add("remindmin");
                        fieldlist.add("remindmerid");
                        fieldlist.add("reminddate");
                        fieldlist.add(JSONKeys.associatewith);
                        fieldlist.add(JSONKeys.associateid);
                        fieldlist.add(JSONKeys.associatetype);
                        datainsertlist.add(map);
                    }else if(hasDueDate && hasAssociation){
                        fieldlist.add(JSONKeys.duedate);
                        fieldlist.add(JSONKeys.associatewith);
                        fieldlist.add(JSONKeys.associateid);
                        fieldlist.add(JSONKeys.associatetype);
                        datainsertlist.add(map);
                    }else if(hasAssociation){
                        fieldlist.add(JSONKeys.associatewith);
                        fieldlist.add(JSONKeys.associateid);
                        fieldlist.add(JSONKeys.associatetype);
                        datainsertlist.add(map);
                    }else if(hasDueDate){
                        fieldlist.add(JSONKeys.duedate);
                        datainsertlist.add(map);
                    }else if(hasReminder){
                        fieldlist.add("remindhours");
                        fieldlist.add("remindmin");
                        fieldlist.add("remindmerid");
                        fieldlist.add("reminddate");
                        datainsertlist.add(map);
                    }else{
                        datainsertlist.add(map);
                    }



                }
            }
            String arraydata=new FormJSON(datainsertlist,fieldlist).insert();
            if(datainsertlist.size()!=0)
                new InsertAPIExecute(context,CMModules.module_Tasks,arraydata,null).execute();
        }else if(moduleName.equals("Notes")){
            ArrayList<HashMap<String,String>>noteslist=new ArrayList<HashMap<String, String>>();
            // All comment rows are fetched and filtered here, since getDetailsComments takes no
            // status argument.
            ArrayList<HashMap<String, String>> commentsData=DBManager.getInstance(context).getDetailsComments();
            fieldlist.add(JSONKeys.associateid);
            fieldlist.add(JSONKeys.associatetype);
            fieldlist.add(JSONKeys.description);
            if(fileIDs!=null && !fileIDs.equals("")){
                fieldlist.add(JSONKeys.fileids);
            }
            for(int i=0;i<commentsData.size();i++){
                HashMap<String,String> map=commentsData.get(i);
                if(map.get(DBquery.add).equalsIgnoreCase("adding") && map.get(DBquery.sync).equalsIgnoreCase("false")){
                    // The note text is copied into the description column, which is the key listed
                    // for FormJSON.
                    map.put(DBquery.dESCRIPTION,map.get(DBquery.notecontent));
                    if(fileIDs!=null && !fileIDs.equals("")){
                        // The same fileIDs go on every note in the batch.
                        map.put(JSONKeys.fileids,fileIDs);
                    }
                    noteslist.add(map);

                }
            }
            String arraydata=new FormJSON(noteslist,fieldlist).insert();
            // Notes requests pass fetchComments as the callback and go out only when at least one
            // note qualified.
            if(noteslist.size()!=0)
                new InsertAPIExecute(context,"Notes",arraydata,null,fetchComments).execute();
        }



    }
}
