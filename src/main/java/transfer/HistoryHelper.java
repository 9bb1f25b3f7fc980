package transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import app.cycledata.CycleDataSource;
import app.daydetail.DayState;
import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.application.Globals;
import core.Constants;

/** Exports this app's days for another app, and replaces them with the days another app sends. */
public class HistoryHelper {

    private final Activity activity;
    private final Gson gson = new Gson();

    public HistoryHelper(Activity activity) {
        this.activity = activity;
    }

    /** All stored days as JSON, keyed by date key. */
    public String exportHistory() {
        // Loaded as the tab screen loads them: a process that another app started has none in memory yet.
        Globals.getInstance().getDataManager().populate();
        CycleDataSource source = Globals.getInstance().getCycleDataSource();
        Map<String, DayState> days = new HashMap<String, DayState>(source.getDayStates());
        days.putAll(source.getPendingDayStates());
        return gson.toJson(days);
    }

    /** Asks with the message, then replaces the days with the history in the result of another app. */
    public void confirmReplace(String message, final Intent data) {
        new AlertDialog.Builder(activity, R.style.MyAppTheme2)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> replaceHistory(data))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Asks with the message whether to take in the history another app uploads, and answers it. */
    public void confirmUpload(String message, final Intent data) {
        new AlertDialog.Builder(activity, R.style.MyAppTheme2)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    replaceHistory(data);
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                })
                .show();
    }

    void replaceHistory(Intent data) {
        Map<String, DayState> days = gson.fromJson(data.getStringExtra(Constants.HISTORY_EXTRA),
                new TypeToken<HashMap<String, DayState>>() { }.getType());
        Globals globals = Globals.getInstance();
        CycleDataSource source = globals.getCycleDataSource();
        source.getPendingDayStates().clear();
        source.getDayStates().clear();
        source.getDayStates().putAll(days);
        globals.reloadData();
    }
}
