/*
 * Keeps the library's account users and their OAuth tokens in a Room database, and hands them to
 * the rest of the package as UserData and InternalIAMToken objects. getInstance builds the
 * database once and registers hand-written schema migrations. Every other method works through the
 * shared static mDb and its user and token DAOs. Callers must get the instance before anything
 * else, because mDb is only assigned during that first call. User rows and token rows are linked
 * by ZUID, so deletions and scope updates touch both tables.
 */
package com.zoho.accounts.zohoaccounts;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.database.Cursor;

import com.zoho.accounts.zohoaccounts.database.AppDatabase;
import com.zoho.accounts.zohoaccounts.database.TokenTable;
import com.zoho.accounts.zohoaccounts.database.UserTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

class DBHelper {

    /**
     * Guards the one-time creation in getInstance, together with the method's own synchronization.
     */
    private static final Object LOCK = new Object();
    private static final String DB_NAME = "iamoauthlib.db";
    /**
     * Shared by all callers and set only by createDb, so it stays null until getInstance has run
     * once.
     */
    private static AppDatabase mDb;

    private static DBHelper sInstance;

    /**
     * Double-checked creation: createDb runs before sInstance is assigned, so any caller that sees
     * a non-null instance also finds mDb built. Later calls return the same object and ignore the
     * context they pass.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    createDb(context);
                    sInstance = new DBHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private, so the only way to get a helper is getInstance, which makes sure the database
     * exists first.
     */
    private DBHelper() {

    }

    /**
     * Builds the database on the application context so the shared instance does not hold on to an
     * activity. Main-thread queries are allowed, so the DAO calls in this class run synchronously
     * on whatever thread calls them. For a version jump that no registered migration covers,
     * Room's destructive fallback recreates the database and drops the stored users and tokens.
     * Overlapping paths (2→3, 1→3, 3→4, 2→4, 1→4) are registered so an old database can reach the
     * current schema in one step instead of a chain.
     */
    private static void createDb(Context context) {

        mDb = Room.databaseBuilder(
                context.getApplicationContext(), AppDatabase.class, DB_NAME)
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .addMigrations(new Migration(2, 3) {
                    // SQLite cannot change column constraints or a primary key in place, so each
                    // table is rebuilt: create a copy with the target schema, copy the rows, drop
                    // the original, then rename the copy. SELECT * works only because the old and
                    // new tables have the same columns in the same order. Dropping a table also
                    // drops its indexes, so the unique index is created again after the rename.
                    @Override
                    public void migrate(SupportSQLiteDatabase database) {
                        //Create a table of target(AFTER) schema with the name other than its original name
                        database.execSQL("CREATE TABLE `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `PHOTO` BLOB, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))");
                        //copy all data into the newly created table
                        database.execSQL("INSERT INTO APPUSER2 SELECT * FROM APPUSER;");
                        //Drop the old one
                        database.execSQL("DROP TABLE APPUSER;");
                        //Rename the new table to the existing name
                        database.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;");
                        //Add the index here
                        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");

                        // Repeat the above statements for TABLE -> IAMOAuthTokens
                        database.execSQL("CREATE TABLE `IAMOAuthTokens2` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                        // Tokens are rebuilt only after APPUSER is back under its own name, so the
                        // new foreign key on ZUID refers to the final user table.
                        database.execSQL("INSERT INTO IAMOAuthTokens2 SELECT * FROM IAMOAuthTokens;");
                        //Drop the old one
                        database.execSQL("DROP TABLE IAMOAuthTokens;");
                        //Rename the new table to the existing name
                        database.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;");
                        //Add the index here
                        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");

                    }
                })
                .addMigrations(new Migration(1, 3) {
                    // A version 1 database may have no user table, so this migration checks
                    // whether APPUSER exists and then either rebuilds it or creates it.
                    @Override
                    public void migrate(SupportSQLiteDatabase database) {
                        if (tableExists(database, "APPUSER")) { //checks for app user table
                            //Create a table of target(AFTER) schema with the name other than its original name
                            database.execSQL("CREATE TABLE `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `PHOTO` BLOB, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))");
                            //copy all data into the newly created table
                            database.execSQL("INSERT INTO APPUSER2 SELECT * FROM APPUSER;");
                            //Drop the old one
                            database.execSQL("DROP TABLE APPUSER;");
                            //Rename the new table to the existing name
                            database.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;");
                            //Add the index here
                            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");

                            // Repeat the above statements for TABLE -> IAMOAuthTokens
                            database.execSQL("CREATE TABLE `IAMOAuthTokens2` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                            database.execSQL("INSERT INTO IAMOAuthTokens2 SELECT * FROM IAMOAuthTokens;");
                            //Drop the old one
                            database.execSQL("DROP TABLE IAMOAuthTokens;");
                            //Rename the new table to the existing name
                            database.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;");
                            //Add the index here
                            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");
                        } else { //If the APPUSER doesn't exist, create it and recreate IAMOAuthTokens if present
                            // With no user rows to copy, APPUSER is created empty in the version 3
                            // layout, which still includes PHOTO.
                            database.execSQL("CREATE TABLE `APPUSER` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `PHOTO` BLOB, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))");
                            //Add the index here
                            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");

                            // In this branch an existing token table is dropped and recreated
                            // empty rather than copied, so its old tokens are discarded. If the
                            // table is absent, no token table is created here.
                            if (tableExists(database, "IAMOAuthTokens")) {
                                //Drop the old one
                                database.execSQL("DROP TABLE IAMOAuthTokens;");
                                database.execSQL("CREATE TABLE `IAMOAuthTokens` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                                //Add the index here
                                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");
                            }
                        }
                    }
                })
                // to remove UserTable.photo field
                .addMigrations(new Migration(3, 4) {
                    // Removes the PHOTO column by rebuilding APPUSER. The explicit column list is
                    // required because the copy has one column fewer than the source, which SELECT
                    // * would not match. IAMOAuthTokens is not touched in this step.
                    @Override
                    public void migrate(SupportSQLiteDatabase database) {
                        //Create a table of target(AFTER) schema with the name other than its original name
                        database.execSQL("CREATE TABLE `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))");
                        //copy all data into the newly created table
                        database.execSQL("INSERT INTO APPUSER2 SELECT `ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`CURR_SCOPES`,`BASE_URL` FROM APPUSER;");
                        //Drop the old one
                        database.execSQL("DROP TABLE APPUSER;");
                        //Rename the new table to the existing name
                        database.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;");
                        //Add the index here
                        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");
                    }
                })
                .addMigrations(new Migration(2, 4) {
                    // Does 2→3 and 3→4 in a single pass: the user rebuild drops PHOTO directly,
                    // and the token table gets the same rebuild as in 2→3. The column list reads
                    // from the version 2 APPUSER, so those seven columns must exist there.
                    @Override
                    public void migrate(SupportSQLiteDatabase database) {

                        //Create a table of target(AFTER) schema with the name other than its original name
                        database.execSQL("CREATE TABLE `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))");
                        //copy all data into the newly created table
                        database.execSQL("INSERT INTO APPUSER2 SELECT `ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`CURR_SCOPES`,`BASE_URL` FROM APPUSER;");
                        //Drop the old one
                        database.execSQL("DROP TABLE APPUSER;");
                        //Rename the new table to the existing name
                        database.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;");
                        //Add the index here
                        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");

                        // Repeat the above statements for TABLE -> IAMOAuthTokens
                        database.execSQL("CREATE TABLE `IAMOAuthTokens2` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                        // Token columns match the old layout one for one, so SELECT * still lines
                        // up.
                        database.execSQL("INSERT INTO IAMOAuthTokens2 SELECT * FROM IAMOAuthTokens;");
                        //Drop the old one
                        database.execSQL("DROP TABLE IAMOAuthTokens;");
                        //Rename the new table to the existing name
                        database.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;");
                        //Add the index here
                        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");

                    }
                })
                .addMigrations(new Migration(1, 4) {
                    // Same branching as 1→3, but every APPUSER it creates or rebuilds already
                    // omits PHOTO, which is the version 4 layout.
                    @Override
                    public void migrate(SupportSQLiteDatabase database) {

                        if (tableExists(database, "APPUSER")) { //checks for app user table
                            //Create a table of target(AFTER) schema with the name other than its original name
                            database.execSQL("CREATE TABLE `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))");
                            //copy all data into the newly created table
                            database.execSQL("INSERT INTO APPUSER2 SELECT `ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`CURR_SCOPES`,`BASE_URL` FROM APPUSER;");
                            //Drop the old one
                            database.execSQL("DROP TABLE APPUSER;");
                            //Rename the new table to the existing name
                            database.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;");
                            //Add the index here
                            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");

                            // Repeat the above statements for TABLE -> IAMOAuthTokens
                            database.execSQL("CREATE TABLE `IAMOAuthTokens2` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                            database.execSQL("INSERT INTO IAMOAuthTokens2 SELECT * FROM IAMOAuthTokens;");
                            //Drop the old one
                            database.execSQL("DROP TABLE IAMOAuthTokens;");
                            //Rename the new table to the existing name
                            database.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;");
                            //Add the index here
                            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");
                        } else { //If the APPUSER doesn't exist, create it and recreate IAMOAuthTokens if present
                            database.execSQL("CREATE TABLE `APPUSER` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))");
                            //Add the index here
                            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");

                            // As in 1→3, old tokens are dropped rather than copied when the user
                            // table had to be created from nothing.
                            if (tableExists(database, "IAMOAuthTokens")) {
                                //Drop the old one
                                database.execSQL("DROP TABLE IAMOAuthTokens;");
                                database.execSQL("CREATE TABLE `IAMOAuthTokens` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                                //Add the index here
                                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");
                            }
                        }
                    }
                })
                .build();
    }

    /**
     * Looks the name up in sqlite_master with bound parameters and returns true when at least one
     * table entry matches. It returns false for a null name, a null or closed database, or an
     * empty result. On every path that opens the cursor, the cursor is closed before returning.
     */
    private static boolean tableExists(SupportSQLiteDatabase db, String tableName) {
        boolean exists = false;
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }
        Cursor cursor = db.query("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tableName});
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        if (count > 0) {
            exists = true;
        }
        return exists;
    }

    /**
     * Flattens UserData into a row. The SSO flag is stored as the integer 1 or 0, and getSSOUser,
     * getUser and getAllUsers read it back by comparing with 1. No photo is written, which matches
     * the version 4 layout.
     */
    void addUser(UserData user) {
        UserTable userTable = new UserTable();
        userTable.ZUID = user.getZuid();
        userTable.email = user.getEmail();
        userTable.displayName = user.getDisplayName();
        userTable.isOneAuth = user.isSSOAccount() ? 1 : 0;
        userTable.location = user.getLocation();
        userTable.currentScopes = user.getCurrScopes();
        userTable.baseUrl = user.getAccountsBaseURL();
        mDb.userDao().insert(userTable);
    }

    /**
     * Token rows refer to the user through ZUID, so they are removed before the user row.
     */
    void deleteUser(String zuid) {
        mDb.tokenDao().deleteAllOf(zuid);
        mDb.userDao().delete(zuid);
    }

    /**
     * Returns null when the DAO finds no SSO row. Otherwise it returns a UserData built in the
     * same field order as getUser.
     */
    UserData getSSOUser() {
        UserTable ssoUser = mDb.userDao().getSSOUser();
        if (ssoUser != null) {
            return new UserData(ssoUser.ZUID, ssoUser.email, ssoUser.displayName, ssoUser.isOneAuth == 1, ssoUser.location, ssoUser.currentScopes, ssoUser.baseUrl);
        } else {
            return null;
        }
    }

    void deleteSSOUser() {
        mDb.userDao().deleteSSOUser();
    }

    /**
     * Returns null when no row has this ZUID.
     */
    UserData getUser(String ZUID) {
        UserTable userTable = mDb.userDao().find(ZUID);
        if (userTable == null) {
            return null;
        }
        return new UserData(userTable.ZUID, userTable.email, userTable.displayName, userTable.isOneAuth == 1, userTable.location, userTable.currentScopes, userTable.baseUrl);
    }

    /**
     * Returns an empty list, not null, when no users are stored.
     */
    List<UserData> getAllUsers() {
        ArrayList<UserData> userDataList = new ArrayList<>();
        for (UserTable userTable : mDb.userDao().getAll()) {
            boolean isSSOAcc = userTable.isOneAuth == 1;
            userDataList.add(new UserData(userTable.ZUID, userTable.email, userTable.displayName, isSSOAcc, userTable.location, userTable.currentScopes, userTable.baseUrl));
        }
        return userDataList;
    }

    /**
     * Never returns null. A missing row gives a token with a null value, null scopes and expiry
     * -1, but with the requested type kept, so callers must check the token value rather than the
     * reference.
     */
    InternalIAMToken getToken(String zuid, String type) {
        TokenTable tokenTable = mDb.tokenDao().get(zuid, type);

        if (tokenTable != null) {
            InternalIAMToken internalIAMToken = new InternalIAMToken(tokenTable.token, tokenTable.expiry, tokenTable.scopes, tokenTable.type);
            return internalIAMToken;
        } else {//no stored token: return an empty one of the requested type

            InternalIAMToken internalIAMToken = new InternalIAMToken(null, -1L, null, type);
            return internalIAMToken;
        }
    }

    /**
     * Maps every stored token whatever its owner; the ZUID is not carried into InternalIAMToken.
     */
    public List<InternalIAMToken> getAllTokens() {
        ArrayList<InternalIAMToken> internalIAMTokens = new ArrayList<>();
        for (TokenTable tokenTable : mDb.tokenDao().getAll()) {
            internalIAMTokens.add(new InternalIAMToken(tokenTable.token, tokenTable.expiry, tokenTable.scopes, tokenTable.type));
        }
        return internalIAMTokens;
    }

    /**
     * The expiry column gets mExpPeriod exactly as passed. How a duplicate token is handled
     * depends on the DAO's insert.
     */
    public void addToken(String mZUID, String mScope, String mType, String mToken, long mExpPeriod) {
        TokenTable tokenTable = new TokenTable();
        tokenTable.ZUID = mZUID;
        tokenTable.scopes = mScope;
        tokenTable.type = mType;
        tokenTable.token = mToken;
        tokenTable.expiry = mExpPeriod;
        mDb.tokenDao().insert(tokenTable);
    }

    /**
     * Writes the given scopes, token and expiry for this ZUID and type in one DAO call.
     */
    void updateToken(String ZUID, String scopes, String type, String token, int expTime) {
        mDb.tokenDao().update(ZUID,scopes,type,token,expTime);
    }

    /**
     * Keeps the stored scopes and replaces only the token and expiry. A token of this type must
     * already be stored for ZUID, because its scopes are read before the update.
     */
    void updateToken(String ZUID, String type, String token, long expTime) {
        TokenTable tokenTable = mDb.tokenDao().get(ZUID,type);
        mDb.tokenDao().update(ZUID,tokenTable.scopes,type,token,expTime);
    }

    /**
     * The user's scopes are saved sorted and without duplicates, while the refresh token (RT) and
     * access token (AT) rows get the string exactly as passed. Each of the three writes happens
     * only if that row exists. For example, "b,a" is stored as "a,b" on the user but stays "b,a"
     * on both tokens.
     */
    void updateUserScopes(String ZUID, String scopes) {
        UserTable u = mDb.userDao().find(ZUID);
        if (u!= null) {
            u.currentScopes = getOrderedScopes(scopes);
            mDb.userDao().update(u);
        }
        TokenTable rtToken = mDb.tokenDao().get(ZUID,"RT");
        if (rtToken!= null) {
            rtToken.scopes = scopes;
            mDb.tokenDao().update(rtToken.ZUID,rtToken.scopes,rtToken.type,rtToken.token, rtToken.expiry);

        }
        TokenTable atToken = mDb.tokenDao().get(ZUID, "AT");
        if (atToken != null) {
            atToken.scopes = scopes;
            mDb.tokenDao().update(atToken.ZUID,atToken.scopes,atToken.type,atToken.token,atToken.expiry);
        }
    }

    void updateUserPicture(String ZUID, byte[] image) {
        UserTable userTable = mDb.userDao().find(ZUID);
        if(userTable != null){
            if(image!= null){
                mDb.userDao().update(userTable);
            }
        }

    }

    /**
     * Sorts comma-separated scopes alphabetically and drops duplicates through a TreeSet, then
     * joins them again. Each scope is appended with a leading comma, and substring(1) removes the
     * first one. Example: "c,a,c,b" builds ",a,b,c" and returns "a,b,c". A null input, or a string
     * with no comma, is returned unchanged.
     */
    public static String getOrderedScopes(String scopes) {
        if (scopes != null && scopes.contains(",")) {
            StringBuilder reorderedScopes = new StringBuilder();
            TreeSet<String> scopesSet = new TreeSet<String>();
            scopesSet.addAll(Arrays.asList(scopes.split(",")));
            for (String scope : scopesSet) {
                reorderedScopes.append(",").append(scope);
            }
            scopes = reorderedScopes.toString().substring(1);
        }
        return scopes;
    }

    /**
     * Writes every user and then every token through Log, with a separator line after each group.
     */
    void dumpDiagnosticInfo() {
        List<UserData> userDataList = getAllUsers();
        for (UserData userData : userDataList) {
            Log.e("INFO - USERS " + userData.toString());
        }
        Log.i("___________________________________________________________________");

        List<InternalIAMToken> iamTokenList = getAllTokens();
        for (InternalIAMToken iamToken : iamTokenList) {
            Log.e("INFO - TOKENS " + iamToken.toString());
        }

        Log.i("___________________________________________________________________");
    }
}
