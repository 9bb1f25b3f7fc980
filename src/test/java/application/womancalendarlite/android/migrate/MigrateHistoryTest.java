/*
 * Robolectric tests of moving the day history between apps: exporting it with HistoryHelper,
 * taking a received history in through MigrateHistoryActivity or UploadHistoryActivity, and
 * answering another app's request through ResponseLoadActivity. Every test starts with one day
 * placed in the shared Globals CycleDataSource. exportAndClear swaps that day for a different one
 * after export, so an import shows up as the first day coming back and the second going. Imports
 * wait for a confirmation dialog, which pressOk accepts. Answers are compared as JSON with sorted
 * keys, so map order does not matter.
 */
package application.womancalendarlite.android.migrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.cycledata.CycleDataSource;
import app.daydetail.DayEntry;
import app.daydetail.DayState;
import app.daydetail.TrackerController;
import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.application.Globals;
import core.Constants;
import transfer.HistoryHelper;

@RunWith(RobolectricTestRunner.class)
public class MigrateHistoryTest {

    private final Gson gson = new Gson();
    private CycleDataSource days;

    /**
     * Runs before each test; the day's menstruation value of 2 is what later assertions look for
     * to confirm the received copy.
     */
    @Before
    public void storeADay() {
        days = Globals.getInstance().getCycleDataSource();
        DayState day = new DayState();
        day.setMenstruation(2);
        days.getDayStates().put("20240315", day);
    }

    /**
     * Exports while only the stored day is present, then leaves a different day in memory; the
     * export string is returned for the test to feed back in.
     */
    private String exportAndClear() {
        String history = new HistoryHelper(Robolectric.buildActivity(Activity.class).setup().get()).exportHistory();
        days.getDayStates().clear();
        days.getDayStates().put("2023011", new DayState());
        return history;
    }

    /**
     * Idling the main looper lets work posted by the button's handler run before the test checks
     * the result.
     */
    private void pressOk() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void replacingTakesTheReceivedDaysInPlaceOfTheStoredOnes() {
        String history = exportAndClear();
        MigrateHistoryActivity activity = Robolectric.buildActivity(MigrateHistoryActivity.class).setup().get();
        activity.onActivityResult(Constants.REPLACE_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra(Constants.HISTORY_EXTRA, history));
        // Replacement happens only after the dialog's positive button is pressed; until then the
        // placeholder day is still in memory.
        pressOk();
        assertEquals(1, days.getDayStates().size());
        assertEquals(2, days.getDayStates().get("20240315").getMenstruation());
        // what was replaced is stored: a new load from the preferences finds the received day only
        days.getDayStates().clear();
        // Emptying memory and repopulating from the preferences shows that the replacement was
        // persisted, not only held in memory.
        Globals.getInstance().getDataManager().populate();
        assertNotNull(days.getDayStates().get("20240315"));
        assertNull(days.getDayStates().get("2023011"));
    }

    @Test
    public void anUploadFromAnotherAppIsTakenInAndAnswered() {
        String history = exportAndClear();
        Intent upload = new Intent(Constants.UPLOAD_HISTORY_ACTION).putExtra(Constants.HISTORY_EXTRA, history);
        // The upload intent is the launch intent, so the activity reads the history while being
        // set up and shows its dialog at once.
        UploadHistoryActivity activity = Robolectric.buildActivity(UploadHistoryActivity.class, upload).setup().get();
        pressOk();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(2, days.getDayStates().get("20240315").getMenstruation());
    }

    /**
     * The activity may finish after setup returns, so the test polls every 20 ms for up to five
     * seconds; past that it returns the activity as it is.
     */
    private ResponseLoadActivity askForTheHistory() throws InterruptedException {
        ResponseLoadActivity activity = Robolectric.buildActivity(ResponseLoadActivity.class,
                new Intent(Constants.LOAD_HISTORY_ACTION)).setup().get();
        long deadline = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) Thread.sleep(20);
        return activity;
    }

    @Test
    public void anotherAppAsksForTheHistoryAndGetsItWithNameAndIcon() throws Exception {
        ResponseLoadActivity activity = askForTheHistory();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(result.getStringExtra(Constants.HISTORY_EXTRA).contains("20240315"));
        assertEquals(activity.getString(R.string.app_name), result.getStringExtra(Constants.APP_NAME_EXTRA));
        assertNotNull(result.getParcelableExtra(Constants.ICON_EXTRA));
    }

    /** The answer's days, as the other app reads them, in date-key order. */
    private String historyAnswered() throws InterruptedException {
        String history = shadowOf(askForTheHistory()).getResultIntent().getStringExtra(Constants.HISTORY_EXTRA);
        // The answer is parsed into a HashMap, whose order is arbitrary, and written again from a
        // TreeMap so it can be compared string for string with the expected JSON.
        Map<String, DayState> answered = gson.fromJson(history, new TypeToken<HashMap<String, DayState>>() { }.getType());
        return gson.toJson(new TreeMap<String, DayState>(answered));
    }

    @Test
    public void aProcessStartedByTheAskingAppAnswersEveryStoredDayFromEitherStore() throws Exception {
        Globals globals = Globals.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TrackerController tracker = DayEntry.newTracker(activity);
        DayEntry.enter(activity, tracker);
        days.save(new GregorianCalendar(2024, Calendar.MARCH, 5), tracker);
        days.save(new GregorianCalendar(2024, Calendar.NOVEMBER, 20), tracker);
        String stored = gson.toJson(new TreeMap<String, DayState>(days.getDayStates()));
        globals.reloadData(); // kept in the preferences
        days.getDayStates().clear(); // as in a new process: nothing loaded
        // With memory empty, the answer has to come from the preferences for the two days to
        // appear.
        assertEquals(stored, historyAnswered());

        globals.saveDays(activity); // moved to the database
        days.getDayStates().clear();
        globals.clearDayCache(); // a new process again: nothing loaded, nothing cached
        // The same days are expected after the move to the database, with both memory and the day
        // cache cleared, so the answer is read from the database.
        assertEquals(stored, historyAnswered());
    }

    @Test
    public void theChooserListsOnlyOtherAppsAndWithoutThemSaysSo() {
        MigrateHistoryActivity activity = Robolectric.buildActivity(MigrateHistoryActivity.class).setup().get();
        // this app answers the action itself, and is left out
        activity.findViewById(R.id.loadThemeL).performClick();
        assertEquals(activity.getString(R.string.loadThemeMes), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A made-up package with an activity that accepts the upload action plays the part of
        // another app.
        ComponentName other = new ComponentName("org.example.calendar", "org.example.calendar.Upload");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(other, new IntentFilter(Constants.UPLOAD_HISTORY_ACTION));
        activity.findViewById(R.id.uploadHistoryL).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real request as its EXTRA_INTENT, aimed at the other package and
        // holding the exported history.
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.calendar", offered.getPackage());
        assertTrue(offered.getStringExtra(Constants.HISTORY_EXTRA).contains("20240315"));
    }
}
