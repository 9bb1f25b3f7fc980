package app.worktag;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * A tag given to a piece of scheduled work: one row of the WorkTag table, keyed by tag and work id together.
 */
@Entity(primaryKeys = {"tag", "work_spec_id"})
public class WorkTag {
    @NonNull
    @ColumnInfo(name = "tag")
    public final String tag;

    @NonNull
    @ColumnInfo(name = "work_spec_id")
    public final String workSpecId;

    public WorkTag(@NonNull String tag, @NonNull String workSpecId) {
        this.tag = tag;
        this.workSpecId = workSpecId;
    }
}
