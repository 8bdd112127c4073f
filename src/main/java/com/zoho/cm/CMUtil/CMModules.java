/*
 * Holds shared string values that name modules and the keys tied to them, grouped per module with
 * one field each for Contacts, Companies, Deals and Tasks. The fields are static but not final, so
 * an assignment anywhere changes the value every later reader sees. Because they are not
 * compile-time constants, each read fetches the current value.
 */
package com.zoho.cm.CMUtil;

/**
 * Holds all the module names, method names, view keys.
 */
public class CMModules {
    /**
     * Singular names come first, then the plural ones in the module_ fields; Potentials has only
     * the singular form here.
     */
    public static String moduleContact = "Contact";
    public static String moduleCompany = "Company";
    public static String moduleDeal = "Deal";
    public static String moduleTask = "Task";
    public static String modulePotentials = "Potentials";
    public static String module_Contacts = "Contacts";
    public static String module_Tasks = "Tasks";
    public static String module_Deals = "Deals";
    public static String module_Companies = "Companies";

    /**
     * Each per-module key below joins a prefix with the plural module name, for example
     * lastmodified plus Contacts gives lastmodifiedContacts; string matching is case-sensitive, so
     * the exact casing matters.
     */
    public static String lastModifiedTime = "lastModifiedTime";
    public static String lastmodifiedContacts = "lastmodifiedContacts";
    public static String lastmodifiedCompanies = "lastmodifiedCompanies";
    public static String lastmodifiedDeals = "lastmodifiedDeals";
    public static String lastmodifiedTasks = "lastmodifiedTasks";

    public static String status = "status";
    public static String updateContacts = "updateContacts";
    public static String updateCompanies = "updateCompanies";
    public static String updateDeals = "updateDeals";
    public static String updateTasks = "updateTasks";

    public static String bulkContacts = "bulkContacts";
    public static String bulkDeals = "bulkDeals";
    public static String bulkCompanies = "bulkCompanies";
    public static String bulkTasks = "bulkTasks";

    public static String tagsContactsModule = "tagsContactsModule";
    public static String tagsDealsModule = "tagsDealsModule";
    public static String tagsCompaniesModule = "tagsCompaniesModule";
    public static String tagsTasksModule = "tagsTasksModule";

    /**
     * These values differ from the field names by a capital T and an underscore, so tags_Contacts
     * yields Tags_Contacts, which is not equal to tagsContactsModule above.
     */
    public static String tags_Contacts = "Tags_Contacts";
    public static String tags_Deals = "Tags_Deals";
    public static String tags_Companies = "Tags_Companies";
    public static String tags_Tasks = "Tags_Tasks";

    public static String contactTagsRelated = "contactTagsRelated";
    public static String companyTagsRelated = "companyTagsRelated";
    public static String dealTagsRelated = "dealTagsRelated";
    public static String taskTagsRelated = "taskTagsRelated";

    public static String recentContacts = "recentContacts";
    public static String recentCompanies = "recentCompanies";
    public static String recentDeals = "recentDeals";
    public static String recentTasks = "recentTasks";


    public static String getData = "getData";
    public static String newData = "newData";
    public static String moreData = "moreData";
    public static String oneFeed = "oneFeed";

    public static String importContacts = "importContacts";

    public static String customfields_contacts = "customfields_contacts";
    public static String customfields_companies = "customfields_companies";

    public static String feeds = "feeds";
    public static String comments = "comments";

    public static String orgUsers = "orgUsers";
    public static String orgRoles = "orgRoles";

    public static String change = "change";

    public static String notifications = "notifications";

    public static String viewKey = "viewKey";

    /**
     * The value is capitalized (UserDetails) although the field name is not; notes and attachments
     * below follow the same pattern, while notesWithAttachments keeps a lowercase start.
     */
    public static String userDetails = "UserDetails";

    public static String notes = "Notes";
    public static String notesWithAttachments = "notesWithAttachments";
    public static String attachments = "Attachments";

    public static String contactsNearMe = "contactsNearMe";
}
