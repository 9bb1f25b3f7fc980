/*
 * Opens the info tab after preparing data through shared helpers, then checks the cycle summary
 * texts, the drawn clock image and the help dialog. StoredDays stores a period and tests bitmaps
 * for a colour. The widget settings activity writes the clock's view mode and alpha, which the
 * info tab reads when it opens. Native graphics mode makes the clock bitmap hold real pixels to
 * inspect.
 */
package application.womancalendarlite.android.activities.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.widget.MyCalendarWidgetActivity;
import application.womancalendarlite.widget.StoredDays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoTest {
    /**
     * Colour looked for in the clock bitmap when a cycle is stored.
     */
    private static final int OVULATION_BLUE = 0x1E88E5;

    /**
     * Builds and starts a fresh activity, then runs work queued on the main looper so texts and
     * images set by posted tasks are in place before checks.
     */
    private Info open() {
        Info info = Robolectric.buildActivity(Info.class).setup().get();
        ShadowLooper.idleMainLooper();
        return info;
    }

    private String text(Info info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /**
     * The date that many days after start, formatted yyyy-MM-dd as the summary shows it;
     * Calendar.add carries across month and year ends.
     */
    private String plus(Calendar start, int days) {
        Calendar day = (Calendar) start.clone();
        day.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    @Test
    public void storedDaysShowTheCycleSummaryAndTheClock() {
        // The returned calendar is the stored period's start. With the default 28-day cycle the
        // expected dates are ovulation at start + 14, the fertile window from start + 9 to start +
        // 15 and the next period at start + 28.
        Calendar start = StoredDays.storeMenstruation(RuntimeEnvironment.getApplication(), 5);
        Info info = open();

        assertEquals(View.VISIBLE, info.findViewById(R.id.lengthCV).getVisibility());
        assertEquals("28 days", text(info, R.id.lengthCV));
        assertEquals(plus(start, 14), text(info, R.id.dateNOV));
        assertEquals(plus(start, 9), text(info, R.id.fertilePhaseV));
        assertEquals(plus(start, 15), text(info, R.id.fertilePhase2V));
        assertEquals(plus(start, 28), text(info, R.id.menstruationDateV));
        assertEquals("22 days", text(info, R.id.daysLeftV));

        Bitmap clock = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.imageViewClock)).getDrawable()).getBitmap();
        assertTrue(StoredDays.hasColour(clock, OVULATION_BLUE));
        assertEquals(View.VISIBLE, info.findViewById(R.id.border).getVisibility());
    }

    @Test
    public void theSummaryIsHiddenWithoutACycleAndAfterItsEnd() {
        Info info = open();
        // With nothing stored the summary rows are removed from the layout, not just made
        // invisible.
        assertEquals(View.GONE, info.findViewById(R.id.lengthCV).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.daysLeft).getVisibility());

        // After storing with 40 a new activity is opened so the new data is read, and the summary
        // is gone again.
        StoredDays.storeMenstruation(RuntimeEnvironment.getApplication(), 40);
        info = open();
        assertEquals(View.GONE, info.findViewById(R.id.lengthCV).getVisibility());
    }

    @Test
    public void theClockTakesTheViewModeAndAlphaSavedInTheWidgetSettings() {
        // The widget settings screen is used through its own controls, so the test covers values
        // saved by one activity and read by another.
        MyCalendarWidgetActivity settings = Robolectric.buildActivity(MyCalendarWidgetActivity.class).setup().get();
        ((RadioGroup) settings.findViewById(R.id.viewModeGroup)).check(R.id.modeNumbers);
        ((SeekBar) settings.findViewById(R.id.alphaSeekBar)).setProgress(100);
        settings.findViewById(R.id.saveButton).performClick();

        Info info = open();
        // Numbers mode hides the border and shows the numeral view t1, and the seek bar's 100
        // becomes the clock image's alpha.
        assertEquals(View.GONE, info.findViewById(R.id.border).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.t1).getVisibility());
        assertEquals(100, ((ImageView) info.findViewById(R.id.imageViewClock)).getImageAlpha());
    }

    @Test
    public void theHelpButtonListsTheHelpRows() {
        Info info = open();
        info.findViewById(R.id.question).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        ListView list = dialog.getListView();
        String[] rows = info.getResources().getStringArray(R.array.info_help_array);
        assertEquals(rows.length, list.getAdapter().getCount());
        // The adapter inflates each row with a title and an icon; the first row is built directly
        // to check that both are filled.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(rows[0], ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.icon)).getDrawable());
        // Showing help does not close the tab.
        assertFalse(info.isFinishing());
    }
}
