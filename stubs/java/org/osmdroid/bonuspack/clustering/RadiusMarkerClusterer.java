// Stand-in for the osmdroid bonus pack's RadiusMarkerClusterer, which no registry serves: an osmdroid
// 4.3 overlay that draws markers lying within a radius of each other (in screen pixels) as one icon
// showing their count. Only the members the maps code calls.
package org.osmdroid.bonuspack.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

import java.util.ArrayList;
import java.util.List;

public class RadiusMarkerClusterer extends Overlay {

    /** Where the cluster icon sits on the cluster's position, as fractions of its width and height. */
    public float mAnchorU = 0.5f;
    public float mAnchorV = 0.5f;
    /** Height of the count's centre, as a fraction of the icon's height. */
    public float mTextAnchorV = 0.5f;

    private final List<Marker> mItems = new ArrayList<>();
    private final List<List<Marker>> mClusters = new ArrayList<>();
    private final List<Rect> mClusterBounds = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mClusterIcon;
    private int mRadius = 100;
    private int mMaxClusteringZoomLevel = 17;
    private int mClusteredZoom = -1;

    public RadiusMarkerClusterer(Context context) {
        super(context);
    }

    public void setIcon(Bitmap icon) {
        mClusterIcon = icon;
    }

    public void setRadius(int radiusPixels) {
        mRadius = radiusPixels;
        mClusteredZoom = -1;
    }

    /** Above this zoom level every marker is drawn on its own. */
    public void setMaxClusteringZoomLevel(int zoomLevel) {
        mMaxClusteringZoomLevel = zoomLevel;
        mClusteredZoom = -1;
    }

    public Paint getTextPaint() {
        return mTextPaint;
    }

    public void add(Marker marker) {
        mItems.add(marker);
        mClusteredZoom = -1;
    }

    /** Each marker not yet taken starts a cluster and takes every free marker within the radius. */
    private void cluster(MapView mapView) {
        mClusters.clear();
        Projection projection = mapView.getProjection();
        boolean grouping = mapView.getZoomLevel() <= mMaxClusteringZoomLevel;
        List<Marker> free = new ArrayList<>(mItems);
        Point first = new Point();
        Point other = new Point();
        while (!free.isEmpty()) {
            Marker seed = free.remove(0);
            List<Marker> cluster = new ArrayList<>();
            cluster.add(seed);
            if (grouping) {
                projection.toPixels(seed.getPosition(), first);
                for (int i = 0; i < free.size(); i++) {
                    projection.toPixels(free.get(i).getPosition(), other);
                    double dx = other.x - first.x, dy = other.y - first.y;
                    if (dx * dx + dy * dy <= (double) mRadius * mRadius) {
                        cluster.add(free.remove(i--));
                    }
                }
            }
            mClusters.add(cluster);
        }
        mClusteredZoom = mapView.getZoomLevel();
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        if (mClusteredZoom != mapView.getZoomLevel()) {
            cluster(mapView);
        }
        mClusterBounds.clear();
        Point pixels = new Point();
        for (List<Marker> cluster : mClusters) {
            if (cluster.size() == 1 || mClusterIcon == null) {
                for (Marker marker : cluster) {
                    marker.draw(canvas, mapView, false);
                }
                mClusterBounds.add(null);
                continue;
            }
            mapView.getProjection().toPixels(cluster.get(0).getPosition(), pixels);
            int left = pixels.x - Math.round(mAnchorU * mClusterIcon.getWidth());
            int top = pixels.y - Math.round(mAnchorV * mClusterIcon.getHeight());
            canvas.drawBitmap(mClusterIcon, left, top, null);
            float textY = top + mTextAnchorV * mClusterIcon.getHeight() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(cluster.size()), left + mClusterIcon.getWidth() / 2f, textY, mTextPaint);
            mClusterBounds.add(new Rect(left, top, left + mClusterIcon.getWidth(), top + mClusterIcon.getHeight()));
        }
    }

    /** A tap on a cluster zooms in on it; a tap on a lone marker goes to that marker. */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        Rect screen = mapView.getProjection().getIntrinsicScreenRect();
        int x = screen.left + (int) event.getX();
        int y = screen.top + (int) event.getY();
        for (int i = mClusterBounds.size() - 1; i >= 0; i--) {
            List<Marker> cluster = mClusters.get(i);
            Rect bounds = mClusterBounds.get(i);
            if (bounds == null) {
                for (Marker marker : cluster) {
                    if (marker.onSingleTapConfirmed(event, mapView)) {
                        return true;
                    }
                }
            } else if (bounds.contains(x, y)) {
                mapView.getController().setCenter(cluster.get(0).getPosition());
                mapView.getController().zoomIn();
                return true;
            }
        }
        return false;
    }
}
