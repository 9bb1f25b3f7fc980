/*
 * Checks that BackupStore starts at NOT_CALLED and that a stored state survives into a new store
 * on the same preferences.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.state.ResponseState;

@RunWith(RobolectricTestRunner.class)
public class EnumPrefsWriterTest {
    @Test
    public void theBackupStateIsStoredAsTheOrdinalItIsReadBackBy() {
        BackupStore store = new BackupStore(RuntimeEnvironment.getApplication());
        assertEquals(ResponseState.NOT_CALLED, store.getBackupState());
        store.setBackupState(ResponseState.REJECTED);
        assertEquals(ResponseState.REJECTED, new BackupStore(RuntimeEnvironment.getApplication()).getBackupState());
        // The state lands in CALENDAR_SP under BACKUP_STATE_FLAG as 2, REJECTED's ordinal; the -1
        // default would show the key missing.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("CALENDAR_SP", 0).getInt("BACKUP_STATE_FLAG", -1));
    }
}
