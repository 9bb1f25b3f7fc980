/*
 * Moves history between this app and other installed apps that answer the load and upload history
 * actions. The load button asks another app for its history, the upload button sends this app's
 * exported history to another app, and the back button leaves. Both choosers resolve the action,
 * skip this app's own package, and offer every remaining app in a single chooser. Results return
 * through onActivityResult by request code: a load result is passed to
 * HistoryHelper.confirmReplace, and an upload result only shows a toast.
 */
package application.womancalendarlite.android.migrate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import application.WomanCalendarLite.nature.R;

import transfer.HistoryHelper;

import java.util.ArrayList;
import java.util.List;

import core.Constants;

public class MigrateHistoryActivity extends Activity {

    /**
     * Created in onCreate and used for both exporting and replacing history.
     */
    HistoryHelper historyHelper;

    private void startLoadHistoryChooser() {
        List<Intent> intents = new ArrayList<>();
        Intent emptyUploadHistoryIntent = new Intent(Constants.LOAD_HISTORY_ACTION);
        String packageName = getPackageName();
        PackageManager pm = getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(emptyUploadHistoryIntent, 0);

        // When no activity at all resolves the action, the method returns silently; the toast
        // appears only when the sole match is this app itself.
        if (!infos.isEmpty()) {
            for (ResolveInfo info : infos) {
                String pack = info.activityInfo.packageName;

                Intent intent = new Intent(Constants.LOAD_HISTORY_ACTION);

                // Skips this app's own package so it is never offered as its own source or target.
                if (!packageName.equals(pack)) {
                    intent.setPackage(pack);
                    intents.add(intent);
                }
            }
            if (intents.size() == 0) {
                Toast.makeText(this, R.string.loadThemeMes, Toast.LENGTH_SHORT).show();
                return;
            }
            // The first intent becomes the chooser's main target and the rest go in as extra
            // initial intents; with three other apps that makes one target and two initial
            // intents.
            Intent chooser = Intent.createChooser(intents.remove(0), getString(R.string.migrateQuestion));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
            startActivityForResult(chooser, Constants.REPLACE_REQUEST);
        }
    }

    private void startUploadHistoryChooser() {
        List<Intent> intents = new ArrayList<>();
        Intent emptyUploadHistoryIntent = new Intent(Constants.UPLOAD_HISTORY_ACTION);
        String packageName = getPackageName();
        PackageManager pm = getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(emptyUploadHistoryIntent, 0);

        if (!infos.isEmpty()) {
            for (ResolveInfo info : infos) {
                String pack = info.activityInfo.packageName;

                Intent intent = new Intent(Constants.UPLOAD_HISTORY_ACTION);

                if (!packageName.equals(pack)) {
                    intent.setPackage(pack);
                    intents.add(intent);
                }
            }
            if (intents.size() == 0) {
                Toast.makeText(this, R.string.loadThemeMes, Toast.LENGTH_SHORT).show();
                return;
            }
            for (Intent intent : intents) {
                // exportHistory runs once per target app, so every intent carries its own export
                // along with this package name and app name.
                intent.putExtra(Constants.HISTORY_EXTRA, historyHelper.exportHistory());
                intent.putExtra(Constants.PACKAGE_EXTRA, getPackageName());
                intent.putExtra(Constants.APP_NAME_EXTRA, getResources().getString(R.string.app_name));
            }
            Intent chooser = Intent.createChooser(intents.remove(0), getString(R.string.where_migrate_history_mes));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
            startActivityForResult(chooser, Constants.UPLOAD_REQUEST);
        }
    }

    public void click(View view) {
        // Ids other than the three handled here are ignored.
        switch (view.getId()) {
            case R.id.loadThemeL:
                startLoadHistoryChooser();
                break;
            case R.id.uploadHistoryL:
                startUploadHistoryChooser();
                break;
            case R.id.backL:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled chooser or a cancelled target does
        // nothing.
        if (resultCode == RESULT_OK && requestCode == Constants.REPLACE_REQUEST) {
            historyHelper.confirmReplace(getString(R.string.all_data_replace_mes), data);
        }
        if (resultCode == RESULT_OK && requestCode == Constants.UPLOAD_REQUEST) {
            Toast.makeText(this, "Done !", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migrate_history);
        historyHelper = new HistoryHelper(this);
    }
}
