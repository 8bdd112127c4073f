/*
 * Extends osmdroid's MapView without changing its drawing: each constructor forwards its arguments
 * unchanged to the matching MapView constructor, and the three GestureDetector.OnDoubleTapListener
 * callbacks each return false.
 */
package com.zoho.maps.zohomapslibrary.util.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.views.MapView;

public class ZohoMapView extends MapView implements GestureDetector.OnDoubleTapListener {

    protected ZohoMapView(Context context, int tileSizePixels, ResourceProxy resourceProxy, MapTileProviderBase aTileProvider, Handler tileRequestCompleteHandler, AttributeSet attrs) {
        super(context, tileSizePixels, resourceProxy, aTileProvider, tileRequestCompleteHandler, attrs);
    }

    public ZohoMapView(Context context, int tileSizePixels, ResourceProxy resourceProxy, MapTileProviderBase aTileProvider) {
        super(context, tileSizePixels, resourceProxy, aTileProvider);
    }

    public ZohoMapView(Context context, int tileSizePixels, ResourceProxy resourceProxy) {
        super(context, tileSizePixels, resourceProxy);
    }

    public ZohoMapView(Context context, int tileSizePixels) {
        super(context, tileSizePixels);
    }

    /**
     * Used when the view is inflated from a layout, where attrs carries the XML attributes.
     */
    public ZohoMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZohoMapView(Context context, int tileSizePixels, ResourceProxy resourceProxy, MapTileProviderBase aTileProvider, Handler tileRequestCompleteHandler) {
        super(context, tileSizePixels, resourceProxy, aTileProvider, tileRequestCompleteHandler);
    }

    /**
     * Returning false tells whoever calls this listener that the double tap was not consumed here.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * Also returns false, so a confirmed single tap is reported as not handled.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
