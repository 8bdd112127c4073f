/*
 * Highlights place boundaries on a MapView. Each JSON entry's "place" becomes a geocoding URL, and
 * a separate BoundaryTask is started with the entry's integer "color" to fetch and draw it, so
 * setBoundary returns before any boundary appears.
 */
package com.zoho.maps.zohomapslibrary.highlightboundaries;

import android.content.Context;

import com.zoho.maps.zohomapslibrary.util.UrlUtil;
import com.zoho.maps.zohomapslibrary.util.asyncTask.BoundaryTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.views.MapView;

public enum MapsBoundaries {
    INSTANCE;

    public void setBoundary(MapView mapView,Context context,JSONArray boundaryJsonArr){
        JSONObject jsonObject;
        try {
            for (int i = 0; i < boundaryJsonArr.length(); i++) {
                jsonObject = boundaryJsonArr.getJSONObject(i);
                String place=jsonObject.getString("place");
                int color =jsonObject.getInt("color");
                String urlStr = UrlUtil.INSTANCE.getgeocodingUrl(place);
                //highlight the boundries
                new BoundaryTask(context,color,mapView).execute(urlStr);
            }
        }catch (Exception e){
            // A bad entry ends the loop, while tasks already started keep running.
            e.printStackTrace();
        }
    }
}
