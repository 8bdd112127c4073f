/*
 * Holds the table and column names for the library's SQLite storage, with one nested class per
 * table: TABLE is the table name and the other constants are column names. Every nested class
 * implements BaseColumns, so each also inherits the _ID and _COUNT column names. The nested
 * classes are abstract and hold only constants, so code refers to them but never creates them.
 */
package com.zoho.zanalytics;

import android.provider.BaseColumns;

class DataContracts {

    /**
     * Sentiment names its links 'dinfoid' and 'uinfoid' with no underscore, unlike the 'd_id' and
     * 'u_id' columns of the other tables. The two spellings are not interchangeable in queries.
     */
    abstract static class Sentiment implements BaseColumns {
        static final String ATTACHMENTS = "attachments";
        static final String IS_ANON = "isAnon";
        static final String TABLE = "sentiment";
        static final String INFO_JSON = "infoJSON";
        static final String GUEST_ID = "guestid";
        static final String DYNS = "dyns";
        static final String LOGS = "logs";
        static final String UINFO_ID = "uinfoid";
        static final String DINFO_ID = "dinfoid";
        static final String FEED_ID = "feedid";

    }

    abstract static class AppUpdate implements BaseColumns {
        static final String VERSION = "version";
        static final String UPDATE_ID = "updateid";
        static final String UPDATE_TITLE = "updatetitle";
        static final String REMINDER = "reminder";
        static final String METADATA = "metadata";
        static final String OPTION = "option";
        static final String FEATURE = "feature";
        static final String STORE_URL = "store_url";

        static final String TABLE = "appupdate";
    }

    /**
     * These column names are snake_case ('api_id', 'api_param_key'), unlike the single lower-case
     * words most tables use, which matters when SQL is written by hand.
     */
    abstract static class ApisToTrack implements BaseColumns {
        static final String API_ID = "api_id";
        static final String API_NAME = "api_name";
        static final String API_TYPE = "api_type";
        static final String API_URL = "api_url";
        static final String API_PARAM_KEY = "api_param_key";
        static final String API_PARAM_VALUE = "api_param_value";
        static final String TABLE = "apistotrack";
    }

    /**
     * The column string for NONFATAL_INFO is 'crash_info', the same as Crash.CRASH_INFO. The
     * constant names differ, but both tables use the same column name.
     */
    abstract static class NonFatal implements BaseColumns {
        static final String STACK_TRACE = "stacktrace";
        static final String D_ID = "d_id";
        static final String U_ID = "u_id";
        static final String NONFATAL_INFO = "crash_info";
        static final String TABLE = "nonfatal";
    }

    /**
     * Crash, NonFatal, Api, Screen, Event and Session each declare their own D_ID and U_ID, and
     * all of them use the strings 'd_id' and 'u_id'.
     */
    abstract static class Crash implements BaseColumns {
        static final String STACK_TRACE = "stacktrace";
        static final String D_ID = "d_id";
        static final String U_ID = "u_id";
        static final String CRASH_INFO = "crash_info";
        static final String TABLE = "crash";
    }

    abstract static class Api implements BaseColumns {
        static final String API_INFO = "apiinfo";
        static final String D_ID = "d_id";
        static final String U_ID = "u_id";
        static final String TABLE = "api";
    }

    abstract static class Screen implements BaseColumns {
        static final String SCREEN_INFO = "screeninfo";
        static final String D_ID = "d_id";
        static final String U_ID = "u_id";
        static final String TABLE = "screen";
    }

    abstract static class Event implements BaseColumns {
        static final String TABLE = "event";
        static final String EVENT_INFO = "eventinfo";
        static final String D_ID = "d_id";
        static final String U_ID = "u_id";
    }

    abstract static class Session implements BaseColumns {
        static final String TABLE = "session";
        static final String SESSION_INFO = "sessioninfo";
        static final String D_ID = "d_id";
        static final String U_ID = "u_id";
    }

    /**
     * SEND_CRASH_ALONE is stored as 'should_send_crash', so the constant name and the column
     * string differ here.
     */
    abstract static class UInfo implements BaseColumns {
        static final String EMAIL_ID = "emailid";
        static final String IS_CURRENT = "iscurrent";
        static final String JP_ID = "jp_id";
        static final String DCL_PFX = "dclpfx";
        static final String DCL_IS_PFX = "dclispfx";
        static final String DONT_TRACK = "donttrack";
        static final String SEND_CRASH_ALONE = "should_send_crash";
        static final String ANONYMOUS = "anonymous";
        static final String DCL_BD = "dclbd";

        static final String TABLE = "uinfo";
    }

    /**
     * VER_CODE is stored under 'apprelease' and VER_NAME under 'appversion', so the column called
     * appversion holds the version name, not the version code.
     */
    abstract static class DInfo implements BaseColumns {
        static final String UDID = "udid";
        static final String JP_ID = "jp_id";
        static final String VER_CODE = "apprelease";
        static final String VER_NAME = "appversion";
        static final String OS_VER = "osversion";
        static final String LIB_VER = "libversion";
        static final String SERVICE_PROVIDER = "serviceprovider";
        static final String TABLE = "dinfo";
    }
}
