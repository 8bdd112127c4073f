package com.zoho.accounts.zohoaccounts.networking;

import com.android.volley.toolbox.RequestFuture;

import java.util.Map;

/**
 * An IAMAsyncRequest whose answer or error completes a future the caller waits on.
 */
class IAMSyncRequest extends IAMAsyncRequest {

    IAMSyncRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                   final RequestFuture<IAMResponse> future) {
        super(method, url, params, headers, future, new SuccessListener() {
            @Override
            public void onSuccess(IAMResponse response) {
                future.onResponse(response);
            }
        });
    }
}
