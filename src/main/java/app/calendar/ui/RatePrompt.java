/*
 * The first call only records the first start and returns. Later calls stay silent until LIMIT
 * days have passed since then, and after the prompt has been set once they always return early.
 */
package app.calendar.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.Date;

import app.core.StartupPrefs;
import application.WomanCalendarLite.nature.R;

/** Asks once for a store rating, StartupPrefs.LIMIT days after the first start. */
public class RatePrompt {

    /**
     * Milliseconds in a day, used to turn StartupPrefs.LIMIT from days into the millisecond
     * difference that is compared.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final StartupPrefs prefs;

    public RatePrompt(StartupPrefs prefs) {
        this.prefs = prefs;
    }

    public void maybeShowRating(final Activity activity) {
        if (!prefs.hasFirstStart()) {
            prefs.markFirstStart();
            return;
        }
        if (prefs.isEstimateDataSet() || new Date().getTime() - prefs.getFirstStartTime() < StartupPrefs.LIMIT * DAY) {
            return;
        }
        // The flag is set before the dialog shows, so cancelling or dismissing it also counts as
        // asked.
        prefs.markEstimateData();
        new AlertDialog.Builder(activity, R.style.MyAppTheme2)
                .setMessage(R.string.rate_question)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The market: scheme needs a store app to handle it; when none does,
                    // startActivity throws and the web page of the same package is opened instead.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
