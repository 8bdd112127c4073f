/*
 * Callback pair: a raw response string on success, or the error thrown.
 */
package com.zoho.cm.CMRetrofit;

public interface ApiListener {
     void onSuccess(String response);
     void onError(Throwable error);
}
