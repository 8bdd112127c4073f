/*
 * Holds the id, type, name, url and parameter key and value of an API entry; equality compares id,
 * type and url with String.equals and the parameter pair with TextUtils.equals, which accepts
 * nulls, and ignores name.
 */
package com.zoho.zanalytics;

class ApiToTrack {

    String id;
    String type;
    String name;
    String url;
    String paramKey;
    String paramValue;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ApiToTrack) {
            ApiToTrack object = (ApiToTrack) obj;
            return object.id.equals(id) && object.type.equals(type) && object.url.equals(url) && android.text.TextUtils.equals(object.paramKey, paramKey) && android.text.TextUtils.equals(object.paramValue, paramValue);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
