/*
 * Drives the settings tab through Robolectric. Each test seeds the two preference files or the
 * in-memory day data, opens the activity, clicks a row and fills or confirms the dialog it opens.
 * It then checks what was written to the preferences, the labels shown, alarms scheduled with the
 * alarm manager, and activities or fragments started. The dialog helpers act on the latest alert
 * dialog, so they must be called after the click that opens it. Confirming dialogs act on the
 * negative button and cancel on the positive one.
 */
package application.womancalendarlite.android.activities.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;

import app.calendar.data.DayStore;
import app.backup.ui.BackupFragment;
import app.core.BackupStore;
import app.cycledata.CycleDataSource;
import app.daydetail.DayState;
import app.drive.DriveHelper;
import app.picker.SecurityPrefs;
import app.preferences.PreferenceLoader;
import app.records.RecordProvider;
import app.state.ResponseState;
import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.activities.app.PassActivity;
import application.womancalendarlite.android.activities.app.ThemeActivity;
import application.womancalendarlite.android.application.Globals;
import application.womancalendarlite.android.migrate.MigrateHistoryActivity;
import application.womancalendarlite.support.notification.MyNotification;
import application.womancalendarlite.widget.MyCalendarWidgetActivity;
import localdrive.LocalDriveServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Web address of the app's store page, used both as the fallback link and inside the share
     * message.
     */
    private static final String STORE_PAGE = "http://play.google.com/store/apps/details?id=application.WomanCalendarLite.nature";

    private Settings activity;
    /**
     * Preferences holding cycle lengths, the calculation mode and the checkbox flags.
     */
    private SharedPreferences settings;
    /**
     * Preferences holding the password, the secret question and answer, and the days read by
     * stored().
     */
    private SharedPreferences map;
    /**
     * Fixed when the test object is made, so every date in a test is measured from the same day.
     */
    private final Calendar today = Calendar.getInstance();

    @Before
    public void setUp() {
        settings = context().getSharedPreferences("setting preferences", Context.MODE_PRIVATE);
        map = context().getSharedPreferences("map", Context.MODE_PRIVATE);
    }

    private Settings open() {
        activity = Robolectric.buildActivity(Settings.class).setup().get();
        return activity;
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Clicks a view of the open activity and runs queued main-looper work, so dialogs and saves
     * started by the click are done before the test goes on.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The most recently shown alert dialog, so a helper called before the opening click acts on
     * the wrong dialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Sets the field of the open dialog, as typing does. */
    private static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    /**
     * Clicks a view inside the dialog, such as a picker's plus or minus button, without idling the
     * looper.
     */
    private static void press(int id) {
        dialog().findViewById(id).performClick();
    }

    /**
     * Presses one of the dialog's standard buttons and idles the looper so the button handler's
     * saves have run.
     */
    private static void pressButton(int which) {
        dialog().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A period that began today: the cycle the reminders are set from. */
    private void periodStartsToday() {
        // Goes into the shared in-memory data source from Globals, not the preference store, so
        // the activity sees it through the same instance.
        CycleDataSource source = Globals.getInstance().getCycleDataSource();
        DayState state = new DayState();
        state.setMenstruation(1);
        source.getDayStates().put(source.formatDateKey(today), state);
    }

    /**
     * 9:00 on the day that many days from today. GregorianCalendar is lenient by default, so a
     * date past the month's end rolls over, e.g. the 30th plus 5 in a 31-day month becomes the 4th
     * of the next.
     */
    private long nineOClock(int daysFromToday) {
        return new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DATE) + daysFromToday, 9, 0).getTimeInMillis();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm whose intent carries the code, or null. */
    private static ShadowAlarmManager.ScheduledAlarm alarmFor(int code) {
        // Reads each scheduled alarm's code from the notificationName extra of its saved intent. A
        // missing extra reads as -1, so such an alarm never matches 101 or 102.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("notificationName", -1) == code) {
                return alarm;
            }
        }
        return null;
    }

    // --- cycle rows: NumericPicker dialogs, Save on the negative button ---

    @Test
    public void cycleLengthIsRaisedWithPlusSavedAndTheFertileReminderMoves() {
        periodStartsToday();
        // The fertile reminder is on before opening, so saving a new length has an alarm to move.
        settings.edit().putBoolean("CHECKBOX1", true).commit();
        open();

        click(R.id.setLengthOfCycle);
        // The picker opens on the default length, 28; each plus adds one, giving 30.
        assertEquals("28", ((EditText) dialog().findViewById(R.id.weight_field)).getText().toString());
        press(R.id.plus_temp);
        press(R.id.plus_temp);
        pressButton(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(30, settings.getInt("LENGTHCYCLE", 0));
        assertEquals("30 " + activity.getString(R.string.days), text(R.id.lengthCycle));
        // 30 days: ovulation on day 17, the fertile days from day 12
        assertEquals(nineOClock(11), alarmFor(101).triggerAtTime);
    }

    @Test
    public void periodLengthIsCappedAtNine() {
        open();
        click(R.id.lengthMenstr);
        // Typed straight into the field; a value over nine is saved as nine.
        type(R.id.weight_field, "12");
        pressButton(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(9, settings.getInt("LMENSTRUATION", 0));
        assertEquals("9 " + activity.getString(R.string.days), text(R.id.lengthMV));
    }

    @Test
    public void aMinimumAboveTheCycleLengthRaisesTheCycleLength() {
        open();
        click(R.id.minL);
        type(R.id.weight_field, "30");
        pressButton(DialogInterface.BUTTON_NEGATIVE);

        // A minimum of 30 exceeds the default length of 28, so the length is pushed up to 30 and
        // both rows show it.
        assertEquals(30, settings.getInt("MIN_LENGTH", 0));
        assertEquals(30, settings.getInt("LENGTHCYCLE", 0));
        assertEquals("30 " + activity.getString(R.string.days), text(R.id.minLengthV));
        assertEquals("30 " + activity.getString(R.string.days), text(R.id.lengthCycle));
    }

    @Test
    public void aMaximumBelowTheCycleLengthLowersTheCycleLength() {
        open();
        click(R.id.maxL);
        type(R.id.weight_field, "25");
        pressButton(DialogInterface.BUTTON_NEGATIVE);

        // A maximum of 25 is under 28, so the length is pulled down to 25.
        assertEquals(25, settings.getInt("MAX_LENGTH", 0));
        assertEquals(25, settings.getInt("LENGTHCYCLE", 0));
        assertEquals("25 " + activity.getString(R.string.days), text(R.id.lengthCycle));
    }

    @Test
    public void closeLeavesTheStoredLength() {
        open();
        click(R.id.setLengthOfCycle);
        press(R.id.minus_temp);
        pressButton(DialogInterface.BUTTON_POSITIVE);

        // Closing writes nothing: the key stays absent and the row shows the default 28 even
        // though minus was pressed.
        assertFalse(settings.contains("LENGTHCYCLE"));
        assertEquals("28 " + activity.getString(R.string.days), text(R.id.lengthCycle));
    }

    @Test
    public void theChosenCalculationModeIsSaved() {
        open();
        click(R.id.mode);
        ListView list = dialog().getListView();
        // Clicking the first row checks its radio button before the choice is saved; the row label
        // then shows that mode name in lower case.
        list.getChildAt(0).performClick();
        assertTrue(((CompoundButton) list.getChildAt(0).findViewById(R.id.radioB)).isChecked());
        pressButton(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(0, settings.getInt("CALCULATION MODE", -1));
        String[] modes = activity.getResources().getStringArray(R.array.mode_array);
        assertEquals(modes[0].toLowerCase(), text(R.id.modeView));
    }

    // --- password and secret question ---

    @Test
    public void usePasswordWithoutOneAsksForItAndTheGateThenAsksForIt() {
        open();
        click(R.id.relativeUsePassword);
        // With password use off, clicking the row asks for a new password, which the negative
        // button saves.
        type(R.id.edit1, "4321");
        pressButton(DialogInterface.BUTTON_NEGATIVE);

        // The stored value differs from the typed one and is checked through
        // SecurityPrefs.matches, so it is not kept as typed.
        assertNotEquals("4321", map.getString("PASSWORD", null));
        assertTrue(SecurityPrefs.matches(map.getString("PASSWORD", null), "4321"));
        assertTrue(settings.getBoolean("CHECKBOX3", false));
        assertTrue(((CheckBox) activity.findViewById(R.id.usePasswordCheck)).isChecked());

        // A new gate activity then shows its password field, stays open and starts nothing else.
        PassActivity gate = Robolectric.buildActivity(PassActivity.class).setup().get();
        assertNotNull(gate.findViewById(R.id.password));
        assertFalse(gate.isFinishing());
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    @Test
    public void anEmptyPasswordTurnsPasswordUseOff() {
        open();
        click(R.id.relativeUsePassword);
        // Whitespace only counts as empty: no password is stored, the flag and check box are
        // cleared, and a toast reports it.
        type(R.id.edit1, "  ");
        pressButton(DialogInterface.BUTTON_NEGATIVE);

        assertFalse(settings.getBoolean("CHECKBOX3", true));
        assertFalse(((CheckBox) activity.findViewById(R.id.usePasswordCheck)).isChecked());
        // -1 is both the read default and the reset marker, so this passes whether the key is
        // absent or holds -1.
        assertEquals("-1", map.getString("PASSWORD", "-1"));
        assertEquals(activity.getString(R.string.empty_str), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordShowsNoStoredOneAndSavesTheNewOne() {
        map.edit().putString("PASSWORD", "old").commit();
        open();
        click(R.id.changePasswordLayout);
        // The dialog starts empty even though a password is stored, so the old one is never shown.
        assertEquals("", ((EditText) dialog().findViewById(R.id.edit1)).getText().toString());
        type(R.id.edit1, "new");
        pressButton(DialogInterface.BUTTON_NEGATIVE);

        // The new password matches and the old one no longer does.
        assertTrue(SecurityPrefs.matches(map.getString("PASSWORD", null), "new"));
        assertFalse(SecurityPrefs.matches(map.getString("PASSWORD", null), "old"));
    }

    @Test
    public void theSecretQuestionAndAnswerAreSaved() {
        open();
        click(R.id.changeSecretQuestionLayout);
        type(R.id.edit1, "First pet?");
        type(R.id.edit2, "Rex");
        pressButton(DialogInterface.BUTTON_NEGATIVE);

        // The question is stored as typed; only the answer is kept in matched form.
        assertEquals("First pet?", map.getString("SQ", null));
        assertNotEquals("Rex", map.getString("SQAnswer", null));
        assertTrue(SecurityPrefs.matches(map.getString("SQAnswer", null), "Rex"));
    }

    // --- reminders ---

    @Test
    public void theFertileReminderIsScheduledAndItsIntentPostsTheNotification() {
        periodStartsToday();
        open();
        // One click turns the reminder on and schedules it. In a 28-day cycle begun today
        // ovulation is 28 - 14 = 14 days on, and the fertile days start five earlier, 9 days on,
        // at 9:00.
        click(R.id.relativeRemindFertile);

        assertTrue(settings.getBoolean("CHECKBOX1", false));
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(101);
        assertEquals(nineOClock(9), alarm.triggerAtTime);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // The intent targets the MyNotification receiver, which is called directly with it to post
        // notification 101.
        assertEquals(MyNotification.class.getName(), intent.getComponent().getClassName());

        new MyNotification().onReceive(context(), intent);
        Notification posted = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(101);
        assertEquals(context().getString(R.string.fertile_period), shadowOf(posted).getContentText().toString());

        // A second click turns the reminder off and cancels the alarm.
        click(R.id.relativeRemindFertile);
        assertFalse(settings.getBoolean("CHECKBOX1", true));
        assertNull(alarmFor(101));
    }

    @Test
    public void theOvulationReminderIsScheduledForTheOvulationDay() {
        periodStartsToday();
        open();
        click(R.id.relativeRemindOvulation);

        assertTrue(settings.getBoolean("CHECKBOX2", false));
        // 28 - 14 = 14 days after the period start.
        assertEquals(nineOClock(14), alarmFor(102).triggerAtTime);
    }

    // --- reset and delete ---

    @Test
    public void resetSettingsRestoresTheDefaultsAndDropsThePassword() {
        // Non-default values and a password are seeded so the reset has something to undo.
        settings.edit().putInt("LENGTHCYCLE", 35).putInt("MIN_LENGTH", 30).putBoolean("CHECKBOX3", true).commit();
        map.edit().putString("PASSWORD", "4321").putString("SQ", "q").commit();
        open();
        click(R.id.rSettingsByDefault);
        pressButton(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(28, settings.getInt("LENGTHCYCLE", 0));
        assertEquals(18, settings.getInt("MIN_LENGTH", 0));
        assertEquals(1, settings.getInt("CALCULATION MODE", -1));
        assertFalse(settings.getBoolean("CHECKBOX3", true));
        // -1 marks the password and secret question as cleared.
        assertEquals("-1", map.getString("PASSWORD", null));
        assertEquals("-1", map.getString("SQ", null));
        assertEquals("28 " + activity.getString(R.string.days), text(R.id.lengthCycle));
        assertFalse(((CheckBox) activity.findViewById(R.id.usePasswordCheck)).isChecked());
    }

    @Test
    public void noLeavesTheSettings() {
        settings.edit().putInt("LENGTHCYCLE", 35).commit();
        open();
        click(R.id.rSettingsByDefault);
        pressButton(DialogInterface.BUTTON_POSITIVE);

        // The positive button cancels, leaving 35.
        assertEquals(35, settings.getInt("LENGTHCYCLE", 0));
    }

    @Test
    public void deleteAllDataClearsTheDaysInMemoryAndInTheStore() {
        periodStartsToday();
        // After reloadData the day is also in the preferences, as stored() confirms, so the delete
        // must clear both copies.
        Globals.getInstance().reloadData();
        assertEquals(1, stored().getDayStates().size());
        open();
        click(R.id.rDeleteAll);
        pressButton(DialogInterface.BUTTON_NEGATIVE);

        assertTrue(Globals.getInstance().getCycleDataSource().getDayStates().isEmpty());
        assertTrue(stored().getDayStates().isEmpty());
    }

    /** The days as a new store reads them from the preferences. */
    private CycleDataSource stored() {
        // A fresh data source filled from the map preferences through a PreferenceLoader,
        // independent of the Globals copy.
        CycleDataSource source = new CycleDataSource();
        new PreferenceLoader(source, map, new DayStore(), new RecordProvider(context()), new BackupStore(context())).populate();
        return source;
    }

    @Test
    public void deleteAllDataWithBackupAgreedSyncsToDrive() throws Exception {
        LocalDriveServer drive = new LocalDriveServer(0).start();
        // The drive.rootUrl property holds the local server's root URL; it and the account
        // property are cleared in finally so later tests start without them.
        System.setProperty("drive.rootUrl", drive.getRootUrl());
        try {
            // Backup is marked agreed and an account is signed in, so deleting data has a backup
            // to sync.
            KoinJavaComponent.<BackupStore>get(BackupStore.class).setBackupState(ResponseState.AGREED);
            System.setProperty(SignInActivity.ACCOUNT_PROPERTY, "user@example.com");
            // The sign-in activity's result intent is turned into an account, and on success the
            // DriveHelper from Koin is initialized with it.
            Intent answer = shadowOf(Robolectric.buildActivity(SignInActivity.class).setup().get()).getResultIntent();
            DriveHelper driveHelper = KoinJavaComponent.get(DriveHelper.class);
            GoogleSignIn.getSignedInAccountFromIntent(answer).addOnSuccessListener(driveHelper::initialize);
            open();
            click(R.id.rDeleteAll);
            pressButton(DialogInterface.BUTTON_NEGATIVE);

            // Polls the server every 20 ms for up to 20 seconds until the listing names the
            // database file, failing with "no upload" once time is up.
            long deadline = System.currentTimeMillis() + 20000;
            while (!listDrive(drive).contains("calendar_database")) {
                assertTrue("no upload", System.currentTimeMillis() < deadline);
                Thread.sleep(20);
            }
        } finally {
            drive.stop();
            System.clearProperty("drive.rootUrl");
            System.clearProperty(SignInActivity.ACCOUNT_PROPERTY);
        }
    }

    /** The names of the account's files in the app folder, as the Drive API lists them. */
    private static String listDrive(LocalDriveServer drive) throws Exception {
        // Queries the files endpoint for files with that name in the appDataFolder space, with the
        // account as bearer token; the raw body is returned and only searched for the name.
        String q = URLEncoder.encode("name = 'calendar_database'", "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(drive.getRootUrl()
                + "drive/v3/files?spaces=appDataFolder&q=" + q).openConnection();
        connection.setRequestProperty("Authorization", "Bearer user@example.com");
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // --- links and other screens ---

    @Test
    public void rateOpensTheStoreApp() {
        open();
        click(R.id.rEstimate);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The first choice is the store app's market link, opened with FLAG_ACTIVITY_NO_HISTORY.
        assertEquals(Uri.parse("market://details?id=application.WomanCalendarLite.nature"), started.getData());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }

    @Test
    public void rateWithoutAStoreAppOpensTheStorePage() {
        // With activity checking on, an intent that no app resolves cannot start. Only the web
        // store page is answered, so the market link falls back to the page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        answer(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)));
        open();
        click(R.id.rEstimate);
        assertEquals(Uri.parse(STORE_PAGE), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void shareSendsTheMessageWithTheStoreLink() {
        // An installed app answers a text/plain send; the message's "ooo" text is replaced by the
        // store page.
        answer(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        open();
        click(R.id.rShare);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals(activity.getString(R.string.share_message).replace("ooo", STORE_PAGE),
                started.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWithNoAppToTakeItDoesNothing() {
        open();
        click(R.id.rShare);
        // No app answers the send, so nothing starts even with activity checking off; the handler
        // check is made by the settings code.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Makes an installed app answer the intent. */
    private static void answer(Intent intent) {
        // Registers a made-up activity with the package manager shadow as the handler for this
        // intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void otherAppsOpensThemeActivity() {
        open();
        click(R.id.rTheme);
        assertEquals(ThemeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void migrateHistoryOpensMigrateHistoryActivity() {
        open();
        click(R.id.migratingThemeL);
        assertEquals(MigrateHistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void widgetSettingsOpensTheWidgetActivity() {
        open();
        click(R.id.rWidget);
        assertEquals(MyCalendarWidgetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backupShowsTheBackupScreenInTheContainerAndBackReturns() {
        open();
        click(R.id.rRecovery);
        // The backup screen is a BackupFragment found by its tag, and its view sits directly in
        // the container layout.
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("GoogleDriveFragment");
        assertTrue(shown instanceof BackupFragment);
        assertEquals(R.id.container, ((android.view.View) shown.requireView().getParent()).getId());

        // Back pops it, so the tag no longer finds a fragment.
        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("GoogleDriveFragment"));
    }

    @Test
    public void helpListsTheSettingsHelp() {
        open();
        click(R.id.question);
        // One help row per entry of the settings help array.
        assertEquals(activity.getResources().getStringArray(R.array.settings_help_array).length,
                dialog().getListView().getAdapter().getCount());
    }
}
