/*
 * Responds to activity lifecycle callbacks to track screens and to open and close sessions. The
 * first start of the app, or a return from background while one activity is counted, starts a
 * session and a repeating sync timer. Stopping the last activity ends the session, cancels the
 * timer and starts a background job thread. Apart from screen entry, all work depends on the
 * engine's isStrokesRunning flag. On first start the class also shows a mode toast after a short
 * delay and posts message 5 at the front of the engine's queue.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.zanalytics.corePackage.Valves;

import java.util.Timer;

class StrokesImpl implements Valves
{
	/**
	 * Holds the timer from the latest setupTimelyTask call, which stopTimelyTask cancels.
	 */
	private Timer inAppTimer;

	/**
	 * When true, showToasts returns before it schedules the mode toast.
	 */
	boolean dontShowPrompt;

	static void createStrokes()
	{
		Singleton.strokes = new StrokesImpl();
	}
	@Override
	public void started(Activity activity)
	{
		try
		{
			// Screen entry is recorded before the isStrokesRunning check, so it still happens when
			// session tracking is off.
			if(Singleton.engine.screenTrackingEnabled) ScreenProcessor.inScreen(activity);
			if(!Singleton.engine.isStrokesRunning) return;
			// The flag is cleared first, so later started calls in the same process skip this
			// block.
			if(EngineImpl.isAppFirstStarted())
			{
				EngineImpl.setAppFirstStartedFlag(false);
				SessionProcessor.startSession(activity);
				setupTimelyTask();

				showToasts(activity);

				Message msg=new Message();
				msg.what=5;
				Singleton.engine.sendMessageAtTop(msg);

			}
		}
		catch(Exception e)
		{
		}

	}

	@Override
	public void resumed(Activity activity)
	{
		if(!Singleton.engine.isStrokesRunning) return;
		// A new session starts only when the app comes back from background with exactly one
		// counted activity; moving between activities in the foreground does nothing here.
		if ((EngineImpl.isAppBackground() && (EngineImpl.getTotalActivityCount() == 1)))
		{
			EngineImpl.setAppBackgroundFlag(false);
			SessionProcessor.startSession(activity);
			setupTimelyTask();
		}
	}

	@Override
	public void paused(Activity activity)
	{

	}

	@Override
	public void stopped(Activity activity)
	{
		try
		{
			if(!Singleton.engine.isStrokesRunning) return;
			if(Singleton.engine.screenTrackingEnabled) ScreenProcessor.outScreen(activity);
			// A count of zero or less means no activity is started; setting the background flag
			// lets the next qualifying resumed call open a new session.
			if (EngineImpl.getTotalActivityCount() <= 0)
			{
				EngineImpl.setAppBackgroundFlag(true);
				SessionProcessor.endSession(activity);
				stopTimelyTask();
				new AppBgJobThread().start();

			}
		}
		catch(Exception e)
		{

		}
	}
	void setupTimelyTask()
	{
		try
		{
			if (ZAnalytics.isEnabled() && ConfigLoaders.getStatus("zanal_config_inapp_stat"))
			{
				inAppTimer = new Timer();
				// The initial delay and the period both come from getSyncTime in milliseconds; a
				// value of 60000 gives a first run after one minute, then one run each minute on
				// the timer's own thread.
				inAppTimer.scheduleAtFixedRate(new TimelyTask(), PrefWrapper.getSyncTime(), PrefWrapper.getSyncTime());
			}
		}
		catch(Exception e)
		{

		}
	}

	void stopTimelyTask()
	{

		// The timer is null until setupTimelyTask has scheduled one; cancel followed by purge also
		// removes queued runs.
		if (inAppTimer != null)
		{
			inAppTimer.cancel();
			inAppTimer.purge();
		}
	}

	private void showToasts(Context context)
	{
		if(dontShowPrompt) return;
		// The Handler binds to the calling thread's looper, which is the main thread for lifecycle
		// callbacks, so the toast is built there.
		final Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try
				{
					String msg=null;
					// Mode 0 gives the development toast and mode 2 the testing toast; any other
					// mode leaves msg null, so no toast is shown.
					if(Singleton.engine.getAppMode()==0)
					msg="Development Mode";
					else if(Singleton.engine.getAppMode()==2)
					msg="Testing Mode";

					if(msg!=null)
					{
						View toastLayout= LayoutInflater.from(context).inflate(R.layout.janal_mode_notifier,null);
						TextView textView=toastLayout.findViewById(R.id.mode);
						textView.setText(msg);
						final Toast toast=new Toast(context);
						if(msg.equals("Development Mode"))
						{
							toastLayout.setBackgroundResource(R.drawable.notifier_red_bg);
							textView.setTextColor(context.getResources().getColor(R.color.janalytics_wite));
							toast.setDuration(Toast.LENGTH_SHORT);
							// The development toast is cancelled after one second, which is sooner
							// than LENGTH_SHORT would end it.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									toast.cancel();
								}
							},1000);
						}
						else
						{
							toastLayout.setBackgroundResource(R.drawable.notifier_yellow_bg);
							textView.setTextColor(context.getResources().getColor(R.color.janalytics_black));
							toast.setDuration(Toast.LENGTH_LONG);
						}
						toast.setView(toastLayout);
						toast.show();
					}
				}
				catch(Exception e) {}
			}
		},500);

	}

}
