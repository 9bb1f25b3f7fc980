package app.cycle;

import application.womancalendarlite.android.application.Globals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.ConcurrentHashMap;

import app.cycledata.CycleDataSource;
import app.daydetail.DayState;
import app.picker.CycleSettings;

/**
 * Produces one day type per day of a cycle, beginning at the source's start date, from three keyed
 * state maps.
 */
public class CycleDayResolver {
    Calendar startCalendar;
    private ArrayList<Integer> dayTypes;
    ConcurrentHashMap<String, DayState> firstLevelStates;
    ConcurrentHashMap<String, DayState> secondLevelStates;
    ConcurrentHashMap<String, DayState> thirdLevelStates;

    public CycleDayResolver() {
        CycleDataSource sourceSettings =
                Globals.getInstance().getDatabaseHolder();
        this.firstLevelStates = sourceSettings.getDayStates();
        this.secondLevelStates = sourceSettings.getPendingDayStates();
        this.thirdLevelStates = sourceSettings.getPrognosisStates();

        load(sourceSettings, sourceSettings.getCycleLength(Globals
                .getInstance()
                .getSettingsStore()));
    }

    public CycleDayResolver(CycleDataSource source, CycleSettings settings) {
        this.firstLevelStates = source.getDayStates();
        this.secondLevelStates = source.getPendingDayStates();
        this.thirdLevelStates = source.getPrognosisStates();
        this.load(source, source.getCycleLength(settings));
    }

    /**
     * The result has one entry per key, in key order. A key missing from a map counts as a null
     * state for that map.
     */
    ArrayList<Integer> resolveDayTypes(ArrayList<String> keys) {
        ArrayList<Integer> dayTypes = new ArrayList<>();

        for (String key : keys) {
            DayState currentState = null;

            if (firstLevelStates.containsKey(key)) {
                currentState = firstLevelStates.get(key);
            }

            DayState secondState = null;

            if (secondLevelStates.containsKey(key)) {
                secondState = secondLevelStates.get(key);
            }

            DayState thirdState = null;

            if (thirdLevelStates.containsKey(key))
                thirdState = thirdLevelStates.get(key);

            dayTypes.add(resolveDayType(currentState, secondState, thirdState));
        }

        return dayTypes;
    }

    /**
     * Later steps override earlier ones. The third-level prognosis + 2 is the base, first-level
     * menstruation overrides it, and second-level menstruation overrides both. A menstruation of
     * -1 is skipped and 3 becomes 2. For example, prognosis 1 gives 3, but first-level
     * menstruation 3 turns that into 2. When no state applies the result is -1.
     */
    Integer resolveDayType(DayState currentState, DayState secondState, DayState thirdState) {
        Integer type = -1;

        if (thirdState != null)
            type = thirdState.getPrognosis() + 2;

        if (currentState != null && currentState.getMenstruation() != -1) {
            type = currentState.getMenstruation() == 3 ? 2 : currentState.getMenstruation();
        }

        if (secondState != null && secondState.getMenstruation() != -1) {
            type = secondState.getMenstruation() == 3 ? 2 : secondState.getMenstruation();
        }
        return type;
    }

    /**
     * This advances the passed calendar in place by cycleLength - 1 days. For 28 it returns 28
     * keys and leaves the calendar 27 days later. A length of 0 or less still yields one key.
     */
    ArrayList<String> buildDateKeys(Calendar calendar, int cycleLength, CycleDataSource source) {
        ArrayList<String> keys = new ArrayList<>();
        keys.add(source.formatDateKey(calendar));
        for (int i = 1; i < cycleLength; i++) {
            calendar.add(Calendar.DATE, 1);
            keys.add(source.formatDateKey(calendar));
        }
        return keys;
    }

    void setStartDate(Calendar date) {
        // A null date keeps any start calendar already set.
        if (date == null) {
            return;
        } else {
            // Copying the time into a new calendar keeps the caller's Calendar from moving when
            // the keys are built.
            startCalendar = new GregorianCalendar();
            startCalendar.setTime(date.getTime());
        }
    }

    /**
     * This is null until load has found a start date.
     */
    public ArrayList<Integer> getDayTypes() {
        return dayTypes;
    }

    void load(CycleDataSource source, int cycleLength) {
        this.setStartDate(source.getStartDate());
        if (startCalendar == null) {
            return;
        }

        // buildDateKeys advances startCalendar itself, so after this call it holds the cycle's
        // last day.
        dayTypes = resolveDayTypes(buildDateKeys(startCalendar, cycleLength, source));
    }
}
