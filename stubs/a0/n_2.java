// Stand-in for Jetpack Compose's composition tracing (androidx.compose.runtime.ComposerKt, shrunk name a0.n_2):
// trace sections of composable calls go to Android's system trace.
package a0;

import android.os.Trace;

public final class n_2 {
    private n_2() {
    }

    /** isTraceInProgress */
    public static boolean K() {
        return Trace.isEnabled();
    }

    /** traceEventStart: a section named by the call's info (the system trace takes at most 127 characters). */
    public static void V(int key, int dirty1, int dirty2, String info) {
        Trace.beginSection(info.length() > 127 ? info.substring(0, 127) : info);
    }

    /** traceEventEnd */
    public static void U() {
        Trace.endSection();
    }
}
