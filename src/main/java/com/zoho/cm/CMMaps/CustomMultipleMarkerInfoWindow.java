/*
 * Shows a marker's title and snippet in a bubble and shares details of the most recently opened
 * marker through static fields: its more-info button, its contact id (read from the marker's
 * sub-description) and its snippet. Because these fields are static, every instance shares them,
 * and the latest onOpen overwrites them. A touch released anywhere on the bubble closes every info
 * window on the map. Detaching the view clears the shared button, but only when that button
 * belongs to this window.
 */
package com.zoho.cm.CMMaps;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zoho.cm.R;

import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.bonuspack.overlays.MarkerInfoWindow;
import org.osmdroid.views.MapView;

public class CustomMultipleMarkerInfoWindow extends MarkerInfoWindow {
    private Context mcontext;
    /**
     * Holds the more-info button of the most recently opened window, shared by all instances; it
     * is null before any window opens and after that window's view detaches.
     */
    static Button bt;
    static String contactID;
    static String address;

    public CustomMultipleMarkerInfoWindow(Context context, int layoutResId, MapView mapView) {
        super(layoutResId, mapView);
        mcontext = context;

        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP closes windows, so a full touch sequence closes them once, on
                // release.
                if(event.getAction()== MotionEvent.ACTION_UP)
                {

                    closeAllInfoWindowsOn(mapView);

                }

                // Returning true consumes every touch on the bubble, so the touch is not passed on
                // to the map view behind it.
                return true;
            }
        });

        // Once this window's view leaves the screen, the shared button no longer refers to it.
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The identity check means a window clears only its own button; a button stored by
                // a window opened later is left in place.
                if (bt != null && bt == v.findViewById(R.id.bubble_moreinfo)) {
                    bt = null;
                }
            }
        });



    }

    @Override
    public void onOpen(Object item) {
        Marker marker = (Marker) item;

        TextView txtTitle = (TextView) mView.findViewById(R.id.bubble_title);
        txtTitle.setText(marker.getTitle());

        TextView txtDescription = (TextView) mView.findViewById(R.id.bubble_description);
        txtDescription.setText(marker.getSnippet());

         // Overwrites the shared fields; the static getters return null until some window has
         // opened, and the button is cleared again when its window's view is detached.
         bt = (Button)mView.findViewById(R.id.bubble_moreinfo);
        bt.setVisibility(View.VISIBLE);
        bt.setText("");

             // The contact id is carried in the marker's sub-description, which createMarker in
             // MapsCustomMarker fills from the contact-id key.
             contactID = marker.getSubDescription();
           address = marker.getSnippet();




          }
    public static Button getClickableView(){

        return bt;

    }

    public static String getContactID(){

        return  contactID ;

    }
    public static String getAddress(){

        return  address ;

    }

}
