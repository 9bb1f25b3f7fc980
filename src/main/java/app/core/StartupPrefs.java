/*
 * Records the first-launch time and an estimate-data marker. It uses the preferences owned by
 * Globals rather than opening a file from the context, which is only null-checked. Both values are
 * longs read with a default of -1, which stands for "not set". As a result, hasFirstStart and
 * isEstimateDataSet report false until markFirstStart or markEstimateData has run.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import application.womancalendarlite.android.application.Globals;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/** Reads and writes the first-start and estimate-data flags. */
public final class StartupPrefs {

    public static final Companion Companion = new Companion(null);

    public static final int LIMIT = 8;

    private final SharedPreferences prefs;

    public StartupPrefs(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.prefs = Globals.getInstance().getPreferences();
    }

    private long readLong(String key) {
        return this.prefs.getLong(key, -1L);
    }

    private void writeLong(String key, long value) {
        this.prefs.edit().putLong(key, value).apply();
    }

    public final long getFirstStartTime() {
        // Returns -1 until markFirstStart has stored a timestamp.
        return this.prefs.getLong("FIRST_START_TIME_FLAG", -1L);
    }

    public final boolean isEstimateDataSet() {
        // Only the -100 written by markEstimateData counts as set; the -1 default and any other
        // stored value give false.
        return readLong("estimateData") == -100;
    }

    public final boolean hasFirstStart() {
        return readLong("FIRST_START_TIME_FLAG") != -1;
    }

    public final void markFirstStart() {
        // Stores the current time in milliseconds since the epoch, overwriting any earlier
        // first-start time.
        writeLong("FIRST_START_TIME_FLAG", new Date().getTime());
    }

    public final void markEstimateData() {
        writeLong("estimateData", -100L);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
