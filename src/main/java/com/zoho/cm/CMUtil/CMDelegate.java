package com.zoho.cm.CMUtil;

import com.zoho.cm.CMApplication.ZCMApplication;

/**
 * Base URL of the accounts (sign-in) server of the current data centre, built like the other
 * hosts in Utils (getBaseUrl, getJPROXYUrl, ...). It is taken when this class is first loaded,
 * after ZCMApplication has read the stored data-centre values.
 */
public class CMDelegate {
    public static String accountsUrl = "https://" + (Boolean.TRUE.equals(ZCMApplication.isPrefixNeeded) ? ZCMApplication.dclPrefix + "-" : "")
            + "accounts." + ZCMApplication.dclBody;
}
