package com.zoho.accounts.zohoaccounts.utils;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;

/**
 * Result of IAMOAuth2SDK.checkAndLogout: the user was kept (with the reason) or logged out.
 */
public interface CheckAndLogoutCallBack {

    void retainUser(IAMErrorCodes errorCode);

    void logoutUser();
}
