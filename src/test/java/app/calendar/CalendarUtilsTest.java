/*
 * Checks how CalendarUtils.parseDateKey reads date keys: four year digits, a two-digit zero-based
 * month, then the day without padding.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class CalendarUtilsTest {
    static void assertDay(int year, int month, int day, Calendar c) {
        assertEquals(year, c.get(Calendar.YEAR));
        assertEquals(month, c.get(Calendar.MONTH));
        assertEquals(day, c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void readsYearZeroBasedPaddedMonthAndUnpaddedDay() {
        // "2023025" is year 2023, month 02 (March, zero-based) and day 5.
        assertDay(2023, 2, 5, CalendarUtils.parseDateKey("2023025"));
        assertDay(2023, 11, 31, CalendarUtils.parseDateKey("20231131"));
        assertDay(2024, 0, 1, CalendarUtils.parseDateKey("2024001"));
    }
}
