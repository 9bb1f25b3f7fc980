package app.backup;

import app.core.BackupStore;

/** Records when the days were last saved to Drive, and tells when a new save is due. */
public final class SaveTimeHelper {

    /** A day between two saves. */
    static final long SAVE_INTERVAL = 24L * 60 * 60 * 1000;

    private final BackupStore backupStore;

    public SaveTimeHelper(BackupStore backupStore) {
        this.backupStore = backupStore;
    }

    public void updateSaveTime() {
        backupStore.setBackupTime(System.currentTimeMillis());
    }

    /** True when no save was recorded yet, or the last one is at least SAVE_INTERVAL old. */
    public boolean enoughTimeHasPassed() {
        return System.currentTimeMillis() - backupStore.getBackupTime() >= SAVE_INTERVAL;
    }
}
