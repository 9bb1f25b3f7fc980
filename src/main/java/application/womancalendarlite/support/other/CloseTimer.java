/*
 * Ends the whole process about ten seconds after the service's first start command, unless the
 * service is destroyed first. onCreate builds one worker thread and the first start command runs
 * it. onDestroy sets a volatile flag that the worker reads after each sleep.
 */
package application.womancalendarlite.support.other;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import app.calendar.ui.TagLogger;

public class CloseTimer extends Service
{
	/**
	 * Decremented before each log, so starting from 10 the logged values run from 9 down to 0.
	 */
	int secondsRemaining = 10;
	Runnable countdownTask = () -> countdown();
	volatile boolean stopRequested = false;
	Thread timerThread;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	// Counts down once per second and ends the process unless the service is destroyed first.
	private void countdown() 
	{
		while (secondsRemaining > 0)
		{
			SystemClock.sleep(1000);
			TagLogger.logVerbose(String.valueOf(--secondsRemaining));
			// A destroy is only seen after the current sleep, so it can take up to a second to
			// stop the countdown.
			if (stopRequested)
			{
				return;
			}
		}
		stopSelf();
		System.exit(0);
	}
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		timerThread = new Thread(countdownTask);
	}
	
	void startTimer()
	{
		TagLogger.logVerbose("onStartCommand");
		// A later start command finds the countdown already running.
		if (timerThread.getState() == Thread.State.NEW)
			timerThread.start();
	}
	
	@Override
	public void onDestroy() 
	{
		TagLogger.logVerbose("onDestroy");
		super.onDestroy();
		stopRequested = true;
		stopSelf();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		startTimer();
		return super.onStartCommand(intent, flags, startId);
	}

	
}
