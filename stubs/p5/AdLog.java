// Stand-in for the ads SDK's internal logger (package p5 of the app's shrunk build): writes to the Android log
// under the SDK's tag "Ads".
package p5;

import android.util.Log;

public final class AdLog {
    private AdLog() {
    }

    public static void log(String message) {
        Log.i("Ads", message);
    }
}
