/*
 * Holds shared String values used as labels for operations (searching, adding, updating, editing,
 * uploading), screen and list titles, HTTP header names, a plan name and selection and field-type
 * flags. Every field is public static but not final, so its value is read at run time rather than
 * inlined into callers as a compile-time constant. Several values are plain sentences, while
 * others are short tokens that equal their field name.
 */
package com.zoho.cm.CMUtil;

public class Keywords {
    /**
     * The value equals the field name, as it does for module, allChecked, anyChecked and getBadge.
     */
    public static String searchQueryValues = "searchQueryValues";
    public static String module = "module";
    public static String searchContact = "Searching in contact module by fieldnames and values";
    public static String searchDeal = "Searching in deal module by fieldnames and values";
    public static String searchCompany = "Searching in company module by fieldnames and values";
    public static String searchTask = "Searching in task module by fieldnames and values";
    public static String searchKeyword = "Searching for a keyword in all modules";
    public static String uploadCompanyImage = "Uploading image for company";
    public static String uploadContactImage = "Uploading image for contact";
    public static String userPlanInfo = "User plan info";
    public static String userLogOut = "User Log out";
    public static String updatingContact = "Updating contact";
    public static String addContactFromPhonebook = "Adding a contact by importing from phone book";
    public static String recentlyViewedCompanies = "Recently viewed companies";
    public static String recentlyViewedContacts = "Recently viewed contacts";
    public static String recentlyUpdatedCompanies = "Recently updated companies";
    public static String recentlyUpdatedContacts = "Recently updated contacts";
    public static String pendingDeals = "Pending Deals";
    public static String contactsNearMe = "Contacts Near Me";
    /**
     * The value ends with a space, so appending a token gives the prefix, one space, then the
     * token.
     */
    public static String zohoOAuthToken = "Zoho-oauthtoken ";
    /**
     * A header name, like authorization below, not a description of an operation.
     */
    public static String userAgent = "User-agent";
    public static String myContacts = "My contacts";
    public static String allContacts = "All Contacts";
    public static String myCompanies = "My companies";
    public static String allCompanies = "All Companies";
    public static String allDeals = "All Deals";
    public static String addingContact = "Adding contact";
    public static String addingDeal = "Adding deal";
    public static String addingTask = "Adding task";
    public static String addingCompany = "Adding company";
    public static String updatingDeal = "Updating deal";
    public static String updatingTask = "Updating task";
    public static String updatingCompany = "Updating company";
    public static String mailContact = "Mail contact";
    public static String callContact = "Call contact";
    public static String uploadFileStatus = "Uploading file for status";
    /**
     * Header name that the prefix in zohoOAuthToken can be paired with when a request is built.
     */
    public static String authorization = "Authorization";
    /**
     * Plan name kept as the single word with a capital F, so comparisons against it must match
     * that case.
     */
    public static String freePlan = "Free";
    /**
     * This flag and anyChecked are camel-case tokens rather than sentences.
     */
    public static String allChecked = "allChecked";

    public static String anyChecked = "anyChecked";
    /**
     * This value and dropDown are upper-case tokens with an underscore, unlike multiSelect, which
     * holds a phrase with a space.
     */
    public static String nonDropDown = "NON_DROPDOWN";
    public static String dropDown = "DROPDOWN";
    public static String multiSelect = "Multi Select";
    public static String editingContact = "Editing contact";
    public static String searchContactsInList = "Searching contacts within list";
    public static String deleteEntity = "Delete Entity";
    public static String searchDealsInList = "Searching deals within list";
    public static String searchCompaniesInList = "Searching companies within list";
    public static String fetchContactCoordinates = "Fetching contacts coordinates";
    public static String invalidInputData = "Invalid Input Data";
    public static String addingNote = "Adding note";
    public static String all = "All";
    /**
     * Uses an underscore instead of a space, unlike the sentence-style labels.
     */
    public static String advancedSearch = "Advanced_Search";
    public static String getBadge = "getBadge";
    public static String updatingNote = "Updating note";
    public static String editingCompany = "Editing company";
    public static String editingDeal = "Editing deal";
    public static String editingTask = "Editing task";
}
