/*
 * Shows one month's cycle data as a line chart of day number against value, with three mutually
 * exclusive toggles that pick the temperature, weight or height series. Each onResume rebuilds the
 * plot for the current month. Invisible frame series fix the axis span from the scaled base and
 * peak values, and the day range comes from the cycle length. Touch drags pan the visible day
 * window and pinches zoom it. The reset button restores the full window, the date button picks
 * another month, and the help button opens an icon list dialog.
 */
package application.womancalendarlite.android.activities.tabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.application.Globals;

import app.calendar.ui.TagLogger;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.SortedMap;

public class Chart extends Activity implements View.OnTouchListener {

    cycle.CycleData cycleData;
    /**
     * Scaled upper and lower bounds of the selected series, used only to build the invisible frame
     * series; both are 0 when the selected series has no entries.
     */
    int peakValue;
    int baseValue;
    /**
     * Number of days on the domain axis; the default of 29 is replaced by the cycle length
     * whenever a month is set.
     */
    int dayCount;

    /**
     * Padding factors applied to the data's peak and base before truncation to int, so the frame
     * sits above and below the plotted values.
     */
    double peakFactor;
    double baseFactor;

    Typeface typeface;

    private XYPlot plot;
    PointLabelFormatter highlightFormatter;
    LineAndPointFormatter defaultFormatter;

    /**
     * Slot 1 holds the data points and slots 0 and 3 hold invisible frame series spanning days 1
     * to dayCount; the domain limits used for panning, zooming and reset are read from the first x
     * of slot 0 and the last x of slot 3.
     */
    private SimpleXYSeries[] seriesData;

    ToggleButton[] toggleButtons;
    private Button resetButton;
    private Button dateButton;

    ToggleButton signButton;

    /**
     * Only the x fields are used after setup, as the left and right edges of the visible day
     * window.
     */
    private PointF minXY;
    private PointF maxXY;

    /**
     * Keeps at most one toggle checked by unchecking the other two before loading the clicked
     * toggle's series.
     */
    private void onToggleClicked(View view) {

        switch (view.getId()) {

            case R.id.tb0:
                toggleButtons[1].setChecked(false);
                toggleButtons[2].setChecked(false);


                onToggleSelected(0);

                break;
            case R.id.tb1:

                toggleButtons[0].setChecked(false);
                toggleButtons[2].setChecked(false);
                onToggleSelected(1);

                break;
            case R.id.tb2:
                toggleButtons[0].setChecked(false);
                toggleButtons[1].setChecked(false);

                onToggleSelected(2);

                break;

        }

    }

    /**
     * Restores the full day window, from the first day of the frame to its last, so this needs
     * both frame series to be non-empty.
     */
    private void onResetClicked(View view) {

        minXY.x = seriesData[0].getX(0).floatValue();
        maxXY.x = seriesData[3].getX(seriesData[3].size() - 1).floatValue();
        plot.setDomainBoundaries(minXY.x, maxXY.x, BoundaryMode.FIXED);
        plot.redraw();

    }

    private void onDateClicked(View view) {


        showDatePicker();

    }

    private void onHelpClicked(View view) {


        showHelp();

    }

    /**
     * Converts a pixel drag into days in proportion to the current window, e.g. a 28-day window on
     * a 700 px plot dragged 100 px gives a 4-day shift; the width is unchanged.
     */
    private void panBy(float distance) {
        float currentXRange = maxXY.x - minXY.x;
        float step = currentXRange * (distance / plot.getWidth());
        minXY.x += step;
        maxXY.x += step;
        clampRange(currentXRange);
    }

    /**
     * Straight-line distance between the first two pointers, e.g. pointers at (0,0) and (30,40)
     * give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Scales the window about its centre; mag below 1 narrows it, e.g. window 1..29 with mag 0.5
     * becomes 8..22.
     */
    private void zoomBy(float mag) {
        float currentXRange = maxXY.x - minXY.x;
        float middle = maxXY.x - currentXRange / 2;
        float newXRange = currentXRange * mag;

        float newMinXY = middle - newXRange / 2;
        float newMaxXY = middle + newXRange / 2;

        minXY.x = newMinXY;
        maxXY.x = newMaxXY;

        // Keeps the left edge at or below the third-last frame day and the right edge at or above
        // day 2, so some data always stays in view; this needs at least three frame points.
        minXY.x = Math.min(minXY.x, seriesData[3].getX(seriesData[3].size() - 3).floatValue());
        maxXY.x = Math.max(maxXY.x, seriesData[0].getX(1).floatValue());

        // If the new window crosses either end, it is pinned to that end with the width it had
        // before this zoom step.
        clampRange(currentXRange);

    }

    /**
     * Shifts the window back inside day 1 to dayCount while keeping the given width, e.g. a window
     * of -2..12 becomes 1..15; the right end is checked only when the left end is in range.
     */
    private void clampRange(float currentXRange) {

        float min = seriesData[0].getX(0).floatValue();
        float max = seriesData[3].getX(seriesData[3].size() - 1).floatValue();

        if (minXY.x < min) {
            minXY.x = min;
            maxXY.x = minXY.x + currentXRange;

        } else if (maxXY.x > seriesData[3].getX(seriesData[3].size() - 1).floatValue()) {
            maxXY.x = max;
            minXY.x = maxXY.x - currentXRange;
        }
    }

    /**
     * Gesture state kept between touch events: the last drag point, the last pinch spacing and
     * whether a drag, a pinch or nothing is in progress.
     */
    PointF touchPoint;
    float pinchDistance;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int touchMode = NONE;

    boolean touched = false;

    /**
     * Sets defaults before any view exists; the frame bounds start at 0..100 until a series is
     * loaded.
     */
    public Chart() {
        cycleData = new cycle.CycleData();
        peakValue = 100;
        baseValue = 0;
        dayCount = 29;

        peakFactor = 1.05;
        baseFactor = 0.8;

        typeface = Globals.getTypeface();
        seriesData = null;

        toggleButtons = new ToggleButton[3];

        toggleListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Chart.this.onToggleClicked(view);

            }
        };

    }

    Globals globals = Globals.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chart);

        loadAd();

    }

    /**
     * The chart is rebuilt and reloaded on every resume, which also resets the selected month to
     * the current one.
     */
    @Override
    protected void onResume() {

        super.onResume();

        setupChart();

        refreshChart();

    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    /**
     * Every event is consumed by returning true; the plot is redrawn only after a move that
     * actually panned or zoomed.
     */
    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchPoint = new PointF(event.getX(), event.getY());
                touchMode = DRAG;


                touched = true;
                break;
            // A second finger starts a pinch only if the fingers are more than 5 px apart, which
            // also keeps the first scale division away from zero.
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchDistance = spacing(event);
                if (pinchDistance > 5f) {
                    touchMode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:

                touchMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {

                    PointF newTouchPoint = new PointF(event.getX(), event.getY());
                    // Previous x minus new x, so moving the finger left gives a positive distance
                    // and moves the window toward later days.
                    float distance = touchPoint.x - newTouchPoint.x;
                    touchPoint = newTouchPoint;


                    panBy(distance);

                } else if (touchMode == ZOOM) {

                    float newPinchDistance = spacing(event);
                    // Old spacing over new spacing: spreading the fingers gives a scale below 1
                    // and zooms in.
                    float scale = pinchDistance / newPinchDistance;

                    pinchDistance = newPinchDistance;
                    zoomBy(scale);

                } else {
                    // Moves with no gesture in progress skip the boundary update and redraw.
                    break;
                }

                plot.setDomainBoundaries(minXY.x, maxXY.x, BoundaryMode.FIXED);
                plot.redraw();
                break;
        }
        return true;
    }

    /**
     * Opens a month and year picker that starts from the last chosen month, or today's month
     * before any choice.
     */
    void showDatePicker() {
        // Use the current date as the default date in the picker

        DatePickerDialog dp = null;

        Date d = new Date();
        if (m_selectedYear > 0) {
            // Day 1 first, so today's day of month cannot roll the month over.
            d.setDate(1);
            d.setMonth(m_selectedMonth);
            d.setYear(m_selectedYear - 1900);
        }

        // The day is always passed as 1, since only the month and year matter.
        dp = new DatePickerDialog(this, R.style.MyAppTheme, m_dateSetListener, d.getYear() + 1900, d.getMonth(), 1);

        String language = getResources().getConfiguration().locale.getLanguage();


        // If the system day field cannot be found, the lookup throws, the error is printed, and
        // the dialog is still shown with the day visible.
        try {
            // Hide the day field so only month and year are picked
            dp.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);

            dp.getDatePicker().setCalendarViewShown(false);


        } catch (Exception e) {
            e.printStackTrace();
        }


        dp.show();

    }

    /**
     * Chosen year and month (month 0-based as in Calendar); -1 until setupChart or the picker sets
     * them.
     */
    private int m_selectedYear = -1;
    private int m_selectedMonth = -1;
    private DatePickerDialog.OnDateSetListener m_dateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int year,
                                      int month, int day) {
                    // The chosen month replaces the cycle data, the day count, the button label,
                    // the frame, the window and the data, in that order.
                    m_selectedYear = year;
                    m_selectedMonth = month;


                    Date date = new Date(year - 1900, month, day);
                    Calendar cal = Calendar.getInstance();

                    cal.setTime(date);

                    dateButton.setText(formatMonthYear(cal));

                    cycleData.setMonthYear(m_selectedMonth, m_selectedYear);
                    dayCount = cycleData.getCycleLength();

                    // The frame is rebuilt for the new dayCount before the reset reads its ends,
                    // and refreshChart then loads the selected toggle's data over it.
                    clearSeries();
                    resetButton.callOnClick();
                    refreshChart();

                }
            };

    /**
     * Empties the data series and rebuilds both frame series for days 1..dayCount with the current
     * bounds, leaving the data series empty.
     */
    void clearSeries() {
        while (seriesData[0].size() > 0) {
            seriesData[0].removeFirst();
        }
        while (seriesData[1].size() > 0) {
            seriesData[1].removeFirst();
        }
        while (seriesData[3].size() > 0) {
            seriesData[3].removeFirst();
        }
        // Slot 0 has day 1 at baseValue and every later day at peakValue; e.g. with 29 days, base
        // 0 and peak 100, that gives (1,0) then (2,100) through (29,100).
        for (int i = 1; i < dayCount + 1; i++) {
            seriesData[0].addLast(i, i == 1 ? baseValue : peakValue);
        }

        for (int i = 1; i < dayCount + 1; i++) {
            seriesData[3].addLast(i, baseValue);
        }

    }

    AlertDialog.Builder createDialogBuilder() {
        return new AlertDialog.Builder(this,R.style.MyAppTheme2);
    }

    /**
     * Builds the help list from parallel resource arrays, pairing the string and icon at each
     * position.
     */
    void showHelpDialog(AlertDialog.Builder builder, Resources res, TextView tv) {

        String[] stringArray = res.getStringArray(R.array.chart_help_array);
        TypedArray imgs = getResources().obtainTypedArray(R.array.chart_help_drawable_array);

        setDialogTitle(builder, tv);

        int res_id = R.layout.help_item;

        ListAdapter adapter = createHelpAdapter(stringArray, imgs, res_id);


        // The close button has no handler of its own; pressing it just dismisses the dialog.
        builder.setPositiveButton(res.getString(R.string.close),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.setAdapter(adapter, null);
        // The rows read the icons while the dialog shows.
        builder.setOnDismissListener(dialog -> imgs.recycle());
        builder.create();

        // No dialog is shown while the activity is finishing.
        if (!isFinishing())
            builder.show();

    }

    void showHelp() {
        AlertDialog.Builder builder = createDialogBuilder();
        Resources res = getResources();
        showHelpDialog(builder, res, makeTitleView(res.getString(R.string.help)));
    }

    void setDialogTitle(AlertDialog.Builder builder, TextView tv) {
        builder.setCustomTitle(tv);
    }

    /**
     * Month names come from string resources named "m" plus the 0-based month, e.g. March reads
     * "m2", followed by the four-digit year.
     */
    public String formatMonthYear(Calendar cal) {

        String year = DateFormat.format("yyyy", cal).toString();
        return getResourceString("m" + cal.getTime().getMonth()) + " " + year;

    }

    /**
     * The text colour is set twice; gray takes effect because it is set last.
     */
    TextView makeTitleView(String t) {
        TextView tv = new TextView(this);
        tv.setText(t);
        tv.setPadding(10, 10, 10, 10);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20);
        tv.setTextColor(Color.GRAY);

        return tv;
    }

    /**
     * Looks up the three series toggles and the label toggle and applies the shared typeface;
     * bindToggleListeners needs this to run first.
     */
    void initToggleButtons() {

        toggleButtons[0] = (ToggleButton) findViewById(R.id.tb0);

        toggleButtons[1] = (ToggleButton) findViewById(R.id.tb1);
        toggleButtons[2] = (ToggleButton) findViewById(R.id.tb2);
        for (ToggleButton b : toggleButtons) {

            b.setTypeface(typeface);
            b.setVisibility(View.INVISIBLE);
            b.setVisibility(View.VISIBLE);
        }


        signButton = (ToggleButton) findViewById(R.id.sign);
        signButton.setTypeface(typeface);

        // The label toggle adds or removes value labels on the data series' formatter, and the
        // plot is then redrawn.
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean on = signButton.isChecked();

                if (!on) {
                    defaultFormatter.setPointLabelFormatter(null);
                } else {
                    defaultFormatter.setPointLabelFormatter(highlightFormatter);
                }

                plot.refreshDrawableState();
                plot.redraw();
            }
        });


    }

    /**
     * Reloads whichever toggle is checked, checking them in index order; returns early if the
     * toggles are not yet looked up.
     */
    void refreshChart() {

        if (toggleButtons == null || toggleButtons[0] == null || toggleButtons[1] == null || toggleButtons[2] == null)
            return;

        // With no toggle checked, selectedToggle stays -1, series stays null and only the frame
        // remains.
        int selectedToggle = -1;
        if (toggleButtons[0].isChecked())
            selectedToggle = 0;
        else if (toggleButtons[1].isChecked())
            selectedToggle = 1;
        else if (toggleButtons[2].isChecked())
            selectedToggle = 2;

        SortedMap<Integer, Double> series = null;

        switch (selectedToggle) {
            case 0:
                series = cycleData.getTemperatures();
                if (series.size() <= 0) {
                    peakValue = 0;
                    baseValue = 0;
                } else {
                    // Bounds are truncated after scaling, e.g. peak 37.2 gives 39 and base 36.4
                    // gives 29.
                    peakValue = (int) (cycleData.getPeakTemperature() * peakFactor);

                    baseValue = (int) (cycleData.getBaseTemperature() * baseFactor);
                }
                break;
            case 1:
                series = cycleData.getWeights();
                if (series.size() <= 0) {
                    peakValue = 0;
                    baseValue = 0;
                } else {
                    peakValue = (int) (cycleData.getPeakWeight() * peakFactor);

                    baseValue = (int) (cycleData.getBaseWeight() * baseFactor);
                }
                break;

            case 2:

                series = cycleData.getHeights();
                if (series.size() <= 0) {
                    peakValue = 0;
                    baseValue = 0;
                } else {
                    peakValue = (int) (cycleData.getPeakHeight() * peakFactor);

                    baseValue = (int) (cycleData.getBaseHeight() * baseFactor);
                }
                break;
        }

        if (series != null)
            refreshSeries(series);
    }

    /**
     * Rebuilds the frame with the current bounds, adds one data point per map entry keyed by day,
     * then resets the window; any exception is logged and the chart keeps whatever was built so
     * far.
     */
    void refreshSeries(SortedMap<Integer, Double> series) {

        try {
            while (seriesData[0].size() > 0) {
                seriesData[0].removeFirst();
            }
            while (seriesData[1].size() > 0) {
                seriesData[1].removeFirst();
            }
            while (seriesData[3].size() > 0) {
                seriesData[3].removeFirst();
            }
            for (int i = 1; i < dayCount + 1; i++) {
                seriesData[0].addLast(i, i == 1 ? baseValue : peakValue);
            }
            for (int i = 1; i < dayCount + 1; i++) {
                seriesData[3].addLast(i, baseValue);
            }

            // The map is sorted by key, so points are added in day order and the line is drawn
            // left to right.
            for (Map.Entry<Integer, Double> entry : series.entrySet()) {
                seriesData[1].addLast(entry.getKey(), entry.getValue());
            }

            resetButton.callOnClick();

        } catch (Exception e) {

            TagLogger.logVerbose("exception !!! " + e.getMessage());
        }
    }

    /**
     * Looks up a string resource by name; a name with no matching string gives id 0, and getString
     * then throws.
     */
    private String getResourceString(String s) {
        String packageName = getPackageName();
        int resId = getResources().getIdentifier(s, "string", packageName);
        return getString(resId);
    }

    /**
     * The order matters: the plot is fetched before its old series are cleared, the frame is
     * filled before setupRanges reads its limits, and the toggles are found before listeners are
     * bound.
     */
    void setupChart() {

        Calendar cal = Calendar.getInstance();
        m_selectedYear = cal.get(Calendar.YEAR);
        m_selectedMonth = cal.get(Calendar.MONTH);

        cycleData.setMonthYear(m_selectedMonth, m_selectedYear);
        dayCount = cycleData.getCycleLength();

        // On a repeat resume the series from the previous pass are removed, so the new series
        // objects are not plotted next to them.
        setupPlot();
        // This runs on every onResume, so the old series objects are taken off the plot before
        // new ones replace them.
        if (seriesData != null) {
            plot.clear();
        }

        seriesData = new SimpleXYSeries[4];
        seriesData[0] = new SimpleXYSeries(String.valueOf(0));
        seriesData[1] = new SimpleXYSeries(String.valueOf(0));
        seriesData[3] = new SimpleXYSeries(String.valueOf(3));

        // Fills the frame with the current bounds, which are 0..100 on first launch, so the plot
        // limits computed next cover days 1 to dayCount.
        clearSeries();

        setupRanges();

        initToggleButtons();

        bindToggleListeners();

        resetButton = (Button) findViewById(R.id.resetButton);
        resetButton.setTypeface(typeface);
        resetButton.setOnClickListener(view -> Chart.this.onResetClicked(view));
        dateButton = (Button) findViewById(R.id.dateButton);
        dateButton.setTypeface(typeface);
        dateButton.setOnClickListener(view -> Chart.this.onDateClicked(view));
        cal = Calendar.getInstance();
        dateButton.setText(formatMonthYear(cal));
        Button helpButton = (Button) findViewById(R.id.question);
        helpButton.setOnClickListener(view -> Chart.this.onHelpClicked(view));

    }

    void loadAd() {

        try {
            LinearLayout ll = (LinearLayout) findViewById(R.id.ad);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the plot, sizes and colours its labels and grid, and builds the two formatters that
     * the data series and the label toggle share.
     */
    void setupPlot() {

        plot = (XYPlot) findViewById(R.id.mySimpleXYPlot);


        applyTextSizes();

        plot.setOnTouchListener(this);


        // Range tick labels appear on every second tick and domain labels on every tick.
        plot.getGraphWidget().setTicksPerRangeLabel(2);
        plot.getGraphWidget().setTicksPerDomainLabel(1);

        plot.getGraphWidget().getBackgroundPaint().setColor(Color.TRANSPARENT);
        plot.getGraphWidget().getBackgroundPaint().setColor(Color.rgb(229, 229, 229));

        plot.getGraphWidget().getGridBackgroundPaint().setColor(Color.rgb(229, 229, 229));
        plot.getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);

        plot.getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);
        plot.getGraphWidget().getDomainOriginLabelPaint().setColor(Color.BLACK);
        plot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.BLACK);

        plot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.BLACK);


        int pointWidthSeries = 40;
        int pointHeightSeries = 40;

        // Value labels drawn 40 px off each point; attached only while the label toggle is
        // checked.
        highlightFormatter = new PointLabelFormatter(Color.rgb(97, 143, 183));

        highlightFormatter.hOffset = pointWidthSeries;
        highlightFormatter.vOffset = pointHeightSeries;

        // The line and the points use the same blue, with no fill and no labels at first.
        defaultFormatter = new LineAndPointFormatter(Integer.valueOf(Color.rgb(124, 181, 236)), Integer.valueOf(Color.rgb(124, 181, 236)), null, null);


        // Axis values are shown as whole numbers with no decimal part.
        plot.getGraphWidget().setRangeValueFormat(new DecimalFormat("#####"));
        plot.getGraphWidget().setDomainValueFormat(new DecimalFormat("#####"));
        plot.getGraphWidget().setRangeLabelWidth(40.0F);

        plot.setBorderStyle(com.androidplot.Plot.BorderStyle.NONE, null, null);
        plot.getLegendWidget().setVisible(false);

    }

    /**
     * Adds the frame series with fully transparent colours so they only stretch the axes, adds the
     * data series with the blue formatter, and then records the computed limits as the starting
     * window.
     */
    void setupRanges() {

        plot.addSeries(seriesData[3], new LineAndPointFormatter(Integer.valueOf(0), null, Integer.valueOf(0), null));

        plot.addSeries(seriesData[1], defaultFormatter);

        plot.addSeries(seriesData[0], new LineAndPointFormatter(Integer.valueOf(0), null, Integer.valueOf(0), null));
        plot.redraw();
        // The limits are computed after the series are added, so they span the frame: days 1 to
        // dayCount and base to peak.
        plot.calculateMinMaxVals();

        minXY = new PointF(
                plot.getCalculatedMinX().floatValue(),
                plot.getCalculatedMinY().floatValue());
        maxXY = new PointF(
                plot.getCalculatedMaxX().floatValue(),
                plot.getCalculatedMaxY().floatValue());

    }

    /**
     * Every toggle shares one listener; the array must already hold the looked-up buttons.
     */
    void bindToggleListeners() {

        for (Button btn : toggleButtons) {
            btn.setOnClickListener(toggleListener);
        }

    }

    /**
     * Applies font sizes from dimension resources to the axis, tick, legend and title labels.
     */
    void applyTextSizes() {

        plot.getDomainLabelWidget().getLabelPaint().setTextSize
                (getResources().getDimension(R.dimen.domain_label_font_size));

        plot.getGraphWidget().getDomainLabelPaint().setTextSize(getResources().
                getDimension(R.dimen.domain_tick_label_font_size));

        plot.getGraphWidget().getDomainOriginLabelPaint().setTextSize(getResources().
                getDimension(R.dimen.domain_tick_label_font_size));

        plot.getGraphWidget().getRangeLabelPaint().setTextSize(getResources().
                getDimension(R.dimen.range_tick_label_font_size));

        plot.getGraphWidget().getRangeOriginLabelPaint().setTextSize(getResources().
                getDimension(R.dimen.range_tick_label_font_size));

        plot.getLegendWidget().getTextPaint().setTextSize(getResources().getDimension(R.dimen.legend_text_font_size));

        plot.getRangeLabelWidget().getLabelPaint().setTextSize(getResources().getDimension(R.dimen.range_label_font_size));
        plot.getTitleWidget().getLabelPaint().setTextSize(getResources().getDimension(R.dimen.title_font_size));

    }

    /**
     * Loads the series for toggle n, or clears the data and resets the window if the toggle was
     * just turned off; in that case the bounds keep their last values.
     */
    void onToggleSelected(int n) {

        CompoundButton btn = toggleButtons[n];

        if (btn == null)
            return;

        // An unchecked toggle means the user turned the current series off, so only the frame
        // stays.
        if (!btn.isChecked()) {

            clearSeries();
            resetButton.callOnClick();

            return;
        }

        SortedMap<Integer, Double> series = null;

        switch (n) {
            case 0:
                series = cycleData.getTemperatures();
                if (series.size() <= 0) {
                    peakValue = 0;
                    baseValue = 0;
                } else {
                    peakValue = (int) (cycleData.getPeakTemperature() * peakFactor);

                    baseValue = (int) (cycleData.getBaseTemperature() * baseFactor);
                }
                break;
            case 1:
                series = cycleData.getWeights();
                if (series.size() <= 0) {
                    peakValue = 0;
                    baseValue = 0;
                } else {
                    peakValue = (int) (cycleData.getPeakWeight() * peakFactor);

                    baseValue = (int) (cycleData.getBaseWeight() * baseFactor);
                }
                break;

            case 2:

                series = cycleData.getHeights();
                if (series.size() <= 0) {
                    peakValue = 0;
                    baseValue = 0;
                } else {
                    peakValue = (int) (cycleData.getPeakHeight() * peakFactor);

                    baseValue = (int) (cycleData.getBaseHeight() * baseFactor);
                }
                break;

            default:
                break;

        }

        refreshSeries(series);
        plot.redraw();
    }

    /**
     * Created in the constructor and shared by all three toggles, sending each click to
     * onToggleClicked.
     */
    View.OnClickListener toggleListener;

    /**
     * Row views are reused through a holder stored as the view tag, so findViewById runs only when
     * a row is first inflated.
     */
    ListAdapter createHelpAdapter(final String[] stringArray, final TypedArray imgs, final int res_id) {
        return new ArrayAdapter<String>(getApplicationContext(), res_id,
                stringArray) {
            final LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder;

            class ViewHolder {
                ImageView icon;
                TextView title;
            }

            public View getView(int position, View convertView, ViewGroup parent) {

                View vi = convertView;

                if (convertView == null) {
                    vi = inflater.inflate(res_id, null);

                    holder = new ViewHolder();

                    holder.icon = (ImageView) vi.findViewById(R.id.icon);
                    holder.title = (TextView) vi.findViewById(R.id.title);

                    vi.setTag(holder);
                } else {

                    holder = (ViewHolder) vi.getTag();
                }


                holder.title.setText(stringArray[position]);

                // Positions with no drawable resource return -1 and leave the icon unchanged.
                int id = imgs.getResourceId(position, -1);

                if (id != -1)
                    holder.icon.setImageResource(id);

                return vi;

            }

        };

    }

}
