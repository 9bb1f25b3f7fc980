/*
 * Implements DayDao on top of Room's statement helpers, storing each Day as one row of the history
 * table. The constructor prepares an insert adapter, a delete-by-id adapter and a shared
 * delete-all statement, all bound to the same RoomDatabase. insertAll and clearAll each wrap their
 * write in a transaction, while getAll runs a plain query and maps every cursor row back to a Day.
 * Lists and the symptom map pass through Converters, which turns them into strings on the way in
 * and back on the way out.
 */
package app.calendar.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import converter.Converters;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DayDaoImpl implements DayDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Day> __insertionAdapterOfDay;
    // One converter instance serves both the insert binding and getAll's row mapping.
    private final Converters converter = new Converters();
    private final EntityDeletionOrUpdateAdapter<Day> __deletionAdapterOfDay; private final SharedSQLiteStatement __preparedStmtOfClearAll;

    public DayDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDay = new EntityInsertionAdapter<Day>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that hits a uniqueness conflict replaces the existing row
                // instead of aborting the statement.
                return "INSERT OR REPLACE INTO `history` (`date`,`note`,`noteSet`,`height`,`heightOldState`,`isSetHeight`,`weight`,`weightOldState`,`isSetWeight`,`temperature`,`temperatureOldState`,`isSetTemperature`,`sex`,`menstruation`,`ovulation`,`mucus`,`moods`,`pills`,`symptoms`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(final SupportSQLiteStatement _stmt, final Day value) {
                // Placeholder positions follow the column list above: date is 1, id is 20; adding
                // a column means shifting both lists together.
                _stmt.bindLong(1, (long)value.getDate());
                if (value.getNote() == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, value.getNote());
                }
                // Booleans are stored as 1 or 0; getAll turns any nonzero value back into true.
                _stmt.bindLong(3, (long)(value.getNoteSet() ? 1 : 0));
                _stmt.bindDouble(4, value.getHeight());
                _stmt.bindLong(5, (long)(value.getHeightOldState() ? 1 : 0));
                _stmt.bindLong(6, (long)(value.isSetHeight() ? 1 : 0));
                _stmt.bindDouble(7, value.getWeight());
                _stmt.bindLong(8, (long)(value.getWeightOldState() ? 1 : 0));
                _stmt.bindLong(9, (long)(value.isSetWeight() ? 1 : 0));
                _stmt.bindDouble(10, value.getTemperature());
                _stmt.bindLong(11, (long)(value.getTemperatureOldState() ? 1 : 0));
                _stmt.bindLong(12, (long)(value.isSetTemperature() ? 1 : 0));
                _stmt.bindLong(13, (long)value.getSex());
                _stmt.bindLong(14, (long)value.getMenstruation());
                _stmt.bindLong(15, (long)value.getOvulation());
                _stmt.bindLong(16, (long)value.getMucus());
                // The converter's string form of the list goes into the column; a null result is
                // stored as SQL NULL.
                final String _tmp = DayDaoImpl.this.converter.fromIntegerList(value.getMoods());
                if (_tmp == null) {
                    _stmt.bindNull(17);
                } else {
                    _stmt.bindString(17, _tmp);
                }
                final String _tmp_1 = DayDaoImpl.this.converter.fromIntegerList(value.getPills());
                if (_tmp_1 == null) {
                    _stmt.bindNull(18);
                } else {
                    _stmt.bindString(18, _tmp_1);
                }
                // The symptom map is stored the same way through its own converter method.
                final String _tmp_2 = DayDaoImpl.this.converter.fromFloatMap(value.getSymptoms());
                if (_tmp_2 == null) {
                    _stmt.bindNull(19);
                } else {
                    _stmt.bindString(19, _tmp_2);
                }
                // An id of 0 is stored as NULL so the database assigns one
                _stmt.bindLong(20, (long)value.getId());
            }
        };
        // Binds only the id, so deleting through this adapter removes whichever row carries that
        // id regardless of the other fields.
        this.__deletionAdapterOfDay = new EntityDeletionOrUpdateAdapter<Day>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `history` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement _stmt, final Day value) {
                _stmt.bindLong(1, (long)value.getId());
            }
        };
        // SharedSQLiteStatement compiles the delete once and hands the same statement to later
        // calls through acquire and release.
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so every row of history is removed.
                final String _query = "DELETE FROM history ";
                return _query;
            }
        };
    }

    @Override
    public void clearAll() {
        // Room's check that this blocking call is not made from a coroutine context belonging to a
        // suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        // Acquired outside the try so the finally block releases only a statement that was
        // actually obtained, even when the delete throws.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfClearAll.acquire();
        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            // Reached only if the delete succeeds; without it endTransaction rolls the delete
            // back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClearAll.release(_stmt);
        }
    }

    public static java.util.List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertAll(final java.util.List<Day> days) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            // All rows are inserted inside one transaction, so an exception on any row rolls back
            // the earlier ones; an empty list writes no rows.
            this.__insertionAdapterOfDay.insert(days);
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction commits when setTransactionSuccessful was reached and rolls back
            // otherwise.
            this.__db.endTransaction();
        }
    }

    @Override
    public List<Day> getAll() {
        // No ORDER BY, so rows come back in whatever order SQLite returns them, not necessarily by
        // date.
        final String _sql = "SELECT * FROM history";
        // Zero bound arguments; the query object is pooled and goes back through release in the
        // finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        List<Day> _result;
        try {
            // Looking up indexes by name keeps the mapping correct if the table's column order
            // differs; a missing column throws IllegalArgumentException before any row is read.
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int _cursorIndexOfNoteSet = CursorUtil.getColumnIndexOrThrow(_cursor, "noteSet");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfHeightOldState = CursorUtil.getColumnIndexOrThrow(_cursor, "heightOldState");
            final int _cursorIndexOfIsSetHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetHeight");
            final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
            final int _cursorIndexOfWeightOldState = CursorUtil.getColumnIndexOrThrow(_cursor, "weightOldState");
            final int _cursorIndexOfIsSetWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetWeight");
            final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
            final int _cursorIndexOfTemperatureOldState = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureOldState");
            final int _cursorIndexOfIsSetTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetTemperature");
            final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
            final int _cursorIndexOfMenstruation = CursorUtil.getColumnIndexOrThrow(_cursor, "menstruation");
            final int _cursorIndexOfOvulation = CursorUtil.getColumnIndexOrThrow(_cursor, "ovulation");
            final int _cursorIndexOfMucus = CursorUtil.getColumnIndexOrThrow(_cursor, "mucus");
            final int _cursorIndexOfMoods = CursorUtil.getColumnIndexOrThrow(_cursor, "moods");
            final int _cursorIndexOfPills = CursorUtil.getColumnIndexOrThrow(_cursor, "pills");
            final int _cursorIndexOfSymptoms = CursorUtil.getColumnIndexOrThrow(_cursor, "symptoms");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // Sized to the row count so the list does not grow while filling.
            _result = new ArrayList<Day>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final int _tmpDate = _cursor.getInt(_cursorIndexOfDate);
                // A NULL note becomes null here, which makes the Day constructor throw
                // NullPointerException and ends the read; the finally block still closes the
                // cursor.
                final String _tmpNote = !_cursor.isNull(_cursorIndexOfNote) ? _cursor.getString(_cursorIndexOfNote) : null;
                // Any nonzero value reads as true, so a stored 1 or 2 both give true and only 0
                // gives false.
                final boolean _tmpNoteSet = _cursor.getInt(_cursorIndexOfNoteSet) != 0;
                final double _tmpHeight = _cursor.getDouble(_cursorIndexOfHeight);
                final boolean _tmpHeightOldState = _cursor.getInt(_cursorIndexOfHeightOldState) != 0;
                final boolean _tmpIsSetHeight = _cursor.getInt(_cursorIndexOfIsSetHeight) != 0;
                final double _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
                final boolean _tmpWeightOldState = _cursor.getInt(_cursorIndexOfWeightOldState) != 0;
                final boolean _tmpIsSetWeight = _cursor.getInt(_cursorIndexOfIsSetWeight) != 0;
                final double _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
                final boolean _tmpTemperatureOldState = _cursor.getInt(_cursorIndexOfTemperatureOldState) != 0;
                final boolean _tmpIsSetTemperature = _cursor.getInt(_cursorIndexOfIsSetTemperature) != 0;
                final int _tmpSex = _cursor.getInt(_cursorIndexOfSex);
                final int _tmpMenstruation = _cursor.getInt(_cursorIndexOfMenstruation);
                final int _tmpOvulation = _cursor.getInt(_cursorIndexOfOvulation);
                final int _tmpMucus = _cursor.getInt(_cursorIndexOfMucus);
                final String _tmpMoods;
                if (_cursor.isNull(_cursorIndexOfMoods)) {
                    _tmpMoods = null;
                } else {
                    _tmpMoods = _cursor.getString(_cursorIndexOfMoods);
                }
                // The converter receives null when the column is NULL; whatever it returns for
                // that goes into the Day unchanged.
                final List<Integer> _tmpMoods_1 = this.converter.toIntegerList(_tmpMoods);
                final String _tmpPills;
                if (_cursor.isNull(_cursorIndexOfPills)) {
                    _tmpPills = null;
                } else {
                    _tmpPills = _cursor.getString(_cursorIndexOfPills);
                }
                final List<Integer> _tmpPills_1 = this.converter.toIntegerList(_tmpPills);
                final String _tmpSymptoms;
                if (_cursor.isNull(_cursorIndexOfSymptoms)) {
                    _tmpSymptoms = null;
                } else {
                    _tmpSymptoms = _cursor.getString(_cursorIndexOfSymptoms);
                }
                final Map<Integer, Float> _tmpSymptoms_1 = this.converter.toFloatMap(_tmpSymptoms);
                final Day _item = new Day(_tmpDate, _tmpNote, _tmpNoteSet, _tmpHeight, _tmpHeightOldState, _tmpIsSetHeight, _tmpWeight,
                        _tmpWeightOldState, _tmpIsSetWeight, _tmpTemperature, _tmpTemperatureOldState, _tmpIsSetTemperature, _tmpSex, _tmpMenstruation,
                        _tmpOvulation, _tmpMucus, _tmpMoods_1, _tmpPills_1, _tmpSymptoms_1);
                // The id is not a constructor argument, so it is set afterwards from the row.
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _result.add(_item);
            }
        } finally {
            // Runs on success and on any exception, so the cursor is closed and the pooled query
            // released exactly once per call.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }
}
