package app.backup;

import app.core.BackupStore;

/** Records when the days were last saved to Drive. */
public final class SaveTimeHelper {

    private final BackupStore backupStore;

    public SaveTimeHelper(BackupStore backupStore) {
        this.backupStore = backupStore;
    }

    public void updateSaveTime() {
        backupStore.setBackupTime(System.currentTimeMillis());
    }
}
