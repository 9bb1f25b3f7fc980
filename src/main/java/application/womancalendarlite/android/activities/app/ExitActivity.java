/*
 * Shows a short toast from a string resource, then closes itself after three seconds and ends the
 * whole process once it stops.
 */
package application.womancalendarlite.android.activities.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import application.WomanCalendarLite.nature.R;

public class ExitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        String warning = res.getString(R.string.format_incorrect);
        Context context = getApplicationContext();
        Toast.makeText(context, warning, Toast.LENGTH_SHORT).show();

        // Sleeping off the main thread lets onCreate return and the toast show.
        new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(3000);
                finish();
            }
        }.start();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stopping exits the whole process with status 0, not just this activity.
        System.exit(0);
    }


}
