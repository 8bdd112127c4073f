/*
 * Sets up the analytics engine singleton. startEngine checks the app ID resource, picks a network
 * stack, builds a user-agent string, starts one background LPThread and installs a process-wide
 * uncaught-exception handler that records crashes. setEnabled turns the isStrokesRunning flag and
 * Sync on or off together. sendMessage and sendMessageAtTop post Messages to the LPThread's
 * handler, so they do nothing until startEngine has created that thread. isRunning makes a repeat
 * startEngine call return early, but only after the app ID check.
 */
package com.zoho.zanalytics;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Message;

import com.zoho.zanalytics.corePackage.Engine;
import com.zoho.zanalytics.corePackage.EngineFailure;
import com.zoho.zanalytics.corePackage.Valves;

public class EngineImpl extends Engine {
    public NetworkStack networkStack;

    boolean isRunning = false;
    boolean status = true;
    boolean isStrokesRunning = true;
    boolean screenTrackingEnabled = true;
    public String overridedUserAgent = "";

    LPThread lpThread = null;


    static int logoImage = -1;
    static int userConsentImageDrawable = -1;
    static Typeface userConsentTypeface;

    Thread.UncaughtExceptionHandler defaultHandler;


    /**
     * Produces "AppName/VersionName (Android <os version>; <device name>)", for example "MyApp/1.0
     * (Android 9; DeviceX)".
     */
    static String setUserAgent() {
        StringBuilder ua = new StringBuilder();
        ua.append(Utils.getAppName() + "/" + Utils.getAppVersionName());    // App Name and Version
        ua.append(" (Android " + Utils.getAndroidVersion());                  // Os Name and Version
        ua.append("; " + Utils.getDeviceName());                          // Device Info
        ua.append(")");
        return ua.toString();
    }

    /**
     * Replaces any engine Singleton already held, so thread and flags from an earlier instance are
     * not carried over.
     */
    static void createEngine() {
        Singleton.engine = new EngineImpl();
    }

    @Override
    protected void startEngine(Application application, Valves data) throws Exception {
        super.startEngine(application, data);

        // This check runs before the isRunning guard, so even a repeat call throws EngineFailure
        // when the resource is missing.
        String appID = Utils.getStringResource("zanal_config_appid");

        if (appID == null) {
            throw new EngineFailure("No value for application ID in zanalytics");
        }
        if (isRunning)
            return;

        try {
            // use okHttp is available, and fallback to HttpUrlConnection stack
            Class.forName("okhttp3.OkHttpClient");
            Class.forName("okhttp3.Request");
            networkStack = new OkHttp3Stack();
        } catch (Exception e) {
            networkStack = new HUrlStack();
        }
        networkStack = new HUrlStack();

        overridedUserAgent = setUserAgent();


        // Created once per instance; later startEngine calls reuse the thread already running.
        if (lpThread == null) {
            lpThread = new LPThread("janalyticsThread", 1);
            lpThread.start();
        }


        // The previous handler is kept so each crash can still be passed on to it after it has
        // been recorded here.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler newHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    // Each field that depends on an activity or context falls back to "" when none
                    // is available, since a crash can happen before one exists.
                    Crash crash = new Crash();
                    String stack_trace = StackTraceBuilder.getStackTrace(ex);
                    crash.setStackTrace(stack_trace);
                    crash.setScreenname(getActivity() != null ? getActivity().getClass().getCanonicalName() : "");
                    crash.setHappendat(Utils.getCurrentTimeInMilli());
                    crash.setIssue(ex.getMessage() != null ? ex.getMessage() : "");

                    crash.setBattery(Utils.getCurrentActivity() == null ? "" : Utils.getBatteryLevel(Utils.getCurrentActivity()));
                    crash.setOrientation(Utils.getOrientation());
                    crash.setEdge(Utils.getEdgeStatus());
                    crash.setPackagename(getContext() != null ? getContext().getPackageName() : "");

                    // The session is ended and the timely task stopped before the crash is stored
                    // or handed off, so both are closed out even though the process is about to go
                    // down.
                    SessionProcessor.endSession(getActivity());
                    Singleton.strokes.stopTimelyTask();

                    // With crash reporting allowed, any stored crash is cleared and this one is
                    // handed to an AppBgJobThread; otherwise it is saved to preferences under
                    // lastCrashInfo and lastCrashTrace.
                    if (ZAnalytics.getCrashReportingStatusForCurrentUser()) {
                        if (getContext() != null) {
                            PrefWrapper.setStringPrefrences(getContext(), "lastCrashInfo", null, "JProxyHandsetId");
                            PrefWrapper.setStringPrefrences(getContext(), "lastCrashTrace", null, "JProxyHandsetId");
                        }
                        AppBgJobThread thread1 = new AppBgJobThread(crash);
                        thread1.start();
                    } else {
                        if (getContext() != null) {
                            PrefWrapper.setStringPrefrences(getContext(), "lastCrashInfo", crash.toString(), "JProxyHandsetId");
                            PrefWrapper.setStringPrefrences(getContext(), "lastCrashTrace", crash.getStackTrace(), "JProxyHandsetId");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Passes the crash to the earlier handler; when there was none, the process is
                // killed directly so the app never keeps running after an uncaught exception.
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, ex);
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(newHandler);

        isRunning = true;
    }


    /**
     * Only the flag, Sync and the stored status change; the Application is passed through to the
     * two log-and-flag helpers.
     */
    void setEnabled(Application a, boolean status) {
        if (!status) {
            stopSingletonEngine(a);
            Sync.disable();
        } else {
            startSingletonEngine(a);
            Sync.enable();
        }
        this.status = status;
    }

    private void stopSingletonEngine(Application application) {
        try {
            isStrokesRunning = false;
            Utils.printLog("ZAnalytics Disabled.");
        } catch (Exception ex) {
        }
    }

    private void startSingletonEngine(Application application) {
        try {
            isStrokesRunning = true;
            Utils.printLog("ZAnalytics Enabled.");
        } catch (Exception ex) {
        }
    }


    /**
     * The message is dropped when the engine has not created its thread yet.
     */
    void sendMessage(Message message) {
        if(lpThread!=null)
            lpThread.handler.sendMessage(message);
    }

    /**
     * Like sendMessage, but this message is handled before any already waiting in the queue.
     */
    void sendMessageAtTop(Message message) {
        if(lpThread!=null)
            lpThread.handler.sendMessageAtFrontOfQueue(message);
    }
}
