package adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import application.WomanCalendarLite.nature.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryAdapterTest {
    @Test
    public void aChoiceShowsItsIconAndAnIndexPastTheIconsLeavesTheStrip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryAdapter adapter = new GalleryAdapter(activity, new Gallery(activity));
        adapter.setMenstruation(3);
        assertEquals(Arrays.asList(R.drawable.day_menstruation_menstruation), adapter.getItems());
        // menstruation_drawable_array1 has 4 icons
        adapter.setMenstruation(4);
        assertEquals(Arrays.asList(R.drawable.day_menstruation_menstruation), adapter.getItems());
        adapter.setMenstruation(-1);
        assertEquals(1, adapter.getCount());
    }
}
