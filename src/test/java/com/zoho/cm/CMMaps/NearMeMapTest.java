/*
 * Checks that the near-me map view draws tiles fetched over HTTP from the maps host. A bare
 * activity hosts a ZohoMapView inside a RelativeLayout that is never attached to a window,
 * ZohoMapUtil configures the view, and the servers started by StandIns answer its requests. The
 * test then lays out and draws the layout frame by frame until a sample pixel shows tile colour,
 * and checks the first request the server logged. The nested NoZoomButtons shadow is also named in
 * the launcher-level map test's @Config, so both tests run the map with the same zoom-control
 * behaviour.
 */
package com.zoho.cm.CMMaps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;

import com.zoho.cm.standin.StandIns;
import com.zoho.maps.zohomapslibrary.util.ZohoMapUtil;
import com.zoho.maps.zohomapslibrary.util.view.ZohoMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowZoomButtonsController;

/** The near-me map's tiles come from the maps server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = NearMeMapTest.NoZoomButtons.class)
public class NearMeMapTest {

    /** Robolectric's shadow leaves the zoom controller without controls, which osmdroid updates. */
    @Implements(ZoomButtonsController.class)
    public static class NoZoomButtons extends ShadowZoomButtonsController {
        /**
         * These setters do nothing, so osmdroid can switch the zoom controls on and off although
         * the Robolectric shadow never built any.
         */
        @Implementation protected void setZoomInEnabled(boolean enabled) {}
        @Implementation protected void setZoomOutEnabled(boolean enabled) {}
        @Implementation protected void setVisible(boolean visible) {}
        @Implementation protected void setAutoDismissed(boolean autoDismiss) {}
        /**
         * Always reports the controls as hidden.
         */
        @Implementation protected boolean isVisible() { return false; }
    }

    @Test
    public void mapTilesComeFromTheMapsServer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        ZohoMapView mapView = new ZohoMapView(activity, 256);
        root.addView(mapView, new RelativeLayout.LayoutParams(480, 640));
        // The last argument appears as the zoom level of the first tile request, /tiles/5/x/y.png,
        // which the assertion at the end checks.
        ZohoMapUtil.INSTANCE.getMap(mapView, "tiles", 3, 18, 5);

        StandIns servers = StandIns.start(activity.getApplication());
        // The finally block stops the servers even when an assertion or the wait fails.
        try {
            int shown = 0;
            // Waits at most 50 frames of 100 ms, about five seconds, and stops early once pixel
            // (10,10) is neither 0 nor opaque black. 0 means nothing has been drawn there yet, and
            // 0xFF000000 appears while the tile is still missing. In the run the inline comment
            // describes, the first frames read one of those two values, and a later frame reads
            // the tile's colour once the tile has been downloaded and then read back from the
            // cache.
            for (int frame = 0; frame < 50 && (shown == 0 || shown == 0xFF000000); frame++) { // downloaded, then read from the tile cache
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                Bitmap screen = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
                // The root has no window, so no layout pass ever happens on its own. Each frame
                // therefore measures it at exactly 480x640 and lays it out before drawing into a
                // bitmap of that size.
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 640);
                root.draw(new Canvas(screen));
                shown = screen.getPixel(10, 10);
            }
            // the stand-in's tiles are plain land or sea
            assertTrue(Integer.toHexString(shown), shown == 0xFFD8E4C4 || shown == 0xFFA8CCE8);
            // The first logged request must be a zoom-5 tile with numeric x and y. The whole
            // request log is the failure message, which shows what was asked for instead.
            assertTrue(servers.server.seen().toString(), servers.server.seen().get(0).matches("maps\\.zoho\\.com GET /tiles/5/\\d+/\\d+\\.png"));
        } finally {
            servers.stop();
        }
    }
}
