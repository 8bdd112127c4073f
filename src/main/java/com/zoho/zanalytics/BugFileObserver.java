/*
 * Watches one directory for newly created files and treats each one as a screenshot. It passes the
 * full path to the listener and records it in Utils.screenShotPath.
 */
package com.zoho.zanalytics;

import android.os.FileObserver;

public class BugFileObserver extends FileObserver
{

    public String absolutePath;
    public BugFileObserverInterface listener;

    public BugFileObserver(String path,BugFileObserverInterface listener)
    {

        super(path,FileObserver.CREATE);
        // only file creation in the watched directory is reported
        this.listener=listener;
        absolutePath = path;
    }

    @Override
    public void onEvent(int event, String path)
    {
        switch (event)
        {
            case FileObserver.CREATE:
                Utils.printLog("Screenshot Taken " + absolutePath + "/" + path);
                // The path is the directory plus "/" plus the name: ".../Screenshots" and "a.png"
                // give ".../Screenshots/a.png". The listener runs before screenShotPath is
                // updated, so during the callback that field still holds the previous path.
                listener.onScreenShotTaken(absolutePath+"/"+path);
                Utils.screenShotPath = absolutePath + "/" + path;
                break;
            default:
                break;
        }

    }
}
