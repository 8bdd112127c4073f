package com.zoho.accounts.zohoaccounts.networking;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Answer of an asynchronous request: the raw body (JSON or photo bytes) and the headers.
 */
public class IAMResponse {

    private final byte[] data;
    private final Map<String, String> headers;

    IAMResponse(byte[] data, Map<String, String> headers) {
        this.data = data;
        this.headers = headers;
    }

    /**
     * The body read as a JSON object; a body that is not one gives an empty object.
     */
    public JSONObject getJsonResponse() {
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public Map<String, String> getHeader() {
        return headers;
    }

    public byte[] getData() {
        return data;
    }
}
