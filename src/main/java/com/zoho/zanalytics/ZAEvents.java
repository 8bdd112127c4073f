package com.zoho.zanalytics;

/**
 * <p>Predefined {@link ZAEventProtocol}s for CRM app</p>
 *
 * <p>To add an Event </p>
 *
 * <b>Kotlin</b>
 * <blockquote><pre>
 * ZAnalyticsEvents.addEvent(ZAEvents.INFO.GET_VIEW_KEY)
 * </pre></blockquote>
 *
 * <b>Java</b>
 * <blockquote><pre>
 * ZAnalyticsEvents.addEvent(ZAEvents.INFO.GET_VIEW_KEY);
 * </pre></blockquote>
 *
 * */
public class ZAEvents {

    /**
     * Login and logout ids. Each constant in this file keeps its numeric id as a decimal string.
     * Every id shown is a distinct odd number with the same 13-digit prefix, so adding a constant
     * needs an id no other enum here already uses.
     */
    public enum AUTHENTICATION implements ZAEventProtocol {

        /** Event for user login*/
        USER_LOGIN("2081849234683"),

        /** Event for user logout*/
        USER_LOGOUT("2081849234685");

        /**
         * Public and final. Editing the string changes the id that getValue() reports for this
         * constant everywhere it is logged.
         */
        public final String eventId;

        /**
         * Nothing is checked when the constant is built. A non-numeric string would only fail
         * later, inside getValue().
         */
        AUTHENTICATION(String eventId) {this.eventId = eventId;}

        /**
         * Only this number reaches EventProcessor. The enum name and the constant name are never
         * sent, so constants with the same name in different enums are told apart by id alone.
         */
        @Override
        public long getValue() {
            // Parses the string again on every call. For example, USER_LOGIN gives 2081849234683L.
            // Thirteen digits is well below Long.MAX_VALUE, which has 19 digits, so none of the
            // ids shown can overflow.
            return Long.parseLong(this.eventId);
        }
    }


    /**
     * Single-constant enum with its own id, 2081849234689. FETCH.COMPANIES_LIST_FETCH is a
     * separate event with id 2081849234841.
     */
    public enum COMPANIES_LIST_FETCH implements ZAEventProtocol {

        /** Event for companies list fetch*/
        COMPANIES_LIST_FETCH("2081849234689");

        public final String eventId;

        COMPANIES_LIST_FETCH(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }


    /**
     * Single-constant enum. Its id, 2081849234693, differs from FETCH.CONTACTS_LIST_FETCH, so the
     * two are logged as different events.
     */
    public enum CONTACTS_LIST_FETCH implements ZAEventProtocol {

        /** Event for contacts list fetch*/
        CONTACTS_LIST_FETCH("2081849234693");

        public final String eventId;

        CONTACTS_LIST_FETCH(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }


    /**
     * Single-constant enum. Its id, 2081849234697, differs from FETCH.DEALS_LIST_FETCH.
     */
    public enum DEALS_LIST_FETCH implements ZAEventProtocol {

        /** Event for deals list fetch*/
        DEALS_LIST_FETCH("2081849234697");

        public final String eventId;

        DEALS_LIST_FETCH(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }


    /**
     * Successful deletes, ids 2081849234701 to 2081849234719. The matching failures are in FAILURE
     * and use other ids.
     */
    public enum DELETE implements ZAEventProtocol {

        /** Event for companies bulk delete*/
        BULK_DELETE_COMPANIES("2081849234701"),

        /** Event for contacts bulk delete*/
        BULK_DELETE_CONTACTS("2081849234703"),

        /** Event for deals bulk delete*/
        BULK_DELETE_DEALS("2081849234705"),

        /** Event for tasks bulk delete*/
        BULK_DELETE_TASKS("2081849234707"),

        /** Event for company delete*/
        DELETE_COMPANY("2081849234709"),

        /** Event for contact delete*/
        DELETE_CONTACT("2081849234711"),

        /** Event for deal delete*/
        DELETE_DEAL("2081849234713"),

        /** Event for notes (activities) delete*/
        DELETE_NOTE("2081849234715"),

        /** Event for notes (activities) bulk delete*/
        DELETE_NOTES("2081849234717"),

        /** Event for single task delete*/
        DELETE_TASK("2081849234719");

        public final String eventId;

        DELETE(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }


    /**
     * Successful adds. ADD_COMPANY, ADD_TASK and others have same-named constants in FAILURE, so
     * callers must pick the enum that matches the outcome.
     */
    public enum ADD_EVENTS implements ZAEventProtocol {

        /** Event for adding a new comment*/
        ADD_COMMENT("2081849234659"),

        /** Event for adding a company*/
        ADD_COMPANY("2081849234661"),

        /** Event for adding a company using biz card scanner*/
        ADD_COMPANY_BY_CARD("2081849234663"),

        /** Event for adding a contact*/
        ADD_CONTACT("2081849234665"),

        /** Event for adding a contact using biz card scanner*/
        ADD_CONTACT_BY_CARD("2081849234667"),

        /** Event for adding a contact using import*/
        ADD_CONTACT_BY_IMPORT("2081849234669"),

        /** Event for adding a deal*/
        ADD_DEAL("2081849234671"),

        /** Event for adding a new note(activity)*/
        ADD_NOTES("2081849234673"),

        /** Event for adding a new status*/
        ADD_STATUS("2081849234675"),

        /** Event for adding new tags*/
        ADD_TAGS("2081849234677"),

        /** Event for adding a task*/
        ADD_TASK("2081849234679");

        public final String eventId;

        ADD_EVENTS(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }


    /**
     * Successful edits. EDIT_NOTE has no counterpart in FAILURE; only EDIT_NOTES does.
     */
    public enum EDIT implements ZAEventProtocol {

        /** Event for editing a company*/
        EDIT_COMPANY("2081849234723"),

        /** Event for editing a contact*/
        EDIT_CONTACT("2081849234725"),

        /** Event for editing a deal*/
        EDIT_DEAL("2081849234727"),

        /** Event for editing a note*/
        EDIT_NOTE("2081849234729"),

        /** Event for editing notes*/
        EDIT_NOTES("2081849234731"),

        /** Event for editing a task*/
        EDIT_TASK("2081849234733");

        public final String eventId;

        EDIT(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }

    }


    /**
     * Failure events. Several constants share names with success constants in other enums, but
     * every id differs. Names are kept exactly as written, including the lower-case ones, because
     * callers refer to them by name.
     */
    public enum FAILURE implements ZAEventProtocol {

        /** Event for company add failure*/
        ADD_COMPANY("2081849234737"),

        /** Event for company add by card failure*/
        ADD_COMPANY_BY_CARD("2081849234739"),

        /** Event for contact add failure*/
        ADD_CONTACT("2081849234741"),

        /** Event for contact add by card failure*/
        ADD_CONTACT_BY_CARD("2081849234743"),

        /** Event for contact add by import failure*/
        ADD_CONTACT_BY_IMPORT("2081849234745"),

        /** Event for deal add failure*/
        ADD_DEAL("2081849234747"),

        /** Event for note add failure*/
        ADD_NOTES("2081849234749"),

        /** Event for tags add failure*/
        ADD_TAGS("2081849234751"),

        /** Event for task add failure*/
        ADD_TASK("2081849234753"),

        /** Event for attachment upload for company failure*/
        ATTACHMENT_FOR_COMPANY("2081849234755"),

        /** Event for attachment upload for contact failure*/
        ATTACHMENT_FOR_CONTACT("2081849234757"),

        /** Event for attachment upload for notes failure*/
        ATTACHMENT_FOR_NOTES("2081849234759"),

        /** Event for attachment upload for status failure*/
        ATTACHMENT_FOR_STATUS("2081849234761"),

        /** Event for bulk delete companies failure*/
        BULK_DELETE_COMPANIES("2081849234763"),

        /** Event for bulk delete contacts failure*/
        bulk_delete_contacts("2081849234765"),

        /** Event for companies list fetch failure*/
        COMPANIES_LIST_FETCH("2081849234767"),

        /** Event for company detail fetch failure*/
        COMPANY_DETAIL_FETCH("2081849234769"),

        /** Event for fetching contacts near me failure*/
        CONTACS_NEAR_ME("2081849234771"),

        /** Event for contacts list fetch failure*/
        CONTACTS_LIST_FETCH("2081849234773"),

        /** Event for contact detail fetch failure*/
        CONTACT_DETAIL_FETCH("2081849234775"),

        /** Event for custom fields list fetch failure*/
        CUSTOM_FIELDS("2081849234777"),

        /** Event for deals list fetch failure*/
        DEALS_LIST_FETCH("2081849234779"),

        /** Event for deal detail fetch failure*/
        DEAL_DETAIL_FETCH("2081849234781"),

        /** Event for company delete failure*/
        DELETE_COMPANY("2081849234783"),

        /** Event for contact delete failure*/
        DELETE_CONTACT("2081849234785"),

        /** Event for deal delete failure*/
        DELETE_DEAL("2081849234787"),

        /** Event for bulk delete notes failure*/
        DELETE_NOTES("2081849234789"),

        /** Event for task delete failure*/
        delete_task("2081849234791"),

        /** Event for company edit failure*/
        EDIT_COMPANY("2081849234793"),

        /** Event for contact edit failure*/
        EDIT_CONTACT("2081849234795"),

        /** Event for deal edit failure*/
        EDIT_DEAL("2081849234797"),

        /** Event for note edit failure*/
        EDIT_NOTES("2081849234799"),

        /** Event for task edit failure*/
        EDIT_TASK("2081849234801"),

        /** Event for feed list fetch failure*/
        FEED_LIST_FETCH("2081849234803"),

        /** Event for get badge count failure*/
        GET_BADGE("2081849234805"),

        /** Event for list of portals fetch failure*/
        get_portals("2081849234807"),

        /** Event for view keys fetch failure*/
        GET_VIEW_KEY("2081849234809"),

        /** Event for zid fetch failure*/
        GET_ZID("2081849234811"),

        /** Event for notes list fetch failure*/
        NOTES_LIST_FETCH("2081849234813"),

        /** Event for notification list fetch failure*/
        NOTIFICATION_LIST_FETCH("2081849234815"),

        /** Event for org details fetch failure*/
        ORG_INFO("2081849234817"),

        /** Event for plan info fetch failure*/
        PLAN_INFO("2081849234819"),

        /** Event for reset badge failure*/
        RESET_BADGE("2081849234821"),

        /** Event for tags list fetch failure*/
        TAGS_LIST_FETCH("2081849234823"),

        /** Event for tasks list fetch failure*/
        TASKS_LIST_FETCH("2081849234825"),

        /** Event for task detail fetch failure*/
        TASK_DETAIL_FETCH("2081849234827"),

        /** Event for users list fetch failure*/
        USERS_LIST_FETCH("2081849234829"),

        /** Event for user login failure*/
        USER_LOGIN("2081849234831"),

        /** Event for user logout failure*/
        USER_LOGOUT("2081849234833");

        public final String eventId;

        FAILURE(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }

    /**
     * Successful fetches. FETCH_CONTACT_COORDINATES has no matching failure constant.
     */
    public enum FETCH implements ZAEventProtocol {

        /** Event for companies list fetch*/
        COMPANIES_LIST_FETCH("2081849234841"),

        /** Event for company detail fetch*/
        COMPANY_DETAIL_FETCH("2081849234843"),

        /** Event for contacts list fetch*/
        CONTACTS_LIST_FETCH("2081849234845"),

        /** Event for contact detail fetch*/
        CONTACT_DETAIL_FETCH("2081849234847"),

        /** Event for custom fields list fetch*/
        CUSTOM_FIELDS("2081849234849"),

        /** Event for deals list fetch*/
        DEALS_LIST_FETCH("2081849234851"),

        /** Event for deal detail fetch*/
        DEAL_DETAIL_FETCH("2081849234853"),

        /** Event for feed list fetch*/
        FEED_LIST_FETCH("2081849234855"),

        /** Event for fetching coordinates of a contact/address location*/
        FETCH_CONTACT_COORDINATES("2081849234857"),

        /** Event for notes (activities) list fetch*/
        NOTES_LIST_FETCH("2081849234859"),

        /** Event for notification list fetch*/
        NOTIFICATION_LIST_FETCH("2081849234861"),

        /** Event for tags list fetch*/
        TAGS_LIST_FETCH("2081849234863"),

        /** Event for tasks list fetch*/
        TASKS_LIST_FETCH("2081849234865"),

        /** Event for task detail fetch*/
        TASK_DETAIL_FETCH("2081849234867"),

        /** Event for users list fetch*/
        USERS_LIST_FETCH("2081849234869");

        public final String eventId;

        FETCH(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }

    /**
     * List filter selections. CONTACS_NEAR_ME here and FAILURE.CONTACS_NEAR_ME carry different
     * ids.
     */
    public enum FILTER implements ZAEventProtocol {

        /** Event for module all filter*/
        ALL("2081849234873"),

        /** Event for completed filter task*/
        COMPLETED("2081849234875"),

        /** Event for fetching contacts near me*/
        CONTACS_NEAR_ME("2081849234877"),

        /** Event for my filter for any module*/
        MY("2081849234879"),

        /** Event for overdue task filter*/
        OVERDUE("2081849234881"),

        /** Event for pending task filter*/
        PENDING("2081849234883"),

        /** Event for recently updated filter*/
        RECENTLY_UPDATED("2081849234885"),

        /** Event for recently viewed filter*/
        RECENTLY_VIEWED("2081849234887"),

        /** Event for tag filter*/
        TAGS("2081849234889");

        public final String eventId;

        FILTER(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }

    /**
     * Account and portal info fetches. The class example uses INFO.GET_VIEW_KEY, whose id differs
     * from the standalone GET_VIEW_KEY enum.
     */
    public enum INFO implements ZAEventProtocol {

        /** Event for fetching list of portal zuids*/
        get_portals("2081849234901"),

        /** Event for fetching view keys of all modules*/
        GET_VIEW_KEY("2081849234903"),

        /** Event for fetching zuid*/
        GET_ZID("2081849234905"),

        /** Event for fetching org details*/
        ORG_INFO("2081849234907"),

        /** Event for fetching plan details*/
        PLAN_INFO("2081849234909");

        public final String eventId;

        INFO(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }

    /**
     * Badge count actions. GET_BADGE here and the standalone GET_BADGE enum have different ids.
     */
    public enum NOTIFICATION_BADGE implements ZAEventProtocol {

        /** Event for fetching badge count*/
        GET_BADGE("2081849234933"),

        /** Event for resetting badge count*/
        RESET_BADGE("2081849234935"),

        /** Event for setting badge count*/
        SET_BADGE("2081849234937");

        public final String eventId;

        NOTIFICATION_BADGE(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }

    /**
     * Search events, one per module plus an overall search.
     */
    public enum SEARCH_EVENTS implements ZAEventProtocol {

        /** Event for searching across the portals(modules)*/
        OVERALL_SEARCH("2081849234941"),

        /** Event for searching companies*/
        SEARCH_COMPANY("2081849234943"),

        /** Event for searching contacts*/
        SEARCH_CONTACT("2081849234945"),

        /** Event for searching deals*/
        SEARCH_DEAL("2081849234947"),

        /** Event for searching tasks*/
        SEARCH_TASK("2081849234949");

        public final String eventId;

        SEARCH_EVENTS(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }

    /**
     * Single-constant enum. Its id differs from FETCH.TAGS_LIST_FETCH and FAILURE.TAGS_LIST_FETCH.
     */
    public enum TAGS_LIST_FETCH implements ZAEventProtocol {

        /** Event for tags list fetch*/
        TAGS_LIST_FETCH("2081849234953");

        public final String eventId;

        TAGS_LIST_FETCH(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }

    /**
     * User actions on screen, not API calls.
     */
    public enum UI_ACTIONS implements ZAEventProtocol {

        /** Event for making a call to company*/
        CALL_COMPANY("2081849234961"),

        /** Event for making a call to contact*/
        CALL_CONTACT("2081849234963"),

        /** Event for opening feedback dialog*/
        FEEDBACK("2081849234965"),

        /** Event for opening help section*/
        HELP("2081849234967"),

        /** Event for mailing a contact*/
        MAIL_CONTACT("2081849234969"),

        /** Event for messaging company*/
        MESSAGE_COMPANY("2081849234971"),

        /** Event for user's app rating */
        RATE_APP("2081849234973");

        public final String eventId;

        UI_ACTIONS(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }

    /**
     * Successful attachment uploads. The failures are the ATTACHMENT_FOR_* constants in FAILURE.
     */
    public enum UPLOAD implements ZAEventProtocol {

        /** Event for attachment upload of company*/
        ATTACHMENT_FOR_COMPANY("2081849234977"),

        /** Event for attachment upload of contact*/
        ATTACHMENT_FOR_CONTACT("2081849234979"),

        /** Event for attachment upload of notes*/
        ATTACHMENT_FOR_NOTES("2081849234981"),

        /** Event for attachment upload of status*/
        ATTACHMENT_FOR_STATUS("2081849234983");

        public final String eventId;

        UPLOAD(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }

    /**
     * Single-constant enum. Its id differs from FETCH.USERS_LIST_FETCH.
     */
    public enum USERS_LIST_FETCH implements ZAEventProtocol {

        /** Event for users list fetch*/
        USERS_LIST_FETCH("2081849234987");

        public final String eventId;

        USERS_LIST_FETCH(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }


    /**
     * Second login/logout pair. Its ids differ from AUTHENTICATION, so the two pairs are counted
     * as separate events.
     */
    public enum j_userlifecycle implements ZAEventProtocol {

        /** Event for user login*/
        ja_login("2081849234927"),

        /** Event for user logout*/
        ja_logout("2081849234929");

        public final String eventId;

        j_userlifecycle(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }


    /**
     * Standalone badge fetch, id 2081849234893. This is not NOTIFICATION_BADGE.GET_BADGE.
     */
    public enum GET_BADGE implements ZAEventProtocol {

        /** Event for fetching badge count*/
        GET_BADGE("2081849234893");

        public final String eventId;

        GET_BADGE(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }


    /**
     * Standalone view key fetch, id 2081849234897. This is not INFO.GET_VIEW_KEY.
     */
    public enum GET_VIEW_KEY implements ZAEventProtocol {

        /** Event for fetching view keys of all modules*/
        GET_VIEW_KEY("2081849234897");

        public final String eventId;

        GET_VIEW_KEY(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }


    /**
     * ZAnalyticsInstallReferrer records campaign data by the string name "JAnalyticsCampaignData"
     * and does not use this constant.
     */
    public enum j_default implements ZAEventProtocol {

        /** Event for campaign data*/
        JAnalyticsCampaignData("2081849234923");

        public final String eventId;

        j_default(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }


    /**
     * Events for bug report, shake and feedback dialogs.
     */
    public enum JAnalyticsInternal implements ZAEventProtocol {

        /** Event for bug report (internal event)*/
        BugReportClicked("2081849234913"),

        /** Event for shake detection */
        ShakeDetected("2081849234915"),

        /** Event for shake dialog auto closing */
        ShakeDialogAutoClosed("2081849234917"),

        /** Event for text feedback */
        TextFeedbackClicked("2081849234919");

        public final String eventId;

        JAnalyticsInternal(String eventId) {this.eventId = eventId;}

        @Override
        public long getValue() {
            return Long.parseLong(this.eventId);
        }
    }
}
