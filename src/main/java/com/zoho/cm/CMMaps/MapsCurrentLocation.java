/*
 * Acts as a single shared location helper: it builds a Google Play services location client,
 * stores the newest fix, and moves an osmdroid map and one user-location marker to that fix.
 * isGooglePlayServicesAvailable must run first because it stores the Context that every other
 * method uses. setCurrentLocation comes next, and startLocationUpdates follows once the client is
 * connected. Each fix passed to setLocation is stored. With a button, every click recenters the
 * map on the stored fix; without one, a flag lets only the next fix recenter it automatically. The
 * map view, the marker, the fix and the flag are state shared across all of these calls.
 */
package com.zoho.cm.CMMaps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.R;
import com.zoho.maps.zohomapslibrary.util.ZohoMapUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public enum  MapsCurrentLocation {

    INSTANCE;

    /**
     * LocationRequest intervals are in milliseconds, so updates are requested about every 3
     * seconds and accepted no faster than every 2 seconds.
     */
    private static final long INTERVAL = 3000;
    private static final long FASTEST_INTERVAL = 2000;
    /**
     * Only isGooglePlayServicesAvailable sets this field. The client builder and every dialog and
     * resource lookup depend on that call having happened first.
     */
    private Context context;
    /**
     * One-shot flag. setCurrentLocation sets it when no button is given and GPS is on, and the
     * next setLocation clears it after moving the map.
     */
    boolean flag ;

    Location mCurrentLocation;
    LocationRequest mLocationRequest;
    /**
     * One user-location marker shared by both move methods: it is created on the first move and
     * repositioned on later ones.
     */
    public Marker locMarker;

    private MapView zMapView;



    /*Setting user's current location
    * 1)If a button is given, clicking it moves the map to the last received location.
    * 2)Otherwise the next location update moves the map.
    * */
    public GoogleApiClient setCurrentLocation(GoogleApiClient.ConnectionCallbacks connectionCallbacks, View click, final MapView zmapView, final int zoomlevel)
    {
        zMapView=zmapView;

        // The client is built here but not connected; the caller connects it and receives its
        // events through connectionCallbacks.
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        // Failures go to the callbacks object when it also implements the failure
                        // listener; otherwise they are only logged.
                        if (connectionCallbacks instanceof GoogleApiClient.OnConnectionFailedListener) {
                            ((GoogleApiClient.OnConnectionFailedListener) connectionCallbacks).onConnectionFailed(connectionResult);
                        } else {
                            MLog.e("MapsCurrentLocation", "Connection failed: " + connectionResult);
                        }
                    }
                })
                .build();


        // The request is built before updates can start, because startLocationUpdates passes
        // mLocationRequest to the fused provider.
        createLocationRequest();



        if (click != null) {

            click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
                    // Only the GPS provider is checked. When it is off, the click offers the
                    // settings screen instead of moving the map.
                    boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if(networkEnabled) {

                        // The click uses the fix stored by the last setLocation call; if no fix
                        // has arrived yet, setUserLocation only logs.
                        setUserLocation(zMapView, mCurrentLocation, zoomlevel);
                    }
                    else
                    {
                        showSettingsAlert("GPS");
                    }
                }
            });

        } else {

            LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (networkEnabled) {
                // No fix exists yet, so the move is deferred to the next setLocation call.
                flag =true;
            }
            else
            {
                showSettingsAlert("Location");
            }
        }
        return mGoogleApiClient;
    }


    public void showSettingsAlert(String provider) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // The provider label is joined directly to the settings string; the message reads, for
        // example, "GPS " followed by the not-enabled text and then, on a new line, the
        // go-to-settings text.
        alertDialog.setTitle(provider+context.getString(R.string.settings_screen));

        alertDialog.setMessage(provider + " " + context.getString(R.string.is_not_enabled) + "\n" + context.getString(R.string.go_to_settings_menu));

        alertDialog.setPositiveButton(context.getString(R.string.settings_screen), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }
        });

        alertDialog.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    public void setLocation(Location location)
    {
        // Every fix is stored, so a later button click always uses the newest one.
        mCurrentLocation = location;

        if(flag)
        {
            setZMLocationupdates(zMapView,mCurrentLocation);

        }
        // Cleared unconditionally, so each setCurrentLocation call lets at most one fix move the
        // map automatically.
        flag=false;
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /*
    * Setting user location when button clicked
    * */
    public void setUserLocation(MapView zMapView, Location mCurrentLocation,int zoomlevel)
    {
        // Zooms to the requested level and animates to the fix. The first call creates the marker
        // with the orange icon. Later calls move the same marker and re-add it at the end of the
        // overlay list, so it is drawn above earlier overlays.
        if(mCurrentLocation != null) {
            Double latitude = mCurrentLocation.getLatitude();
            Double longitude = mCurrentLocation.getLongitude();

            // The fix is packed as a JSON object with lat and lon keys, which is what is handed to
            // the marker factory.
            JSONObject object = new JSONObject();
            try {
                object.put("lat", latitude);
                object.put("lon",longitude);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            GeoPoint geo = new GeoPoint(latitude, longitude);

            org.osmdroid.api.IMapController ic = zMapView.getController();
            ic.setZoom(zoomlevel);
            ic.animateTo(geo);

            if(locMarker == null){
                locMarker = ZohoMapUtil.INSTANCE.createMarker(zMapView,context,object);
                Drawable icon = context.getResources().getDrawable(R.drawable.zm_orange_marker);
                locMarker.setIcon(icon);
                zMapView.getController().setZoom(zoomlevel);
                zMapView.getOverlays().add(locMarker);
            }else{
                zMapView.getOverlays().remove(locMarker);
                zMapView.getController().setZoom(zoomlevel);
                locMarker.setPosition(geo);
                zMapView.getController().animateTo(geo);
                zMapView.getOverlays().add(locMarker);
            }

        }
        else
        {
            MLog.d("TAG","location is null ...............");
        }

    }


    /*Moving the map to a received location update
    * */
    public void setZMLocationupdates(MapView zMapView, Location mCurrentLocation)
    {
        // Unlike setUserLocation, this keeps the map's current zoom and gives a newly created
        // marker the user_loc icon. Both methods share locMarker, so whichever creates it first
        // decides its icon.
        if(mCurrentLocation != null) {
            Double latitude = mCurrentLocation.getLatitude();
            Double longitude = mCurrentLocation.getLongitude();

            JSONObject object = new JSONObject();
            try {
                object.put("lat", latitude);
                object.put("lon",longitude);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            GeoPoint geo = new GeoPoint(latitude, longitude);

            org.osmdroid.api.IMapController ic = zMapView.getController();
            ic.setCenter(geo);
            ic.animateTo(geo);
            // Setting the zoom to the map's own current level leaves the zoom unchanged.
            ic.setZoom(zMapView.getZoomLevel());

            if(locMarker == null){
                locMarker = ZohoMapUtil.INSTANCE.createMarker(zMapView,context,object);
                Drawable icon = context.getResources().getDrawable(R.drawable.user_loc);
                locMarker.setIcon(icon);
                zMapView.getController().setZoom(zMapView.getZoomLevel());
                zMapView.getOverlays().add(locMarker);
            }else{
                zMapView.getOverlays().remove(locMarker);
                zMapView.getController().setZoom(zMapView.getZoomLevel());
                locMarker.setPosition(geo);
                zMapView.getOverlays().add(locMarker);
            }

        }
        else
        {
            MLog.d("---------","location is null ...............");
        }

    }



    /**
     * Besides running the check, this stores c as the context for all later calls, so it must run
     * before them.
     */
    public boolean isGooglePlayServicesAvailable(Context c) {
        //Google play service Availability check

        context = c;
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, including ones the user could resolve by updating, counts
        // as unavailable.
        return (result == ConnectionResult.SUCCESS);
    }

    public void startLocationUpdates(GoogleApiClient mGoogleApiClient,LocationListener locationListener) {
        // Requesting is skipped only when neither permission is granted; either fine or coarse
        // location alone is enough to continue.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // No location permission granted
            return;
        }
        // The fused provider needs the client already connected, so this belongs in or after the
        // connection callback.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, locationListener);
    }

    public void stopLocationUpdates(GoogleApiClient mGoogleApiClient,LocationListener locationListener) {
        // Removal matches on the listener, so the same instance passed to startLocationUpdates
        // must be given here.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locationListener);
    }
}
