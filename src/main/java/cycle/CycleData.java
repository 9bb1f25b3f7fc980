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
 * The stored day values of one month, keyed by day of month: the temperatures, the weights and
 * the heights of the days on which that value was set. The peak of a series is its largest value
 * and the base its smallest; both are 0 for an empty series.
 */
public class CycleData {

    private int cycleLength;

    private final TreeMap<Integer, Double> temperatures = new TreeMap<Integer, Double>();
    private final TreeMap<Integer, Double> weights = new TreeMap<Integer, Double>();
    private final TreeMap<Integer, Double> heights = new TreeMap<Integer, Double>();

    /**
     * Reads the days of the given month (0-based) from the day store. The cycle length becomes
     * the number of days in that month.
     */
    public void setMonthYear(int month, int year) {
        Calendar day = new GregorianCalendar(year, month, 1);
        cycleLength = day.getActualMaximum(Calendar.DAY_OF_MONTH);

        temperatures.clear();
        weights.clear();
        heights.clear();

        CycleDataSource source = Globals.getInstance().getCycleDataSource();
        Map<String, DayState> states = source.getDayStates();

        for (int i = 1; i <= cycleLength; i++) {
            day.set(Calendar.DAY_OF_MONTH, i);
            DayState state = states.get(source.formatDateKey(day));
            if (state == null)
                continue;

            if (state.isTemperatureSet())
                temperatures.put(i, state.getTemperature());
            if (state.isWeightSet())
                weights.put(i, state.getWeight());
            if (state.isHeightSet())
                heights.put(i, state.getHeight());
        }
    }

    public int getCycleLength() {
        return cycleLength;
    }

    public SortedMap<Integer, Double> getTemperatures() {
        return temperatures;
    }

    public SortedMap<Integer, Double> getWeights() {
        return weights;
    }

    public SortedMap<Integer, Double> getHeights() {
        return heights;
    }

    public double getPeakTemperature() {
        return peak(temperatures);
    }

    public double getPeakWeight() {
        return peak(weights);
    }

    public double getPeakHeight() {
        return peak(heights);
    }

    public double getBaseTemperature() {
        return base(temperatures);
    }

    public double getBaseWeight() {
        return base(weights);
    }

    public double getBaseHeight() {
        return base(heights);
    }

    private static double peak(TreeMap<Integer, Double> series) {
        return series.isEmpty() ? 0 : Collections.max(series.values());
    }

    private static double base(TreeMap<Integer, Double> series) {
        return series.isEmpty() ? 0 : Collections.min(series.values());
    }
}
