/*
 * Serializable holder for one contact's name, phone numbers, email, company, title, description
 * and mailing address, plus a selection flag. Values are set only through the constructors, and
 * isSelected is the one field with a setter.
 */
package com.zoho.cm.CMContacts;

import java.io.Serializable;

public class ContactsModelImport implements Serializable {
    /**
     * A fixed serial version stops Java serialization from deriving one from the class shape, so
     * saved instances still read back after compatible changes.
     */
    private static final long serialVersionUID = 1L;
    private String name, phoneno;
    private String email,mobile,otherphone,homephone,companyname,title,description;
    private String mailingcity,mailingstreet, mailingcountry ,mailingstate,mailingzip;
    /**
     * The only field that can change after construction. It is false unless the full constructor
     * or setSelected sets it.
     */
    private boolean isSelected;


    public ContactsModelImport() {
    }

    /**
     * Every other field stays null and isSelected stays false.
     */
    public ContactsModelImport(String name, String phoneno,String email) {

        this.name = name;
        this.phoneno = phoneno;
        this.email=email;


    }

    /**
     * The parameter order differs from the field order: isSelected comes third, and the address
     * runs street, city, state, country, zip, so callers must pass the values in exactly that
     * order.
     */
    public ContactsModelImport(String name, String phoneno,boolean isSelected, String email,String mobile,String otherphone,String homephone,String companyname,String title,String description,String mailingstreet,String mailingcity,String mailingstate,String mailingcountry,String mailingzip) {

        this.name = name;
        this.phoneno = phoneno;
        this.isSelected=isSelected;
        this.email=email;
        this.mobile=mobile;
        this.otherphone=otherphone;
        this.homephone=homephone;
        this.companyname=companyname;
        this.title=title;
        this.description=description;
        this.mailingcity=mailingcity;
        this.mailingstreet=mailingstreet;
        this.mailingcountry=mailingcountry;
        this.mailingstate=mailingstate;
        this.mailingzip=mailingzip;


    }

    public String getName() {
        return name;
    }

    public String getEmail(){return email;}

    public String getPhoneno() {
        return phoneno;
    }

    public String getMobile(){
        return mobile;
    }

    public String getOtherphone(){
        return otherphone;
    }

    public String getHomephone(){
        return homephone;
    }

    public String getCompanyname(){
        return companyname;
    }

    public String getTitle(){
        return title;
    }

    public String getDescription(){
        return description;
    }

    public String getMailingcity(){
        return mailingcity;
    }

    public String getMailingstreet(){
        return mailingstreet;
    }

    public String getMailingcountry(){
        return mailingcountry;
    }

    public String getMailingstate(){
        return mailingstate;
    }

    public String getMailingzip(){
        return mailingzip;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
