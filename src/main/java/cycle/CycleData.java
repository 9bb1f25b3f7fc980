package cycle;

import application.womancalendarlite.android.application.Globals;

import app.cycledata.CycleDataSource;
import app.daydetail.DayState;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The stored day values of one month, keyed by day of month: series 0 holds the temperatures,
 * series 1 the weights and series 2 the heights of the days on which that value was set. The peak
 * of a series is its largest value and the base its smallest; both are 0 for an empty series.
 */
public class CycleData {

    private int cycleLength;

    private final TreeMap<Integer, Double> series0 = new TreeMap<Integer, Double>();
    private final TreeMap<Integer, Double> series1 = new TreeMap<Integer, Double>();
    private final TreeMap<Integer, Double> series2 = new TreeMap<Integer, Double>();

    /**
     * Reads the days of the given month (0-based) from the day store. The cycle length becomes
     * the number of days in that month.
     */
    public void setMonthYear(int month, int year) {
        Calendar day = new GregorianCalendar(year, month, 1);
        cycleLength = day.getActualMaximum(Calendar.DAY_OF_MONTH);

        series0.clear();
        series1.clear();
        series2.clear();

        CycleDataSource source = Globals.getInstance().getDatabaseHolder();
        Map<String, DayState> states = source.getDayStates();

        for (int i = 1; i <= cycleLength; i++) {
            day.set(Calendar.DAY_OF_MONTH, i);
            DayState state = states.get(source.formatDateKey(day));
            if (state == null)
                continue;

            if (state.isTemperatureSet())
                series0.put(i, state.getTemperature());
            if (state.isWeightSet())
                series1.put(i, state.getWeight());
            if (state.isHeightSet())
                series2.put(i, state.getHeight());
        }
    }

    public int getCycleLength() {
        return cycleLength;
    }

    public SortedMap<Integer, Double> getSeries0() {
        return series0;
    }

    public SortedMap<Integer, Double> getSeries1() {
        return series1;
    }

    public SortedMap<Integer, Double> getSeries2() {
        return series2;
    }

    public double getPeak0() {
        return peak(series0);
    }

    public double getPeak1() {
        return peak(series1);
    }

    public double getPeak2() {
        return peak(series2);
    }

    public double getBase0() {
        return base(series0);
    }

    public double getBase1() {
        return base(series1);
    }

    public double getBase2() {
        return base(series2);
    }

    private static double peak(TreeMap<Integer, Double> series) {
        return series.isEmpty() ? 0 : Collections.max(series.values());
    }

    private static double base(TreeMap<Integer, Double> series) {
        return series.isEmpty() ? 0 : Collections.min(series.values());
    }
}
