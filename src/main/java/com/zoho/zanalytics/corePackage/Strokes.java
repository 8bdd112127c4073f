/*
 * Registers one activity lifecycle callback on the Application and forwards start, resume, pause
 * and stop events to every registered Valves instance. The callback, application and valve list
 * are static, so all Strokes objects share them. startStrokesMonitor registers the callback when
 * needed and adds a valve; stopMonitoring removes a valve and unregisters the callback once the
 * list is empty. The callbacks also update the current Context and Activity in Gasoline and keep a
 * count of started activities.
 */
package com.zoho.zanalytics.corePackage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zoho.zanalytics.Utils;

import java.util.ArrayList;

/**
 * Strokes will be sent to the concrete modules by monitoring the stroke for every Activity in the application.
 * There are four strokes : Start,Resume,Pause,Stop
 * For every Stroke respected method of Valve will be called
 *
 */
class Strokes {
    /**
     * Non-null while the callback is registered; stopMonitoring sets it back to null.
     */
    private static Application application;
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    enum strokeStates {STROKE_START,STROKE_RESUME,STROKE_PAUSE,STROKE_STOP};
    /**
     * Duplicates are allowed, so a valve added twice receives each event twice, and each remove
     * drops one occurrence.
     */
    private static ArrayList<Valves> valves = new ArrayList<>();

    void stopMonitoring(Valves pvalves){
        if(pvalves != null && valves.contains(pvalves))
            valves.remove(pvalves);
        // Once the last valve is gone, the callback is unregistered and application cleared, so
        // the next start registers again with the existing callback object.
        if(valves == null || valves.isEmpty()){
            if(application != null && lifecycleCallbacks != null)
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            application = null;
        }
    }
    void startStrokesMonitor(Application pApplication, Valves pvalves){
        strokesMonitor(pApplication);
        // A null valve still registers the callback but adds nothing to the list.
        if(pvalves != null)
            valves.add(pvalves);
    }

    /**
     * The callback object is built once and only the first Application is kept until monitoring stops. Later calls with
     * another Application are ignored.
     */
    void strokesMonitor(Application pApplication) {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    Gasoline.setCurrentContext(activity.getApplicationContext());
                    Gasoline.setCurrentActivity(activity);
                    // Counts activities that have started but not yet stopped; onActivityStopped
                    // decrements it.
                    AppFlags.totalActivityCount++;
                    sendViaValves(activity, strokeStates.STROKE_START);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    Gasoline.setCurrentContext(activity.getApplicationContext());
                    Gasoline.setCurrentActivity(activity);
                    // The flag is a boxed Boolean, so it is checked for null before unboxing.
                    if (Utils.bugObserverEnabled != null && Utils.bugObserverEnabled)
                        Utils.startWatching();
                    sendViaValves(activity, strokeStates.STROKE_RESUME);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (Utils.bugObserverEnabled != null && Utils.bugObserverEnabled)
                        Utils.stopWatching();
                    sendViaValves(activity, strokeStates.STROKE_PAUSE);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    AppFlags.totalActivityCount--;
                    // Uses <= 0 rather than == 0, so a count that has gone negative also clears
                    // the current activity.
                    if (AppFlags.totalActivityCount <= 0) {
                        Gasoline.setCurrentActivity(null);
                    }
                    sendViaValves(activity, strokeStates.STROKE_STOP);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };
        }
        if(application == null) {
            application = pApplication;
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    static void sendViaValves(Activity pActivity,strokeStates pStrokeStates){
        // Each valve receives the event in insertion order, through the method that matches the
        // stroke.
        if(valves != null && !valves.isEmpty()) {
            for (Valves valve : valves) {//for loop for sending strokes to all the generated valves.
                switch (pStrokeStates) {
                    case STROKE_START:
                        valve.started(pActivity);
                        break;
                    case STROKE_RESUME:
                        valve.resumed(pActivity);
                        break;
                    case STROKE_PAUSE:
                        valve.paused(pActivity);
                        break;
                    case STROKE_STOP:
                        valve.stopped(pActivity);
                        break;
                }
            }
        }
    }
}
