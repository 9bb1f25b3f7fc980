/*
 * Checks the chart tab against three days stored in the current month before the activity is
 * built. Each toggle selects temperature, weight or height, and the tests read back the points of
 * the plot's middle line series and the bounds the plot computes for them. The helpers share the
 * controller, the activity and its plot created in setUp, so every test starts with the month
 * already loaded. Other tests drive the date picker, the label toggle, raw touch events for pan
 * and zoom, the reset button and the help dialog.
 */
package application.womancalendarlite.android.activities.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ToggleButton;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.application.Globals;

import app.cycledata.CycleDataSource;
import app.daydetail.DayState;

import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.LineAndPointRenderer;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    /**
     * The month the chart opens on; storeDay clones it rather than changing it.
     */
    private Calendar month;
    /**
     * Kept so tests can run lifecycle steps such as pause and resume on the same activity.
     */
    private ActivityController<Chart> controller;
    private Chart chart;
    private XYPlot plot;

    @Before
    public void setUp() {
        // The chart opens on the current month: days 3, 10 and 20 of it are stored.
        month = Calendar.getInstance();
        // The days go into the shared data source before the activity is built, so the chart finds
        // them on its first load. Day 20 has no weight and days 3 and 20 have no height, which is
        // why they are missing from those series.
        storeDay(3, 36.5, 60.0, 0);
        storeDay(10, 37.2, 61.5, 170.0);
        storeDay(20, 36.8, 0, 0);
        controller = Robolectric.buildActivity(Chart.class).setup();
        chart = controller.get();
        plot = chart.findViewById(R.id.mySimpleXYPlot);
    }

    /**
     * Temperature is always marked set, while weight and height count as set only when above zero.
     * The day is keyed with the data source's own date format so the chart looks it up under the
     * same key.
     */
    private void storeDay(int day, double temperature, double weight, double height) {
        DayState state = new DayState();
        state.setTemperature(temperature);
        state.setTemperatureSet(true);
        state.setWeight(weight);
        state.setWeightSet(weight > 0);
        state.setHeight(height);
        state.setHeightSet(height > 0);
        // Cloned so each call sets its own day without moving the shared month.
        Calendar date = (Calendar) month.clone();
        date.set(Calendar.DAY_OF_MONTH, day);
        CycleDataSource source = Globals.getInstance().getCycleDataSource();
        source.getDayStates().put(source.formatDateKey(date), state);
    }

    /** The plotted data series (registered second, between the two transparent guide series). */
    private XYSeries plotted() {
        return plotSeries().get(1);
    }

    private List<XYSeries> plotSeries() {
        return plot.getSeriesListForRenderer(LineAndPointRenderer.class);
    }

    /**
     * Joins the series as x=y pairs separated by spaces, e.g. "3=36.5 10=37.2"; an empty series
     * gives an empty string.
     */
    private String points(XYSeries series) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < series.size(); i++)
            b.append(series.getX(i)).append('=').append(series.getY(i)).append(' ');
        return b.toString().trim();
    }

    /** Bounds as minX..maxX minY..maxY, after the plot recalculates them. */
    private String bounds() {
        // Recalculated first so the values reflect the series now on the plot; each bound is then
        // truncated to an int.
        plot.calculateMinMaxVals();
        return plot.getCalculatedMinX().intValue() + ".." + plot.getCalculatedMaxX().intValue() + " "
                + plot.getCalculatedMinY().intValue() + ".." + plot.getCalculatedMaxY().intValue();
    }

    private ToggleButton toggle(int id) {
        return chart.findViewById(id);
    }

    @Test
    public void eachToggleShowsItsSeriesOfTheMonth() {
        // The x range runs from day 1 to this last day, e.g. 1..31 in a 31-day month.
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);

        toggle(R.id.tb0).performClick();
        assertEquals("3=36.5 10=37.2 20=36.8", points(plotted()));
        // base 36.5 * 0.8 = 29.2, peak 37.2 * 1.05 = 39.06, both truncated
        assertEquals("1.." + days + " 29..39", bounds());

        // The toggles act as one group: checking weight clears temperature. With the same factors,
        // 60 * 0.8 = 48 and 61.5 * 1.05 = 64.575, truncated to 64; day 20 is absent because its
        // weight was not set.
        toggle(R.id.tb1).performClick();
        assertFalse(toggle(R.id.tb0).isChecked());
        assertEquals("3=60.0 10=61.5", points(plotted()));
        assertEquals("1.." + days + " 48..64", bounds());

        // Only day 10 has a height: 170 * 0.8 = 136 and 170 * 1.05 = 178.5, truncated to 178.
        toggle(R.id.tb2).performClick();
        assertFalse(toggle(R.id.tb1).isChecked());
        assertEquals("10=170.0", points(plotted()));
        assertEquals("1.." + days + " 136..178", bounds());

        // clicking the checked toggle again leaves all three off and the data series empty
        toggle(R.id.tb2).performClick();
        assertEquals(0, plotted().size());
    }

    @Test
    public void boundsFollowTheSelectedSeriesAfterTheTabIsShownAgain() {
        // Weight is chosen before the pause and resume, temperature after. Three series show
        // resuming added no second set, and temperature bounds show the plot follows the newest
        // choice rather than the one from before the pause.
        toggle(R.id.tb1).performClick();
        controller.pause().resume();
        toggle(R.id.tb0).performClick();
        assertEquals(3, plotSeries().size());
        assertEquals("1.." + month.getActualMaximum(Calendar.DAY_OF_MONTH) + " 29..39", bounds());
    }

    @Test
    public void pickedMonthWithoutDataGivesEmptySeriesAndZeroBounds() {
        toggle(R.id.tb0).performClick();
        // The date button opens a date picker; confirming the first day of the next month makes
        // the chart load that month, which has no stored days.
        chart.findViewById(R.id.dateButton).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar other = (Calendar) month.clone();
        other.add(Calendar.MONTH, 1);
        dialog.updateDate(other.get(Calendar.YEAR), other.get(Calendar.MONTH), 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper by the dialog's button before anything is checked.
        ShadowLooper.idleMainLooper();

        assertEquals(0, plotted().size());
        int days = other.getActualMaximum(Calendar.DAY_OF_MONTH);
        // With no points the y bounds collapse to 0..0, while x still covers every day of the
        // picked month.
        assertEquals("1.." + days + " 0..0", bounds());
        // The expected label is the month-name string resource picked by the zero-based month
        // index, followed by the year.
        String label = chart.getString(chart.getResources().getIdentifier("m" + other.get(Calendar.MONTH), "string", chart.getPackageName()))
                + " " + other.get(Calendar.YEAR);
        assertEquals(label, ((Button) chart.findViewById(R.id.dateButton)).getText().toString());
    }

    @Test
    public void signToggleSwitchesPointLabels() {
        toggle(R.id.tb0).performClick();
        // The same formatter object is checked each time, so the sign toggle changes its point
        // labels in place rather than swapping formatters.
        LineAndPointFormatter formatter = (LineAndPointFormatter) plot.getFormatter(plotted(), LineAndPointRenderer.class);
        assertNull(formatter.getPointLabelFormatter());
        toggle(R.id.sign).performClick();
        assertNotNull(formatter.getPointLabelFormatter());
        toggle(R.id.sign).performClick();
        assertNull(formatter.getPointLabelFormatter());
    }

    /**
     * Builds a MotionEvent with one pointer per x value, ids 0, 1, ... in order and all at y =
     * 100. It is handed straight to the activity's touch method instead of being dispatched
     * through the view.
     */
    private void touch(int action, float... xs) {
        int count = xs.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        long now = SystemClock.uptimeMillis();
        chart.onTouch(plot, MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void dragPansPinchZoomsAndResetRestoresTheMonth() {
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        toggle(R.id.tb0).performClick();
        String full = "1.." + days + " 29..39";
        assertEquals(full, bounds());

        // two fingers 100 px apart spread to 200 px: the window halves about its centre
        touch(MotionEvent.ACTION_DOWN, 300);
        // The pointer index shifted into the action marks the second finger, index 1, as the one
        // going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 400);
        touch(MotionEvent.ACTION_MOVE, 250, 450);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250, 450);
        plot.calculateMinMaxVals();
        float zoomedMin = plot.getCalculatedMinX().floatValue();
        float zoomedMax = plot.getCalculatedMaxX().floatValue();
        // The full window spans days - 1 units, from 1 to days. Doubling the finger gap from 100
        // to 200 px halves it, e.g. 30 units become 15 in a 31-day month.
        assertEquals((days - 1) / 2f, zoomedMax - zoomedMin, 0.01f);

        // one finger dragged left by a quarter of the plot width moves the window right
        touch(MotionEvent.ACTION_DOWN, 400);
        touch(MotionEvent.ACTION_MOVE, 400 - plot.getWidth() / 4f);
        touch(MotionEvent.ACTION_UP, 400 - plot.getWidth() / 4f);
        plot.calculateMinMaxVals();
        assertTrue(plot.getCalculatedMinX().floatValue() > zoomedMin);
        // A pan moves the window but keeps its width.
        assertEquals(zoomedMax - zoomedMin,
                plot.getCalculatedMaxX().floatValue() - plot.getCalculatedMinX().floatValue(), 0.01f);

        chart.findViewById(R.id.resetButton).performClick();
        // Reset gives back the whole month and the original y bounds.
        assertEquals(full, bounds());
    }

    @Test
    public void helpButtonListsTheChartHelp() {
        // The help button opens a list dialog with one row per entry of the chart help array, in
        // the array's order.
        chart.findViewById(R.id.question).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String[] help = chart.getResources().getStringArray(R.array.chart_help_array);
        assertEquals(help.length, dialog.getListView().getAdapter().getCount());
        assertEquals(help[0], dialog.getListView().getAdapter().getItem(0));
    }
}
