package com.zoho.cm.CMMaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.zoho.cm.R;
import com.zoho.cm.standin.StandIns;
import com.zoho.maps.zohomapslibrary.util.ZohoMapUtil;
import com.zoho.maps.zohomapslibrary.util.view.ZohoMapView;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowZoomButtonsController;

/** The near-me map's parts: contacts' markers and their bubbles, and the user's location fix. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = NearMeMapTest.NoZoomButtons.class)
public class NearMeMapTest {

    /** Robolectric's shadow leaves the zoom controller without controls, which osmdroid updates. */
    @Implements(ZoomButtonsController.class)
    public static class NoZoomButtons extends ShadowZoomButtonsController {
        @Implementation protected void setZoomInEnabled(boolean enabled) {}
        @Implementation protected void setZoomOutEnabled(boolean enabled) {}
        @Implementation protected void setVisible(boolean visible) {}
        @Implementation protected void setAutoDismissed(boolean autoDismiss) {}
        @Implementation protected boolean isVisible() { return false; }
    }

    private Activity activity;
    private RelativeLayout root;
    private ZohoMapView mapView;

    @Before
    public void showMap() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new RelativeLayout(activity);
        mapView = new ZohoMapView(activity, 256);
        root.addView(mapView, new RelativeLayout.LayoutParams(480, 640));
        ZohoMapUtil.INSTANCE.getMap(mapView, "tiles", 3, 18, 5);
        draw();
    }

    private Bitmap draw() {
        Bitmap screen = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 640);
        root.draw(new Canvas(screen));
        return screen;
    }

    private void tap(int x, int y) {
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getDoubleTapTimeout() + 100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void mapTilesComeFromTheMapsServer() throws Exception {
        StandIns servers = StandIns.start(activity.getApplication());
        try {
            int shown = 0;
            for (int frame = 0; frame < 50 && (shown == 0 || shown == 0xFF000000); frame++) { // downloaded, then read from the tile cache
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                shown = draw().getPixel(10, 10);
            }
            // the stand-in's tiles are plain land or sea
            assertTrue(Integer.toHexString(shown), shown == 0xFFD8E4C4 || shown == 0xFFA8CCE8);
            assertTrue(servers.server.seen().toString(), servers.server.seen().get(0).matches("maps\\.zoho\\.com GET /tiles/5/\\d+/\\d+\\.png"));
        } finally {
            servers.stop();
        }
    }

    @Test
    public void tappedContactShowsItsNameAndAddressAndNamesTheContact() throws Exception {
        JSONArray contacts = new JSONArray()
                .put(new JSONObject().put("lat", "13.05").put("lon", "80.25").put("name", "Ravi Kumar")
                        .put("icon", "zm_orange_marker").put("address", "1 Beach Road, Chennai").put("contact_id", "3001"))
                .put(new JSONObject().put("lat", "19.07").put("lon", "72.87").put("name", "Asha Rao")
                        .put("icon", "zm_orange_marker").put("address", "2 Hill Road, Mumbai").put("contact_id", "3002"));
        MapsCustomMarker.INSTANCE.plotMultipleMarker(mapView, activity, contacts);
        draw();

        int markers = 0;
        Marker chennai = null;
        for (Overlay overlay : mapView.getOverlays()) {
            if (overlay instanceof Marker) {
                markers++;
                if ("3001".equals(((Marker) overlay).getSubDescription())) {
                    chennai = (Marker) overlay;
                }
            }
        }
        assertEquals(2, markers);

        Point at = mapView.getProjection().toPixels(chennai.getPosition(), null);
        tap(at.x, at.y - 10);

        assertEquals(1, mapView.getChildCount());
        View bubble = mapView.getChildAt(0);
        assertEquals("Ravi Kumar", ((TextView) bubble.findViewById(R.id.bubble_title)).getText().toString());
        assertEquals("1 Beach Road, Chennai", ((TextView) bubble.findViewById(R.id.bubble_description)).getText().toString());
        Button more = CustomMultipleMarkerInfoWindow.getClickableView();
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("3001", CustomMultipleMarkerInfoWindow.getContactID());
    }

    @Test
    public void locationFixReachesTheMapWhenTheButtonIsPressed() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final MapsCurrentLocation current = MapsCurrentLocation.INSTANCE;
        Button button = new Button(activity);
        current.isGooglePlayServicesAvailable(activity);
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                current.setLocation(location);
            }
        };
        final GoogleApiClient[] client = new GoogleApiClient[1];
        client[0] = current.setCurrentLocation(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                current.startLocationUpdates(client[0], listener);
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        }, button, mapView, 8);
        client[0].connect();
        shadowOf(Looper.getMainLooper()).idle();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(13.05);
        fix.setLongitude(80.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        button.performClick();
        for (int frame = 0; frame < 20; frame++) { // the map glides to the fix
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            draw();
        }

        assertEquals(8, mapView.getZoomLevel());
        assertEquals(13.05, mapView.getMapCenter().getLatitude(), 0.05);
        assertEquals(80.25, mapView.getMapCenter().getLongitude(), 0.05);
        assertTrue(mapView.getOverlays().contains(current.locMarker));
        assertEquals(13.05, current.locMarker.getPosition().getLatitude(), 1e-9);
    }
}
