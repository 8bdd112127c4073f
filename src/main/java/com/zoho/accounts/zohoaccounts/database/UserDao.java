/*
 * Declares the queries on the APPUSER table. UserDao_Impl implements each one with the same SQL,
 * and a lookup that finds no row returns null.
 */
package com.zoho.accounts.zohoaccounts.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface UserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserTable user);

    @Update
    void update(UserTable user);

    @Query("DELETE FROM APPUSER WHERE ZUID = :zuid")
    void delete(String zuid);

    @Query("DELETE FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1")
    void deleteSSOUser();

    /**
     * Rows whose ONEAUTHLOGGEDIN is 1 come before those with 0; the order within each group is not
     * set by the query.
     */
    @Query("SELECT * FROM APPUSER ORDER BY ONEAUTHLOGGEDIN DESC")
    List<UserTable> getAll();

    @Query("SELECT * FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1")
    UserTable getSSOUser();

    @Query("SELECT * FROM APPUSER WHERE ZUID = :zuid")
    UserTable find(String zuid);

}
