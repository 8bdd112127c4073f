/*
 * Holds the key strings used to read and write JSON objects, one static non-final field per key.
 * Most values match their field names, but several do not, so code must go by the field rather
 * than the key text. org.json key lookups are exact and case-sensitive.
 */
package com.zoho.cm.CMUtil;

/**
 * JSONObject and JSONArray keys are stored here as public String variables.
 */
public class JSONKeys {

    public static String ispeerdatashare = "ispeerdatashare";
    /**
     * Has the same text as IntentPutExtras.fdk but is held in a separate field.
     */
    public static String fdk = "fdk";
    public static String ap_associated_entity_name = "ap_associated_entity_name";
    public static String ap_displayinfo = "ap_displayinfo";
    public static String ap_entityid = "ap_entityid";
    public static String ap_entityownerid = "ap_entityownerid";
    public static String time = "time";
    /**
     * The value contains a dot, and org.json treats Feed.type as one literal key, not as a path
     * into a nested Feed object; the same holds for feedfdk below.
     */
    public static String feedtype = "Feed.type";
    public static String feedfdk = "Feed.fdk";
    public static String zid = "zid";
    public static String zuid = "zuid";
    public static String profileid = "profileid";
    public static String roleid = "roleid";
    public static String org_name = "org_name";
    /**
     * Has the same value as CMModules.status, though the two fields are independent.
     */
    public static String status = "status";
    public static String statusmessage = "statusmessage";
    public static String statusmessagevalue = "statusmessagevalue";
    public static String portal_name = "portal_name";
    public static String portal_url = "portal_url";
    public static String laistr = "laistr";
    public static String accFrom = "accFrom";
    public static String skey = "skey";
    /**
     * Casing differs across the name keys: lastname and middlename are all lowercase but firstName
     * has a capital N, so a payload using firstname would not match.
     */
    public static String lastname = "lastname";
    public static String middlename = "middlename";
    public static String firstName = "firstName";
    public static String owner = "owner";
    public static String emailid = "emailid";
    public static String userid = "userid";
    public static String associatetype = "associatetype";
    public static String lat = "lat";
    public static String lon = "lon";
    public static String companyid = "companyid";
    public static String companyname = "companyname";
    public static String email = "email";
    /**
     * The field name and the key differ: job_doer reads and writes the key defaultvalue.
     */
    public static String job_doer = "defaultvalue";
    public static String contact_id = "contact_id";
    public static String associatewith = "associatewith";
    public static String customfieldid = "customfieldid";
    public static String customfieldname = "customfieldname";
    public static String customfieldvalue = "customfieldvalue";
    /**
     * Field names with underscores or capitals map to joined lowercase keys here, for example
     * created_time to createdtime and creator_name to creatorname; isComment, photofileId,
     * modified_by, modified_time, viewed_time and fieldValue below follow the same rule.
     */
    public static String created_time = "createdtime";
    public static String creator_name = "creatorname";
    public static String deals = "deals";
    public static String tasks = "tasks";
    public static String morekey = "morekey";
    public static String tag_name = "tag_name";
    public static String tag_id = "tag_id";
    public static String dealid = "dealid";
    public static String dealname = "dealname";
    public static String stage = "stage";
    public static String closingdate = "closingdate";
    public static String taskname = "taskname";
    public static String duedate = "duedate";
    public static String description = "description";
    public static String ownerid = "ownerid";
    public static String ownername = "ownername";
    public static String isComment = "iscomment";
    public static String attachments = "attachments";
    public static String profilename = "profilename";
    public static String associateid = "associateid";
    public static String isactive = "isactive";
    public static String followers = "followers";
    public static String taskid = "taskid";
    public static String autofollowers = "autofollowers";
    public static String expectedrevenue = "expectedrevenue";
    public static String contents = "contents";
    public static String website = "website";
    public static String uploadfile = "uploadfile";
    public static String priority = "priority";
    public static String fileids = "fileids";
    public static String isdefault = "isdefault";
    public static String otherphone = "otherphone";
    public static String mailingcountry = "mailingcountry";
    public static String mailingstate = "mailingstate";
    public static String photofileId = "photofileid";
    public static String mailingstreet = "mailingstreet";
    public static String mailingzip = "mailingzip";
    public static String mailingcity = "mailingcity";
    public static String shippingstreet = "shippingstreet";
    public static String shippingzip = "shippingzip";
    public static String shippingcity = "shippingcity";
    public static String shippingstate = "shippingstate";
    public static String shippingcountry = "shippingcountry";
    public static String mobile = "mobile";
    public static String fax = "fax";
    public static String homephone = "homephone";
    public static String phone = "phone";
    public static String modified_by = "modifiedby";
    public static String ispublish = "ispublish";
    public static String noteid = "noteid";
    public static String notecontent = "notecontent";
    public static String rolename = "rolename";
    /**
     * Unlike most keys, roleDescription keeps its capital D in the value, as does isNew at the
     * end.
     */
    public static String roleDescription = "roleDescription";
    public static String reportsto = "reportsto";
    public static String reportstoname = "reportstoname";
    public static String reportstoid = "reportstoid";
    public static String title = "title";
    public static String picklistid = "picklistid";
    public static String picklistvalue = "picklistvalue";
    public static String display_name = "display_name";
    public static String modified_time = "modifiedtime";
    public static String viewed_time = "viewedtime";
    public static String posttwitter = "posttwitter";
    public static String postfacebook = "postfacebook";
    public static String remindat = "remindat";
    /**
     * The singular field name maps to the plural key entity_ids.
     */
    public static String entity_id = "entity_ids";
    public static String fullname = "fullname";
    public static String viewkey = "viewkey";
    public static String latitle = "latitle";
    public static String istr = "istr";
    public static String fieldValue = "fieldvalue";
    public static String type = "type";
    public static String isNew = "isNew";
}
