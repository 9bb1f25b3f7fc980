package app.worktag;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Stores the tags of scheduled work and reads them back by work id.
 */
@Dao
public interface WorkTagDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(WorkTag workTag);

    @Query("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
    List<String> getTags(String workSpecId);
}
