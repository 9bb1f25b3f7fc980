/*
 * Checks that the exit screen shows the format-incorrect toast when it opens and then finishes
 * itself after a delay.
 */
package application.womancalendarlite.android.activities.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    @Test
    public void showsTheFormatToastAndFinishesAfterThreeSeconds() throws Exception {
        // onStop ends the process, so the activity is only created and resumed here
        Activity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals(activity.getString(application.WomanCalendarLite.nature.R.string.format_incorrect),
                ShadowToast.getTextOfLatestToast());
        // The finish comes later, so the test polls the flag with real sleeps of 20 ms and gives
        // up after ten seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) Thread.sleep(20);
        assertTrue(activity.isFinishing());
    }
}
