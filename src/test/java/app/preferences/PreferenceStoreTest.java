/*
 * Follows day data through the preference file named map. A CycleDataSource filled from a tracker
 * is written as JSON by SavedTextWriter, rewritten into numbered chunks by ChunkedPreferenceSaver,
 * and read back into a fresh source by PreferenceLoader. The other two tests put Java-serialized
 * HashMaps on external storage. They check that LegacyPreferencesImporter copies each one into the
 * preference file of the same name and deletes the file, and that it refuses a file holding a Date
 * yet still deletes it.
 */
package app.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import adapter.GalleryAdapter;
import app.calendar.data.DayStore;
import android.widget.Gallery;
import app.core.BackupStore;
import app.cycledata.CycleDataSource;
import app.daydetail.DayEntry;
import app.daydetail.DayState;
import app.daydetail.TrackerController;
import app.records.RecordProvider;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    /**
     * GregorianCalendar months count from zero, so this is 5 March 2024; store keys use the same
     * zero-based month without padding, so 2024026 is 6 March.
     */
    private final Calendar day = new GregorianCalendar(2024, Calendar.MARCH, 5);

    /**
     * Each helper and test opens the same private file, so what one component writes is what the
     * next one, built on the same context, reads.
     */
    private SharedPreferences map(Context context) {
        return context.getSharedPreferences("map", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new source straight from the stored preferences, so its contents show only what was
     * persisted, not what an earlier source object held in memory.
     */
    private CycleDataSource read(Context context) {
        CycleDataSource source = new CycleDataSource();
        new PreferenceLoader(source, map(context), new DayStore(), new RecordProvider(context),
                new BackupStore(context)).populate();
        return source;
    }

    @Test
    public void aDayEnteredInTheSectionsIsKeptAsChunksInMapAndReadBackByANewStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TrackerController tracker = DayEntry.newTracker(activity);
        DayEntry.enter(activity, tracker);
        CycleDataSource source = new CycleDataSource();
        source.save(day, tracker);
        // a day without data, which the rewrite drops
        source.getDayStates().put("2024026", new DayState());

        // The writer stores the pending days as JSON under saved_text and leaves the pending map
        // empty.
        new SavedTextWriter(source, map(activity)).flush();
        assertTrue(map(activity).getString("saved_text", "<~>").contains("\"menstruation\":1"));
        assertTrue(source.getPendingDayStates().isEmpty());

        // Afterwards saved_text must be gone and saved_text2 must end with the <~> marker.
        new ChunkedPreferenceSaver(source, map(activity)).save();
        assertFalse(map(activity).contains("saved_text"));
        assertTrue(map(activity).getString("saved_text2", "").endsWith("<~>"));

        // Only the 5 March entry survives; the empty 6 March state added above is not read back.
        CycleDataSource reread = read(activity);
        assertEquals(1, reread.getDayStates().size());
        TrackerController shown = DayEntry.newTracker(activity);
        // A fresh tracker and gallery show that the stored day reaches both the entry sections and
        // the parameter strip.
        GalleryAdapter gallery = new GalleryAdapter(activity, new Gallery(activity));
        reread.load(day, shown, gallery);
        DayEntry.assertEntered(shown);
        assertFalse(gallery.getItems().isEmpty());
    }

    /**
     * Uses plain Java serialization, the form in which the importer expects the legacy files.
     */
    private void write(File file, HashMap<String, Object> entries) throws Exception {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        out.writeObject(entries);
        out.close();
    }

    @Test
    public void legacyFilesReplaceThePreferencesAndAreDeleted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File sd = Environment.getExternalStorageDirectory();
        sd.mkdirs();
        HashMap<String, Object> mapEntries = new HashMap<String, Object>();
        mapEntries.put("saved_text", "{\"2024025\":{\"menstruation\":2,\"mucus\":-1,\"sex\":-1,\"ovulation\":-1}}");
        mapEntries.put("PASSWORD", "1234");
        write(new File(sd, "map.txt"), mapEntries);
        HashMap<String, Object> settings = new HashMap<String, Object>();
        settings.put("LENGTHCYCLE", 31);
        settings.put("CHECKBOX1", Boolean.TRUE);
        write(new File(sd, "setting preferences.txt"), settings);
        // The stale key shows that the import replaces the map preferences as a whole rather than
        // merging into them.
        map(activity).edit().putString("stale", "x").commit();

        new LegacyPreferencesImporter().importLegacyFiles();

        assertFalse(map(activity).contains("stale"));
        assertEquals("1234", map(activity).getString("PASSWORD", null));
        SharedPreferences imported = activity.getSharedPreferences("setting preferences", Context.MODE_PRIVATE);
        assertEquals(31, imported.getInt("LENGTHCYCLE", 0));
        assertTrue(imported.getBoolean("CHECKBOX1", false));
        assertFalse(new File(sd, "map.txt").exists());
        assertFalse(new File(sd, "setting preferences.txt").exists());
        // The copied saved_text is read as day data, so menstruation 2 comes back through the
        // loader.
        assertEquals(2, read(activity).getDayStates().get("2024025").getMenstruation());
    }

    @Test
    public void aLegacyFileHoldingAnotherClassIsRefusedAndLeavesThePreferences() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File sd = Environment.getExternalStorageDirectory();
        sd.mkdirs();
        HashMap<String, Object> entries = new HashMap<String, Object>();
        entries.put("PASSWORD", "1234");
        // A java.util.Date among the values makes the importer refuse the whole file, even though
        // PASSWORD is a plain String.
        entries.put("when", new Date());
        write(new File(sd, "map.txt"), entries);
        map(activity).edit().putString("PASSWORD", "kept").commit();

        new LegacyPreferencesImporter().importLegacyFiles();

        // The earlier value is kept, yet the refused file is still deleted.
        assertEquals("kept", map(activity).getString("PASSWORD", null));
        assertFalse(new File(sd, "map.txt").exists());
    }
}
