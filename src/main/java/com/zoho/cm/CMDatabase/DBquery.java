/*
 * Holds the names of the local database tables and columns, the CREATE TABLE statements built from
 * them, and four per-entity column lists, all as public static Strings and arrays evaluated once
 * at class load. Many column names are read from JSONKeys, so such a column is always spelled
 * exactly like its JSON key and follows any change to it. Every CREATE statement begins with an
 * SNO INTEGER PRIMARY KEY column, and all other columns are TEXT except the three DATETIME
 * timestamps in COMMENTS. Static fields initialize in textual order, so each name must stay above
 * the arrays and statements that use it, and reassigning a name later does not alter strings
 * already built.
 */
package com.zoho.cm.CMDatabase;

import com.zoho.cm.CMUtil.JSONKeys;

// DataBase Table names, column names and Queries are added here

public class DBquery
{

    // DataBase Table names
    public static String tABLE_COMPANIES = "COMPANIESDETAILS", tABLE_DEALS = "DEALSDETAILS", tABLE_TASKS = "TASKDETAILS", tABLE_CONTACTS = "CONTACTSDETAILS";
    /**
     * Four tag tables, one per entity module, each created with the same three columns SNO, TAGID
     * and TAGNAME, so the rows carry no module column and the table itself says which module a tag
     * belongs to.
     */
    public static String tagsDeals = "TAGSDEALS", tagsCompanies = "TAGSCOMPANIES", tagsTasks = "TAGSTASKS", tagsContacts = "TAGSCONTACTS";
    /**
     * Unlike the per-module tag tables, TAGS adds a moduleName column, so one table can hold the
     * tags of every module, told apart by that value.
     */
    public static String table_TAGS = "TAGS";
    /**
     * TAGSDETAILS has columns moduleName, TAGID and entity_ids, linking a tag id to entity ids
     * within one module.
     */
    public static String table_Tags_Details = "TAGSDETAILS";
    /**
     * ORGUSERS takes every column name except SNO from JSONKeys (middle name, status, role and
     * profile ids, email, zuid, names, reportsto), so its rows use the same keys as the JSON they
     * are stored from.
     */
    public static String table_ORGUSERS = "ORGUSERS";
    /**
     * ORGROLES likewise names its columns from JSONKeys: reports-to name and id, role id and name,
     * a peer-data-share value and a role description.
     */
    public static String table_ORGroles = "ORGROLES";
    /**
     * FEEDS columns all come from JSONKeys, including type, time, job_doer, attachments and zuid,
     * which the NOTIFICATIONS table also uses.
     */
    public static String table_feeds = "FEEDS";
    /**
     * MOREKEY, VIEWKEY and SKEY are built alike: SNO plus one TEXT column named by the matching
     * JSONKeys entry.
     */
    public static String table_morekey = "MOREKEY";
    /**
     * NEW_STATUSES keeps the status message, its value, publish and social-post values, an upload
     * file and attachments, each as TEXT named from JSONKeys.
     */
    public static String table_newstatus = "NEW_STATUSES";
    public static String table_skey = "SKEY";
    /**
     * NOTIFICATIONS mixes JSONKeys names with the literal feedType column from feedtype, alongside
     * a separate JSONKeys.type column.
     */
    public static String table_notifications = "NOTIFICATIONS";
    /**
     * Default-value tables for custom fields hold customfieldid, picklistid and picklistvalue with
     * no UNIQUE constraint, so several rows may share one customfieldid, each with its own
     * picklist id and value.
     */
    public static String table_Customfields_Companies_defaultvalues = "COMPANIES_DEFAULTVALUES";
    public static String table_Customfields_Contacts_defaultvalues = "CONTACTS_DEFAULTVALUES";
    /**
     * Custom-field definition tables for companies and contacts; in both, customfieldid is
     * declared TEXT UNIQUE, so a second insert with an id already present is rejected by the
     * database unless the insert itself asks for conflict replacement.
     */
    public static String table_CUSTOMFIELDS_COMPANIES = "CUSTOMFIELDS_COMPANIES";
    public static String table_CUSTOMFIELDS_CONTACTS = "CUSTOMFIELDS_CONTACTS";

    /**
     * Per-entity custom-field values: each row has entity_sno, entity_ids, customfieldid,
     * customfieldname, customfieldvalue, ADDED, SYNC and isedited, with one row for each field
     * value of an entity.
     */
    public static String table_companies_customfieldValues = "COMPANIES_CUSTOMFIELD_VALUES";

    /**
     * Same column layout as the companies value table, kept as a separate table for contacts.
     */
    public static String table_contacts_customfieldValues = "CONTACTS_CUSTOMFIELD_VALUES";

    /**
     * DELETED has columns SNO, entity_id and moduleName; its id column is spelled from
     * deletedItemID, not from the entity_id field below.
     */
    public static String table_deletedItems = "DELETED";
    /**
     * Holds "entity_id", used only as the DELETED table's id column; the field named entity_id
     * holds a different string.
     */
    public static String deletedItemID = "entity_id";
    /**
     * Column name shared by DELETED, TAGS, TAGSDETAILS and the Fields table, so one value stored
     * there identifies a module across all four.
     */
    public static String moduleName = "moduleName";
    /**
     * ATTACHMENTS has SNO, fileid, fileextension and filename.
     */
    public static String tableAttachments = "ATTACHMENTS";
    /**
     * Used as a table name: the feedInfo table stores the fdk key from JSONKeys together with the
     * seven ap_* count and type columns.
     */
    public static String feedInfo = "feedInfo";
    /**
     * Table name for the table with columns moduleName, entity_ids and fields, whose last column
     * name comes from the next field.
     */
    public static String fieldsCheck = "Fields";
    /**
     * A column, not a table: it appears only in the Fields table.
     */
    public static String fields = "fields";

    /**
     * COMMENTS is the one table that declares created, modified and viewed times as DATETIME; the
     * entity tables declare the same columns TEXT.
     */
    public static String table_comments = "COMMENTS";
    public static String table_viewkey = "VIEWKEY";
    /**
     * LATLONG stores a contact id and full name (both spelled from JSONKeys), lat and lon from
     * JSONKeys, and fullAddress.
     */
    public static String table_Lat_Lon = "LATLONG";
    // ......................................column names
    public static String s_No = "SNO", tAG_NAME = "TAGNAME", tAG_ID = "TAGID";
    /**
     * ADDED and SYNC (below) appear in all four entity tables, COMMENTS and both custom-field
     * value tables, so a change to either name affects all seven.
     */
    public static String add = "ADDED";
    /**
     * Holds "entity_ids"; it names the entity id column in TAGSDETAILS, the Fields table and both
     * custom-field value tables, while DELETED uses deletedItemID instead, so pick the constant
     * that matches the table.
     */
    public static String entity_id = "entity_ids";
    /**
     * Only the companies and contacts tables and their field arrays include photofileid; deals and
     * tasks have no such column.
     */
    public static String photofileId = "photofileid";
    /**
     * tags, followers and autofollowers are plain TEXT columns in each of the four entity tables,
     * so any list value has to be encoded into one string before it is stored.
     */
    public static String tags = "tags";
    public static String followers = "followers";
    public static String autofollowers = "autofollowers";
    public static String sync = "SYNC";
    /**
     * Taken from JSONKeys.title; it is a column only in the contacts table and contactsFields.
     */
    public static String title = JSONKeys.title;
    /**
     * Used only by the LATLONG table.
     */
    public static String fullAddress = "fullAddress";
    /**
     * Spelled from JSONKeys.ownerid; an ownerid column exists in all four entity tables and
     * COMMENTS.
     */
    public static String ownerid = JSONKeys.ownerid;
    /**
     * Column only in the two custom-field value tables, next to entity_ids.
     */
    public static String entity_sno = "entity_sno";
    // ................................Columns names of Company table
    public static String cOMPANY_ID = "companyid";
    /**
     * companyname and companyid are also columns of the contacts table, so a contact row stores
     * the id and name of its company as well.
     */
    public static String cOMPANY_NAME = "companyname";
    public static String wEBSITE = "website";
    /**
     * The mailing columns are shared by the companies and contacts tables; renaming one changes
     * both schemas.
     */
    public static String mAILING_STREET = "mailingstreet";
    public static String mAILING_CITY = "mailingcity";
    public static String mAILING_STATE = "mailingstate";
    public static String mAILING_COUNTRY = "mailingcountry";
    public static String mAILING_ZIP = "mailingzip";
    /**
     * The shipping columns exist only in the companies table.
     */
    public static String sHIPPING_STREET = "shippingstreet";
    public static String sHIPPING_CITY = "shippingcity";
    public static String sHIPPING_STATE = "shippingstate";
    public static String sHIPPING_COUNTRY = "shippingcountry";
    public static String dESCRIPTION = "description";
    /**
     * In the companies CREATE statement shippingzip comes after description, but in
     * companiesFields it comes before it, so rows should be read by column name rather than by
     * position in that array.
     */
    public static String sHIPPING_ZIP = "shippingzip";
    /**
     * Literal "phone" for companies; the contacts phone column below is named from JSONKeys.phone
     * instead, so the two names change independently.
     */
    public static String cOMPANY_PHONE = "phone";
    public static String cOMPANY_FAX = "fax";
    // .........................................Columns names of Contacts table
    public static String cONTACT_FULL_NAME = JSONKeys.fullname;
    public static String cONTACT_ID = JSONKeys.contact_id;
    public static String eMAIL = JSONKeys.email;
    /**
     * A literal name, unlike the JSONKeys-based contact columns around it.
     */
    public static String lOCATION = "location";
    public static String hOME_PHONE = JSONKeys.homephone;
    public static String oTHER_PHONE = JSONKeys.otherphone;
    public static String mOBILE = JSONKeys.mobile;
    public static String pHONE = JSONKeys.phone;
    // ...........................................Columns name of Deals table
    public static String dEAL_ID = JSONKeys.dealid;
    public static String dEAL_NAME = JSONKeys.dealname;
    /**
     * Holds the same string as tASK_ASSOWITH, because both read JSONKeys.associatewith; changing
     * that key renames the column in both deals and tasks.
     */
    public static String dEAL_ASSOWITH = JSONKeys.associatewith;
    /**
     * Same value as tASK_OWNER, both from JSONKeys.ownername.
     */
    public static String dEAL_OWNER = JSONKeys.ownername;
    public static String dEAL_STAGE = JSONKeys.stage;
    public static String dEAL_EXPECTED_REVENUE = JSONKeys.expectedrevenue;
    public static String cLOSING_DATE = JSONKeys.closingdate;
    /**
     * aSSOTYPE and aSSO_ID name columns in the deals, tasks and COMMENTS tables, so a change moves
     * all three.
     */
    public static String aSSOTYPE = JSONKeys.associatetype;
    public static String aSSO_ID = JSONKeys.associateid;
    // ............................................Columns name of Tasks table
    public static String tASK_ID = JSONKeys.taskid;
    /**
     * dealsFields and tasksFields list their columns in the same order as their CREATE statements,
     * without SNO.
     */
    public static String tASK_NAME = JSONKeys.taskname;
    public static String tASK_ASSOWITH = JSONKeys.associatewith;
    public static String tASK_OWNER = JSONKeys.ownername;
    /**
     * JSONKeys.status also names a column in ORGUSERS, so a change to that key affects both
     * tables.
     */
    public static String tASK_STATUS = JSONKeys.status;
    public static String tASK_DUE_DATE = JSONKeys.duedate;
    public static String tASK_PRIORITY = JSONKeys.priority;
    /**
     * The reminder column takes the remindat JSON key.
     */
    public static String tASK_REMINDER = JSONKeys.remindat;

    // .....................................other column names...............
    public static String created_time = "createdtime", viewed_time = "viewedtime", modified_time = "modifiedtime", modified_by = "modifiedby", creator_name = "creatorname";
    /**
     * type is JSONKeys.type, which names columns both in the custom-field definition tables and in
     * FEEDS and NOTIFICATIONS; maxlength is a literal used only in the definition tables.
     */
    public static String customfieldname = JSONKeys.customfieldname, type = JSONKeys.type, customfieldid = JSONKeys.customfieldid, maxlength = "maxlength";
    /**
     * picklistid and picklistvalue are columns of the default-value tables; isedited is a column
     * of the custom-field value tables.
     */
    public static String picklistid = JSONKeys.picklistid, picklistvalue = JSONKeys.picklistvalue, isedited = "isedited";
    /**
     * Holds the value column in both custom-field value tables.
     */
    public static String customfieldvalue = JSONKeys.customfieldvalue;
    /**
     * attachments is a COMMENTS column; fileextension, filename and fileid belong to the
     * ATTACHMENTS table.
     */
    public static String attachments = "attachments", fileextension = "fileextension", filename = "filename", fileid = "fileid";
    /**
     * Column of NOTIFICATIONS only, stored next to a separate JSONKeys.type column.
     */
    public static String feedtype = "feedType";
    /**
     * noteid and notecontent are the key and text columns of COMMENTS, spelled from JSONKeys.
     */
    public static String noteid = JSONKeys.noteid, notecontent = JSONKeys.notecontent;
    /**
     * The seven ap_* columns all belong to the feedInfo table and are declared TEXT, so any counts
     * stored there come back as strings.
     */
    public static String ap_ignoredcount = "ap_ignoredcount", ap_publish_type = "ap_publish_type", ap_importcount = "ap_importcount", ap_importtype = "ap_importtype",
            ap_duplicatecount = "ap_duplicatecount", ap_totalcount = "ap_totalcount", ap_existingcount = "ap_existingcount";

    // ............................Companies Table Fields
    public static String[] companiesFields = {cOMPANY_ID, cOMPANY_NAME, wEBSITE, mAILING_STREET, mAILING_CITY, mAILING_STATE, mAILING_COUNTRY, mAILING_ZIP, sHIPPING_STREET, sHIPPING_CITY,
            sHIPPING_STATE, sHIPPING_COUNTRY, sHIPPING_ZIP, dESCRIPTION, cOMPANY_PHONE, cOMPANY_FAX, sync, add, created_time, modified_time, viewed_time, ownerid, creator_name, modified_by,
            photofileId, followers, autofollowers, tags};
    // ............................contacts table fields
    public static String[] contactsFields = {cONTACT_FULL_NAME, cONTACT_ID, cOMPANY_ID, eMAIL, lOCATION, hOME_PHONE, oTHER_PHONE, mOBILE, mAILING_STREET, mAILING_CITY, mAILING_STATE, mAILING_COUNTRY,
            mAILING_ZIP, dESCRIPTION, pHONE, cOMPANY_NAME, sync, add, created_time, modified_time, viewed_time, ownerid, creator_name, modified_by, title, photofileId, followers, autofollowers, tags};
    // ...............................Deals table fields
    public static String[] dealsFields = {dEAL_ID, dEAL_NAME, dEAL_OWNER, dEAL_ASSOWITH, dEAL_EXPECTED_REVENUE, dEAL_STAGE, aSSOTYPE, aSSO_ID, dESCRIPTION, cLOSING_DATE, sync, add, created_time,
            modified_time, viewed_time, ownerid, creator_name, modified_by, followers, autofollowers, tags};
    // ...............................Tasks table fields
    public static String[] tasksFields = {tASK_ID, tASK_NAME, tASK_OWNER, tASK_ASSOWITH, tASK_DUE_DATE, tASK_STATUS, tASK_PRIORITY, aSSOTYPE, aSSO_ID, tASK_REMINDER, sync, add, created_time, modified_time,
            viewed_time, ownerid, creator_name, modified_by, followers, autofollowers, tags};
    // .............................Query for Companies table
    public static String cREATE_TABLE_COMPANIES = "CREATE TABLE " + tABLE_COMPANIES + "(" + s_No + " INTEGER PRIMARY KEY," + cOMPANY_ID + " TEXT," + cOMPANY_NAME + " TEXT," + wEBSITE + " TEXT,"
            + mAILING_STREET + " TEXT," + mAILING_CITY + " TEXT," + mAILING_STATE + " TEXT," + mAILING_COUNTRY + " TEXT," + mAILING_ZIP + " TEXT," + sHIPPING_STREET + " TEXT," + sHIPPING_CITY + " TEXT,"
            + sHIPPING_STATE + " TEXT," + sHIPPING_COUNTRY + " TEXT," + dESCRIPTION + " TEXT," + sHIPPING_ZIP + " TEXT," + cOMPANY_PHONE + " TEXT," + cOMPANY_FAX + " TEXT," + sync + " TEXT," + add
            + " TEXT," + created_time + " TEXT," + modified_time + " TEXT," + viewed_time + " TEXT," + ownerid + " TEXT," + creator_name + " TEXT," + modified_by + " TEXT," + photofileId + " TEXT," + followers
            + " TEXT," + autofollowers + " TEXT," + tags + " TEXT)";
    // .................................Query for contacts table
    public static String cREATE_TABLE_CONTACTS = "CREATE TABLE " + tABLE_CONTACTS + "(" + s_No + " INTEGER PRIMARY KEY," + cONTACT_ID + " TEXT," + cONTACT_FULL_NAME + " TEXT," + cOMPANY_ID + " TEXT,"
            + lOCATION + " TEXT," + eMAIL + " TEXT," + hOME_PHONE + " TEXT," + oTHER_PHONE + " TEXT," + mOBILE + " TEXT," + mAILING_STREET + " TEXT," + mAILING_CITY + " TEXT," + mAILING_STATE + " TEXT,"
            + mAILING_COUNTRY + " TEXT," + mAILING_ZIP + " TEXT," + dESCRIPTION + " TEXT," + pHONE + " TEXT," + cOMPANY_NAME + " TEXT," + sync + " TEXT," + add + " TEXT," + created_time + " TEXT,"
            + modified_time + " TEXT," + viewed_time + " TEXT," + ownerid + " TEXT," + creator_name + " TEXT," + modified_by + " TEXT," + title + " TEXT," + photofileId + " TEXT," + followers + " TEXT,"
            + autofollowers + " TEXT," + tags + " TEXT)";
    // ......................................Query for deals table
    public static String cREATE_TABLE_DEALS = "CREATE TABLE " + tABLE_DEALS + "(" + s_No + " INTEGER PRIMARY KEY," + dEAL_ID + " TEXT," + dEAL_NAME + " TEXT," + dEAL_OWNER + " TEXT," + dEAL_ASSOWITH
            + " TEXT," + dEAL_EXPECTED_REVENUE + " TEXT," + dEAL_STAGE + " TEXT," + aSSOTYPE + " TEXT," + aSSO_ID + " TEXT," + dESCRIPTION + " TEXT," + cLOSING_DATE + " TEXT," + sync + " TEXT," + add
            + " TEXT," + created_time + " TEXT," + modified_time + " TEXT," + viewed_time + " TEXT," + ownerid + " TEXT," + creator_name + " TEXT," + modified_by + " TEXT," + followers + " TEXT,"
            + autofollowers + " TEXT," + tags + " TEXT)";
    // .......................................Query for tasks table
    public static String cREATE_TABLE_TASKS = "CREATE TABLE " + tABLE_TASKS + "(" + s_No + " INTEGER PRIMARY KEY," + tASK_ID + " TEXT," + tASK_NAME + " TEXT," + tASK_OWNER + " TEXT," + tASK_ASSOWITH
            + " TEXT," + tASK_DUE_DATE + " TEXT," + tASK_STATUS + " TEXT," + tASK_PRIORITY + " TEXT," + aSSOTYPE + " TEXT," + aSSO_ID + " TEXT," + tASK_REMINDER + " TEXT," + sync + " TEXT," + add
            + " TEXT," + created_time + " TEXT," + modified_time + " TEXT," + viewed_time + " TEXT," + ownerid + " TEXT," + creator_name + " TEXT," + modified_by + " TEXT," + followers + " TEXT,"
            + autofollowers + " TEXT," + tags + " TEXT)";
    // .............................Query for Contacts custom fields
    public static String cReate_table_Customfields = "CREATE TABLE " + table_CUSTOMFIELDS_CONTACTS + "(" + s_No + " INTEGER PRIMARY KEY," + customfieldid + " TEXT UNIQUE," + customfieldname + " TEXT,"
            + type + " TEXT," + maxlength + " TEXT)";
    // .............................Query for companies custom fields
    public static String cReate_table_Customfields_Companies = "CREATE TABLE " + table_CUSTOMFIELDS_COMPANIES + "(" + s_No + " INTEGER PRIMARY KEY," + customfieldid + " TEXT UNIQUE," + customfieldname
            + " TEXT," + type + " TEXT," + maxlength + " TEXT)";
    // .............................Query for companies Custom fields default values
    public static String cReate_table_Customfields_Companies_defaultvalues = "CREATE TABLE " + table_Customfields_Companies_defaultvalues + "(" + s_No + " INTEGER PRIMARY KEY," + customfieldid + " TEXT,"
            + picklistid + " TEXT," + picklistvalue + " TEXT)";
    // .............................Query for contacts Custom fields default values
    public static String cReate_table_Customfields_Contacts_defaultvalues = "CREATE TABLE " + table_Customfields_Contacts_defaultvalues + "(" + s_No + " INTEGER PRIMARY KEY," + customfieldid + " TEXT,"
            + picklistid + " TEXT," + picklistvalue + " TEXT)";
    // .............................Query for deleted items
    public static String cReate_table_deletedItems = "CREATE TABLE " + table_deletedItems + "(" + s_No + " INTEGER PRIMARY KEY," + deletedItemID + " TEXT," + moduleName + " TEXT)";
    // ..............................Query for per-module Tags tables
    public static String create_Table_Tags_companies = "CREATE TABLE " + tagsCompanies + "(" + s_No + " INTEGER PRIMARY KEY," + tAG_ID + " TEXT," + tAG_NAME + " TEXT)";

    /**
     * Same three-column layout as the companies tag table, kept in its own table for contacts.
     */
    public static String create_Table_Tags_contacts = "CREATE TABLE " + tagsContacts + "(" + s_No + " INTEGER PRIMARY KEY," + tAG_ID + " TEXT," + tAG_NAME + " TEXT)";

    /**
     * Deals tag table, same columns as the other per-module tag tables.
     */
    public static String create_Table_Tags_deals = "CREATE TABLE " + tagsDeals + "(" + s_No + " INTEGER PRIMARY KEY," + tAG_ID + " TEXT," + tAG_NAME + " TEXT)";

    /**
     * Tasks tag table; all four per-module tag tables can be dropped or rebuilt independently of
     * TAGS and TAGSDETAILS.
     */
    public static String create_Table_Tags_tasks = "CREATE TABLE " + tagsTasks + "(" + s_No + " INTEGER PRIMARY KEY," + tAG_ID + " TEXT," + tAG_NAME + " TEXT)";
    // ..................................Query for Tags Details table
    public static String create_Table_Tags_Details = "CREATE TABLE " + table_Tags_Details + "(" + s_No + " INTEGER PRIMARY KEY," + moduleName + " TEXT," + tAG_ID + " TEXT," + entity_id + " TEXT)";

    // ..................................Query for Tags table
    public static String create_Table_Tags = "CREATE TABLE " + table_TAGS + "(" + s_No + " INTEGER PRIMARY KEY," + moduleName + " TEXT," + tAG_ID + " TEXT," + tAG_NAME + " TEXT)";
    // ...................................Query for comments table
    public static String cREATE_TABLE_comments = "CREATE TABLE " + table_comments + "(" + s_No + " INTEGER PRIMARY KEY," + noteid + " TEXT," + notecontent + " TEXT," + aSSO_ID + " TEXT," + aSSOTYPE
            + " TEXT," + created_time + " DATETIME," + modified_time + " DATETIME," + viewed_time + " DATETIME," + ownerid + " TEXT," + creator_name + " TEXT," + modified_by + " TEXT," + add + " TEXT,"
            + sync + " TEXT," + attachments + " TEXT)";
    // .................................Query for customfields values
    // ....................................Query for companies table
    public static String createTable_companies_customfieldvalues = "CREATE TABLE " + table_companies_customfieldValues + "(" + s_No + " INTEGER PRIMARY KEY," + entity_sno + " TEXT," + entity_id + " TEXT,"
            + customfieldid + " TEXT," + customfieldname + " TEXT," + customfieldvalue + " TEXT," + add + " TEXT," + sync + " TEXT," + isedited + " TEXT)";
    // ....................................Query for contacts table
    public static String createTable_contacts_customfieldvalues = "CREATE TABLE " + table_contacts_customfieldValues + "(" + s_No + " INTEGER PRIMARY KEY," + entity_sno + " TEXT," + entity_id + " TEXT,"
            + customfieldid + " TEXT," + customfieldname + " TEXT," + customfieldvalue + " TEXT," + add + " TEXT," + sync + " TEXT," + isedited + " TEXT)";

    // ..............................Query for ORGUSERS
    public static String create_table_orgusers = "CREATE TABLE " + table_ORGUSERS + "(" + s_No + " INTEGER PRIMARY KEY," + JSONKeys.middlename + " TEXT," + JSONKeys.status + " TEXT," + JSONKeys.roleid + " TEXT,"
            + JSONKeys.profilename + " TEXT," + JSONKeys.userid + " TEXT," + JSONKeys.lastname + " TEXT," + JSONKeys.profileid + " TEXT," + JSONKeys.emailid + " TEXT," + JSONKeys.zuid + " TEXT,"
            + JSONKeys.rolename + " TEXT," + JSONKeys.firstName + " TEXT," + JSONKeys.reportsto + " TEXT," + JSONKeys.fullname + " TEXT)";
    // ..............................Query for ORGROLES
    public static String create_table_orgroles = "CREATE TABLE " + table_ORGroles + "(" + s_No + " INTEGER PRIMARY KEY," + JSONKeys.reportstoname + " TEXT," + JSONKeys.reportstoid + " TEXT," + JSONKeys.roleid
            + " TEXT," + JSONKeys.rolename + " TEXT," + JSONKeys.ispeerdatashare + " TEXT," + JSONKeys.roleDescription + " TEXT)";
    // ...................................Query for feeds
    public static String create_table_feeds = "CREATE TABLE " + table_feeds + "(" + s_No + " INTEGER PRIMARY KEY," + JSONKeys.fdk + " TEXT," + JSONKeys.istr + " TEXT," + JSONKeys.ap_entityid + " TEXT,"
            + JSONKeys.ap_entityownerid + " TEXT," + JSONKeys.accFrom + " TEXT," + JSONKeys.contents + " TEXT," + JSONKeys.type + " TEXT," + JSONKeys.isComment + " TEXT,"
            + JSONKeys.ap_associated_entity_name + " TEXT," + JSONKeys.time + " TEXT," + JSONKeys.job_doer + " TEXT," + JSONKeys.attachments + " TEXT," + JSONKeys.zuid + " TEXT," + JSONKeys.laistr + " TEXT)";
    // ................................Query for more key
    public static String create_table_morekey = "CREATE TABLE " + table_morekey + "(" + s_No + " INTEGER PRIMARY KEY," + JSONKeys.morekey + " TEXT)";
    // ................................Query for new statuses
    public static String create_table_status = "CREATE TABLE " + table_newstatus + "(" + s_No + " INTEGER PRIMARY KEY," + JSONKeys.statusmessage + " TEXT," + JSONKeys.statusmessagevalue + " TEXT,"
            + JSONKeys.ispublish + " TEXT," + JSONKeys.postfacebook + " TEXT," + JSONKeys.posttwitter + " TEXT," + JSONKeys.uploadfile + " TEXT," + JSONKeys.attachments + " TEXT)";
    // ................................Query for viewkey
    public static String create_table_viewkey = "CREATE TABLE " + table_viewkey + "(" + s_No + " INTEGER PRIMARY KEY," + JSONKeys.viewkey + " TEXT)";
    // ................................Query for skey
    public static String create_table_skey = "CREATE TABLE " + table_skey + "(" + s_No + " INTEGER PRIMARY KEY," + JSONKeys.skey + " TEXT)";
    // ................................Query for notifications
    public static String create_table_notifications = "CREATE TABLE " + table_notifications + "(" + s_No + " INTEGER PRIMARY KEY," + JSONKeys.fdk + " TEXT," + JSONKeys.istr + " TEXT," + JSONKeys.ap_displayinfo
            + " TEXT," + feedtype + " TEXT," + JSONKeys.type + " TEXT," + JSONKeys.time + " TEXT," + JSONKeys.job_doer + " TEXT," + JSONKeys.zuid + " TEXT," + JSONKeys.isNew + " TEXT)";
    // ................................Query for Lat And Lon.........
    public static String create_table_lat_lon = "CREATE TABLE " + table_Lat_Lon + "(" + s_No + " INTEGER PRIMARY KEY," + cONTACT_ID + " TEXT," + cONTACT_FULL_NAME + " TEXT," + JSONKeys.lat + " TEXT,"
            + JSONKeys.lon + " TEXT," + fullAddress + " TEXT)";
    // ................................Query for Attachments table
    public static String createAttachmentsTable = "CREATE TABLE " + tableAttachments + "(" + s_No + " INTEGER PRIMARY KEY," + fileid + " TEXT," + fileextension + " TEXT," + filename + " TEXT)";
    // ................................Query for feedsInfo table......
    public static String createFeedInfoTable = "CREATE TABLE " + feedInfo + "(" + s_No + " INTEGER PRIMARY KEY," + JSONKeys.fdk + " TEXT," + ap_ignoredcount + " TEXT," + ap_publish_type + " TEXT," + ap_importcount
            + " TEXT," + ap_importtype + " TEXT," + ap_duplicatecount + " TEXT," + ap_totalcount + " TEXT," + ap_existingcount + " TEXT)";
    // ...............................Query for Customfieldcheck table
    public static String createFieldCheckTable = "CREATE TABLE " + fieldsCheck + "(" + s_No + " INTEGER PRIMARY KEY," + moduleName + " TEXT," + entity_id + " TEXT," + fields + " TEXT)";

}
