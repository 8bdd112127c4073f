/*
 * Turns JSON marker descriptions into osmdroid markers on a MapView, and can keep only those
 * within a distance of a location. Both plotMultipleMarker overloads pass each array object to
 * createMarker. It sets the position, icon, info window and tap listener, and adds the marker to
 * the overlays itself, so callers add it only if the overlay list lacks it. Named icons are
 * circle-cropped by getCircleBitmap. The distance-filtered overload also records each plotted
 * marker in ZohoMapUtil.markerObjets under a "lat-lon" key.
 */
package com.zoho.maps.zohomapslibrary.custommarker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.zoho.maps.zohomapslibrary.R;
import com.zoho.maps.zohomapslibrary.util.ZohoMapUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public enum MapsCustomMarker {

    INSTANCE;

    /*
    @funcinterface:plotMultipleMarker
    @desc:create marker with content from json array
     */
    public void plotMultipleMarker(MapView mapView,Context context,JSONArray mMarkerJsonArray) {

        // Any exception ends the loop, so entries after a malformed one are not plotted while
        // earlier ones stay on the map.
        try {
            JSONObject jsonObject;
            for (int i = 0; i < mMarkerJsonArray.length(); i += 1) {
                jsonObject = mMarkerJsonArray.getJSONObject(i);
                Marker createdMarker = createMarker(mapView,context,jsonObject);
                // createMarker has already added a marker with a name and address
                if (!mapView.getOverlays().contains(createdMarker))
                    mapView.getOverlays().add(createdMarker);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a JSONException the partly built marker is still returned, and it is on the map only if
     * an add step below was reached before the failure.
     */
    public Marker createMarker(final MapView zMapView, Context context, JSONObject markerJson) {
        Marker markerObj = new Marker(zMapView);
        try {
            Double latitude = markerJson.getDouble("lat");
            Double longitude = markerJson.getDouble("lon");
            String key = latitude + "-" + longitude;

            markerObj.setPosition(new GeoPoint(latitude, longitude));


            //custom marker content
            if (!markerJson.has("icon")){
                Drawable markerImageDrawable = context.getResources().getDrawable(R.drawable.zm_def_marker);
                markerObj.setIcon(markerImageDrawable);
            } else {
                // getIdentifier returns 0 when no drawable in this package has that name, and
                // decodeResource then yields a null bitmap.
                int resID = context.getResources().getIdentifier(markerJson.getString("icon"), "drawable", context.getPackageName());
                Bitmap markerImageBitmap = BitmapFactory.decodeResource(context.getResources(), resID);
                markerObj.setIcon(new BitmapDrawable(context.getResources(), markerImageBitmap));
            }

            // getString throws instead of returning null for a missing key, so this block runs
            // only for entries without "icon" that have both "name" and "address"; a missing one
            // jumps to the catch.
            if (markerJson.getString("name") != null && markerJson.getString("address") != null && !markerJson.has("icon")) {
                Drawable markerImageDrawable = context.getResources().getDrawable(R.drawable.zm_def_marker);
                markerObj.setIcon(markerImageDrawable);
                markerObj.setTitle("  " + markerJson.getString("name"));
                markerObj.setSnippet("  " + markerJson.getString("address"));
                markerObj.setImage(markerImageDrawable);
                markerObj.setInfoWindow(new ZMCustomMarkerInfoWindow(R.layout.info_window, zMapView));
                // Closing every info window on this map before showing this marker's leaves only
                // the tapped marker's window open.
                markerObj.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker, MapView mapView) {
                        ZMCustomMarkerInfoWindow.closeAllInfoWindowsOn(zMapView);
                        marker.showInfoWindow();
                        return false;
                    }
                });
                zMapView.getOverlays().add(markerObj);
                zMapView.invalidate();
            }

            // Without an "icon" key getString throws here, so the no-icon path ends at the catch
            // with the marker already added above; the steps below serve only entries that name an
            // icon.
            int resID = context.getResources().getIdentifier(markerJson.getString("icon"), "drawable", context.getPackageName());
            Bitmap markerImageBitmap = BitmapFactory.decodeResource(context.getResources(), resID);
            // An icon that decodes to no bitmap falls back to the default marker.
            Drawable markerImageDrawable = context.getResources().getDrawable(R.drawable.zm_def_marker);
            if (markerImageBitmap != null) {
                // Any source size becomes 100 by 100 pixels, e.g. a 512x256 drawable is stretched
                // to 100x100 before the circle crop.
                Bitmap markerImageBitmap_resized = Bitmap.createScaledBitmap(markerImageBitmap, 100, 100, true);
                markerImageDrawable = new BitmapDrawable(context.getResources(), getCircleBitmap(markerImageBitmap_resized));
            }
            markerObj.setIcon(markerImageDrawable);
            markerObj.setTitle("  " + markerJson.getString("name"));
            markerObj.setSnippet("  " + markerJson.getString("address"));
            markerObj.setImage(markerImageDrawable);
            markerObj.setInfoWindow(new ZMCustomMarkerInfoWindow(R.layout.info_window, zMapView));
            markerObj.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker, MapView mapView) {
                    ZMCustomMarkerInfoWindow.closeAllInfoWindowsOn(zMapView);
                    marker.showInfoWindow();
                    return false;
                }
            });
            // Because this instance is already in the overlays, the callers' contains checks keep
            // them from adding it twice.
            zMapView.getOverlays().add(markerObj);
            zMapView.invalidate();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return markerObj;
    }

    /**
     * Returns a new ARGB_8888 bitmap of bmp's size holding bmp cut to the ellipse inscribed in its
     * bounds, with transparent corners; bmp is recycled, so callers must not reuse it.
     */
    private Bitmap getCircleBitmap(Bitmap bmp) {
        Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        if (bmp != null) {
            Canvas canvas = new Canvas(output);

            int color = Color.WHITE;
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            RectF rectF = new RectF(rect);

            int strokeWidth = 30;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            // The white oval acts as a mask: with SRC_IN, the bitmap is kept only where the oval
            // left opaque pixels, so a 100x100 input keeps a circle of diameter 100.
            canvas.drawOval(rectF, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bmp, rect, rect, paint);
            bmp.recycle();
        }
        return output;

    }

    /*
    @funcinterface:plotMultipleMarker
    @desc:create marker with content from json array
     */
    public void plotMultipleMarker(MapView mapView,Context context,JSONArray mMarkerJsonArray, Location nLocation, int range) {

        try {

            JSONObject jsonObject;
            Marker markerObj = new Marker(mapView);

            for (int i = 0; i < mMarkerJsonArray.length(); i += 1) {
                jsonObject = mMarkerJsonArray.getJSONObject(i);
                Double latitude = jsonObject.getDouble("lat");
                Double longitude = jsonObject.getDouble("lon");

                String key = latitude+"-"+longitude;

                //set marker location to measure its distance from nLocation
                Location markerLocation = new Location("nLocation");
                markerLocation.setLatitude(latitude);
                markerLocation.setLongitude(longitude);

                // distanceTo gives meters, so range is a radius in meters; e.g. range 1000 keeps
                // entries up to and including 1000 m from nLocation.
                if (getDistance(markerLocation, nLocation) <= range) {

                    Marker createdMarker = createMarker(mapView,context,jsonObject);
                    // The key joins the two Double values, e.g. 12.97 and 77.59 give
                    // "12.97-77.59", so entries with equal coordinates share a key.
                    ZohoMapUtil.markerObjets.put(key,createdMarker);
                    if (!mapView.getOverlays().contains(createdMarker))
                        mapView.getOverlays().add(createdMarker);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public float getDistance(Location myLoc, Location itemLoc) {
        return itemLoc.distanceTo(myLoc);
    }
}
