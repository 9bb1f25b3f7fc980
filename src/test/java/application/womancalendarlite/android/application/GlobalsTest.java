/*
 * Robolectric tests of how the shared Globals instance writes cycle days: a day is entered through
 * DayEntry, saved into the CycleDataSource, and then saveDays or reloadData is called. Each check
 * reads the result back through a separately built loader, so the assertions test what a fresh
 * start would find in storage rather than what stays in memory. The first test follows the switch
 * from preferences mode to database mode across two saves. The second shows that emptying the
 * in-memory maps and reloading empties the store too.
 */
package application.womancalendarlite.android.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

import adapter.GalleryAdapter;
import app.calendar.data.DayStore;
import app.core.BackupStore;
import app.cycledata.CycleDataSource;
import app.daydetail.DayEntry;
import app.daydetail.TrackerController;
import app.preferences.PreferenceLoader;
import app.records.RecordProvider;

@RunWith(RobolectricTestRunner.class)
public class GlobalsTest {

    /**
     * Builds a new CycleDataSource and fills it with a PreferenceLoader over the "map" preferences
     * and fresh store objects, so nothing is shared with the Globals source and only persisted
     * days are seen.
     */
    private CycleDataSource readAsANewStart(Context context) {
        CycleDataSource source = new CycleDataSource();
        new PreferenceLoader(source, context.getSharedPreferences("map", Context.MODE_PRIVATE), new DayStore(),
                new RecordProvider(context), new BackupStore(context)).populate();
        return source;
    }

    @Test
    public void savingMovesTheDaysIntoTheDatabaseWhereANewStoreReadsThem() {
        Globals globals = Globals.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar first = new GregorianCalendar(2024, Calendar.MARCH, 5);
        Calendar second = new GregorianCalendar(2024, Calendar.NOVEMBER, 20);
        assertFalse(globals.isDatabaseMode());

        TrackerController tracker = DayEntry.newTracker(activity);
        DayEntry.enter(activity, tracker);
        globals.getCycleDataSource().save(first, tracker);
        // the first save in preferences mode writes the preferences, then moves every day to the database
        globals.saveDays(activity);
        assertTrue(globals.isDatabaseMode());
        assertTrue(new BackupStore(activity).isSavedToDb());

        // The second day holds only an ovulation choice of index 1, so the reread can tell it
        // apart from the first day.
        tracker.resetAll();
        tracker.getOvulation().select(1);
        globals.getCycleDataSource().save(second, tracker);
        globals.saveDays(activity);

        CycleDataSource reread = readAsANewStart(activity);
        TrackerController shown = DayEntry.newTracker(activity);
        reread.load(first, shown, new GalleryAdapter(activity, new Gallery(activity)));
        DayEntry.assertEntered(shown);
        reread.load(second, shown, new GalleryAdapter(activity, new Gallery(activity)));
        assertEquals(1, shown.getOvulation().getSelectedIndex());
        // An index of -1 means the menstruation section has nothing selected for the second day.
        assertEquals(-1, shown.getMenstruation().getSelectedIndex());
    }

    @Test
    public void daysDeletedFromMemoryAreGoneFromTheStoreAfterReload() {
        Globals globals = Globals.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TrackerController tracker = DayEntry.newTracker(activity);
        DayEntry.enter(activity, tracker);
        globals.getCycleDataSource().save(new GregorianCalendar(2024, Calendar.MARCH, 5), tracker);
        globals.saveDays(activity);
        assertTrue(readAsANewStart(activity).getDayStates().containsKey("2024025"));

        // Both the saved and the pending day maps are emptied, and the reload then writes this
        // empty state through to storage.
        globals.getCycleDataSource().getDayStates().clear();
        globals.getCycleDataSource().getPendingDayStates().clear();
        globals.reloadData();

        // only the default entry is left
        assertEquals(Collections.singleton("2000000"), readAsANewStart(activity).getDayStates().keySet());
    }
}
