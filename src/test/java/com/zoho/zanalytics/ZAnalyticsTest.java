/*
 * Robolectric tests of the analytics SDK. ZAnalyticsTestApp has already cleared the SDK's statics,
 * set the device offline and initialised the SDK before each test runs. The tests drive activity
 * lifecycles with ActivityController, then check the static processors and count rows in the SDK's
 * database tables. Work that lands later is polled for, and the sync test swaps the engine's
 * NetworkStack for a recorder.
 */
package com.zoho.zanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZAnalyticsTestApp.class)
public class ZAnalyticsTest {

    @Test
    public void initStartsEngineDatabaseDeviceRowAndLifecycleHooks() throws Exception {
        assertNotNull(Singleton.engine);
        assertSame(RuntimeEnvironment.getApplication(), Utils.getContext());
        assertEquals(1, rows("dinfo"));

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), Utils.getCurrentActivity());
        // Starting an activity makes it the current one and opens a session.
        assertNotNull(SessionProcessor.getCurrentSession());

        // The session row may appear after stop returns, so it is polled for before the screen row
        // is counted.
        controller.pause().stop();
        waitForRows("session", 1);
        assertEquals(1, rows("screen"));
    }

    @Test
    public void eventAddedOfflineIsKeptAndHandedToTheSync() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        HashMap<String, String> props = new HashMap<>();
        props.put("module", "Deals");
        ZAnalyticsEvents.addEvent("ADD_DEAL", "ADD_EVENTS", props);
        // The event is awaited in its table while the device is still offline.
        controller.pause().stop();
        waitForRows("event", 1);

        final List<String> sent = new ArrayList<>();
        // Records each request instead of sending it; returning null gives the SDK no response.
        Singleton.engine.networkStack = new NetworkStack() {
            @Override
            public String performRequest(String url, String method, Object body, String userAgent) {
                return performRequestWithHeader(url, method, body, null, userAgent);
            }

            @Override
            public synchronized String performRequestWithHeader(String url, String method, Object body, HashMap<String, String> headers, String userAgent) {
                sent.add(url + " " + (body instanceof JSONRequest ? ((JSONRequest) body).data : ""));
                return null;
            }
        };
        // ZAnalyticsTestApp started with no active network; this marks the device online on Wi-Fi
        // before the sync.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SyncManager.startSync();

        boolean handed = false;
        synchronized (Singleton.engine.networkStack) {
            for (String request : sent) {
                // Passes if any recorded request has the add-events URL and both the event name
                // and group; the failure message lists every request.
                handed |= request.contains("api/janalytic/v3/addevents?identifier=cm-android")
                        && request.contains("\"event\":\"ADD_DEAL\"") && request.contains("\"eventgroup\":\"ADD_EVENTS\"");
            }
        }
        assertTrue(sent.toString(), handed);
        // nothing answered, so the event stays for the next sync
        assertEquals(1, rows("event"));
    }

    @Test
    public void anonymousConsentDropsTheUserFromEventsAndDontSendStopsThem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> props = new HashMap<>();
        // setUser shows a dialog; the test name calls its negative button anonymous consent.
        ZAnalytics.getUserInstance().setEmailId("ann@x.test").setUser(activity, com.zoho.cm.R.style.AppTheme, null);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForUser("ann@x.test");
        ZAnalyticsEvents.addEvent("OPEN", "UI", props);
        assertEquals(1, EventProcessor.getLiveEvents().size());
        // With that choice, the event carries uid "-1" instead of the user's.
        assertEquals("-1", EventProcessor.getLiveEvents().get(0).getUid());

        ZAnalytics.getUserInstance().setEmailId("bo@x.test").setUser(activity, com.zoho.cm.R.style.AppTheme, null);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitForUser("bo@x.test");
        assertFalse(ZAnalytics.isEnabled());
        ZAnalyticsEvents.addEvent("OPEN", "UI", props);
        assertEquals(1, EventProcessor.getLiveEvents().size());
    }

    private static void waitForUser(String email) throws InterruptedException {
        // Up to 100 tries 50 ms apart, about 5 s; each try idles the main looper so work posted to
        // it runs.
        for (int i = 0; i < 100 && (UInfoProcessor.getUInfo() == null || !email.equals(UInfoProcessor.getUInfo().getEmailId())); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(email, UInfoProcessor.getUInfo().getEmailId());
    }

    private static int rows(String table) {
        // Null columns, selection and order return every row; the finally block closes the cursor
        // even if counting throws.
        Cursor cursor = DataManager.getManager().connect().query(table, null, null, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    private static void waitForRows(String table, int count) throws InterruptedException {
        // Polls for up to the same 5 s without idling the looper; more rows than count ends the
        // wait at once and fails the assert.
        for (int i = 0; i < 100 && rows(table) < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, rows(table));
    }
}
