package app.cycledata;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import adapter.GalleryAdapter;
import app.daydetail.DayState;
import app.daydetail.TrackerController;
import app.picker.CycleSettings;
import application.womancalendarlite.android.application.Globals;
import app.calendar.CalendarUtils;

/**
 * Holds the days in memory, keyed by date key (year, zero-padded zero-based month, day of month).
 * dayStates holds every day; pendingDayStates holds the days changed since the last flush to
 * preferences. The prognosis of the current cycle is worked out from the latest menstruation and
 * the cycle length of the settings' calculation mode.
 */
public class CycleDataSource {
    private final ConcurrentHashMap<String, DayState> dayStates = new ConcurrentHashMap<String, DayState>();
    private final ConcurrentHashMap<String, DayState> pendingDayStates = new ConcurrentHashMap<String, DayState>();

    /**
     * Prognosis values: 0 the expected menstruation, 1 the fertile period, 2 the ovulation day.
     */
    public static final int PROGNOSIS_MENSTRUATION = 0;
    public static final int PROGNOSIS_FERTILE = 1;
    public static final int PROGNOSIS_OVULATION = 2;

    /**
     * The luteal phase: ovulation comes this many days before the next menstruation.
     */
    static final int LUTEAL_DAYS = 14;

    public CycleDataSource() {
    }

    public ConcurrentHashMap<String, DayState> getDayStates() {
        return dayStates;
    }

    public ConcurrentHashMap<String, DayState> getPendingDayStates() {
        return pendingDayStates;
    }

    public String formatDateKey(Calendar day) {
        StringBuilder b = new StringBuilder();
        int month = day.get(Calendar.MONTH);
        b.append(day.get(Calendar.YEAR));
        if (month < 10) {
            b.append("0");
        }
        b.append(month);
        b.append(day.get(Calendar.DATE));
        return b.toString();
    }

    /**
     * The stored day for a key; a day changed since the last flush wins.
     */
    DayState findState(String key) {
        DayState state = pendingDayStates.get(key);
        return state != null ? state : dayStates.get(key);
    }

    boolean isMenstruation(String key) {
        DayState state = findState(key);
        return state != null && state.getMenstruation() != -1;
    }

    /**
     * The first days of the runs of menstruation days, earliest first.
     */
    List<Calendar> getPeriodStarts() {
        Map<String, DayState> days = new HashMap<String, DayState>(dayStates);
        days.putAll(pendingDayStates);
        List<Calendar> starts = new ArrayList<Calendar>();
        for (Map.Entry<String, DayState> entry : days.entrySet()) {
            if (entry.getValue().getMenstruation() == -1) {
                continue;
            }
            Calendar day = CalendarUtils.parseDateKey(entry.getKey());
            Calendar previous = (Calendar) day.clone();
            previous.add(Calendar.DATE, -1);
            if (!isMenstruation(formatDateKey(previous))) {
                starts.add(day);
            }
        }
        Collections.sort(starts);
        return starts;
    }

    /**
     * The first day of the latest run of menstruation days, or null when no day has menstruation.
     */
    public Calendar getStartDate() {
        List<Calendar> starts = getPeriodStarts();
        return starts.isEmpty() ? null : starts.get(starts.size() - 1);
    }

    /**
     * The cycle length of the prognosis. In calculation mode 1 the set length; in mode 0 the
     * average of the days between consecutive period starts, counting only the cycles within the
     * set minimum and maximum, and the set length while there is no such cycle.
     */
    public int getCycleLength(CycleSettings settings) {
        int cycleLength = settings.readInt("LENGTHCYCLE", 28);
        if (settings.readInt("CALCULATION MODE", 1) != 0) {
            return cycleLength;
        }
        int minLength = settings.readInt("MIN_LENGTH", 18);
        int maxLength = settings.readInt("MAX_LENGTH", 45);
        List<Calendar> starts = getPeriodStarts();
        int sum = 0;
        int count = 0;
        for (int i = 1; i < starts.size(); i++) {
            int length = (int) Math.round((starts.get(i).getTimeInMillis() - starts.get(i - 1).getTimeInMillis()) / 86400000d);
            if (length >= minLength && length <= maxLength) {
                sum += length;
                count++;
            }
        }
        return count == 0 ? cycleLength : Math.round(sum / (float) count);
    }

    /**
     * The prognosis of the cycle that began at the start date: the fertile days and the ovulation
     * day (LUTEAL_DAYS before the next menstruation), then the expected next menstruation. Each
     * state carries only its prognosis. Empty without a start date.
     */
    public ConcurrentHashMap<String, DayState> getPrognosisStates() {
        ConcurrentHashMap<String, DayState> prognosis = new ConcurrentHashMap<String, DayState>();
        Calendar start = getStartDate();
        if (start == null) {
            return prognosis;
        }
        CycleSettings settings = Globals.getInstance().getSettingsStore();
        int cycleLength = getCycleLength(settings);
        int periodLength = settings.readInt("LMENSTRUATION", 4);
        int ovulation = cycleLength - LUTEAL_DAYS;
        for (int offset = Math.max(0, ovulation - 5); offset <= ovulation + 1; offset++) {
            putPrognosis(prognosis, start, offset, offset == ovulation ? PROGNOSIS_OVULATION : PROGNOSIS_FERTILE);
        }
        for (int offset = cycleLength; offset < cycleLength + periodLength; offset++) {
            putPrognosis(prognosis, start, offset, PROGNOSIS_MENSTRUATION);
        }
        return prognosis;
    }

    void putPrognosis(Map<String, DayState> prognosis, Calendar start, int offset, int value) {
        Calendar day = (Calendar) start.clone();
        day.add(Calendar.DATE, offset);
        DayState state = new DayState();
        state.setPrognosis(value);
        prognosis.put(formatDateKey(day), state);
    }

    /**
     * Shows the stored day of the calendar in the sections and the gallery, with its prognosis. A
     * day without data shows empty sections.
     */
    public void load(Calendar calendar, TrackerController tracker, GalleryAdapter gallery) {
        String key = formatDateKey(calendar);
        DayState stored = findState(key);
        DayState state = stored != null ? new DayState(stored, true) : new DayState();
        DayState predicted = getPrognosisStates().get(key);
        state.setPrognosis(predicted != null ? predicted.getPrognosis() : -1);
        state.applyTo(tracker);
        state.sendTo(gallery);
    }

    /**
     * Keeps what the sections hold as the day of the calendar, among all days and among the days
     * to write at the next flush. Without a day or sections there is nothing to keep.
     */
    public void save(Calendar calendar, TrackerController tracker) {
        if (calendar == null || tracker == null) {
            return;
        }
        String key = formatDateKey(calendar);
        DayState state = new DayState();
        state.readFrom(tracker);
        dayStates.put(key, state);
        pendingDayStates.put(key, state);
    }
}
