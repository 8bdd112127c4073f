package com.zoho.maps.zohomapslibrary.custommarker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zoho.maps.zohomapslibrary.R;

import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.bonuspack.overlays.MarkerInfoWindow;
import org.osmdroid.views.MapView;

/**
 * Info window showing a marker's title, snippet and sub-description. The layout must hold
 * bubble_title, bubble_description, bubble_subdescription and the image view named by mImageId.
 * A touch on the window closes it.
 */
public class ZMBasicInfoWindow extends MarkerInfoWindow {

    protected int mImageId;

    public ZMBasicInfoWindow(int layoutResId, MapView mapView) {
        super(layoutResId, mapView);
        mImageId = R.id.bubble_image;
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    close();
                }
                return true;
            }
        });
    }

    /**
     * item must be a Marker. The sub-description line is hidden when the marker has none.
     */
    @Override
    public void onOpen(Object item) {
        Marker marker = (Marker) item;
        ((TextView) mView.findViewById(R.id.bubble_title)).setText(marker.getTitle());
        ((TextView) mView.findViewById(R.id.bubble_description)).setText(marker.getSnippet());
        TextView subDescription = (TextView) mView.findViewById(R.id.bubble_subdescription);
        if (marker.getSubDescription() == null) {
            subDescription.setVisibility(View.GONE);
        } else {
            subDescription.setText(marker.getSubDescription());
            subDescription.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClose() {
    }
}
