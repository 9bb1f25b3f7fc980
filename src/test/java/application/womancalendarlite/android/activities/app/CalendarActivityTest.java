/*
 * Drives CalendarActivity under Robolectric through its intent, clicks, touches, dialogs, activity
 * results and the reader service. It checks the month grid, the parameter strip and the day data
 * in the store held by Globals. Helpers turn a day of the month into a grid position through the
 * adapter's dayLabels and read the icon resource a cell shows. Other helpers simulate taps, double
 * taps and option choices. Day keys are year, zero-based month and day without padding, so
 * "202402" + d is March d, and the data a test needs on screen is put into the store before open.
 */
package application.womancalendarlite.android.activities.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adapter.CalendarAdapter;
import app.daydetail.DayState;
import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.application.Globals;
import application.womancalendarlite.android.serialization.MyReaderService;
import calendar.view.ListItem;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
    ActivityController<CalendarActivity> controller;
    CalendarActivity activity;
    /**
     * Found once in open; after the activity restarts, the test has to look it up again.
     */
    GridView grid;

    /** Opens the calendar as the tab screen does. */
    void open(String date) {
        Context app = RuntimeEnvironment.getApplication();
        // The date extra is year, zero-based month and day joined by dashes: 2024-2-15 opens March
        // 2024 with the 15th drawn as today.
        Intent intent = new Intent(app, CalendarActivity.class).putExtra("date", date);
        controller = Robolectric.buildActivity(CalendarActivity.class, intent).setup();
        activity = controller.get();
        // Idling lets work posted during setup finish before the grid is read.
        idle();
        grid = activity.findViewById(R.id.gridview);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Map<String, DayState> days() {
        // The store comes from the Globals singleton, so days put here before open are the ones
        // the activity draws.
        return Globals.getInstance().getCycleDataSource().getDayStates();
    }

    /**
     * Flow values 0, 1 and 2 show the light, medium and heavy flow icons, and 3 shows a marked
     * period day.
     */
    static DayState day(int menstruation) {
        DayState state = new DayState();
        state.setMenstruation(menstruation);
        return state;
    }

    String title() {
        return ((TextView) activity.findViewById(R.id.Month)).getText().toString();
    }

    /** Grid position of a day of the month shown. */
    int pos(int dayOfMonth) {
        // The first "1" label is the first day of the shown month, since leading days come from
        // the end of the previous month. In March 2024 it sits at index 5, so pos(14) is 18.
        String[] labels = ((CalendarAdapter) grid.getAdapter()).dayLabels;
        int first = java.util.Arrays.asList(labels).indexOf("1");
        return first + dayOfMonth - 1;
    }

    View cell(int position) {
        // A fresh view is asked from the adapter each time, so it reflects the adapter's current
        // data rather than a view already on screen.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** The icon a cell shows, or 0 when it shows none. */
    int icon(int position) {
        ImageView image = cell(position).findViewById(R.id.item_image);
        // A hidden image counts as no icon; the shadow tells which resource the drawable was
        // loaded from.
        if (image.getVisibility() != View.VISIBLE) {
            return 0;
        }
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    void select(int position) {
        // Runs the grid's item-click listener as a tap would, then lets the looper run what it
        // posted.
        grid.performItemClick(cell(position), position, 0);
        idle();
    }

    void touch(View view, int action, long downTime, long time) {
        // Every touch lands at 40,40 on the view, so both taps of a double tap hit the same spot.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, 40, 40, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    void doubleTap() {
        // Two taps of 50 ms each, 150 ms apart, fall inside the framework's double-tap timeout.
        long t = SystemClock.uptimeMillis();
        touch(grid, MotionEvent.ACTION_DOWN, t, t);
        touch(grid, MotionEvent.ACTION_UP, t, t + 50);
        touch(grid, MotionEvent.ACTION_DOWN, t + 150, t + 150);
        touch(grid, MotionEvent.ACTION_UP, t + 150, t + 200);
    }

    /** Clicks a row of the day-options dialog and lets it close itself. */
    void chooseOption(int row) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.listView);
        list.getAdapter().getView(row, null, list).performClick();
        // The test sleeps in real time before idling, so the dialog's own closing can come due;
        // the check then requires that it closed.
        Thread.sleep(400);
        idle();
        assertFalse(dialog.isShowing());
    }

    String optionTitle(int row) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void showsTheMonthOfTheDateWithTodayOtherMonthDaysPeriodDaysAndPrognosis() throws Exception {
        days().put("2024023", day(1));
        open("2024-2-15");

        assertEquals("March 2024", title());
        // Six weeks of seven cells; beside the 31 March days, 11 cells are left for the leading
        // and trailing days.
        assertEquals(42, grid.getAdapter().getCount());
        // March 2024 starts on a Friday: five February days lead, six April days trail
        assertEquals(5, pos(1));
        // Cell 0 is 25 February, the first leading day, drawn in the other-month colour.
        assertEquals("25", ((TextView) cell(0).findViewById(R.id.date)).getText().toString());
        assertEquals(activity.getColor(R.color.another_month_color),
                ((ColorDrawable) cell(0).getBackground()).getColor());
        assertEquals(activity.getColor(R.color.current_month_color),
                ((ColorDrawable) cell(pos(14)).getBackground()).getColor());
        // The 15th from the date extra gets the today background rather than a plain colour.
        assertEquals(R.drawable.today_day, shadowOf(cell(pos(15)).getBackground()).getCreatedFromResId());
        // menstruation 1 is the second flow icon; the cycle from 3 March predicts ovulation on the 17th
        // and the next period from the 31st
        assertEquals(R.drawable.cal_flow_medium, icon(pos(3)));
        assertEquals(R.drawable.cal_prognosis_ovulation, icon(pos(17)));
        // The 12th falls in the fertile window before the predicted ovulation on the 17th.
        assertEquals(R.drawable.cal_prognosis_fertile, icon(pos(12)));
        assertEquals(R.drawable.cal_prognosis_period, icon(pos(31)));
        // The 25th lies between ovulation and the next predicted period, so it shows no icon.
        assertEquals(0, icon(pos(25)));
        // the adapter is Serializable: the cell views it drew are not written
        new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(grid.getAdapter());
    }

    @Test
    public void changesTheMonthByButtonsFlingHomeAndThePicker() {
        open("2024-2-15");
        activity.findViewById(R.id.next_button).performClick();
        assertEquals("April 2024", title());
        assertEquals(1, pos(1)); // April 2024 starts on a Monday
        activity.findViewById(R.id.prev_button).performClick();
        activity.findViewById(R.id.prev_button).performClick();
        assertEquals("February 2024", title());

        // a quick swipe from right to left goes to the next month
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 100, 0));
        // The move of 280 pixels from right to left within 60 ms counts as a fling, taking the
        // calendar from February to March.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 20, 100, 0));
        assertEquals("March 2024", title());
        activity.findViewById(R.id.next_button).performClick();

        // The home button returns to March 2024, the month of the date extra.
        activity.findViewById(R.id.home).performClick();
        assertEquals("March 2024", title());

        activity.findViewById(R.id.Month).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 5 is June.
        picker.updateDate(2025, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("June 2025", title());
        assertEquals(0, pos(1)); // June 2025 starts on a Sunday
    }

    @Test
    public void thePickerHidesTheDayAndShowsThePickedMonthFromItsWeekday() {
        open("2024-2-15");
        activity.findViewById(R.id.Month).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The day field is found by the framework's own id name, and it must be GONE so that only
        // month and year can be set.
        View day = picker.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        assertEquals(View.GONE, day.getVisibility());
        // only month and year can be picked; the day stays the one the picker holds
        picker.updateDate(2027, 2, picker.getDatePicker().getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("March 2027", title());
        String[] labels = ((CalendarAdapter) grid.getAdapter()).dayLabels;
        // February 2027 has 28 days, so the single leading cell holds its last day.
        assertEquals("28 1 2", labels[0] + " " + labels[1] + " " + labels[2]); // March 2027 starts on a Monday
    }

    @Test
    public void tappingADayShowsItsParametersInTheStrip() {
        DayState state = day(2);
        state.setTemperature(36.8);
        state.setTemperatureSet(true);
        state.setTemperatureOldState(true);
        days().put("2024025", state);
        open("2024-2-15");
        Gallery strip = activity.findViewById(R.id.gallery1);

        select(pos(6));
        // The 6th has no data, so the strip stays empty.
        assertEquals(0, strip.getAdapter().getCount());
        select(pos(5));
        // the flow icon and the temperature
        assertEquals(2, strip.getAdapter().getCount());
        // selectedPosition keeps the grid position of the last selected cell.
        assertEquals(pos(5), activity.selectedPosition);
    }

    @Test
    public void holdingADayOpensTheDayEditorAndItsResultRedrawsTheGrid() {
        open("2024-2-15");
        int position = pos(10);
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(position), position, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DayParametersSelection.class.getName(), started.getComponent().getClassName());
        // The held day is a java.util.Date: getDate is the day of the month and getMonth the
        // zero-based month, 2 for March.
        assertEquals(10, Globals.getInstance().getLastDate().getDate());
        assertEquals(2, Globals.getInstance().getLastDate().getMonth());

        // what the editor keeps for that day shows once it returns
        controller.pause().stop();
        // Stands for what the editor saves by putting 10 March straight into the store.
        days().put("20240210", day(0));
        // Even with refresh false, the grid is redrawn from the store, as the light flow icon on
        // the 10th shows.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("refresh", false));
        controller.restart().start().resume();
        idle();
        grid = activity.findViewById(R.id.gridview);
        assertEquals("March 2024", title());
        assertEquals(R.drawable.cal_flow_light, icon(pos(10)));
    }

    @Test
    public void doubleTapMarksAPeriodOfTheSetLengthAndClearsItAgain() throws Exception {
        // LMENSTRUATION in the setting preferences file sets how many days a marked period spans.
        setPeriodLength(5);
        open("2024-2-15");
        select(pos(8));
        doubleTap();
        // For a day without a mark, the first option is the first entry of fast_array1.
        assertEquals(activity.getResources().getStringArray(R.array.fast_array1)[0], optionTitle(0));
        chooseOption(0);

        // With length 5, marking from the 8th sets menstruation 3 on the 8th to the 12th and
        // nothing on the 7th or 13th.
        for (int d = 8; d <= 12; d++) {
            assertEquals("March " + d, 3, days().get("202402" + d).getMenstruation());
            assertEquals(R.drawable.cal_period_marked, icon(pos(d)));
        }
        assertFalse(days().containsKey("2024027"));
        assertFalse(days().containsKey("20240213"));
        // Marking also writes the days to saved_text in the preferences at once.
        assertTrue(Globals.getInstance().getPreferences().getString("saved_text", "").contains("20240212"));
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Drains the started services and keeps the last one, which must be the reader service.
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) {
            reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(MyReaderService.class.getName(), reader.getComponent().getClassName());

        // a marked day offers clearing; the first option clears the whole run
        select(pos(10));
        doubleTap();
        assertEquals(activity.getResources().getStringArray(R.array.fast_array2)[0], optionTitle(0));
        chooseOption(0);
        for (int d = 8; d <= 12; d++) {
            DayState left = days().get("202402" + d);
            // A cleared day may be removed from the store or kept with menstruation -1; either
            // counts as cleared.
            assertTrue("March " + d, left == null || left.getMenstruation() == -1);
            assertEquals(0, icon(pos(d)));
        }
    }

    void setPeriodLength(int days) {
        RuntimeEnvironment.getApplication().getSharedPreferences("setting preferences", Context.MODE_PRIVATE)
                .edit().putInt("LMENSTRUATION", days).commit();
    }

    @Test
    public void cellsShowOnlyTheCurrentPrognosisAlsoOnDaysWithDataAndAfterMarkingAndClearing() throws Exception {
        // A flow 3 day on 1 March anchors the prognosis; the 12th holds only a note, and that must
        // not hide its fertile icon.
        days().put("2024021", day(3));
        DayState noted = new DayState();
        noted.setNote(new StringBuilder("cramps"));
        noted.setNoteSet(true);
        days().put("20240212", noted);
        open("2024-2-15");
        assertEquals(R.drawable.cal_prognosis_fertile, icon(pos(12)));

        // a period marked on the predicted 29th, then the 30th cleared alone and the 31st's run cleared
        select(pos(29));
        doubleTap();
        chooseOption(0);
        select(pos(30));
        doubleTap();
        chooseOption(1);
        assertEquals(0, icon(pos(30)));
        select(pos(31));
        doubleTap();
        // After the 30th is cleared, the 31st forms its own run, so clearing that run leaves the
        // 29th marked.
        chooseOption(0);
        assertEquals(0, icon(pos(31)));
        assertEquals(R.drawable.cal_period_marked, icon(pos(29)));
    }

    @Test
    public void anUnmarkedFutureDayOnlyShowsTheImp1Toast() {
        // Opens January 2099, so the chosen day is in the future.
        open("2099-0-10");
        select(pos(20));
        doubleTap();
        assertEquals(activity.getString(R.string.imp1), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tappingTheStripListsTheSelectedParameters() {
        DayState state = day(2);
        state.setTemperature(36.8);
        state.setTemperatureSet(true);
        state.setTemperatureOldState(true);
        days().put("2024025", state);
        open("2024-2-15");
        select(pos(5));

        Gallery strip = activity.findViewById(R.id.gallery1);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point form a tap on the strip, which opens the list
        // of the selected day's parameters.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListAdapter rows = ((ListView) dialog.findViewById(R.id.multiList)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            titles.add(((ListItem) rows.getItem(i)).getTitle());
        }
        String[] flows = activity.getResources().getStringArray(R.array.menstruation_array);
        assertTrue(titles.toString(), titles.contains(activity.getString(R.string.menstr)));
        // flows[2] is the name for menstruation 2, so the array is indexed by the menstruation
        // value.
        assertTrue(titles.toString(), titles.contains(flows[2]));
        // The temperature row reads as the value, a space and the Celsius unit string.
        assertTrue(titles.toString(), titles.contains("36.8 " + activity.getString(R.string.cel)));
    }

    @Test
    public void theQuestionButtonShowsTheHelp() {
        open("2024-2-15");
        activity.findViewById(R.id.question).performClick();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        String[] texts = activity.getResources().getStringArray(R.array.help_array);
        ListAdapter rows = help.getListView().getAdapter();
        assertEquals(texts.length, rows.getCount());
        // Each help row uses a layout with a title view; the third row must show the third help
        // text.
        View row = rows.getView(2, null, help.getListView());
        assertEquals(texts[2], ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theReaderStartedOnResumeReloadsTheStoreAndTheGridFollows() {
        open("2024-2-15");
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The reader is started on resume with a ResultReceiver under the RECEIVER extra.
        ResultReceiver receiver = reader.getParcelableExtra("RECEIVER");
        assertNotNull(receiver);

        // a day written to the store by an earlier run, not yet in memory
        Globals.getInstance().getCycleDataSource().getPendingDayStates().put("2024024", day(2));
        // saveDays writes the pending day to the preferences. Clearing the in-memory days then
        // leaves only the stored copy, so the 4th shows no icon yet.
        Globals.getInstance().saveDays(activity);
        days().clear();
        assertEquals(0, icon(pos(4)));

        // Running the reader with its start intent loads the stored day back. After idling, the
        // 4th shows the heavy flow icon for menstruation 2.
        Robolectric.buildIntentService(MyReaderService.class, reader).create().handleIntent();
        idle();
        assertEquals(R.drawable.cal_flow_heavy, icon(pos(4)));
    }

    @Test
    public void aPeriodMarkedAtTheEndOfAMonthRunsIntoTheNext() {
        setPeriodLength(4);
        open("2024-0-15");
        // Set directly, as a grid tap would set it; 20240030 is 30 January.
        activity.selectedDateKey = "20240030";
        // With length 4, the run covers 30 and 31 January and then 1 and 2 February, carrying on
        // into the next month's keys.
        activity.markPeriod(0);
        for (String key : new String[] {"20240030", "20240031", "2024011", "2024012"}) {
            assertEquals(key, 3, days().get(key).getMenstruation());
        }
        assertFalse(days().containsKey("2024013"));
    }

    @Test
    public void clearingARunStopsAtTheFirstUnmarkedDayAndKeepsTheDaysOtherData() {
        // Two runs of marked days, the 4th to the 6th and the 8th to the 9th, with the unmarked
        // 7th between them.
        for (int d : new int[] {4, 5, 6, 8, 9}) {
            days().put("202402" + d, day(3));
        }
        days().get("2024025").setNote(new StringBuilder("cramps"));
        days().get("2024025").setNoteSet(true);
        open("2024-2-15");
        activity.selectedDateKey = "2024025";
        // Option 0 on the 5th clears its whole run, both before and after it, and stops at the gap
        // on the 7th.
        activity.applyOption(0);
        idle();

        assertFalse(days().containsKey("2024024"));
        assertFalse(days().containsKey("2024026"));
        // A day with other data stays in the store with menstruation -1 and keeps its note, while
        // days with no other data are removed.
        assertEquals(-1, days().get("2024025").getMenstruation());
        assertEquals("cramps", days().get("2024025").getNote().toString());
        assertEquals(3, days().get("2024028").getMenstruation());
        assertEquals(R.drawable.cal_period_marked, icon(pos(9)));
        assertEquals(0, icon(pos(4)));
    }

    @Test
    public void theSecondClearingOptionClearsOnlyTheChosenDay() throws Exception {
        days().put("2024028", day(3));
        days().put("2024029", day(3));
        open("2024-2-15");
        select(pos(9));
        doubleTap();
        chooseOption(1);
        assertTrue(days().get("2024029") == null || days().get("2024029").getMenstruation() == -1);
        assertEquals(0, icon(pos(9)));
        // The 8th keeps its mark, because option 1 clears only the selected 9th.
        assertEquals(R.drawable.cal_period_marked, icon(pos(8)));
    }
}
