/*
 * Many helpers reach Android through the context or activity held by Singleton.engine. When there
 * is no engine yet, or the lookup throws, they return null, "" or false, so callers get a value
 * instead of an exception. initAnalytics has to run before these lookups can return real values.
 * Mutable static fields hold state that the feedback screens share: the multipart boundary, the
 * diagnostics and logs, the report file paths, and the one screenshot observer.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.zoho.zanalytics.corePackage.Engine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Static helpers of the library: start-up, context and device facts, configuration strings,
 * logging, multipart framing, the screenshot observer and the files of the feedback screens.
 */
public final class Utils {

    static final String TAG = "ZAnalytics";
    static final String LIB_VERSION = "1.0.0";
    static final String IMAGES_FOLDER = "/ZAnalytics Images/";

    public static String twoHyphens = "--";
    public static String lineEnd = "\r\n";
    /**
     * The boundary is fixed once, from the clock at class load, so every multipart body in the
     * process uses the same value. twoHyphens and lineEnd are the dash and CRLF markers placed
     * around it.
     */
    public static String boundary = "ZAnalyticsBoundary" + System.currentTimeMillis();

    /**
     * Details an app may hand over for the feedback's diagnostics and logs.
     */
    public static Map<String, String> userDetails = new HashMap<>();
    public static Map<String, String> deviceDetails = new HashMap<>();
    public static List<String> logInfo = new ArrayList<>();

    public static String reportBugFilePath = "";
    public static String screenShotPath = "";
    public static Boolean bugObserverEnabled = false;

    /**
     * setDynInfo replaces this list as a whole and never stores null.
     */
    private static List<String> dynInfo = new ArrayList<>();
    private static String logs = "";
    private static BugFileObserver bugFileObserver;

    private Utils() {
    }

    /**
     * Starts the library: engine and lifecycle hooks, database, current user and device record.
     */
    public static void initAnalytics(Application application) throws Exception {
        // The engine and strokes are created only on the first call. Later calls reuse them but
        // still run every step below, in this order. Any exception from these steps reaches the
        // caller.
        if (Singleton.engine == null) {
            EngineImpl.createEngine();
            StrokesImpl.createStrokes();
        }
        DataManager.setDataonStandBy(application);
        Singleton.engine.startEngine(application, Singleton.strokes);
        UInfoProcessor.setUInfoOnInit();
        DInfoProcessor.getDInfoId();
    }

    public static Context getContext() {
        // Null until initAnalytics has created the engine.
        return Singleton.engine == null ? null : Singleton.engine.getContext();
    }

    public static Activity getCurrentActivity() {
        return Singleton.engine == null ? null : Singleton.engine.getActivity();
    }

    public static Activity getCurrentActivityForFeedback() {
        return getCurrentActivity();
    }

    /**
     * The activity in front, for themed views and dialogs; the application context otherwise.
     */
    public static Context getContextForFeedback() {
        Activity activity = getCurrentActivity();
        // Null only when there is no engine.
        return activity != null ? activity : getContext();
    }

    /**
     * Null when the string resource does not exist or there is no context yet.
     */
    public static String getStringResource(String name) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        // getIdentifier returns 0 when the app package has no string of that name.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public static void printLog(String message) {
        // Prints only while the SHOW_LOGS setting is on. String.valueOf turns a null message into
        // the text "null".
        if (ConfigLoaders.getStatus(ConfigLoaders.SHOW_LOGS)) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void printError(String message) {
        if (ConfigLoaders.getStatus(ConfigLoaders.SHOW_LOGS)) {
            Log.e(TAG, String.valueOf(message));
        }
    }

    public static long getCurrentTimeInMilli() {
        return System.currentTimeMillis();
    }

    private static NetworkInfo getActiveNetwork() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which the callers treat as
        // offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Connected, and on Wi-Fi when the app does not allow syncing over mobile data.
     */
    public static boolean isNetAvailable() {
        try {
            NetworkInfo info = getActiveNetwork();
            if (info == null || !info.isConnected()) {
                return false;
            }
            // When sync over mobile data is allowed, any connected network counts. Otherwise only
            // TYPE_WIFI does, and any exception counts as no network.
            return ConfigLoaders.getStatus(ConfigLoaders.SHOULD_SYNC_WITH_MOBILE) || info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A random id made once and kept in the "JProxyHandsetId" preferences.
     */
    public static synchronized String getDeviceUdId() {
        // The method is synchronized so that two first-time callers cannot each generate and store
        // a different UUID. Without a context it returns "" and stores nothing.
        Context context = getContext();
        if (context == null) {
            return "";
        }
        String udid = PrefWrapper.getStringPreferences(context, "udid", PrefWrapper.ANALYTICS_PREF_JPROXY_DEVICE_ID);
        // An empty stored value is treated as missing and replaced.
        if (udid == null || udid.isEmpty()) {
            udid = UUID.randomUUID().toString();
            PrefWrapper.setStringPrefrences(context, "udid", udid, PrefWrapper.ANALYTICS_PREF_JPROXY_DEVICE_ID);
        }
        return udid;
    }

    public static String getDeviceName() {
        return Singleton.engine == null ? "" : Singleton.engine.getDeviceName();
    }

    public static String getAndroidVersion() {
        return nonNull(Engine.getAndroidVersion());
    }

    public static String getAppVersionName() {
        try {
            // A failure inside the engine call yields "" instead of propagating.
            return nonNull(Engine.getAppVersionName());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersionCode() {
        return nonNull(Engine.getAppVersionCode());
    }

    public static String getAppName() {
        try {
            // This also covers the case of no engine yet, since calling a method on a null engine
            // throws and is caught here.
            return nonNull(Singleton.engine.getAppName());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCountryName() {
        return nonNull(Engine.getCountryName());
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    public static boolean isTablet() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        // Only the size bits of screenLayout are compared, so the LARGE and XLARGE size classes
        // both count as tablets.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getJAnalyticVersion() {
        return LIB_VERSION;
    }

    public static String getServiceProvider() {
        try {
            // A missing context or telephony service throws, which is caught and yields "".
            TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return nonNull(manager.getNetworkOperatorName());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Battery charge in percent as text, e.g. "80"; "" when unknown.
     */
    public static String getBatteryLevel(Activity activity) {
        try {
            Context context = activity != null ? activity : getContext();
            // Registering a null receiver for the sticky battery broadcast returns its last value
            // without subscribing to later ones.
            Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level < 0 || scale <= 0) {
                return "";
            }
            // Integer math truncates: a level of 45 on a scale of 50 gives 4500 / 50 = 90, so the
            // result is "90".
            return String.valueOf(level * 100 / scale);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * One of the Constants orientation names, from the screen orientation and its rotation.
     */
    public static String getOrientation() {
        try {
            Context context = getContext();
            int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            // Rotations of 180 or 270 degrees pick the reversed name, and 0 or 90 pick the normal
            // one. The configuration orientation chooses between the landscape and portrait pair,
            // so landscape at 270 degrees gives REV_LANDSCAPE. Any failure, including a missing
            // context, gives PORTRAIT.
            boolean reversed = rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return reversed ? Constants.REV_LANDSCAPE : Constants.LANDSCAPE;
            }
            return reversed ? Constants.REV_PORTRAIT : Constants.PORTRAIT;
        } catch (Exception e) {
            return Constants.PORTRAIT;
        }
    }

    /**
     * The kind of network in use, e.g. "WIFI" or "MOBILE LTE"; "" when offline.
     */
    public static String getEdgeStatus() {
        try {
            NetworkInfo info = getActiveNetwork();
            if (info == null || !info.isConnected()) {
                return "";
            }
            String subtype = info.getSubtypeName();
            // The space and subtype are added only when the subtype is non-empty, so a network
            // without a subtype gives just its type name.
            return info.getTypeName() + (TextUtils.isEmpty(subtype) ? "" : " " + subtype);
        } catch (Exception e) {
            return "";
        }
    }

    public static String readResponse(InputStream inputStream) throws Exception {
        // Decodes the stream as UTF-8 and reads it in chunks of 4096 characters until the end. The
        // finally block closes the reader, and with it the wrapped stream, even when reading
        // throws; exceptions still reach the caller.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        try {
            StringBuilder response = new StringBuilder();
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                response.append(buffer, 0, read);
            }
            return response.toString();
        } finally {
            reader.close();
        }
    }

    public static int adjustAlpha(int color, float factor) {
        // Only alpha changes, rounded: alpha 200 with factor 0.5 gives 100, while red, green and
        // blue are kept.
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static void setDynInfo(ArrayList<String> info) {
        // Null becomes an empty list, so getDynInfo and getDiagnosticInfo never see null. The
        // caller's list itself is stored, so later changes to it show here.
        dynInfo = info == null ? new ArrayList<String>() : info;
    }

    public static List<String> getDynInfo() {
        return dynInfo;
    }

    public static void setLogs(String logText) {
        logs = logText == null ? "" : logText;
    }

    public static String getLogs() {
        return logs;
    }

    /**
     * The diagnostic entries as one text, in order.
     */
    public static String getDiagnosticInfo() {
        // Entries are joined with no separator, so any line breaks must already be inside the
        // entries.
        return TextUtils.join("", dynInfo);
    }

    /**
     * Watches the screenshots folder; a new screenshot brings up the report prompt.
     */
    public static synchronized void startWatching() {
        try {
            // The observer is built only once, and later calls restart watching on the same
            // instance. The callback posts to the main looper, so the dialog opens on the main
            // thread whatever thread reports the file.
            if (bugFileObserver == null) {
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
                bugFileObserver = new BugFileObserver(folder.getAbsolutePath(), new BugFileObserverInterface() {
                    @Override
                    public void onScreenShotTaken(final String path) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                SentimentDialog.show(path, ShakeForFeedbackEngine.supportStatus);
                            }
                        });
                    }
                });
            }
            bugFileObserver.startWatching();
        } catch (Exception e) {
            // Failures are only logged, and the observer field keeps whatever state it reached.
            printError("Screenshot observer not started: " + e.getMessage());
        }
    }

    public static synchronized void stopWatching() {
        try {
            if (bugFileObserver != null) {
                bugFileObserver.stopWatching();
            }
        } catch (Exception e) {
            printError("Screenshot observer not stopped: " + e.getMessage());
        }
    }

    public static void disableBugObserver() {
        bugObserverEnabled = false;
        Context context = getContext();
        if (context != null) {
            // Also stores false under SCREENSHOT_TO_SUPPORT in preferences before stopping the
            // observer. When there is no context, only the static flag and the observer change.
            PrefWrapper.setBooleanPreferences(context, PrefWrapper.SCREENSHOT_TO_SUPPORT, false, PrefWrapper.ANALYTICS_PREF_JPROXY_DEVICE_ID);
        }
        stopWatching();
    }

    /**
     * Decodes a picked image, sampled down so that neither side is much above 1024 pixels.
     */
    public static Bitmap onSelectFromGalleryResult(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size and allocates no pixels.
            options.inJustDecodeBounds = true;
            InputStream bounds = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(bounds, null, options);
            bounds.close();
            int sample = 1;
            // Doubles the sample while half the longer side is still at least 1024 pixels. For
            // 4000 x 3000: 4000 / 2 = 2000 gives sample 2, then 4000 / 4 = 1000 stops it, so the
            // decode is about 2000 x 1500. An unreadable size leaves sample at 1.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 1024) {
                sample *= 2;
            }
            // Fresh options turn off inJustDecodeBounds. The stream is reopened because the first
            // pass consumed the earlier one.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            InputStream image = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(image, null, options);
            image.close();
            return bitmap;
        } catch (Exception e) {
            printError("Image not decoded: " + e.getMessage());
            return null;
        }
    }

    public static String getFileName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            // Uses the provider's display name when there is one; otherwise it falls back to the
            // URI's last path segment, or "".
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            printError("File name not read: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nonNull(uri.getLastPathSegment());
    }

    /**
     * The size as text, e.g. "512 B", "12 KB" or "1.5 MB".
     */
    public static String getFileSize(Context context, Uri uri) {
        long size = -1;
        // file URIs are measured on disk. Other URIs ask the provider for its SIZE column, and
        // size stays -1 when that is absent or the query fails, which returns "".
        if ("file".equals(uri.getScheme())) {
            size = new File(uri.getPath()).length();
        } else {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    size = cursor.getLong(0);
                }
            } catch (Exception e) {
                printError("File size not read: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (size < 0) {
            return "";
        }
        // Values are truncated at each step: 512 gives "512 B", and 12800 / 1024 = 12 gives "12
        // KB". Locale.US keeps a dot in "1.5 MB", for example from 1572864 bytes.
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return (size / 1024) + " KB";
        }
        return String.format(java.util.Locale.US, "%.1f MB", size / (1024f * 1024f));
    }

    /**
     * Copies a picked image into the feedback images folder and returns the copy's path.
     */
    public static String saveImageToFolder(Context context, String title, Uri uri) {
        return saveImageToAppFolder(context, title, onSelectFromGalleryResult(context, uri));
    }

    /**
     * Writes the bitmap as PNG into the feedback images folder, which Reserve empties once nothing
     * is left to send, and returns the file's path.
     */
    public static String saveImageToAppFolder(Context context, String title, Bitmap bitmap) {
        File folder = new File(context.getFilesDir() + IMAGES_FOLDER);
        folder.mkdirs();
        // The millisecond prefix keeps repeated titles apart. Every character other than a letter,
        // digit, dot, underscore or hyphen becomes "_", so "my photo" becomes, for example,
        // "<millis>_my_photo".
        File file = new File(folder, System.currentTimeMillis() + "_" + title.replaceAll("[^A-Za-z0-9._-]", "_"));
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // The stream is closed even when compress throws.
                out.close();
            }
        } catch (Exception e) {
            printError("Image not saved: " + e.getMessage());
        }
        // The path is returned even when writing failed and the failure was only logged.
        return file.getAbsolutePath();
    }
}
