/*
 * Tests the tab screen that hosts the calendar. It covers the four tabs and their link to a shared
 * tab-selection live data, the first-start dialog that stores cycle and period lengths, and the
 * backup consent question. It also covers marking a period from the calendar grid. Dialogs open at
 * start are found by their content rather than by order, since more than one is showing. Settings
 * are read back through Globals' settings store and day states through its cycle data source.
 */
package application.womancalendarlite.android.activities.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.lifecycle.MutableLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import adapter.CalendarAdapter;
import app.core.BackupStore;
import app.state.ResponseState;
import app.state.StateHolder;
import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.activities.app.CalendarActivity;
import application.womancalendarlite.android.application.Globals;

@RunWith(RobolectricTestRunner.class)
public class CalendarTabActivityTest {

    /**
     * Returns the first showing dialog that contains the given view; an id of 0 instead means the
     * first showing dialog without the cycle field, which is how the backup question is told apart
     * from the first-start dialog.
     */
    private static AlertDialog dialogWith(int viewId) {
        // The raw cast lets Robolectric's list of shown dialogs be walked as AlertDialogs.
        List<AlertDialog> dialogs = (List) ShadowAlertDialog.getShownDialogs();
        for (AlertDialog dialog : dialogs) {
            if (dialog.isShowing() && (viewId == 0 ? dialog.findViewById(R.id.cycleL) == null : dialog.findViewById(viewId) != null)) {
                return dialog;
            }
        }
        throw new AssertionError("no such dialog");
    }

    @Test
    public void theFourTabsTheFirstStartDialogAndTheBackupConsent() {
        // Setup alone leaves both the first-start dialog and the backup question open for the test
        // to answer.
        ActivityController<CalendarTabActivity> controller = Robolectric.buildActivity(CalendarTabActivity.class).setup();
        CalendarTabActivity activity = controller.get();
        TabHost host = activity.calendarTabHost;
        assertEquals(4, host.getTabWidget().getTabCount());
        // Tab 3, the last of the four, is tagged Settings.
        host.setCurrentTab(3);
        assertEquals("Settings", host.getCurrentTabTag());
        // The tab selection lives in a StateHolder taken from Koin; setting 0 on its live data
        // switches the host back to the Calendar tab.
        MutableLiveData<Integer> tabSelection = KoinJavaComponent.<StateHolder>get(StateHolder.class).getLiveData();
        tabSelection.setValue(0);
        assertEquals("Calendar", host.getCurrentTabTag());

        // the first start asks for the cycle and the period, and saves what is entered
        AlertDialog first = dialogWith(R.id.cycleL);
        ((EditText) first.findViewById(R.id.cycleL)).setText("30");
        ((EditText) first.findViewById(R.id.menstrL)).setText("5");
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the click's handlers run before the settings are read.
        ShadowLooper.idleMainLooper();
        assertEquals(30, Globals.getInstance().getSettingsStore().readInt("LENGTHCYCLE", 0));
        assertEquals(5, Globals.getInstance().getSettingsStore().readInt("LMENSTRUATION", 0));

        // the backup question is asked while it never was; Cancel stores the refusal
        AlertDialog consent = dialogWith(0);
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The refusal is read through a new BackupStore on the activity's context, so it was
        // stored and not only held by the dialog.
        assertEquals(ResponseState.REJECTED, new BackupStore(activity).getBackupState());

        // a closed tab screen no longer follows the tab selection
        controller.pause().stop().destroy();
        // After destroy, the live data has no observers, so tab changes no longer reach the closed
        // host.
        assertFalse(tabSelection.hasObservers());
    }

    @Test
    public void aCycleOutsideItsRangeIsSavedAsTheDefault() {
        CalendarTabActivity activity = Robolectric.buildActivity(CalendarTabActivity.class).setup().get();
        AlertDialog first = dialogWith(R.id.cycleL);
        ((EditText) first.findViewById(R.id.cycleL)).setText("50");
        ((EditText) first.findViewById(R.id.menstrL)).setText("12");
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Out of range, the cycle of 50 is stored as 28 and the period of 12 as 4.
        assertEquals(28, Globals.getInstance().getSettingsStore().readInt("LENGTHCYCLE", 0));
        assertEquals(4, Globals.getInstance().getSettingsStore().readInt("LMENSTRUATION", 0));
    }

    @Test
    public void theCalendarTabMarksAPeriodByDoubleTapWhenThePasswordScreenNeverRan() throws Exception {
        // as a tapped reminder opens it: straight to the tab screen
        CalendarTabActivity activity = Robolectric.buildActivity(CalendarTabActivity.class).setup().get();
        // The Calendar tab's activity is fetched from the host's local activity manager by its tab
        // tag.
        CalendarActivity calendar = (CalendarActivity) activity.getLocalActivityManager().getActivity("Calendar");
        GridView grid = calendar.findViewById(R.id.gridview);
        Calendar today = Calendar.getInstance();
        int day = today.get(Calendar.DAY_OF_MONTH);
        // The first "1" label is the month's first day, since lead-in days from the previous month
        // are its last days; adding the day of the month minus one gives today's cell.
        int position = Arrays.asList(((CalendarAdapter) grid.getAdapter()).dayLabels).indexOf("1") + day - 1;
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        long t = SystemClock.uptimeMillis();
        // Four events alternate down, up, down, up, 60 ms apart at one point, forming the double
        // tap the test name refers to.
        for (int i = 0; i < 4; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 60, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 40, 40, 0));
        }
        // The double tap opens an options dialog, and its first row marks the period.
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        options.getAdapter().getView(0, null, options).performClick();
        // Waits in real time before draining the main looper, so work scheduled after a delay is
        // due when the looper runs.
        Thread.sleep(400);
        ShadowLooper.idleMainLooper();
        // The key is year, zero-padded zero-based month, then the unpadded day: 5 March 2024 gives
        // "2024025".
        String key = String.format("%d%02d%d", today.get(Calendar.YEAR), today.get(Calendar.MONTH), day);
        assertEquals(3, Globals.getInstance().getCycleDataSource().getDayStates().get(key).getMenstruation());
    }
}
