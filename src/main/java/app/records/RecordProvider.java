/*
 * getDays builds one Day per in-memory state, turning the date key into its number, and
 * toDayStates reverses this, turning the number back into the key. getSavedDays loads the
 * preferences file into a fresh CycleDataSource and then reuses getDays on it.
 */
package app.records;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.calendar.data.DayStore;
import app.calendar.data.Day;
import app.core.BackupStore;
import app.cycledata.CycleDataSource;
import app.daydetail.DayState;
import app.preferences.PreferenceLoader;
import entry.EntryFactory;

/**
 * Converts between the days in memory (states keyed by date key) and the database records (Day,
 * whose date is the date key as a number).
 */
public class RecordProvider {
    private final Context context;

    public RecordProvider(Context context) {
        this.context = context;
    }

    public List<Day> getDays(CycleDataSource source) {
        List<Day> days = new ArrayList<Day>();
        for (Map.Entry<String, DayState> entry : source.getDayStates().entrySet()) {
            // The key is parsed as a number, so "2023025" becomes 2023025; a non-numeric key
            // throws NumberFormatException. The list follows the map's iteration order, not date
            // order.
            days.add(EntryFactory.create(entry.getValue(), Integer.parseInt(entry.getKey())));
        }
        return days;
    }

    /**
     * The days kept in the preferences ("map").
     */
    public List<Day> getSavedDays() {
        // A new source keeps the days loaded from preferences apart from any other source's days.
        CycleDataSource saved = new CycleDataSource();
        new PreferenceLoader(saved, context.getSharedPreferences("map", Context.MODE_PRIVATE),
                new DayStore(), this, new BackupStore(context)).populate();
        return getDays(saved);
    }

    public HashMap<String, DayState> toDayStates(List<Day> days) {
        HashMap<String, DayState> states = new HashMap<String, DayState>();
        for (Day day : days) {
            DayState state = new DayState();
            // The note, lists and symptom map are rebuilt into new containers, so later edits to
            // the state do not reach the Day; the TreeMap keeps symptoms sorted by key.
            state.setNote(new StringBuilder(day.getNote()));
            state.setNoteSet(day.getNoteSet());
            state.setHeight(day.getHeight());
            state.setHeightOldState(day.getHeightOldState());
            state.setHeightSet(day.isSetHeight());
            state.setWeight(day.getWeight());
            state.setWeightOldState(day.getWeightOldState());
            state.setWeightSet(day.isSetWeight());
            state.setTemperature(day.getTemperature());
            state.setTemperatureOldState(day.getTemperatureOldState());
            state.setTemperatureSet(day.isSetTemperature());
            state.setSex(day.getSex());
            state.setMenstruation(day.getMenstruation());
            state.setOvulation(day.getOvulation());
            state.setMucus(day.getMucus());
            state.setMoods(new ArrayList<Integer>(day.getMoods()));
            state.setPills(new ArrayList<Integer>(day.getPills()));
            state.setSymptoms(new TreeMap<Integer, Float>(day.getSymptoms()));
            // String.valueOf turns 2023025 back into "2023025", the same key getDays parsed; two
            // days with the same date leave only the later one.
            states.put(String.valueOf(day.getDate()), state);
        }
        return states;
    }
}
