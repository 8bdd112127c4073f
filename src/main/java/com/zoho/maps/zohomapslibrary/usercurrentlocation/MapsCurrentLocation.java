package com.zoho.maps.zohomapslibrary.usercurrentlocation;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.zoho.maps.zohomapslibrary.R;
import com.zoho.maps.zohomapslibrary.util.Constants;
import com.zoho.maps.zohomapslibrary.util.ZohoMapUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * ZohoMaps Current Location Helper class.
 * This Class has method that can be accept GoogleApiClient ConnectionCallbacks,Floating Action Button,Map View and Zoomlevel and returns the Google API client object based on the values passed displays the user current location with a custom marker icon and center the map to user location.
 * The returned googleApiclient object should be connected and disconnected as usual way in the code. The Floating action button let's us control the map view like it will zoom to  user current location on button click and if we want to re enable the maps centering to the user current location we need to press the floating action button again.
 */
public enum MapsCurrentLocation {
    /**
     * This is an enum singleton, so the marker, location, context and map view are shared by every
     * caller.
     */
    INSTANCE;

    /**
     * instance variables for keeping the reference of the location object and the marker that being displayed on the map,Map where the marker is being added and  zoomlevel, LocationRequest Object and Context of the Current activity.
     */
    public Marker locMarker;
    /**
     * Holds the last location passed to setLocation. It is null until the first update arrives,
     * and a null location is only logged.
     */
    Location mCurrentLocation;
    LocationRequest mLocationRequest;
    private MapView zMapView;
    private Context context;
    private int zoomlevel;
    /**
     * Constants set it as 15 secs or 20 secs
     */
    private static final long INTERVAL = 1000 * 20;
    private static final long FASTEST_INTERVAL = 1000 * 15;


    /**
     * @param connectionCallbacks connectionCallbacks Interface from Google Api Service
     * @param view                Floating Action Button from where the user wishes to control the Map view by zooming to user Current Location on button click,through this Enable or Disable the service and updating the location to the map.
     * @param mapView             Map from where this location is needs to be displayed.
     * @param zoomLevel           Zoom level of the map what zoomlevel user needs to set
     * @return GoogleApiClient by default this helper class return the google api client object based on connection callbacks that are passed based on that return object to be connected or disconnected anywhere throughout the App
     */
    public GoogleApiClient setCurrentLocation(GoogleApiClient.ConnectionCallbacks connectionCallbacks, View view, MapView mapView, int zoomLevel) {

        // The context is assigned only in isGooglePlayServicesAvailable, so that method must run
        // before this one builds the client and listeners.
        this.zMapView = mapView;

        // Create an instance of GoogleAPIClient.
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                    // Connection failures are passed on to the callbacks when they also implement
                    // OnConnectionFailedListener, and logged otherwise.
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        if (connectionCallbacks instanceof GoogleApiClient.OnConnectionFailedListener) {
                            ((GoogleApiClient.OnConnectionFailedListener) connectionCallbacks).onConnectionFailed(connectionResult);
                        } else {
                            Log.e("MapsCurrentLocation", "Connection failed: " + connectionResult);
                        }
                    }
                })
                .build();

        // The request is built now so that startLocationUpdates has one to pass, even before the
        // client connects.
        createLocationRequest();
        // With a button, the map is centered on each click. Without one, it is centered once
        // immediately, using whatever location is already stored.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    // Only the GPS provider is checked, so a device using network location alone
                    // is treated as disabled.
                    if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        setUserLocation(zMapView, mCurrentLocation, zoomLevel);
                    } else {
                        showSettingsAlert("GPS");
                        Snackbar.make(v, "GPS is not Enabled ", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                }
            });
        } else {
            final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                setUserLocation(zMapView, mCurrentLocation, zoomLevel);
            } else {
                showSettingsAlert("GPS");
            }
        }
        // The client is returned unconnected; the caller owns connecting and disconnecting it.
        return mGoogleApiClient;
    }

    /**
     * Function to show settings alert dialog
     * On pressing Settings button will lauch Settings Options
     */
    public void showSettingsAlert(String provider) {
        // Showing a dialog needs an Activity context, so the stored context must be one.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // Setting Dialog Title
        alertDialog.setTitle(provider + " SETTINGS");

        // Setting Dialog Message
        alertDialog.setMessage(provider + " is not Enabled\nDo you want to go to Settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }


    /**
     * @param currentLoc Current Location Object that has the current location coordinates
     */
    public void setLocation(Location currentLoc) {
        // Called on each location update; the new location is stored and the map is recentered on
        // it.
        this.mCurrentLocation = currentLoc;
        setZMLocationupdates(zMapView, mCurrentLocation);
    }

    /**
     * create initial location request by passing the default value for the very first interval and fast interval.
     */
    protected void createLocationRequest() {
        // High-accuracy priority is used together with the 20 s / 15 s intervals above.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * @param zMapView  Zoho Maps Object
     * @param mLocation Current Location Object
     * @param zoomlevel Zoom level is set to current location zoom level
     */
    public void setUserLocation(MapView zMapView, Location mLocation, int zoomlevel) {
        if (mLocation != null) {
            Double lat = mLocation.getLatitude();
            Double lng = mLocation.getLongitude();
            // This JSON only feeds createMarker. If a put fails, the marker is created from
            // incomplete data.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(Constants.JsonResponseFields.LATITUDE, lat);
                jsonObject.put(Constants.JsonResponseFields.LONGITUDE, lng);

            } catch (JSONException jsonex) {
                jsonex.printStackTrace();
            }
            GeoPoint geoPoint = new GeoPoint(lat,
                    lng);

            final IMapController mapController = zMapView.getController();
            // The zoom is applied before animating, so the animation targets the requested level.
            mapController.setZoom(zoomlevel);
            mapController.animateTo(geoPoint);
            // A single marker is reused for every update. It is created once, and the user_loc
            // icon replaces the icon createMarker chose.
            if (locMarker == null) {
                locMarker = ZohoMapUtil.INSTANCE.createMarker(zMapView, context, jsonObject);
                Drawable icon = context.getResources().getDrawable(R.drawable.user_loc);
                locMarker.setIcon(icon);
                mapController.setZoom(zMapView.getZoomLevel());
                zMapView.getOverlays().add(locMarker);
            } else {
                // The marker is removed and re-added so it stays in the list exactly once and ends
                // up last, drawn above other overlays.
                zMapView.getOverlays().remove(locMarker);
                mapController.setZoom(zMapView.getZoomLevel());
                locMarker.setPosition(geoPoint);
                zMapView.getOverlays().add(locMarker);
            }

        } else {
            Log.d("---------", "location is null " + "...............");
        }
    }


    /**
     * @param zMapView  ZMapView
     * @param mLocation CurrentLocation Object
     */
    public void setZMLocationupdates(MapView zMapView, Location mLocation) {
        // Unlike setUserLocation, this method centers without animation and keeps the map's
        // current zoom instead of applying a requested one.
        if (mLocation != null) {
            Double lat = mLocation.getLatitude();
            Double lng = mLocation.getLongitude();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(Constants.JsonResponseFields.LATITUDE, lat);
                jsonObject.put(Constants.JsonResponseFields.LONGITUDE, lng);

            } catch (JSONException jsonex) {
                jsonex.printStackTrace();
            }
            GeoPoint geoPoint = new GeoPoint(lat,
                    lng);
            final IMapController mapController = zMapView.getController();
            mapController.setCenter(geoPoint);
            mapController.setZoom(zMapView.getZoomLevel());
            if (locMarker == null) {
                // createMarker also registers this marker in ZohoMapUtil.markerObjets under its
                // first coordinates; later setPosition calls do not change that key.
                locMarker = ZohoMapUtil.INSTANCE.createMarker(zMapView, context, jsonObject);
                Drawable icon = context.getResources().getDrawable(R.drawable.user_loc);
                locMarker.setIcon(icon);
                mapController.setCenter(geoPoint);
                mapController.setZoom(zMapView.getZoomLevel());
                zMapView.getOverlays().add(locMarker);
            } else {
                zMapView.getOverlays().remove(locMarker);
                mapController.setZoom(zMapView.getZoomLevel());
                locMarker.setPosition(geoPoint);
                mapController.setCenter(geoPoint);
                zMapView.getOverlays().add(locMarker);
            }

        } else {
            Log.d("---------", "location is null " + "...............");
        }
    }

    /**
     * @param context returns true if the google play service is available else returns false
     * @return boolean
     */
    public boolean isGooglePlayServicesAvailable(Context context) {
        // Besides the check, this stores the context that every other method here relies on.
        this.context = context;
        // Only SUCCESS counts as available; any other status, such as an update being required,
        // returns false.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.context) == ConnectionResult.SUCCESS;
    }


    /**
     * Starts location updates
     *
     * @param mGoogleApiClient    GoogleApiClient object
     * @param zmCurrentLocationUpdateListener Instance of the listener
     */
    public void startLocationUpdates(GoogleApiClient mGoogleApiClient, final LocationListener zmCurrentLocationUpdateListener) {
        // The method returns silently when neither fine nor coarse location is granted; it never
        // requests the permission itself.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, zmCurrentLocationUpdateListener);
    }

    /**
     * Stops location updates
     *
     * @param mGoogleApiClient    GoogleApiClient object
     * @param zmCurrentLocationUpdateListener Instance of the listener
     */
    public void stopLocationUpdates(GoogleApiClient mGoogleApiClient, final LocationListener zmCurrentLocationUpdateListener) {
        // The listener must be the same instance that was given to startLocationUpdates.
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, zmCurrentLocationUpdateListener);
    }
}
