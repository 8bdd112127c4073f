/*
 * Runs a full app session in which contacts are added on the server side for the signed-in
 * account, then checks that sign-in and the first load geocode their mailing addresses. A position
 * is stored only for the address the geocoder can resolve. Each test starts a fresh session and
 * stops it afterwards, so no state carries over between tests.
 */
package com.zoho.cm.CMContacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zoho.cm.AppSession;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMUtil.JSONKeys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** After sign-in and the first load, the synced contacts' mailing addresses are geocoded. */
@RunWith(RobolectricTestRunner.class)
public class GeocodeAfterSyncTest {
    private AppSession app;

    @Before
    public void start() throws Exception {
        app = AppSession.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    public static String contact(AppSession app, String name, String street, String city, String state, String country, String zip) {
        // Reads the accounts server's private users map by reflection to find the zuid of
        // AppSession.EMAIL, so the new contact belongs to the account that signs in.
        Map<String, Object> users = ReflectionHelpers.getField(app.standIns.accounts, "users");
        String zuid = ReflectionHelpers.getField(users.get(AppSession.EMAIL), "zuid");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("fullname", name);
        fields.put("mailingstreet", street);
        fields.put("mailingcity", city);
        fields.put("mailingstate", state);
        fields.put("mailingcountry", country);
        fields.put("mailingzip", zip);
        // Field keys are the lowercase names the server expects, not the DBquery column names; the
        // returned contact_id is the key used to look up stored positions later.
        JSONObject added = app.standIns.cm.add("contacts", zuid, fields);
        return added.optString("contact_id");
    }

    @Test
    public void firstLoadGeocodesKnownAddressesOnly() throws Exception {
        String known = contact(app, "Ravi Kumar", "1 Beach Road", "Chennai", "Tamil Nadu", "India", "600001");
        String unknown = contact(app, "Ola Nord", "7 Fjord Lane", "Tromsø", "Troms", "Norway", "9008");

        // Both contacts exist before sign-in, so the first load syncs them together.
        app.signInAndLoad();
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        // both addresses asked of the geocoder, then the task's last store
        assertTrue(AppSession.idleUntil(() -> app.standIns.server.seen().stream().filter(r -> r.contains("/rt_support?")).count() >= 2, 10000));
        AppSession.idle();

        HashMap<String, String> row = db.getIndividualLatLon(known);
        assertEquals("13.0827", row.get(JSONKeys.lat));
        assertEquals("80.2707", row.get(JSONKeys.lon));
        // An address the geocoder can't resolve leaves no stored position, so the lookup returns
        // an empty map.
        assertTrue(db.getIndividualLatLon(unknown).isEmpty());
    }
}
