/*
 * Defines the SQLite schema for a local store of device info, user info and per-record tables
 * (sessions, events, screens, API calls, crashes, non-fatals), plus update prompts, sentiment
 * entries and a list of APIs to track. SQLiteOpenHelper calls onCreate on a fresh database and
 * onUpgrade when the stored version is below DATABASE_VERSION. Both methods run the same CREATE
 * statements, which are held as instance fields. An upgrade drops and rebuilds most tables, which
 * discards their rows, but it keeps dinfo and uinfo when the old version is 7 or higher.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

class SqliteHelper extends SQLiteOpenHelper
{

    private static final String DATABASE_NAME = "crazy_db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices that hold an older file; going
     * from 8 to 9, for example, keeps dinfo and uinfo but recreates every other table empty.
     */
    private static final int DATABASE_VERSION = 9;

    /**
     * No foreign key constraints are declared anywhere in this schema, so SQLite enforces no link
     * between the d_id and u_id columns and any other table.
     */
    String createDInfoTable = "CREATE TABLE dinfo " +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "udid TEXT,"
            + "osversion TEXT, "
            + "libversion TEXT, "
            + "apprelease TEXT,"
            + "appversion TEXT,"
            + "serviceprovider TEXT,"
            + "jp_id TEXT)";

    String createUInfoTable = "CREATE TABLE uinfo " +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "emailid TEXT,"
            + "anonymous TEXT,"
            + "donttrack TEXT,"
            + "should_send_crash TEXT,"
            + "iscurrent TEXT,"
            + "dclispfx TEXT,"
            + "dclpfx TEXT,"
            + "dclbd TEXT,"
            + "jp_id TEXT)";

    String createSessionTable = "CREATE TABLE session " +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "d_id INTEGER,"
            + "u_id INTEGER,"
            + "sessioninfo TEXT)";

    String createEventTable = "CREATE TABLE event " +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "d_id INTEGER,"
            + "u_id INTEGER,"
            + "eventinfo TEXT)";

    String createScreenTable = "CREATE TABLE screen " +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "d_id INTEGER,"
            + "u_id INTEGER,"
            + "screeninfo TEXT)";

    String createApiTable = "CREATE TABLE api " +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "d_id INTEGER,"
            + "u_id INTEGER,"
            + "apiinfo TEXT)";

    String createApisToTrackTable = "CREATE TABLE apistotrack " +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "api_id TEXT,"
            + "api_name TEXT,"
            + "api_type TEXT,"
            + "api_url TEXT,"
            + "api_param_key TEXT,"
            + "api_param_value TEXT)";

    String createCrashTable = "CREATE TABLE crash " +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "d_id INTEGER,"
            + "u_id INTEGER,"
            + "crash_info TEXT,"
            + "stacktrace TEXT)";

    String createNonFatalTable = "CREATE TABLE nonfatal " +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "d_id INTEGER,"
            + "u_id INTEGER,"
            + "crash_info TEXT,"
            + "stacktrace TEXT)";

    /**
     * Unlike the other tables, rows here are keyed by the text updateid instead of an
     * autoincrement id, so two rows cannot share an updateid.
     */
    String createAppUpdateTable = "CREATE TABLE appupdate " +
            "(updateid TEXT PRIMARY KEY, "
            + "updatetitle TEXT,"
            + "metadata TEXT,"
            + "feature TEXT,"
            + "option TEXT,"
            + "version TEXT,"
            + "reminder TEXT,"
            + "store_url TEXT)";

    String createSentimentTable = "CREATE TABLE sentiment " +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "feedid TEXT,"
            + "infoJSON TEXT,"
            + "attachments TEXT,"
            + "logs TEXT,"
            + "dyns TEXT,"
            + "dinfoid TEXT,"
            + "uinfoid TEXT,"
            + "guestid TEXT," + "isAnon TEXT)";

    SqliteHelper(Context context)
    {
        // A null cursor factory selects the default cursor; the version passed here is the value
        // SQLiteOpenHelper compares with the version stored in the file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

        // All statements share one try, so if one CREATE throws, the ones after it are skipped and
        // the error is only printed, not passed on to the caller.
        try
        {
            db.execSQL(createDInfoTable);
            db.execSQL(createUInfoTable);
            db.execSQL(createSessionTable);
            db.execSQL(createEventTable);
            db.execSQL(createScreenTable);
            db.execSQL(createApiTable);
            db.execSQL(createCrashTable);
            db.execSQL(createNonFatalTable);
            db.execSQL(createAppUpdateTable);
            db.execSQL(createSentimentTable);
            db.execSQL(createApisToTrackTable);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    // Method is called during an upgrade of the database, e.g. if you increase
    // the database version
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

        // Every drop uses IF EXISTS, so a name that is absent from the file, or that was already
        // dropped, does not fail the upgrade.
        List<String> dropTables = new ArrayList<>();
        dropTables.add("api");
        dropTables.add("crash");
        dropTables.add("event");
        dropTables.add("nonfatal");
        dropTables.add("screen");
        dropTables.add("session");
        dropTables.add("appupdate");
        dropTables.add("sentiment");
        dropTables.add("apistotrack");
        // From versions 7 and up, device and user rows survive upgrades; an upgrade from 6 to 9
        // instead drops and recreates all eleven current tables.
        if (oldVersion < 7) {
            dropTables.add("uinfo");
            dropTables.add("dinfo");

        }
        // These older crazy_ table names are only removed when present; nothing in this class
        // recreates them.
        dropTables.add("crazy_session");
        dropTables.add("crazy_event");
        dropTables.add("crazy_screens");
        dropTables.add("crazy_api");
        dropTables.add("crazy_crash");
        dropTables.add("crazy_non_fatal_crash");

        // Kills the table and existing data
        for (String table : dropTables)
        {
            // Unlike onCreate, no exception is caught here; SQLiteOpenHelper runs onUpgrade inside
            // a transaction, so a failing statement rolls back the whole upgrade.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // This must come after the drops, because CREATE TABLE without IF NOT EXISTS fails on a
        // table that still exists; for old versions 7 and up the kept tables are not recreated.
        if (oldVersion < 7) {

            db.execSQL(createDInfoTable);
            db.execSQL(createUInfoTable);
        }
        // Recreates the database with a new version
        db.execSQL(createSessionTable);
        db.execSQL(createEventTable);
        db.execSQL(createScreenTable);
        db.execSQL(createApiTable);
        db.execSQL(createCrashTable);
        db.execSQL(createNonFatalTable);
        db.execSQL(createAppUpdateTable);
        db.execSQL(createSentimentTable);
        db.execSQL(createApisToTrackTable);
    }
}
