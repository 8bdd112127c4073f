/*
 * Room data access for IAMOAuthTokens rows, keyed in queries by ZUID and token type. insert
 * replaces a row that clashes on the token key or the ZUID-token index. get returns null when no
 * row matches. deleteAllOf removes all of a user's tokens, which must happen before that user's
 * APPUSER row can be deleted.
 */
package com.zoho.accounts.zohoaccounts.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface TokenDao {

    @Query("SELECT * FROM IAMOAuthTokens")
    List<TokenTable> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TokenTable token);

    /**
     * Matches rows on both ZUID and type, and rewrites the token string, scopes and expiry in
     * place.
     */
    @Query("UPDATE IAMOAuthTokens SET token = :token, scopes = :scopes, expiry = :expiry WHERE ZUID = :zuid AND type = :type")
    void update(String zuid, String scopes, String type, String token, long expiry);

    @Query("SELECT * FROM IAMOAuthTokens WHERE ZUID = :zuid AND type = :type")
    TokenTable get(String zuid, String type);

    @Delete
    void delete(TokenTable token);

    @Query("DELETE FROM IAMOAuthTokens WHERE ZUID = :zuid")
    void deleteAllOf(String zuid);

}
