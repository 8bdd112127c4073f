/*
 * Background job that moves live events, screens and APIs from their processors into storage,
 * clearing each processor right after its items are saved. It then saves the current session if it
 * has data, and saves the crash if one was passed in. When online, it sends the crash and the
 * session and deletes each stored copy after a successful reply. Any exception is printed and ends
 * the run.
 */
package com.zoho.zanalytics;

class AppBgJobThread extends Thread
{
    private Crash crash;

    AppBgJobThread()
    {
    }

    AppBgJobThread(Crash crash)
    {
        this.crash = crash;
    }

    @Override
    public void run()
    {
        try
        {
            new Session();
            DataWrapper.addEventList(EventProcessor.getLiveEvents());
            EventProcessor.clear();
            DataWrapper.addScreenList(ScreenProcessor.getLiveScreens());
            ScreenProcessor.clear();
            DataWrapper.addApisList(ApiProcessor.getLiveApis());
            ApiProcessor.clear();
            Session lastSession = SessionProcessor.getCurrentSession();
            int sessionId=-1;
            // A session with no orientation is treated as empty: it is neither stored nor sent.
            if (lastSession.getOrientation() != null)
            {
                sessionId=DataWrapper.addSession(lastSession);
            }
            else
                lastSession = null;
            int crashId=-1;

            if (crash != null)
            {
                crashId=DataWrapper.addCrash(crash);
            }
            SessionProcessor.clear();
            // When offline, the stored crash and session stay in storage for a later sync.
            if (!Utils.isNetAvailable())
                return;

            // Success is judged by reply text: the crash needs "success", the session needs
            // "2000"; otherwise the stored copy is kept.
            if(crashId!=-1){
              String syncStatus= SyncManager.syncCrash(DataWrapper.getCrash(""+crashId));
                if(syncStatus!=null&&syncStatus.contains("success"))
                DataWrapper.removeCrash(""+crashId);
            }
            if (lastSession!=null)
            {
              String syncStatus= SyncManager.syncSession(lastSession);
                if(syncStatus!=null&&syncStatus.contains("2000"))
                DataWrapper.removeSession(sessionId);
            }

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
}
