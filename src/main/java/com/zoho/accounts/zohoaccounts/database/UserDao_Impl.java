/*
 * Maps rows of the APPUSER table to and from UserTable objects through a RoomDatabase. The
 * constructor builds one adapter for full-row inserts and another for full-row updates. It also
 * builds two shared delete statements. Each write runs in its own transaction, and the statement
 * it used is released after endTransaction. The three read methods differ only in their SQL and in
 * whether they return a list or just the first row. Each read copies all seven columns into a new
 * UserTable and closes its cursor in a finally block.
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
public class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  /**
   * Writes a whole UserTable row; its binding order must match the seven columns in createQuery.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserTable;

  /**
   * Rewrites a whole row found by its current ZUID.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserTable;

  /**
   * Shared statement for delete(String), reused across calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Shared statement for deleteSSOUser; it has no placeholders, so nothing is bound before it
   * runs.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSSOUser;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserTable = new EntityInsertionAdapter<UserTable>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns an insert with an existing ZUID into a replacement of that row rather
        // than an error.
        return "INSERT OR REPLACE INTO `APPUSER`(`ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`CURR_SCOPES`,`BASE_URL`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserTable value) {
        if (value.ZUID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.ZUID);
        }
        if (value.email == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.email);
        }
        if (value.displayName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.displayName);
        }
        // isOneAuth is a primitive int, bound as a long, so it never takes the null branch; getAll
        // and getSSOUser treat a value of 1 specially.
        stmt.bindLong(4, value.isOneAuth);
        if (value.location == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.location);
        }
        if (value.currentScopes == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.currentScopes);
        }
        if (value.baseUrl == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.baseUrl);
        }
      }
    };
    this.__updateAdapterOfUserTable = new EntityDeletionOrUpdateAdapter<UserTable>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement with an exception, which the
        // surrounding transaction then rolls back.
        return "UPDATE OR ABORT `APPUSER` SET `ZUID` = ?,`EMAIL` = ?,`DISPLAYNAME` = ?,`ONEAUTHLOGGEDIN` = ?,`LOCATION` = ?,`CURR_SCOPES` = ?,`BASE_URL` = ? WHERE `ZUID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserTable value) {
        if (value.ZUID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.ZUID);
        }
        if (value.email == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.email);
        }
        if (value.displayName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.displayName);
        }
        stmt.bindLong(4, value.isOneAuth);
        if (value.location == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.location);
        }
        if (value.currentScopes == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.currentScopes);
        }
        if (value.baseUrl == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.baseUrl);
        }
        // ZUID is bound a second time for the WHERE clause, so the update rewrites the row whose
        // key equals the object's ZUID. A ZUID with no stored row updates nothing, and a null ZUID
        // matches no row.
        if (value.ZUID == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.ZUID);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM APPUSER WHERE ZUID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSSOUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UserTable user) {
    // If the insert throws, endTransaction runs without the success flag and rolls back, so no
    // partial row is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserTable.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserTable user) {
    __db.beginTransaction();
    try {
      // handle binds the eight values and runs the UPDATE; the number of changed rows is not
      // returned to the caller.
      __updateAdapterOfUserTable.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String zuid) {
    // The statement is acquired before the transaction begins and released after it ends, so one
    // caller at a time uses it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null zuid is bound as SQL NULL, and "ZUID = NULL" matches nothing, so no row is deleted.
      if (zuid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, zuid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteSSOUser() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSSOUser.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row flagged with ONEAUTHLOGGEDIN = 1, which may be none, one or several
      // rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSSOUser.release(_stmt);
    }
  }

  @Override
  public List<UserTable> getAll() {
    // Ordering by ONEAUTHLOGGEDIN DESC puts flagged users ahead of the rest; for example, flags 0,
    // 1, 0 come back as 1, 0, 0.
    final String _sql = "SELECT * FROM APPUSER ORDER BY ONEAUTHLOGGEDIN DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column position is resolved once before the loop; a missing column throws instead of
      // reading a wrong field.
      final int _cursorIndexOfZUID = _cursor.getColumnIndexOrThrow("ZUID");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("EMAIL");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("DISPLAYNAME");
      final int _cursorIndexOfIsOneAuth = _cursor.getColumnIndexOrThrow("ONEAUTHLOGGEDIN");
      final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("LOCATION");
      final int _cursorIndexOfCurrentScopes = _cursor.getColumnIndexOrThrow("CURR_SCOPES");
      final int _cursorIndexOfBaseUrl = _cursor.getColumnIndexOrThrow("BASE_URL");
      // An empty table gives an empty list, never null.
      final List<UserTable> _result = new ArrayList<UserTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserTable _item;
        _item = new UserTable();
        final String _tmpZUID;
        _tmpZUID = _cursor.getString(_cursorIndexOfZUID);
        _item.ZUID = _tmpZUID;
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.email = _tmpEmail;
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        _item.displayName = _tmpDisplayName;
        final int _tmpIsOneAuth;
        // getInt copies the stored flag as it is; no conversion to a boolean takes place.
        _tmpIsOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
        _item.isOneAuth = _tmpIsOneAuth;
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        _item.location = _tmpLocation;
        final String _tmpCurrentScopes;
        _tmpCurrentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
        _item.currentScopes = _tmpCurrentScopes;
        final String _tmpBaseUrl;
        _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        _item.baseUrl = _tmpBaseUrl;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first and the pooled query returned second, on both the normal and
      // the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserTable getSSOUser() {
    // Several rows could carry the flag; only the first one the cursor returns is read, and that
    // order is not fixed by this SQL.
    final String _sql = "SELECT * FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfZUID = _cursor.getColumnIndexOrThrow("ZUID");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("EMAIL");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("DISPLAYNAME");
      final int _cursorIndexOfIsOneAuth = _cursor.getColumnIndexOrThrow("ONEAUTHLOGGEDIN");
      final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("LOCATION");
      final int _cursorIndexOfCurrentScopes = _cursor.getColumnIndexOrThrow("CURR_SCOPES");
      final int _cursorIndexOfBaseUrl = _cursor.getColumnIndexOrThrow("BASE_URL");
      final UserTable _result;
      if(_cursor.moveToFirst()) {
        _result = new UserTable();
        final String _tmpZUID;
        _tmpZUID = _cursor.getString(_cursorIndexOfZUID);
        _result.ZUID = _tmpZUID;
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.email = _tmpEmail;
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        _result.displayName = _tmpDisplayName;
        final int _tmpIsOneAuth;
        _tmpIsOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
        _result.isOneAuth = _tmpIsOneAuth;
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        _result.location = _tmpLocation;
        final String _tmpCurrentScopes;
        _tmpCurrentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
        _result.currentScopes = _tmpCurrentScopes;
        final String _tmpBaseUrl;
        _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        _result.baseUrl = _tmpBaseUrl;
      } else {
        // Returning null signals that no user has the flag set.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserTable find(final String zuid) {
    final String _sql = "SELECT * FROM APPUSER WHERE ZUID = ?";
    // One argument slot is reserved for the single ZUID placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding null here makes the lookup match no row, so the method returns null.
    if (zuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zuid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfZUID = _cursor.getColumnIndexOrThrow("ZUID");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("EMAIL");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("DISPLAYNAME");
      final int _cursorIndexOfIsOneAuth = _cursor.getColumnIndexOrThrow("ONEAUTHLOGGEDIN");
      final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("LOCATION");
      final int _cursorIndexOfCurrentScopes = _cursor.getColumnIndexOrThrow("CURR_SCOPES");
      final int _cursorIndexOfBaseUrl = _cursor.getColumnIndexOrThrow("BASE_URL");
      final UserTable _result;
      // moveToFirst is false when no row has this ZUID, and the method then returns null rather
      // than throwing.
      if(_cursor.moveToFirst()) {
        _result = new UserTable();
        final String _tmpZUID;
        _tmpZUID = _cursor.getString(_cursorIndexOfZUID);
        _result.ZUID = _tmpZUID;
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.email = _tmpEmail;
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        _result.displayName = _tmpDisplayName;
        final int _tmpIsOneAuth;
        _tmpIsOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
        _result.isOneAuth = _tmpIsOneAuth;
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        _result.location = _tmpLocation;
        final String _tmpCurrentScopes;
        _tmpCurrentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
        _result.currentScopes = _tmpCurrentScopes;
        final String _tmpBaseUrl;
        _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        _result.baseUrl = _tmpBaseUrl;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The same cleanup order as the other reads, so the query object goes back to its pool only
      // after the cursor is closed.
      _cursor.close();
      _statement.release();
    }
  }
}
