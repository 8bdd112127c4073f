/*
 * Plots each JSON entry as a marker built by ZohoMapUtil.createMarker and adds it to the MapView's
 * overlays.
 */
package com.zoho.maps.zohomapslibrary.marker;

import android.content.Context;

import com.zoho.maps.zohomapslibrary.util.ZohoMapUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.views.MapView;

public enum MapsMarker {

    INSTANCE;

    /*
    @funcinterface:plotMultipleMarker
    @desc:create marker with content from json array
     */
    public void plotMultipleMarker(MapView mapView,Context context,JSONArray mMarkerJsonArray) {

        try {
            JSONObject jsonObject;
            Marker createdMarker;
            for (int i = 0; i < mMarkerJsonArray.length(); i += 1) {
                jsonObject = mMarkerJsonArray.getJSONObject(i);
                createdMarker = ZohoMapUtil.INSTANCE.createMarker(mapView,context,jsonObject);
                // No check is made for whether the overlay list already holds this marker.
                mapView.getOverlays().add(createdMarker);
            }
        } catch (Exception e) {
            // An exception in any entry ends the loop, leaving earlier markers on the map.
            e.printStackTrace();
        }
    }

}
