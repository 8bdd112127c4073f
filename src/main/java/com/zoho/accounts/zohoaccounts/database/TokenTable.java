/*
 * Defines the IAMOAuthTokens table: one row per token, with a ZUID that a foreign key ties to the
 * ZUID column of UserTable.
 */
package com.zoho.accounts.zohoaccounts.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "IAMOAuthTokens"
        , foreignKeys = @ForeignKey(entity = UserTable.class
        , parentColumns = "ZUID"
        , childColumns = "ZUID"
)
        , indices = @Index(value = {"ZUID", "token"}, unique = true))
public class TokenTable {

    @ColumnInfo
    public String ZUID;

    // The token is the row's primary key, which is why TokenDao_Impl deletes rows by token alone.
    @PrimaryKey
    @NonNull
    public String token;

    @ColumnInfo
    public String scopes;

    @ColumnInfo
    public long expiry;

    @ColumnInfo
    public String type;

}
