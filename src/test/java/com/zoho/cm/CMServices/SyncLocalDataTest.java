/*
 * Checks that adding, editing and deleting companies while offline is queued locally and replayed
 * when the connection returns. Two companies are seeded and loaded, then the connection is
 * switched off. Old Mill is deleted, Acme is renamed after a separate edit lands on the server,
 * and New Co is added. DBManager must then hold one pending add and one pending edit, while the
 * server still holds the two seeded records. Once the connection is back, the server must reach
 * the new names with Acme's server-side phone kept, and every local queue must empty.
 */
package com.zoho.cm.CMServices;

import static com.zoho.cm.Login.LoadingActivityTest.fields;
import static com.zoho.cm.Requests.SendRequestTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import com.zoho.cm.AppSession;
import com.zoho.cm.CMCompanies.CompaniesDetailsViewActivity;
import com.zoho.cm.CMCompanies.CompaniesListActivity;
import com.zoho.cm.CMCompanies.EditCompanyActivity;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.R;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Work done while the connection is down is kept locally and sent when it comes back. */
@RunWith(RobolectricTestRunner.class)
public class SyncLocalDataTest {
    private AppSession app;

    @Before
    public void start() throws Exception {
        app = AppSession.start();
        app.backgroundCovered = true; // covered screens must not act on the connectivity broadcast
    }

    @After
    public void stop() {
        app.stop();
    }

    private void save(String name) {
        ((EditText) app.top.findViewById(R.id.edit_name_company)).setText(name);
        // The save menu item is invoked directly after the name is typed, and idling lets the
        // save's handlers run before the caller checks anything.
        app.top.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        AppSession.idle();
    }

    /**
     * Reads the server's records rather than the local database, so it only reflects what has
     * actually been synced.
     */
    private List<String> companyNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (JSONObject company : app.standIns.cm.records("companies")) {
            names.add(company.getString("companyname"));
        }
        return names;
    }

    @Test
    public void addEditAndDeleteMadeOfflineAreSentWhenTheConnectionReturns() throws Exception {
        String zuid = app.standIns.accounts.zuidOf(AppSession.EMAIL);
        JSONObject acme = app.standIns.cm.add("companies", zuid, fields("companyname", "Acme Tools"));
        app.standIns.cm.add("companies", zuid, fields("companyname", "Old Mill"));
        Activity feed = app.signInAndLoad();
        DBManager db = DBManager.getInstance(feed);
        AppSession.connection(false);

        // the newest first: Old Mill is deleted from its screen
        tap(feed.findViewById(R.id.companies_list_recyclerview), "Ann Lee added a new company");
        assertTrue(app.follow() instanceof CompaniesDetailsViewActivity);
        app.top.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppSession.idle();
        // meanwhile someone changes Acme on the server; then Acme is renamed here, from its screen
        app.standIns.cm.edit("companies", zuid, acme.getString("companyid"), fields("website", "acme.example", "phone", "555"));
        // More than a second passes between the server's edit and the local rename, so the two
        // changes do not fall in the same second.
        Thread.sleep(1100);
        tap(feed.findViewById(R.id.RecyclerView), "Companies");
        assertTrue(app.follow() instanceof CompaniesListActivity);
        tap(app.top.findViewById(R.id.companies_list_recyclerview), "Acme Tools");
        assertTrue(app.follow() instanceof CompaniesDetailsViewActivity);
        app.top.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        assertTrue(app.follow() instanceof EditCompanyActivity);
        save("Acme Tools Ltd");
        // and a new company is added
        app.open(new Intent(feed, EditCompanyActivity.class));
        save("New Co");
        app.follow();
        // Offline, exactly one add (New Co) and one edit (Acme Tools Ltd) are queued.
        assertEquals(1, db.getUnSyncedCompanyDetails("adding").size());
        assertEquals(1, db.getUnSyncedCompanyDetails("editing").size());
        // Still 2 on the server: Old Mill's delete and New Co's add have not gone out yet.
        assertEquals(2, companyNames().size());

        AppSession.connection(true);
        assertTrue(AppSession.idleUntil(() -> {
            try {
                // companyNames throws checked exceptions, which this condition rethrows unchecked.
                return companyNames().contains("New Co") && companyNames().contains("Acme Tools Ltd");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 20000));
        // Back to 2 after sync: Old Mill is gone and New Co is added, leaving Acme Tools Ltd and
        // New Co.
        assertEquals(2, companyNames().size());
        JSONObject merged = app.standIns.cm.record("companies", acme.getString("companyid"));
        // The phone set on the server while offline survives the replayed rename, so the edit is
        // merged into the record rather than overwriting its other fields.
        assertEquals("555", merged.getString("phone"));
        // The queues are drained separately from the server update, so they get their own wait:
        // adds, edits and the companies' delete list must all be empty.
        assertTrue(AppSession.idleUntil(() -> db.getUnSyncedCompanyDetails("adding").isEmpty()
                && db.getUnSyncedCompanyDetails("editing").isEmpty() && db.getDeletedList("Companies").isEmpty(), 10000));
    }
}
