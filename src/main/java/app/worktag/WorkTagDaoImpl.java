/*
 * Room access code for the WorkTag table, which stores pairs of a tag and a work spec id and reads
 * back the tags of one work spec. insert binds a WorkTag into a prepared INSERT OR IGNORE
 * statement inside a transaction. getTags binds the id to a pooled query, collects column 0 of
 * each row, and frees the cursor and statement in finally.
 */
package app.worktag;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class WorkTagDaoImpl implements WorkTagDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WorkTag> __insertionAdapterOfWorkTag;

  public WorkTagDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkTag = new EntityInsertionAdapter<WorkTag>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE drops a row that breaks a table constraint without raising an error, so
        // repeating a pair that a unique key covers has no effect.
        return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkTag value) {
        // The indexes 1 and 2 follow the column order in the query. Null fields are bound as SQL
        // NULL.
        if (value.tag == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.tag);
        }
        if (value.workSpecId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.workSpecId);
        }
      }
    };
  }

  @Override
  public void insert(WorkTag workTag) {
    __db.assertNotSuspendingTransaction();
    // The row only commits if setTransactionSuccessful is reached. If the insert throws,
    // endTransaction ends the transaction without that mark and rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWorkTag.insert(workTag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<String> getTags(String workSpecId) {
    final String _sql = "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // In SQL a comparison with NULL is never true, so a null id returns an empty list.
    if (workSpecId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workSpecId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized to the row count. DISTINCT makes each tag appear once.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when reading throws, so the cursor is closed and the statement goes back to
      // Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
