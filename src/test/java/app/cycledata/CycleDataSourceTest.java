/*
 * Robolectric tests of CycleDataSource and CycleDayResolver. A helper puts menstruation values
 * into the stored or the pending day map. The tests check the cycle start, the per-day types the
 * resolver returns and the prognosis states it fills in. Cycle settings are written to the
 * "setting preferences" store, so the resolver reads the length and calculation mode set there.
 */
package app.cycledata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import app.cycle.CycleDayResolver;
import app.daydetail.DayState;
import app.picker.CycleSettings;

@RunWith(RobolectricTestRunner.class)
public class CycleDataSourceTest {

    /**
     * Keys the state by formatDateKey, the same key the source uses when it reads the maps.
     */
    private void menstruation(CycleDataSource source, Calendar day, int value, boolean pending) {
        DayState state = new DayState();
        state.setMenstruation(value);
        (pending ? source.getPendingDayStates() : source.getDayStates()).put(source.formatDateKey(day), state);
    }

    @Test
    public void theCycleStartsAtTheFirstDayOfTheLatestMenstruation() {
        CycleDataSource source = new CycleDataSource();
        // With no days at all there is no start date.
        assertNull(source.getStartDate());
        menstruation(source, new GregorianCalendar(2024, Calendar.JANUARY, 3), 1, false);
        // Value 0 still counts as menstruation; it is the first day of the latest run, Oct 30 to
        // Nov 1, in which Oct 31 is only pending.
        menstruation(source, new GregorianCalendar(2024, Calendar.OCTOBER, 30), 0, false);
        menstruation(source, new GregorianCalendar(2024, Calendar.OCTOBER, 31), 2, true);
        menstruation(source, new GregorianCalendar(2024, Calendar.NOVEMBER, 1), 3, false);
        Calendar start = source.getStartDate();
        // The January day belongs to an older cycle, so the start is Oct 30.
        assertEquals(new GregorianCalendar(2024, Calendar.OCTOBER, 30).getTime(), start.getTime());
        // the key of a November day has a two-digit month
        assertEquals("2024101", source.formatDateKey(new GregorianCalendar(2024, Calendar.NOVEMBER, 1)));
    }

    @Test
    public void theResolverGivesMenstruationFertileDaysAndOvulationOfTheCycle() {
        Context context = RuntimeEnvironment.getApplication();
        CycleSettings settings = new CycleSettings(context.getSharedPreferences("setting preferences", Context.MODE_PRIVATE));
        // A 30-day cycle, saved so the resolver reads it.
        settings.getCyclePicker().setValue(30);
        settings.saveCycleLength();
        CycleDataSource source = new CycleDataSource();
        Calendar start = new GregorianCalendar(2024, Calendar.MAY, 10);
        for (int i = 0; i < 3; i++) {
            Calendar day = (Calendar) start.clone();
            day.add(Calendar.DATE, i);
            // May 10 to 12 get menstruation values 0, 1 and 3.
            menstruation(source, day, i == 2 ? 3 : i, false);
        }

        ArrayList<Integer> types = new CycleDayResolver(source, settings).getDayTypes();

        // One type per day of the 30-day cycle, starting at May 10.
        assertEquals(30, types.size());
        assertEquals(Arrays.asList(0, 1, 2, -1), types.subList(0, 4));
        // ovulation 14 days before the next menstruation (day 30), fertile five days before to one after
        assertEquals(Arrays.asList(-1, 3, 3, 3, 3, 3, 4, 3, -1), types.subList(10, 19));
        // The resolver also fills the prognosis map, marking June 9 as the next menstruation.
        assertEquals(CycleDataSource.PROGNOSIS_MENSTRUATION,
                source.getPrognosisStates().get(source.formatDateKey(new GregorianCalendar(2024, Calendar.JUNE, 9))).getPrognosis());
    }

    @Test
    public void calculationModeZeroTakesTheAverageOfThePastCycles() {
        Context context = RuntimeEnvironment.getApplication();
        CycleSettings settings = new CycleSettings(context.getSharedPreferences("setting preferences", Context.MODE_PRIVATE));
        // Mode 0 takes the cycle length from past cycles.
        settings.getCalculationMode().select(0);
        settings.saveCalculationMode();
        CycleDataSource source = new CycleDataSource();
        Calendar start = new GregorianCalendar(2024, Calendar.MARCH, 1);
        menstruation(source, start, 0, false);
        // no past cycle yet: the set length, 28
        assertEquals(28, new CycleDayResolver(source, settings).getDayTypes().size());
        for (int i = 1; i < 3; i++) {
            Calendar day = (Calendar) start.clone();
            // Starts 32 days apart: Mar 1, Apr 2, May 4.
            day.add(Calendar.DATE, 32 * i);
            menstruation(source, day, 0, false);
        }
        // The current cycle starts May 4, so the next one is May 4 plus 32 days, June 5, and
        // ovulation 14 days before it is May 22.
        Calendar next = new GregorianCalendar(2024, Calendar.JUNE, 5);
        Calendar ovulation = new GregorianCalendar(2024, Calendar.MAY, 22);

        // Both past cycles are 32 days, so their average is 32.
        assertEquals(32, new CycleDayResolver(source, settings).getDayTypes().size());
        assertEquals(CycleDataSource.PROGNOSIS_MENSTRUATION, source.getPrognosisStates().get(source.formatDateKey(next)).getPrognosis());
        assertEquals(CycleDataSource.PROGNOSIS_OVULATION, source.getPrognosisStates().get(source.formatDateKey(ovulation)).getPrognosis());
        settings.getCalculationMode().select(1);
        settings.saveCalculationMode();
        // Mode 1 goes back to the set length of 28, and the new resolver's prognosis no longer
        // marks June 5, as a 28-day cycle ends on June 1.
        assertEquals(28, new CycleDayResolver(source, settings).getDayTypes().size());
        assertNull(source.getPrognosisStates().get(source.formatDateKey(next)));
    }
}
