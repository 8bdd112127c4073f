package com.zoho.maps.zohomapslibrary.util;

/**
 * Constants Helper class holds fields that are inside same class is called as nested fields!!!
 */
public class Constants {

    //Inner class fields holds the Json keys returned from the Api response

    public static final class JsonResponseFields {
        /**
         * Having either the name key or the address key makes createMarker read both, so the two
         * must appear together.
         */
        public static final String CUSTOMER_NAME = "name";
        public static final String CUSTOMER_DATA = "address";
        public static final String ICON_NAME = "icon";
        public static final String DEFAULT_DATA = "$500";
        public static final String COORDINATES = "coordinates";
        public static final String BOUNDARY_COLOR = "color";
        public static final String BOUNDARY_PLACE = "place";
        public static final String GEOJSONDATA = "geojson";
        /**
         * These "lat" and "lon" keys serve both for API responses and for the marker JSON built in
         * code.
         */
        public static final String LATITUDE="lat";
        public static final String LONGITUDE="lon";
    }

    public static final String SUCCESS = "success";
    public static final String INPUTERROR = "InputError";

    /**
     * By default the map view displays the map that is centered at the latitude and longitude given below.
     */
    public static final class DefaultMapView {
        /**
         * This is the fallback center used by getMap when no coordinates are given.
         */
        public static final Double DEF_LATITUDE = 20.043801;
        public static final Double DEF_LONGITUDE = 77.205672;
    }

    /**
     * Zoho Api field inner class.
     */
    public static final class ApiFields {
        public static final String MAPS_ROOT_URL = "https://maps.zoho.com/";
        /**
         * Both URLs end in "params=", so the query must be appended by the caller.
         */
        public static final String MAPS_GEOCODING_API_URL = MAPS_ROOT_URL + "rt_support?params=";
        public static final String MAPS_REVERSEGEOCODING_API_URL = MAPS_ROOT_URL + "rt_support?filter=111&params=";
    }
}
