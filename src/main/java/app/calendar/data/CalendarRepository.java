/*
 * Gives the app one entry point to the stored day records, backed by a Room database named
 * "calendar_database" that the constructor builds. Reads return every stored day. Saving replaces
 * the table: clearAll runs first, then insertAll writes the new list.
 */
package app.calendar.data;

import android.content.Context;

import androidx.room.Room;

import application.womancalendarlite.android.dao.repository.room.AppDatabase;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CalendarRepository {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final Context context;
    private AppDatabase database;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public static final int SIZE = 8;

    public CalendarRepository(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.database = Room.databaseBuilder(context, AppDatabase.class, "calendar_database").build();
    }

    public final void clearAll() {
        this.database.getDayDao().clearAll();
    }

    public final List<Day> getDays() {
        return this.database.getDayDao().getAll();
    }

    public final void saveDays(List<Day> days) {
        Intrinsics.checkNotNullParameter(days, "days");
        DayDao dayDao = this.database.getDayDao();
        // Clearing first makes the stored rows match the given list, dropping days not in it; an
        // empty list leaves the table empty.
        dayDao.clearAll();
        dayDao.insertAll(days);
    }
}
