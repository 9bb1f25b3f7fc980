/*
 * Room database whose only exposed access is the day DAO.
 */
package application.womancalendarlite.android.dao.repository.room;

import app.calendar.data.DayDao;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

    public abstract DayDao getDayDao();
}
