/*
 * Checks that FetchLatitudeLongitude stores a geocoded position, name and joined address for an
 * edited contact, and keeps the earlier values when the geocoder's reply can't be read. Both runs
 * of editAddress use contact id 3001, so the second run works on the row the first one left in the
 * database.
 */
package com.zoho.cm.CMContacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.standin.StandInServer;
import com.zoho.cm.standin.StandIns;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A contact's mailing address is looked up with the maps geocoder and kept for the near-me map. */
@RunWith(RobolectricTestRunner.class)
public class FetchLatitudeLongitudeTest {
    private Context context;

    @Before
    public void setUp() {
        // DBManager needs a context before any getInstance call, and both editAddress and the
        // assertions get the instance through it.
        context = RuntimeEnvironment.getApplication();
        DBManager.setContext(context);
    }

    /** Stores the contact as a sync would and looks its address up as an edit does. */
    private void editAddress(String street) throws Exception {
        HashMap<String, String> contact = new HashMap<>();
        contact.put(DBquery.cONTACT_ID, "3001");
        contact.put(DBquery.cONTACT_FULL_NAME, "Ravi Kumar");
        contact.put(DBquery.mAILING_STREET, street);
        contact.put(DBquery.mAILING_CITY, "Chennai");
        contact.put(DBquery.mAILING_STATE, "Tamil Nadu");
        contact.put(DBquery.mAILING_COUNTRY, "India");
        contact.put(DBquery.mAILING_ZIP, "600001");
        // The contact is inserted and then read back, so the task receives fields in the same form
        // that stored rows have.
        DBManager.getInstance(context).insert_contacts(contact);
        HashMap<String, String> stored = DBManager.getInstance(context).getIndividualContactsDetails("3001", null);
        // execute().get() blocks until the task finishes, so its database writes are in place
        // before the next line reads them.
        new FetchLatitudeLongitude(context, Utils.getContactsArray(context, stored), Utils.getListContacts(context, stored), true).execute().get();
    }

    @Test
    public void geocodedAddressIsStoredForTheContactAndAnUnreadableAnswerLeavesIt() throws Exception {
        StandIns servers = StandIns.start(context);
        // The servers are stopped in finally, so a failure in editAddress doesn't leave them bound
        // when the second server starts.
        try {
            editAddress("1 Beach Road");
        } finally {
            servers.stop();
        }
        HashMap<String, String> row = DBManager.getInstance(context).getIndividualLatLon("3001");
        // the stand-in's gazetteer puts Chennai's centre there
        assertEquals("13.0827", row.get(JSONKeys.lat));
        assertEquals("80.2707", row.get(JSONKeys.lon));
        assertEquals("Ravi Kumar", row.get(DBquery.cONTACT_FULL_NAME));
        // The stored address joins street, city, state, country and zip, in that order, with ", ".
        assertEquals("1 Beach Road, Chennai, Tamil Nadu, India, 600001", row.get(DBquery.fullAddress));
        String request = servers.server.seen().get(0);
        // Each recorded request reads host, method, then path; the first one must be a GET to
        // /rt_support that carries a params query.
        assertTrue(request, request.startsWith("maps.zoho.com GET /rt_support?params="));

        StandInServer busy = new StandInServer();
        // Every request to this host gets an array whose lat is not a number, so the lookup for
        // the new street yields no usable position.
        busy.register(exchange -> exchange.reply(200, "application/json", "[{\"lat\":\"north\",\"lon\":\"80.27\"}]"), "maps.zoho.com").start();
        try {
            editAddress("9 Mount Road");
        } finally {
            busy.stop();
        }
        row = DBManager.getInstance(context).getIndividualLatLon("3001");
        // The first run's coordinates and address are still there, so an unreadable reply neither
        // clears the row nor stores the new street.
        assertEquals("13.0827", row.get(JSONKeys.lat));
        assertEquals("80.2707", row.get(JSONKeys.lon));
        assertEquals("1 Beach Road, Chennai, Tamil Nadu, India, 600001", row.get(DBquery.fullAddress));
    }
}
