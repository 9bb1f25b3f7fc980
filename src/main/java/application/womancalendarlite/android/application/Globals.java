/*
 * Holds the app-wide objects and flags as the Application instance. onCreate registers the
 * instance for the static getInstance and opens the "map" preferences. It then builds the text
 * writer and the history saver over one shared CycleDataSource and those preferences, and finally
 * the PreferenceLoader, which also receives the day store, record provider and backup store that
 * initServices creates. Screens talk to each other through the boolean flags here. Saving branches
 * on isDatabaseMode: either days go from the record provider into the day store, or the preference
 * text is flushed and the history saved.
 */
package application.womancalendarlite.android.application;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import application.WomanCalendarLite.nature.R;

import app.calendar.data.Day;
import app.calendar.ui.ResourceIdMap;
import app.core.BackupStore;
import app.history.HistoryDefaults;
import app.picker.CycleSettings;
import app.preferences.ChunkedPreferenceSaver;
import app.preferences.PreferenceLoader;
import app.preferences.SavedTextWriter;

import adapter.CalendarAdapter;

import base.BaseApplication;

import java.util.Date;
import java.util.List;

import app.cycledata.CycleDataSource;

import notification.Notifier;

import app.records.RecordProvider;

import app.calendar.data.DayStore;

public class Globals extends BaseApplication {

    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static Globals instance;
    /**
     * Loaded lazily on the first getTypeface call and then kept for the life of the process.
     */
    private static Typeface typeface;
    private PreferenceLoader dataManager;
    private ChunkedPreferenceSaver historyManager;
    private SavedTextWriter mapStore;
    private CycleDataSource cycleDataSource;
    private SharedPreferences preferences;
    private CycleSettings settingsStore;
    // Set by the cycle settings when one of them is saved.
    private boolean settingsChanged;
    private Date lastDate;
    private Notifier notifier;
    private ResourceIdMap symptomsOptions;
    private ResourceIdMap moodOptions;
    /**
     * Read once, when the class is loaded.
     */
    public static int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Static and volatile so that a thread polling in waitWhileBusy sees a change made by setBusy
     * on another thread.
     */
    private static volatile boolean loading;
    private boolean dateResetPending;
    // Set by the day editor and the settings when days change, and by the day editor on its way back.
    private boolean dataChanged;
    /**
     * Starts true; in the shown code only setRefreshNeeded changes it.
     */
    private boolean refreshNeeded = true;

    public static void setViewBackground(View view, Drawable drawable) {
        // A null view or drawable leaves the view unchanged instead of throwing.
        if (view == null || drawable == null) return;
        view.setBackground(drawable);
    }

    static void loadTypeface() {
        // Goes through getInstance for the assets, so it needs onCreate to have run first.
        typeface = Typeface.createFromAsset(getInstance().getAssets(), "fonts/pt_serif_italic.ttf");
    }

    public static synchronized Globals getInstance() {
        return instance;
    }

    public static Typeface getTypeface() {
        if (typeface == null) {
            loadTypeface();
        }
        return typeface;
    }

    private void refreshHistory() {
        historyManager.save();
    }

    public boolean isRestricted() {
        getInstance().getResources().getString(R.string.restrict_message);
        return false;
    }

    public void setAdvertisementLoaded(boolean loaded) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("loadAdvertisement", loaded);
        editor.commit();
    }

    /**
     * Writes the static flag that isInputBlocked and waitWhileBusy read.
     */
    public synchronized void setBusy(boolean busy) {
        Globals.loading = busy;
    }

    // True while the stored days are rewritten (setBusy).
    public static boolean isInputBlocked() {
        return loading;
    }

    public boolean isDateResetPending() {
        return dateResetPending;
    }

    public void setDateResetPending(boolean pending) {
        this.dateResetPending = pending;
    }

    public void setDataChanged(boolean changed) {
        this.dataChanged = changed;
    }

    public void setRefreshNeeded(boolean needed) {
        this.refreshNeeded = needed;
    }

    public void setSettingsChanged(boolean changed) {
        settingsChanged = changed;
    }

    public void setLastDate(Date date) {
        this.lastDate = date;
    }

    // Blocks the calling thread until setBusy(false) is called.
    public void waitWhileBusy() {
        // Polls every 100 ms, so it can return up to 100 ms after the flag clears, and it blocks
        // whichever thread calls it.
        while (loading) {
            SystemClock.sleep(100);
        }
    }

    public void clearDayCache() {
        dayStore.clearCache();
    }

    void initServices() {
        // Each service is created only when still null, so repeated calls keep the existing
        // instances.
        if (dayStore == null) {
            dayStore = new DayStore();
        }
        if (recordProvider == null) {
            recordProvider = new RecordProvider(getApplicationContext());
        }
        if (backupStore == null) {
            backupStore = new BackupStore(getApplicationContext());
        }
    }

    private CalendarAdapter calendarAdapter;

    public CalendarAdapter getCalendarAdapter() {
        return calendarAdapter;
    }

    public ResourceIdMap getMoodOptions() {
        // Built from R.array.mood_array on first use and cached; getSymptomsOptions does the same
        // with its own array.
        if (moodOptions == null) {
            moodOptions = new ResourceIdMap(getBaseContext(), R.array.mood_array);
        }
        return moodOptions;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public ChunkedPreferenceSaver getHistoryManager() {
        return historyManager;
    }

    public PreferenceLoader getDataManager() {
        return dataManager;
    }

    public Date getLastDate() {
        return this.lastDate;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cycleDataSource = new CycleDataSource();
        // Published right after the data source exists, so code reached from the constructors
        // below can already call getInstance.
        Globals.instance = this;

        preferences = getSharedPreferences("map", Context.MODE_PRIVATE);
        // The writer and the history saver share the same data source and "map" preferences, so
        // both act on the same stored data.
        mapStore = new SavedTextWriter(cycleDataSource, preferences);
        historyManager = new ChunkedPreferenceSaver(cycleDataSource, preferences);
        settingsStore = new CycleSettings(getSharedPreferences("setting preferences", Context.MODE_PRIVATE));
        notifier = new Notifier();
        // Must run before the PreferenceLoader is built, because the loader receives dayStore,
        // recordProvider and backupStore.
        initServices();
        dataManager = new PreferenceLoader(cycleDataSource, preferences, dayStore, recordProvider, backupStore);
    }

    public CycleSettings getSettingsStore() {
        // Recreates the store from the "setting preferences" file if it is still null.
        if (settingsStore == null) {
            settingsStore = new CycleSettings(getSharedPreferences("setting preferences", Context.MODE_PRIVATE));
        }
        return settingsStore;
    }

    public SharedPreferences getPreferences() {
        // Opens the "map" file on demand, which lets setAdvertisementLoaded work even when the
        // field is still unset.
        if (preferences == null) {
            preferences = getSharedPreferences("map", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public ResourceIdMap getSymptomsOptions() {
        if (symptomsOptions == null) {
            symptomsOptions = new ResourceIdMap(getBaseContext(), R.array.symptoms_array);
        }
        return symptomsOptions;
    }

    public CycleDataSource getCycleDataSource() {
        return cycleDataSource;
    }

    public boolean isSettingsChanged() {
        return settingsChanged;
    }

    public void startBackgroundSync() {
        // Loading runs on the calling thread; only the history save in preference mode goes to a
        // new thread, and nothing waits for that thread.
        dataManager.populate();

        if (!isDatabaseMode()) {

            new Thread(new Runnable() {

                @Override
                public void run() {

                    refreshHistory();
                }
            }).start();
        }
    }

    public void saveDays(Activity activity) {
        if (isDatabaseMode()) {
            List<Day> list = recordProvider.getDays(cycleDataSource);
            // With no days in database mode nothing is written at all, so an empty history never
            // replaces the stored days here.
            if (list.isEmpty()) return;
            List<Day> tmp = HistoryDefaults.withDefaultEntry(list);
            dayStore.saveDays(tmp, activity);
        } else {

            // The pending map text is flushed before the saved days are read, and only after they
            // are stored is the backup marked as saved to the database.
            mapStore.flush();
            List<Day> list = recordProvider.getSavedDays();
            dayStore.saveDays(list, activity);
            backupStore.markSavedToDb();
        }
    }

    /**
     * Writes the days in memory over the stored ones, so that days removed from memory (all data
     * deleted) are gone from the store too.
     */
    public void reloadData() {
        if (isDatabaseMode()) {
            // Unlike saveDays there is no empty check, so an empty list plus the default entry is
            // still written, with a null activity.
            dayStore.saveDays(HistoryDefaults.withDefaultEntry(recordProvider.getDays(cycleDataSource)), null);
        } else {
            mapStore.flush();
            refreshHistory();
        }
    }

    public void setCalendarAdapter(CalendarAdapter calendarAdapter) {
        this.calendarAdapter = calendarAdapter;
    }
}
