/*
 * Keeps backup bookkeeping in the private CALENDAR_SP preferences file: a backup timestamp, a
 * saved-to-database flag and a backup ResponseState. The getters fall back to -1, false and
 * NOT_CALLED so callers can tell unset values apart from real ones. Each setter opens its own
 * editor and applies a single change, so a value written by one setter can be read back at once
 * through the matching getter.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.state.ResponseState;

import kotlin.jvm.internal.Intrinsics;

/** Typed helpers over the {@code CALENDAR_SP} SharedPreferences for the backup flags. */
public final class BackupStore {

    private final SharedPreferences prefs;

    public BackupStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // apply() in the writers below updates memory at once and persists asynchronously.
        this.prefs = context.getSharedPreferences("CALENDAR_SP", Context.MODE_PRIVATE);
    }

    private boolean readBoolean(String key) {
        // A missing key reads as false, so isSavedToDb stays false until markSavedToDb runs.
        return this.prefs.getBoolean(key, false);
    }

    private long readLong(String key) {
        // -1 is the "never set" value for getBackupTime.
        return this.prefs.getLong(key, -1L);
    }

    private void writeBoolean(String key, boolean value) {
        this.prefs.edit().putBoolean(key, value).apply();
    }

    private <T extends Enum<T>> void writeEnum(String key, T value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "sharedPreferences.edit()");
        // EnumPrefsWriter adds the enum to the editor, and apply() then commits that single
        // change.
        EnumPrefsWriter.putEnum(editor, key, value).apply();
    }

    private void writeLong(String key, long value) {
        this.prefs.edit().putLong(key, value).apply();
    }

    public final ResponseState getBackupState() {
        ResponseState defaultState = ResponseState.NOT_CALLED;
        SharedPreferences prefs = this.prefs;
        Intrinsics.checkNotNullExpressionValue(prefs, "sharedPreferences");
        // -1 is returned only when the key is absent, which maps to NOT_CALLED below.
        int stored = prefs.getInt("BACKUP_STATE_FLAG", -1);
        // The stored int is used as an index into values(), so reordering ResponseState constants
        // changes what saved values mean, and an index past the last constant throws
        // ArrayIndexOutOfBoundsException.
        return stored >= 0 ? ResponseState.values()[stored] : defaultState;
    }

    public final long getBackupTime() {
        return readLong("BACKUP_TIME_FLAG");
    }

    public final boolean isSavedToDb() {
        return readBoolean("SAVED_TO_DB_FLAG");
    }

    public final void setBackupTime(long time) {
        writeLong("BACKUP_TIME_FLAG", time);
    }

    public final void markSavedToDb() {
        writeBoolean("SAVED_TO_DB_FLAG", true);
    }

    public final void setBackupState(ResponseState state) {
        Intrinsics.checkNotNullParameter(state, "state");
        writeEnum("BACKUP_STATE_FLAG", state);
    }
}
