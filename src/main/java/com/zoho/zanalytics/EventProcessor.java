/*
 * Collects events in a static in-memory list guarded by EVENTSLOCK. The two addToList overloads
 * record numeric-id events and named events. For timed events, addToTimedEventIdHash or
 * addToTimedHash first stores a start time keyed by id or name. A later addToList call with
 * isTimedEnd true reads that time back to fill in the start and end. Each entry point does nothing
 * unless the engine singleton exists and ZAnalytics.isEnabled() is true.
 */
package com.zoho.zanalytics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

class EventProcessor {

    /**
     * Events waiting in memory; they are added and cleared under EVENTSLOCK.
     */
    private static ArrayList<Event> liveEvents = new ArrayList();
    /**
     * Start times of timed events, keyed by name here and by id below. A new start for the same
     * key replaces the earlier time.
     */
    private static ConcurrentHashMap<String, Long> timedHash = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Long, Long> eventIdTimedHash = new ConcurrentHashMap<>();
    private final static Object EVENTSLOCK = new Object();

    /**
     * Returns the shared list itself rather than a copy.
     */
    static ArrayList<Event> getLiveEvents() {
        synchronized (EVENTSLOCK) {
            return liveEvents;
        }
    }
    static void clear() {
        synchronized (EVENTSLOCK) {
            liveEvents.clear();
        }
    }

    /**
     * With isTimedEnd true and a recorded start of 1000 ending at 4500, the event gets starttime
     * 1000 and endtime 4500. If no start was recorded, both stay 0. With isTimedEnd false, only
     * the start is set, to now. Only this overload also reports the id to ZRateUs once that is
     * initialized.
     */
    static void addToList(final long eventId, final HashMap<String, String> customProps, final boolean isTimedEnd) {
        synchronized (EVENTSLOCK) {
            if (Singleton.engine != null && ZAnalytics.isEnabled()) {
                if(ZRateUs.isInitialized) {
                    ZRateUs.addEvent(eventId);
                }
                Event event = new Event();
                if (isTimedEnd) {
                    if (eventIdTimedHash.containsKey(eventId)) {
                        long start = eventIdTimedHash.get(eventId);

                        event.setStartTime(start);
                        event.setEndTime(Utils.getCurrentTimeInMilli());
                    }
                } else {
                    event.setStartTime(Utils.getCurrentTimeInMilli());
                }
                event.setEventId(eventId);
                if (customProps != null && customProps.size() > 0) {
                    event.setCustomProps(customProps);
                }

                Activity currentActivity = Utils.getCurrentActivity();
                event.setActivityName(currentActivity == null ? "" : currentActivity.getClass().getCanonicalName());

                // The id check comes first, so getUInfo is consulted only when a user id is set. A
                // user marked anonymous is stored as "-1", the same as having no user.
                if (!UInfoProcessor.getUInfoId().equals("-1") && UInfoProcessor.getUInfo().getAnonymous().equals("true"))
                    event.setUid("-1");
                else
                    event.setUid(UInfoProcessor.getUInfoId());

                liveEvents.add(event);
                Utils.printLog("Event Added to memory.");
            }
        }
    }

    /**
     * Follows the same flow as the id overload, keyed by name through timedHash. The group is
     * stored only when it is not blank, so Event falls back to "j_default".
     */
    static void addToList(final String eventname, final String eventGroup, final HashMap<String, String> customProps, final boolean isTimedEnd) {
        synchronized (EVENTSLOCK) {
            if (Singleton.engine != null && ZAnalytics.isEnabled()) {
                Event event = new Event();
                if (isTimedEnd) {
                    if (timedHash.containsKey(eventname)) {
                        long start = timedHash.get(eventname);

                        event.setStartTime(start);
                        event.setEndTime(Utils.getCurrentTimeInMilli());
                    }
                } else {
                    event.setStartTime(Utils.getCurrentTimeInMilli());
                }
                event.setEvent(eventname);
                if (eventGroup != null && !eventGroup.trim().isEmpty())
                    event.setEventGroup(eventGroup);
                if (customProps != null && customProps.size() > 0) {
                    event.setCustomProps(customProps);
                }

                Activity currentActivity = Utils.getCurrentActivity();
                event.setActivityName(currentActivity == null ? "" : currentActivity.getClass().getCanonicalName());

                if (!UInfoProcessor.getUInfoId().equals("-1") && UInfoProcessor.getUInfo().getAnonymous().equals("true"))
                    event.setUid("-1");
                else
                    event.setUid(UInfoProcessor.getUInfoId());

                liveEvents.add(event);
                Utils.printLog("Event Added to memory.");
            }
        }
    }




    /**
     * Null or blank names are ignored, and any exception is swallowed.
     */
    static void addToTimedHash(String eventname) {
        synchronized (EVENTSLOCK) {
            if (Singleton.engine != null && ZAnalytics.isEnabled()) {
                try {
                    if (eventname != null && !eventname.trim().isEmpty()) {
                        timedHash.put(eventname, Utils.getCurrentTimeInMilli());
                        Utils.printLog("Timed Event Started.");
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Records now as the start for eventId; a repeat start overwrites the earlier time.
     */
    static void addToTimedEventIdHash(final long eventId) {
        synchronized (EVENTSLOCK) {
            if (Singleton.engine != null && ZAnalytics.isEnabled()) {
                try {
                    eventIdTimedHash.put(eventId, Utils.getCurrentTimeInMilli());
                    Utils.printLog("Timed Event Started.");
                } catch (Exception e) {
                }
            }
        }
    }
}
