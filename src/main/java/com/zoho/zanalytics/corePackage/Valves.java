package com.zoho.zanalytics.corePackage;

import android.app.Activity;

/**
 * Receives the strokes (start, resume, pause, stop) of every activity once an Engine is started
 * with it.
 */
public interface Valves {
    void started(Activity activity);

    void resumed(Activity activity);

    void paused(Activity activity);

    void stopped(Activity activity);
}
