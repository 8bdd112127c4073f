// Stand-in for Google Play services' LocationServices: see com.google.android.gms.common.api.GoogleApiClient.
package com.google.android.gms.location;

public class LocationServices {
    /** Names the location API to GoogleApiClient.Builder.addApi. */
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
