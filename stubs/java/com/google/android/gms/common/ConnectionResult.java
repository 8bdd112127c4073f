// Stand-in for Google Play services' ConnectionResult (not served for this host): see GoogleApiClient.
package com.google.android.gms.common;

/** The outcome of connecting to the location service; the stand-in always succeeds. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
