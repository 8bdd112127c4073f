/*
 * Checks DBManager's schema and a few of its writes on a freshly built database. Before each test,
 * setUp clears the process-wide instance by reflection, hands the helper the new application's
 * context and builds it again, so every test starts from empty tables. The tests cover the table
 * count, an update in place keyed by company id, and moving custom field values from a row's
 * serial number to its new company id.
 */
package com.zoho.cm.CMDatabase;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    private DBManager db;

    @Before
    public void setUp() throws Exception {
        // the helper is a process-wide singleton: each test gets one on its own application
        Field instance = DBManager.class.getDeclaredField("databaseManagerInstance");
        // The field is private, so reflection must open it before it can be set to null.
        instance.setAccessible(true);
        instance.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        // The context is set before getInstance, so the new instance is built on this test's
        // application.
        DBManager.setContext(app);
        db = DBManager.getInstance(app);
    }

    @Test
    public void createsEveryTableAndUpsertsCompaniesById() {
        // android_metadata and sqlite_sequence are bookkeeping tables that Android and SQLite add
        // on their own, so only the app's 30 tables are counted.
        Cursor tables = DBManager.getDatabase().rawQuery(
                "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence')", null);
        tables.moveToFirst();
        assertEquals(30, tables.getInt(0));
        tables.close();

        HashMap<String, String> company = new HashMap<>();
        company.put(DBquery.cOMPANY_ID, "3000000000001");
        company.put(DBquery.cOMPANY_NAME, "Acme");
        company.put(DBquery.sync, "true");
        company.put(DBquery.add, "new");
        db.insert_companies(company);
        company.put(DBquery.cOMPANY_NAME, "Acme Ltd");
        company.put(DBquery.wEBSITE, "acme.example");
        // The same company id is inserted a second time, with a new name and a website, so the
        // expected result is one row that carries both changes.
        db.insert_companies(company);

        ArrayList<HashMap<String, String>> rows = db.getCompanyDetails();
        assertEquals(1, rows.size());
        assertEquals("Acme Ltd", rows.get(0).get(DBquery.cOMPANY_NAME));
        HashMap<String, String> detail = db.getIndividualCompaniesDetails("3000000000001", null);
        assertEquals("acme.example", detail.get(DBquery.wEBSITE));
        // The list query and the single-record lookup must return the same serial number, which
        // shows the second insert updated the row rather than adding one.
        assertEquals(rows.get(0).get(DBquery.s_No), detail.get(DBquery.s_No));
    }

    @Test
    public void aNewCompanyIdReachesTheCustomFieldValuesOfItsRow() {
        HashMap<String, String> value = new HashMap<>();
        value.put(DBquery.entity_sno, "7");
        value.put(DBquery.customfieldid, "4000000000001");
        value.put(DBquery.customfieldname, "Region");
        value.put(DBquery.customfieldvalue, "North");
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        rows.add(value);
        // The value is stored under serial number 7 only, before any company id exists for that
        // row.
        db.insertCustomFieldValuesCompanies(rows);

        HashMap<String, String> ids = new HashMap<>();
        ids.put(DBquery.entity_sno, "7");
        ids.put(DBquery.entity_id, "3000000000001");
        // This maps serial 7 to the company id, after which the value must be found by the company
        // id and the custom field id together.
        db.newCompanyIDinCustomfieldUpdate(ids);
        assertEquals("North", db.getCompaniesCustomfieldValuesMap("3000000000001", "4000000000001").get(DBquery.customfieldvalue));
    }
}
