// Stand-in for Google Play services' LocationListener: see com.google.android.gms.common.api.GoogleApiClient.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
