package com.zoho.maps.zohomapslibrary.util;

/**
 * Url Util helper class that generates the necessary url based on the map name provided as format string.
 */
public enum UrlUtil {

    INSTANCE;

    /**
     * Based on the parameter below generates the necessary Url.
     *
     * @param mapName Map Name
     * @return Formatted String Url of the map
     */
    public String getmaprootUrl(String mapName) {
        // The map name becomes a path segment, and osmdroid appends zoom/x/y.png beneath it; for
        // example "demo" at zoom 3 gives .../demo/3/x/y.png.
        String rootMapsUrl = "https://maps.zoho.com/%1$s/";
        return String.format(rootMapsUrl, mapName);
    }
    /**
     * Based on the parameter below generates the necessary Url.
     *
     * @param address Query String
     * @return returns the formatted Api Url
     */
    public String getgeocodingUrl(String address) {
        // The address is inserted exactly as given, so any URL encoding must be done by the
        // caller.
        String geocodingUrl = "https://maps.zoho.com/rt_support?params={q:%1$s,limit:1,polygon_geojson:1,filter:64}";
        return String.format(geocodingUrl, address);
    }
    /**
     * Based on the parameter below generates the necessary Url.
     *
     * @param lat Latitude
     * @param lng Longitude
     * @return returns the formatted Api Url
     */
    public String getReversegeocodingUrl(Double lat, Double lng) {
        String reversegeocodingUrl = "https://maps.zoho.com/rt_support?filter=111&params={lat:%1$s,lon:%2$s}";
        // %s renders each Double with toString: 12.5 and 80.25 give {lat:12.5,lon:80.25}, and a
        // null gives "null".
        return String.format(reversegeocodingUrl, lat, lng);
    }
}
