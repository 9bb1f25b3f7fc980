/*
 * Answers another app's request for this app's history. Each time it resumes, a new thread exports
 * the history, puts it in an OK result together with the app name and the launcher icon, and
 * finishes the activity.
 */
package application.womancalendarlite.android.migrate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import application.WomanCalendarLite.nature.R;

import transfer.HistoryHelper;

import core.Constants;

public class ResponseLoadActivity extends Activity {

    HistoryHelper historyHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyHelper = new HistoryHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The history export and the icon decode run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra(Constants.HISTORY_EXTRA, historyHelper.exportHistory());
                intent.putExtra(Constants.APP_NAME_EXTRA, getString(R.string.app_name));
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                intent.putExtra(Constants.ICON_EXTRA, icon);
                setResult(RESULT_OK, intent);
                finish();
            }
        }).start();
    }
}
