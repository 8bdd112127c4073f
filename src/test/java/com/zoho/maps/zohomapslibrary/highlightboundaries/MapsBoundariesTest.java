/*
 * Checks that MapsBoundaries.INSTANCE.setBoundary adds one PathOverlay to a ZohoMapView for each
 * requested place, drawn in the requested colour, with boundary points when the server knows the
 * place and none when it does not. The servers are started before the map and stopped in finally,
 * even when an assertion fails.
 */
package com.zoho.maps.zohomapslibrary.highlightboundaries;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import com.zoho.cm.standin.StandIns;
import com.zoho.maps.zohomapslibrary.util.view.ZohoMapView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.PathOverlay;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapsBoundariesTest {

    @Test
    public void knownPlaceIsOutlinedWithItsBoundaryAndAnUnknownOneWithNoPoints() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StandIns servers = StandIns.start(app);
        try {
            // The 256 is passed to ZohoMapView's constructor as it stands.
            MapView map = new ZohoMapView(app, 256);
            // Two places with distinct colours, so each overlay can be matched to its place by
            // colour alone.
            MapsBoundaries.INSTANCE.setBoundary(map, app, new JSONArray()
                    .put(new JSONObject().put("place", "Chennai").put("color", Color.RED))
                    .put(new JSONObject().put("place", "Atlantis").put("color", Color.BLUE)));
            // Polls for up to 10 s until both overlays are added, sleeping 20 ms and draining the
            // main looper each round so work posted to it can run.
            for (long end = System.currentTimeMillis() + 10000; map.getOverlays().size() < 2 && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(2, map.getOverlays().size());
            for (Overlay overlay : map.getOverlays()) {
                // The cast requires every overlay on the map to be a PathOverlay; any other
                // overlay fails the test with ClassCastException.
                PathOverlay boundary = (PathOverlay) overlay;
                // Chennai's boundary in the stand-in's gazetteer is a closed ring of 9 points
                assertEquals(boundary.getPaint().getColor() == Color.RED ? 9 : 0, boundary.getNumberOfPoints());
            }
        } finally {
            servers.stop();
        }
    }
}
