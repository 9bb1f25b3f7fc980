/*
 * Checks that the pills tab's content holds a single text child showing the greeting.
 */
package application.womancalendarlite.android.activities.tabs;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PillsActivityTest {
    @Test
    public void showsTheGreeting() {
        PillsActivity activity = Robolectric.buildActivity(PillsActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content frame is the layout the activity set, which must have
        // exactly one child.
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        assertEquals(1, root.getChildCount());
        assertEquals("Hello compose!", ((TextView) root.getChildAt(0)).getText().toString());
    }
}
