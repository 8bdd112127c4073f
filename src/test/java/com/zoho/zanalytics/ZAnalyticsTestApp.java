package com.zoho.zanalytics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;

import com.zoho.zanalytics.corePackage.AppFlags;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * A host Application for the SDK's tests: does what Android does before onCreate (the manifest's
 * content providers, among them androidx.startup's, which initialises WorkManager), starts the
 * device offline, and starts the SDK as the app's Application does. Statics outlive a test within
 * one Robolectric sandbox, so the SDK's and androidx's singletons (and the crash handlers earlier
 * starts installed) are cleared first.
 */
public class ZAnalyticsTestApp extends Application {
    /** The crash handler a new process has; each start of the SDK puts its own in front of it. */
    private static final Thread.UncaughtExceptionHandler PROCESS_CRASH_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void onCreate() {
        super.onCreate();
        clearStatics();
        installManifestProviders(this);
        shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try {
            ZAnalytics.init(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void clearStatics() {
        set("androidx.startup.AppInitializer", "sInstance", null);
        set("androidx.work.impl.WorkManagerImpl", "sDelegatedInstance", null);
        set("androidx.work.impl.WorkManagerImpl", "sDefaultInstance", null);
        set("androidx.work.impl.constraints.trackers.Trackers", "sInstance", null);
        set("com.zoho.zanalytics.DataManager", "manager", null);
        set("com.zoho.zanalytics.DInfoProcessor", "dInfo", null);
        set("com.zoho.zanalytics.DInfoProcessor", "dInfoId", -1);
        set("com.zoho.zanalytics.corePackage.Strokes", "application", null);
        set("com.zoho.zanalytics.corePackage.Strokes", "valves", new ArrayList<>());
        Singleton.engine = null;
        Singleton.strokes = null;
        Singleton.shakeForFeedbackEngine = null;
        Singleton.feedbackStrokes = null;
        DInfoProcessor.dInfoObj = null;
        UInfoProcessor.uInfo = null;
        UInfoProcessor.isUserAvailable = false;
        UInfoProcessor.allUInfo = new ArrayList<>();
        SessionProcessor.clear();
        EventProcessor.clear();
        ScreenProcessor.clear();
        AppFlags.totalActivityCount = 0;
        AppFlags.appBackgroundFlag = false;
        Thread.setDefaultUncaughtExceptionHandler(PROCESS_CRASH_HANDLER);
    }

    private static void set(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static void installManifestProviders(Application app) {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers == null) {
                return;
            }
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot install the manifest's content providers", e);
        }
    }
}
