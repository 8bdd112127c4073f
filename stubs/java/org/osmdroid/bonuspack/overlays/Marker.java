// Stand-in for the osmdroid bonus pack's Marker, which no registry serves: an icon at a position on
// an osmdroid 4.3 map, with the texts and info window the maps code gives it. Only the members the
// code calls.
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

public class Marker extends Overlay {

    public interface OnMarkerClickListener {
        /** Returning true consumes the tap; false lets the overlays below and the map have it. */
        boolean onMarkerClick(Marker marker, MapView mapView);
    }

    private GeoPoint mPosition;
    private Drawable mIcon;
    private String mTitle;
    private String mSnippet;
    private String mSubDescription;
    private Drawable mImage;
    private MarkerInfoWindow mInfoWindow;
    private OnMarkerClickListener mOnMarkerClickListener;
    /** Where the icon was drawn last, in the map's drawing coordinates. */
    private final Rect mIconBounds = new Rect();
    private final Point mPixels = new Point();

    public Marker(MapView mapView) {
        super(mapView.getContext());
    }

    public void setPosition(GeoPoint position) {
        mPosition = position;
    }

    public GeoPoint getPosition() {
        return mPosition;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSubDescription(String subDescription) {
        mSubDescription = subDescription;
    }

    public String getSubDescription() {
        return mSubDescription;
    }

    public void setImage(Drawable image) {
        mImage = image;
    }

    public Drawable getImage() {
        return mImage;
    }

    public void setInfoWindow(MarkerInfoWindow infoWindow) {
        mInfoWindow = infoWindow;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    /** Opens the info window just above the icon. A marker without a window shows nothing. */
    public void showInfoWindow() {
        if (mInfoWindow == null || mPosition == null) {
            return;
        }
        int iconHeight = mIcon == null ? 0 : mIcon.getIntrinsicHeight();
        mInfoWindow.open(this, mPosition, 0, -iconHeight);
    }

    /** The icon stands on the position: its bottom centre is the point. Public for the clusterer. */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || mIcon == null || mPosition == null) {
            return;
        }
        Projection projection = mapView.getProjection();
        projection.toPixels(mPosition, mPixels);
        int width = mIcon.getIntrinsicWidth();
        int height = mIcon.getIntrinsicHeight();
        mIconBounds.set(mPixels.x - width / 2, mPixels.y - height, mPixels.x - width / 2 + width, mPixels.y);
        mIcon.setBounds(mIconBounds);
        mIcon.draw(canvas);
    }

    /** Whether a touch falls on the icon as last drawn. */
    boolean hitTest(MotionEvent event, MapView mapView) {
        Rect screen = mapView.getProjection().getIntrinsicScreenRect();
        return mIconBounds.contains(screen.left + (int) event.getX(), screen.top + (int) event.getY());
    }

    /** A tap on the icon goes to the click listener; without one it opens the info window. */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        if (mIcon == null || !hitTest(event, mapView)) {
            return false;
        }
        if (mOnMarkerClickListener != null) {
            return mOnMarkerClickListener.onMarkerClick(this, mapView);
        }
        showInfoWindow();
        mapView.getController().animateTo(mPosition);
        return true;
    }
}
