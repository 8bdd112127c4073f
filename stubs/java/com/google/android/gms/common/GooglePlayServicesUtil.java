// Stand-in for Google Play services' GooglePlayServicesUtil (not served for this host): see GoogleApiClient.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    /** The stand-in needs no Play services app: location comes from Android's LocationManager. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
