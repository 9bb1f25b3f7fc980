/*
 * Posts a local notification when a broadcast carries one of two known codes, and tapping it opens
 * the calendar tab screen. onReceive passes the int extra to showNotification, which builds the
 * tap intent. postNotification then calls one prepare method to fill the shared icon and text
 * fields; it must run before the builder reads them. The code also serves as the notification id,
 * so a repeated code replaces the earlier notification.
 */
package application.womancalendarlite.support.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.activities.tabs.CalendarTabActivity;
import application.womancalendarlite.android.application.Globals;

public class MyNotification extends BroadcastReceiver
{
	int icon;
	String ticker, contentTitle, contentText;
	
	public void showNotification(Context context, int code)
	{
		Intent notificationIntent = new Intent(context, CalendarTabActivity.class);
		// With FLAG_CANCEL_CURRENT, any matching pending intent is cancelled and a new one is
		// created with request code 0.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		postNotification(notificationIntent, contentIntent, context, code);	
	}

	void postNotification(Intent notificationIntent, PendingIntent contentIntent, Context context, int code)
	{
		Notification.Builder builder = new Notification.Builder(context);
		switch (code) {
		case 101:
			prepareFertileContent();
			break;
			
		case 102:
			prepareOvulationContent();
			break;

		default:
			// Any other code returns without posting anything, including the -1 used when the
			// extra is missing.
			return;
		}
		builder.setContentIntent(contentIntent)
	            .setSmallIcon(icon)
	            .setTicker(ticker)
	            .setWhen(System.currentTimeMillis())
				.setShowWhen(true)
	            .setAutoCancel(true)
	            .setContentTitle(contentTitle)
	            .setContentText(contentText);
			Notification notification  = builder.build();
		// The built notification's sound field is set to the device's default notification sound.
		notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling the same id first removes a notification that is still showing, so notify
		// posts a new one rather than updating it in place.
		notificationManager.cancel(code);
		notificationManager.notify(code, notification);
	}
	
	void prepareFertileContent()
	{
		ticker = Globals.getInstance().getResources().getString(R.string.app_name2);
		contentTitle = Globals.getInstance().getResources().getString(R.string.app_name2);
		contentText = Globals.getInstance().getResources().getString(R.string.fertile_period);
		icon = R.mipmap.ic_launcher;
	}

	void prepareOvulationContent()
	{
		ticker = Globals.getInstance().getResources().getString(R.string.app_name2);
		contentTitle = Globals.getInstance().getResources().getString(R.string.app_name2);
		contentText = Globals.getInstance().getResources().getString(R.string.ovulation_day);
		icon = R.mipmap.ic_launcher;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		showNotification(context, intent.getIntExtra("notificationName", -1));
	}
}
