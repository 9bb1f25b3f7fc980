/*
 * Drives the day-parameter editor under Robolectric as a user would. Each test opens it for a date
 * through Globals, taps tiles to raise their dialogs, fills and confirms them, then reads what
 * reached the shared cycle data source. The helpers simulate taps with a down/up pair, press
 * dialog buttons and drain the main looper so posted work runs, and read back the stored DayState
 * of the fixed test day. open must run before the other helpers, since they all use the editor
 * field it sets. The tests cover moving between days, blocked future days, unit conversion, value
 * limits, reminders and persistence across a pause.
 */
package application.womancalendarlite.android.activities.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import adapter.CalendarAdapter;
import app.calendar.data.DayStore;
import app.core.BackupStore;
import app.cycledata.CycleDataSource;
import app.daydetail.DayState;
import app.preferences.PreferenceLoader;
import app.records.RecordProvider;
import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.application.Globals;
import calendar.view.ListItem;

@RunWith(RobolectricTestRunner.class)
public class DayParametersSelectionTest {
    /**
     * The fixed day most tests open; stored() always looks up this day's entry, whatever date a
     * test opened.
     */
    private final Calendar day = new GregorianCalendar(2024, Calendar.MARCH, 15);
    /**
     * The editor and the tests share this application object's adapter, last date and cycle data
     * source, which is how saved results are read back.
     */
    private final Globals globals = (Globals) RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive later lifecycle steps, as the last test does with pause.
     */
    private org.robolectric.android.controller.ActivityController<DayParametersSelection> controller;
    private DayParametersSelection editor;

    /** Opens the editor as the calendar's long-press does: its adapter and the pressed date in Globals. */
    private void open(Date date) {
        // A bare host activity is only a context for the calendar adapter, which is built for the
        // month that holds the date.
        Activity calendar = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar month = Calendar.getInstance();
        month.setTime(date);
        // Both values go into Globals before the editor is built, so its setup finds them as after
        // a long-press on the calendar.
        globals.setCalendarAdapter(new CalendarAdapter(calendar, month));
        globals.setLastDate(date);
        controller = Robolectric.buildActivity(DayParametersSelection.class).setup();
        editor = controller.get();
    }

    /**
     * Sends a down event, then an up event ten milliseconds later at the origin, so a view that
     * reacts to touch input sees a full tap; views with click listeners are driven by performClick
     * instead.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private AlertDialog openTile(int id) {
        tap(editor.findViewById(id));
        // The tile's dialog is taken to be the latest one shown; the cast fails if the tap raised
        // a dialog of another type.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs anything the click posted before the caller reads stored
        // values or toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView text(AlertDialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    /** The row view the dialog's own adapter makes for a position. */
    private static View row(ListView list, int position) {
        // A fresh row is made with no recycled view, so a row is reached even though the list
        // never laid out its children.
        return list.getAdapter().getView(position, null, list);
    }

    private DayState stored() {
        CycleDataSource days = globals.getCycleDataSource();
        // The key comes from the source's own formatDateKey rather than being built by hand, so it
        // matches how the editor stores the day.
        return days.getDayStates().get(days.formatDateKey(day));
    }

    private String title() {
        return ((TextView) editor.findViewById(R.id.date)).getText().toString();
    }

    /** The titles of the list that a tap on the strip shows. */
    private List<String> stripTitles() {
        // Tapping the strip raises a list dialog; its adapter items are read directly instead of
        // its laid-out rows.
        tap(editor.findViewById(R.id.gallery1));
        ListAdapter rows = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.multiList)).getAdapter();
        List<String> titles = new ArrayList<String>();
        // Each item is a ListItem, and only its title is kept, in list order.
        for (int p = 0; p < rows.getCount(); p++) titles.add(((ListItem) rows.getItem(p)).getTitle());
        return titles;
    }

    private void saveTemperature(String celsius) {
        AlertDialog d = openTile(R.id.temperature);
        // Celsius is chosen first, so the typed value is read in that unit whatever the dialog
        // showed before.
        d.findViewById(R.id.radio_celsius).performClick();
        // The temperature dialog reuses the weight_field id; a comma decimal such as "37,2" is
        // accepted and later reads back as 37.2.
        text(d, R.id.weight_field).setText(celsius);
        // In these dialogs the negative button saves; the positive one closes without saving and
        // the neutral one deletes.
        press(d, DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void showsTheChosenDateInTheBellFont() {
        open(day.getTime());
        TextView date = (TextView) editor.findViewById(R.id.date);
        // Dates appear as day/month/year with zero padding.
        assertEquals("15/03/2024", title());
        // Only a typeface other than the default is required, which shows a custom font was set;
        // the face itself is not checked.
        assertTrue(date.getTypeface() != null && date.getTypeface() != android.graphics.Typeface.DEFAULT);
    }

    @Test
    public void previousAndNextDaySaveTheDayAndLoadTheOther() {
        open(day.getTime());
        saveTemperature("37,2");
        // Moving forward saves the current day before loading the 16th.
        editor.findViewById(R.id.next_button).performClick();
        assertEquals("16/03/2024", title());
        // March 2024 starts on a Friday: five February days lead in the grid
        assertEquals("1", editor.calendarAdapter.dayLabels[5]);
        // Nothing is saved for the 16th, so the strip's adapter has no items.
        assertTrue(editor.galleryAdapter.getItems().isEmpty());
        // Two steps back pass the 15th and land on the 14th.
        editor.findViewById(R.id.prev_button).performClick();
        editor.findViewById(R.id.prev_button).performClick();
        assertEquals("14/03/2024", title());
        editor.findViewById(R.id.next_button).performClick();
        assertEquals("15/03/2024", title());
        // Back on the 15th, the strip is filled again from the stored state, and the temperature
        // saved before the first move is still there.
        assertFalse(editor.galleryAdapter.getItems().isEmpty());
        assertEquals(37.2, stored().getTemperature(), 1e-9);
    }

    @Test
    public void homeGoesBackToTheCalendarsDate() {
        open(day.getTime());
        tap(editor.findViewById(R.id.home));
        // the calendar adapter of the month holds its first day
        assertEquals("01/03/2024", title());
    }

    @Test
    public void theDatePickerOpensTheChosenDay() {
        open(day.getTime());
        editor.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate only sets the picker; the title changes once the positive button confirms it.
        picker.updateDate(2024, Calendar.FEBRUARY, 10);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("10/02/2024", title());
    }

    @Test
    public void futureDaysShowTheirTilesBlocked() {
        // Tomorrow comes from the real clock, so the opened day is in the future whenever the test
        // runs.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        open(tomorrow.getTime());
        ImageView icon = (ImageView) editor.findViewById(R.id.temperatureImage);
        // Robolectric records the resource a drawable was created from, so the blocked icon is
        // identified by its id.
        assertEquals(R.drawable.bmt_blocked, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(editor.findViewById(R.id.mucus).isEnabled());
        tap(editor.findViewById(R.id.temperature));
        // A blocked tile opens no dialog, and because none was shown in this test the latest
        // dialog is null.
        assertNull(ShadowDialog.getLatestDialog());

        // Two days back from tomorrow is yesterday, a past day, so its tiles are no longer
        // blocked.
        editor.findViewById(R.id.prev_button).performClick();
        editor.findViewById(R.id.prev_button).performClick();
        assertEquals(R.drawable.bmt, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(editor.findViewById(R.id.temperature).isEnabled());
    }

    @Test
    public void temperatureStepsByATenthAndIsSavedInCelsius() {
        open(day.getTime());
        AlertDialog d = openTile(R.id.temperature);
        d.findViewById(R.id.radio_celsius).performClick();
        text(d, R.id.weight_field).setText("37,2");
        // Each plus or minus step moves the value by 0.1: 37.2 + 0.1 + 0.1 − 0.1 gives 37.3,
        // compared within a small tolerance for floating error.
        d.findViewById(R.id.plus_temp).performClick();
        d.findViewById(R.id.plus_temp).performClick();
        d.findViewById(R.id.minus_temp).performClick();
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(stored().isTemperatureSet());
        assertEquals(37.3, stored().getTemperature(), 1e-9);
    }

    @Test
    public void fahrenheitIsConvertedToCelsius() {
        open(day.getTime());
        AlertDialog d = openTile(R.id.temperature);
        d.findViewById(R.id.radio_fah).performClick();
        text(d, R.id.weight_field).setText("98.6");
        press(d, DialogInterface.BUTTON_NEGATIVE);
        // 98.6 °F converts as (98.6 − 32) × 5 / 9 = 37.0 °C, which is the value held in the store.
        assertEquals(37.0, stored().getTemperature(), 1e-9);
        // reopened, it shows in the unit it was entered in
        assertEquals("98.6", text(openTile(R.id.temperature), R.id.weight_field).getText().toString());
    }

    @Test
    public void onlyATemperatureAboveZeroIsTaken() {
        open(day.getTime());
        saveTemperature("36,9");
        // Zero and an empty field both produce the message1 toast, and the 36.9 saved earlier
        // stays in place.
        for (String wrong : Arrays.asList("0", "")) {
            // Clearing the recorded toasts ensures the assertion sees a toast raised by this save.
            ShadowToast.reset();
            saveTemperature(wrong);
            assertEquals(editor.getString(R.string.message1), ShadowToast.getTextOfLatestToast());
            assertEquals(36.9, stored().getTemperature(), 1e-9);
        }
    }

    @Test
    public void closeKeepsTheSavedValueAndDeleteClearsIt() {
        open(day.getTime());
        saveTemperature("36,8");
        AlertDialog d = openTile(R.id.temperature);
        text(d, R.id.weight_field).setText("38,5");
        // The positive button closes without saving, so 38,5 is dropped.
        press(d, DialogInterface.BUTTON_POSITIVE);
        // Saving a different tile afterwards must not write the dropped temperature.
        press(openTile(R.id.sex), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(36.8, stored().getTemperature(), 1e-9);

        // The neutral button deletes the value, leaving the day with no temperature set.
        press(openTile(R.id.temperature), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(stored().isTemperatureSet());
    }

    @Test
    public void symptomRatingsAreKept() {
        open(day.getTime());
        AlertDialog d = openTile(R.id.sympthomes);
        ((RatingBar) row(d.getListView(), 0).findViewById(R.id.ratingbar)).setRating(3);
        press(d, DialogInterface.BUTTON_NEGATIVE);
        // Only the first symptom was rated, so the stored map holds exactly one value, 3.0.
        assertEquals(Arrays.asList(3.0f), new ArrayList<Float>(stored().getSymptoms().values()));
        // Reopening builds fresh rows, so a rating of 3 here shows the dialog loads its state from
        // the stored day.
        RatingBar shown = (RatingBar) row(openTile(R.id.sympthomes).getListView(), 0).findViewById(R.id.ratingbar);
        assertEquals(3.0f, shown.getRating(), 0f);
    }

    @Test
    public void flowSexMucusAndOvulationKeepTheChosenOption() {
        open(day.getTime());
        int[] tiles = {R.id.flow, R.id.sex, R.id.mucus, R.id.ovulation};
        int[] choices = {2, 1, 3, 1};
        for (int i = 0; i < tiles.length; i++) {
            AlertDialog d = openTile(tiles[i]);
            // Rows up to the chosen position are built and only the chosen one is clicked, so each
            // stored number equals a row position: flow 2, sex 1, mucus 3, ovulation 1.
            for (int p = 0; p <= choices[i]; p++) {
                View option = row(d.getListView(), p);
                if (p == choices[i]) option.performClick();
            }
            press(d, DialogInterface.BUTTON_NEGATIVE);
        }
        // The flow choice is read back as menstruation.
        assertEquals(2, stored().getMenstruation());
        assertEquals(1, stored().getSex());
        assertEquals(3, stored().getMucus());
        assertEquals(1, stored().getOvulation());
    }

    @Test
    public void savingOrClearingTheMenstruationSetsTheRemindersOfTheSavedCycle() {
        // Both flags are written to the settings file before the editor starts; with them set, the
        // saved period leads to the two alarms checked below.
        globals.getSharedPreferences("setting preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("CHECKBOX1", true).putBoolean("CHECKBOX2", true).commit();
        Calendar today = Calendar.getInstance();
        // The period starts today, so the expected alarm times below are built from today's date.
        open(today.getTime());
        AlertDialog d = openTile(R.id.flow);
        // Row 1 selects a flow option, making today a saved menstruation day.
        row(d.getListView(), 1).performClick();
        press(d, DialogInterface.BUTTON_NEGATIVE);

        // a 28-day cycle from today: fertile from day 10, ovulation on day 15, each at 09:00
        List<Long> expected = new ArrayList<Long>();
        // Offsets 9 and 14 from today are cycle days 10 and 15 when today is day 1; a date past
        // the month's end rolls into the next month because GregorianCalendar is lenient by
        // default.
        for (int offset : new int[] {9, 14}) {
            expected.add(new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                    today.get(Calendar.DATE) + offset, 9, 0).getTimeInMillis());
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) globals.getSystemService(Context.ALARM_SERVICE));
        List<Long> times = new ArrayList<Long>();
        // Alarm order is not fixed, so the trigger times are sorted before they are compared with
        // the ascending expected list.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) times.add(alarm.triggerAtTime);
        Collections.sort(times);
        assertEquals(expected, times);

        // Clearing the flow with the neutral button leaves no alarm scheduled.
        press(openTile(R.id.flow), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void weightAndHeightShowTheBmiAndAreKept() {
        open(day.getTime());
        AlertDialog d = openTile(R.id.weight);
        d.findViewById(R.id.radio_celsius).performClick();
        text(d, R.id.weight_field).setText("60");
        // Tapping bmi1 shows the BMI panel, which lists the weight and shows "?" until a height is
        // entered.
        tap(d.findViewById(R.id.bmi1));
        assertEquals(View.VISIBLE, d.findViewById(R.id.layout2).getVisibility());
        assertEquals(editor.getString(R.string.weight) + ": 60.0 kg", text(d, R.id.bmi2).getText().toString());
        assertEquals("?", text(d, R.id.bmi3).getText().toString());

        // radio_cm selects centimetres for the height.
        d.findViewById(R.id.radio_cm).performClick();
        text(d, R.id.height_field).setText("170");
        // BMI is weight divided by the square of height in metres: 60 / 1.70² ≈ 20.76, shown to
        // one decimal as 20.8.
        assertEquals("20.8", text(d, R.id.bmi3).getText().toString());
        assertEquals(editor.getString(R.string.interval3), text(d, R.id.description).getText().toString());
        assertEquals(11, ((SeekBar) d.findViewById(R.id.sb1)).getProgress());
        press(d, DialogInterface.BUTTON_NEGATIVE);

        // Both values are saved by the same negative button that closes the dialog.
        assertEquals(60.0, stored().getWeight(), 1e-9);
        assertEquals(170.0, stored().getHeight(), 1e-9);
    }

    @Test
    public void aStepOnAnEmptyHeightLeavesItUnset() {
        open(day.getTime());
        AlertDialog d = openTile(R.id.weight);
        d.findViewById(R.id.radio_celsius).performClick();
        text(d, R.id.weight_field).setText("60");
        tap(d.findViewById(R.id.bmi1));
        // plus2 steps the height while its field is still empty.
        d.findViewById(R.id.plus2).performClick();
        press(d, DialogInterface.BUTTON_NEGATIVE);
        // The strip shows only the weight title and "60.0 kg", so the step stored no height.
        assertEquals(Arrays.asList(editor.getString(R.string.weight), "60.0 kg"), stripTitles());
    }

    @Test
    public void poundsAndInchesAreKeptMetricAndTheSeekBarShowsTheBmiBands() {
        open(day.getTime());
        AlertDialog d = openTile(R.id.weight);
        // On the weight dialog, radio_fah selects pounds; the temperature dialog's id is reused.
        d.findViewById(R.id.radio_fah).performClick();
        // 110.23 lb is about 50 kg and 62.99 in about 160 cm; the store is checked for these
        // values within 0.01.
        text(d, R.id.weight_field).setText("110.23");
        tap(d.findViewById(R.id.bmi1));
        d.findViewById(R.id.radio_in).performClick();
        text(d, R.id.height_field).setText("62.99");
        assertEquals(editor.getString(R.string.interval3), text(d, R.id.description).getText().toString());

        SeekBar bar = (SeekBar) d.findViewById(R.id.sb1);
        // A touch-down comes before the progress changes, which then update the band text and the
        // BMI shown.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        bar.setProgress(6);
        assertEquals(editor.getString(R.string.interval2), text(d, R.id.description).getText().toString());
        // Set from the bar, the BMI is written with a comma, "18,0", unlike the dot in the typed
        // case.
        assertEquals("18,0", text(d, R.id.bmi3).getText().toString());
        bar.setProgress(7);
        assertEquals(editor.getString(R.string.interval3), text(d, R.id.description).getText().toString());
        bar.setProgress(30);
        assertEquals(editor.getString(R.string.interval5), text(d, R.id.description).getText().toString());
        press(d, DialogInterface.BUTTON_NEGATIVE);

        // Weight and height are stored in metric units whatever unit was typed.
        assertEquals(50.0, stored().getWeight(), 0.01);
        assertEquals(160.0, stored().getHeight(), 0.01);
    }

    @Test
    public void theMoodChecklistKeepsTheTickedMoods() {
        open(day.getTime());
        AlertDialog d = openTile(R.id.mood);
        ListView list = (ListView) d.findViewById(R.id.lv);
        ((CheckBox) row(list, 0).findViewById(R.id.checkBox)).performClick();
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, stored().getMoods().size());

        ListView again = (ListView) openTile(R.id.mood).findViewById(R.id.lv);
        // Reopened, only row 0 is ticked and every other row must be clear.
        for (int p = 0; p < again.getAdapter().getCount(); p++) {
            assertEquals(p == 0, ((CheckBox) row(again, p).findViewById(R.id.checkBox)).isChecked());
        }
    }

    @Test
    public void thePillChecklistKeepsTheTickedPills() {
        open(day.getTime());
        AlertDialog d = openTile(R.id.pill);
        ListView list = (ListView) d.findViewById(R.id.lv);
        ((CheckBox) row(list, 1).findViewById(R.id.checkBox)).performClick();
        ((CheckBox) row(list, 2).findViewById(R.id.checkBox)).performClick();
        ((CheckBox) row(list, 2).findViewById(R.id.checkBox)).performClick();
        // Row 2 was ticked and then unticked, so the stored list holds only row position 1.
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(1), stored().getPills());
    }

    @Test
    public void theNoteIsKept() {
        open(day.getTime());
        editor.findViewById(R.id.note).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        text(d, R.id.note_field).setText("Long walk");
        press(d, DialogInterface.BUTTON_NEGATIVE);
        // The note is stored as typed once the negative button is pressed.
        assertEquals("Long walk", stored().getNote().toString());
    }

    @Test
    public void aTapOnTheStripListsTheSelectedParameters() {
        open(day.getTime());
        saveTemperature("37,2");
        // The strip shows the temperature with a dot and a °C unit even though it was typed with a
        // comma.
        assertEquals(Arrays.asList(editor.getString(R.string.bt), "37.2 °C"), stripTitles());
    }

    @Test
    public void deleteAllAfterConfirmationClearsTheDay() {
        open(day.getTime());
        saveTemperature("37,2");
        // Delete-all first asks for confirmation, and in that dialog the negative button confirms.
        editor.findViewById(R.id.deleteParameters).performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(editor.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        // hasData being false means no parameter of the day remains.
        assertFalse(stored().hasData());
        // The strip is emptied in the same step.
        assertTrue(editor.galleryAdapter.getItems().isEmpty());
    }

    @Test
    public void backAndPauseSaveTheDayAndReturnOkWithoutRefresh() {
        open(day.getTime());
        saveTemperature("36,7");
        // getBooleanExtra defaults to true here, so a missing refresh extra fails the test just as
        // a true one would.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertFalse(shadowOf(editor).getResultIntent().getBooleanExtra("refresh", true));
        // The last date in Globals is left at the edited day.
        assertEquals(day.getTime(), globals.getLastDate());

        controller.pause();
        // a new store reads what the editor left behind
        Context context = RuntimeEnvironment.getApplication();
        // A separate data source is filled from the same map preferences, so the value must have
        // been written out and not only kept in memory.
        CycleDataSource reread = new CycleDataSource();
        new PreferenceLoader(reread, context.getSharedPreferences("map", Context.MODE_PRIVATE), new DayStore(),
                new RecordProvider(context), new BackupStore(context)).populate();
        assertEquals(36.7, reread.getDayStates().get(reread.formatDateKey(day)).getTemperature(), 1e-9);
    }
}
