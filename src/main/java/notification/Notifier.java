package notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;

import app.cycle.CycleDayResolver;
import application.womancalendarlite.android.application.Globals;
import application.womancalendarlite.support.notification.MyNotification;

/**
 * Sets the reminder alarms of the current cycle: the first fertile day (code 101) and the
 * ovulation day (code 102). Each alarm sends MyNotification the code as "notificationName". The
 * settings checkboxes CHECKBOX1 (fertile) and CHECKBOX2 (ovulation) say which reminders are on.
 */
public class Notifier {
    public static final int FERTILE_CODE = 101;
    public static final int OVULATION_CODE = 102;
    /**
     * Reminders go off at this hour of their day.
     */
    static final int REMINDER_HOUR = 9;

    public Notifier() {
    }

    public void setFertileReminder(boolean enabled) {
        setReminder(FERTILE_CODE, enabled ? findDay(3) : null);
    }

    public void setOvulationReminder(boolean enabled) {
        setReminder(OVULATION_CODE, enabled ? findDay(4) : null);
    }

    /**
     * Sets both reminders again from the stored cycle and the settings, after either changed.
     */
    public void updateReminders() {
        SharedPreferences prefs = Globals.getInstance().getSharedPreferences("setting preferences", Context.MODE_PRIVATE);
        setFertileReminder(prefs.getBoolean("CHECKBOX1", false));
        setOvulationReminder(prefs.getBoolean("CHECKBOX2", false));
    }

    /**
     * The first day of the current cycle with the given day type (3 fertile, 4 ovulation), or
     * null when the cycle has none.
     */
    Calendar findDay(int dayType) {
        ArrayList<Integer> dayTypes = new CycleDayResolver().getDayTypes();
        if (dayTypes == null || dayTypes.indexOf(dayType) == -1) {
            return null;
        }
        Calendar day = Globals.getInstance().getCycleDataSource().getStartDate();
        day.add(Calendar.DATE, dayTypes.indexOf(dayType));
        day.set(Calendar.HOUR_OF_DAY, REMINDER_HOUR);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /**
     * Replaces the alarm of the code; a day that is null or already past leaves no alarm.
     */
    void setReminder(int code, Calendar day) {
        Context context = Globals.getInstance();
        Intent intent = new Intent(context, MyNotification.class);
        intent.putExtra("notificationName", code);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        if (day != null && day.getTimeInMillis() > System.currentTimeMillis()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, day.getTimeInMillis(), pendingIntent);
        }
    }
}
