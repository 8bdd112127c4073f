package com.zoho.cm.CMMaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zoho.cm.AppSession;
import com.zoho.cm.CMContacts.ContactsListActivity;
import com.zoho.cm.CMContacts.GeocodeAfterSyncTest;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.R;

import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Contacts near me from the launcher: feed list, drawer, contacts list, its "contacts near me"
 * option; the map asks for the location, plots the synced contacts near the fix, centres on the fix
 * from its button, showing the maps server's tiles, and follows a new distance. Native graphics, as the
 * start command draws. Runs in its own fork (pom): sign-in's native library loads in one sandbox per JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = NearMeMapTest.NoZoomButtons.class)
public class NearMeFromLauncherTest {
    private AppSession app;

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = AppSession.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** The contacts plotted on the map, by name, each with its contact id. */
    private static TreeMap<String, String> plotted(MapView map) {
        TreeMap<String, String> names = new TreeMap<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && overlay != MapsCurrentLocation.INSTANCE.locMarker) {
                assertEquals(null, names.put(((Marker) overlay).getTitle(), ((Marker) overlay).getSubDescription()));
            }
        }
        return names;
    }

    /** A location fix, after the shortest interval the screen takes updates at. */
    private static void fix(Context context, double lat, double lon) {
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contactsNearTheFixAreShownAndFollowTheDistance() throws Exception {
        String ravi = GeocodeAfterSyncTest.contact(app, "Ravi Kumar", "1 Beach Road", "Chennai", "Tamil Nadu", "India", "600001");
        String asha = GeocodeAfterSyncTest.contact(app, "Asha Rao", "4 MG Road", "Bengaluru", "Karnataka", "India", "560001");
        GeocodeAfterSyncTest.contact(app, "Dev Singh", "2 Janpath", "New Delhi", "Delhi", "India", "110001");
        String meena = GeocodeAfterSyncTest.contact(app, "Meena Iyer", "8 Anna Salai", "Chennai", "Tamil Nadu", "India", "600002");
        app.signInAndLoad();
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(AppSession.idleUntil(() -> db.getLatLon().size() == 4, 15000));

        // feed list -> drawer -> contacts
        RecyclerView drawer = app.top.findViewById(R.id.RecyclerView);
        drawer.measure(0, 0);
        drawer.layout(0, 0, 480, 1600);
        drawer.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.layout_item).performClick();
        assertTrue(app.follow() instanceof ContactsListActivity);
        ContactsListActivity contacts = (ContactsListActivity) app.top;

        // Meena is deleted from the list
        RecyclerView list = contacts.findViewById(R.id.companies_list_recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.contact_name)).getText().toString().equals("Meena Iyer")) {
                row.findViewById(R.id.layout_companyitem).performLongClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        contacts.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppSession.idleUntil(() -> db.getIndividualContactsDetails(meena, null).get("contact_id") == null, 10000));

        // the list's options -> contacts near me
        contacts.findViewById(R.id.clickoptions).performClick();
        PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.contacts_near_me));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CMMapActivity> controller = Robolectric.buildActivity(CMMapActivity.class, open).setup();
        CMMapActivity screen = controller.get();
        MapView map = screen.findViewById(R.id.contacts_near_me_mapview);

        // the screen asks for the location; once granted, it resumes and updates start
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        fix(screen, 13.0827, 80.2707);
        assertTrue(plotted(map).isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller.pause().resume();
        fix(screen, 13.0827, 80.2707);
        TreeMap<String, String> near = plotted(map);
        assertEquals("{Asha Rao=" + asha + ", Ravi Kumar=" + ravi + "}", near.toString()); // Delhi is beyond 500 km
        fix(screen, 13.0827, 80.2707);
        assertEquals(near, plotted(map));

        // my location: the button brings the map back to the fix
        map.getController().setCenter(new GeoPoint(28.6139, 77.2090));
        screen.findViewById(R.id.map).performClick();
        View window = screen.getWindow().getDecorView();
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 20; frame++) {
            Thread.sleep(100); // the tiles' download and file threads
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            window.draw(new Canvas(shown));
        }
        IGeoPoint centre = map.getMapCenter();
        assertEquals(13.0827, centre.getLatitude(), 0.05);
        assertEquals(80.2707, centre.getLongitude(), 0.05);

        // the map shows the maps stand-in's tiles, plain land or sea, each asked for once
        int[] at = new int[2];
        map.getLocationInWindow(at);
        int tile = shown.getPixel(at[0] + 4, at[1] + map.getHeight() / 2);
        assertTrue(Integer.toHexString(tile), tile == 0xFFD8E4C4 || tile == 0xFFA8CCE8);
        List<String> tiles = app.standIns.server.seen().stream().filter(r -> r.contains(" GET /tiles/")).collect(Collectors.toList());
        assertEquals(tiles.toString(), new HashSet<>(tiles).size(), tiles.size());

        // my location's marker is a marker's size (its placeholder was a disc a third of the screen wide)
        Bitmap mine = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas alone = new Canvas(mine);
        alone.translate(-map.getProjection().getIntrinsicScreenRect().left, -map.getProjection().getIntrinsicScreenRect().top);
        MapsCurrentLocation.INSTANCE.locMarker.draw(alone, map, false);
        int[] drawn = new int[mine.getWidth() * mine.getHeight()];
        mine.getPixels(drawn, 0, mine.getWidth(), 0, 0, mine.getWidth(), mine.getHeight());
        int left = mine.getWidth(), right = -1;
        for (int i = 0; i < drawn.length; i++) {
            if (drawn[i] != 0) {
                left = Math.min(left, i % mine.getWidth());
                right = Math.max(right, i % mine.getWidth());
            }
        }
        assertTrue(left + ".." + right, right >= left && right - left < mine.getWidth() / 8);

        // near-me distance: 10 km leaves only Ravi at the next fix
        shadowOf(screen).clickMenuItem(R.id.set_distance);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        chooser.findViewById(R.id.d2).performClick();
        chooser.findViewById(R.id.km).performClick();
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        fix(screen, 13.0827, 80.2707);
        assertEquals("{Ravi Kumar=" + ravi + "}", plotted(map).toString());
    }
}
