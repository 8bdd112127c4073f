/*
 * Declares the Room database that holds the user and token tables at schema version 4.
 */
package com.zoho.accounts.zohoaccounts.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

@Database(entities = {UserTable.class, TokenTable.class}, version = 4)
public abstract class AppDatabase extends RoomDatabase {
    public abstract UserDao userDao();
    public abstract TokenDao tokenDao();
}
