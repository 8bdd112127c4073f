/*
 * A WorkManager job that runs a sync only when a context exists and no activity is counted, then
 * cancels its own periodic schedule through Sync.disable. It reports success in either case.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zoho.zanalytics.corePackage.AppFlags;

public class SyncWork extends Worker {

    public SyncWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        if(Utils.getContext()!=null && AppFlags.totalActivityCount<=0) {
            SyncManager.startSync();
            Sync.disable();
        }
        return Result.success();
    }
}
