/*
 * Tracks a user's progress toward server-supplied targets for screens, events and session lengths,
 * and shows a rate-the-app dialog once every target is met. init loads the cached targets and
 * saved progress from preferences, then on a single background thread fetches fresh targets by
 * POST; if they differ from the cache, it resets progress and applies them. addScreen, addEvent
 * and addSession raise the current counts under RATE_US_LOCK, but only for keys that appear in the
 * target maps. Screen and event updates then run checkCriteria, which also applies a cooldown, a
 * cap on how many times the dialog has shown and optional anchors, and they show the dialog
 * automatically. Button clicks open the store or feedback, record preferences and post stats
 * through the executor created in init, so init must run before any dialog is used.
 */
package com.zoho.zanalytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state is static, so the whole process shares one set of targets, counters and settings.
 */
public class ZRateUs {

    /**
     * Target hit counts parsed from the server response, keyed by session-length label, event id
     * and lowercased screen name.
     */
    private static HashMap<String, Integer> actualSessionsCriteria = new HashMap<String, Integer>();
    private static HashMap<Long, Integer> actualEventsCriteria = new HashMap<Long, Integer>();
    private static HashMap<String, Integer> actualScreensCriteria = new HashMap<String, Integer>();

    /**
     * Counts reached so far, using the same keys as the target maps; they are saved by
     * writeCurrentProgress and reloaded by parseCurrentProgress.
     */
    private static HashMap<String, Integer> currentSessionsCriteria = new HashMap<String, Integer>();
    private static HashMap<Long, Integer> currentEventsCriteria = new HashMap<Long, Integer>();
    private static HashMap<String, Integer> currentScreensCriteria = new HashMap<String, Integer>();

    /**
     * Set to true once init has parsed the cached targets, and again after a background refresh
     * has applied new ones.
     */
    static boolean isInitialized = false;

    /**
     * Guards counter updates and the refresh's clear-and-reparse so that neither sees the other
     * half done.
     */
    private static final Object RATE_US_LOCK = new Object();
    /**
     * Stays null until init runs; the dialog button handlers submit stats to it without a null
     * check.
     */
    private static ExecutorService execService = null;

    /**
     * When false, addScreen and addEvent only count, and the dialog appears only through
     * showPopupOnFulfillingCriteria.
     */
    private static boolean autoPromptOnFulfillingCriteria = true;

    /**
     * Minimum number of whole days after the last automatic dialog before another may show; it
     * only applies once the user has chosen LATER.
     */
    static int DAYS_BEFORE_SHOWING_POPUP_AGAIN = 10;
    /**
     * Upper bound on the stored show count kept in "times_dynamic_popup_shown"; it is checked only
     * once a last-shown date exists.
     */
    static int MAX_TRIGGER = 3;

    /**
     * Optional anchors; on a repeat prompt, a caller that passes an event or screen must match
     * them.
     */
    private static Long primaryEvent = null;
    private static String primaryScreenName = null;


    public static void init() {
        execService = Executors.newSingleThreadExecutor();
        // The cached response is kept so the background task can compare the fresh one against it
        // and leave progress untouched when nothing changed.
        String criteriaResponse = PrefWrapper.getStringPreferences(Singleton.engine.getContext(),"rateus_criteria_response", "JProxyHandsetId");
        // Both parses run on the calling thread, so counting can begin before the network reply
        // arrives.
        parseCurrentProgress();
        parseActualCriteria(criteriaResponse);
        isInitialized = true;
        // The network call runs on the single-thread executor, so init does not block its caller.
        execService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ApiBuilder.getCriteriaForRateUs();
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("zak", Singleton.engine.getApiToken());
                    headers.put("uuid", Utils.getDeviceUdId());
                    JSONRequest request = new JSONRequest(BasicInfo.getDInfoJson().toString());
                    String response = Singleton.engine.networkStack.performRequestWithHeader(url, "POST", request, headers, Singleton.engine.overridedUserAgent);
                    // A missing, empty or "failure" response keeps the cached targets and progress
                    // as they are.
                    if(response ==null || response.isEmpty() || response.contains("failure"))
                        return;
                    // An identical response, compared case-insensitively, keeps the existing
                    // counts instead of resetting them.
                    if(criteriaResponse != null && criteriaResponse.equalsIgnoreCase(response))
                        return;
                    // Progress is reset because counts built against old targets no longer apply;
                    // the lock keeps add calls from racing the clear and reparse.
                    synchronized (RATE_US_LOCK) {
                    clearCurrentProgress();
                    clearActualTargetFromMemory();
                    // The stored text no longer parses as JSON, so parseActualCriteria prints the
                    // exception and leaves every target map empty, and nothing is counted.
                    if(response.contains("Criteria Not Found"))
                        response = "";
                    PrefWrapper.setStringPrefrences(Singleton.engine.getContext(),"rateus_criteria_response", response, "JProxyHandsetId");
                    parseActualCriteria(response);
                    isInitialized = true;
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Expects an object whose "result" is re-parsed as a JSON array. Only the first
     * "AlertCriteria" entry of its first element is read, giving optional "screen", "event" and
     * "session" arrays.
     */
    private static void parseActualCriteria(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            String resultStr = responseObject.getString("result");

            JSONArray resultArray = new JSONArray(resultStr);
            JSONObject alertCriteriaObj = resultArray.getJSONObject(0);

            JSONArray alertCriteriaArray = alertCriteriaObj.getJSONArray("AlertCriteria");
            JSONObject fulfillmentObject = alertCriteriaArray.getJSONObject(0);

            // Each screen entry supplies one hitcount shared by every name in its list. For
            // example, hitcount 3 with names "Home" and "Cart" gives home=3 and cart=3; a name
            // that repeats later takes the later count.
            JSONArray screenArray = fulfillmentObject.optJSONArray("screen");
            if (screenArray != null && screenArray.length() > 0) {
                for(int i=0;i<screenArray.length();i++) {
                    JSONObject obj = screenArray.getJSONObject(i);
                    int hitCount = obj.getInt("hitcount");
                    JSONArray screenArr = obj.getJSONArray("screenname");
                    for(int j=0;j<screenArr.length();j++) {
                        String screenName = screenArr.getJSONObject(j).getString("name");
                        // Lowercased so it matches the lowercased names passed to addScreen.
                        actualScreensCriteria.put(screenName.toLowerCase(), hitCount);
                    }
                }
            }

            JSONArray eventArray = fulfillmentObject.optJSONArray("event");
            if (eventArray != null && eventArray.length() > 0) {
                for(int i=0;i<eventArray.length();i++) {
                    JSONObject obj = eventArray.getJSONObject(i);
                    int hitCount = obj.getInt("hitcount");
                    JSONArray eventArr = obj.getJSONArray("eventname");
                    for(int j=0;j<eventArr.length();j++) {
                        // Event targets are keyed by the numeric id that addEvent receives.
                        Long id = eventArr.getJSONObject(j).getLong("id");
                        actualEventsCriteria.put(id, hitCount);
                    }
                }
            }

            // Only the first session entry is used; its duration must equal one of addSession's
            // bucket labels, such as "11-30 Sec", to ever be counted.
            JSONArray sessionArray = fulfillmentObject.optJSONArray("session");
            if (sessionArray != null && sessionArray.length() > 0) {
                JSONObject obj = sessionArray.getJSONObject(0);
                String duration = obj.getString("duration");
                int hitcount = obj.getInt("hitcount");
                actualSessionsCriteria.put(duration, hitcount);
            }
        } catch (Exception ex) {
            // A parse error keeps whatever entries were already put before the failure, so targets
            // can be partly loaded.
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the current maps from the JSON that writeCurrentProgress saves; a missing or
     * cleared value yields empty maps.
     */
    private static void parseCurrentProgress() {
        try {
            String criteriaCurrentResponse = PrefWrapper.getStringPreferences(Singleton.engine.getContext(),"criteria_current_progress", "JProxyHandsetId");
            if(criteriaCurrentResponse == null || criteriaCurrentResponse.isEmpty()) {
                currentScreensCriteria.clear();
                currentSessionsCriteria.clear();
                currentEventsCriteria.clear();
                return;
            }
            JSONObject responseObject = new JSONObject(criteriaCurrentResponse);

            JSONArray sessionArray = responseObject.optJSONArray("session");
            if (sessionArray != null && sessionArray.length() > 0) {
                JSONObject obj = sessionArray.getJSONObject(0);
                String duration = obj.getString("duration");
                int hitcount = obj.getInt("hitcount");
                currentSessionsCriteria.put(duration, hitcount);
            }

            JSONArray screenArray = responseObject.optJSONArray("screen");
            if (screenArray != null && screenArray.length() > 0) {
                for(int i=0;i<screenArray.length();i++) {
                    JSONObject obj = screenArray.getJSONObject(i);
                    // Saved progress uses flat objects holding a single screen name, unlike the
                    // nested name lists in the server targets.
                    String screenName = obj.getString("screenname");
                    int hitCount = obj.getInt("hitcount");
                    currentScreensCriteria.put(screenName.toLowerCase(), hitCount);
                }
            }

            JSONArray eventArray = responseObject.optJSONArray("event");
            if (eventArray != null && eventArray.length() > 0) {
                for(int i=0;i<eventArray.length();i++) {
                    JSONObject obj = eventArray.getJSONObject(i);
                    // Matches the key written by writeCurrentProgress
                    Long id = obj.getLong("eventid");
                    int hitCount = obj.getInt("hitcount");
                    currentEventsCriteria.put(id, hitCount);
                }
            }
        } catch (Exception ex) {
            // On any parse error all progress is discarded rather than partly kept.
            currentScreensCriteria.clear();
            currentSessionsCriteria.clear();
            currentEventsCriteria.clear();
            ex.printStackTrace();
        }
    }

    /**
     * Serialises the three current maps into "session", "screen" and "event" arrays and leaves out
     * any empty array. A single event with id 42 reached twice is saved as
     * {"event":[{"eventid":42,"hitcount":2}]}, and no progress at all is saved as {}.
     */
    static void writeCurrentProgress() {
        try {
            JSONObject result = new JSONObject();
            JSONArray sessionArray = new JSONArray();
            for (Map.Entry<String, Integer> entry : currentSessionsCriteria.entrySet()) {
                JSONObject sessionObj = new JSONObject();
                sessionObj.put("duration", entry.getKey());
                sessionObj.put("hitcount", entry.getValue());
                sessionArray.put(sessionObj);
            }
            if(sessionArray.length() > 0)
                result.put("session", sessionArray);

            JSONArray screenArray = new JSONArray();
            for (Map.Entry<String, Integer> entry : currentScreensCriteria.entrySet()) {
                JSONObject screenObject = new JSONObject();
                screenObject.put("screenname", entry.getKey());
                screenObject.put("hitcount", entry.getValue());
                screenArray.put(screenObject);
            }
            if(screenArray.length() > 0)
                result.put("screen", screenArray);

            JSONArray eventArray = new JSONArray();
            for (Map.Entry<Long, Integer> entry : currentEventsCriteria.entrySet()) {
                JSONObject eventObject = new JSONObject();
                eventObject.put("eventid", entry.getKey());
                eventObject.put("hitcount", entry.getValue());
                eventArray.put(eventObject);
            }
            if(eventArray.length() > 0)
                result.put("event", eventArray);

            PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "criteria_current_progress", result.toString(), "JProxyHandsetId");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets targets, progress, the LATER flag and the last-shown date in memory and in
     * preferences; the show count written by showDynamicPopup is left unchanged.
     */
    public static void clearAll() {
        currentScreensCriteria.clear();
        currentEventsCriteria.clear();
        currentSessionsCriteria.clear();
        actualScreensCriteria.clear();
        actualSessionsCriteria.clear();
        actualEventsCriteria.clear();
        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "criteria_current_progress", "", "JProxyHandsetId");
        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(),"rateus_criteria_response", "", "JProxyHandsetId");
        PrefWrapper.setBooleanPreferences(Singleton.engine.getContext(),"is_dynamic_popup_cancelled", false, "JProxyHandsetId");
        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(),"dynamic_popup_last_shown_date", "", "JProxyHandsetId");
    }

    /**
     * Clears both the in-memory counts and the saved copy, so a restart does not reload stale
     * progress.
     */
    private static void clearCurrentProgress() {
        currentScreensCriteria.clear();
        currentEventsCriteria.clear();
        currentSessionsCriteria.clear();
        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "criteria_current_progress", "", "JProxyHandsetId");
    }

    /**
     * Memory only; the refresh in init stores the new response itself right after this.
     */
    private static void clearActualTargetFromMemory() {
        actualScreensCriteria.clear();
        actualSessionsCriteria.clear();
        actualEventsCriteria.clear();
    }

    /**
     * With both arguments null, the anchor checks below never apply.
     */
    private static boolean checkCriteria() {
        return checkCriteria(null, null);
    }

    private static boolean checkCriteria(String screenName) {
        return checkCriteria(null,screenName);
    }

    private static boolean checkCriteria(Long event) {
        return checkCriteria(event,null);
    }

    /**
     * Returns true only when every target count is reached and the repeat rules allow showing the
     * dialog; any exception yields false.
     */
    private static boolean checkCriteria(Long event, String screenName) {
        try {
            // Add calls count only keys that have targets, so with no targets the current maps
            // stay empty and this always returns false.
            if(currentSessionsCriteria.isEmpty() && currentEventsCriteria.isEmpty() && currentScreensCriteria.isEmpty())
                return false;

            // Each target event must be present with a count at least as large as its target; for
            // example, target {42:3} with current {42:2} fails.
            for (Map.Entry<Long, Integer> entry : actualEventsCriteria.entrySet()) {
                if (currentEventsCriteria.containsKey(entry.getKey())) {
                    int current = currentEventsCriteria.get(entry.getKey());
                    if (current < entry.getValue())
                        return false;
                } else
                    return false;
            }
            for (Map.Entry<String, Integer> entry : actualScreensCriteria.entrySet()) {
                if (currentScreensCriteria.containsKey(entry.getKey())) {
                    int current = currentScreensCriteria.get(entry.getKey());
                    if (current < entry.getValue())
                        return false;
                } else
                    return false;
            }
            for (Map.Entry<String, Integer> entry : actualSessionsCriteria.entrySet()) {
                if (currentSessionsCriteria.containsKey(entry.getKey())) {
                    int current = currentSessionsCriteria.get(entry.getKey());
                    if (current < entry.getValue())
                        return false;
                } else
                    return false;
            }

            // Once a dialog has been recorded, another appears only if the user pressed LATER;
            // after RATE or SEND FEEDBACK, this returns false until clearAll resets the date.
            String lastShownDate = PrefWrapper.getStringPreferences(Singleton.engine.getContext(),"dynamic_popup_last_shown_date", "JProxyHandsetId");
            boolean hasCanceledByUser = PrefWrapper.getBooleanPreferences(Singleton.engine.getContext(),"is_dynamic_popup_cancelled", "JProxyHandsetId");
            if(!(lastShownDate == null || lastShownDate.isEmpty()) && !hasCanceledByUser)
                return false;
            // Today is formatted and parsed back to strip the time of day, so both dates fall on
            // midnight and the difference is a whole number of days.
            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            if(!(lastShownDate == null || lastShownDate.isEmpty())) {
                long currentTimeStamp = formatter.parse(formatter.format(new Date())).getTime();
                long diff = currentTimeStamp - formatter.parse(lastShownDate).getTime();
                // Integer division truncates the difference; with the default of 10, a dialog
                // shown 9 days ago is refused and one shown 10 days ago passes.
                int daysDiff = (int) (diff / (1000 * 60 * 60 * 24));
                if(daysDiff < DAYS_BEFORE_SHOWING_POPUP_AGAIN)
                    return false;
                int timesAlertTriggered = PrefWrapper.getIntData("times_dynamic_popup_shown");
                if(timesAlertTriggered >= MAX_TRIGGER)
                    return false;
                // Anchors only matter on repeat prompts and only when the caller passes a value,
                // so the first automatic dialog ignores them.
                if(primaryEvent != null && event != null) {
                    if(!event.equals(primaryEvent))
                        return false;
                }
                if(primaryScreenName != null && screenName != null) {
                    if(!screenName.equalsIgnoreCase(primaryScreenName))
                        return false;
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Counts a view of a screen that has a target and may show the dialog straight away; names are
     * lowercased before lookup.
     */
    static void addScreen(String screenName) {
        synchronized (RATE_US_LOCK) {
            screenName = screenName.toLowerCase();
            if(actualScreensCriteria.containsKey(screenName)) {
                if(currentScreensCriteria.containsKey(screenName)) {
                    int current = currentScreensCriteria.get(screenName);
                    currentScreensCriteria.put(screenName,current+1);
                } else {
                    currentScreensCriteria.put(screenName,1);
                }
                // The dialog is built while the lock is held; any failure is printed and the count
                // is kept.
                if(checkCriteria(screenName) && autoPromptOnFulfillingCriteria) {
                    try {
                        showDynamicPopup(null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Counts an event id that has a target; a null id or an untargeted id changes nothing.
     */
    static void addEvent(Long event) {
        synchronized (RATE_US_LOCK) {
            if(event == null)
                return;
            if(actualEventsCriteria.containsKey(event)) {
                if(currentEventsCriteria.containsKey(event)) {
                    int current = currentEventsCriteria.get(event);
                    currentEventsCriteria.put(event, current+1);
                } else {
                    currentEventsCriteria.put(event, 1);
                }
                if(checkCriteria(event) && autoPromptOnFulfillingCriteria) {
                    try {
                        showDynamicPopup(null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Maps a session length in seconds to a bucket label and counts it; for example, 45 becomes
     * "31-60 Sec". Lengths under 3 pass through every branch and get no bucket label.
     */
    static void addSession(int time) {
        synchronized (RATE_US_LOCK) {
            String timeCriteria = "";
            if(time >= 3 && time <= 10)
                timeCriteria = "3-10 Sec";
            else if(time >= 11 && time <= 30)
                timeCriteria = "11-30 Sec";
            else if(time >= 31 && time <= 60)
                timeCriteria = "31-60 Sec";
            else if(time >= 61 && time <= 180)
                timeCriteria = "61-180 Sec";
            else if(time > 180)
                timeCriteria = "180+ Sec";
            // No checkCriteria call happens here, so a finished session target only takes effect
            // on the next screen or event, or on showPopupOnFulfillingCriteria.
            if(actualSessionsCriteria.containsKey(timeCriteria)) {
                if(currentSessionsCriteria.containsKey(timeCriteria)) {
                    int current = currentSessionsCriteria.get(timeCriteria);
                    currentSessionsCriteria.put(timeCriteria, current + 1);
                } else {
                    currentSessionsCriteria.put(timeCriteria, 1);
                }
            }
        }
    }

    static void openPlayStore(Context context) {
        String appPackageName = context.getPackageName();
        boolean marketFound = false;
        try {
            // Among the activities that handle the market URI, only the one belonging to the Play
            // Store app package is targeted explicitly.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));

            final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo otherApp : otherApps) {
                if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {

                    final ActivityInfo otherAppActivity = otherApp.activityInfo;
                    final ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an
                    // Activity; the other flags reuse or reset an existing store task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setComponent(componentName);
                    context.startActivity(intent);
                    marketFound = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Fall back to the web store page when the Play Store app could not be opened
            if (!marketFound) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    /**
     * Shows the rating dialog on demand, without checking criteria and without recording the date
     * or show count. It uses the engine's current activity, and stats are sent with source 2 and
     * impression -1.
     */
    public static void showPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Singleton.engine.getActivity());
        builder.setTitle("Your feedback is valuable");
        builder.setMessage("Do you enjoy using this app?");
        builder.setPositiveButton("RATE IN PLAY STORE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The store opens first; stats are sent only when the engine exists, analytics is
                // enabled and a network is available.
                ZRateUs.openPlayStore(Singleton.engine.getContext());
                if(Singleton.engine!=null && ZAnalytics.isEnabled() && Utils.isNetAvailable())
                    ZRateUs.execService.submit(ZRateUs.createNewRunnable(2, 1, -1));
            }
        });

        builder.setNegativeButton("SEND FEEDBACK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShakeForFeedback.rateUsOpenFeedback(2);
                if(Singleton.engine!=null && ZAnalytics.isEnabled() && Utils.isNetAvailable())
                    ZRateUs.execService.submit(ZRateUs.createNewRunnable(2, 0, -1));
            }
        });
        builder.setNeutralButton("LATER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Setting this flag is what later lets checkCriteria allow another automatic
                // dialog after the cooldown.
                PrefWrapper.setBooleanPreferences(Singleton.engine.getContext(),"is_dynamic_popup_cancelled", true, "JProxyHandsetId");
                if(Singleton.engine!=null && ZAnalytics.isEnabled() && Utils.isNetAvailable())
                    ZRateUs.execService.submit(ZRateUs.createNewRunnable(2, -1, -1));
            }
        });
        builder.create().show();
    }


    /**
     * Runs the full check with no anchors. The callback fires when the criteria are unmet, when
     * showing throws, when there is no activity, or after a button click in the dialog.
     */
    public static void showPopupOnFulfillingCriteria(final RateUsAlertLifeCycle lifeCycle) {
        boolean isRateUsPrompt = ZRateUs.checkCriteria();
        if(isRateUsPrompt){
            try {
                showDynamicPopup(lifeCycle);
            } catch (Exception ex) {
                if(lifeCycle != null)
                    lifeCycle.onComplete();
            }
        }
        else{
            if(lifeCycle != null)
                lifeCycle.onComplete();
        }
    }

    /**
     * Builds a task that POSTs device and session info to the stats endpoint. Callers here pass
     * source 1 for the automatic dialog and 2 for the manual one; action is 1 for RATE, 0 for
     * FEEDBACK and -1 for LATER; impression is 1 or -1.
     */
    private static Runnable createNewRunnable(final int source, final int action, final int impression) {
        Runnable rn = new Runnable() {
            @Override
            public void run() {
                try {
                    // A -2 source or action sends nothing.
                    if(source == -2 || action == -2)
                        return;
                    String url = ApiBuilder.sendRateUsStats(source, action, impression);
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("zak", Singleton.engine.getApiToken());
                    headers.put("uuid", Utils.getDeviceUdId());
                    JSONObject requestObject = new JSONObject();
                    requestObject.put("deviceinfo",BasicInfo.getDInfoJson());
                    JSONObject sessionInfo = new JSONObject();
                    // The canonical class name of the current activity, or an empty string when
                    // there is none.
                    sessionInfo.put("screenname", Singleton.engine.getActivity() != null ? Singleton.engine.getActivity().getClass().getCanonicalName() : "");
                    sessionInfo.put("sessionstarttime", BasicInfo.getSessionStartTime());
                    sessionInfo.put("edge", Utils.getEdgeStatus());
                    sessionInfo.put("orientation", Utils.getOrientation());
                    requestObject.put("sessioninfo", sessionInfo);
                    JSONRequest request = new JSONRequest(requestObject.toString());
                    // The email header is added only for a user whose anonymous field equals
                    // "false" and who has a non-empty email.
                    if(BasicInfo.getUInfo()!=null && BasicInfo.getUInfo().getAnonymous().equals("false")) {
                        String anonymousEmailId = BasicInfo.getUInfo().getEmailId();
                        if (anonymousEmailId != null && !anonymousEmailId.isEmpty()) {
                            headers.put("mam", anonymousEmailId);
                        }
                    }
                    // The reply is ignored and failures are swallowed, so stats are sent at most
                    // once and never retried.
                    Singleton.engine.networkStack.performRequestWithHeader(url, "POST", request, headers, Singleton.engine.overridedUserAgent);
                } catch (Exception ex) {
                }

            }
        };
        return rn;
    }

    /**
     * Shows the automatic dialog. It cannot be dismissed without a button, so a supplied callback
     * only runs through a button choice.
     */
    private static void showDynamicPopup(final RateUsAlertLifeCycle lifeCycle) throws Exception {
        if(Singleton.engine!=null && Singleton.engine.getActivity() !=null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Singleton.engine.getActivity());
            builder.setTitle("Your feedback is valuable");
            builder.setMessage("Do you enjoy using this app?");
            builder.setCancelable(false);
            builder.setPositiveButton("RATE IN PLAY STORE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(Utils.isNetAvailable()) {
                        // Stats are queued before the store opens, and only when a network is
                        // available.
                        ZRateUs.execService.submit(ZRateUs.createNewRunnable(1, 1, 1));
                    }
                    ZRateUs.openPlayStore(Singleton.engine.getContext());
                    if(lifeCycle != null)
                        lifeCycle.onComplete();
                }
            });

            builder.setNegativeButton("SEND FEEDBACK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShakeForFeedback.rateUsOpenFeedback(3);
                    if(Utils.isNetAvailable()) {
                        ZRateUs.execService.submit(ZRateUs.createNewRunnable(1, 0, 1));
                    }
                    if(lifeCycle != null)
                        lifeCycle.onComplete();
                }
            });
            builder.setNeutralButton("LATER", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PrefWrapper.setBooleanPreferences(Singleton.engine.getContext(),"is_dynamic_popup_cancelled", true, "JProxyHandsetId");
                    if(Utils.isNetAvailable()) {
                        ZRateUs.execService.submit(ZRateUs.createNewRunnable(1, -1, 1));
                    }
                    if(lifeCycle != null)
                        lifeCycle.onComplete();
                }
            });
            builder.create().show();

            // Uses the same format that checkCriteria parses; together with the incremented show
            // count, this drives the cooldown and the MAX_TRIGGER cap.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            String formattedDate = simpleDateFormat.format(new Date());
            PrefWrapper.setStringPrefrences(Singleton.engine.getContext(),"dynamic_popup_last_shown_date", formattedDate, "JProxyHandsetId");
            int timesAlertTriggered = PrefWrapper.getIntData("times_dynamic_popup_shown");
            PrefWrapper.setData(timesAlertTriggered + 1, "times_dynamic_popup_shown");
        } else {
            // With no engine or no activity, nothing is shown or recorded and the callback
            // completes at once.
            if(lifeCycle != null)
                lifeCycle.onComplete();
        }
    }

    /**
     * Callback that tells the caller of showPopupOnFulfillingCriteria the prompt flow is done.
     */
    public interface RateUsAlertLifeCycle {
        void onComplete();
    }

    public static void setAnchorEvent(ZAEventProtocol eventProtocol) {
        if(eventProtocol == null)
            return;
        // Stores the protocol's value as the anchor event id, matched against the ids passed to
        // addEvent; a null protocol leaves the anchor unchanged.
        primaryEvent = eventProtocol.getValue();
    }

    public static void setAnchorScreenName(String screenName) {
        // Passing null removes the screen anchor; matching ignores case.
        primaryScreenName = screenName;
    }

    public static void setDaysBeforeShowingPopupAgain(int days) {
        // Values outside 1 to 10 are silently ignored and the current setting stays.
        if(days <=0 || days > 10)
            return;
        DAYS_BEFORE_SHOWING_POPUP_AGAIN = days;
    }

    public static void setMaxTrigger(int maxTriggerCount) {
        // Values outside 1 to 10 are silently ignored and the current cap stays.
        if(maxTriggerCount <=0 || maxTriggerCount > 10)
            return;
        MAX_TRIGGER = maxTriggerCount;
    }

    public static void disableAutoPromptOnFulfillingCriteria() {
        // No method shown sets this back to true, so auto-prompting stays off for the rest of the
        // process.
        autoPromptOnFulfillingCriteria = false;
    }
}
