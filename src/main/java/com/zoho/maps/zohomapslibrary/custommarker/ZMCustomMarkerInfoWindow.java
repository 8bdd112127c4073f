/*
 * Info window that, on opening, shows the opened marker's image in the base layout's image view,
 * or hides that view when the marker has no image. The marker is held in mMarkerRef only between
 * onOpen and onClose.
 */
package com.zoho.maps.zohomapslibrary.custommarker;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.views.MapView;

/**
 * InfoWindow that shows the marker's image
 */
public class ZMCustomMarkerInfoWindow extends ZMBasicInfoWindow {
    protected Marker mMarkerRef;

    public ZMCustomMarkerInfoWindow(int layoutResId, MapView mapView) {
        super(layoutResId, mapView);
    }

    @Override public void onOpen(Object item){
        super.onOpen(item);

        // The item must be a Marker; anything else fails this cast.
        mMarkerRef = (Marker) item;

        ImageView markerIcon = (ImageView)mView.findViewById(mImageId);
        Drawable image = mMarkerRef.getImage();

        if (image != null){
            markerIcon.setImageDrawable(image);
            markerIcon.setVisibility(View.VISIBLE);
        }else{
            markerIcon.setVisibility(View.GONE);
        }
    }

    @Override public void onClose(){
        super.onClose();
        mMarkerRef = null;
    }
}
