package com.zoho.zanalytics;

import android.app.Application;
import android.graphics.Rect;
import android.hardware.SensorManager;

import com.zoho.zanalytics.corePackage.EngineFailure;

import java.util.ArrayList;

/**
 * <h1>ShakeForFeedback</h1>
 * ShakeForFeedback component for ZAnalytics configures shake detection and opens the feedback screen
 */
@SuppressWarnings({"unused", "WeakerAccess", "deprecation"})
public class ShakeForFeedback {


    // Shared, unsynchronised list handed out by getBlurAreas. clearBlurAreas swaps in a new list
    // rather than emptying this one.
    static ArrayList<Rect> rects = new ArrayList<>();


    /**
     * <p>Initialize the shake for feedback component using this<p>
     *
     * @param application Application class
     * @throws Exception Engine Failure
     */
    public static void init(Application application) throws Exception {
        // The engine and strokes are built only on the first call; later calls repeat only the
        // detector setup and fillFromReserve. Any failure is printed and rethrown as EngineFailure
        // without the original cause.
        try {
            if (Singleton.shakeForFeedbackEngine == null) {
                ShakeForFeedbackEngine.createEngine();
                ShakeForFeedbackStrokes.createStrokes();
                Singleton.shakeForFeedbackEngine.startEngine(application, Singleton.feedbackStrokes);
            }
            // Null here means no support status is passed to the detector setup.
            Singleton.shakeForFeedbackEngine.shakeDetectorInitialization(null);
            Reserve.RESERVE_VALVE.fillFromReserve();
        } catch (Exception e) {
            e.printStackTrace();
            throw new EngineFailure("Error while initializing shakeforfeedback");
        }

    }

    /**
     * <p>Initialize the shake for feedback component with support status<p>
     *
     * @param application application Application class
     * @param status      support status
     * @throws Exception Engine Failure
     */
    public static void init(Application application, SupportStatus status) throws Exception {
        try {
            if (Singleton.shakeForFeedbackEngine == null) {
                ShakeForFeedbackEngine.createEngine();
                ShakeForFeedbackStrokes.createStrokes();
                Singleton.shakeForFeedbackEngine.startEngine(application, Singleton.feedbackStrokes);
            }
            Singleton.shakeForFeedbackEngine.shakeDetectorInitialization(status);
            Reserve.RESERVE_VALVE.fillFromReserve();
        } catch (Exception e) {
            e.printStackTrace();
            throw new EngineFailure("Error while initializing shakeforfeedback");
        }

    }


    /**
     * <p>Set the sensitivity for identifying shake event<p>
     *
     * @param thresh factor value for sensitivity
     */
    public static void setShakeThreshold(float thresh) {
        // Ignored until init has created the detector. The value is static, so a running detector
        // uses it on its next sensor event.
        if (ShakeForFeedbackEngine.mShakeDetector != null)
            ShakeDetector.thresholdForShake = thresh;
    }

    /**
     * <p>set shake count to identify shake event<p>
     *
     * @param count shake count integer value
     */
    public static void setShakeCount(int count) {
        // Ignored until init has created the detector. A count of 0 or less makes every accepted
        // spike open feedback.
        if (ShakeForFeedbackEngine.mShakeDetector != null)
            ShakeDetector.shakeCount = count;
    }

    /**
     * <p> Enable shake for feedback <p>
     */
    public static void switchOn() {
        try {
            if (ShakeForFeedbackEngine.mShakeDetector == null)
                return;
            // The preference is written before registering, so it reads as on even if registration
            // then throws.
            PrefWrapper.setData(true, "shake_to_feedback_new");
            ShakeForFeedbackEngine.mSensorManager.registerListener(ShakeForFeedbackEngine.mShakeDetector, ShakeForFeedbackEngine.mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * <p> Disable shake for feedback <p>
     * */
    public static void switchOff() {
        try {
            if (ShakeForFeedbackEngine.mShakeDetector == null)
                return;
            // Exceptions here are swallowed without logging, and the preference may already read
            // false even if unregistering failed.
            PrefWrapper.setData(false, "shake_to_feedback_new");
            if (ShakeForFeedbackEngine.mSensorManager != null)
                ShakeForFeedbackEngine.mSensorManager.unregisterListener(ShakeForFeedbackEngine.mShakeDetector);
        }catch (Exception ignored){
        }
    }

    /**
     * <p>disable shake for feedback listener</p>
     *
     * @param listener ShakeForFeedbackOnDisableListener object
     */
    public static void setOnDisableListener(ShakeForFeedbackOnDisableListener listener) {
        try {
            ConfigLoaders.setShakeForFeedbackOnDisableListener(listener);
        }catch (Exception ignored){
        }
    }

    /**
     * <p>check whether shake for feedback is enabled or disabled</p>
     * This will return boolean value
     *
     * @return true : shake for feedback enabled, false : shake for feedback disabled
     */
    public static Boolean isShakeForFeedbackOn() {
        try {
            // Any failure while reading the preference reports false.
            return PrefWrapper.getData("shake_to_feedback_new");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * <p>open feedback screen</p>
     */
    public static void openFeedback() {
        try {
            SentimentDialogModel sentimentDialogModel = new SentimentDialogModel();
            // Both public openFeedback calls use source 1, while rateUsOpenFeedback passes its
            // caller's value instead.
            sentimentDialogModel.source = 1;
            sentimentDialogModel.callFeedbackActivity(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>open feedback screen with support status</p>
     *
     * @param status support status for sending feedback
     */
    public static void openFeedback(SupportStatus status) {
        try {
            SentimentDialogModel sentimentDialogModel = new SentimentDialogModel();
            sentimentDialogModel.source = 1;
            // Before init the status is dropped and the screen still opens.
            if (Singleton.shakeForFeedbackEngine != null)
                ShakeForFeedbackEngine.supportStatus = status;
            sentimentDialogModel.callFeedbackActivity(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void rateUsOpenFeedback(int source) {
        try {
            SentimentDialogModel sentimentDialogModel = new SentimentDialogModel();
            sentimentDialogModel.source = source;
            sentimentDialogModel.callFeedbackActivity(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>set custom theme for feedback activity</p>
     *
     * @param feedbackTheme feedback window theme
     */
    public static void setFeedbackStyle(int feedbackTheme) {
        // Like the other setters here, this value is dropped if set before init; it is not kept
        // for later.
        if (Singleton.shakeForFeedbackEngine != null)
            ShakeForFeedbackEngine.feedbackTheme = feedbackTheme;
    }

    /**
     * <p>set feedback activity content color</p>
     *
     * @param color color value for feedback activity contents
     */
    public static void setFeedbackTextColor(int color) {
        if (Singleton.shakeForFeedbackEngine != null)
            ShakeForFeedbackEngine.feedbackTextColor = color;
    }

    /**
     * <p>set loader for sending feedback</p>
     *
     * @param loader animation
     */
    public static void setLoaderForSendingFeedback(int loader) {
        if (Singleton.shakeForFeedbackEngine != null)
            ShakeForFeedbackEngine.sendingFeedbackLoader = loader;
    }

    /**
     * <p>set loader for processing image</p>
     *
     * @param loader animation
     */
    public static void setLoaderForImageProcessing(int loader) {
        if (Singleton.shakeForFeedbackEngine != null)
            ShakeForFeedbackEngine.processingImageLoader = loader;
    }

    /**
     * <p>Set color palette for feedback</p>
     *
     * @param selectedbgcolor   selected color
     * @param selectedtintcolor unselected color
     * @param factor            float value for palette
     */
    public static void setColorsForPalette(Integer selectedbgcolor, Integer selectedtintcolor, Float factor) {
        if (Singleton.shakeForFeedbackEngine != null) {
            // A null argument stores -1 instead.
            ShakeForFeedbackEngine.paletteSelectedColor
                    = selectedbgcolor == null ? -1 : selectedbgcolor;
            ShakeForFeedbackEngine.paletteUnselectedColor
                    = selectedtintcolor == null ? -1 : selectedtintcolor;
            ShakeForFeedbackEngine.paletteFactor
                    = factor == null ? -1 : factor;
        }
    }

    /**
     * <p>set whether email prompt needed or not</p>
     *
     * @param needEmailPrompt boolean value for email prompt
     */
    public static void isEmailPromptDialogNeeded(boolean needEmailPrompt) {
        if (Singleton.shakeForFeedbackEngine != null)
            ShakeForFeedbackEngine.needEmailDialogPrompt = needEmailPrompt;
    }

    /**
     * <p>get arraylist of blur areas</p>
     *
     * @return arraylist of rectangular values
     */
    public static ArrayList<Rect> getBlurAreas() {
        // Returns the live list, not a copy, so changes made by callers affect it directly.
        return rects;

    }

    /**
     * <p>set a rectangular blur area</p>
     *
     * @param rect rectangular image blur area
     */
    public static void setBlurAreas(Rect rect) {
        // Appends. Duplicates are kept, and earlier areas stay until clearBlurAreas is called.
        rects.add(rect);
    }

    /**
     * <p>set the rect array list for blur area</p>
     *
     * @param rects arraylist of blur areas (rect values)
     */
    public static void setBlurAreas(ArrayList<Rect> rects) {
        // Appends to the existing areas; a null list throws NullPointerException.
        ShakeForFeedback.rects.addAll(rects);
    }

    /**
     * <p>Clear the arraylist of blur areas</p>
     */
    public static void clearBlurAreas() {
        // Lists obtained earlier from getBlurAreas keep their old contents.
        rects = new ArrayList<>();
    }


    /**
     * <p>Set locale for feedback</p>
     *
     * @param code language code
     */
    public static void setLocaleForFeedback(String code) {
        if (Singleton.shakeForFeedbackEngine != null)
            ShakeForFeedbackEngine.languageCode = code;
    }

    /**
     * <p>Set dark mode for feedback</p>
     *
     * @param darkMode boolean value
     */
    public static void setDarkMode(Boolean darkMode) {
        if (Singleton.shakeForFeedbackEngine != null)
            ShakeForFeedbackEngine.darkMode = darkMode;
    }
}
