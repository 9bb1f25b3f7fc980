/*
 * Builds the list of day-type codes for one cycle, starting at the data source's start date. A
 * constructor takes the three state maps from the source and then calls load. load copies the
 * start date, builds one date key per day of the cycle, and resolves each key against the maps
 * into one code per day. If the source has no start date, dayTypes stays null.
 */
package app.cycle;

import application.womancalendarlite.android.application.Globals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.ConcurrentHashMap;

import app.cycledata.CycleDataSource;
import app.daydetail.DayState;
import app.picker.CycleSettings;

public class CycleDayResolver {
    Calendar startCalendar;
    private ArrayList<Integer> dayTypes;
    ConcurrentHashMap<String, DayState> dayStates;
    ConcurrentHashMap<String, DayState> pendingDayStates;
    ConcurrentHashMap<String, DayState> prognosisStates;

    /**
     * Reads the data source and settings store from the Globals singleton. The maps must be
     * assigned before load, because resolveDayTypes reads them.
     */
    public CycleDayResolver() {
        CycleDataSource source =
                Globals.getInstance().getCycleDataSource();
        this.dayStates = source.getDayStates();
        this.pendingDayStates = source.getPendingDayStates();
        this.prognosisStates = source.getPrognosisStates();

        load(source, source.getCycleLength(Globals
                .getInstance()
                .getSettingsStore()));
    }

    public CycleDayResolver(CycleDataSource source, CycleSettings settings) {
        this.dayStates = source.getDayStates();
        this.pendingDayStates = source.getPendingDayStates();
        this.prognosisStates = source.getPrognosisStates();
        this.load(source, source.getCycleLength(settings));
    }

    /**
     * Returns one code per key, in key order. A key found in none of the three maps gives -1.
     */
    ArrayList<Integer> resolveDayTypes(ArrayList<String> keys) {
        ArrayList<Integer> dayTypes = new ArrayList<>();

        for (String key : keys) {
            DayState dayState = null;

            if (dayStates.containsKey(key)) {
                dayState = dayStates.get(key);
            }

            DayState pendingState = null;

            if (pendingDayStates.containsKey(key)) {
                pendingState = pendingDayStates.get(key);
            }

            DayState prognosisState = null;

            if (prognosisStates.containsKey(key))
                prognosisState = prognosisStates.get(key);

            dayTypes.add(resolveDayType(dayState, pendingState, prognosisState));
        }

        return dayTypes;
    }

    /**
     * Later steps override earlier ones. The prognosis + 2 is the base, the day's menstruation
     * overrides it, and the pending menstruation overrides both. A menstruation of -1 is skipped
     * and 3 becomes 2. For example, prognosis 1 gives 3, but a day's menstruation of 3 turns that
     * into 2. When no state applies the result is -1.
     */
    Integer resolveDayType(DayState dayState, DayState pendingState, DayState prognosisState) {
        // -1 stays the result only when there is no prognosis and no day or pending state with a
        // menstruation other than -1.
        Integer type = -1;

        if (prognosisState != null)
            type = prognosisState.getPrognosis() + 2;

        if (dayState != null && dayState.getMenstruation() != -1) {
            type = dayState.getMenstruation() == 3 ? 2 : dayState.getMenstruation();
        }

        if (pendingState != null && pendingState.getMenstruation() != -1) {
            type = pendingState.getMenstruation() == 3 ? 2 : pendingState.getMenstruation();
        }
        return type;
    }

    /**
     * The passed calendar is moved forward and ends at the last day, so load's startCalendar
     * points at the cycle's last day afterwards. For example, a cycleLength of 3 gives keys for
     * the start, start+1 and start+2. A cycleLength of 0 or 1 still gives one key.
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

    /**
     * Copies the time into a new GregorianCalendar, so stepping it forward never moves the
     * source's calendar. A null date leaves any earlier startCalendar in place.
     */
    void setStartDate(Calendar date) {
        if (date == null) {
            return;
        } else {
            startCalendar = new GregorianCalendar();
            startCalendar.setTime(date.getTime());
        }
    }

    public ArrayList<Integer> getDayTypes() {
        return dayTypes;
    }

    /**
     * Without a start date this returns early, so getDayTypes can return null and CycleView then
     * skips drawing.
     */
    void load(CycleDataSource source, int cycleLength) {
        this.setStartDate(source.getStartDate());
        if (startCalendar == null) {
            return;
        }

        dayTypes = resolveDayTypes(buildDateKeys(startCalendar, cycleLength, source));
    }
}
