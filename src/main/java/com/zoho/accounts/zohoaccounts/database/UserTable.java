/*
 * Room entity for the APPUSER table, with one row per signed-in user keyed by ZUID and a unique
 * index over the EMAIL and ZUID pair, so no two rows share both values.
 */
package com.zoho.accounts.zohoaccounts.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A signed-in user. isOneAuth is 1 for an account of the companion authenticator app, else 0.
 */
@Entity(tableName = "APPUSER", indices = @Index(value = {"EMAIL", "ZUID"}, unique = true))
public class UserTable {

    // The ZUID string is the primary key and may not be null.
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "ZUID")
    public String ZUID;

    @ColumnInfo(name = "EMAIL")
    public String email;

    @ColumnInfo(name = "DISPLAYNAME")
    public String displayName;

    // Stored as an int flag rather than a boolean; the class comment gives its two values.
    @ColumnInfo(name = "ONEAUTHLOGGEDIN")
    public int isOneAuth;

    @ColumnInfo(name = "LOCATION")
    public String location;

    @ColumnInfo(name = "CURR_SCOPES")
    public String currentScopes;

    @ColumnInfo(name = "BASE_URL")
    public String baseUrl;
}
