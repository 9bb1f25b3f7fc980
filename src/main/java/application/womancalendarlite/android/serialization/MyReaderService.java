package application.womancalendarlite.android.serialization;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import application.womancalendarlite.android.application.Globals;
import application.womancalendarlite.widget.MyCalendarWidgetActivity;

public class MyReaderService extends android.app.IntentService
{
	public MyReaderService()
	{
		super("MyReaderService");
	}

	public MyReaderService(String name)
	{
		super(name);
	}
	private static void saveHistory() 
	{
		try
		{
			Globals.getInstance().getHistoryManager().save();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * The data load runs on the calling thread, and the history save runs on a new thread. If the
	 * load throws, no history save starts.
	 */
	void startReading()
	{
		try
		{
			Globals.getInstance().getDataManager().populate();
			new Thread(()->saveHistory()).start();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
		Bundle bundle = new Bundle();
		startReading();
		// Result code 0 with an empty bundle is sent once the load returns, possibly before the
		// history save finishes.
		if(receiver != null) receiver.send(0, bundle);
		MyCalendarWidgetActivity.refreshWidgets(getBaseContext());
	}
}
