/*
 * Turns a day's DayState into the Day record stored for the given date. The note builder becomes a
 * String, and each value goes in with its set and old-state flags.
 */
package entry;

import app.calendar.data.Day;
import app.daydetail.DayState;

/**
 * Builds the database record of a day from its state.
 */
public final class EntryFactory {
    private EntryFactory() {
    }

    /**
     * The arguments follow Day's constructor order, so swapping two of the same type would still
     * compile.
     */
    public static Day create(DayState state, int date) {
        return new Day(date, state.getNote().toString(), state.isNoteSet(),
                state.getHeight(), state.isHeightOldState(), state.isHeightSet(),
                state.getWeight(), state.isWeightOldState(), state.isWeightSet(),
                state.getTemperature(), state.isTemperatureOldState(), state.isTemperatureSet(),
                state.getSex(), state.getMenstruation(), state.getOvulation(), state.getMucus(),
                state.getMoods(), state.getPills(), state.getSymptoms());
    }
}
