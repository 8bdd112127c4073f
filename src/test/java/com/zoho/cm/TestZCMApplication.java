package com.zoho.cm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.RestrictionsManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Bundle;
import com.zoho.cm.CMApplication.ZCMApplication;
import com.zoho.zanalytics.ZAnalyticsTestApp;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's Application as Robolectric runs it (robolectric.properties), doing first what Android
 * does and Robolectric does not: the manifest's content providers (androidx.startup, which
 * initialises WorkManager), a validated network, the empty managed configuration a device reports,
 * and no custom-tabs browser to bind (so sign-in takes the in-app web view). Statics outlive a
 * test within one sandbox, so the app's, the SDKs' and androidx's singletons are cleared first.
 */
public class TestZCMApplication extends ZCMApplication {
    @Override
    public void onCreate() {
        ZAnalyticsTestApp.clearStatics();
        clear("com.zoho.accounts.zohoaccounts.IAMOAuth2SDK", "mInstance", "currentUser", "tokenCallback", "chromeTabActivity");
        clear("com.zoho.accounts.zohoaccounts.DBHelper", "sInstance", "mDb");
        clear("com.zoho.accounts.zohoaccounts.networking.NetworkingUtil", "networkingUtil", "requestQueue");
        clear("com.zoho.accounts.zohoaccounts.AccountsHandler", "instance");
        clear("com.zoho.cm.CMDatabase.DBManager", "databaseManagerInstance", "sqliteDatabase", "context");
        ZAnalyticsTestApp.installManifestProviders(this);
        deviceIsOnline();
        shadowOf((RestrictionsManager) getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(new Bundle());
        shadowOf(this).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        // the device has an accelerometer (shake for feedback listens to it)
        shadowOf((SensorManager) getSystemService(SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // native graphics: Robolectric's runtime looks its JNI classes up at the first image decoded from a file,
        // unguarded, so threads doing that first at once (osmdroid's tile threads) abort the JVM ("Class not found:
        // java/nio/..."); the first file is decoded here, on the main thread (a decoded stream does not do it)
        File png = new File(getCacheDir(), "first.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        BitmapFactory.decodeFile(png.getPath()); // from a file, as the tiles are
        super.onCreate();
    }

    /** Robolectric's default network is connected but not "validated", which androidx.work's CONNECTED constraint wants. */
    private void deviceIsOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // a device's networks have type names ("WIFI", "MOBILE"), which the app compares
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    private static void clear(String className, String... fields) {
        try {
            Class<?> cls = Class.forName(className);
            for (String name : fields) {
                Field f = cls.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
