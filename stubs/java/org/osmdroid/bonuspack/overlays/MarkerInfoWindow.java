// Stand-in for the osmdroid bonus pack's MarkerInfoWindow, which no registry serves: a bubble view,
// inflated from a layout, that a Marker opens above itself on an osmdroid 4.3 map. The layout is
// filled by the subclasses' onOpen.
package org.osmdroid.bonuspack.overlays;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class MarkerInfoWindow {

    protected View mView;
    protected MapView mMapView;
    private boolean mIsOpen;

    public MarkerInfoWindow(int layoutResId, MapView mapView) {
        mMapView = mapView;
        mView = LayoutInflater.from(mapView.getContext()).inflate(layoutResId, mapView, false);
        mView.setTag(this);
    }

    /** Called with the marker (item) before the window shows. */
    public void onOpen(Object item) {
    }

    /** Called after the window is taken off the map. */
    public void onClose() {
    }

    /** Shows the window with its bottom centre at position, moved by the offsets in pixels. */
    public void open(Object item, GeoPoint position, int offsetX, int offsetY) {
        close();
        onOpen(item);
        mMapView.addView(mView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                position, MapView.LayoutParams.BOTTOM_CENTER, offsetX, offsetY));
        mIsOpen = true;
    }

    public void close() {
        if (mIsOpen) {
            mIsOpen = false;
            mMapView.removeView(mView);
            onClose();
        }
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    /** Closes every info window open on that map. */
    public static void closeAllInfoWindowsOn(MapView mapView) {
        for (int i = mapView.getChildCount() - 1; i >= 0; i--) {
            Object tag = mapView.getChildAt(i).getTag();
            if (tag instanceof MarkerInfoWindow) {
                ((MarkerInfoWindow) tag).close();
            }
        }
    }
}
