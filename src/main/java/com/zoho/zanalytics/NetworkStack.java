package com.zoho.zanalytics;

import java.util.HashMap;

/**
 * Sends one request. The body is null, a JSONRequest, a FileRequest, an ImageRequest or a list of
 * FileRequests. Returns the response text, or null on any failure.
 */
public interface NetworkStack {
    String performRequest(String url, String method, Object body, String userAgent);

    String performRequestWithHeader(String url, String method, Object body, HashMap<String, String> headers, String userAgent);
}
