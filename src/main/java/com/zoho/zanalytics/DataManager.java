/*
 * Keeps one process-wide DataManager and helper, and shares one writable database among callers by
 * counting references. The first connect opens the database and the disconnect that brings the
 * count back to zero closes it, so every connect needs a matching disconnect. getManager creates
 * the singleton from Utils.getContext when needed and returns null when there is no context.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

class DataManager {

    private static DataManager manager;
    private static SqliteHelper helper;
    private static SQLiteDatabase db;
    private AtomicInteger dataInstances = new AtomicInteger();

    /**
     * Only the first call creates anything; later calls keep the helper built from the first
     * context.
     */
    static synchronized void setDataonStandBy(Context context) {
        if (manager == null) {
            manager = new DataManager();
            helper  = new SqliteHelper(context);
        }
    }

    static synchronized DataManager getManager() {
        if (manager != null) {
            return manager;
        } else if (Utils.getContext() != null) {
            setDataonStandBy(Utils.getContext());
            return manager;
        }
        return null;
    }

    synchronized SQLiteDatabase connect() {
        if (dataInstances.incrementAndGet() == 1) {
            db = helper.getWritableDatabase();
        }
        return db;
    }

    synchronized void disconnect() {
        if (dataInstances.decrementAndGet() == 0) {
            db.close();
        }
    }

}
