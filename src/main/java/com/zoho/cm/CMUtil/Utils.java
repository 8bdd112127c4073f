/*
 * Static helpers shared by the app's screens: network and download checks, storage paths, address
 * text built from contact-row maps, keyboard, dialog and animation helpers, date comparison,
 * server URL building, module lists read from DBManager, and permission-gated gallery and camera
 * launches. The class keeps no mutable state of its own; what it reads and changes lives in
 * SharedPref, DBManager, CookieManager and the static DCL fields of ZCMApplication. The sign-out
 * entry points (both signOut overloads, signOutOnBadRequest, signOutShowHelpScreen and
 * onErrorResponse) choose by ISNEWSETUP between an OAuth logout, whose success callback runs
 * afterSignOut, and a token-deletion flow. Both cleanups clear cookies, preferences, the
 * attachments folder and the database, then start a fresh task on LoginActivity or HelpScreen.
 */
package com.zoho.cm.CMUtil;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.cm.CMApplication.NoInternetActivity;
import com.zoho.cm.CMApplication.ZCMApplication;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMRetrofit.ApiClient;
import com.zoho.cm.CMViews.HelpScreen;
import com.zoho.cm.Login.DeleteAuthtoken;
import com.zoho.cm.Login.LoginActivity;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.cm.Requests.CheckAuthtokenValidity;
import com.zoho.zanalytics.ZAnalytics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    /**
     * Chooses the sign-out path in every method below: true sends sign-out through
     * signOutWithOAuthShowHelpScreen and the IAMOAuth2SDK logout, false uses the DeleteAuthtoken
     * flow with local cleanup done in this class.
     */
    public static final Boolean ISNEWSETUP = true;
    /**
     * Comma-separated scope list with eight entries; the first seven begin with the text held in
     * CM_API_SCOPE_PREFIX.
     */
    public static final String OAUTH_SCOPES = "ZohoContactManager.contacts.ALL,ZohoContactManager.companies.ALL,ZohoContactManager.deals.ALL,ZohoContactManager.tasks.ALL,ZohoContactManager.users.ALL,ZohoContactManager.notes.ALL,ZohoContactManager.feeds.ALL,Jproxy.jmobileapi.READ";
    /**
     * Built from ZCMApplication's simple class name, so log lines from this class carry the same
     * tag as that class.
     */
    public static final String TAG = ZCMApplication.class.getSimpleName();
    public static final String OAUTHLOGS = "OAUTHLOGS";
    public static final String DBUGS = "DBugs";
    public static final String BLANK_SPACE = " ";
    public static final String BLANK_SPACE_SPACE = " ";
    public static final String AUTHORIZATION = "Authorization";
    public static final String ZOHO_OAUTHTOKEN = "Zoho-oauthtoken";
    /**
     * Request code that openGallery passes to requestPermissions; the activity's permission-result
     * callback gets this value back and must match on it.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 2;
    /**
     * Request code that openCamera passes when asking for camera and storage permissions together
     * or singly.
     */
    public static final int ASK_MULTIPLE_REQUEST_PERMISSION_CODE = 5;
    public static final String WHO_CALLED = "who_called";

    /**
     * Prefix shared by the contact-manager entries in OAUTH_SCOPES.
     */
    private static final String CM_API_SCOPE_PREFIX = "ZohoContactManager.";


    /**
     * Input filter that drops an insertion made up only of Unicode "Other Symbol" characters
     * (category So, which covers most emoji) and lets every other insertion through unchanged.
     */
    public static InputFilter smileysFilter = new InputFilter() {

        private static final String EMOJI_PATTERN = "\\p{So}+";

        private Pattern emojiPattern = Pattern.compile(EMOJI_PATTERN);

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The matcher runs over the whole source sequence, and matches() needs every character
            // in it to be an So symbol; typing a single emoji is dropped, while a pasted chunk
            // that mixes letters and an emoji passes because the pattern does not match all of it.
            Matcher matcher = emojiPattern.matcher(source);

            if (matcher.matches()) {

                // Per the InputFilter contract, returning an empty sequence replaces the inserted
                // range with nothing, so the symbols never reach the field.
                return "";
            }

            // Returning null tells the framework to keep the inserted text exactly as typed.
            return null;
        }

    };

    /**
     * Reports a connection only when a network whose type name is WIFI or MOBILE is connected;
     * networks of any other type name do not count, and a connected but unusable link still counts
     * as available.
     */
    public static boolean isNetAvailable(Context context) {

        final ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getAllNetworkInfo returns one entry per network the system knows, so the loop below
        // checks every one and a connected entry anywhere in the list sets its flag.
        NetworkInfo[] netInfo = manager.getAllNetworkInfo();
        boolean isWiFi = false;
        boolean isMobile = false;

        for (NetworkInfo info : netInfo) {

            if (info.getTypeName().equalsIgnoreCase("WIFI")
                    && info.isConnected()) {

                isWiFi = true;
            }

            if (info.getTypeName().equalsIgnoreCase("MOBILE")
                    && info.isConnected()) {

                isMobile = true;
            }
        }

        // Either flag is enough; the two are kept apart only for the checks above.
        return isWiFi || isMobile;
    }

    /**
     * Fetches the URL's body into memory, then writes it to dest in one call; returns true only
     * when both steps finish, and false on any exception, including a bad URL, a connection
     * failure or a write failure.
     */
    public static boolean downloadFile(String imageUrl, File dest) {

        boolean isFileDownloaded = false;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        BufferedInputStream bufferedInputStream = null;

        try {

            URL url = new URL(imageUrl);

            inputStream = url.openConnection().getInputStream();

            bufferedInputStream = new BufferedInputStream(inputStream);
            ByteArrayBuffer baf = new ByteArrayBuffer(1024);
            int current = 0;

            // Reads one byte at a time through the buffered stream; ByteArrayBuffer starts at 1024
            // bytes and grows as needed, so the whole body must fit in memory.
            while ((current = bufferedInputStream.read()) != -1) {

                baf.append((byte) current);
            }

            MLog.v(TAG, "Saving downloaded file ...");

            /* Save the downloaded file to the specific path. */
            fileOutputStream = new FileOutputStream(dest);
            // dest is opened only after the full body has been read, so a failure while
            // downloading leaves dest untouched; a failure during this write can leave a partial
            // file.
            fileOutputStream.write(baf.toByteArray());
            fileOutputStream.close();

            MLog.v(TAG, "File saved successfully.");

            isFileDownloaded = true;

        } catch (Exception e) {

            // Every exception lands here and is reported only through the false result; nothing is
            // logged.
            isFileDownloaded = false;

        } finally {

            // Each stream is closed in its own try so one failing close cannot skip the others or
            // change the result already set; closing the output again after the explicit close
            // above has no further effect.
            try {
                if (fileOutputStream != null) {

                    fileOutputStream.close();
                }

            } catch (IOException e) {

                // ignore this exception
            }

            try {

                if (bufferedInputStream != null) {

                    bufferedInputStream.close();
                }

            } catch (IOException e) {

                // ignore this exception
            }

            try {

                if (inputStream != null) {

                    inputStream.close();
                }

            } catch (IOException e) {

                // ignore this exception
            }
        }

        return isFileDownloaded;
    }

    /**
     * Builds a JSON array text holding at most one address object for the contact in addressMap.
     * The branches test the mailing parts in a fixed priority, and the first combination whose
     * parts are all non-empty decides which keys go into the object; parts outside that
     * combination are left out even when present.
     */
    public static String getContactsArray(Context context,
                                          HashMap<String, String> addressMap) {

        JSONArray addressList = new JSONArray();

        try {

            HashMap<String, String> map = new HashMap<>();
            JSONObject addr = new JSONObject();

            // addressMap must hold all five mailing keys; a missing key makes get return null,
            // equals then throws, the catch prints the trace and the method returns "[]". The
            // postal code appears only in this first branch, so any address lacking street, city,
            // state or country also drops its zip.
            if (!addressMap.get(DBquery.mAILING_STREET).equals("")
                    && !addressMap.get(DBquery.mAILING_CITY).equals("")
                    && !addressMap.get(DBquery.mAILING_COUNTRY).equals("")
                    && !addressMap.get(DBquery.mAILING_STATE).equals("")
                    && !addressMap.get(DBquery.mAILING_ZIP).equals("")) {

                // The display text joins the present parts with ", " in street, city, state,
                // country, zip order.
                String append_addr = addressMap.get(DBquery.mAILING_STREET)
                        + ", " + addressMap.get(DBquery.mAILING_CITY) + ", "
                        + addressMap.get(DBquery.mAILING_STATE) + ", "
                        + addressMap.get(DBquery.mAILING_COUNTRY) + ", "
                        + addressMap.get(DBquery.mAILING_ZIP);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("street",
                        addressMap.get(DBquery.mAILING_STREET));
                addr.put("city", addressMap.get(DBquery.mAILING_CITY));
                addr.put("state", addressMap.get(DBquery.mAILING_STATE));
                addr.put("country",
                        addressMap.get(DBquery.mAILING_COUNTRY));
                addr.put("postalcode",
                        addressMap.get(DBquery.mAILING_ZIP));

                addressList.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_STREET).equals("")
                    && !addressMap.get(DBquery.mAILING_CITY).equals("")
                    && !addressMap.get(DBquery.mAILING_COUNTRY).equals("")
                    && !addressMap.get(DBquery.mAILING_STATE).equals("")) {

                // Example: street "1 Main", city "Austin", state "TX", country "US", zip "" fails
                // the first test on the zip and matches here, giving an object with id, street,
                // city, state and country.
                String append_addr = addressMap.get(DBquery.mAILING_STREET)
                        + ", " + addressMap.get(DBquery.mAILING_CITY) + ", "
                        + addressMap.get(DBquery.mAILING_STATE) + ", "
                        + addressMap.get(DBquery.mAILING_COUNTRY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("street",
                        addressMap.get(DBquery.mAILING_STREET));
                addr.put("city", addressMap.get(DBquery.mAILING_CITY));
                addr.put("state", addressMap.get(DBquery.mAILING_STATE));
                addr.put("country",
                        addressMap.get(DBquery.mAILING_COUNTRY));

                addressList.put(addr);
            } else if (!addressMap.get(DBquery.mAILING_STREET).equals("")
                    && !addressMap.get(DBquery.mAILING_CITY).equals("")
                    && !addressMap.get(DBquery.mAILING_STATE).equals("")) {

                // Only reached when country or zip is empty, so this branch covers street, city
                // and state without country.
                String append_addr = addressMap.get(DBquery.mAILING_STREET)
                        + ", " + addressMap.get(DBquery.mAILING_CITY) + ", "
                        + addressMap.get(DBquery.mAILING_STATE);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("street",
                        addressMap.get(DBquery.mAILING_STREET));
                addr.put("city", addressMap.get(DBquery.mAILING_CITY));
                addr.put("state", addressMap.get(DBquery.mAILING_STATE));

                addressList.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_STREET).equals("")
                    && !addressMap.get(DBquery.mAILING_CITY).equals("")
                    && !addressMap.get(DBquery.mAILING_COUNTRY).equals("")) {

                // Reached with state empty and the other three present; state is checked before
                // country in the earlier branch, so that order decides which one wins when both
                // are present.
                String append_addr = addressMap.get(DBquery.mAILING_STREET)
                        + ", " + addressMap.get(DBquery.mAILING_CITY) + ", "
                        + addressMap.get(DBquery.mAILING_COUNTRY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("street",
                        addressMap.get(DBquery.mAILING_STREET));
                addr.put("city", addressMap.get(DBquery.mAILING_CITY));
                addr.put("country",
                        addressMap.get(DBquery.mAILING_COUNTRY));

                addressList.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_CITY).equals("")
                    && !addressMap.get(DBquery.mAILING_STATE).equals("")
                    && !addressMap.get(DBquery.mAILING_COUNTRY).equals("")) {

                // Example: street "", city "Austin", state "TX", country "US" fails every branch
                // that needs a street and matches here, giving id, city, state and country.
                String append_addr = addressMap.get(DBquery.mAILING_CITY)
                        + ", " + addressMap.get(DBquery.mAILING_STATE) + ", "
                        + addressMap.get(DBquery.mAILING_COUNTRY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("city", addressMap.get(DBquery.mAILING_CITY));
                addr.put("state", addressMap.get(DBquery.mAILING_STATE));
                addr.put("country",
                        addressMap.get(DBquery.mAILING_COUNTRY));

                addressList.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_STREET).equals("")
                    && !addressMap.get(DBquery.mAILING_STATE).equals("")
                    && !addressMap.get(DBquery.mAILING_COUNTRY).equals("")) {

                // Street, state and country with no city; the city-free branches come after every
                // branch that includes a city.
                String append_addr = addressMap.get(DBquery.mAILING_STREET)
                        + ", " + addressMap.get(DBquery.mAILING_STATE) + ", "
                        + addressMap.get(DBquery.mAILING_COUNTRY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("street",
                        addressMap.get(DBquery.mAILING_STREET));
                addr.put("state", addressMap.get(DBquery.mAILING_STATE));
                addr.put("country",
                        addressMap.get(DBquery.mAILING_COUNTRY));

                addressList.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_CITY).equals("")
                    && !addressMap.get(DBquery.mAILING_STREET).equals("")) {

                // The two-part branches start here; their order means street with city is tried
                // before street with country, street with state, and the pairs without a street.
                String append_addr = addressMap.get(DBquery.mAILING_STREET)
                        + ", " + addressMap.get(DBquery.mAILING_CITY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("street",
                        addressMap.get(DBquery.mAILING_STREET));
                addr.put("city", addressMap.get(DBquery.mAILING_CITY));

                addressList.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_COUNTRY).equals("")
                    && !addressMap.get(DBquery.mAILING_STREET).equals("")) {

                String append_addr = addressMap.get(DBquery.mAILING_STREET)
                        + ", " + addressMap.get(DBquery.mAILING_COUNTRY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("street",
                        addressMap.get(DBquery.mAILING_STREET));
                addr.put("country",
                        addressMap.get(DBquery.mAILING_COUNTRY));

                addressList.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_STATE).equals("")
                    && !addressMap.get(DBquery.mAILING_STREET).equals("")) {

                String append_addr = addressMap.get(DBquery.mAILING_STREET)
                        + ", " + addressMap.get(DBquery.mAILING_STATE);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("street",
                        addressMap.get(DBquery.mAILING_STREET));
                addr.put("state", addressMap.get(DBquery.mAILING_STATE));

                addressList.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_CITY).equals("")
                    && !addressMap.get(DBquery.mAILING_STATE).equals("")) {

                // No street is present once this branch is reached, because every combination that
                // includes the street has already been tested.
                String append_addr = addressMap.get(DBquery.mAILING_CITY) + ", "
                        + addressMap.get(DBquery.mAILING_STATE);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("city", addressMap.get(DBquery.mAILING_CITY));
                addr.put("state", addressMap.get(DBquery.mAILING_STATE));

                addressList.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_CITY).equals("")
                    && !addressMap.get(DBquery.mAILING_COUNTRY).equals("")) {

                String append_addr = addressMap.get(DBquery.mAILING_CITY) + ", "
                        + addressMap.get(DBquery.mAILING_COUNTRY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("city", addressMap.get(DBquery.mAILING_CITY));
                addr.put("country",
                        addressMap.get(DBquery.mAILING_COUNTRY));

                addressList.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_STATE).equals("")
                    && !addressMap.get(DBquery.mAILING_COUNTRY).equals("")) {

                String append_addr = addressMap.get(DBquery.mAILING_STATE)
                        + ", " + addressMap.get(DBquery.mAILING_COUNTRY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("state", addressMap.get(DBquery.mAILING_STATE));
                addr.put("country",
                        addressMap.get(DBquery.mAILING_COUNTRY));

                addressList.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_STREET).equals("")) {

                // The single-part branches use the same priority as above: street, then city, then
                // state, then country.
                String append_addr = addressMap.get(DBquery.mAILING_STREET);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("street",
                        addressMap.get(DBquery.mAILING_STREET));

                addressList.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_CITY).equals("")) {

                // Example: only city "Austin" present gives an object with just id and city.
                String append_addr = addressMap.get(DBquery.mAILING_CITY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("city", addressMap.get(DBquery.mAILING_CITY));

                addressList.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_STATE).equals("")) {

                String append_addr = addressMap.get(DBquery.mAILING_STATE);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("state", addressMap.get(DBquery.mAILING_STATE));

                addressList.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_COUNTRY).equals("")) {

                // Last case; when every part is empty no branch matches and the array stays empty.
                String append_addr = addressMap.get(DBquery.mAILING_COUNTRY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("country",
                        addressMap.get(DBquery.mAILING_COUNTRY));

                addressList.put(addr);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns "[]" when no part was present or when the exception above stopped the method
        // before anything was added.
        return addressList.toString();
    }

    /**
     * Uses the same branch priority as getContactsArray, but returns the contact id and the joined
     * display text in a single map instead of JSON. The list holds one map when any mailing part
     * is non-empty and is empty otherwise.
     */
    public static ArrayList<HashMap<String, String>> getListContacts(
            Context context, HashMap<String, String> addressMap) {

        ArrayList<HashMap<String, String>> addressList = new ArrayList<HashMap<String, String>>();
        JSONArray add = new JSONArray();

        try {

            HashMap<String, String> map = new HashMap<>();
            JSONObject addr = new JSONObject();

            // Same precondition as getContactsArray: all five mailing keys must be present, or the
            // null from get throws here and the method returns the empty list.
            if (!addressMap.get(DBquery.mAILING_STREET).equals("")
                    && !addressMap.get(DBquery.mAILING_CITY).equals("")
                    && !addressMap.get(DBquery.mAILING_COUNTRY).equals("")
                    && !addressMap.get(DBquery.mAILING_STATE).equals("")
                    && !addressMap.get(DBquery.mAILING_ZIP).equals("")) {

                String append_addr = addressMap.get(DBquery.mAILING_STREET)
                        + ", " + addressMap.get(DBquery.mAILING_CITY) + ", "
                        + addressMap.get(DBquery.mAILING_STATE) + ", "
                        + addressMap.get(DBquery.mAILING_COUNTRY) + ", "
                        + addressMap.get(DBquery.mAILING_ZIP);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("street",
                        addressMap.get(DBquery.mAILING_STREET));
                addr.put("city", addressMap.get(DBquery.mAILING_CITY));
                addr.put("state", addressMap.get(DBquery.mAILING_STATE));
                addr.put("country",
                        addressMap.get(DBquery.mAILING_COUNTRY));
                addr.put("postalcode",
                        addressMap.get(DBquery.mAILING_ZIP));

                add.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_STREET).equals("")
                    && !addressMap.get(DBquery.mAILING_CITY).equals("")
                    && !addressMap.get(DBquery.mAILING_COUNTRY).equals("")
                    && !addressMap.get(DBquery.mAILING_STATE).equals("")) {

                String append_addr = addressMap.get(DBquery.mAILING_STREET)
                        + ", " + addressMap.get(DBquery.mAILING_CITY) + ", "
                        + addressMap.get(DBquery.mAILING_STATE) + ", "
                        + addressMap.get(DBquery.mAILING_COUNTRY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("street",
                        addressMap.get(DBquery.mAILING_STREET));
                addr.put("city", addressMap.get(DBquery.mAILING_CITY));
                addr.put("state", addressMap.get(DBquery.mAILING_STATE));
                addr.put("country",
                        addressMap.get(DBquery.mAILING_COUNTRY));

                add.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_STREET).equals("")
                    && !addressMap.get(DBquery.mAILING_CITY).equals("")
                    && !addressMap.get(DBquery.mAILING_STATE).equals("")) {

                // Example: street "1 Main", city "Austin", state "TX", country "", zip "78701"
                // matches here and gives the display text "1 Main, Austin, TX"; the zip is dropped
                // because only the first branch uses it.
                String append_addr = addressMap.get(DBquery.mAILING_STREET)
                        + ", " + addressMap.get(DBquery.mAILING_CITY) + ", "
                        + addressMap.get(DBquery.mAILING_STATE);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("street",
                        addressMap.get(DBquery.mAILING_STREET));
                addr.put("city", addressMap.get(DBquery.mAILING_CITY));
                addr.put("state", addressMap.get(DBquery.mAILING_STATE));

                add.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_STREET).equals("")
                    && !addressMap.get(DBquery.mAILING_CITY).equals("")
                    && !addressMap.get(DBquery.mAILING_COUNTRY).equals("")) {

                String append_addr = addressMap.get(DBquery.mAILING_STREET)
                        + ", " + addressMap.get(DBquery.mAILING_CITY) + ", "
                        + addressMap.get(DBquery.mAILING_COUNTRY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("street",
                        addressMap.get(DBquery.mAILING_STREET));
                addr.put("city", addressMap.get(DBquery.mAILING_CITY));
                addr.put("country",
                        addressMap.get(DBquery.mAILING_COUNTRY));

                add.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_CITY).equals("")
                    && !addressMap.get(DBquery.mAILING_STATE).equals("")
                    && !addressMap.get(DBquery.mAILING_COUNTRY).equals("")) {

                // The display text has no leading separator because the street is not part of this
                // combination.
                String append_addr = addressMap.get(DBquery.mAILING_CITY) + ", "
                        + addressMap.get(DBquery.mAILING_STATE) + ", "
                        + addressMap.get(DBquery.mAILING_COUNTRY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("city", addressMap.get(DBquery.mAILING_CITY));
                addr.put("state", addressMap.get(DBquery.mAILING_STATE));
                addr.put("country",
                        addressMap.get(DBquery.mAILING_COUNTRY));

                add.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_STREET).equals("")
                    && !addressMap.get(DBquery.mAILING_STATE).equals("")
                    && !addressMap.get(DBquery.mAILING_COUNTRY).equals("")) {

                String append_addr = addressMap.get(DBquery.mAILING_STREET)
                        + ", " + addressMap.get(DBquery.mAILING_STATE) + ", "
                        + addressMap.get(DBquery.mAILING_COUNTRY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("street",
                        addressMap.get(DBquery.mAILING_STREET));
                addr.put("state", addressMap.get(DBquery.mAILING_STATE));
                addr.put("country",
                        addressMap.get(DBquery.mAILING_COUNTRY));

                add.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_CITY).equals("")
                    && !addressMap.get(DBquery.mAILING_STREET).equals("")) {

                String append_addr = addressMap.get(DBquery.mAILING_STREET)
                        + ", " + addressMap.get(DBquery.mAILING_CITY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("street",
                        addressMap.get(DBquery.mAILING_STREET));
                addr.put("city", addressMap.get(DBquery.mAILING_CITY));

                add.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_COUNTRY).equals("")
                    && !addressMap.get(DBquery.mAILING_STREET).equals("")) {

                String append_addr = addressMap.get(DBquery.mAILING_STREET)
                        + ", " + addressMap.get(DBquery.mAILING_COUNTRY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("street",
                        addressMap.get(DBquery.mAILING_STREET));
                addr.put("country",
                        addressMap.get(DBquery.mAILING_COUNTRY));

                add.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_STATE).equals("")
                    && !addressMap.get(DBquery.mAILING_STREET).equals("")) {

                String append_addr = addressMap.get(DBquery.mAILING_STREET)
                        + ", " + addressMap.get(DBquery.mAILING_STATE);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("street",
                        addressMap.get(DBquery.mAILING_STREET));
                addr.put("state", addressMap.get(DBquery.mAILING_STATE));

                add.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_CITY).equals("")
                    && !addressMap.get(DBquery.mAILING_STATE).equals("")) {

                // Example: city "Austin", state "TX" with street and country empty gives "Austin,
                // TX".
                String append_addr = addressMap.get(DBquery.mAILING_CITY) + ", "
                        + addressMap.get(DBquery.mAILING_STATE);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("city", addressMap.get(DBquery.mAILING_CITY));
                addr.put("state", addressMap.get(DBquery.mAILING_STATE));

                add.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_CITY).equals("")
                    && !addressMap.get(DBquery.mAILING_COUNTRY).equals("")) {

                String append_addr = addressMap.get(DBquery.mAILING_CITY) + ", "
                        + addressMap.get(DBquery.mAILING_COUNTRY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("city", addressMap.get(DBquery.mAILING_CITY));
                addr.put("country",
                        addressMap.get(DBquery.mAILING_COUNTRY));

                add.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_STATE).equals("")
                    && !addressMap.get(DBquery.mAILING_COUNTRY).equals("")) {

                String append_addr = addressMap.get(DBquery.mAILING_STATE)
                        + ", " + addressMap.get(DBquery.mAILING_COUNTRY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("state", addressMap.get(DBquery.mAILING_STATE));
                addr.put("country",
                        addressMap.get(DBquery.mAILING_COUNTRY));

                add.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_STREET).equals("")) {

                String append_addr = addressMap.get(DBquery.mAILING_STREET);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("street",
                        addressMap.get(DBquery.mAILING_STREET));

                add.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_CITY).equals("")) {

                String append_addr = addressMap.get(DBquery.mAILING_CITY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("city", addressMap.get(DBquery.mAILING_CITY));

                add.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_STATE).equals("")) {

                String append_addr = addressMap.get(DBquery.mAILING_STATE);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("state", addressMap.get(DBquery.mAILING_STATE));

                add.put(addr);

            } else if (!addressMap.get(DBquery.mAILING_COUNTRY).equals("")) {

                String append_addr = addressMap.get(DBquery.mAILING_COUNTRY);

                map.put(DBquery.cONTACT_ID,
                        addressMap.get(DBquery.cONTACT_ID));
                map.put(JSONKeys.display_name, append_addr);

                addr.put("id", addressMap.get(DBquery.cONTACT_ID));
                addr.put("country",
                        addressMap.get(DBquery.mAILING_COUNTRY));

                add.put(addr);
            }

            // The map stays empty only when no branch matched, so an address with no parts yields
            // an empty list instead of a map with no entries.
            if (!map.isEmpty()) {

                addressList.add(map);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return addressList;
    }

    /**
     * Slides the view up from below its own bottom edge once it has been laid out. The work waits
     * for a global layout pass because getHeight is still zero before the view is measured.
     */
    public static void animateViewFromBottomToTop(final View view) {

        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                // Removing the listener first makes the animation run once; without it every later
                // layout pass would restart the slide.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int height = view.getHeight();
                // Moves the view down by its full height and hides it, so it is not seen sitting
                // in its final place during the 50 ms start delay.
                view.setTranslationY(height);
                view.setVisibility(View.GONE);

                // Animates back up by the same height over 200 ms, which returns the translation
                // to zero; for example, a 120 px tall view starts at 120 and ends at 0.
                view.animate().translationYBy(-height).setDuration(200)
                        .setStartDelay(50)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                                // The view becomes visible only when the animation actually
                                // starts, so it appears already below its place and slides in.
                                view.setVisibility(View.VISIBLE);
                            }
                        }).start();
            }
        });
    }

    /**
     * Hides the keyboard using the window token of the focused view; when nothing has focus
     * getCurrentFocus returns null, the call throws, and the catch leaves the keyboard as it was.
     */
    public static void hideSoftKeyboard(Activity activity) {

        try {

            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity
                    .getCurrentFocus().getWindowToken(), 0);

        } catch (Exception e) {
        }
    }

    /**
     * Toggles the soft input with SHOW_FORCED: it shows the keyboard when hidden, and per the
     * InputMethodManager contract a second toggle hides it again, so calls must be paired with the
     * state of the keyboard.
     */
    public static void showSoftKeyboard(Context context) {

        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Toggles like showSoftKeyboard, so it only closes a keyboard that showSoftKeyboard forced up
     * (the tag dialogs, whose window the activity's token cannot reach). Elsewhere use
     * hideSoftKeyboard.
     */
    public static void hideSoftKeyboardForced(Context context) {

        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Scales by the logical density, then rounds. With density 2, 10 dp becomes 20 px.
     */
    public static int dpToPx(Context context, int dp) {

        int padding_in_px = 0;
        float padding_dp = dp * context.getResources().getDisplayMetrics().density;
        padding_in_px = Math.round(padding_dp);

        return padding_in_px;
    }

    /**
     * Uses the system-wide display metrics instead of a context and truncates toward zero instead
     * of rounding; with density 1.5, 3 dp gives 4.5, which becomes 4 px.
     */
    public static int dpToPx(int dp) {

        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Builds, but does not create, a timestamped PNG path in a ZohoCM folder under the public
     * Pictures directory; returns null when the folder cannot be created or when type is anything
     * other than 1.
     */
    public static File getOutputMediaFile(int type) {

        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "ZohoCM");

        // mkdirs is tried only when the folder is missing, and a failure to create it means no
        // path is returned.
        if (!mediaStorageDir.exists()) {

            if (!mediaStorageDir.mkdirs()) {

                return null;
            }
        }

        // The stamp has second precision in the default locale and time zone, so two calls in the
        // same second produce the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());

        File mediaFile;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".png");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Returns a path string for a new JPEG named by the current time in milliseconds under
     * ZohoCM/Attachments on external storage; the file itself is not created.
     */
    public static String getFilename() {

        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/ZohoCM/Attachments");

        // The mkdirs result is not checked, so the path is returned even when the folder could not
        // be made.
        if (!file.exists()) {
            file.mkdirs();
        }

        String uriSting = (file.getAbsolutePath() + "/"
                + System.currentTimeMillis() + ".jpg");

        if (uriSting.contains(".jpg.jpg")) {
            uriSting.replace(".jpg.jpg", ".jpg");
        } else if (uriSting.contains(".png.png")) {
            uriSting.replace(".png.png", ".png");
        }

        return uriSting;
    }

    /**
     * Resolves a content URI to a file path through the content resolver: a null cursor falls back
     * to the URI's own path, a cursor with rows yields the DATA column of the first row, and an
     * empty cursor yields "".
     */
    private static String getRealPathFromURI(Context context,
                                             String contentUri) {

        Uri uri = Uri.parse(contentUri);
        Cursor cursor = context.getContentResolver().query(uri, null, null,
                null, null);
        if (cursor == null) {

            return uri.getPath();

        } else if (cursor.getCount() > 0) {

            // Only the first row is read; the URI is expected to name a single media item.
            cursor.moveToFirst();
            int idx = cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }

        return "";
    }

    /**
     * Picks a power-free decode divisor for BitmapFactory. options.outWidth and outHeight must
     * already hold the source size, as a bounds-only decode fills them. The start value is the
     * smaller of the rounded height and width ratios, then it grows until the decoded pixel count
     * is at most twice the requested area.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within the requested size keep the divisor at 1 before the pixel cap is
        // checked.
        if (height > reqHeight || width > reqWidth) {

            inSampleSize = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Taking the smaller ratio keeps the tighter side at or above the request; 4000x3000
            // against 1000x1000 gives ratios 4 and 3, so the start value is 3.
            inSampleSize = inSampleSize < widthRatio ? inSampleSize : widthRatio;
        }

        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Continuing that example, 12,000,000 pixels divided by 3 squared is about 1,333,333,
        // below the 2,000,000 cap, so 3 is returned; a larger area would keep adding one to the
        // divisor until it fits.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Sign-out entry used after server errors. When the device is online and the context is not
     * LoginActivity, it either shows a non-cancelable error dialog whose OK button signs out, or
     * signs out at once; isErrorDialogShown being non-null means a dialog is already up, so no
     * second one is shown.
     */
    public static void signOut(final Context context, boolean isOnErrorResponse, String errorMessage,
                               AlertDialog.Builder isErrorDialogShown) {
        // The else branch covers both being offline and being called from LoginActivity, so both
        // cases open NoInternetActivity.
        if (Utils.isNetAvailable(context) && !(context instanceof LoginActivity)) {
            // The dialog is shown only for error responses with no dialog already showing; its
            // title is the try-again string and its message is the caller's errorMessage.
            if (isOnErrorResponse && isErrorDialogShown == null) {
                showErrorDialog(context,
                        context.getResources().getString(
                                R.string.try_again_message),
                        errorMessage, new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (Utils.ISNEWSETUP) {
                                    MLog.v(DBUGS, "-----------------------------2");
                                    signOutWithOAuthShowHelpScreen(context);
                                } else {
                                    signOut(context);
                                }
                            }
                        });
            } else {
                if (Utils.ISNEWSETUP) {
                    MLog.v(DBUGS, "-----------------------------3");
                    signOutWithOAuthShowHelpScreen(context);
                } else {
                    signOut(context);
                }

            }
        } else {

            // This intent is started without a new-task flag, so the context passed in needs to be
            // an activity context.
            context.startActivity(new Intent(context,
                    NoInternetActivity.class));
        }
    }

    /**
     * Handles a failed request: only a throwable whose trimmed message equals "HTTP 400", ignoring
     * case, leads on, and then only while a network is available. Any exception while checking,
     * including a null message, signs the user out directly.
     */
    public static void signOutOnBadRequest(Throwable t, final Context context) {
        try {
            if (t != null) {
                if (t.getMessage().trim().equalsIgnoreCase("HTTP 400")) {

                    if (Utils.isNetAvailable(context.getApplicationContext())) {
                        // The token check runs before the flag is read below, so any update it
                        // makes to SharedPref before returning is seen by that read.
                        CheckAuthtokenValidity.checkAuthtoken(context);
                        if (!SharedPref
                                .getIsAuthTokenExists(context)) {
                            showAuthtokenExpired(context);
                            // Signs out only when SharedPref reports no auth token after the
                            // check.
                            signOut(context);
                        }
                    } else {
                        context.startActivity(new Intent(context,
                                NoInternetActivity.class));
                    }

                }
            }
        } catch (Exception exception) {
            // The catch makes sign-out the fallback for every failure in this method, including a
            // throwable with no message.
            signOut(context);
        }
    }

    /**
     * Signs out without any dialog or network check; with ISNEWSETUP set it hands off to the OAuth
     * logout, otherwise it does the token-based cleanup inline and restarts at LoginActivity.
     */
    public static void signOut(final Context context) {


        if (ISNEWSETUP) {

            MLog.v(DBUGS, "-----------------------------4");
            signOutWithOAuthShowHelpScreen(context);

        } else {

            // Cookies go first so that no stored session cookie survives the sign-out.
            removeCookieValues();

            if (SharedPref.getIsAuthTokenExists(context)) {
                // The token is sent for deletion only when SharedPref still reports one; this
                // check and the start of the task happen before the preferences are cleared below.
                new DeleteAuthtoken(context).execute();
            }

            // Analytics user removal is best effort; any exception is swallowed so it cannot stop
            // the remaining cleanup.
            try {
                ZAnalytics.getUserInstance().setEmailId(SharedPref.getusermailid(context)).removeUser();
            } catch (Exception e) {

            }

            // setDclValues runs after clearPreferences, so whatever it writes survives the clear;
            // in the reverse order the clear would wipe it.
            SharedPref.clearPreferences(context);
            SharedPref.setDclValues(context);
            ApiClient.resetClient();

            // The attachments folder is removed with deleteFiles, which does nothing when the
            // folder is missing.
            deleteFiles(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/ZohoCM/Attachments");

            DBManager.getDatabase();
            // The database is deleted through the DBManager instance, and the handle returned by
            // getDatabase is then closed.
            DBManager.getInstance(context).deleteDatabase();

            DBManager.getDatabase().close();

            Intent loginintent = new Intent(context, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK makes LoginActivity the root of a fresh task and finishes
            // the activities of the old one, so Back cannot return to signed-in screens; NEW_TASK
            // also lets a non-activity context start it.
            loginintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            loginintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(loginintent);

        }
    }

    /**
     * Sign-out that lands on HelpScreen. With ISNEWSETUP set, an existing auth token is deleted
     * and the local cleanup runs without the OAuth logout, while no token means the OAuth logout
     * path; without ISNEWSETUP the token, if any, is deleted and the cleanup always runs.
     */
    public static void signOutShowHelpScreen(final Context context) {

        if (ISNEWSETUP && SharedPref.getIsAuthTokenExists(context)) {

            if (SharedPref.getIsAuthTokenExists(context)) {

                MLog.v(OAUTHLOGS, "1g");
                // DeleteAuthtoken is started before afterSignOut clears the preferences it may
                // depend on.
                new DeleteAuthtoken(context).execute();

                afterSignOut(context);
            }
        } else if (ISNEWSETUP) {

            MLog.v(OAUTHLOGS, "2g");
            MLog.v(DBUGS, "-----------------------------5");
            signOutWithOAuthShowHelpScreen(context);
        } else {
            if (SharedPref.getIsAuthTokenExists(context)) {

                MLog.v(OAUTHLOGS, "3g");
                new DeleteAuthtoken(context).execute();
            }

            // Runs whether or not a token existed, so local data is always cleared in this branch.
            afterSignOut(context);
        }
    }


    /**
     * Local cleanup shared by both HelpScreen sign-out paths: clears cookies, removes the
     * analytics user, resets the API client, clears preferences, deletes the attachments folder
     * and the database, then opens HelpScreen as the root of a new task. Unlike the token branch
     * of signOut(Context), it does not call setDclValues after clearing the preferences.
     */
    public static void afterSignOut(final Context context) {

        MLog.v(OAUTHLOGS, "AFTER singout!!!!!!!!!!!!");
        // Cookies are removed first so a web login cannot silently resume after the rest is
        // cleared.
        removeCookieValues();

        try {
            ZAnalytics.getUserInstance().setEmailId(SharedPref.getusermailid(context)).removeUser();
        } catch (Exception e) {

        }

        // The API client is reset before the preferences are cleared here, while signOut(Context)
        // clears first and resets after.
        ApiClient.resetClient();

        SharedPref.clearPreferences(context);

        deleteFiles(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/ZohoCM/Attachments");

        DBManager.getDatabase();
        DBManager.getInstance(context).deleteDatabase();

        DBManager.getDatabase().close();

        Intent helpScreenIntent = new Intent(context, HelpScreen.class);
        // Same flag set as the login restart: the help screen becomes the only activity in a new
        // task, so Back cannot reach screens of the signed-out session.
        helpScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        helpScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(helpScreenIntent);
    }

    /**
     * Logs out of the OAuth account, then cleans up and starts from the help screen
     * instead of the login screen.
     */
    public static void signOutWithOAuthShowHelpScreen(final Context context) {

        MLog.v(OAUTHLOGS, "-----------------------------signing out ATTEMPTING");
        // The SDK instance comes from the application context, not the one passed in; the passed
        // context is used only for the cleanup after a successful logout.
        IAMOAuth2SDK client = IAMOAuth2SDK.getInstance(ZCMApplication.getApplicationInstance().getApplicationContext());
        client.logoutAndRemoveCurrentUser(new IAMOAuth2SDK.OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                MLog.v(OAUTHLOGS, "signing out SUCCESSFUL");
                ZAnalytics.getUserInstance().removeUser();
                // Cleanup runs only after the SDK confirms the logout, so a failed logout keeps
                // all local data and the current screen.
                afterSignOut(context);
            }

            @Override
            public void onLogoutFailed() {
                // On failure only a log line is written; the user stays signed in locally and no
                // message is shown.
                MLog.v(OAUTHLOGS, "signing out FAILED");
            }
        });
    }

    /**
     * Shows a progress dialog with the given message, creating one only when none is passed; the
     * caller must keep the returned dialog to reuse it on the next call and to dismiss it.
     */
    public static ProgressDialog showProgressDialog(String message, ProgressDialog progress, Context context) {

        if (progress == null) {

            progress = new ProgressDialog(context);
        }

        progress.setMessage(message);
        progress.show();

        return progress;
    }

    /**
     * Shows a non-cancelable alert whose only button is OK and returns its builder, or null when
     * building or showing throws, such as when the window of the context is no longer valid.
     */
    public static AlertDialog.Builder showErrorDialog(Context context, String title,
                                  String message, OnClickListener listener) {

        try {
            AlertDialog.Builder dialog;

            // API 21 and later get the Material alert theme; older versions use the default theme
            // of the context.
            if (Build.VERSION.SDK_INT >= 21)
                dialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
            else
                dialog = new AlertDialog.Builder(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            // Non-cancelable, so Back and outside taps cannot close it; the OK listener is the
            // only way out and is where sign-out callers put their action.
            dialog.setCancelable(false);
            dialog.setPositiveButton("OK", listener);
            dialog.show();
            return dialog;

        } catch (Exception e) {
            return null;
        }

    }


    /**
     * Signs out on two known server messages, "UnAuthorized Access" and "INVALID_TICKET", each
     * with its own dialog text; other messages are ignored, and a null message throws.
     */
    public static void onErrorResponse(String message,
                                       AlertDialog.Builder isErrorDialogShown, Context context) {

        // Proceeds only when no dialog is showing, so the signOut calls below always receive null
        // and take the dialog path when online and not on LoginActivity.
        if (isErrorDialogShown == null) {
            // Substring matches, so the marker can sit anywhere in the message; when both appear,
            // the first test wins.
            if (message.contains("UnAuthorized Access")) {
                signOut(
                        context,
                        true,
                        context.getResources().getString(
                                R.string.app_error_default_portal_deactivated),
                        isErrorDialogShown);

            } else if (message.contains("INVALID_TICKET")) {
                signOut(
                        context,
                        true,
                        context.getResources().getString(
                                R.string.app_error_access_token_removed_so_login_again),
                        isErrorDialogShown);

            }
        }
    }


    /**
     * Clears every WebView cookie; exceptions, such as those from a device without a WebView, are
     * printed and otherwise ignored.
     */
    public static void removeCookieValues() {

        try {
            // API 21 and later use the asynchronous call with no completion callback, so cookies
            // may still exist for a moment after this returns; older versions use the deprecated
            // synchronous call.
            if (Build.VERSION.SDK_INT >= 21) {

                CookieManager.getInstance().removeAllCookies(null);

            } else {

                CookieManager.getInstance().removeAllCookie();

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Removes a file or folder tree at path when it exists, doing nothing when it does not;
     * failures to start the process are ignored.
     */
    public static void deleteFiles(String path) {

        File file = new File(path);

        if (file.exists()) {

            // Deletes through an rm process. exec splits the command on whitespace, so the path
            // must not contain spaces, and the call waits for rm to finish.
            String deleteCmd = "rm -r " + path;

            Runtime runtime = Runtime.getRuntime();

            Process process = null;
            try {
                process = runtime.exec(deleteCmd);
                process.waitFor();
            } catch (IOException e) {
            } catch (InterruptedException e) {
                // Restores the interrupt flag after waitFor was interrupted, so code higher up can
                // still see that the thread was interrupted.
                Thread.currentThread().interrupt();
            } finally {
                if (process != null) {
                    // The process is destroyed whether or not waiting succeeded, releasing its
                    // handles in every case.
                    process.destroy();
                }
            }
        }
    }

    /**
     * Asks the user to open the app's system settings page, typically after a permission was
     * denied; a null activity makes it return without showing anything.
     */
    public static void showSettingsPermissionsDialog(final Activity context, String message) {

        if (context == null) {

            return;
        }

        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("Settings", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();
                // The package URI makes the settings screen open on this app's details page, where
                // permissions can be changed.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back
                // stack and the recents list once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);

            }
        }).setNegativeButton("Cancel", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();

    }

    /**
     * Shows a cancelable, title-less dialog built from the title_dialog layout, stretched to full
     * width; note the argument order: msg fills the feed_full_detail_text view and title fills the
     * title_dialog view.
     */
    public static void showDialog(final Activity activity, String msg, String title) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.title_dialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // The views are looked up after setContentView; looking them up earlier would return null.
        TextView title_text = (TextView) dialog
                .findViewById(R.id.feed_full_detail_text);
        title_text.setText(msg);
        TextView title_textd = (TextView) dialog
                .findViewById(R.id.title_dialog);
        title_textd.setText(title);

        dialog.show();

    }

    /**
     * True only for text with at least one character above U+0020; for example "  " gives false
     * and " a " gives true.
     */
    public static boolean isNotNullNotEmptyNotWhiteSpaceOnly(String stringToTest) {

        return stringToTest != null && !stringToTest.isEmpty() && !stringToTest.trim().isEmpty();
    }

    /**
     * Asks for confirmation before discarding: Yes finishes the activity, No only dismisses; the
     * dialog is non-cancelable, so one of the two buttons must be chosen.
     */
    private void showAlert(final Activity context, String msg) {

        new AlertDialog.Builder(context).setTitle("Discard")
                .setCancelable(false).setMessage(msg)
                .setPositiveButton(android.R.string.yes, new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        context.finish();
                    }
                })
                .setNegativeButton(R.string.option_no, new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }


    /**
     * Trims the text, splits it on single spaces and upper-cases the first character of each word,
     * leaving the rest of each word as it is; null gives null.
     */
    public static String wordFirstCap(String str) {

        if (str != null) {

            str = str.trim();

            // Runs of spaces yield empty tokens, which the check below skips, so "  hello   world
            // " becomes "Hello World"; tabs and other whitespace are not split on.
            String[] strArray = str.split(" ");
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < strArray.length; i++) {

                if (strArray[i].trim().length() > 0) {

                    builder.append(Character
                            .toUpperCase(strArray[i].trim().charAt(0)));
                    builder.append(strArray[i].trim().substring(1));
                    // split drops trailing empty tokens, and the input is trimmed first, so the
                    // last token is never empty and no trailing space is added.
                    if (i < strArray.length - 1) {
                        builder.append(' ');
                    }
                }
            }

            return builder.toString();
        }

        return null;
    }

    /**
     * Formats an epoch time in milliseconds with the given pattern in the default time zone and
     * locale; with pattern "HH:mm" in UTC, 90,000 ms gives "00:01".
     */
    public static String getDate(long milliSeconds, String dateFormat) {

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);

        return formatter.format(calendar.getTime());
    }

    /**
     * Compares two "yyyy-MM-dd HH:mm:ss" strings: 1 when date1 is later, 2 when it is earlier, 0
     * when they are equal or either fails to parse.
     */
    public static int checkDates(String date1, String date2) {

        int i = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String changedDate = "";

        try {
            // date2 is parsed and formatted again with the same pattern, so the comparison uses
            // its normalized form; parse reads only the leading part that fits the pattern, so
            // trailing text such as fractional seconds is ignored.
            changedDate = sdf.format(sdf1.parse(date2));

            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal1.setTime(sdf.parse(date1));
            cal2.setTime(sdf.parse(changedDate));

            // Example: same day at 10:00:00 against 09:00:00 gives 1; both checks run, but at most
            // one of them can be true.
            if (cal1.after(cal2)) {

                i = 1;
            }

            if (cal1.before(cal2)) {

                i = 2;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return i;
    }

    /**
     * Returns true only when date1 is strictly earlier than date2; equal times, a later date1 and
     * unparseable text all give false.
     */
    public static boolean checkRecentlyUpdatedDates(String date1, String date2) {

        boolean ret = false;
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        try {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal1.setTime(sdf.parse(date1));
            cal2.setTime(sdf.parse(date2));

            if (cal1.after(cal2)) {

            } else if (cal1.before(cal2)) {

                ret = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * True when the value holds at least one character above U+0020 after trimming; null, "" and
     * whitespace-only text give false.
     */
    public static boolean isNotNull(String value) {

        if (value != null && value.trim().length() != 0) {

            return true;
        }

        return false;
    }

    /**
     * Turns null into "" so the address concatenation below never prints the word "null".
     */
    private static String getAddressString(String value) {

        if (value == null) {

            return "";

        } else {

            return value;
        }
    }

    /**
     * Joins the five mailing parts ("billing") or the five shipping parts ("shipping") with
     * commas, keeping empty parts as empty slots; any other type gives "", and a null type throws.
     */
    public static String getAddress(HashMap<String, String> hashMap,
                                    String whatTypeOfAddress) {

        String address = "";

        // The "billing" choice reads the mailing keys.
        if (whatTypeOfAddress.equals("billing")) {

            address = getAddressString(hashMap.get(DBquery.mAILING_STREET)) + ","
                    + getAddressString(hashMap.get(DBquery.mAILING_CITY)) + ","
                    + getAddressString(hashMap.get(DBquery.mAILING_STATE)) + ","
                    + getAddressString(hashMap.get(DBquery.mAILING_COUNTRY)) + ","
                    + getAddressString(hashMap.get(DBquery.mAILING_ZIP));

        } else if (whatTypeOfAddress.equals("shipping")) {

            address = getAddressString(hashMap.get(DBquery.sHIPPING_STREET)) + ","
                    + getAddressString(hashMap.get(DBquery.sHIPPING_CITY)) + ","
                    + getAddressString(hashMap.get(DBquery.sHIPPING_STATE)) + ","
                    + getAddressString(hashMap.get(DBquery.sHIPPING_COUNTRY)) + ","
                    + getAddressString(hashMap.get(DBquery.sHIPPING_ZIP));
        }

        // Only one leading comma is removed, and only when the trimmed text is longer than one
        // character; street "", city "Austin", state "", country "US", zip "" gives ",Austin,,US,"
        // and then "Austin,,US,".
        if (address.trim().length() > 1) {

            if (address.charAt(0) == ',') {

                address = address.substring(1);
            }
        }

        return address;
    }

    /**
     * Returns one single-entry map per non-blank mailing part, keyed by its column name, in
     * street, city, state, country, zip order; blank parts are skipped.
     */
    public static ArrayList<HashMap<String, String>> getAddressHashmap(
            HashMap<String, String> hashMap) {

        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

        ArrayList<String> arrayListAddress = new ArrayList<>();
        arrayListAddress.add(hashMap.get(DBquery.mAILING_STREET));
        arrayListAddress.add(hashMap.get(DBquery.mAILING_CITY));
        arrayListAddress.add(hashMap.get(DBquery.mAILING_STATE));
        arrayListAddress.add(hashMap.get(DBquery.mAILING_COUNTRY));
        arrayListAddress.add(hashMap.get(DBquery.mAILING_ZIP));

        ArrayList<String> arrayListAddressKeys = new ArrayList<>();
        arrayListAddressKeys.add(DBquery.mAILING_STREET);
        arrayListAddressKeys.add(DBquery.mAILING_CITY);
        arrayListAddressKeys.add(DBquery.mAILING_STATE);
        arrayListAddressKeys.add(DBquery.mAILING_COUNTRY);
        arrayListAddressKeys.add(DBquery.mAILING_ZIP);

        for (int i = 0; i < arrayListAddress.size() && i < arrayListAddressKeys.size(); i++) {

            // Every mailing key must hold a non-null value, since trim on a null value throws; for
            // example, street "" with city "Austin" yields only the map city -> "Austin".
            if (arrayListAddress.get(i).trim().length() != 0) {

                HashMap<String, String> mapAddress = new HashMap<>();
                mapAddress.put(arrayListAddressKeys.get(i), arrayListAddress.get(i));
                arrayList.add(mapAddress);
            }
        }

        return arrayList;
    }

    /**
     * Builds a User-Agent value in the form ContactManager/versionName (Android release; device
     * name).
     */
    public static String getHeaderUserAgent(Context context) {

        String headerUserAgent = "ContactManager";
        headerUserAgent = headerUserAgent + "/" + getAppVersionName(context) + " (" + "Android " + getAndroidVersion() + "; " + getDeviceName() + ")";

        return headerUserAgent;
    }

    /**
     * Avoids repeating the maker when the model already begins with it; the check is
     * case-sensitive, so a maker "abc" with model "abc 5" gives "abc 5", and with model "X1" gives
     * "abc X1".
     */
    public static String getDeviceName() {

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {

            return model;

        } else {
            return manufacturer + " " + model;
        }
    }

    public static String getAndroidVersion() {

        return Build.VERSION.RELEASE;
    }

    /**
     * Falls back to "1.0" when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {

        String versionName = "1.0";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Returns the zid static held by ZCMApplication, read at call time.
     */
    public static String getZID() {

        return ZCMApplication.zid;
    }

    /**
     * The host is dclPrefix + "-cm." + dclBody when isPrefixNeeded is set, otherwise "cm." +
     * dclBody, always with the https scheme; the ZCMApplication statics are read on each call, so
     * later DCL changes show up at once.
     */
    public static String getBaseUrl() {

        MLog.v("dclBD_getBaseUrl()", ZCMApplication.dclBody);
        if (ZCMApplication.isPrefixNeeded) {

            return "https://" + ZCMApplication.dclPrefix + "-cm." + ZCMApplication.dclBody;
        }

        return "https://" + "cm." + ZCMApplication.dclBody;
    }

    /**
     * Same host scheme as getBaseUrl with "jproxy" as the service label.
     */
    public static String getJPROXYUrl() {

        if (ZCMApplication.isPrefixNeeded) {
            return "https://" + ZCMApplication.dclPrefix + "-jproxy." + ZCMApplication.dclBody;
        }

        return "https://" + "jproxy." + ZCMApplication.dclBody;
    }

    /**
     * Same host scheme as getBaseUrl with "contacts" as the service label.
     */
    public static String getContactsURL() {

        if (ZCMApplication.isPrefixNeeded) {
            return "https://" + ZCMApplication.dclPrefix + "-contacts." + ZCMApplication.dclBody;
        }

        return "https://" + "contacts." + ZCMApplication.dclBody;
    }

    /**
     * Same host scheme as getBaseUrl with "maps" as the service label.
     */
    public static String getMapsURL() {

        if (ZCMApplication.isPrefixNeeded) {

            return "https://" + ZCMApplication.dclPrefix + "-maps." + ZCMApplication.dclBody;
        }

        return "https://" + "maps." + ZCMApplication.dclBody;
    }

    /**
     * Drops repeated comma-separated values, keeping the first occurrence of each in its original
     * order; for example "a,b,a" gives "a,b". A null input throws.
     */
    public static String removeDuplicates(String multiValue) {

        // Values are compared exactly, so entries that differ only in surrounding spaces are both
        // kept.
        Set<String> withoutDuplicates = new LinkedHashSet<String>(Arrays.asList(multiValue.split(",")));
        // The set prints as "[a, b]"; the regex removes only the bracket at the start and the one
        // at the end.
        String finalValue = withoutDuplicates.toString().replaceAll("(^\\[|\\]$)", "");
        // Undoes the ", " that the set's toString inserted; a value that began with a space keeps
        // that space, so "a, a" stays "a, a".
        String removeSpaceAfterComma = finalValue.replace(", ", ",");

        return removeSpaceAfterComma;
    }

    /**
     * Lower-cases each whitespace-separated word, upper-cases its first letter and joins the words
     * with single spaces; for example "hELLO   wORLD" gives "Hello World". An empty string gives
     * "", and null throws.
     */
    public static String capWordFirstLetter(String str) {

        StringTokenizer st = new StringTokenizer(str);
        String finalString = "";

        while (st.hasMoreTokens()) {

            // StringTokenizer splits on space, tab, newline, carriage return and form feed and
            // never yields empty tokens, so substring(0, 1) always has a character to work on.
            String token = st.nextToken().toLowerCase();

            if (finalString.length() == 0) {

                finalString = finalString + token.substring(0, 1).toUpperCase() + token.substring(1);

            } else {

                finalString = finalString + " " + token.substring(0, 1).toUpperCase() + token.substring(1);
            }
        }

        return finalString;
    }

    /**
     * Orders maps by the string stored under one key, fixed at construction, so a list of rows can
     * be sorted by any column.
     */
    public static class MapComparator implements Comparator<Map<String, String>> {

        private final String key;

        public MapComparator(String key) {

            this.key = key;
        }

        /**
         * Compares the values under key as case-sensitive strings. A map that lacks the key or
         * holds null for it counts as "", so it sorts first.
         */
        public int compare(Map<String, String> first, Map<String, String> second) {

            try {

                String firstValue = first.get(key) == null ? "" : first.get(key);
                String secondValue = second.get(key) == null ? "" : second.get(key);

                return firstValue.compareTo(secondValue);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A failure inside the comparison, such as a null map, counts as a tie and leaves the
            // pair's order to the sorting algorithm.
            return 0;
        }
    }

    /**
     * Turns each synced company row from DBManager into a display map with name, icon, info and
     * type; when suggestionList is given, each name is appended to it, and since it is never
     * cleared, repeated calls with the same list add the names again.
     */
    public static ArrayList<HashMap<String, String>> getCompaniesList(
            ArrayList<String> suggestionList, Context context) {

        ArrayList<HashMap<String, String>> finalList = new ArrayList<HashMap<String, String>>();

        ArrayList<HashMap<String, String>> localCompaniesList = DBManager
                .getInstance(context).getSyncedCompanyDetails();

        int len = localCompaniesList.size();

        for (int i = 0; i < len; i++) {

            HashMap<String, String> companyDetails = localCompaniesList.get(i);
            String companyName = companyDetails.get(DBquery.cOMPANY_NAME);
            String ownerName = companyDetails.get(DBquery.creator_name);

            if (suggestionList != null) {

                suggestionList.add(companyName);
            }

            HashMap<String, String> map = new HashMap<String, String>();

            map.put("name", companyName);
            // The drawable id is stored as its decimal string, so readers must parse it back to an
            // int before use.
            map.put("icon", Integer.toString(R.drawable.ic_business_grey600_48dp));
            // The owner is shown with a leading dash; a row with no creator name gives "-null".
            map.put("info", "-" + ownerName);
            map.put("type", CMModules.module_Companies);

            finalList.add(map);
        }

        return finalList;
    }

    /**
     * Same mapping as getCompaniesList for synced contacts, using the full name and the creator
     * name.
     */
    public static ArrayList<HashMap<String, String>> getContactsList(
            ArrayList<String> suggestionList, Context context) {

        ArrayList<HashMap<String, String>> finalList = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> localContactsList = DBManager
                .getInstance(context).getSyncedContactDetails();

        int len1 = localContactsList.size();

        for (int i = 0; i < len1; i++) {

            HashMap<String, String> contactDetails = localContactsList.get(i);
            String contactName = contactDetails
                    .get(DBquery.cONTACT_FULL_NAME);
            String ownerName1 = contactDetails
                    .get(DBquery.creator_name);

            if (suggestionList != null) {

                suggestionList.add(contactName);
            }

            HashMap<String, String> map1 = new HashMap<String, String>();

            map1.put("name", contactName);
            map1.put("icon", Integer.toString(R.drawable.left_nav_contacts));
            map1.put("info", "-" + ownerName1);
            map1.put("type", CMModules.module_Contacts);

            finalList.add(map1);
        }
        return finalList;
    }

    /**
     * Same mapping for synced deals, except the info line uses the deal owner column instead of
     * the creator name.
     */
    public static ArrayList<HashMap<String, String>> getDealsList(ArrayList<String> suggestionList, Context context) {

        ArrayList<HashMap<String, String>> finalList = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> localDealsList = DBManager.getInstance(context).getSyncedDealDetails();

        int len2 = localDealsList.size();

        for (int i = 0; i < len2; i++) {

            HashMap<String, String> dealDetails = localDealsList.get(i);
            String dealName = dealDetails
                    .get(DBquery.dEAL_NAME);
            String ownerName2 = dealDetails
                    .get(DBquery.dEAL_OWNER);

            if (suggestionList != null) {

                suggestionList.add(dealName);
            }

            HashMap<String, String> map2 = new HashMap<String, String>();

            map2.put("name", dealName);
            map2.put("icon", Integer.toString(R.drawable.left_nav_deals));
            map2.put("info", "-" + ownerName2);
            map2.put("type", CMModules.module_Deals);

            finalList.add(map2);
        }
        return finalList;
    }

    /**
     * Returns the full names of the org users the signed-in user may see, based on the user's
     * reports-to value from DBManager: "all" lists every valid org user, a comma list or a single
     * id lists only those ids that are active.
     */
    public static String[] getOrgUsersArray(Context context) {

        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();

        DBManager dbManager = DBManager.getInstance(context);
        String reportsTo = dbManager.getReportsTo(DBManager.getInstance(context).getUserIDFromZuid(SharedPref.getZuid(context)));

        // The reports-to value must not be null, since equals is called on it.
        if (reportsTo.equals("all")) {

            arrayList = DBManager.getInstance(context).getValidOrgUsers();

        } else {

            // Example: "u1,u2" with only u1 active yields just u1's full name; an inactive single
            // id yields an empty array.
            if (reportsTo.contains(",")) {

                String[] ids = reportsTo.split(",");

                for (String id : ids) {

                    if (DBManager.getInstance(context).isActive(id)) {

                        arrayList.add(DBManager.getInstance(context).getIndividualOrgUserDetails(id));
                    }
                }

            } else {

                if (DBManager.getInstance(context).isActive(reportsTo)) {

                    arrayList.add(DBManager.getInstance(context).getIndividualOrgUserDetails(reportsTo));
                }
            }
        }

        // Names keep the order of the user list built above.
        String[] fullNames = new String[arrayList.size()];

        for (int i = 0; i < fullNames.length; i++) {

            fullNames[i] = arrayList.get(i).get(JSONKeys.fullname);
        }

        return fullNames;
    }

    /**
     * Opens a local-only image picker, asking for READ_EXTERNAL_STORAGE first on Android M and
     * later; the picker result arrives with request code 1.
     */
    public static void openGallery(final Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // When the permission is missing the method returns after asking; the picker opens
            // only on a call made while the permission is held.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // After a previous denial the system reports that a rationale should be shown, so
                // the request waits behind the snackbar action instead of being made at once.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    Snackbar.make(activity.findViewById(android.R.id.content), R.string.grant_permission,
                            Snackbar.LENGTH_SHORT)
                            .setAction(R.string.enable_permission, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            ActivityCompat.requestPermissions(activity,
                                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                                        }
                                    }

                            ).show();

                } else {

                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }

            } else {

                Intent getFileintent = new Intent();
                getFileintent.setType("image/*");
                getFileintent.setAction(Intent.ACTION_GET_CONTENT);

                //To display only the images that are on the local device.
                getFileintent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                // EXTRA_LOCAL_ONLY, set just above, asks providers to offer only images already on
                // the device.
                activity.startActivityForResult(Intent.createChooser(getFileintent, activity.getString(R.string.complete_action)), 1);
            }
        } else {

            Intent getFileintent = new Intent();
            getFileintent.setType("image/*");
            getFileintent.setAction(Intent.ACTION_GET_CONTENT);

            //To display only the images that are on the local device.
            getFileintent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

            activity.startActivityForResult(Intent.createChooser(getFileintent, activity.getString(R.string.complete_action)), 1);
        }
    }

    /**
     * Launches image capture into uriFile below Android M; on M and later it works out which of
     * the camera and storage write permissions are missing and requests them with
     * ASK_MULTIPLE_REQUEST_PERMISSION_CODE.
     */
    public static void openCamera(final Activity activity, Uri uriFile) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String[] permissionString;
            int checkPermission = 0;
            boolean hasCameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            boolean hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            // checkPermission counts the missing permissions: 2 when both are missing, 1 when only
            // one is, 0 when both are held.
            if (!hasCameraPermission && !hasWriteExternalStoragePermission) {

                permissionString = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                checkPermission = 2;

            } else {

                if (!hasWriteExternalStoragePermission) {

                    permissionString = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    checkPermission = 1;

                } else {

                    if (!hasCameraPermission) {

                        permissionString = new String[]{Manifest.permission.CAMERA};
                        checkPermission = 1;

                    } else {

                        permissionString = null;
                    }
                }
            }

            if (checkPermission > 0) {

                // A rationale for either permission is enough to route the request through the
                // snackbar action.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)
                        || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    final String[] finalPermissionString = permissionString;

                    Snackbar.make(activity.findViewById(android.R.id.content), activity.getResources().getString(R.string.grant_permission),
                            Snackbar.LENGTH_INDEFINITE).setAction(activity.getResources().getString(R.string.enable_permission),
                            new View.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.M)
                                @Override
                                public void onClick(View v) {

                                    // Calls Activity.requestPermissions directly, which exists
                                    // only from API 23, hence the TargetApi annotation; it is
                                    // reached only inside the M check above.
                                    activity.requestPermissions(finalPermissionString, ASK_MULTIPLE_REQUEST_PERMISSION_CODE);
                                }
                            }).show();

                } else {

                    activity.requestPermissions(permissionString, ASK_MULTIPLE_REQUEST_PERMISSION_CODE);
                }

            } else {

                activity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        ASK_MULTIPLE_REQUEST_PERMISSION_CODE);
            }

        } else {

            // EXTRA_OUTPUT makes the camera app write the full-size image to uriFile; the result
            // arrives with request code 0.
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
            activity.startActivityForResult(cameraIntent, 0);
        }
    }

    public static void showAuthtokenExpired(Context context) {
    }

}
