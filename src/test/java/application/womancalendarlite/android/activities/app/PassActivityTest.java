/*
 * Tests the password screen shown before the calendar. Each test writes the password switch to the
 * settings file, builds the activity and reads which activity it started next. With the switch
 * off, the calendar starts at once. With it on, only the saved password or the right secret answer
 * leads on, and wrong input shows a toast and starts nothing. A narrow screen configuration goes
 * to the exit screen instead.
 */
package application.womancalendarlite.android.activities.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.picker.SecurityPrefs;
import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.activities.tabs.CalendarTabActivity;

@RunWith(RobolectricTestRunner.class)
public class PassActivityTest {

    private PassActivity start(boolean usePassword) {
        // commit writes synchronously, so the flag is in place before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("CHECKBOX3", usePassword).commit();
        return Robolectric.buildActivity(PassActivity.class).setup().get();
    }

    private static String nextStarted(PassActivity activity) {
        // Each call removes the next recorded start from Robolectric's queue, so a later call sees
        // the start after it or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void type(PassActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.okButton).performClick();
    }

    @Test
    public void withoutPasswordTheCalendarOpensAtOnce() {
        assertEquals(CalendarTabActivity.class.getName(), nextStarted(start(false)));
    }

    @Test
    public void onlyTheSavedPasswordOpensTheCalendar() {
        new SecurityPrefs().setPassword("1234");
        // The stored form of the password must not contain the plain text.
        assertFalse(new SecurityPrefs().getPassword().contains("1234"));
        PassActivity activity = start(true);
        // With the switch on, nothing starts until a password is entered.
        assertNull(nextStarted(activity));

        type(activity, "12345");
        assertEquals(activity.getString(R.string.wrongPas), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        type(activity, "1234");
        assertEquals(CalendarTabActivity.class.getName(), nextStarted(activity));

        // A new activity checks the password again, and a wrong entry there starts nothing.
        PassActivity again = start(true);
        type(again, "forgotten password");
        assertNull(nextStarted(again));
    }

    @Test
    public void theSecretQuestionOpensTheCalendarOnlyForTheRightAnswer() {
        new SecurityPrefs().setPassword("1234");
        PassActivity activity = start(true);
        // With no secret question saved, the security button only shows the sqMessage1 toast.
        activity.findViewById(R.id.security).performClick();
        assertEquals(activity.getString(R.string.sqMessage1), ShadowToast.getTextOfLatestToast());

        SecurityPrefs prefs = new SecurityPrefs();
        prefs.setSecurityQuestion("Pet?");
        prefs.setSecurityAnswer("cat");
        activity = start(true);
        activity.findViewById(R.id.security).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The answer field reuses the weight_field id and shows the saved question as its hint.
        EditText answer = dialog.findViewById(R.id.weight_field);
        assertEquals("Pet?", answer.getHint().toString());
        answer.setText("dog");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the toast or the start has happened before the
        // assertions.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.sqMessage2), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        activity.findViewById(R.id.security).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.weight_field)).setText("cat");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(CalendarTabActivity.class.getName(), nextStarted(activity));
    }

    @Test
    @Config(qualifiers = "w300dp-h500dp-mdpi")
    public void aNarrowScreenIsSentToTheExitScreen() {
        assertEquals(ExitActivity.class.getName(), nextStarted(start(false)));
    }
}
