/*
 * Holds string keys used to put and read extras on Intents; a sender and a receiver agree on an
 * extra only by using the same field, and the fields are static but not final.
 */
package com.zoho.cm.CMUtil;

/**
 * Contains Intent String variables which are used as keys for putExtra() on intents
 */
public class IntentPutExtras {
    /**
     * Its value equals JSONKeys.fdk, but the two fields are separate and can be changed
     * independently.
     */
    public static String fdk = "fdk";

    public static String imagePath = "imagePath";
    public static String edit = "edit";
    public static String company_details = "company_details";
    public static String contact_details = "contact_details";
    public static String task_details = "task_details";
    public static String companyname = "companyname";
    public static String username = "username";
    public static String add_associate = "add_associate";
    public static String id = "id";
    public static String associate_id = "associate_id";
    public static String chosen_assoType = "chosen_assoType";
    public static String module = "module";
    public static String add_called = "add_called";
    public static String edit_called = "edit_called";
    /**
     * show_comments here and showComment below are separate keys, so an extra stored under one is
     * not found by reading the other.
     */
    public static String show_comments = "show_comments";
    public static String deleteCalled = "deleteCalled";
    public static String fileIds = "fileIds";
    public static String customfieldValues = "customfieldValues";
    public static String tag_name = "tag_name";
    public static String keyword = "keyword";
    public static String list = "list";
    public static String feed = "feed";
    public static String timestamp = "timestamp";
    public static String showComment = "showComment";
    public static String openDetails = "openDetails";

}
