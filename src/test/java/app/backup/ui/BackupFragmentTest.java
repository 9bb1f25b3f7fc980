/*
 * Robolectric tests of BackupFragment against a LocalDriveServer. Each test adds the fragment to a
 * FragmentActivity. Most sign in by clicking the agree check box and answering the started
 * SignInActivity. They then click save or restore and wait until the progress bar is hidden before
 * checking the toast, the repository's days or the days in memory. Repository work runs on one
 * background thread, and the stores and helpers come from the running Koin context.
 */
package app.backup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.SignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.calendar.data.CalendarRepository;
import app.calendar.data.Day;
import app.core.BackupStore;
import app.cycledata.CycleDataSource;
import app.drive.DriveHelper;
import app.history.HistoryDefaults;
import app.records.RecordProvider;
import app.state.ResponseState;
import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.application.Globals;
import localdrive.LocalDriveServer;

@RunWith(RobolectricTestRunner.class)
public class BackupFragmentTest {
    /**
     * onBackground runs repository calls here and blocks on them, keeping them off the main looper
     * the test idles by hand, and the single thread keeps them in order.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private LocalDriveServer drive;
    private FragmentActivity activity;
    private BackupFragment fragment;

    @Before
    public void setUp() throws Exception {
        drive = new LocalDriveServer(0).start();
        // tearDown clears this property and the account one, so no test's settings reach the next.
        System.setProperty("drive.rootUrl", drive.getRootUrl());
        // With an account set, the SignInActivity answer carries it;
        // aSignInWithoutAccountUnchecksAgreement clears it to get an answer without one.
        System.setProperty(SignInActivity.ACCOUNT_PROPERTY, "user@example.com");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = BackupFragment.newInstance();
        // commitNow makes the fragment's view exist before view() looks buttons up in it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        drive.stop();
        System.clearProperty("drive.rootUrl");
        System.clearProperty(SignInActivity.ACCOUNT_PROPERTY);
        background.shutdownNow();
    }

    @Test
    public void savesTheDaysToDriveAndRestoresThem() throws Exception {
        CalendarRepository repository = get(CalendarRepository.class);
        List<Day> saved = Arrays.asList(day(20240105, "first"), day(20240106, "second"));
        signIn();
        // A first backup of one older day, which the second save must replace.
        onBackground(() -> { repository.saveDays(Collections.singletonList(day(20231201, "older"))); return null; });
        click(R.id.saveButton);
        waitForSync();
        onBackground(() -> { repository.saveDays(saved); return null; });
        click(R.id.saveButton); // the older backup goes
        waitForSync();
        assertEquals(activity.getString(R.string.request_is_successful), ShadowToast.getTextOfLatestToast());

        // The local days change after the backup, so only a restore that replaces them passes the
        // final check.
        onBackground(() -> { repository.saveDays(Collections.singletonList(day(20240301, "changed"))); return null; });
        click(R.id.restoreButton);
        waitForSync();
        assertEquals(activity.getString(R.string.request_is_successful), ShadowToast.getTextOfLatestToast());
        // The restored list equals the second save exactly, so neither the older backup's day nor
        // the changed day survives.
        assertEquals(saved, onBackground(repository::getDays));
    }

    @Test
    public void aRestoreReplacesTheDaysInMemoryAndTheNextSaveKeepsThem() throws Exception {
        Globals globals = Globals.getInstance();
        CycleDataSource memory = globals.getCycleDataSource();
        RecordProvider records = new RecordProvider(activity);
        CalendarRepository repository = get(CalendarRepository.class);
        List<Day> kept = HistoryDefaults.withDefaultEntry(Arrays.asList(day(2024005, "a"), day(2024006, "b"), day(2024007, "c")));
        get(BackupStore.class).markSavedToDb();
        onBackground(() -> { repository.saveDays(kept); return null; });
        globals.startBackgroundSync(); // the tab screen loads the days
        signIn();
        // The backup holds the kept days.
        click(R.id.saveButton);
        waitForSync();
        // Memory is replaced by one other day and saved, so the database now differs from the
        // backup.
        memory.getDayStates().clear();
        memory.getDayStates().putAll(records.toDayStates(Collections.singletonList(day(2024101, "other"))));
        globals.saveDays(activity); // the day editor saves the change
        click(R.id.restoreButton);
        waitForSync();
        Set<String> restored = records.toDayStates(kept).keySet();
        // The restore replaced the days in memory as well, not just the stored ones.
        assertEquals(restored, memory.getDayStates().keySet());
        globals.saveDays(activity); // the next save
        // Saving again writes memory back, and the database keys still match the kept days, so the
        // other day did not return.
        assertEquals(restored, records.toDayStates(onBackground(repository::getDays)).keySet());
    }

    @Test
    public void aSaveOrARestoreWithTheServerStoppedShowsTheFailure() throws Exception {
        signIn();
        // Stopped after sign-in, so both save and restore reach a server that no longer answers.
        drive.stop();
        for (int button : new int[] {R.id.saveButton, R.id.restoreButton}) {
            // Cleared per button, so the toast checked is the one this click produced.
            ShadowToast.reset();
            click(button);
            waitForSync();
            assertNotNull(ShadowToast.getTextOfLatestToast());
            assertNotEquals(activity.getString(R.string.request_is_successful), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void agreeingIsStoredAndEnablesSaveAndRestore() {
        BackupStore store = get(BackupStore.class);
        // The first click stores AGREED and enables both buttons even though the sign-in it starts
        // is never answered; the second click stores REJECTED and disables them.
        click(R.id.agreeCheckBox);
        assertEquals(ResponseState.AGREED, store.getBackupState());
        assertTrue(view(R.id.restoreButton).isEnabled() && view(R.id.saveButton).isEnabled());
        click(R.id.agreeCheckBox);
        assertEquals(ResponseState.REJECTED, store.getBackupState());
        assertFalse(view(R.id.restoreButton).isEnabled() || view(R.id.saveButton).isEnabled());
    }

    @Test
    public void agreeingOfflineShowsTheNetworkErrorAndDoesNotSignIn() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the default network and the active network info are taken away, so the fragment
        // sees no connection.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(R.id.agreeCheckBox);
        assertEquals(activity.getString(R.string.core_general_network_error), ShadowToast.getTextOfLatestToast());
        // No sign-in screen was started for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aSignInWithoutAccountUnchecksAgreement() {
        System.clearProperty(SignInActivity.ACCOUNT_PROPERTY);
        click(R.id.agreeCheckBox);
        // The sign-in answers with no account, so the agreement is unchecked and the helper stays
        // signed out.
        answerSignIn();
        assertFalse(((CheckBox) view(R.id.agreeCheckBox)).isChecked());
        assertTrue(get(DriveHelper.class).isSignedOut());
    }

    @Test
    public void logoutSignsOutAndUnchecksAgreement() {
        signIn();
        click(R.id.logoutButton);
        assertTrue(get(DriveHelper.class).isSignedOut());
        assertFalse(((CheckBox) view(R.id.agreeCheckBox)).isChecked());
    }

    /** Agrees to backup, which opens the sign-in screen, and hands its answer back. */
    private void signIn() {
        click(R.id.agreeCheckBox);
        answerSignIn();
        // The sign-in succeeded only if the helper now reports being signed in.
        assertFalse(get(DriveHelper.class).isSignedOut());
    }

    private void answerSignIn() {
        // The intent the fragment started for a result; the test fails with a NullPointerException
        // if no sign-in was started.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Running SignInActivity on that intent sets its result code and intent.
        Activity signIn = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
        // The result goes to the activity's onActivityResult with the started intent; the looper
        // is then idled so the fragment's callbacks run.
        shadowOf(activity).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The click showed the progress bar (Loading); the sync's end hides it. */
    private void waitForSync() throws InterruptedException {
        // A click shows the bar until the sync ends, so a hidden bar means the sync finished.
        waitUntil(() -> view(R.id.progressBar).getVisibility() != View.VISIBLE);
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Fails after 20 seconds rather than hanging on a sync that never ends.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            // Work the sync posts to the main thread, such as hiding the bar, only runs when the
            // paused looper is idled.
            ShadowLooper.idleMainLooper();
        }
    }

    private void click(int id) {
        view(id).performClick();
        // Idled so that work the click posts runs before the test checks its effects.
        ShadowLooper.idleMainLooper();
    }

    private View view(int id) {
        return fragment.requireView().findViewById(id);
    }

    private static <T> T get(Class<T> type) {
        // Fetched by Kotlin class from the global Koin context with no qualifier and no
        // parameters.
        return GlobalContext.INSTANCE.get().get(kotlin.jvm.JvmClassMappingKt.getKotlinClass(type), null, null);
    }

    private <T> T onBackground(Callable<T> work) throws Exception {
        // Blocks until the work ends; an exception it throws comes back wrapped in
        // ExecutionException.
        return background.submit(work).get();
    }

    private static Day day(int date, String note) {
        // Every value but date and note is fixed, so the days in a test differ only in those two.
        return new Day(date, note, true, 0, false, false, 60.5, false, true, 36.6, false, true,
                1, 2, 0, 1, Arrays.asList(1, 3), Collections.singletonList(2), Collections.singletonMap(4, 1.5f));
    }
}
