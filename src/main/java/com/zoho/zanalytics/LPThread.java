package com.zoho.zanalytics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * The library's background thread for user changes and server registration. Messages:
 * 2 add or switch the current user (obj UInfo), 3 remove a user (obj UInfo with email and user
 * id), 5 app started: register the device and the current user, then sync, 7 the current user
 * shares data with their identity, 8 the current user shares anonymously.
 */
class LPThread extends HandlerThread {

    static final String OPT_WITH_ID = "1";
    static final String OPT_ANONYMOUS = "2";

    Handler handler;

    LPThread(String name, int priority) {
        super(name, priority);
    }

    /**
     * The handler exists when this returns, so messages can be sent right away.
     */
    @Override
    public synchronized void start() {
        super.start();
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 2:
                            addOrSwitchUser((UInfo) msg.obj);
                            break;
                        case 3:
                            removeUser((UInfo) msg.obj);
                            break;
                        case 5:
                            SyncManager.registerDevice();
                            SyncManager.registerUser(UInfoProcessor.getUInfo());
                            SyncManager.startSync();
                            break;
                        case 7:
                            setOptStatus(OPT_WITH_ID);
                            break;
                        case 8:
                            setOptStatus(OPT_ANONYMOUS);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    Utils.printError("Message " + msg.what + " failed: " + e.getMessage());
                }
            }
        };
    }

    private static void addOrSwitchUser(UInfo user) {
        if (DataWrapper.isUInfoExist(user) == null) {
            DataWrapper.addUInfo(user);
        }
        if (user.isCurrent()) {
            DataWrapper.switchUser(user);
        }
        UInfoProcessor.uInfo = DataWrapper.getCurrentUser();
        UInfoProcessor.isUserAvailable = UInfoProcessor.uInfo != null;
        UInfoProcessor.allUInfo = DataWrapper.getAllUsers();
    }

    private static void removeUser(UInfo user) {
        DataWrapper.removeUser(user.getEmailId());
        UInfoProcessor.allUInfo = DataWrapper.getAllUsers();
        String userId = user.getJpId();
        if (userId != null && !userId.isEmpty() && Utils.isNetAvailable()) {
            String deviceId = SyncManager.getDeviceJpId("" + BasicInfo.getDInfoId());
            if (deviceId != null) {
                SyncManager.post(ApiBuilder.getUserUnRegApi(deviceId, userId), null, deviceId);
            }
        }
    }

    /**
     * Tells the server how the current user shares data, registering the user first when they
     * share with their identity.
     */
    private static void setOptStatus(String optStatus) {
        UInfo user = UInfoProcessor.getUInfo();
        if (user == null || !Utils.isNetAvailable()) {
            return;
        }
        String deviceId = SyncManager.getDeviceJpId("" + BasicInfo.getDInfoId());
        String userId = OPT_WITH_ID.equals(optStatus) ? SyncManager.getUserJpId("" + user.getLocalId()) : null;
        SyncManager.post(ApiBuilder.getOptStatusApi(deviceId, userId, optStatus), null, deviceId);
    }
}
