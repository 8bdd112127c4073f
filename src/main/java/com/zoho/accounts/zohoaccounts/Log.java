package com.zoho.accounts.zohoaccounts;

/**
 * The SDK's log, under one tag.
 */
public class Log {

    private static final String TAG = "IAMOAuth2SDK";

    public static void i(String message) {
        android.util.Log.i(TAG, message);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }

    public static void networkLog(String message) {
        android.util.Log.d(TAG, message);
    }

    /**
     * A failure the SDK recovers from; logged with its stack trace.
     */
    public static void logNonFatalToJanalytics(Throwable throwable) {
        android.util.Log.w(TAG, "non-fatal", throwable);
    }
}
