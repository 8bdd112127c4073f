/*
 * Sets up the feedback engine: on start it reads the stored screenshot-to-support flag, which
 * defaults to true, and starts watching when the flag is set. It can also build the accelerometer
 * shake detector, whose shake opens the sentiment dialog. The static sensor, detector and dialog
 * fields are shared with ShakeForFeedbackStrokes, which registers and unregisters the detector as
 * activities start and pause.
 */
package com.zoho.zanalytics;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.zoho.zanalytics.corePackage.Engine;
import com.zoho.zanalytics.corePackage.Valves;

class ShakeForFeedbackEngine extends Engine {
    static SensorManager mSensorManager;

    static ShakeDetector mShakeDetector;
    static Sensor mAccelerometer;
    static SupportStatus supportStatus;
    static int feedbackTextColor = -1, feedbackTheme = -1;
    static float paletteFactor = -1;
    static int paletteSelectedColor = -1;
    static int paletteUnselectedColor = -1;
    static String permissionDeniedText = "";
    static String fileSizeExceededText = "";
    static AlertDialog.Builder builder;
    static AlertDialog alertDialog;
    static int processingImageLoader = -1;
    static int sendingFeedbackLoader = -1;
    static String languageCode;
    static Boolean darkMode = false;
    static boolean needEmailDialogPrompt = true;

    /**
     * Publishes a new instance through Singleton, where other classes look it up.
     */
    static void createEngine() {
        Singleton.shakeForFeedbackEngine = new ShakeForFeedbackEngine();
    }

    @Override
    protected void startEngine(Application application, Valves valves) throws Exception {
        // The base engine is started first, and then Utils.bugObserverEnabled is set from
        // preferences.
        super.startEngine(application, valves);
        Utils.bugObserverEnabled = PrefWrapper.getBooleanPreferencesWithTrueDefault(Singleton.engine.getContext(), "screenshot_to_support", "JProxyHandsetId");
        if (Utils.bugObserverEnabled) {
            Utils.startWatching();
        }
    }

    /**
     * Only builds the detector and its listener. Registration with the sensor manager happens
     * later in ShakeForFeedbackStrokes, which skips it while mShakeDetector is still null.
     */
    void shakeDetectorInitialization(final SupportStatus supportStatus) {
        mSensorManager = (SensorManager) Utils.getContext().getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

            @Override
            public void onShake() {
                // Each shake shows the sentiment dialog with an empty first argument and the
                // status captured here.
                SentimentDialog.show("", supportStatus);
            }
        });
    }
}
