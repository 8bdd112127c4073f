/*
 * Static helpers shared across the SDK: reading and writing its private preferences file, checking
 * for installed packages and classes, mapping server error names and exceptions to IAMErrorCodes,
 * and looking up the host app's resources by name.
 */
package com.zoho.accounts.zohoaccounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zoho.accounts.zohoaccounts.constants.IAMConstants;
import com.zoho.accounts.zohoaccounts.constants.ResourceType;

import java.io.IOException;

import javax.net.ssl.SSLException;

/**
 * Helpers of the SDK: its own preferences, the app's resources, error mapping.
 */
class Util {

    private static final String PREF_FILE = "iam_sdk_prefs";

    /**
     * Returns null when the key was never stored or was removed.
     */
    static String getFromStoredPref(Context context, String key) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    static void setIntoStoredPref(Context context, String key, String value) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The constant named like the server's error, general_error for an unknown one.
     */
    static IAMErrorCodes getErrorCode(String errorName) {
        // Matches on the exact constant name; for example "no_user" returns no_user. A null or
        // unknown name such as "bad_code" matches nothing and falls through.
        for (IAMErrorCodes code : IAMErrorCodes.values()) {
            if (code.getName().equals(errorName)) {
                return code;
            }
        }
        IAMErrorCodes code = IAMErrorCodes.general_error;
        // The trace carries the unmatched name, so the unknown server error can still be read from
        // getTrace.
        code.setTrace(new Exception(errorName));
        return code;
    }

    static IAMErrorCodes getErrorCode(Exception e) {
        // SSLException is itself an IOException, so it has to be tested first or it would be
        // reported as NETWORK_ERROR.
        IAMErrorCodes code = e instanceof SSLException ? IAMErrorCodes.SSL_ERROR
                : e instanceof IOException ? IAMErrorCodes.NETWORK_ERROR : IAMErrorCodes.general_error;
        code.setTrace(e);
        return code;
    }

    static boolean isMainThread() {
        // A thread without a Looper gets null from myLooper and so counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The app's client id: its string resource c_id.
     */
    static String getClientID(Context context) {
        // The host app must define a string resource named c_id; otherwise the lookup yields 0 and
        // getString throws Resources.NotFoundException.
        return context.getString(getResourseIdFromParentApp(ResourceType.string, IAMConstants.C_ID, context));
    }

    static Account getAccountFromAccountManager(String accountType, Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(accountType);
        // Takes the first account of the type and returns null when there is none.
        return accounts.length > 0 ? accounts[0] : null;
    }

    static int getResourseIdFromParentApp(ResourceType type, String name, Context context) {
        // Looks the name up in the host app's package, not the SDK's; getIdentifier returns 0 when
        // no such resource exists.
        return context.getResources().getIdentifier(name, type.name(), context.getPackageName());
    }

    static float convertDpToPx(Context context, float dp) {
        // Multiplies by the screen density; at density 2.0, 8 dp gives 16 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
