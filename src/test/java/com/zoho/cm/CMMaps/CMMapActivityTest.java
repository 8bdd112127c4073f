/*
 * Fills the local contacts and location tables, starts the map screen, feeds it one GPS fix and
 * checks that only contacts within range are drawn as markers. Two of the three contacts share one
 * point, so the test taps that point twice. Each tap must open a different contact's bubble. The
 * bubble's more-info button fills the bottom sheet, and read-more starts the details screen with
 * that contact's id.
 */
package com.zoho.cm.CMMaps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.zoho.cm.CMContacts.ContactsDetailsViewActivity;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.R;

import java.util.HashMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Contacts near me: located contacts near the user are plotted, and each bubble opens its own contact's card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = NearMeMapTest.NoZoomButtons.class)
public class CMMapActivityTest {

    /**
     * Writes one row to the location table through insertLatLon, always with the same street
     * address, which the bottom sheet later shows.
     */
    private static void locate(Application app, String id, String name, String lat, String lon) {
        HashMap<String, String> row = new HashMap<>();
        row.put(DBquery.cONTACT_ID, id);
        row.put(DBquery.cONTACT_FULL_NAME, name);
        row.put(JSONKeys.lat, lat);
        row.put(JSONKeys.lon, lon);
        row.put(DBquery.fullAddress, "1 Beach Road, Chennai");
        DBManager.getInstance(app).insertLatLon(row);
    }

    @Test
    public void nearbyContactsArePlottedAndEachBubbleOpensItsOwnCard() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DBManager.setContext(app);
        HashMap<String, String> contact = new HashMap<>();
        contact.put(DBquery.cONTACT_ID, "3001");
        contact.put(DBquery.cONTACT_FULL_NAME, "Ravi Kumar");
        contact.put(DBquery.pHONE, "5550001");
        DBManager.getInstance(app).insert_contacts(contact);
        // The same map is reused for the second contact; only the id and name change, so both
        // contacts share the phone value.
        contact.put(DBquery.cONTACT_ID, "3003");
        contact.put(DBquery.cONTACT_FULL_NAME, "Kavya Nair");
        DBManager.getInstance(app).insert_contacts(contact);
        locate(app, "3001", "Ravi Kumar", "13.55", "80.25");
        locate(app, "3003", "Kavya Nair", "13.55", "80.25"); // at Ravi's point
        locate(app, "3002", "Dev Singh", "28.61", "77.20"); // Delhi, beyond 500 km

        CMMapActivity activity = Robolectric.buildActivity(CMMapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fix is at 13.05, 80.25. The two shared points lie 0.5 degrees of latitude north,
        // about 56 km away, while 28.61, 77.20 is well over 1 000 km away, so exactly two markers
        // are expected.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(13.05);
        fix.setLongitude(80.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        MapView map = activity.findViewById(R.id.contacts_near_me_mapview);
        Marker plotted = null;
        int markers = 0;
        // plotted keeps the last Marker found. Both kept contacts sit on one point, so either
        // marker gives the same tap position.
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                markers++;
                plotted = (Marker) overlay;
            }
        }
        assertEquals(2, markers);

        activity.findViewById(R.id.map).performClick(); // to the user's location
        View screen = activity.getWindow().getDecorView();
        // Twenty 100 ms steps, each drawing the decor view into a fresh bitmap, let the move to
        // the user's location run before the map's projection is read.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        // each tap on the two stacked markers opens one bubble, whose button opens that contact
        Point at = map.getProjection().toPixels(plotted.getPosition(), null);
        TreeMap<String, String> opened = new TreeMap<>();
        for (int tap = 0; tap < 2; tap++) {
            long now = SystemClock.uptimeMillis();
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y - 30, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y - 30, 0));
            // Idling past the double-tap timeout plus 100 ms lets each tap be taken as a single
            // tap, so the two taps are not read as one double tap.
            shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getDoubleTapTimeout() + 100, TimeUnit.MILLISECONDS);
            // Exactly one bubble is on the map after each tap, so the earlier bubble is closed
            // when the next one opens.
            assertEquals(1, map.getChildCount());
            String name = ((TextView) map.getChildAt(0).findViewById(R.id.bubble_title)).getText().toString();
            map.getChildAt(0).findViewById(R.id.bubble_moreinfo).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(name, ((TextView) activity.findViewById(R.id.contact_name)).getText().toString());
            assertEquals("1 Beach Road, Chennai", ((TextView) activity.findViewById(R.id.address)).getText().toString());
            assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(activity.findViewById(R.id.bottomSheetLayout)).getState());
            activity.findViewById(R.id.read_more).performClick();
            Intent details = shadowOf(activity).getNextStartedActivity();
            assertEquals(ContactsDetailsViewActivity.class.getName(), details.getComponent().getClassName());
            // TreeMap orders by name, so the final string is the same whichever marker the first
            // tap hits. It proves both contacts were opened, each with its own id.
            opened.put(name, details.getStringExtra(DBquery.cONTACT_ID));
        }
        assertEquals("{Kavya Nair=3003, Ravi Kumar=3001}", opened.toString());
    }
}
