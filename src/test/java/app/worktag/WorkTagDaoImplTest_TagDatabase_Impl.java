/*
 * Supplies Room with the implementation of the nested TagDatabase; Room looks it up under the
 * nested class name, with the dot replaced by an underscore and _Impl appended. The open helper
 * runs at schema version 1 and creates the WorkTag table when the database is first created. The
 * invalidation tracker watches that one table, and clearAllTables empties it.
 */
package app.worktag;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/** The code Room's compiler would make for WorkTagDaoImplTest.TagDatabase: opens it with the WorkTag table. */
public class WorkTagDaoImplTest_TagDatabase_Impl extends WorkTagDaoImplTest.TagDatabase {
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(new SupportSQLiteOpenHelper.Callback(1) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        // The composite primary key on tag and work_spec_id turns a repeated pair
                        // into a conflict, which lets the DAO skip it instead of adding a second
                        // row.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL,"
                                + " PRIMARY KEY(`tag`, `work_spec_id`))");
                    }

                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                }).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "WorkTag");
    }

    @Override
    public void clearAllTables() {
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `WorkTag`");
    }
}
