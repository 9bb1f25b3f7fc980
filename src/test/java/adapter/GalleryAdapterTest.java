/*
 * Robolectric tests of the icons GalleryAdapter holds. One test sets menstruation choices
 * directly, including ones outside the icon array. The other loads a day carrying a fertile
 * prognosis through TrackerController and the adapter, then reloads it through a CycleDataSource
 * that predicts no cycle.
 */
package adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import app.cycledata.CycleDataSource;
import app.daydetail.DayState;
import app.daydetail.TrackerController;
import application.WomanCalendarLite.nature.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryAdapterTest {
    @Test
    public void aChoiceShowsItsIconAndAnIndexPastTheIconsLeavesTheStrip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryAdapter adapter = new GalleryAdapter(activity, new Gallery(activity));
        // Choice 3 is the last of the four icons, indexes 0 to 3.
        adapter.setMenstruation(3);
        assertEquals(Arrays.asList(R.drawable.day_menstruation_menstruation), adapter.getItems());
        // menstruation_drawable_array1 has 4 icons
        adapter.setMenstruation(4);
        // The out-of-range choice 4 leaves the icon of choice 3 in place rather than clearing or
        // failing.
        assertEquals(Arrays.asList(R.drawable.day_menstruation_menstruation), adapter.getItems());
        adapter.setMenstruation(-1);
        // -1 is out of range as well, and the strip still holds that one icon.
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void aDayWithoutPrognosisLoadedAfterAFertileDayShowsNoPrognosisIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryAdapter adapter = new GalleryAdapter(activity, new Gallery(activity));
        TrackerController tracker = new TrackerController(activity, adapter);
        DayState fertile = new DayState();
        fertile.setPrognosis(CycleDataSource.PROGNOSIS_FERTILE);
        // loaded as the day editor loads a day: into the sections, then into the strip
        fertile.applyTo(tracker);
        fertile.sendTo(adapter);
        // The fresh DayState has only the prognosis set, so its icon is the strip's single item.
        assertEquals(1, adapter.getCount());
        // the stored day still carries that prognosis, but no cycle is predicted now
        CycleDataSource source = new CycleDataSource();
        Calendar day = new GregorianCalendar(2024, Calendar.MARCH, 12);
        source.getDayStates().put(source.formatDateKey(day), fertile);
        // The source has this one day and no menstruation, so it predicts no cycle, and loading
        // the day through it empties the strip despite the prognosis the stored state carries.
        source.load(day, tracker, adapter);
        assertEquals(0, adapter.getCount());
    }
}
