/*
 * Holds the outcome of a synchronous post: a success flag, the parsed JSON body and the HTTP
 * headers on success, or an error code and the exception on failure. The setters are
 * package-private, so only code in the networking package fills it, while callers elsewhere read
 * it through the getters.
 */
package com.zoho.accounts.zohoaccounts.networking;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;

import org.json.JSONObject;

import okhttp3.Headers;

/**
 * Answer of a synchronous post: success with the JSON body and headers, or the error and its cause.
 */
public class IAMNetworkResponse {

    private Headers headers;
    /**
     * Stays false until setSuccess is called.
     */
    private boolean success;
    private JSONObject response;
    private IAMErrorCodes iamErrorCodes;
    private Exception exception;

    public Headers getHeaders() {
        return headers;
    }

    void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public boolean isSuccess() {
        return success;
    }

    void setSuccess(boolean success) {
        this.success = success;
    }

    public JSONObject getResponse() {
        return response;
    }

    void setResponse(JSONObject response) {
        this.response = response;
    }

    public IAMErrorCodes getIamErrorCodes() {
        return iamErrorCodes;
    }

    void setIamErrorCodes(IAMErrorCodes iamErrorCodes) {
        this.iamErrorCodes = iamErrorCodes;
    }

    void setException(Exception exception) {
        this.exception = exception;
    }
}
