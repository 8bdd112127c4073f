package com.zoho.accounts.zohoaccounts.networking;

/**
 * Called on the main thread with the answer of an asynchronous request.
 */
public interface SuccessListener {

    void onSuccess(IAMResponse response);
}
