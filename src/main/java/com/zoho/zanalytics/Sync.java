/*
 * Starts and stops a periodic background sync through WorkManager, but only when the
 * zanal_config_sync_adapter config flag is set. The work is enqueued under the unique name
 * syncWork with the KEEP policy, so repeated enable calls leave an already scheduled request and
 * its timing unchanged. The disable method cancels the work by that same name.
 */
package com.zoho.zanalytics;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

class Sync
{

	static void enable()
	{
		Utils.printLog("Sync Enabled.");
		if (ConfigLoaders.getStatus("zanal_config_sync_adapter"))
		{
			// Sync runs every 12 hours while connected and battery is not low
			Constraints constraints = new Constraints.Builder()
					.setRequiredNetworkType(NetworkType.CONNECTED)
					.setRequiresBatteryNotLow(true)
					.build();
			PeriodicWorkRequest syncWorkRequest = new PeriodicWorkRequest.Builder(SyncWork.class, 12, TimeUnit.HOURS)
					.setConstraints(constraints)
					.build();
			WorkManager.getInstance().enqueueUniquePeriodicWork("syncWork", ExistingPeriodicWorkPolicy.KEEP, syncWorkRequest);
		}
	}

	static void disable()
	{
		Utils.printLog("Sync Disabled");
		if (ConfigLoaders.getStatus("zanal_config_sync_adapter"))
		{
			WorkManager.getInstance().cancelUniqueWork("syncWork");
		}
	}
}
