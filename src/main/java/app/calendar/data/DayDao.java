/*
 * Declares the three table operations: bulk insert, read all and delete all.
 */
package app.calendar.data;

import java.util.List;

public interface DayDao {
    void insertAll(List<Day> days);
    List<Day> getAll();
    void clearAll();
}
