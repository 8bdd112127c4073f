/*
 * Shows JSON-described markers grouped into clusters with the bonuspack RadiusMarkerClusterer.
 * plotClusterMarker configures the clusterer, puts it on the map and then calls markerset.
 * markerset builds each marker through ZohoMapUtil.createMarker, records it in
 * ZohoMapUtil.markerObjets under a "lat-lon" key and hands it to the clusterer instead of adding
 * it to the map.
 */
package com.zoho.maps.zohomapslibrary.markercluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.zoho.maps.zohomapslibrary.R;
import com.zoho.maps.zohomapslibrary.util.ZohoMapUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.views.MapView;

public enum MapsMarkerCluster {

    INSTANCE;

    /*
    @funcinterface:plotClusterMarker
    @desc:add marker to map with bonuspack clusterer
     */
    public void plotClusterMarker(MapView mapView,Context context, JSONArray mMarkerJsonArray){

        RadiusMarkerClusterer markerClusterer = new RadiusMarkerClusterer(context);
        // The cluster drawable must be a bitmap resource, since it is cast to BitmapDrawable.
        Bitmap mClusterIcon = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.zs_cluster_red)).getBitmap();
        markerClusterer.setIcon(mClusterIcon);

        //set customized cluster
        markerClusterer.setRadius(150);
        // Markers within a 150-pixel radius are grouped, and above zoom level 16 they are drawn
        // separately.
        markerClusterer.setMaxClusteringZoomLevel(16);
        markerClusterer.getTextPaint().setColor(Color.WHITE);
        markerClusterer.getTextPaint().setTextSize(30.0f);
        markerClusterer.getTextPaint().setTextAlign(Paint.Align.CENTER);
        // Anchors are fractions of the icon size: U and V of 1.0 pin the cluster icon by its
        // bottom-right corner, and a text V of 0.5 places the count at half the icon's height.
        markerClusterer.mAnchorU=1.0f;
        markerClusterer.mAnchorV=1.0f;
        markerClusterer.mTextAnchorV=0.5f;

        // The clusterer is put on the overlays first and filled afterwards by markerset.
        mapView.getOverlays().add(markerClusterer);

        markerset(mapView,context,markerClusterer,mMarkerJsonArray);


    }

    /*
    @funcinterface:markerset
    @desc:create markers from json array and add them to the clusterer
     */
    public void markerset(MapView mapView,Context context,RadiusMarkerClusterer markerClusterer,JSONArray mMarkerJsonArray){

        try {
            JSONObject jsonObject;
            for (int i = 0; i < mMarkerJsonArray.length(); i += 1) {
                jsonObject = mMarkerJsonArray.getJSONObject(i);
                Double latitude = jsonObject.getDouble("lat");
                Double longitude = jsonObject.getDouble("lon");

                String key = latitude+"-"+longitude;
                Marker createdMarker = ZohoMapUtil.INSTANCE.createMarker(mapView,context,jsonObject);
                // The key joins the two Double values, e.g. 10.0 and 20.5 give "10.0-20.5", so
                // equal coordinates share a key.
                ZohoMapUtil.markerObjets.put(key,createdMarker);
                markerClusterer.add(createdMarker);

            }
        } catch (Exception e) {
            // A bad entry ends the loop, while markers already handed to the clusterer remain.
            e.printStackTrace();
        }

    }

}
