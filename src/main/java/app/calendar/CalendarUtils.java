package app.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarUtils {

    /**
     * Reads a day key back into a calendar at midnight. The key is the four-digit year, the
     * zero-based month padded to two digits, then the day of month unpadded, as
     * CalendarAdapter.makeKey and CalendarActivity.dateKey write it: "2023025" is 5 March 2023.
     */
    public static Calendar parseDateKey(String key) {
        int year = Integer.parseInt(key.substring(0, 4));
        int month = Integer.parseInt(key.substring(4, 6));
        int day = Integer.parseInt(key.substring(6));
        return new GregorianCalendar(year, month, day);
    }
}
