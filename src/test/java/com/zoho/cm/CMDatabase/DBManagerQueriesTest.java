/*
 * Checks the DBManager reads that the pickers and feed paging use. It inserts a synced company, an
 * active org user and two feed keys, then reads each back through its query method. The test
 * relies on the inserts storing rows the way the app does.
 */
package com.zoho.cm.CMDatabase;

import static org.junit.Assert.assertEquals;

import com.zoho.cm.CMUtil.JSONKeys;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reads the pickers and the feed paging rest on, against rows as the app writes them. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerQueriesTest {
    private DBManager db;

    @Before
    public void setUp() {
        db = DBManager.getInstance(RuntimeEnvironment.getApplication()); // each test's application starts it afresh
    }

    @Test
    public void syncedRecordsActiveUsersAndTheNewestFeedCursorAreFound() {
        HashMap<String, String> company = new HashMap<>();
        company.put(DBquery.cOMPANY_ID, "3000000000001");
        company.put(DBquery.cOMPANY_NAME, "Acme");
        company.put(DBquery.sync, "true");
        company.put(DBquery.add, "new");
        // The sync and add values are set as a synced row would have them; the assertion below
        // expects getSyncedCompanyDetails to return this row.
        db.insert_companies(company);
        HashMap<String, String> user = new HashMap<>();
        // Each of these user fields is set to an empty string, so the insert has every key it
        // reads; only the id, full name and status carry real values.
        for (String key : new String[] {JSONKeys.middlename, JSONKeys.roleid, JSONKeys.profilename, JSONKeys.lastname, JSONKeys.profileid,
                JSONKeys.emailid, JSONKeys.zuid, JSONKeys.rolename, JSONKeys.firstName, JSONKeys.reportsto}) {
            user.put(key, "");
        }
        user.put(JSONKeys.userid, "3000000000002");
        user.put(JSONKeys.fullname, "Ann Lee");
        // The status "Active" is what getValidOrgUsers is expected to match.
        user.put(JSONKeys.status, "Active");
        db.insert_orgusers(user);
        db.insertSKey("5");
        db.insertSKey("9");

        assertEquals("Acme", db.getSyncedCompanyDetails().get(0).get(DBquery.cOMPANY_NAME));
        assertEquals("3000000000002", db.getValidOrgUsers().get(0).get(JSONKeys.userid));
        // Two keys are inserted, and "9", the later one, is the value expected back.
        assertEquals("9", db.getSKey());
    }
}
