/*
 * A Robolectric test of the Notifier reached through Globals. With today stored as a menstruation
 * day and the reminder settings set in "setting preferences", updateReminders schedules exactly
 * one alarm, and turning the fertile reminder off removes it. The alarm's time and intent are read
 * back from the shadow AlarmManager.
 */
package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

import app.cycledata.CycleDataSource;
import app.daydetail.DayState;
import application.womancalendarlite.android.application.Globals;

@RunWith(RobolectricTestRunner.class)
public class NotifierTest {
    @Test
    public void theFertileReminderIsSetForTheFirstFertileDayOfTheCycleAndRemovedWhenOff() {
        Globals globals = Globals.getInstance();
        CycleDataSource source = globals.getCycleDataSource();
        Calendar today = Calendar.getInstance();
        DayState state = new DayState();
        state.setMenstruation(1);
        // Today is stored as a menstruation day, and the expected alarm below counts the cycle
        // from it as day one.
        source.getDayStates().put(source.formatDateKey(today), state);
        globals.getSharedPreferences("setting preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("CHECKBOX1", true).putBoolean("CHECKBOX2", false).commit();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) globals.getSystemService(Context.ALARM_SERVICE));

        globals.getNotifier().updateReminders();

        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // a 28-day cycle: ovulation on day 15, the fertile days from day 10
        Calendar expected = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DATE) + 9, 9, 0);
        assertEquals(expected.getTimeInMillis(), alarm.triggerAtTime);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(101, intent.getIntExtra("notificationName", -1));
        assertTrue(intent.getComponent().getClassName().endsWith("MyNotification"));

        globals.getNotifier().setFertileReminder(false);
        // setFertileReminder(false) cancels the scheduled alarm right away, without another
        // updateReminders call.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
