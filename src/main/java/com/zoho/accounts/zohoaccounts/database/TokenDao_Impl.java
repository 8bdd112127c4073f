/*
 * Maps rows of the IAMOAuthTokens table to and from TokenTable objects through a RoomDatabase. The
 * constructor builds four reusable SQL statements once. The write methods then bind their
 * arguments into those statements, each inside its own transaction. The read methods build a
 * pooled query, walk a Cursor and copy each column into a new TokenTable. Every acquired
 * statement, query and cursor is handed back or closed in a finally block, so the statements can
 * be reused after an exception.
 */
package com.zoho.accounts.zohoaccounts.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class TokenDao_Impl implements TokenDao {
  private final RoomDatabase __db;

  /**
   * Writes a whole TokenTable row; the adapter binds its five fields in the same order as the
   * columns listed in createQuery.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTokenTable;

  /**
   * Removes one row, matched only by its token value.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTokenTable;

  /**
   * Statement shared by every call to update; acquire and release bracket each use, so it is
   * compiled once and reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  /**
   * Statement shared by every call to deleteAllOf; it is used the same way as the update
   * statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOf;

  public TokenDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTokenTable = new EntityInsertionAdapter<TokenTable>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with the token primary key or the unique (ZUID,
        // token) index is deleted, and the new row is written instead of failing.
        return "INSERT OR REPLACE INTO `IAMOAuthTokens`(`ZUID`,`token`,`scopes`,`expiry`,`type`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TokenTable value) {
        if (value.ZUID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.ZUID);
        }
        if (value.token == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.token);
        }
        if (value.scopes == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.scopes);
        }
        // expiry is a primitive long, so it needs no null branch.
        stmt.bindLong(4, value.expiry);
        if (value.type == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.type);
        }
      }
    };
    this.__deletionAdapterOfTokenTable = new EntityDeletionOrUpdateAdapter<TokenTable>(__db) {
      @Override
      public String createQuery() {
        // Only the token field is bound, so the other fields of the passed object play no part in
        // which row is deleted.
        return "DELETE FROM `IAMOAuthTokens` WHERE `token` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TokenTable value) {
        if (value.token == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.token);
        }
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders follow this SQL, not the method's argument order: token 1, scopes 2, expiry
        // 3, ZUID 4, type 5.
        final String _query = "UPDATE IAMOAuthTokens SET token = ?, scopes = ?, expiry = ? WHERE ZUID = ? AND type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllOf = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM IAMOAuthTokens WHERE ZUID = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TokenTable tokenTable) {
    // endTransaction rolls back unless setTransactionSuccessful ran first, so an exception from
    // the adapter leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTokenTable.insert(tokenTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TokenTable tokenTable) {
    __db.beginTransaction();
    try {
      // handle binds the token and runs the DELETE; a token that matches no row deletes nothing
      // and raises no error.
      __deletionAdapterOfTokenTable.handle(tokenTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final String ZUID, final String scopes, final String type, final String token,
      final long expiry) {
    // The statement is acquired before the transaction begins and released only after
    // endTransaction, so it is never handed to another caller while it is in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    __db.beginTransaction();
    try {
      // Example: update("u1", "s", "t", "tok", 100) binds "tok" at 1, "s" at 2, 100 at 3, "u1" at
      // 4 and "t" at 5, so the row whose ZUID is u1 and type is t gets the new token, scopes and
      // expiry.
      int _argIndex = 1;
      if (token == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, token);
      }
      _argIndex = 2;
      if (scopes == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, scopes);
      }
      _argIndex = 3;
      _stmt.bindLong(_argIndex, expiry);
      _argIndex = 4;
      // A null ZUID or type is bound as SQL NULL, and "= NULL" is never true in SQL, so the update
      // then changes no row.
      if (ZUID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, ZUID);
      }
      _argIndex = 5;
      if (type == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, type);
      }
      // A ZUID and type pair with no matching row changes nothing; no row is inserted in that
      // case.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public void deleteAllOf(final String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOf.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Binding null here deletes nothing, for the same reason as a null ZUID in update.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllOf.release(_stmt);
    }
  }

  @Override
  public List<TokenTable> getAll() {
    final String _sql = "SELECT * FROM IAMOAuthTokens";
    // The second argument is the number of placeholders; this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; a missing column throws instead of
      // reading the wrong data.
      final int _cursorIndexOfZUID = _cursor.getColumnIndexOrThrow("ZUID");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfScopes = _cursor.getColumnIndexOrThrow("scopes");
      final int _cursorIndexOfExpiry = _cursor.getColumnIndexOrThrow("expiry");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      // getCount sizes the list up front; an empty table yields an empty list, never null.
      final List<TokenTable> _result = new ArrayList<TokenTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TokenTable _item;
        _item = new TokenTable();
        final String _tmpZUID;
        _tmpZUID = _cursor.getString(_cursorIndexOfZUID);
        _item.ZUID = _tmpZUID;
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.token = _tmpToken;
        final String _tmpScopes;
        _tmpScopes = _cursor.getString(_cursorIndexOfScopes);
        _item.scopes = _tmpScopes;
        final long _tmpExpiry;
        _tmpExpiry = _cursor.getLong(_cursorIndexOfExpiry);
        _item.expiry = _tmpExpiry;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.type = _tmpType;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to its pool, on both the normal and
      // the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TokenTable get(final String ZUID, final String type) {
    final String _sql = "SELECT * FROM IAMOAuthTokens WHERE ZUID = ? AND type = ?";
    // Two arguments are reserved because the SQL has two placeholders, bound as ZUID first and
    // type second.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (ZUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ZUID);
    }
    _argIndex = 2;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfZUID = _cursor.getColumnIndexOrThrow("ZUID");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfScopes = _cursor.getColumnIndexOrThrow("scopes");
      final int _cursorIndexOfExpiry = _cursor.getColumnIndexOrThrow("expiry");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final TokenTable _result;
      // Only the first matching row is read; with no match the method returns null, which callers
      // have to check.
      if(_cursor.moveToFirst()) {
        _result = new TokenTable();
        final String _tmpZUID;
        _tmpZUID = _cursor.getString(_cursorIndexOfZUID);
        _result.ZUID = _tmpZUID;
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _result.token = _tmpToken;
        final String _tmpScopes;
        _tmpScopes = _cursor.getString(_cursorIndexOfScopes);
        _result.scopes = _tmpScopes;
        final long _tmpExpiry;
        _tmpExpiry = _cursor.getLong(_cursorIndexOfExpiry);
        _result.expiry = _tmpExpiry;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.type = _tmpType;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
