/*
 * Builds a Volley request from a method, URL, parameters, headers and an optional raw body, and
 * hands the server's raw bytes and headers to a SuccessListener as an IAMResponse. Failures go to
 * Volley's ErrorListener instead. parseNetworkResponse wraps the network answer, and
 * deliverResponse passes it on to the listener.
 */
package com.zoho.accounts.zohoaccounts.networking;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zoho.accounts.zohoaccounts.URLUtils;

import java.util.Collections;
import java.util.Map;

/**
 * A Volley request whose answer is kept as bytes and headers. POST/PUT send the parameters as a
 * form (or the given body); GET puts them in the URL's query.
 */
class IAMAsyncRequest extends Request<IAMResponse> {

    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final byte[] body;
    private final SuccessListener listener;

    IAMAsyncRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                    Response.ErrorListener errorListener, SuccessListener listener) {
        this(method, url, params, headers, null, errorListener, listener);
    }

    IAMAsyncRequest(int method, String url, Map<String, String> params, Map<String, String> headers, byte[] body,
                    Response.ErrorListener errorListener, SuccessListener listener) {
        // For GET with parameters, the map is added to the URL's query through
        // URLUtils.appendParamMap; other methods keep the URL unchanged, and getParams supplies
        // the form body instead.
        super(method, method == Method.GET && params != null
                ? URLUtils.appendParamMap(Uri.parse(url), params).toString() : url, errorListener);
        this.params = params;
        this.headers = headers;
        this.body = body;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A null header map is answered with an empty map, so code reading the headers never gets
        // null.
        return headers != null ? headers : Collections.<String, String>emptyMap();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A given body wins; otherwise Volley's default encodes getParams as a form body, which
        // yields no body when params is null or empty.
        return body != null ? body : super.getBody();
    }

    @Override
    protected Response<IAMResponse> parseNetworkResponse(NetworkResponse response) {
        // The body is not decoded here: IAMResponse keeps the raw bytes, and the cache entry is
        // derived from the response headers.
        return Response.success(new IAMResponse(response.data, response.headers),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(IAMResponse response) {
        listener.onSuccess(response);
    }
}
