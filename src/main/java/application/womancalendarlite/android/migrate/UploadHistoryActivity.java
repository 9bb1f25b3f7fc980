/*
 * Takes in history sent by another app. On each resume it replaces the first "ooo" in the replace
 * message with this app's name and passes that text and the launching intent to
 * HistoryHelper.confirmUpload.
 */
package application.womancalendarlite.android.migrate;

import android.app.Activity;
import android.os.Bundle;

import application.WomanCalendarLite.nature.R;

import transfer.HistoryHelper;

public class UploadHistoryActivity extends Activity {

    HistoryHelper historyHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyHelper = new HistoryHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        String appName = getResources().getString(R.string.app_name);
        String replaceMes = getString(R.string.replace_message).replaceFirst("ooo", appName);
        historyHelper.confirmUpload(replaceMes, getIntent());
    }
}
