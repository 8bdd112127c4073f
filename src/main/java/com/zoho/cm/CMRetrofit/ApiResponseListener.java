/*
 * Single no-argument callback that implementers receive after execution.
 */
package com.zoho.cm.CMRetrofit;

public interface ApiResponseListener {
    void onPostExecute();
}
