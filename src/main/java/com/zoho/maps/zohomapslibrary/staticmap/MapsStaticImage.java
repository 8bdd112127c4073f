package com.zoho.maps.zohomapslibrary.staticmap;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zoho.maps.zohomapslibrary.util.Constants;
import com.zoho.maps.zohomapslibrary.util.ZohoMapUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

/**
 *  Zoho Maps Static Image Helper Class
 *  This class able to display a static map image inside the particular view  centered to particular latitude and longitude and zoom level
 */

public enum MapsStaticImage {
    INSTANCE;


    /**
     *
     * @param zMapView view where you want to display the static map
     * @param context context of current activity
     * @param mapname  map name
     * @param latitude latitude to be shown
     * @param longitude longitude to be shown
     * @param zoomlevel zoomlevel of the map
     * @param iconName icon needs to shown for that location should be in drawable folder
     * @param height of the view
     * @param width of the view
     */
    public void getStaticMapImage(MapView zMapView, Context context, String mapname, double latitude, double longitude, int zoomlevel, String iconName,int height,int width) {
        // The constructor takes (width, height), while this method receives height before width,
        // so the order is swapped here on purpose.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // The view gets a fixed 20-pixel margin on every side and is centered in its
        // RelativeLayout parent.
        layoutParams.setMargins(20, 20, 20, 20);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The tile zoom range is fixed at 2 to 18, so zoomlevel is expected to fall inside it.
        ZohoMapUtil.INSTANCE.getMap(zMapView, mapname,2,18,zoomlevel,latitude,longitude);
        zMapView.setLayoutParams(layoutParams);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Constants.JsonResponseFields.LATITUDE, latitude);
            jsonObject.put(Constants.JsonResponseFields.LONGITUDE, longitude);
            jsonObject.put(Constants.JsonResponseFields.ICON_NAME,iconName);
            // If building the JSON fails, no marker is added, but the touch-blocking overlay below
            // is still added.
            Marker marker = ZohoMapUtil.INSTANCE.createMarker(zMapView, context, jsonObject);
            zMapView.getOverlays().add(marker);
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        }
        // osmdroid offers touch events to the most recently added overlay first, so adding this
        // one last lets it consume them before the marker or the map sees them.
        Overlay mOverlay = new DummyOverlay(context,zMapView);
        zMapView.getOverlays().add(mOverlay);
    }

    /**
     * Dummy overlay class used to prevent default touch event of the Maps
     */
    public class DummyOverlay extends Overlay {
        private MapView zMapView;

        public DummyOverlay(Context ctx, MapView mapView) {
            super(ctx);
            zMapView = mapView;
        }

        /**
         * Draws nothing; this overlay exists only to intercept input.
         */
        @Override
        protected void draw(Canvas c, MapView osmv, boolean shadow) {
        }

        /**
         * Returning true marks every touch as handled, so the map does not pan.
         */
        @Override
        public boolean onTouchEvent(final MotionEvent e, final MapView mapView) {
            return true;
        }

        /**
         * Consuming double taps stops the map from zooming in on them.
         */
        @Override
        public boolean onDoubleTap(final MotionEvent e, final MapView mapView) {
            return true;
        }
    }
}
