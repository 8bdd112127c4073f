/*
 * Names event categories and actions as string constants and offers getHashmap to build a
 * one-entry map of trimmed text. These fields are static final with literal values, so they are
 * compile-time constants that the Java compiler copies into calling classes. A changed value
 * therefore takes effect in callers only after they are recompiled too.
 */
package com.zoho.cm.CMUtil;

import java.util.HashMap;

public class JanalEvents {
    /**
     * This public no-argument constructor is never needed, since every member is static.
     */
    public JanalEvents() {
    }

    /**
     * Broad categories come first, then specific action names below; all values equal their field
     * names except the ADV_SEARCH ones.
     */
    public static final String INFO = "INFO";
    public static final String CUSTOM_FIELDS = "CUSTOM_FIELDS";
    public static final String RESET_BADGE = "RESET_BADGE";
    public static final String SET_BADGE = "SET_BADGE";
    public static final String NOTIFICATION_BADGE = "NOTIFICATION_BADGE";
    public static final String ADD_TAGS = "ADD_TAGS";
    public static final String ATTACHMENT_FOR_COMPANY = "ATTACHMENT_FOR_COMPANY";
    public static final String ATTACHMENT_FOR_NOTES = "ATTACHMENT_FOR_NOTES";
    public static final String ADD_EVENTS = "ADD_EVENTS";
    public static final String SEARCH_EVENTS = "SEARCH_EVENTS";
    public static final String AUTHENTICATION = "AUTHENTICATION";
    public static final String FETCH = "FETCH";
    public static final String EDIT = "EDIT";
    public static final String DELETE = "DELETE";
    public static final String UI_ACTIONS = "UI_ACTIONS";


    public static final String USER_LOGIN = "USER_LOGIN";
    public static final String ADD_COMMENT = "ADD_COMMENT";
    public static final String ADD_COMPANY = "ADD_COMPANY";
    public static final String ADD_CONTACT = "ADD_CONTACT";
    public static final String ADD_DEAL = "ADD_DEAL";
    public static final String ADD_CONTACT_BY_IMPORT = "ADD_CONTACT_BY_IMPORT";
    public static final String ADD_TASK = "ADD_TASK";

    public static final String ALL = "ALL";
    public static final String UPLOAD = "UPLOAD";
    public static final String FILTER = "FILTER";
    public static final String CALL_COMPANY = "CALL_COMPANY";
    public static final String CALL_CONTACT = "CALL_CONTACT";
    public static final String COMPANIES_LIST_FETCH = "COMPANIES_LIST_FETCH";
    public static final String COMPANY_DETAIL_FETCH = "COMPANY_DETAIL_FETCH";
    public static final String PENDING = "PENDING";
    public static final String NOTIFICATION_LIST_FETCH = "NOTIFICATION_LIST_FETCH";
    public static final String DELETE_NOTE = "DELETE_NOTE";
    public static final String DELETE_STATUS = "DELETE_STATUS";
    public static final String ADD_STATUS = "ADD_STATUS";
    public static final String GET_VIEW_KEY = "GET_VIEW_KEY";
    public static final String RATE_APP = "RATE_APP";
    public static final String FEEDBACK = "FEEDBACK";

    public static final String DELETE_COMPANY = "DELETE_COMPANY";
    public static final String DELETE_CONTACT = "DELETE_CONTACT";
    public static final String DELETE_DEAL = "DELETE_DEAL";

    public static final String DELETE_TASK = "DELETE_TASK";
    public static final String TAGS_LIST_FETCH = "TAGS_LIST_FETCH";

    public static final String EDIT_COMPANY = "EDIT_COMPANY";
    public static final String EDIT_CONTACT = "EDIT_CONTACT";
    public static final String EDIT_DEAL = "EDIT_DEAL";
    public static final String EDIT_TASK = "EDIT_TASK";
    public static final String CONTACTS_LIST_FETCH = "CONTACTS_LIST_FETCH";
    public static final String DEALS_LIST_FETCH = "DEALS_LIST_FETCH";
    public static final String TASKS_LIST_FETCH = "TASKS_LIST_FETCH";
    public static final String CONTACT_DETAIL_FETCH = "CONTACT_DETAIL_FETCH";
    public static final String DEAL_DETAIL_FETCH = "DEAL_DETAIL_FETCH";
    public static final String TASK_DETAIL_FETCH = "TASK_DETAIL_FETCH";
    public static final String EDIT_NOTE = "EDIT_NOTE";
    public static final String USERS_LIST_FETCH = "USERS_LIST_FETCH";
    public static final String CONTACS_NEAR_ME = "CONTACS_NEAR_ME";
    public static final String FETCH_CONTACT_COORDINATES = "FETCH_CONTACT_COORDINATES";
    public static final String ATTACHMENT_FOR_STATUS = "ATTACHMENT_FOR_STATUS";
    public static final String FEED_LIST_FETCH ="FEED_LIST_FETCH" ;
    public static final String MAIL_CONTACT = "MAIL_CONTACT";
    public static final String MESSAGE_COMPANY = "MESSAGE_COMPANY";
    public static final String ATTACHMENT_FOR_CONTACT = "ATTACHMENT_FOR_CONTACT";
    /**
     * These field names carry an ADV_ prefix that the values lack, so ADV_SEARCH_CONTACT sends
     * SEARCH_CONTACT; these values are distinct from SEARCH_EVENTS and OVERALL_SEARCH.
     */
    public static final String ADV_SEARCH_CONTACT = "SEARCH_CONTACT";
    public static final String ADV_SEARCH_COMPANY = "SEARCH_COMPANY";
    public static final String ADV_SEARCH_DEAL = "SEARCH_DEAL";
    public static final String ADV_SEARCH_TASK = "SEARCH_TASK";
    public static final String USER_LOGOUT = "USER_LOGOUT";
    public static final String ORG_INFO = "ORG_INFO";
    public static final String PLAN_INFO = "PLAN_INFO";
    public static final String RECENTLY_VIEWED ="RECENTLY_VIEWED";
    public static final String RECENTLY_UPDATED ="RECENTLY_UPDATED";
    /**
     * Bulk deletes have one event per module, distinct from the single-item DELETE_COMPANY,
     * DELETE_CONTACT, DELETE_DEAL and DELETE_TASK above.
     */
    public static final String BULK_DELETE_COMPANIES ="BULK_DELETE_COMPANIES";
    public static final String BULK_DELETE_CONTACTS ="BULK_DELETE_CONTACTS";
    public static final String BULK_DELETE_DEALS ="BULK_DELETE_DEALS";
    public static final String BULK_DELETE_TASKS ="BULK_DELETE_TASKS";
    public static final String MY ="MY";
    public static final String OVERDUE ="OVERDUE";
    public static final String OVERALL_SEARCH ="OVERALL_SEARCH";


    /**
     * Returns a new HashMap holding only key mapped to value with leading and trailing whitespace
     * removed, for example ("module", " Contacts ") gives {module=Contacts}. Each call makes a
     * fresh mutable map. The key is stored as given and may be null, while a null value throws
     * NullPointerException at trim.
     */
    public static final  HashMap<String, String> getHashmap(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value.trim());
        return map;
    }

}
