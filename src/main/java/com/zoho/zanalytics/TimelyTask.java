/*
 * A timer task that, when a network is available, passes the buffered live events, screens and API
 * records to SyncManager and then starts a general sync. Each step is skipped when its buffer is
 * empty.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;
import java.util.TimerTask;

class TimelyTask extends TimerTask
{
	
	@Override
	public void run()
	{
		try
		{
			if(!Utils.isNetAvailable()) return;
			// Each buffer is copied into a new list before clear() runs, so the list passed on
			// stays intact after the processor empties its own.
			ArrayList<Event> eventToSync = new ArrayList<>(EventProcessor.getLiveEvents());
			if (eventToSync.size()>0)
			{
				EventProcessor.clear();
				SyncManager.syncEvents(eventToSync);
			}
			ArrayList<com.zoho.zanalytics.Screen> screenToSync = new ArrayList<>(ScreenProcessor.getLiveScreens());
			if (screenToSync.size()>0)
			{
				ScreenProcessor.clear();
				SyncManager.syncScreens(screenToSync);
			}
			ArrayList<com.zoho.zanalytics.Api> apiToSync = new ArrayList<>(ApiProcessor.getLiveApis());
			if (apiToSync.size()>0)
			{
				ApiProcessor.clear();
				SyncManager.syncApis(apiToSync);
			}
			SyncManager.startSync();
		}
		catch(Exception e)
		{

		}

	}

}
