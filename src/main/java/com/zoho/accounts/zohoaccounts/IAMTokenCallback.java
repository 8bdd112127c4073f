package com.zoho.accounts.zohoaccounts;

/**
 * Reports a token fetch: first onTokenFetchInitiated, then either onTokenFetchComplete or
 * onTokenFetchFailed.
 */
public interface IAMTokenCallback {

    void onTokenFetchInitiated();

    void onTokenFetchComplete(IAMToken token);

    void onTokenFetchFailed(IAMErrorCodes errorCode);
}
