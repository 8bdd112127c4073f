package com.zoho.maps.zohomapslibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zoho.maps.zohomapslibrary.R;
import com.zoho.maps.zohomapslibrary.custommarker.ZMCustomMarkerInfoWindow;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * Zoho Maps Full Screen Helper class!!!.
 * This class generates the Zoho Map  with Marker displayed on it based on the JSON data obtained from zoho maps restful api.
 */
public enum ZohoMapUtil {
    INSTANCE;

    private static final String TAG = " Zoho Maps Util";

    /**
     * This is a static registry shared by every map, keyed "lat-lng", e.g. "12.5-80.25". A second
     * marker at the same coordinates replaces the first entry.
     */
    public static Hashtable markerObjets = new Hashtable();

    /**
     * Generates the ZoHo Map View by making the tile URL's to the Zoho Maps RESTFUL API with the specified tile source and min zoom ,max zoom and populate the ZohoMapView object with the respected map tiles.
     *
     * @param ZMapView     Zoho Maps Object.
     * @param mapname      Mapname shown here
     * @param minZoomLevel Minimum zoom level of the tile source.
     * @param maxZoomLevel Maximum zoom level of the tile source.
     */
    public void getMap(MapView ZMapView, String mapname, int minZoomLevel, int maxZoomLevel) {
        String[] mirrorList = new String[]{UrlUtil.INSTANCE.getmaprootUrl(mapname)};

        // The map name also serves as the tile source name. Tiles are 256 px PNGs within the given
        // zoom range.
        XYTileSource mapsource = new XYTileSource(mapname,
                ResourceProxy.string.mapnik, minZoomLevel, maxZoomLevel, 256, ".png", mirrorList);
        ZMapView.setTileSource(mapsource);

        // Enables pinch zoom on the map.
        ZMapView.setMultiTouchControls(true);

    }

    /**
     * @param ZMapView     Zoho Maps Object.
     * @param mapname      Mapname shown here
     * @param minZoomLevel Minimum zoom level of the tile source.
     * @param maxZoomLevel Maximum zoom level of the tile source.
     * @param zoomlevel    zoom level of the map
     */
    public void getMap(MapView ZMapView, String mapname, int minZoomLevel, int maxZoomLevel, int zoomlevel) {
        getMap(ZMapView, mapname, minZoomLevel, maxZoomLevel);
        // The map is centered on the default coordinates in Constants.DefaultMapView.
        final GeoPoint geoPoint = new GeoPoint(Constants.DefaultMapView.DEF_LATITUDE,
                Constants.DefaultMapView.DEF_LONGITUDE);
        final IMapController mapController = ZMapView.getController();
        mapController.setZoom(zoomlevel);
        mapController.setCenter(geoPoint);
    }

    /**
     * @param ZMapView     Zoho Maps Object.
     * @param mapname      Mapname shown here
     * @param minZoomLevel Minimum zoom level of the tile source.
     * @param maxZoomLevel Maximum zoom level of the tile source.
     * @param zoomLevel    zoom level of the map
     * @param lat          latitude to be centered
     * @param lng          longitude to be centered
     */
    public void getMap(MapView ZMapView, String mapname, int minZoomLevel, int maxZoomLevel, int zoomLevel, double lat, double lng) {
        getMap(ZMapView, mapname, minZoomLevel, maxZoomLevel, zoomLevel);
        final GeoPoint geoPoint = new GeoPoint(lat,
                lng);
        final IMapController mapController = ZMapView.getController();
        // The zoom is applied again after centering, so the view ends at zoomLevel on (lat, lng).
        mapController.animateTo(geoPoint);
        mapController.setCenter(geoPoint);
        mapController.setZoom(zoomLevel);
    }

    /**
     * @param ZMapView     Zoho Maps Object.
     * @param mapname      Mapname shown here
     * @param minZoomLevel Minimum zoom level of the tile source.
     * @param maxZoomLevel Maximum zoom level of the tile source.
     * @param zoomLevel    zoom level of the map
     * @param lat          Latitude to be centered.
     * @param lng          Longitude to be centered
     * @param icon         Icon name for the location
     */
    public void getMap(MapView ZMapView, String mapname, int minZoomLevel, int maxZoomLevel, int zoomLevel, double lat, double lng, String icon) {

        ZohoMapUtil.INSTANCE.getMap(ZMapView, mapname, minZoomLevel, maxZoomLevel, zoomLevel, lat, lng);
        // This removes every overlay from the map, but markerObjets keeps its entries.
        ZMapView.getOverlays().clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Constants.JsonResponseFields.LATITUDE, lat);
            jsonObject.put(Constants.JsonResponseFields.LONGITUDE, lng);
            jsonObject.put(Constants.JsonResponseFields.ICON_NAME, icon);

        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        }
    }

    /**
     * @param ZMapView   Zoho Maps Object.
     * @param mcontext   Current Activity Context
     * @param jsonObject Json Object that holds Marker Json Data from API Response
     * @return Marker Obect.
     */
    public Marker createMarker(MapView ZMapView, Context mcontext, JSONObject jsonObject) {
        // A marker is always returned. If reading lat/lon fails, it has no position and is not
        // registered.
        Marker marker = new Marker(ZMapView);
        try {
            Double lat = jsonObject.getDouble(Constants.JsonResponseFields.LATITUDE);
            Double lng = jsonObject.getDouble(Constants.JsonResponseFields.LONGITUDE);
            // Boxed and unboxed doubles print the same way, so this key matches the one
            // removeMarker builds from the same values.
            String key = lat + "-" + lng;
            marker.setPosition(new GeoPoint(lat, lng));

            if (!jsonObject.has(Constants.JsonResponseFields.ICON_NAME)) {
                marker.setIcon(mcontext.getResources().getDrawable(R.drawable.zm_def_marker));
            } else {
                // The icon name is resolved against the drawables in the context's package.
                int drawableResourceId = mcontext.getResources().getIdentifier(jsonObject.getString(Constants.JsonResponseFields.ICON_NAME), "drawable", mcontext.getPackageName());
                if (drawableResourceId == 0) {
                    marker.setIcon(mcontext.getResources().getDrawable(R.drawable.zm_def_marker));
                } else {
                    Bitmap bitmaps = BitmapFactory.decodeResource(mcontext.getResources(), drawableResourceId );
                    Drawable markerIcon = new BitmapDrawable(mcontext.getResources(), bitmaps);
                    marker.setIcon(markerIcon);
                }
            }

            // If only one of the two keys is present, the missing one is shown as empty text.
            if (jsonObject.has(Constants.JsonResponseFields.CUSTOMER_NAME) || jsonObject.has(Constants.JsonResponseFields.CUSTOMER_DATA)) {
                marker.setTitle("  " + jsonObject.optString(Constants.JsonResponseFields.CUSTOMER_NAME));
                marker.setSnippet("  " + jsonObject.optString(Constants.JsonResponseFields.CUSTOMER_DATA));
                marker.setImage(null);
                marker.setInfoWindow(new ZMCustomMarkerInfoWindow(R.layout.simple_info_window, ZMapView));
                marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker, MapView mapView) {
                        // Only one info window stays open at a time.
                        ZMCustomMarkerInfoWindow.closeAllInfoWindowsOn(mapView);
                        marker.showInfoWindow();
                        return false;
                    }

                });
            }


            // The marker is registered only after every lookup above has succeeded.
            markerObjets.put(key,marker);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }


        return marker;
    }

    /**
     * @param zMapView zoho maps view
     * @param lat latitude of the marker that has to be removed.
     * @param lng longitude of the marker that has to be removed.
     */
    public void removeMarker(MapView zMapView,double lat,double lng){
        // The coordinates must equal the ones used at creation exactly, because the key is their
        // string form.
        String markerKey = lat + "-" + lng;
        Marker marker =(Marker)markerObjets.get(markerKey);
        markerObjets.remove(markerKey);
        zMapView.getOverlays().remove(marker);

    }

    /**
     * @param zMapView Zoho Maps Object
     */
    public void removeAllMarker(MapView zMapView){
        // Because the registry is static, this clears it for every map. It also clears all
        // overlays on this map, not only markers.
        markerObjets.clear();
        zMapView.getOverlays().clear();
    }
}
