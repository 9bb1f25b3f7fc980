/*
 * Tests the screen that lists companion apps. It shows one row for each other app. A click on a
 * row opens the store page while that app is missing, and opens the app itself once its package
 * and launcher activity exist. A migration row opens the history exchange screen.
 */
package application.womancalendarlite.android.activities.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.migrate.MigrateHistoryActivity;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    @Test
    public void listsTheOtherAppsAndOpensTheStoreOrTheApp() throws Exception {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.themeList);
        // this app is left out of its own list
        assertEquals(1, list.getChildCount());
        assertEquals("Pill Reminder", ((TextView) list.getChildAt(0).findViewById(R.id.appName)).getText().toString());

        // The package is not installed yet, so the click starts an intent whose data is the store
        // page for that package.
        list.getChildAt(0).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=application.PillReminder.nature", store.getDataString());

        // The package is registered together with an activity under a MAIN/LAUNCHER filter, so
        // looking up its launcher activity finds something to start.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "application.PillReminder.nature";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        android.content.ComponentName main = new android.content.ComponentName(installed.packageName, "Main");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        list.getChildAt(0).performClick();
        // Once installed, the same click starts that launcher activity instead of the store page.
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void theMigrationRowOpensTheHistoryExchange() {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        activity.findViewById(R.id.rMigration).performClick();
        assertEquals(MigrateHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
