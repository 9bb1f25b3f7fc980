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
	private static void readData() 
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
	 * The data load runs on the calling thread, and the history read runs on a new thread. If the
	 * load throws, no history read starts.
	 */
	void startReading()
	{
		try
		{
			Globals.getInstance().getDataManager().populate();
			new Thread(()->readData()).start();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onHandleIntent(Intent arg0) 
	{
		ResultReceiver rec = arg0.getParcelableExtra("RECEIVER");
		Bundle bundle = new Bundle();
		startReading();
		// Result code 0 with an empty bundle is sent once the load returns, possibly before the
		// history read finishes.
		if(rec != null) rec.send(0, bundle);
		MyCalendarWidgetActivity.refreshWidgets(getBaseContext());
	}
}
