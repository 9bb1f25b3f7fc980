/*
 * Builds an in-memory Room database through TagDatabase and checks WorkTagDaoImpl against it.
 * Inserts are keyed on the tag and work id, and a repeated pair is ignored. getTags returns the
 * tags of one work id, and an empty list for an unknown or null id.
 */
package app.worktag;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkTagDaoImplTest {
    @Test
    public void storesEachTagOnceAndReadsTagsByWork() {
        TagDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TagDatabase.class)
                .allowMainThreadQueries().build();
        WorkTagDao dao = new WorkTagDaoImpl(db);
        dao.insert(new WorkTag("sync", "w1"));
        dao.insert(new WorkTag("sync", "w1")); // the same key again is ignored, not an error
        dao.insert(new WorkTag("backup", "w1"));
        dao.insert(new WorkTag("reminder", "w2"));

        List<String> tags = dao.getTags("w1");
        // The test does not rely on the order getTags returns, so it sorts the list first.
        Collections.sort(tags);
        assertEquals(Arrays.asList("backup", "sync"), tags);
        assertEquals(Collections.emptyList(), dao.getTags("w3"));
        assertEquals(Collections.emptyList(), dao.getTags(null));
        db.close();
    }

    /** A Room database with the WorkTag table; Room finds its code in WorkTagDaoImplTest_TagDatabase_Impl. */
    public abstract static class TagDatabase extends RoomDatabase {
    }
}
