/*
 * Ties the shake detector to the activity lifecycle through the Valves callbacks, using the static
 * fields of ShakeForFeedbackEngine. The listener is registered on start and resume only when a
 * detector exists and the "shake_to_feedback_new" preference is set. It is unregistered on pause,
 * and on stop any feedback dialog is dismissed and released.
 */
package com.zoho.zanalytics;

import static com.zoho.zanalytics.ShakeForFeedbackEngine.alertDialog;
import static com.zoho.zanalytics.ShakeForFeedbackEngine.builder;
import static com.zoho.zanalytics.ShakeForFeedbackEngine.mAccelerometer;
import static com.zoho.zanalytics.ShakeForFeedbackEngine.mSensorManager;
import static com.zoho.zanalytics.ShakeForFeedbackEngine.mShakeDetector;

import android.app.Activity;
import android.hardware.SensorManager;

import com.zoho.zanalytics.corePackage.Valves;

public class ShakeForFeedbackStrokes implements Valves {
    static void createStrokes() {
        Singleton.feedbackStrokes = new ShakeForFeedbackStrokes();
    }

    @Override
    public void started(Activity activity) {
        // Started registers at UI sensor rate, while resumed below uses the normal rate.
        if (mShakeDetector != null && PrefWrapper.getData("shake_to_feedback_new")) {
            mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void resumed(Activity activity) {
        if (mShakeDetector != null && PrefWrapper.getData("shake_to_feedback_new")) {
            mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void paused(Activity activity) {
        try {
            if (mSensorManager != null) {
                // Exceptions from unregistering are swallowed so that pausing an activity never
                // fails here.
                mSensorManager.unregisterListener(mShakeDetector);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void stopped(Activity activity) {
        // Clearing both the dialog and its builder makes the next dialog get built afresh.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
            builder = null;
        }
    }

}
