package com.zoho.zanalytics;

import android.app.Activity;

/**
 * Holds the one session of the app's current stay in the foreground. The ended session stays
 * readable until clear(), so AppBgJobThread can store and send it.
 */
class SessionProcessor {

    private static Session currentSession;

    static void startSession(Activity activity) {
        Session session = new Session();
        session.setStartTime(Utils.getCurrentTimeInMilli());
        session.setBatteryIn(Utils.getBatteryLevel(activity));
        session.setEdge(Utils.getEdgeStatus());
        session.setOrientation(Utils.getOrientation());
        currentSession = session;
        Utils.printLog("Session started.");
    }

    static void endSession(Activity activity) {
        Session session = currentSession;
        if (session == null) {
            return;
        }
        session.setEndTime(Utils.getCurrentTimeInMilli());
        session.setBatteryOut(Utils.getBatteryLevel(activity));
        if (ZRateUs.isInitialized) {
            ZRateUs.addSession((int) ((session.getEndTime() - session.getStartTime()) / 1000));
            ZRateUs.writeCurrentProgress();
        }
        // What the app leaves unsent when it goes to background is sent by SyncWork once a network
        // is there.
        try {
            if (ZAnalytics.isEnabled()) {
                Sync.enable();
            }
        } catch (Exception e) {
            Utils.printError("Background sync not scheduled: " + e.getMessage());
        }
        Utils.printLog("Session ended.");
    }

    /**
     * With no session (none started yet, or cleared), one with no orientation, which AppBgJobThread
     * neither stores nor sends, and start time -1, which BasicInfo gives for no session.
     */
    static Session getCurrentSession() {
        if (currentSession == null) {
            Session none = new Session();
            none.setStartTime(-1);
            return none;
        }
        return currentSession;
    }

    static void clear() {
        currentSession = null;
    }
}
